/*
 * Lets the user pick how a schedule repeats, either from a grid of preset options or through a
 * custom editor, and returns the chosen rule as JSON. onCreate parses the incoming rule into
 * originalRule, and loadRepeatType maps it to a grid position stored in repeatType. initViews then
 * wires up the grid, the label and the title-bar buttons. Grid clicks, the month-end dialog and
 * the custom editor's result all change repeatType and rebuild repeatRule through
 * updateRepeatRule, which starts from originalRule's start time and duration. The changed flag,
 * set on the first grid click, enables the save button and makes cancel or Back ask before
 * discarding.
 */
package com.telsatec.compass.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import almanac.LunarCalendar;

import app.schedule3.RepeatJson;
import app.schedule3.RepeatRule;
import app.schedule3.ScheduleUtils;

import app.ui.ConfirmDialog;
import app.ui.ListDialog;

import app.util.AppUtils;
import app.util.StringUtils;

import com.telsatec.compass.R;
import com.telsatec.compass.ScheduleRepeatEdit;

import java.util.Calendar;
import java.util.Date;

import schedule.AbsScheduleRepeatExpand;

/**
 * Grid positions 0 to 8 index both the repeat_labels array and REPEAT_INTERVALS; position 8 is the
 * custom option, and -1 means no incoming rule was read.
 */
public class ScheduleRepeatActivity extends AppCompatActivity {
    /**
     * Read from the "allday" extra; passed to every rule description and forwarded to the custom
     * editor.
     */
    public boolean allDay;
    // 重复规则，初始值为原始值的拷贝
    public RepeatRule repeatRule = new RepeatRule();
    // 原始重复规则
    public RepeatRule originalRule = new RepeatRule();
    // 自定义的重复规则
    public RepeatRule customRule = new RepeatRule();
    // 重复规则标识
    public int repeatType = -1;
    // 记录自定义前的选项
    public int previousType = -1;
    // 当用户修改过重复规则时，changed会被置为true
    // 如果此时用户试图取消，则会弹出确认对话框
    public boolean changed = false;

    // 这些规则下不可修改规则删除了重建
    public static long[] REPEAT_INTERVALS = {
            Long.MAX_VALUE, 1440 * 60, 10080 * 60, 43200 * 60, 525600 * 60, 1440 * 60, 41760 * 60,
            509760 * 60, Long.MAX_VALUE
    };

    public GridView gridView;
    public TextView repeatLabel;
    public TextView cancelButton;
    public TextView saveButton;

