/*
 * A read-only provider that answers a single query form, num/<milliseconds>, with a one-row cursor
 * whose "count" column holds the number of events ScheduleDao returns for that day. Insert,
 * update, delete and getType do nothing and return null or 0.
 */
package com.telsatec.compass.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.sql.Date;
import java.util.HashMap;

import app.schedule3.ScheduleDao;

/**
 * 提供某一天计划数的 provider
 */
public class ScheduleProvider
        extends ContentProvider {

    /**
     * Created in onCreate and used by query.
     */
    public ScheduleDao scheduleRepository;

    /**
     * The incoming Uri matches the date pattern URI
     */
    private static final int DATE = 1;

    /**
     * A UriMatcher instance
     */
    public static UriMatcher uriMatcher;

    // 投影列映射
    public static HashMap<String, String> projectionMap;

    static {

        // Create a new Uri matcher
        uriMatcher = new UriMatcher(-1);

        // 匹配 num/<毫秒时间戳>
        uriMatcher.addURI("com.telsatec.compass.provider.schedule", "num/#", DATE);

        projectionMap = new HashMap<>();

        // Maps the string "_id" to the column name "_id"
        projectionMap.put("_id", "_id");

    }

    @Override
    public boolean onCreate() {

        scheduleRepository = new ScheduleDao(getContext());
        // A constructor result is never null, so this always returns true.
        return scheduleRepository != null;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        switch (uriMatcher.match(uri)) {

            case DATE:

                String[] cols = {"count"};

                MatrixCursor cursor = new MatrixCursor(cols);
                // The "#" pattern accepts only digits, so parsing the segment cannot fail for a
                // matched Uri. For example, num/86400000 becomes a java.sql.Date of 86400000 ms.
                Date date = new Date(Long.parseLong(uri.getLastPathSegment()));
                // Returns only the size of the list, never the events themselves.
                cursor.addRow(new Integer[]{scheduleRepository.getEventsForDay(date, true).size()});
                return cursor;

            default:
                // Any Uri other than num/<digits> is rejected with an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored. Writes through this provider have no effect.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] strings) {
        return 0;
    }
}
