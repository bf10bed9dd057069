/*
 * Shows the life-index display settings: twelve fixed entries in a non-scrolling RecyclerView,
 * each with an enabled flag read from WeatherPreferences. onCreate builds the preferences and
 * theme helpers, then inflates and binds the views. initViews styles the title bar and tip from
 * the theme and creates the adapter before initData fills the shared items list. Leaving the
 * screen by the back button or the back key goes through finish, which broadcasts a weather list
 * update intent so other screens can reload.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.weather.ui.LiveWeatherAdapter;
import app.weather.ViewHolderListener;
import settings.WeatherPreferences;
import app.util.AppUtils;
import app.util.ThemeResources;

/**
 * 天气生活指数管理界面
 */

public class WeatherLiveManagerActivity extends BaseActivity implements ViewHolderListener {

    @BindView(R.id.layout)
    public LinearLayout layout;

    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;

    @BindView(R.id.title_text)
    public TextView titleText;

    @BindView(R.id.item_manager_list)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tip_text)
    public TextView tipText;


    /**
     * Created in initViews over the shared items list, with this activity as its
     * ViewHolderListener.
     */
    public LiveWeatherAdapter adapter;
    public WeatherPreferences settings;

    /**
     * Shared with the adapter and refilled in place by initData.
     */
    public List<LiveItem> items = new ArrayList<>();

    /**
     * Supplies the title background and tip color; it must be created before initViews.
     */
    public ThemeResources theme;


    public final void initViews() {
        titleText.setText("生活指数管理");
        // The title bar background and tip color come from the current theme rather than the
        // layout.
        titleLayout.setBackground(theme.getEmptyDrawable(this));
        tipText.setTextColor(theme.getAccentColor(this));
        tipText.setVisibility(View.VISIBLE);

        adapter = new LiveWeatherAdapter(this, items, this);

        // Vertical scrolling of the list itself is turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(layoutManager);

        // Both adapter callbacks do nothing here: order changes return false and item clicks are
        // ignored.
        adapter.setListener(new LiveWeatherAdapter.LiveListener() {
            @Override
            public boolean onOrderChanged(boolean isOrderChanged) {
                return false;
            }

            @Override
            public void onItemClick(LiveItem item) {
            }
        });
    }

    @OnClick({R.id.back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * No drag helper exists on this screen, so holder actions from the adapter do nothing.
     */
    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder holder) {

    }

    /**
     * Each exit sends the update broadcast after finishing, then plays the close animation.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = new Intent("com.telsatec.compass.action.weather.list.update");
        sendBroadcast(intent);
        this.overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit );
    }

    /**
     * Order matters: initViews reads settings and theme and needs the views bound after
     * setContentView, and initData needs the adapter that initViews creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        settings = new WeatherPreferences(this);
        theme = new ThemeResources(this);
        setContentView(R.layout.activity_weather_live_manager);
        ButterKnife.bind(this);
        initViews();
        initData();

    }

    /**
     * Builds the twelve entries in a fixed order, pairing each key and title with its own
     * preference getter. Only then does it clear and refill items, so the adapter sees the full
     * list in one notify.
     */
    public final void initData() {
        List<LiveItem> data = new ArrayList<>();

        LiveItem item1 = new LiveItem();
        item1.key = "dress";
        item1.title = "穿衣指数";
        item1.enabled = settings.getLiveShowDress();
        data.add(item1);

        LiveItem item2 = new LiveItem();
        item2.key = "limit";
        item2.title = "车辆限行";
        item2.enabled = settings.getLiveShowLimit();
        data.add(item2);

        LiveItem item3 = new LiveItem();
        item3.key = "ultraviolet";
        item3.title = "紫外线";
        item3.enabled = settings.getLiveShowUltraviolet();
        data.add(item3);

        LiveItem item4 = new LiveItem();
        item4.key = "coldRisk";
        item4.title = "感冒指数";
        item4.enabled = settings.getLiveShowColdRisk();
        data.add(item4);

        LiveItem item5 = new LiveItem();
        item5.key = "comfort";
        item5.title = "舒适度";
        item5.enabled = settings.getLiveShowComfort();
        data.add(item5);

        LiveItem item6 = new LiveItem();
        item6.key = "wash_car";
        item6.title = "洗车指数";
        item6.enabled = settings.getLiveShowWashCar();
        data.add(item6);

        LiveItem item7 = new LiveItem();
        item7.key = "sport";
        item7.title = "运动指数";
        item7.enabled = settings.getLiveShowSport();
        data.add(item7);

        LiveItem item8 = new LiveItem();
        item8.key = "traffic";
        item8.title = "交通指数";
        item8.enabled = settings.getLiveShowTraffic();
        data.add(item8);

        LiveItem item9 = new LiveItem();
        item9.key = "tour";
        item9.title = "旅游指数";
        item9.enabled = settings.getLiveShowTour();
        data.add(item9);

        LiveItem item10 = new LiveItem();
        item10.key = "air_pollution";
        item10.title = "空气污染指数";
        item10.enabled = settings.getLiveShowAirPollution();
        data.add(item10);

        LiveItem item11 = new LiveItem();
        item11.key = "makeup";
        item11.title = "化妆指数";
        item11.enabled = settings.getLiveShowMakeup();
        data.add(item11);

        LiveItem item12 = new LiveItem();
        item12.key = "fish";
        item12.title = "钓鱼指数";
        item12.enabled = settings.getLiveShowFish();
        data.add(item12);

        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * The back key is handled here: it calls finish, which sends the update broadcast, and returns
     * false without passing the event on. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Row model for one life-index entry: key, display title and whether it is shown.
     */
    public static class LiveItem {
        public String key;
        public String title;
        public boolean enabled;
    }
}
