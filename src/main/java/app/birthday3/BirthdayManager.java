/*
 * Keeps stored birthdays and their reminder rows in step with the system AlarmManager. Adding or
 * modifying a birthday stores the record, derives each reminder's fire time from the default time
 * in AlarmPreferences, the day count from BirthdayDayCounter and the reminder's lead in minutes,
 * inserts the reminder rows, and then scheduleNextAlarms registers each upcoming reminder as a
 * broadcast to AlarmReceiver. Deleting cancels those broadcasts before removing the rows, and
 * rescheduleAll rewrites the stored next_alarm times of every birthday before registering again.
 * In a RecordItem, length holds the birthday's serial, offset its own id, order its lead in
 * minutes and created its fire time.
 */
package app.birthday3;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.telsatec.compass.birthday.receiver.AlarmReceiver;

import app.birthday.BirthdayAlarmDao;
import app.birthday.BirthdayDao;
import model.RecordInfo;
import model.RecordItem;
import settings.AlarmPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用户生日数据管理
 */
public class BirthdayManager {
    public static BirthdayManager instance;
    public BirthdayDao birthdayDao;
    public BirthdayAlarmDao alarmDao;
    public Context context;
    private SimpleDateFormat dateFmt = new SimpleDateFormat(
            ">>>yyyy-MM-dd/HH:mm<<<");

    public BirthdayManager(Context context) {
        this.context = context;
        birthdayDao = new BirthdayDao(context);
        alarmDao = BirthdayAlarmDao.getInstance(context);
    }

