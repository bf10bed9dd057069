/*
 * Lets the user search a date range for days that the almanac lists under the keyword from the
 * launching intent, in either yi or ji mode, and shows them sorted by day code with a countdown
 * and a link to a detail screen. onCreate binds views, then initViews reads the keyword, builds
 * the notice dialog and sets the range from today to thirty days ahead, and only then does
 * initList run the first query through refreshList. The pickers, the adapter and refreshList share
 * the date fields, yiMode and results; each accepted date or mode change ends in a call to
 * refreshList.
 */
package com.telsatec.compass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import almanac.LunarCalendar;

import almanac2.AlmanacDao;
import almanac2.DayInfo;

import app.ui.ConfirmDialog;
import app.util.AppUtils;
import app.util.StringUtils;
import app.weather.DateUtils;

import calendar.picker.CalendarPickerPopup;

import com.telsatec.compass.calendar.huangli.HuangLiDetailActivity;
import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HuangliJiRiQuery extends BaseActivity{
    /**
     * Query output, sorted ascending by day code in refreshList; the adapter reads rows from it by
     * position.
     */
    public List<DayInfo> results;
    public ListView listView;
    /**
     * Number of rows the adapter reports; refreshList sets it from results.size(), or to 0 when
     * results is null.
     */
    public int resultCount = 0;
    public TextView emptyView;
    public RelativeLayout endDateLayout;
    public RelativeLayout startDateLayout;
    public TextView endDateText;
    public TextView startDateText;
    @BindView(R.id.backIcon)
    public TextView backIcon;
    @BindView(R.id.title)
    public TextView titleText;
    @BindView(R.id.yiSelect)
    public TextView yiSelector;
    @BindView(R.id.jiSelect)
    public TextView jiSelector;
    public TextView statusLabel;
    public TextView countText;
    /**
     * True lists days under the yi label in green, false under the ji label in crimson; the two
     * selector buttons set it and it is passed to the query.
     */
    public boolean yiMode=true;
    /**
     * End of the range; the month is zero-based, as Calendar.MONTH returns it.
     */
    public int endYear;
    public int endMonth;
    public int endDay;
    /**
     * Shown when a chosen end date falls before the start; its confirm button reopens the end
     * picker.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Start of the range, with a zero-based month like the end fields.
     */
    public int startYear;
    public int startMonth;
    public int startDay;
    /**
     * Read from the "name" intent extra; no query runs while it is blank.
     */
    public String keyword;

    @OnClick({R.id.yiSelect,R.id.jiSelect,R.id.backIcon})
    public void OnClick(View view) {
        // Each selector click restyles both buttons so the chosen one gets the blue drawable and
        // white text, then requeries with the new mode.
        switch (view.getId()) {
            case R.id.backIcon:
                this.finish();
                break;
            case R.id.yiSelect:
                yiMode=true;
                yiSelector.setBackgroundResource(R.drawable.btn_left_blue);
                yiSelector.setTextColor(getResources().getColor(R.color.white));
                jiSelector.setBackgroundColor(0);
                jiSelector.setTextColor(getResources().getColor(R.color.whitesmoke));
                refreshList();
                break;
            case R.id.jiSelect:
                yiMode=false;
                jiSelector.setBackgroundResource(R.drawable.btn_right_blue);
                jiSelector.setTextColor(getResources().getColor(R.color.white));
                yiSelector.setBackgroundColor(0);
                yiSelector.setTextColor(getResources().getColor(R.color.whitesmoke));
                refreshList();
                break;

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.jiri_query);
        // Binding must come before initViews, which writes to titleText and the selectors.
        ButterKnife.bind(this);
        // initViews must run before initList because refreshList reads the date fields and the
        // views it looks up.
        initViews();
        initList();
    }

    /**
     * Renders resultCount rows from results, each with the date, its lunar text and weekday, and
     * how far the day is from today, colored by the current mode.
     */
    public class DayAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public class ViewHolder {
            public TextView dateText;
            public TextView dayCountText;
        }

        public DayAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public DayInfo getItem(int i) {
            return results != null ? (DayInfo) results.get(i) : null;
        }

        @Override
        public int getCount() {
            return resultCount;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when none is recycled, and stores its holder in the view tag for
            // reuse.
            if (view == null) {
                view = this.inflater.inflate(R.layout.day_tip, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.dateText = (TextView) view.findViewById(R.id.dateText);
                viewHolder.dayCountText = (TextView) view.findViewById(R.id.dayCount);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.bg);
                view.setTag(viewHolder);
            } else {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
            }
            // The color is taken from yiMode at draw time, so rows redrawn after a mode switch
            // pick up the new color.
            if(yiMode) {
                ((ViewHolder) view.getTag()).dayCountText.setTextColor(getResources().getColor(R.color.forestgreen));
            }else {
                ((ViewHolder) view.getTag()).dayCountText.setTextColor(getResources().getColor(R.color.crimson));
            }
            if (results.size() != 0) {
                DayInfo item = getItem(i);
                if (item != null) {
                    // day code is encoded as yyyyMMdd with a 1-based month
                    int code = item.getDayCode();
                    // A code of 12340506 gives year 1234, monthDay 506, month 5 and day 6.
                    int year = code / 10000;
                    int monthDay = code % 10000;
                    int month = monthDay / 100;
                    int day = monthDay % 100;
                    String info = year + "-" + DateUtils.padTwoDigits(month) + "-" + DateUtils.padTwoDigits(day);
                    Calendar temp = Calendar.getInstance();
                    // Calendar months are zero-based, hence month - 1; the time of day stays that
                    // of the current moment.
                    temp.set(year, month - 1, day);
                    LunarCalendar calendar = new LunarCalendar(temp);
                    info += "   " + calendar.getLunarDateText();
                    info += "   " + DateUtils.getWeekdayText(temp.get(Calendar.DAY_OF_WEEK));
                    Calendar now = Calendar.getInstance();
                    long jiriTimes = temp.getTimeInMillis();
                    long nowTimes = now.getTimeInMillis();
                    // Whole days since the epoch in UTC are subtracted and 1 more is taken off, so
                    // today gives -1, tomorrow 0, and a day two days past gives -3.
                    long lastDays = (jiriTimes / 86400000L) - (nowTimes / 86400000L) - 1;
                    // -1 shows the lastday text; 0 shows "1" with tian; below -1 shows
                    // abs(lastDays + 1) with tianhou, so -3 gives 2; up to 364 shows lastDays + 1
                    // days; from 365 on it shows whole years.
                    if (lastDays == -1) {
                        ((ViewHolder) view.getTag()).dayCountText.setText(getString(R.string.lastday));
                    } else if (lastDays == 0) {
                        ((ViewHolder) view.getTag()).dayCountText.setText("1" + getString(R.string.tian));
                    } else if (lastDays < -1) {
                        ((ViewHolder) view.getTag()).dayCountText.setText(Math.abs(lastDays + 1) + getString(R.string.tianhou));
                    } else if (lastDays < 365) {
                        ((ViewHolder) view.getTag()).dayCountText.setText((lastDays + 1) + getString(R.string.tian));
                    } else {
                        // lastDays / 365 is integer division before floor, so 400 gives 1 and 730
                        // gives 2.
                        int years = (int) Math.floor(lastDays / 365);
                        ((ViewHolder) view.getTag()).dayCountText.setText(years + getString(R.string.year));
                    }
                    ((ViewHolder) view.getTag()).dateText.setText(info);
                }
            }
            return view;
        }
    }

    /**
     * Reruns the query for the current keyword, mode and range, sorts it, updates the label and
     * count text, and shows either the list with a fresh adapter or the empty view.
     */
    public void refreshList() {
        AlmanacDao almanacDao = new AlmanacDao();
        // With a blank keyword, results keeps its previous contents, which after initList is an
        // empty list.
        if (!StringUtils.isBlank(keyword)) {
            results = almanacDao.queryDays(yiMode,this,keyword, startDay, startMonth, startYear,endDay,endMonth,endYear);
        }
        if (results != null) {
            Collections.sort(results, new Comparator<DayInfo>() {
                @Override
                public int compare(DayInfo lhs, DayInfo rhs) {
                    // A null entry compares as equal to anything, so it has no fixed place in the
                    // order.
                    if (lhs != null && rhs != null) {
                        if (lhs.getDayCode() > rhs.getDayCode()) {
                            return 1;
                        } else if (lhs.getDayCode() < rhs.getDayCode()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
            resultCount = results.size();
        }else {
            resultCount = 0;
        }

        if (yiMode) {
            statusLabel.setText("宜(" + keyword + ")");
            statusLabel.setTextColor(getResources().getColor(R.color.forestgreen));
        } else {
            statusLabel.setText("忌(" + keyword + ")");
            statusLabel.setTextColor(getResources().getColor(R.color.crimson));
        }
        // The count text puts resultCount between the recent and gejiri strings.
        countText.setText(getString(R.string.recent) + resultCount + getString(R.string.gejiri));
        if (resultCount > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is set on each non-empty refresh so the list redraws against the
            // updated results and resultCount.
            DayAdapter adapter = new DayAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Decodes the tapped day's code the same way getView does, shifting the month
                    // to zero-based before Calendar.set.
                    DayInfo dayInfo = (DayInfo) listView.getAdapter().getItem(position);
                    if (dayInfo != null) {
                        int dayCode = dayInfo.getDayCode();
                        int year = dayCode / 10000;
                        int month = dayCode % 10000;
                        int day = month % 100;
                        month = month / 100 - 1;
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        Intent detailIntent = new Intent(HuangliJiRiQuery.this, HuangLiDetailActivity.class);
                        // The detail screen receives the day's millis under "jiriTime", carrying
                        // the current time of day.
                        detailIntent.putExtra("jiriTime", cal.getTimeInMillis());
                        HuangliJiRiQuery.this.startActivity(detailIntent);
                        HuangliJiRiQuery.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.blank);
                    }
                }
            });
        } else {
            // On an empty result the old adapter stays attached, but the list is hidden.
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    /**
     * Expects a zero-based month; Calendar.set rolls overflow forward, so day 32 of month 0
     * becomes day 1 of month 1.
     */
    public final String formatDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return formatCalendarDate(date);
    }

    public final String formatCalendarDate(Calendar date) {
        // Prints the month one-based with no field padded, so month 0, day 5 gives "year-1-5".
        return date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DATE);
    }

    public final String formatLunarDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return formatLunarWithWeekday(date);
    }

    /**
     * The lunar date text followed by the weekday of the same date.
     */
    public final String formatLunarWithWeekday(Calendar date) {
        LunarCalendar lc = new LunarCalendar(date);
        return lc.getLunarDateText() + " " + DateUtils.getWeekdayText(date.get(Calendar.DAY_OF_WEEK));
    }
    /**
     * Whether pickers open in lunar mode; each selection writes the picker's mode back here, so
     * the next picker opens the same way.
     */
    public boolean isLunar=true;
    /**
     * Both listeners route to showDatePicker, 0 for the start and 1 for the end.
     */
    public View.OnClickListener startDateClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker(0);
        }
    };
    public View.OnClickListener endDateClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker(1);
        }
    };
    public void initViews(){
        // The keyword and the title both come from this one intent extra.
        keyword = getIntent().getStringExtra("name");
        titleText.setText(keyword);
        emptyView = (TextView) findViewById(R.id.myEmptyText);
        startDateLayout = (RelativeLayout) findViewById(R.id.startDateLayout);
        endDateLayout = (RelativeLayout) findViewById(R.id.endDateLayout);
        startDateLayout.setOnClickListener(startDateClick);
        endDateLayout.setOnClickListener(endDateClick);
        startDateText = (TextView) findViewById(R.id.startDateText);
        endDateText = (TextView) findViewById(R.id.endDateText);
        statusLabel = (TextView) findViewById(R.id.statusLabel);
        countText = (TextView) findViewById(R.id.countText);
        listView = (ListView) findViewById(R.id.listview);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(getString(R.string.beiyesongbijude));
        // confirming the invalid-range notice reopens the end date picker
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Opens on the current end date and applies the same accept rule as showDatePicker
                // mode 1, so a date before the start shows this dialog again.
                CalendarPickerPopup datePicker=new CalendarPickerPopup(HuangliJiRiQuery.this,isLunar,endYear,endMonth,endDay);
                datePicker.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
                    @Override
                    public void onSelect(CalendarPickerPopup view) {
                        isLunar=view.isLunar();
                        // Weighting the year, month and day differences by 10000, 100 and 1 orders
                        // dates by year, then month, then day, since month and day differences
                        // stay below 100. A pick equal to the start gives 0 and is accepted; start
                        // month 3 day 10 against a pick of month 2 day 28 in the same year gives
                        // 100 - 18 = 82, so it is rejected.
                        int compareDate=(startYear-view.getYear())*10000+(startMonth-view.getMonth())*100+(startDay-view.getDay());
                        if(compareDate<=0){
                            endYear = view.getYear();
                            endMonth = view.getMonth();
                            endDay = view.getDay();
                            endDateText.setText(formatDate(endYear, endMonth, endDay)+" "+formatLunarDate(endYear, endMonth, endDay));
                            refreshList();
                        }else{
                            confirmDialog.show();
                        }
                    }
                });
                datePicker.show();
            }
        });
        confirmDialog=builder.create();
        Calendar tmpCal = Calendar.getInstance();
        // Both ends start at today, then the end moves thirty days ahead through Calendar.add,
        // which rolls over month and year.
        startYear=endYear = tmpCal.get(Calendar.YEAR);
        startMonth=endMonth = tmpCal.get(Calendar.MONTH);
        startDay=endDay = tmpCal.get(Calendar.DATE);
        tmpCal = Calendar.getInstance();
        tmpCal.add(Calendar.DATE, 30);
        endYear = tmpCal.get(Calendar.YEAR);
        endMonth = tmpCal.get(Calendar.MONTH);
        endDay = tmpCal.get(Calendar.DATE);
        startDateText.setText(formatDate(startYear, startMonth, startDay)+" "+formatLunarDate(startYear, startMonth, startDay));
        endDateText.setText(formatDate(endYear, endMonth, endDay)+" "+formatLunarDate(endYear, endMonth, endDay));
        // The screen starts in yi mode, styled the way OnClick styles the yi button.
        yiSelector.setBackgroundResource(R.drawable.btn_left_blue);
        yiSelector.setTextColor(getResources().getColor(R.color.white));
        jiSelector.setBackgroundColor(0);
        jiSelector.setTextColor(getResources().getColor(R.color.whitesmoke));
    }


    public void initList() {
        // An empty list gives the adapter and the first refresh non-null results before any query
        // runs.
        results = new ArrayList();
        DayAdapter adapter = new DayAdapter(this);
        listView.setAdapter(adapter);
        refreshList();
    }
    /**
     * Mode 0 edits the start date and 1 the end date; other values do nothing.
     */
    public final void showDatePicker(final int mode) {
        switch (mode) {
            case 0:
                CalendarPickerPopup startPicker=new CalendarPickerPopup(HuangliJiRiQuery.this,isLunar,startYear,startMonth,startDay);
                startPicker.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
                    @Override
                    public void onSelect(CalendarPickerPopup view) {
                        // Picking a start always resets the end to thirty days later, so the range
                        // cannot end before it.
                        isLunar=view.isLunar();
                        startYear = view.getYear();
                        startMonth = view.getMonth();
                        startDay = view.getDay();
                        Calendar endCal = Calendar.getInstance();
                        endCal.set(startYear, startMonth, startDay);
                        endCal.add(Calendar.DAY_OF_MONTH, 30);
                        endYear = endCal.get(Calendar.YEAR);
                        endMonth = endCal.get(Calendar.MONTH);
                        endDay = endCal.get(Calendar.DATE);
                        startDateText.setText(formatDate(startYear, startMonth, startDay)+" "+formatLunarDate(startYear, startMonth, startDay));
                        endDateText.setText(formatDate(endYear, endMonth, endDay)+" "+formatLunarDate(endYear, endMonth, endDay));
                        refreshList();
                    }
                });
                startPicker.show();
                break;
            case 1:
                CalendarPickerPopup endPicker=new CalendarPickerPopup(HuangliJiRiQuery.this,isLunar,endYear,endMonth,endDay);
                endPicker.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
                    @Override
                    public void onSelect(CalendarPickerPopup view) {
                        isLunar=view.isLunar();
                        // Accepts the pick only when it is on or after the start, using the same
                        // weighted comparison as the dialog's picker.
                        int compareDate=(startYear-view.getYear())*10000+(startMonth-view.getMonth())*100+(startDay-view.getDay());
                        if(compareDate<=0){
                            endYear = view.getYear();
                            endMonth = view.getMonth();
                            endDay = view.getDay();
                            endDateText.setText(formatDate(endYear, endMonth, endDay)+" "+formatLunarDate(endYear, endMonth, endDay));
                            refreshList();
                        }else{
                            confirmDialog.show();
                        }
                    }
                });
                endPicker.show();
                break;
        }
    }
}
