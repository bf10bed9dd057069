/*
 * Configuration screen for the 4x1 clock widget that offers five background choices. onCreate
 * first marks the result cancelled, shows the options and reads the target widget id, and closes
 * right away if that id is invalid. A tap on any option records its index and calls saveAndFinish.
 * That method highlights the choice, saves it in WidgetPreferences, redraws that widget and
 * returns RESULT_OK with the id.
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

/**
 * <p>
 * 时钟天气小部件（Widget4x1）可选配置
 * <p/>
 */
public class ClockWidget4x1Configure extends Activity implements View.OnClickListener
{
    /**
     * Five labels paired by index with the five indicators and option rows; updateSelection
     * recolours them.
     */
    public TextView     label0;
    public TextView     label1;
    public TextView     label2;
    public TextView     label3;
    public TextView     label4;
    public ImageView    indicator0;
    public ImageView    indicator1;
    public ImageView    indicator2;
    public ImageView    indicator3;
    public ImageView    indicator4;
    /**
     * Filled from the launching intent's extras in onCreate. It stays INVALID_APPWIDGET_ID when no
     * id is supplied.
     */
    public int          appWidgetId   = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Background index 0–4 that onClick sets and saveAndFinish stores.
     */
    public int          selectedIndex = 0;

    /*
     * 显示布局中的控件
     */
    public final void bindViews()
    {
        /* 布局文件 */
        setContentView(R.layout.clock_widget_4_1_config);
        /* 获取布局中的控件 */
        RelativeLayout option0 = findViewById(R.id.widget4x1_bg_option0);
        // The five option rows all share this activity as their click listener, and onClick tells
        // them apart by view id.
        RelativeLayout option1 = findViewById(R.id.widget4x1_bg_option1);
        RelativeLayout option2 = findViewById(R.id.widget4x1_bg_option2);
        RelativeLayout option3 = findViewById(R.id.widget4x1_bg_option3);
        RelativeLayout option4 = findViewById(R.id.widget4x1_bg_option4);
        label0 = findViewById(R.id.widget4x1_bg_0_label);
        label1 = findViewById(R.id.widget4x1_bg_1_label);
        label2 = findViewById(R.id.widget4x1_bg_2_label);
        label3 = findViewById(R.id.widget4x1_bg_3_label);
        label4 = findViewById(R.id.widget4x1_bg_4_label);
        indicator0 = findViewById(R.id.widget4x1_bg_0_indicator);
        indicator1 = findViewById(R.id.widget4x1_bg_1_indicator);
        indicator2 = findViewById(R.id.widget4x1_bg_2_indicator);
        indicator3 = findViewById(R.id.widget4x1_bg_3_indicator);
        indicator4 = findViewById(R.id.widget4x1_bg_4_indicator);
        /* 添加点击监听事件处理 */
        option0.setOnClickListener(this);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);

    }

    /*
     * 更新小部件选择背景
     */
    public final void updateSelection()
    {
        /* 获取选择项 */
        switch (selectedIndex)
        {
            // Indexes 0–4 turn the matching label orange and show the selected indicator.
            case 0:
                label0.setTextColor(Color.parseColor("#ef8f1c"));
                indicator0.setBackgroundResource(R.drawable.single_select_indicator);
                break;
            case 1:
                label1.setTextColor(Color.parseColor("#ef8f1c"));
                indicator1.setBackgroundResource(R.drawable.single_select_indicator);
                break;
            case 2:
                label2.setTextColor(Color.parseColor("#ef8f1c"));
                indicator2.setBackgroundResource(R.drawable.single_select_indicator);
                break;
            case 3:
                label3.setTextColor(Color.parseColor("#ef8f1c"));
                indicator3.setBackgroundResource(R.drawable.single_select_indicator);
                break;
            case 4:
                label4.setTextColor(Color.parseColor("#ef8f1c"));
                indicator4.setBackgroundResource(R.drawable.single_select_indicator);
                break;
            default:
                label0.setTextColor(Color.parseColor("#ffffff"));
                label1.setTextColor(Color.parseColor("#ffffff"));
                label2.setTextColor(Color.parseColor("#ffffff"));
                label4.setTextColor(Color.parseColor("#ffffff"));
                indicator2.setBackgroundResource(R.drawable.single_unselect_indicator);
                indicator0.setBackgroundResource(R.drawable.single_unselect_indicator);
                indicator1.setBackgroundResource(R.drawable.single_unselect_indicator);
                indicator4.setBackgroundResource(R.drawable.single_unselect_indicator);
                break;
        }
    }

    /*
     * 保存并结束
     */
    public final void saveAndFinish()
    {
        // Highlights the choice, saves it, and redraws only the widget with this id using the
        // saved setting. The id is then returned in the result intent, so the host finishes
        // placing the widget.
        updateSelection();
        WidgetPreferences preferences = new WidgetPreferences(this);
        preferences.setClockWidget4x1Bg(selectedIndex);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        new WeatherClockWidget4x1().updateWidget(this, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();

    }

    /**
     * Each of the five option rows closes the screen at once. There is no separate confirm step,
     * and other view ids are ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.widget4x1_bg_option0:
                selectedIndex = 0;
                saveAndFinish();
                break;
            case R.id.widget4x1_bg_option1:
                selectedIndex = 1;
                saveAndFinish();
                break;
            case R.id.widget4x1_bg_option2:
                selectedIndex = 2;
                saveAndFinish();
                break;
            case R.id.widget4x1_bg_option3:
                selectedIndex = 3;
                saveAndFinish();
                break;
            case R.id.widget4x1_bg_option4:
                selectedIndex = 4;
                saveAndFinish();
                break;
        }
    }

    /**
     * Runs in order: window feature, super.onCreate, default cancelled result, layout, then
     * reading the widget id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this runs before bindViews.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        // Sets RESULT_CANCELED up front so that leaving without a choice returns a cancelled
        // result to the host.
        setResult(RESULT_CANCELED);
        bindViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid widget id there is nothing to configure, so the screen closes with the
        // cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            finish();
        }
    }
}
