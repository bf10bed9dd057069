/*
 * Lets the user create or edit one birthday record, keeping a snapshot in original and a cloned
 * working copy in birthday that the form fields and pickers write into. On start, initData reads
 * the launching intent to choose create or edit mode and to load or build the record. Then initUI
 * binds the name, sex, date, reminder and delete views to the working copy. Every change goes
 * through updateEditState, which sets isEdited and refreshes the title through the host activity.
 * Saving validates the form, stores the record through BirthdayManager, resets all alarms and
 * broadcasts an update; cancelling compares the copy with the snapshot and asks before discarding.
 */
package com.telsatec.compass.fragment;

import almanac.LunarCalendar;
import almanac.LunarConverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import alarm.ReminderOptions;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.birthday3.FormValidator;
import app.calendar.AgeCalculator;
import app.calendar.ConstellationHelper;
import app.ui.ConfirmDialog;
import app.util.StringUtils;
import app.weather.DateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import calendar.picker.CalendarPickerPopup;

import com.baidu.mobstat.StatService;
import com.telsatec.compass.MainActivity;
import com.telsatec.compass.birthday.activity.BirthdayActivity;
import com.telsatec.compass.R;

import model.RecordInfo;
import model.RecordItem;

import reminder.AlarmSettingDialog;

import alarm.AlarmScheduler;

import settings.AlarmPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Expects its host activity to implement OnTitleListener, because updateTitle casts getActivity()
 * to it without a check.
 */
public class BirthEditFragment extends AllEditFragmentBase {
    /**
     * Passed with every title update and returned by getFragmentId.
     */
    public static final int FRAGMENT_ID = 1;
    /**
     * Intent extra keys; the presence of either one puts initData into edit mode, and BIRTHDAY_ID
     * is used when both are present.
     */
    public static final String BIRTHDAY_UUID = "uuid";
    public static final String BIRTHDAY_ID = "id";
    public RelativeLayout birthHeader;
    public TextView birthHeaderDate;
    public LinearLayout birthLayout;
    public LinearLayout birthFooter;
    public LinearLayout birthFooterDateLayout;
    public TextView birthFooterDateText;
    public TextView birthFooterDateContent;
    public LinearLayout birthFooterHoroscopeLayout;
    public TextView birthFooterHoroscopeContent;
    public LinearLayout birthFooterChineseHoroscopeLayout;
    public TextView birthFooterChineseHoroscopeContent;
    public TextView birthFooterLeftDays;

    /**
     * Working copy edited by the form; it stays null when initData returns early, and initUI then
     * builds nothing.
     */
    public RecordInfo birthday;
    /**
     * Record loaded from the store, or built fresh when creating; cancel compares birthday with it
     * to decide whether to ask before discarding.
     */
    public RecordInfo original;
    public EditText name;
    /**
     * Kept so initName can detach the previous watcher before adding a new one, since initUI runs
     * on every onStart.
     */
    private TextWatcher nameWatcher;
    public RelativeLayout sex;
    public ImageView sexSwitcher;
    /**
     * True when the intent carries neither BIRTHDAY_ID nor BIRTHDAY_UUID; it selects the create
     * path in saveBirthday and the result code in exit, and it hides the delete button.
     */
    public boolean isCreate;
    public boolean isFromScheduleDetail = false;
    public boolean isFromBirthdayList = false;
    public boolean isFormGuideIn = false;
    public boolean widget4x3AddBirthday = false;
    /**
     * Reminder values picked in AlarmSettingDialog; setAlarm turns each one into the order of one
     * RecordItem.
     */
    public ArrayList<Integer> alarmList = new ArrayList<Integer>();
    /**
     * Created in initData; setAlarms uses it to label a single reminder.
     */
    public ReminderOptions reminderOptions;
    public BirthdayManager birthdayService;

    @BindView(R.id.record_alert_desc)
    public TextView alarmDescText;

    @BindView(R.id.birthday_notes)
    public EditText noteEditText;

    @Override
    public void back() {
        // With unsaved edits the record is saved first, and the screen closes only if saveBirthday
        // succeeds, so a failed validation keeps the user on the form.
        if (isEdited) {        //编辑如果有改动则返回时页面需要保存
            if (saveBirthday() == true) {
                exit();
            }
        } else {        //如果没有改动 直接返回即可
            exit();
        }
    }

