/*
 * Settings screen for the compass: it switches between magnetic and true north, toggles a
 * night-light flag and opens calibration. CompassPreferences stores both choices. onCreate creates
 * it after binding, and updateLightSwitch then draws both the north buttons and the light switch
 * from the stored values. Clicks from five views arrive at onClick through the binding; each
 * writes the new value to preferences and redraws only the affected control.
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

public class LPSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.magnetic_north)
    public TextView magneticNorth;
    @BindView(R.id.true_north)
    public TextView trueNorth;
    @BindView(R.id.imgsw_nightlight)
    public ImageView lightSwitch;

    public CompassPreferences settingManager;

    /**
     * A local copy of the stored screen-light flag. updateLightSwitch loads it and each tap flips
     * it, so it must be loaded before the first toggle.
     */
    public boolean lightOn = false;

    public final void updateLightSwitch() {
        // Also redraws the north buttons, so the single call at startup refreshes every control.
        updateNorthButtons();
        lightOn = settingManager.isScreenLight();
        if (lightOn) {
            lightSwitch.setBackgroundResource(R.drawable.nightlight_on);
        } else {
            lightSwitch.setBackgroundResource(R.drawable.nightlight_off);
        }
    }

    public final void updateNorthButtons() {
        // The selected side gets a filled background (left or right variant) and white text. The
        // other side loses its background and takes the skin's text colour, falling back to
        // config_color_text.
        if (settingManager.isMagneticNorth()) {
            magneticNorth.setBackgroundResource(R.drawable.bg_switch_lp);
            magneticNorth.setTextColor(Color.parseColor("#ffffff"));
            trueNorth.setBackground(null);
            trueNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.config_color_text));
        } else {
            magneticNorth.setBackground(null);
            magneticNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.config_color_text));
            trueNorth.setBackgroundResource(R.drawable.bg_switch_right_lp);
            trueNorth.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    @OnClick({R.id.back_btn, R.id.calibration, R.id.magnetic_north, R.id.true_north,
            R.id.imgsw_nightlight})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calibration: {
                Intent intent = new Intent(this, CalibrationActivity.class);
                // Passes the boolean extra "lp" as true to the calibration screen.
                intent.putExtra("lp", true);
                startActivity(intent);
            }
            break;
            case R.id.magnetic_north: { //磁北
                settingManager.setMagneticNorth(true);
                updateNorthButtons();
            }
            break;
            case R.id.true_north: {
                settingManager.setMagneticNorth(false);
                updateNorthButtons();
            }
            break;
            case R.id.imgsw_nightlight: { //灯开关
                // Flips the local copy, persists it, then swaps the drawable to match, so the
                // stored value and the icon stay in step.
                lightOn = !lightOn;
                settingManager.setScreenLight(lightOn);
                if (lightOn) {
                    lightSwitch.setBackgroundResource(R.drawable.nightlight_on);
                } else {
                    lightSwitch.setBackgroundResource(R.drawable.nightlight_off);
                }
            }
            break;
            case R.id.back_btn: {
                finish();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_lpsetting);
        ButterKnife.bind(this);

        // Must be created before updateLightSwitch, which reads both stored values from it.
        settingManager = new CompassPreferences(this);
        updateLightSwitch();
    }

}
