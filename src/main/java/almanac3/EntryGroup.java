/*
 * Plain holders for a titled group of list rows. The outer class carries a title, a subtitle and a
 * list of EntryGroupItem. Each item carries its own title and subtitle plus highlighted and
 * selected flags, both starting false. No method derives or validates anything. setEntries keeps
 * the caller's list reference, so later changes to that list show through getEntries.
 */
package almanac3;

import java.util.List;

public class EntryGroup {

    /**
     * Static nested class, so items can be built without a group instance.
     */
    public static class EntryGroupItem {

        public String title;
        public String subtitle;
        public boolean highlighted = false;
        public boolean selected = false;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    public String title;
    public String subtitle;
    /**
     * Null until setEntries is called.
     */
    public List<EntryGroupItem> entries;

    public List<EntryGroupItem> getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }


    public void setEntries(List<EntryGroupItem> entries) {
        this.entries = entries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
