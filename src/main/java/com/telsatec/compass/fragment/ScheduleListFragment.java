/*
 * Shows a scrolling list of schedules grouped by day, loaded in 90-day windows starting from the
 * moment initData ran. initData registers a broadcast receiver and starts LoadScheduleTask, which
 * fills mList with the first forward window. Pulling at the top or bottom goes through
 * RefreshDelayRunnable and RefreshUiRunnable, which call getSchedulesAndBirthdaysByRefresh to add
 * the next earlier or later window at one end. The from and to calendars mark the loaded span, and
 * lastStartTime and lastEndTime bound the full reload that an update broadcast triggers through
 * updateUI. isFetching, set while LoadScheduleTask runs, makes updateUI defer its reload, and
 * setToday shows the back-to-today button only while today is in the list but is not the first
 * visible day.
 */
package com.telsatec.compass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.AllEdit;
import com.telsatec.compass.birthday.activity.EditBirthdayActivity;
import com.telsatec.compass.birthday.activity.EditMemorialActivity;
import com.telsatec.compass.schedule.ScheduleActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.view.swipe2refresh.SwipeRefreshLayout;

import app.reminder.ScheduleGrouper;
import app.reminder.ScheduleListAdapter;
import app.reminder.ScheduleNavigator;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;
import app.util.DateUtil;
import app.util.ProgressTask;
import app.weather.CalendarDay;
import calendar.model.LunarEventItem;
import calendar.model.CalendarItemBuilder;
import calendar.model.ScheduleItem;
import settings.CalendarPreferences;
import refresh.RefreshDirection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//加载日程列表数据
public class ScheduleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed as birthdayDays by LoadScheduleTask's path without the loading animation, where its
     * days are merged into schedule days of the same date.
     */
    public ArrayList<CalendarDay> allBirthLists = new ArrayList<>();
    /**
     * Every schedule loaded so far across all windows; loadAllData and updateDate replace it,
     * while getSchedulesAndBirthdaysByRefresh appends one window to it.
     */
    public List<Schedule> allSchedules = new ArrayList<>();
    /**
     * Set by updateDateByCateory; when it equals 全部, the empty-list text invites pulling in either
     * direction.
     */
    public String category = "全部";
    /**
     * First day of the earliest loaded window; each backward load moves it back 90 days.
     */
    public Calendar from;
    public LinearLayoutManager layoutManager;
    public ScheduleDao manager;
    public RelativeLayout noScheduleLayout;
    /**
     * Today for setToday and backToday, fixed at the instant initData ran.
     */
    public Calendar now;
    public CalendarPreferences preferences;
    public List<CalendarDay> mList = new ArrayList<>();
    /**
     * True from showProgress until onPostExecute; updateUI defers its reload while it is set.
     */
    public boolean isFetching = false;
    public View view;
    /**
     * Counts getBirthDays walks made with isRefresh set; a walk without it covers refreshNum times
     * 90 days.
     */
    public int refreshNum = 0;
    public ScheduleListAdapter recyclerViewAdapter;
    public RecyclerView recyclerView;
    public ScheduleUpdateReceiver receiver = new ScheduleUpdateReceiver();
    public SwipeRefreshLayout refresher;
    /**
     * Day after the latest loaded window: each forward load starts at to and then moves it 90 days
     * on.
     */
    public Calendar to;
    public Calendar show;
    /**
     * Equals the 90-day window width that getSchedules and getBirthDays use as a literal.
     */
    public static final int COUNT_PER_LOAD = 90;
    /**
     * Where the next birthday walk begins, set by getSchedules for the newest window: its first
     * day going forward, its last day going back.
     */
    public Calendar birthdayStartCal = Calendar.getInstance();
    public TextView titleText = null;
    public RelativeLayout title = null;
    public TextView noText = null;
    public RelativeLayout leftBack = null;
    public TextView backToday = null;
    public TextView addSchedule = null;
    public long primaryID;
    /**
     * Together with lastEndTime, bounds the span updateDate re-queries; backward loads move this
     * one and forward loads move the end, so the pair covers every window loaded.
     */
    public Calendar lastStartTime = Calendar.getInstance();
    public Calendar lastEndTime = Calendar.getInstance();
    /**
     * Set by the receiver so that onPostExecute scrolls back to firstItemCal after the reload;
     * onPostExecute clears it again.
     */
    public boolean isBroadcastUpdate = false;
    public boolean hasBirthList = false;
    /**
     * Start time of the first visible schedule or birthday, saved by getFirstVisibleItemPos before
     * a broadcast reload.
     */
    public Calendar firstItemCal = Calendar.getInstance();
    /**
     * Bound to the thread that constructs the fragment; message 100 from updateUI's waiting thread
     * runs refresh with the isSwitch flag from its bundle.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 100) {
                ScheduleListFragment.this.refresh(message.getData().getBoolean("isSwitch"));
            }
        }
    };
    public TextView createScheduleBt = null;

    /**
     * Reads the first visible row later, on the UI thread, through recyclerView.post. An
     * out-of-range position returns with firstItemCal and isBroadcastUpdate untouched, a null item
     * clears isBroadcastUpdate so no scroll follows the reload, and items of any other type leave
     * firstItemCal unchanged.
     */
    public void getFirstVisibleItemPos() {
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int findFirstVisibleItemPosition = ScheduleListFragment.this.layoutManager.findFirstVisibleItemPosition();
                if (findFirstVisibleItemPosition < 0 || ScheduleListFragment.this.recyclerViewAdapter == null || ScheduleListFragment.this.recyclerViewAdapter.getItemCount() <= findFirstVisibleItemPosition) {
                    return;
                }
                Object item = ScheduleListFragment.this.recyclerViewAdapter.getItem(findFirstVisibleItemPosition);
                if (item == null) {
                    ScheduleListFragment.this.isBroadcastUpdate = false;
                    return;
                }
                if (item instanceof ScheduleItem) {
                    ScheduleItem scheduleItem = (ScheduleItem) item;
                    ScheduleListFragment.this.firstItemCal.setTimeInMillis(scheduleItem.getBeginMillis());
                } else if (item instanceof LunarEventItem) {
                    LunarEventItem lunarEventItem = (LunarEventItem) item;
                    ScheduleListFragment.this.firstItemCal.setTimeInMillis(lunarEventItem.getStartMillis());
                }
            }
        });
    }

    @Override
    public View initView() {
        return null;
    }

    /**
     * Each registered update broadcast re-reads hasBirthList from preferences, remembers the first
     * visible row and reloads with isSwitch false, so updateDate re-queries the whole loaded span.
     */
    public class ScheduleUpdateReceiver extends BroadcastReceiver {
        public ScheduleUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ScheduleListFragment.this.preferences = new CalendarPreferences(ScheduleListFragment.this.getContext());
            ScheduleListFragment scheduleListFragment = ScheduleListFragment.this;
            scheduleListFragment.hasBirthList = scheduleListFragment.preferences.isHasBirthList();
            ScheduleListFragment.this.isBroadcastUpdate = true;
            ScheduleListFragment.this.getFirstVisibleItemPos();
            ScheduleListFragment.this.updateUI(false);
        }
    }

    /**
     * Rebuilds mList in one step. The constructor needs view already inflated, since with
     * showLoading it shows the loading layout and starts its rotation at once; execute takes one
     * Boolean, the isSwitch flag.
     */
    public class LoadScheduleTask extends ProgressTask<Object, Void, List<CalendarDay>> {
        public boolean showLoading = true;
        public boolean isSwitch = false;
        public RelativeLayout loadingLayout;
        public ImageView loadingIcon;

        public LoadScheduleTask(Context context, boolean showLoading) {
            super(context);
            setShowDialog(false);
            this.showLoading = showLoading;
            if (showLoading) {
                this.loadingLayout = (RelativeLayout) ScheduleListFragment.this.view.findViewById(R.id.loading);
                this.loadingIcon = (ImageView) ScheduleListFragment.this.view.findViewById(R.id.loadingIcon);
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.loadingIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotation));
            }
        }

        @Override
        public void showProgress() {
            super.showProgress();
            ScheduleListFragment.this.isFetching = true;
        }

        @Override
        public List<CalendarDay> doInBackground(Object... objArr) {
            this.isSwitch = ((Boolean) objArr[0]).booleanValue();
            List<CalendarDay> list;
            // The first load replaces allSchedules with the forward window starting at to. Later
            // loads keep the window bounds and either re-query the loaded span or, when only the
            // category changed, regroup the cached allSchedules.
            if (this.showLoading) {
                list = ScheduleListFragment.this.loadAllData(true);
            } else {
                if (!this.isSwitch) {
                    ScheduleListFragment.this.updateDate();
                }
                ScheduleListFragment fragment = ScheduleListFragment.this;
                list = fragment.schedulesAndBirthdaySwitchDayItems(fragment.category, fragment.allSchedules, fragment.allBirthLists);
            }
            return list;
        }

        @Override
        public void onPostExecute(List<CalendarDay> list) {
            super.onPostExecute(list);
            if (this.showLoading) {
                this.loadingLayout.setVisibility(View.GONE);
                if (this.loadingIcon.getAnimation() != null) {
                    this.loadingIcon.setAnimation(null);
                }
            }
            // mList is cleared and refilled in place before the adapter is notified;
            // RefreshUiRunnable later adds windows to this same list at either end.
            ScheduleListFragment.this.mList.clear();
            ScheduleListFragment.this.mList.addAll(list);
            ScheduleListFragment.this.recyclerViewAdapter.notifyDataSetChanged();
            ScheduleListFragment.this.isFetching = false;
            // Restores the row a broadcast reload found at the top, then clears the flag for the
            // next reload.
            if (ScheduleListFragment.this.isBroadcastUpdate) {
                ScheduleListFragment fragment = ScheduleListFragment.this;
                fragment.moveToPos(fragment.firstItemCal);
            }
            ScheduleListFragment.this.isBroadcastUpdate = false;
            // An empty adapter shows the placeholder, whose text depends on whether the category
            // is 全部.
            if (ScheduleListFragment.this.recyclerViewAdapter.getItemCount() == 0) {
                ScheduleListFragment.this.view.findViewById(R.id.ll_no_schedule).setVisibility(View.VISIBLE);
                if (ScheduleListFragment.this.category.equals("全部")) {
                    ScheduleListFragment.this.noText.setText("暂无日程\n上拉或下拉刷新查看未来或过去日程");
                } else {
                    ScheduleListFragment.this.noText.setText("近期无此类别的日程");
                }
            } else {
                ScheduleListFragment.this.view.findViewById(R.id.ll_no_schedule).setVisibility(View.GONE);
            }
            ScheduleListFragment.this.setToday();
        }
    }

    @Override
    public void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telsatec.compass.action.schedule.update");
        intentFilter.addAction("com.telsatec.compass.action.birthday.update");
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(this.receiver, intentFilter);
        this.show = Calendar.getInstance();
        this.from = (Calendar) this.show.clone();
        this.to = (Calendar) this.show.clone();
        this.now = (Calendar) this.show.clone();
        this.lastStartTime = (Calendar) this.show.clone();
        this.manager = new ScheduleDao(getActivity());
        if (!this.isFetching) {
            new LoadScheduleTask(getActivity(), true).execute(Boolean.FALSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An already built view is detached from its previous parent and reused, so initUi and
        // initData run only on the first call for this fragment.
        View view = this.view;
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.view);
            }
            return this.view;
        }
        this.view = inflater.inflate(R.layout.fragment_today, container, false);
        this.preferences = new CalendarPreferences(getContext());
        // The field is true only when the launching intent carries birthdayList, and it is
        // stored so that the broadcast reload reads the same value back.
        if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("birthdayList")) {
            this.hasBirthList = true;
        }
        this.preferences.setHasBirthList(this.hasBirthList);
        initUi();
        initData();
        return this.view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshDirection refreshDirection) {
        // The 2000 ms wait runs on a Handler for the calling thread; RefreshDelayRunnable then
        // hands the work to the UI thread.
        new Handler().postDelayed(new RefreshDelayRunnable(this, refreshDirection), 2000L);
    }

    /**
     * Used for the first load: it advances to by 90 days and makes that window the whole of
     * allSchedules, with no birthday days merged.
     */
    private List<CalendarDay> loadAllData(boolean forward) {
        List<Schedule> schedules = getSchedules(forward);
        this.allSchedules.clear();
        this.allSchedules.addAll(schedules);
        return schedulesAndBirthdaySwitchDayItems(this.category, this.allSchedules, null);
    }

    // Collects the days that have birthdays or memorial days, walking forward or backward from the start day
    private List<CalendarDay> getBirthDays(boolean forward, boolean isRefresh) {
        ArrayList<CalendarDay> list = new ArrayList<>();
        Calendar.getInstance();
        int days = 90;
        Calendar calendar;
        // A refresh walk covers 90 days from birthdayStartCal and bumps refreshNum. Otherwise the
        // walk covers refreshNum times 90 days from lastStartTime, so after two refreshes it spans
        // 180 days.
        if (isRefresh) {
            this.refreshNum++;
            calendar = (Calendar) this.birthdayStartCal.clone();
        } else {
            days = this.refreshNum * 90;
            calendar = (Calendar) this.lastStartTime.clone();
        }
        for (int i = 0; i < days; i++) {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.date = Calendar.getInstance();
            // Each day gets its own Calendar copy because the walking calendar keeps moving; the
            // start's time of day is kept.
            calendarDay.date.setTimeInMillis(calendar.getTimeInMillis());
            calendarDay.events = CalendarItemBuilder.getBirthdayItemsForDay(getContext(), calendarDay.date);
            // Days without items are left out, so the result can be shorter than the walk or
            // empty.
            if (calendarDay.events.size() > 0) {
                list.add(calendarDay);
            }
            if (forward) {
                // add carries over month and year boundaries.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        return list;
    }

    /**
     * Looks up the widgets in view and wires their listeners; view must already be inflated and
     * hasBirthList set, since it decides the title text.
     */
    private void initUi() {
        this.noText = (TextView) this.view.findViewById(R.id.text);
        this.title = (RelativeLayout) this.view.findViewById(R.id.title);
        this.title.setVisibility(View.GONE);
        this.titleText = (TextView) this.view.findViewById(R.id.tv_title);
        if (this.hasBirthList) {
            this.titleText.setText("全部列表");
        } else {
            this.titleText.setText(R.string.today);
        }
        this.leftBack = (RelativeLayout) this.view.findViewById(R.id.back_item);
        this.leftBack.setVisibility(View.GONE);
        this.leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.backToday = (TextView) this.view.findViewById(R.id.locate_today);
        // Stays hidden until setToday finds today in the list while the first visible day is
        // another day.
        this.backToday.setVisibility(View.GONE);
        this.backToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleListFragment.this.backToday();
            }
        });
        this.addSchedule = (TextView) this.view.findViewById(R.id.add_item);
        this.addSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScheduleListFragment.this.getActivity(), AllEdit.class);
                // The new entry starts at the current time and passes hasBirthList on to the
                // editor.
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("hasBirthList", ScheduleListFragment.this.hasBirthList);
                ScheduleListFragment.this.startActivity(intent);
                ScheduleListFragment.this.getActivity().overridePendingTransition(R.anim.compass_in_from_bottom, R.anim.compass_out_to_top);
            }
        });
        this.noScheduleLayout = (RelativeLayout) this.view.findViewById(R.id.ll_no_schedule);
        this.noScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScheduleListFragment.this.getContext(), ScheduleActivity.class);
                ScheduleListFragment.this.getActivity().startActivity(intent);
                ScheduleListFragment.this.getActivity().overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
            }
        });
        this.refresher = (SwipeRefreshLayout) this.view.findViewById(R.id.swipe_container);
        // BOTH lets pulls at either end reach onRefresh with their RefreshDirection.
        this.refresher.setDirection(RefreshDirection.BOTH);
        this.refresher.setColorSchemeColors(Color.parseColor("#dc3c3c"), Color.parseColor("#dc3c3c"));
        this.refresher.setOnRefreshListener(this);
        // The adapter is built over mList; updates elsewhere change mList in place and then notify
        // this adapter rather than giving it a new list.
        this.recyclerViewAdapter = new ScheduleListAdapter(getActivity(), this.mList);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.recyclerViewAdapter);
        // The first visible day changes with scrolling, so the button state is re-evaluated on
        // every scroll.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScheduleListFragment.this.setToday();
            }
        });
        this.recyclerViewAdapter.setListener(new ScheduleListAdapter.ItemClickListener() {
            @Override
            public boolean onItemLongClick(int i) {
                return false;
            }

            @Override
            public void onItemClick(int i) {
                Object item = ScheduleListFragment.this.recyclerViewAdapter.getItem(i);
                if (item != null) {
                    new HashMap<>();
                    if (item instanceof ScheduleItem) {
                        ScheduleListFragment.this.openSchedule((ScheduleItem) item);
                        StatService.onEvent(ScheduleListFragment.this.getContext(), "日程列表点击日程", "日程列表点击日程");
                        return;
                    }
                    // Anniversaries open EditMemorialActivity flagged as coming from the birthday
                    // list, and other lunar events open EditBirthdayActivity; either way the id
                    // extra holds the item's getTimeMillis value.
                    if (item instanceof LunarEventItem) {
                        Intent intent = null;
                        LunarEventItem lunarEventItem = (LunarEventItem) item;
                        if (lunarEventItem.isAnniversary()) {
                            StatService.onEvent(ScheduleListFragment.this.getContext(), "日程列表点击纪念日", "日程列表点击纪念日");
                            intent = new Intent(ScheduleListFragment.this.getContext(), EditMemorialActivity.class);
                            intent.putExtra("isFromBirthdayList", true);
                        } else {
                            StatService.onEvent(ScheduleListFragment.this.getContext(), "日程列表点击生日", "日程列表点击生日");
                            intent = new Intent(ScheduleListFragment.this.getContext(), EditBirthdayActivity.class);
                        }
                        intent.putExtra("id", lunarEventItem.getTimeMillis());
                        ScheduleListFragment.this.startActivity(intent);
                    }
                }
            }
        });
        // Kept as the LinearLayoutManager set above, for findFirstVisibleItemPosition and position
        // scrolling.
        this.layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
    }

    /**
     * Stores the category before reloading so LoadScheduleTask reads the new value; isSwitch true
     * skips the database re-query.
     */
    public void updateDateByCateory(String category, boolean isSwitch) {
        this.category = category;
        updateUI(isSwitch);
    }

    /**
     * Re-queries from lastStartTime to lastEndTime, replacing allSchedules with every loaded
     * window at once rather than paging.
     */
    public void updateDate() {
        this.allSchedules.clear();
        this.allSchedules.addAll(getSchedules(this.lastStartTime, this.lastEndTime));
    }

    /**
     * While a load runs, a helper thread waits 200 ms and sends message 100, whose handler calls
     * refresh directly; isFetching is checked only here, not again after the wait.
     */
    public void updateUI(final boolean isSwitch) {
        if (!this.isFetching) {
            refresh(isSwitch);
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSwitch", isSwitch);
                    message.setData(bundle);
                    ScheduleListFragment.this.handler.sendMessage(message);
                }
            }.start();
        }
    }

    private void refresh(boolean isSwitch) {
        // The placeholder is hidden up front; onPostExecute shows it again if the reload comes
        // back empty.
        this.view.findViewById(R.id.ll_no_schedule).setVisibility(View.GONE);
        new LoadScheduleTask(getActivity(), false).execute(Boolean.valueOf(isSwitch));
    }

    /**
     * Loads one more page, forward when forward is true and backward otherwise. The page is appended to
     * allSchedules, but only the new page is grouped and returned, so the caller can add it to one
     * end of mList.
     */
    final List<CalendarDay> getSchedulesAndBirthdaysByRefresh(boolean forward) {
        List<Schedule> schedules = getSchedules(forward);
        this.allSchedules.addAll(schedules);
        return schedulesAndBirthdaySwitchDayItems(this.category, schedules, null);
    }

    /**
     * Moves the loaded span outward by one 90-day window and returns that window's schedules. In a
     * non-leap year, forward with to at Jan 1 gives Jan 1 to Mar 31 and to becomes Apr 1; backward
     * with from at Jan 1 gives Oct 3 to Dec 31 and from becomes Oct 3.
     */
    private List<Schedule> getSchedules(boolean forward) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        if (forward) {
            this.birthdayStartCal = (Calendar) this.to.clone();
            start = (Calendar) this.to.clone();
            this.to.add(Calendar.DAY_OF_MONTH, 90);
            end = (Calendar) this.to.clone();
            end.add(Calendar.DAY_OF_MONTH, -1);
            this.lastEndTime = (Calendar) end.clone();
        } else {
            this.birthdayStartCal = (Calendar) this.from.clone();
            this.birthdayStartCal.add(Calendar.DAY_OF_MONTH, -1);
            end = (Calendar) this.birthdayStartCal.clone();
            this.from.add(Calendar.DAY_OF_MONTH, -90);
            start = (Calendar) this.from.clone();
            this.lastStartTime = (Calendar) this.from.clone();
        }
        return getSchedules(start, end);
    }

    private List<Schedule> getSchedules(Calendar start, Calendar end) {
        new ArrayList<>().addAll(this.manager.listIds());
        // Queries the DAO for the range, adds getSysSchedules' results, adjusts multi-day entries,
        // sorts by display time and passes the list through ScheduleUtils.filterOverridden.
        List<Schedule> eventsBetween = this.manager.getEventsBetween(start.getTime(), end.getTime());
        eventsBetween.addAll(getSysSchedules(start.getTime(), end.getTime()));
        for (Schedule schedule : eventsBetween) {
            Date beginDate = schedule.getStartTime();
            Date date = new Date(beginDate.getTime() + (schedule.getDuration() * 1000L));
            // getDuration is in seconds. An entry starting Mon 22:00 and lasting 14400 s ends Tue
            // 02:00; a Tue 01:00 display time moves to Tue 00:00, and a display time on neither
            // day marks it all-day. Zero-duration entries, same-day entries and display times on
            // the start day are left alone.
            if (schedule.getDuration() != 0 && !DateUtil.isSameDay(beginDate, date) && !DateUtil.isSameDay(beginDate, schedule.getDisplayTime())) {
                if (DateUtil.isSameDay(date, schedule.getDisplayTime())) {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(schedule.getDisplayTime());
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.SECOND, 0);
                    instance.set(Calendar.MILLISECOND, 0);
                    schedule.setDisplayTime(instance.getTime());
                    continue;
                }
                schedule.setAllDayEvent(true);
            }
        }
        // Ascending by display time; Collections.sort is stable, so entries at the same instant
        // keep DAO results ahead of getSysSchedules results.
        Collections.sort(eventsBetween, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule left, Schedule right) {
                if (left.getDisplayTime().getTime() > right.getDisplayTime().getTime()) {
                    return 1;
                }
                return left.getDisplayTime().getTime() < right.getDisplayTime().getTime() ? -1 : 0;
            }
        });
        return ScheduleUtils.filterOverridden(getContext(), eventsBetween);
    }

    public ArrayList<Schedule> getSysSchedules(Date start, Date end) {
        return new ArrayList<>();
    }

    public void backToday() {
        // Scrolls only when the adapter finds now's day; the statistics event is logged either
        // way.
        int findDatePosition = this.recyclerViewAdapter.findDatePosition(this.now);
        if (findDatePosition >= 0) {
            this.layoutManager.scrollToPositionWithOffset(findDatePosition, 0);
            this.backToday.setVisibility(View.GONE);
        }
        StatService.onEvent(getContext(), "日程列表回今天", "日程列表回今天");
    }

    public void setToday() {
        // Runs later through a Handler on the calling thread. The button is hidden when today is
        // absent from mList, and otherwise shown only while the first visible day is not today.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CalendarDay calendarDay;
                boolean todayInList = false;
                if (ScheduleListFragment.this.mList != null && ScheduleListFragment.this.mList.size() > 0) {
                    int i = 0;
                    while (true) {
                        if (i >= ScheduleListFragment.this.mList.size()) {
                            break;
                        } else if (DateUtil.isSameDay(ScheduleListFragment.this.mList.get(i).date, ScheduleListFragment.this.now)) {
                            todayInList = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                }
                if (!todayInList) {
                    ScheduleListFragment.this.backToday.setVisibility(View.GONE);
                    return;
                }
                int findFirstVisibleItemPosition = ScheduleListFragment.this.layoutManager.findFirstVisibleItemPosition();
                if (findFirstVisibleItemPosition < 0) {
                    findFirstVisibleItemPosition = 0;
                }
                // Maps the flat adapter position back to a day, counting each day as one header
                // row followed by one row per event. With two events per day, position 4 goes: day
                // 0 takes 4 to 3, 3 is not below 2, so 1 remains; day 1 takes 1 to 0, which is
                // below 2, so it falls in day 1.
                CalendarDay current = null;
                int remaining = findFirstVisibleItemPosition;
                int index = 0;
                while (true) {
                    if (index >= ScheduleListFragment.this.mList.size()) {
                        calendarDay = current;
                        break;
                    }
                    current = ScheduleListFragment.this.mList.get(index);
                    if (remaining != 0) {
                        remaining--;
                        if (remaining < current.events.size()) {
                            calendarDay = current;
                            break;
                        }
                        remaining -= current.events.size();
                    } else {
                        calendarDay = current;
                        break;
                    }
                    index++;
                }
                if (calendarDay != null) {
                    if (DateUtil.isSameDay(calendarDay.date, ScheduleListFragment.this.now)) {
                        ScheduleListFragment.this.backToday.setVisibility(View.GONE);
                    } else {
                        ScheduleListFragment.this.backToday.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Groups a copy of schedules into days with ScheduleGrouper. It then merges each birthday day
     * into the schedule day of the same date or keeps it as its own day, and sorts the combined
     * list by date. The sorted list is returned only when hasBirthList is set; otherwise the
     * grouper's list comes back, though merged events were still added to its days.
     */
    private List<CalendarDay> schedulesAndBirthdaySwitchDayItems(String category, List<Schedule> schedules, List<CalendarDay> birthdayDays) {
        List<Schedule> scheduleCopy = new ArrayList<>();
        scheduleCopy.addAll(schedules);
        List<CalendarDay> groupSchedules = ScheduleGrouper.groupSchedules(getContext(), scheduleCopy);
        List<CalendarDay> days = new ArrayList<>();
        if (birthdayDays != null) {
            for (int i = 0; i < birthdayDays.size(); i++) {
                CalendarDay calendarDay = birthdayDays.get(i);
                boolean merged = false;
                Iterator<CalendarDay> it = groupSchedules.iterator();
                while (true) {
                    if (it.hasNext()) {
                        CalendarDay next = it.next();
                        if (DateUtil.isSameDay(calendarDay.date, next.date)) {
                            next.events.addAll(calendarDay.events);
                            merged = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (!merged) {
                    days.add(calendarDay);
                }
            }
        }
        if (groupSchedules != null && groupSchedules.size() > 0) {
            days.addAll(groupSchedules);
        }
        Collections.sort(days, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay left, CalendarDay right) {
                // Null entries compare as equal to anything; otherwise earlier dates come first.
                if (left == null || right == null || left.date.getTimeInMillis() <= right.date.getTimeInMillis()) {
                    return (left == null || right == null || left.date.getTimeInMillis() >= right.date.getTimeInMillis()) ? 0 : -1;
                }
                return 1;
            }
        });
        if (this.hasBirthList) {
            return days;
        }
        return groupSchedules;
    }

    private void openSchedule(ScheduleItem scheduleItem) {
        // A getTimeMillis of -1 opens nothing. An item holding its Schedule opens the editor on
        // it; otherwise ScheduleNavigator opens it by id with the item's location and time bounds.
        if (scheduleItem.getTimeMillis() == -1L) {
            return;
        }
        if (scheduleItem.getSchedule() != null) {
            ScheduleNavigator.openScheduleEdit(getActivity(), scheduleItem.getSchedule());
        } else {
            ScheduleNavigator.openByIdOrCode(getContext(), scheduleItem.getTimeMillis(), scheduleItem.getLocation(), scheduleItem.getEndMillis(), scheduleItem.getBeginMillis());
        }
    }

    final void moveToPos(Calendar calendar) {
        // Puts the row that findDatePosition returns for the date at the top with no offset; used
        // after broadcast reloads and pull refreshes.
        int findDatePosition = this.recyclerViewAdapter.findDatePosition(calendar);
        this.layoutManager.scrollToPositionWithOffset(findDatePosition, 0);
    }
}
