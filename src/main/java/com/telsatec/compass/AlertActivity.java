/*
 * Shows a swipeable page for each weather alert, with a tab strip to move between them. The alerts
 * come either from a stored city, looked up by the "cityid" extra with "pos" as the starting page,
 * or from a single serialized alert in the "warning" extra. onCreate fills mWeatherAlerts and sets
 * fromWarning. updatePages then sets the title, builds one AlertFragment per alert, hands them to
 * the pager, and calls setupIndicator so the tab strip mirrors the same list. Page visits are
 * reported to the Baidu statistics service on pause and resume, and every exit goes through
 * finish, which plays the slide-out animation.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.ObservableAdapter;
import adapter.AdapterCallback;
import adapter.ItemListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.fragment.AlertFragment;
import com.telsatec.compass.swipebacklayout.activity.SwipeBackActivity;
import com.telsatec.compass.view.magicindicator.MagicIndicator;

import navigator.PagerNavigator;

import helper.ViewPagerHelper;

import indicator.LineIndicator;

import java.util.ArrayList;
import java.util.List;

import title.TitleView;

import app.weather.ui.FragmentListPagerAdapter;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.StringUtils;

import app.weather.WeatherReport;
import weather.WeatherStorage;

public class AlertActivity extends SwipeBackActivity {
    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.title_layout)
    public RelativeLayout titleLayout;
    @BindView(R.id.alert_title)
    public TextView titleText;
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;
    @BindView(R.id.indicator)
    public MagicIndicator magicIndicator;
    @BindView(R.id.back)
    public ImageView back;


    /**
     * The single list that drives the pager pages, the tab count and the tab labels. It is
     * replaced wholesale by the city's list in the "cityid" path.
     */
    public List<WeatherReport.WeatherAlert> mWeatherAlerts = new ArrayList<>();
    public WeatherReport cityInfo;
    /**
     * True when the screen was opened with a single "warning" extra. In that case the title comes
     * from the alert headline instead of the city name.
     */
    public boolean fromWarning = false;
    public List<Fragment> fragments;
    /**
     * The page to open first. It is reset to 0 in updatePages when it exceeds the number of
     * alerts.
     */
    public int startPosition = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_alert);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("cityid")) {
            String cityid = intent.getStringExtra("cityid");
            startPosition = intent.getIntExtra("pos", 0);
            fromWarning = false;
            cityInfo = WeatherStorage.getLocationCityById(AlertActivity.this, cityid);
            // When the city is unknown or has no alerts, a toast is shown and the activity closes
            // before any pages are built.
            if (cityInfo == null || cityInfo.getAlerts() == null || cityInfo.getAlerts().size() == 0) {
                Toast.makeText(this, "暂无预警信息", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mWeatherAlerts.clear();
            // Takes the city's own list object rather than copying into the existing one, so the
            // clear on the previous line only affects the old list.
            mWeatherAlerts = cityInfo.getAlerts();
        } else if (intent.hasExtra("warning")) {
            fromWarning = true;
            Bundle bundle = intent.getExtras();
            WeatherReport.WeatherAlert warning = (WeatherReport.WeatherAlert) bundle.getSerializable("warning");
            mWeatherAlerts.clear();
            mWeatherAlerts.add(warning);
            if (mWeatherAlerts == null || mWeatherAlerts.size() == 0) {
                Toast.makeText(this, "暂无预警信息", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // Also runs when neither extra is present; the list is then empty, so no pages are built
        // and the indicator is hidden.
        updatePages();

    }
    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation wherever finish is called, including from the back button and
        // the back key.
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_push_out);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "预警");
    }
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "预警");

    }

    public final void updatePages() {
        // For a city, the title is its name. For a single warning, the title is the headline cut
        // just before the first agency keyword.
        if (!fromWarning) {
            if (cityInfo != null) {
                titleText.setText(cityInfo.getCityName());
            }

        } else {
            if (mWeatherAlerts != null && mWeatherAlerts.size() > 0) {
                String headline = mWeatherAlerts.get(0).getHeadline();
                if (!StringUtils.isBlank(headline)) {
                    // For example, a headline made of a place name followed by the
                    // emergency-management keyword and more text becomes just the place name. A
                    // headline containing neither keyword leaves the title unchanged.
                    if (headline.contains("应急管理局")) {
                        int endIndex = headline.indexOf("应急管理局");
                        titleText.setText(headline.substring(0, endIndex));

                    } else if (headline.contains("气象")) {
                        int endIndex = headline.indexOf("气象");
                        titleText.setText(headline.substring(0, endIndex));
                    }
                }
            }
        }
        fragments = new ArrayList<>();

        int warningCount = mWeatherAlerts.size();
        for (int i = 0; i < warningCount; i++) {
            fragments.add(AlertFragment.newInstance(mWeatherAlerts.get(i)));
        }
        // The adapter receives the same fragment list that was just built, in the same order as
        // mWeatherAlerts, so page i shows alert i.
        FragmentListPagerAdapter mAlertPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAlertPagerAdapter);

        // A tab strip is only useful when there are two or more alerts, so it is hidden for zero
        // or one.
        if (warningCount < 2) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
        setupIndicator();
        // For example, "pos" = 3 with two alerts falls back to the first page instead of an
        // out-of-range item.
        if (startPosition >= warningCount) {
            startPosition = 0;
        }
        mViewPager.setCurrentItem(startPosition);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void setupIndicator() {
        PagerNavigator commonNavigator = new PagerNavigator(this);
        // Adjust mode off lets the tabs keep their natural widths, so the strip can scroll if
        // there are many alerts.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        ObservableAdapter mAdapter = new ObservableAdapter() {
            @Override
            public int getCount() {
                // Reads the same list as the pager, so the tab count always matches the page
                // count.
                return mWeatherAlerts == null ? 0 : mWeatherAlerts.size();
            }
            @Override
            public AdapterCallback createController(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 30 dp width set below, whatever
                // the tab width.
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AppUtils.dpToPx(context, 3));
                indicator.setLineWidth(AppUtils.dpToPx(context, 30));
                indicator.setRoundRadius(AppUtils.dpToPx(context, 5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.dadao_color_10));
                return indicator;
            }
            @Override
            public ItemListener createItem(final Context context, final int index) {
                TitleView commonPagerTitleView = new TitleView(AlertActivity.this);
                commonPagerTitleView.setContentView(R.layout.alert_title);
                final TextView label = (TextView) commonPagerTitleView.findViewById(R.id.title);

                // Guards the index against the list size and skips null entries, so a tab with no
                // alert keeps the layout's default text.
                if (mWeatherAlerts.size() > index) {
                    if (mWeatherAlerts.get(index) != null) {
                        // The label is the alert's name with the word for "warning" appended.
                        label.setText(mWeatherAlerts.get(index).getName() + "预警");
                    }

                }

                commonPagerTitleView.setOnPagerTitleChangeListener(new TitleView.OnTitleChangeListener () {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab is drawn larger and black; the tab that loses selection
                        // goes back to 15 sp in the theme text colour.
                        label.setTextColor(Color.parseColor("#000000"));
                        label.setTextSize(18);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        label.setTextColor(context.getResources().getColor(R.color.text_color));
                        label.setTextSize(15);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps without a scroll animation when a tab is tapped.
                        mViewPager.setCurrentItem(index, false);
                    }
                });
                return commonPagerTitleView;
            }
        };
        commonNavigator.setAdapter(mAdapter);

        magicIndicator.setNavigator(commonNavigator);
        // Ties the strip to the pager so swipes move the underline and tab selection.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Handles back itself by finishing with the exit animation. Other keys go to the
            // default handling.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
