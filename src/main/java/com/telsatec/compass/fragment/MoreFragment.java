/*
 * Builds the compass app's settings screen. It inflates the layout, binds views with ButterKnife,
 * opens the weather and compass preference stores, fills four lists of RecommendApp entries, and
 * hooks those lists to RecyclerViews whose item taps go to SettingsNavigator.handleSettingAction.
 * Fixed rows and toggles share one ButterKnife click method. Depending on the row, it opens
 * another activity, writes a compass preference and redraws the paired control, or cycles the
 * theme between light, dark and follow-system. The click method and initUI share the two
 * preference objects and the two boolean switch mirrors.
 */
package com.telsatec.compass.fragment;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.App;
import com.telsatec.compass.CalendarListManagerActivity;
import com.telsatec.compass.CalibrationActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.WeatherListManagerActivity;
import com.telsatec.compass.WidgetManagerActivity;
import com.telsatec.compass.calendar.custom.ArticleAdapter;
import com.telsatec.compass.view.MyGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import settings.CompassPreferences;
import settings.WeatherPreferences;
import app.skin.SkinManager;
import app.weather.ui.ItemListAdapter;
import app.weather.ui.SettingsAdapter;
import app.util.AppUtils;
import app.util.SettingsNavigator;
import app.weather.RecommendApp;

