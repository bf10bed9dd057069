/*
 * Shows a read-only preview of one schedule, looked up by the "id" intent extra, with its title,
 * time range, alarms, location, description, category and repeat rule. onCreate registers a
 * broadcast receiver and reads the id, then setupContent runs loadSchedule, initView, initTitleBar
 * and refreshViews in that order. refreshViews calls every bind method against the shared
 * schedule, alarmRecords and alarmMinutes fields. The alarm and category sections start other
 * activities with request codes 1 and 8, and onActivityResult writes the returned values through
 * ScheduleDao and ScheduleUtils before rebinding. An update broadcast reloads the schedule and
 * rebinds everything, and the remove dialog deletes the schedule and re-arms alarms.
 */
package com.telsatec.compass.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telsatec.compass.R;

import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import alarm.AlarmScheduler;
import alarm.ReminderOptions;

import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;

import app.ui.ConfirmDialog;

import app.util.AppUtils;
import app.util.StringUtils;

public class FollowSchedulePreviewActivity extends AppCompatActivity {
    public Schedule schedule;
    public ScheduleDao scheduleDao;
    public TextView titleTextView;
    public View descriptionSection;
    public LinearLayout partsLayout;
    public int itemWidth;
    public ScheduleUtils scheduleUtils;
    /**
     * Created with the activity, so registerUpdateReceiver in onCreate and
     * unregisterUpdateReceiver in onDestroy act on the same instance.
     */
    public ScheduleUpdateReceiver updateReceiver = new ScheduleUpdateReceiver();
    public long scheduleId;
    /**
     * Minute values shown by the alarm section. bindAlarmSection rebuilds the list from
     * alarmRecords, and this same list object is passed to the alarm editor.
     */
    public ArrayList<Integer> alarmMinutes = new ArrayList<>();
    public ReminderOptions reminderOptions;
    public List<ScheduleRecord> alarmRecords; // 日程的提醒记录集合

