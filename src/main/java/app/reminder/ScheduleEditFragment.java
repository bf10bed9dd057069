/*
 * Drives a single editor screen for creating or changing one calendar schedule. It builds a
 * Schedule from the launching intent or from a restored bundle, binds the title, note, start, end,
 * all-day, reminder, repeat and category views to it, and writes it back on save. Every picker or
 * dialog changes the shared schedule, endCalendar, noEnd and reminderMinutes state first, then
 * calls updateSchedule, which marks the screen edited and redraws all rows from that state.
 * Duration is kept in whole seconds, and zero means the schedule has no end. Saving either inserts
 * a new row or updates the existing one, rebuilds its alarm entries from reminderMinutes and
 * finishes the host activity.
 */
package app.reminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alarm.AlarmScheduler;
import alarm.ReminderOptions;
import almanac.LunarCalendar;
import settings.AlarmPreferences;
import settings.CalendarPreferences;
import app.schedule3.RepeatJson;
import app.schedule3.RepeatRule;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.schedule3.ScheduleUtils;
import app.skin.SkinManager;
import app.ui.ConfirmDialog;
import app.util.AppUtils;
import app.util.FileUtil;
import app.util.LunarDatePickerDialog;
import app.util.RandomUtil;
import app.util.StringUtils;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.fragment.AllEditFragmentBase;
import com.telsatec.compass.schedule.ScheduleCategoryActivity;
import com.telsatec.compass.scheduledata.Extension;
import com.telsatec.compass.scheduledata.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Fragment that holds one Schedule and its editing state for the lifetime of the screen, and keeps
 * that state across configuration changes because onCreate retains the instance.
 */
public class ScheduleEditFragment extends AllEditFragmentBase {

    /**
     * Shared formatter whose pattern is changed with applyPattern before each use, so the
     * start-label and end-label code always set the pattern they need right before formatting.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm",
            Locale.getDefault());
    /**
     * Kept in a field so the end picker's confirm callback can read it after its click handler
     * returns.
     */
    LunarDatePickerDialog endPicker;
    /**
     * Turns reminder offsets in minutes into display labels and collects offsets from stored alarm
     * records when a schedule is loaded.
     */
    ReminderOptions reminderFormatter;

    private ScheduleDao scheduleRepository;
    private ScheduleUtils scheduleManager;
    private TextView endLabel;
    private EditText titleInput;
    private EditText noteInput;
    private TextView endDateText;
    private TextView endTimeText;
    private TextView startDateText;
    private TextView startTimeText;
    /**
     * Reminder offsets in minutes before the start, for example 10 or 1440. The list object is
     * only ever cleared and refilled, never replaced, so the same instance is the one written by
     * onSaveInstanceState and passed to addAlarms.
     */
    private ArrayList<Integer> reminderMinutes = new ArrayList<>();
    private TextView startLabel;
    /**
     * True until an existing schedule is loaded by id, and restored from the bundle; it only
     * controls whether the delete button is shown.
     */
    private boolean isNew = true;
    /**
     * Saved and restored with the instance state and carried unchanged.
     */
    private int viewState;
    private int iconSizePx;
    /**
     * Set when the start time or repeat rule changes; save uses it on an existing schedule to
     * decide whether to ask before clearing done and deleted markers.
     */
    private boolean scheduleChanged;
    /**
     * Picks RESULT_OK over RESULT_CANCELED when save sets the host activity's result.
     */
    private boolean resultOk;
    private RelativeLayout endRow;
    private RelativeLayout startRow;
    private LinearLayout contentLayout;
    /**
     * End of the schedule as a calendar. It is rebuilt from start plus duration, or from start
     * plus a default of one day or one hour when the duration is zero.
     */
    private Calendar endCalendar;
    private Schedule schedule;
    private View rootView;
    /**
     * True when the schedule has no end; it agrees with a zero duration, and refreshEndLabel
     * forces it back to true whenever the duration is zero.
     */
    private boolean noEnd = true;
    private LunarDatePickerDialog startPicker;
    /**
     * Cached copy of the schedule's category, refreshed by refreshCategoryRow and read by
     * getNoteCat and by the category click handler.
     */
    private String categoryName = "";
    /**
     * Taken from the "notify" extra when a schedule is opened by id; when true, leaving the editor
     * opens MainActivity instead of just finishing.
     */
    private boolean openMainOnExit;
    /**
     * Starts as a fresh random value in onCreate and is replaced by the stored uuid when a
     * schedule is loaded, so new schedules created afterwards get the random one.
     */
    private String uuid = "";

    @Override
    public void back() {
        super.back();
    }

