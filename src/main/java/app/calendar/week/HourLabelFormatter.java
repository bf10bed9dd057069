package app.calendar.week;

/**
 * Supply's the time interpretation for the week view.
 * 
 */
public interface HourLabelFormatter {

    /**
     * Returns the label shown for the given hour (24 hour format).
     */
    String formatHour(int hour);
}
