/*
 * Shows the static air-quality explanation layout. The back button and the back key both close it
 * through finish, so the fade transition always plays.
 */
package com.telsatec.compass;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telsatec.compass.skin.BaseActivity;

import app.util.AppUtils;

public class WeatherAqiIntroduceActivity extends BaseActivity {
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_out, R.anim.activity_alpha_in);
    }

    @Override public void onCreate(
        Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.weather_aqi_introduce);
        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The back key calls finish itself rather than using the default handler, so the fade
     * transition in finish plays.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
