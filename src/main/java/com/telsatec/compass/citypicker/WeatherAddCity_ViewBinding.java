/*
 * Fills the three WeatherAddCity fields marked with @BindView by looking up each view by id in the
 * given source view. unbind clears those fields and the stored target; calling it a second time
 * throws.
 */
package com.telsatec.compass.citypicker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telsatec.compass.R;

public class WeatherAddCity_ViewBinding implements Unbinder{
    public WeatherAddCity target;

    @UiThread
    public WeatherAddCity_ViewBinding(WeatherAddCity target, View source){
        this.target=target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into that error.
        target.titleLayout=Utils.findRequiredViewAsType(source, R.id.rl_city_picker_title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.noResultText=Utils.findRequiredViewAsType(source, R.id.tv_no_result_hint, "field 'noResultText'", TextView.class);
        target.permissionDialog=Utils.findRequiredViewAsType(source, R.id.locate_permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        WeatherAddCity activity=this.target;
        // A null target means unbind already ran, so a repeated call fails instead of silently
        // doing nothing.
        if(activity == null){
            throw new IllegalStateException("Bindings already cleared.");
        }else{
            this.target=null;
            activity.titleLayout=null;
            activity.noResultText=null;
            activity.permissionDialog=null;
        }
    }
}