    /** 日程更新广播接收器 收到后重新加载日程并刷新页面 */
    public class ScheduleUpdateReceiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Reloading comes first. If the schedule is missing, loadSchedule finishes the
                // page, and refreshViews then sees the null schedule and returns without binding.
                if (action.equals("com.telsatec.compass.action.schedule.update") ){
                    loadSchedule();
                    refreshViews();
                }
            }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the back view finishes the page. The accept and refuse buttons share this
                // listener and do nothing.
                case R.id.title_show_left:
                    FollowSchedulePreviewActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    }

    public void bindAlarmSection() {
        // 获得此日程的提醒时刻集合
        alarmMinutes.clear();
        // Derived from the stored records on every call. After the records change, alarmRecords
        // must be reloaded before this runs, as onActivityResult does.
        alarmMinutes.addAll(reminderOptions.collectMinutes(alarmRecords));

        // 提醒区域视图
        View alarmSectionView = partsLayout.findViewById(R.id.section_alarm);

        // The click passes the current schedule, the minute list this method just refilled, and
        // the all-day flag.
        alarmSectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowSchedulePreviewActivity.this, ScheduleAlarmActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("schedule", schedule);
                b.putIntegerArrayList("alarms", alarmMinutes);
                b.putBoolean("allday",schedule.isAllDayEvent()); // 是否全天
                intent.putExtras(b);

                // 请求码 1，结果在 onActivityResult 中处理
                startActivityForResult(intent, 1);
            }
        });

        ((LinearLayout) partsLayout.findViewById(R.id.alarm_list)).setVisibility(View.GONE);

        TextView alarmLabel = (TextView) partsLayout.findViewById(R.id.section_alarm_label);

        TextView alarmSummary = (TextView) alarmSectionView.findViewById(R.id.section_alarm_summary);

        // There are three cases. With none, the labels are "添加提醒" and "不提醒". With several, e.g. 3,
        // they are "提醒次数" and "3次", and each alarm is listed. With exactly one, its label and next
        // fire time are shown. The alarm_list hidden above becomes visible again only in the
        // several case.
        if (alarmMinutes.size() == 0) {
            alarmLabel.setText("添加提醒");
            alarmSummary.setText("不提醒");

        } else if (alarmMinutes.size() > 1) {

            alarmLabel.setText("提醒次数");
            alarmSummary.setText(alarmMinutes.size() + "次");
            showAlarmList();

        } else {
            // 只有一次提醒时直接显示提醒时刻
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            // With exactly one entry this loop runs once and shows AlarmScheduler.nextAlarmTime
            // for that minutes value, formatted as yyyy-MM-dd HH:mm.
            for (int i = 0; i < alarmMinutes.size(); i++) {
                int minutes = alarmMinutes.get(i);
                alarmLabel.setText(reminderOptions.getPreTimeLabel(minutes));

                alarmSummary.setText(sdf.format(AlarmScheduler.nextAlarmTime(this, schedule, minutes)));
            }
        }
    }

    public void bindCategorySection() {
        // Read once here and captured by the click listener below, so the category sent to the
        // picker is the one current at the last bind.
        String category = schedule.getExtensionCategory();

        View categorySectionView = findViewById(R.id.section_category);

        // Both section_category and the add wrapper are hidden on every bind; the row that shows
        // the category is plan_edit_category_section.
        View addCategoryWrapperView = findViewById(R.id.setting_category_add_wrapper);
        addCategoryWrapperView.setVisibility(View.GONE);

        categorySectionView.setVisibility(View.GONE);

        RelativeLayout c = (RelativeLayout) findViewById(R.id.plan_edit_category_section);
        TextView label = (TextView) c.findViewById(R.id.category);
        TextView summary = (TextView) c.findViewById(R.id.category_text);

        // A blank category puts the placeholder "未分类" in the summary and the generic "类别" label.
        // Otherwise the category itself becomes the label and the summary is cleared.
        if (!StringUtils.isBlank(category)) {
            label.setText(category);
            summary.setText("");
        } else {
            summary.setText("未分类");
            label.setText("类别");
        }

        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FollowSchedulePreviewActivity.this, ScheduleCategoryActivity.class);

                if (!StringUtils.isBlank(category)) {
                    i.putExtra("tag_cat", category);
                }

                // Request code 8; the chosen value comes back in onActivityResult under the
                // "category" extra.
                startActivityForResult(i, 8);
            }
        });
    }

    public final void bindTitle() {
        titleTextView.setText(schedule.getTitle());
    }

    public final void bindLocation() {
        TextView l = (TextView) findViewById(R.id.plan_edit_location_section);

        // Hidden when the location is null or empty, so no empty row is left on the page.
        if (!TextUtils.isEmpty(schedule.getLocation())) {
            l.setText(schedule.getLocation());
            l.setVisibility(View.VISIBLE);
        } else {
            l.setVisibility(View.GONE);
        }
    }

    public void bindDescription() {
        String description = schedule.getDescription();
        // Reassigned on every bind, so the field refers to the view used by the latest call.
        descriptionSection = findViewById(R.id.section_description);

        // A null or empty description hides both the section and its container and skips all setup
        // below.
        if (TextUtils.isEmpty(description)) {
            descriptionSection.setVisibility(View.GONE);
            findViewById(R.id.plan_edit_description_section).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.plan_edit_description_section).setVisibility(View.VISIBLE);

        descriptionSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageView icon = (ImageView) descriptionSection.findViewById(R.id.setting_item_icon);
        icon.setImageResource(R.drawable.schedule_edit_item_url);
        descriptionSection.findViewById(R.id.setting_item_summary).setVisibility(View.VISIBLE);

        TextView label = (TextView) descriptionSection.findViewById(R.id.setting_item_label);
        // Long descriptions are cut to one line ending with an ellipsis.
        label.setSingleLine(true);    // 设置TextView为单行
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setText(schedule.getDescription());
    }

    public final void bindRepeatSection() {
        // Repeat type 0 hides the section together with its spacer. Any other value shows the rule
        // text from ScheduleUtils.describeRule, which also receives the all-day flag.
        if (schedule.getRepeatType() == 0) {
            findViewById(R.id.section_repeat).setVisibility(View.GONE);
            findViewById(R.id.section_repeat_empty_space).setVisibility(View.GONE);
        } else {
            View repeatSectionView = findViewById(R.id.section_repeat);

            ImageView icon = (ImageView) repeatSectionView.findViewById(R.id.setting_item_icon);
            icon.setImageResource(R.drawable.schedule_edit_item_repeat);

            TextView l = (TextView) repeatSectionView.findViewById(R.id.setting_item_label);
            l.setText(ScheduleUtils.describeRule(this, schedule, schedule.isAllDayEvent()));

            repeatSectionView.setVisibility(View.VISIBLE);

            findViewById(R.id.section_repeat_empty_space).setVisibility(View.VISIBLE);
        }
    }

    public void bindDateSection() {
            View dateSectionView = findViewById(R.id.section_date); // 获取日期时间控件

            ImageView icon = (ImageView) dateSectionView.findViewById(R.id.setting_item_icon);
            icon.setImageResource(R.drawable.schedule_edit_item_time); // 将图片设置给 setting_item_icon 控件

            // 日期时间文本控件
            TextView timeRangeLabelView = (TextView) dateSectionView.findViewById(R.id.setting_item_label);

            timeRangeLabelView.setText(ScheduleUtils.buildTimeRangeText(schedule.isAllDayEvent(), schedule));
            timeRangeLabelView.setTextColor(-15000289);
    }

    public void showRemoveDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);

        // 弹出框主标题
        builder.setTitle("温馨提示");
        // 弹出框副标题
        builder.setMessage("确定将此日程移出我的日程？");

        builder.setPositiveButton("移出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion and alarm rescheduling share one try block. Any exception from either
                // shows "操作失败" and leaves the page open; on success the page finishes.
                try {
                    ScheduleDao dao = new ScheduleDao(FollowSchedulePreviewActivity.this);
                    dao.deleteById(schedule.getId());
                    // Called after the delete, so AlarmScheduler.scheduleNext runs against data
                    // that no longer holds this schedule.
                    AlarmScheduler.scheduleNext(FollowSchedulePreviewActivity.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FollowSchedulePreviewActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The cancel button's handler is empty.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    /**
     * 多次提醒时逐条列出每次提醒的时刻
     */
    public final void showAlarmList() {
        String remindTimeShow;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater li = LayoutInflater.from(this);

        LinearLayout l = (LinearLayout) findViewById(R.id.alarm_list);
        l.setVisibility(View.VISIBLE);
        // Cleared first because refreshViews can run many times, from results and broadcasts;
        // without this, rows from earlier binds would pile up.
        l.removeAllViews();

        ReminderOptions ro = new ReminderOptions();
        // The shared minute list is handed to sortMinutes before the loop below reads it by index.
        ro.sortMinutes(alarmMinutes);

        for (int i = 0; i < alarmMinutes.size(); i++) {
            int m = alarmMinutes.get(i);
            String label = ro.getPreTimeLabel(m);

            // 填充子视图
            View itemView = li.inflate(R.layout.item_schedule_alarm_time, null);
            ((TextView)itemView.findViewById(R.id.com_panel_label)).setText(label+":");
            // Each row shows the minutes label followed by a colon, and the next fire time from
            // AlarmScheduler.nextAlarmTime.
            remindTimeShow = sdf.format(AlarmScheduler.nextAlarmTime(this, schedule, m));
            ((TextView)itemView.findViewById(R.id.info_show_text)).setText(remindTimeShow);

            l.addView(itemView);
        }
    }

    public void setupContent() {
        // Stops here when loadSchedule has already finished the page, so no view is bound for a
        // missing schedule.
        if (!loadSchedule()) {
            return;
        }
        initView();
        initTitleBar();
        refreshViews();
    }

    @SuppressLint("SimpleDateFormat")
    public final boolean loadSchedule() {
        float density = getResources().getDisplayMetrics().density;

        scheduleDao = new ScheduleDao(this);

        schedule = scheduleDao.getById(scheduleId);

        // A null schedule, or one whose status is "d", finishes the page and returns false.
        if (schedule != null && !"d".equals(schedule.getStatus())) {
            int screenWidth = AppUtils.getScreenWidth(this);
            // Width of one of three columns after 50 dp of margin. On a 1080 px screen at density
            // 3: (1080 - 150) / 3 = 310 px.
            itemWidth = (int) ((screenWidth - 50 * density) / 3);

            scheduleUtils = new ScheduleUtils();
            // 按日程id读取提醒记录
            alarmRecords = scheduleUtils.getAlarmsForSchedule(this, schedule.getId());
            return true;
        } else {
            finish();
            return false;
        }
    }

    public void initView() {
        // 预览页布局的根布局
        partsLayout = (LinearLayout) findViewById(R.id.plan_parts);
        // Must run after loadSchedule, because c_titleBind reads schedule and scheduleDao.
        c_titleBind();
    }

    private void c_titleBind() {
        titleTextView = (TextView) findViewById(R.id.schedule_title_text_view);

        final View bv = findViewById(R.id.btn_remove_buddy_plan);
        // The remove button is shown and wired only when countByUser returns null for the
        // schedule's user; otherwise it is hidden.
        if (scheduleDao.countByUser(schedule.getOwnerId()) == null) {
            // Access type 95 also renames delete_button to "退出此日程".
            if (schedule.getAccessType() == 95) {
                ((Button) findViewById(R.id.delete_button)).setText("退出此日程");
            }

            bv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveDialog();
                }
            });
            bv.setVisibility(View.VISIBLE);
        } else {
            bv.setVisibility(View.GONE);
        }
    }

    public void initTitleBar() {

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);

        View backToolBar = titleLayout.findViewById(R.id.title_show_left);

        TextView titleView = (TextView) titleLayout.findViewById(R.id.title_show_content);
        TextView acceptBtn = (TextView) titleLayout.findViewById(R.id.sort_settings_finish);

        TextView refuseBtn = (TextView) titleLayout.findViewById(R.id.input_layout);
        // Back, accept and refuse are made visible and given the shared listener, then accept and
        // refuse are hidden again. The net result is back visible, accept hidden, and refuse
        // visible only for access type 95.
        backToolBar.setVisibility(View.VISIBLE);
        acceptBtn.setVisibility(View.VISIBLE);
        refuseBtn.setVisibility(View.VISIBLE);
        titleView.setText("日程详情");

        backToolBar.setOnClickListener(new BackClickListener());
        acceptBtn.setOnClickListener(new BackClickListener());
        refuseBtn.setOnClickListener(new BackClickListener());
        acceptBtn.setVisibility(View.GONE);
        refuseBtn.setVisibility(View.GONE);

        if (schedule.getAccessType() == 95) {
            acceptBtn.setVisibility(View.GONE);
            refuseBtn.setVisibility(View.VISIBLE);
        }
    }

    public final void afterCreate() {

    }

    public void registerUpdateReceiver() {
        // Only the schedule update action is registered, matching the check in
        // ScheduleUpdateReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telsatec.compass.action.schedule.update");
        registerReceiver(updateReceiver, intentFilter);
    }

    public void refreshViews() {
        // Also guards the receiver path, where loadSchedule can leave schedule null.
        if (schedule == null) {
            finish();
            return;
        }
        // The bind calls use partsLayout and titleTextView set by initView, so this is valid only
        // after setupContent has run initView.
        bindTitle();
        bindDateSection();
        bindAlarmSection();

        bindLocation();
        bindDescription();

        bindCategorySection();
        bindRepeatSection();
    }

    public void unregisterUpdateReceiver() {
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reminderOptions = new ReminderOptions();

        // Window features must be requested before setContentView adds content, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 禁用标题
        setContentView(R.layout.activity_follow_schedule_preview);

        // Registered before the id check, so even the early finish paths pair with the unregister
        // in onDestroy.
        registerUpdateReceiver();

        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            // Integer.MAX_VALUE is the missing-value sentinel. Without any "id" extra, scheduleId
            // stays 0 and that id is looked up.
            scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);

            if (scheduleId == Integer.MAX_VALUE) {
                finish();
                return;
            }
        }

        afterCreate();
        setupContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Order: mark updated, delete the old alarm records, replace the in-memory
                    // list, insert the new records, then reload them.
                    scheduleDao.markUpdated(schedule);

                    // 删除原来的提醒记录
                    scheduleUtils.deleteAlarmsForSchedule(this, schedule.getId());

                    alarmMinutes.clear();
                    alarmMinutes.addAll(data.getIntegerArrayListExtra("alarms"));

                    // 插入新的提醒记录
                    scheduleUtils.addAlarms(this, alarmMinutes, schedule);
                    // Reloaded before refreshViews because bindAlarmSection rebuilds alarmMinutes
                    // from alarmRecords; with stale records the old alarms would show.
                    alarmRecords = scheduleUtils.getAlarmsForSchedule(this, schedule.getId());

                    refreshViews();

                } else {
                    // Without RESULT_OK, this rebinds from the unchanged records, restoring
                    // alarmMinutes to the stored values.
                    bindAlarmSection();
                }

                break;

            case 8:

                if (resultCode == Activity.RESULT_OK) {
                    String newCat = data.getStringExtra("category");

                    // A missing extra becomes an empty string, so this path never stores a null
                    // category on the schedule.
                    if (newCat == null) {
                        newCat = "";
                    }

                    schedule.setExtensionCategory(newCat);

                    bindCategorySection();
                    // The category is set on the in-memory schedule and shown before markUpdated
                    // is called.
                    scheduleDao.markUpdated(schedule);
                }

                break;

            default:
                break;
        }

        // Reached for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerUpdateReceiver in onCreate.
        unregisterUpdateReceiver();
        super.onDestroy();
    }
}
