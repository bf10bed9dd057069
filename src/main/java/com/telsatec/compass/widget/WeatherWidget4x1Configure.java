/*
 * Lets the user pick one of four background cards when a 4x1 widget is placed. onCreate marks the
 * result cancelled and reads the widget id, finishing at once if the id is missing. A card click
 * stores its index in WidgetPreferences, redraws the widget through a new WeatherWidget4x11, and
 * returns the id with RESULT_OK. The stored index is what buildViews later reads as the theme.
 */
package com.telsatec.compass.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatec.compass.R;

import settings.WidgetPreferences;

public class WeatherWidget4x1Configure extends Activity implements View.OnClickListener {
    /**
     * Stays invalid until the launcher's extra provides an id.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public int selectedIndex = 0;

    public TextView tvLabel1, tvLabel2, tvLabel3, tvLabel4;
    public ImageView ivBackground1, ivBackground2, ivBackground3, ivBackground4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        // Set before anything else, so leaving the screen without choosing reports the placement
        // as cancelled.
        setResult(RESULT_CANCELED);
        // 初始化视图
        initViews();
        // 从extra获取appWidgetId
        // 获取传递过来的参数
        Bundle extras = getIntent().getExtras();
        //Bundle中获取id
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // 无效的appWidgetId则直接结束
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // No valid widget id means nothing can be configured, so the screen closes with the
            // cancelled result.
            finish();
        }
    }

    public final void initViews() {
        setContentView(R.layout.widget_conf_4x1);
        RelativeLayout layout_1 = (RelativeLayout) findViewById(R.id.layout_widget_conf_4x1_1);
        RelativeLayout layout_2 = (RelativeLayout) findViewById(R.id.layout_widget_conf_4x1_2);
        RelativeLayout layout_3 = (RelativeLayout) findViewById(R.id.layout_widget_conf_4x1_3);
        RelativeLayout layout_4 = (RelativeLayout) findViewById(R.id.layout_widget_conf_4x1_4);

        tvLabel1 = (TextView) findViewById(R.id.txtWidgetConf41);
        tvLabel2 = (TextView) findViewById(R.id.txtWidgetConf42);
        tvLabel3 = (TextView) findViewById(R.id.txtWidgetConf43);

        ivBackground1 = (ImageView) findViewById(R.id.ivWidgetConf41);
        ivBackground2 = (ImageView) findViewById(R.id.ivWidgetConf42);
        ivBackground3 = (ImageView) findViewById(R.id.ivWidgetConf43);
        ivBackground4 = (ImageView) findViewById(R.id.ivWidgetConf44);
        tvLabel4 = (TextView) findViewById(R.id.txtWidgetConf44);
        // 设置监听
        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_4.setOnClickListener(this);
    }

    /**
     * Indices 0 to 3 highlight the matching card. Any other index resets only the first three
     * cards to the normal look.
     */
    public final void highlightSelection() {
        if (selectedIndex == 0) {
            tvLabel1.setTextColor(Color.parseColor("#ef8f1c"));
            ivBackground1.setBackgroundResource(R.drawable.card_background_selected);
        } else if (selectedIndex == 1) {
            tvLabel2.setTextColor(Color.parseColor("#ef8f1c"));
            ivBackground2.setBackgroundResource(R.drawable.card_background_selected);
        } else if (selectedIndex == 2) {
            tvLabel3.setTextColor(Color.parseColor("#ef8f1c"));
            ivBackground3.setBackgroundResource(R.drawable.card_background_selected);
        } else if (selectedIndex == 3) {
            tvLabel4.setTextColor(Color.parseColor("#ef8f1c"));
            ivBackground4.setBackgroundResource(R.drawable.card_background_selected);
        } else {
            // Card four is not touched by this reset.
            tvLabel1.setTextColor(Color.parseColor("#ffffff"));
            tvLabel2.setTextColor(Color.parseColor("#ffffff"));
            tvLabel3.setTextColor(Color.parseColor("#ffffff"));
            ivBackground3.setBackgroundResource(R.drawable.card_background);
            ivBackground1.setBackgroundResource(R.drawable.card_background);
            ivBackground2.setBackgroundResource(R.drawable.card_background);
        }
    }

    /**
     * Must store the index before updateWidget, because buildViews reads it back; storing -1 would
     * make the widget draw nothing.
     */
    public final void saveAndFinish() {
        highlightSelection();
        // 访问记录的文件类
        WidgetPreferences settings = new WidgetPreferences(this);
        //键入style的id
        settings.setWeatherWidget4x1Bg(selectedIndex);
        // The new provider instance has no state of its own; it rebuilds this id from preferences
        // and storage.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // 更新小部件
        new WeatherWidget4x11().updateWidget(WeatherWidget4x1Configure.this,
                appWidgetManager, appWidgetId);
        // 确认小部件配置
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Returning the same widget id with RESULT_OK confirms the placement to the launcher.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each of the four card layouts maps to indices 0 to 3 in order and saves immediately;
        // there is no separate confirm step.
        switch (v.getId()) {
            case R.id.layout_widget_conf_4x1_1:
                selectedIndex = 0;
                saveAndFinish();
                break;
            case R.id.layout_widget_conf_4x1_2:
                selectedIndex = 1;
                saveAndFinish();
                break;
            case R.id.layout_widget_conf_4x1_3:
                selectedIndex = 2;
                saveAndFinish();
                break;
            case R.id.layout_widget_conf_4x1_4:
                selectedIndex = 3;
                saveAndFinish();
                break;
            default:
                break;
        }
    }
}
