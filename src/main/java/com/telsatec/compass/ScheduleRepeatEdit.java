/*
 * Lets the user edit the recurrence rule of a schedule entry and returns it to the caller as JSON,
 * together with a readable summary, the all-day flag and the alarm flags. onCreate loads the rule
 * from the launching intent and binds the controls through bindRepeatFields and bindStartRow. It
 * then opens ScheduleRepeatSelection at once; that picker's result (request 1) sets the rule type
 * and rebinds the screen, and a cancelled result from any child activity closes this screen.
 * Radio-style ImageViews keep their on/off state in a Boolean view tag, which updateSummary and
 * collectRepeat read back. The repeat field is the working copy, and collectRepeat rebuilds it
 * from the controls before the confirm button or the back key sends it.
 */
package com.telsatec.compass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import almanac.LunarCalendar;

import app.schedule3.RepeatJson;

import app.schedule3.RepeatRule;

import app.schedule3.ScheduleUtils;

import app.ui.ConfirmDialog;

import app.util.AppUtils;

import app.util.LunarDatePickerDialog;

import app.weather.DateUtils;

import schedule.AbsScheduleRepeatExpand;

/**
 * The public fields below are the state shared by the lifecycle methods, the anonymous listeners
 * and WeekdayAdapter.
 */
public class ScheduleRepeatEdit extends AppCompatActivity {
    /**
     * Working copy that the controls edit. collectRepeat replaces the whole object, so any
     * reference taken before confirm or back points to the old rule.
     */
    public RepeatRule repeat = new RepeatRule();
    /**
     * The rule as received, kept for onBackPressed to compare against; repeat starts as its clone.
     */
    public RepeatRule originalRepeat;
    /**
     * Screen-side type index from 0 to 9. It matches the positions handled in onActivityResult and
     * the entries of repeat_type_label. It is not the RepeatRule type code (1, 7, 31, 365, 29,
     * 354, 5); bindRepeatFields derives this index from that code.
     */
    public int repeatType = 0;

    public View typeRow;
    public View intervalRow;
    public View weekdayRow;
    public View monthRow;
    public View dayOfMonthRow;
    public View endRow;
    public View alarmRow;

    /**
     * True when the start has no time of day. It is set from the intent and from each start-date
     * pick, and it hides the time text, drops the time from the summary and relabels alarm 0.
     */
    public boolean allDay;
    public boolean originalAllDay;
    /**
     * Alarm choices by position in alarm_options. updateAlarmText loops over this array, so it
     * must be non-null before the first bind.
     */
    public boolean[] alarms;
    /**
     * Selected weekdays, index 0 Monday through 6 Sunday. bindRepeatFields allocates a fresh array
     * of 8 on each bind, the weekday popup toggles entries in it, and collectRepeat turns them
     * into day codes.
     */
    public boolean[] weekFlags;

    public TextView typeText;
    public TextView intervalText;
    public TextView weekdaysText;
    public TextView startDateText;
    public TextView lunarDateText;
    public TextView startTimeText;
    public TextView endCountText;
    public TextView endDateText;
    public TextView alarmsText;
    public TextView summaryText;

    public ImageView weekdayModeToggle;  // 每月按日期
    public ImageView monthModeToggle;    // 每月按星期
    public ImageView neverEndToggle;     // 不设结束时间
    public ImageView countEndToggle;     // 按重复次数结束
    public ImageView dateEndToggle;      // 按日期结束
    /**
     * Rebuilt by each bindStartRow. updateSummary and collectRepeat read the start day, month and
     * lunar date from its selection rather than from repeat, so it must exist before either of
     * them runs.
     */
    public LunarDatePickerDialog startPicker;
    /**
     * Picker for the stop date. It is recreated whenever the default or stored stop date is worked
     * out, so that it opens on that date.
     */
    public LunarDatePickerDialog endPicker;
    public LunarDatePickerDialog repeatEndPicker;

