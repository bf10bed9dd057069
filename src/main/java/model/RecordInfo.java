/*
 * Holds one record's data in public fields with accessors, plus a list of RecordItem entries.
 * clone makes a deep copy: the three Date fields and every item are copied, while strings are
 * shared because they are immutable. equals compares every field, using sameText for strings and
 * sameItems for the item list. hashCode covers the same fields except items. The dates must be
 * non-null for clone and equals to work.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class RecordInfo implements Serializable, Cloneable {

    public long serial = 0L;

    public String title = "";

    public String label = "";

    /**
     * createdDate, updatedDate and dueDate each start at the moment the record is constructed.
     */
    public Date createdDate = new Date();

    public String status = "S";

    public List<RecordItem> items = new ArrayList<>();

    public String note = "";

    public String mode = "n";

    public Date updatedDate = new Date();

    public Date dueDate = new Date();

    public int count = 0;

    public int limit = 0;

    public long duration = 0L;

    public String tag = "";

    public int version = 2;

    public int priority = 0;

    public int retries = 0;

    public int rank = 0;

    public int score = 0;

    public int kind = 0;

    public boolean enabled = true;

    public int weight = 0;

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUpdatedDate(Date updated) {
        this.updatedDate = updated;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCreatedDate(Date date) {
        this.createdDate = date;
    }

    public void setDueDate(Date due) {
        this.dueDate = due;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public int getVersion() {
        return version;
    }

    public String getTag() {
        return tag;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public int getRank() {
        return rank;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // super.clone copies every field by reference, so the Dates and the list are replaced
            // below to keep the copy independent of this record.
            obj = super.clone();
            ((RecordInfo) obj).createdDate = (Date) this.createdDate.clone();
            ((RecordInfo) obj).updatedDate = (Date) this.updatedDate.clone();
            ((RecordInfo) obj).dueDate = (Date) this.dueDate.clone();
            ((RecordInfo) obj).items = new ArrayList<>();
            // Each item is cloned too, so changing an item in the copy leaves the original's items
            // alone.
            for (RecordItem item : this.items) {
                RecordItem record = (RecordItem) item.clone();
                ((RecordInfo) obj).items.add(record);
            }
        } catch (CloneNotSupportedException ex) {
            // If super.clone threw, obj is still null and null is returned.
            ex.printStackTrace();
        }
        return obj;
    }

    public int getScore() {
        return score;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // This is an exact class match, so an instance of a subclass is never equal to a
        // RecordInfo.
        if (obj == null || !(obj.getClass().equals(RecordInfo.class))) {
            return false;
        }
        RecordInfo other = (RecordInfo) obj;
        // Fields are read through the other record's getters. Item lists go through sameItems, so
        // after a same-size comparison both records' lists are left sorted by order.
        return (serial == other.getSerial()) && sameText(title, other.getTitle())
                && sameText(label, other.getLabel()) && createdDate.equals(other.getCreatedDate())
                && sameText(status, other.getStatus()) && sameItems(items, other.getItems())
                && sameText(note, other.getNote()) && sameText(mode, other.getMode())
                && updatedDate.equals(other.getUpdatedDate())
                && dueDate.equals(other.getDueDate()) && count == other.getCount()
                && limit == other.getLimit() && duration == other.getDuration()
                && sameText(tag, other.getTag()) && version == other.getVersion()
                && priority == other.getPriority() && retries == other.getRetries()
                && rank == other.getRank() && score == other.getScore() && kind == other.getKind()
                && enabled == other.isEnabled() && weight == other.getWeight();
    }

    @Override
    public int hashCode() {
        // Items are left out, since equals compares them after sorting.
        return Objects.hash(serial, title, label, createdDate, status, note, mode, updatedDate,
                dueDate, count, limit, duration, tag, version, priority, retries, rank, score,
                kind, enabled, weight);
    }

    // Sorts both lists in place before comparing them element by element.
    public static boolean sameItems(List<RecordItem> items1, List<RecordItem> items2) {
        // Lists of different size return false without being sorted; for example, sizes 2 and 3
        // leave both lists untouched.
        if (items1.size() == items2.size()) {
            Collections.sort(items1);
            Collections.sort(items2);
            // After sorting, position i holds the i-th smallest order in each list, so [order 5,
            // order 3] matches [order 3, order 5] when the items are equal. Items with the same
            // order keep their previous relative place, because Collections.sort is stable.
            for (int i = 0; i < items1.size(); i++) {
                if (!(items1.get(i).equals(items2.get(i)))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean sameText(String txt1, String txt2) {
        // Two nulls count as equal, but a null against any string does not; for example,
        // sameText(null, "a") and sameText("a", null) are both false.
        return (txt1 == null && txt2 == null) || (txt1 != null && txt1.equals(txt2));
    }

    public long getSerial() {
        return serial;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the live list, not a copy, so sameItems and callers can reorder it.
     */
    public List<RecordItem> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getStatus() {
        return status;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public long getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getRetries() {
        return retries;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up in this record and in
     * equals.
     */
    public void setItems(List<RecordItem> items) {
        this.items = items;
    }
}
