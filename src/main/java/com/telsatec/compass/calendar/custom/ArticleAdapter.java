/*
 * Feeds a list with a single day card and fills that card for the day stored in mCurrentDate. The
 * card shows almanac text with suitable and unsuitable activities, the next festival and
 * solar-term entries, the chosen zodiac sign with its daily reading, the day's schedule and the
 * forecast for that day. onBindViewHolder drives every section in turn, and most sections first
 * check their preference flags and hide their layout when switched off. Callers set the day with
 * updateDate and the zodiac reading with getTodayXZData before a bind. The bind then stores the
 * shown festival entries and the weather report in adapter fields that the tap handlers read
 * later, and a two-column dialog lets the user pick another sign.
 */
package com.telsatec.compass.calendar.custom;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;
import almanac.DayPillars;
import almanac2.AlmanacDao;
import almanac3.Entry2;
import almanac3.EntryBuilder;
import almanac3.HolidayManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.telsatec.compass.R;

import com.telsatec.compass.JieqiDetailActivity;
import com.telsatec.compass.WeatherDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import settings.ConstellationPreferences;
import settings.CalendarPreferences;
import settings.WeatherPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;
import app.util.DateUtil;
import app.util.WeatherTextHelper;
import app.util.CityNameResolver;

import app.weather.DateUtils;
import app.weather.DailyWeather;
import app.weather.WeatherCodes;
import app.weather.WeatherReport;
import weather.WeatherStorage;

import app.ui.ConfirmDialog;

import calendar.model.CalendarItem;
import calendar.model.CalendarItemBuilder;
import calendar.model.ScheduleItem;

import adapter.BaseListAdapter;


/**
 * State shared by every bind lives in the public fields below, so binding or tapping one card can
 * change what a later bind or listener sees.
 */
public class ArticleAdapter extends BaseListAdapter<String, Article> {

    /**
     * Used for resources, preferences, broadcasts and starting activities. The tap handlers cast
     * it to Activity, so the adapter must be created with an Activity context.
     */
    public Context context;
    public ConstellationPreferences xingZuoPreferences;
    public CalendarPreferences calendarPreferences;
    public WeatherPreferences weatherPreferences;
    /**
     * The day every section shows. It starts as the moment of creation and changes through
     * updateDate, which copies the time, so later changes to the caller's Calendar do not leak in.
     */
    public Calendar mCurrentDate = Calendar.getInstance();
    /**
     * Zero-padded month and day joined by a dash, used for entry dates; a single-digit month gains
     * a leading zero.
     */
    public SimpleDateFormat dateFormatMD = new SimpleDateFormat("MM-dd");

    /**
     * Report loaded by the last updateWeather call. It is null when storage had none, and then a
     * tap on the weather card does nothing.
     */
    public WeatherReport weatherSet;
    /**
     * Index into the parallel icons, nameStr and dateStr arrays, refreshed from the saved
     * preference each time the zodiac section is bound.
     */
    public int xzPosition = 0;
    /**
     * Zodiac reading fields are filled by getTodayXZData and shown by initXZData. Until that call
     * they are null, and xzAll stays empty, so no star gets highlighted.
     */
    public String QFriend;
    public String color;
    public String summary;
    public String xzAll = "";
    public String number;
    /**
     * The last sign picker shown, kept so that a tap inside its grid can close it.
     */
    public ConfirmDialog dialog;
    /**
     * The first three entries shown in the festival section, kept for their tap handlers. Each one
     * is replaced when getJieqi fills that slot.
     */
    public Entry2 holidayItem, holidayItem1, holidayItem2;
    /**
     * Icon font loaded from assets on first use and reused by later binds.
     */
    public Typeface typeface;

