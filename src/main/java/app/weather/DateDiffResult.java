/*
 * Holds a date span as preformatted strings, set one at a time, and joins several of them into one
 * four-line text for display.
 */
package app.weather;

/**
 * The span between two dates in several units, as filled by DateUtil.getDiffDescription.
 */
public class DateDiffResult {

    private String days;
    private String minutes;
    private String hoursMinutes;
    private String yearsMonthsDays;
    private String monthsDays;
    private String weeksDays;
    private String workdays;

    public void setDays(String days) {
        this.days = days;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public void setHoursMinutes(String hoursMinutes) {
        this.hoursMinutes = hoursMinutes;
    }

    public void setYearsMonthsDays(String yearsMonthsDays) {
        this.yearsMonthsDays = yearsMonthsDays;
    }

    public void setMonthsDays(String monthsDays) {
        this.monthsDays = monthsDays;
    }

    public void setWeeksDays(String weeksDays) {
        this.weeksDays = weeksDays;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    /** For example "45天\n1年1月15天 / 6周3天\n工作日 31天\n1080小时0分钟". */
    public String getDescription() {
        // Fields are joined as they stand, so a field that was never set shows as "null". Only
        // workdays gets a label here; the other values must already carry their own units.
        return days + "\n" + yearsMonthsDays + " / " + weeksDays + "\n工作日 " + workdays + "\n" + hoursMinutes;
    }
}
