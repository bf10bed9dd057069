/*
 * Settings screen for the compass. It holds two two-way choices, the rotation mode (pointer or
 * dial) and the north reference (magnetic or true), plus two on/off switches, screen light and
 * decimal point. onCreate reads CompassPreferences and paints every control through
 * refreshSwitches. Each click then writes one preference and repaints only the controls it
 * affects. The two boolean fields mirror the stored switch values, and a click flips the mirror
 * and saves it, so refreshSwitches must run before any switch is tapped.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import app.skin.SkinManager;

import app.util.AppUtils;

import settings.CompassPreferences;

public class CompassSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.light_switch)
    public ImageView lightSwitch;
    @BindView(R.id.decimal_point_switch)
    public ImageView decimalPointSwitch;
    @BindView(R.id.compass_rotation)
    public TextView compassRotation;
    @BindView(R.id.pointer_rotation)
    public TextView pointerRotation;
    @BindView(R.id.magnetic_north)
    public TextView magneticNorth;
    @BindView(R.id.true_north)
    public TextView trueNorth;

    //保存设置
    public CompassPreferences settings;

    /**
     * Mirror of the stored screen-light value, set by refreshSwitches and flipped on each tap; the
     * default false holds only until onCreate loads the setting.
     */
    public boolean lightOn = false;
    public boolean decimalPointOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0x00, true);
        setContentView(R.layout.activity_compass_setting);
        ButterKnife.bind(this);
        settings = new CompassPreferences(this);
        refreshSwitches();
    }

    /**
     * Paints both two-way choices, then sets each switch image and its mirror flag from the stored
     * values.
     */
    public final void refreshSwitches(){
        refreshCompassRotationButtons();
        refreshMagneticNorthButtons();

        if (settings.isScreenLight()) {
            lightOn = true;
            lightSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            lightOn = false;
            lightSwitch.setBackgroundResource(R.drawable.switch_off);
        }

        if (settings.isDecimalPointSwitch()) {
            decimalPointOn = true;
            decimalPointSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            decimalPointOn = false;
            decimalPointSwitch.setBackgroundResource(R.drawable.switch_off);
        }
    }

    /**
     * The selected option gets a filled background and white text, and the other gets no
     * background and the skin's text_color. With magnetic north false, trueNorth is highlighted
     * with edge_corner; with true, magneticNorth is highlighted with quad_corner.
     */
    public final void refreshMagneticNorthButtons(){
        if (!settings.isMagneticNorth()) {
            magneticNorth.setBackground(null);
            // Passes the app's own color resource alongside the skin's text_color key.
            magneticNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color._383838));
            trueNorth.setBackgroundResource(R.drawable.edge_corner);
            trueNorth.setTextColor(Color.parseColor("#ffffff"));
        } else {
            magneticNorth.setBackgroundResource(R.drawable.quad_corner);
            magneticNorth.setTextColor(Color.parseColor("#ffffff"));
            trueNorth.setBackground(null);
            trueNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color._383838));
        }
    }

    public final void refreshCompassRotationButtons(){
        // false means dial rotation and true means pointer rotation, matching the values written
        // by the compass_rotation and pointer_rotation clicks.
        if (!settings.isCompassRotateType()) {
            //表盘旋转
            pointerRotation.setBackground(null);
            pointerRotation.setTextColor(SkinManager.getInstance().getColor("text_color", R.color._383838));
            compassRotation.setBackgroundResource(R.drawable.edge_corner);
            compassRotation.setTextColor(Color.parseColor("#ffffff"));
        } else {
            pointerRotation.setBackgroundResource(R.drawable.quad_corner);
            pointerRotation.setTextColor(Color.parseColor("#ffffff"));
            compassRotation.setBackground(null);
            compassRotation.setTextColor(SkinManager.getInstance().getColor("text_color", R.color._383838));
        }
    }

    /**
     * ButterKnife routes clicks from these ids to this method, which separates them with a switch
     * on the view id.
     */
    @OnClick({R.id.help_back, R.id.calibration_layout, R.id.pointer_rotation, R.id.compass_rotation,
            R.id.magnetic_north, R.id.true_north, R.id.light_switch, R.id.decimal_point_switch})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back:
                finish();
                break;
            case R.id.calibration_layout: //校准
                // Calibration opens on top of this screen without finishing it, so returning from
                // calibration comes back here.
                Intent intentLocationCalibration = new Intent(CompassSettingActivity.this, CalibrationActivity.class);
                startActivity(intentLocationCalibration);
                break;
            case R.id.pointer_rotation:
                //指针旋转
                settings.setCompassRotateType(true);
                refreshCompassRotationButtons();
                break;
            case R.id.compass_rotation:
                //表盘旋转
                settings.setCompassRotateType(false);
                refreshCompassRotationButtons();
                break;
            case R.id.magnetic_north:
                settings.setMagneticNorth(true);
                refreshMagneticNorthButtons();

                break;
            case R.id.true_north:
                settings.setMagneticNorth(false);
                refreshMagneticNorthButtons();

                break;
            case R.id.decimal_point_switch:
                // For example, if the stored value is on, decimalPointOn starts true; one tap
                // makes it false, saves false and shows switch_off.
                decimalPointOn = !decimalPointOn;
                settings.setDecimalPointSwitch(decimalPointOn);
                if (decimalPointOn){
                    decimalPointSwitch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    decimalPointSwitch.setBackgroundResource(R.drawable.switch_off);
                }
                break;
            case R.id.light_switch:
                // Same flip-save-repaint sequence as the decimal point switch, applied to the
                // screen-light setting.
                lightOn = !lightOn;
                settings.setScreenLight(lightOn);
                if (lightOn) {
                    lightSwitch.setBackgroundResource(R.drawable.switch_on);
                } else {
                    lightSwitch.setBackgroundResource(R.drawable.switch_off);
                }
                break;
        }
    }
}
