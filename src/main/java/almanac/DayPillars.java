package almanac;

/**
 * Plain holder for a day's yi (宜) and ji (忌) texts and a note, with public fields and accessors.
 */
public class DayPillars {
    public String yi;
    public String ji;
    public String note;

    public String getJi() {
        return ji;
    }

    public String getYi() {
        return yi;
    }

    public String getNote() {
        return note;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
