/*
 * Shows the almanac details for one selected day. onCreate reads the day from the "jiriTime"
 * extra, falling back to the current time, puts the inflated detail layout into a ViewSwitcher,
 * and calls refresh. refresh runs updateDate, which fills the solar and lunar headers, builds a
 * DayInfo, adds yi/ji, luck and advice text from AlmanacDao, and builds the hour list. It then
 * calls initShiChenView to preselect the current two-hour period and show its details.
 * selectedDate is shared state that the prev, next and today buttons and the date picker change
 * before they call refresh; initViews must run first because updateDate writes into views inside
 * rootView.
 */
package com.telsatec.compass.calendar.huangli;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsatec.compass.HuangliModernActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.ShiChenListActivity;
import com.telsatec.compass.skin.BaseActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import almanac.LunarAlmanac;
import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;

import almanac2.AlmanacDao;
import almanac2.DayInfo;
import almanac2.HourInfo;

import app.fortune.ui.ShichenSelectAdapter;
import app.skin.SkinManager;
import app.ui.GridSpacingDecoration;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.StringUtils;
import app.weather.DateUtils;

import calendar.picker.CalendarPickerPopup;

public class HuangLiDetailActivity extends BaseActivity {

    @BindView(R.id.layout)
    public RelativeLayout layout;
    @BindView(R.id.backIcon)
    public TextView backIcon;

    public View rootView;
    /**
     * The day being shown. It is changed in place by the prev/next buttons and the picker, and
     * replaced by the today button; updateDate reads it for the today check.
     */
    public Calendar selectedDate;
    public ViewSwitcher viewSwitcher;

    public RecyclerView shiChenRecycler;
    public TextView pengzuTextA;
    public TextView yiText;
    public TextView jiText;
    public TextView zhiText;
    public TextView dayInfoText;
    public TextView fortuneText;
    public TextView godsText;
    public TextView shiChenText;
    public TextView tipText;
    public TextView yiDetailText;
    public TextView auspiciousDirText;
    public TextView pengzuYiText;
    public TextView pengzuJiText;
    public TextView luckText;
    public TextView festivalText;
    public TextView iconText;
    public TextView dateText;
    public TextView lunarText;
    public ImageView prevDayButton;
    public ImageView nextDayButton;
    public TextView todayButton;
    public TextView yinGodText;
    public TextView starText;
    public TextView dayDeityText;
    public TextView wealthGodText;
    public TextView joyGodText;
    public TextView blessingGodText;
    public TextView constellationText;
    public String monthGanZhi;

    /**
     * Rebuilt on every updateDate and then changed by its setters. The detail screen is sent
     * whatever it holds at click time.
     */
    public DayInfo huangLiInfo;
    /**
     * One entry per two-hour period for the selected day, replaced in updateDate.
     * updateShiChenDetail and the grid adapter index into it by position.
     */
    public List<HourInfo> shiChenList;
    public ShichenSelectAdapter shiChenAdapter;
    /**
     * Index into SHICHEN_NAMES and shiChenList of the preselected period. It changes only when
     * initShiChenView finds that the selected day is the current almanac day; otherwise it keeps
     * its last value.
     */
    public int selectedShiChen;
    public SimpleDateFormat timeFormat;
    /**
     * Twelve period names, indexed 0 to 11 starting with 子时 at index 0.
     */
    public static final String[] SHICHEN_NAMES = new String[]{
            "子时", "丑时", "寅时", "卯时", "辰时", "巳时",
            "午时", "未时", "申时", "酉时", "戌时", "亥时"
    };