    /**
     * Created lazily on the first call and kept from then on, so the context of that first caller
     * is the one every later call uses.
     */
    public static BirthdayManager getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayManager(context);
        }
        return instance;
    }

    /**
     * 为新的用户生日创建闹铃
     *
     */
    public void scheduleAlarms(RecordInfo birthday) {

    	// 用户时间设置
        AlarmPreferences ap = new AlarmPreferences(context);
        
        // 默认闹铃时间（秒）
        int alarmTimeInSeconds = ap.getDefaultTime();
        
        // 时
        int hour = alarmTimeInSeconds / 3600;
        // 分
        int minute = (alarmTimeInSeconds % 3600) / 60;
        
        // 默认闹铃时间
        Calendar defaultAlarmTime = Calendar.getInstance();
        // The default time is held in seconds after midnight: 30600 gives hour 8 and minute 30.
        // Seconds and milliseconds keep their current values here.
        defaultAlarmTime.set(Calendar.HOUR_OF_DAY, hour);
        defaultAlarmTime.set(Calendar.MINUTE, minute);
        // Days are counted from one minute before today's alarm time; since BirthdayDayCounter
        // puts the birthday at 23:59:59, a birthday today counts as 0 while that moment still
        // falls on today.
        defaultAlarmTime.add(Calendar.MINUTE, -1);

        // 距离生日的天数
        int days = new BirthdayDayCounter(context, defaultAlarmTime, birthday)
                .getDaysUntil();

        Calendar birthDate = Calendar.getInstance();
        birthDate.set(Calendar.HOUR_OF_DAY, hour);
        birthDate.set(Calendar.MINUTE, minute);
        birthDate.set(Calendar.SECOND, 0);
        birthDate.set(Calendar.MILLISECOND, 0);
        // Calendar is lenient by default, so a day past the month's end rolls over: 30 January
        // plus 5 days gives 4 February.
        birthDate.set(Calendar.DAY_OF_MONTH,
                birthDate.get(Calendar.DAY_OF_MONTH) + days);

        long alarmseq = birthday.getSerial();
        List<RecordItem> ibas = birthday.getItems();
        for (RecordItem iba : ibas) {
            // Each reminder row is tied to its birthday by the serial, which addBirthday sets from
            // the insert before calling this method.
            iba.setLength(alarmseq);
            iba.setSequence(2L);
            
            // 闹铃时间
            Calendar ab = (Calendar) birthDate.clone();
            // order is the lead in minutes; a negative minute value rolls back through hours and
            // days, so a lead of 1440 fires one day earlier.
            ab.set(Calendar.MINUTE,
                    ab.get(Calendar.MINUTE) - (int) iba.getOrder());

            // A reminder whose moment has already gone is moved on by one full birthday cycle, the
            // gap from the coming birthday to the one after it.
            if (ab.before(Calendar.getInstance())) {
                int daysToNextBirthday = getDayOffset(birthday);
                ab.set(Calendar.DAY_OF_MONTH, ab.get(Calendar.DAY_OF_MONTH)
                        + daysToNextBirthday);
            }
            
            // The fire time is kept in created, which scheduleNextAlarms later hands to
            // AlarmManager.
            iba.setCreated(new Date(ab.getTimeInMillis()));
            alarmDao.insert(iba);
        }
    }

    /**
     * 增加一个生日
     */
    public boolean addBirthday(RecordInfo birthday) {
        // The serial is set even when the insert fails; alarms are scheduled only for a positive
        // row id.
        long n = birthdayDao.insert(birthday);
        birthday.setSerial(n);
        if (n > 0) {
            scheduleAlarms(birthday);
            scheduleNextAlarms();
            return true;
        } else
            return false;
    }

    /**
     * 删除一个生日
     */
    public void deleteBirthday(long serial) {
        ContentValues cv = new ContentValues();
        birthdayDao.deleteById(serial);
        // The update action goes out once to any listener and once more with an explicit component
        // for the widget receiver.
        Intent intent = new Intent("com.telsatec.compass.action.birthday.update");
        context.sendBroadcast(intent);

        Intent intent2 = new Intent("com.telsatec.compass.action.birthday.update");
        intent2.setComponent(new ComponentName(context,
                "com.telsatec.compass.receiver.WidgetReceiver"));
        context.sendBroadcast(intent2);

        // 取消跟此生日相关的系统闹铃
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Each cancel rebuilds the PendingIntent of scheduleNextAlarms with the same receiver,
        // action and data URI and a request code from the birthday serial; extras are ignored when
        // PendingIntents are matched, so this finds the registered alarm. The rows are read here,
        // before deleteByBirthdayId removes them.
        for (RecordItem iba : alarmDao.findByBirthdayId(serial)) {
            Intent na = new Intent(context, AlarmReceiver.class);
            na.setAction("com.telsatec.compass.action.birthday.nextalarm");
            na.setData(Uri.parse("content://ling/weather/2131296433/"
                    + iba.getOffset()));
            am.cancel(PendingIntent.getBroadcast(context, (int) serial, na,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // 删除跟此生日相关的所有闹铃
        alarmDao.deleteByBirthdayId(serial);
        // Registers again the upcoming reminders of the birthdays that remain.
        scheduleNextAlarms();
    }

    /**
     * 查询用户生日的一个闹铃
     */
    public RecordItem getAlarm(long serial) {
        return alarmDao.findById(serial);
    }

    /**
     * 查询用户生日
     */
    public RecordInfo getBirthday(long serial) {
        RecordInfo birthday = birthdayDao.findById(serial);
        // A null result from the DAO is returned as is; a found record gets its reminder rows
        // attached.
        if (birthday != null)
            birthday.setItems(alarmDao.findByBirthdayId(birthday.getSerial()));
        return birthday;
    }
    
    /**
     * 按 uuid 查询用户生日
     */
    public RecordInfo getBirthdayByUuid(String uuid) {
        RecordInfo birthday = birthdayDao.findByUuid(uuid);
        if (birthday != null)
            birthday.setItems(alarmDao.findByBirthdayId(birthday.getSerial()));
        return birthday;
    }

    /**
     * 计算本次生日到下一次生日相隔的天数
     */
    public int getDayOffset(RecordInfo ure) {
        Calendar calendar = Calendar.getInstance();
        // n1 is the days from now to the coming birthday; counting again from the day after it
        // gives the gap to the following one, and the skipped day is added back. Example: a solar
        // birthday 10 days away with 365 days to the next: n2 is 364, so the result is 365.
        int n1 = new BirthdayDayCounter(context, calendar, ure).getDaysUntil();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.DAY_OF_MONTH,
                calendar2.get(Calendar.DAY_OF_MONTH) + n1 + 1);
        int n2 = new BirthdayDayCounter(context, calendar2, ure)
                .getDaysUntil();
        return n2 + 1;
    }

    /**
     * 取得当前时间以前的闹铃
     */
    public List<RecordItem> getTodayAlarms() {
        // Reminders whose time is before the current instant, which scheduleMissedAlarms fires
        // again.
        long nm = Calendar.getInstance().getTimeInMillis();
        return alarmDao.findAlarmsBefore(nm);
    }

    /**
     * 取得当前时间以后的下次闹铃
     */
    public List<RecordItem> getNextAlarms() {
        Calendar since = Calendar.getInstance();
        return alarmDao.findNextAlarms(since.getTimeInMillis());
    }

    /**
     * 查询是否有匹配的用户生日
     */
    public boolean updateBirthday(RecordInfo birthday) {
        // Only counts records with the same label, priority, retries, rank and status; true means
        // a matching birthday already exists, and nothing is written.
        long tot = birthdayDao
                .countMatching(birthday.getLabel(), birthday.getPriority(),
                        birthday.getRetries(), birthday.getRank(),
                        birthday.getStatus());
        return tot > 0;
    }

    /**
     * 显示全部用户生日
     */
    public List<RecordInfo> getAllBirthdays() {
        List<RecordInfo> records = birthdayDao.findAll();
        // Each record runs its own reminder query.
        for (RecordInfo r : records) {
            r.setItems(alarmDao.findByBirthdayId(r.getSerial()));
        }
        return records;
    }

    /**
     * 查询时间段内的用户生日
     */
    public List<RecordInfo> getBirthdaysBetween(Calendar start, Calendar end) {
        return birthdayDao.findBetween(start, end);
    }

    /**
     * 查询公历用户生日
     */
    public List<RecordInfo> getBirthdaysOnSolar(int year, int month, int day) {
        return birthdayDao.findSolarBirthdays(year, month, day);
    }

    /**
     * 查询农历用户生日
     */
    public List<RecordInfo> getBirthdaysOnLunar(int year, int month, int day) {
        return birthdayDao.findLunarBirthdays(year, month, day);
    }

    /**
     * 根据日期加载用户生日
     */
    public List<RecordInfo> getBirthdaysByDate(Calendar date) {
        return birthdayDao.findOnDate(date);
    }

    /**
     * 处理漏掉的闹铃
     */
    public void scheduleMissedAlarms() {
        List<RecordItem> ibas = getTodayAlarms();
        for (RecordItem iba : ibas) {
            Calendar cands = Calendar.getInstance();
            // Every due reminder is set to fire 8 seconds from now, all at the same moment.
            cands.add(Calendar.SECOND, 8);
            Intent i = new Intent(context, AlarmReceiver.class);
            i.setAction("com.telsatec.compass.action.birthday.missedalarm");
            // The birthday serial goes in as a category, which, unlike extras, takes part in
            // PendingIntent matching alongside the request code.
            i.addCategory(String.valueOf(Long.valueOf(iba.getLength())));

            Bundle bd = new Bundle();
            // alarmId is the reminder's own id, birthdayId its birthday's serial and alarmTime the
            // moment the alarm fires.
            bd.putLong("alarmId", Long.valueOf(iba.getOffset()));
            bd.putLong("birthdayId", Long.valueOf(iba.getLength()));
            bd.putLong("alarmTime", cands.getTimeInMillis());
            i.putExtras(bd);

            // The request code is the alarm id, so each item has its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            PendingIntent pi = PendingIntent.getBroadcast(context,
                    (int) iba.getOffset(), i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // From API 19 AlarmManager.set may be deferred, so setExact is used there.
            if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(AlarmManager.RTC_WAKEUP, cands.getTimeInMillis(),
                        pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, cands.getTimeInMillis(), pi);
            }
        }
    }

    /**
     * 处理下次闹铃
     */
    public void scheduleNextAlarms() {
        List<RecordItem> ibas = getNextAlarms();
        for (RecordItem iba : ibas) {
            if (iba != null) {
                Intent na = new Intent(context, AlarmReceiver.class);
                na.setAction("com.telsatec.compass.action.birthday.nextalarm");

                na.putExtra("alarmId", Long.valueOf(iba.getOffset()));
                na.putExtra("birthdayId", Long.valueOf(iba.getLength()));
                na.putExtra("alarmTime", iba.getCreated().getTime());
                // The data URI carries the alarm id, so each item has its own PendingIntent, and
                // the request code from the birthday serial keeps birthdays apart.
                na.setData(Uri.parse("content://ling/weather/2131296433/"
                        + iba.getOffset()));
                PendingIntent n = PendingIntent.getBroadcast(context,
                        (int) iba.getLength(), na,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                // A failure to register one reminder is swallowed, so the remaining reminders are
                // still registered.
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        am.setExact(AlarmManager.RTC_WAKEUP, iba.getCreated()
                                .getTime(), n);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, iba.getCreated()
                                .getTime(), n);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public void updateNextAlarm(RecordInfo birthday, RecordItem record) {
        // The stored fire time moves forward by the gap between the coming birthday and the next;
        // only the next_alarm column is written, and the record object keeps its old time.
        int days = getDayOffset(birthday);
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTime(record.getCreated());
        alarmTime.set(Calendar.DAY_OF_MONTH,
                alarmTime.get(Calendar.DAY_OF_MONTH) + days);

        ContentValues cv = new ContentValues();
        cv.put("next_alarm", alarmTime.getTimeInMillis());
        alarmDao.updateById(record.getOffset(), cv);
    }

    /**
     * 重排闹铃
     */
    public void updateAlarms(RecordInfo birthday) {
    	// 用户时间设置
        AlarmPreferences ap = new AlarmPreferences(context);
        
        // 默认闹铃时间（秒）
        int alarmTimeInSeconds = ap.getDefaultTime();
        
        // 时
        int hour = alarmTimeInSeconds / 3600;
        // 分
        int minute = (alarmTimeInSeconds % 3600) / 60;
        
        // Same time and day derivation as scheduleAlarms, but existing rows are rewritten through
        // next_alarm instead of new rows being inserted.
        Calendar defaultAlarmTime = Calendar.getInstance();
        defaultAlarmTime.set(Calendar.HOUR_OF_DAY, hour);
        defaultAlarmTime.set(Calendar.MINUTE, minute);
        defaultAlarmTime.add(Calendar.MINUTE, -1);

        int days = new BirthdayDayCounter(context, defaultAlarmTime, birthday)
                .getDaysUntil();

        Calendar birthDate = Calendar.getInstance();
        birthDate.set(Calendar.HOUR_OF_DAY, hour);
        birthDate.set(Calendar.MINUTE, minute);
        birthDate.set(Calendar.SECOND, 0);
        birthDate.set(Calendar.MILLISECOND, 0);
        birthDate.set(Calendar.DAY_OF_MONTH,
                birthDate.get(Calendar.DAY_OF_MONTH) + days);

        List<RecordItem> ibas = birthday.getItems();
        for (RecordItem iba : ibas) {
            // A positive order moves the time earlier by that many minutes and zero keeps the
            // birthday time; rows with a negative order are left unchanged.
            if (iba.getOrder() > 0) {
                Calendar ab = (Calendar) birthDate.clone();
                ab.set(Calendar.MINUTE,
                        ab.get(Calendar.MINUTE) - (int) iba.getOrder());

                if (ab.before(Calendar.getInstance())) {
                    int daysToNextBirthday = getDayOffset(birthday);
                    ab.set(Calendar.DAY_OF_MONTH, ab.get(Calendar.DAY_OF_MONTH)
                            + daysToNextBirthday);
                }

                ContentValues cv = new ContentValues();
                cv.put("next_alarm",
                        ab.getTimeInMillis());
                alarmDao.updateById(iba.getOffset(), cv);

            } else if (iba.getOrder() == 0) {
                Calendar ab = (Calendar) birthDate.clone();
                if (ab.before(Calendar.getInstance())) {
                    int daysToNextBirthday = getDayOffset(birthday);
                    ab.set(Calendar.DAY_OF_MONTH, ab.get(Calendar.DAY_OF_MONTH)
                            + daysToNextBirthday);
                }
                ContentValues cv = new ContentValues();
                cv.put("next_alarm",
                        ab.getTimeInMillis());
                alarmDao.updateById(iba.getOffset(), cv);
            }
        }
    }

    public void rescheduleAll() {
        List<RecordInfo> birthdays = getAllBirthdays();
        for (RecordInfo birthday : birthdays) {
            // All next_alarm values are rewritten first, so scheduleNextAlarms then reads the new
            // times.
            updateAlarms(birthday);
        }
        scheduleNextAlarms();
    }

    public void modifyBirthday(RecordInfo birthday) {
        birthdayDao.update(birthday);
        // The old reminder rows are deleted and recreated from the record's items, so the
        // reminders kept are exactly those in birthday.getItems().
        alarmDao.deleteByBirthdayId(birthday.getSerial());
        scheduleAlarms(birthday);
        scheduleNextAlarms();
    }
}
