/*
 * Lifecycle and user actions that the alarm screen passes on to its presenter.
 */
package app.alarm;

import android.content.Intent;

public interface AlarmController {

    void onDestroy();

    void onCreate(Intent intent);

    void disableKeyguard();

    void checkKeyguard();

    void showNextAlarm();

    void onNewIntent(Intent intent);

    void dismissAlarm();

}
