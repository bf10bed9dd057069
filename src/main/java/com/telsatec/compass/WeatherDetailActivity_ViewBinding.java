/*
 * Connects WeatherDetailActivity's two annotated layout fields to their views by id, throwing at
 * bind time if either view is missing or has another type; unbind clears both fields and throws if
 * it is called a second time.
 */
package com.telsatec.compass;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherDetailActivity_ViewBinding implements Unbinder {
	public WeatherDetailActivity target;

	public WeatherDetailActivity_ViewBinding(WeatherDetailActivity target, View source) {
		this.target = target;
		target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
		target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		WeatherDetailActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.layout = null;
		target.titleLayout = null;
	}
}
