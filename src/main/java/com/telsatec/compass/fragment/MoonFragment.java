/*
 * Shows one swipeable moon page per saved city, with a dot indicator and the current city's name
 * above it. onCreateView binds the views. initData then hands the shared pageViews list to a
 * FragmentListPagerAdapter, and getAllMoonData fills that list from ItemStore; addNewCity appends
 * one page instead. The index currentItem is shared by the pager, the dots, the city label and the
 * calendar button, and each path that changes it also calls updateCity and initPointsView. New
 * cities come back from MoonManagerActivity through onActivityResult, and a broadcast makes the
 * fragment reload every city from ItemStore.
 */
package com.telsatec.compass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.MoonManagerActivity;
import com.telsatec.compass.MoonMonthActivity;
import com.telsatec.compass.R;

import java.util.ArrayList;
import java.util.List;

import app.citydb.CityDao;
import app.util.AppUtils;
import app.util.StringUtils;
import app.weather.CityEntry;
import app.weather.CityInfo2;
import app.weather.ItemStore;
import app.weather.ui.FragmentListPagerAdapter;

/**
 * 月球
 */
public class MoonFragment extends Fragment {

    @BindView(R.id.mViewPoints)
    public LinearLayout mViewPoints;
    @BindView(R.id.cityName)
    public TextView cityName;
    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;
    @BindView(R.id.status_bar)
    public FrameLayout status_bar;
    @BindView(R.id.calendarIcon)
    public ImageView calendarIcon;

    public View view;
    public ImageView[] imageViews;
    /**
     * Handed to pagerAdapter at creation; every change made here is followed by
     * pagerAdapter.refresh().
     */
    public List<Fragment> pageViews = new ArrayList<Fragment>();
    public FragmentListPagerAdapter pagerAdapter;
    /**
     * Index of the shown page, which is also the index of its city in moonItems.
     */
    public int currentItem = 0;
    /**
     * Null until getAllMoonData runs; after that it holds the stored cities in page order, one
     * MoonViewFragment per entry.
     */
    public List<CityInfo2> moonItems = null;
    public CityInfo2 moonItem = null;
    /**
     * Request code for every MoonManagerActivity launch; onActivityResult tells an added city
     * (RESULT_OK) apart from a chosen position (result code 2002).
     */
    public static final int REQUEST_MOON_MANAGER = 2000;
    public DataUpdateReceiver receiver = new DataUpdateReceiver();
    /**
     * Set once the receiver is registered, so onDestroy only unregisters a receiver that was
     * registered.
     */
    public boolean hasReceiver = false;

    /**
     * Holds the last MoonViewFragment created, which is not necessarily the page on screen.
     */
    public MoonViewFragment moonViewFragment;

