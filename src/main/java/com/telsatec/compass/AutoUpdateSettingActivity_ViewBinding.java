/*
 * Connects the views of an AutoUpdateSettingActivity layout to that activity's fields and routes
 * clicks on four of those views to its onClick, then undoes both in unbind. The constructor looks
 * up each required view by id under source. Views that also take clicks are fetched once as plain
 * View, cast for the field, and kept in this object's own fields so unbind can later detach their
 * listeners. unbind is meant to run once after construction; a second call finds target null and
 * throws IllegalStateException.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AutoUpdateSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; it is set to null in unbind, which is how a repeated
   * unbind is detected.
   */
  public AutoUpdateSettingActivity target;

  /**
   * Holds the auto_loc_layout view, which gets only a click handler and has no matching field on
   * the target.
   */
  public View nowUpdateView;

  public View autoUpdateLayoutView;

  public View autoUpdateSwitchView;

  public View imgBackView;

  public AutoUpdateSettingActivity_ViewBinding(final AutoUpdateSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.switch_layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.top_title_bar, "field 'titleLayout'", RelativeLayout.class);
    // The back arrow is both a field and a click source, so it is fetched once, cast for the field
    // and remembered in imgBackView for unbind.
    view = Utils.findRequiredView(source, R.id.top_title_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.top_title_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another one was
    // handled, so rapid taps do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click view here forwards to the same target.onClick, which has to tell the views
        // apart by their id.
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.top_title_text_main, "field 'titleText'", TextView.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", LinearLayout.class);
    target.autoUpdateTimeText = Utils.findRequiredViewAsType(source, R.id.auto_update_time_text, "field 'autoUpdateTimeText'", TextView.class);
    target.widgetAutoLocText = Utils.findRequiredViewAsType(source, R.id.widget_auto_loc_text, "field 'widgetAutoLocText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auto_update_switch, "field 'autoUpdateSwitch' and method 'onClick'");
    target.autoUpdateSwitch = Utils.castView(view, R.id.auto_update_switch, "field 'autoUpdateSwitch'", ImageView.class);
    autoUpdateSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.auto_update_layout, "field 'autoUpdateLayout' and method 'onClick'");
    target.autoUpdateLayout = Utils.castView(view, R.id.auto_update_layout, "field 'autoUpdateLayout'", RelativeLayout.class);
    autoUpdateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.autoUpdateTip = Utils.findRequiredViewAsType(source, R.id.auto_update_tip, "field 'autoUpdateTip'", TextView.class);
    target.autoUpdateText = Utils.findRequiredViewAsType(source, R.id.auto_update_text, "field 'autoUpdateText'", TextView.class);
    target.updateJiangeText = Utils.findRequiredViewAsType(source, R.id.update_jiange_text, "field 'updateJiangeText'", TextView.class);
    // This view is looked up only for its click, so the reference lives only in nowUpdateView and
    // not on the target.
    view = Utils.findRequiredView(source, R.id.auto_loc_layout, "method 'onClick'");
    nowUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken before the field is cleared so the target's view fields can still be
    // nulled below.
    AutoUpdateSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.imgBack = null;
    target.titleText = null;
    target.settingLayout = null;
    target.autoUpdateTimeText = null;
    target.widgetAutoLocText = null;
    target.autoUpdateSwitch = null;
    target.line = null;
    target.autoUpdateLayout = null;
    target.autoUpdateTip = null;
    target.autoUpdateText = null;
    target.updateJiangeText = null;

    // Each anonymous listener holds the target, so the listeners are removed before the view
    // references are dropped.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    autoUpdateSwitchView.setOnClickListener(null);
    autoUpdateSwitchView = null;
    autoUpdateLayoutView.setOnClickListener(null);
    autoUpdateLayoutView = null;
    nowUpdateView.setOnClickListener(null);
    nowUpdateView = null;
  }
}