    public HuangLiDetailActivity() {
        // The pattern has no Locale, so it uses the default locale; it only formats times of day
        // in initShiChenView.
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        shiChenList = new ArrayList();
        huangLiInfo = new DayInfo();
        selectedShiChen = 0;
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        rootView = new View(this);
        // The layout is inflated with a null parent, so its root layout params only apply once
        // onCreate adds it to the ViewSwitcher.
        rootView = inflater.inflate(R.layout.fragment_jiri_main, null);

        RelativeLayout dateHeader = rootView.findViewById(R.id.rl_hd);
        RelativeLayout detailContainer = rootView.findViewById(R.id.jiri_detaile);

        dateText = rootView.findViewById(R.id.tv_ld_date);
        lunarText = rootView.findViewById(R.id.tv_lunar_date1);
        iconText = rootView.findViewById(R.id.tv_shengxiaoicon);

        lunarText.setOnClickListener(dateClickListener);
        iconText.setOnClickListener(dateClickListener);
        dateText.setOnClickListener(dateClickListener);

        yiText = rootView.findViewById(R.id.tv_jiri_yi);
        jiText = rootView.findViewById(R.id.tv_jiri_ji);
        pengzuTextA = rootView.findViewById(R.id.tv_jiri_pengzu);
        zhiText = rootView.findViewById(R.id.tv_label_jiri_ganzhi);
        dayInfoText = rootView.findViewById(R.id.tv_daytxt);
        fortuneText = rootView.findViewById(R.id.tv_luck);
        tipText = rootView.findViewById(R.id.tv_ji);
        godsText = rootView.findViewById(R.id.tv_gods);
        shiChenText = rootView.findViewById(R.id.tv_clash);
        luckText = rootView.findViewById(R.id.tv_hd);

        // Four columns with vertical scrolling turned off, so the grid lays out all rows inside
        // the outer ScrollView instead of scrolling on its own; twelve entries, for example, fill
        // three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        shiChenRecycler = rootView.findViewById(R.id.gv_god_shichen);
        shiChenRecycler.setFocusable(false);
        shiChenRecycler.setHasFixedSize(true);
        shiChenRecycler.setLayoutManager(gridLayoutManager);

        // The divider colour comes from the current skin's "huangli_line" entry, falling back to
        // R.color.day_line.
        GridSpacingDecoration spaceDecoration = new GridSpacingDecoration(1, SkinManager.getInstance().getColor("huangli_line", R.color.day_line));
        shiChenRecycler.addItemDecoration(spaceDecoration);

        todayButton = rootView.findViewById(R.id.btn_today);
        todayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                todayButton.setVisibility(View.INVISIBLE);
                // Replacing selectedDate with a fresh instance also drops any time of day the
                // picker or the intent had set.
                selectedDate = Calendar.getInstance();
                refresh();
            }
        });

        prevDayButton = rootView.findViewById(R.id.btn_daybefor);
        prevDayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Calendar.add rolls over month and year boundaries, so stepping back from the
                // first of a month lands on the last day of the previous month.
                selectedDate.add(Calendar.DATE, -1);
                refresh();
            }
        });

        nextDayButton = rootView.findViewById(R.id.btn_dayafter);
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedDate.add(Calendar.DATE, 1);
                refresh();
            }
        });

        LinearLayout datailRoot = rootView.findViewById(R.id.ll_jiri_detail);
        datailRoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HuangLiDetailActivity.this, HuangliModernActivity.class);
                Bundle bundle = new Bundle();
                // DayInfo goes into the Bundle as a Serializable snapshot of huangLiInfo as it
                // stands when the user clicks.
                bundle.putSerializable("structure", huangLiInfo);
                intent.putExtras(bundle);

                startActivity(intent);
                overridePendingTransition(R.anim.more_push_left_in, R.anim.more_push_right_out);
            }
        });

        TextView zejiTextView = rootView.findViewById(R.id.zejiTextView);
        zejiTextView.setVisibility(View.GONE);

    }

    public final View createRootView() {
        initViews();
        return rootView;
    }

    /**
     * Maps the current hour to a period index as (hour + 1) / 2, folding 12 back to 0. Hour 23
     * gives 24/2 = 12, which becomes 0 (子); hour 0 gives 0; hour 1 gives 1 (丑); hour 14 gives 15/2
     * = 7 (未); hour 22 gives 11 (亥). The period is only preselected when the selected day is the
     * almanac day that contains now.
     */
    public void initShiChenView() {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // 23点与0点都属子时
        int hourZone = (calendar.get(Calendar.HOUR_OF_DAY) % 24 + 1) / 2;
        int shichenIndex = (hourZone >= 12 || hourZone == 0) ? 0 : hourZone;
        String shichenName = SHICHEN_NAMES[shichenIndex];
        StringBuilder timeInfo = new StringBuilder();

        // Before 23:00 the current period belongs to today's date.
        boolean isCurrentDay = selectedDate != null &&
                selectedDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                selectedDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                selectedDate.get(Calendar.DATE) == calendar.get(Calendar.DATE) &&
                calendar.get(Calendar.HOUR_OF_DAY) < 23;

        if (isCurrentDay) {
            timeInfo.append(shichenName + "(" + timeFormat.format(calendar.getTime()) + ")&nbsp;");
            selectedShiChen = shichenIndex;
        } else {
            // From 23:00 the 子 period belongs to the next calendar day, so the check moves one day
            // ahead and looks for a selectedDate equal to tomorrow. The hour still reads 23, which
            // passes the >= 23 test.
            calendar.add(Calendar.DATE, 1);
            if (selectedDate != null &&
                    selectedDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    selectedDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                    selectedDate.get(Calendar.DATE) == calendar.get(Calendar.DATE) &&
                    calendar.get(Calendar.HOUR_OF_DAY) >= 23) {

                timeInfo.append(shichenName + "(" + timeFormat.format(calendar.getTime()) + ")&nbsp;");
                selectedShiChen = shichenIndex;
            }
        }

        // A new adapter is built on each refresh over the freshly built shiChenList. Tapping an
        // item only redraws the detail texts and does not change selectedShiChen.
        shiChenAdapter = new ShichenSelectAdapter(this, selectedShiChen, shiChenList);
        shiChenRecycler.setAdapter(shiChenAdapter);
        shiChenAdapter.setListener(new ShichenSelectAdapter.OnItemClickListener() {
            public void onItemClick(int position) {
                updateShiChenDetail(position);
            }
        });

        ScrollView scrollView = rootView.findViewById(R.id.sv_jiri);
        scrollView.scrollTo(10, 0);

        // Fills the period detail texts for the preselected index straight away, without waiting
        // for a tap.
        updateShiChenDetail(selectedShiChen);
        LinearLayout layout = rootView.findViewById(R.id.ll_jiri_tip);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The list and "sel" are read when the user clicks, so they reflect the latest
                // refresh. "sel" carries selectedShiChen, not the last tapped item.
                Intent intent = new Intent(HuangLiDetailActivity.this, ShiChenListActivity.class);
                intent.putExtra("shichens", (Serializable) shiChenList);
                intent.putExtra("sel", selectedShiChen);
                startActivity(intent);
                overridePendingTransition(R.anim.more_push_left_in, R.anim.more_push_right_out);
            }
        });
    }

    public void refresh() {
        updateDate(selectedDate);
    }

    public final void updateDate(Calendar date) {
        Calendar today = Calendar.getInstance();

        // This compares selectedDate, not the date parameter; refresh passes selectedDate, so both
        // are the same object.
        boolean isToday = selectedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                selectedDate.get(Calendar.DATE) == today.get(Calendar.DATE);

        if (isToday) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }

        LunarCalendar lunarCalendar = new LunarCalendar(date);
        SimpleDateFormat solarDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        dateText.setText(solarDateFormat.format(date.getTime()));

        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/iconfont.otf");
        iconText.setText(lunarCalendar.getZodiacIcon() + lunarCalendar.getYearName());
        iconText.setTypeface(fontFace);

        int calYear = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give the 1–12 month the helper calls
        // receive.
        int calMonth = date.get(Calendar.MONTH) + 1;
        int calDay = date.get(Calendar.DAY_OF_MONTH);

        LunarCalendarHelper lunarHelper = new LunarCalendarHelper(this);
        int yearIndex = lunarHelper.getYearIndex(calYear, calMonth, calDay);
        String yearGanzhi = LunarCalendarHelper.getYearGanZhi(calYear, calMonth, calDay);
        // dayGanzhi and monthGanZhi are cut by position below: substring(0,1) and (1,2) of the day
        // text, and (1,2) of the month text. Values shorter than two characters would throw
        // StringIndexOutOfBoundsException.
        String dayGanzhi = lunarHelper.getDayGanZhi(calYear, calMonth, calDay) + getString(R.string.day);
        monthGanZhi = lunarHelper.getMonthGanZhi(calYear, calMonth, calDay);
        String monthGanzhi = monthGanZhi + getString(R.string.month);

        String lunarDay = LunarCalendarHelper.getLunarDayText(calYear, calMonth, calDay);
        String weekDay = DateUtils.getLocalizedWeekday(this, date.get(Calendar.DAY_OF_WEEK));
        String relativeDay = DateUtil.getRelativeDayText(this, date);

        lunarText.setText(yearGanzhi + "(" + lunarDay + ")" + getString(R.string.year)
                + "  " + dayGanzhi + "  " + monthGanzhi + "  " + weekDay + "  " + relativeDay);
        // buildDayInfo may give null; the else branch below swaps in an empty DayInfo so the
        // setters further down always have an object.
        huangLiInfo = LunarAlmanac.buildDayInfo(this, date,
                monthGanZhi.substring(1, 2),
                dayGanzhi.substring(0, 1),
                dayGanzhi.substring(1, 2));

        // These two views are looked up outside the null check because the yi/ji section below
        // always writes to them.
        pengzuYiText = rootView.findViewById(R.id.tv_pengzu_yi);
        pengzuJiText = rootView.findViewById(R.id.tv_pengzu_ji);

        if (huangLiInfo != null) {
            huangLiInfo.setStar(monthGanZhi);

            starText = rootView.findViewById(R.id.tv_jiri_star);
            starText.setText(huangLiInfo.getCode());

            dayDeityText = rootView.findViewById(R.id.tv_jiri_tiangan);
            dayDeityText.setText(huangLiInfo.getDayGz());

            wealthGodText = rootView.findViewById(R.id.tv_jiri_cs);
            wealthGodText.setText(huangLiInfo.getAutoCode());

            joyGodText = rootView.findViewById(R.id.tv_jiri_xs);
            joyGodText.setText(huangLiInfo.getSolarTerm());

            blessingGodText = rootView.findViewById(R.id.tv_jiri_fs);
            blessingGodText.setText(huangLiInfo.getLunarDate());

            constellationText = rootView.findViewById(R.id.tv_jiri_xx);

            String advice = huangLiInfo.getAdvice();
            if (!StringUtils.isBlank(advice)) {
                // 取方括号中的星宿名
                String subAdvice = advice.substring(advice.substring(0, advice.indexOf("[")).length() + 1, advice.length());
                String constellation = subAdvice.substring(0, subAdvice.indexOf("]"));
                constellationText.setText(constellation);
                // The stored advice is replaced by the bare name plus "宿星", and that is what the
                // detail screen receives.
                huangLiInfo.setAdvice(constellation + "宿星");
            }

            yiDetailText = rootView.findViewById(R.id.tv_shiji);
            // An empty or null explanation falls back to a fixed text.
            if (huangLiInfo.getExplanation() != null && (!huangLiInfo.getExplanation().equals(""))) {
                yiDetailText.setText(huangLiInfo.getExplanation());
            } else {
                yiDetailText.setText("乙不栽植千株不长亥不嫁娶不利新郎");
            }

            auspiciousDirText = rootView.findViewById(R.id.tv_jiri_cd);
            auspiciousDirText.setText(huangLiInfo.getYi());

            yinGodText = rootView.findViewById(R.id.tv_jiri_jx);
            yinGodText.setText(huangLiInfo.getChongSha());

            zhiText.setText(huangLiInfo.getGanzhi().replace("执位", "日"));
            // The same replacement is written back so the detail screen shows the text as it
            // appears here.
            huangLiInfo.setGanzhi(huangLiInfo.getGanzhi().replace("执位", "日"));
            pengzuTextA.setText(huangLiInfo.getPengzu());

        } else {
            huangLiInfo = new DayInfo();
        }

        AlmanacDao jiriDao = new AlmanacDao();
        // AlmanacDao lookups are keyed by the "yyyy-MM-dd" form of the day.
        String solarDateStr = dbDateFormat.format(date.getTime());

        String yiJi = jiriDao.getYiJi(solarDateStr, this);
        // The placeholders are set first so they stay visible when the lookup is blank or a part
        // is missing.
        pengzuYiText.setText("暂无");
        pengzuJiText.setText("暂无");

        if (!StringUtils.isBlank(yiJi)) {
            // The data has the form "yi|ji". For "A B|C" the views get "A   B" and "C". For "A|"
            // split drops the trailing empty part, so length is 1 and ji keeps its placeholder.
            // For "|C" only ji is filled.
            String[] parts = yiJi.split("\\|");
            if (parts != null) {
                if (parts.length > 0 && (!StringUtils.isBlank(parts[0]))) {
                    pengzuYiText.setText(parts[0].replace(" ", "   "));
                    huangLiInfo.setSolarDate(parts[0]);
                }
                if (parts.length > 1 && (!StringUtils.isBlank(parts[1]))) {
                    pengzuJiText.setText(parts[1].replace(" ", "   "));
                    huangLiInfo.setJixiong(parts[1]);
                }
            }
        }

        String luckStr = jiriDao.getLuck(solarDateStr, this);

        if (!StringUtils.isBlank(luckStr)) {
            String[] parts = luckStr.split("\\|");
            // Both parts are needed. With fewer than two, neither yiText nor jiText is written, so
            // they keep the text from the previous day.
            if (parts != null && parts.length > 1) {
                if (!StringUtils.isBlank(parts[0])) {
                    yiText.setText(parts[0]);
                    huangLiInfo.setCode(parts[0]);
                }
                if (!StringUtils.isBlank(parts[1])) {
                    jiText.setText(parts[1]);
                    huangLiInfo.setDirection(parts[1]);
                }
            }
        }

        // yearIndex is shifted by one, and the first two characters of dayGanzhi are passed as the
        // key.
        String festival = jiriDao.getAdvice(yearIndex + 1, dayGanzhi.substring(0, 2), this);

        festivalText = rootView.findViewById(R.id.tv_jiri_festival);
        festivalText.setText(festival);
        huangLiInfo.setJi(festival);

        // The hour list is built from huangLiInfo only after every override above has been
        // applied, and initShiChenView then rebinds the grid to it.
        shiChenList = LunarAlmanac.buildHourList(this, date, huangLiInfo);
        initShiChenView();
    }

    public final void updateShiChenDetail(int shichenIndex) {
        List<HourInfo> shiChenList = this.shiChenList;
        // An index outside the list, or a null entry, leaves every detail text unchanged.
        if (shiChenList != null && shichenIndex >= 0 && shiChenList.size() > shichenIndex) {
            HourInfo hourInfo = this.shiChenList.get(shichenIndex);
            if (hourInfo != null) {
                shiChenText.setText(hourInfo.getClash() + "时  ");
                String direction = hourInfo.getWealthDirection();
                luckText.setText(direction);

                // Only the exact value "吉" gets the bg_fu background; blank or any other value
                // gets bg_luck.
                if (!StringUtils.isBlank(direction) && direction.equals("吉")) {
                    luckText.setBackgroundResource(R.drawable.bg_fu);
                } else {
                    luckText.setBackgroundResource(R.drawable.bg_luck);
                }

                dayInfoText.setText(hourInfo.getBranchName() + "  " + hourInfo.getJoyDirection() + hourInfo.getFortuneDirection());
                godsText.setText("财神-" + hourInfo.getStartTime() + "  喜神-" + hourInfo.getEndTime() + "  福神-" + hourInfo.getLuckyDirection()
                        + "\n阳贵-" + hourInfo.getAncientHour() + "  阴贵-" + hourInfo.getProse());

                if (StringUtils.isBlank(hourInfo.getYi())) {
                    fortuneText.setText("暂无");
                } else {
                    fortuneText.setText(hourInfo.getYi());
                }

                if (StringUtils.isBlank(hourInfo.getJi())) {
                    tipText.setText("暂无");
                } else {
                    tipText.setText(hourInfo.getJi());
                }
            }
        }
    }

    public void notifyAdapterChanged() {
        // The adapter is only created in initShiChenView, so it is null until the first refresh
        // has run.
        if (shiChenAdapter != null) {
            shiChenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);

        setContentView(R.layout.activity_jiri_detail);
        // Binding has to come after setContentView so that layout and backIcon resolve in the
        // inflated activity view.
        ButterKnife.bind(this);

        selectedDate = Calendar.getInstance();
        // If the intent has no "jiriTime" extra, the default is the current time, so the screen
        // opens on today.
        selectedDate.setTimeInMillis(getIntent().getLongExtra("jiriTime", selectedDate.getTimeInMillis()));

        viewSwitcher = findViewById(R.id.vs_jiri_detail);
        viewSwitcher.setLongClickable(true);
        viewSwitcher.setFocusableInTouchMode(true);
        // createRootView inflates and wires every view used by refresh, so it must come before the
        // refresh call below.
        viewSwitcher.addView(createRootView());

        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        refresh();
        notifyAdapterChanged();
    }

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * initViews attaches it.
     */
    public View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalendarPickerPopup picker = new CalendarPickerPopup(HuangLiDetailActivity.this, true,
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH));
            picker.setSelectListener(new CalendarPickerPopup.OnSelectListener() {
                @Override
                public void onSelect(CalendarPickerPopup view) {
                    // Calendar's zero-based month goes to the picker, and view.getMonth() is fed
                    // straight back into set, so both use the same base. The time of day is left
                    // as it was.
                    selectedDate.set(view.getYear(), view.getMonth(), view.getDay());
                    refresh();
                }
            });
            picker.show();
        }
    };
}
