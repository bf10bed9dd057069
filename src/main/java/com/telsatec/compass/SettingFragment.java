package com.telsatec.compass;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.calendar.custom.ArticleAdapter;
import com.telsatec.compass.view.MyGridLayoutManager;

import app.skin.SkinManager;
import app.util.SettingsNavigator;
import app.weather.RecommendApp;
import app.weather.ui.ItemListAdapter;
import app.weather.ui.SettingsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import settings.CompassPreferences;
import settings.WeatherPreferences;

/**
 * Settings screen with compass display options, a theme toggle and four item lists. Tapping a list
 * item is dispatched by its key through SettingsNavigator.
 */
public class SettingFragment extends Fragment {
    public SettingsAdapter listAdapter;
    /**
     * These lists are filled in initData and handed to adapters in initUI. Each is cleared before
     * refilling, so a recreated view rebuilds them instead of appending duplicates.
     */
    public List<RecommendApp> userItems = new ArrayList<>();
    public List<RecommendApp> fontItems = new ArrayList<>();
    public List<RecommendApp> widgetItems = new ArrayList<>();
    public List<RecommendApp> calendarItems = new ArrayList<>();
    public ItemListAdapter gridAdapter;
    public ItemListAdapter calendarAdapter;
    public ItemListAdapter weatherAdapter;
    public View rootView;
    @BindView(2131297138)
    public RelativeLayout layout;
    @BindView(2131298005)
    public RelativeLayout titleLayout;
    @BindView(2131298013)
    public TextView titleText;
    @BindView(2131296594)
    public TextView compassRotation;
    @BindView(2131298076)
    public TextView trueNorth;
    @BindView(2131297284)
    public TextView magneticNorth;
    @BindView(2131297511)
    public TextView pointerRotation;
    @BindView(2131297153)
    public ImageView lightSwitch;
    @BindView(2131296724)
    public ImageView decimalPointSwitch;
    @BindView(2131297563)
    public RecyclerView mRecyclerView;
    @BindView(2131298248)
    public RecyclerView weatherRecyclerView;
    @BindView(2131296501)
    public RecyclerView calendarRecyclerView;
    @BindView(2131297185)
    public RecyclerView listRecycler;
    @BindView(2131297958)
    public ImageView themeIcon;
    @BindView(2131297962)
    public TextView themeText;
    public CompassPreferences preferences;
    public WeatherPreferences themeSettings;
    public int titleClickCount = 0;//连续点击topbar计数
    public boolean lightSwitchOn = false;
    public boolean decimalPointOn = false;

