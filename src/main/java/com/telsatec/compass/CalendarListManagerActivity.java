/*
 * Calendar display settings screen. Two switches show or hide the calendar and huangli sections,
 * and a non-scrolling list shows seven ToggleItem rows read from CalendarPreferences. onCreate
 * must create settingsStore, inflate the layout and bind views before setupViews, which builds the
 * adapter and sets the switch state from preferences, and before initData, which fills the rows. A
 * switch click flips its flag, saves it, updates the switch image and broadcasts the tab-state
 * action with the new value.
 */
package com.telsatec.compass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.weather.ui.CalendarListAdapter2;

import app.util.AppUtils;

import settings.CalendarPreferences;

public class CalendarListManagerActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    public RelativeLayout titleLayout;

    @BindView(R.id.fragment_layout)
    public LinearLayout layout;

    @BindView(R.id.list)
    public RecyclerView mRecyclerView;

    @BindView(R.id.calendar_switch)
    public ImageView calendarSwitch;

    @BindView(R.id.huangli_switch)
    public ImageView huangliSwitch;

    /**
     * The same list object is handed to the adapter in setupViews, so initData changes it in place
     * instead of replacing it.
     */
    public List<ToggleItem> items = new ArrayList<>();

    public CalendarListAdapter2 adapter;

    public CalendarPreferences settingsStore;

    /**
     * These defaults are overwritten from preferences in setupViews before any click can read
     * them.
     */
    public boolean calendarVisible = true;

    public boolean huangliVisible = true;

    /**
     * One row of the list: key names the setting, label is the shown text, and checked is the
     * state read from preferences.
     */
    public static class ToggleItem {
        public String key;
        public String label;
        public boolean checked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        // Created before setupViews and initData because both read from it.
        settingsStore = new CalendarPreferences(this);
        setContentView(R.layout.activity_calendar_list);
        // Binding has to happen before setupViews, which uses mRecyclerView and both switch views.
        ButterKnife.bind(this);
        setupViews();
        initData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.close, R.id.calendar_switch, R.id.huangli_switch})
    public void OnClick(final View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.calendar_switch:
                // Example: true becomes false, false is saved, the list is hidden, the switch
                // shows its off image, and the broadcast carries calendarShow=false. Each
                // broadcast carries only the extra for the flag that changed.
                calendarVisible = !calendarVisible;
                settingsStore.setCalendarLayoutShow(calendarVisible);
                if (calendarVisible) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    calendarSwitch.setBackgroundResource(R.drawable.widget_switch_on);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    calendarSwitch.setBackgroundResource(R.drawable.widget_switch_off);
                }
                Intent calendarIntent = new Intent("com.telsatec.compass.updaet.tab.state");
                calendarIntent.putExtra("calendarShow", calendarVisible);
                sendBroadcast(calendarIntent);
                break;
            case R.id.huangli_switch:
                // Unlike the calendar switch, this branch hides no view here; it only saves the
                // flag, changes the image and broadcasts huangliShow.
                huangliVisible = !huangliVisible;
                settingsStore.setHuangliLayoutShow(huangliVisible);
                if (huangliVisible) {
                    huangliSwitch.setBackgroundResource(R.drawable.widget_switch_on);
                } else {
                    huangliSwitch.setBackgroundResource(R.drawable.widget_switch_off);
                }
                Intent huangliIntent = new Intent("com.telsatec.compass.updaet.tab.state");
                huangliIntent.putExtra("huangliShow", huangliVisible);
                sendBroadcast(huangliIntent);
                break;
        }

    }

    public final void setupViews() {
        adapter = new CalendarListAdapter2(this, items);
        // canScrollVertically returns false, so this list never scrolls on its own.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // init calendar and huangli visible state.
        calendarVisible = settingsStore.isCalendarLayoutShow();
        huangliVisible = settingsStore.isHuangliLayoutShow();

        // Same mapping from flag to visibility and image as the calendar branch of OnClick; the
        // two must be kept in step.
        if (calendarVisible) {
            mRecyclerView.setVisibility(View.VISIBLE);
            calendarSwitch.setBackgroundResource(R.drawable.widget_switch_on);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            calendarSwitch.setBackgroundResource(R.drawable.widget_switch_off);
        }

        if (huangliVisible) {
            huangliSwitch.setBackgroundResource(R.drawable.widget_switch_on);
        } else {
            huangliSwitch.setBackgroundResource(R.drawable.widget_switch_off);
        }
    }

    public final void initData() {
        // Clearing first lets initData run again without duplicating rows.
        items.clear();

        // Rows are built in a temporary list and added all at once, then one notify tells the
        // adapter about the full set.
        List<ToggleItem> itemsTmp = new ArrayList<>();
        ToggleItem weekFirstItem = new ToggleItem();
        weekFirstItem.key = "week_firstday";
        weekFirstItem.label = "周首日";
        weekFirstItem.checked = settingsStore.isMonFirstdayItem();
        itemsTmp.add(weekFirstItem);

        ToggleItem scheduleItem = new ToggleItem();
        scheduleItem.key = "schedule";
        scheduleItem.label = "显示日程";
        scheduleItem.checked = settingsStore.isShowSchedule();
        itemsTmp.add(scheduleItem);

        ToggleItem birthdayItem = new ToggleItem();
        birthdayItem.key = "birthday";
        birthdayItem.label = "显示生日";
        birthdayItem.checked = settingsStore.isShowBirthday();
        itemsTmp.add(birthdayItem);

        ToggleItem memorialItem = new ToggleItem();
        memorialItem.key = "memo";
        memorialItem.label = "显示纪念日";
        memorialItem.checked = settingsStore.isShowMemorial();
        itemsTmp.add(memorialItem);

        ToggleItem huangliItem = new ToggleItem();
        huangliItem.key = "huangli";
        huangliItem.label = "显示黄历";
        huangliItem.checked = settingsStore.isShowHuangli();
        itemsTmp.add(huangliItem);

        ToggleItem xzItem = new ToggleItem();
        xzItem.key = "xz";
        xzItem.label = "显示星座";
        xzItem.checked = settingsStore.isShowXingzuo();
        itemsTmp.add(xzItem);

        ToggleItem holidayItem = new ToggleItem();
        holidayItem.key = "holiday";
        holidayItem.label = "显示节日节气";
        holidayItem.checked = settingsStore.isShowJieri();
        itemsTmp.add(holidayItem);

        items.addAll(itemsTmp);
        // Needed because the adapter was built over this list before the rows were added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so the closing uses the scale animations.
        overridePendingTransition(R.anim.scaleup, R.anim.scaledown);
    }
}
