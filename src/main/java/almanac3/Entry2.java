/*
 * Serializable record of one named calendar entry for a date, flagged as holiday and as visible.
 * EntryBuilder fills it. Because visible starts true, an entry is hidden only by an explicit
 * setVisible(false).
 */
package almanac3;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class Entry2 implements Serializable {

    public Date date;
    public String name;
    public boolean holiday;
    public boolean visible = true;



    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
