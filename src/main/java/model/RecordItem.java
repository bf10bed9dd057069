/*
 * Holds one entry of a RecordInfo item list: four long values and a creation Date. Its ordering
 * uses order alone, while equals and hashCode use all five fields, so items with the same order
 * sort as ties even when they differ.
 */
package model;

import java.util.Date;
import java.util.Objects;

public class RecordItem implements Cloneable, Comparable<Object> {

    public long sequence;

    public long order;

    public long length;

    public long offset;

    public Date created = new Date();

    public Date getCreated() {
        return created;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public long getSequence() {
        return sequence;
    }

    public long getOrder() {
        return order;
    }

    public long getLength() {
        return length;
    }

    public long getOffset() {
        return offset;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // The Date is cloned so the copy's created can change without affecting this item; the
            // long fields are already copied by super.clone.
            obj = super.clone();
            ((RecordItem) obj).created = (Date) this.created.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    @Override
    public int compareTo(Object obj) {
        // Sorts ascending by order, so 3 against 5 gives a negative value. Any argument that is not a RecordItem
        // throws ClassCastException.
        return Long.compare(order, ((RecordItem) obj).order);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // This is an exact class check, so subclasses never compare equal; created must be
        // non-null.
        if (obj == null || !(obj.getClass().equals(RecordItem.class))) {
            return false;
        }
        RecordItem item = (RecordItem) obj;
        return (item.offset == offset) && (item.length == length)
                && (item.sequence == sequence) && (item.order == order)
                && (item.created.equals(created));
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal items get equal hashes.
        return Objects.hash(offset, length, sequence, order, created);
    }
}