    /**
     * Must run after loadRepeatType, because the initial label and the adapter's highlight both
     * read repeatType.
     */
    public final void initViews() {
        // 当前重复规则的描述
        this.repeatLabel = (TextView) this.findViewById(R.id.repeat_label);

        // repeatType is -1 only when no extras arrived, so there is no rule to describe.
        if (this.repeatType == -1) {
            this.repeatLabel.setText("不重复");
        } else {
            this.repeatLabel.setText(ScheduleUtils.describeRule(this, this.repeatRule, allDay));
        }

        // 日程重复规则
        this.gridView = (GridView) this.findViewById(R.id.grid_view);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the preset that is already selected turns it off and falls back to
                // position 0 ("不重复"); the custom option (8) is excluded, so tapping it again
                // reopens the editor.
                if (repeatType == position && repeatType != 8) {
                    repeatType = 0;
                    repeatLabel.setText("不重复");
                } else {
                    // previousType lets onActivityResult restore the earlier selection if the
                    // custom editor is cancelled.
                    previousType = repeatType;
                    repeatType = position;
                    // 点击自定义选项时进入自定义界面
                    if (repeatType == 8) {
                        // Seeds the editor with the last custom rule, which starts as a clone of
                        // the original; request code 1 is what onActivityResult matches. Execution
                        // then continues below, where updateRepeatRule returns at once for 8, so
                        // the label keeps the current rule until the editor answers.
                        Intent intent = new Intent(ScheduleRepeatActivity.this, ScheduleRepeatEdit.class);
                        intent.putExtra("repeat", RepeatJson.toJson(customRule));
                        intent.putExtra("allday", allDay);
                        intent.putExtra("alarms", new boolean[7]);
                        startActivityForResult(intent, 1);
                    }

                    // 如果每月开始时间为最后一天，需要特殊处理
                    if ((isStartLastDayOfMonth() && position == 3)) {
                        showMonthlyDialog();
                    } else {
                        Calendar start = Calendar.getInstance();
                        start.setTime(originalRule.getStartTime());
                        // monthDay is left untouched for custom; for presets it becomes the
                        // start's day, e.g. a start on the 15th gives 15, which updateRepeatRule
                        // uses only for position 3.
                        if (position != 8) {
                            monthDay = start.get(Calendar.DAY_OF_MONTH);
                        }
                        // 生成新的重复规则并更新描述文字
                        updateRepeatRule();
                        repeatLabel.setText(ScheduleUtils.describeRule(ScheduleRepeatActivity.this, repeatRule, allDay));
                    }
                }
                ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                // Only the first change needs to enable and recolor the save button; later clicks
                // leave it as is.
                if (!changed) {
                    changed = true;
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(getResources().getColorStateList(R.color.text1));
                }
            }
        });
        this.gridView.setAdapter(new RepeatAdapter(this));

        // 标题栏
        TextView titleText = (TextView) this.findViewById(R.id.titlebar_title);
        titleText.setText(R.string.repeat_title);
        this.cancelButton = (TextView) this.findViewById(R.id.titlebar_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing changed, cancel leaves at once without asking.
                if (!changed) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }

                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScheduleRepeatActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage(R.string.schedule_alter_not_save);
                // Discarding also reports RESULT_CANCELED, so the caller sees the same result as
                // an unchanged cancel.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        this.saveButton = (TextView) this.findViewById(R.id.titlebar_save);
        // Save starts disabled and greyed out; the grid click handler enables it.
        this.saveButton.setEnabled(false);
        this.saveButton.setTextColor(getResources().getColor(R.color.text3));

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 非每月重复时，重复规则在这里重新生成
                if (repeatType != 3) {
                    updateRepeatRule();
                }
                Intent data = new Intent();
                data.putExtra("repeat", RepeatJson.toJson(repeatRule));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Compares the start's day with that month's actual length: a start on 28 February gives true
     * in a non-leap year but false in a leap year, where the maximum is 29.
     */
    public final boolean isStartLastDayOfMonth() {
        Calendar calendar=Calendar.getInstance();
        Date date=new Date();
        date.setTime(originalRule.getStartTime().getTime());
        calendar.setTime(date);
        if(calendar.get(Calendar.DAY_OF_MONTH)==calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            return true;
        else
            return false;
    }

    /**
     * Index of the item picked in the month-end dialog: 0 keeps the numeric day, 1 means the last
     * day of each month.
     */
    public int lastDayOption;
    /**
     * Day written into a monthly rule's month-day field; -1 stands for the month's last day, and
     * updateRepeatRule resets it to 0 for every non-monthly type.
     */
    public int monthDay;

    // 每月最后一天日程的特殊处理
    public final void showMonthlyDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(originalRule.getStartTime());

        // With a start on 31 January, the first option reads "每月31重复".
        String option1 = "每月" + calendar.get(Calendar.DAY_OF_MONTH) + "重复";
        String option2 = "每月最后一天重复";
        String[] options = new String[]{option1, option2};

        ListDialog.Builder builder = new ListDialog.Builder(this);
        builder.setTitle("您的开始时间是当月最后一天，请选择");
        // Item 0 is preselected, so lastDayOption starts at 0 and changes only when an item is
        // tapped.
        lastDayOption = 0;
        builder.setItems(options, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lastDayOption = which;
            }
        });

        // Confirm applies the choice. For a 31 January start, item 0 sets monthDay to 31 and item
        // 1 sets it to -1, which updateRepeatRule then writes as the month day "31" or "-1".
        builder.setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (lastDayOption) {
                    case 0:
                        monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                        break;
                    case 1:
                        monthDay = -1;
                        break;
                    case -1:
                        repeatType = 0;
                        repeatLabel.setText("不重复");
                        ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                updateRepeatRule();
                repeatLabel.setText(ScheduleUtils.describeRule(ScheduleRepeatActivity.this, repeatRule, allDay));
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back leaves the dialog without confirming, so the selection falls back to
                // position 0 instead of leaving monthly selected with no rule built for it.
                // Returning false leaves the key to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    repeatType = 0;
                    repeatLabel.setText("不重复");
                    ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }

                return false;
            }
        });

        Dialog dialog = builder.create();
        // Touching outside cannot close the dialog, so the choice has to go through confirm or
        // Back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 检查重复类型
    public final void loadRepeatType() {
        // Any feature the presets cannot express selects custom (8): a frequency above 1, a repeat
        // count, a stop time, or a monthly rule without a month day. For example, a daily rule
        // with frequency 2 maps to 8, not 1.
        if (originalRule.getRepeatFrequency() > 1) {
            repeatType = 8;
            return;
        }

        if (originalRule.getRepeatCount() != 0) {
            repeatType = 8;
            return;
        }

        if (originalRule.getRepeatStopTime() != null) {
            repeatType = 8;
            return;
        }
        if (originalRule.getRepeatType() == 31 && StringUtils.isBlank(originalRule.getRepeatMonthDay())) {
            repeatType = 8;
            return;
        }
        // Types 0, 1 and 5 keep their own number as the position, while 31, 365, 29 and 354 map to
        // positions 3, 4, 6 and 7. An unlisted type leaves repeatType unchanged at -1.
        switch (originalRule.getRepeatType()) {
            case 0:
                repeatType = 0;
                break;
            case 1:
                repeatType = 1;
                break;
            case 5:
                repeatType = 5;
                break;
            case 7:
                // A weekly rule on several days, such as MON to FRI, needs the custom editor;
                // otherwise, e.g. just "WED", the weekly preset 2 is chosen.
                if (AbsScheduleRepeatExpand.parseWeekDays(originalRule.getRepeatDay()).size() == 5
                        && originalRule.getRepeatDay().contains("MON") && originalRule.getRepeatDay().contains("TUE")
                        && originalRule.getRepeatDay().contains("WED") && originalRule.getRepeatDay().contains("THU")
                        && originalRule.getRepeatDay().contains("FRI")) {
                    repeatType = 8;
                } else if (AbsScheduleRepeatExpand.parseWeekDays(originalRule.getRepeatDay()).size() > 1) {
                    repeatType = 8;
                } else {
                    repeatType = 2;
                }
                break;
            case 31:
                repeatType = 3;
                break;
            case 365:
                repeatType = 4;
                break;

            case 29:
                repeatType = 6;
                break;
            case 354:
                repeatType = 7;
                break;
        }
    }

    // 根据当前repeatType值，设置对应的重复规则
    public final void updateRepeatRule() {
        // Custom rules come from the editor's result, so nothing is rebuilt here for 8.
        if (this.repeatType == 8) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(originalRule.getStartTime());
        // A fresh rule each time keeps fields from an earlier choice, such as a weekday or a
        // month, out of the new one; only the start time, the duration and frequency 1 carry over.
        this.repeatRule = new RepeatRule();
        this.repeatRule.setStartTime(originalRule.getStartTime());
        this.repeatRule.setDuration(originalRule.getDuration());
        this.repeatRule.setRepeatFrequency(1);

        // 非每月重复类型，清空记录的monthDay值
        if (this.repeatType != 3) {
            this.monthDay = 0;
        }

        switch (repeatType) {
            case 0:
                this.repeatRule.setRepeatType(0);
                break;
            case 1:
                this.repeatRule.setRepeatType(1);
                break;
            case 2:
                // The weekday is taken from the start, e.g. a Wednesday start passes
                // Calendar.WEDNESDAY to ScheduleUtils.weekdayCode.
                this.repeatRule.setRepeatDay(ScheduleUtils.weekdayCode(calendar.get(Calendar.DAY_OF_WEEK)));
                this.repeatRule.setRepeatType(7);
                break;
            case 3:
                // monthDay must already be set by the click handler or the month-end dialog; e.g.
                // 15 gives "15", and the last-day choice gives "-1".
                this.repeatRule.setRepeatMonthDay(monthDay + "");
                this.repeatRule.setRepeatType(31);
                break;
            case 4:
                this.repeatRule.setRepeatMonthDay(calendar.get(Calendar.DAY_OF_MONTH) + "");
                // Calendar months are zero-based, so a start in March stores "2".
                this.repeatRule.setRepeatMonth(calendar.get(Calendar.MONTH) + "");
                this.repeatRule.setRepeatType(365);
                break;
            case 5:
                this.repeatRule.setRepeatType(5);
                break;
            case 6:
                // The lunar day, and for case 7 also the lunar month, are computed from the start
                // date through LunarCalendar.
                LunarCalendar lunar = new LunarCalendar(calendar);
                this.repeatRule.setRepeatMonthDay(lunar.lunarDay() + "");
                this.repeatRule.setRepeatType(29);
                break;
            case 7:
                LunarCalendar lunar2 = new LunarCalendar(calendar);
                this.repeatRule.setRepeatMonthDay(lunar2.lunarDay() + "");
                this.repeatRule.setRepeatMonth(lunar2.lunarMonth() + "");
                this.repeatRule.setRepeatType(354);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the custom editor started from the grid.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited rule becomes both the result and the seed for reopening the editor.
                this.repeatRule = RepeatJson.fromJson(data.getStringExtra("repeat"));
                this.customRule = (RepeatRule) this.repeatRule.clone();
                repeatLabel.setText(ScheduleUtils.describeRule(this, repeatRule, allDay));
            } else {
                // Cancelling the editor restores the option chosen before custom and rebuilds its
                // rule; if that option was itself 8, updateRepeatRule leaves repeatRule as it was.
                repeatType = previousType;
                updateRepeatRule();
                repeatLabel.setText(ScheduleUtils.describeRule(this, repeatRule, allDay));
                ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.schedule_repeat_activity);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, originalRule stays a new RepeatRule and repeatType stays -1.
        if (extras != null) {
            this.originalRule = RepeatJson.fromJson(extras.getString("repeat"));
            // repeatRule and customRule start as clones of originalRule, which later rebuilds read
            // for the start time and duration.
            this.repeatRule = (RepeatRule) this.originalRule.clone();
            this.customRule = (RepeatRule) this.originalRule.clone();
            this.allDay = extras.getBoolean("allday");
            loadRepeatType();
        }
        initViews();

        // REPEAT_INTERVALS is indexed by grid position. When the entry for the loaded type is
        // below the rule's duration, editing is refused, and confirming the notice finishes the
        // activity. Entries 0 and 8 are Long.MAX_VALUE, so no-repeat and custom rules always pass,
        // and the guard skips -1.
        if (repeatType >= 0 && REPEAT_INTERVALS[repeatType] < originalRule.getDuration()) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("此重复设置不可修改，您可以重新创建一条新的重复日程。");
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Back goes through the cancel button, so unsaved changes still trigger the confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelButton.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, keyevent);
    }

    /**
     * Labels come from R.array.repeat_labels, one cell per entry, with positions matching
     * repeatType.
     */
    public class RepeatAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public String[] labels;

        public RepeatAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            final float scale = context.getResources().getDisplayMetrics().density;
            this.labels = context.getResources().getStringArray(R.array.repeat_labels);
        }

        @Override
        public int getCount() {
            return this.labels.length;
        }

        @Override
        public String getItem(int position) {
            return this.labels[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.repeat_gridview_item, null);
                holder.label = (TextView) view.findViewById(R.id.label);
                holder.label.setTextColor(Color.parseColor("#1b1d1f"));
                holder.label.setTextSize(15);
                holder.icon = (ImageView) view.findViewById(R.id.icon);

                // Each cell is square with a side of (screen width − 46 × density) / 4; e.g. a
                // width of 1080 at density 3 gives 942 / 4 = 235 after integer division.
                final int size = (int) (AppUtils.getScreenWidth(ScheduleRepeatActivity.this) - 46 * AppUtils.getDensity(ScheduleRepeatActivity.this)) / 4;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.label.setText(this.getItem(position));

            // With no incoming rule (-1), cell 0 is highlighted to match the "不重复" label.
            if (repeatType == position || (repeatType == -1 && position == 0)) {
                holder.icon.setImageResource(R.drawable.checkbox_c3_checked);
                holder.label.setTextColor(Color.WHITE);
                view.setBackgroundColor(getResources().getColor(R.color.c1));
            } else {
                // Views are recycled, so an unselected cell must clear the icon and restore the
                // colors it may have had when it was selected.
                holder.icon.setImageDrawable(null);
                holder.label.setTextColor(Color.parseColor("#1b1d1f"));
                view.setBackgroundColor(Color.WHITE);
            }
            return view;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }
}