    @Override
    public void save() {
        // After a successful save the activity reports result code 12. It may first start
        // MainActivity (when opened from schedule detail) and BirthdayActivity with the rate flag
        // (when opened from the guide); both can start if both flags are set.
        if (saveBirthday() == true) {
            hideInput(name);
            if (isFromScheduleDetail) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }

            if (isFormGuideIn) {
                Intent intent = new Intent(getActivity(), BirthdayActivity.class);
                intent.putExtra("rate", true);
                startActivity(intent);
            }

            getActivity().setResult(12);
            getActivity().finish();
        }
    }

    @Override
    public void cancel() {
        // Copy the typed name and note in first so an unsaved change counts when comparing with
        // original.
        if (name != null) {
            birthday.setLabel(name.getText().toString());
        }
        if (noteEditText != null) {
            String note = noteEditText.getText().toString();
            // The note is written only when it differs from the stored one, with null counted as
            // empty. This keeps an untouched null note from turning into an empty string and
            // making the record look changed.
            if (!note.equals(birthday.getNote() == null ? "" : birthday.getNote())) {
                birthday.setNote(note);
            }
        }

        // Equal means nothing worth keeping was changed, so the screen closes at once; otherwise a
        // confirm dialog decides.
        if (birthday.equals(original)) {
            if (isFromScheduleDetail) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }

            hideInput(name);
            getActivity().finish();

        } else {
            // The positive button closes without saving and drops the working copy; the negative
            // button only logs an event and leaves the form open.
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage(R.string.birthday_discard_confirm);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改放弃");
                    if (isFromScheduleDetail) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }

                    hideInput(name);
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改不放弃");
                    //不做任何事
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void delete() {

    }

    private void initTitle() {

    }

    private void sendCall() {

    }

    private void sendBlessing() {

    }

    /**
     * Reports RESULT_FIRST_USER (1) after a create and RESULT_FIRST_USER + 1 (2) after an edit.
     * The caller can tell these apart from a delete (3) and from save's 12.
     */
    private void exit() {
        hideInput(name);
        if (isCreate == true)
            getActivity().setResult(Activity.RESULT_FIRST_USER);
        else
            getActivity().setResult(Activity.RESULT_FIRST_USER + 1);

        if (isFromScheduleDetail) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is detached from any parent it already has before ButterKnife binds
        // alarmDescText and noteEditText from it.
        View view = inflater.inflate(R.layout.birthday_edit_fragment, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        ButterKnife.bind(this, view);  //黄油初始化
        return view;
    }

    @Override
    public void onStart() {
        // initData runs only while birthday is unset, so unsaved edits survive when the fragment
        // starts again.
        if (birthday == null) {
            initData();
        }
        // initUI still runs on each start, so views are looked up again and listeners are set
        // again against the kept record.
        initUI();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void updateEditState() {
        // Every edit path (name, sex, date, reminders) calls this, so the title switches to its
        // save state after the first change.
        isEdited = true;
        updateTitle();
    }

    @SuppressLint("StringFormatMatches")
    public void updateTitle() {
        // When opened from schedule detail or the birthday list, the title stays in the
        // create/cancel state and shows either the create title or the edit title with the label.
        // Otherwise the state becomes save/cancel with the create title once isEdited is set, and
        // before that it shows the edit title with the current label.
        if (isFromScheduleDetail || isFromBirthdayList) {
            if (isCreate) {
                ((OnTitleListener)getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_CREATE_CANCEL, getString(R.string.birthday_create_title));
            } else {
                ((OnTitleListener)getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_CREATE_CANCEL, getString(R.string.birthday_edit_title, birthday.getLabel()));
            }
        } else {
            if (isEdited) {
                ((OnTitleListener)getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_SAVE_CANCEL, getString(R.string.birthday_create_title));
            }else {
                ((OnTitleListener)getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_CREATE_CANCEL, getString(R.string.birthday_edit_title, birthday.getLabel()));
            }
        }
    }

    @Override
    public void hideInput() {
        hideInput(name);
    }

    @Override
    public int getFragmentId() {
        return FRAGMENT_ID;
    }

    /**
     * Sets up the record. The cancel result is set before any early return, so leaving without
     * saving reports RESULT_CANCELED.
     */
    private void initData() {
        reminderOptions = new ReminderOptions();
        birthdayService = BirthdayManager.getInstance(getActivity());

        getActivity().setResult(Activity.RESULT_CANCELED);
        final Intent intent = getActivity().getIntent();
        // Another record type was requested: birthday stays null, initUI builds nothing, and the
        // next onStart runs this again.
        if (intent.hasExtra("type") && !intent.getStringExtra("type").equals("birthday")) {
            return;
        }
        if (intent.hasExtra(BIRTHDAY_ID) || intent.hasExtra(BIRTHDAY_UUID)) {
            isCreate = false;
        } else {
            isCreate = true;
        }

        // The launch flags are read only when present, so otherwise their field defaults of false
        // hold. They later decide which screen is started on close and which title state is used.
        if (intent.hasExtra("isFromScheduleDetail")) {
            isFromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
        }
        if (intent.hasExtra("isFromBirthdayList")) {
            isFromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
        }
        if (intent.hasExtra("form_guide_in")) {
            isFormGuideIn = intent.getBooleanExtra("form_guide_in", false);
        }
        if (intent.hasExtra("widget4x3_add_schedule")) {
            widget4x3AddBirthday = intent.getBooleanExtra("widget4x3_add_schedule", false);
        }

        // The time comes from the time extra, then from startTime, with Long.MIN_VALUE marking a
        // missing value; if neither is given, today is used. The year goes to priority, the
        // zero-based Calendar month to retries and the day of month to rank, so a time in March
        // gives retries 2.
        if (isCreate) { //创建新的生日
            original = new RecordInfo();
            long time = intent.getLongExtra("time", Long.MIN_VALUE);
            if (time == Long.MIN_VALUE) { //Long.MIN_VALUE是long型的最小值
                time = intent.getLongExtra("startTime", Long.MIN_VALUE);
            }
            if (time != Long.MIN_VALUE) {
                final Calendar todayCal = Calendar.getInstance();
                todayCal.setTimeInMillis(time);

                // Count 0 is the value onSelect writes when the year is not hidden.
                original.setCount(0);
                original.setPriority(todayCal.get(Calendar.YEAR));
                original.setRetries(todayCal.get(Calendar.MONTH));
                original.setRank(todayCal.get(Calendar.DAY_OF_MONTH));
            } else {//当前时间
                final Calendar todayCal = Calendar.getInstance();

                original.setCount(0);
                original.setPriority(todayCal.get(Calendar.YEAR));
                original.setRetries(todayCal.get(Calendar.MONTH));
                original.setRank(todayCal.get(Calendar.DAY_OF_MONTH));
            }

            original.setVersion(0); //刚创建先默认是0
            // Toggles a reminder whose order is 0: on the fresh record this adds one, linked by
            // the record's serial, unless an item with order 0 is already there.
            setAlarm(original, 0L);
        } else {   //编辑原有的生日
            // BIRTHDAY_ID is preferred over the UUID, and a blank UUID skips the lookup, leaving
            // original null.
            if (intent.hasExtra(BIRTHDAY_ID)) {
                long id = intent.getLongExtra(BIRTHDAY_ID, 0);
                original = birthdayService.getBirthday(id);
            } else if (intent.hasExtra(BIRTHDAY_UUID)) {
                String uuid = intent.getStringExtra(BIRTHDAY_UUID);
                if (!StringUtils.isBlank(uuid)) {
                    original = birthdayService.getBirthdayByUuid(uuid);
                }
            }

            // Neither lookup found a record, so the user is told and the activity closes; birthday
            // stays null, so initUI does nothing.
            if (original == null) {
                Toast.makeText(getActivity(), R.string.birthday_not_found, Toast.LENGTH_LONG).show();
                getActivity().finish();
                return;
            }
        }

        if (original != null) {
            // birthday is the clone that the form edits, and cancel compares it with original.
            birthday = (RecordInfo) original.clone();
        }
    }

    /**
     * The watcher is removed before setName and added after it, so filling the field with the
     * stored label does not mark the form as edited.
     */
    private void initName() {
        RelativeLayout nameLayout = (RelativeLayout) getView().findViewById(R.id.name_layout);
        name = (EditText) nameLayout.findViewById(R.id.name);
        if (nameWatcher != null) {
            name.removeTextChangedListener(nameWatcher);
        }
        setName();
        nameWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text counts as an edit, so deleting every character does not set
                // isEdited; saveBirthday still validates an empty label.
                if (s != null && s.length() > 0) {
                    updateEditState();
                }
            }
        };
        name.addTextChangedListener(nameWatcher);

        // Limits the name to 10 characters and shows a toast when input is cut; see
        // MaxTextLengthFilter.
        name.setFilters(new InputFilter[]{new MaxTextLengthFilter(10)});
    }

    private void setName() {
        name.setText(birthday.getLabel());
        // Focus goes to the field and the cursor to the end of the label, so typing appends to it.
        name.requestFocus();
        name.setSelection(name.getText().length());
    }

    private void initSex() {
        sex = (RelativeLayout) getView().findViewById(R.id.sex);
        sexSwitcher = (ImageView) sex.findViewById(R.id.switcher);
        setSex();
        sexSwitcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "选择性别");
                // Cycles the sex value held in version: 2 goes to 0, 0 goes to 1, and 1 or any
                // other value goes back to 0. After the first tap it alternates between 0 and 1.
                int sex = birthday.getVersion();
                if (sex == 2) {
                    sex = 0;
                } else if (sex == 0) {
                    sex = 1;
                } else {
                    sex = 0;
                }
                birthday.setVersion(sex);
                setSex();
                updateEditState();
            }
        });
    }

    private void setSex() {
        final int sex = birthday.getVersion();
        // Maps version 0 and 1 to the male and female switcher backgrounds; any other value, such
        // as 2, shows the unknown one.
        if (sex == 0) {
            sexSwitcher.setBackgroundResource(R.drawable.birthday_sex_switcher_male);
        } else if (sex == 1) {
            sexSwitcher.setBackgroundResource(R.drawable.birthday_sex_switcher_female);
        } else {
            sexSwitcher.setBackgroundResource(R.drawable.birthday_sex_switcher_unknown);
        }
    }

    private void initAlarms() {
        int minuteOfDay;
        alarmList.clear();
        // alarmList is rebuilt from the record's items only when AgeCalculator.isDailyReminder
        // accepts the record; otherwise it starts empty and the label reads 不提醒.
        if (AgeCalculator.isDailyReminder(birthday)) {
            for (RecordItem reminder : birthday.getItems()) {
                // Each item's order is narrowed to int and used as the reminder value.
                minuteOfDay = (int) reminder.getOrder();
                alarmList.add(minuteOfDay);
            }
        }

        RelativeLayout chooseAlarmLayout = (RelativeLayout) getView().findViewById(R.id.alarm);
        chooseAlarmLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog gets the current list. On confirm, the list is replaced, the label is
                // redrawn, the record's items are rebuilt from the list, and the form is marked as
                // edited.
                AlarmSettingDialog alarmPicker = new AlarmSettingDialog(getActivity(), birthday, alarmList);
                alarmPicker.show(new AlarmSettingDialog.OnAlarmsSetListener() {
                    @Override
                    public void onAlarmsSet(ArrayList<Integer> selectMinutes) {
                        alarmList.clear();
                        alarmList.addAll(selectMinutes);
                        setAlarms();
                        setAlarm(selectMinutes);
                        updateEditState();
                    }
                });
            }
        });

        setAlarms();
    }

    private void setAlarms() {
        // Builds the reminder label: 不提醒 when there are none, the same-day label when there is
        // one, and for several a list of labels joined by 、.
        if (alarmList == null || alarmList.size() == 0) {
            alarmDescText.setText("不提醒");
        } else if (alarmList.size() > 1) {
            ReminderOptions reminderOptions = new ReminderOptions();
            // alarmList itself is passed to sortMinutes before the labels are built, so the label
            // follows the order it leaves.
            reminderOptions.sortMinutes(alarmList);
            String desc = "";
            for (int i = 0; i < alarmList.size(); i++) {
                if (i == 0) {
                    desc = reminderOptions.getSameDayLabel(alarmList.get(i));
                } else {
                    // When the text built so far contains 提前, that word is removed from each later
                    // label, so it appears only once, at the front of the joined text.
                    if (!StringUtils.isBlank(desc) && desc.contains("提前")) {
                        desc = desc += "、 " + reminderOptions.getSameDayLabel(alarmList.get(i)).replace("提前","");
                    } else {
                        desc = desc += "、 " + reminderOptions.getSameDayLabel(alarmList.get(i));
                    }
                }
            }
            alarmDescText.setText(desc);
        } else {
            // This branch has exactly one element, so the loop sets the text once, using the
            // reminderOptions field created in initData.
            for (int i = 0; i < alarmList.size(); i++) {
                int minuteOfDay = alarmList.get(i);
                String desc = reminderOptions.getSameDayLabel(minuteOfDay);
                alarmDescText.setText(desc);
            }
        }
    }

    /**
     * Replaces all items of the working copy with one RecordItem per value, each holding the
     * record's serial as length, sequence 2 and the value as order. An empty list leaves the
     * record with no reminders.
     */
    private  void setAlarm(ArrayList<Integer> alarmList) {
        List<RecordItem> alarms = birthday.getItems();
        alarms.clear();
        for (int i = 0; i < alarmList.size(); i++) {
            final RecordItem reminder = new RecordItem();

            reminder.setLength(birthday.getSerial());
            reminder.setSequence(2L);

            int index = alarmList.get(i);
            reminder.setOrder(index);
            alarms.add(reminder);
        }
    }

    /**
     * Toggles a reminder at the given order value: the first item whose order equals time is
     * removed; otherwise a new item, built like those in the list version, is added. Calling it
     * twice with the same time removes what the first call added.
     */
    private void setAlarm(RecordInfo record, long time) {
        List<RecordItem> reminders = record.getItems();
        RecordItem r, removed = null;

        for (Iterator<RecordItem> it = reminders.iterator(); it.hasNext(); ) {
            r = it.next();
            if (r.getOrder() == time) {
                removed = r;
                break;
            }
        }

        // 已有相同时间的提醒则移除，否则添加
        if (removed != null)
        {
            reminders.remove(removed);
        } else {
            final RecordItem reminder = new RecordItem();
            reminder.setLength(record.getSerial());
            reminder.setSequence(2L);
            reminder.setOrder(time);
            reminders.add(reminder);
        }
    }

    private void showDateDialog() {
        int year, month, day;
        // The picker opens at today unless rank (the day) is set. A hidden year is stored as 0, so
        // today's year stands in for it.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        boolean isLunar = birthday.getStatus().equalsIgnoreCase("L") ? true : false;
        if (isLunar) {
            if (birthday.getRank() > 0) {
                year = birthday.getPriority() != 0 ? birthday.getPriority() : year;
                // Status L marks lunar fields, which are converted to solar for the picker. The
                // converter takes and returns one-based months, hence retries + 1 going in and
                // solarDate[1] - 1 coming out: a result with month 2 becomes Calendar index 1.
                int[] solarDate = LunarConverter.lunarToSolar(year, birthday.getRetries() + 1, birthday.getRank());
                year = solarDate[0];
                month = solarDate[1] - 1;
                day = solarDate[2];
            }
        } else {
            if (birthday.getRank() > 0) {
                year = birthday.getPriority() != 0 ? birthday.getPriority() : year;
                month = birthday.getRetries();
                day = birthday.getRank();
            }
        }

        CalendarPickerPopup picker;
        // The first flag is true when count is 0, the value onSelect writes for a shown year. The
        // picker also gets the date-only flag, the solar flag !isLunar, and the stored hour and
        // minute from score and kind.
        picker = new CalendarPickerPopup(getActivity(), birthday.getCount() == 0 ? true : false, birthday.isEnabled(), !isLunar, year, month, day,
                        birthday.getScore(), birthday.getKind(), false);
        picker.setSelectListener(onDateTimeSetListener);
        picker.show();
    }

    /**
     * Takes the picked date and writes it into the working copy only after
     * FormValidator.validateDate accepts it; a rejected date changes nothing.
     */
    public CalendarPickerPopup.OnSelectListener onDateTimeSetListener = new CalendarPickerPopup.OnSelectListener() {

        @Override
        public void onSelect(CalendarPickerPopup widget) {
            int year = widget.getYear();
            int month = widget.getMonth();
            int day = widget.getDay();
            int hour = widget.getHour();
            int minute = widget.getMinute();
            boolean dayOnly = widget.isDateOnly();
            boolean isLunarDate = widget.isLunar();
            // storedYear is the year to store. It equals year unless the branch below replaces it
            // with the year of the LunarCalendar built from the picked date.
            int storedYear = year;

            // When the picker is not in lunar mode, the picked solar date is converted through
            // LunarCalendar to a lunar year, month and day. These are stored with status L below,
            // and setBirthday converts them back.
            if (!isLunarDate) {

                // For a date-only pick, the hour and minute come from the default time, read as
                // seconds since midnight: 32400 gives hour 9 and minute 0.
                if (dayOnly) {
                    final int defaultTime = new AlarmPreferences(getContext()).getDefaultTime();
                    hour = defaultTime / 3600;
                    minute = (defaultTime % 3600) / 60;
                }

                final Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day, hour, minute, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                LunarCalendar lunar = new LunarCalendar(calendar);
                storedYear = lunar.getYear();
                month = lunar.getMonth();
                day = lunar.getDay();
            }

            if (FormValidator.validateDate(getActivity(), storedYear, month, day, !widget.isLunar(), widget.isYearHidden())) {
                boolean isYearHidden = widget.isYearHidden() ? true : false;
                // A hidden year is stored as 0 with count set to 1; a shown year stores storedYear
                // with count 0.
                birthday.setPriority((year = !isYearHidden ? storedYear : 0));
                birthday.setRetries(month);
                birthday.setRank(day);
                birthday.setScore(hour);
                birthday.setKind(minute);
                // The enabled field holds the date-only flag. It makes setBirthday replace score
                // and kind with the default time, and it makes saveBirthday use the day-only
                // millis helpers.
                birthday.setEnabled(widget.isDateOnly());
                birthday.setCount(widget.isYearHidden() ? 1 : 0);
                // Status S is written for a lunar-mode pick, whose fields were stored as picked,
                // and status L for a solar-mode pick, whose fields were converted to lunar above.
                birthday.setStatus(widget.isLunar() ? "S" : "L");
                // Redraws the header and footer from the new values before marking the form as
                // edited.
                expandBirthday();
                updateEditState();
            } else {
                return;
            }
        }

    };

    private void setBirthday() {
        // Fills the note, the header date and the footer from the working copy; only the note is
        // drawn while rank (the day) is 0.
        String note = birthday.getNote();
        noteEditText.setText(note);

        boolean isLunar = birthday.getStatus().equalsIgnoreCase("L") ? true : false;

        int year = birthday.getPriority(), month = birthday.getRetries(), day = birthday.getRank();
        int hour = birthday.getScore(), minute = birthday.getKind();
        // For date-only records, the default time replaces the stored hour and minute, both in the
        // lunar conversion and in the header.
        if (birthday.isEnabled()) {
            int time = new AlarmPreferences(getContext()).getDefaultTime();
            hour = time / 3600;
            minute = (time % 3600) / 60;
        }
        if (day > 0) {
            final Calendar currTime = Calendar.getInstance();
            BirthdayDayCounter counter = new BirthdayDayCounter(getContext(), currTime, birthday);
            // todayLeft is the day count that BirthdayDayCounter gives for this record; a count of
            // 0 switches the footer to showing today's age.
            int todayLeft = counter.getDaysUntil();

            if (isLunar) {
                if (year > 0) { //如果不是隐藏year，显示阳历和阴历时间
                    // For a lunar birthday with a year, the footer shows the solar date, and both
                    // signs come from the solar month and day, with the month made one-based for
                    // the helpers.
                    int[] solar = LunarConverter.lunarToSolar(year, month + 1, day);
                    int solarYear = solar[0], solarMonth = solar[1] - 1, solarDay = solar[2];
                    birthFooterDateLayout.setVisibility(View.VISIBLE);
                    birthFooterDateText.setText(R.string.birthday_solar_label);
                    String dateContentStr = AgeCalculator.formatBirthdayText(getActivity(), solarYear, solarMonth, solarDay, !isLunar);
                    birthFooterDateContent.setText(dateContentStr);

                    birthFooterHoroscopeLayout.setVisibility(View.VISIBLE);
                    int horoscopeRes = ConstellationHelper.getZodiacNameRes(solarMonth + 1, solarDay);
                    birthFooterHoroscopeContent.setText(getContext().getResources().getString(horoscopeRes) + "座");

                    birthFooterChineseHoroscopeLayout.setVisibility(View.VISIBLE);
                    int chineseHoroscopeRes = ConstellationHelper.getConstellationNameRes(getActivity(), ConstellationHelper.getConstellationIndex(getActivity(), solarYear, solarMonth + 1, solarDay));
                    birthFooterChineseHoroscopeContent.setText(getContext().getResources().getString(chineseHoroscopeRes));

                    SpannableStringBuilder spannableStr;
                    // On the day itself the current age is shown; otherwise the footer shows the
                    // age from calculateAgeAfterReminder together with the days left.
                    if (todayLeft == 0) {
                        int todayAge = AgeCalculator.calculateAgeNow(getActivity(), year, month, day, isLunar);
                        spannableStr = AgeCalculator.formatDaysSpan(getActivity(), todayAge);
                    } else {
                        int nextAge = AgeCalculator.calculateAgeAfterReminder(getActivity(), year, month, day, isLunar);
                        spannableStr = AgeCalculator.formatAgeWithWeeks(getActivity(), nextAge, todayLeft);
                    }
                    birthFooterLeftDays.setText(spannableStr);
                } else { //如果隐藏year，不显示日期和星座
                    // Without a year, no solar date can be found, so the date and both sign rows
                    // are hidden, and an age of 0 goes with the days left.
                    birthFooterDateLayout.setVisibility(View.GONE);
                    birthFooterHoroscopeLayout.setVisibility(View.GONE);
                    birthFooterChineseHoroscopeLayout.setVisibility(View.GONE);
                    SpannableStringBuilder spannableStr;
                    if (todayLeft == 0) {
                        int todayAge = AgeCalculator.calculateAgeNow(getActivity(), year, month, day, isLunar);
                        spannableStr = AgeCalculator.formatDaysSpan(getActivity(), todayAge);
                    } else {
                        spannableStr = AgeCalculator.formatAgeWithWeeks(getActivity(), 0, todayLeft);
                    }
                    birthFooterLeftDays.setText(spannableStr);
                }
            } else { //阳历生日
                if (year > 0) { //如果不是隐藏year，显示阳历和阴历时间
                    // For a solar birthday with a year, the date is converted to lunar with the
                    // stored time to show the lunar date, while the sign uses the stored month + 1
                    // and day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hour, minute, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    LunarCalendar lunar = new LunarCalendar(calendar);
                    int lunarYear = lunar.getYear(), lunarMonth = lunar.getMonth(), lunarDay = lunar.getDay();

                    birthFooterDateLayout.setVisibility(View.VISIBLE);
                    birthFooterDateText.setText(R.string.birthday_lunar_label);
                    String dateContentStr = AgeCalculator.formatBirthdayText(getActivity(), lunarYear, lunarMonth, lunarDay, !isLunar);
                    birthFooterDateContent.setText(dateContentStr);

                    birthFooterHoroscopeLayout.setVisibility(View.VISIBLE);
                    int horoscopeRes = ConstellationHelper.getZodiacNameRes(month + 1, day);
                    birthFooterHoroscopeContent.setText(getContext().getResources().getString(horoscopeRes) + "座");

                    birthFooterChineseHoroscopeLayout.setVisibility(View.VISIBLE);
                    int chineseHoroscopeRes = ConstellationHelper.getConstellationNameRes(getActivity(), ConstellationHelper.getConstellationIndex(getActivity(), year, month + 1, day));
                    birthFooterChineseHoroscopeContent.setText(getContext().getResources().getString(chineseHoroscopeRes));

                    SpannableStringBuilder spannableStr;
                    if (todayLeft == 0) {
                        int todayAge = AgeCalculator.calculateAgeNow(getActivity(), year, month, day, isLunar);
                        spannableStr = AgeCalculator.formatDaysSpan(getActivity(), todayAge);
                    } else {
                        int nextAge = AgeCalculator.calculateAgeAfterReminder(getActivity(), year, month, day, isLunar);
                        spannableStr = AgeCalculator.formatAgeWithWeeks(getActivity(), nextAge, todayLeft);
                    }
                    birthFooterLeftDays.setText(spannableStr);
                } else { //如果隐藏year，只显示星座
                    // A solar month and day still fix the sign without a year, so only that row
                    // stays visible.
                    birthFooterDateLayout.setVisibility(View.GONE);
                    birthFooterHoroscopeLayout.setVisibility(View.VISIBLE);
                    int horoscopeRes = ConstellationHelper.getZodiacNameRes(month + 1, day);
                    birthFooterHoroscopeContent.setText(getContext().getResources().getString(horoscopeRes) + "座");
                    birthFooterChineseHoroscopeLayout.setVisibility(View.GONE);

                    SpannableStringBuilder spannableStr;
                    if (todayLeft == 0) {
                        int todayAge = AgeCalculator.calculateAgeNow(getActivity(), year, month, day, isLunar);
                        spannableStr = AgeCalculator.formatDaysSpan(getActivity(), todayAge);
                    } else {
                        spannableStr = AgeCalculator.formatAgeWithWeeks(getActivity(), 0, todayLeft);
                    }
                    birthFooterLeftDays.setText(spannableStr);
                }
            }

            // The header shows the date in the record's own calendar. A record that is not
            // date-only also gets HH:mm with two-digit padding, so hour 9 and minute 5 become
            // 09:05.
            StringBuilder dateStr = new StringBuilder(AgeCalculator.formatBirthdayText(getActivity(), year, month, day, isLunar));
            if (!birthday.isEnabled()) {
                dateStr.append(" ").append(DateUtils.padTwoDigits(hour)).append(":").append(DateUtils.padTwoDigits(minute));
                birthHeaderDate.setText(dateStr.toString());
            } else {
                birthHeaderDate.setText(dateStr.toString());
            }
        }
    }

    private void expandBirthday() {
        // The footer is shown and filled only once a day is set; while rank is 0 it keeps its
        // current visibility.
        if (birthday.getRank() != 0) {
            birthFooter.setVisibility(View.VISIBLE);
            setBirthday();
        }
    }

    private void initBirthday() {
        // Tapping the header expands the footer, and tapping the date area opens the picker. The
        // footer starts hidden and is expanded at once when the record already has a day.
        birthLayout = (LinearLayout) getView().findViewById(R.id.birth_layout);
        birthHeader = (RelativeLayout) birthLayout.findViewById(R.id.birth_header_layout);
        birthHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "展开生日");
                expandBirthday();
            }
        });

        birthHeaderDate = (TextView) birthHeader.findViewById(R.id.birth_header_date);
        LinearLayout showDateDialogView = (LinearLayout) birthHeader.findViewById(R.id.show_date_dialog);

        showDateDialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "打开日期picker");
                showDateDialog();
            }
        });

        birthFooter = (LinearLayout) birthLayout.findViewById(R.id.birth_footer_container);

        birthFooterDateLayout = (LinearLayout) birthLayout.findViewById(R.id.show_info_date_layout);
        birthFooterDateText = (TextView) birthFooterDateLayout.findViewById(R.id.show_info_date_text);
        birthFooterDateContent = (TextView) birthFooterDateLayout.findViewById(R.id.show_info_date_content);

        birthFooterHoroscopeLayout = (LinearLayout) birthLayout.findViewById(R.id.show_info_horoscope_layout);
        birthFooterHoroscopeContent = (TextView) birthFooterHoroscopeLayout.findViewById(R.id.show_info_horoscope_content);

        birthFooterChineseHoroscopeLayout = (LinearLayout) birthLayout.findViewById(R.id.show_info_chinese_horoscope_layout);
        birthFooterChineseHoroscopeContent = (TextView) birthFooterChineseHoroscopeLayout.findViewById(R.id.show_info_chinese_horoscope_content);

        birthFooterLeftDays = (TextView) birthLayout.findViewById(R.id.show_info_left_days);

        birthFooter.setVisibility(View.GONE);
        expandBirthday();
    }

    private boolean saveBirthday() {
        // Returns true only after the record is validated and stored. A false return leaves the
        // form open with nothing written to the store, though mode or label may already be set on
        // the working copy.
        if (isCreate) {               //新创建的记录 给title和mode赋值

            // A new record gets a fresh random UUID as its title, mode n, and both dates set to
            // now, on each save attempt.
            birthday.setTitle(UUID.randomUUID().toString());
            birthday.setMode("n");
            birthday.setUpdatedDate(new Date());
            birthday.setDueDate(new Date());
        } else {
            // An edited record is marked u, unless it is still marked n.
            if (!birthday.getMode().equals("n")) {
                birthday.setMode("u");
            }

        }

        // set label
        String label = name.getText().toString();
        // The name is checked before the date; the date check receives priority, retries and rank
        // as year, month and day.
        if (!FormValidator.validateName(getActivity(), label)) {
            return false;
        }
        birthday.setLabel(label);

        // check due date
        if (!FormValidator.validateDay(getActivity(), birthday.getPriority(), birthday.getRetries(), birthday.getRank())) {
            return false;
        }

        //set note
        String note = noteEditText.getText().toString();
        birthday.setNote(note);

        birthday.setWeight(0);

        //setBirthdayCalendar
        if (birthday.getStatus().equalsIgnoreCase("S")) {
            if (!birthday.isEnabled()) {
                birthday.setCreatedDate(new Date(AgeCalculator.toMillisDefaultYear(getContext(), birthday.getPriority(), birthday.getRetries(), birthday.getRank(),
                        birthday.getScore(), birthday.getKind())));
            } else {
                birthday.setCreatedDate(new Date(AgeCalculator.getMillis(getContext(), birthday.getPriority(), birthday.getRetries(), birthday.getRank())));
            }
        } else {
            if (!birthday.isEnabled()) {
                birthday.setCreatedDate(new Date(AgeCalculator.toSolarMillis(getContext(), birthday.getPriority(), birthday.getRetries(), birthday.getRank(),
                        birthday.getScore(), birthday.getKind())));
            } else {
                birthday.setCreatedDate(new Date(AgeCalculator.getSolarMillis(getContext(), birthday.getPriority(), birthday.getRetries(), birthday.getRank())));
            }
        }

        if (isCreate) {
            // The uniqueness check runs only when creating, and it runs after createdDate and the
            // other fields are set, so it sees the filled record.
            if (!FormValidator.validateUnique(getActivity(), birthday)) //查看是否是存在的生日
            {
                return false;
            }

            birthdayService.addBirthday(birthday);     //如果是新创建的记录 直接记录进数据库
        } else {
            birthdayService.modifyBirthday(birthday); //如果是编辑原有记录，直接修改数据库信息
        }

        // After every successful write, alarms are reset for all records, and then the birthday
        // update action is broadcast.
        new AlarmScheduler().resetAll(getActivity());

        getContext().sendBroadcast(new Intent("com.telsatec.compass.action.birthday.update"));


        Toast.makeText(getActivity(), R.string.birthday_saved, Toast.LENGTH_SHORT).show();  //保存成功
        return true;
    }

    private void initDelete() {
        // Confirming the delete removes the record by its serial and finishes with
        // RESULT_FIRST_USER + 2 (3); cancelling only logs an event.
        TextView deleteTV = (TextView) getView().findViewById(R.id.delete);
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage(R.string.birthday_delete_confirm);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(getActivity(), "BirthEditFragment", "删除生日-确认");
                        hideInput(name);
                        long id = birthday.getSerial();

                        birthdayService.deleteBirthday(id);
                        getActivity().setResult(Activity.RESULT_FIRST_USER + 2);  //设置结果表示删除
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(getActivity(), "BirthEditFragment", "删除生日-取消");
                        //不做任何事
                    }
                });
                builder.create().show();

            }
        });
        // While creating there is nothing stored to delete, so the button is hidden.
        if (isCreate)  //创建记录的页面隐藏删除按钮
        {
            deleteTV.setVisibility(View.GONE);
        }

        TextView header_save = (TextView) getView().findViewById(R.id.all_save);
        // The header save text calls save directly, with the same result codes and screen starts.
        header_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    private void initUI() {
        // Does nothing while birthday is null, which happens when initData returned early or found
        // no record.
        if (birthday != null) {
            initTitle();
            initName();
            initSex();

            initBirthday();
            initAlarms();

            initDelete();
        }
    }

    /**
     * Caps the field's total length at mMaxLength, counting the text kept outside the range being
     * replaced.
     */
    public class MaxTextLengthFilter implements InputFilter {

        public int mMaxLength;

        public MaxTextLengthFilter(int maxLength) {
            mMaxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 获取可以录入的字数
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            // keep is the room left once the replaced range is taken out. With a limit of 10, 8
            // existing characters and nothing selected, keep is 2, so pasting 5 characters shows
            // the toast and keeps only the first 2.
            if (keep < end - start) {
                Toast.makeText(getContext(), "不能超过" + mMaxLength + "个字", Toast.LENGTH_LONG).show();
            }
            // 录入已经超过限制,返回空字符串
            if (keep <= 0) {
                // A full field drops the insert: 10 characters with no selection give keep 0.
                return "";
            } else if (keep >= end - start) { // 可以录入,返回null表示输入法全部接受
                return null;
            } else {
                // 截取可以录入的字符
                return source.subSequence(start, start + keep);
            }
        }
    }


}
