package almanac;

import java.util.Calendar;

/**
 * The lunar date label that the clock widgets put after the solar date ("三月初五"); it is
 * LunarCalendar under the names those widgets call.
 */
public class WeekDayRule extends LunarCalendar {

    public WeekDayRule(Calendar calendar) {
        super(calendar);
    }

    public String getDayLabel() {
        return getLunarDateText();
    }

    public String getDescription() {
        return getLunarDateText();
    }

    public String getText() {
        return getLunarDateText();
    }

    public String getWeekDay() {
        return getLunarDateText();
    }
}
