/*
 * Plain value object for one calendar row: an integer category chosen by the builder (3, 8, 15 or
 * 16 in the shown code), a title, a subtitle and a long id in timeMillis.
 */
package calendar.model;

public class CalendarItem {
    /**
     * Despite the name, the builder stores a birthday record serial or a schedule id here, and the
     * alarm lookup reads it back as that id.
     */
    public long timeMillis;
    public int category;
    public String subtitle;
    public String title;

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getCategory() {
        return category;
    }

    public void setOrder(int order) {
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void acceptFlag(Boolean isChecked) {
        isChecked.booleanValue();
    }
}
