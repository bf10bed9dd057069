/*
 * Defines the SQLite schema behind birthdays: a birthday table whose columns back RecordInfo, and
 * a birthday_alarm table. getInstance opens the database once as version 3 and caches the writable
 * handle. SQLiteOpenHelper then calls onCreate for a new file or onUpgrade for an older version.
 * Upgrade steps fall through, so every step from the old version onward runs in order.
 */
package app.birthday;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

public class BirthdayDbHelper extends SQLiteOpenHelper {
    /**
     * Set on the first getInstance call. Later calls return it whichever Context they pass.
     */
    public static SQLiteDatabase instance;
    SimpleDateFormat formater = new SimpleDateFormat(">>>yyyy-MM-dd/HH:mm<<<");

    public BirthdayDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getInstance(Context ctx) {
        if (instance == null) {
            BirthdayDbHelper helper = new BirthdayDbHelper(ctx, "birthdaydb", null, 3);
            SQLiteDatabase db = helper.getWritableDatabase();
            instance = db;
            // Write-ahead logging is turned off on the handle right after it is opened.
            instance.disableWriteAheadLogging();
        }
        return instance;
    }

    /**
     * Sets is_memorial to 0 on every row, one update per _id; of the queried columns only _id is
     * read. Runs right after the version 1 upgrade adds the column.
     */
    public final void resetMemorialFlags(SQLiteDatabase db) {
        String[] columns = new String[4];
        columns[0] = "_id";
        columns[1] = "birthdaytime";
        columns[2] = "islunar";
        columns[3] = "isignoreyear";
        Cursor cursor = db.query("birthday", columns, null, null, null, null,
                null);
        if (cursor != null) {
            int id = cursor.getColumnIndex("_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long birthdayId = cursor.getLong(id);
                ContentValues v = new ContentValues();
                v.put("is_memorial", 0);
                db.update("birthday", v, "_id = " + birthdayId, null);
                cursor.moveToNext();
            }
            cursor.close();
        }

    }

    /**
     * Same row-by-row pass for is_allday, run after the version 2 step adds that column.
     */
    public final void resetAllDayFlags(SQLiteDatabase db) {
        String[] columns = new String[4];
        columns[0] = "_id";
        columns[1] = "birthdaytime";
        columns[2] = "islunar";
        columns[3] = "is_allday";
        Cursor cursor = db.query("birthday", columns, null, null, null, null,
                null);
        if (cursor != null) {
            int id = cursor.getColumnIndex("_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long birthdayId = cursor.getLong(id);
                ContentValues v = new ContentValues();
                v.put("is_allday", 0);
                db.update("birthday", v, "_id = " + birthdayId, null);
                cursor.moveToNext();
            }
            cursor.close();
        }

    }

    /**
     * Builds the full current schema, including is_memorial, is_allday, hour and min, so a fresh
     * database never goes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "birthday (_id INTEGER PRIMARY KEY,"
                + "uuid VARCHAR(60),"// title
                + "name VARCHAR(60)," // label
                + "birthdaytime INTEGER," // createDate
                + "islunar VARCHAR(5),"// status
                + "note VARCHAR(200)," // note
                + "syncstate VARCHAR(5)," // mode
                + "created INTEGER," // updateDate
                + "modified INTEGER," // dueDate
                + "isignoreyear INTEGER,"// count
                + "ownerid INTEGER," // duration
                + "mobile VARCHAR(20)," // tag
                + "sex INTEGER," // version
                + "year INTEGER,"// priority
                + "month INTEGER," // retries
                + "day INTEGER," // rank
                + "hour INTEGER," // score
                + "min INTEGER," // kind
                + "is_memorial INTEGER," // weight
                + "is_allday INTEGER" // enabled
                + ")");

        // Links a birthday row to an alarm. birthday_id holds a birthday _id, though no foreign
        // key is declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "birthday_alarm (_id INTEGER PRIMARY KEY,"
                + "birthday_id INTEGER,"
                + "alarm_id INTEGER,"
                + "before_minutes INTEGER,"
                + "next_alarm INTEGER"
                + ")");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // There is no break between cases: from version 1 both steps run, from version 2 only the
        // second, and any other old version changes nothing. For example, upgrading 1 to 3 adds
        // and resets is_memorial, then adds is_allday, hour and min and resets is_allday.
        switch (oldVersion) {
            case 1:
                // birthday表增加is_memorial字段
                db.execSQL("ALTER TABLE birthday " + "ADD is_memorial INTEGER " + "default 0 ");


                resetMemorialFlags(db);
            case 2:
                // birthday表增加is_allday字段
                db.execSQL("ALTER TABLE birthday " + "ADD is_allday INTEGER " + "default 0 ");

                // hour and min are added in the same step as is_allday, each defaulting to 0.
                db.execSQL("ALTER TABLE birthday " + "ADD hour INTEGER " + "default 0 ");
                db.execSQL("ALTER TABLE birthday " + "ADD min INTEGER " + "default 0 ");


                resetAllDayFlags(db);
            default:
                break;
        }
    }

}
