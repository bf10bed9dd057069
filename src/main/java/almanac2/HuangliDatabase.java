package almanac2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 皇历数据库辅助器
 */
public class HuangliDatabase {

	public Context context;
	public SQLiteDatabase database;

	/**
	 * 构造器
	 */
	public HuangliDatabase(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (database != null)
			database.close();
	}

	/**
	 * 返回数据库
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 打开数据库，失败时返回null
	 */
	public SQLiteDatabase open() {
		// Opens an existing file in the app's databases folder without creating it; any failure
		// leaves database null, and open returns null.
		String path = "/data/data/" + context.getPackageName()
				+ "/databases/Huangli";
		try {
			database = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			database = null;
		}
		return database;
	}

}
