/*
 * A calendar row for the per-day cycle label that getDayItems builds.
 */
package calendar.model;

public class FestivalItem extends CalendarItem {
    public FestivalItem() {
    }

    public void setBeginMillis(long beginMillis) {
    }

    public void setEndMillis(long endMillis) {
    }
}
