/*
 * Shows one card for the date held in mCurrentDate, combining lunar date, almanac 宜/忌 text,
 * holiday name, the matching day's forecast and a temperature chart. The constructor registers one
 * group with one placeholder Article, so binding ignores the model and reads adapter state.
 * onBindViewHolder calls setListData (lunar text, weather, chart, almanac), then updateUITheme for
 * colors, then setOnClick for the weather row. updateDate changes mCurrentDate in place, and the
 * card shows the new date only after a rebind. weatherSet may be null; the weather row then stays
 * hidden and taps on it do nothing.
 */
package com.telsatec.compass.calendar.custom;

import almanac.DayPillars;
import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;
import almanac2.AlmanacDao;
import almanac3.HolidayManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.R;
import com.telsatec.compass.WeatherDetailActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.util.CityNameResolver;
import app.util.DateUtil;
import app.util.LineChartHelper;
import app.util.StringUtils;
import app.util.ThemeResources;
import app.util.WeatherTextHelper;

import app.weather.DailyWeather;
import app.weather.DateUtils;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;

import settings.WeatherPreferences;

import adapter.BaseListAdapter;

public class CalendarListAdapter extends BaseListAdapter<String, Article> {

    public Context context;
    public WeatherReport weatherSet;
    /**
     * Starts at the current time; updateDate copies a time into this same instance rather than
     * replacing it.
     */
    public Calendar mCurrentDate = Calendar.getInstance();
    public ThemeResources themeUtils;
    public WeatherPreferences weatherPreferences;

