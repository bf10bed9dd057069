package almanac2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		// Opens the file in the app's databases folder, copied there from the asset of the same
		// name on first use; any failure leaves database null, and open returns null.
		File file = context.getDatabasePath("Huangli");
		String path = file.getPath();
		try {
			if (!file.exists()) {
				install(file);
			}
			database = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			database = null;
		}
		return database;
	}

	/** Copies the almanac database shipped in the assets to where open() reads it. */
	private void install(File file) throws IOException {
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open("Huangli");
		OutputStream out = null;
		boolean done = false;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			done = true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (!done) {
				file.delete();
			}
			in.close();
		}
	}

}
