/*
 * Lists the home-screen widget types the app offers, marks which ones already have a placed
 * instance, and lets the user ask the launcher to pin a new one. onCreate builds the list with
 * initData and hands that same list to a ChoiceAdapter in setupRecyclerView. It then registers
 * WidgetAddReceiver for the pin-callback action. A tap sends requestPinAppWidget with a broadcast
 * PendingIntent carrying that action. When the launcher reports the widget placed, the receiver
 * reruns initData and refreshes the adapter, so the new type shows as added; onDestroy unregisters
 * the receiver.
 */
package com.telsatec.compass;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppUtils;
import app.util.ShortcutPermissionHelper;
import app.weather.TypeInfo;
import app.weather.ui.ChoiceAdapter;

import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.widget.CalendarWidget4x3;
import com.telsatec.compass.widget.WeatherClockHoulyDayWidget4x3;
import com.telsatec.compass.widget.WeatherClockHourTrendWidget4x2;
import com.telsatec.compass.widget.WeatherClockHourWidget4x2;
import com.telsatec.compass.widget.WeatherClockWidget2x2;
import com.telsatec.compass.widget.WeatherClockWidget4x1;
import com.telsatec.compass.widget.WeatherClockWidget4x1_1;
import com.telsatec.compass.widget.WeatherClockWidget4x2;
import com.telsatec.compass.widget.WeatherCurrClockWidget4x2;
import com.telsatec.compass.widget.WeatherCurrWidget2x2;
import com.telsatec.compass.widget.WeatherDayWidget4x2;
import com.telsatec.compass.widget.WeatherHourTrendWidget4x2;
import com.telsatec.compass.widget.WeatherHourWidget4x2;
import com.telsatec.compass.widget.WeatherScheduleWidget4x3;
import com.telsatec.compass.widget.WeatherTwoCityWidget4x2;
import com.telsatec.compass.widget.WeatherWidget2x1;
import com.telsatec.compass.widget.WeatherWidget2x2;
import com.telsatec.compass.widget.WeatherWidget4x1;
import com.telsatec.compass.widget.WeatherWidget5Day4x1;
import com.telsatec.compass.widget.WidgetHuangli4x1;

import java.util.ArrayList;
import java.util.List;

