/*
 * Defines the three tables of schedule.db in SQLite. Every statement in onCreate is CREATE TABLE
 * IF NOT EXISTS, and onUpgrade only calls onCreate, so a version change creates any absent table
 * but never adds, changes or drops a column of a table that already exists.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The schedule database behind DatabaseProvider: the schedule rows (columns of
 * ScheduleDao.toContentValues), their reminders (ScheduleUtils.toContentValues) and the calendars.
 * onCreate only adds what is missing, so the provider can call it again to recover.
 */
public class AlarmTableCreator extends SQLiteOpenHelper {

    public AlarmTableCreator(Context context) {
        // A null cursor factory gives the default cursor; version 1 means onUpgrade runs only once
        // a higher number is passed here.
        super(context, "schedule.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // count_backwards is the only column with a default, so a row inserted without it reads 0,
        // while every other omitted column reads NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "allday_event INTEGER,check_completed INTEGER,repeat_finished INTEGER,status_busy INTEGER,"
                + "description TEXT,location TEXT,repeat_day TEXT,repeat_month TEXT,repeat_monthday TEXT,"
                + "repeat_weekno TEXT,repeat_yearday TEXT,title TEXT,url TEXT,access_type INTEGER,"
                + "duration INTEGER,owner_id INTEGER,repeat_count INTEGER,repeat_frequency INTEGER,"
                + "repeat_type INTEGER,created INTEGER,modified INTEGER,repeat_stop_time INTEGER,"
                + "start_time INTEGER,sync_state TEXT,timezone TEXT,completed INTEGER,uuid TEXT,"
                + "extension TEXT,suuid TEXT,scid INTEGER,countdown INTEGER,need_checked_repeat INTEGER,"
                + "count_backwards INTEGER DEFAULT 0,calendar_type TEXT)");
        // No foreign key or index is declared here, so the schema does not tie these rows to
        // schedule rows or remove them with one.
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "created INTEGER,modified INTEGER,sync_state TEXT,schedule_id INTEGER,user_id INTEGER,"
                + "alarm_id INTEGER,before_minutes INTEGER,next_alarm INTEGER,schedule_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS calendar (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
