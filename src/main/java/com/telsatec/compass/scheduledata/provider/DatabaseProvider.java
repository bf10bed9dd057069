/*
 * Exposes the AlarmTableCreator database through ContentProvider calls, using the last path
 * segment of each Uri as the table name. When a single call fails with SQLiteException outside a
 * transaction, the failure is logged, the helper's onCreate runs on the open database, and a
 * default result is returned. Inside a transaction, insert, delete and update rethrow instead, so
 * applyBatch can turn the error into OperationApplicationException and roll the batch back.
 */
package com.telsatec.compass.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;

import app.database.AlarmTableCreator;

/**
 * 以 Uri 最后一段作为表名直接访问数据库的 provider
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * Opened once in onCreate and shared by every call. It stays null when opening fails.
     */
    public SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        try {
            AlarmTableCreator dbHelper = new AlarmTableCreator(getContext());
            database = dbHelper.getWritableDatabase();
            if (database != null) {
                // Write-ahead logging is turned off on this connection before the provider reports
                // it is ready.
                database.disableWriteAheadLogging();
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // For a Uri whose path ends in "/events", the table is "events". No other part of the Uri
        // is checked.
        String table = uri.getLastPathSegment();
        try {
            cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Unlike the write methods, query does not check for a transaction, so it always runs
            // onCreate and then returns the null cursor.
            AlarmTableCreator dbHelper = new AlarmTableCreator(getContext());
            dbHelper.onCreate(database);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        String table = uri.getLastPathSegment();
        try {
            // Inside a transaction, insertOrThrow makes a failed row raise an exception that
            // aborts the batch. Outside one, insert returns -1 on failure.
            id = database.inTransaction() ? database.insertOrThrow(table, null, values) : database.insert(table, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            if (database.inTransaction()) throw e;
            AlarmTableCreator dbHelper = new AlarmTableCreator(getContext());
            dbHelper.onCreate(database);
        }
        // The returned Uri holds only the row id as text: "42" on success, "-1" when insert fails
        // without throwing, and "0" after a caught exception.
        return Uri.parse("" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int update = 0;
        String table = uri.getLastPathSegment();
        try {
            update = database.delete(table, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            if (database.inTransaction()) throw e;
            AlarmTableCreator dbHelper = new AlarmTableCreator(getContext());
            dbHelper.onCreate(database);
        }
        return update;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int update = 0;
        String table = uri.getLastPathSegment();
        try {
            update = database.update(table, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            if (database.inTransaction()) throw e;
            AlarmTableCreator dbHelper = new AlarmTableCreator(getContext());
            dbHelper.onCreate(database);
        }
        return update;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * 批量处理多个操作，在这个方法里加入事务处理
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results;
        // The batch runs inside one transaction, so inTransaction() is true in the per-operation
        // methods and they rethrow rather than swallow errors.
        database.beginTransaction();
        try {
            results = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // Failures are wrapped, and because setTransactionSuccessful was never reached,
            // endTransaction rolls back every operation in the batch.
            throw new OperationApplicationException(e);
        } finally {
            database.endTransaction();
        }
        return results;
    }
}
