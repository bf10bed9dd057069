/*
 * Runs the app's main screen, where eight tab views switch between eight fragments kept in
 * tabFragments, and routes city, weather, schedule and theme updates to those fragments. onCreate
 * builds the preference helpers and binds the views, then initViews creates or recovers the
 * fragments, wires the tab clicks, shows currentTab, registers CityReceiver and defers
 * runStartupTasks until the main looper is idle. runStartupTasks does bookkeeping in
 * WeatherPreferences and queues the review prompt, a location request and the shared voice player
 * through UiHandler, and may fetch video data. Chosen or located cities arrive as UiHandler
 * messages that save the city to WeatherStorage and hand it to weatherPager. onDestroy undoes the
 * receiver, the static voice player, location and pending messages.
 */
package com.telsatec.compass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocationClient;
import com.baidu.mobstat.StatService;
import com.telsatec.compass.fragment.LuoPanFragment;
import com.telsatec.compass.scheduledata.Extension;
import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.video.player.lib.manager.VideoPlayerManager;
import com.telsatec.compass.video.player.lib.manager.VideoWindowManager;
import com.telsatec.compass.fragment.PhotoFragment;
import com.telsatec.compass.fragment.CustomMonthFragment;
import com.telsatec.compass.fragment.MoonFragment;
import com.telsatec.compass.fragment.WeatherScheduleFragment;
import com.telsatec.compass.calendar.huangli.HuangLiDetailActivity;
import com.telsatec.compass.view.WeatherViewPager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.hms.jos.AppUpdateClient;


import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.notify.WeatherWidgetNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;

import settings.CalendarPreferences;
import settings.LocationPreferences;
import settings.WeatherPreferences;

import app.ui.ChoiceDialog;

import app.util.AesCipher;
import app.util.DateUtil;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.NetworkChecker;
import app.util.PrivacyDialog;
import app.util.RandomUtil;
import app.util.StringUtils;
import app.util.VoicePlayer;

import app.weather.CityDbLoader;
import app.weather.CityLocator;
import app.weather.HttpPostTask;
import app.weather.SaveTask;
import app.weather.VideoItem;
import app.weather.WeatherReport;
import weather.WeatherStorage;

public class MainActivity extends BaseActivity implements WeatherViewPager.FragmentArgs {

    /**
     * Day-only pattern with no time part, so parsed values fall at midnight. It writes and reads
     * back the install day, the last review-prompt day and the video date kept in
     * WeatherPreferences.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The three helpers are created in onCreate before setContentView, because the tab clicks, the
     * receiver and runStartupTasks all read them.
     */
    public LocationPreferences geoHelper;
    public CalendarPreferences scheduleHelper;
    public WeatherPreferences settings;

    public AppUpdateClient updateClient;
    /**
     * Registered at the end of initViews. receiverRegistered records that, so onDestroy only
     * unregisters a receiver that was registered.
     */
    public CityReceiver receiver = new CityReceiver();
    /**
     * Set from the launch intent in initViews. runStartupTasks starts a location request only when
     * neither this flag nor locationFailed is set.
     */
    public boolean hasCityExtra = false;
    public boolean locationFailed = false;
    /**
     * Every touch and every switchTab puts this back to 0, and onBackPressed branches on it.
     */
    public int touchCounter = 0;
    public boolean fromLocation = false;
    /**
     * When the launch intent sets this, the back key finishes the activity straight away.
     */
    public boolean beTriggered = false;
    /**
     * The review prompt built for message 16. It is kept in a field so that its own listeners and
     * onDestroy can dismiss it.
     */
    public ChoiceDialog dialog;

    /**
     * The most recent CityLocator. Each start replaces it, and onDestroy stops only the one held
     * here.
     */
    public CityLocator locationTask;

    @BindView(R.id.tab_calendar_text)
    public TextView tabCalendarText;

    /**
     * Indexed by tab position: 0 compass, 1 weather pager, 2 LuoPanFragment, 3 SettingFragment, 4 PhotoFragment,
     * 5 CustomMonthFragment, 6 MoonFragment, 7 WeatherScheduleFragment. switchTab expects a position from 0 to 7.
     */
    public Fragment[] tabFragments = new Fragment[8];
    public FragmentManager fragmentManager;
    /**
     * A transaction left open between switchTab calls. It is null after each commit, because a
     * committed transaction cannot be used again.
     */
    public FragmentTransaction fragmentTransaction = null;
    public View[] tabViews = new View[8];
    public int currentTab = 0;

    public FrameLayout fragmentContainer;

    /**
     * These point at the same objects as tabFragments[1] and tabFragments[0], so the receiver and
     * handler can call them without casting.
     */
    public WeatherViewPager weatherPager;
    public CompassActivity compassFragment;

    /**
     * Static, so it is shared by every instance of this activity. It is created in runStartupTasks
     * or onRestart and cleared in onDestroy.
     */
    public static VoicePlayer voicePlayer;

    public boolean receiverRegistered = false;

