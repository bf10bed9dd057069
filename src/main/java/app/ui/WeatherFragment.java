/*
 * Shows one city's weather as a pull-to-refresh list of sections inside a nested scroll view, and
 * passes results on to widgets, notifications and a host listener. Pull-to-refresh calls
 * fetchWeather, which runs LoadWeatherTask; on success it stores the report and calls updateUI,
 * which gives the report to the adapter, sends broadcasts and calls the listener. The handler
 * applies refresh and location-loaded messages to the same shared weatherSet. loadItemList builds
 * the sections from WeatherPreferences and is run again when the list settings broadcast arrives.
 * initView, run once from onCreateView, must come before any use of settings, adapter or
 * refreshLayout.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.telsatec.compass.App;
import com.telsatec.compass.R;
import com.telsatec.compass.WeatherListManagerActivity;
import com.telsatec.compass.entities.WeatherRefreshHeader;
import com.telsatec.compass.view.OutRecyclerView;
import com.telsatec.compass.view.WeatherViewPager;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.CityNameResolver;
import app.util.DateUtil;
import app.weather.WeatherReport;
import app.weather.LoadWeatherTask;
import weather.WeatherStorage;
import app.weather.ui.WeatherAdapter;
import settings.LocationPreferences;
import settings.WeatherPreferences;
import app.notify.WeatherWidgetNotifier;

/**
 * Gets its report through newInstance and sets itself as the adapter's item click listener in
 * initView.
 */
public class WeatherFragment extends BaseFragment implements WeatherAdapter.ItemClickListener {

    /**
     * Codes compared against msg.what in handler; getRefreshWhat hands MSG_REFRESH to senders.
     */
    public static int MSG_REFRESH = 1;
    public static int MSG_CITY_CHANGED = 2;
    public static int MSG_CITY_LOADED = 3;
    public OutRecyclerView recyclerView;
    public TwinklingRefreshLayout refreshLayout;
    public WeatherRefreshHeader refreshHeader;
    public TextView titleView;
    public WeatherAdapter adapter;
    public LinearLayoutManager layoutManager;
    public WeatherFragmentListener listener;
    /**
     * The report on display: read from the arguments in onCreate, replaced by MSG_CITY_LOADED and
     * by a successful fetch. While it is null, pull-to-refresh sends an update broadcast instead
     * of fetching.
     */
    public WeatherReport weatherSet;
    public Context context;
    public WeatherPreferences settings;
    /**
     * Changed only when the pager is idle; header alpha is reported only while this is true.
     */
    public boolean visible = false;
    /**
     * True from onRefresh until onFinishRefresh, so a page that is hidden can stop its running
     * refresh.
     */
    public boolean refreshing = false;

    public NestedScrollView scrollView;
    /**
     * Latest vertical offset of scrollView, never below zero.
     */
    public int scrollY;
    public WeatherListReceiver receiver = new WeatherListReceiver();
    /**
     * Keeps registration and unregistration paired when onCreateView runs more than once for the
     * same fragment.
     */
    public boolean receiverRegistered = false;

    // Header alpha as a percentage (0-100), scaled to 0-255 when reported
    public int headerAlpha = 0;

