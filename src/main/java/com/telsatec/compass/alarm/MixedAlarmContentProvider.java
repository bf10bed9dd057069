/*
 * Exposes one SQLite table, named by the table field, through the ContentProvider interface, and
 * ignores the Uri argument of every call. onCreate opens a writable database through AlarmDbHelper
 * and turns off write-ahead logging. The query, insert, update and delete methods then run
 * directly against that shared handle. When one of these four throws SQLiteException, it prints
 * the stack trace and runs the helper's onCreate on the same handle. It then returns the default
 * result (0, null, or a Uri of "0") without retrying.
 */
package com.telsatec.compass.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import alarm2.AlarmDbHelper;

public class MixedAlarmContentProvider extends ContentProvider {
    /**
     * Shared by all four data methods and assigned only in onCreate.
     */
    public SQLiteDatabase database;
    public String table = "alarm";

    public MixedAlarmContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        try {
            ret = database.delete(table, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDbHelper(getContext()).onCreate(database);
        }
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        try {
            id = database.insert(table, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDbHelper(getContext()).onCreate(database);
        }
        // The returned Uri is just the row id as text, for example "5". SQLiteDatabase.insert
        // returns -1 when the insert fails, which gives "-1".
        return Uri.parse("" + id);
    }

    @Override
    public boolean onCreate() {
        boolean ret = false;
        try {
            AlarmDbHelper openHelper = new AlarmDbHelper(getContext());
            database = openHelper.getWritableDatabase();
            // onCreate reports failure only when opening throws or yields a null database.
            if (database != null) {
                database.disableWriteAheadLogging();
                ret = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = database.query(table, projection, selection, selectionArgs,
                    null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDbHelper(getContext()).onCreate(database);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int ret = 0;
        try {
            ret = database.update(table, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDbHelper(getContext()).onCreate(database);
        }
        return ret;
    }
}
