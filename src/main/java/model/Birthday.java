package model;

/**
 * One birthday found by an import (contacts or schedules), before it is saved as a RecordInfo.
 * month is zero-based; year 0 means no year.
 */
public class Birthday {
    public String name;
    public int type;
    public int sex;
    public int year;
    public int month;
    public int day;
    public boolean lunar;
    public boolean checked;
    public boolean changed;
    public boolean duplicated;
}
