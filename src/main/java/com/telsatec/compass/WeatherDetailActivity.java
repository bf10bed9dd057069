/*
 * Shows a day-by-day weather report as swipeable pages, one WeatherDetailFragment per forecast
 * day, with a scrolling strip of date titles above them. onCreate reads a WeatherReport and a
 * reference time from the intent and leaves at once if the report is missing. setupButtons then
 * fills the location label, and initData builds the date titles, the page list and the pager
 * adapter before setupIndicator ties the title strip to the pager. dates and the local positions
 * list grow together, so page i shows forecast entry positions[i] under title dates[i]. The page
 * for the intent's day is preselected when such a page exists.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.weather.ui.FragmentListPagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.fragment.WeatherDetailFragment;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.magicindicator.MagicIndicator;

import helper.ViewPagerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import navigator.PagerNavigator;

import app.skin.SkinManager;

import adapter.ObservableAdapter;
import adapter.AdapterCallback;
import adapter.ItemListener;

import title.TitleView;

import app.util.AppUtils;
import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.StringUtils;

import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.StringTriple;
import app.weather.WeatherReport;

public class WeatherDetailActivity extends BaseActivity {
	@BindView(R.id.layout)
	public RelativeLayout layout;
	@BindView(R.id.title_layout)
	public RelativeLayout titleLayout;
	public ViewPager viewPager;
	public MagicIndicator indicator;
	public TextView calendarButton;
	/**
	 * Reference time from the intent extra, or the current time when the extra is absent; onCreate
	 * copies it into today.
	 */
	public long time = 1;
	public WeatherReport weatherSet;
	public List<StringTriple> dates;
	public List<Fragment> fragments;
	/**
	 * Calendar set to the intent time and used to find the page to preselect.
	 */
	public Calendar today;
    /**
     * Page to select after loading. It stays 1 when no forecast day matches today, and it is
     * applied only if that many pages exist.
     */
    public int currentIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setStatusBarStyle(this, 0, true);
		setContentView(R.layout.weather_detail_layout);
		ButterKnife.bind(this);
		Bundle args = getIntent().getExtras();
		this.weatherSet = (WeatherReport) args.getSerializable("weatherSet");
		this.time = args.getLong("time", Calendar.getInstance().getTimeInMillis());
		today = Calendar.getInstance();
		today.setTimeInMillis(time);
		// Checked after today is set but before any view lookups, so setupButtons and initData
		// never see a null report; finish here still plays the exit animation.
		if (this.weatherSet == null) {
			finish();
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicator = (MagicIndicator) findViewById(R.id.indicator);
		setupButtons();
		initData();
	}

	public final void setupIndicator() {
		PagerNavigator commonNavigator = new PagerNavigator(this);
		commonNavigator.setAdjustMode(false);
		commonNavigator.setSkimOver(true);
		commonNavigator.setRightPadding(10);
		commonNavigator.setLeftPadding(10);
		ObservableAdapter adapter = new ObservableAdapter() {
			@Override
			public int getCount() {
				// Returns zero while dates is null, so the navigator draws no titles if it asks
				// for a count before initData.
				return dates == null ? 0 : dates.size();
			}

			@Override
			public ItemListener createItem(Context context, final int index) {
				final TitleView titleView = new TitleView(WeatherDetailActivity.this);
				titleView.setContentView(R.layout.calendar_date_item_layout);
				final RelativeLayout layout = (RelativeLayout) titleView.findViewById(R.id.title_layout);
				final TextView dateView = (TextView) titleView.findViewById(R.id.date);
				final TextView weekView = (TextView) titleView.findViewById(R.id.week);
				// Guarded so that a missing or null entry leaves an empty title instead of
				// failing.
				if (dates.size() > index && dates.get(index) != null) {
					dateView.setText(dates.get(index).getFirst());
					weekView.setText(dates.get(index).getSecond());
					layout.setBackground(SkinManager.getInstance().getDrawable("title_item_corner", R.drawable.title_item_corner));
				}
				// The selection callbacks switch a title between main_text_color with the rounded
				// background and text_color with a transparent background.
				titleView.setOnPagerTitleChangeListener(new TitleView.OnTitleChangeListener() {
					@Override
					public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

					}

					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

					}

					@Override
					public void onDeselected(int index, int totalCount) {
						dateView.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
						weekView.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.text_color));
						layout.setBackgroundColor(Color.TRANSPARENT);
					}

					@Override
					public void onSelected(int index, int totalCount) {
						dateView.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
						weekView.setTextColor(SkinManager.getInstance().getColor("main_text_color", R.color.main_text_color));
						layout.setBackground(SkinManager.getInstance().getDrawable("title_item_corner", R.drawable.title_item_corner));
					}
				});
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passing false jumps straight to the page without a scroll animation.
						viewPager.setCurrentItem(index, false);
					}
				});
				return titleView;
			}

			@Override
			public AdapterCallback createController(final Context context) {
				return null;
			}
		};
		commonNavigator.setAdapter(adapter);
		indicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(indicator, viewPager);
	}

	public final void setupButtons() {
		ImageView button = (ImageView) findViewById(R.id.back_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView locationText = (TextView) findViewById(R.id.location);
		// A located report shows the name resolved for the device; any other report shows its
		// stored city name.
		if (this.weatherSet.getIsLocation()) {
			locationText.setText(CityNameResolver.resolveCityName(this));
		} else {
			locationText.setText(this.weatherSet.getCityName());
		}
		calendarButton = (TextView) findViewById(R.id.calendar_btn);
		calendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeatherDetailActivity.this, CalendarWeatherActivity.class);
				Bundle bundle = new Bundle();
				// The same report object is passed on, so the calendar screen shows the data this
				// screen was opened with.
				bundle.putSerializable("weatherSet", weatherSet);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	public final void initData() {
		if (this.weatherSet == null) return;
		dates = new ArrayList<>();
		// The forecast index of each page, so a page shows the day its title names.
		List<Integer> positions = new ArrayList<>();
        List<DailyWeather> forecastConditions = weatherSet.getForecastConditions();
        // Entries with a blank date, no dash or fewer than three dash parts are skipped and get no
        // page. For example, with entries 0 to 3 where entry 1 is blank, pages 0, 1 and 2 show
        // entries 0, 2 and 3.
        if (forecastConditions != null && forecastConditions.size() > 0) {
            int totalSize = forecastConditions.size();
            for (int i = 0; i < totalSize; i++) {
                String date = forecastConditions.get(i).getDate();
                if (StringUtils.isBlank(date) || !date.contains("-")) continue;
                StringTriple dt = new StringTriple();
                String[] dateArr = date.split("-");
                if (dateArr.length < 3) continue;
                if (dateArr.length > 2) {
                    // The title joins the second and third dash parts with a slash. All three
                    // parts must be numeric, because the parseInt calls below throw otherwise.
                    dt.setFirst(dateArr[1] + "/" + dateArr[2]);
                }
                Calendar c = Calendar.getInstance();
                // Only year, month and day are set, so the time of day stays at the moment of
                // creation. The month part is reduced by one because Calendar months start at
                // zero, so a part of 05 becomes 4.
                c.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
                c.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr[2]));
                // Compared with now, not the intent time: daysBetween gives now minus the date, so
                // 0, 1 and -1 get today, yesterday and tomorrow labels; other offsets get a weekday.
                int differ = DateUtil.daysBetween(c, Calendar.getInstance());
                String weekDay;
                switch (differ) {
                    case 0:
                        weekDay = getResources().getString(R.string.today);
                        break;
                    case 1:
                        weekDay = getResources().getString(R.string.yesterday);
                        break;
                    case -1:
                        weekDay = getResources().getString(R.string.tomorrow);
                        break;
                    default:
                        weekDay = DateUtils.getLocalizedWeekday(this, c.get(Calendar.DAY_OF_WEEK));
                        break;
                }
                // Preselect the page for the day passed in the intent
                int today = DateUtil.daysBetween(c, this.today);
                if (today == 0) {
                    currentIndex = dates.size();
                }
                dt.setSecond(weekDay);
                dates.add(dt);
                // Records which forecast entry this page shows, kept in step with dates.
                positions.add(i);
            }
        }
		fragments = new ArrayList<>();
		// One fragment per date title, with the forecast index of its day.
		for (int i = 0, totalSize = dates.size(); i < totalSize; i++) {
			// Each fragment receives the whole report plus its entry index, not a single day's
			// data.
			final WeatherDetailFragment fragment = WeatherDetailFragment.newInstance(this.weatherSet, positions.get(i));
			fragments.add(fragment);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(fm, fragments);
		viewPager.setAdapter(adapter);

		// Runs after the pager has its adapter, so the title count read from dates equals the page
		// count.
		setupIndicator();
		// The range check stops the default currentIndex of 1 from selecting a page when there are
		// fewer than two pages.
		if (fragments.size() > currentIndex) {
			viewPager.setCurrentItem(currentIndex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finish so the exit animation plays; returning false reports
		// the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
