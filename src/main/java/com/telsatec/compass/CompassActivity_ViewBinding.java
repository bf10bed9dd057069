/*
 * Looks up every view CompassActivity needs from a source view, assigns each to the matching
 * activity field, and wires three clickable views to the activity's OnClick handler. All lookups
 * happen in the constructor, and the required-view calls throw if an id is absent or has the wrong
 * type, so the layout must contain every one of these ids. unbind clears the target reference
 * first, nulls the activity's fields, and then removes the three listeners through references kept
 * in this object. After unbind the binding cannot be reused.
 */
package com.telsatec.compass;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CompassActivity_ViewBinding implements Unbinder {
  public CompassActivity target;

  /**
   * Lock icon, live-action icon and setting button views are held separately so their listeners
   * can still be removed after the activity's fields are nulled.
   */
  public View lockIconView;

  public View liveActionIconView;

  public View settingButtonView;

  /**
   * Lookup order has no effect on the result; each field is assigned independently from source.
   */
  public CompassActivity_ViewBinding(final CompassActivity target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.locationAddrstrLayout = Utils.findRequiredViewAsType(source, R.id.location_addrstr, "field 'locationAddrstrLayout'", RelativeLayout.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationIcon'", ImageView.class);
    target.compassBg = Utils.findRequiredViewAsType(source, R.id.compass_bg, "field 'compassBg'", ImageView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    target.permissionTitle = Utils.findRequiredViewAsType(source, R.id.permission_title, "field 'permissionTitle'", TextView.class);
    target.qiyaText = Utils.findRequiredViewAsType(source, R.id.qiya, "field 'qiyaText'", TextView.class);
    target.haibaText = Utils.findRequiredViewAsType(source, R.id.haiba, "field 'haibaText'", TextView.class);
    target.permissionText = Utils.findRequiredViewAsType(source, R.id.permission_text, "field 'permissionText'", TextView.class);
    target.lockLayout = Utils.findRequiredViewAsType(source, R.id.lock_layout, "field 'lockLayout'", RelativeLayout.class);
    // The lock icon is both stored as a field and made clickable, so one lookup feeds both the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.lock_icon, "field 'lockIcon' and method 'OnClick'");
    target.lockIcon = Utils.castView(view, R.id.lock_icon, "field 'lockIcon'", ImageView.class);
    lockIconView = view;
    // Each of the three debounced listeners forwards to the same target.OnClick, which must tell
    // the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.liveActionText = Utils.findRequiredViewAsType(source, R.id.live_action_text, "field 'liveActionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.live_action_icon, "field 'liveActionIcon' and method 'OnClick'");
    target.liveActionIcon = Utils.castView(view, R.id.live_action_icon, "field 'liveActionIcon'", ImageView.class);
    liveActionIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.compassNorthText = Utils.findRequiredViewAsType(source, R.id.text_compass_north, "field 'compassNorthText'", TextView.class);
    target.itemWeiduLayout = Utils.findRequiredViewAsType(source, R.id.item_weidu_layout, "field 'itemWeiduLayout'", RelativeLayout.class);
    target.itemJingduLayout = Utils.findRequiredViewAsType(source, R.id.item_jingdu_layout, "field 'itemJingduLayout'", RelativeLayout.class);
    target.itemPressureLayout = Utils.findRequiredViewAsType(source, R.id.item_pressure_layout, "field 'itemPressureLayout'", RelativeLayout.class);
    target.itemHaibaLayout = Utils.findRequiredViewAsType(source, R.id.item_haiba_layout, "field 'itemHaibaLayout'", RelativeLayout.class);
    target.itemMagneticLayout = Utils.findRequiredViewAsType(source, R.id.item_magnetic_layout, "field 'itemMagneticLayout'", RelativeLayout.class);
    // The setting button gets a listener only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'OnClick'");
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompassActivity target = this.target;
    // Clearing the target first makes any later unbind fail fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.titleLayout = null;
    target.locationAddrstrLayout = null;
    target.locationIcon = null;
    target.compassBg = null;
    target.permissionDialog = null;
    target.permissionTitle = null;
    target.qiyaText = null;
    target.haibaText = null;
    target.permissionText = null;
    target.lockLayout = null;
    target.lockIcon = null;
    target.liveActionText = null;
    target.liveActionIcon = null;
    target.mSurfaceView = null;
    target.compassNorthText = null;
    target.itemWeiduLayout = null;
    target.itemJingduLayout = null;
    target.itemPressureLayout = null;
    target.itemHaibaLayout = null;
    target.itemMagneticLayout = null;

    // Listeners are removed through the stored views, so clicks stop reaching an activity whose
    // bindings are gone.
    lockIconView.setOnClickListener(null);
    lockIconView = null;
    liveActionIconView.setOnClickListener(null);
    liveActionIconView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
  }
}
