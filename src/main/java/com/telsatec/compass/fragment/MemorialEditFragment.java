/*
 * Creates or edits one memorial record taken from the activity's intent, then saves, deletes or
 * discards it. initData runs on the first start and sets isCreate, the entry-source flags,
 * original and its clone birthday. initUI then builds the name, date, alarm and delete sections
 * for each new view. Edits go to birthday, and updateEditState marks them. back(), cancel(),
 * save() and the delete dialog each finish the activity with their own result code. cancel()
 * compares birthday with original to decide whether to ask first. Date changes come from the
 * picker callback, which writes year, month and day into priority, retries and rank.
 */
package com.telsatec.compass.fragment;

import almanac.LunarCalendar;
import almanac.LunarConverter;

import alarm.ReminderOptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.ConfirmDialog;

import app.util.StringUtils;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.birthday3.FormValidator;

import app.calendar.AgeCalculator;
import app.calendar.SimpleAgeCalculator;

import calendar.picker.CalendarPickerPopup;

import com.telsatec.compass.MainActivity;
import com.telsatec.compass.R;
import com.telsatec.compass.birthday.activity.BirthdayActivity;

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
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MemorialEditFragment extends AllEditFragmentBase {
  /**
   * Intent extra keys. An id or uuid extra means an existing record is edited, and neither means a
   * new one is created.
   */
  public static final String BIRTHDAY_ID = "id";
  public static final String BIRTHDAY_UUID = "uuid";
  public static final int FRAGMENT_ID = 2;
  /**
   * Result code set after a successful save(). exit() uses 1 for create and 2 for edit, and
   * deletion uses 3.
   */
  public static final int SAVE_RESULT_OK = 12;

  @BindView(R.id.alarm_desc_text)
  public TextView alarmDescText;
  @BindView(R.id.note_edit_text)
  public EditText noteEditText;
  public EditText name;
  public ImageView alarmSwitcher;
  /**
   * The record as loaded or first built. It is the baseline cancel() compares with.
   */
  public RecordInfo original;
  /**
   * The record edits are written to, taken from original.clone(). It stays null when initData
   * returns early, and then initUI builds nothing.
   */
  public RecordInfo birthday;
  public boolean isCreate;
  public boolean isFromScheduleDetail = false;
  public boolean isFromBirthdayList = false;
  public boolean isFormGuideIn = false;
  public RelativeLayout alarmHeader;
  public LinearLayout alarmFooter;
  public LinearLayout birthLayout;
  public TextView birthHeaderDate;
  public LinearLayout birthFooter;
  public LinearLayout birthFooterDateLayout;
  public TextView birthFooterLeftDays;
  public TextView birthdayDateText;
  public TextView birthFooterDateContent;
  /**
   * Alarm values shown by setAlarms and copied into the record's items by setAlarm(list). It is
   * filled from the record only when AgeCalculator.isDailyReminder accepts it.
   */
  public ArrayList<Integer> alarmList = new ArrayList<>();
  public TextView totalDays;
  public BirthdayManager birthdayService;
  public ReminderOptions reminderOptions;

  @Override
  public void back() {
    // With unsaved edits, the activity finishes only if saving succeeds. A failed save keeps the
    // user on the form.
    if (isEdited) {
      if (saveMemorial()) {
        exit();
      }
    } else {
      exit();
    }
  }

  @Override
  public void cancel() {
    // The label is copied from the name field first, so a change to the name alone still makes
    // birthday differ from original.
    birthday.setLabel(name.getText().toString());
    // An unchanged record closes at once. Otherwise a confirm dialog runs the same close steps on
    // yes and does nothing on no.
    if (birthday.equals(original)) {
      if (isFromScheduleDetail) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
      }
      hideInput(name);
      getActivity().finish();
    } else {
      ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
      builder.setTitle("温馨提示");
      builder.setMessage(R.string.cancel_edition);
      builder.setPositiveButton(R.string.yes,
          (dialog, which) -> {
            if (isFromScheduleDetail) {
              Intent intent = new Intent(getActivity(), MainActivity.class);
              startActivity(intent);
            }
            hideInput(name);
            getActivity().finish();
          });
      builder.setNegativeButton(R.string.no, (dialog, which) -> {
      });
      builder.create().show();
    }
  }

  @Override
  public void delete() {

  }

  @Override
  public void hideInput() {
    hideInput(name);
  }

  private View uiView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.edit_memorial, container, false);
    // Detaches the inflated view from any parent before ButterKnife binds alarmDescText and
    // noteEditText.
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null) {
      parent.removeView(view);
    }
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onStart() {
    // Data is loaded on the first start and the UI once for each new view. Later starts keep the
    // in-memory record and the view's watchers, so unsaved edits are not replaced.
    if (birthday == null) {
      initData();
    }
    if (uiView != getView()) {
      uiView = getView();
      initUI();
    }
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void save() {
    if (saveMemorial()) {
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
      getActivity().setResult(SAVE_RESULT_OK);
      getActivity().finish();
    }
  }

  @Override
  public void updateEditState() {
    // isEdited drives back(), which saves only when it is set, and the save state in updateTitle.
    isEdited = true;
    updateTitle();
  }

  @SuppressLint("StringFormatMatches")
  public void updateTitle() {
    // Entry from schedule detail or the birthday list always shows create/cancel, titled by
    // isCreate. Other entries show save/cancel only once edited.
    if (isFromScheduleDetail || isFromBirthdayList) {
      if (isCreate) {
        ((OnTitleListener) getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_CREATE_CANCEL, getString(R.string.create_memorial));
      } else {
        ((OnTitleListener) getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_CREATE_CANCEL, getString(R.string.edit_memorial));
      }
    } else {
      if (isEdited) {
        ((OnTitleListener) getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_SAVE_CANCEL, getString(R.string.create_memorial));
      } else {
        ((OnTitleListener) getActivity()).onUpdateTitle(FRAGMENT_ID, STATE_CREATE_CANCEL, getString(R.string.edit_memorial));
      }
    }
  }

  private void exit() {
    hideInput(name);
    // Result 1 tells the caller a record was being created, and 2 that one was being edited.
    if (isCreate) {
      getActivity().setResult(1);
    } else {
      getActivity().setResult(2);
    }
    if (isFromScheduleDetail) {
      Intent intent = new Intent(getActivity(), MainActivity.class);
      startActivity(intent);
    }
    getActivity().finish();
  }

  private void expandBirthday() {
    // Rank holds the day, so a record with day 0 has no date to show and leaves the date views as
    // they are.
    if (birthday.getRank() != 0) {
      setBirthday();
    }
  }

  private void initAlarms() {
    RelativeLayout alarmLayout = getView().findViewById(R.id.memorial_alarm_set_layout);
    alarmList.clear();
    // Existing items seed alarmList only for records that isDailyReminder accepts. Otherwise the
    // list starts empty and shows no reminder.
    if (AgeCalculator.isDailyReminder(birthday)) {
      for (RecordItem item : birthday.getItems()) {
        long order = item.getOrder();
        alarmList.add((int) order);
      }
    }

    alarmLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlarmSettingDialog settingView = new AlarmSettingDialog(getActivity(), birthday, alarmList);
        settingView.show(new AlarmSettingDialog.OnAlarmsSetListener() {
          @Override
          public void onAlarmsSet(ArrayList<Integer> alarms) {
            alarmList.clear();
            alarmList.addAll(alarms);
            setAlarms();
            setAlarm(alarms);
            updateEditState();
          }
        });

      }
    });
    setAlarms();
  }

  private void initData() {
    reminderOptions = new ReminderOptions();
    birthdayService = BirthdayManager.getInstance(getActivity());
    // Starts with RESULT_CANCELED, so leaving without any explicit result reports a cancel.
    getActivity().setResult(Activity.RESULT_CANCELED);
    Intent intent = getActivity().getIntent();
    // A type extra other than "birthday" returns before birthday is set. onStart then calls
    // initData again on every start, and initUI draws nothing.
    if (intent.hasExtra("type")) {
      if (!intent.getStringExtra("type").equals("birthday")) {
        return;
      }
    }
    if (intent.hasExtra(BIRTHDAY_ID) || intent.hasExtra(BIRTHDAY_UUID)) {
      isCreate = false;
    } else {
      isCreate = true;
    }
    if (intent.hasExtra("isFromScheduleDetail")) {
      isFromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
    }
    if (intent.hasExtra("isFromBirthdayList")) {
      isFromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
    }
    if (intent.hasExtra("form_guide_in")) {
      isFormGuideIn = intent.getBooleanExtra("form_guide_in", false);
    }
    // A new record starts on today with count 0 and version 0. Month comes from Calendar.MONTH and
    // is 0-based, so 5 March is stored as priority=year, retries=2, rank=5.
    if (isCreate) {
      original = new RecordInfo();
      Calendar cal = Calendar.getInstance();

      original.setCount(0);
      original.setPriority(cal.get(Calendar.YEAR));
      original.setRetries(cal.get(Calendar.MONTH));
      original.setRank(cal.get(Calendar.DAY_OF_MONTH));
      original.setVersion(0);
      // Toggles an item with order 0. It is removed if one exists and added otherwise.
      setAlarm(original, 0);
    } else {
      if (intent.hasExtra(BIRTHDAY_ID)) {
        long id = intent.getLongExtra(BIRTHDAY_ID, 0);
        original = birthdayService.getBirthday(id);
      } else if (intent.hasExtra(BIRTHDAY_UUID)) {
        String name = intent.getStringExtra(BIRTHDAY_UUID);
        if (!StringUtils.isBlank(name)) {
          original = birthdayService.getBirthdayByUuid(name);
        }
      }
      // A missing record shows a toast and finishes. birthday stays null, so initUI skips building
      // the form.
      if (original == null) {
        Toast.makeText(getActivity(), R.string.error_birthday_not_found, Toast.LENGTH_LONG).show();
        getActivity().finish();
        return;
      }
    }
    if (original != null) {
      birthday = (RecordInfo) original.clone();
    }
  }

  private void initDelete() {
    TextView del = (TextView) getView().findViewById(R.id.delete_btn);
    del.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ConfirmDialog.Builder builder =
            new ConfirmDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage(R.string.delete_memorial);
        builder.setPositiveButton(R.string.yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                hideInput(name);
                // The record is deleted by its serial, and result 3 reports the deletion to the
                // caller.
                long serial = birthday.getSerial();
                birthdayService.deleteBirthday(serial);
                getActivity().setResult(3);
                getActivity().finish();
              }
            });
        builder.setNegativeButton(R.string.no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            });
        builder.create().show();
      }
    });
    // New records have nothing to delete, so the button is hidden.
    if (isCreate) {
      del.setVisibility(View.GONE);
    }
    TextView save = (TextView) getView().findViewById(R.id.complete);
    save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        save();
      }
    });
  }

  private void initMemorial() {
    birthLayout = getView().findViewById(R.id.header_birth);
    birthHeaderDate = birthLayout.findViewById(R.id.header_birth_date);

    LinearLayout birthHeaderDateLayout = birthLayout.findViewById(R.id.header_birth_date_layout);
    birthHeaderDateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDateDialog();
      }
    });
    birthFooter = birthLayout.findViewById(R.id.footer_birth);
    birthFooterDateLayout = birthLayout.findViewById(R.id.footer_birth_date_layout);
    birthdayDateText = birthFooterDateLayout.findViewById(R.id.birthday_text);
    birthFooterDateContent = birthFooterDateLayout.findViewById(R.id.footer_birth_date_value);
    birthFooterLeftDays = birthLayout.findViewById(R.id.footer_birth_left_days_value);
    totalDays = birthLayout.findViewById(R.id.total_days_content);
    expandBirthday();
  }

  private void initName() {
    RelativeLayout nameLayout = getView().findViewById(R.id.header_name);
    name = (EditText) nameLayout.findViewById(R.id.name_edit_text);

    setName();
    // Only non-empty text marks the form edited. Clearing the name to empty does not call
    // updateEditState.
    name.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
          updateEditState();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
      }
    });
    // Caps the name at 100 characters. Extra input is cut, and a toast is shown.
    name.setFilters(new InputFilter[]{new MaxTextLengthFilter(100)});

    // request focus after a short delay on the main thread
    Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            name.requestFocus();
          }
        });
  }

  private void initUI() {
    // All four sections need the record, so nothing is built when initData left birthday null.
    if (birthday != null) {
      initName();
      initMemorial();
      initAlarms();
      initDelete();
    }
  }

  private boolean saveMemorial() {
    // New records get a random UUID title, mode "n" and the current dates. Existing ones become
    // "u" unless they are still "n". These fields change before the name and date checks, which
    // may still return false.
    if (isCreate) {
      birthday.setTitle(UUID.randomUUID().toString());
      birthday.setMode("n");
      birthday.setUpdatedDate(new Date());
      birthday.setDueDate(new Date());
    } else {
      if (!birthday.getMode().equals("n")) {
        birthday.setMode("u");
      }
    }

    String s = name.getText().toString();
    if (StringUtils.isBlank(s)) {
      Toast.makeText(getActivity(), "标题不能为空", Toast.LENGTH_SHORT).show();
      return false;
    }
    birthday.setLabel(s);

    // Checks the stored year, 0-based month and day before the note, weight and created date are
    // set.
    if (!FormValidator.validateDay(getActivity(), birthday.getPriority(), birthday.getRetries(),
        birthday.getRank())) {
      return false;
    }
    birthday.setNote(noteEditText.getText().toString());
    birthday.setWeight(1);
    // Status "S" takes the created date from AgeCalculator.getMillis, and any other status from
    // getSolarMillis. Both use the same three fields.
    if (birthday.getStatus().equalsIgnoreCase("S")) {
      birthday.setCreatedDate(new Date(AgeCalculator.getMillis(getContext(), birthday.getPriority(),
          birthday.getRetries(), birthday.getRank())));
    } else {
      birthday.setCreatedDate(new Date(AgeCalculator.getSolarMillis(getContext(),
          birthday.getPriority(),
          birthday.getRetries(), birthday.getRank())));
    }

    if (isCreate) {
      // Only new records are checked for uniqueness. Edited ones are written straight through
      // modifyBirthday.
      if (!FormValidator.validateUnique(getActivity(), birthday)) {
        return false;
      }
      birthdayService.addBirthday(birthday);
    } else {
      birthdayService.modifyBirthday(birthday);
    }

    // Every alarm is rescheduled from stored data after the write, so the new alarm items take
    // effect.
    new AlarmScheduler().resetAll(getActivity());
    Toast.makeText(getActivity(), R.string.save_birthday, Toast.LENGTH_SHORT).show();

    return true;
  }

  // 设置闹钟时间信息 - 可以设置多个闹钟
  private void setAlarm(ArrayList<Integer> list) {
    // Clears the record's items and adds one item per alarm value. Each item has the record's
    // serial as length, sequence 2 and the value as order. An empty list leaves no items.
    List<RecordItem> items = birthday.getItems();
    items.clear();

    for (int i = 0; i < list.size(); i++) {
      RecordItem item = new RecordItem();
      item.setLength(birthday.getSerial());
      item.setSequence(2L);
      item.setOrder(list.get(i));
      items.add(item);
    }
  }

  private void setAlarms() {
    // No values show a fixed text, and one value shows its label. With several, the values are
    // first put in order by sortMinutes. Once the joined text contains "提前", that marker is
    // removed from each later label before it is appended after "、 ".
    if (alarmList == null || alarmList.size() == 0) {
      alarmDescText.setText("不提醒");
    } else if (alarmList != null && alarmList.size() > 1) {
      String result = "";
      ReminderOptions options = new ReminderOptions();
      options.sortMinutes(alarmList);
      for (int i = 0; i < alarmList.size(); i++) {
        if (i == 0) {
          result = options.getSameDayLabel(alarmList.get(i));
          continue;
        }
        if (StringUtils.isBlank(result) || !result.contains("提前")) {
          result +=
              "、 " + options.getSameDayLabel(alarmList.get(i));
        } else {
          String s = options.getSameDayLabel(alarmList.get(i));
          s = s.replace("提前", "");
          result = result + "、 " + s;
        }
      }
      alarmDescText.setText(result);
    } else {
      for (int i = 0; i < alarmList.size(); i++) {
        int minutes = alarmList.get(0);
        String sameDayLabel = reminderOptions.getSameDayLabel(minutes); // first alarm clock description
        alarmDescText.setText(sameDayLabel);
      }
    }
  }

  private void setAlarm(RecordInfo birthday, long order) {
    // Searches for the first item whose order equals the given value.
    List<RecordItem> items = birthday.getItems();

    RecordItem rc = null;
    for (RecordItem item : items) {
      if (item.getOrder() == order) {
        rc = item;
        break;
      }
    }

    if (rc != null) { // remove the matching item, otherwise add a new one
      items.remove(rc);
    } else {
      rc = new RecordItem();
      rc.setLength(birthday.getSerial());
      rc.setSequence(2);
      rc.setOrder(order);
      items.add(rc);
    }
  }

  private void setBirthday() {
    // Fills the note field and date texts from the record. It is called only when the day is
    // nonzero.
    noteEditText.setText(birthday.getNote());
    // This is for display birthday text
    boolean isLunar = birthday.getStatus().equalsIgnoreCase("L");
    int y = birthday.getPriority();
    int m = birthday.getRetries();
    int d = birthday.getRank();

    AlarmPreferences pref = new AlarmPreferences(getContext());
    // The default time is split into hours and minutes. For example, 30600 gives hour 30600/3600=8
    // and min (30600-28800)/60=30.
    int t = pref.getDefaultTime();
    int hour = t / 3600;
    t = t - hour * 3600;
    int min = t / 60;

    if (d > 0) {
      Calendar now = Calendar.getInstance();
      BirthdayDayCounter counter = new BirthdayDayCounter(getContext(), now, birthday);
      counter.getDaysUntil();

      // A lunar record with year 0 is converted using the current year. The stored 0-based month
      // is passed as m+1, and the returned 1-based month has 1 subtracted.
      if (isLunar) {  // show solar date
        int[] lunar = LunarConverter.lunarToSolar(y != 0 ? y : now.get(Calendar.YEAR), m + 1, d);
        int year = lunar[0];
        int month = lunar[1] - 1;
        int day = lunar[2];
        String solar = SimpleAgeCalculator.formatBirthdayText(getActivity(), year, month, day, !isLunar);
        birthdayDateText.setText(getActivity().getResources().getString(R.string.birthday_solar_date));
        birthFooterDateContent.setText(solar);
      } else {
        Calendar cal = Calendar.getInstance();
        cal.set(y, m, d, hour, min, 0);
        cal.set(Calendar.MILLISECOND, 0);
        LunarCalendar lunarCal = new LunarCalendar(cal);
        lunarCal.getYear();
        lunarCal.getMonth();
        lunarCal.getDay();
      }
      // The header always shows the stored date, formatted as lunar or solar according to the
      // status.
      String text = SimpleAgeCalculator.formatBirthdayText(getActivity(), y, m, d, isLunar);
      birthHeaderDate.setText(text);
    }
  }

  private void setName() {
    if (birthday != null) {
      name.setText(birthday.getLabel());
      name.setSelection(name.getText().length());
    }
  }

  private void showDateDialog() {
    Calendar current = Calendar.getInstance();
    int year = current.get(Calendar.YEAR);
    int month = current.get(Calendar.MONTH);
    int day = current.get(Calendar.DAY_OF_MONTH);
    boolean isLunar = birthday.getStatus().equalsIgnoreCase("L");
    // The picker opens on today unless a day is stored. A stored year of 0 keeps the current year,
    // and a lunar date is converted to its solar equivalent first.
    if (isLunar) {
      if (birthday.getRank() > 0) {
        if (birthday.getPriority() != 0) {
          year = birthday.getPriority();
        }
        int[] solar =
            LunarConverter.lunarToSolar(year, birthday.getRetries() + 1, birthday.getRank());
        year = solar[0];
        month = solar[1] - 1;
        day = solar[2];
      }
    } else {
      if (birthday.getRank() > 0) {
        if (birthday.getPriority() != 0) {
          year = birthday.getPriority();
        }
        month = birthday.getRetries();
        day = birthday.getRank();
      }
    }
    CalendarPickerPopup pick;
    // A count of 0 is passed as true. The picker's mode follows the inverse of the record's lunar
    // flag.
    pick = new CalendarPickerPopup(getActivity(), birthday.getCount() == 0, true, !isLunar,
        year, month, day, 0, 0, false, false);
    pick.setSelectListener(onDateTimeSetListener);
    pick.show();
  }

  private void sendBlessing() {

  }

  private void sendCall() {

  }

  @Override
  public int getFragmentId() {
    return FRAGMENT_ID;
  }

  /**
   * 限制EditText的输入字符长度,超过最大长度时截断
   */
  public class MaxTextLengthFilter implements InputFilter {
    public int mMaxLength;

    public MaxTextLengthFilter(int max) {
      mMaxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
      //dest是输入之前EditText中的内容. 它的内容是不会被改变的.
      //提示:用start~end的字符替换dstart~dend的内容
//此次输入内容的长度最多可为nKeep字符长度,
      //(原内容长度-将被替换的内容长度(dend-dstart))+将要输入的内容长度
      int nKeep = mMaxLength - (dest.length() - (dend - dstart));
      //dest.length() 原EditText中的文本内容长度
      // dend-dstart 被替换的内容长度
      //end-start 将要输入的内容的长度
      if (nKeep < end - start) {    //表示本次输入的内容太长,需要被截断
        Toast.makeText(getContext(), "不能超过" + mMaxLength + "个字", Toast.LENGTH_LONG).show();
      }
      // Zero or negative room rejects the whole insertion. Enough room returns null, which keeps
      // the input as typed.
      if (nKeep <= 0) {
        return "";
      } else if (nKeep >= end - start) {
        return null; // keep original
      } else {
        return source.subSequence(start, start + nKeep); // 截断新的内容
      }
    }
  }

  /*** 日期校验回调 **/
  public CalendarPickerPopup.OnSelectListener onDateTimeSetListener =
      new CalendarPickerPopup.OnSelectListener() {

        @Override
        public void onSelect(CalendarPickerPopup p) {
          int year = p.getYear();
          int month = p.getMonth();
          int day = p.getDay();
          // A non-lunar pick is converted at 09:00 into LunarCalendar year, month and day before
          // validation. A lunar pick is used as given.
          if (!p.isLunar()) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day, 9, 0, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // convert the selected date with LunarCalendar
            LunarCalendar lunarCal = new LunarCalendar(cal);
            year = lunarCal.getYear();
            month = lunarCal.getMonth();
            day = lunarCal.getDay();
          }
          if (!FormValidator.validateDate(getActivity(), year, month, day, !p.isLunar(),
              p.isYearHidden())) {
            return;
          }
          // A hidden year is stored as year 0 with count 1. A visible year keeps the year with
          // count 0, which is also the state a new record starts with.
          int y = p.isYearHidden() ? 0 : year;
          birthday.setPriority(y);
          birthday.setRetries(month);
          birthday.setRank(day);
          birthday.setCount(p.isYearHidden() ? 1 : 0);
          // Status is "S" when the picker reports lunar and "L" otherwise. It is then read by
          // setBirthday, showDateDialog and saveMemorial.
          birthday.setStatus(p.isLunar() ? "S" : "L");
          // Refreshes the date views from the new fields and marks the form edited.
          expandBirthday();
          updateEditState();
        }
      };
}
