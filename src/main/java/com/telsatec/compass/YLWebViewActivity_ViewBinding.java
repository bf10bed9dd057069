/*
 * Links a YLWebViewActivity to its WebView and routes debounced clicks on the back view to the
 * activity's OnClick. unbind, allowed only once, nulls the WebView field and removes that
 * listener.
 */
package com.telsatec.compass;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YLWebViewActivity_ViewBinding implements Unbinder {
  public YLWebViewActivity target;

  public View backView;

  public YLWebViewActivity_ViewBinding(final YLWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    YLWebViewActivity target = this.target;
    // A repeat call throws here because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    // Removing the listener drops its captured reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
