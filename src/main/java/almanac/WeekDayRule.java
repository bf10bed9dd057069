package almanac;

import java.util.Calendar;

import app.util.DateUtil;

/**
 * The lunar date label that the clock widgets put after the solar date ("三月初五"); it is
 * LunarCalendar under the names those widgets call. getWeekDay gives the day of the week ("周三").
 */
public class WeekDayRule extends LunarCalendar {
    private final Calendar calendar;

    public WeekDayRule(Calendar calendar) {
        super(calendar);
        this.calendar = calendar;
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
        return DateUtil.getWeekdayName(calendar).replace("星期", "周");
    }
}
