/*
 * Opens the local SQLite database at version 1 and creates one table whose text columns match the
 * ones the alarm store reads: created, modified and content, keyed by a text _id.
 */
package alarm2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDbHelper extends SQLiteOpenHelper {

    public AlarmDbHelper(Context context) {
        super(context, "Alarm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE alarm (_id TEXT PRIMARY KEY,created TEXT,modified TEXT,content TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
