/*
 * Exposes the app's SQLite database through a ContentProvider in which each URI names its target
 * table in its last path segment. Query, insert, update and delete each check the URI against the
 * one registered pattern before passing selection, arguments and values straight to the database.
 * onCreate must obtain the database before any of these calls can work. applyBatch wraps the
 * framework's per-operation dispatch in one transaction, so a failing operation rolls back the
 * whole batch.
 */
package com.telsatec.compass.birthday.dao;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import app.birthday.BirthdayDbHelper;

/**
 * ContentProvider for accessing local database
 */
public class BirthdayDatabaseProvider extends ContentProvider {

    public SQLiteDatabase database;

    public static UriMatcher uriMatcher;
    public static HashMap<String, String> projectionMap;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.telsatec.compass.birthday.provider.database", "name/*", 1);
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results = null;
        database.beginTransaction();
        try {
            // The superclass runs each operation through this provider's insert, update or delete;
            // if one throws, setTransactionSuccessful is skipped and endTransaction in the finally
            // block rolls back every change in the batch.
            results = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return results;
    }

    @Override
    public boolean onCreate() {
        // Returning false when no database is obtained tells the framework that the provider
        // failed to start.
        database = BirthdayDbHelper.getInstance(getContext());
        if (database != null) {
            database.disableWriteAheadLogging();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = uri.getLastPathSegment();
        return database.delete(table, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = uri.getLastPathSegment();
        long _id = database.insert(table, null, values);

        // The returned Uri holds only the new row id, or -1 when SQLiteDatabase.insert fails,
        // rather than a full content URI.
        return Uri.parse("" + _id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = uri.getLastPathSegment();
        // No grouping or having clause is applied, and the projection is used as given.
        return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = uri.getLastPathSegment();
        return database.update(table, values, selection, selectionArgs);
    }
}
