/*
 * Binds WeatherAddCity's permissionDialog to the permission_dialog view under the given root,
 * failing if it is absent or not a LinearLayout, and clears the field on unbind.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherAddCity_ViewBinding implements Unbinder {
  public WeatherAddCity target;

  public WeatherAddCity_ViewBinding(WeatherAddCity target, View source) {
    this.target = target;

    target.permissionDialog =
        Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'",
            LinearLayout.class);
  }

  @Override public void unbind() {
    WeatherAddCity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionDialog = null;
  }
}
