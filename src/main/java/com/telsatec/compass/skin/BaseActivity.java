/*
 * Base activity that installs SkinLayoutFactory as the inflater factory and registers with
 * SkinManager, so onThemeChanged reapplies the skin until onDestroy unregisters. It also scales
 * fonts from WeatherPreferences on every getResources call, and plays a left-slide transition
 * whenever it finishes, including through the back key.
 */
package com.telsatec.compass.skin;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import app.skin.SkinLayoutFactory;
import app.skin.SkinManager;

import settings.WeatherPreferences;

public abstract class BaseActivity extends AppCompatActivity implements SkinManager.SkinObserver {

    public SkinLayoutFactory factory;

    @Override
    public void onThemeChanged() {
        factory.applySkin();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // Preferences are read afresh on each call, so a changed font size takes effect the next
        // time resources are fetched.
        WeatherPreferences preference = new WeatherPreferences(this);
        // Scaling applies only when getShowAgreement is false: fontSizeBig 1 gives 1.1, 2 gives
        // 1.2, any other value 1.0. Otherwise fontScale is left as the new Configuration has it.
        if(!preference.getShowAgreement()) {
            if (preference.getFontSizeBig() == 1) {
                configuration.fontScale = (float) 1.1;
            } else if (preference.getFontSizeBig() == 2) {
                configuration.fontScale = (float) 1.2;
            } else {
                configuration.fontScale = 1;
            }
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        factory = new SkinLayoutFactory();
        // The factory is set before super.onCreate because an inflater accepts a factory only
        // once, and AppCompat installs its own during onCreate.
        getLayoutInflater().setFactory(factory);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().observers.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls finish directly so the transition in finish plays; false is returned
            // instead of passing the event to super.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
