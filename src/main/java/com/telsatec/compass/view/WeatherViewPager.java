/*
 * Shows one swipeable weather page per stored city, with a shared header above the pages: city
 * name, location marker, page dots, an animated top image and a rain or snow overlay. reloadCities
 * fills the cities and fragments lists from WeatherStorage in step, so index i of one list matches
 * index i of the other, and currentIndex selects the page that the header reflects. updateCity and
 * refreshHeader read cities[currentIndex] into the header, while PageChangeListener feeds swipes
 * back into currentIndex. MessageHandler receives city and location results and routes them to
 * switchCity, sendCityToFirst or addCity. onCreateView must run before any method that touches the
 * header views or the pager.
 */
package com.telsatec.compass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import app.weather.ui.FragmentListPagerAdapter;
import settings.LocationPreferences;
import settings.WeatherPreferences;
import app.ui.RainView;
import app.ui.SnowView;
import app.ui.WeatherFragment;
import app.util.CityNameResolver;
import app.util.NetworkChecker;
import app.util.PrivacyDialog;
import app.util.StringUtils;
import app.util.WeatherTextHelper;
import app.weather.ActivityUtils;
import app.weather.CityLocator;
import app.weather.WeatherReport;
import app.weather.WeatherCodes;
import app.weather.WeatherInfo;
import weather.WeatherStorage;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.CityManagerActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.citypicker.WeatherAddCity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages report header alpha, weather updates and list scrolling back through the
 * WeatherFragmentListener callbacks; the same object also handles the add-city button click.
 */