    /**
     * Sets up the three preference readers and a single group keyed 今日推荐 holding one sample
     * article. It passes a list with one empty string alongside, so the list has one card to bind.
     */
    public ArticleAdapter(Context context) {
        super(context);
        this.context = context;
        xingZuoPreferences = new ConstellationPreferences(context);
        calendarPreferences = new CalendarPreferences(context);
        weatherPreferences = new WeatherPreferences(context);
        LinkedHashMap<String, List<Article>> placesMap = new LinkedHashMap<>();
        List<String> placesList = new ArrayList<>();
        placesMap.put("今日推荐", ArticleAdapter.create(0));
        placesList.add("");
        resetGroups(placesMap, placesList);
    }

    /**
     * Every card uses the same day-card layout, whatever viewType is passed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_calendar_day_card, parent, false);
        return new ArticleViewHolder(view);
    }

    /**
     * Only sets the day. Views change at the next bind, or through updateSchedule and
     * updateWeather for a card already bound.
     */
    public void updateDate(Calendar date) {
        mCurrentDate.setTime(date.getTime());
    }

    /**
     * Rebuilds just the schedule list of a card already bound, without redoing the other sections.
     */
    public void updateSchedule(ArticleViewHolder holder) {
        getScheduleView(holder);
    }

    /**
     * Finds the forecast entry whose date falls on mCurrentDate and shows it. The layout is hidden
     * first, so it stays hidden when there is no report, no forecast list or no entry for that
     * day.
     */
    public void updateWeather(Context context, ArticleViewHolder holder) {
        if (holder.weatherLayout != null) {
            holder.weatherLayout.setVisibility(View.GONE);
        }
        WeatherReport weatherReport = WeatherStorage.getFirstLocationCity(context);
        weatherSet = weatherReport;
        if (weatherSet != null) {
            List<DailyWeather> weathers = weatherSet.getForecastConditions();
            if (weathers != null && weathers.size() > 0) {
                int size = weathers.size();
                for (int i = 0; i < size; i++) {
                    DailyWeather weatherHour = weathers.get(i);
                    String date = weatherHour.getDate();
                    if (!StringUtils.isBlank(date) && date.contains("-")) {
                        // Forecast dates are split on the dash into year, month and day numbers. A
                        // month field of 5 becomes Calendar.MONTH 4 because Calendar counts months
                        // from zero. A part that is not a number makes parseInt throw, and fewer
                        // than three parts makes the array access fail.
                        String[] dateS = date.split("-");
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, Integer.parseInt(dateS[0]));
                        c.set(Calendar.MONTH, Integer.parseInt(dateS[1]) - 1);
                        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateS[2]));
                        // Zero days apart counts as the forecast for the shown day. The loop
                        // breaks at the first such entry, so later entries for the same day are
                        // ignored.
                        int days = DateUtil.daysBetween(c, mCurrentDate);
                        if (days == 0) {
                            String condition = weatherHour.getConditionDay();
                            String nightCondition = weatherHour.getConditionNight();
                            // When day and night conditions differ they are joined with 转 between
                            // them, so conditions A and B show as A转B. Equal ones show once.
                            if (!condition.equals(nightCondition)) {
                                condition += "转" + nightCondition;
                            }
                            if (holder.weatherLayout != null) {
                                holder.weatherLayout.setVisibility(View.VISIBLE);
                                holder.weatherIcon.setBackgroundResource(WeatherCodes.getIconResource(Integer.valueOf(weatherHour.getImgDay())));
                                holder.conditionText.setText(condition);
                                // Shows the night temperature, then the day temperature, with ℃
                                // after each.
                                holder.tempText.setText(weatherHour.getTempNight() + "℃ ~ " + weatherHour.getTempDay() + "℃");
                                // A report for the located city shows the name resolved from the
                                // current location; otherwise it shows the report's stored city
                                // name.
                                if (weatherSet.getIsLocation()) {
                                    String locationCity = CityNameResolver.resolveCityName(context);
                                    holder.addressText.setText(locationCity);
                                } else {
                                    holder.addressText.setText(weatherSet.getCityName());
                                }

                                // Air-quality value parsed from the forecast entry. Zero or a
                                // negative value means no reading, so the badge text and
                                // background are cleared.
                                int airQuality = Integer.valueOf(weatherHour.getValue());

                                if (airQuality > 0) {
                                    // Shows the number, a space and the range label from
                                    // WeatherTextHelper with every 污染 removed from it. The
                                    // background icon is picked from the same number.
                                    String aqiTxt = airQuality + " " + WeatherTextHelper.getTemperatureRangeText(context, airQuality).replace("污染", "");
                                    holder.qualityText.setText(aqiTxt);
                                    holder.qualityText.setBackgroundResource(WeatherTextHelper.getHumidityIconRes(airQuality));
                                } else {
                                    holder.qualityText.setText("");
                                    holder.qualityText.setBackgroundColor(0);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void updateUITheme(Context context, ArticleViewHolder holder) {
    }

    /**
     * Uses only the first item of the schedule section, and only when it is a ScheduleItem with a
     * non-empty item list. Any other case hides the nested list.
     */
    private void getScheduleView(ArticleViewHolder holder) {
        if (holder != null && holder.scheduleRecyclerView != null) {
            ScheduleItem schedule = null;
            ArrayList<CalendarItem> items = CalendarItemBuilder.getScheduleSection(context, mCurrentDate);
            if (items == null || items.size() == 0) {
                holder.scheduleRecyclerView.setVisibility(View.GONE);
                return;
            }

            CalendarItem scheduleItem = items.get(0);
            if (scheduleItem != null && scheduleItem instanceof ScheduleItem) {
                schedule = (ScheduleItem) scheduleItem;
            } else {
                holder.scheduleRecyclerView.setVisibility(View.GONE);
                return;
            }

            if (schedule != null && schedule.getItems() != null && schedule.getItems().size() > 0) {
                // A new ScheduleAdapter is built on each call, so the list reflects mCurrentDate
                // at call time.
                ScheduleAdapter mScheduleAdapter = new ScheduleAdapter(context, mCurrentDate, schedule.getItems());
                // Vertical scrolling is turned off so the nested list does not scroll on its own
                // inside the card.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                holder.scheduleRecyclerView.setLayoutManager(mLayoutManager);
                holder.scheduleRecyclerView.setHasFixedSize(true);
                holder.scheduleRecyclerView.setAdapter(mScheduleAdapter);
                holder.scheduleRecyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.scheduleRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The section is shown only when both almanac switches are on; either one off hides the whole
     * section.
     */
    private void initHuangliView(Context context, ArticleViewHolder holder, Calendar date) {
        if (!calendarPreferences.isShowHuangli() || !weatherPreferences.getShowHuangli()) {
            holder.huangliItemLayout.setVisibility(View.GONE);
            return;
        }
        holder.huangliItemLayout.setVisibility(View.VISIBLE);
        LunarCalendar lunarCalendar = new LunarCalendar(date);
        holder.lunarText.setText(lunarCalendar.getLunarDateText());
        if (typeface == null) {
            typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/iconfont.otf");
        }
        holder.lunarText.setTypeface(typeface);
        AlmanacDao almanacDao = new AlmanacDao();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateS = formatter.format(date.getTime());
        // Yi and ji text for the day comes from AlmanacDao, keyed by a year-month-day string
        // formatted with the China locale. Both default to 暂无 and keep it when the text is blank
        // or their part is missing or blank. A string with text only before the bar keeps 暂无 for
        // ji.
        String yiJi = almanacDao.getYiJi(dateS, context);
        DayPillars day = new DayPillars();
        day.setYi("暂无");
        day.setJi("暂无");
        if (!StringUtils.isBlank(yiJi)) {
            // split takes a regex, so the bar is escaped. An unescaped bar would match the empty
            // string and split between every character.
            String[] yiJiS = yiJi.split("\\|");
            if (yiJiS != null) {
                if (yiJiS.length > 0 && !StringUtils.isBlank(yiJiS[0])) {
                    day.setYi(yiJiS[0]);
                }
                if (yiJiS.length > 1 && !StringUtils.isBlank(yiJiS[1])) {
                    day.setJi(yiJiS[1]);
                }
            }
        }

        String jieRiStr = HolidayManager.describeDay(this.context, date);
        day.setNote(new LunarCalendar(date).getLunarDateText());
        // Calendar months are zero-based, hence the +1 here and in the week line below.
        holder.dateText.setText((date.get(Calendar.MONTH) + 1) + "月" +
                date.get(Calendar.DATE) + "日");
        // The first "|" field goes to yiText and the second goes to jiText.
        holder.yiText.setText(day.getYi());
        holder.jiText.setText(day.getJi());
        if (!StringUtils.isBlank(jieRiStr)) {
            holder.jieriText.setText(jieRiStr);
            holder.jieriText.setVisibility(View.VISIBLE);
        } else {
            holder.jieriText.setVisibility(View.GONE);
        }
        int mYear = date.get(Calendar.YEAR);
        int mMonth = date.get(Calendar.MONTH) + 1;
        int mDay = date.get(Calendar.DATE);
        LunarCalendarHelper lunarCalendarHelper = new LunarCalendarHelper(this.context);
        // The week line joins the ganzhi year with the zodiac animal in parentheses followed by 年,
        // then the lunar month and day with their resource suffixes, the weekday and the
        // relative-day text. Parts G, Z, M, D, W and P give G(Z)年 M D W  P, with two spaces before
        // P.
        String ganzhiYear = LunarCalendarHelper.getGanzhiYear(mYear, mMonth, mDay);
        String lunarMonth = lunarCalendarHelper.getLunarMonth(mYear, mMonth, mDay)
                + this.context.getResources().getString(R.string.lunar_month_suffix);
        String lunarDay = lunarCalendarHelper.getLunarDay(mYear, mMonth, mDay)
                + this.context.getResources().getString(R.string.lunar_day_suffix);
        String zodiac = LunarCalendarHelper.getZodiac(mYear, mMonth, mDay);
        String weekDay = DateUtils.getLocalizedWeekday(this.context, date.get(Calendar.DAY_OF_WEEK));
        String prefix = DateUtil.getRelativeDayText(this.context, date);
        holder.weekText.setText(ganzhiYear + "(" + zodiac + ")年 " + lunarMonth + " "
                + lunarDay + " " + weekDay + "  " + prefix);
    }

    /**
     * Shows the saved sign and the reading last stored by getTodayXZData. The saved index must lie
     * between 0 and 11 to fit the arrays.
     */
    private void initXZData(Context context, ArticleViewHolder holder) {
        if (!calendarPreferences.isShowXingzuo()) {
            holder.xzItemLayout.setVisibility(View.GONE);
            return;
        }
        holder.xzItemLayout.setVisibility(View.VISIBLE);
        xzPosition = xingZuoPreferences.getPosition();
        holder.tvDate.setText(dateStr[xzPosition]);
        holder.tvName.setText(nameStr[xzPosition]);
        holder.imgHoroscope.setBackgroundResource(icons[xzPosition]);
        holder.tvLuckNumber.setText(number);
        holder.tvTodayInfo.setText(summary);
        holder.tvLuckColor.setText(color);
        holder.tvPairingHoroscope.setText(QFriend);
        // All five stars are reset to the full-star image first, so a lower score on a later bind
        // does not keep earlier highlights.
        holder.img_all_star1.setBackground(context.getResources().getDrawable(R.drawable.life_img_full_star));
        holder.img_all_star2.setBackground(context.getResources().getDrawable(R.drawable.life_img_full_star));
        holder.img_all_star3.setBackground(context.getResources().getDrawable(R.drawable.life_img_full_star));
        holder.img_all_star4.setBackground(context.getResources().getDrawable(R.drawable.life_img_full_star));
        holder.img_all_star5.setBackground(context.getResources().getDrawable(R.drawable.life_img_full_star));

        if (!StringUtils.isBlank(xzAll)) {
            // one highlighted star for every 20 points of the overall score
            int starSize = Integer.parseInt(xzAll) / 20;
            // Integer division drops the remainder: a score of 85 gives 4 stars and 19 gives none.
            // Anything above 99 still lights only five, because the branches stop at index 4. A
            // non-numeric score makes parseInt throw.
            for (int i = 0; i < starSize; i++) {
                if (i == 0) {
                    holder.img_all_star1.setBackground(context.getResources().getDrawable(R.drawable.ic_astro_star_on_yunshi));
                } else if (i == 1) {
                    holder.img_all_star2.setBackground(context.getResources().getDrawable(R.drawable.ic_astro_star_on_yunshi));
                } else if (i == 2) {
                    holder.img_all_star3.setBackground(context.getResources().getDrawable(R.drawable.ic_astro_star_on_yunshi));
                } else if (i == 3) {
                    holder.img_all_star4.setBackground(context.getResources().getDrawable(R.drawable.ic_astro_star_on_yunshi));
                } else if (i == 4) {
                    holder.img_all_star5.setBackground(context.getResources().getDrawable(R.drawable.ic_astro_star_on_yunshi));
                }
            }
        }
    }

    /**
     * Copies the reading from a JSON object with the keys QFriend, color, summary, all and number.
     * A missing key propagates the JSONException and leaves the fields assigned before it already
     * replaced. Call this before a bind for the reading to appear.
     */
    public void getTodayXZData(JSONObject json) throws JSONException {
        QFriend = json.getString("QFriend");
        color = json.getString("color");
        summary = json.getString("summary");
        xzAll = json.getString("all");
        // Read as an int and stored as its decimal text for setText.
        number = json.getInt("number") + "";
    }

    /**
     * Fills the almanac section and then the festival section, both for mCurrentDate.
     */
    private void setListData(Context context, ArticleViewHolder holder) {
        initHuangliView(context, holder, mCurrentDate);
        getJieqi(holder, mCurrentDate);
    }

    /**
     * Shows up to three entries from EntryBuilder in the three fixed slots, stopping after the
     * third. Each slot's entry is also saved in holidayItem, holidayItem1 or holidayItem2 for its
     * tap handler.
     */
    private void getJieqi(ArticleViewHolder holder, Calendar date) {
        if (!calendarPreferences.isShowJieri()) {
            holder.jieqiItemLayout.setVisibility(View.GONE);
            return;
        }
        holder.jieqiItemLayout.setVisibility(View.VISIBLE);
        List<Entry2> items = EntryBuilder.collectEntries(context, date);
        for (int i = 0; i < items.size(); i++) {
            Entry2 item = items.get(i);
            Calendar c = Calendar.getInstance();
            c.setTime(item.getDate());
            String s3 = "";
            // Entries not flagged visible get the lunar date in parentheses after the month-day;
            // visible ones show only the month-day.
            if (!item.isVisible()) {
                LunarCalendar lunarCalendar = new LunarCalendar(c);
                s3 = dateFormatMD.format(c.getTime()) + "(" + lunarCalendar.getLunarDateText() + ")";
            } else {
                s3 = dateFormatMD.format(c.getTime());
            }
            if (i == 0) {
                holidayItem = item;
                holder.jieqiText.setText(item.getName());
                holder.jieqiDateText.setText(s3);
                // The relative-day text is computed from the entry's own date, not from
                // mCurrentDate.
                holder.jieqiDayText.setText(DateUtil.getRelativeDayText(context, c));
            }
            if (i == 1) {
                holidayItem1 = item;
                holder.jieqiText1.setText(item.getName());
                holder.jieqiDate1.setText(s3);
                holder.jieqiDayText1.setText(DateUtil.getRelativeDayText(context, c));
            }
            if (i == 2) {
                holidayItem2 = item;
                holder.jieqiText2.setText(item.getName());
                holder.jieqiDate2.setText(s3);
                holder.jieqiDayText2.setText(DateUtil.getRelativeDayText(context, c));
                break;
            }
        }
    }

    /**
     * Each card is bound in a fixed order, the weather of the shown day with them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder b, Article s, int position) {
        ArticleViewHolder holder = (ArticleViewHolder) b;
        // setOnClick comes last, but its listeners read holidayItem and weatherSet only when
        // tapped, so a tap uses whatever the most recent bind or update stored.
        setListData(context, holder);
        initXZData(context, holder);
        updateUITheme(context, holder);
        getScheduleView(holder);
        updateWeather(context, holder);
        setOnClick(holder);
    }

    /**
     * Listeners are replaced on every bind, and each reads adapter fields at tap time rather than
     * at bind time.
     */
    private void setOnClick(ArticleViewHolder holder) {
        holder.itemHolidayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only entries marked as holidays open the detail screen; other taps do nothing.
                // The entry travels serialized under solarTermItem with an isEnterList flag, which
                // is true for the first and third slots and false for the second.
                if (holidayItem != null && holidayItem.isHoliday()) {
                    Intent i = new Intent(context, JieqiDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("solarTermItem", holidayItem);
                    i.putExtras(b);
                    i.putExtra("isEnterList",true);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        });
        holder.itemHolidayLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holidayItem1 != null && holidayItem1.isHoliday()) {
                    Intent i = new Intent(context, JieqiDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("solarTermItem", holidayItem1);
                    i.putExtras(b);
                    i.putExtra("isEnterList",false);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        });
        holder.itemHolidayLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holidayItem2 != null && holidayItem2.isHoliday()) {
                    Intent i = new Intent(context, JieqiDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("solarTermItem", holidayItem2);
                    i.putExtras(b);
                    i.putExtra("isEnterList",true);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        });
        holder.weatherItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole report and the shown day's time in milliseconds.
                if (weatherSet != null) {
                    Intent i = new Intent(context, WeatherDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("weatherSet", weatherSet);
                    b.putLong("time", mCurrentDate.getTimeInMillis());
                    i.putExtras(b);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                }
            }
        });
        holder.xzItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the horoscope area opens the sign picker.
        holder.horoscopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xingZuoDialog(context);
            }
        });
        holder.huangliItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The almanac tap only broadcasts an open action carrying the shown day's
                // milliseconds. Nothing happens when the layout-show preference is off.
                if (calendarPreferences.isHuangliLayoutShow()) {
                    Intent i = new Intent("com.telsatec.compass.action.open.huangli");
                    i.putExtra("date", mCurrentDate.getTimeInMillis());
                    context.sendBroadcast(i);
                }
            }
        });
    }

    /**
     * Builds one Article from the three strings.
     */
    public static Article create(String title, String content, String imgUrl) {
        Article article = new Article();
        article.setTitle(title);
        article.setContent(content);
        article.setImgUrl(imgUrl);
        return article;
    }

    /**
     * Returns a list with one sample article, used as the card's placeholder item.
     */
    public static List<Article> create(int size) {
        List<Article> articles = new ArrayList<>();
        articles.add(create("新西兰克马德克群岛发生5.7级地震 震源深度10千米", "#地震快讯#中国地震台网正式测定：12月04日08时08分在克马德克群岛（南纬32.82度，西经178.73度）发生5.7级地震，震源深度10千米。", "http://cms-bucket.nosdn.127.net/catchpic/2/27/27e2ce7fd02e6c096e21b1689a8a3fe9.jpg?imageView&thumbnail=550x0"));
        return articles;
    }

    /**
     * Holds every view of the day card. ButterKnife.bind in the constructor fills the annotated
     * fields through the generated binding, which fails if the layout lacks any of these ids.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.line1)
        public FrameLayout line1;
        @BindView(R.id.line2)
        public FrameLayout line2;

        @BindView(R.id.date_text)
        public TextView dateText;
        @BindView(R.id.lunar_text)
        public TextView lunarText;
        @BindView(R.id.week)
        public TextView weekText;
        @BindView(R.id.jieri)
        public TextView jieriText;
        @BindView(R.id.yi_text)
        public TextView yiText;
        @BindView(R.id.ji_text)
        public TextView jiText;
        @BindView(R.id.condition_text)
        public TextView conditionText;
        @BindView(R.id.temp_text)
        public TextView tempText;
        @BindView(R.id.address_text)
        public TextView addressText;
        @BindView(R.id.weather_icon)
        public ImageView weatherIcon;
        @BindView(R.id.quality_text)
        public TextView qualityText;
        @BindView(R.id.weather_layout)
        public RelativeLayout weatherLayout;
        @BindView(R.id.weather_circle)
        public TextView weatherCircle;
        @BindView(R.id.huangli_circle)
        public TextView huangliCircle;
        @BindView(R.id.jieqi_circle)
        public TextView jieqiCircle;
        @BindView(R.id.jieqi_text)
        public TextView jieqiText;
        @BindView(R.id.jieqi_date)
        public TextView jieqiDateText;
        @BindView(R.id.day_text)
        public TextView jieqiDayText;
        @BindView(R.id.jieqi_text1)
        public TextView jieqiText1;
        @BindView(R.id.jieqi_date1)
        public TextView jieqiDate1;
        @BindView(R.id.day_text1)
        public TextView jieqiDayText1;
        @BindView(R.id.jieqi_text2)
        public TextView jieqiText2;
        @BindView(R.id.jieqi_date2)
        public TextView jieqiDate2;
        @BindView(R.id.day_text2)
        public TextView jieqiDayText2;
        @BindView(R.id.weather_item_layout)
        public RelativeLayout weatherItemLayout;
        @BindView(R.id.huangli_item_layout)
        public RelativeLayout huangliItemLayout;
        @BindView(R.id.jieqi_item_layout)
        public LinearLayout jieqiItemLayout;
        @BindView(R.id.xz_item_layout)
        public RelativeLayout xzItemLayout;
        @BindView(R.id.horoscope_layout)
        public RelativeLayout horoscopeLayout;
        @BindView(R.id.img_horoscope)
        public ImageView imgHoroscope;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_date)
        public TextView tvDate;
        @BindView(R.id.horoscope_choose)
        public TextView horoscopeChoose;
        @BindView(R.id.luck_num_text)
        public TextView luckNumText;
        @BindView(R.id.luck_color_text)
        public TextView luckColorText;
        @BindView(R.id.pairing_text)
        public TextView pairingText;
        @BindView(R.id.all_text)
        public TextView allText;
        @BindView(R.id.tv_luck_number)
        public TextView tvLuckNumber;
        @BindView(R.id.tv_luck_color)
        public TextView tvLuckColor;
        @BindView(R.id.tv_pairing_horoscope)
        public TextView tvPairingHoroscope;
        @BindView(R.id.tv_today_info)
        public TextView tvTodayInfo;
        @BindView(R.id.img_all_star1)
        public ImageView img_all_star1;
        @BindView(R.id.img_all_star2)
        public ImageView img_all_star2;
        @BindView(R.id.img_all_star3)
        public ImageView img_all_star3;
        @BindView(R.id.img_all_star4)
        public ImageView img_all_star4;
        @BindView(R.id.img_all_star5)
        public ImageView img_all_star5;
        @BindView(R.id.holiday_item_layout)
        public RelativeLayout itemHolidayLayout;
        @BindView(R.id.holiday_item_layout1)
        public RelativeLayout itemHolidayLayout1;
        @BindView(R.id.holiday_item_layout2)
        public RelativeLayout itemHolidayLayout2;
        @BindView(R.id.recycler_view)
        public RecyclerView scheduleRecyclerView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fixed twelve-cell grid for the sign picker, with one cell per entry of the parallel icons,
     * nameStr and dateStr arrays.
     */
    public class HoroscopeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;


        public HoroscopeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HoroscopeViewHolder horoscopeViewHolder = (HoroscopeViewHolder) holder;
            // Sets the tag to the position, replacing the viewType tag from creation. The tap
            // handler reads it as the chosen sign index.
            horoscopeViewHolder.itemView.setTag(position);
            horoscopeViewHolder.dateText.setText(dateStr[position]);
            horoscopeViewHolder.iconView.setBackgroundResource(icons[position]);
            horoscopeViewHolder.nameText.setText(nameStr[position]);
            // With two columns and twelve cells, positions 10 and 11 form the last row, so they
            // lose line1. Odd positions are the right column: position 3 gives (3+1)%2 == 0 and
            // hides line2.
            if (position == 10 || position == 11) {
                horoscopeViewHolder.line1.setVisibility(View.GONE);
            } else {
                horoscopeViewHolder.line1.setVisibility(View.VISIBLE);
            }
            if ((position + 1) % 2 == 0) {
                horoscopeViewHolder.line2.setVisibility(View.GONE);
            } else {
                horoscopeViewHolder.line2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The tag is set before the holder is built because the holder's constructor unboxes
            // it. An untagged view would make that cast throw.
            View v = inflater.inflate(2131427728, parent, false);
            v.setTag(Integer.valueOf(viewType));
            return new HoroscopeViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Must match the length of the three arrays it indexes.
            return 12;
        }

        public class HoroscopeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView dateText;
            public TextView nameText;
            public ImageView iconView;
            public FrameLayout line1;
            public FrameLayout line2;

            public HoroscopeViewHolder(View view) {
                super(view);
                int viewType = (int) view.getTag();
                this.dateText = view.findViewById(R.id.date);
                this.nameText = view.findViewById(R.id.tv_name);
                this.iconView = view.findViewById(R.id.icon);
                this.line1 = view.findViewById(R.id.line1);
                this.line2 = view.findViewById(R.id.line2);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Saves the tapped index, broadcasts the sign-update action and closes the picker
                // if it is still showing.
                int tag = (Integer) v.getTag();
                if (xingZuoPreferences != null) {
                    xingZuoPreferences.setPosition(tag);
                }
                context.sendBroadcast(new Intent("com.telsatec.compass.action.select.xinzuo.update"));
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }


    /**
     * Builds a fresh picker on every call and stores it in dialog, replacing any earlier one; it
     * closes on a tap outside. The grid has two columns, which the divider rules in
     * HoroscopeAdapter assume.
     */
    private void xingZuoDialog(Context context) {
        dialog = new ConfirmDialog(context, R.style.dialog_start_privacy);
        View view = LayoutInflater.from(context).inflate(2131427729, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        HoroscopeAdapter mAdapter = new HoroscopeAdapter(context);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(mAdapter);
        dialog.show();
    }

    /**
     * icons, nameStr and dateStr are parallel: index i in each describes the same sign, from 水瓶座
     * at 0 to 摩羯座 at 11. Reordering one without the others mismatches names, icons and ranges.
     */
    public static int[] icons = {R.drawable.icon_shuipingzuo, R.drawable.icon_shuangyuzuo, R.drawable.icon_baiyangzuo, R.drawable.icon_jinniuzuo, R.drawable.icon_shuangzizuo, R.drawable.icon_juxiezuo,
            R.drawable.icon_shizizuo, R.drawable.icon_chunvzuo, R.drawable.icon_tianchengzuo, R.drawable.icon_tianxiezuo, R.drawable.icon_sheshouzuo, R.drawable.icon_mojiezuo};

    public static final String[] nameStr = {"水瓶座", "双鱼座", "白羊座", "金牛座"
            , "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
            "摩羯座"};
    /**
     * Each range is written as month.day~month.day, and the last one wraps past the end of the
     * year.
     */
    public static final String[] dateStr = {"1.20~2.18", "2.19~3.20", "3.21~4.19",
            "4.20~5.20", "5.21~6.21", "6.22~7.22", "7.23~8.22", "8.23~9.22",
            "9.23~10.23", "10.24~11.22", "11.23~12.21", "12.22~1.19",};
}