public class MoreFragment extends Fragment {

    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.title_text)
    public TextView titleText;
    @BindView(R.id.theme_icon)
    public ImageView themeIcon;
    @BindView(R.id.theme_text)
    public TextView themeText;
    @BindView(R.id.list_recycler_view)
    public RecyclerView listRecycler;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.pointer_rotation)
    public TextView pointerRotation;
    @BindView(R.id.compass_rotation)
    public TextView compassRotation;
    @BindView(R.id.magnetic_north)
    public TextView magneticNorth;
    @BindView(R.id.true_north)
    public TextView trueNorth;
    @BindView(R.id.light_switch)
    public ImageView lightSwitch;
    @BindView(R.id.decimal_point_switch)
    public ImageView decimalPointSwitch;
    @BindView(R.id.weather_recycler)
    public RecyclerView weatherRecyclerView;
    @BindView(R.id.calendar_recycler)
    public RecyclerView calendarRecyclerView;

    public View contentView;
    /**
     * Each adapter is handed one of the lists below, so all four lists must be filled before
     * initUI creates the adapters.
     */
    public ItemListAdapter toolAdapter, weatherListAdapter, calendarListAdapter;
    public SettingsAdapter lifeServicesListAdapter;
    public WeatherPreferences preferences;
    public CompassPreferences compassPreferences;
    /**
     * In-memory copies of the screen-light and decimal-point preferences. initUI loads them and
     * each click flips them, so they track the stored values as long as nothing else writes those
     * preferences while the screen is open.
     */
    public boolean isScreenLight = false, isDecimalPointSwitch = false;
    /**
     * Rows of the bottom settings list: rating, feedback, user agreement, privacy policy and
     * current version.
     */
    public List<RecommendApp> data = new ArrayList<>();
    /**
     * Entries of the four-column tool grid.
     */
    public List<RecommendApp> groupData = new ArrayList<>();
    /**
     * Entries of the weather settings card, in order: widgets, location, update settings,
     * nationwide warnings.
     */
    public List<RecommendApp> weatherData = new ArrayList<>();
    /**
     * Entries of the calendar settings card.
     */
    public List<RecommendApp> calendarData = new ArrayList<>();
    /**
     * Counts taps on the title and is never reset. From the fifth tap on, every further tap shows
     * the channel toast again.
     */
    public int onClickNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before initUI, which uses every bound view straight away. Without it
        // those fields are still null.
        ButterKnife.bind(this, contentView);
        preferences = new WeatherPreferences(getContext());
        compassPreferences = new CompassPreferences(getContext());
        // initData must run before initUI, because initUI builds the adapters over the lists that
        // initData fills.
        initData();
        initUI();
        return contentView;
    }

    /**
     * Refills every list from scratch. The fields live on the fragment instance and survive view
     * recreation, so the clear calls stop a second onCreateView from adding duplicate entries. The
     * app id on each entry is the value SettingsNavigator receives. App type is "date" on every
     * entry here.
     */
    private void initData() {
        groupData.clear();
        weatherData.clear();
        calendarData.clear();

        // 日历设置页面卡片
        RecommendApp item1 = new RecommendApp();
        item1.setAppId("schedule");
        item1.setAppName("日程");
        item1.setAppType("date");
        item1.setIconRes(R.drawable.tool_jieri_icon);
        calendarData.add(item1);

        RecommendApp item2 = new RecommendApp();
        item2.setAppId("birthday");
        item2.setAppName("生日");
        item2.setAppType("date");
        item2.setIconRes(R.drawable.tool_jieri_icon);
        calendarData.add(item2);

        RecommendApp item3 = new RecommendApp();
        item3.setAppId("memorial");
        item3.setAppName("纪念日");
        item3.setAppType("date");
        item3.setIconRes(R.drawable.tool_jieri_icon);
        calendarData.add(item3);

        RecommendApp item4 = new RecommendApp();
        item4.setAppId("xzysh");
        item4.setAppName("星座运势");
        item4.setAppType("date");
        // The horoscope entry takes its icon from ArticleAdapter.icons[2] rather than a drawable,
        // so that array needs at least three entries or this line throws.
        item4.setIconRes(ArticleAdapter.icons[2]);
        calendarData.add(item4);

        RecommendApp item5 = new RecommendApp();
        item5.setAppId("jieqi");
        item5.setAppName("节气");
        item5.setAppType("date");
        item5.setIconRes(R.drawable.tool_jieri_icon);
        calendarData.add(item5);

        RecommendApp item6 = new RecommendApp();
        item6.setAppId("jiejiari");
        item6.setAppName("节假日");
        item6.setAppType("date");
        item6.setIconRes(R.drawable.tool_jieri_icon);
        calendarData.add(item6);

        // 天气设置页面卡片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getActivity() is non-null here because initData runs only from onCreateView, while
            // the fragment is attached.
            AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
            boolean isRequestPinAppWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported();
            if (isRequestPinAppWidgetSupported) {
                RecommendApp widgetItem = new RecommendApp();
                widgetItem.setAppId("widgets");
                widgetItem.setAppName("小组件");
                widgetItem.setAppType("date");
                widgetItem.setIconRes(R.drawable.tool_widget_icon);
                weatherData.add(widgetItem);
            } else {
                RecommendApp widgetItem = new RecommendApp();
                widgetItem.setAppId("widgets");
                widgetItem.setAppName("插件设置");
                widgetItem.setAppType("date");
                widgetItem.setIconRes(R.drawable.tool_widget_icon);
                weatherData.add(widgetItem);
            }
        } else {
            RecommendApp widgetItem = new RecommendApp();
            widgetItem.setAppId("widgets");
            widgetItem.setAppName("插件设置");
            widgetItem.setAppType("date");
            widgetItem.setIconRes(R.drawable.tool_widget_icon);
            weatherData.add(widgetItem);
        }

        RecommendApp locationItem = new RecommendApp();
        locationItem.setAppId("location_setting");
        locationItem.setAppName("定位设置");
        locationItem.setAppType("date");
        locationItem.setIconRes(R.drawable.tool_location_icon);
        weatherData.add(locationItem);

        RecommendApp autoUpdateItem = new RecommendApp();
        autoUpdateItem.setAppId("auto_update");
        autoUpdateItem.setAppName("更新设置");
        autoUpdateItem.setAppType("date");
        autoUpdateItem.setIconRes(R.drawable.tool_sys_icon);
        weatherData.add(autoUpdateItem);

        RecommendApp warnItem = new RecommendApp();
        warnItem.setAppId("warn");
        warnItem.setAppName("全国预警");
        warnItem.setAppType("date");
        warnItem.setIconRes(R.drawable.tool_warn_icon);
        weatherData.add(warnItem);

        //工具列表
        RecommendApp item8 = new RecommendApp();
        item8.setAppId("fonts");
        item8.setAppName("字体大小");
        item8.setAppType("date");
        item8.setIconRes(R.drawable.tool_warn_icon);
        groupData.add(item8);

        RecommendApp item9 = new RecommendApp();
        item9.setAppId("znz");
        item9.setAppName("指南针");
        item9.setAppType("date");
        item9.setIconRes(R.drawable.tool_warn_icon);
        groupData.add(item9);

        // The bottom list is cleared here, not with the other three lists at the top, but it is
        // still emptied before it is refilled.
        data.clear();
        // No icon resource is set on these rows, unlike the card entries above.
        RecommendApp recommendApp = new RecommendApp();
        recommendApp.setAppId("haoping");
        recommendApp.setAppName("好评鼓励");
        recommendApp.setAppType("date");
        data.add(recommendApp);

        RecommendApp recommendApp1 = new RecommendApp();
        recommendApp1.setAppId("feedback");
        recommendApp1.setAppName("意见反馈");
        recommendApp1.setAppType("date");
        data.add(recommendApp1);

        RecommendApp recommendApp2 = new RecommendApp();
        recommendApp2.setAppId("user");
        recommendApp2.setAppName("用户协议");
        recommendApp2.setAppType("date");
        data.add(recommendApp2);

        RecommendApp recommendApp3 = new RecommendApp();
        recommendApp3.setAppId("yszc");
        recommendApp3.setAppName("隐私政策");
        recommendApp3.setAppType("date");
        data.add(recommendApp3);

        RecommendApp recommendApp4 = new RecommendApp();
        recommendApp4.setAppId("version");
        recommendApp4.setAppName("当前版本");
        recommendApp4.setAppType("date");
        data.add(recommendApp4);
    }

    /**
     * Ids listed in the annotation but missing from the switch (autoUpdate_layout,
     * location_layout, help_back) fall through. For those ids the method only prints the id.
     */
    @OnClick({R.id.widget_layout, R.id.weather_layout, R.id.calendar_layout, R.id.theme_layout, R.id.font_layout, R.id.calibration_layout, R.id.pointer_rotation, R.id.compass_rotation, R.id.magnetic_north,
            R.id.true_north, R.id.light_switch, R.id.decimal_point_switch, R.id.autoUpdate_layout, R.id.location_layout, R.id.help_back})
    public void OnClick(View view) {
        System.out.println("@@@@ view.getId( is " + view.getId());
        switch (view.getId()) {
            case R.id.calendar_layout:
                Intent intent = new Intent(getActivity(), CalendarListManagerActivity.class);
                getActivity().startActivity(intent);
                // overridePendingTransition must follow startActivity to apply the slide
                // animations to that launch.
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case R.id.weather_layout:
                // Records a Baidu StatService event before opening the weather list manager.
                StatService.onEvent(getActivity(), "点击天气管理", "点击天气管理");
                Intent weatherListIntent = new Intent(getActivity(), WeatherListManagerActivity.class);
                getActivity().startActivity(weatherListIntent);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case R.id.font_layout:
                // Builds a fresh entry with the same id "fonts" as the tool-grid entry, so the
                // navigator gets the same id by either route. Only the label and icon differ.
                RecommendApp fontItem = new RecommendApp();
                fontItem.setAppId("fonts");
                fontItem.setAppName("字体设置");
                fontItem.setAppType("date");
                fontItem.setIconRes(R.drawable.tool_icon5);
                SettingsNavigator.handleSettingAction(getContext(), fontItem);
                break;
            case R.id.calibration_layout:
                System.out.println("@@@@@@@@");
                Intent calibrationIntent = new Intent(getActivity(), CalibrationActivity.class);
                // Launched through the fragment's own startActivity without a transition override,
                // so the default animation applies.
                startActivity(calibrationIntent);
                break;
            case R.id.widget_layout:
                Intent widgetManagerIntent = new Intent(getActivity(), WidgetManagerActivity.class);
                getActivity().startActivity(widgetManagerIntent);
                getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case R.id.theme_layout:
                // The theme button cycles: follow-system goes to light, light (0) goes to dark
                // (1), dark goes to follow-system, and any other stored type goes to light.
                // Example: sysTheme false and type 1 with the device in night mode ends with
                // sysTheme true, type 1, the white icon and the skin file loaded.
                int themeType = preferences.getThemeType();//0浅色主题、1深色主题
                if (preferences.getSysTheme()) {//若跟随系统，点按钮时取消跟随系统
                    preferences.setSysTheme(false);
                    preferences.setThemeType(0);//点按钮时由系统主题切换为浅色主题
                    themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                    themeText.setText("浅色主题");
                    SkinManager.getInstance().resetSkin();
                } else {
                    if (themeType == 1) {//深色主题时，点按钮切换至跟随系统
                        preferences.setSysTheme(true);
                        themeText.setText("跟随系统");
                        // Masking uiMode with UI_MODE_NIGHT_YES keeps only that night bit. For
                        // example, uiMode 0x21 masks to 0x20, which is non-zero, so the system
                        // counts as dark.
                        int currentNightMode = App.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
                        boolean switchOn = currentNightMode != 0;
                        if (switchOn) {//当前系统为深色主题,切换至深色主题
                            preferences.setThemeType(1);
                            themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
                            // The skin loads only if the file exists. Otherwise the dark type is
                            // stored and the icon changes, but no skin is applied.
                            File skinFile = SkinManager.getInstance().getSkinFile(getContext());
                            if (skinFile != null && skinFile.exists())
                                SkinManager.getInstance().loadSkin(skinFile.getPath());
                        } else {//当前系统为浅色,切换至浅色主题
                            preferences.setThemeType(0);
                            themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                            SkinManager.getInstance().resetSkin();
                        }
                    } else if (themeType == 0) {//浅色主题时，点按钮切换至深色主题
                        preferences.setSysTheme(false);
                        preferences.setThemeType(1);
                        themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
                        themeText.setText("深色主题");
                        File skinFile = SkinManager.getInstance().getSkinFile(getContext());
                        if (skinFile != null && skinFile.exists())
                            SkinManager.getInstance().loadSkin(skinFile.getPath());
                    } else {//其他情况切换至浅色主题
                        preferences.setSysTheme(false);
                        preferences.setThemeType(0);
                        themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                        themeText.setText("浅色主题");
                        SkinManager.getInstance().resetSkin();
                    }
                }
                break;
            case R.id.pointer_rotation:
                // Each side of the segmented control writes its own fixed value. The redraw then
                // reads the stored value back, not the tapped view, so tapping the already
                // selected side only repaints.
                compassPreferences.setCompassRotateType(true);
                setPointerRotation();
                break;
            case R.id.compass_rotation:
                compassPreferences.setCompassRotateType(false);
                setPointerRotation();
                break;
            case R.id.magnetic_north:
                compassPreferences.setMagneticNorth(true);
                setMagneticNorth();
                break;
            case R.id.true_north:
                compassPreferences.setMagneticNorth(false);
                setMagneticNorth();
                break;
            case R.id.light_switch:
                // Flips the mirror, persists it, then swaps the switch image. The decimal-point
                // case below follows the same steps.
                isScreenLight = !isScreenLight;
                compassPreferences.setScreenLight(isScreenLight);
                if (isScreenLight)
                    lightSwitch.setBackgroundResource(R.drawable.switch_on);
                else lightSwitch.setBackgroundResource(R.drawable.switch_off);
                break;
            case R.id.decimal_point_switch:
                isDecimalPointSwitch = !isDecimalPointSwitch;
                compassPreferences.setDecimalPointSwitch(isDecimalPointSwitch);
                if (isDecimalPointSwitch)
                    decimalPointSwitch.setBackgroundResource(R.drawable.switch_on);
                else decimalPointSwitch.setBackgroundResource(R.drawable.switch_off);
                break;
        }
    }

    /**
     * Draws the pointer/compass control from the stored preference. The selected side gets a
     * filled background and white text. The other side loses its background and takes the skin's
     * "text_color" colour, so it follows the current skin.
     */
    private void setPointerRotation() {
        //true方位指针旋转，false指南针旋转
        if (compassPreferences.isCompassRotateType()) {
            pointerRotation.setBackgroundResource(R.drawable.switch_open_bg);
            pointerRotation.setTextColor(Color.parseColor("#ffffff"));
            compassRotation.setBackground(null);
            compassRotation.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        } else {
            pointerRotation.setBackground(null);
            pointerRotation.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
            compassRotation.setBackgroundResource(R.drawable.switch_close_bg);
            compassRotation.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Same two-sided drawing as setPointerRotation, for magnetic versus true north, keyed on
     * isMagneticNorth.
     */
    private void setMagneticNorth() {
        //false真北，true磁北
        if (compassPreferences.isMagneticNorth()) {
            magneticNorth.setBackgroundResource(R.drawable.switch_open_bg);
            magneticNorth.setTextColor(Color.parseColor("#ffffff"));
            trueNorth.setBackground(null);
            trueNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
        } else {
            magneticNorth.setBackground(null);
            magneticNorth.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
            trueNorth.setBackgroundResource(R.drawable.switch_close_bg);
            trueNorth.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Needs bound views, both preference objects and filled lists. It restores every control from
     * stored preferences, then creates the adapters and their click listeners.
     */
    private void initUI() {
        setPointerRotation();
        setMagneticNorth();
        isScreenLight = compassPreferences.isScreenLight();
        if (isScreenLight) {
            lightSwitch.setBackgroundResource(R.drawable.switch_on);
        } else
            lightSwitch.setBackgroundResource(R.drawable.switch_off);
        isDecimalPointSwitch = compassPreferences.isDecimalPointSwitch();
        if (isDecimalPointSwitch)
            decimalPointSwitch.setBackgroundResource(R.drawable.switch_on);
        else
            decimalPointSwitch.setBackgroundResource(R.drawable.switch_off);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNum++;
                // The check is > 4, so the first toast appears on the fifth tap.
                if (onClickNum > 4) {
                    String channel = AppUtils.getChannel(getContext());
                    Toast.makeText(getContext(), channel, Toast.LENGTH_LONG).show();
                }
            }
        });

        toolAdapter = new ItemListAdapter(getContext(), groupData);
        // Four columns with scrolling turned off on the custom layout manager. Together with the
        // nested-scrolling switch below, the grid does not scroll by itself.
        MyGridLayoutManager toolLayoutManager = new MyGridLayoutManager(getContext(), 4);
        toolLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(toolLayoutManager);
        // Fixed size tells RecyclerView that adapter content changes do not alter its own
        // dimensions, so it can skip relayout of itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(toolAdapter);
        toolAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, RecommendApp recommendApp) {
                // Entries without an id are ignored rather than passed to the navigator. The three
                // listeners below use the same guard.
                if (recommendApp == null || recommendApp.getAppId() == null)
                    return;
                SettingsNavigator.handleSettingAction(getContext(), recommendApp);
            }
        });

        // 天气设置页面卡片
        weatherListAdapter = new ItemListAdapter(getContext(), weatherData);
        MyGridLayoutManager weatherLayoutManager = new MyGridLayoutManager(getContext(), 4);
        weatherLayoutManager.setScrollEnabled(false);
        // The weather card is set up as a vertical single-column list with LinearLayoutManager.
        weatherRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        weatherRecyclerView.setHasFixedSize(true);
        weatherRecyclerView.setNestedScrollingEnabled(false);
        weatherRecyclerView.setAdapter(weatherListAdapter);
        weatherListAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, RecommendApp recommendApp) {
                if (recommendApp == null || recommendApp.getAppId() == null)
                    return;
                SettingsNavigator.handleSettingAction(getContext(), recommendApp);
            }
        });

        // 日历设置页面卡片
        calendarListAdapter = new ItemListAdapter(getContext(), calendarData);
        MyGridLayoutManager calendarLayoutManager = new MyGridLayoutManager(getContext(), 4);
        calendarLayoutManager.setScrollEnabled(false);
        // Like the weather card, the calendar card is shown as a vertical single-column list.
        calendarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        calendarRecyclerView.setHasFixedSize(true);
        calendarRecyclerView.setNestedScrollingEnabled(false);
        calendarRecyclerView.setAdapter(calendarListAdapter);
        calendarListAdapter.setListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, RecommendApp recommendApp) {
                if (recommendApp == null || recommendApp.getAppId() == null)
                    return;
                SettingsNavigator.handleSettingAction(getContext(), recommendApp);
            }
        });

        // The bottom list uses SettingsAdapter, whose listener interface differs from
        // ItemListAdapter's, but taps still end in handleSettingAction.
        lifeServicesListAdapter = new SettingsAdapter(getContext(), data);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        // With reverse layout off, the first row of data sits at the top.
        listLayoutManager.setReverseLayout(false);
        listRecycler.setLayoutManager(listLayoutManager);
        listRecycler.setHasFixedSize(true);
        listRecycler.setAdapter(lifeServicesListAdapter);
        lifeServicesListAdapter.setListener(new SettingsAdapter.OnSettingClickListener() {
            @Override
            public void onSettingSelected(int pos, RecommendApp recommendApp) {
                if (recommendApp == null || recommendApp.getAppId() == null)
                    return;
                SettingsNavigator.handleSettingAction(getContext(), recommendApp);
            }
        });

        // Shows the theme state without changing it. In follow-system mode the icon follows the
        // current night bit and the stored type is left alone. Otherwise type 1 shows dark, type 0
        // shows light, and any other value leaves the layout's default icon and text.
        if (preferences.getSysTheme()) {
            themeText.setText("跟随系统");
            int currentNightMode = App.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
            boolean switchOn = currentNightMode != 0;
            if (switchOn) {//当前系统为深色主题
                themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
            } else {
                themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
            }
        } else {
            if (preferences.getThemeType() == 1) {
                themeIcon.setBackgroundResource(R.drawable.white_theme_icon);
                themeText.setText("深色主题");
            } else if (preferences.getThemeType() == 0) {
                themeIcon.setBackgroundResource(R.drawable.black_theme_icon);
                themeText.setText("浅色主题");
            }
        }
    }
}
