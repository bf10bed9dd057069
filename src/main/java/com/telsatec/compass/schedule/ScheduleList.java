/*
 * Shows a scrolling list of days, each holding its schedules and, when the birthdayList extra is
 * given, birthday and anniversary items, loaded 30 days at a time starting from today. At startup
 * a ScheduleLoader runs in the background: querySchedules reads schedules, loadBirthdays collects
 * birthday days, and mergeItems combines both by day. Pulling the list at the top or bottom calls
 * fetchItems to add 30 earlier or later days. The range fields (rangeStart, rangeEnd,
 * backwardStart, forwardStart, loadEnd, loadedPages) must move together, because reloadLoadedRange
 * re-reads the span between backwardStart and loadEnd after an update broadcast.
 */
package com.telsatec.compass.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsatec.compass.R;

import com.telsatec.compass.birthday.activity.BirthdayDetailActivity;
import com.telsatec.compass.birthday.activity.MemoDetailActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;
import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.view.swipe2refresh.SwipeRefreshLayout;

import app.reminder.ScheduleGrouper;
import app.reminder.ScheduleListAdapter;
import app.reminder.ScheduleNavigator;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleUtils;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ProgressTask;
import app.weather.CalendarDay;

import calendar.model.CalendarItemBuilder;
import calendar.model.LunarEventItem;
import calendar.model.ScheduleItem;

import refresh.RefreshDirection;

