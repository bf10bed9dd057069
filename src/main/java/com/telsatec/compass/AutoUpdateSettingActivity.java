/*
 * Settings screen for automatic weather updates. The update switch and interval are kept in
 * WeatherPreferences, while the widget location rate goes into ConfigStore under
 * "widget_auto_loc_rate". Views are bound in onCreate before initData reads the stored values into
 * them. Picking an interval saves it in milliseconds, records the current time as the last update,
 * and reschedules through WeatherAlarmUtils. A result for request code 1 goes through the same
 * timestamp and reschedule steps.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.CustomBottomDialog;

import settings.WeatherPreferences;

import app.weather.ui.StringListAdapter;

import app.util.AppUtils;

import app.weather.WeatherAlarmUtils;

import config.ConfigStore;

/**
 * 自动更新天气
 */
public class AutoUpdateSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.top_title_bar)
    public RelativeLayout titleLayout;
    @BindView(R.id.top_title_back)
    public ImageView imgBack;
    @BindView(R.id.top_title_text_main)
    public TextView titleText;
    @BindView(R.id.setting_layout)
    public LinearLayout settingLayout;
    @BindView(R.id.line)
    public FrameLayout line;
    @BindView(R.id.switch_layout)
    public RelativeLayout layout;
    // 自动更新layout
    @BindView(R.id.auto_update_layout)
    public RelativeLayout autoUpdateLayout;

    // 自动更新开关
    @BindView(R.id.auto_update_switch)
    public ImageView autoUpdateSwitch;

    @BindView(R.id.auto_update_text)
    public TextView autoUpdateText;


    @BindView(R.id.auto_update_time_text)
    public TextView autoUpdateTimeText;

    // 位置更新真正展示View
    @BindView(R.id.widget_auto_loc_text)
    public TextView widgetAutoLocText;

    @BindView(R.id.auto_update_tip)
    public TextView autoUpdateTip;
    @BindView(R.id.update_jiange_text)
    public TextView updateJiangeText;

    /**
     * Created in onCreate after binding. updateSwitchView and updateIntervalText read from it, and
     * the switch click writes to it.
     */
    public WeatherPreferences autoUpdateConfig;
    // 自动更新开关
    public boolean autoUpdateEnabled = true;
    // 自动更新间隔
    public int updateIntervalSec = 0;

    /**
     * The order matches the mapping in showIntervalPicker, where position 0 is 1800000 ms. There
     * is no option for "no update".
     */
    public String[] intervalOptions = {"半小时", "1小时", "2小时", "4小时", "6小时", "8小时", "10小时"};
    public int selectedIntervalMs = 0;//选中的更新频率


    /**
     * Unlike the list in AutoLocActivity, this one ends at 6 hours.
     */
    public String[] widgetRateOptions = {"10分钟", "30分钟", "1小时", "2小时", "4小时", "6小时"};
    public int widgetRateMs = 0;//选中的更新频率

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.weather_auto_update_setting);
        // Binding must happen before initData, because updateSwitchView and updateIntervalText
        // write to bound views.
        ButterKnife.bind(this);
        autoUpdateConfig = new WeatherPreferences(this);
        initData();

    }

    @Override
    public void finish() {
        super.finish();
        //退场动画
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public final void initData() {
        updateSwitchView();
        updateIntervalText();

    }

    //自动更新开关view刷新
    public final void updateSwitchView() {
        // The switch state is re-read from storage each time, so the drawable follows the saved
        // value rather than only the field.
        autoUpdateEnabled = autoUpdateConfig.getAutoUpdateSwitch();
        if (autoUpdateEnabled)
            autoUpdateSwitch.setBackgroundResource(R.drawable.toggle_on);
        else
            autoUpdateSwitch.setBackgroundResource(R.drawable.toggle_off);
    }

    //自动更新时间 view刷新
    public final void updateIntervalText() {
        // 7200000 ms becomes 7200 s, so hour is 2 and the label is "2小时". Zero shows "不更新". Any
        // nonzero value under one hour, such as 600000, has hour 0 and shows "半小时".
        updateIntervalSec = autoUpdateConfig.getAutoUdpateTime() / 1000;
        int hour = updateIntervalSec / 3600;
        int minute = updateIntervalSec % 3600 / 60;
        if (updateIntervalSec == 0)
            autoUpdateTimeText.setText("不更新");
        else if (hour == 0)
            autoUpdateTimeText.setText("半小时");
        else
            autoUpdateTimeText.setText(hour + "小时");
    }

    /**
     * Routes clicks from the four listed ids here. auto_loc_layout has no bound field of its own.
     */
    @Override
    @OnClick({R.id.top_title_back, R.id.auto_update_layout, R.id.auto_loc_layout, R.id.auto_update_switch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            //自动更新开关
            case R.id.auto_update_switch:
                // Flips the state and saves it. updateSwitchView then reads the saved value back,
                // so the icon reflects what was stored.
                autoUpdateEnabled = !autoUpdateEnabled;
                autoUpdateConfig.setAutoUpdateSwitch(autoUpdateEnabled);
                updateSwitchView();
                break;

            //自动更新跳转闹钟和刷新事件选择
            case R.id.auto_update_layout:
                showIntervalPicker(this);
                break;
            // 插件 定位跳转闹钟和刷新事件选择
            case R.id.auto_loc_layout:
                showWidgetRatePicker(this);
                break;
        }
    }

    public final void showWidgetRatePicker(Context context) {
        // 定位更新频率
        final CustomBottomDialog dialog = new CustomBottomDialog(context);
        View contentView = dialog.inflateContent(R.layout.city_management_sheet);

        //滚轮列表
        StringListAdapter adapter = new StringListAdapter(context, widgetRateOptions);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);//列表固定像素
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StringListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 5 run from 10 minutes to 6 hours; for example, position 3 gives
                // 7200000 ms.
                if (position == 0)
                    //十分钟更新
                    widgetRateMs = 600000;
                else if (position == 1)
                    //半小时
                    widgetRateMs = 1800000;
                else if (position == 2)
                    //一小时
                    widgetRateMs = 3600000;
                else if (position == 3)
                    //二小时
                    widgetRateMs = 7200000;
                else if (position == 4)
                    //四小时
                    widgetRateMs = 14400000;
                else if (position == 5)
                    //六小时
                    widgetRateMs = 21600000;
                else
                    //不自动更新
                    widgetRateMs = 0;
                // This guard keeps the index inside widgetRateOptions before it builds the event
                // name and sets the label.
                if (position < widgetRateOptions.length)
                    StatService.onEvent(context, "自动更新" + widgetRateOptions[position],
                            "自动更新" + widgetRateOptions[position]);
                //定位更新时间 保存数据
                ConfigStore.putInt("widget_auto_loc_rate", widgetRateMs);
                if (widgetAutoLocText != null && position < widgetRateOptions.length) {
                    widgetAutoLocText.setText(widgetRateOptions[position]);
                }
                dialog.dismissPopup();
            }
        });
        dialog.showPopup();
    }

    public final void showIntervalPicker(Context context) {
        //底部弹窗
        final CustomBottomDialog dialog = new CustomBottomDialog(context);
        View contentView = dialog.inflateContent(R.layout.city_management_sheet);
        //滚轮列表
        StringListAdapter adapter = new StringListAdapter(context, intervalOptions);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StringListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // There is no else branch, so a position outside 0 to 6 would keep the previous
                // selectedIntervalMs.
                if (position == 0) {//半小时
                    selectedIntervalMs = 1800000;
                } else if (position == 1) {//一小时
                    selectedIntervalMs = 3600000;
                } else if (position == 2) {//两小时
                    selectedIntervalMs = 7200000;
                } else if (position == 3) {//四小时
                    selectedIntervalMs = 14400000;
                } else if (position == 4) {//六小时
                    selectedIntervalMs = 21600000;
                } else if (position == 5) {//八小时
                    selectedIntervalMs = 28800000;
                } else if (position == 6) {//十小时
                    selectedIntervalMs = 36000000;
                }
                if (position < intervalOptions.length)
                    StatService.onEvent(context, "自动更新" + intervalOptions[position],
                            "自动更新" + intervalOptions[position]);
                // A new WeatherPreferences instance performs the write. The label is set directly
                // below rather than through updateIntervalText.
                new WeatherPreferences(context).setAutoUdpateTime(selectedIntervalMs);
                if (autoUpdateTimeText != null && position < intervalOptions.length) {
                    //更新时间刷新
                    autoUpdateTimeText.setText(intervalOptions[position]);
                }
                //刷新时间戳
                WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
                WeatherAlarmUtils.scheduleAlarm(context);
                dialog.dismissPopup();
            }
        });
        dialog.showPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. The "autoTime" text is shown as received,
        // and data must not be null here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String auto_time = data.getStringExtra("autoTime");
            autoUpdateTimeText.setText(auto_time);

            //刷新时间戳
            WeatherAlarmUtils.saveLastUpdateTime(this, System.currentTimeMillis());
            WeatherAlarmUtils.scheduleAlarm(AutoUpdateSettingActivity.this);

        }
    }
}
