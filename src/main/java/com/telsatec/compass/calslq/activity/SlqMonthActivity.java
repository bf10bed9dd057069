/*
 * Shows a swipeable month calendar with a date title and a cycle status label, built from values
 * saved in the "slq_preference" SharedPreferences. A three-page ViewPager keeps page 1 on screen.
 * After each swipe settles, the calendar views are shifted between pages and the outer page gets a
 * freshly built month, so the pager never runs out of pages. A broadcast carrying the action
 * registered in onCreate moves the selection to a given time and re-reads the icon setting.
 * onCreate must set currentDate and slqChecker and bind views before initViews, and initViews must
 * run before initData, which uses viewPager.
 */
package com.telsatec.compass.calslq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.SoftReference;
import java.util.Calendar;

import com.telsatec.compass.R;

import calendar.CalendarView2;
import app.period.CycleCalculator;
import app.settings.SettingsStore;
import app.util.AppUtils;
import app.util.BitmapTinter;
import app.util.DateUtil;
import app.util.StringUtils;

/**
 * desc  : 生理期最大月历
 */
public class SlqMonthActivity extends AppCompatActivity {

    /**
     * Number of months added to now when onCreate sets currentDate; 0 means the current month.
     */
    private int monthOffset = 0;
    /**
     * 日历头部标题
     */
    private TextView dateText;
    /**
     * 回到今天按钮
     */
    private ImageView todayButton;
    /**
     * 日历控件
     */
    private CalendarView2 calendarView;
    /**
     * Holds three pages; at rest page 1, the middle one, is always the one shown.
     */
    private ViewPager viewPager;
    /**
     * 当前选中的日期
     */
    private Calendar currentDate;
    /**
     * Assigned in initData and cast to CalendarPagerAdapter by the receiver, the today button and
     * the scroll listener.
     */
    private PagerAdapter pagerAdapter;
    /**
     * left current, right 3个页面
     */
    private ViewGroup[] pageViews = new ViewGroup[3];
    //计算周期
    private static CycleCalculator cycleCalculator;
    /**
     * Static copy of the "isDelete" preference, refreshed by each createCycleCalculator call; "1",
     * also the default when the key is absent, means no cycle data is set.
     */
    private static String deleteFlag;

    /**
     * Supplies the setting that decides whether slqIconLayout is shown.
     */
    private SettingsStore slqChecker;//生理例监看
    @BindView(R.id.slq_icon_layout)
    LinearLayout slqIconLayout; //是否显示小标签