    /**
     * Wires the buttons and rows, loads the rule from the extras and binds the screen. It then
     * opens the type picker with request code 1, so the user chooses a type first; cancelling that
     * picker ends this activity through onActivityResult. The right button returns the same four
     * extras that onBackPressed returns when the rule has changed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setStatusBarStyle(this, Color.TRANSPARENT,true);
        setContentView(R.layout.common_dialog);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.repeat_title);

        TextView leftButton = (TextView) findViewById(R.id.left_button);
        leftButton.setText(R.string.cancel);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes without extras, so the caller receives only RESULT_CANCELED.
                ScheduleRepeatEdit.this.setResult(RESULT_CANCELED);
                ScheduleRepeatEdit.this.finish();
            }
        });
        TextView rightButton = (TextView) findViewById(R.id.right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Must run before repeat is read, because it replaces the working copy with a rule
                // rebuilt from the controls.
                collectRepeat();
                Intent intent = new Intent();
                intent.putExtra("repeat", RepeatJson.toJson(repeat));
                // Sends the text that updateSummary last wrote; the summary is not rebuilt at this
                // point.
                intent.putExtra("summary", summaryText.getText());
                intent.putExtra("allday", allDay);
                intent.putExtra("alarms", alarms);
                ScheduleRepeatEdit.this.setResult(RESULT_OK, intent);
                ScheduleRepeatEdit.this.finish();
            }
        });

        findViewById(R.id.bottom_bar);
        typeRow = findViewById(R.id.row_1);
        intervalRow = findViewById(R.id.row_2);
        weekdayRow = findViewById(R.id.row_3);
        monthRow = findViewById(R.id.row_4);
        // Hidden here, and no other method in this class changes its visibility.
        monthRow.setVisibility(View.GONE);
        dayOfMonthRow = findViewById(R.id.row_5);
        findViewById(R.id.row_6);
        endRow = findViewById(R.id.row_7);
        alarmRow = findViewById(R.id.row_8);
        alarmRow.setVisibility(View.GONE);
        alarmRow.setOnClickListener(alarmClickListener);

        typeText = (TextView) findViewById(R.id.repeat_type);
        typeText.setOnClickListener(repeatTypeClickListener);
        intervalText = (TextView) findViewById(R.id.interval);
        weekdaysText = (TextView) findViewById(R.id.weekdays);
        startDateText = (TextView) findViewById(R.id.start_date);
        lunarDateText = (TextView) findViewById(R.id.start_lunar_date);
        startTimeText = (TextView) findViewById(R.id.start_time);
        endCountText = (TextView) findViewById(R.id.end_count);
        endDateText = (TextView) findViewById(R.id.end_date);
        alarmsText = (TextView) findViewById(R.id.alarms);
        summaryText = (TextView) findViewById(R.id.summary);

        TextView weekdayLabel = (TextView) findViewById(R.id.label3);
        TextView dayOfWeekLabel = (TextView) findViewById(R.id.label_day_of_week);
        TextView dayOfMonthLabel = (TextView) findViewById(R.id.label_day_of_month);

        weekdayModeToggle = (ImageView) findViewById(R.id.switch_mode_weekday);
        // The tag holds the toggle's selected state. TRUE here is only a starting value, because
        // bindRepeatFields resets both mode toggles from the rule.
        weekdayModeToggle.setTag(Boolean.TRUE);
        weekdayModeToggle.setOnClickListener(modeToggleListener);

        monthModeToggle = (ImageView) findViewById(R.id.switch_mode_month);
        monthModeToggle.setTag(Boolean.FALSE);
        monthModeToggle.setOnClickListener(modeToggleListener);

        neverEndToggle = (ImageView) findViewById(R.id.switch_never_end);
        neverEndToggle.setOnClickListener(endToggleListener);

        countEndToggle = (ImageView) findViewById(R.id.switch_count_end);
        countEndToggle.setOnClickListener(endToggleListener);

        dateEndToggle = (ImageView) findViewById(R.id.switch_date_end);
        dateEndToggle.setOnClickListener(endToggleListener);

        // repeat is cloned from originalRepeat, and updateAlarmText iterates over alarms,
        // so callers are expected to supply these extras.
        Bundle bundle = getIntent().getExtras();
        // Without extras, the working copy stays an empty RepeatRule and alarms stays null.
        if (bundle != null) {
            originalRepeat = RepeatJson.fromJson(bundle.getString("repeat"));
            // Edits go to the clone, so originalRepeat keeps the received values for the
            // comparison in onBackPressed.
            repeat = (RepeatRule) originalRepeat.clone();
            allDay = bundle.getBoolean("allday");
            originalAllDay = allDay;
            alarms = bundle.getBooleanArray("alarms");
            updateAlarmText();
        }

        // Binding first makes repeatType hold the index of the received type, and the type picker
        // gets that index as its current choice.
        bindRepeatFields();
        Intent intent = new Intent(this, ScheduleRepeatSelection.class);
        intent.putExtra("type", repeatType);
        this.startActivityForResult(intent, 1);
        // Replaces the cancel and confirm labels with fixed Chinese text, overriding the string
        // resource set on the left button above.
        setDialogButtonLabels();
        super.onCreate(savedInstanceState);
    }

    public final void setDialogButtonLabels() {
        ((TextView)findViewById(R.id.left_button)).setText("取消");
        ((TextView)findViewById(R.id.right_button)).setText("确定");
    }
    /**
     * Joins the labels of the checked alarms with ", " and then trims the last separator. When
     * allDay is set, alarm 0 shows all_day_label instead of its option label. Example: alarms
     * {true, false, true} with allDay false gives "<option 0>, <option 2>". With nothing checked
     * the text stays empty, because the trim runs only when the text is longer than one character.
     */
    public final void updateAlarmText() {
        String[] alarmOptions = getResources().getStringArray(R.array.alarm_options);
        String alarmText = "";
        for (int i = 0; i < alarms.length; ++i) {
            if (alarms[i]) {
                if (i == 0 && allDay) {
                    alarmText += (getString(R.string.all_day_label) + ", ");
                } else {
                    alarmText += (alarmOptions[i] + ", ");
                }
            }
        }
        if (alarmText.length() > 1) {
            alarmText = alarmText.substring(0, alarmText.length() - 2);
        }
        alarmsText.setText(alarmText);
    }