    /**
     * Order matters here. Views must be bound before anything touches them. Both preference
     * objects must exist before initUI reads them. initData must fill the lists before initUI
     * gives them to adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427492, container, false);
        ButterKnife.bind(this, rootView);
        themeSettings = new WeatherPreferences(getContext());//主题设置
        preferences = new CompassPreferences(getContext());//罗盘设置
        initData();
        initUI();
        return rootView;
    }

    /**
     * Every entry gets category "date"; only the key decides where a tap leads. Icon ids are
     * reused across entries.
     */
    public final void initData() {//初始化数据
        fontItems.clear();
        widgetItems.clear();
        calendarItems.clear();


        RecommendApp schedule = new RecommendApp();
        schedule.setAppId("schedule");
        schedule.setAppName("日程");
        schedule.setAppType("date");
        schedule.setIconRes(2131166109);
        calendarItems.add(schedule);
        RecommendApp birthday = new RecommendApp();
        birthday.setAppId("birthday");
        birthday.setAppName("生日");
        birthday.setAppType("date");
        birthday.setIconRes(2131166104);
        calendarItems.add(birthday);
        RecommendApp reme = new RecommendApp();
        reme.setAppId("memorial");
        reme.setAppName("纪念日");
        reme.setAppType("date");
        reme.setIconRes(2131166104);
        calendarItems.add(reme);

        RecommendApp xzysh = new RecommendApp();
        xzysh.setAppId("xzysh");
        xzysh.setAppName("星座运势");
        xzysh.setAppType("date");
        xzysh.setIconRes(ArticleAdapter.icons[2]);
        calendarItems.add(xzysh);

        RecommendApp jieqi = new RecommendApp();
        jieqi.setAppId("jieqi");
        jieqi.setAppName("节气");
        jieqi.setAppType("date");
        jieqi.setIconRes(2131166104);
        calendarItems.add(jieqi);

        RecommendApp jiejiari = new RecommendApp();
        jiejiari.setAppId("jiejiari");
        jiejiari.setAppName("节假日");
        jiejiari.setAppType("date");
        jiejiari.setIconRes(2131166104);
        calendarItems.add(jiejiari);
        // Only the widget entry's title depends on whether the launcher can pin widgets (API 26
        // and up). Every branch uses key "widgets", so navigation is the same either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = getContext().getSystemService(AppWidgetManager.class);
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                RecommendApp widget = new RecommendApp();
                widget.setAppId("widgets");
                widget.setAppName("小组件");
                widget.setAppType("date");
                widget.setIconRes(2131166116);
                widgetItems.add(widget);
            } else {
                RecommendApp widget = new RecommendApp();
                widget.setAppId("widgets");
                widget.setAppName("插件设置");
                widget.setAppType("date");
                widget.setIconRes(2131166116);
                widgetItems.add(widget);
            }
        } else {
            RecommendApp widget = new RecommendApp();
            widget.setAppId("widgets");
            widget.setAppName("插件设置");
            widget.setAppType("date");
            widget.setIconRes(2131166116);
            widgetItems.add(widget);
        }


        RecommendApp locationSetting = new RecommendApp();
        locationSetting.setAppId("location_setting");
        locationSetting.setAppName("定位设置");
        locationSetting.setAppType("date");
        locationSetting.setIconRes(2131166106);
        widgetItems.add(locationSetting);
        RecommendApp updateSetting = new RecommendApp();
        updateSetting.setAppId("auto_update");
        updateSetting.setAppName("更新设置");
        updateSetting.setAppType("date");
        updateSetting.setIconRes(2131166111);
        widgetItems.add(updateSetting);
        RecommendApp warn = new RecommendApp();
        warn.setAppId("warn");
        warn.setAppName("全国预警");
        warn.setAppType("date");
        warn.setIconRes(2131166114);
        widgetItems.add(warn);
        RecommendApp fonts = new RecommendApp();
        fonts.setAppId("fonts");
        fonts.setAppName("字体大小");
        fonts.setAppType("date");
        fonts.setIconRes(2131166114);
        fontItems.add(fonts);
        RecommendApp compass = new RecommendApp();
        compass.setAppId("znz");
        compass.setAppName("指南针");
        compass.setAppType("date");
        compass.setIconRes(2131166114);
        fontItems.add(compass);
        // userItems is cleared here rather than at the top, but still before it is filled. These
        // entries get no icon.
        userItems.clear();
        RecommendApp good = new RecommendApp();
        good.setAppId("haoping");
        good.setAppName("好评鼓励");
        good.setAppType("date");
        userItems.add(good);
        RecommendApp feedBack = new RecommendApp();
        feedBack.setAppId("feedback");
        feedBack.setAppName("意见反馈");
        feedBack.setAppType("date");
        userItems.add(feedBack);
        RecommendApp user = new RecommendApp();
        user.setAppId("user");
        user.setAppName("用户协议");
        user.setAppType("date");
        userItems.add(user);
        RecommendApp privacy = new RecommendApp();
        privacy.setAppId("yszc");
        privacy.setAppName("隐私政策");
        privacy.setAppType("date");
        userItems.add(privacy);
        RecommendApp version = new RecommendApp();
        version.setAppId("version");
        version.setAppName("当前版本");
        version.setAppType("date");
        userItems.add(version);
    }

    /**
     * Reads the saved compass state into the two toggle fields. From then on OnClick keeps each
     * field and its stored preference equal.
     */
    public final void initUI() {//初始化UI
        setPointerRotation();
        setMagneticNorth();
        lightSwitchOn = preferences.isScreenLight();
        if (lightSwitchOn)
            lightSwitch.setBackgroundResource(2131166054);
        else
            lightSwitch.setBackgroundResource(2131166053);

        decimalPointOn = preferences.isDecimalPointSwitch();
        if (decimalPointOn)
            decimalPointSwitch.setBackgroundResource(2131166054);
        else
            decimalPointSwitch.setBackgroundResource(2131166053);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClickCount++;
            }
        });

        gridAdapter = new ItemListAdapter(getContext(), fontItems);
        // Four columns, with vertical scrolling on this manager and nested scrolling on the view
        // turned off.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 4);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(gridAdapter);
        gridAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecommendApp item) {
                // Items without a key are ignored, since navigation is chosen by key.
                if (item != null && item.getAppId() != null) {
                    SettingsNavigator.handleSettingAction(getContext(), item);
                }
            }
        });


        weatherAdapter = new ItemListAdapter(getContext(), widgetItems);
        MyGridLayoutManager layoutManager2 = new MyGridLayoutManager(getContext(), 4);
        layoutManager2.setScrollEnabled(false);
        // This list is laid out as a single vertical column.
        weatherRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        weatherRecyclerView.setHasFixedSize(true);
        weatherRecyclerView.setNestedScrollingEnabled(false);
        weatherRecyclerView.setAdapter(weatherAdapter);
        weatherAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecommendApp item) {
                if (item != null && item.getAppId() != null) {
                    SettingsNavigator.handleSettingAction(getContext(), item);
                }
            }
        });


        calendarAdapter = new ItemListAdapter(getContext(), calendarItems);
        MyGridLayoutManager layoutManager3 = new MyGridLayoutManager(getContext(), 4);
        layoutManager3.setScrollEnabled(false);
        calendarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        calendarRecyclerView.setHasFixedSize(true);
        calendarRecyclerView.setNestedScrollingEnabled(false);
        calendarRecyclerView.setAdapter(calendarAdapter);
        calendarAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecommendApp item) {
                if (item != null && item.getAppId() != null) {
                    SettingsNavigator.handleSettingAction(getContext(), item);
                }
            }
        });


        listAdapter = new SettingsAdapter(getContext(), userItems);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setReverseLayout(false);
        listRecycler.setLayoutManager(linearLayoutManager);
        listRecycler.setHasFixedSize(true);
        listRecycler.setAdapter(listAdapter);
        listAdapter.setListener(new SettingsAdapter.OnSettingClickListener() {
            @Override
            public void onSettingSelected(int position, RecommendApp app) {
                if (app != null && app.getAppId() != null) {
                    SettingsNavigator.handleSettingAction(getContext(), app);
                }
            }
        });

        // In follow-system mode only the icon tracks the current night mode; themeType is not
        // touched here.
        if (themeSettings.getSysTheme()) {
            themeText.setText("跟随系统");
            // Masking with UI_MODE_NIGHT_YES (0x20) tests only the night bit. For example, uiMode
            // 0x21 gives 0x20, which is dark, and 0x11 gives 0, which is light.
            boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_YES) != 0;
            if (isDarkMode)
                themeIcon.setBackgroundResource(2131166216);
            else
                themeIcon.setBackgroundResource(2131165450);
        } else {
            // A theme type other than 0 or 1 leaves the icon and text as the layout set them.
            if (themeSettings.getThemeType() == 1) {
                themeIcon.setBackgroundResource(2131166216);
                themeText.setText("深色主题");
            } else if (themeSettings.getThemeType() == 0) {
                themeIcon.setBackgroundResource(2131165450);
                themeText.setText("浅色主题");
            }
        }
    }

    /**
     * Clicks on these ids arrive in OnClick. An id without a matching case below falls through the
     * switch with no effect.
     */
    @OnClick({2131296839, 2131298246, 2131296500, 2131296398, 2131297214, 2131298289, 2131297955, 2131296508,
            2131297511, 2131296594, 2131297284, 2131298076, 2131297153, 2131296724
    })
    public void OnClick(View view) {
        switch (view.getId()) {
            case 2131296839:
                // A one-off item with key "fonts" opens the same target as the "fonts" grid entry.
                RecommendApp schedule = new RecommendApp();
                schedule.setAppId("fonts");
                schedule.setAppName("字体设置");
                schedule.setAppType("date");
                schedule.setIconRes(2131166099);
                SettingsNavigator.handleSettingAction(getContext(), schedule);
                break;
            case 2131296508:
                System.out.println("@@@@@@@@");
                Intent intent5 = new Intent(getActivity(), CalibrationActivity.class);
                startActivity(intent5);
                break;
            case 2131297153:
                // The field is flipped first, then persisted, then redrawn, so the field, the
                // stored value and the image stay in step.
                lightSwitchOn = !lightSwitchOn;
                preferences.setScreenLight(lightSwitchOn);
                if (lightSwitchOn)
                    lightSwitch.setBackgroundResource(2131166054);
                else
                    lightSwitch.setBackgroundResource(2131166053);
                break;
            case 2131296724:
                decimalPointOn = !decimalPointOn;
                preferences.setDecimalPointSwitch(decimalPointOn);
                if (decimalPointOn)
                    decimalPointSwitch.setBackgroundResource(2131166054);
                else
                    decimalPointSwitch.setBackgroundResource(2131166053);
                break;
            case 2131297955:
                // The type is read before any change. The cycle is follow-system, then manual
                // light, then manual dark, then follow-system again. Any other stored type goes to
                // manual light.
                int themeType = themeSettings.getThemeType();
                if (themeSettings.getSysTheme()) {//切换手动模式
                    themeSettings.setSysTheme(false);
                    themeSettings.setThemeType(0);//开始为浅色
                    themeIcon.setBackgroundResource(2131165450);
                    themeText.setText("浅色主题");
                    SkinManager.getInstance().resetSkin();
                } else {
                    if (themeType == 1) {//手动模式 当前为深色 切换为跟随系统
                        themeSettings.setSysTheme(true);
                        themeText.setText("跟随系统");
                        boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_YES) != 0;
                        if (isDarkMode) {
                            // Under follow-system, themeType is set to match the current night
                            // mode, so later reads agree with what is shown.
                            themeSettings.setThemeType(1);
                            themeIcon.setBackgroundResource(2131166216);
                            // The skin is applied only when its file exists. Otherwise only the
                            // preferences, icon and text change.
                            File skin = SkinManager.getInstance().getSkinFile(getContext());
                            if (skin != null && skin.exists()) {
                                SkinManager.getInstance().loadSkin(skin.getPath());
                            }
                        } else {
                            themeSettings.setThemeType(0);
                            themeIcon.setBackgroundResource(2131165450);
                            SkinManager.getInstance().resetSkin();
                        }
                    } else if (themeType == 0) {//切换至深色主题
                        themeSettings.setSysTheme(false);
                        themeSettings.setThemeType(1);
                        themeIcon.setBackgroundResource(2131166216);
                        themeText.setText("深色主题");
                        final File skin = SkinManager.getInstance().getSkinFile(getContext());
                        if (skin != null && skin.exists()) {
                            SkinManager.getInstance().loadSkin(skin.getPath());
                        }
                    } else {//切换至浅色主题
                        themeSettings.setSysTheme(false);
                        themeSettings.setThemeType(0);
                        themeIcon.setBackgroundResource(2131165450);
                        themeText.setText("浅色主题");
                        SkinManager.getInstance().resetSkin();
                    }
                }
                break;

            case 2131296500:
                Intent intent = new Intent(getContext(), CalendarListManagerActivity.class);
                startActivity(intent);
                // All three manager screens use the same pair of transition animations, applied
                // right after startActivity.
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;

            case 2131298289:
                Intent intent1 = new Intent(getContext(), WidgetManagerActivity.class);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case 2131298246:
                StatService.onEvent(getContext(), "点击天气管理", "点击天气管理");

                Intent intent4 = new Intent(getContext(), WeatherListManagerActivity.class);
                startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            // Compass rotation and pointer rotation share one boolean: false means the dial turns,
            // true means the pointer turns. Either tap sets it and redraws both labels.
            case 2131296594://罗盘旋转
                preferences.setCompassRotateType(false);
                setPointerRotation();
                break;
            case 2131297511://指针旋转
                preferences.setCompassRotateType(true);
                setPointerRotation();
                break;
            // True north and magnetic north likewise share one boolean, with true meaning
            // magnetic.
            case 2131298076://真北
                preferences.setMagneticNorth(false);
                setMagneticNorth();
                break;
            case 2131297284://磁北
                preferences.setMagneticNorth(true);
                setMagneticNorth();
                break;
        }
    }

    /**
     * Exactly one of the two labels is highlighted. The selected one gets a filled background and
     * white text. The other gets no background and the skin's "text_color", passed together with a
     * fallback resource id.
     */
    public final void setMagneticNorth() {
        if (!preferences.isMagneticNorth()) {
            magneticNorth.setBackground(null);
            magneticNorth.setTextColor(SkinManager.getInstance().getColor2("text_color", 2131034643));

            trueNorth.setBackgroundResource(2131166052);
            trueNorth.setTextColor(Color.parseColor("#ffffff"));
        } else {
            magneticNorth.setBackgroundResource(2131166055);
            magneticNorth.setTextColor(Color.parseColor("#ffffff"));

            trueNorth.setBackground(null);
            trueNorth.setTextColor(SkinManager.getInstance().getColor2("text_color", 2131034643));
        }
    }

    /**
     * Same two-label highlight rule as setMagneticNorth, keyed on isCompassRotateType.
     */
    public final void setPointerRotation() {
        if (!preferences.isCompassRotateType()) {
            pointerRotation.setBackground(null);
            pointerRotation.setTextColor(SkinManager.getInstance().getColor2("text_color", 2131034643));

            compassRotation.setBackgroundResource(2131166052);
            compassRotation.setTextColor(Color.parseColor("#ffffff"));
        } else {
            pointerRotation.setBackgroundResource(2131166055);
            pointerRotation.setTextColor(Color.parseColor("#ffffff"));

            compassRotation.setBackground(null);
            compassRotation.setTextColor(SkinManager.getInstance().getColor2("text_color", 2131034643));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // updateClient is static and shared. Its callback is released when this fragment is
        // destroyed, and a null client means there is nothing to release.
        if (SettingsNavigator.updateClient != null) {
            SettingsNavigator.updateClient.releaseCallBack();
        }
    }
}