    /**
     * Built without a Looper argument, so messages are handled on the thread that creates the
     * fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Refresh: gives the current report to the adapter, hides the title when there is no
            // report, tells widgets through the package-scoped refresh broadcast and, if the
            // settings allow, shows the notification.
            if (msg.what == MSG_REFRESH) {
                String cityId = msg.getData().getString("cityid");
                if (adapter != null) {

                    adapter.updateCityWeather(weatherSet);
                }

                if (titleView != null) {
                    if (weatherSet == null) {
                        titleView.setVisibility(View.GONE);
                    }
                }
                if (context != null) {
                    context.sendBroadcast(new Intent("com.telsatec.compass.action.weather.refresh").setPackage(context.getPackageName()));
                    // settings is assigned in initView, so this message must only be sent after
                    // onCreateView has run.
                    if (settings.getShowNotify()) {
                        WeatherWidgetNotifier.showNotification(context);
                    }

                }

            } else if (msg.what == MSG_CITY_CHANGED) {
                // a city change needs no handling here
            } else if (msg.what == MSG_CITY_LOADED) {
                // Location loaded: the stored report for this city id is used. If none is stored,
                // a blank report with the city id from the location preferences is used instead.
                String cityId = msg.getData().getString("cityid");
                LocationPreferences settingManager = new LocationPreferences(App.getAppContext());

                weatherSet = WeatherStorage.getLocationCityById(App.getAppContext(), cityId);

                if (weatherSet == null) {
                    weatherSet = new WeatherReport();
                    weatherSet.setCityId(settingManager.getCityId());
                }
                // Either way the report is flagged as the location city and its name comes from
                // CityNameResolver.
                weatherSet.setIsLocation(true);
                weatherSet.setCityName(CityNameResolver.resolveCityName(App.getAppContext()));
                if (adapter != null) {
                    // A refresh starts only once the list has sections. startRefresh calls
                    // onRefresh, which fetches the new report.
                    if (adapter.getItemCount() > 0) {

                        if (refreshLayout != null) {
                            if (titleView != null) {
                                titleView.setVisibility(View.GONE);
                            }
                            refreshLayout.startRefresh();
                        }
                        if (context != null) {
                            context.sendBroadcast(new Intent("com.telsatec.compass.action.weather.refresh").setPackage(context.getPackageName()));
                        }
                    }
                }


            }
        }
    };
    /**
     * 0 makes scrollToItem animate its scroll; any other value jumps.
     */
    public int scrollMode = 0;


    /**
     * loadItemList clears and refills this same list instance rather than replacing it. The
     * receiver then calls notifyDataSetChanged.
     */
    public List<WeatherListManagerActivity.WeatherListItem> itemList = new ArrayList<>();

