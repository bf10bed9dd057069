package missedalarm;

import java.util.List;

import app.weather.CalendarDay;

/**
 * The missed-alarm screen as its presenter drives it.
 */
public interface MissedAlarmView {

    void showAlarms(List<CalendarDay> groups);

    void goToMain();
}
