package schedule;

/**
 * A day of the week (Calendar.DAY_OF_WEEK) with its week-in-month index: 0 any week, 1..5 the nth,
 * -1 the last.
 */
public class WeekDaySpec implements Cloneable {
    public int dayOfWeek;
    public int weekIndex;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeekDaySpec)) {
            return false;
        }
        WeekDaySpec other = (WeekDaySpec) o;
        return dayOfWeek == other.dayOfWeek && weekIndex == other.weekIndex;
    }

    @Override
    public int hashCode() {
        return dayOfWeek * 31 + weekIndex;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
