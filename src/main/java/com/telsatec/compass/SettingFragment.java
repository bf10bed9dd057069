/*
 * Builds the settings screen as a fragment. After inflating and binding the layout, it fills four
 * lists of RecommendApp entries, shows each in its own RecyclerView, and sends item taps to
 * SettingsNavigator.handleSettingAction. Compass options (rotation mode, true or magnetic north,
 * screen light, decimal point) and the theme mode are read from and written back to
 * CompassPreferences and WeatherPreferences, and the matching labels and switch images are redrawn
 * after each change. Other fixed ids start further activities or change the skin through
 * SkinManager. onCreateView must bind views and create both preference objects before initData and
 * initUI, which depend on them.
 */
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

public class SettingFragment extends Fragment {
    /**
     * Adapter for the vertical list built from userItems; gridAdapter wraps fontItems,
     * weatherAdapter wraps widgetItems and calendarAdapter wraps calendarItems.
     */
    public SettingsAdapter listAdapter;
    /**
     * These lists are created once per fragment instance and refilled by initData; the adapters
     * are constructed with these same list objects.
     */
    public List<RecommendApp> userItems = new ArrayList<>();
    public List<RecommendApp> fontItems = new ArrayList<>();
    public List<RecommendApp> widgetItems = new ArrayList<>();
    public List<RecommendApp> calendarItems = new ArrayList<>();
    public ItemListAdapter gridAdapter;
    public ItemListAdapter calendarAdapter;
    public ItemListAdapter weatherAdapter;
    public View rootView;
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.title_text)
    public TextView titleText;
    @BindView(R.id.compass_rotation)
    public TextView compassRotation;
    @BindView(R.id.true_north)
    public TextView trueNorth;
    @BindView(R.id.magnetic_north)
    public TextView magneticNorth;
    @BindView(R.id.pointer_rotation)
    public TextView pointerRotation;
    @BindView(R.id.light_switch)
    public ImageView lightSwitch;
    @BindView(R.id.decimal_point_switch)
    public ImageView decimalPointSwitch;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.weather_recycler)
    public RecyclerView weatherRecyclerView;
    @BindView(R.id.calendar_recycler)
    public RecyclerView calendarRecyclerView;
    @BindView(R.id.list_recycler_view)
    public RecyclerView listRecycler;
    @BindView(R.id.theme_icon)
    public ImageView themeIcon;
    @BindView(R.id.theme_text)
    public TextView themeText;
    /**
     * Both preference wrappers are created in onCreateView and are null before it, so initUI and
     * OnClick must not run earlier.
     */
    public CompassPreferences preferences;
    public WeatherPreferences themeSettings;
    public int titleClickCount = 0;//连续点击topbar计数
    /**
     * In-memory copies of the two switch states. initUI loads them and OnClick flips them before
     * saving, so the drawn switch image follows these fields.
     */
    public boolean lightSwitchOn = false;
    public boolean decimalPointOn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before initUI, which reads the @BindView fields, and it also attaches
        // the OnClick handler.
        ButterKnife.bind(this, rootView);
        themeSettings = new WeatherPreferences(getContext());//主题设置
        preferences = new CompassPreferences(getContext());//罗盘设置
        // initData runs first so the lists already hold their entries when initUI builds adapters
        // from them.
        initData();
        initUI();
        return rootView;
    }

    /**
     * Each list is cleared before refilling, so a repeated call, such as when the view is
     * recreated for the same fragment instance, does not duplicate entries. The appId set on each
     * entry travels with the item to handleSettingAction.
     */
    public final void initData() {//初始化数据
        fontItems.clear();
        widgetItems.clear();
        calendarItems.clear();


        // Calendar entries are added in the order schedule, birthday, memorial, xzysh, jieqi,
        // jiejiari.
        RecommendApp schedule = new RecommendApp();
        schedule.setAppId("schedule");
        schedule.setAppName("日程");
        schedule.setAppType("date");
        schedule.setIconRes(R.drawable.tool_schedule_icon2);
        calendarItems.add(schedule);
        RecommendApp birthday = new RecommendApp();
        birthday.setAppId("birthday");
        birthday.setAppName("生日");
        birthday.setAppType("date");
        birthday.setIconRes(R.drawable.tool_jieri_icon);
        calendarItems.add(birthday);
        RecommendApp memorial = new RecommendApp();
        memorial.setAppId("memorial");
        memorial.setAppName("纪念日");
        memorial.setAppType("date");
        memorial.setIconRes(R.drawable.tool_jieri_icon);
        calendarItems.add(memorial);

        RecommendApp xzysh = new RecommendApp();
        xzysh.setAppId("xzysh");
        xzysh.setAppName("星座运势");
        xzysh.setAppType("date");
        // The icon comes from index 2 of ArticleAdapter.icons, so that array must hold at least
        // three entries.
        xzysh.setIconRes(ArticleAdapter.icons[2]);
        calendarItems.add(xzysh);

        RecommendApp jieqi = new RecommendApp();
        jieqi.setAppId("jieqi");
        jieqi.setAppName("节气");
        jieqi.setAppType("date");
        jieqi.setIconRes(R.drawable.tool_jieri_icon);
        calendarItems.add(jieqi);

        RecommendApp jiejiari = new RecommendApp();
        jiejiari.setAppId("jiejiari");
        jiejiari.setAppName("节假日");
        jiejiari.setAppType("date");
        jiejiari.setIconRes(R.drawable.tool_jieri_icon);
        calendarItems.add(jiejiari);
        // Exactly one widgets entry is added on every path, and only its label differs. The 小组件
        // label is used only on API 26 and later when widget pinning is supported; otherwise it is
        // 插件设置.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = getContext().getSystemService(AppWidgetManager.class);
            // isRequestPinAppWidgetSupported reports whether the current launcher accepts
            // requestPinAppWidget calls.
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                RecommendApp widget = new RecommendApp();
                widget.setAppId("widgets");
                widget.setAppName("小组件");
                widget.setAppType("date");
                widget.setIconRes(R.drawable.tool_widget_icon);
                widgetItems.add(widget);
            } else {
                RecommendApp widget = new RecommendApp();
                widget.setAppId("widgets");
                widget.setAppName("插件设置");
                widget.setAppType("date");
                widget.setIconRes(R.drawable.tool_widget_icon);
                widgetItems.add(widget);
            }
        } else {
            RecommendApp widget = new RecommendApp();
            widget.setAppId("widgets");
            widget.setAppName("插件设置");
            widget.setAppType("date");
            widget.setIconRes(R.drawable.tool_widget_icon);
            widgetItems.add(widget);
        }


        // After the widgets entry, widgetItems gets location, update and warning entries, for four
        // items in total.
        RecommendApp locationSetting = new RecommendApp();
        locationSetting.setAppId("location_setting");
        locationSetting.setAppName("定位设置");
        locationSetting.setAppType("date");
        locationSetting.setIconRes(R.drawable.tool_location_icon);
        widgetItems.add(locationSetting);
        RecommendApp updateSetting = new RecommendApp();
        updateSetting.setAppId("auto_update");
        updateSetting.setAppName("更新设置");
        updateSetting.setAppType("date");
        updateSetting.setIconRes(R.drawable.tool_sys_icon);
        widgetItems.add(updateSetting);
        RecommendApp warn = new RecommendApp();
        warn.setAppId("warn");
        warn.setAppName("全国预警");
        warn.setAppType("date");
        warn.setIconRes(R.drawable.tool_warn_icon);
        widgetItems.add(warn);
        // fontItems holds two entries, fonts and znz, which fill the four-column grid built in
        // initUI.
        RecommendApp fonts = new RecommendApp();
        fonts.setAppId("fonts");
        fonts.setAppName("字体大小");
        fonts.setAppType("date");
        fonts.setIconRes(R.drawable.tool_warn_icon);
        fontItems.add(fonts);
        RecommendApp compass = new RecommendApp();
        compass.setAppId("znz");
        compass.setAppName("指南针");
        compass.setAppType("date");
        compass.setIconRes(R.drawable.tool_warn_icon);
        fontItems.add(compass);
        // User entries carry no icon resource; they are shown through SettingsAdapter instead of
        // ItemListAdapter.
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
     * Syncs every bound view with the stored preferences and wires the four lists to their
     * RecyclerViews. It assumes onCreateView has already bound the views and created both
     * preference objects.
     */
    public final void initUI() {//初始化UI
        // These two calls draw the selected and unselected label pairs from the saved compass
        // settings.
        setPointerRotation();
        setMagneticNorth();
        // The preference value is copied into the field so later toggles in OnClick start from the
        // stored state.
        lightSwitchOn = preferences.isScreenLight();
        if (lightSwitchOn)
            lightSwitch.setBackgroundResource(R.drawable.switch_on);
        else
            lightSwitch.setBackgroundResource(R.drawable.switch_off);

        decimalPointOn = preferences.isDecimalPointSwitch();
        if (decimalPointOn)
            decimalPointSwitch.setBackgroundResource(R.drawable.switch_on);
        else
            decimalPointSwitch.setBackgroundResource(R.drawable.switch_off);
        // This listener does nothing but increment titleClickCount by one per tap.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleClickCount++;
            }
        });

        gridAdapter = new ItemListAdapter(getContext(), fontItems);
        // Four-column grid with its own scrolling turned off through setScrollEnabled; nested
        // scrolling is also disabled so the outer container handles scrolling.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 4);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(gridAdapter);
        gridAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecommendApp item) {
                // A tap is forwarded only when both the item and its appId are non-null.
                if (item != null && item.getAppId() != null) {
                    SettingsNavigator.handleSettingAction(getContext(), item);
                }
            }
        });


        weatherAdapter = new ItemListAdapter(getContext(), widgetItems);
        MyGridLayoutManager layoutManager2 = new MyGridLayoutManager(getContext(), 4);
        layoutManager2.setScrollEnabled(false);
        // Unlike the font grid, the widgets and calendar lists are laid out vertically by a
        // LinearLayoutManager.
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


        // The user list uses SettingsAdapter, whose callback is onSettingSelected, but it ends in
        // the same handleSettingAction call as the grids.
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

        // When following the system, the icon reflects the current night mode, and the stored
        // theme type is not changed here.
        if (themeSettings.getSysTheme()) {
            themeText.setText("跟随系统");
            // uiMode is a bitfield. Masking with UI_MODE_NIGHT_YES (0x20) tests the night bit: a
            // night configuration of 0x21 gives 0x20, which is non-zero, so the white icon is
            // chosen.
            boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_YES) != 0;
            if (isDarkMode)
                themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
            else
                themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
        } else {
            // Only types 1 and 0 are handled; any other stored value leaves the icon and text as
            // the layout defines them.
            if (themeSettings.getThemeType() == 1) {
                themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
                themeText.setText("深色主题");
            } else if (themeSettings.getThemeType() == 0) {
                themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                themeText.setText("浅色主题");
            }
        }
    }

    /**
     * One handler covers fourteen ids. Butter Knife attaches it during bind, so it can only fire
     * after onCreateView has created the preference objects.
     */
    @OnClick({R.id.font_layout, R.id.weather_manager_layout, R.id.calendar_manager_layout, R.id.autoUpdate_layout, R.id.location_layout, R.id.widget_layout, R.id.theme_changle_bt, R.id.calibration_layout,
            R.id.pointer_rotation, R.id.compass_rotation, R.id.magnetic_north, R.id.true_north, R.id.light_switch, R.id.decimal_point_switch
    })
    public void OnClick(View view) {
        // Switching on view ids in case labels requires the R.id values to be compile-time
        // constants.
        switch (view.getId()) {
            case R.id.font_layout:
                // A new entry is built on each tap, with the same appId as the fonts grid entry,
                // so both lead to the fonts action.
                RecommendApp schedule = new RecommendApp();
                schedule.setAppId("fonts");
                schedule.setAppName("字体设置");
                schedule.setAppType("date");
                schedule.setIconRes(R.drawable.tool_icon5);
                SettingsNavigator.handleSettingAction(getContext(), schedule);
                break;
            case R.id.calibration_layout:
                System.out.println("@@@@@@@@");
                // Opens the calibration screen as a new activity, without the custom slide
                // transition used by the manager screens.
                Intent calibrationIntent = new Intent(getActivity(), CalibrationActivity.class);
                startActivity(calibrationIntent);
                break;
            case R.id.light_switch:
                // The field is flipped and saved before redrawing, so each tap alternates between
                // switch_on and switch_off.
                lightSwitchOn = !lightSwitchOn;
                preferences.setScreenLight(lightSwitchOn);
                if (lightSwitchOn)
                    lightSwitch.setBackgroundResource(R.drawable.switch_on);
                else
                    lightSwitch.setBackgroundResource(R.drawable.switch_off);
                break;
            case R.id.decimal_point_switch:
                decimalPointOn = !decimalPointOn;
                preferences.setDecimalPointSwitch(decimalPointOn);
                if (decimalPointOn)
                    decimalPointSwitch.setBackgroundResource(R.drawable.switch_on);
                else
                    decimalPointSwitch.setBackgroundResource(R.drawable.switch_off);
                break;
            case R.id.theme_changle_bt:
                // themeType is read before any setter below runs, so the branches act on the state
                // the user saw. Taps cycle follow-system → light (0) → dark (1) → follow-system.
                // For example, manual mode with type 0 takes the dark branch.
                int themeType = themeSettings.getThemeType();
                if (themeSettings.getSysTheme()) {//切换手动模式
                    themeSettings.setSysTheme(false);
                    themeSettings.setThemeType(0);//开始为浅色
                    themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                    themeText.setText("浅色主题");
                    // Light mode is applied with resetSkin, while dark mode loads the skin file.
                    SkinManager.getInstance().resetSkin();
                } else {
                    if (themeType == 1) {//手动模式 当前为深色 切换为跟随系统
                        themeSettings.setSysTheme(true);
                        themeText.setText("跟随系统");
                        // When returning to follow-system, the stored type is synced to the
                        // current night mode, so later getThemeType reads match what is shown.
                        boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_YES) != 0;
                        if (isDarkMode) {
                            themeSettings.setThemeType(1);
                            themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
                            // The dark skin is loaded only if getSkinFile returns an existing
                            // file; otherwise the preferences and icon change but the skin stays
                            // as it was.
                            File skin = SkinManager.getInstance().getSkinFile(getContext());
                            if (skin != null && skin.exists()) {
                                SkinManager.getInstance().loadSkin(skin.getPath());
                            }
                        } else {
                            themeSettings.setThemeType(0);
                            themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                            SkinManager.getInstance().resetSkin();
                        }
                    } else if (themeType == 0) {//切换至深色主题
                        themeSettings.setSysTheme(false);
                        themeSettings.setThemeType(1);
                        themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
                        themeText.setText("深色主题");
                        final File skin = SkinManager.getInstance().getSkinFile(getContext());
                        if (skin != null && skin.exists()) {
                            SkinManager.getInstance().loadSkin(skin.getPath());
                        }
                    } else {//切换至浅色主题
                        themeSettings.setSysTheme(false);
                        themeSettings.setThemeType(0);
                        themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                        themeText.setText("浅色主题");
                        SkinManager.getInstance().resetSkin();
                    }
                }
                break;

            case R.id.calendar_manager_layout:
                Intent intent = new Intent(getContext(), CalendarListManagerActivity.class);
                startActivity(intent);
                // overridePendingTransition is called right after startActivity so the slide
                // animation applies to this transition.
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;

            case R.id.widget_layout:
                Intent widgetIntent = new Intent(getContext(), WidgetManagerActivity.class);
                startActivity(widgetIntent);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case R.id.weather_manager_layout:
                // A Baidu Mobile Stats event is logged before the weather list opens.
                StatService.onEvent(getContext(), "点击天气管理", "点击天气管理");

                Intent weatherIntent = new Intent(getContext(), WeatherListManagerActivity.class);
                startActivity(weatherIntent);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            // Each of these four cases saves the choice and redraws its label pair; tapping the
            // label that is already selected just saves the same value again.
            case R.id.compass_rotation://罗盘旋转
                preferences.setCompassRotateType(false);
                setPointerRotation();
                break;
            case R.id.pointer_rotation://指针旋转
                preferences.setCompassRotateType(true);
                setPointerRotation();
                break;
            case R.id.true_north://真北
                preferences.setMagneticNorth(false);
                setMagneticNorth();
                break;
            case R.id.magnetic_north://磁北
                preferences.setMagneticNorth(true);
                setMagneticNorth();
                break;
        }
    }

    /**
     * Highlights one of the two north labels. The selected label gets its background drawable and
     * white text, and the other loses its background and takes the colour SkinManager gives for
     * the text_color key.
     */
    public final void setMagneticNorth() {
        // false means true north: trueNorth gets switch_close_bg, while magnetic north uses
        // switch_open_bg on the other label.
        if (!preferences.isMagneticNorth()) {
            magneticNorth.setBackground(null);
            magneticNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));

            trueNorth.setBackgroundResource(R.drawable.switch_close_bg);
            trueNorth.setTextColor(Color.parseColor("#ffffff"));
        } else {
            magneticNorth.setBackgroundResource(R.drawable.switch_open_bg);
            magneticNorth.setTextColor(Color.parseColor("#ffffff"));

            trueNorth.setBackground(null);
            trueNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        }
    }

    /**
     * Same two-label highlight rule as setMagneticNorth, keyed on isCompassRotateType.
     */
    public final void setPointerRotation() {
        // false means compass rotation, matching OnClick, where compass_rotation saves false and
        // pointer_rotation saves true.
        if (!preferences.isCompassRotateType()) {
            pointerRotation.setBackground(null);
            pointerRotation.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));

            compassRotation.setBackgroundResource(R.drawable.switch_close_bg);
            compassRotation.setTextColor(Color.parseColor("#ffffff"));
        } else {
            pointerRotation.setBackgroundResource(R.drawable.switch_open_bg);
            pointerRotation.setTextColor(Color.parseColor("#ffffff"));

            compassRotation.setBackground(null);
            compassRotation.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // updateClient is a static field reached through SettingsNavigator. Its callback is
        // released when this fragment is destroyed, and the call is skipped while the field is
        // null.
        if (SettingsNavigator.updateClient != null) {
            SettingsNavigator.updateClient.releaseCallBack();
        }
    }
}
