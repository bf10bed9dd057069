/*
 * Screen operations the alarm presenter calls: showing content, counts, messages and last or
 * not-last state, setting a wallpaper background, toasts, closing, and logging statistics events.
 */
package app.alarm;

import android.graphics.drawable.Drawable;

public interface AlarmView {

    void setCount(int count);//设置总个数

    void refreshList();//刷新

    void setState(boolean isLastAlarm, boolean keyguardLocked);

    void showContent(String scheduleTitle, String time, String timeDiff);//设置日程内容

    void showMessage(String message);

    void showNotLast();

    void showLast();

    void showToast(String text);

    void close();

    void setBackground(Drawable wallpaper);

    void logEvent(String eventId, String label);
}
