/*
 * Runs as the configuration screen shown when a 4x2 clock widget is placed. Five tappable swatches
 * each map to a background index from 0 to 4. A tap stores the index in WidgetPreferences, draws
 * the widget for the given id through WeatherClockWidget4x2, and returns RESULT_OK with that id.
 * If no widget id arrives, the activity finishes and the result stays canceled.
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

public class WeatherWidgetDate4x2Configure extends Activity implements View.OnClickListener {
    /**
     * Stays invalid when the launching intent has no widget id, which makes onCreate finish.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public TextView textLabel0, textLabel1, textLabel2, textLabel3, textLabel4;
    public ImageView bgImage0, bgImage1, bgImage2, bgImage3, bgImage4;
    /**
     * Index order matches the swatches: blue 0, purple 1, white 2, rainbow 3, orange 4.
     */
    public int selectedIndex = 0; // 当前被选则的背景效果索引

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before content is set, so this comes before initViews
        // calls setContentView.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(bundle);
        // 设置结果，以防用户返回而不小部件放置
        setResult(RESULT_CANCELED);
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish does not return from onCreate, so the rest of the method still runs with the
            // invalid id.
            finish();
        }
    }

    /**
     * Looks up each swatch's container, label and selection image by matching ids; only the
     * containers get click handlers.
     */
    public final void initViews() {
        setContentView(R.layout.widget_configure_4x2_date);
        RelativeLayout relativeLayout0 = (RelativeLayout) findViewById(R.id.widget_24h_blue);
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.widget_24h_purple);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.widget_24h_white);
        RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.widget_24h_rainbow);
        RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.widget_24h_orange);

        textLabel0 = (TextView) findViewById(R.id.widget_24h_blue_text);
        textLabel1 = (TextView) findViewById(R.id.widget_24h_purple_text);
        textLabel2 = (TextView) findViewById(R.id.widget_24h_white_text);
        textLabel3 = (TextView) findViewById(R.id.widget_24h_rainbow_text);
        textLabel4 = (TextView) findViewById(R.id.widget_24h_orange_text);

        bgImage0 = (ImageView) findViewById(R.id.widget_24h_blue_seclet);
        bgImage1 = (ImageView) findViewById(R.id.widget_24h_purple_seclet);
        bgImage2 = (ImageView) findViewById(R.id.widget_24h_white_seclet);
        bgImage3 = (ImageView) findViewById(R.id.widget_24h_rainbow_seclet);
        bgImage4 = (ImageView) findViewById(R.id.widget_24h_orange_seclet);

        relativeLayout0.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        relativeLayout3.setOnClickListener(this);
        relativeLayout4.setOnClickListener(this);
    }

    /**
     * 设置当前被点击的view的背景
     */
    public final void highlightSelection() {
        // Only the selected swatch gets the orange label and the selection image; the others are
        // left unchanged. An index outside 0 to 4 resets labels and images to their white
        // variants.
        if (selectedIndex == 0){
            textLabel0.setTextColor(Color.parseColor("#ef8f1c"));
            bgImage0.setBackgroundResource(R.drawable.filter_section);
        } else if (selectedIndex == 1) {
            textLabel1.setTextColor(Color.parseColor("#ef8f1c"));
            bgImage1.setBackgroundResource(R.drawable.filter_section);
        } else if (selectedIndex == 2)
        {
            textLabel2.setTextColor(Color.parseColor("#ef8f1c"));
            bgImage2.setBackgroundResource(R.drawable.filter_section);
        } else if (selectedIndex == 3) {
            textLabel3.setTextColor(Color.parseColor("#ef8f1c"));
            bgImage3.setBackgroundResource(R.drawable.filter_section);
        } else if (selectedIndex == 4){
            textLabel4.setTextColor(Color.parseColor("#ef8f1c"));
            bgImage4.setBackgroundResource(R.drawable.filter_section);
        } else {
            textLabel0.setTextColor(Color.parseColor("#ffffff"));
            textLabel1.setTextColor(Color.parseColor("#ffffff"));
            textLabel2.setTextColor(Color.parseColor("#ffffff"));
            textLabel4.setTextColor(Color.parseColor("#ffffff"));
            bgImage2.setBackgroundResource(R.drawable.filter_section_white);
            bgImage0.setBackgroundResource(R.drawable.filter_section_white);
            bgImage1.setBackgroundResource(R.drawable.filter_section_white);
            bgImage4.setBackgroundResource(R.drawable.filter_section_white);
        }
    }

    /**
     * 将小部件的配置和更新结果
     */
    public final void saveAndFinish() {
        // 使用颜色效果点击项目
        highlightSelection();

        // The index is stored as the 4x2 widget background before the widget is drawn, so the draw
        // below already uses it.
        WidgetPreferences settings = new WidgetPreferences(WeatherWidgetDate4x2Configure.this);
        settings.setWeatherWidget4x2Bg(selectedIndex);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WeatherWidgetDate4x2Configure.this);

        // A fresh provider instance draws this widget id at once, because the first draw of a
        // widget that has a configuration activity is left to that activity.
        new WeatherClockWidget4x2().updateAppWidget(
                WeatherWidgetDate4x2Configure.this, appWidgetManager, appWidgetId);

        Intent resultValue = new Intent();
        // The result must carry the same widget id; RESULT_OK confirms the placement.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each container id sets its index and saves; taps on any other view are ignored.
        switch (view.getId()) {
            case R.id.widget_24h_blue:
                // 蓝色背景
                selectedIndex = 0;
                saveAndFinish();
                break;
            case R.id.widget_24h_purple:
                // 紫色背景
                selectedIndex = 1;
                saveAndFinish();
                break;
            case R.id.widget_24h_white:
                // 白色背景
                selectedIndex = 2;
                saveAndFinish();
                break;
            case R.id.widget_24h_rainbow:
                // 彩虹色背景
                selectedIndex = 3;
                saveAndFinish();
                break;
            case R.id.widget_24h_orange:
                // 橙色背景
                selectedIndex = 4;
                saveAndFinish();
                break;
            default:
                break;
        }
    }
}
