/*
 * Configuration activity shown for one widget id. It sets RESULT_CANCELED first, so backing out
 * cancels the placement, and then shows five selectable rows. A tap stores the row index, 0 to 4,
 * through setClockWidget4x1Bg. It then rebuilds that widget with a new WidgetHuangli4x1 instance,
 * returns RESULT_OK carrying the id and closes.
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
 * 单行widget 点击颜色
 */
public class WidgetHuangli4x1Configure extends Activity implements View.OnClickListener {
    /**
     * Stays 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, when the launch intent has no
     * extras, and onCreate then finishes.
     */
    public int appWidgetId = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView in initViews, because window features cannot be
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        super.onCreate(savedInstanceState);
        // 配置被取消时返回RESULT_CANCELED
        setResult(RESULT_CANCELED);
        initViews();
        // 初始化appWidgetId，待会要用到
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is nothing to configure, so the activity closes with the
        // cancelled result set above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
    
    /**
     * 初始化控件
     */
    public final void initViews() {
        setContentView(R.layout.widget_ultra_clock_1x1_configure_layout);
        RelativeLayout item1 = (RelativeLayout) findViewById(R.id.item1);
        RelativeLayout item2 = (RelativeLayout) findViewById(R.id.item2);
        RelativeLayout item3 = (RelativeLayout) findViewById(R.id.item3);
        RelativeLayout item4 = (RelativeLayout) findViewById(R.id.item4);
        RelativeLayout item5 = (RelativeLayout) findViewById(R.id.item5);
        label1 = (TextView) findViewById(R.id.label1);
        label2 = (TextView) findViewById(R.id.label2);
        label3 = (TextView) findViewById(R.id.label3);
        label4 = (TextView) findViewById(R.id.label4);
        label5 = (TextView) findViewById(R.id.label5);
        markImage1 = (ImageView) findViewById(R.id.mark_img1);
        markImage2 = (ImageView) findViewById(R.id.mark_img2);
        markImage3 = (ImageView) findViewById(R.id.mark_img3);
        markImage4 = (ImageView) findViewById(R.id.mark_img4);
        markImage5 = (ImageView) findViewById(R.id.mark_img5);
        // Each row's click goes to onClick, which maps item1 through item5 to index 0 through 4.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
    }
    
    // 初始化背景
    public final void updateSelection() {
        // Highlights the chosen row's label and mark in orange; an index outside 0 to 4 falls
        // through to the reset branch instead.
        if (index == 0) {
            label1.setTextColor(Color.parseColor("#ef8f1c"));
            markImage1.setBackgroundResource(R.drawable.ic_mark_selection);
        } else if (index == 1) {
            label2.setTextColor(Color.parseColor("#ef8f1c"));
            markImage2.setBackgroundResource(R.drawable.ic_mark_selection);
        } else if (index == 2) {
            label3.setTextColor(Color.parseColor("#ef8f1c"));
            markImage3.setBackgroundResource(R.drawable.ic_mark_selection);
        } else if (index == 3) {
            label4.setTextColor(Color.parseColor("#ef8f1c"));
            markImage4.setBackgroundResource(R.drawable.ic_mark_selection);
        } else if (index == 4) {
            label5.setTextColor(Color.parseColor("#ef8f1c"));
            markImage5.setBackgroundResource(R.drawable.ic_mark_selection);
        } else {
            label1.setTextColor(Color.parseColor("#ffffff"));
            label2.setTextColor(Color.parseColor("#ffffff"));
            label3.setTextColor(Color.parseColor("#ffffff"));
            label5.setTextColor(Color.parseColor("#ffffff"));
            
            markImage3.setBackgroundResource(R.drawable.ic_mark_not_selection);
            markImage1.setBackgroundResource(R.drawable.ic_mark_not_selection);
            markImage2.setBackgroundResource(R.drawable.ic_mark_not_selection);
            markImage5.setBackgroundResource(R.drawable.ic_mark_not_selection);
        }
    }
    
    /**
     * Starts at 0 and is set by onClick just before saveAndFinish reads it.
     */
    public int index = 0;
    public TextView label1, label2, label3, label4, label5;
    public ImageView markImage1, markImage2, markImage3, markImage4, markImage5;
    
    @Override
    public void onClick(View v) {
        // 设置颜色
        switch (v.getId()) {
            case R.id.item1:
                index = 0;
                saveAndFinish();
                break;
            case R.id.item2:
                index = 1;
                saveAndFinish();
                break;
            case R.id.item3:
                index = 2;
                saveAndFinish();
                break;
            case R.id.item4:
                index = 3;
                saveAndFinish();
                break;
            case R.id.item5:
                index = 4;
                saveAndFinish();
                break;
        }
    }
    
    // 完成图片选择
    public final void saveAndFinish() {
        // The highlight is applied just before finish, so it shows only for the moment before the
        // activity closes.
        updateSelection();
        WidgetPreferences settings = new WidgetPreferences(this);
        // The index is saved before the widget is rebuilt below.
        settings.setClockWidget4x1Bg(index);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // A fresh provider has loading set to false, so this renders the full calendar content
        // rather than the loading layout.
        new WidgetHuangli4x1().updateWidget(this, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The host expects the widget id in the OK result.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
