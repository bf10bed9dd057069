/*
 * Shows one anniversary record, loaded by the "id" extra from the BirthdayManager singleton, and
 * closes at once if no record is found. initData reads the record's fields into year, month, day
 * and a lunar flag. It then fills the views along one of four paths: lunar with a year, solar with
 * a year, solar without a year, or lunar without a year; a day of 0 or less clears the views
 * instead. showAlarmDesc builds the reminder text from the record's items. The edit button opens
 * EditMemorialActivity with request code 0, and a non-cancelled result reloads the record and runs
 * initData again.
 */
package com.telsatec.compass.birthday.activity;

import almanac.LunarCalendar;
import almanac.LunarConverter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calendar.AgeCalculator;
import alarm.ReminderOptions;
import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import app.weather.DateUtils;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.StringUtils;

import com.telsatec.compass.R;
import com.telsatec.compass.skin.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.RecordInfo;
import model.RecordItem;
import settings.AlarmPreferences;

public class MemoDetailActivity extends BaseActivity {
    public BirthdayManager memorialManager;
    public RecordInfo memorial;
    /**
     * Holds the "id" extra, or 0 if it is absent, and is reused when the record is reloaded after
     * editing.
     */
    public long memorialId;

    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.leftAgeText)
    public TextView leftAgeText;
    @BindView(R.id.tianText)
    public TextView tianText;
    @BindView(R.id.dateWeekText)
    public TextView dateWeekText;
    @BindView(R.id.birthdayDate)
    public TextView birthdayDate;
    @BindView(R.id.noteText)
    public TextView noteText;
    @BindView(R.id.daysText)
    public TextView daysText;
    @BindView(R.id.daysOfBirthText)
    public TextView daysOfBirthText;
    @BindView(R.id.alarmDescText)
    public TextView alarmDescText;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Filled by initData from the record; the month is zero-based, as Calendar.set expects.
     */
    public int birthYear = 0;
    public int birthMonth = 0;
    public int birthDay = 0;
    public LunarCalendar lunarDate;
    public Calendar calendar;
    public boolean lunar = false;

    /**
     * Days until the next occurrence, from BirthdayDayCounter; 0 means today.
     */
    public int daysLeft = 0;
    public int passedYears = 0;
    public int leftYears = 0;

    /**
     * Cleared at the start of each showAlarmDesc call, so repeated initData runs do not pile up
     * entries.
     */
    public ArrayList<Integer> alarmMinutes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        this.setContentView(R.layout.activity_memorial);
        ButterKnife.bind(this);
        memorialManager = BirthdayManager.getInstance(this);
        Intent intent = getIntent();
        this.memorialId = intent.getLongExtra("id", 0);
        this.memorial = memorialManager.getBirthday(memorialId);

        // Returning here skips initData, which would otherwise dereference the null record.
        if(memorial ==null){
            finish();
            return;
        }
        this.initExtras();
        this.initData();
    }

    public final void initExtras() {

    }
    public final void showDaysOfBirth(Calendar calendar){
        // The count that DateUtil.daysBetween gives from the given date to now is shown with the 天
        // suffix.
        int advance = DateUtil.daysBetween(calendar, Calendar.getInstance());
        daysOfBirthText.setText(advance + "天");
    }

    public final void showAlarmDesc() {
        //显示闹钟描述
        alarmMinutes.clear();
        // Reminder items are read only when AgeCalculator.isDailyReminder accepts the record;
        // otherwise the list stays empty and the text reads 不提醒.
        if(AgeCalculator.isDailyReminder(memorial)){
            List<RecordItem> recordItems = memorial.getItems();
            for (RecordItem item : recordItems) {
                // Each item's order value is taken as a number of minutes before the event and
                // cast to int.
                long remindAt = item.getOrder(); //提前分钟数
                int minutes = (int) (remindAt);
                alarmMinutes.add(minutes);
            }
        }
        if(alarmMinutes == null || alarmMinutes.size()==0 ){
            alarmDescText.setText("不提醒");
        }else{
            ReminderOptions reminderOption = new ReminderOptions();
            if (alarmMinutes.size()>1) { //多个提醒
                // The minutes are sorted first, so labels are joined in the order sortMinutes
                // gives.
                reminderOption.sortMinutes(alarmMinutes);
                String reminderName = "";
                for (int i = 0; i < alarmMinutes.size(); i++) {
                    if (i == 0) {
                        reminderName = reminderOption.getSameDayLabel(alarmMinutes.get(i));
                    } else {
                        // Once the text holds 提前, that word is removed from each later label. For
                        // example, labels 提前10分钟 then 提前1小时 give 提前10分钟、 1小时.
                        if (!StringUtils.isBlank(reminderName) && reminderName.contains("提前")) {
                            reminderName = reminderName + "、 " + reminderOption.getSameDayLabel(alarmMinutes.get(i)).replace("提前", "");
                        } else {
                            reminderName = reminderName + "、 " + reminderOption.getSameDayLabel(alarmMinutes.get(i));
                        }
                    }
                }
                this.alarmDescText.setText(reminderName);
            }else{ //单一提醒
                // This loop runs once, because this branch has exactly one entry.
                for (int i = 0; i < alarmMinutes.size(); i++) {
                    String reminderName = reminderOption.getSameDayLabel(alarmMinutes.get(i));
                    this.alarmDescText.setText(reminderName);
                }
            }
        }
    }

    @OnClick({R.id.back_bt,R.id.edit_bt})
    public void OnClick(View view) {
        switch(view.getId()) {
            case R.id.back_bt:
                this.finish();
                break;
            case R.id.edit_bt:
                Intent intent = new Intent();
                intent.setClass(this, EditMemorialActivity.class);
                // The record's serial is passed as "id", while onActivityResult reloads by
                // memorialId.
                intent.putExtra("id", this.memorial.getSerial());
                intent.putExtra("isFromBirthdayList",true);
                this.startActivityForResult(intent, 0);
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_none, R.anim.push_right_out);
    }

    public final void initData() {
        name.setText(memorial.getLabel()+"纪念日");
        noteText.setText(memorial.getNote());
        // A status of "L", in any case, marks the dates as lunar.
        lunar = memorial.getStatus().equalsIgnoreCase("L");
        birthYear = memorial.getPriority(); //年
        birthMonth = memorial.getRetries(); //月
        birthDay = memorial.getRank(); //日

        AlarmPreferences alarmPref = new AlarmPreferences(this);
        // The stored value is split as seconds since midnight: 30600 gives hour 8 and minute 30.
        // Only the solar-with-year path uses it.
        int hhmm =  alarmPref.getDefaultTime();
        int hour  = hhmm / 3600;
        int minute = (hhmm % 3600) / 60;
        calendar = Calendar.getInstance();
        // A day of 0 or less means the record has no usable date, and the final else clears every
        // date view.
        if(birthDay > 0){
            Calendar today = Calendar.getInstance();
            daysLeft = new BirthdayDayCounter(this,today, memorial).getDaysUntil();

            if(lunar && birthYear > 0){
                // LunarConverter takes a one-based month and returns one, hence the +1 and -1.
                // Stored month 4 goes in as lunar month 5, and a returned solar month 6 becomes
                // Calendar month 5.
                int[] solarDate = LunarConverter.lunarToSolar(birthYear, birthMonth+1, birthDay);
                int year = solarDate[0];
                int month = solarDate[1] -1;
                int day = solarDate[2];
                calendar.set(year, month, day);
                showDaysOfBirth(calendar);

                lunarDate = new LunarCalendar(calendar);

                // On the day itself, the text shows the count of years reached; a count of 0 or
                // less shows the plain 纪念日到了 instead.
                if(daysLeft == 0){
                    passedYears = AgeCalculator.calculateAgeNow(this, birthYear, birthMonth, birthDay,lunar);
                    if(passedYears >0){
                        leftAgeText.setText(passedYears +"周年纪念日到了");
                    }else{
                        leftAgeText.setText("纪念日到了");
                    }
                    daysText.setText("今天");
                    tianText.setVisibility(View.GONE);
                }else{
                    leftYears = AgeCalculator.calculateAgeAfterReminder( this,birthYear, birthMonth, birthDay,lunar);
                    leftAgeText.setText("距离"+leftYears +"周年纪念日还有");
                    daysText.setText(""+daysLeft);
                    tianText.setVisibility(View.VISIBLE);
                }

                //农历生日,对应公历日期
                Calendar c = Calendar.getInstance();
                // The next occurrence is today plus daysLeft, so the weekday and date shown are
                // for that day, not for the original date.
                c.add(Calendar.DATE, daysLeft);
                int day_of_week = c.get(Calendar.DAY_OF_WEEK);
                String dateWeek = DateUtils.getLocalizedWeekday(this,day_of_week);
                // A year of 0 is passed so the date text omits the original year.
                String dateStr = AgeCalculator.formatBirthdayText(this,0,birthMonth,birthDay,lunar);
                dateWeekText.setText(dateStr+" | "+dateFormat.format(c.getTime()) +" | "+dateWeek);
            }
            else if(!lunar){
                if(birthYear > 0){
                    Calendar dc = Calendar.getInstance();
                    // Seconds and milliseconds are zeroed so the LunarCalendar is built from an
                    // exact time on the stored date.
                    dc.set(birthYear, birthMonth, birthDay, hour, minute, 0);
                    dc.set(Calendar.MILLISECOND, 0);
                    lunarDate = new LunarCalendar(dc);
                    lunarDate.calculate();
                    lunarDate.calculateLunar();
                    lunarDate.calculateSolar();
                    // calendar.set keeps the current time of day, and this is the date from which
                    // showDaysOfBirth counts.
                    calendar.set(birthYear, birthMonth, birthDay);
                    showDaysOfBirth(calendar);
                    if(daysLeft == 0){
                        passedYears = AgeCalculator.calculateAgeNow(this, birthYear, birthMonth, birthDay,lunar);
                        if(passedYears >0){
                            leftAgeText.setText(passedYears +"周年纪念日到了");
                        }else{
                            leftAgeText.setText("纪念日到了");
                        }
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    }else{
                        leftYears = AgeCalculator.calculateAgeAfterReminder( this,birthYear, birthMonth, birthDay,lunar);
                        leftAgeText.setText("距离"+leftYears +"周年纪念日还有");
                        daysText.setText(""+daysLeft);
                        tianText.setVisibility(View.VISIBLE);
                    }
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, daysLeft);
                    int day_of_week = c.get(Calendar.DAY_OF_WEEK);
                    String dateWeek = DateUtils.getLocalizedWeekday(this,day_of_week);
                    dateWeekText.setText(dateFormat.format(c.getTime()) +" | "+dateWeek);
                }else{
                    if(daysLeft ==0){
                        leftAgeText.setText("纪念日到了");
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    }else{
                        leftAgeText.setText("距离纪念日还有");
                        daysText.setText(""+daysLeft);
                        tianText.setVisibility(View.VISIBLE);
                    }
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, daysLeft);
                    int day_of_week = c.get(Calendar.DAY_OF_WEEK);
                    String dateWeek = DateUtils.getLocalizedWeekday(this,day_of_week);
                    dateWeekText.setText(dateFormat.format(c.getTime()) +" | "+dateWeek);
                }
            }
            else{
                //农历且无年份
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, daysLeft);
                int day_of_week = c.get(Calendar.DAY_OF_WEEK);
                String dateWeek = DateUtils.getLocalizedWeekday(this,day_of_week);
                String dateStr = AgeCalculator.formatBirthdayText(this,0,birthMonth,birthDay,lunar);
                dateWeekText.setText(dateStr+" | "+dateFormat.format(c.getTime()) +" | "+dateWeek);
                if(daysLeft ==0){
                    leftAgeText.setText("纪念日到了");
                    daysText.setText("今天");
                    tianText.setVisibility(View.GONE);
                }else{
                    leftAgeText.setText("距离纪念日还有");
                    daysText.setText(""+daysLeft);
                    tianText.setVisibility(View.VISIBLE);
                }
            }
            // This line runs on all four dated paths and shows the stored date in its own
            // calendar.
            String dateText = AgeCalculator.formatBirthdayText(this, birthYear, birthMonth, birthDay, lunar);
            birthdayDate.setText(dateText);
        }else{
            leftAgeText.setText("");
            daysText.setText("");
            tianText.setVisibility(View.GONE);
            dateWeekText.setText("");
            birthdayDate.setText("");
            daysOfBirthText.setText("");
        }
        // The reminder text is refreshed even when the record has no date.
        showAlarmDesc();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 from the edit button is handled. A cancelled edit leaves the screen
        // unchanged.
        if(requestCode == 0 && resultCode != RESULT_CANCELED){
            //刷新记录,重设数据
            memorial = memorialManager.getBirthday(memorialId);
            if(memorial ==null){
                finish();
                return;
            }
            this.initData();
        }
    }
}
