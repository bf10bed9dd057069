/*
 * Shows one stored birthday record in detail. onCreate loads the record by the id in the launching
 * intent, then initData fills labels with the date, the countdown, the age, the zodiac and
 * constellation, the stem-branch text and a summary of reminders. The solar/lunar toggle then lets
 * the user switch the countdown between the two calendars. onCreate calls findLayouts before
 * initData, because initData writes to the layouts that findLayouts looks up. initData also sets
 * the shared fields that the toggle branch of OnClick reads later: the calendar flags, the birth
 * year, month and day, birthCalendar, daysLeft and the ages. Editing comes back through
 * onActivityResult, which reloads the record and runs initData again, or closes the screen if the
 * record no longer exists.
 */
package com.telsatec.compass.birthday.activity;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;
import almanac.LunarConverter;

import alarm.ReminderOptions;

import app.birthday3.BirthdayDayCounter;
import app.birthday3.BirthdayManager;
import app.calendar.AgeCalculator;
import app.calendar.ConstellationHelper;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.StringUtils;
import app.weather.DateUtils;
import model.RecordInfo;
import model.RecordItem;
import settings.AlarmPreferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.R;
import com.telsatec.compass.calendar.huangli.HuangLiDetailFragment;
import com.telsatec.compass.skin.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayDetailActivity extends BaseActivity {
    @BindView(R.id.bir_contact_name)
    public TextView name;

    @BindView(R.id.bir_left_age)
    public TextView leftAgeText;

    @BindView(R.id.bir_left_standby)
    public TextView tianText;

    @BindView(R.id.bir_detail_date)
    public TextView dateWeekText;

    @BindView(R.id.bir_detail_birthday_date)
    public TextView birthdayDate;

    @BindView(R.id.bir_detail_note)
    public TextView noteText;

    @BindView(R.id.bir_detail_days)
    public TextView daysText;

    @BindView(R.id.bir_detail_bazi)
    public TextView baziText;

    @BindView(R.id.bir_days_of_birth)
    public TextView daysOfBirthText;

    @BindView(R.id.solar_or_lunar)
    public ImageView solarOrLunar;

    @BindView(R.id.bir_alarm_desc)
    public TextView alarmDescText;

    public RecordInfo birthday; // 当前生日信息
    public BirthdayManager birthdayRepository; // 生日仓库
    public LunarCalendar lunarDate; // 农历日期
    /**
     * Holds the solar birth date: the converted date for a lunar record, or the stored date for a
     * solar one. It stays at the current time when the record has no year or no positive day.
     */
    public Calendar birthCalendar; // 生日的公历日历
    public TextView solarDateText; // 显示详细日期的文本框
    public LinearLayout constellationLayout, lunarInfoLayout, constellationContainer,detailLayout; // 星座和农历信息布局
    public TextView titleText, constellationText; // 标题和星座文本
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 日期格式化工具
    public long birthdayId; // 生日的ID
    /**
     * initData sets isSolar and isLunar as opposites. After that only the toggle changes isSolar,
     * while isLunar always reflects the stored record.
     */
    public boolean isSolar = true; // 是否为阳历
    /**
     * birthMonth is zero-based like Calendar.MONTH: it goes straight into Calendar.set and is
     * raised by one before lunar conversion and zodiac lookup. A birthYear of 0 or less means the
     * record has no year, which hides the toggle and the detail panels.
     */
    public int birthYear = 0, birthMonth = 0, birthDay = 0; // 生日的年、月、日
    public boolean isLunar = false; // 是否为农历生日
    /**
     * Holds the days until the next birthday as BirthdayDayCounter computed them in initData,
     * where 0 means today. The click handler declares locals with the same name, so this.daysLeft
     * there always means this stored value.
     */
    public int daysLeft = 0; // 剩余天数
    /**
     * lunarAgeYears is filled only when the birthday is today, and solarAgeYears only when it is
     * not; each comes from a different AgeCalculator call.
     */
    public int lunarAgeYears = 0, solarAgeYears = 0; // 生日年龄
    /**
     * Holds the order value of each record item, refilled on every refreshAlarmText call and
     * sorted with ReminderOptions.sortMinutes.
     */
    public ArrayList<Integer> alarmIds = new ArrayList<>(); // 提醒列表

    // 计算并显示八字
    public final void showBazi(Calendar birthday) {
        // 计算今天与生日相差的天数
        int days = DateUtil.daysBetween(birthday, Calendar.getInstance());
        // Shows the day count DateUtil gives between the birth date and today, followed by 天.
        daysOfBirthText.setText(days + "天");

        // 获取生日的年、月、日
        int year = birthday.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before the month goes to the stem-branch
        // helpers.
        int month = birthday.get(Calendar.MONTH) + 1;
        int date = birthday.get(Calendar.DATE);

        // The year stem-branch comes from a static call, while month and day use an instance built
        // on this activity.
        LunarCalendarHelper instance = new LunarCalendarHelper(this);
        String yearGanZhi = LunarCalendarHelper.getYearGanzhi(year, month, date);
        String monthGanZhi = instance.getMonthGanzhi(year, month, date);
        String dayGanZhi = instance.getDayGanzhi(year, month, date);

        // 定义时间分片（每两小时一个时间段）
        String[] timePartText = null;
        // The first character of the day stem-branch picks a 12-entry list of stems, one per
        // two-hour period. Stems five apart share a list, so a 甲 or 己 day starts its first period
        // at 甲, and an 乙 or 庚 day starts it at 丙.
        if (!StringUtils.isBlank(dayGanZhi)) {
            String a = dayGanZhi.substring(0, 1);
            if (a.equals("甲") || a.equals("己")) {
                timePartText = new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙"};
            } else if (a.equals("乙") || a.equals("庚")) {
                timePartText = new String[]{"丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁"};
            } else if (a.equals("丙") || a.equals("辛")) {
                timePartText = new String[]{"戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己"};
            } else if (a.equals("丁") || a.equals("壬")) {
                timePartText = new String[]{"庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛"};
            } else if (a.equals("戊") || a.equals("癸")) {
                timePartText = new String[]{"壬", "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
            }
        }

        // 确定选择的时间分片索引
        long now = System.currentTimeMillis();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        // Maps the hour to one of twelve two-hour periods. Hours 23 and 0 are period 0; any other
        // hour gives (hour + 1) / 2, so 1–2 give 1, 13–14 give 7 and 21–22 give 11.
        int i = current.get(Calendar.HOUR_OF_DAY) % 24;
        int index = 0;
        if (i == 23 || i == 0) {
            index = 0;
        } else {
            index = (i + 1) >> 1;
        }
        // The hour's period survives only when the birth date is today and it is before 23:00. At
        // 23:00 or later the date moves a day ahead, and the index is kept only if the birth date
        // is that next day; the hour 23 already mapped to 0. Every other case sets -1.
        if (birthday == null || birthday.get(Calendar.YEAR) != current.get(Calendar.YEAR) || birthday.get(Calendar.MONTH) != current.get(Calendar.MONTH)
                || birthday.get(Calendar.DATE) != current.get(Calendar.DATE) || current.get(Calendar.HOUR_OF_DAY) >= 23) {
            current.add(Calendar.DATE, 1);
            if (birthday == null || birthday.get(Calendar.YEAR) != current.get(Calendar.YEAR) || birthday.get(Calendar.MONTH) != current.get(Calendar.MONTH)
                    || birthday.get(Calendar.DATE) != current.get(Calendar.DATE) || current.get(Calendar.HOUR_OF_DAY) < 23) {
                index = -1;
            }
        }

        // 处理超出范围的索引
        if (index < 0) {
            index = 0;
        } else if (index > 11) {
            index = 11;
        }

        // 显示八字信息
        baziText.setText(yearGanZhi + " " + monthGanZhi + " " + dayGanZhi + " " + timePartText[index] + HuangLiDetailFragment.hourNames[index]);
    }

    // 初始化布局控件
    public final void findLayouts() {
        // These views are looked up by hand rather than bound, and initData writes to them, so
        // this method must run before initData.
        LinearLayout solarDateLayout = findViewById(R.id.bir_solar_date_layout);
        constellationLayout = findViewById(R.id.bir_constellation_layout);
        titleText = findViewById(R.id.bir_title_text);
        solarDateText = findViewById(R.id.bir_solar_date);
        lunarInfoLayout = findViewById(R.id.bir_lunar_info_layout);
        constellationContainer = findViewById(R.id.bir_constellation_container);
        constellationText = findViewById(R.id.bir_constellation_text);
        detailLayout=findViewById(R.id.bir_details_layout);
    }

    // 刷新提醒文本
    public final void refreshAlarmText() {
        // The list is cleared first so that a rerun after editing keeps nothing from the previous
        // state.
        alarmIds.clear();
        // Values are collected only when AgeCalculator.isDailyReminder accepts the record;
        // otherwise the list stays empty and the label reads 不提醒.
        if (AgeCalculator.isDailyReminder(birthday)) {
            for (RecordItem item : birthday.getItems()) {
                long min = item.getOrder();
                this.alarmIds.add((int) min);
            }
        }

        if (this.alarmIds == null || this.alarmIds.size() == 0) {
            alarmDescText.setText("不提醒");
        } else {
            ReminderOptions options = new ReminderOptions();
            // Several values are sorted, and their labels are joined with "、 ". Once the text
            // built so far contains 提前, each later label is added with that word removed, so the
            // prefix appears only once at the front.
            if (this.alarmIds.size() > 1) {
                options.sortMinutes(this.alarmIds);
                String alarmText = "";
                for (int i = 0; i < this.alarmIds.size(); ++i) {
                    if (i == 0) {
                        alarmText = options.getSameDayLabel(this.alarmIds.get(i));
                    } else {
                        if (!StringUtils.isBlank(alarmText) && alarmText.contains("提前")) {
                            alarmText += "、 " + options.getSameDayLabel(this.alarmIds.get(i)).replace("提前", "");
                        } else {
                            alarmText += "、 " + options.getSameDayLabel(this.alarmIds.get(i));
                        }
                    }
                }
                alarmDescText.setText(alarmText);
            } else {
                // With a single value the loop runs once and shows that one label.
                for (int i = 0; i < this.alarmIds.size(); ++i) {
                    String alarmText = options.getSameDayLabel(this.alarmIds.get(i));
                    alarmDescText.setText(alarmText);
                }
            }
        }
    }


    @OnClick({R.id.bir_detail_return, R.id.bir_detail_edit, R.id.solar_or_lunar})
    public void OnClick(View view) {
        // Captured once, so every branch below measures from the same instant.
        Calendar now = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.bir_detail_return:
                finish();
                break;
            // Opens the editor for this record with request code 0, which onActivityResult checks
            // before reloading.
            case R.id.bir_detail_edit:
                Intent intent = new Intent();
                intent.setClass(BirthdayDetailActivity.this, EditBirthdayActivity.class);
                intent.putExtra("id", birthday.getSerial());
                intent.putExtra("isFromBirthdayList", true);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                break;
            case R.id.solar_or_lunar:
                // A flip recomputes only the date line, the countdown and the age label. Apart
                // from isSolar, the fields set by initData are read here but not changed.
                this.isSolar = !this.isSolar; // 切换阳历/农历
                if (this.isSolar) { // 切换为阳历
                    solarOrLunar.setBackgroundResource(R.drawable.gongli_icon);
                    // Works on a copy, so birthCalendar keeps the real birth year for the age
                    // arithmetic below.
                    Calendar solarCalendar = (Calendar) birthCalendar.clone();
                    solarCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    int daysLeft;
                    // For a lunar birthday, the solar birth date is moved to this year, or to next
                    // year if its day has already passed (today counts as ahead). The gap is then
                    // measured from now.
                    if (isLunar) {
                        if (DateUtil.daysBetween(now.getTime(), solarCalendar.getTime()) < 0) {
                            solarCalendar.add(Calendar.YEAR, 1);
                        }
                        int startYear = birthCalendar.get(Calendar.YEAR);
                        int startMonth = birthCalendar.get(Calendar.MONTH);
                        int startDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
                        daysLeft = DateUtil.daysBetween(now.getTime(), solarCalendar.getTime());
                    } else {
                        // A solar record reuses the counter's result: the date shown is today plus
                        // this.daysLeft.
                        solarCalendar = Calendar.getInstance();
                        solarCalendar.add(Calendar.DATE, this.daysLeft);
                        daysLeft = this.daysLeft;
                    }
                    String dayOfWeek = DateUtils.getLocalizedWeekday(this, solarCalendar.get(Calendar.DAY_OF_WEEK));
                    dateWeekText.setText(dateFormat.format(solarCalendar.getTime()) + " | " + dayOfWeek);
                    // The local daysLeft chooses between 今天 with the 天 label hidden, or a number
                    // with the 天 label visible.
                    if (daysLeft == 0) {
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    } else {
                        daysText.setText(daysLeft + "");
                        tianText.setVisibility(View.VISIBLE);
                    }
                    // On the day itself, the age comes from lunarAgeYears, which initData sets
                    // only on a birthday. On other days the age is the year gap between the
                    // shifted date and birthCalendar when the stored count is 0, and solarAgeYears
                    // otherwise.
                    if (daysLeft == 0) {
                        if (lunarAgeYears > 0) {
                            leftAgeText.setText("距离阳历" + lunarAgeYears + "岁生日还有");
                        } else {
                            leftAgeText.setText("阳历生日");
                        }
                    } else {
                        leftAgeText.setText("距离阳历" + (this.daysLeft == 0 ? solarCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR) : solarAgeYears) + "岁生日还有");
                    }
                } else {
                    solarOrLunar.setBackgroundResource(R.drawable.nongli_icon);
                    // The current lunar date decides whether this lunar year's birthday has
                    // already passed.
                    LunarCalendar lunarNow = new LunarCalendar(now);
                    int currentLunarYear = lunarNow.getYear();
                    int currentLunarMonth = lunarNow.getMonth();
                    int currentLunarDay = lunarNow.getDay();
                    Calendar lunarCalendar = Calendar.getInstance();
                    int daysLeft;
                    if (isLunar) {
                        int lunarYear = currentLunarYear;
                        // If the stored month and day are behind today's lunar date, the next
                        // lunar year is used; for example, today in lunar month 8 with birth month
                        // 3 gives lunarYear + 1. The month passed to lunarToSolar is one above the
                        // stored month, and the result's month is lowered by one for Calendar.
                        if (currentLunarMonth > this.birthMonth || (currentLunarMonth == this.birthMonth && currentLunarDay > this.birthDay)) {
                            lunarYear++;
                        }
                        int[] comp12 = LunarConverter.lunarToSolar(lunarYear, this.birthMonth + 1, this.birthDay);
                        lunarCalendar.set(comp12[0], comp12[1] - 1, comp12[2]);
                        String dayOfWeek = DateUtils.getLocalizedWeekday(this, lunarCalendar.get(Calendar.DAY_OF_WEEK));
                        String birDate = AgeCalculator.formatBirthdayText(this, 0, this.birthMonth, this.birthDay, isLunar);
                        dateWeekText.setText(birDate + " | " + dateFormat.format(lunarCalendar.getTime()) + " | " + dayOfWeek);
                        // The countdown reuses this.daysLeft from initData rather than measuring
                        // to the converted date.
                        daysLeft = this.daysLeft;
                    } else {
                        // A solar record is first converted to its lunar month and day. The same
                        // next-occurrence rule then finds the solar date of the coming lunar
                        // birthday, and the gap is measured from now.
                        LunarCalendar lunatCalendar = new LunarCalendar(birthCalendar);
                        int lunatMonth = lunatCalendar.getMonth();
                        int lunatDay = lunatCalendar.getDay();
                        int lunarYear = currentLunarYear;
                        if (currentLunarMonth > lunatMonth || (currentLunarMonth == lunatMonth && currentLunarDay > lunatDay)) {
                            lunarYear++;
                        }
                        int[] comp23 = LunarConverter.lunarToSolar(lunarYear, lunatMonth + 1, lunatDay);
                        lunarCalendar.set(comp23[0], comp23[1] - 1, comp23[2]);
                        int startYear = birthCalendar.get(Calendar.YEAR);
                        int startMonth = birthCalendar.get(Calendar.MONTH);
                        int startDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
                        String dayOfWeek = DateUtils.getLocalizedWeekday(this, lunarCalendar.get(Calendar.DAY_OF_WEEK));
                        // The flag is !isLunar, which is true here. Both lunar-view branches
                        // therefore format the month and day with the flag set to true.
                        String birDate = AgeCalculator.formatBirthdayText(this, 0, lunatMonth, lunatDay, !isLunar);
                        dateWeekText.setText(birDate + " | " + dateFormat.format(lunarCalendar.getTime()) + " | " + dayOfWeek);
                        daysLeft = DateUtil.daysBetween(now.getTime(), lunarCalendar.getTime());
                    }
                    if (daysLeft == 0) {
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    } else {
                        daysText.setText(daysLeft + "");
                        tianText.setVisibility(View.VISIBLE);
                    }
                    // Follows the same rule as the solar view, but the age is the lunar-year gap
                    // between the coming date and lunarDate when the stored count is 0, and
                    // solarAgeYears otherwise.
                    if (daysLeft == 0) {
                        if (lunarAgeYears > 0) {
                            leftAgeText.setText("距离农历生日还有");
                        } else {
                            leftAgeText.setText("农历岁生日");
                        }
                    } else {
                        leftAgeText.setText("距离农历" + (this.daysLeft == 0 ? new LunarCalendar(lunarCalendar).getYear() - lunarDate.getYear() : solarAgeYears) + "岁生日还有");
                    }
                }
                break;
        }
    }

    /**
     * Every close path, including those in onCreate and onActivityResult, passes through here and
     * plays the closing animation after super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    // 初始化数据并设置UI
    public final void initData() {
        name.setText(birthday.getLabel() + "的生日"); // 设置联系人名字和生日信息
        noteText.setText(birthday.getNote()); // 设置生日备注信息

        // 判断生日是否为农历
        isLunar = birthday.getStatus().equalsIgnoreCase("L");
        isSolar = !isLunar;

        birthYear = birthday.getPriority(); // 生日的年份
        birthMonth = birthday.getRetries(); // 生日的月份
        birthDay = birthday.getRank(); // 生日的日份

        // The record's own hour and minute are used unless isEnabled is set. In that case the
        // default time from AlarmPreferences, read as seconds, replaces them: 34200 gives 34200 /
        // 3600 = 9 and 34200 % 3600 / 60 = 30, that is 09:30.
        int hour = birthday.getScore();
        int minute = birthday.getKind();
        if (birthday.isEnabled()) {
            AlarmPreferences config = new AlarmPreferences(this);
            int time = config.getDefaultTime();
            hour = time / 60 / 60;
            minute = time % 3600 / 60;
        }

        // Without a year there is nothing to convert between the calendars, so the toggle is
        // hidden; otherwise its icon matches the stored calendar.
        if (birthYear > 0) {
            solarOrLunar.setVisibility(View.VISIBLE);
            if (isSolar) {
                solarOrLunar.setBackgroundResource(R.drawable.gongli_icon);
            } else {
                solarOrLunar.setBackgroundResource(R.drawable.nongli_icon);
            }
        } else {
            solarOrLunar.setVisibility(View.GONE);
        }

        // Starts at the current time and is overwritten only when the record has a year; showBazi
        // and the toggle read it afterwards.
        birthCalendar = Calendar.getInstance();
        // A record without a positive day skips all date output, and only the reminder text is
        // refreshed.
        if (birthDay > 0) { // 当生日的日份大于0时
            Calendar currentDate = Calendar.getInstance();
            BirthdayDayCounter dc = new BirthdayDayCounter(this, currentDate, birthday);
            // A result of 0 means the birthday is today; this value drives the 今天 label, the date
            // line and which age call is chosen below.
            daysLeft = dc.getDaysUntil();

            //1.生日表中为农历日期
            if (isLunar) {
                if (birthYear > 0) {
                    // The stored zero-based month is raised by one for the converter, and the
                    // converter's month is lowered by one for Calendar.
                    int[] comp = LunarConverter.lunarToSolar(birthYear, birthMonth + 1, birthDay);
                    int year = comp[0], month = comp[1] - 1, day = comp[2];
                    birthCalendar.set(year, month, day);
                    showBazi(birthCalendar); //八字
                    lunarDate = new LunarCalendar(birthCalendar); //农历日期

                    lunarInfoLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    constellationLayout.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.birthday_solar_label);

                    String solarText = AgeCalculator.formatBirthdayText(this, year, month, day, !isLunar);//详细日期
                    solarDateText.setText(solarText);


                    constellationContainer.setVisibility(View.VISIBLE);
                    // Zodiac and constellation are looked up from the converted solar date, with
                    // the month made one-based.
                    int zodiac = ConstellationHelper.getZodiacNameRes(month + 1, day);  //获取星座
                    int constellation=ConstellationHelper.getConstellationNameRes(this, ConstellationHelper.getConstellationIndex(this, year, month + 1, day));
                    constellationText.setText(getResources().getString(zodiac) + "座"+", "+getResources().getString(constellation));

                    // On the birthday itself, calculateAgeNow fills lunarAgeYears; on other days,
                    // calculateAgeAfterReminder fills solarAgeYears. isSolar was set to !isLunar
                    // above, so here it is false and the lunar wording is chosen.
                    if (daysLeft == 0) {
                        lunarAgeYears = AgeCalculator.calculateAgeNow(this, birthYear, birthMonth, birthDay, isLunar);
                        if (lunarAgeYears > 0) {
                            if (isSolar) {
                                leftAgeText.setText("距离阳历" + lunarAgeYears + "岁生日还有");

                            } else {
                                leftAgeText.setText("距离农历" + lunarAgeYears + "岁生日还有");

                            }
                        } else {
                            if (isSolar) {
                                leftAgeText.setText("阳历生日");

                            } else {
                                leftAgeText.setText("农历岁生日");

                            }
                        }
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);

                    } else {
                        solarAgeYears = AgeCalculator.calculateAgeAfterReminder(this, birthYear, birthMonth, birthDay, isLunar);
                        if (isSolar) {
                            leftAgeText.setText("距离阳历" + solarAgeYears + "岁生日还有");

                        } else {
                            leftAgeText.setText("距离农历" + solarAgeYears + "岁生日还有");

                        }
                        daysText.setText(daysLeft + "");
                        tianText.setVisibility(View.VISIBLE);
                    }

                    // The next birthday is today plus daysLeft. The line shows the stored lunar
                    // month and day, that solar date and its weekday.
                    Calendar nextDate = Calendar.getInstance();
                    nextDate.add(Calendar.DATE, daysLeft);
                    String dayOfWeek = DateUtils.getLocalizedWeekday(this, nextDate.get(Calendar.DAY_OF_WEEK));
                    CharSequence birDate = AgeCalculator.formatBirthdayText(this, 0, birthMonth, birthDay, isLunar);
                    CharSequence birthdayDetail = birDate + " | " + dateFormat.format(nextDate.getTime()) + " | " + dayOfWeek;
                    dateWeekText.setText(birthdayDetail);

                } else {
                    // With no year the lunar date cannot be converted, so the detail panels are
                    // hidden and the zodiac comes from the solar date of the next occurrence.
                    lunarInfoLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                    constellationLayout.setVisibility(View.GONE);

                    Calendar nextDate = Calendar.getInstance();
                    nextDate.add(Calendar.DATE, daysLeft);
                    String dayOfWeek = DateUtils.getLocalizedWeekday(this, nextDate.get(Calendar.DAY_OF_WEEK));
                    CharSequence birDate = AgeCalculator.formatBirthdayText(this, 0, birthMonth, birthDay, isLunar);
                    CharSequence birthdayDetail = birDate + " | " + dateFormat.format(nextDate.getTime()) + " | " + dayOfWeek;
                    dateWeekText.setText(birthdayDetail);

                    int month = nextDate.get(Calendar.MONTH) + 1;
                    int day = nextDate.get(Calendar.DAY_OF_MONTH);

                    constellationContainer.setVisibility(View.VISIBLE);
                    int resId = ConstellationHelper.getZodiacNameRes(month, day);
                    constellationText.setText(getResources().getString(resId) + "座");

                    // Both cases use wording without an age, since none can be derived without a
                    // year.
                    if (daysLeft == 0) {
                        if (isSolar) {
                            leftAgeText.setText("距离阳历生日还有");

                        } else {
                            leftAgeText.setText("距离农历生日还有");

                        }
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    } else {
                        if (isSolar) {
                            leftAgeText.setText("距离阳历生日还有");

                        } else {
                            leftAgeText.setText("距离农历生日还有");

                        }
                        daysText.setText(daysLeft + "");
                        tianText.setVisibility(View.VISIBLE);
                    }
                }
                //2.生日表中为阳历日期
            } else {
                if (birthYear > 0) {
                    Calendar c = Calendar.getInstance();
                    // The record's hour and minute go into the instant that is converted to
                    // lunarDate; birthCalendar below keeps only the date.
                    c.set(this.birthYear, this.birthMonth, this.birthDay, hour, minute, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    lunarDate = new LunarCalendar(c); //农历日期

                    int year = lunarDate.getYear();
                    int month = lunarDate.getMonth();
                    int day = lunarDate.getDay();
                    birthCalendar.set(this.birthYear, birthMonth, this.birthDay);
                    showBazi(birthCalendar); //八字

                    lunarInfoLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    constellationLayout.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.birthday_lunar_label);

                    // The lunar year, month and day from lunarDate are passed with !isLunar, which
                    // is true here, and shown under birthday_lunar_label.
                    String solarText = AgeCalculator.formatBirthdayText(this, year, month, day, !isLunar);//详细日期
                    solarDateText.setText(solarText);


                    constellationContainer.setVisibility(View.VISIBLE);
                    // Zodiac and constellation use the stored solar date directly, with the month
                    // made one-based.
                    int zodiac = ConstellationHelper.getZodiacNameRes(birthMonth + 1, birthDay);  //获取星座
                    int constellation = ConstellationHelper.getConstellationNameRes(this, ConstellationHelper.getConstellationIndex(this, birthYear, birthMonth + 1, birthDay));
                    constellationText.setText(getResources().getString(zodiac) + "座" + ", " + getResources().getString(constellation));

                    if (daysLeft == 0) {
                        lunarAgeYears = AgeCalculator.calculateAgeNow(this, birthYear, birthMonth, birthDay, isLunar);
                        if (lunarAgeYears > 0) {
                            if (isSolar) {
                                leftAgeText.setText("距离阳历" + lunarAgeYears + "岁生日还有");
                            } else {
                                leftAgeText.setText("距离农历" + lunarAgeYears + "岁生日还有");

                            }
                        } else {
                            if (isSolar) {
                                leftAgeText.setText("阳历生日");

                            } else {
                                leftAgeText.setText("农历岁生日");

                            }
                        }
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    } else {
                        solarAgeYears = AgeCalculator.calculateAgeAfterReminder(this, birthYear, birthMonth, birthDay, isLunar);
                        if (isSolar) {
                            leftAgeText.setText("距离阳历" + solarAgeYears + "岁生日还有");
                        } else {
                            leftAgeText.setText("距离农历" + solarAgeYears + "岁生日还有");
                        }
                        daysText.setText(daysLeft + "");
                        tianText.setVisibility(View.VISIBLE);
                    }

                    // For a solar record the date line shows only the next birthday's date and
                    // weekday, with no month-day prefix.
                    Calendar nextDate = Calendar.getInstance();
                    nextDate.add(Calendar.DATE, daysLeft);
                    String dayOfWeek = DateUtils.getLocalizedWeekday(this, nextDate.get(Calendar.DAY_OF_WEEK));
                    CharSequence birthdayDetail = dateFormat.format(nextDate.getTime()) + " | " + dayOfWeek;
                    dateWeekText.setText(birthdayDetail);

                } else {
                    // A solar record without a year hides the panels, takes the zodiac from the
                    // stored month and day, and shows no age in the label.
                    lunarInfoLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                    constellationLayout.setVisibility(View.GONE);

                    constellationContainer.setVisibility(View.VISIBLE);
                    int resId = ConstellationHelper.getZodiacNameRes(birthMonth + 1, birthDay);
                    constellationText.setText(getResources().getString(resId) + "座");
                    if (isSolar) {
                        leftAgeText.setText("距离阳历生日还有");

                    } else {
                        leftAgeText.setText("距离农历生日还有");
                    }

                    if (daysLeft == 0) {
                        daysText.setText("今天");
                        tianText.setVisibility(View.GONE);
                    } else {
                        daysText.setText(daysLeft + "");
                        tianText.setVisibility(View.VISIBLE);
                    }
                    Calendar nextDate = Calendar.getInstance();
                    nextDate.add(Calendar.DATE, daysLeft);
                    String dayOfWeek = DateUtils.getLocalizedWeekday(this, nextDate.get(Calendar.DAY_OF_WEEK));
                    CharSequence birthdayDetail = dateFormat.format(nextDate.getTime()) + " | " + dayOfWeek;
                    dateWeekText.setText(birthdayDetail);
                }
            }
            // Shows the full stored date in the record's own calendar. The time is appended only
            // when isEnabled is false, that is, when the hour and minute came from the record; for
            // example, 9 and 5 become 09:05.
            CharSequence birDate = AgeCalculator.formatBirthdayText(this, birthYear, birthMonth, birthDay, isLunar);
            if (!birthday.isEnabled()) {
                birthdayDate.setText(birDate + " " + DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minute));
            } else {
                birthdayDate.setText(birDate);
            }
        }
        // Runs even when the day is missing, so the reminder label is always refreshed.
        refreshAlarmText();//提醒日期
    }



    // 处理Activity结果
    @Override
    public void onActivityResult(int intRequestCode, int intResultCode, Intent intent) {
        // Request code 0 is the editor started from OnClick. Any result other than 0
        // (Activity.RESULT_CANCELED) reloads the record by the stored id, and a record that no
        // longer exists closes the screen.
        if (intRequestCode == 0 && intResultCode != 0) {
            birthday = birthdayRepository.getBirthday(birthdayId);
            if (birthday == null) {
                finish();
                return;
            }
            initData();
        }
    }

    // 创建Activity方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.birthday_detail_activity);
        // Binding must come before everything below, because initData writes to the bound views.
        ButterKnife.bind(this);

        birthdayRepository = BirthdayManager.getInstance(this);
        // A missing extra gives id 0. If the repository has no record for the id, the screen
        // closes before any view is filled.
        birthdayId = getIntent().getLongExtra("id", 0);
        birthday = birthdayRepository.getBirthday(birthdayId);
        if (birthday == null) {
            finish();
            return;
        }
        // findLayouts must come first, since initData uses the views it looks up.
        findLayouts();
        initData();
    }
}