import settings.CalendarPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ScheduleList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    public RecyclerView recyclerView;
    public TextView  todayButton;
    public RelativeLayout backButton;
    public TextView addButton;
    /**
     * Becomes true in ScheduleLoader.showProgress and false in its onPostExecute; initData and
     * scheduleReload check it before starting another load.
     */
    public boolean loading=false;
    public Calendar currentDate;
    /**
     * Both ends start at today. querySchedules moves rangeEnd 30 days later for each forward page
     * and rangeStart 30 days earlier for each backward page, and rangeEnd is one day past the last
     * queried day.
     */
    public Calendar rangeStart;
    public Calendar rangeEnd;
    /**
     * Captured once in initData and compared by day in updateTodayButton and scrollToToday.
     */
    public Calendar todayDate;
    public LinearLayoutManager layoutManager;
    public ScheduleListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The same list object is handed to the adapter, so changes made here show up once
     * notifyDataSetChanged is called.
     */
    public List<CalendarDay> items=new ArrayList<CalendarDay>();

    /**
     * Schedules loaded for the current date range.
     */
    public List<Schedule> schedules=new ArrayList<Schedule>();

    /**
     * Birthday days loaded so far. reloadItems and fetchItems append to it and reloadLoadedRange
     * clears and refills it, but only while showBirthdays is true.
     */
    public ArrayList<CalendarDay> bithdaysitems=new ArrayList<CalendarDay>();

    public ScheduleReceiver receiver=new ScheduleReceiver();

    /**
     * Passed as the theme argument of mergeItems on every merge.
     */
    public String filterLabel="\u5168\u90e8";
    public ScheduleUtils scheduleSource;
    public CalendarPreferences settings;

    public RelativeLayout titleBar;
    /**
     * Bounds of the range that has already been loaded.
     */
    public Calendar forwardStart=Calendar.getInstance();
    /**
     * backwardStart is the earliest loaded day and loadEnd the last one, inclusive;
     * reloadLoadedRange queries schedules between these two.
     */
    public Calendar backwardStart=Calendar.getInstance();
    public Calendar loadEnd=Calendar.getInstance();
    /**
     * Counts 30-day birthday pages in either direction; loadBirthdays without moveDate multiplies
     * it by 30 to cover the whole loaded span, e.g. the first page plus one top pull gives 2, so
     * 60 days.
     */
    public int loadedPages=0;
    /**
     * Set by ScheduleReceiver so that the next onPostExecute scrolls to scrollTarget, then cleared
     * there whether or not a scroll happened.
     */
    public boolean pendingScroll=false;
    public Calendar scrollTarget=Calendar.getInstance();
    public boolean showBirthdays=false;
    /**
     * Records whether the adapter had any rows after the last load or refresh.
     */
    public boolean hasItems;

    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this,0,true);
        this.setContentView(R.layout.activity_schedulelist);
        settings= new CalendarPreferences(this);
        // Only the presence of the extra matters; its value is never read.
        if(this.getIntent()!=null && this.getIntent().hasExtra("birthdayList")){
            this.showBirthdays=true;
        }
        // Stored on every start as whether the birthdayList extra was given. ScheduleReceiver
        // reads showBirthdays back from this preference after an update broadcast.
        settings.setHasBirthList(this.showBirthdays);
        // Views and the adapter must exist before initData, because the loader it starts touches
        // them in onPostExecute.
        this.initViews();

        this.initData();
    }
    public final void initViews(){
        TextView locationLabel = (TextView) this.findViewById(R.id.no_text);
        titleBar= (RelativeLayout) this.findViewById(R.id.title);
        titleText= (TextView) findViewById(R.id.title_name);
        if(this.showBirthdays){
            titleText.setText("\u5168\u90e8\u5217\u8868");
        }else {
            titleText.setText(R.string.schedule_title);
        }
        backButton=(RelativeLayout)findViewById(R.id.title_back) ;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        todayButton =(TextView)this.findViewById(R.id.today_btn);
        todayButton.setVisibility(View.GONE);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToToday();
            }
        });

        addButton = (TextView)this.findViewById(R.id.schedulelist_title_plus);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleList.this, ScheduleActivity.class);
                intent.putExtra("starttime",Calendar.getInstance().getTimeInMillis());
                intent.putExtra("hasBirthList",showBirthdays);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
            }
        });
        RelativeLayout footerLayout = (RelativeLayout)this.findViewById(R.id.schedule_info);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Allows pulls at both ends; onRefresh treats a top pull as loading earlier days and a
        // bottom pull as loading later days.
        this.refreshLayout.setDirection(RefreshDirection.BOTH);
        this.refreshLayout.setColorSchemeColors(Color.parseColor("#dc3c3c"),Color.parseColor("#dc3c3c"));
        this.refreshLayout.setOnRefreshListener(this);
        adapter = new ScheduleListAdapter(this,items);

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Re-checks the today button after every scroll step.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                updateTodayButton();
            }
        });

        adapter.setListener(new ScheduleListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LunarEventItem lunarEventItem;
                final Object item = adapter.getItem(position);
                if(item!=null){
                    HashMap<String, String> event = new HashMap<String, String>();
                    // Schedule rows open their detail or edit screen; lunar event rows pick a
                    // screen by kind.
                    if (item instanceof ScheduleItem) {
                        openScheduleDetail((ScheduleItem) item);
                    } else if (item instanceof LunarEventItem) {
                        lunarEventItem = (LunarEventItem) item;
                        Intent intent;
                        // Anniversaries open MemoDetailActivity and all other lunar events open
                        // BirthdayDetailActivity; both get the item's getTimeMillis value as the
                        // id extra.
                        if (lunarEventItem.isAnniversary()) {
                            intent = new Intent(ScheduleList.this, MemoDetailActivity.class);
                            intent.putExtra("isFromBirthdayList", true);
                        } else {
                            intent = new Intent(ScheduleList.this, BirthdayDetailActivity.class);
                        }
                        intent.putExtra("id", lunarEventItem.getTimeMillis());
                        intent.putExtra("isFromBirthdayList", true);
                        startActivity(intent);

                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {

                return false;
            }
        });

        // Kept so scrolling and first-visible-position lookups can skip the cast each time.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    // Hides the today button when no loaded day is today.
    public void updateTodayButton() {
        // Posting defers the check until after the current message, so it sees items as they are
        // after any pending change.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean b = false;
                // An empty list leaves b false, which hides the button.
                if(items != null && items.size() > 0)
                for (int i=0; i < items.size(); i++) {

                    if(DateUtil.isSameDay(items.get(i).date, todayDate)) {

                        b = true;

                        break;
                    }
                }

                // When today is among the loaded days, the button's visibility is left as it is
                // here.
                if (!b) {
                    todayButton.setVisibility(View.GONE);
                    return;
                }

                // The loop walks the days, subtracting one row per day and then that day's events.
                // Example: for days with 2 and 3 events and position 4, the first day takes 4 to
                // 3, then 3 is not below 2, so it becomes 1; the second day takes 1 to 0, and 0 is
                // below 3, so it stops inside the second day.
                int firstCompletelyVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if(firstCompletelyVisibleItem<0){
                    firstCompletelyVisibleItem=0;
                }
                for(int i=0;i<items.size();i++){
                    CalendarDay dayItem=items.get(i);
                    if(firstCompletelyVisibleItem==0){
                        break;
                    }
                    firstCompletelyVisibleItem=firstCompletelyVisibleItem-1;
                    if(firstCompletelyVisibleItem<dayItem.events.size()){
                        break;
                    }else{
                        firstCompletelyVisibleItem=firstCompletelyVisibleItem-dayItem.events.size();
                    }
                }
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);

    }
    /**
     * Scrolls the list to today.
     */
    public void scrollToToday() {
        // findDatePosition gives a negative value when today is not in the list, and then nothing
        // happens.
        int pos=this.adapter.findDatePosition(this.todayDate);
        if(pos>=0){
            layoutManager.scrollToPositionWithOffset(pos, 0);
            todayButton.setVisibility(View.GONE);
        }

    }

    /**
     * Scrolls the list to the given date.
     */
    public final void scrollToDate(Calendar date){
        int pos=this.adapter.findDatePosition(date);
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }
    /**
     * Opens the detail screen of a schedule item.
     */
    public final void openScheduleDetail(ScheduleItem item){
        // Items whose time value is -1 have nothing to open and are ignored.
        if(item.getTimeMillis() == -1){
            return;
        }
        // An item with an attached Schedule opens the edit screen directly; otherwise the
        // navigator looks it up by its id or code, with location and time bounds.
        if(item.getSchedule() != null){
            ScheduleNavigator.openScheduleEdit(this, item.getSchedule());
        }else{
            ScheduleNavigator.openByIdOrCode(this, item.getTimeMillis(), item.getLocation(), item.getEndMillis(), item.getBeginMillis());
        }
    }
    public final void loadSchedules(boolean isFirst){
        // The empty-list notice is hidden while loading; onPostExecute shows it again if nothing
        // loads.
        View infoView = findViewById(R.id.schedule_info);
        infoView.setVisibility(View.GONE);
        // Runs without the spinner. isFirst becomes switchOnly, where true only re-merges the
        // schedules already held and false re-reads the whole loaded range first.
        ScheduleLoader scheduleTask=new ScheduleLoader(this,false);
        scheduleTask.execute(isFirst);
    }
    /**
     * Loads the list items in the background.
     */
    public class ScheduleLoader extends ProgressTask<Object, Void, List<CalendarDay>> {

        public boolean showProgress=true;
        public boolean switchOnly=false;
        public RelativeLayout progressLayout;
        public ImageView progressImage;

        /**
         * With showProgress, the spinner layout is shown and its rotation started at once, on the
         * thread that builds the task.
         */
        public ScheduleLoader(Context context,boolean showProgress) {
            super(context);
            this.setShowDialog(false);
            this.showProgress=showProgress;
            if(this.showProgress){
                progressLayout=(RelativeLayout) findViewById(R.id.progress_layout);
                progressImage=(ImageView) findViewById(R.id.moving_image);
                progressLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_center);
                progressImage.startAnimation(animation);
            }

        }

        @Override
        public void showProgress() {
            super.showProgress();
            loading=true;
        }

        @Override
        public List<CalendarDay> doInBackground(Object... params) {
            // params[0] must be a Boolean, because it is cast straight to boolean.
            switchOnly=(boolean)params[0];
            List<CalendarDay> insScheduleItems=new ArrayList<CalendarDay>();
            // Locks the activity, the same lock fetchItems takes, so a refresh and a background
            // load never change the range fields or lists at the same time.
            synchronized (ScheduleList.this) {
            // The spinner path is used only from initData and loads the first 30 days forward from
            // today.
            if(showProgress) {
               insScheduleItems= reloadItems(true);
            }else{
                if(!switchOnly){
                    reloadLoadedRange();
                }
                insScheduleItems= mergeItems(filterLabel,schedules,bithdaysitems);
            }
            }
            return insScheduleItems;
        }

        @Override
        public void onPostExecute(List<CalendarDay> result) {
            super.onPostExecute(result);

            // The spinner is stopped only when the constructor started it, since progressLayout
            // and progressImage are null otherwise.
            if(showProgress) {
                progressLayout.setVisibility(View.GONE);
                if (progressImage.getAnimation() != null) {
                    progressImage.setAnimation(null);
                }
            }
            // Replaces the whole day list with the result instead of merging into it.
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
            loading=false;
            if(pendingScroll){
                scrollToDate(scrollTarget);
            }
            pendingScroll=false;
            // Shows the empty notice when no rows remain and records the outcome in hasItems.
            if(adapter.getItemCount()==0){
                View infoView = findViewById(R.id.schedule_info);
                infoView.setVisibility(View.VISIBLE);
                hasItems=false;
            }else{
                View infoView = findViewById(R.id.schedule_info);
                infoView.setVisibility(View.GONE);
                hasItems=true;
            }
            updateTodayButton();
        }
    }

    public final void initData(){
        // Update broadcasts for schedules and birthdays both trigger ScheduleReceiver; onDestroy
        // unregisters it.
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.telsatec.compass.action.schedule.update");
        filter.addAction("com.telsatec.compass.action.birthday.update");
        this.registerReceiver(receiver,filter);

        // All range markers start at today. backwardStart stays at today until a top pull moves
        // it, so a reload before that starts from today.
        currentDate = Calendar.getInstance();
        rangeStart=(Calendar)currentDate.clone();
        rangeEnd=(Calendar)currentDate.clone();
        todayDate=(Calendar)currentDate.clone();
        this.backwardStart=(Calendar)currentDate.clone();
        ScheduleDao dao=new ScheduleDao(this);
        scheduleSource=new ScheduleUtils();

        // The first load shows the spinner and passes false, which the spinner path does not read.
        if(!this.loading){
            ScheduleLoader scheduleTask=new ScheduleLoader(this,true);
            scheduleTask.execute(false);
        }
    }


    /**
     * Groups the schedules by day and merges the birthday days into them.
     */
    public final List<CalendarDay> mergeItems(String theme,List<Schedule> dateSchedules,List<CalendarDay> birthdayItems){
        List<CalendarDay> resultList=new ArrayList<CalendarDay>();
        List<Schedule> list=new ArrayList<Schedule>();
        list.addAll(dateSchedules);
        List<CalendarDay> scheduleItems = ScheduleGrouper.groupSchedules(this,list);
        ArrayList<CalendarDay> temp=new ArrayList<CalendarDay>();

        // Each birthday day whose date matches a schedule day has its events appended to that
        // schedule day object; the others are kept separately in temp. Example: birthdays on the
        // 3rd and 5th, with schedules only on the 3rd, give one merged 3rd and a separate 5th.
        if(birthdayItems!=null){
            for(int i=0;i<birthdayItems.size();i++){
                CalendarDay bd=birthdayItems.get(i);
                boolean hasBirthday=false;
                for (int k = 0; k < scheduleItems.size(); k++) {
                    CalendarDay dayitem = scheduleItems.get(k);
                    if(DateUtil.isSameDay(bd.date,dayitem.date)){
                        dayitem.events.addAll(bd.events);
                        hasBirthday=true;
                        break;
                    }
                }
                if(!hasBirthday){
                    temp.add(bd);
                }
            }
        }
        // Guards against a null or empty result from the grouper before adding the schedule days.
        if(scheduleItems!=null && scheduleItems.size()>0){
            temp.addAll(scheduleItems);
        }
        // Sorts days by ascending time; a pair with a null entry compares as equal.
        Collections.sort(temp, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay o1, CalendarDay o2) {
                if(o1!=null && o2!=null && o1.date.getTimeInMillis()>o2.date.getTimeInMillis()){
                    return 1;
                }
                if(o1!=null && o2!=null && o1.date.getTimeInMillis()<o2.date.getTimeInMillis()){
                    return -1;
                }
                return 0;
            }
        });
        resultList.addAll(temp);
        // Without birthdays the grouped schedule days are returned in the grouper's order, and
        // birthday-only days from temp are dropped.
        if(this.showBirthdays){
            return resultList;
        }else{
            return scheduleItems;
        }

    }

    /**
     * Queries the schedules of the next 30 days after the loaded range, or of the 30 days before it.
     */
    public final List<Schedule> querySchedules(boolean isBefore){
        List<Schedule> schedules=new ArrayList<Schedule>();
        Calendar rs=Calendar.getInstance();
        Calendar re=Calendar.getInstance();
        // true pages forward. Example: from rangeEnd equal to today it queries today through
        // today+29, sets loadEnd to today+29, and moves rangeEnd to today+30; forwardStart becomes
        // the page's first day.
        if(isBefore) {
            forwardStart=(Calendar) rangeEnd.clone();
            rs=(Calendar) rangeEnd.clone();
            rangeEnd.add(Calendar.DAY_OF_MONTH,30);
            re=(Calendar) rangeEnd.clone();
            re.add(Calendar.DAY_OF_MONTH,-1);
            loadEnd=(Calendar) re.clone();
        }else{
            // Backward page, e.g. with rangeStart at today: it queries today-30 through today-1,
            // and forwardStart becomes today-1 so loadBirthdays can walk back from there;
            // backwardStart becomes today-30.
            re=(Calendar) rangeStart.clone();
            re.add(Calendar.DAY_OF_MONTH,-1);
            forwardStart=(Calendar)re.clone();
            rangeStart.add(Calendar.DAY_OF_MONTH,-30);
            rs=(Calendar) rangeStart.clone();
            backwardStart=(Calendar) rangeStart.clone();
        }
        schedules=ScheduleUtils.getSchedulesBetween(this,rs,re);
        return schedules;
    }
    /**
     * Replaces the held schedules with one new page but appends the birthday page to
     * bithdaysitems; the loader calls it with true for the first 30 days.
     */
    public final List<CalendarDay> reloadItems(boolean isBefore){
        List<CalendarDay> insScheduleItems=new ArrayList<CalendarDay>();
        List<Schedule> schedules=this.querySchedules(isBefore);
        this.schedules.clear();
        this.schedules.addAll(schedules);
        if(this.showBirthdays){
            List<CalendarDay> bdItems=this.loadBirthdays(isBefore,true);
            this.bithdaysitems.addAll(bdItems);
        }
        insScheduleItems= mergeItems(filterLabel,this.schedules,this.bithdaysitems);
        return insScheduleItems;
    }

    /*
        Reloads the data of the whole range loaded so far.
     */
    public void reloadLoadedRange() {
        // Re-reads schedules for the whole loaded span; birthdays are rebuilt from backwardStart
        // forward for loadedPages times 30 days. Example: after the first load and one top pull,
        // this covers today-30 through today+29.
        schedules.clear();
        List<Schedule> schedules = ScheduleUtils.getSchedulesBetween(this,backwardStart, loadEnd);
        this.schedules.addAll(schedules);
        if(this.showBirthdays){
            bithdaysitems.clear();
            bithdaysitems.addAll(loadBirthdays(true,false));
        }
    }
    /**
     * Collects the days that have birthday items.
     */
    public final List<CalendarDay> loadBirthdays(boolean isNext,boolean moveDate){
        List<CalendarDay> insScheduleItems=new ArrayList<CalendarDay>();
        int recordCount=0;
        Calendar today=Calendar.getInstance();
        Calendar startCalenar;
        // A new page starts at forwardStart, which querySchedules has just set, so it must be
        // called after querySchedules in the same direction; this also adds one to loadedPages.
        if(moveDate) {
            loadedPages++;
            startCalenar=(Calendar)forwardStart.clone();
            recordCount=1*30;
        }else{
            // Without moveDate it covers every loaded page, starting at backwardStart; callers
            // pass isNext true so it walks forward.
            recordCount = loadedPages * 30;
            startCalenar = (Calendar) backwardStart.clone();
        }
        for(int i=0;i<recordCount;i++){
            CalendarDay dayItem=new CalendarDay();
            dayItem.date=Calendar.getInstance();
            dayItem.date.setTimeInMillis(startCalenar.getTimeInMillis());
            dayItem.events=CalendarItemBuilder.getBirthdayItemsForDay(this,dayItem.date);
            // Days without birthday items are left out, so the result can hold fewer than
            // recordCount days.
            if (dayItem.events.size()>0) {
                insScheduleItems.add(dayItem);
            }
            if(isNext){
                startCalenar.add(Calendar.DAY_OF_MONTH,1);
            }else {
                startCalenar.add(Calendar.DAY_OF_MONTH,-1);
            }
        }
        return insScheduleItems;
    }

    public class ScheduleReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // showBirthdays is re-read from the preference stored in onCreate before reloading.
            settings= new CalendarPreferences(ScheduleList.this);
            showBirthdays=settings.isHasBirthList();
            // The scroll target is captured from the current first visible row before the reload
            // replaces the list.
            pendingScroll=true;
            updateScrollDate();
            // false makes the loader re-read the full loaded range rather than just re-merge.
            scheduleReload(false);
        }
    }
    @Override
    public void onResume() {
        titleBar.setVisibility(View.VISIBLE);
        super.onResume();
    }
    /**
     * Reloads the list, retrying after a short delay while a load is running.
     * @param isFirst
     */
    public void scheduleReload(final boolean isFirst) {
        // The delayed path calls loadSchedules directly after 200 ms without checking loading
        // again, so it waits only once.
        if(!this.loading) {
            loadSchedules(isFirst);
        }else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Message 100 carries isFirst as isSwitch to switchHandler, which runs the
                    // load on the main thread.
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSwitch", isFirst);
                    msg.setData(bundle);
                    switchHandler.sendMessage(msg);
                }
            }.start();

        }
    }
    public Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Bundle data = msg.getData();
                    boolean isSwitch=data.getBoolean("isSwitch");
                   loadSchedules(isSwitch);
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }
    // Remembers the date of the first visible item so the list can scroll back to it after a reload.
    public void updateScrollDate() {
        // Runs after the list's pending layout. Schedule rows give their begin time and lunar rows
        // their start time; a null row cancels the pending scroll, and other row kinds leave
        // scrollTarget unchanged.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem >= 0 && adapter != null && adapter.getItemCount() > firstVisibleItem) {
                    Object item = adapter.getItem(firstVisibleItem);
                    if (item == null) {
                        pendingScroll = false;
                        return;
                    }
                    if (item instanceof ScheduleItem) {
                        ScheduleItem scheduleItem = (ScheduleItem) item;
                        scrollTarget.setTimeInMillis(scheduleItem.getBeginMillis());
                    } else if (item instanceof LunarEventItem) {
                        LunarEventItem lunarEventItem = (LunarEventItem) item;
                        scrollTarget.setTimeInMillis(lunarEventItem.getStartMillis());
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(final RefreshDirection direction) {
        // Waits 2000 ms, then loads on the UI thread; fetchItems there takes the activity lock
        // shared with ScheduleLoader.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        List<CalendarDay> insScheduleItems=new ArrayList<CalendarDay>();
                        // A top pull fetches the 30 earlier days and inserts them at the front; a
                        // bottom pull appends the 30 later days.
                        if (direction == RefreshDirection.TOP) {
                            insScheduleItems=fetchItems(false);
                            if(insScheduleItems!=null && insScheduleItems.size()>0){
                                items.addAll(0,insScheduleItems);
                            }
                        }else{
                            insScheduleItems=fetchItems(true);
                            if(insScheduleItems!=null && insScheduleItems.size()>0){
                                items.addAll(insScheduleItems);
                            }
                        }
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        if(adapter.getItemCount()==0){
                            View infoView = findViewById(R.id.schedule_info);
                            infoView.setVisibility(View.VISIBLE);
                            hasItems=false;
                        }else{
                            View infoView = findViewById(R.id.schedule_info);
                            infoView.setVisibility(View.GONE);
                            hasItems=true;
                        }
                        // A single new day is scrolled to directly. With several, a top pull
                        // scrolls to the second-to-last inserted day and a bottom pull to the
                        // first; e.g. top days d1, d2, d3 scroll to d2.
                        if(insScheduleItems!=null && insScheduleItems.size()>0){
                            CalendarDay scrollDay=null;
                            if(insScheduleItems.size()==1){
                               if(direction==RefreshDirection.TOP){
                                   scrollDay=insScheduleItems.get(insScheduleItems.size()-1);
                               }else{
                                   scrollDay=insScheduleItems.get(0);
                               }
                            }else{
                                if(direction==RefreshDirection.TOP){
                                    scrollDay=insScheduleItems.get(insScheduleItems.size()-2);
                                }else{
                                    scrollDay=insScheduleItems.get(0);
                                }
                            }
                            if(scrollDay!=null){
                                Calendar target=scrollDay.date;
                                scrollToDate(target);
                            }
                        }

                        updateTodayButton();
                    }
                });
            }
        }, 2000);

    }


    /**
     * The new page's schedules are appended to the held list, but only the new page's schedules
     * and birthdays are merged, so the result covers just the added 30 days.
     */
    public final List<CalendarDay> fetchItems(boolean isNext){
        List<CalendarDay> insScheduleItems=new ArrayList<CalendarDay>();
        synchronized (this) {
        List<Schedule> schedules=querySchedules(isNext);
        this.schedules.addAll(schedules);
        List<CalendarDay> bdItems=null;
        if(this.showBirthdays){
            bdItems = loadBirthdays(isNext,true);
            bithdaysitems.addAll(bdItems);
        }
        // mergeItems gets an empty birthday list when birthdays are not shown.
        if(bdItems==null){
            bdItems=new ArrayList<CalendarDay>();
        }
        insScheduleItems= mergeItems(filterLabel,schedules,bdItems);
        }
        return insScheduleItems;
    }
}