    public CalendarListAdapter(Context context, WeatherReport weatherSet) {
        super(context);
        this.context = context;
        this.weatherSet = weatherSet;

        // 实例化主题管理工具类
        themeUtils = new ThemeResources(context);

        weatherPreferences = new WeatherPreferences(context);

        // One group keyed "今日推荐" holding the single placeholder from create(0), with one empty
        // string in groupList beside it.
        LinkedHashMap<String, List<Article>> map = new LinkedHashMap<>();
        List<String> groupList = new ArrayList<>();
        map.put("今日推荐", create(0));
        groupList.add("");
        resetGroups(map, groupList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the view itself while layout params
        // still come from parent.
        View view = mInflater.inflate(R.layout.item_calendar_weather_card, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Article model, int position) {
        ArticleViewHolder articleHolder = (ArticleViewHolder) viewHolder;
        setListData(context, articleHolder);
        updateUITheme(context, articleHolder);
        setOnClick(articleHolder);
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        public TextView dateText;
        @BindView(R.id.tv_lunar)
        public TextView lunarText;

        @BindView(R.id.tv_week)
        public TextView weekText;
        @BindView(R.id.tv_jieri)
        public TextView jieriText;

        @BindView(R.id.tv_yi)
        public TextView yiText;
        @BindView(R.id.tv_ji)
        public TextView jiText;

        @BindView(R.id.tv_condition)
        public TextView conditionText;
        @BindView(R.id.tv_temperature)
        public TextView tempText;

        @BindView(R.id.tv_address)
        public TextView addressText;
        @BindView(R.id.iv_weather_icon)
        public ImageView weatherIcon;

        @BindView(R.id.tv_quality)
        public TextView qualityText;
        @BindView(R.id.rl_weather_item)
        public RelativeLayout weatherItemLayout;

        @BindView(R.id.rl_huangli_item)
        public RelativeLayout huangliItemLayout;

        @BindView(R.id.char_temperature)
        public LineChart lineChart;
        
        @BindView(R.id.rl_huangli)
        public RelativeLayout huangliLayout;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the binding class; a missing or mistyped view
            // makes this throw.
            ButterKnife.bind(this, itemView);
        }
    }

    public static Article create(String title, String content, String imgUrl) {
        Article news = new Article();
        news.setTitle(title);
        news.setContent(content);
        news.setImgUrl(imgUrl);
        return news;
    }

    /**
     * groupPosition is not used; the list holds one Article with empty title and image URL and "#"
     * as content.
     */
    public static List<Article> create(int groupPosition) {
        List<Article> list = new ArrayList<>();
        list.add(create("", "#", ""));
        return list;
    }

    private void setListData(Context context, ArticleViewHolder articleHolder) {
        LunarCalendar lunarCalendar = new LunarCalendar(mCurrentDate);
        articleHolder.lunarText.setText(lunarCalendar.getLunarDateString());

        updateWeather(context, articleHolder);
        showChart(articleHolder);
        initHuangliView(context, articleHolder, mCurrentDate);
    }

    private void initHuangliView(Context context, ArticleViewHolder articleHolder, Calendar day) {
        // With the setting off the whole block is hidden and date, 宜, 忌, holiday and week text are
        // not refreshed here.
        if (!weatherPreferences.getShowHuangli()) {
            articleHolder.huangliLayout.setVisibility(View.GONE);
            return;
        }

        articleHolder.huangliLayout.setVisibility(View.VISIBLE);

        AlmanacDao dao = new AlmanacDao();
        // The lookup key is the day as four-digit year, two-digit month and two-digit day joined
        // by hyphens.
        String value = dao.getYiJi(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()), context);

        DayPillars dayPillars = new DayPillars();
        // These defaults stay when the lookup is blank or the matching part is blank.
        dayPillars.setYi("暂无");
        dayPillars.setJi("暂无");

        if (!StringUtils.isBlank(value)) {
            // The pipe is escaped because split takes a regex. "A|B" gives 宜 A and 忌 B. "A|"
            // splits to one element because trailing empty strings are dropped, so 忌 keeps its
            // default. "|B" gives ["", "B"], so 宜 keeps its default.
            String temp[] = value.split("\\|");
            if (temp != null) {
                if (temp.length > 0 && !StringUtils.isBlank(temp[0])) {
                    dayPillars.setYi(temp[0]);
                }
                if (temp.length > 1 && !StringUtils.isBlank(temp[1])) {
                    dayPillars.setJi(temp[1]);
                }
            }
        }

        String holidayName = HolidayManager.describeDay(this.context, day);

        LunarCalendar lunarCalendar = new LunarCalendar(day);
        String lunar = lunarCalendar.getLunarDateString();

        dayPillars.setNote(lunar);

        // Evaluated left to right, so the zero-based month plus one is added as ints before
        // concatenation: MONTH 0 and day 5 give "1月5日".
        articleHolder.dateText.setText(day.get(Calendar.MONTH) + 1 + "月" + day.get(Calendar.DAY_OF_MONTH) + "日");
        articleHolder.yiText.setText(dayPillars.getYi());
        articleHolder.jiText.setText(dayPillars.getJi());

        if (!StringUtils.isBlank(holidayName)) {
            articleHolder.jieriText.setText(holidayName);
            articleHolder.jieriText.setVisibility(View.VISIBLE);
        } else {
            articleHolder.jieriText.setVisibility(View.GONE);
        }

        // The month again needs +1.
        int iYear = day.get(Calendar.YEAR);
        int iMonth = day.get(Calendar.MONTH) + 1;
        int iDay = day.get(Calendar.DAY_OF_MONTH);
        // The instance serves the month and day ganzhi calls; the year ganzhi and the zodiac come
        // from static calls.
        LunarCalendarHelper lunarHelper = new LunarCalendarHelper(this.context);
        String ganZhiYear = LunarCalendarHelper.getYearGanzhi(iYear, iMonth, iDay);
        // Yields "<year ganzhi>(<zodiac>)年 <month ganzhi><month suffix> <day ganzhi><day suffix>
        // <weekday>  <relative-day text>", with two spaces before the relative-day text.
        String weekDayText = ganZhiYear + "(" + LunarCalendarHelper.getZodiac(iYear, iMonth, iDay) + ")年 " + lunarHelper.getMonthGanZhi(iYear,
                iMonth, iDay) + this.context.getResources().getString(R.string.lunar_month_suffix) + " "
                + lunarHelper.getDayGanZhi(iYear, iMonth, iDay) + this.context.getResources().getString(R.string.lunar_day_suffix) + " "
                + DateUtils.getLocalizedWeekday(this.context, day.get(Calendar.DAY_OF_WEEK)) + "  "
                + DateUtil.getRelativeDayText(this.context, day);

        articleHolder.weekText.setText(weekDayText);
    }

