/*
 * Shows a screen of weather module display options, styled from ThemeResources and filled from
 * WeatherPreferences. onCreate must create the preferences and theme helpers and bind the views
 * before setupViews runs. setupViews styles the page and attaches a WeatherUiAdapter to the shared
 * items list. initData then fills that list and notifies the adapter. Leaving the screen by the
 * click handler or the back key goes through finish, which sends a list-update broadcast and plays
 * the closing animation.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.graphics.Color;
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

import app.util.AppUtils;
import app.util.ThemeResources;
import app.weather.ViewHolderListener;
import app.weather.ui.WeatherUiAdapter;
import settings.WeatherPreferences;

public class WeatherUIManagerActivity extends BaseActivity implements ViewHolderListener {

    @BindView(R.id.layout)

    public LinearLayout layout;

    @BindView(R.id.tip_text)

    public TextView tipText;

    @BindView(R.id.title_layout)

    public RelativeLayout titleLayout;

    @BindView(R.id.title_text)

    public TextView titleText;

    @BindView(R.id.recycler_view)

    public RecyclerView mRecyclerView;

    public WeatherPreferences helper;

    /**
     * The adapter built in setupViews is handed this list, so initData refills it in place and
     * then notifies that adapter.
     */
    public List<ModuleItem> items = new ArrayList<>();

    public ThemeResources presenter;

    public WeatherUiAdapter adapter;

    @OnClick({R.id.back})

    public void OnClick(View button) {
        if (button.getId() == R.id.back_icon) {

            finish();
        }
    }

    /**
     * Reads presenter and the bound views, so it needs the helper objects and ButterKnife.bind
     * from onCreate to have run first.
     */
    public final void setupViews() {
        titleText.setText("天气模块管理");
        layout.setBackgroundColor(presenter.getPrimaryColor(this));
        titleLayout.setBackground(presenter.getBackgroundDrawable(this));
        mRecyclerView.setBackground(presenter.getCardDrawable(this));
        tipText.setTextColor(presenter.getTextColor(this));
        tipText.setVisibility(View.VISIBLE);
        adapter = new WeatherUiAdapter(this, items, this);
        // Vertical scrolling is turned off, so the RecyclerView does not scroll its rows itself.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Item clicks do nothing here, and every order change is answered with false.
        adapter.setListener(new WeatherUiAdapter.UiListener() {

            @Override
            public void onItemClick(ModuleItem item) {
            }

            @Override
            public boolean onOrderChanged(boolean first) {
                return false;
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
        // Sent on each exit, including the back-key path, so receivers of this action are told
        // every time the screen closes.
        sendBroadcast(new Intent("com.telsatec.compass.action.weather.list.update"));
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Builds the two option rows. Key "alpha" takes its enabled flag from getLiveShowDress and key
     * "bg" from getLiveShowWind. It must run after setupViews, because adapter is null until then.
     */
    public final void initData() {
        List<ModuleItem> modules = new ArrayList<>();
        ModuleItem itemDress = new ModuleItem();
        itemDress.key = "alpha";
        itemDress.title = "模块布局半透明";
        itemDress.enabled = helper.getLiveShowDress();
        modules.add(itemDress);

        ModuleItem wind = new ModuleItem();
        wind.key = "bg";
        wind.title = "模块布局加背景";
        wind.enabled = helper.getLiveShowWind();
        modules.add(wind);
        // Clearing and refilling keeps the same list object the adapter was given, rather than
        // swapping in the new one.
        items.clear();
        items.addAll(modules);
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: helper and presenter, then the layout and binding, then setupViews, which
     * creates the adapter, and last initData, which notifies it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, Color.TRANSPARENT, true);
        helper = new WeatherPreferences(this);
        presenter = new ThemeResources(this);
        setContentView(R.layout.activity_weather_ui_manager);
        ButterKnife.bind(this);
        setupViews();
        initData();
    }

    /**
     * Plain holder for one option row; initData sets all three fields on each row.
     */
    public static class ModuleItem {
        public String title;

        public String key;

        public boolean enabled;
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // The back key goes through finish so the broadcast and closing animation run. false is
        // returned after the activity is already finishing.
        if (code == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(code, event);
    }

    /**
     * Empty, so view-holder actions reported by the adapter have no effect on this screen.
     */
    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder viewHolder) {

    }
}