    /**
     * Uses a 28-day cycle, a 5-day period and today's date by default, and uses the saved values
     * only when deleteFlag is not "1". It also overwrites the static cycleCalculator and
     * deleteFlag on every call. Numbers are stored as strings, so a non-numeric saved value makes
     * parseInt or parseLong throw NumberFormatException.
     */
    public static CycleCalculator createCycleCalculator(Context mContext) {


        Calendar mCalendar = Calendar.getInstance();

        int yueJingZhouQi = 28;// 月经周期
        int xingJingZhouqi = 5;// 行经周期
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // 读取数据
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("slq_preference", Context.MODE_PRIVATE);
        deleteFlag = mSharedPreferences.getString("isDelete", "1");
        if (deleteFlag != null && !deleteFlag.equals("1")) {
            yueJingZhouQi = Integer.parseInt(mSharedPreferences.getString(
                    "yueJingZhouQi", "28"));

            xingJingZhouqi = Integer.parseInt(mSharedPreferences.getString(
                    "xingJingZhouqi", "5"));

            // The last start date is stored as epoch milliseconds in string form; if it is
            // missing, the current time is used.
            String lastMenstruationDate = mSharedPreferences.getString(
                    "shangCiYueJingRiQi", mCalendar.getTimeInMillis() + "");
            // Year, month and day are re-read from the saved instant. The month stays 0-based as
            // Calendar.MONTH gives it, for example 2 for March.
            mCalendar.setTimeInMillis(Long.parseLong(lastMenstruationDate));
            year = mCalendar.get(Calendar.YEAR);
            month = mCalendar.get(Calendar.MONTH);
            day = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        cycleCalculator = new CycleCalculator(year, month, day, yueJingZhouQi, xingJingZhouqi);
        return cycleCalculator;

    }

    /**
     * 生理期变化广播接收器
     */
    private ChangeReceiver changeReceiver = new ChangeReceiver();

    /**
     * 更新对应的数据
     */
    class ChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The receiver is registered only for this action, so every other action is ignored.
            if (intent.getAction().equals("com.telsatec.compass.action.slq.change")) {

                // Without a "startTime" extra, the selection moves to the current time.
                long startTime = intent.getLongExtra("startTime", Calendar.getInstance().getTimeInMillis());
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(startTime);
                ((CalendarPagerAdapter) pagerAdapter).setCurrentDate(mCalendar);
                // The icon row's visibility is re-applied here, so a settings change broadcast
                // with this action shows up without restarting the screen.
                if (slqChecker != null && slqIconLayout != null) {
                    if (slqChecker.isMonthShowIconOrText()) {
                        slqIconLayout.setVisibility(View.VISIBLE);
                    } else {
                        slqIconLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Needs slqChecker, currentDate and the ButterKnife binding of slqIconLayout to be in place,
     * since it reads all three.
     */
    private void initViews() {

        if (slqChecker.isMonthShowIconOrText()) {
            slqIconLayout.setVisibility(View.VISIBLE);
        } else {
            slqIconLayout.setVisibility(View.GONE);
        }

        dateText = (TextView) findViewById(R.id.tv_today_str);
        todayButton = (ImageView) findViewById(R.id.btn_today_select);
        // The icon is decoded from resources and tinted with a fixed colour before it is shown.
        SoftReference<Bitmap> bitmapRef = new SoftReference<>(BitmapFactory.decodeResource(getResources(), R.drawable.slq_back_today));
        todayButton.setImageBitmap(BitmapTinter.tint(bitmapRef.get(), Color.parseColor("#414242")));

        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects today through the adapter, which also updates the title and the
                // selection on all three pages.
                Calendar mCalendar = Calendar.getInstance();
                ((CalendarPagerAdapter) pagerAdapter).setCurrentDate(mCalendar);
            }
        });
        // updateTitle writes to dateText and todayButton, so it must come after both are looked
        // up.
        updateTitle(currentDate);

        // This instance is not added to the pager. It is the one onResume refreshes.
        calendarView = new CalendarView2(SlqMonthActivity.this, Calendar.getInstance());
        calendarView.setSelected(currentDate);

        viewPager = (ViewPager) findViewById(R.id.view_pager_calendar);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // The state callback can arrive before initData assigns the adapter.
                if (pagerAdapter == null) return;

                // 滑动停止后把页面重新排到中间
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    // Example: currentDate is in March and the user lands on page 0 (February).
                    // currentDate moves to February. The March view moves to page 2 and the
                    // February view to page 1. Page 0 gets a new January calendar, because
                    // addCalendarToPage uses currentDate minus one month.
                    if (viewPager.getCurrentItem() == 0) {
                        currentDate.add(Calendar.MONTH, -1);
                        ((CalendarPagerAdapter)pagerAdapter).moveViews(1, 2);
                        ((CalendarPagerAdapter)pagerAdapter).moveViews( 0, 1);
                        ((CalendarPagerAdapter)pagerAdapter).addCalendarToPage( 0);
                    } else if (viewPager.getCurrentItem() == 2) {
                        // This mirrors the case above. On page 2, currentDate advances a month,
                        // the views shift left, and page 2 gets the month after the new
                        // currentDate.
                        currentDate.add(Calendar.MONTH, 1);
                        ((CalendarPagerAdapter)pagerAdapter).moveViews( 1, 0);
                        ((CalendarPagerAdapter)pagerAdapter).moveViews( 2,1);
                        ((CalendarPagerAdapter)pagerAdapter).addCalendarToPage( 2);
                    }
                    // The pager jumps back to the middle page without animation, so there is
                    // always a page on each side to swipe to.
                    viewPager.setCurrentItem(1, false);

                    updateTitle(currentDate);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    /**
     * A date click only rewrites the title; it leaves currentDate and the pages unchanged.
     */
    CalendarView2.OnDateClickListener dateClickListener = new CalendarView2.OnDateClickListener() {
        @Override
        public void onDateClick(Calendar clickDate) {
            updateTitle(clickDate);
        }
    };

    private void initHeader() {
        TextView cancelTextView = (TextView) findViewById(R.id.tv_back);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 搜索
        TextView searchText = (TextView) findViewById(R.id.tv_search);

        SoftReference<Bitmap> searchRef = new SoftReference<>(BitmapFactory.decodeResource(getResources(), R.drawable.search));
        // The search icon is tinted the same way as the today button and used as the view's
        // background.
        searchText.setBackgroundDrawable(new BitmapDrawable(BitmapTinter.tint(searchRef.get(), Color.parseColor("#414242"))));

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SlqMonthActivity.this, SLQSearchActivity.class);
                // Request code 1; onActivityResult does nothing beyond calling super.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_top);
            }
        });
    }

    /**
     * Writes the title as year年month月day日 with the month shifted by one, because Calendar.MONTH is
     * 0-based (index 2 shows "3月"). It then sets the today button, status text and colour.
     */
    private void updateTitle(Calendar calendar) {
        dateText.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        // Index 0 is unused because DAY_OF_WEEK runs from 1 (Sunday, shown as "天") to 7
        // (Saturday).
        String[] week = {"", "天", "一", "二", "三", "四", "五", "六"};
        String todayStr = DateUtil.getRelativeDayText(this, calendar);
        // The today button is hidden only when year, month and day all match the current date.
        if (calendar.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }


        // Rebuilding the calculator on each call re-reads the preferences, so saved changes appear
        // on the next update. The call also refreshes deleteFlag, which is checked just below.
        CycleCalculator calculator = createCycleCalculator(SlqMonthActivity.this);
        String statusStr = calculator.getStatusLabel(calendar);
        RelativeLayout slqDateLayout = (RelativeLayout) findViewById(R.id.slq_date_layout);
        TextView slqStatusText = (TextView) findViewById(R.id.slq_status_strtv);

        // With no cycle data, a prompt to set it up is shown instead of a status.
        if (deleteFlag == null || deleteFlag.equals("1")) {
            slqStatusText.setText("点击设置生理期");
        } else {
            slqStatusText.setText(todayStr + " " + statusStr + "  星期" + week[calendar.get(Calendar.DAY_OF_WEEK)]);
            // The first keyword found in this order picks the colour. The colour is never reset,
            // so a label matching none of them keeps the previous colour.
            if (!StringUtils.isBlank(statusStr)) {
                if (statusStr.contains("月经")) {
                    slqStatusText.setTextColor(getResources().getColor(R.color.main_color));
                } else if (statusStr.contains("易孕")) {
                    slqStatusText.setTextColor(getResources().getColor(R.color.yiyun_color));
                } else if (statusStr.contains("安全")) {
                    slqStatusText.setTextColor(getResources().getColor(R.color.safety_color));
                } else if (statusStr.contains("排卵")) {
                    slqStatusText.setTextColor(getResources().getColor(R.color.pailuan_color));
                }
            }
        }

        // The listener is set again on every title update and opens the same search screen as the
        // header button.
        slqDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SlqMonthActivity.this, SLQSearchActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_top);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation, including when finish is reached from the back key.
        overridePendingTransition(R.anim.i_stay, R.anim.i_out_to_bottom);
    }

    /**
     * Sets currentDate to now again before the adapter builds its pages, so each page is offset
     * from the current month.
     */
    private void initData() {
        currentDate = Calendar.getInstance();
        pagerAdapter = new CalendarPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Starts on the middle page so both neighbouring months can be swiped to.
        viewPager.setCurrentItem(1, false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, Color.parseColor("#FBCDCD"), true);
        setContentView(R.layout.slq_month_main);
        // Binding must precede initViews, which uses slqIconLayout.
        ButterKnife.bind(this);
        currentDate = Calendar.getInstance();
        currentDate.add(Calendar.MONTH, monthOffset);
        slqChecker = new SettingsStore(this);
        initViews();
        initHeader();
        initData();

        // The receiver is registered here and unregistered in onDestroy, so it only acts while the
        // screen exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telsatec.compass.action.slq.change");
        registerReceiver(changeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (changeReceiver != null) {
            this.unregisterReceiver(changeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes through finish so the custom exit animation plays.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the standalone calendar view created in initViews to redraw when the screen comes
        // back.
        if (calendarView != null) {
            calendarView.refresh();
        }
    }

    /**
     * Pages are never replaced. Each page is a RelativeLayout kept in pageViews whose only child
     * is a CalendarView2. Swiping moves those children between the three layouts.
     */
    class CalendarPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page p shows currentDate plus (p - 1) months, so pages 0, 1 and 2 show the previous,
            // current and next month. The clone keeps currentDate unchanged.
            Calendar calendar = (Calendar) currentDate.clone();
            calendar.add(Calendar.MONTH, position - 1);
            CalendarView2 calendarView = new CalendarView2(SlqMonthActivity.this, calendar);
            calendarView.setOnDateClick(dateClickListener);
            pageViews[position] = new RelativeLayout(SlqMonthActivity.this);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT for width and height.
            pageViews[position].addView(calendarView, -1, -2);
            container.addView(pageViews[position], -1, -2);

            return pageViews[position];
        }

        /**
         * Builds the month for a page that the preceding moveViews calls have just emptied, with
         * the same offset rule as instantiateItem.
         */
        public void addCalendarToPage(int page) {
            Calendar calendar = (Calendar) currentDate.clone();
            calendar.add(Calendar.MONTH, page - 1);
            CalendarView2 calendarView = new CalendarView2(SlqMonthActivity.this, calendar);
            calendarView.setOnDateClick(dateClickListener);
            calendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageViews[page].addView(calendarView, -1, -2);
        }

        /**
         * Empties the target page, then moves every child from the source in order, always taking
         * index 0 so the remaining children shift down. The source page ends up empty.
         */
        public void moveViews(int fromIndex, int toIndex) {
            pageViews[toIndex].removeAllViews();
            while (pageViews[fromIndex] != null && pageViews[fromIndex].getChildCount() > 0) {
                View view = pageViews[fromIndex].getChildAt(0);
                if (view != null) {
                    pageViews[fromIndex].removeViewAt(0);
                    pageViews[toIndex].addView(view);
                }
            }
        }

        /**
         * Copies the date into currentDate and retitles. It then marks the selection on each
         * page's calendar without rebuilding any month. The passed Calendar is changed in place,
         * moved -1 and then +2 months, so it ends one month after its input.
         */
        public void setCurrentDate(Calendar currentSelectedDate) {
            currentDate = (Calendar) currentSelectedDate.clone();
            updateTitle(currentDate);
            // 中间
            if ((CalendarView2) pageViews[1].getChildAt(0) != null) {
                ((CalendarView2) pageViews[1].getChildAt(0)).setSelected(currentSelectedDate);
            }

            // 左边
            currentSelectedDate.add(Calendar.MONTH, -1);
            // Here the argument is already one month earlier, which matches the month on the left
            // page.
            if ((CalendarView2) pageViews[0].getChildAt(0) != null) {
                ((CalendarView2) pageViews[0].getChildAt(0)).setSelected(currentSelectedDate);
            }
            // Adding 2 moves from one month earlier to one month later, the month on the right
            // page.
            currentSelectedDate.add(Calendar.MONTH, 2);
            // 右边
            if ((CalendarView2) pageViews[2].getChildAt(0) != null) {
                ((CalendarView2) pageViews[2].getChildAt(0)).setSelected(currentSelectedDate);
            }
        }
    }
}