public class WeatherViewPager extends Fragment implements View.OnClickListener,
        WeatherFragment.WeatherFragmentListener {
    public ViewPager viewPager;
    public static int pageScrollState;
    public LinearLayout pointsContainer;
    /**
     * One dot per page, rebuilt by initPointsView; the array is replaced on each rebuild, so the
     * page listener always reads the latest one.
     */
    public ImageView[] pointViews;
    public ImageView pointView;

    /**
     * Kept parallel to cities: both are filled together in reloadCities and addCity, and shrunk
     * together in removeCity.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the selected page, changed by swipes, selectCity, removeCity and reloadCities.
     */
    public int currentIndex = 0;

    public List<WeatherReport> cities = new ArrayList<WeatherReport>();
    /**
     * City shown in the header; updateCity sets it from cities[index], and refreshHeader and
     * updateOverlay read it.
     */
    public WeatherReport currentCity = null;
    public TextView cityNameText;
    public ImageView locationIcon;

    public FrameLayout overlayContainer;
    public RainView primaryOverlay;
    public SnowView secondaryOverlay;

    public WeatherFragment currentFragment = null;
    public FragmentListPagerAdapter pagerAdapter;
    public ImageView cityManageButton, addCityButton;
    public WeatherPreferences appSettings;
    /**
     * Id of the city that reloadCities should select next; it comes from the launch intent,
     * switchCity or selectCity.
     */
    public String pendingCityId;
    /**
     * When set, reloadCities and switchCity select index 0 whatever pendingCityId matches.
     */
    public boolean forceFirstPage = false;
    /**
     * Zero means no location request has been scheduled yet; onHiddenChanged sets it on the first
     * reveal, and onCreateView resets it.
     */
    public long lastHiddenTime = 0;
    public ImageView titleBackground;
    @BindView(R.id.black_tran_bg)
    public ImageView blackTranBg;
    public int blackTranAlpha = 0;  // alpha last applied to blackTranBg

    /**
     * Created inside the delayed runnable in onHiddenChanged, and stopped when the fragment is
     * hidden or its view is destroyed.
     */
    public CityLocator locationTask;
    /**
     * Bound to the main looper; it carries only the 3-second delayed location start, and
     * onDestroyView drops that callback.
     */
    private final Handler locationDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * Created at the end of onCreateView and handed to CityLocator, so location results arrive
     * here on the main thread.
     */
    public MessageHandler messageHandler;
    public LocationPreferences locationPrefs;
    @BindView(R.id.weather_top_img)
    public RecyclableLottieAnimationView weatherTopImg;

    public View rootView;

    /**
     * The fragment framework recreates fragments through this public no-argument constructor.
     */
    public WeatherViewPager() {}

    @SuppressLint("ValidFragment")
    public WeatherViewPager(WeatherReport currentCity, FragmentArgs fragmentArgs) {
        this.currentCity = currentCity;
    }

    /** The host handed in at construction; pages are read with it while the pager is not attached yet. */
    public Activity hostActivity;

    @SuppressLint("ValidFragment")
    public WeatherViewPager(FragmentArgs fragmentArgs) {
        // The argument must be an Activity that implements FragmentArgs; any other implementation
        // throws ClassCastException here.
        hostActivity = (Activity) fragmentArgs;
    }

    /**
     * Marker interface with no members, used only to select the constructor above.
     */
    public interface FragmentArgs {}

    /**
     * Needs rootView to be inflated already. In visitor mode the manage button shows the privacy
     * dialog; otherwise it opens the city manager for result with request code 5 on the host
     * activity, which the code assumes is the fragment's context.
     */
    public final void initTitle() {
        titleBackground = (ImageView) rootView.findViewById(R.id.title_bg);
        cityManageButton = (ImageView) rootView.findViewById(R.id.manage_city_img);
        cityManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appSettings.getVisitorMode()) {
                    PrivacyDialog.showPrivacyDialog(getContext());
                } else {
                    Intent in = new Intent(getContext(), CityManagerActivity.class);
                    ((Activity) getContext()).startActivityForResult(in, 5);
                    ((Activity) getContext()).overridePendingTransition(R.anim.translate_up, R.anim.translate_down);
                }
            }
        });
    }

    /**
     * Appends a non-location city to both lists and makes it the current page; for example, with 2
     * cities stored the new one lands at index 2 and currentIndex becomes 2. The branch follows
     * city.getIsLocation(), not the isLocation argument.
     */
    public void addCity(Context context, WeatherReport city, boolean isLocation) {
        currentCity = city;

        // A location city is not appended here. switchCity rebuilds both lists from
        // WeatherStorage, so the caller must have stored the city there first.
        if (city.getIsLocation()) {
            // a location city always goes to the first page
            switchCity(context, city.getCityId(), true, false);
        } else {
            if (fragments == null) {
                fragments = new ArrayList<Fragment>();
            }
            cities.add(city);
            currentFragment = WeatherFragment.newInstance(city);
            currentFragment.setListener(this);
            fragments.add(currentFragment);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }

            // With a single city, currentIndex stays where it was, normally 0.
            if (cities.size() > 1) {
                currentIndex = cities.size() - 1;
            }
            if (viewPager != null && currentIndex < fragments.size()) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            // Keeps every page alive off screen; 3 cities give a limit of 2. ViewPager raises any
            // value below 1 to 1.
            viewPager.setOffscreenPageLimit(cities.size() - 1);
            updateCity(currentIndex);
            initPointsView(context);
            refreshHeader();

            // Tells the new page it is visible, because no page change event fires when the pager
            // is moved without animation.
            currentFragment.onFragmentVisibleChange(true);
        }
    }

    /**
     * Selects index 0 and queues MSG_CITY_LOADED with the city id on the first page's own handler,
     * so that page loads the city asynchronously. The pager is not moved here, so callers that
     * need page 0 on screen must move it themselves.
     */
    public void sendCityToFirst(Context context, String cityid) {
        forceFirstPage = true;
        currentIndex = 0;

        if (fragments != null && fragments.size() > currentIndex) {
            Fragment fragment = fragments.get(currentIndex);
            if (cityNameText != null) {
                // The title comes from CityNameResolver, not from the cities list.
                String currentCityName = CityNameResolver.resolveCityName(context);
                cityNameText.setText(currentCityName);
            }

            if (fragment != null && fragment instanceof WeatherFragment) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("cityid", cityid);
                msg.setData(bundle);
                msg.what = WeatherFragment.MSG_CITY_LOADED;
                ((WeatherFragment) fragment).handler.sendMessage(msg);
            }
        }
    }

    /**
     * Re-reads the city at currentIndex into the title, then redraws the header background and
     * overlay for it.
     */
    public void refreshCurrent(Context context) {
        updateCity(currentIndex);
        refreshHeader();
    }

    /**
     * Forwards refreshHeadItem to every page the adapter reports; pages that are not
     * WeatherFragment are skipped.
     */
    public void dispatchRefresh(Context context) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    ((WeatherFragment) fragment).refreshHeadItem();
                }
            }
        }
    }

    /**
     * Forwards refreshAqiItem to every WeatherFragment page the adapter reports.
     */
    public void dispatchPause(Context context) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    ((WeatherFragment) fragment).refreshAqiItem();
                }
            }
        }
    }

    /**
     * Forwards onPageShow to every WeatherFragment page the adapter reports.
     */
    public void dispatchResume(Context context) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    ((WeatherFragment) fragment).onPageShow();
                }
            }
        }
    }

    /**
     * Forwards onPageHide to every WeatherFragment page the adapter reports.
     */
    public void dispatchDestroy(Context context) {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment != null && fragment instanceof WeatherFragment) {
                    ((WeatherFragment) fragment).onPageHide();
                }
            }
        }
    }

    /**
     * Drops the page at currentCityIndex from both lists, then repositions the selection, dots,
     * title and pager. It returns without change if the index is beyond the pages. At least one
     * city must remain, because cities.get(currentIndex) is read afterwards.
     */
    public void removeCity(Context context, String cityId, int currentCityIndex) {
        if (fragments == null || fragments.size() <= currentCityIndex) {
            return;
        }
        if (cities.size() > currentCityIndex) {
            cities.remove(currentCityIndex);
        }

        // If the removed page was current, selection steps back one page; for example, removing
        // index 2 of 3 while on 2 leaves index 1. Removing an earlier page also shifts it back one.
        if (currentIndex >= currentCityIndex) {
            --currentIndex;
        }
        // Covers removing page 0 while page 0 is selected: the step back gives -1, which is raised
        // to 0.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (fragments.size() > currentCityIndex) {
            fragments.remove(currentCityIndex);
            // pagerAdapter must exist here, so onCreateView must have run before a city is
            // removed.
            pagerAdapter.notifyDataSetChanged();
        }

        // Keeps the index in range after the list shrinks; for example, 2 cities with index 1
        // selected and page 0 removed leaves 1 city and index 0.
        if (cities.size() <= currentIndex) {
            currentIndex = cities.size() - 1;
        }
        currentCity = cities.get(currentIndex);

        initPointsView(context);
        updateCity(currentIndex);
        refreshHeader();
        viewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * Also records the city id in pendingCityId, so a later reloadCities reselects the same city
     * even if its position changes. currentCity is left unchanged when the index is out of range.
     */
    public void selectCity(int newCurrentIndex) {
        currentIndex = newCurrentIndex;
        if (cities.size() > currentIndex) {
            currentCity = cities.get(currentIndex);
            pendingCityId = currentCity.getCityId();
        }
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    public void onHeaderAlphaChanged(boolean headitem, int show) {
        if (blackTranBg != null) {
            blackTranAlpha = show;

            if (headitem) {
                blackTranBg.setVisibility(View.VISIBLE);
            } else {
                blackTranBg.setVisibility(View.GONE);
            }
            // This needs blackTranBg to have a background drawable; the value is remembered in
            // blackTranAlpha so refreshHeader can reapply it.
            blackTranBg.getBackground().setAlpha(show);
        } else {
            // Without the view, the alpha is remembered as 0, so the layer starts transparent when
            // it is next drawn.
            blackTranAlpha = 0;
        }

        if (overlayContainer != null && overlayContainer.getChildCount() > 0) {
            if (show > 100) {
                overlayContainer.setAlpha(0);
            } else if(show < 10){
                overlayContainer.setAlpha(1);
            }else{
                overlayContainer.setAlpha((255-(float)show)/255);
            }
        }
    }

    /** Replaces the cached entry that has the same city id. */
    @Override
    public void onWeatherUpdated(Context context, WeatherReport city) {
        if (cities != null && cities.size() > 0 && city != null && !StringUtils.isBlank(city.getCityId())) {
            for (int i = 0; i < cities.size(); i++) {
                WeatherReport item = cities.get(i);
                if (item != null && !StringUtils.isBlank(item.getCityId()) && item.getCityId().equals(city.getCityId())) {
                    cities.set(i, city);
                    return;
                }
            }
        }
    }

    @Override
    @OnClick(R.id.add_img)
    public void onClick(View v) {
        int viewid = v.getId();
        if (viewid == R.id.add_img || viewid == R.id.add_city_img) {
            if (appSettings.getVisitorMode()) {
                PrivacyDialog.showPrivacyDialog(getContext());
            } else {
                Intent selectCityIntent = new Intent(getActivity(), WeatherAddCity.class);
                if (ActivityUtils.findActivity(v) != null) {
                    ActivityUtils.findActivity(v).startActivityForResult(selectCityIntent, 3);
                }
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        }
    }

    public final void initViews() {
    }

    /**
     * Stops both animations and empties the container; the overlay views are kept for reuse by the
     * show methods.
     */
    public void clearOverlays() {
        hideSecondaryOverlay();
        hideAnimationOverlay();
        if (overlayContainer != null) {
            overlayContainer.removeAllViews();
        }
    }

    /**
     * Builds one dot per page, each 10 by 10 pixels with 5-pixel side margins, and marks the one
     * at currentIndex as selected. If pointsContainer is not bound yet, the dots are still built
     * but not shown. Call it after any change to fragments or currentIndex.
     */
    public final void initPointsView(Context context) {
        if (pointsContainer != null) {
            pointsContainer.removeAllViews();
        }

        pointViews = new ImageView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            pointView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.setMargins(5, 0, 5, 0);
            pointView.setLayoutParams(params);
            pointViews[i] = pointView;
            if (i == currentIndex) {
                pointViews[i].setBackgroundResource(R.drawable.point_select_white);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.point_normal_white);
            }
            if (pointsContainer != null) {
                pointsContainer.addView(pointViews[i]);
            }
        }
    }

    /**
     * Rebuilds cities and pages from WeatherStorage and picks currentIndex. If several cities
     * match pendingCityId the last one wins; with no match the old index stays if it is still in
     * range, else 0.
     */
    public final void reloadCities() {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            // Clearing and notifying first lets the adapter see an empty list before any new pages
            // are added.
            fragments.clear();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
        if (cities == null) {
            cities = new ArrayList<WeatherReport>();
        }

        cities.clear();
        // hostActivity stands in for getActivity() while the fragment is not attached.
        cities.addAll(WeatherStorage.getAllCities(getActivity() != null ? getActivity() : hostActivity));

        if (cities != null && cities.size() > 0) {
            for (int i = 0, len = cities.size(); i < len; i++) {
                final WeatherReport city = cities.get(i);
                currentFragment = WeatherFragment.newInstance(city);
                currentFragment.setListener(this);
                fragments.add(currentFragment);

                if (!StringUtils.isBlank(pendingCityId) && city != null && !StringUtils.isBlank(city.getCityId())
                        && city.getCityId().equals(pendingCityId)) {
                    currentIndex = i;
                }
            }

            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }

        // forceFirstPage overrides any pendingCityId match.
        if (forceFirstPage) {
            currentIndex = 0;
        } else {
            if (currentIndex >= cities.size() || currentIndex < 0) {
                currentIndex = 0;
            }
        }

        final StringBuilder ids = new StringBuilder();
        // The first time this runs with the weather flag set, it stores the ids of the
        // non-location cities as a comma-terminated list; ids "a" and "b" give "a,b,".
        if ((cities != null) && (appSettings != null) && appSettings.getIsFirstInWeather()) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i) != null && !cities.get(i).getIsLocation()) {
                    ids.append(cities.get(i).getCityId()).append(",");
                }
            }
            appSettings.setAllCityidExceptLocation(ids.toString());
        }
    }

    /**
     * Redraws the header for currentCity and returns without change when there is no city or no
     * current conditions. With theme 1 the title background is hidden. Otherwise the Lottie file
     * chosen for the weather icon is loaded and looped, and the title background and dark layer
     * take the matching resource. The overlay is rebuilt in both cases.
     */
    public final void refreshHeader() {
        if (currentCity == null) {
            return;
        }
        final WeatherInfo weatherNow = currentCity.getCurrentConditions();
        if (weatherNow == null) {
            return;
        }

        // The flag from WeatherTextHelper picks between variants of the file and resource that
        // WeatherCodes returns for the same icon.
        boolean isAcrive = WeatherTextHelper.isActiveTodayWindow(currentCity);
        if(appSettings.getThemeType() == 1) {
            titleBackground.setVisibility(View.GONE);
        }else {
            titleBackground.setVisibility(View.VISIBLE);
            try {
                // The previous animation is cancelled before a new composition is set on the same
                // view.
                if (weatherTopImg.isAnimating()) {
                    weatherTopImg.cancelAnimation();
                }
                String topImageName = WeatherCodes.getBackgroundFile(weatherNow.getIcon(), isAcrive);
                if (!StringUtils.isBlank(topImageName)) {
                    // fromFileSync reads and parses the file on the calling thread, which here is
                    // the main thread. Any exception in this block is swallowed, so the title
                    // background and dark layer below are still updated.
                    LottieComposition composition = LottieComposition.Factory.fromFileSync(getContext(), topImageName);
                    weatherTopImg.setComposition(composition);
                    weatherTopImg.setRepeatCount(LottieDrawable.INFINITE);
                    weatherTopImg.setProgress(0f);
                    weatherTopImg.setAutoPlay(true);
                    weatherTopImg.playAnimation();
                }
            } catch (Exception ex) {
            }
            final int backgroundId = (WeatherCodes.getBackgroundResource(weatherNow.getIcon(), isAcrive));
            titleBackground.setBackgroundResource((backgroundId));
            blackTranBg.setBackgroundColor(getContext().getResources().getColor(backgroundId));
            // Reapplies the last alpha reported by a page, so a new background colour keeps the
            // current fade.
            blackTranBg.getBackground().setAlpha(blackTranAlpha);
        }
        refreshOverlay(getContext(), isAcrive);
    }

    /**
     * The RainView is created once and reused. Putting it in the container replaces any other
     * overlay, so at most one overlay shows at a time.
     */
    public final void showAnimationOverlay(Context context) {
        if (primaryOverlay == null) primaryOverlay = new RainView(context, 100, 25);
        if (primaryOverlay != null) primaryOverlay.start();
        if (overlayContainer != null && primaryOverlay != null) {
            overlayContainer.removeAllViews();
            overlayContainer.addView(primaryOverlay);
        }
    }

    /**
     * The SnowView is created once and reused, and it replaces whatever the container held.
     */
    public final void showSecondaryOverlay(Context context) {
        if (secondaryOverlay == null) secondaryOverlay = new SnowView(context);
        if (secondaryOverlay != null) secondaryOverlay.start();
        if (overlayContainer != null && secondaryOverlay != null) {
            overlayContainer.removeAllViews();
            overlayContainer.addView(secondaryOverlay);
        }
    }

    /**
     * Stops only the animation; removing the view is left to clearOverlays.
     */
    public final void hideAnimationOverlay() {
        if (primaryOverlay != null) primaryOverlay.stop();
    }

    public final void hideSecondaryOverlay() {
        if (secondaryOverlay != null) secondaryOverlay.stop();
    }

    /**
     * Chooses rain or snow from the current icon code, wrapped in commas before lookup, so icon 7
     * is looked up as ",7,". Rain groups are checked first. A code in neither group adds nothing,
     * and no conditions clears the overlays.
     */
    public final void updateOverlay(Context context, boolean isAcrive) {
        if (currentCity == null || currentCity.getCurrentConditions() == null) {
            clearOverlays();
            return;
        }

        final String codeStr = "," + currentCity.getCurrentConditions().getIcon() + ",";
        if (WeatherCodes.moderateRainCodes.contains(codeStr) || WeatherCodes.thunderShowerCodes.contains(codeStr)
                || WeatherCodes.lightRainCodes.contains(codeStr)  || WeatherCodes.freezingRainCodes.contains(codeStr)
                || WeatherCodes.showerCodes.contains(codeStr)  || WeatherCodes.stormRainCodes.contains(codeStr)
                || WeatherCodes.hailCodes.contains(codeStr)|| WeatherCodes.heavyRainCodes.contains(codeStr)){
            showAnimationOverlay(context);
        } else if (WeatherCodes.moderateSnowCodes.contains(codeStr) || WeatherCodes.sleetCodes.contains(codeStr)
                || WeatherCodes.moderateSnowCodes.contains(codeStr) || WeatherCodes.snowShowerCodes.contains(codeStr)
                || WeatherCodes.lightSnowCodes.contains(codeStr)  || WeatherCodes.heavySnowCodes.contains(codeStr)
                || WeatherCodes.stormSnowCodes.contains(codeStr)) {
            showSecondaryOverlay(context);
        }
    }

    /**
     * Clearing first stops the old animation, so switching from rain to snow never leaves both
     * running.
     */
    public final void refreshOverlay(Context context, boolean isAcrive) {
        clearOverlays();
        updateOverlay(context,isAcrive);
    }

    /**
     * Shows the city at index in the title and sets currentCity. It returns early until
     * onCreateView has bound the title views. Names longer than 10 characters drop from 18 to 13
     * sp; for example, a name of 12 characters shows at 13. The location marker appears only for a
     * location city while the fragment is attached.
     */
    public final void updateCity(int index) {
        if (locationIcon == null) {
            return;
        }
        if (cityNameText == null || cities == null || cities.size() <= index) {
            locationIcon.setVisibility(View.GONE);
            return;
        }

        currentCity = cities.get(index);
        if (currentCity == null) {
            locationIcon.setVisibility(View.GONE);
            return;
        }

        String cName;
        if (currentCity.getIsLocation()) {
            cName = CityNameResolver.resolveCityName(getContext());
        } else {
            cName = currentCity.getCityName();
        }
        cityNameText.setText(cName);

        if (!StringUtils.isBlank(cName) && cName.length() > 10) {
            cityNameText.setTextSize(13);
        } else {
            cityNameText.setTextSize(18);
        }

        if (getActivity() != null) {
            if (currentCity.getIsLocation()) {
                locationIcon.setVisibility(View.VISIBLE);
            } else {
                locationIcon.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * currentFragment is whichever page reloadCities or addCity created last; swipes do not change
     * it. Overlays stay cleared until the next refreshHeader.
     */
    public void refreshFragment() {
        clearOverlays();
        if (currentFragment != null) {
            currentFragment.refreshTopItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.activity_main_pager_viewpager, root, false);
        ButterKnife.bind(this, rootView);

        if (appSettings == null) {
            appSettings = new WeatherPreferences(getActivity());
        }
        if (locationPrefs == null) {
            locationPrefs = new LocationPreferences(getContext());
        }

        lastHiddenTime = 0;

        // A city id in the launch intent becomes the city to select. If the app's default setting
        // is to show the location city, page 0 wins instead.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("cityid") && !StringUtils.isBlank(intent.getStringExtra("cityid"))) {
            pendingCityId = intent.getStringExtra("cityid");
            if(appSettings.getDefaultWeatherLocat()){
                forceFirstPage = true;
            }else {
                forceFirstPage = false;
            }
        }

        initViews();
        initTitle();
        overlayContainer = (FrameLayout) rootView.findViewById(R.id.overlay_container);

        blackTranBg.setVisibility(View.VISIBLE);
        blackTranBg.getBackground().setAlpha(blackTranAlpha);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pointsContainer = (LinearLayout) rootView.findViewById(R.id.points_layout);
        addCityButton = (ImageView) rootView.findViewById(R.id.add_city_img);
        addCityButton.setOnClickListener(this);

        // The adapter is given the same fragments list that reloadCities and addCity fill.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);
        if (cities != null) {
            viewPager.setOffscreenPageLimit(cities.size() - 1);
        }
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // This runs after the adapter is set, so its change notifications reach the pager.
        // currentIndex is only final after it, which is why the pager is moved again further down.
        reloadCities();

        cityNameText = (TextView) rootView.findViewById(R.id.city_name);
        locationIcon = (ImageView) rootView.findViewById(R.id.city_pos_img);
        // The marker is hidden by default and shown below only for a location city.
        locationIcon.setVisibility(View.GONE);

        if (cities != null && cities.size() > currentIndex && cities.get(currentIndex) != null) {
            WeatherReport city = cities.get(currentIndex);

            if (city != null) {
                String cName = city.getCityName();
                // a location city shows the resolved location name when there is one
                if (city.getIsLocation()) {
                    String resolvedName = CityNameResolver.resolveCityName(getContext());
                    if (!StringUtils.isBlank(resolvedName)) {
                        cName = resolvedName;
                    }
                }
                cityNameText.setText(cName);
                if (cName != null && cName.length() > 10) {
                    cityNameText.setTextSize(13);
                } else {
                    cityNameText.setTextSize(18);
                }

                if (city.getIsLocation()) {
                    locationIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        int themeType = appSettings.getThemeType();
        if(themeType == 1) {
            // Theme 1 gives a black, hidden title background.
            titleBackground.setBackgroundColor(0xFF000000);
            titleBackground.setVisibility(View.GONE);
        }else {
           titleBackground.setVisibility(View.VISIBLE);
        }
        initPointsView(getActivity());
        viewPager.setCurrentItem(currentIndex, false);
        updateCity(currentIndex);
        refreshHeader();

        // Created on the main thread, so the no-argument Handler constructor binds it to the main
        // looper.
        messageHandler = new MessageHandler(getActivity());

        return rootView;
    }

    /**
     * Routes messages by their what value: 11 switches city, 3 refreshes the first page, 14 opens
     * the add-city screen, 15 stores and adds a picked city, and 1 stores a located city. The
     * activity is held weakly, and messages that arrive after it is collected are dropped. As an
     * inner class, it uses the fragment's fields directly.
     */
    public class MessageHandler extends Handler {
        public WeakReference<Activity> mActivityReference;

        public MessageHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (mActivityReference.get() == null) {
                return;
            }
            // A location flag sends switchCity to page 0, and a blank id falls back to the saved
            // city.
            if (msg.what == 11) {
                String cityid = msg.getData().getString("cityid");
                boolean isLocation = msg.getData().getBoolean("isLocation");
                switchCity(mActivityReference.get(), cityid, isLocation, false);
            } else if (msg.what == 3) {
                String cityid = msg.getData().getString("cityid");
                sendCityToFirst(mActivityReference.get(), cityid);
            } else if (msg.what == 14) {
                // Starts the add-city screen through the fragment's activity with request code 3,
                // the same code onClick uses.
                Intent selectCityIntent = new Intent(mActivityReference.get(), WeatherAddCity.class);
                getActivity().startActivityForResult(selectCityIntent, 3);
            } else if (msg.what == 15) {
                String cityName = msg.getData().getString("city");
                String cityId = msg.getData().getString("cityId");
                String mLongitude = msg.getData().getString("lon");
                String mLatitude = msg.getData().getString("lat");
                boolean mIsLocation = msg.getData().getBoolean("isLocation", false);
                boolean isAddCollectCity = msg.getData().getBoolean("isAddCollectCity", false);
                String addCollectCityId = msg.getData().getString("addCollectCityId");
                String replaceCityId = msg.getData().getString("replaceCityId");

                // The picked city is written to WeatherStorage before addCity runs, since a
                // location city is added by reloading from storage.
                WeatherReport tCity = new WeatherReport();
                tCity.setCityName(cityName);
                tCity.setCityId(cityId);
                tCity.setCurrentDateTime(System.currentTimeMillis());
                tCity.setIsLocation(mIsLocation);
                tCity.setLatitude(mLatitude);
                tCity.setLongitude(mLongitude);

                // When isAddCollectCity is set, the message changes nothing.
                if (!isAddCollectCity) {
                    if (mIsLocation) {
                        WeatherStorage.addLocationCity(mActivityReference.get(), tCity);
                    } else {
                        WeatherStorage.addCollectedCity(mActivityReference.get(), tCity);
                    }
                    addCity(mActivityReference.get(), tCity, mIsLocation);
                }
            } else if (msg.what == 1) {
                String city = msg.getData().getString("city");
                String cityid = msg.getData().getString("cityid");
                String oldCity = msg.getData().getString("oldCity");
                boolean isLocation = msg.getData().getBoolean("isLocation", false);
                boolean hasLocation = msg.getData().getBoolean("hasLocation", false);
                // The located city is always marked as a location, and its coordinates come from
                // LocationPreferences, not from the message.
                WeatherReport cityLocal = new WeatherReport();
                cityLocal.setCityName(city);
                cityLocal.setCityId(cityid);
                cityLocal.setCurrentDateTime(System.currentTimeMillis());
                cityLocal.setIsLocation(true);
                cityLocal.setLatitude(String.valueOf(locationPrefs.getLatitude()));
                cityLocal.setLongitude(String.valueOf(locationPrefs.getLongitude()));
                WeatherStorage.addLocationCity(mActivityReference.get(), cityLocal);

                // an existing location city is refreshed on the first page, otherwise it is added
                if (hasLocation) {
                    sendCityToFirst(mActivityReference.get(), cityid);
                } else {
                    addCity(getContext(), cityLocal, true);
                }
            }
        }
    }

    /**
     * With theme 0 and the item background alpha setting on, the dark layer is shown fully
     * transparent; otherwise it is hidden. blackTranAlpha is left as it was, and titleBackground
     * must already be bound.
     */
    public void updateTheme(Context context) {
        if (blackTranBg != null && appSettings != null) {
            if (appSettings.getThemeType() == 0 && appSettings.getWeatherItemBgAlpha()) {
                blackTranBg.setVisibility(View.VISIBLE);
                blackTranBg.getBackground().setAlpha(0);
            } else {
                blackTranBg.setVisibility(View.GONE);
            }
        }
        int themeType = appSettings.getThemeType();
        if(themeType == 1) {
            titleBackground.setVisibility(View.GONE);
        }else {
            titleBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects a city and rebuilds everything from storage. A location city forces page 0. A blank
     * id falls back to the id saved in LocationPreferences unless ignoreSaved is set, and a saved
     * "0" counts as none. For example, with id "" and saved id "x", the page of x is selected.
     */
    public void switchCity(Context context, String cityid, boolean isLocation, boolean ignoreSaved) {
        if (isLocation) {
            forceFirstPage = true;
        } else {
            forceFirstPage = false;
        }

        if (StringUtils.isBlank(cityid)) {
            // without an explicit id, fall back to the saved city unless told not to
            if (!ignoreSaved) {
                String defaultid = new LocationPreferences(getActivity()).getCityId();
                if (!StringUtils.isBlank(defaultid) && !defaultid.equals("0")) {
                    pendingCityId = defaultid;
                }
            }
        } else {
            pendingCityId = cityid;
        }

        reloadCities();
        if (forceFirstPage) {
            currentIndex = 0;
        }

        initPointsView(context);
        // The offscreen limit is reset to the new city count, so every page stays alive.
        if (viewPager != null && cities != null) {
            viewPager.setCurrentItem(currentIndex, false);
            viewPager.setOffscreenPageLimit(cities.size() - 1);
        }
        refreshCurrent(context);
    }

    /**
     * Keeps the dots, currentIndex and title in step with swipes, and redraws the header once
     * scrolling stops.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Acts only while the last page is being scrolled; with 3 dots and position 2, dot 2
            // is selected and dots 0 and 1 are set normal.
            final int size = pointViews.length;
            if (size - 1 == position) {
                for (int i = 0; i < size; i++) {
                    pointViews[position]
                            .setBackgroundResource(R.drawable.point_select_white);
                    if (position != i) {
                        pointViews[i].setBackgroundResource(R.drawable.point_normal_white);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrollState = state;
            // The header and its Lottie file are reloaded only once a swipe settles, not on every
            // frame. pageScrollState is static and shared by all instances.
            if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                refreshHeader();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The title changes as soon as a page is selected; the header background waits for the
            // idle state.
            currentIndex = position;
            int size = pointViews.length;
            // Skips the dot update when the array has fewer dots than the selected position.
            if (size > position) {
                for (int i = 0; i < size; i++) {
                    pointViews[position]
                            .setBackgroundResource(R.drawable.point_select_white);
                    if (position != i) {
                        pointViews[i].setBackgroundResource(R.drawable.point_normal_white);
                    }
                }
            }
            updateCity(currentIndex);

        }
    }

    /**
     * Asks the selected page to scroll its content back to the top.
     */
    public void notifyFragmentContext(Context context) {
        if (fragments != null && fragments.size() > currentIndex) {
            Fragment item = fragments.get(currentIndex);
            if (item != null && item instanceof WeatherFragment) {
                ((WeatherFragment) item).scrollToTop(context);
            }
        }
    }

    @Override
    public void onScrollPositionChanged(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending delayed start stops the location request from beginning after the
        // view is gone, and any running locator is stopped before super tears the view down.
        locationDelayHandler.removeCallbacksAndMessages(null);
        if (locationTask != null) {
            locationTask.stopLocation();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (cities == null || cities.size() == 0) {
                Intent selectCityIntent = new Intent(getContext(), WeatherAddCity.class);
                getActivity().startActivityForResult (selectCityIntent, 3);
            } else if (NetworkChecker.isNetworkAvailable(getContext())) {
                long currentTime = System.currentTimeMillis();
                // locate only once, on the first time the page is shown
                if (lastHiddenTime == 0) {
                    lastHiddenTime = currentTime;
                    locationDelayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Storage is read again when the delay ends, so a location city
                            // removed in the meantime means no request is started.
                            WeatherReport location = WeatherStorage.getFirstLocationCity(getContext());
                            if (location != null && location.getIsLocation() && messageHandler != null) {
                                locationTask = new CityLocator(getContext(), messageHandler);
                                locationTask.startLocation(getContext());
                            }
                        }
                    }, 3000);
                }
            }

        } else {
            if (locationTask != null) {
                locationTask.stopLocation();
            }
        }
    }
}
