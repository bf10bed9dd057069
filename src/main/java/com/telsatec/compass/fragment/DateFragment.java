/*
 * Screen with three date tools chosen by the fragment's title: the span between a start and an end
 * date, conversion between solar and lunar display, and adding or subtracting a number of days
 * with the almanac details of the result. onCreateView binds the views, and then initView picks
 * the mode (index) and shows the matching panels before initData seeds every calendar with the
 * current time. Date picks go through getPicker, whose popup callback stores the chosen calendar
 * and updates the text. In mode 0, that callback then calls getDateResult; in mode 2, the
 * calculate button calls getCalculatResult. The chosen calendars and their solar flags are kept in
 * fields across these calls.
 */
package com.telsatec.compass.fragment;

import almanac.LunarCalendar;
import almanac.DayPillars;
import almanac.LunarCalendarHelper;
import almanac2.AlmanacDao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.R;

import calendar.picker.CalendarPickerPopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util.DateUtil;
import app.util.StringUtils;
import app.util.ToastUtil;

import app.weather.DateDiffResult;
import app.weather.DateUtils;

/**
 * The fragment has a constructor with an argument, so this lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class DateFragment extends Fragment {

    @BindView(R.id.tv_begin)
    public TextView tvBegin;
    @BindView(R.id.date_tv_begin_time)
    public TextView dateTvBeginTime;
    @BindView(R.id.linearLayoutBeginTime)
    public LinearLayout linearLayoutBeginTime;
    @BindView(R.id.tv_end)
    public TextView tvEnd;
    @BindView(R.id.date_tv_end_time)
    public TextView dateTvEndTime;
    @BindView(R.id.date_tv_img)
    public ImageView dateTvImg;
    @BindView(R.id.linearEndTime)
    public LinearLayout linearEndTime;
    @BindView(R.id.tv_calculation)
    public TextView tvCalculation;
    @BindView(R.id.date_et_input)
    public EditText dateEtInput;
    @BindView(R.id.linearDateCalculation)
    public LinearLayout linearDateCalculation;
    @BindView(R.id.date_tv_day)
    public TextView dateTvDay;
    @BindView(R.id.date_interval)
    public LinearLayout dateInterval;
    @BindView(R.id.date)
    public LinearLayout date;
    @BindView(R.id.linear_result)
    public RelativeLayout linear_result;
    @BindView(R.id.before_box)
    public ImageView beforeBox;
    @BindView(R.id.after_box)
    public ImageView afterBox;
    @BindView(R.id.year_month_text)
    public TextView yearMonthText;
    @BindView(R.id.day_text)
    public TextView dayText;
    @BindView(R.id.lunar_text)
    public TextView lunarText;
    @BindView(R.id.day_after_text)
    public TextView dayAfterText;
    @BindView(R.id.gz_text)
    public TextView gzText;
    @BindView(R.id.yi_text)
    public TextView yiText;
    @BindView(R.id.ji_text)
    public TextView jiText;
    /**
     * Set from the constructor or, after recreation, from getActivity() in onCreateView.
     */
    public Context mContext;
    /**
     * Screen mode: 0 is the start/end span, 1 the solar/lunar conversion, 2 the day calculation;
     * initView sets it from the title.
     */
    public int index = 0;
    /**
     * Passed unchanged to DateUtil.getDiffDescription and not assigned anywhere in this class.
     */
    public boolean ifChecked;
    public String title;
    /**
     * Formats dates with four-digit year and two-digit month and day, plus the fixed characters in
     * the pattern.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * startCalendar and endCalendar feed the span, dateCalculation is the base for adding days,
     * and changeCalendar holds the last pick in conversion mode.
     */
    public Calendar startCalendar, endCalendar, dateCalculation, changeCalendar;
    public boolean solar = true;
    public boolean isAfterDay = true;
    /**
     * Static, so every instance shares these labels; each initData call rewrites them from
     * resources, and the calculate button checks for year in the begin text.
     */
    public static String NS, year, lunar;
    /**
     * These flags store picker.isLunar() from the last pick. They seed the next picker, so it
     * opens in the same mode.
     */
    public boolean startTimeIsSolar = true;
    public boolean endTimeIsSolar = true;
    public boolean indexStartTimeIsSolar = true;
    /**
     * getDateResult runs only once both bengin and end are true.
     */
    public boolean bengin;
    public boolean end;

    /**
     * Stores only the context; the title stays null until setTitle is called.
     */
    public DateFragment(Context context) {
        mContext = context;
    }

    /** Android recreates the fragment through this one; the title comes back from its arguments. */
    public DateFragment() {
    }

    /**
     * When title is null, the fragment was made by the no-argument constructor, so the context and
     * title are restored from the arguments. This needs setTitle to have been called before the
     * fragment was first added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (title == null) {
            mContext = getActivity();
            title = getArguments().getString("title");
        }
        View view = inflater.inflate(R.layout.fragment1, container, false);
        ButterKnife.bind(this, view);
        // initView must run before initData, because initData branches on the index that initView
        // sets.
        initView();
        initData();
        return view;
    }

    /**
     * All four calendars start at the current time. In mode 0, both dates are today and both flags
     * are set, so the span is computed once at once. In mode 1, the begin text shows today's solar
     * date and the end text shows its lunar form.
     */
    private void initData() {
        year = getString(R.string.text_year);
        NS = getString(R.string.solar_time_txt) + " ";
        lunar = getString(R.string.lunar_time_txt) + " ";
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        dateCalculation = Calendar.getInstance();
        changeCalendar = Calendar.getInstance();
        dateTvBeginTime.setText(dateFormat.format(startCalendar.getTime()));
        if (index == 0) {
            dateTvEndTime.setText(dateFormat.format(endCalendar.getTime()));
            bengin = true;
            end = true;
            getDateResult();
        }
        if (index == 1) {
            String note = new LunarCalendar(startCalendar).getLunarDisplay();
            dateTvBeginTime.setText(NS + dateFormat.format(startCalendar.getTime()));
            dateTvEndTime.setText(lunar + note);
        }


    }

    /**
     * Keeps the title both in the field and in the arguments Bundle, so it survives the fragment
     * being recreated. Returns this, so the call can be chained after construction.
     */
    public DateFragment setTitle(String title) {
        this.title = title;
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        setArguments(arguments);
        return this;
    }

    /**
     * The checks run in order and each match overwrites index; a title matching none of the three
     * leaves index at 0. The null checks on date guard the panel changes, but the box backgrounds
     * below are set whatever the mode.
     */
    private void initView() {
        if (title.equals(getString(R.string.interval))) {
            index = 1;
        }
        if (title.equals(getString(R.string.date_calculation))) {
            index = 2;
        }
        if (title.equals(getString(R.string.title_fragment))) {
            index = 0;
        }
        if (index == 1) {
            if (date != null) {
                date.setVisibility(View.VISIBLE);
                dateInterval.setVisibility(View.GONE);
                linearEndTime.setVisibility(View.VISIBLE);
                tvBegin.setText(getString(R.string.solar_time));
                tvEnd.setText(getString(R.string.lunar_time));
                dateTvImg.setVisibility(View.INVISIBLE);
                linearEndTime.setClickable(false);
            }
        } else if (index == 2) {
            if (date != null) {
                dateInterval.setVisibility(View.GONE);
                linearEndTime.setVisibility(View.GONE);
                if (linearDateCalculation != null) {
                    linearDateCalculation.setVisibility(View.VISIBLE);
                }
            }
        } else if (index == 0) {
            if (date != null) {
                date.setVisibility(View.VISIBLE);
                dateInterval.setVisibility(View.VISIBLE);
                linearEndTime.setVisibility(View.VISIBLE);
            }
        }

        // Shows which direction is selected: after is highlighted when days are added, before when
        // they are subtracted.
        if (isAfterDay) {
            beforeBox.setBackgroundResource(R.drawable.box_normal);
            afterBox.setBackgroundResource(R.drawable.box_selected);
        } else {
            beforeBox.setBackgroundResource(R.drawable.box_selected);
            afterBox.setBackgroundResource(R.drawable.box_normal);
        }

    }

    public String getTitle() {
        return title;
    }

    /**
     * One handler serves every bound click and picks the action from the view id; ids with no case
     * do nothing.
     */
    @OnClick({R.id.linearLayoutBeginTime, R.id.linearEndTime, R.id.date_tv_choose_type, R.id.after_layout, R.id.before_layout, R.id.btn_calculation_result})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutBeginTime:
                getPicker(true, dateTvBeginTime);
                break;
            case R.id.linearEndTime:
                getPicker(false, dateTvEndTime);
                break;
            // The if is always true here, since isAfterDay was just set; it mirrors the highlight
            // logic in initView.
            case R.id.after_layout:
                isAfterDay = true;
                if (isAfterDay) {
                    beforeBox.setBackgroundResource(R.drawable.box_normal);
                    afterBox.setBackgroundResource(R.drawable.box_selected);
                } else {
                    beforeBox.setBackgroundResource(R.drawable.box_selected);
                    afterBox.setBackgroundResource(R.drawable.box_normal);
                }
                break;
            // Selecting before makes the calculation subtract the entered number of days.
            case R.id.before_layout:
                isAfterDay = false;

                if (isAfterDay) {
                    beforeBox.setBackgroundResource(R.drawable.box_normal);
                    afterBox.setBackgroundResource(R.drawable.box_selected);
                } else {
                    beforeBox.setBackgroundResource(R.drawable.box_selected);
                    afterBox.setBackgroundResource(R.drawable.box_normal);
                }
                break;
            case R.id.btn_calculation_result:
                String beginTimeText = dateTvBeginTime.getText().toString();
                String edText = dateEtInput.getText().toString();
                // The begin text must contain the localized year label, meaning a formatted date
                // is shown, and the input must not be blank; otherwise a toast is shown and
                // nothing is computed.
                if (beginTimeText.contains(year) && !StringUtils.isBlank(edText)) {
                    int AddDay;
                    try {
                        // Integer.parseInt accepts a leading minus, so entering -3 with after
                        // selected moves three days back. Non-numeric or out-of-range input shows
                        // the same toast and returns.
                        AddDay = Integer.parseInt(dateEtInput.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(mContext, getString(R.string.txt_calculating));
                        return;
                    }
                    if (!isAfterDay) {
                        AddDay = -AddDay;
                    }
                    // Works on a clone, so dateCalculation stays the base for the next
                    // calculation. Adding days rolls over months and years: the 30th of a 31-day
                    // month plus 3 gives the 2nd of the next month.
                    Calendar calendar = (Calendar) dateCalculation.clone();
                    calendar.add(Calendar.DAY_OF_MONTH, AddDay);
                    getCalculatResult(getContext(), calendar);
                    linear_result.setVisibility(View.VISIBLE);
                    // Hides the keyboard after the result panel is shown.
                    autoInputmethod(getActivity());
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.txt_calculating));
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the result panel for one date. It fetches the almanac entry for the yyyy-MM-dd key,
     * builds the stem-branch line and lunar note, and shows the day relative to today.
     */
    private void getCalculatResult(Context context, Calendar dateTime) {
        AlmanacDao dao = new AlmanacDao();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateStr = simpleDateFormat.format(dateTime.getTime());
        String yiji = dao.getYiJi(dateStr, context);
        DayPillars pillars = new DayPillars();
        // Both lists start as a placeholder text, so missing or blank parts of the entry leave it
        // shown.
        pillars.setYi("暂无");
        pillars.setJi("暂无");
        if (!StringUtils.isBlank(yiji)) {
            // The entry is split on a literal pipe, since split takes a regex. With no pipe, only
            // the first part is set and ji keeps the placeholder.
            String[] arr = yiji.split("\\|");
            if (arr != null) {
                if (arr.length > 0 && !StringUtils.isBlank(arr[0])) {
                    pillars.setYi(arr[0]);
                }
                if (arr.length > 1 && !StringUtils.isBlank(arr[1])) {
                    pillars.setJi(arr[1]);
                }
            }
        }
        int year = dateTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added: the third month reads 2, which becomes 3.
        int month = dateTime.get(Calendar.MONTH) + 1;
        int day = dateTime.get(Calendar.DATE);
        // No zero padding, so the third month shows as 3, not 03.
        yearMonthText.setText(year + "-" + month);
        dayText.setText(day + "");
        LunarCalendarHelper calendarHelper = new LunarCalendarHelper(getContext());
        String ganZhiYear = LunarCalendarHelper.getGanZhiYear(year, month, day);
        String ganZhiMonth = calendarHelper.getGanZhiMonth(year, month, day) + getActivity().getResources().getString(R.string.txt_month);
        String ganZhiDay = calendarHelper.getGanZhiDay(year, month, day) + getActivity().getResources().getString(R.string.txt_day);
        String zodiac = LunarCalendarHelper.getZodiac(year, month, day);
        int dayOfWeek = dateTime.get(Calendar.DAY_OF_WEEK);
        String dayInWeek = DateUtils.getLocalizedWeekday(getContext(), dayOfWeek);
        // Joins year stem-branch with the zodiac in parentheses and the year label, then month,
        // day and the localized weekday, separated by spaces.
        gzText.setText(ganZhiYear + "(" + zodiac + ")年 " + ganZhiMonth + " " + ganZhiDay + " " + dayInWeek);
        /*阴历*/
        LunarCalendar lunarCalendar = new LunarCalendar(dateTime);
        String dayNote = lunarCalendar.getDayNote();
        pillars.setNote(dayNote);
        lunarText.setText(pillars.getNote());
        // The first part goes to the yi text and the second to the ji text.
        yiText.setText(pillars.getYi());
        jiText.setText(pillars.getJi());
        dayAfterText.setText(DateUtil.getRelativeDayText(getContext(), dateTime));
    }


    /**
     * Opens the calendar picker seeded with the stored date for the current mode. The month is
     * passed zero-based as Calendar gives it.
     */
    private void getPicker(final boolean isBegin, final TextView textView) {
        // Conversion mode keeps its own calendar and flag, and on each pick it fills both texts at
        // once: one with the solar date and one with the lunar display.
        if (index == 1) {
            int year = changeCalendar.get(Calendar.YEAR);
            int month = changeCalendar.get(Calendar.MONTH);
            int day = changeCalendar.get(Calendar.DAY_OF_MONTH);
            CalendarPickerPopup picker = new CalendarPickerPopup(mContext, solar, year, month, day);
            picker.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
                @Override
                public void onSelect(CalendarPickerPopup picker) {
                    changeCalendar = picker.getCalendar();
                    solar = picker.isLunar();
                    String note = new LunarCalendar(changeCalendar).getLunarDisplay();
                    if (solar) {
                        textView.setText(NS + dateFormat.format(changeCalendar.getTime()));
                        dateTvEndTime.setText(lunar + note);
                    } else {
                        textView.setText(lunar + note);
                        dateTvEndTime.setText(NS + dateFormat.format(changeCalendar.getTime()));
                    }

                }
            });
            picker.show();
        } else {
            // Modes 0 and 2 pick which stored calendar and flag seed the popup; another mode would
            // fall back to now and true.
            boolean bool = true;
            Calendar calendar = Calendar.getInstance();
            if (index == 0) {
                if (isBegin) {
                    calendar = startCalendar;
                    bool = startTimeIsSolar;
                } else {
                    calendar = endCalendar;
                    bool = endTimeIsSolar;
                }
            } else if (index == 2) {
                calendar = dateCalculation;
                bool = indexStartTimeIsSolar;
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            CalendarPickerPopup picker = new CalendarPickerPopup(mContext, bool, year, month, day);
            picker.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
                @Override
                public void onSelect(CalendarPickerPopup picker) {
                    Calendar calendar = picker.getCalendar();
                    // In mode 0, the pick replaces the start or end calendar and marks that side
                    // as chosen. The text shows either the formatted date or the lunar display,
                    // depending on the flag, and the span is then recomputed.
                    if (index == 0) {
                        if (isBegin) {
                            bengin = true;
                            startCalendar = calendar;
                            startTimeIsSolar = picker.isLunar();
                            if (startTimeIsSolar) {
                                textView.setText(dateFormat.format(calendar.getTime()));
                            } else {
                                String note = new LunarCalendar(calendar).getLunarDisplay();
                                textView.setText(note);
                            }
                        } else {
                            end = true;
                            endCalendar = calendar;
                            endTimeIsSolar = picker.isLunar();
                            if (endTimeIsSolar) {
                                textView.setText(dateFormat.format(calendar.getTime()));
                            } else {
                                String note = new LunarCalendar(calendar).getLunarDisplay();
                                textView.setText(note);
                            }
                        }
                        //查询
                        getDateResult();
                    } else if (index == 2) {
                        // In mode 2, the pick becomes the new base for the day calculation, and it
                        // is always shown in solar format.
                        dateCalculation = calendar;
                        indexStartTimeIsSolar = picker.isLunar();
                        textView.setText(dateFormat.format(calendar.getTime()));
                    }
                }
            });
            picker.show();
        }
    }

    /**
     * Seconds and milliseconds are zeroed on both calendars before diffing. Calendars created at
     * slightly different instants, like the two in initData, would otherwise differ by a fraction
     * of a second. This changes the stored calendars themselves.
     */
    private void getDateResult() {
        if (end && bengin) {
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 0);
            DateDiffResult dateDiff = DateUtil.getDiffDescription(startCalendar.getTime(), endCalendar.getTime(), ifChecked);
            // Prefixes the description with a fixed label.
            dateTvDay.setText("间隔" + dateDiff.getDescription());
        }
    }

    /*
     * 隐藏输入法
     * */
    public void autoInputmethod(Context context){
        // The window token of the input field identifies which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow only hides the keyboard and never shows it.
        imm.hideSoftInputFromWindow(dateEtInput.getWindowToken(), 0);
    }

}
