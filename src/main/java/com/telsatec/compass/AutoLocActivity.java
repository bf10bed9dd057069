/*
 * Settings screen for the widget's automatic location. The on/off switch is stored under
 * "widget_auto_loc" and the update rate under "widget_auto_loc_rate" in ConfigStore, in
 * milliseconds. Toggling the switch logs a StatService event and either schedules or cancels an
 * alarm through AlarmScheduler. Tapping the rate row opens a bottom dialog; choosing an option
 * maps its position to milliseconds, saves the value and shows the option's label. Both the
 * confirm button and back return RESULT_OK.
 */
package com.telsatec.compass;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;

import app.weather.ui.StringListAdapter;

import app.util.AppUtils;

import app.weather.DateUtils;

import app.ui.ConfirmDialog;

import app.notify.AlarmScheduler;

import config.ConfigStore;

/**
 * 插件自动定位
 */
public class AutoLocActivity extends AppCompatActivity implements View.OnClickListener {
    //更新频率选择
    public int updateRate = 0;
    /**
     * Shows the stored rate as hours:minutes when the screen opens, and the chosen option's label
     * after a pick.
     */
    public TextView rateText;
    public boolean autoLocEnabled = true;//插件自动定位开关
    public ImageView autoLocSwitch;

    //弹窗滚轮频率
    public String[] rateOptions = {"10分钟", "30分钟", "1小时", "2小时", "4小时", "6小时", "不更新"};
    public int selectedRateMs = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.weather_auto_loc_setting);

        // Must run before initRateView and initSwitch, because both read from ConfigStore.
        ConfigStore.init(this);

        initConfirmButton();
        initRateView();
        initSwitch();

    }

    //确定按钮
    public final void initConfirmButton() {
        TextView confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    public final void initRateView() {
        RelativeLayout rateTabView = findViewById(R.id.widget_auto_loc_rate_view);
        rateText = findViewById(R.id.widget_auto_loc_rate_text);
        rateTabView.setOnClickListener(this);

        // Defaults to 600000 ms (10 minutes) when no value is stored.
        updateRate = ConfigStore.getInt("widget_auto_loc_rate", 600000);
        // 600000 ms is 600 s, which gives hour 0 and minute 10. 7200000 ms is 7200 s, which gives
        // hour 2 and minute 0.
        String hour = DateUtils.padTwoDigits(updateRate / 1000 / 3600);
        String minute = DateUtils.padTwoDigits(updateRate / 1000 % 3600 / 60);
        rateText.setText(hour + ":" + minute);
    }

    public final void initSwitch() {
        autoLocSwitch = findViewById(R.id.widget_auto_loc);
        // Defaults to on when nothing is stored.
        autoLocEnabled = ConfigStore.getBoolean("widget_auto_loc", true);
        if (autoLocEnabled)
            autoLocSwitch.setBackgroundResource(R.drawable.switch_on);
        else
            autoLocSwitch.setBackgroundResource(R.drawable.switch_off);
        autoLocSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLocEnabled = !autoLocEnabled;
                //开关
                if (!autoLocEnabled) {
                    // When off, the text uses the same grey with alpha 0x80, so it looks half
                    // transparent. When on, the colour is fully opaque.
                    rateText.setTextColor(Color.parseColor("#80888e92"));
                    autoLocSwitch.setBackgroundResource(R.drawable.switch_off);
                    StatService.onEvent(App.getAppContext(),
                            "插件自动定位-关", "插件自动定位-关");
                    AlarmScheduler.cancelAlarm(AutoLocActivity.this);
                } else {
                    rateText.setTextColor(Color.parseColor("#888e92"));
                    autoLocSwitch.setBackgroundResource(R.drawable.switch_on);
                    StatService.onEvent(App.getAppContext(),
                            "插件自动定位-开", "插件自动定位-开");
                    AlarmScheduler.scheduleAlarm(AutoLocActivity.this);
                }
                // The new state is saved after every toggle, whichever way it went.
                ConfigStore.putBoolean("widget_auto_loc", autoLocEnabled);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the rate row registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.widget_auto_loc_rate_view:
                showRatePicker(this);
                break;
        }
    }

    //选择底部弹窗
    public final void showRatePicker(Context context) {
        // 定位更新频率
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.bottom_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.city_management_sheet, null);
        dialog.setContentView(contentView);
        // Tapping outside closes the dialog without saving anything.
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        //滚轮列表
        StringListAdapter adapter = new StringListAdapter(context, rateOptions);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);//列表固定像素
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StringListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 5 map to 10 minutes through 6 hours; for example, position 2
                // gives 3600000. Position 6 ("不更新") falls through to 0.
                if (position == 0)
                    //十分钟更新
                    selectedRateMs = 600000;
                else if (position == 1)
                    //半小时
                    selectedRateMs = 1800000;
                else if (position == 2)
                    //一小时
                    selectedRateMs = 3600000;
                else if (position == 3)
                    //二小时
                    selectedRateMs = 7200000;
                else if (position == 4)
                    //四小时
                    selectedRateMs = 14400000;
                else if (position == 5)
                    //六小时
                    selectedRateMs = 21600000;
                else
                    //不自动更新
                    selectedRateMs = 0;
                // This guard keeps the index inside rateOptions before it is used to build the
                // event name.
                if (position < rateOptions.length)
                    StatService.onEvent(context, "自动更新" + rateOptions[position],
                            "自动更新" + rateOptions[position]);
                // 定位更新时间 保存数据
                ConfigStore.putInt("widget_auto_loc_rate", selectedRateMs);
                if (rateText != null && position < rateOptions.length) {
                    rateText.setText(rateOptions[position]);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
