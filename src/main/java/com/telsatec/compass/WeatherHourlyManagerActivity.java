/*
 * Lets the user choose between a trend style and a list style for the hourly weather display, and
 * lists toggle rows for the fields each style shows. The chosen style and each row's enabled flag
 * come from WeatherPreferences, so presenter must exist before initViews reads it. initViews gives
 * the adapter the shared items list and then fills it for the stored style. loadTrendItems and
 * initData change that same list in place and notify the adapter. Switching style stores it back
 * (0 for trend, 1 for list) and sends a change broadcast; finish sends a second broadcast so
 * listeners can refresh.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import settings.WeatherPreferences;

import app.weather.ui.IndexSettingAdapter;

import app.skin.SkinManager;

import app.util.AppUtils;

import app.weather.ViewHolderListener;

public class WeatherHourlyManagerActivity extends BaseActivity implements ViewHolderListener {
    @BindView(R.id.layout)
    public LinearLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.titleText)
    public TextView titleText;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.switchImg)
    public ImageView switchImg;
    @BindView(R.id.trend_setting)
    public TextView trendSetting;
    @BindView(R.id.list_setting)
    public TextView listSetting;
    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    @BindView(R.id.setting_style_layout)
    public RelativeLayout settingStyleLayout;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current rows.
     */
    public List<SettingItem> items = new ArrayList<>();
    public IndexSettingAdapter adapter;
    /**
     * Holds the stored style and per-row flags; created in onCreate before initViews reads it.
     */
    public WeatherPreferences presenter;
    /**
     * True while list-style rows are shown; decides which loader the refresh callback reruns.
     */
    public boolean listMode = false;

    public final void initViews() {
        settingStyleLayout.setVisibility(View.VISIBLE);
        adapter = new IndexSettingAdapter(WeatherHourlyManagerActivity.this, items, this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(WeatherHourlyManagerActivity.this));
        // onRefresh rebuilds the rows from preferences for the current mode only when isCheck is
        // true; the other callbacks do nothing.
        adapter.setListener(new IndexSettingAdapter.SettingListener() {
            @Override
            public boolean onToggle(boolean on) {
                return false;
            }

            @Override
            public void onItemClick(SettingItem item) {

            }

            @Override
            public void onRefresh(boolean isCheck) {
                if (isCheck) {
                    if (listMode) {
                        initData();
                    } else {
                        loadTrendItems();
                    }
                }

            }
        });
        // Stored style 1 selects list mode; any other value, 0 included, falls through to trend
        // mode.
        int i = presenter.getHoulryStyle();
        if (1 == i) {
            listMode = true;
            initData();
        } else {
            loadTrendItems();
            listMode = false;
        }
        // The selected tab gets its background drawable and white text; the other tab gets the
        // skin text color and no background.
        if (listMode) {
            listSetting.setBackgroundResource(R.drawable.hourly_settting_list_bg);
            listSetting.setTextColor(Color.parseColor("#ffffff"));
            trendSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.skin_text_color_night));
            trendSetting.setBackground(null);
        } else {
            trendSetting.setBackgroundResource(R.drawable.hourly_settting_trend_bg);
            trendSetting.setTextColor(Color.parseColor("#ffffff"));
            listSetting.setBackground(null);
            listSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.skin_text_color_night));
        }
    }

    /**
     * Wired by the generated binding class, which routes clicks from the back button and both tabs
     * here; work is chosen by view id.
     */
    @OnClick({R.id.back_btn, R.id.trend_setting, R.id.list_setting})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Trend tab: restyles the tabs, reloads the trend rows, stores style 0 and broadcasts
            // the change.
            case R.id.trend_setting:
                listMode = false;
                boolean b = listMode;
                if (b) {
                    trendSetting.setBackground(null);
                    listSetting.setBackgroundResource(R.drawable.hourly_settting_list_bg);
                    trendSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.skin_text_color_night));
                    listSetting.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    trendSetting.setBackgroundResource(R.drawable.hourly_settting_trend_bg);
                    listSetting.setBackground(null);
                    trendSetting.setTextColor(Color.parseColor("#ffffff"));
                    listSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.skin_text_color_night));

                }
                loadTrendItems();
                presenter.setHoulryStyle(0);
                sendBroadcast(new Intent("com.telsatec.compass.action.change.list.trend"));
                break;
            // List tab: restyles the tabs, reloads the list rows, stores style 1 and broadcasts
            // the change.
            case R.id.list_setting:
                listMode = true;
                boolean c = listMode;
                if (c) {
                    trendSetting.setBackground(null);
                    listSetting.setBackgroundResource(R.drawable.hourly_settting_list_bg);
                    trendSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.skin_text_color_night));
                    listSetting.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    trendSetting.setBackgroundResource(R.drawable.hourly_settting_trend_bg);
                    listSetting.setBackground(null);
                    trendSetting.setTextColor(Color.parseColor("#ffffff"));
                    listSetting.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.skin_text_color_night));
                }
                initData();
                presenter.setHoulryStyle(1);
                sendBroadcast(new Intent("com.telsatec.compass.action.change.list.trend"));
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sent on every close so receivers of this action can update the weather list after
        // settings may have changed.
        sendBroadcast(new Intent("com.telsatec.compass.action.weather.list.update"));
        WeatherHourlyManagerActivity.this.overridePendingTransition(R.anim.activity_anim_default, R.anim.activity_exit_anim_default_from);
    }

    /**
     * Builds the two trend-mode rows (icon and condition); their keys carry a "trend_" prefix and
     * their flags come from the trend-style preferences.
     */
    public final void loadTrendItems() {
        List<SettingItem> listData = new ArrayList<>();
        SettingItem icon = new SettingItem();
        icon.key = "trend_icon";
        icon.title = "天气图标";
        icon.enabled = presenter.getHoulryStyleShowIcon();
        listData.add(icon);

        SettingItem article = new SettingItem();
        article.key = "trend_condition";
        article.title = "天气状态";
        article.enabled = presenter.getHoulryStyleShowCondition();
        listData.add(article);

        items.clear();
        items.addAll(listData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the nine list-mode rows in display order; their keys differ from the trend keys, so
     * the two modes keep separate flags.
     */
    public final void initData() {
        List<SettingItem> listData = new ArrayList<>();
        SettingItem icon = new SettingItem();
        icon.key = "icon";
        icon.title = "天气图标";
        icon.enabled = presenter.getHourlyShowIcon();
        listData.add(icon);

        SettingItem article = new SettingItem();
        article.key = "condition";
        article.title = "天气状态";
        article.enabled = presenter.getHourlyShowCondition();
        listData.add(article);

        SettingItem temp = new SettingItem();
        temp.key = "temp";
        temp.title = "天气温度";
        temp.enabled = presenter.getHourlyShowTemp();
        listData.add(temp);

        SettingItem tempView = new SettingItem();
        tempView.key = "temp_view";
        tempView.title = "温度曲线";
        tempView.enabled = presenter.getHourlyShowTempView();
        listData.add(tempView);

        SettingItem moisture = new SettingItem();
        moisture.key = "humidity";
        moisture.title = "湿度";
        moisture.enabled = presenter.getHourlyShowHumidity();
        listData.add(moisture);

        SettingItem wind = new SettingItem();
        wind.key = "wind";
        wind.title = "风向风速";
        wind.enabled = presenter.getHourlyShowWind();
        listData.add(wind);

        SettingItem aqiItem = new SettingItem();
        aqiItem.key = "aqi";
        aqiItem.title = "空气质量";
        aqiItem.enabled = presenter.getHourlyShowAqi();
        listData.add(aqiItem);

        SettingItem pressure = new SettingItem();
        pressure.key = "pressure";
        pressure.title = "气压";
        pressure.enabled = presenter.getHourlyShowPressure();
        listData.add(pressure);

        SettingItem pm25 = new SettingItem();
        pm25.key = "pm25";
        pm25.title = "PM2.5";
        pm25.enabled = presenter.getHourlyShowPm25();
        listData.add(pm25);

        items.clear();
        items.addAll(listData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        // Created before initViews, which reads the stored style from it.
        presenter = new WeatherPreferences(this);
        setContentView(R.layout.activity_hourly_manager);
        // Fills the @BindView fields and wires the click handler; initViews uses both, so it must
        // come after this.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder holder) {

    }

    /**
     * One toggle row: key names the setting, title is the shown label, and enabled is its current
     * state.
     */
    public static class SettingItem {
        public String key;
        public String title;
        public boolean enabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finish so the update broadcast and exit animation happen, and
        // it returns false without calling super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