    private void setOnClick(ArticleViewHolder articleHolder) {
        articleHolder.weatherItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Precondition: context must be an Activity, since it is cast for
                // overridePendingTransition. The detail screen receives weatherSet under
                // "weatherSet" and mCurrentDate in milliseconds under "time".
                if (weatherSet != null) {
                    // 启动天气详情界面
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //通过Bundle对象存储需要传递的数据
                    bundle.putSerializable("weatherSet", weatherSet);
                    bundle.putLong("time", mCurrentDate.getTimeInMillis());
                    //把bundle设置到Intent对象中
                    intent.putExtras(bundle);
                    //启动Intent对象对应的Activity
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        });
    }

    private void showChart(ArticleViewHolder articleHolder) {
        // A new helper is built on every bind and receives weatherSet even when it is null.
        LineChartHelper helper = new LineChartHelper(context, weatherSet);
        helper.setupChart(context, articleHolder.lineChart);
    }

    /**
     * 更新UI显示时间
     */
    public void updateDate(Calendar calendar) {
        // Only the instant is copied; the instance keeps its own time zone and other settings.
        mCurrentDate.setTime(calendar.getTime());
    }

    public void updateUITheme(Context context, ArticleViewHolder articleHolder) {
        // Colors are set on every bind so a recycled holder follows the current theme. Lunar,
        // condition and date text use the link color; the rest use the accent color.
        articleHolder.lunarText.setTextColor(themeUtils.getLinkColor(context));
        articleHolder.weekText.setTextColor(themeUtils.getAccentColor(context));
        articleHolder.conditionText.setTextColor(themeUtils.getLinkColor(context));
        articleHolder.tempText.setTextColor(themeUtils.getAccentColor(context));
        articleHolder.addressText.setTextColor(themeUtils.getAccentColor(context));
        // 日历界面UI
        if (articleHolder.dateText != null) {
            articleHolder.dateText.setTextColor(themeUtils.getLinkColor(context));
        }
        if (articleHolder.yiText != null) {
            articleHolder.yiText.setTextColor(themeUtils.getAccentColor(context));
        }
        if (articleHolder.jiText != null) {
            articleHolder.jiText.setTextColor(themeUtils.getAccentColor(context));
        }
    }

    /**
     * 更新天气信息
     */
    public void updateWeather(Context context, ArticleViewHolder articleHolder) {
        // Hidden first so the row shows only when a forecast matches mCurrentDate.
        articleHolder.weatherItemLayout.setVisibility(View.GONE);

        if (weatherSet == null) {
            return;
        }

        List<DailyWeather> forecasts = weatherSet.getForecastConditions();
        if (forecasts != null && forecasts.size() > 0) {
            int itemCount = forecasts.size();
            for (int i = 0; i < itemCount; i++) {
                DailyWeather item = forecasts.get(i);
                String date = item.getDate();
                // Dates are read as year-month-day, with the month converted to zero-based. A part
                // that is not a number makes parseInt throw, and fewer than three parts fail at
                // the array index.
                if (!StringUtils.isBlank(date) && date.contains("-")) {
                    String array[] = date.split("-");
                    // Only year, month and day are set, so the time-of-day fields keep the current
                    // clock.
                    Calendar targetData = Calendar.getInstance();
                    targetData.set(Calendar.YEAR, Integer.parseInt(array[0]));
                    targetData.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
                    targetData.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[2]));

                    // The first forecast that DateUtil.daysBetween puts zero days from
                    // mCurrentDate fills the row.
                    if (DateUtil.daysBetween(targetData, mCurrentDate) == 0) {
                        String day = item.getConditionDay();
                        String night = item.getConditionNight();
                        String conditionText = day;
                        // Day "晴" with night "多云" gives "晴转多云"; equal values show once.
                        if (!day.equals(night)) {
                            conditionText = day + "转" + night;
                        }

                        articleHolder.weatherItemLayout.setVisibility(View.VISIBLE);
                        articleHolder.weatherIcon.setBackgroundResource(WeatherCodes.getIconResource(Integer.valueOf(item.getImgDay())));
                        articleHolder.conditionText.setText(conditionText);
                        // The night value comes first as the low end: night 3 and day 12 give "3℃
                        // ~ 12℃".
                        articleHolder.tempText.setText(item.getTempNight() + "℃ ~ " + item.getTempDay() + "℃");
                        // A located report shows the city resolved from the device; otherwise the
                        // report's stored city name is shown.
                        if (weatherSet.getIsLocation()) {        // 定位
                            articleHolder.addressText.setText(CityNameResolver.resolveCityName(context));
                        } else {
                            articleHolder.addressText.setText(weatherSet.getCityName());
                        }

                        // A positive value shows as "<value> <range text with 污染 removed>" over
                        // the background from getHumidityIconRes, so range text "X污染" for 85 shows
                        // "85 X". Zero or less clears the text and makes the background
                        // transparent.
                        int humidity = Integer.valueOf(item.getValue());
                        if (humidity > 0) {
                            String range = WeatherTextHelper.getTemperatureRangeText(context, humidity);
                            String rangeShort = range.replace("污染", "");
                            articleHolder.qualityText.setText(humidity + " " + rangeShort);
                            articleHolder.qualityText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(humidity));
                        } else {
                            articleHolder.qualityText.setText("");
                            articleHolder.qualityText.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // Returns after the first match, so later forecasts for the same day are
                        // ignored.
                        return;
                    }
                }
            }
        }

    }

}
