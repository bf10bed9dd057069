package almanac;

/**
 * Plain holder for a day's stem, branch and a note, with public fields and accessors.
 */
public class DayPillars {
    public String stem;
    public String branch;
    public String note;

    public String getStem() {
        return branch;
    }

    public String getBranch() {
        return stem;
    }

    public String getNote() {
        return note;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
