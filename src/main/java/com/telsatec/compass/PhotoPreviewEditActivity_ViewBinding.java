/*
 * Binds PhotoPreviewEditActivity to its layout. The constructor looks up the preview image and
 * three buttons, and gives each button its own debounced listener that calls the activity's
 * OnClick(View). unbind() clears the image field and detaches those listeners. A missing id throws
 * at bind time, and a second unbind() throws because target is already null.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhotoPreviewEditActivity_ViewBinding implements Unbinder {
  public PhotoPreviewEditActivity target;
  public View backBtView;
  public View deleteBtView;
  public View settingBtView;

  public PhotoPreviewEditActivity_ViewBinding(PhotoPreviewEditActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_photo_preview, "field 'imageView'", ImageView.class);
    // None of the three buttons has an activity field, so these View references are the only
    // handles unbind() has for removing their listeners.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_bt, "method 'OnClick'");
    deleteBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'OnClick'");
    settingBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoPreviewEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    backBtView.setOnClickListener(null);
    backBtView = null;
    deleteBtView.setOnClickListener(null);
    deleteBtView = null;
    settingBtView.setOnClickListener(null);
    settingBtView = null;
  }
}