    /**
     * Receives the numbered messages handled in UiHandler and the delayed startup runnables.
     * onDestroy empties its queue.
     */
    public UiHandler handler = new UiHandler(this);

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference helpers must exist before initViews, since the tab listeners and
        // runStartupTasks read settings. ButterKnife binds the annotated views once the layout is
        // set.
        AppUtils.setStatusBarStyle(this, 0, false);
        geoHelper = new LocationPreferences(this);
        scheduleHelper = new CalendarPreferences(this);
        settings = new WeatherPreferences(this);

        setContentView(R.layout.activity_main_contents);

        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public Resources getResources() {
        //解决字体大小变化的问题
        Resources res = super.getResources();
        // Every resource lookup applies a fresh default Configuration, whose font scale is 1.0.
        // The user's system font size is therefore dropped before the resources are returned.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * viewId receives the tab index (0 to 7), not a view id.
     */
    public String getFragmentTag(long viewId) {
        // Tabs 0 to 7 get tags such as "android:switcher:2". The same tag is used to look a
        // fragment up and to add it, so a fragment the FragmentManager restores after recreation
        // is found and reused instead of being added a second time.
        return "android:switcher:" + viewId;
    }

    /**
     * Runs once from onCreate. It reads the launch extras, prepares the fragments, wires the tabs,
     * shows the first tab, schedules startup work and registers the receiver.
     */
    public void initViews() {

        // The location client's privacy flags are set here, before any CityLocator is started by
        // runStartupTasks or startLocating.
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);

        locationFailed = false;
        hasCityExtra = false;
        // When the extra is absent, the field keeps its previous value, which is false on a new
        // instance.
        if (getIntent().hasExtra("beTriggered")) {
            beTriggered = getIntent().getBooleanExtra("beTriggered", false);
        }
        // Widgets open this screen with from_widget_in and the city they show.
        fromLocation = getIntent().getBooleanExtra("from_widget_in", false);

        // A non-blank city extra wins. The location_fail extra is only looked at when there is no
        // city. Example: city "X" together with location_fail=true gives hasCityExtra true and
        // locationFailed false.
        if (getIntent().hasExtra("city") && !StringUtils.isBlank(getIntent().getStringExtra("city"))) {
            hasCityExtra = true;
        } else if (getIntent().hasExtra("location_fail") && getIntent().getBooleanExtra("location_fail", false)) {
            hasCityExtra = false;
            locationFailed = true;
        }

        // fragmentManager must be set before initTabFragments, which looks each tag up in it.
        fragmentManager = getSupportFragmentManager();

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        initTabFragments();

        tabViews[0] = findViewById(R.id.tab_compass);
        tabViews[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchTab(0);
            }
        });
        tabViews[1] = findViewById(R.id.tab_weather);
        tabViews[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchTab(1);
            }
        });
        tabViews[2] = findViewById(R.id.tab_calendar);
        tabViews[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In visitor mode the tabs at 2, 3 and 5 show the privacy dialog instead of
                // switching. Tabs 0, 1, 4, 6 and 7 open without the check.
                if (settings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(MainActivity.this);
                    return;
                }
                switchTab(2);
            }
        });
        tabViews[3] = findViewById(R.id.tab_setting);
        tabViews[3].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (settings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(MainActivity.this);
                    return;
                }
                switchTab(3);
            }
        });
        tabViews[4] = findViewById(R.id.tab_photo);
        tabViews[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchTab(4);
            }
        });
        tabViews[5] = findViewById(R.id.tab_month);
        tabViews[5].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (settings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(MainActivity.this);
                    return;
                }
                switchTab(5);
            }
        });
        tabViews[6] = findViewById(R.id.tab_moon);
        tabViews[6].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchTab(6);
            }
        });
        tabViews[7] = findViewById(R.id.tab_schedule);
        tabViews[7].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchTab(7);
            }
        });

        // This runs after all eight tab views are found, because switchTab clears the selection on
        // every one of them. currentTab is 0 on a new instance, so the compass tab shows first.
        switchTab(currentTab);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断系统版本
            // Returning false removes the idle handler after its first call, so the startup tasks
            // run once, after the first frame's work has drained from the main queue.
            // Looper.getQueue exists only from API 23, so older systems run the tasks at once.
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runStartupTasks();
                    return false;
                }
            };
            getMainLooper().getQueue().addIdleHandler(idleHandler);
        } else {
            runStartupTasks();
        }

        // Each action below is delivered to CityReceiver. Only those named in its two switch
        // statements have an effect there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsatec.compass.action.delete.sequence");
        filter.addAction("com.telsatec.compass.action.location.success");
        filter.addAction("com.telsatec.compass.action.weather.update");
        filter.addAction("com.telsatec.compass.action.all.weather.update");
        filter.addAction("com.telsatec.compass.scrolled.alpha");
        filter.addAction("com.telsatec.compass.has.danmu");
        filter.addAction("com.telsatec.compass.get.share.img");
        filter.addAction("com.telsatec.compass.voice.broadcast.completion");
        filter.addAction("com.telsatec.compass.voice.start");
        filter.addAction("com.telsatec.compass.voice.stop");
        filter.addAction("com.telsatec.compass.show.weather.notify");
        filter.addAction("com.telsatec.compass.action.weather.refresh");
        filter.addAction("com.telsatec.compass.weather.update");

        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        filter.addAction("com.telsatec.compass.action.collect.weather.update");
        filter.addAction("com.telsatec.compass.action.update.theme");
        filter.addAction("com.telsatec.compass.action.open.huangli");
        filter.addAction("com.telsatec.compass.action.font.size.update");
        filter.addAction("com.telsatec.compass.action.select.xinzuo.update");
        filter.addAction("com.telsatec.compass.action.future_open");
        filter.addAction("com.telsatec.compass.action.change.list.trend");
        filter.addAction("com.telsatec.compass.action.itemBg.alpha.update");

        filter.addAction("com.telsatec.compass.action.voide.update");
        filter.addAction("com.telsatec.compass.action.schedule.update");
        filter.addAction("com.telsatec.compass.action.birthday.update");
        filter.addAction("com.telsatec.compass.action.calendar.firstday.update");
        filter.addAction("com.telsatec.compass.action.calendar.list.update");
        filter.addAction("com.telsatec.compass.action.slq.change");
        filter.addAction("com.telsatec.compass.action.speak.state");
        filter.addAction("com.telsatec.compass.theme.update");
        filter.addAction("com.telsatec.compass.updaet.tab.state");
        filter.addAction("com.telsatec.compass.hourly.style.change");

        filter.addAction("com.telsatec.compass.photo.auto.location");
        filter.addAction("com.telsatec.compass.photo.update");

        // The app's own actions and system broadcasts such as ACTION_SCREEN_ON are delivered here;
        // other apps' are not, as only senders holding the app's signature permission get through.
        // (androidx.core 1.3 has no RECEIVER_NOT_EXPORTED; targetSdk 30 needs no export flag.)
        registerReceiver(receiver, filter, "com.telsatec.compass.permission.APP_BROADCAST", null);
        receiverRegistered = true;

    }

    /**
     * Fills all eight slots. A fragment restored under its tag is reused; a missing one is created
     * fresh for its index, and the weather pager is built with this activity.
     */
    public final void initTabFragments() {
        for (int i = 0; i < tabFragments.length; i++) {
            String tag = getFragmentTag(i);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);

            // A fragment restored under its tag is reused, and the weather pager and compass fields are re-bound
            // to the restored instance.
            if (fragment != null) {
                tabFragments[i] = fragment;
                if (tabFragments[i] != null && tabFragments[i] instanceof WeatherViewPager) {
                    weatherPager = (WeatherViewPager) tabFragments[i];
                }
                if (tabFragments[i] instanceof CompassActivity) {
                    compassFragment = (CompassActivity) tabFragments[i];
                }
            } else {
                switch (i) {
                    case 0:
                        compassFragment = new CompassActivity();
                        tabFragments[0] = compassFragment;
                        break;
                    case 1:
                        weatherPager = new WeatherViewPager(this);
                        tabFragments[1] = weatherPager;
                        break;
                    case 2:
                        tabFragments[2] = new LuoPanFragment();
                        break;
                    case 3:
                        tabFragments[3] = new SettingFragment();
                        break;
                    case 4:
                        tabFragments[4] = new PhotoFragment();
                        break;
                    case 5:
                        tabFragments[5] = new CustomMonthFragment();
                        break;
                    case 6:
                        tabFragments[6] = new MoonFragment();
                        break;
                    case 7:
                        tabFragments[7] = new WeatherScheduleFragment();
                        break;
                }
            }
        }
    }

    /**
     * Example: going from tab 0 to tab 2 for the first time pauses the compass fragment by hand,
     * adds LuoPanFragment under "android:switcher:2", hides all eight, shows tab 2 and commits. It
     * then sets currentTab to 2 and applies the light status-bar style.
     */
    public final void switchTab(int position) {
        if (tabViews == null)
            return;

        touchCounter = 0;

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(false);
        }
        tabViews[position].setSelected(true);

        // The transaction is created lazily. Reusing a left-open one lets a call that returned
        // early without committing hand its pending add to the next call.
        if (fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = null;

        // Hiding a fragment leaves it in the resumed state, so the outgoing tab's onPause is
        // called here by hand. A tab that was already added and resumed gets onResume below; a tab
        // the FragmentManager restores during onCreate is resumed with the activity.
        if (tabFragments[currentTab].isResumed()) {
            tabFragments[currentTab].onPause();
        }
        String tag = getFragmentTag(position);
        fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment already found under its tag and resumed is resumed again by hand. Any other
        // fragment at this position that is not yet added is added under its tag here.
        if (fragment != null && fragment.isResumed()) {
            fragment.onResume();
        } else {
            fragment = tabFragments[position];
            if (fragment != null && !fragment.isAdded()) {
                fragmentTransaction.add(fragmentContainer.getId(), fragment, getFragmentTag(position));
            }
        }

        if (fragment != null) {
            // Hiding all eight and then showing one leaves exactly the chosen tab visible,
            // whatever state the others were in.
            for (int i = 0; i < tabFragments.length; i++) {
                fragmentTransaction.hide(tabFragments[i]);
            }
            fragmentTransaction.show(tabFragments[position]);

            fragmentTransaction.commit();
            // Running the commit synchronously means the next switchTab and the receiver's isAdded
            // and isResumed checks already see the new state.
            getSupportFragmentManager().executePendingTransactions();
            fragmentTransaction = null;

            currentTab = position;
        } else {
            // With no fragment, nothing is committed, and currentTab and the open transaction stay
            // as they were.
            return;
        }


        // Only the weather tab at 1 uses the other status-bar style flag. All other tabs share one
        // style.
        if (position != 1) {
            AppUtils.setStatusBarStyleFit(this, 0, true, false);
        } else {
            AppUtils.setStatusBarStyleFit(this, 0, false, false);
        }
    }

    /**
     * Runs once per creation, from the idle handler or directly. When the proxy check finishes the
     * activity, none of the later steps run.
     */
    public final void runStartupTasks() {
        settings.setWeatherK("");
        if (AppUtils.isProxyEnabled(this)) {
            finish();
            return;
        }

        // The UUID is generated only when none is stored, so it stays the same across later
        // starts.
        if (StringUtils.isBlank(settings.getUuid())) {
            String uuid = UUID.randomUUID().toString();
            settings.setUuid(uuid);
        }
        settings.setVersionCode(AppUtils.getVersionCode(this));

        // This is a one-off recolouring. The flag is cleared before the loop, so it never runs
        // again even if the loop stops partway. Each schedule gets a random entry from
        // ScheduleUtils.colors, and a missing Extension is created first.
        if (scheduleHelper.isScheduleColor()) {
            scheduleHelper.setScheduleColor(false);
            ScheduleDao scheduleDb = new ScheduleDao(this);
            List<Schedule> allSchedules = scheduleDb.listAll();
            if (allSchedules != null && allSchedules.size() > 0) {
                for (int i = 0; i < allSchedules.size(); i++) {
                    Schedule schedule = allSchedules.get(i);
                    Extension extension = schedule.getExtension();
                    if (extension == null) {
                        extension = new Extension();
                    }
                    // The bounds passed are 0 and the last index of ScheduleUtils.colors.
                    int colorIndex = RandomUtil.randomInt(0, ScheduleUtils.colors.length - 1);
                    extension.setColor(ScheduleUtils.colors[colorIndex]);
                    schedule.setExtension(extension);
                    scheduleDb.update(schedule);
                }
            }
        }

        // The first start only records today as the install day. Later starts load the city
        // database and check the review window. If daysBetween gives 4, the prompt is due; 2 or 8
        // falls outside the window.
        String installDay = settings.getInstallTime();
        if (StringUtils.isBlank(installDay)) {
            settings.setInstallTime(dateFormat.format(new Date()));
        } else {
            CityDbLoader.initCityDatabase(this);

            try {
                int day = DateUtil.daysBetween(dateFormat.parse(installDay), new Date());

                //阅读大于2天后，才会弹出评论界面
                if (settings.getShowComment() && day > 2 && day <= 7) {
                    String showCommentTime = settings.getShowCommentTime();
                    if (StringUtils.isBlank(showCommentTime)) {
                        settings.setShowCommentTime(dateFormat.format(new Date()));
                        handler.sendEmptyMessageDelayed(16, 4000);
                    } else {
                        // At most one prompt per day: a stored day other than today is replaced by
                        // today, and message 16 is posted to show the dialog 4 seconds later.
                        if (DateUtil.daysBetween(dateFormat.parse(showCommentTime), new Date()) != 0) {
                            settings.setShowCommentTime(dateFormat.format(new Date()));
                            handler.sendEmptyMessageDelayed(16, 4000);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int mCurrentVersion = settings.getCurrentVersion();
        int currentVersion = AppUtils.getVersionCode(this);

        // The stored version is overwritten whenever it differs from the installed one. Nothing
        // here depends on the old value.
        if (mCurrentVersion != currentVersion) {
            settings.setCurrentVersion(currentVersion);
        }

        // The 200 ms delay is part of this handler's queue, so onDestroy cancels it. From a
        // widget, the location request runs only when the widget's city id is the stored location
        // city; otherwise it runs unless a city or location failure came in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fromLocation) {
                    String cityid = getIntent().getStringExtra("cityid");
                    WeatherReport city = WeatherStorage.getLocationCityById(MainActivity.this, cityid);
                    if (city != null && city.getIsLocation()) {
                        locationTask = new CityLocator(MainActivity.this, handler);
                        locationTask.startLocation(MainActivity.this);
                    }
                } else {
                    if (!hasCityExtra && !locationFailed) {
                        locationTask = new CityLocator(MainActivity.this, handler);
                        locationTask.startLocation(MainActivity.this);
                    }
                }
            }
        }, 200);

        // 0 means the time was never stored, so the first start records now. After that, the time
        // is refreshed once at least one calendar day has passed since the stored one.
        long stamp = settings.getShowNotifyTime();
        if (stamp == 0) {
            settings.setShowNotifyTime(System.currentTimeMillis());
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(stamp);

            if (DateUtil.daysBetween(calendar, Calendar.getInstance()) > 0) {
                settings.setShowNotifyTime(System.currentTimeMillis());
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // voicePlayer is static and shared by every instance, so it is created and
                // initialised only when no instance has one. onDestroy sets it back to null.
                if (voicePlayer == null) {
                    voicePlayer = new VoicePlayer(MainActivity.this);
                    voicePlayer.init();
                }
            }
        }, 1000);

        if (NetworkChecker.isNetworkAvailable(this)) {
            // This uses a separate Handler on the current looper, so onDestroy's clearing of
            // handler does not cancel it. It is only scheduled when the network is up at startup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchVideoInfo();
                }
            }, 1000);
        }

        VideoPlayerManager.getInstance().setVideoDisplayType(3);
    }

    /**
     * Handles an action in two stages. The month calendar gets its updates first, but only once it
     * is added. The shared switch then runs, so weather.update refreshes both the month view and
     * the pager.
     */
    public class CityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The calendar tab's actions go to the month calendar once it has been added.
            CustomMonthFragment month = (CustomMonthFragment) tabFragments[5];
            if (month.isAdded()) {
                switch (action) {
                    case "com.telsatec.compass.action.weather.update":
                        month.updateWeather(context);
                        break;
                    case "com.telsatec.compass.action.schedule.update":
                    case "com.telsatec.compass.action.birthday.update":
                        month.updateSchedule();
                        break;
                    case "com.telsatec.compass.action.calendar.firstday.update":
                        month.updateWeekFirstday();
                        break;
                    case "com.telsatec.compass.action.calendar.list.update":
                        month.updateList();
                        break;
                    case "com.telsatec.compass.action.update.theme":
                        month.updateTheme(context);
                        break;
                    case "com.telsatec.compass.action.select.xinzuo.update":
                        month.updateSelectedXZ();
                        break;
                }
            }
            switch (action) {
                case "com.telsatec.compass.action.weather.update":
                    WeatherWidgetNotifier.showNotification(context);
                    // A missing cityid gives an empty id, and a missing isLocation gives false.
                    String cityid = intent.hasExtra("cityid") ? intent.getStringExtra("cityid") : "";
                    boolean isLocation = intent.hasExtra("isLocation") ? intent.getBooleanExtra("isLocation", true) : false;

                    if (weatherPager != null) {
                        weatherPager.switchCity(context, cityid, isLocation, false);
                    }

                    if (isLocation) {
                        // Only a location city's update reaches the compass tab.
                        compassFragment.updateWeather(context);
                    }

                    break;

                case "com.telsatec.compass.action.delete.sequence":
                    String deleteId = intent.hasExtra("cityid") ? intent.getStringExtra("cityid") : "";
                    // With delete=true the city at pos (0 when absent) is removed from the pager.
                    // Otherwise the notification is refreshed and the pager switches to that city,
                    // as for weather.update.
                    if (intent.hasExtra("delete") && intent.getBooleanExtra("delete", false)) {

                        int pos = intent.getIntExtra("pos", 0);

                        if (weatherPager != null) {
                            weatherPager.removeCity(context, deleteId, pos);
                        }

                    } else {
                        WeatherWidgetNotifier.showNotification(context);
                        boolean isLoc = intent.hasExtra("isLocation") ? intent.getBooleanExtra("isLocation", true) : false;
                        if (weatherPager != null) {
                            weatherPager.switchCity(context, deleteId, isLoc, false);
                        }
                    }

                    break;

                case "com.telsatec.compass.show.weather.notify":
                    WeatherWidgetNotifier.showNotification(context);
                    break;

                case "com.telsatec.compass.action.weather.refresh":
                    if (weatherPager != null) {
                        weatherPager.refreshCurrent(context);
                    }
                    break;

                case "com.telsatec.compass.action.collect.weather.update":
                    String colId = intent.getStringExtra("cityId");
                    String addCollectCityId = intent.getStringExtra("addCollectCityId");
                    if (weatherPager != null) {
                        // In this receiver, this action only pauses the pager. addCollectCity
                        // sends it after a successful save.
                        weatherPager.dispatchPause(context);
                    }
                    break;

                case "com.telsatec.compass.action.future_open":
                    if (weatherPager != null) {
                        weatherPager.notifyFragmentContext(context);
                    }
                    break;

                case "com.telsatec.compass.action.change.list.trend":
                    if (weatherPager != null) {
                        weatherPager.dispatchResume(context);
                    }
                    break;

                case "com.telsatec.compass.action.itemBg.alpha.update":
                case "com.telsatec.compass.action.voide.update":
                    // Both actions refresh the pager's theme, but only once the pager is attached.
                    // fetchVideoInfo sends the voide action after parsing new video data.
                    if (weatherPager != null && weatherPager.isAdded()) {
                        weatherPager.updateTheme(context);
                    }
                    break;
                case "com.telsatec.compass.action.speak.state":
                    if (weatherPager != null && weatherPager.isAdded()) {
                        weatherPager.dispatchRefresh(context);
                    }
                    break;

                case "com.telsatec.compass.hourly.style.change":
                    if (weatherPager != null) {
                        weatherPager.dispatchDestroy(context);
                    }
                    break;

                case "com.telsatec.compass.photo.auto.location":
                    startLocating();
                    break;

                case "com.telsatec.compass.photo.update":
                    ((PhotoFragment) tabFragments[4]).updateUI(context);
                    break;

                case "com.telsatec.compass.action.open.huangli":
                    Intent huangli = new Intent(context, HuangLiDetailActivity.class);
                    // The date extra is in milliseconds and defaults to now when absent.
                    huangli.putExtra("jiriTime", intent.getLongExtra("date", System.currentTimeMillis()));
                    startActivity(huangli);
                    break;
            }
        }
    }

    /**
     * Starts a new CityLocator that reports back through handler. It replaces locationTask, which
     * is what onDestroy later stops.
     */
    public final void startLocating() {
        locationTask = new CityLocator(this, handler);
        locationTask.startLocation(this);
    }

    /**
     * Blank ids are ignored. A single city is saved by SaveTask, and only a successful save sends
     * the collect update broadcast carrying that id. Errors are dropped.
     */
    public final void addCollectCity(final String cityid) {
        if (StringUtils.isBlank(cityid)) {
            return;
        }

        List<String> ids = new ArrayList<>();
        ids.add(cityid);
        new SaveTask(this, new SaveTask.SaveCallback() {
            @Override
            public void onSuccess(Boolean success, WeatherReport report) {
                if (success) {
                    Intent intent = new Intent("com.telsatec.compass.action.collect.weather.update");
                    intent.putExtra("addCollectCityId", cityid);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onError() {

            }
        }).execute(ids);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touchCounter is reset to 0 before the event is dispatched normally.
        touchCounter = 0;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {

        // The video player manager gets the back key first. When isBackPressed(false) returns
        // false, the press goes no further.
        if (!VideoPlayerManager.getInstance().isBackPressed(false)) {
            return;
        }

        if (beTriggered) {
            finish();
            return;
        }
        // With touchCounter at 0, the pager is refreshed and AppUtils.finishActivity runs before
        // this activity finishes.
        if (touchCounter == 0) {
            touchCounter = 0;

            if (weatherPager != null) {
                weatherPager.refreshFragment();
            }

            AppUtils.finishActivity(MainActivity.this);
            finish();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The compass fragment receives permission results only while it is attached.
        if (compassFragment != null) {
            if (compassFragment.isAdded()) {
                compassFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // voicePlayer is static, so it is recreated here when it was cleared while the activity was
        // stopped.
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(this);
            voicePlayer.init();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tabs' own requests (the moon cities' manager) go on to their fragments.
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1 and 3 with result 2 carry a chosen city. The city is passed on as message 15,
        // renaming cityid to cityId, which is the key message 15 reads. Request 5 with RESULT_OK
        // selects a pager page, 0 when absent.
        if (requestCode == 1 || requestCode == 3) {
            if (resultCode == 2) {
                String cityStr = data.getStringExtra("city");
                String cityid = data.getStringExtra("cityid");
                String lon = data.getStringExtra("lon");
                String lat = data.getStringExtra("lat");
                boolean isLocation = data.getBooleanExtra("isLocation", false);
                boolean isAddCollectCity = data.getBooleanExtra("isAddCollectCity", false);
                String addCollectCityId = data.getStringExtra("addCollectCityId");
                String replaceCityId = data.getStringExtra("replaceCityId");

                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("cityId", cityid);
                bundle.putString("city", cityStr);
                bundle.putString("lon", lon);
                bundle.putString("lat", lat);
                bundle.putBoolean("isLocation", isLocation);

                bundle.putBoolean("isAddCollectCity", isAddCollectCity);
                bundle.putString("addCollectCityId", addCollectCityId);
                bundle.putString("replaceCityId", replaceCityId);
                msg.setData(bundle);
                msg.what = 15;
                handler.sendMessage(msg);
            }
        } else if (requestCode == 5) {

            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", 0);

                if (weatherPager != null) {
                    weatherPager.selectCity(position);
                }
            }
        }
    }

    /**
     * Handles messages 11 (switch city), 3 (move a city to first), 1 (location result), 15 (chosen
     * city) and 16 (review prompt). Nothing is done once the weak reference is cleared.
     */
    public class UiHandler extends Handler {
        public WeakReference<Activity> mActivity;

        public UiHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {

                if (msg.what == 11) {
                    String cityid = msg.getData().getString("cityid");
                    boolean isLocation = msg.getData().getBoolean("isLocation");
                    if (weatherPager != null) {
                        weatherPager.switchCity(MainActivity.this, cityid, isLocation, false);
                    }

                } else if (msg.what == 3) {
                    String cityid = msg.getData().getString("cityid");

                    if (weatherPager != null) {
                        weatherPager.sendCityToFirst(mActivity.get(), cityid);
                    }

                } else if (msg.what == 1) {
                    String city = msg.getData().getString("city");
                    String cityid = msg.getData().getString("cityid");
                    String oldCity = msg.getData().getString("oldCity");
                    boolean isLocation = msg.getData().getBoolean("isLocation", false);
                    boolean hasLocation = msg.getData().getBoolean("hasLocation", false);

                    // The saved city is always marked as the location city. Its coordinates come
                    // from geoHelper, not from the message.
                    WeatherReport saveCity = new WeatherReport();
                    saveCity.setCityName(city);
                    saveCity.setCityId(cityid);
                    saveCity.setCurrentDateTime(System.currentTimeMillis());
                    saveCity.setIsLocation(true);
                    saveCity.setLatitude(String.valueOf(geoHelper.getLatitude()));
                    saveCity.setLongitude(String.valueOf(geoHelper.getLongitude()));

                    WeatherStorage.addLocationCity(mActivity.get(), saveCity);

                    // hasLocation decides between moving an existing page to first and adding a
                    // new page for the located city.
                    if (hasLocation) {
                        if (weatherPager != null) {
                            weatherPager.sendCityToFirst(mActivity.get(), cityid);
                        }

                    } else {
                        if (weatherPager != null) {
                            weatherPager.addCity(MainActivity.this, saveCity, true);
                        }
                    }

                } else if (msg.what == 15) {
                    String city = msg.getData().getString("city");
                    String cityid = msg.getData().getString("cityId");
                    String lon = msg.getData().getString("lon");
                    String lat = msg.getData().getString("lat");
                    boolean isLocation = msg.getData().getBoolean("isLocation", false);
                    boolean isAddCollectCity = msg.getData().getBoolean("isAddCollectCity", false);
                    String addCollectCityId = msg.getData().getString("addCollectCityId");
                    String replaceCityId = msg.getData().getString("replaceCityId");

                    WeatherReport saveCity = new WeatherReport();
                    saveCity.setCityName(city);
                    saveCity.setCityId(cityid);
                    saveCity.setCurrentDateTime(System.currentTimeMillis());
                    saveCity.setIsLocation(isLocation);
                    saveCity.setLatitude(lat);
                    saveCity.setLongitude(lon);

                    //如果不是关注城市
                    if (!isAddCollectCity) {

                        if (isLocation) {
                            WeatherStorage.addLocationCity(MainActivity.this, saveCity);
                        } else {
                            WeatherStorage.addCollectedCity(MainActivity.this, saveCity);
                        }
                        if (weatherPager != null) {
                            weatherPager.addCity(MainActivity.this, saveCity, isLocation);
                        } else {
                            weatherPager = new WeatherViewPager(saveCity, MainActivity.this);
                        }
                    } else {
                        WeatherStorage.removeSavedCity(MainActivity.this, replaceCityId);
                        WeatherStorage.saveSavedCity(MainActivity.this, saveCity);

                        addCollectCity(cityid);
                    }
                } else if (msg.what == 16) {
                    try {
                        // onConfirm only closes the prompt. onCancel also stops any future prompts
                        // and opens the store. Exceptions from building or showing the dialog are
                        // caught, so the handler keeps running.
                        dialog = new ChoiceDialog(mActivity.get(), R.style.FullHeightDialog, new ChoiceDialog.ChoiceListener() {

                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                                settings.setShowComment(false);
                                AppUtils.openStoreByChannel(MainActivity.this);
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService's onResume here and onPause in onPause are called in pairs.
        StatService.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //whether visistor mode
        if (settings != null && settings.getVisitorMode()) {
            StatService.browseMode(true);
        } else {
            StatService.browseMode(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered only when initViews registered it.
        if (receiverRegistered) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }

        // The static player is shut down and cleared, so a later onRestart or runStartupTasks
        // builds a new one.
        if (voicePlayer != null) {
            voicePlayer.stopSpeaking();
            voicePlayer.shutdown();
            voicePlayer = null;
        }

        if (locationTask != null) {
            locationTask.stopLocation();
        }

        if (handler != null) {
            // Drops the pending 200 ms location and 1000 ms voice runnables and any queued
            // messages, such as the 4-second review prompt.
            handler.removeCallbacksAndMessages(null);
        }

        AppUtils.releaseWakeLock();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        VideoPlayerManager.getInstance().onDestroy();
        VideoWindowManager.getInstance().onDestroy();

        if (updateClient != null) {
            updateClient.releaseCallBack();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, such as the cityid read in the location runnable, see the newest
        // intent. initViews is not rerun, so flags read at creation keep their values.
        setIntent(intent);
    }

    public final void fetchVideoInfo() {
        // When all three cached values exist, the title's marker and the current time decide
        // whether the cache is still current. Example: a same-day title with 早 returns before
        // 14:00 and fetches at 15:00. A title with 晚 never refetches that day. A cache from an
        // earlier day fetches from 9:00.
        if (!settings.getVideoGetInterfaceData()) {
            return;
        }

        String saveDate = settings.getVideoDate();
        String title = settings.getVideoTitle();
        String url = settings.getVideoUrl();

        if (!StringUtils.isBlank(saveDate) && !StringUtils.isBlank(title)
                && !StringUtils.isBlank(url)) {
            try {
                Calendar calendar = Calendar.getInstance();
                Calendar saveCalendar = Calendar.getInstance();

                if (!StringUtils.isBlank(saveDate)) {
                    Date saveAt7am = dateFormat.parse(saveDate);
                    saveCalendar.setTime(saveAt7am);

                    int between_days = DateUtil.daysBetween(saveCalendar.getTime(), new Date());

                    int nowHour = calendar.get(Calendar.HOUR_OF_DAY);//时
                    int nowMinute = calendar.get(Calendar.MINUTE);//分

                    if (between_days == 0) {
                        //当天
                        if (title.contains("早")) {
                            //下午2点后,请求数据
                            if (nowHour < 14) {
                                return;
                            }
                        } else if (title.contains("午")) {
                            //下午7点40,请求数据
                            if (nowHour < 19) {
                                return;
                            } else {
                                if (nowHour == 19 && nowMinute < 40) {
                                    return;
                                }
                            }
                        } else if (title.contains("晚")) {
                            return;
                        }
                    } else {
                        //非当天 //早上9点
                        if (nowHour < 9) {
                            return;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (AppUtils.isProxyEnabled(this)) {
            return;
        }

        final List<VideoItem> infos = new ArrayList<>();

        // Each call runs on a new cached thread pool. The endpoint is decrypted with FileUtil.key,
        // and an empty string is the second parameter.
        new HttpPostTask(this, new HttpPostTask.PostCallback() {
            @Override
            public void onSuccess(String msg) {
                // Each day entry is stored as a JSON string and parsed again. Only today's fields
                // update the cached date, url and title used by the time check. All entries found
                // are saved together as voice data.
                if (!StringUtils.isBlank(msg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        if (jsonObject.has("lbvideo")) {
                            JSONObject videoJson = new JSONObject(jsonObject.getString("lbvideo"));
                            if (videoJson.has("today")) {
                                VideoItem item = new VideoItem();
                                JSONObject obj_today = new JSONObject(videoJson.getString("today"));
                                if (obj_today.has("vidDate")) {
                                    settings.setVideoDate(obj_today.getString("vidDate"));
                                    item.date = obj_today.getString("vidDate");
                                }
                                if (obj_today.has("vodurl")) {
                                    settings.setVideoUrl(obj_today.getString("vodurl"));
                                    item.url = obj_today.getString("vodurl");
                                }
                                if (obj_today.has("title")) {
                                    settings.setVideoTitle(obj_today.getString("title"));
                                    item.title = obj_today.getString("title");
                                }

                                infos.add(item);
                            }

                            if (videoJson.has("yesterday")) {
                                JSONObject obj_yesterday = new JSONObject(videoJson.getString("yesterday"));

                                VideoItem item = new VideoItem();

                                if (obj_yesterday.has("vidDate")) {
                                    item.date = obj_yesterday.getString("vidDate");
                                }
                                if (obj_yesterday.has("vodurl")) {
                                    item.url = obj_yesterday.getString("vodurl");
                                }
                                if (obj_yesterday.has("title")) {
                                    item.title = obj_yesterday.getString("title");
                                }
                                infos.add(item);
                            }

                            if (videoJson.has("before_yesterday")) {
                                JSONObject obj_before_yesterday = new JSONObject(videoJson.getString("before_yesterday"));

                                VideoItem item = new VideoItem();

                                if (obj_before_yesterday.has("vidDate")) {
                                    item.date = obj_before_yesterday.getString("vidDate");
                                }
                                if (obj_before_yesterday.has("vodurl")) {
                                    item.url = obj_before_yesterday.getString("vodurl");
                                }
                                if (obj_before_yesterday.has("title")) {
                                    item.title = obj_before_yesterday.getString("title");
                                }
                                infos.add(item);
                            }

                            if (infos != null && infos.size() > 0) {
                                // HTML escaping is off, so characters such as & and < are stored
                                // in the voice data unescaped.
                                Gson gson = new GsonBuilder()
                                        .enableComplexMapKeySerialization()
                                        .disableHtmlEscaping()
                                        .create();

                                String data = gson.toJson(infos);
                                settings.setVoiceData(data);
                            }

                            // Sent whenever lbvideo is present, even when no entry was found.
                            // CityReceiver turns it into a theme refresh of the pager.
                            sendBroadcast(new Intent("com.telsatec.compass.action.voide.update"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored, and the cached values stay as they were.
            @Override
            public void onFailure() {

            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(),
                AesCipher.decrypt("OeHAZ24Elz7B1w8d0R0ToqmzstwPwhdr4XPSDBVAzjtyFG1wJ0OdmySwOE6ro_m9a0wQ3XO_ySk1Xv5ylmYxOYXt8urYkx0EJh1LPOnu2WtcfCaFgaxgeU2I38oVwpm_",
                        FileUtil.key), "");
    }
}