    public MoonFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_moon, container, false);

        // Binding must come before initData, which uses mViewPager, calendarIcon and cityName.
        ButterKnife.bind(this, view);
        AppUtils.addStatusBarPlaceholder(getActivity(), status_bar);

        initData();
        IntentFilter intentFilter = new IntentFilter();

        // DataUpdateReceiver matches this same action string and reloads all cities when it
        // arrives.
        intentFilter.addAction("com.telsatec.compass.updaet.moon.data");

        // Registered on the host activity here and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);
        hasReceiver = true;

        return view;
    }

    private void initData() {
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pageViews);
        mViewPager.setAdapter(pagerAdapter);

        // currentItem is still 0 on first creation, so the first page is shown.
        mViewPager.setCurrentItem(currentItem, false);

        // moonItems is still null on a first call, so this only applies when the fragment object
        // kept its items from an earlier view.
        if (moonItems != null) {
            mViewPager.setOffscreenPageLimit(moonItems.size() - 1);
        }

        mViewPager.addOnPageChangeListener(new PageChangeListener());

        getAllMoonData();

        // With no saved cities the manager screen opens at once; its result comes back under
        // REQUEST_MOON_MANAGER.
        if (moonItems == null || moonItems.size() == 0) {
            Intent intent = new Intent(getContext(), MoonManagerActivity.class);
            // Started from the fragment, so the result reaches this fragment's onActivityResult.
            startActivityForResult(intent, REQUEST_MOON_MANAGER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (hasReceiver && receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Rebuilds the indicator from scratch: one 10 x 10 pixel dot per page, with 5 pixel side
     * margins, and the dot at currentItem focused. With three pages and currentItem 1 the row
     * reads normal, focused, normal.
     */
    private void initPointsView(Context context) {
        if (mViewPoints != null) {
            mViewPoints.removeAllViews();
        }

        // Sized from pageViews, so it must run after the page list changes, as addNewCity and
        // getAllMoonData do.
        imageViews = new ImageView[pageViews.size()];

        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);

            imageViews[i] = imageView;
            if (i == currentItem) {
                imageViews[i].setBackgroundResource(R.drawable.dot_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.dot_normal);
            }

            if (mViewPoints != null) {
                mViewPoints.addView(imageViews[i]);
            }
        }
    }

    /**
     * Sets moonItem to the city at pos and shows its name; the label is cleared when the list is
     * missing or pos is past its end, e.g. pos 2 with two cities.
     */
    private void updateCity(int pos) {
        if (cityName != null && moonItems != null && moonItems.size() > pos) {
            moonItem = moonItems.get(pos);

            if (moonItem != null) {
                cityName.setText(moonItem.getCityName());
            } else {
                cityName.setText("");
            }
        } else {
            cityName.setText("");
        }
    }

    /**
     * The manage icon and the city name both open MoonManagerActivity for a result; the calendar
     * icon opens the month view for the current city.
     */
    @OnClick({R.id.manageIcon, R.id.calendarIcon, R.id.cityName})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manageIcon:
            case R.id.cityName:
                Intent intent = new Intent(getContext(), MoonManagerActivity.class);
                startActivityForResult(intent, REQUEST_MOON_MANAGER);
                break;
            case R.id.calendarIcon:
                if (moonItems != null && moonItems.size() > currentItem) {
                    CityInfo2 cityInfo = moonItems.get(currentItem);
                    String latitude = cityInfo.getLatitude();

                    // Only a city with a latitude opens the month view; both coordinates are
                    // stored as strings and parsed to floats for the extras.
                    if (!StringUtils.isBlank(latitude)) {
                        intent = new Intent(getContext(), MoonMonthActivity.class);
                        intent.putExtra("latitude", Float.valueOf(cityInfo.getLatitude()));
                        intent.putExtra("longitude", Float.valueOf(cityInfo.getLongitude()));
                        intent.putExtra("cityName", cityInfo.getCityName());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加一个城市，并刷新月相信息
     */
    public void addNewCity(Context context, CityInfo2 cityItem) {
        // Appends a page for cityItem, moves the pager to it and refreshes the label and dots;
        // storing the city is left to the caller. moonItems must already be loaded, since the new
        // city is added to it.
        moonItem = cityItem;

        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }

        moonItems.add(cityItem);
        moonViewFragment = MoonViewFragment.newInstance(cityItem);
        pageViews.add(moonViewFragment);

        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }

        if (moonItems != null && moonItems.size() > 0) {
            // Selects the city just added at the last index: with three cities, currentItem
            // becomes 2.
            currentItem = moonItems.size() - 1;
        }

        if (mViewPager != null) {
            if (currentItem < pageViews.size()) {
                mViewPager.setCurrentItem(currentItem, false);
            }
        }

        // A limit of size - 1 keeps every other city page alive beside the shown one, e.g. 2 for
        // three cities.
        mViewPager.setOffscreenPageLimit(moonItems.size() - 1);

        updateCity(currentItem);

        initPointsView(context);
    }

    /**
     * 获取所有的月相数据
     */
    public void getAllMoonData() {
        // Rebuilds every page from ItemStore and drops the earlier fragments. currentItem keeps
        // its value, so updateCity clears the label if it now points past the end.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }

        moonItems = ItemStore.getAllItems(getContext());

        if (moonItems != null && moonItems.size() > 0) {
            // The calendar icon is only offered while at least one city exists.
            calendarIcon.setVisibility(View.VISIBLE);

            for (int i = 0, j = moonItems.size(); i < j; i++) {
                MoonViewFragment newFragment = MoonViewFragment.newInstance(moonItems.get(i));
                moonViewFragment = newFragment;
                pageViews.add(newFragment);
            }
        } else {
            calendarIcon.setVisibility(View.GONE);
        }

        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }

        updateCity(currentItem);

        initPointsView(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOON_MANAGER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The manager returns only the chosen city's id; the full record is read
                    // through CityDao and the first match is used.
                    String cityId = data.getStringExtra("cityId");
                    if (getContext() == null || StringUtils.isBlank(cityId)) {
                        return;
                    }
                    CityDao cityDao = new CityDao();
                    List<CityEntry> cityResultUs = cityDao.queryById(getContext(), cityId);

                    if (cityResultUs != null && cityResultUs.size() > 0) {
                        CityEntry currentCity = cityResultUs.get(0);
                        CityInfo2 cityInfo = new CityInfo2();
                        cityInfo.setCityId(cityId);
                        cityInfo.setCityName(currentCity.getName());
                        // Latitude and longitude are taken from the entry's short name and zip
                        // code fields as they stand.
                        cityInfo.setLatitude(currentCity.getShortName());
                        cityInfo.setLongitude(currentCity.getZipCode());

                        // The page is shown first, then the city is stored so a later reload from
                        // ItemStore still contains it.
                        addNewCity(getContext(), cityInfo);

                        ItemStore.addItem(getContext(), cityInfo);

                        if (calendarIcon != null && calendarIcon.getVisibility() == View.GONE) {
                            calendarIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (resultCode == 2002) {
                // Result code 2002 carries a position chosen in the manager; a missing "position"
                // extra keeps the current page.
                if (data != null && getContext() != null) {
                    currentItem = data.getIntExtra("position", currentItem);

                    if (mViewPager != null) {
                        // The guard keeps the pager from being sent to an index that has no page.
                        if (currentItem < pageViews.size()) {
                            mViewPager.setCurrentItem(currentItem, false);
                        }
                    }

                    updateCity(currentItem);

                    initPointsView(getContext());
                }
            }
        }
    }

    /**
     * 用于监听ViewPager指示器的变换
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Acts only when position is the last page index: it marks that dot focused and all others
         * normal.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (imageViews != null) {
                int length = imageViews.length;
                if (length - 1 == position) {
                    for (int i = 0; i < length; i++) {
                        imageViews[position].setBackgroundResource(R.drawable.dot_focused);
                        if (position != i) {
                            imageViews[i].setBackgroundResource(R.drawable.dot_normal);
                        }
                    }
                }
            }
        }

        /**
         * Called when a page is selected; records it as currentItem so the calendar button and
         * later results use this city.
         */
        @Override
        public void onPageSelected(int position) {
            currentItem = position;

            if (imageViews != null) {
                int length = imageViews.length;

                if (length > position) {
                    for (int i = 0; i < length; i++) {
                        imageViews[position].setBackgroundResource(R.drawable.dot_focused);
                        if (position != i) {
                            imageViews[i].setBackgroundResource(R.drawable.dot_normal);
                        }
                    }
                }
            }

            updateCity(currentItem);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Reloads all pages, the label and the dots when the moon data update action is received.
     */
    public class DataUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.telsatec.compass.updaet.moon.data":
                    getAllMoonData();
                    break;
            }
        }
    }
}
