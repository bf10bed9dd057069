/*
 * Creates a high-importance channel on Android 8 and later. It then posts one auto-cancelling
 * notification per record, whose tap opens that record's detail screen. Finally it starts the
 * alarm activity with the same record data.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the reminder of a birthday or memorial (the receiver tells which: weight 0 = birthday)
 * with sound, and shows the lock-screen popup, which rings. The receiver posts only while the
 * birthday alarm setting is on. Screens are named by class name, as the DAO names the widget
 * receiver.
 */
public class NotificationHelper {

    public static void showBirthdayNotification(Context context, long id, String name, int age,
                                                int days, String info, boolean isBirthday) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does no harm, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel("birthdayID", "生日提醒",
                    NotificationManager.IMPORTANCE_HIGH));
        }

        Intent detail = new Intent().setClassName(context, "com.telsatec.compass.birthday.activity."
                + (isBirthday ? "BirthdayDetailActivity" : "MemoDetailActivity"));
        detail.putExtra("id", id);
        detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The record id serves as both the request code and the notification id, so each record
        // keeps its own pending intent and a repeat replaces its notification; the int cast drops
        // the high bits of larger ids.
        PendingIntent content = PendingIntent.getActivity(context, (int) id, detail, PendingIntent.FLAG_UPDATE_CURRENT);

        // days 0 picks the same-day wording; any other value puts the count of days into the
        // title, and isBirthday chooses the kind.
        String title = days == 0 ? name + (isBirthday ? " 今天生日" : " 今天纪念日")
                : name + " " + days + "天后" + (isBirthday ? "生日" : "纪念日");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "birthdayID")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(age > 0 ? info + " " + age + "岁" : info)
                .setContentIntent(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        manager.notify((int) id, builder.build());

        Intent popup = new Intent().setClassName(context, "com.telsatec.compass.birthday.activity.AlarmActivity");
        popup.putExtra("id", id);
        popup.putExtra("name", name);
        popup.putExtra("leftDay", days);
        popup.putExtra("age", age);
        popup.putExtra("isBirthday", isBirthday);
        // The context may not be an activity, and the platform does not allow starting an activity
        // from a non-activity context without a new task.
        popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popup);
    }
}