    /**
     * Reopens the type picker with the current index. Its result arrives in onActivityResult as
     * request 1, and cancelling it closes this screen too.
     */
    public View.OnClickListener repeatTypeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent(ScheduleRepeatEdit.this, ScheduleRepeatSelection.class);
            intent.putExtra("type", repeatType);
            ScheduleRepeatEdit.this.startActivityForResult(intent, 1);
        }
    };

    /**
     * Makes the two monthly mode toggles act as one radio group: both are turned off, then the
     * tapped one is turned on. The tag set here tells updateSummary and collectRepeat whether a
     * monthly rule goes by day of month or by weekday ordinal.
     */
    public View.OnClickListener modeToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            weekdayModeToggle.setImageResource(R.drawable.radiobutton_off);
            weekdayModeToggle.setTag(Boolean.FALSE);

            monthModeToggle.setImageResource(R.drawable.radiobutton_off);
            monthModeToggle.setTag(Boolean.FALSE);

            ((ImageView) view).setImageResource(R.drawable.radiobutton_on);
            view.setTag(Boolean.TRUE);

            ScheduleRepeatEdit.this.updateSummary();
        }
    };

    /**
     * Radio group for how the repetition ends: never, after a count, or on a date. Choosing one
     * mode makes only its own field editable and clears the text of the others. The summary is
     * rebuilt at the end.
     */
    public View.OnClickListener endToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            neverEndToggle.setImageResource(R.drawable.radiobutton_off);
            neverEndToggle.setTag(Boolean.FALSE);

            countEndToggle.setImageResource(R.drawable.radiobutton_off);
            countEndToggle.setTag(Boolean.FALSE);

            endCountText.setCursorVisible(false);
            endCountText.setFocusable(false);

            dateEndToggle.setImageResource(R.drawable.radiobutton_off);
            dateEndToggle.setTag(Boolean.FALSE);

            endDateText.setFocusable(false);

            ((ImageView) view).setImageResource(R.drawable.radiobutton_on);
            view.setTag(Boolean.TRUE);
            if (view.equals(countEndToggle)) {
                endCountText.setClickable(true);
                endCountText.setFocusable(true);
                endCountText.setFocusableInTouchMode(true);
                endCountText.setCursorVisible(true);
                // An empty count defaults to five repetitions; collectRepeat applies the same
                // default.
                if (endCountText.getText().toString().equals("")) {
                    endCountText.setText("5");
                }
            } else {
                // Once bindRepeatFields has attached summaryWatcher, clearing the text fires it as
                // well.
                endCountText.setText(null);
            }

            if (view.equals(dateEndToggle)) {
                endDateText.setFocusable(true);
                endDateText.setClickable(true);
                endDateText.setFocusableInTouchMode(true);
                endDateText.requestFocus();
                // The default stop date is the start plus type code × interval × 5 days. Examples:
                // weekly (7) with interval 1 gives 35 days, daily (1) with interval 2 gives 10
                // days, and yearly (365) gives 1825 days.
                Calendar c = Calendar.getInstance();
                c.setTime(repeat.getStartTime());
                // An empty interval is set to 1 first, so that parseInt on the next line does not
                // fail on an empty string.
                if (intervalText.getText().toString().equals("")) {
                    intervalText.setText("1");
                }
                c.add(Calendar.DATE, repeat.getRepeatType() * Integer.parseInt(intervalText.getText().toString()) * 5);
                SimpleDateFormat sdf = DateUtils.createDateFormat();
                sdf.applyPattern("yyyy-MM-dd");
                endDateText.setText(sdf.format(c.getTime()));
                // The picker is rebuilt so it opens on the new default date, with −1 for the last
                // two arguments as in the other stop-date pickers.
                endPicker = new LunarDatePickerDialog(ScheduleRepeatEdit.this, true,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),-1,-1);
                endDateText.setOnClickListener(endDatePickerListener);
            } else {
                endDateText.setText(null);
            }
            ScheduleRepeatEdit.this.updateSummary();
        }
    };

    /**
     * Attaches a fresh confirm handler on each tap, then shows endPicker. On confirm, the chosen
     * date is written to the field at once. A date before the start opens a ConfirmDialog; its
     * positive button rebuilds the picker on the stored stop time, or on the default of start +
     * type × interval × 5 days when there is none, and then reopens it. A valid date only
     * refreshes the summary.
     */
    public View.OnClickListener endDatePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            endPicker.setListener(new LunarDatePickerDialog.OnConfirmListener() {
                public void onConfirm(LunarDatePickerDialog view) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = endPicker.getSelectedCalendar();
                    endDateText.setText(sdf.format(c.getTime()));
                    // A rejected date stays in endDateText until another one is picked.
                    if (c.getTime().before(repeat.getStartTime())) {
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScheduleRepeatEdit.this);
                        builder.setMessage(R.string.confirm_endtime_earlier_than_starttime);
                        builder.setPositiveButton(R.string.yes,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Calendar c = Calendar.getInstance();
                                        if (repeat.getRepeatStopTime() != null) {
                                            c.setTime(repeat.getRepeatStopTime());
                                        }else {
                                                c.setTime(repeat.getStartTime());
                                                if (intervalText.getText().toString().equals("")) {
                                                    intervalText.setText("1");
                                                }
                                                c.add(Calendar.DATE, repeat.getRepeatType() * Integer.parseInt(intervalText.getText().toString()) * 5);
                                            }
                                        endPicker = new LunarDatePickerDialog(ScheduleRepeatEdit.this, true,
                                                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),-1,-1);
                                        // performClick runs this listener again, so the new picker
                                        // gets its own confirm handler before it is shown.
                                        endDateText.performClick();
                                    }
                                });
                        builder.create().show();
                    } else {
                        updateSummary();
                    }
                }

            });
            endPicker.show();
        }
    };

    /**
     * Opens a small popup grid of weekday labels under the tapped view. Each tap flips weekFlags
     * at that position and recolors the cell, with the theme color meaning selected. The popup
     * reports back only through its cancel handler, which either applies the selection or, when no
     * day is set, shows a toast and opens the popup again.
     */
    public View.OnClickListener weekdayPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog dlg = new Dialog(ScheduleRepeatEdit.this);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.setContentView(R.layout.mask_layer_view);
            dlg.setCanceledOnTouchOutside(true);
            GridView gv = (GridView) dlg.findViewById(R.id.mask);
            gv.setSelector(android.R.color.transparent);
            gv.setNumColumns(4);
            float density = getResources().getDisplayMetrics().density;
            // Padding of 20, 15, 10 and 10 dp, converted to pixels with the display density.
            int left = (int)(20 * density);
            int top = (int)(15 * density);
            int right = (int)(10 * density);
            int bottom = right;
            gv.setPadding(left, top, right, bottom);
            gv.setAdapter(new WeekdayAdapter(ScheduleRepeatEdit.this));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Flags are flipped in place. The text color is the only immediate feedback;
                    // weekdaysText and the summary update when the popup is cancelled.
                    boolean wasSelected = weekFlags[position];
                    if (wasSelected) {
                        ((TextView) view).setTextColor(getResources().getColorStateList(R.color.gary));
                    } else {
                        ((TextView) view).setTextColor(getResources().getColorStateList(R.color.theme_color));
                    }
                    weekFlags[position] = !wasSelected;
                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            dm = getApplicationContext().getResources().getDisplayMetrics();
            Window window = dlg.getWindow();
            window.setBackgroundDrawableResource(R.drawable.parent_bg);
            Drawable drawable = getResources().getDrawable(R.drawable.parent_bg);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The popup window takes the intrinsic size of the parent_bg background drawable.
            lp.height = drawable.getIntrinsicHeight();
            lp.width = drawable.getIntrinsicWidth();
            lp.dimAmount = 0.3f;
            Rect bounds = new Rect();
            v.getGlobalVisibleRect(bounds);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // Places the popup's left edge 144 dp left of the tapped view's center and its top 20
            // dp above the view's bottom. Example at density 2, with the view spanning x 100 to
            // 300 and its bottom at 500: x = 200 − 288 = −88 and y = 500 − 40 = 460.
            lp.x = (int)((bounds.right + bounds.left) / 2.0f - 144 * dm.density);
            lp.y = (int)(bounds.bottom - 20 * dm.density);
            window.setAttributes(lp);
            window.setAttributes(lp);
            dlg.getWindow().setGravity(Gravity.TOP);
            dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dlg.show();
            // Registered after show(). It runs when the popup is cancelled by an outside touch or
            // by the back key.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // A single set entry among all eight flags counts as a selection.
                    boolean bSelected = false;
                    for (boolean selected : weekFlags) {
                        if (selected) {
                            bSelected = true;
                            break;
                        }
                    }
                    if (bSelected) {
                        updateWeekdayText();
                        updateSummary();
                    }else{
                        // performClick runs this listener again and shows a new popup.
                        weekdaysText.performClick();
                        Toast.makeText(ScheduleRepeatEdit.this, "请选择周几重复", Toast.LENGTH_LONG).show();
                    }

                }
            });

        }
    };
    /**
     * Passes the current alarms and all-day flag to AlarmSelection under request code 0;
     * onActivityResult stores the array it returns.
     */
    public View.OnClickListener alarmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ScheduleRepeatEdit.this, AlarmSelection.class);
            intent.putExtra("alarms", alarms);
            intent.putExtra("allday", allDay);
            ScheduleRepeatEdit.this.startActivityForResult(intent, 0);
        }
    };

    /**
     * Writes the selected days as comma-separated short names: indexes 0 to 5 through
     * LunarCalendar.toChineseNumber(i + 1), and index 6 as the day string. updateSummary later
     * splits this text on commas, so the separator must stay a plain comma. Callers set at least
     * one flag first; with none set, lastIndexOf returns −1 and deleteCharAt throws.
     */
    public final void updateWeekdayText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (weekFlags[i]) {
                if (i == 6) {
                    sb.append(getString(R.string.day));
                    sb.append(",");
                } else {
                    sb.append(LunarCalendar.toChineseNumber(i + 1));
                    sb.append(",");
                }
            }
        }

        sb.deleteCharAt(sb.lastIndexOf(","));
        weekdaysText.setText(sb.toString());
    }

    /**
     * Any result other than RESULT_OK, from either child, finishes this screen. No result is set
     * on that path, so the caller sees RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Request 0 is the alarm picker, and its array replaces alarms completely.
                alarms = data.getBooleanArrayExtra("alarms");
                updateAlarmText();
            }else if (requestCode == 1) {
                // Maps the picker position to a RepeatRule type code; a missing extra counts as
                // position 0, daily. Positions 7 to 9 are weekly presets that also set the day
                // string, and bindRepeatFields maps them back to indexes 7 to 9.
                switch (data.getIntExtra("selected", 0)) {
                    case 0:
                        repeat.setRepeatType(1);
                        break;
                    case 1:
                        repeat.setRepeatType(7);
                        // Plain weekly starts on the start date's weekday, turned into a day code
                        // by ScheduleUtils.weekdayCode.
                        Calendar c = Calendar.getInstance();
                        c.setTime(repeat.getStartTime());

                        repeat.setRepeatDay(ScheduleUtils.weekdayCode(c.get(Calendar.DAY_OF_WEEK)));
                        break;
                    // Non-weekly positions keep whatever day string the rule already had.
                    // bindRepeatFields selects the by-weekday monthly toggle whenever that string
                    // is non-blank.
                    case 2:
                        repeat.setRepeatType(31);
                        break;
                    case 3:
                        repeat.setRepeatType(365);
                        break;
                    case 4:
                        repeat.setRepeatType(29);
                        break;
                    case 5:
                        repeat.setRepeatType(354);
                        break;
                    case 6:
                        repeat.setRepeatType(5);
                        break;
                    case 7:
                        repeat.setRepeatType(7);
                        repeat.setRepeatDay("MON:TUE:WED:THU:FRI");
                        break;
                    case 8:
                        repeat.setRepeatType(7);
                        repeat.setRepeatDay("MON:WED:FRI");
                        break;
                    case 9:
                        repeat.setRepeatType(7);
                        repeat.setRepeatDay("TUE:THU");
                        break;
                }
                bindRepeatFields();
            }
        } else {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Makes the controls reflect repeat. It sets row visibility and the screen index repeatType
     * from the rule's type code, fills weekFlags for weekly rules, and selects the end-mode and
     * monthly-mode toggles from the rule. It then binds the start row and rebuilds the summary. It
     * runs at startup and after each type pick, and because it always reallocates weekFlags,
     * weekday choices are worked out again from the rule rather than kept.
     */
    public final void bindRepeatFields() {
        weekFlags = new boolean[8];
        typeRow.setVisibility(View.VISIBLE);
        // A frequency of 0 or less is shown as 1.
        if (repeat.getRepeatFrequency() > 0) {
            intervalText.setText(repeat.getRepeatFrequency() + "");
        } else {
            intervalText.setText("1");
        }
        intervalRow.setVisibility(View.VISIBLE);
        weekdayRow.setVisibility(View.VISIBLE);
        dayOfMonthRow.setVisibility(View.VISIBLE);
        // The end row stays hidden, since no method in this class shows it again.
        endRow.setVisibility(View.GONE);

        // 重复类型: 1 每天, 7 每周, 31 每月, 365 每年, 29 农历每月, 354 农历每年, 5 工作日
        switch (repeat.getRepeatType()) {
            case 1:
                intervalRow.setVisibility(View.GONE);
                weekdayRow.setVisibility(View.GONE);
                ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.day_unit);

                repeatType = 0;
                break;
            case 7:
                intervalRow.setVisibility(View.GONE);
                // The mapping below treats these as Calendar-style numbers: 1 (Sunday) goes to
                // flag 6, and 2 (Monday) to 7 (Saturday) go to flags 0 to 5.
                List<Integer> ws = AbsScheduleRepeatExpand.parseWeekDays(repeat.getRepeatDay());
                if (ws.size() > 0) {
                    // Five days without Sunday (1) or Saturday (7) at interval 1 is the
                    // Monday-to-Friday preset, index 7. The interval tested here was just written
                    // from the rule's frequency.
                    if (ws.size() == 5 && !ws.contains(1) && !ws.contains(7) && intervalText.getText().toString().equals("1")) {
                        typeRow.setVisibility(View.GONE);
                        weekdayRow.setVisibility(View.GONE);
                        repeatType = 7;
                        weekFlags[0] = true;
                        weekFlags[1] = true;
                        weekFlags[2] = true;
                        weekFlags[3] = true;
                        weekFlags[4] = true;
                    } else if (ws.size() == 3 && ws.contains(2) && ws.contains(4) && ws.contains(6) && intervalText.getText().toString().equals("1")) {
                        // {2, 4, 6} is the Monday/Wednesday/Friday preset (index 8), and {3, 5}
                        // below is Tuesday/Thursday (index 9). Presets hide both the type row and
                        // the weekday row.
                        typeRow.setVisibility(View.GONE);
                        weekdayRow.setVisibility(View.GONE);
                        repeatType = 8;
                        weekFlags[0] = true;
                        weekFlags[2] = true;
                        weekFlags[4] = true;
                    } else if (ws.size() == 2 && ws.contains(3) && ws.contains(5) && intervalText.getText().toString().equals("1")) {
                        typeRow.setVisibility(View.GONE);
                        weekdayRow.setVisibility(View.GONE);
                        repeatType = 9;
                        weekFlags[1] = true;
                        weekFlags[3] = true;
                    } else {
                        // Any other set of days is a custom weekly rule (index 1), and its days
                        // can be edited in the popup.
                        weekdaysText.setOnClickListener(weekdayPickListener);
                        ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.week);

                        for (Integer wi : ws) {
                            if (wi == 1)
                                weekFlags[6] = true;
                            else
                                weekFlags[wi - 2] = true;
                        }
                        repeatType = 1;
                    }
                } else {
                    weekdaysText.setOnClickListener(weekdayPickListener);
                    ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.week);
                    // With no stored days, the start date's weekday is preselected: Wednesday
                    // (DAY_OF_WEEK 4) gives flag 2, and Sunday (1) gives flag 6.
                    Calendar c = Calendar.getInstance();
                    c.setTime(repeat.getStartTime());
                    int w = c.get(Calendar.DAY_OF_WEEK) != 1 ? c.get(Calendar.DAY_OF_WEEK) - 2 : 6;
                    weekFlags[w] = true;

                    repeatType = 1;
                }
                // Runs for every weekly variant, so weekdaysText, which updateSummary splits,
                // matches the flags even when its row is hidden.
                updateWeekdayText();
                break;
            case 31:
                // Monthly is the only type that leaves the interval row visible, so it is the only
                // one whose interval can be changed here.
                weekdayRow.setVisibility(View.GONE);
                ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.month);

                TextView mode1View = (TextView) findViewById(R.id.mode1);
                TextView mode2View = (TextView) findViewById(R.id.mode2);
                repeatType = 2;
                mode1View.setText(R.string.repeat_monthly_weekday);
                mode2View.setText(R.string.repeat_monthly_day);
                break;
            case 365:
                intervalRow.setVisibility(View.GONE);
                weekdayRow.setVisibility(View.GONE);
                ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.year);
                repeatType = 3;
                break;
            case 29:
                intervalRow.setVisibility(View.GONE);
                weekdayRow.setVisibility(View.GONE);
                ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.month);
                repeatType = 4;
                break;
            case 354:
                intervalRow.setVisibility(View.GONE);
                weekdayRow.setVisibility(View.GONE);
                ((TextView) typeRow.findViewById(R.id.label1)).setText(R.string.year);
                repeatType = 5;
                break;
            case 5:
                intervalRow.setVisibility(View.GONE);
                typeRow.setVisibility(View.GONE);
                weekdayRow.setVisibility(View.GONE);
                repeatType = 6;
                break;
        }
        // repeatType indexes the label array. A type code not handled above leaves the index from
        // the previous bind.
        String[] typeLabels = getResources().getStringArray(
                R.array.repeat_type_label);
        typeText.setText(typeLabels[repeatType]);
        neverEndToggle.setImageResource(R.drawable.radiobutton_off);
        neverEndToggle.setTag(Boolean.FALSE);

        countEndToggle.setImageResource(R.drawable.radiobutton_off);
        countEndToggle.setTag(Boolean.FALSE);
        endCountText.setCursorVisible(false);
        endCountText.setFocusable(false);
        endCountText.setText(null);

        dateEndToggle.setImageResource(R.drawable.radiobutton_off);
        dateEndToggle.setTag(Boolean.FALSE);
        endDateText.setFocusable(false);
        // The end mode follows the rule: a positive count takes priority over a stop time, and
        // when neither is set, never-ending is selected.
        if (repeat.getRepeatCount() > 0) {
            countEndToggle.setImageResource(R.drawable.radiobutton_on);
            countEndToggle.setTag(Boolean.TRUE);
            endCountText.setClickable(true);
            endCountText.setFocusable(true);
            endCountText.setFocusableInTouchMode(true);
            endCountText.setCursorVisible(true);
            endCountText.setText(repeat.getRepeatCount() + "");
        } else if (repeat.getRepeatStopTime() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(repeat.getRepeatStopTime());
            // The end picker opens on the stored stop date.
            endPicker = new LunarDatePickerDialog(ScheduleRepeatEdit.this, true,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),-1,-1);
            endDateText.setOnClickListener(endDatePickerListener);
            dateEndToggle.setImageResource(R.drawable.radiobutton_on);
            dateEndToggle.setTag(Boolean.TRUE);
            endDateText.setFocusable(true);
            endDateText.setFocusableInTouchMode(true);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDateText.setText(sdf.format(repeat.getRepeatStopTime()));
        } else {
            neverEndToggle.setImageResource(R.drawable.radiobutton_on);
            neverEndToggle.setTag(Boolean.TRUE);
        }

        weekdayModeToggle.setImageResource(R.drawable.radiobutton_off);
        weekdayModeToggle.setTag(Boolean.FALSE);

        monthModeToggle.setImageResource(R.drawable.radiobutton_off);
        monthModeToggle.setTag(Boolean.FALSE);

        // A non-blank day string selects monthModeToggle (by weekday); otherwise the by-date
        // toggle is selected. This is checked for every type, not only for monthly.
        if (repeat.getRepeatDay() != null && !repeat.getRepeatDay().trim().equals("")) {
            monthModeToggle.setImageResource(R.drawable.radiobutton_on);
            monthModeToggle.setTag(Boolean.TRUE);
        } else {
            weekdayModeToggle.setImageResource(R.drawable.radiobutton_on);
            weekdayModeToggle.setTag(Boolean.TRUE);
        }

        // Attached on each bind, so updateSummary runs whenever the interval or count text
        // changes.
        intervalText.addTextChangedListener(summaryWatcher);
        intervalText.setSelectAllOnFocus(true);
        endCountText.addTextChangedListener(summaryWatcher);
        endCountText.setSelectAllOnFocus(true);

        bindStartRow();
        updateSummary();
    }

    /**
     * Shows the start date, time and lunar date, and builds startPicker for the rule's calendar.
     * For solar types the date text is the boxed, tappable control. For the lunar types 29 and 354
     * the lunar text gets the box instead, and the picker is built with a separate constructor
     * that takes the hour and minute, or −1 for both when allDay is set. A confirmed pick stores
     * the new start time in repeat, then rebinds this row and the summary.
     */
    public final void bindStartRow() {
        Calendar c = Calendar.getInstance();
        c.setTime(repeat.getStartTime());
        LunarCalendar lc = new LunarCalendar(c);
        if (repeat.getRepeatType() != 29 && repeat.getRepeatType() != 354) {
            startPicker = new LunarDatePickerDialog(this, true, allDay, c, true);
            if (allDay) {
                startTimeText.setVisibility(View.GONE);
            } else {
                startTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(DateUtils.padTwoDigits(c.get(Calendar.HOUR_OF_DAY))
                        + ":" + DateUtils.padTwoDigits(c.get(Calendar.MINUTE)));
            }

            SimpleDateFormat format = DateUtils.createDateFormat();
            format.applyPattern("yyyy-MM-dd");
            startDateText.setText(format.format(repeat.getStartTime()));
            startDateText.setTextSize(14);
            startDateText.setBackgroundResource(R.drawable.box);
            startDateText.setClickable(true);
            startDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPicker.setListener(new LunarDatePickerDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(LunarDatePickerDialog dialog) {
                            Calendar c = dialog.getSelectedCalendar();
                            // isNoTimeSet decides allDay, so the picker can switch an entry
                            // between timed and all-day.
                            allDay = dialog.isNoTimeSet();
                            // Keeps the end moment fixed when the start moves, using old end = old
                            // start + duration. Example: start 10:00, duration 3600 s and a new
                            // start of 10:30 give 1800 s. If the new start is after the old end,
                            // the duration becomes 86400 s. A duration of 0 or less is left as it
                            // is.
                            if (repeat.getDuration() > 0) {
                                Calendar end = Calendar.getInstance();
                                end.setTime(repeat.getStartTime());
                                end.add(Calendar.SECOND, repeat.getDuration());
                                if (end.before(c)) {
                                    repeat.setDuration(86400);
                                } else {
                                    repeat.setDuration((int) ((end.getTimeInMillis() / 1000) - (c.getTimeInMillis() / 1000)));
                                }
                            }
                            // The start time is set only after the duration step, because that
                            // step needs the old start.
                            repeat.setStartTime(c.getTime());
                            // Rebinding builds startPicker again on the new date, so the values
                            // updateSummary reads from it are current.
                            bindStartRow();
                            ScheduleRepeatEdit.this.updateSummary();
                        }
                    });
                    startPicker.show();
                }
            });
            lunarDateText.setText(lc.getLunarDateText());
            lunarDateText.setTextSize(16);
            lunarDateText.setBackgroundColor(0);
            lunarDateText.setClickable(false);
            startDateText.setPadding(8, 0, 8, 0);
            lunarDateText.setPadding(8, 0, 0, 0);

        } else {
            //阴历按钮处理
            if (allDay) {
                startPicker = new LunarDatePickerDialog(this, false, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DATE),-1,-1);
                startTimeText.setVisibility(View.GONE);
            } else {
                startPicker = new LunarDatePickerDialog(this, false, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                startTimeText.setVisibility(View.VISIBLE);
                startTimeText.setText(DateUtils.padTwoDigits(c.get(Calendar.HOUR_OF_DAY))
                        + ":" + DateUtils.padTwoDigits(c.get(Calendar.MINUTE)));
            }
            SimpleDateFormat format = DateUtils.createDateFormat();

            format.applyPattern("yyyy-MM-dd");
            startDateText.setText(format.format(repeat.getStartTime()));
            startDateText.setTextSize(16);
            startDateText.setBackgroundColor(0);
            startDateText.setClickable(false);
            lunarDateText.setText(lc.getLunarDateText());
            lunarDateText.setTextSize(14);
            lunarDateText.setBackgroundResource(R.drawable.box);
            lunarDateText.setClickable(false);
            lunarDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPicker.setListener(new LunarDatePickerDialog.OnConfirmListener() {

                        @Override
                        public void onConfirm(LunarDatePickerDialog dialog) {

                            // A lunar pick changes only allDay and the start time; unlike the
                            // solar path, it does not adjust the duration.
                            allDay = dialog.isNoTimeSet();

                            Calendar c = dialog.getSelectedCalendar();
                            repeat.setStartTime(c.getTime());
                            bindStartRow();
                            ScheduleRepeatEdit.this.updateSummary();
                        }
                    });
                    startPicker.show();
                }
            });
            startDateText.setPadding(0, 0, 8, 0);
            lunarDateText.setPadding(8, 0, 8, 0);

        }
        // Refreshed because allDay may have changed, which relabels alarm 0.
        updateAlarmText();
    }

    /**
     * Rebuilds the summary after every edit of the interval or count text.
     */
    public TextWatcher summaryWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSummary();
        }
    };

    /**
     * Builds the readable sentence shown in summaryText. It combines a base phrase for the type,
     * the interval when it is above 1, day details for the type, the start time unless allDay is
     * set, the start date and the end condition. An empty or non-positive interval shows a toast,
     * clicks the interval field and returns without changing summaryText. Day details come from
     * startPicker and the texts already on screen, not from repeat.
     */
    public final void updateSummary() {
        String summary;
        switch (repeatType) {
            case 0:
                summary = getString(R.string.every_day);
                break;
            case 1:
                summary = getString(R.string.every_week);
                break;
            case 2:
                summary = getString(R.string.every_month);
                break;
            case 3:
                summary = getString(R.string.every_year);
                break;
            // Indexes 4 to 9 use the label shown in typeText as the base phrase.
            default:
                summary = typeText.getText().toString();
                break;
        }

        if (intervalText.getText().toString().equals("")) {
            Toast.makeText(ScheduleRepeatEdit.this, R.string.interval_required, Toast.LENGTH_SHORT).show();
            intervalText.performClick();
            return;
        }
        if (Integer.parseInt(intervalText.getText().toString()) < 1) {
            Toast.makeText(ScheduleRepeatEdit.this, R.string.interval_more_than_zero, Toast.LENGTH_SHORT).show();
            intervalText.performClick();
            return;
        }
        // The interval is inserted one character after the first repeat_every match. Monthly codes
        // 31 and 29 put it before every_month_precede_interval; other codes put it after
        // interval_word. If repeat_every is not found, indexOf gives −1 and the insert lands at
        // position 0.
        if (Integer.parseInt(intervalText.getText().toString()) > 1) {
            int i = summary.indexOf(getString(R.string.repeat_every)) + 1;
            if(repeat.getRepeatType()==31 ||repeat.getRepeatType()==29 ) {
                summary = summary.substring(0, i) + intervalText.getText().toString() + getString(R.string.every_month_precede_interval) + summary.substring(i);
            }else {
                summary = summary.substring(0, i) + getString(R.string.interval_word) + intervalText.getText().toString() + summary.substring(i);
            }
        }
        if (repeat.getRepeatType() == 354) {
            summary += (" " + lunarDateText.getText().toString());
        }
        if (repeat.getRepeatType() == 365) {
            // Adds 1 for display because the month follows Calendar.MONTH, which the picker was
            // built from; collectRepeat stores it without the + 1.
            summary += (" " + (startPicker.getSelectedMonth() + 1) + getString(R.string.month_label) + startPicker.getSelectedDay() + getString(R.string.day));
        }
        if (repeatType == 4) {
            LunarCalendar lc = new LunarCalendar(startPicker.getSelectedCalendar());
            summary += (" " + LunarCalendar.getLunarDayName(lc.getLunarDay()));
        }
        if (repeatType == 1) {
            // Three days a, b, c give " Wa, Wb<and>Wc", where W is the week string: a comma
            // follows while more than two days remain, and the and-word comes before the last one.
            String[] split = weekdaysText.getText().toString().split(",");
            String weekStr = " ";
            for (int i = 0; i < split.length; i++) {
                weekStr = weekStr + getString(R.string.week)+ split[i];
                if (split.length - i > 2) {
                    weekStr += ", ";
                }
                if (split.length - i == 2) {
                    weekStr += getString(R.string.and);
                }
            }
            summary += weekStr;
        }
        if (repeatType == 2) {
            if (weekdayModeToggle.getTag().equals(Boolean.TRUE)) {
                // By-date mode names the start picker's day of month.
                summary += (" " + getString(R.string.the_month) + startPicker.getSelectedDay() +  getString(R.string.day_unit));
            } else {
                // By-weekday mode takes the ordinal from DAY_OF_WEEK_IN_MONTH. For example, day 15
                // is the third such weekday, since days 1 to 7 are the first.
                Calendar c = Calendar.getInstance();
                c.set(startPicker.getSelectedYear(), startPicker.getSelectedMonth(), startPicker.getSelectedDay());
                int w = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);

                summary += (" " + getString(R.string.the_month) + LunarCalendar.toChineseNumber(w) + getString(R.string.every_month_precede_interval)
                        + DateUtils.getWeekdayText(c.get(Calendar.DAY_OF_WEEK)).replaceAll("周", getString(R.string.week)));
            }
        }
        if (!allDay) {
            summary += (" " + startTimeText.getText().toString());
        }

        summary += (", " + getString(R.string.begin_at)
                + startDateText.getText().toString() + getString(R.string.repeat_start));
        // An empty count shows a toast and clicks the count field, but the phrase is still added,
        // without a number.
        if (countEndToggle.getTag().equals(Boolean.TRUE)) {
            if(endCountText.getText().toString().equals("")){
                Toast.makeText(ScheduleRepeatEdit.this, R.string.infinite_repeat, Toast.LENGTH_SHORT).show();
                endCountText.performClick();
            }
            summary += (" " + getString(R.string.repeat) + endCountText.getText().toString() + getString(R.string.time_repeat_end));
        }
        if (dateEndToggle.getTag().equals(Boolean.TRUE)) {
            summary += (" " + getString(R.string.until_date) + endDateText.getText().toString() + getString(R.string.repeat_end));
        }
        summaryText.setText(summary);
    }

    /**
     * Builds a new RepeatRule from the controls, keeping only type, start time, duration and
     * timezone from the working copy. Count, stop time, interval and day
     * fields are taken only from what the controls show.
     */
    public void collectRepeat() {
        // Read before the new rule replaces repeat.
        int repeatType = repeat.getRepeatType();
        Date startTime = repeat.getStartTime();
        String startTimeZone = repeat.getTimezone();
        int keptDuration = repeat.getDuration();
        repeat = new RepeatRule();
        repeat.setRepeatType(repeatType);
        repeat.setStartTime(startTime);
        repeat.setDuration(keptDuration);
        repeat.setTimezone(startTimeZone);
        // Bad interval text is changed to 1 on screen as well as in the rule.
        if (intervalText.getText().toString().equals("") || Integer.parseInt(intervalText.getText().toString()) < 1) {
            intervalText.setText("1");
        }
        repeat.setRepeatFrequency(Integer.parseInt(intervalText.getText().toString()));
        if (countEndToggle.getTag().equals(Boolean.TRUE)) {
            if (endCountText.getText().toString().equals("")) {
                endCountText.setText("5");
            }
            // "0" leaves the count at the new rule's default value.
            if (!endCountText.getText().toString().equals("0")) {
                repeat.setRepeatCount(Integer.parseInt(endCountText.getText().toString()));
            }
        } else if (dateEndToggle.getTag().equals(Boolean.TRUE)) {
            SimpleDateFormat format = DateUtils.createDateFormat();
            format.applyPattern("yyyy-MM-dd");
            try {
                repeat.setRepeatStopTime(format.parse(endDateText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The lunar month and day come from the start picker's selection, which bindStartRow keeps
        // in line with repeat's start time.
        LunarCalendar lc = new LunarCalendar(startPicker.getSelectedCalendar());
        // Switches on the RepeatRule type code. Codes 1 and 5 match no case and keep no day
        // fields.
        switch (repeat.getRepeatType()) {
            case 0:
                Calendar s = startPicker.getSelectedCalendar();
                Calendar e = repeatEndPicker.getSelectedCalendar();
                long duration = e.getTimeInMillis() - s.getTimeInMillis();
                repeat.setDuration((int) (duration / 1000L));
                break;
            // Flags 0 to 6 become MON to SUN joined by colons; for example, flags 0, 2 and 4 give
            // "MON:WED:FRI". The weekday presets rebuild their string this way from the flags set
            // in bindRepeatFields. At least one flag must be set, or substring(0, −1) throws.
            case 7:
                String weeks = "";
                for (int i = 0; i < 7; i++) {
                    if (weekFlags[i]) {
                        switch (i + 1) {
                            case 1:
                                weeks += "MON:";
                                break;
                            case 2:
                                weeks += "TUE:";
                                break;
                            case 3:
                                weeks += "WED:";
                                break;
                            case 4:
                                weeks += "THU:";
                                break;
                            case 5:
                                weeks += "FRI:";
                                break;
                            case 6:
                                weeks += "SAT:";
                                break;
                            case 7:
                                weeks += "SUN:";
                                break;
                        }
                    }
                }
                weeks = weeks.substring(0, weeks.length() - 1);
                repeat.setRepeatDay(weeks);
                break;
            case 31:
                // By-date mode stores only the day of the month.
                if (weekdayModeToggle.getTag().equals(Boolean.TRUE)) {
                    repeat.setRepeatMonthDay(startPicker.getSelectedDay() + "");
                } else {
                    // By-weekday mode stores the ordinal plus a day code. The third Tuesday
                    // (DAY_OF_WEEK 3, so w = 2, TUE) gives "3TUE", and Sunday (1) maps to 7, SUN.
                    Calendar c = startPicker.getSelectedCalendar();
                    String week = c.get(Calendar.DAY_OF_WEEK_IN_MONTH) + "";
                    int w = c.get(Calendar.DAY_OF_WEEK) != 1 ? c.get(Calendar.DAY_OF_WEEK) - 1 : 7;
                    switch (w) {
                        case 1:
                            week += "MON:";
                            break;
                        case 2:
                            week += "TUE:";
                            break;
                        case 3:
                            week += "WED:";
                            break;
                        case 4:
                            week += "THU:";
                            break;
                        case 5:
                            week += "FRI:";
                            break;
                        case 6:
                            week += "SAT:";
                            break;
                        case 7:
                            week += "SUN:";
                            break;

                    }
                    week = week.substring(0, week.length() - 1);
                    repeat.setRepeatDay(week);
                }
                break;
            case 29:
                // Lunar monthly keeps the lunar day; lunar yearly, below, keeps the lunar month
                // and day.
                repeat.setRepeatMonthDay(lc.getLunarDay() + "");
                break;
            case 365:
                // The month is stored just as the picker returns it, with Calendar.MONTH
                // numbering.
                repeat.setRepeatMonth((startPicker.getSelectedMonth()) + "");
                repeat.setRepeatMonthDay((startPicker.getSelectedDay()) + "");
                break;
            case 354:
                repeat.setRepeatMonth(lc.getLunarMonth() + "");
                repeat.setRepeatMonthDay(lc.getLunarDay() + "");
                break;


        }
    }

    /**
     * Supplies the popup grid's cells from short_weekday_labels. A cell's position is also its
     * index into weekFlags, so the labels must run Monday to Sunday to match the flag order.
     */
    public class WeekdayAdapter extends BaseAdapter {

        public String[] weekdays;

        public WeekdayAdapter(Context context) {
            Context appContext = context.getApplicationContext();
            weekdays = appContext.getResources().getStringArray(
                    R.array.short_weekday_labels);
        }

        @Override
        public int getCount() {
            return weekdays.length;
        }

        @Override
        public String getItem(int position) {
            return weekdays[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. New cells are full-width (−1 is MATCH_PARENT), 30
         * dp tall and centered. The text color shows the flag: theme color when selected and the
         * gary color otherwise, the same pair the grid's click handler switches between.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = null;
            if (convertView == null) {
                v = new TextView(ScheduleRepeatEdit.this);
                v.setTextSize(14);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,
                        (int) (30 * getResources().getDisplayMetrics().density));
                v.setLayoutParams(params);
                v.setGravity(Gravity.CENTER);
            } else {
                v = (TextView) convertView;
            }
            if (weekFlags[position]) {
                v.setTextColor(getResources().getColorStateList(R.color.theme_color));
            } else {
                v.setTextColor(getResources().getColorStateList(R.color.gary));
            }
            v.setText(getItem(position));
            return v;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back returns the edited rule the way the confirm button does, unless the rule rebuilt by
     * collectRepeat equals originalRepeat, in which case it cancels. Only the rule is compared, so
     * a change to all-day or alarms alone, with the rule unchanged, returns RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        collectRepeat();
        if (repeat.equals(originalRepeat)) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("repeat", RepeatJson.toJson(repeat));
            intent.putExtra("summary", summaryText.getText());
            intent.putExtra("allday", allDay);
            intent.putExtra("alarms", alarms);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

    }
}
