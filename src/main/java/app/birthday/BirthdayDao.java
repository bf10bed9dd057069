/*
 * Reads and writes birthday rows through a content provider URI and maps each row to a RecordInfo,
 * whose generically named properties stand for table columns (priority holds year, rank holds day,
 * and so on). Query methods build a where clause, run it through the shared ContentResolver, and
 * pass the cursor to fillFromCursor for lists or readFirst for single rows. Every list and count
 * query leaves out rows whose syncstate is d in either case. The month column is stored one higher
 * than RecordInfo's retries value, and is_allday holds 0 when the record is enabled. When insert
 * or update changes a row, it sends the same update broadcast twice: once open and once addressed
 * to the widget receiver.
 */
package app.birthday;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import almanac.LunarCalendar;
import model.RecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayDao {

    public Context context;
    /**
     * Public and reassignable. Each provider method reads it again from context if it has been set
     * to null.
     */
    public ContentResolver resolver;

    public BirthdayDao(Context ctx) {
        context = ctx;
        resolver = context.getContentResolver();
    }

    /**
     * Appends one RecordInfo per row, starting from the first row whatever the cursor's position
     * was; an empty cursor adds nothing. Column indexes are resolved once before the loop, so a
     * missing column throws IllegalArgumentException before any row is read. The cursor is left
     * open and each caller closes it.
     */
    public final void fillFromCursor(Cursor cursor, List<RecordInfo> list) {
        int serial = cursor.getColumnIndexOrThrow("_id");
        int title = cursor.getColumnIndexOrThrow("uuid");
        int label = cursor.getColumnIndexOrThrow("name");
        int createdDate = cursor.getColumnIndexOrThrow("birthdaytime");
        int status = cursor.getColumnIndexOrThrow("islunar");
        int note = cursor.getColumnIndexOrThrow("note");
        int mode = cursor.getColumnIndexOrThrow("syncstate");
        int updatedDate = cursor.getColumnIndexOrThrow("created");
        int dueDate = cursor.getColumnIndexOrThrow("modified");
        int count = cursor.getColumnIndexOrThrow("isignoreyear");
        int duration = cursor.getColumnIndexOrThrow("ownerid");
        int tag = cursor.getColumnIndexOrThrow("mobile");
        int version = cursor.getColumnIndexOrThrow("sex");
        int priority = cursor.getColumnIndexOrThrow("year");
        int retries = cursor.getColumnIndexOrThrow("month");
        int rank = cursor.getColumnIndexOrThrow("day");
        int score = cursor.getColumnIndexOrThrow("hour");
        int kind = cursor.getColumnIndexOrThrow("min");
        int weight = cursor.getColumnIndexOrThrow("is_memorial");
        int enabledColumnIndex = cursor.getColumnIndexOrThrow("is_allday");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            RecordInfo rec = new RecordInfo();

            rec.setSerial(cursor.getLong(serial));
            rec.setTitle(cursor.getString(title));
            rec.setLabel(cursor.getString(label));
            // Timestamps are kept as epoch milliseconds in INTEGER columns and rebuilt into Date
            // objects here.
            rec.setCreatedDate(new Date(cursor.getLong(createdDate)));
            rec.setStatus(cursor.getString(status));
            rec.setNote(cursor.getString(note));
            rec.setMode(cursor.getString(mode));

            rec.setUpdatedDate(new Date(cursor.getLong(updatedDate)));
            rec.setDueDate(new Date(cursor.getLong(dueDate)));
            rec.setCount(cursor.getInt(count));
            rec.setDuration(cursor.getInt(duration));
            rec.setTag(cursor.getString(tag));
            rec.setVersion(cursor.getInt(version));
            rec.setPriority(cursor.getInt(priority));
            // retries holds one less than the stored month, so a stored 3 becomes 2; insert and
            // update add the 1 back.
            rec.setRetries(cursor.getInt(retries) - 1);
            rec.setRank(cursor.getInt(rank));
            rec.setScore(cursor.getInt(score));
            rec.setKind(cursor.getInt(kind));
            rec.setWeight(cursor.getInt(weight));

            // The flag is inverted: a stored 0 means enabled, and any other value means disabled.
            // insert and update write it the same way.
            boolean enabled = cursor.getInt(enabledColumnIndex) == 0 ? true
                    : false;
            rec.setEnabled(enabled);

            list.add(rec);

            cursor.moveToNext();
        }
    }

    /**
     * Counts rows with this exact name, date and calendar flag. m is raised by one to match the
     * stored month, so m 0 with d 15 matches month 1, day 15. lunar is upper-cased and compared
     * against UPPER(islunar), so case does not matter. name and lunar must be non-null. Returns 0
     * when the provider gives back no cursor.
     */
    public int countMatching(String name, int y, int m, int d, String lunar) {
        lunar = lunar.toUpperCase();
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        // Apostrophes are removed from name before quoting it, whereas in lunar they are doubled
        // to fit inside the SQL literal.
        String where = " name = '" + name.replaceAll("'", "") + "'";
        where += " and year=" + y;
        where += " and month=" + (m + 1);
        where += " and day=" + d;
        where += " and LOWER(syncstate) <> 'd'";
        where += " and UPPER(islunar) = '" + lunar.replace("'", "''") + "'";

        // No selection arguments are passed because every value is already written into where.
        Cursor c = resolver.query(uri, null, where, null, null);

        int result = 0;
        if (c != null) {

            result = c.getCount();
            c.close();
        }

        return result;
    }

    /**
     * Maps only the first row and closes the cursor on both paths, so callers must not touch it
     * afterwards. Returns null for a cursor with no rows. The cursor must be non-null.
     */
    public final RecordInfo readFirst(Cursor cursor) {
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        int serial = cursor.getColumnIndexOrThrow("_id");
        int title = cursor.getColumnIndexOrThrow("uuid");
        int label = cursor.getColumnIndexOrThrow("name");
        int createdDate = cursor.getColumnIndexOrThrow("birthdaytime");
        int status = cursor.getColumnIndexOrThrow("islunar");
        int note = cursor.getColumnIndexOrThrow("note");
        int mode = cursor.getColumnIndexOrThrow("syncstate");
        int updatedDate = cursor.getColumnIndexOrThrow("created");
        int dueDate = cursor.getColumnIndexOrThrow("modified");
        int count = cursor.getColumnIndexOrThrow("isignoreyear");
        int duration = cursor.getColumnIndexOrThrow("ownerid");
        int tag = cursor.getColumnIndexOrThrow("mobile");
        int version = cursor.getColumnIndexOrThrow("sex");
        int priority = cursor.getColumnIndexOrThrow("year");
        int retries = cursor.getColumnIndexOrThrow("month");
        int rank = cursor.getColumnIndexOrThrow("day");
        int score = cursor.getColumnIndexOrThrow("hour");
        int kind = cursor.getColumnIndexOrThrow("min");
        int weight = cursor.getColumnIndexOrThrow("is_memorial");
        int enabledColumnIndex = cursor.getColumnIndexOrThrow("is_allday");

        RecordInfo rec = new RecordInfo();

        rec.setSerial(cursor.getLong(serial));
        rec.setTitle(cursor.getString(title));
        rec.setLabel(cursor.getString(label));
        rec.setCreatedDate(new Date(cursor.getLong(createdDate)));
        rec.setStatus(cursor.getString(status));
        rec.setNote(cursor.getString(note));
        rec.setMode(cursor.getString(mode));

        rec.setUpdatedDate(new Date(cursor.getLong(updatedDate)));
        rec.setDueDate(new Date(cursor.getLong(dueDate)));
        rec.setCount(cursor.getInt(count));
        rec.setDuration(cursor.getInt(duration));
        rec.setTag(cursor.getString(tag));
        rec.setVersion(cursor.getInt(version));
        rec.setPriority(cursor.getInt(priority));
        rec.setRetries(cursor.getInt(retries) - 1);
        rec.setRank(cursor.getInt(rank));
        rec.setScore(cursor.getInt(score));
        rec.setKind(cursor.getInt(kind));
        rec.setWeight(cursor.getInt(weight));

        boolean enabled = cursor.getInt(enabledColumnIndex) == 0 ? true : false;
        rec.setEnabled(enabled);

        cursor.close();
        return rec;
    }

    /**
     * Deletes the row with this _id outright through the provider. It does not touch syncstate and
     * sends no update broadcast.
     */
    public void deleteById(long id) {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        resolver.delete(uri, "_id = " + id, null);
    }

    /**
     * Matches uuid with single quotes doubled. String.valueOf turns a null argument into the text
     * null. Rows whose syncstate is d are not excluded here. Returns null when nothing matches.
     */
    public RecordInfo findByUuid(String uuid) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        Cursor cursor = resolver.query(uri, null,
                "uuid = '" + String.valueOf(uuid).replace("'", "''") + "'",
                null, null);

        return readFirst(cursor);
    }

    /**
     * Same single-row lookup as findByUuid, keyed on _id, again without the syncstate filter.
     */
    public RecordInfo findById(long id) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        Cursor cursor = resolver.query(uri, null, "_id = " + id, null, null);

        return readFirst(cursor);
    }

    /**
     * Lists solar rows with month m and day d whose year is 0 or not later than y; a year of 0
     * matches any y. Unlike countMatching, m is compared as given, so callers pass the stored
     * month value. Returns an empty list when the provider yields no cursor.
     */
    public List<RecordInfo> findSolarBirthdays(int y, int m, int d) {

        List<RecordInfo> list = new ArrayList<RecordInfo>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        String base = "( (year = 0 or year <= " + y + ") ";
        base += " and month = " + m;
        base += " and day = " + d;
        base += " and UPPER(islunar) = 'S') ";
        String where = " ( " + base + " )  and LOWER(syncstate) <> 'd' ";

        Cursor cursor = resolver.query(uri, null, where, null, null);
        if (cursor == null) {
            return list;
        }
        fillFromCursor(cursor, list);
        cursor.close();

        return list;

    }

    /**
     * Lunar counterpart of findSolarBirthdays with the same filter tagged L, so m and d must
     * already be a lunar month and day.
     */
    public List<RecordInfo> findLunarBirthdays(int y, int m, int d) {

        List<RecordInfo> list = new ArrayList<RecordInfo>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        String base = "( (year = 0 or year <= " + y + ") ";
        base += " and month = " + m;
        base += " and day = " + d;
        base += " and UPPER(islunar) = 'L') ";

        String where = " ( " + base + " )  and LOWER(syncstate) <> 'd' ";

        Cursor cursor = resolver.query(uri, null, where, null, null);
        if (cursor == null) {
            return list;
        }
        fillFromCursor(cursor, list);
        cursor.close();

        return list;

    }

    /**
     * Writes every mapped column of rec, including uuid and created, so the three Date getters
     * must return non-null values. Returns the new row id, parsed from the path of the URI the
     * provider returns; a path that is not a plain number makes Long.parseLong throw
     * NumberFormatException.
     */
    public long insert(RecordInfo rec) {

        ContentValues values = new ContentValues();
        values.put("uuid", rec.getTitle());
        values.put("name", rec.getLabel());
        values.put("birthdaytime", rec.getCreatedDate().getTime());
        values.put("islunar", rec.getStatus());
        values.put("note", rec.getNote());
        values.put("syncstate", rec.getMode());

        values.put("created", rec.getUpdatedDate().getTime());
        values.put("modified", rec.getDueDate().getTime());
        values.put("isignoreyear", rec.getCount());
        values.put("ownerid", rec.getDuration());
        values.put("mobile", rec.getTag());
        values.put("sex", rec.getVersion());
        values.put("year", rec.getPriority());
        // Adds back the 1 removed on reading, so retries 0 is stored as month 1.
        values.put("month", rec.getRetries() + 1);
        values.put("day", rec.getRank());
        values.put("hour", rec.getScore());
        values.put("min", rec.getKind());
        values.put("is_memorial", rec.getWeight());

        // Inverse of the read mapping: enabled is stored as 0 and disabled as 1.
        int enabled = rec.isEnabled() ? 0 : 1;
        values.put("is_allday", enabled);

        Uri nameUri = context
                .getContentResolver()
                .insert(Uri.parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday"), values);
        long result = Long.parseLong(nameUri.getPath());
        // Broadcasts only when the parsed id is positive.
        if (result > 0) {
            Intent broadCastIntent = new Intent("com.telsatec.compass.action.birthday.update");
            context.sendBroadcast(broadCastIntent);

            // widget
            Intent intent = new Intent("com.telsatec.compass.action.birthday.update");
            // Same action, but with an explicit component, so this copy goes to the widget
            // receiver class named here.
            intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
            context.sendBroadcast(intent);

        }
        return result;
    }

    /**
     * Lists every row except those whose syncstate is d. Returns an empty list when the provider
     * gives no cursor.
     */
    public List<RecordInfo> findAll() {

        List<RecordInfo> list = new ArrayList<RecordInfo>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        String where = " LOWER(syncstate) <> 'd' ";

        Cursor cursor = resolver.query(uri, null, where, null, null);
        if (cursor == null) {
            return list;
        }
        fillFromCursor(cursor, list);
        cursor.close();

        return list;

    }

    /**
     * Collects birthdays whose month and day fall between the two calendars. Solar rows are
     * checked against the Gregorian dates, and lunar rows against the lunar dates LunarCalendar
     * computes for the same two days. The start year is not read. The end years matter only in the
     * filtering pass after the query. Both calendars must be non-null.
     */
    public List<RecordInfo> findBetween(Calendar startCal, Calendar endCal) {

        List<RecordInfo> list = new ArrayList<RecordInfo>();

        int startSM = startCal.get(Calendar.MONTH) + 1;
        int startSD = startCal.get(Calendar.DAY_OF_MONTH);
        int endSY = endCal.get(Calendar.YEAR);
        int endSM = endCal.get(Calendar.MONTH) + 1;
        int endSD = endCal.get(Calendar.DAY_OF_MONTH);
        LunarCalendar lunarStart = new LunarCalendar(startCal);
        int startLM = lunarStart.getMonth() + 1;
        int startLD = lunarStart.getDay();
        LunarCalendar lunarEnd = new LunarCalendar(endCal);
        int endLY = lunarEnd.getYear();
        int endLM = lunarEnd.getMonth() + 1;
        int endLD = lunarEnd.getDay();
        // When the lunar end lies in a leap month, the lunar day bounds become 1 and 30, so within
        // the boundary months the day tests no longer narrow the match.
        int leapLMonth = LunarCalendar.getLeapMonth(lunarEnd.getYear());
        if ((endLM == leapLMonth && leapLMonth > 0) || lunarEnd.isLeapMonth()) {
            startLD = 1;
            endLD = 30;
        }

        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        String sBase = "( ";
        String sTemp = "";
        // There are three shapes. A start month before the end month ANDs the lower and upper
        // bounds, and so does the same month with the start day not after the end day. Otherwise
        // the range wraps past the year end and the bounds are ORed. For example, 20 Dec to 10 Jan
        // gives startSM 12 and endSM 1 and takes the final else branch.
        if (startSM <= endSM) {
            if (startSM != endSM) {
                sTemp = "( ((month = " + startSM + " and day >= " + startSD
                        + ") or (month > " + startSM + ")) and   "
                        + "((month = " + endSM + " and day <= " + endSD
                        + ") or (month < " + endSM + ")) and UPPER(islunar) = 'S' ) ";
            } else {
                if (startSD <= endSD) {
                    sTemp = "( ((month = " + startSM + " and day >= "
                            + startSD + ") or (month > " + startSM + ")) and  "
                            + " ((month = " + endSM + " and day <= " + endSD
                            + ") or (month < " + endSM + ")) and UPPER(islunar) = 'S' ) ";
                } else {
                    sTemp = "( ((month = " + startSM + " and day >= "
                            + startSD + ") or (month > " + startSM + ")) or  "
                            + " ((month = " + endSM + " and day <= " + endSD
                            + ") or (month < " + endSM + ")) and UPPER(islunar) = 'S' ) ";

                }
            }
        } else {
            sTemp = "( ((month = " + startSM + " and day >= " + startSD
                    + ") or (month > " + startSM + ")) or  " + " ((month = "
                    + endSM + " and day <= " + endSD + ") or (month < " + endSM
                    + ")) and UPPER(islunar) = 'S' ) ";
        }
        sBase += sTemp + ") ";
        String lBase = "( ";
        sTemp = "";
        // Same three-way choice on the lunar month and day, tagged L. The day bounds here may
        // already have been widened by the leap-month step.
        if (startLM <= endLM) {
            if (startLM != endLM) {
                sTemp = "( ((month = " + startLM + " and day >= " + startLD
                        + ") or (month>" + startLM + ")) and   " + "((month = "
                        + endLM + " and day <= " + endLD + ") or (month < "
                        + endLM + ")) and UPPER(islunar) = 'L') ";
            } else {
                if (startLD <= endLD) {
                    sTemp = "( ((month = " + startLM + " and day >= "
                            + startLD + ") or (month>" + startLM + ")) and   "
                            + "((month = " + endLM + " and day <= " + endLD
                            + ") or (month < " + endLM + ")) and UPPER(islunar) = 'L') ";
                } else {
                    sTemp = "( ((month = " + startLM + " and day >= "
                            + startLD + ") or (month>" + startLM + ")) or   "
                            + "((month = " + endLM + " and day <= " + endLD
                            + ") or (month < " + endLM + ")) and UPPER(islunar) = 'L') ";
                }

            }
        } else {
            sTemp = "( ((month = " + startLM + " and day >= " + startLD
                    + ") or (month>" + startLM + ")) or   " + "((month = "
                    + endLM + " and day <= " + endLD + ") or (month < " + endLM
                    + ")) and UPPER(islunar) = 'L') ";
        }
        lBase += sTemp + ") ";

        // The solar and lunar clauses are ORed, and then rows whose syncstate is d are removed.
        String where = "(" + sBase + " or " + lBase + ") and LOWER(syncstate) <> 'd' ";

        Cursor cursor = resolver.query(uri, null, where, null, null);
        if (cursor == null) {
            return list;
        }
        fillFromCursor(cursor, list);
        // Walks backwards so that removing an entry does not shift the entries still to be
        // visited. Rows with year 0 are always kept. A row is dropped when its year is past the
        // end year, or equal with retries above the end month, or equal with equal retries and
        // rank above the end day. For example, a solar row with year 2025 is removed for any end
        // date in 2024.
        for (int i = list.size() - 1; i >= 0; i--) {
            RecordInfo rec = list.get(i);
            if (rec.getPriority() == 0) {
                continue;
            }
            // status picks the end date to compare against: L in either case uses the lunar end,
            // anything else the solar end. status must be non-null here.
            if (rec.getStatus().equalsIgnoreCase("L")) {
                if (rec.getPriority() > endLY
                        || ((rec.getPriority() == endLY) && rec.getRetries() > endLM)
                        || (rec.getPriority() == endLY
                        && rec.getRetries() == endLM && rec
                        .getRank() > endLD)) {
                    list.remove(i);
                    continue;
                }
            } else {
                if (rec.getPriority() > endSY) {
                    list.remove(i);
                    continue;
                } else if (rec.getPriority() == endSY && rec.getRetries() > endSM) {
                    list.remove(i);
                    continue;
                } else if (rec.getPriority() == endSY
                        && rec.getRetries() == endSM && rec.getRank() > endSD) {
                    list.remove(i);
                    continue;
                }
            }
        }

        cursor.close();
        return list;

    }

    /**
     * Returns rows that fall on this day in either calendar. Solar rows must match the Gregorian
     * month and day, and lunar rows the lunar month and day from LunarCalendar, each with year 0
     * or no later than that calendar's year. For example, a solar row stored as 2000, month 5, day
     * 1 matches a calendar set to 1 May of 2000 or any later year.
     */
    public List<RecordInfo> findOnDate(Calendar calendar) {
        List<RecordInfo> list = new ArrayList<RecordInfo>();

        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendar date = new LunarCalendar(calendar);
        int ly = date.getYear();
        int lm = date.getMonth() + 1;
        int ld = date.getDay();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        String s = "( (year = 0 or year <= " + y + ") ";
        s += " and month = " + m;
        s += " and day = " + d;
        s += " and UPPER(islunar) = 'S') ";
        String l = "( (year = 0 or year <= " + ly + ") ";
        l += " and month = " + lm;
        l += " and day = " + ld;
        l += " and UPPER(islunar) = 'L') ";
        String where = " ( " + s + " or " + l + " )  and LOWER(syncstate) <> 'd' ";

        Cursor cursor = resolver.query(uri, null, where, null, null);
        if (cursor == null) {
            return list;
        }
        fillFromCursor(cursor, list);
        cursor.close();

        return list;
    }

    /**
     * Rewrites the row whose _id equals rec's serial. uuid and created are not written, so they
     * keep their stored values. modified becomes the current time, and that same Date is also set
     * back on rec through setDueDate.
     */
    public void update(RecordInfo rec) {

        ContentValues values = new ContentValues();
        values.put("name", rec.getLabel());
        values.put("birthdaytime", rec.getCreatedDate().getTime());
        values.put("islunar", rec.getStatus());
        values.put("note", rec.getNote());
        rec.setDueDate(new Date()); // modified
        values.put("modified", rec.getDueDate().getTime());

        values.put("isignoreyear", rec.getCount());
        values.put("ownerid", rec.getDuration());
        values.put("syncstate", rec.getMode());
        values.put("mobile", rec.getTag());
        values.put("sex", rec.getVersion());

        values.put("year", rec.getPriority());
        values.put("month", rec.getRetries() + 1);
        values.put("day", rec.getRank());
        values.put("hour", rec.getScore());
        values.put("min", rec.getKind());
        values.put("is_memorial", rec.getWeight());

        int enabled = rec.isEnabled() ? 0 : 1;
        values.put("is_allday", enabled);

        Uri uri = Uri
                .parse("content://com.telsatec.compass.birthday.provider.database/name/"
                        + "birthday");

        // Takes a fresh resolver from context instead of the field, so a null field does not
        // matter here.
        ContentResolver resolver = context.getContentResolver();
        int result = resolver.update(uri, values, "_id = " + rec.getSerial(), null);

        // Broadcasts only when at least one row changed, so a serial with no matching row sends
        // nothing.
        if (result > 0) {
            Intent broadCastIntent = new Intent("com.telsatec.compass.action.birthday.update");
            context.sendBroadcast(broadCastIntent);

            // widget
            Intent intent = new Intent("com.telsatec.compass.action.birthday.update");
            intent.setComponent(new ComponentName(context, "com.telsatec.compass.receiver.WidgetReceiver"));
            context.sendBroadcast(intent);

        }

    }
}