public class WidgetManagerActivity extends BaseActivity {
    public ChoiceAdapter adapter;
    /**
     * Shared by initData, which refills it in place, by the adapter, and by the click handler,
     * which reads it by adapter position.
     */
    public List<TypeInfo> widgets = new ArrayList<>();
    /**
     * Created with the activity so the instance registered in onCreate is the same one onDestroy
     * unregisters.
     */
    public WidgetAddReceiver addReceiver = new WidgetAddReceiver();
    /**
     * Stays null below API 23, since onCreate only assigns it there; the click handler reads it
     * only after its own API 26 check.
     */
    public AppWidgetManager appWidgetManager;
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.RecyclerView)
    public RecyclerView recyclerView;
    /**
     * Provider component of the latest accepted pin request, rebuilt on each such tap.
     */
    public ComponentName pinComponent;

    /**
     * Asks the widget host for every id bound to the given provider class; returns true only when
     * at least one exists, so a null or empty id array both mean none is placed.
     */
    public final boolean hasWidgetInstance(Context context, Class<?> appWidgetClassName){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName  componentName = new ComponentName(context,appWidgetClassName);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        return appWidgetIds != null && appWidgetIds.length > 0;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this,0,true);
        setContentView(R.layout.activity_widget_manager);
        ButterKnife.bind(this);
        // getSystemService(Class) is only available from API 23, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            appWidgetManager = getSystemService(AppWidgetManager.class);
        }
        initData();
        setupRecyclerView();
        // Registered after the list and adapter exist, because the receiver's handler rebuilds the
        // list and notifies the adapter.
        IntentFilter filter  = new IntentFilter();
        filter.addAction("action.create.appwidget");
        registerReceiver(addReceiver,filter);
    }
    public final void setupRecyclerView() {
        adapter = new ChoiceAdapter(this,widgets);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        recyclerView.setAdapter(adapter);
        // The handler reads widgets.get(position), so each click position is treated as an index
        // into the list in the order initData builds it.
        adapter.setItemClickListener(new ChoiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WidgetManagerActivity context = WidgetManagerActivity.this;
                // Taps do nothing below API 26 or when the launcher cannot pin widgets; the API
                // check comes first, so the manager, which is null below API 23, is not touched
                // there.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()){
                    // Any nonzero permission type counts as needing the prompt, but the tap is
                    // blocked only when the manufacturer string also contains one of the two names
                    // checked below.
                    boolean permissionTips = ShortcutPermissionHelper.getShortcutPermissionType(context) != 0;
                    boolean isXiaoMi  = ShortcutPermissionHelper.manufacturer.contains("xiaomi");
                    boolean isVivo  = ShortcutPermissionHelper.manufacturer.contains("vivo");
                    if ((isXiaoMi || isVivo) && permissionTips){
                        // The toast asks the user to enable the launcher shortcut permission, and
                        // no pin request is sent.
                        Toast.makeText(context, "请打开桌面快捷权限", Toast.LENGTH_LONG).show();
                        return;
                    }
                    TypeInfo shortcut = widgets.get(position);
                    // Types that already have a placed instance are skipped, so a tap on them
                    // sends no request.
                    if (shortcut.optional) // 添加过了
                        return;
                    pinComponent = new ComponentName(context, shortcut.targetType);
                    Intent intent = new Intent();
                    intent.setAction("action.create.appwidget");
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every tap reuse one
                    // PendingIntent. Its action matches the filter registered in onCreate, so the
                    // success callback reaches WidgetAddReceiver.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // No extras bundle is passed. The launcher shows its own confirmation and
                    // sends the PendingIntent only if the widget is actually placed.
                    appWidgetManager.requestPinAppWidget(pinComponent, null, pendingIntent);
                }
            }
        });
    }
    @OnClick({R.id.back, R.id.setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:{
                finish();
                break;
            }
            // The break sits after this case's block but still ends the case.
            case R.id.setting: {
                startActivity(new Intent(this,WidgetSettingActivity.class));
                overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every exit through finish, including the back button and
        // the back view, uses the close animation.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override public void onBackPressed() {
        // The explicit finish sends back navigation through the overridden finish and its close
        // animation.
        super.onBackPressed();
        finish();
    }
    public final void initData(){
        // Cleared in place rather than replaced, so the object setupRecyclerView passed to the
        // adapter is the one being refilled when the receiver calls this again.
        widgets.clear();
        // 2*1天气
        TypeInfo weather2x1 = new TypeInfo();
        weather2x1.label = "天气2x1";
        // order holds a drawable resource id for the entry's preview image, not a sort key.
        // optional records whether a widget of targetType is already placed.
        weather2x1.order = R.drawable.widget_weather_2x1_pre;
        weather2x1.targetType = WeatherWidget2x1.class;
        weather2x1.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherWidget2x1.class);
        widgets.add(weather2x1);

        // 2*2天气
        TypeInfo weather2x2 = new TypeInfo();
        weather2x2.label = "天气2x2";
        weather2x2.order = R.drawable.widgt2x2_pre;
        weather2x2.targetType = WeatherWidget2x2.class;
        weather2x2.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherWidget2x2.class);
        widgets.add(weather2x2);

        // 2*2时钟
        TypeInfo clock2x2 = new TypeInfo();
        clock2x2.label = "时间天气2x2";
        clock2x2.order = R.drawable.widget_clock_real_2x2_pre;
        clock2x2.targetType = WeatherClockWidget2x2.class;
        clock2x2.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockWidget2x2.class);
        widgets.add(clock2x2);

        // 2*2实时天气
        TypeInfo currWeather2x2 = new TypeInfo();
        currWeather2x2.label = "实时天气2x2";
        currWeather2x2.order = R.drawable.widget_real_2x2_pre;
        currWeather2x2.targetType = WeatherCurrWidget2x2.class;
        currWeather2x2.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherCurrWidget2x2.class);
        widgets.add(currWeather2x2);

        // 4*1时间天气
        TypeInfo clock4x1 = new TypeInfo();
        clock4x1.label = "时间天气4x1";
        clock4x1.order = R.drawable.widget_clock_real_4x1_pre;
        clock4x1.targetType = WeatherClockWidget4x1.class;
        clock4x1.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockWidget4x1.class);
        widgets.add(clock4x1);

        // 4*1时钟天气
        TypeInfo clock4x1_1 = new TypeInfo();
        clock4x1_1.label = "时钟天气4x1";
        clock4x1_1.order = R.drawable.widget_weather_clock_4x1_1_pre;
        clock4x1_1.targetType = WeatherClockWidget4x1_1.class;
        clock4x1_1.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockWidget4x1_1.class);
        widgets.add(clock4x1_1);

        // 4*1天气
        TypeInfo weather41 = new TypeInfo();
        weather41.label = "5天天气4x1";
        weather41.order = R.drawable.widget_5day_4x1_pre;
        weather41.targetType = WeatherWidget5Day4x1.class;
        weather41.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherWidget5Day4x1.class);
        widgets.add(weather41);

        // 4*1实时天气
        TypeInfo weather41_1 = new TypeInfo();
        weather41_1.label = "实时天气4x1";
        weather41_1.order = R.drawable.widget_real_4x1_pre;
        weather41_1.targetType = WeatherWidget4x1.class;
        weather41_1.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherWidget4x1.class);
        widgets.add(weather41_1);

        // 4*1黄历
        TypeInfo holiday = new TypeInfo();
        holiday.label = "黄历宜忌4x1";
        holiday.order = R.drawable.widget_huangli_pre_4x1;
        holiday.targetType = WidgetHuangli4x1.class;
        holiday.optional = hasWidgetInstance(WidgetManagerActivity.this,WidgetHuangli4x1.class);
        widgets.add(holiday);

        // 双城市4*2
        TypeInfo cityNd41 = new TypeInfo();
        cityNd41.label = "双城市4x2";
        cityNd41.order = R.drawable.widget_two_city_4x2_pre;
        cityNd41.targetType = WeatherTwoCityWidget4x2.class;
        cityNd41.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherTwoCityWidget4x2.class);
        widgets.add(cityNd41);

        // 实时播报4*2天气
        TypeInfo clock4x2_2 = new TypeInfo();
        clock4x2_2.label = "实时播报4x2";
        clock4x2_2.order = R.drawable.widget_voide_4x2_pre;
        clock4x2_2.targetType = WeatherCurrClockWidget4x2.class;
        clock4x2_2.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherCurrClockWidget4x2.class);
        widgets.add(clock4x2_2);

        // 时钟小时4*2
        TypeInfo clock4x2_1 = new TypeInfo();
        clock4x2_1.label = "时钟小时4x2";
        clock4x2_1.order = R.drawable.widget_clock_hour_4x2_pre;
        clock4x2_1.targetType = WeatherClockHourWidget4x2.class;
        clock4x2_1.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockHourWidget4x2.class);
        widgets.add(clock4x2_1);

        // 时钟小时曲线4*2
        TypeInfo clock4x2 = new TypeInfo();
        clock4x2.label = "时钟小时曲线4x2";
        clock4x2.order = R.drawable.widget_clock_houlry_trend_img;
        clock4x2.targetType = WeatherClockHourTrendWidget4x2.class;
        clock4x2.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockHourTrendWidget4x2.class);
        widgets.add(clock4x2);

        // 实时小时4*2
        TypeInfo weather4x2_1 = new TypeInfo();
        weather4x2_1.label = "实时小时4x2";
        weather4x2_1.order = R.drawable.widget_hour_4x2_pre;
        weather4x2_1.targetType = WeatherHourWidget4x2.class;
        weather4x2_1.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherHourWidget4x2.class);
        widgets.add(weather4x2_1);

        // 实时小时曲线4*2
        TypeInfo weather4x2_2 = new TypeInfo();
        weather4x2_2.label = "实时小时曲线4x2";
        weather4x2_2.order = R.drawable.widget_hourly_trend_img;
        weather4x2_2.targetType = WeatherHourTrendWidget4x2.class;
        weather4x2_2.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherHourTrendWidget4x2.class);
        widgets.add(weather4x2_2);

        // 时钟4*2
        TypeInfo clock4x2_3 = new TypeInfo();
        clock4x2_3.label = "未来闹钟4x2";
        clock4x2_3.order = R.drawable.widget_clock_day_4x2_pre;
        clock4x2_3.targetType = WeatherClockWidget4x2.class;
        clock4x2_3.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockWidget4x2.class);
        widgets.add(clock4x2_3);

        // 未来天气4*2
        TypeInfo weather4x2_3 = new TypeInfo();
        weather4x2_3.label = "未来天气4x2";
        weather4x2_3.order = R.drawable.widget_day_4x2_pre;
        weather4x2_3.targetType = WeatherDayWidget4x2.class;
        weather4x2_3.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherDayWidget4x2.class);
        widgets.add(weather4x2_3);

        // 小时未来天气4*3
        TypeInfo houlyDayWeather4x3 = new TypeInfo();
        houlyDayWeather4x3.label = "小时未来天气4x3";
        houlyDayWeather4x3.order = R.drawable.widget_hourly_trend_day_img;
        houlyDayWeather4x3.targetType = WeatherClockHoulyDayWidget4x3.class;
        houlyDayWeather4x3.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherClockHoulyDayWidget4x3.class);
        widgets.add(houlyDayWeather4x3);

        // 天气日程4*3
        TypeInfo schedule43 = new TypeInfo();
        schedule43.label = "天气日程4x3";
        schedule43.order = R.drawable.widget_schedule_4x3_pre;
        schedule43.targetType = WeatherScheduleWidget4x3.class;
        schedule43.optional = hasWidgetInstance(WidgetManagerActivity.this,WeatherScheduleWidget4x3.class);
        widgets.add(schedule43);

        // 日历4*3
        TypeInfo calendarW43 = new TypeInfo();
        calendarW43.label = "日历4x3";
        calendarW43.order = R.drawable.widget_calendar_month_pre;
        calendarW43.targetType = CalendarWidget4x3.class;
        // Twenty entries in all, each with its own getAppWidgetIds query, so every rebuild checks
        // the host once per type.
        calendarW43.optional = hasWidgetInstance(WidgetManagerActivity.this,CalendarWidget4x3.class);
        widgets.add(calendarW43);
    }
    /**
     * As an inner class it reaches the activity's list and adapter; it reacts only to the
     * pin-callback action.
     */
    public class WidgetAddReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.create.appwidget": {
                    // Rebuilding rechecks every provider, which turns on the just-pinned type's
                    // optional flag so further taps on it are ignored.
                    initData();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // The toast tells the user the widget was added.
                    Toast.makeText(WidgetManagerActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };
    @Override public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the destroyed activity would keep the
        // receiver registered.
        if (addReceiver != null) unregisterReceiver(addReceiver);
    }
}
