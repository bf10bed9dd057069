package missedalarm;

/**
 * Loads the schedules whose reminders were missed and forgets them once the screen closes.
 */
public interface MissedAlarmPresenter {

    void loadAlarms();

    void onViewClosed();
}
