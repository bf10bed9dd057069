/*
 * A calendar row for a birthday or memorial record; anniversary tells the two apart, and
 * startMillis holds the day the row was built for.
 */
package calendar.model;

public class LunarEventItem extends CalendarItem {
    public long startMillis;
    public boolean anniversary = false;

    public long getStartMillis() {
        return startMillis;
    }

    public boolean isAnniversary() {
        return anniversary;
    }

    public void setLunar(boolean lunar) {
    }

    public void setAnniversary(boolean anniversary) {
        this.anniversary = anniversary;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }
}