    /**
     * Finds every editor view, fills the title and note from the schedule and installs the
     * listeners. It assumes rootView is inflated and schedule is set, which is why onCreateView
     * calls it right after inflating.
     */
    public void bindViews() {
        if (schedule != null) {
            uuid = schedule.getUuid();
        }
        // A zero duration means no end was chosen, so the end row starts in the "not set" state.
        if (schedule.getDuration() == 0) {
            noEnd = true;
        } else {
            noEnd = false;
        }

        // The end calendar is derived the same way as in bindAllDayToggle. For example, a start of
        // 10:00 with a duration of 5400 seconds gives an end of 11:30; with a zero duration a
        // timed schedule shows 11:00 and an all-day one shows the next day.
        endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
        if (schedule.isAllDayEvent()) { // 若全天
            if (schedule.getDuration() == 0) {
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                endCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        } else { // 若非全天
            if (schedule.getDuration() == 0) {
                endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            } else {
                endCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        }

        LayoutInflater li = LayoutInflater.from(getActivity());
        contentLayout = (LinearLayout) rootView.findViewById(R.id.method_content);

        // 标题
        titleInput = (EditText)rootView.findViewById(R.id.schedule_title_input);
        String st = schedule.getTitle();
        titleInput.setText(st);
        titleInput.setSelection(titleInput.getText().length());
        // Caps the title at 1000 characters by cutting the excess just before the cursor. For
        // example, 1003 characters with the cursor at 500 deletes the range 497 to 500, which
        // leaves 1000 characters and the cursor is set back to 500.
        titleInput.addTextChangedListener(new TextWatcher() {

            private CharSequence word;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Remembers the text seen before the edit; its length is what afterTextChanged
                // compares against the limit.
                word = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = titleInput.getSelectionStart();
                selectionEnd = titleInput.getSelectionEnd();
                if (word.length() > 1000) {
                    s.delete(selectionStart - (word.length() - 1000),
                            selectionEnd);
                    int tempSelection = selectionStart;
                    // Resetting the text and then the selection puts the cursor back where it was
                    // after the excess is removed.
                    titleInput.setText(s);
                    titleInput.setSelection(tempSelection);
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                    builder.setTitle("温馨提示");
                    builder.setMessage("字数上限1000字，可在备注信息内添加更多内容");
                    builder.setPositiveButton("好的", null);
                    builder.create().show();
                }
                // Each title change is routed through onNoteChanged, which flips the edited state
                // on the first difference from the stored title.
                onNoteChanged(s.toString());
            }
        });

        // 备注
        noteInput = (EditText) contentLayout
                .findViewById(R.id.item_input2);
        noteInput.setText(schedule.getDescription());
        noteInput.setSelection(noteInput.getText().length());
        // Same cutting rule as the title, with a limit of 3000 characters, and a toast instead of
        // a dialog.
        noteInput.addTextChangedListener(new TextWatcher() {

            private CharSequence word;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                word = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = noteInput.getSelectionStart();
                selectionEnd = noteInput.getSelectionEnd();
                if (word.length() > 3000) {
                    s.delete(selectionStart - (word.length() - 3000),
                            selectionEnd);
                    int tempSelection = selectionStart;
                    noteInput.setText(s);
                    noteInput.setSelection(tempSelection);
                    Toast.makeText(getContext(), "备注字数上限3000字", Toast.LENGTH_LONG).show();
                }
                // The note goes through the same onNoteChanged check, which compares the text
                // against the schedule's title.
                onNoteChanged(s.toString());
            }
        });

        // 开始时间
        startRow = (RelativeLayout) rootView.findViewById(R.id.schedule_item_start_date);
        startDateText = (TextView) rootView.findViewById(R.id.schedule_item_layout_value);
        startTimeText = (TextView) rootView.findViewById(R.id.schedule_item_layout_lunar);
        startLabel = (TextView) rootView.findViewById(R.id.schedule_item_date_title);
        // Opens the start picker in the schedule's current solar or lunar mode and all-day
        // setting, seeded with the current start time.
        startRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both inputs are hidden first so the soft keyboard does not cover the
                // bottom-anchored dialog.
                hideInput(titleInput);
                hideInput(noteInput);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(schedule.getStartTime().getTime());

                startPicker = new LunarDatePickerDialog(getActivity(), schedule.getCalendarType().equals("S"),
                        schedule.isAllDayEvent(), calendar, true);
                Window window = startPicker.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_animation);
                startPicker.show();
                // On confirm, the picker's all-day and solar or lunar choices overwrite the
                // schedule's, and then the end and repeat fields are adjusted to fit the new
                // start.
                startPicker.setListener(new LunarDatePickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(LunarDatePickerDialog picker) {
                        schedule.setAllDayEvent(picker.isNoTimeSet());
                        if (picker.isSolarModeSet()) {
                            schedule.setCalendarType("S");
                        } else {
                            schedule.setCalendarType("L");
                        }
                        scheduleChanged = true;
                        resultOk = true;
                        schedule.setStartTime(picker.getSelectedCalendar().getTime());
                        schedule.setTimezone(TimeZone.getDefault().getID());

                        // 如果不勾选"无结束日期"框
                        if (!noEnd) {
                            // 如果选择的开始时间晚于结束时间
                            if (schedule.getStartTime().after(endCalendar.getTime())) {
                                schedule.setDuration(0);

                                noEnd = true;
                                endCalendar.setTimeInMillis(schedule.getStartTime()
                                        .getTime());
                                if (schedule.isAllDayEvent()) {
                                    endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                } else {
                                    endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                                }
                            } else {
                                schedule.setDuration((int) ((endCalendar
                                        .getTimeInMillis() - schedule
                                        .getStartTime().getTime()) / 1000));
                            }
                        } else {
                            // With no end, only the default end shown to the user moves: one day
                            // after the start for all-day schedules, one hour after it for timed
                            // ones.
                            endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
                            if (schedule.isAllDayEvent()) {
                                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            } else {
                                endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                            }
                        }

                        // 如果重复停止时间早于开始时间, 使重复停止时间无效
                        Date stopTime = schedule.getRepeatStopTime();
                        if (stopTime != null
                                && schedule.getStartTime().after(stopTime)) {
                            // A repeat stop date before the new start would stop the series before
                            // it begins, so it is cleared.
                            schedule.setRepeatStopTime(null);
                        }

                        // The weekday, month day or month stored for the repeat rule is recomputed
                        // from the new start before the rows are redrawn.
                        updateRepeatFields();
                        updateSchedule();
                    }
                });
                startPicker.show();
            }
        });

        // 结束时间
        endRow = (RelativeLayout) rootView.findViewById(R.id.schedule_item_end_date);
        endDateText = (TextView) rootView
                .findViewById(R.id.item_layout_value);
        endTimeText = (TextView) rootView
                .findViewById(R.id.item_layout_lunar);
        endLabel = (TextView) rootView
                .findViewById(R.id.item_end_date_title);
        // Opens the end picker seeded with endCalendar. The final flag differs from the start
        // picker's, and isScrollDisabled on confirm reports the "no end" choice.
        endRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput(titleInput);
                hideInput(noteInput);

                boolean solar = schedule.getCalendarType().equals("S");
                endPicker = new LunarDatePickerDialog(getActivity(), solar,
                        schedule.isAllDayEvent(), endCalendar, false);
                Window window = endPicker.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_animation);
                endPicker.show();
                endPicker.setListener(new LunarDatePickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(LunarDatePickerDialog picker) {
                        schedule.setAllDayEvent(picker.isNoTimeSet());
                        if (picker.isSolarModeSet()) {
                            schedule.setCalendarType("S");
                        } else {
                            schedule.setCalendarType("L");
                        }

                        scheduleChanged = true;
                        // Choosing "no end" stores a zero duration but still moves endCalendar to
                        // the picked time.
                        noEnd = picker.isScrollDisabled();
                        // 选择无结束日期
                        if (picker.isScrollDisabled()) {
                            endCalendar.setTimeInMillis(picker
                                    .getSelectedCalendar().getTimeInMillis());
                            schedule.setDuration(0);
                            updateSchedule();
                            refreshEndLabel();
                        } else {
                            long endTimeMillis = picker.getSelectedCalendar()
                                    .getTimeInMillis();
                            // The end must be strictly later than the start, compared in whole
                            // seconds. An equal or earlier pick shows a warning and leaves the
                            // duration unchanged; refreshEndLabel then redraws the previous end.
                            if (schedule.getStartTime().getTime() / 1000 < endTimeMillis / 1000) {
                                // For example, a start of 09:00:00 and a picked end of 10:30:00
                                // give a duration of 5400 seconds.
                                int duration = (int) ((endTimeMillis - schedule
                                        .getStartTime().getTime()) / 1000);
                                schedule.setDuration(duration);

                                endCalendar
                                        .setTimeInMillis(picker
                                                .getSelectedCalendar()
                                                .getTimeInMillis());
                                updateSchedule();
                            } else {
                                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                                builder.setTitle("温馨提示");
                                builder.setMessage("结束时间不能早于或等于开始时间");
                                builder.setPositiveButton("好的", null);
                                builder.create().show();
                                refreshEndLabel();
                            }
                        }

                    }
                });
                endPicker.show();
            }
        });

        // 详情
        View show = contentLayout
                .findViewById(R.id.item_show);
        // Expands or collapses the extra detail section and swaps the arrow icon to match.
        show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View details = contentLayout
                        .findViewById(R.id.item_hide);
                ImageView img = (ImageView) contentLayout
                        .findViewById(R.id.item_img);
                if (details.getVisibility() == View.VISIBLE) {
                    details.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.ic006_arrow_down2);
                } else {
                    details.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ic008_arrow_up2);
                }
            }
        });

        TextView saveBtn = (TextView) rootView
                .findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });

        TextView delete = (TextView) rootView
                .findViewById(R.id.shedule_delete);
        // Only schedules that already exist can be deleted, so the button is hidden while creating
        // one.
        if (!isNew) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    /**
     * Leaves the editor; after any edit it first asks for confirmation and only exits when the
     * user presses the positive button.
     */
    @Override
    public void cancel() {
        hideInput(titleInput);
        hideInput(noteInput);
        if (isEdited) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("确定取消日程编辑吗？");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitEditor();
                        }
                    });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        } else {
            exitEditor();
            super.cancel();
        }

    }

    /**
     * Starts from a default solar, all-day schedule at the current time, then replaces it based on
     * the launching intent, or on a restore takes the reminders and the new flag from the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment instance, and so the schedule and lists held in its fields, survives
        // configuration changes instead of being rebuilt.
        setRetainInstance(true);
        CalendarPreferences cp = new CalendarPreferences(getContext());

        if (getActivity().getIntent().hasExtra("widget4x3_add_schedule")) {
            getActivity().getIntent()
                    .getBooleanExtra("widget4x3_add_schedule", false);
        }
        String path = FileUtil.getFilesDirPath(getContext()) + "/ling/schedule/";
        scheduleRepository = new ScheduleDao(getActivity());
        scheduleManager = new ScheduleUtils();
        schedule = new Schedule();

        schedule.setStartTime(new Date());
        schedule.setTimezone(TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        schedule.setAllDayEvent(true);

        // The factor of 64 is scaled by screen density to get a size in pixels.
        iconSizePx = (int) (getResources().getDisplayMetrics().density * 64.0F);
        AppUtils.getScreenWidth(getActivity());
        reminderFormatter = new ReminderOptions();
        uuid = UUID.randomUUID().toString();

        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                // A "type" extra that is blank or anything other than "schedule" ignores the other
                // extras and starts a new schedule at the current time.
                if (intent.hasExtra("type") && (StringUtils.isBlank(intent.getStringExtra("type")) || !"schedule".equals(intent.getStringExtra("type")))) {
                    createNewSchedule(System.currentTimeMillis(), 0);
                } else {
                    if (intent.hasExtra("starttime")) {
                        createNewSchedule(intent.getLongExtra("starttime", System.currentTimeMillis()), 0);
                    } else if (intent.hasExtra("id")) {
                        // An id of -1, the default when the extra cannot be read, ends onCreate
                        // early and keeps the default schedule built above.
                        long id = intent.getLongExtra("id", -1);
                        if (intent.hasExtra("notify")) {
                            openMainOnExit = intent.getBooleanExtra("notify", false);
                        }
                        if (id != -1) {
                            loadSchedule(id);
                        } else {
                            // 异常情况
                            super.onCreate(savedInstanceState);
                            return;
                        }
                    } else {
                        createNewSchedule(intent.getLongExtra("starttime", System.currentTimeMillis()), 0);
                    }
                }
                // Tells the host activity whether the screen is edited, so its title matches the
                // state that was just loaded.
                updateEditState();
            }
        } else {
            // Restored reminders are appended to the list that the field initializer created, so
            // the list object stays the same.
            ArrayList<Integer> saved = savedInstanceState.getIntegerArrayList("reminders");
            if (saved != null) {
                reminderMinutes.addAll(saved);
            }
            isNew = savedInstanceState.getBoolean("isNew", isNew);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and binds the views. On a restore the schedule and edit flags from the
     * bundle replace the ones built in onCreate before all rows are redrawn, so the rows show the
     * restored values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bu082_schedule_editor_layout,
                null);

        bindViews();
        if (savedInstanceState != null) {
            Schedule parcelable = savedInstanceState
                    .getParcelable("schedule");
            schedule = parcelable;
            viewState = savedInstanceState.getInt("state");
            isEdited = savedInstanceState.getBoolean("edit");

            updateEditState();
            refreshAllRows();
        } else {
            refreshAllRows();
        }
        return rootView;
    }

    /**
     * Asks for confirmation. Only after a positive answer is the row removed by id, the next alarm
     * rescheduled and the editor closed; any exception shows a failure toast instead.
     */
    @Override
    public void delete() {
        hideInput(titleInput);
        hideInput(noteInput);

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage(getActivity().getString(R.string.delete_item_tip));
        builder.setPositiveButton(
                getActivity().getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            ScheduleDao dao = new ScheduleDao(getActivity());
                            dao.deleteById(schedule.getId());
                            // After the row is gone, the next pending alarm is recomputed so that
                            // no alarm is left for the deleted schedule.
                            AlarmScheduler.scheduleNext(getActivity());
                            exitEditor();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_item_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton(R.string.dialog_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
        super.delete();
    }

    @Override
    public void edit() {
        super.edit();
    }

    @Override
    public int getFragmentId() {
        return 0;
    }

    /**
     * Returns the current title text, or null before the views are bound.
     */
    @Override
    public String getNote() {
        if (titleInput != null) {
            return titleInput.getText().toString();
        }
        return null;
    }

    /**
     * Returns null instead of an empty or blank category.
     */
    @Override
    public String getNoteCat() {
        if (!StringUtils.isBlank(categoryName)) {
            return categoryName;
        }
        return null;
    }

    /**
     * Reinstalls the reminder click handler and redraws the reminder summary. It runs on every
     * refresh, so the handler always captures the current schedule.
     */
    void refreshReminderRow() {
        View reminderItem = contentLayout
                .findViewById(R.id.item_reminder);
        reminderItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput(titleInput);
                hideInput(noteInput);

                RepeatPickerDialog dialog = new RepeatPickerDialog(
                        getActivity(), schedule, reminderMinutes,
                        schedule.isAllDayEvent());
                // The chosen offsets replace the contents of the shared list rather than the list
                // itself, and updateSchedule then redraws the summary.
                dialog.setListener(new RepeatPickerDialog.SelectionListener() {

                    @Override
                    public void onSelected(
                            ArrayList<Integer> reminderMinutes) {
                        ScheduleEditFragment.this.reminderMinutes.clear();
                        ScheduleEditFragment.this.reminderMinutes
                                .addAll(reminderMinutes);
                        updateSchedule();
                    }
                });
            }
        });

        LinearLayout showContent = (LinearLayout) contentLayout
                .findViewById(R.id.item_reminder_show);
        showContent.setVisibility(View.GONE);

        TextView reminderText = (TextView) reminderItem
                .findViewById(R.id.item_reminder_text);
        // No offsets shows "不提醒". Several offsets are sorted and joined with "、 ". Once the joined
        // text contains "提前", that word is removed from each later label so it appears only once.
        if (reminderMinutes == null || reminderMinutes.size() == 0) {
            reminderText.setText("不提醒");
        } else if (reminderMinutes.size() > 1) {
            ReminderOptions rf = new ReminderOptions();
            rf.sortMinutes(reminderMinutes);
            String string = "";
            for (int i = 0; i < reminderMinutes.size(); i++) {
                if (i == 0) {
                    string = rf.getPreTimeLabel(reminderMinutes.get(i));
                } else {
                    if (!StringUtils.isBlank(string) && string.contains("提前")) {
                        string += "、 "
                                + rf.getPreTimeLabel(
                                reminderMinutes.get(i)).replace("提前",
                                "");
                    } else {
                        string += "、 " + rf.getPreTimeLabel(reminderMinutes.get(i));
                    }
                }
            }
            reminderText.setText(string);
        } else {
            // Exactly one offset remains here, so the loop sets its label once.
            for (int i = 0; i < reminderMinutes.size(); i++) {
                int min = reminderMinutes.get(i);
                reminderText.setText(reminderFormatter.getPreTimeLabel(min));

            }
        }
    }

    /**
     * Shows the schedule's category, or "未分类" when it is blank, and caches it in categoryName for
     * getNoteCat and the click handler.
     */
    private void refreshCategoryRow() {
        RelativeLayout reminderItem = (RelativeLayout) rootView.findViewById(R.id.item_cat);
        TextView titleText = (TextView) reminderItem.findViewById(R.id.item_title);
        TextView entryText = (TextView) reminderItem.findViewById(R.id.item_entry);
        categoryName = schedule.getExtensionCategory();
        if (!StringUtils.isBlank(categoryName)) {
            titleText.setText("类别");
            entryText.setText(categoryName);
        } else {
            entryText.setText("未分类");
            titleText.setText("类别");
        }

        reminderItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ScheduleCategoryActivity.class);
                if (!StringUtils.isBlank(categoryName)) {
                    intent.putExtra("tag_cat", categoryName);
                }
                // The chosen category comes back through onActivityResult with request code 8.
                startActivityForResult(intent, 8);
            }
        });
    }

    /**
     * Replaces the schedule with a new timed schedule that has no end and a reminder offset of 0.
     * It uses the date of startTime, the current hour rounded down, and then adds one hour. For
     * example, a start on the 5th with the clock at 14:37 gives 15:00 on the 5th, while a clock at
     * 23:10 rolls over to 00:00 on the 6th.
     */
    public void createNewSchedule(long startTime, long endTime) {
        isNew = true;
        // Each call appends a 0 offset to whatever reminders the list already holds.
        reminderMinutes.add(0);
        schedule = new Schedule();
        schedule.setAllDayEvent(false);
        schedule.setDuration(0);
        // start date
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        cal.set(Calendar.MILLISECOND, 0);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        cal.set(year, month, day, hours, 0, 0);
        cal.add(Calendar.HOUR_OF_DAY, 1);
        schedule.setStartTime(cal.getTime());
        schedule.setTimezone(TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        // The new schedule takes the uuid field, which is the random value from onCreate unless a
        // loaded schedule replaced it.
        schedule.setUuid(uuid);
        resultOk = true;
    }

    /**
     * Rewrites the duration from endCalendar after the all-day setting changes. Timed schedules
     * keep exact seconds. All-day schedules clamp negative values to zero and round down to whole
     * days, so 90000 seconds becomes 86400 and 50000 becomes 0, which means no end.
     */
    void updateRepeatOffset() {
        int durationSeconds;
        if (noEnd) {
            durationSeconds = 0;
        } else {
            long endMillis = endCalendar.getTimeInMillis();
            long beginMillis = schedule.getStartTime().getTime();
            durationSeconds = (int) ((endMillis - beginMillis) / 1000);
        }
        if (!schedule.isAllDayEvent()) {
            schedule.setDuration(durationSeconds);
        } else {
            if (schedule.isAllDayEvent()) {
                int seconds = durationSeconds > 0 ? durationSeconds : 0;
                int days = seconds / 86400;
                seconds = days * 86400;
                schedule.setDuration(seconds);
            }
        }
    }

    /**
     * Loads an existing schedule and its reminder offsets. If the id is not found, it falls back
     * to a new schedule at the current time.
     */
    void loadSchedule(long id) {
        isNew = false;
        schedule = scheduleRepository.getById(id);
        if (schedule != null) {
            uuid = schedule.getUuid();
        } else {
            createNewSchedule(System.currentTimeMillis(), 0);
            return;
        }
        List<ScheduleRecord> alarms = scheduleManager
                .getAlarmsForSchedule(getActivity(), schedule.getId());
        // Offsets are rebuilt from the stored alarm records of the schedule, so the reminder row
        // reflects what is actually scheduled.
        reminderMinutes.addAll(reminderFormatter.collectMinutes(alarms));
    }

    /**
     * Applies results from child screens by request code: 3 sets the description, 5 the location,
     * 7 the url, 8 the category and 2 the repeat rule. A change only applies when the result is
     * RESULT_OK, and each one ends in updateSchedule.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setDescription(data.getStringExtra("des"));
                    updateSchedule();
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setLocation(data.getStringExtra("location"));
                    updateSchedule();
                }
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setUrl(data.getStringExtra("url"));
                    updateSchedule();
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    String categoryName = data.getStringExtra("category");
                    // A null category leaves the current one untouched.
                    if (categoryName != null) {
                        schedule.setExtensionCategory(categoryName);
                        updateSchedule();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    scheduleChanged = true;
                    String repeatStr = data.getStringExtra("repeat");
                    RepeatRule repeatRule = RepeatJson.fromJson(repeatStr);
                    RepeatJson.copyToSchedule(schedule, repeatRule);

                    // Repeat types 354 and 29 switch the schedule to the lunar calendar type "L";
                    // any other type switches it to solar "S".
                    if (schedule.getRepeatType() == 354
                            || schedule.getRepeatType() == 29) {
                        schedule.setCalendarType("L");
                    } else {
                        schedule.setCalendarType("S");
                    }
                    updateSchedule();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the schedule, the view state, the edited flag, the reminder offsets and the new flag,
     * which onCreate and onCreateView read back on a restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("schedule", schedule);
        outState.putInt("state", viewState);
        outState.putBoolean("edit", isEdited);
        outState.putIntegerArrayList("reminders", reminderMinutes);
        outState.putBoolean("isNew", isNew);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Reinstalls the repeat click handler and redraws the repeat description. The picker gets the
     * current rule as JSON and returns the chosen rule as JSON.
     */
    void refreshRepeatRow() {
        View repeatItem = contentLayout
                .findViewById(R.id.item_repeat);
        repeatItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput(titleInput);
                hideInput(noteInput);

                RepeatPicker picker = new RepeatPicker(getActivity(),
                        RepeatJson.toJson(schedule),
                        schedule.isAllDayEvent());
                picker.setListener(new RepeatPicker.OnRepeatSelectedListener() {
                    @Override
                    public void onRepeatSelected(String json) {
                        scheduleChanged = true;
                        RepeatRule repeatRule = RepeatJson.fromJson(json);
                        RepeatJson.copyToSchedule(schedule, repeatRule);

                        // The same rule as in onActivityResult: repeat types 354 and 29 force the
                        // lunar type, any other type forces solar.
                        if (schedule.getRepeatType() == 354
                                || schedule.getRepeatType() == 29) {
                            schedule.setCalendarType("L");
                        } else {
                            schedule.setCalendarType("S");
                        }
                        updateSchedule();
                    }
                });
            }
        });

        TextView repeatDes = (TextView) repeatItem
                .findViewById(R.id.item_text);
        String repeatText = ScheduleUtils.describeRule(getActivity(), schedule,
                schedule.isAllDayEvent());
        repeatDes.setText(repeatText);
    }

    /**
     * Redraws every row from the current state. The all-day step also redraws the start and end
     * labels, so this is the single path that updateSchedule and restores use.
     */
    public void refreshAllRows() {
        onRefreshStart();
        bindAllDayToggle();
        refreshReminderRow();
        refreshRepeatRow();
        refreshCategoryRow();
    }

    /**
     * Shows the all-day tick and installs its toggle. Toggling rebuilds the default end, swaps the
     * reminder defaults and rewrites the duration for the new mode.
     */
    void bindAllDayToggle() {
        ImageView toggle = (ImageView) contentLayout
                .findViewById(R.id.allday_img);
        if (schedule.isAllDayEvent()) {
            toggle.setImageResource(R.drawable.ic036_circle_tick);
        } else {
            toggle.setImageResource(R.drawable.ic035_circle_blank);
        }

        toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput(noteInput);
                hideInput(titleInput);

                schedule.setAllDayEvent(!schedule.isAllDayEvent());
                // The end is rebuilt from the stored duration, falling back to one day or one hour
                // when it is zero, the same rule bindViews uses.
                endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(schedule.getStartTime().getTime());
                if (schedule.isAllDayEvent()) {
                    if (schedule.getDuration() == 0) {
                        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else {
                        endCalendar.add(Calendar.SECOND, schedule.getDuration());
                    }
                } else {
                    if (schedule.getDuration() == 0) {
                        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    } else {
                        endCalendar.add(Calendar.SECOND, schedule.getDuration());
                    }
                }

                // Switching to all-day drops every offset under one day and adds 0, so [10, 1440]
                // becomes [1440, 0]. Switching back removes the value 0 and adds 10.
                if (schedule.isAllDayEvent()) {
                    for (Iterator<Integer> iterator = reminderMinutes.iterator(); iterator.hasNext(); ) {
                        Integer next = iterator.next();
                        if (next < 24 * 60) {
                            iterator.remove();
                        }
                    }
                    reminderMinutes.add(0);
                } else {
                    // Boxing to Integer makes remove delete the value 0 instead of the element at
                    // index 0.
                    reminderMinutes.remove(Integer.valueOf(0));
                    reminderMinutes.add(10);
                }

                // The duration has to be recomputed from the new end before updateSchedule redraws
                // the end label, which reads that duration.
                updateRepeatOffset();
                updateSchedule();
            }
        });

        updateDateLabels();
        refreshEndLabel();
    }

    /**
     * Validates the title, copies the inputs into the schedule and either inserts it or updates
     * it, rebuilding its alarms in both cases. It always closes the activity, except when it stops
     * on a validation error or waits in the confirmation dialog.
     */
    @Override
    public void save() {
        hideInput(titleInput);
        hideInput(noteInput);
        // A blank title or one over 1000 characters stops the save with a message, and nothing is
        // written.
        if (titleInput.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.tip_input_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (titleInput.getText().toString().length() > 1000) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage(getActivity().getString(R.string.tip_title_len_limit));
            builder.setPositiveButton("好的", null);
            builder.create().show();
            return;
        }
        schedule.setDescription(noteInput.getText().toString());
        schedule.setTitle(titleInput.getText().toString());
        Extension extension = schedule.getExtension();
        if (extension == null) {
            extension = new Extension();
        }
        // A schedule without a color gets one picked at random from the ScheduleUtils.colors
        // table.
        if (StringUtils.isBlank(extension.getColor())) {
            int randomInt = RandomUtil.randomInt(0, ScheduleUtils.colors.length - 1);
            String randColor = ScheduleUtils.colors[randomInt];
            extension.setColor(randColor);
        }
        schedule.setExtension(extension);
        // All-day start times are moved to the default alarm time of day before anything is
        // written, so the stored start and the alarms built from it agree.
        syncScheduleTime();

        if (!isNewSchedule()) {
            if (scheduleChanged) {
                boolean hasCompleted = schedule.hasDoneDates();
                boolean hasDeleted = schedule.hasDeletedDates();
                boolean done = schedule.isCheckCompleted();
                // When a changed time or repeat rule meets existing done or deleted markers, or a
                // completed flag, the user must confirm. Accepting clears those markers before the
                // update, and declining leaves the editor open with nothing saved.
                if (hasDeleted || hasCompleted || done) {
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定保存对日程的修改吗？");
                    builder.setPositiveButton(
                            getActivity().getString(R.string.dialog_yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    schedule.clearDoneDates();// 清空已完成标记
                                    schedule.clearDeletedDates();// 清空已删除标记
                                    schedule.setCheckCompleted(false);
                                    // 修改之前删除之前的提醒计划
                                    scheduleManager.deleteAlarmsForSchedule(
                                            getActivity(),
                                            schedule.getId());
                                    // 添加新的提醒计划
                                    scheduleManager
                                            .addAlarms(getActivity(),
                                                    reminderMinutes,
                                                    schedule);
                                    scheduleRepository
                                            .markUpdated(schedule);
                                    getActivity()
                                            .setResult(
                                                    resultOk ? Activity.RESULT_OK
                                                            : Activity.RESULT_CANCELED);
                                    closeWithAnimation();
                                }
                            });
                    builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                } else {
                    // 修改之前删除之前的提醒计划
                    scheduleManager.deleteAlarmsForSchedule(getActivity(),
                            schedule.getId());
                    // 添加新的提醒计划
                    scheduleManager.addAlarms(getActivity(), reminderMinutes,
                            schedule);
                    scheduleRepository.markUpdated(schedule);
                    getActivity()
                            .setResult(
                                    resultOk ? Activity.RESULT_OK
                                            : Activity.RESULT_CANCELED);
                    // The uuid, title and start date in yyyy-MM-dd form are collected into a map
                    // here.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uuid", schedule.getUuid());
                    map.put("title", schedule.getTitle());
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                    map.put("startTime", s.format(schedule.getStartTime()));
                    closeWithAnimation();
                }
            } else {
                // 修改之前删除之前的提醒计划
                scheduleManager.deleteAlarmsForSchedule(getActivity(),
                        schedule.getId());
                // 添加新的提醒计划
                scheduleManager.addAlarms(getActivity(), reminderMinutes,
                        schedule);
                scheduleRepository.markUpdated(schedule);
                getActivity().setResult(
                        resultOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                closeWithAnimation();
            }

        } else {
            // The success toast appears only for a nonzero id. The id is stored in the schedule
            // and alarms are added either way.
            long id = scheduleRepository.insertAndNotify(schedule);
            if (id != 0) {
                Toast.makeText(getActivity(), R.string.schedule_add_success,
                        Toast.LENGTH_SHORT).show();
            }
            schedule.setId(id);
            scheduleManager.addAlarms(getActivity(), reminderMinutes, schedule);
            getActivity().sendBroadcast(new Intent("com.telsatec.compass.action.schedule.update"));
            closeWithAnimation();
        }
        super.save();
    }

    @Override
    public void setNote(String content) {

    }

    /**
     * Sets the category from outside the editor and marks the screen edited without a full
     * refresh.
     */
    @Override
    public void setNoteCat(String category) {
        schedule.setExtensionCategory(category);
        isEdited = true;
        refreshCategoryRow();
        updateEditState();
    }

    @Override
    public void share() {
        super.share();
    }

    /**
     * Drops milliseconds from the start. For all-day schedules it also moves the start to the
     * default time of day, stored in seconds after midnight; for example, 30600 gives 08:30:00.
     */
    void syncScheduleTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(schedule.getStartTime());
        cal.set(Calendar.MILLISECOND, 0);
        if (schedule.isAllDayEvent()) {
            AlarmPreferences ap = new AlarmPreferences(getContext());
            int time = ap.getDefaultTime();
            int hours = time / 3600;
            int mins = time % 3600 / 60;
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, mins);
            cal.set(Calendar.SECOND, 0);
        }
        schedule.setStartTime(cal.getTime());
        schedule.setTimezone(TimeZone.getDefault().getID());
    }

    @Override
    public void titleClick() {
        super.titleClick();
    }

    /**
     * All-day schedules show only the date in startDateText. Timed schedules show HH:mm there and
     * the date in startTimeText. The date is a lunar string whenever the calendar type is not "S".
     */
    private void updateDateLabels() {
        dateFormat.applyPattern("yyyy-MM-dd");
        String text = dateFormat.format(schedule.getStartTime());
        if (!schedule.getCalendarType().equals("S")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(schedule.getStartTime());
            text = new LunarCalendar(calendar).toLunarString();
        }
        String title;
        if (schedule.isAllDayEvent()) { // 若全天
            startDateText.setText(text);
            startTimeText.setVisibility(View.GONE);
            startDateText.setVisibility(View.VISIBLE);
            title = "开始日期";
        } else {
            dateFormat.applyPattern("HH:mm");
            startDateText.setText(dateFormat.format(schedule.getStartTime()));
            startTimeText.setText(text);
            startTimeText.setVisibility(View.VISIBLE);
            startDateText.setVisibility(View.VISIBLE);
            title = "开始时间";
        }
        startLabel.setText(title);
    }

    /**
     * Only the first difference from the stored title triggers a full refresh, because isEdited
     * stays true afterwards. Later keystrokes just update the edit state.
     */
    private void onNoteChanged(String string) {
        if (!string.equals(schedule.getTitle())) {
            if (!isEdited) {
                isEdited = true;
                refreshAllRows();
            }
        }
        updateEditState();
    }

    /**
     * Tells a host activity that implements OnTitleListener whether the screen is edited, passing
     * 3 when edited and 2 when not.
     */
    @Override
    public void updateEditState() {
        if (isEdited) {
            if (getActivity() instanceof OnTitleListener) {
                ((OnTitleListener) getActivity()).onUpdateTitle(0,
                        3, null);
            }
        } else {
            if (getActivity() instanceof OnTitleListener) {
                ((OnTitleListener) getActivity()).onUpdateTitle(0,
                        2, null);
            }
        }
        super.updateEditState();
    }

    /**
     * Common step after every change: mark the screen edited, redraw all rows from the schedule
     * and notify the host.
     */
    public void updateSchedule() {
        isEdited = true;
        refreshAllRows();
        updateEditState();
    }

    /**
     * A schedule with id 0, or no schedule at all, has not been stored yet, so save inserts it
     * instead of updating it.
     */
    public boolean isNewSchedule() {
        return schedule == null || schedule.getId() == 0;
    }

    private void onEditorClosed() {

    }

    private void onRefreshStart() {

    }

    /**
     * Finishes the host activity with the close animation; save uses it after writing.
     */
    public void closeWithAnimation() {
        Activity activity = getActivity();
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_activity_close_to_left,
                R.anim.anim_activity_open_from_right);
        onEditorClosed();
    }

    /**
     * When opened from a notification, it starts MainActivity before finishing so the user lands
     * on the main screen; otherwise it just finishes with the close animation.
     */
    private void exitEditor() {
        if (openMainOnExit == true) {
            Intent toMainIntent = new Intent(getActivity(),
                    MainActivity.class);
            startActivity(toMainIntent);
            getActivity().overridePendingTransition(
                    R.anim.anim_activity_open_from_left,
                    R.anim.anim_activity_close_to_right);
            getActivity().finish();
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(
                    R.anim.anim_activity_close_to_left,
                    R.anim.anim_activity_open_from_right);
        }
    }


    /**
     * Re-derives the repeat anchor from the start. Type 7 stores the weekday code, 31 the day of
     * the month, 365 the day of the month and the zero-based month, 354 the lunar day and month,
     * and 29 the lunar day. Other types are left as they are.
     */
    private void updateRepeatFields() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(schedule.getStartTime().getTime());
        switch (schedule.getRepeatType()) {
            case 7: {
                String repeatDay = ScheduleUtils.weekdayCode(cal.get(Calendar.DAY_OF_WEEK));
                schedule.setRepeatDay(repeatDay);
                break;
            }
            case 31: {
                String repeatDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                schedule.setRepeatMonthDay(repeatDay);
                break;
            }
            case 365:
                schedule.setRepeatMonthDay(cal.get(Calendar.DAY_OF_MONTH) + "");
                schedule.setRepeatMonth(cal.get(Calendar.MONTH) + "");
                break;
            case 354: {
                LunarCalendar lunarCal = new LunarCalendar(cal);
                schedule.setRepeatMonthDay(lunarCal.getLunarDay() + "");
                schedule.setRepeatMonth(lunarCal.getLunarMonth() + "");
                break;
            }
            case 29: {
                LunarCalendar lunarCal = new LunarCalendar(cal);
                schedule.setRepeatMonthDay(lunarCal.getLunarDay() + "");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets the end title for the all-day mode and shows either "未设置" or the end date and time. It
     * also resyncs endCalendar to start plus duration so later pickers open at the shown end.
     */
    void refreshEndLabel() {
        String title;
        if (schedule.isAllDayEvent()) { // 若已选定全天
            title = "结束日期";
        } else {
            title = "结束时间";
        }

        endLabel.setText(title);

        // A zero duration forces noEnd back to true, keeping the two in agreement.
        if (schedule.getDuration() == 0 || noEnd) { // 若无结束日期
            noEnd = true;
            endTimeText.setText("未设置");
            endTimeText.setTextColor(SkinManager.getInstance().getColor("text_color", R.color.txt_color002));
            endDateText.setVisibility(View.GONE);
        } else {
            endTimeText.setTextColor(SkinManager.getInstance()
                    .getColor("main_text_color", R.color.txt_color01));
            // Multiplying by 1000L keeps the arithmetic in long. For example, 3,000,000 seconds
            // times 1000 is larger than the int maximum of about 2.1 billion.
            endCalendar.setTimeInMillis(schedule.getStartTime().getTime()
                    + schedule.getDuration() * 1000L);
            Date endDate = new Date(schedule.getStartTime().getTime()
                    + schedule.getDuration() * 1000L);
            dateFormat.applyPattern("yyyy-MM-dd");
            String text = dateFormat.format(endDate);
            if (!schedule.getCalendarType().equals("S")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                text = new LunarCalendar(calendar).toLunarString();
            }
            // The layout mirrors updateDateLabels: the date alone for all-day schedules, or HH:mm
            // in endDateText with the date below it in endTimeText.
            if (schedule.isAllDayEvent()) { // 若已选定全天
                endTimeText.setVisibility(View.GONE);
                endDateText.setVisibility(View.VISIBLE);
                endDateText.setText(text);
            } else {
                dateFormat.applyPattern("HH:mm");
                endDateText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                endDateText.setText(dateFormat.format(endDate));
                endTimeText.setText(text);
            }
        }
    }
}
