/*
 * Settings screen for weather notifications, the weather auto-update interval, the widget
 * auto-location interval and the colour theme. onCreate binds the views, creates the two
 * preference stores, initialises ConfigStore and fills every label through initData. Each click
 * either opens a list dialog or toggles a switch. The handler stores the new value and updates the
 * label, and where other components react it sends a broadcast or reschedules the weather alarm.
 * Intervals are kept in milliseconds, with 0 meaning no updates, and the refresh methods turn them
 * back into hour or minute labels.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import settings.NotifyPreferences;
import settings.WeatherPreferences;

import app.weather.ui.StringListAdapter;

import app.util.AppUtils;

import app.weather.WeatherAlarmUtils;

import app.ui.ConfirmDialog;

import config.ConfigStore;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.help_back)
    TextView back;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.weather_switch)
    ImageView switchWeather;
    @BindView(R.id.auto_update_time)
    TextView autoUpdateText;
    @BindView(R.id.auto_location_open)
    TextView widgetAutoLocText;
    @BindView(R.id.theme_name)
    TextView themeName;
    /**
     * Starts true, but refreshWeatherSwitch overwrites it from NotifyPreferences during onCreate.
     */
    boolean isWeatherSelected = true;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.setting_layout)
    LinearLayout settingLayout;
    @BindView(R.id.title)
    RelativeLayout titleLayout;

    WeatherPreferences settingsStore;
    NotifyPreferences weatherSetting;
    /**
     * The stored update interval converted to seconds by refreshAutoUpdateText.
     */
    int autoUpdateSeconds = 0;
    /**
     * Labels in the same order as the millisecond values chosen in showAutoUpdateDialog; the last
     * label pairs with 0, meaning no updates.
     */
    private String[] mItems = {"半小时", "1小时", "2小时", "4小时", "6小时", "8小时", "10小时", "不更新"};
    /**
     * Holds the chosen auto-update interval in milliseconds, 0 for none, not the list position.
     */
    private int autoUpdateIndex = 0;
    /**
     * Labels matching the millisecond values in showWidgetAutoLocDialog; the last entry maps to 0,
     * meaning no updates.
     */
    private String[] locItems = {"10分钟", "30分钟", "1小时", "2小时", "4小时", "6小时", "不更新"};
    /**
     * Holds the chosen widget interval in milliseconds, like autoUpdateIndex.
     */
    private int widgetAutoLocIndex = 0;

    private void showWidgetAutoLocDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.my_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        StringListAdapter adapter = new StringListAdapter(context, locItems);

        RecyclerView list = (RecyclerView)view.findViewById(R.id.recycler_view);
        list.setHasFixedSize(true);

        list.setLayoutManager( new LinearLayoutManager(this));

        list.setAdapter(adapter);

        adapter.setListener(new StringListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                // Example: p = 1 stores 1800000 ms (30 minutes), matching locItems[1]; p = 6 or
                // higher stores 0.
                if (p == 0) {
                    widgetAutoLocIndex = 600000;
                } else if (p == 1) {
                    widgetAutoLocIndex = 1800000;
                } else if (p == 2) {
                    widgetAutoLocIndex = 3600000;
                } else if (p == 3) {
                    widgetAutoLocIndex = 7200000;
                } else if (p == 4) {
                    widgetAutoLocIndex = 14400000;
                } else if (p == 5) {
                    widgetAutoLocIndex = 21600000;
                } else {
                    widgetAutoLocIndex = 0;
                }

                // The bound check stops a position beyond the label array from indexing it, though
                // such a position still stores 0.
                if (p < locItems.length) {
                    StatService.onEvent(context, "自动更新" + locItems[p], "自动更新" + locItems[p]);
                }

                // Saved under widget_auto_loc_rate, the same key refreshWidgetAutoLocText reads.
                ConfigStore.putInt("widget_auto_loc_rate", widgetAutoLocIndex);
                if (widgetAutoLocText != null && p < locItems.length) {
                    widgetAutoLocText.setText(locItems[p]);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showAutoUpdateDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.my_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        StringListAdapter adapter = new StringListAdapter(context, mItems);

        RecyclerView list = (RecyclerView)view.findViewById(R.id.recycler_view);
        list.setHasFixedSize(true);

        list.setLayoutManager( new LinearLayoutManager(this));

        list.setAdapter(adapter);

        adapter.setListener(new StringListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int p) {
                // Example: p = 2 stores 7200000 ms (two hours); p = 7 or higher stores 0, matching
                // the last label.
                if (p == 0) {
                    autoUpdateIndex = 1800000;
                } else if (p == 1) {
                    autoUpdateIndex = 3600000;
                } else if (p == 2) {
                    autoUpdateIndex = 7200000;
                } else if (p == 3) {
                    autoUpdateIndex = 14400000;
                } else if (p == 4) {
                    autoUpdateIndex = 21600000;
                } else if (p == 5) {
                    autoUpdateIndex = 28800000;
                } else if (p == 6) {
                    autoUpdateIndex = 36000000;
                } else {
                    autoUpdateIndex = 0;
                }

                if (p < mItems.length) {
                    StatService.onEvent(context, "自动更新" + mItems[p], "自动更新" + mItems[p]);
                }

                new WeatherPreferences(context).setAutoUdpateTime(autoUpdateIndex);
                if (autoUpdateText != null && p < mItems.length) {
                    autoUpdateText.setText(mItems[p]);
                }
                // The last update time is set to now before the alarm is rescheduled, so
                // scheduling sees the fresh timestamp together with the new interval.
                WeatherAlarmUtils.saveLastUpdateTime(context, System.currentTimeMillis());
                WeatherAlarmUtils.scheduleAlarm(context);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private void reloadAll() {
        initData();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    private void refreshAutoUpdateText() {
        // Example: 7200000 ms gives 7200 s and hours = 2, shown as two hours; 1800000 ms gives
        // hours = 0, which takes the half-hour label; a stored 0 shows the no-update label.
        autoUpdateSeconds = (int) settingsStore.getAutoUdpateTime() / 1000;
        int hours = autoUpdateSeconds / 3600;
        int minutes = autoUpdateSeconds % 3600 / 60;
        if (autoUpdateSeconds == 0) {
            autoUpdateText.setText("不更新");
        } else {
            if (hours == 0) {
                autoUpdateText.setText("半小时");
            } else {
                autoUpdateText.setText(hours + "小时");
            }
        }
    }

    private void refreshWeatherSwitch() {
        isWeatherSelected = weatherSetting.isNotifyWeather();
        if (isWeatherSelected) {
            switchWeather.setBackgroundResource(R.drawable.btn_on);
        } else {
            switchWeather.setBackgroundResource(R.drawable.btn_off);
        }
    }

    private void refreshWidgetAutoLocText() {
        // With no stored value the default is 3600000 ms, one hour. Below an hour the minutes are
        // shown: 600000 ms becomes 600 s, hours 0 and minutes 10.
        int time = ConfigStore.getInt("widget_auto_loc_rate", 3600000) / 1000;
        int hours = time / 3600;
        int minutes = time % 3600 / 60;
        if (time == 0) {
            widgetAutoLocText.setText("不更新");
        } else {
            if (hours == 0) {
                widgetAutoLocText.setText(minutes + "分钟");
            } else {
                widgetAutoLocText.setText(hours + "小时");
            }
        }
    }

    private void initData() {
        refreshWeatherSwitch();
        refreshAutoUpdateText();
        refreshWidgetAutoLocText();
        // Theme type 1 gets the dark label and any other value the light label.
        themeName.setText(settingsStore.getThemeType() == 1 ? "黑色主题" : "白色主题");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 with RESULT_OK carries the chosen label as "autoTime"; the label is shown
        // and the weather alarm is rescheduled from now, as in showAutoUpdateDialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String autoString = intent.getStringExtra("autoTime");
            autoUpdateText.setText(autoString);
            WeatherAlarmUtils.saveLastUpdateTime(this, System.currentTimeMillis());
            WeatherAlarmUtils.scheduleAlarm(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @OnClick({R.id.help_back, R.id.auto_update_layout, R.id.auto_location_layout, R.id.voice_layout, R.id.weather_switch, R.id.theme_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back:
                finish();
                break;
            case R.id.auto_update_layout:
                showAutoUpdateDialog(this);
                break;
            case R.id.auto_location_layout:
                showWidgetAutoLocDialog(this);
                break;
            case R.id.weather_switch:
                // The new state is written to both NotifyPreferences and ConfigStore under
                // weather_notify_show, then broadcast with the extra isShow so other components
                // can show or hide the weather notification.
                isWeatherSelected = !isWeatherSelected;
                weatherSetting.setNotifyWeather(isWeatherSelected);
                ConfigStore.putBoolean("weather_notify_show", isWeatherSelected);
                if (!isWeatherSelected) {
                    switchWeather.setBackgroundResource(R.drawable.btn_off);
                    StatService.onEvent(this, "显示天气-关", "显示天气-关");
                } else {
                    switchWeather.setBackgroundResource(R.drawable.btn_on);
                    StatService.onEvent(this, "显示天气-开", "显示天气-开");
                }
                Intent showWeatherIntent = new Intent("com.telsatec.compass.show.weather.notify");
                showWeatherIntent.putExtra("isShow", isWeatherSelected);
                sendBroadcast(showWeatherIntent);

                break;
            case R.id.theme_layout:
                final ConfirmDialog dialog = new ConfirmDialog(SettingActivity.this, R.style.my_dialog);
                View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.theme_dialog_layout, null);
                TextView darkMode = (TextView) view.findViewById(R.id.menu_dark);
                TextView lightMode = (TextView) view.findViewById(R.id.menu_light);
                // Both theme options store the type (1 for dark, 0 for light), refresh all labels
                // through reloadAll and broadcast the theme-update action.
                darkMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        themeName.setText("黑色主题");
                        dialog.dismiss();
                        settingsStore.setThemeType(1);
                        reloadAll();
                        sendBroadcast(new Intent("com.telsatec.compass.action.update.theme"));
                    }
                });
                lightMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        themeName.setText("白色主题");
                        settingsStore.setThemeType(0);
                        dialog.dismiss();
                        reloadAll();
                        sendBroadcast(new Intent("com.telsatec.compass.action.update.theme"));
                    }
                });
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this,0,true);
        setContentView(R.layout.activity_setting);
        // Views must be bound before initData writes to them.
        ButterKnife.bind(this);
        settingsStore = new WeatherPreferences(this);
        weatherSetting = new NotifyPreferences(this);
        // ConfigStore must be initialised before initData, because refreshWidgetAutoLocText reads
        // from it.
        ConfigStore.init(getApplication());
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
