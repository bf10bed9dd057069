/*
 * Shows a help screen with an animated compass image. When the intent carries the "lp" extra set
 * to true, the title and the four text views are replaced with compass-calibration help. Otherwise
 * the texts set by the layout stay. The back button closes the screen.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telsatec.compass.skin.BaseActivity;

import app.util.AppUtils;

/**
 * 帮助
 */
public class CalibrationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_text)
    public TextView titleText;
    @BindView(R.id.check_compass)
    public ImageView checkCompass;
    @BindView(R.id.text1)
    public TextView text1;

    @BindView(R.id.text2)
    public TextView text2;
    @BindView(R.id.text3)
    public TextView text3;

    @BindView(R.id.text4)
    public TextView text4;
    /**
     * Stays false unless the intent's "lp" extra is present and true.
     */
    public boolean isCalibration = false;


    /**
     * ButterKnife routes back_bt clicks here; any other view id does nothing.
     */
    @Override
    @OnClick(R.id.back_bt)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_calibration);
        ButterKnife.bind(this);
        Intent calIntent = getIntent();

        // Checking hasExtra first keeps the default false when the extra is absent.
        if (calIntent != null && calIntent.hasExtra("lp")) {
            boolean lp = calIntent.getBooleanExtra("lp", false);
            isCalibration = lp;
        }
        initContent();

    }


    public final void initContent() {
        if (isCalibration) {
            titleText.setText("罗盘校准");
            text1.setText("罗盘干扰源");
            text2.setText(
                    "本应用使用了Android系统的罗盘功能，在长时间待机后或受外界磁场干扰会影响罗盘的精准度， 可能会受以下外界环境影响，如︰连接USB数据线，设备保护壳磁条，墙柱钢筋，其他移动设备等。");
            text3.setText("罗盘校准方法");
            text4.setText(
                    "大幅度甩动Android设备或移动位置能自动调整罗盘精准度，如果仍无法改善，可以重启本应用软件。");
        }

        // The drawable is loaded through Glide into checkCompass whether or not calibration text
        // was applied.
        Glide.with(this).load(R.drawable.check_compass).into(checkCompass);
    }
}
