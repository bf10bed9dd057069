/*
 * Connects a ScheduleDialogActivity to its layout: the constructor looks up the required pager and
 * close views, assigns the pager field and routes debounced clicks on the close view to the
 * activity's OnClick. unbind undoes both and throws if it is called a second time.
 */
package com.telsatec.compass;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleDialogActivity_ViewBinding implements Unbinder {
  private ScheduleDialogActivity target;

  private View clickView;

  public ScheduleDialogActivity_ViewBinding(ScheduleDialogActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.window_close, "method 'OnClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.viewPager = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