    /**
     * Stores the report under "weatherSet" for onCreate to read back, so WeatherReport must be
     * Serializable.
     */
    public static WeatherFragment newInstance(WeatherReport state) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putSerializable("weatherSet", state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refreshes the item at the top of the list.
     */
    public void refreshTopItem() {
        // recyclerView and adapter are set together in initView, so a non-null adapter means
        // recyclerView is set.
        if (adapter != null) {
            WeatherAdapter.WeatherViewHolder topViewHolder = (WeatherAdapter.WeatherViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            adapter.refreshTopHolder(topViewHolder);
        }
    }


    public void refreshAqiItem() {
        if (recyclerView != null) {
            // The holder is null when the air quality row is not laid out, and then nothing is refreshed.
            int aqiPosition = -1;
            // The index of the "aqi" entry in itemList is used as its adapter position. For
            // example, with only the AQI option on, the list is head, 24_hour, 15_day, aqi, giving
            // position 3.
            for (int i = 0; i < itemList.size(); i++) {
                if ("aqi".equals(itemList.get(i).key)) {
                    aqiPosition = i;
                    break;
                }
            }
            // The AQI option is off in the settings, so there is no row to refresh.
            if (aqiPosition < 0) {
                return;
            }
            WeatherAdapter.WeatherViewHolder topViewHolder = (WeatherAdapter.WeatherViewHolder) recyclerView.findViewHolderForAdapterPosition(aqiPosition);
            if (topViewHolder != null) {
                adapter.refreshAqiHolder(topViewHolder);
            }
        }
    }

    public void refreshHeadItem() {
        if (recyclerView != null) {
            // The head row is refreshed only if its holder is laid out and has its
            // broadcastLayout.
            WeatherAdapter.WeatherViewHolder headViewHolder = (WeatherAdapter.WeatherViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            if (headViewHolder != null && headViewHolder.broadcastLayout != null) {
                adapter.refreshHeadHolder(headViewHolder);
            } else {
                // Fallback: use a holder from the recycled view pool, else rebind everything
                WeatherAdapter.WeatherViewHolder headRecycled = (WeatherAdapter.WeatherViewHolder) recyclerView.getRecycledViewPool().getRecycledView(0);
                if (headRecycled != null && headRecycled.broadcastLayout != null) {
                    adapter.refreshHeadHolder(headRecycled);
                } else {
                    // With no holder to use, every row is bound again.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Both callbacks stop the refresh animation. On success with changeCity true, a non-null
     * result replaces the field (reached through WeatherFragment.this because the parameter
     * shadows it) and updateUI runs. Otherwise a load-failed toast is shown.
     */
    public final void fetchWeather(Context context, WeatherReport weatherSet) {

        LoadWeatherTask task = new LoadWeatherTask(context, new LoadWeatherTask.LoadCallback() {

            @Override
            public void onSuccess(Boolean changeCity, WeatherReport weatherSet) {
                refreshLayout.finishRefreshing();

                if (changeCity) {
                    if (weatherSet != null) {

                        WeatherFragment.this.weatherSet = weatherSet;

                    }
                    updateUI();

                } else {
                    Toast.makeText(context, context.getString(R.string.load_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                refreshLayout.finishRefreshing();


            }

        });
        task.execute(weatherSet, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while the field is null, so a report already set is kept.
        if (weatherSet == null && getArguments() != null) {
            weatherSet = (WeatherReport) getArguments().getSerializable("weatherSet");
        }
        // Captured once; getContext returns null when the fragment is not attached.
        if (context == null) {
            context = this.getContext();
        }
        if (weatherSet == null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and initialise the view only once
        if (rootView == null) {
            // rootView is kept after the first call, so binding and initView happen once and later
            // calls return the same view.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_fragment_view, container, false);
            ButterKnife.bind(this, rootView);
            initView(rootView, getActivity());
        }

        // Both actions make the receiver rebuild the section list.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsatec.compass.action.weather.list.update");
        filter.addAction("com.telsatec.compass.action.weather.list.order");
        // Registered once; onDestroy unregisters it once.
        if (!receiverRegistered) {
            getContext().registerReceiver(receiver, filter);
            receiverRegistered = true;
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message, so none is handled after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // Unregisters only what onCreateView registered, then clears the flag so a later call does
        // nothing.
        if (receiver != null && receiverRegistered) {
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Changes during a pager swipe are ignored, and visible is left as it was.
        if (WeatherViewPager.pageScrollState != ViewPager.SCROLL_STATE_IDLE)
            return;

        this.visible = isVisible;
        if (isVisible) {
            // A page that becomes visible refreshes only if it has sections and shouldRefresh says
            // its data is missing or old.
            if (adapter != null && adapter.getItemCount() > 0) {
                if (shouldRefresh()) {
                    if (refreshLayout != null) {
                        refreshLayout.startRefresh();
                    }
                }
            }
        } else {
            // A page that is hidden stops its running refresh; onFinishRefresh then clears
            // refreshing.
            if (refreshLayout != null) {
                if (refreshing) {
                    refreshLayout.finishRefreshing();
                }
            }
        }
    }

    public void scrollToTop(Context context) {

        if (recyclerView != null) {

            // Position 2 is the third entry, which loadItemList always makes "15_day".
            scrollToItem(recyclerView, 2);
        }
    }

    /**
     * Builds the item list based on the user settings
     */
    public void loadItemList() {
        // Cleared first so repeated calls do not add duplicates.
        itemList.clear();

        List<WeatherListManagerActivity.WeatherListItem> defaultList = new ArrayList<>();

        // Items that are always shown
        WeatherListManagerActivity.WeatherListItem item1 = new WeatherListManagerActivity.WeatherListItem();
        // head, 24_hour and 15_day always lead the list. Optional sections follow in this fixed
        // order, with types 0 to 8 in list order.
        item1.type = 0;
        item1.key = "head";
        defaultList.add(item1);

        WeatherListManagerActivity.WeatherListItem item2 = new WeatherListManagerActivity.WeatherListItem();
        item2.type = 1;
        item2.key = "24_hour";
        defaultList.add(item2);

        WeatherListManagerActivity.WeatherListItem item3 = new WeatherListManagerActivity.WeatherListItem();
        item3.type = 2;
        item3.key = "15_day";
        defaultList.add(item3);

        if (settings.getShowMonthViewItem()) {
            WeatherListManagerActivity.WeatherListItem item4 = new WeatherListManagerActivity.WeatherListItem();
            item4.type = 3;
            item4.key = "month_view";
            defaultList.add(item4);
        }

        if (settings.getShowAqiItem()) {
            WeatherListManagerActivity.WeatherListItem item5 = new WeatherListManagerActivity.WeatherListItem();
            item5.type = 4;
            item5.key = "aqi";
            defaultList.add(item5);
        }

        if (settings.getShowCollectItem()) {
            WeatherListManagerActivity.WeatherListItem item6 = new WeatherListManagerActivity.WeatherListItem();
            item6.type = 5;
            item6.key = "collect";
            defaultList.add(item6);
        }

        if (settings.getShowMonItem()) {
            WeatherListManagerActivity.WeatherListItem item7 = new WeatherListManagerActivity.WeatherListItem();
            item7.type = 6;
            item7.key = "mon";
            defaultList.add(item7);
        }

        if (settings.getShowLiveItem()) {
            WeatherListManagerActivity.WeatherListItem item8 = new WeatherListManagerActivity.WeatherListItem();
            item8.type = 7;
            item8.key = "live";
            defaultList.add(item8);
        }

        // The video section needs both flags to be set.
        if (settings.getShowVideoItem() && settings.getVideoShow()) {
            WeatherListManagerActivity.WeatherListItem item9 = new WeatherListManagerActivity.WeatherListItem();
            item9.type = 8;
            item9.key = "voide";
            defaultList.add(item9);
        }

        itemList.addAll(defaultList);
    }

    public final void updateUI() {

        // The background step does no work. onPostExecute runs on the main thread once the task
        // completes.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                if (adapter != null) {

                    adapter.updateCityWeather(weatherSet);
                }
                if (context != null) {
                    context.sendBroadcast(new Intent("com.telsatec.compass.action.weather.refresh").setPackage(context.getPackageName()));
                    // Unlike MSG_REFRESH, the notification is shown here without checking the
                    // setting.
                    WeatherWidgetNotifier.showNotification(context);
                    if (listener != null) {
                        listener.onWeatherUpdated(context, weatherSet);
                    }
                    Intent intent = new Intent("com.telsatec.compass.action.weather.update");
                    intent.setPackage(context.getPackageName());
                    // When updateUI comes from fetchWeather, weatherSet is non-null here:
                    // onRefresh only fetches with a non-null report, and the callback only
                    // replaces it with a non-null one.
                    intent.putExtra("cityid", weatherSet.getCityId());
                    intent.putExtra("isLocation", weatherSet.getIsLocation());
                    context.sendBroadcast(intent);
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Builds the views, settings and adapter that the rest of the class uses.
     */
    public final void initView(View view, Context context) {
        titleView = (TextView) view.findViewById(R.id.fg_city_name);
        refreshHeader = new WeatherRefreshHeader(context);
        settings = new WeatherPreferences(context);

        scrollView = view.findViewById(R.id.mScrollView);
        refreshLayout = view.findViewById(R.id.mRefreshLayout);
        // Setup refresh header
        refreshLayout.setHeaderView(refreshHeader);
        // Header height 64 and maximum pull height 100; load-more and overscroll are turned off.
        refreshLayout.setHeaderHeight(64);
        refreshLayout.setMaxHeadHeight(100);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);

        // refreshing mirrors the layout's state between onRefresh and onFinishRefresh.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                refreshing = false;

            }

            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                refreshing = true;
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
                if (weatherSet != null) {
                    fetchWeather(App.getAppContext(), weatherSet);
                } else {
                    // With no report to fetch, the refresh ends at once and an update broadcast
                    // asks for one.
                    refreshLayout.finishRefreshing();
                    App.getAppContext().sendBroadcast(new Intent("com.telsatec.compass.action.weather.update").setPackage(App.getAppContext().getPackageName()));
                }
            }

        });

        // Lays out 100 pixels of content beyond the visible area.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 100;
            }
        };

        // Setup RecyclerView
        recyclerView = (OutRecyclerView) view.findViewById(R.id.weather_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The outer NestedScrollView does the scrolling, so scroll position is tracked on
        // scrollView instead of the list.
        recyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Setup nested scroll listener
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int newScrollY, int oldScrollX, int oldScrollY) {
                scrollY = newScrollY;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                if (listener != null) {
                    listener.onScrollPositionChanged(recyclerView, scrollY, 0);
                }
                // Calculate alpha based on scroll position
                if (Math.abs(scrollY) > 800) {
                    headerAlpha = 130;
                } else {
                    headerAlpha = Math.abs(scrollY) / 8;
                }

                // Clamp the alpha percentage
                if (headerAlpha < 10) {
                    headerAlpha = 0;
                }
                if (headerAlpha > 100) {
                    headerAlpha = 100;
                }
                if (visible && listener != null) {
                    // Only the visible page reports alpha, so pages that are off screen do not
                    // change the shared header.
                    listener.onHeaderAlphaChanged(true, (int) (headerAlpha * 2.55));
                }
            }
        });

        // Build the item list
        loadItemList();

        // Create adapter and set it to the parent recycler view
        adapter = new WeatherAdapter(getContext(), weatherSet, itemList);
        // Created after loadItemList, so the adapter starts with the full list of sections.
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Returns false without a report. timeSpan stays 0 when there are no current conditions or the
     * update time is 0.
     */
    public final boolean shouldRefresh() {
        if (weatherSet == null) return false;

        long timeSpan = 0;
        if (null != weatherSet && weatherSet.getCurrentConditions() != null) {

            long updateMS = weatherSet.getCurrentDateTime();
            if (updateMS != 0) {
                timeSpan = DateUtil.getDiffMinutes(updateMS, System.currentTimeMillis());
            }
        }

        // The sign is dropped, so a timestamp in the future counts as old too.
        if (timeSpan < 0)
            timeSpan = -timeSpan;

        // A location city whose data is 30 or more units old (as measured by
        // DateUtil.getDiffMinutes) returns true here, before the staleness test below.
        if (null != weatherSet && weatherSet.getIsLocation() && timeSpan >= 30)
            return true;

        // Refresh when no weather was loaded yet or the data is old enough
        boolean result = (null != weatherSet &&
                (weatherSet.getCurrentConditions() == null ||
                        weatherSet.getForecastConditions() == null ||
                        weatherSet.getForecastConditions().size() == 0))
                || timeSpan >= 30;

        // Examples: a location city 45 minutes old gives true. Any city 10 minutes old with
        // current conditions and a non-empty forecast gives false. A report with no forecast gives
        // true whatever its age.
        return result;
    }

    /**
     * Only works with LinearLayoutManager; other managers leave the list where it is.
     */
    public final void scrollToItem(RecyclerView view, int position) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) manager;
            int firstVisible = linearManager.findFirstVisibleItemPosition();
            int lastVisible = linearManager.findLastVisibleItemPosition();
            // A target above the first visible row is reached with smoothScrollToPosition.
            if (position < firstVisible) {
                view.smoothScrollToPosition(position);
            } else if (position <= lastVisible) {
                // The item is on screen: scroll so that it reaches the top
                int childIndex = position - firstVisible;
                if (childIndex >= 0 && childIndex < view.getChildCount()) {
                    int top = view.getChildAt(childIndex).getTop();
                    if (scrollMode == 0) {
                        view.smoothScrollBy(0, top);
                    } else {
                        view.scrollBy(0, top);
                    }
                }
            } else {
                // A target below the last visible row is reached with smoothScrollToPosition.
                view.smoothScrollToPosition(position);
            }
        }
    }

    public void setListener(WeatherFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Lets senders build a message for handler without reading the field.
     */
    public static int getRefreshWhat() {
        return MSG_REFRESH;
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    /**
     * Reloads the item list when the weather list settings change
     */
    public class WeatherListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.telsatec.compass.action.weather.list.update":
                case "com.telsatec.compass.action.weather.list.order":
                    // The list is rebuilt in place before the adapter is told it changed.
                    loadItemList();
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * Host callbacks for header fading, scroll tracking and completed updates.
     */
    public interface WeatherFragmentListener {

        /**
         * alpha is 0 to 255; this class always passes isAnimate as true.
         */
        void onHeaderAlphaChanged(boolean isAnimate, int alpha);


        /**
         * This class always passes oldScrollY as 0.
         */
        void onScrollPositionChanged(RecyclerView v, int scrollY, int oldScrollY);

        /**
         * Called from updateUI after the adapter and broadcasts are updated.
         */
        void onWeatherUpdated(Context context, WeatherReport weather);
    }


}
