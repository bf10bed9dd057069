/*
 * Builds and posts the reminder notification for one schedule record. show asks buildNotification
 * for a notification and posts it with the record's getSnoozeDelay value as the id.
 * buildNotification loads the Schedule, formats its reminder text through AlarmTextFormatter, and
 * attaches a PendingIntent that opens ScheduleActivity. If the schedule no longer exists,
 * buildNotification returns null and nothing is posted.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsatec.compass.R;
import com.telsatec.compass.schedule.ScheduleActivity;
import com.telsatec.compass.scheduledata.entities.Schedule;

import app.alarm.AlarmEntry;
import app.alarm.AlarmTextFormatter;
import app.schedule3.ScheduleDao;
import app.schedule3.ScheduleRecord;
import app.util.StringUtils;
import app.weather.DateUtils;

import androidx.core.app.NotificationCompat;

public class ScheduleNotifier {
    public static String appName = "";

    public static void show(Context context, ScheduleRecord scheduleTM) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, scheduleTM);
        if (notification == null) {
            return;
        }

        if (notificationManager != null) {
            // The id is the long value cast to int, so records that share that value replace each
            // other's notification.
            notificationManager.notify((int) scheduleTM.getSnoozeDelay(), notification);
        }

    }

    public static Notification buildNotification(Context context, ScheduleRecord scheduleTM) {

        ScheduleDao scheduleDao = new ScheduleDao(context);
        // The record's getLastTime value serves as the schedule id here, in the alarm entry, and
        // in the intent extra.
        Schedule schedule = scheduleDao.getById(scheduleTM.getLastTime());

        if (schedule == null) {
            return null;
        }

        String title = "";
        if (schedule != null && !StringUtils.isBlank(schedule.getTitle())) {
            title = schedule.getTitle();

        } else {
            title = context.getResources().getString(R.string.schedule_title_none);
        }

        // The AlarmEntry only carries data to the formatter; it is built fresh on each call and
        // not kept.
        AlarmEntry alarmEntry = new AlarmEntry();
        alarmEntry.setScheduleId(scheduleTM.getFirstTime());
        alarmEntry.noOp(scheduleTM.getSnoozeDelay());
        alarmEntry.setScheduleTime(scheduleTM.getLastTime());
        alarmEntry.setAlertTime(scheduleTM.getDeadline());
        alarmEntry.setActive(true);
        alarmEntry.setAdvanceMinutes(scheduleTM.getPriority());

        String content = AlarmTextFormatter.describeAlarm(context, alarmEntry, schedule);
        // The formatted text must contain at least one comma. parts[0] goes into the title and
        // parts[1] into the body, so text without a comma throws ArrayIndexOutOfBoundsException.
        String[] parts = content.split(",");
        // getMonth is treated as zero-based, hence the +1; month and day both pass through
        // padTwoDigits.
        String contentTitle = "今天(" + DateUtils.padTwoDigits(scheduleTM.getDeadline().getMonth() + 1) + "-" + DateUtils.padTwoDigits(scheduleTM.getDeadline()
                .getDate()) + " " + parts[0] + ")";
        String contentText = parts[1] + "开始";


        Intent intent = new Intent();
        intent.setClass(context, ScheduleActivity.class);

        intent.putExtra("id", scheduleTM.getLastTime());
        intent.putExtra("notify", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The request code matches the notification id, so each shown notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT only refreshes the extras of the one it replaces.
        PendingIntent intentForeground = PendingIntent.getActivity(context, (int) scheduleTM.getSnoozeDelay(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        appName = context.getResources().getString(R.string.app_name);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not change its importance, so this can
            // run on every build.
            NotificationChannel channel = new NotificationChannel("alarmID", "日程提醒", NotificationManager.IMPORTANCE_MAX);
            manager.createNotificationChannel(channel);
        }


        Notification notification = new NotificationCompat.Builder(context, "alarmID")
                .setContentText(contentText)
                .setContentTitle(contentTitle + "  " + title)
                .setTicker(appName)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intentForeground)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.alert)
                .build();

        // Assignment replaces whatever flags the builder set with auto-cancel alone, so tapping
        // the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        return notification;
    }
}
