/*
 * Keeps a SQLite city database unpacked in the app's databases folder and opens it. Construction
 * sets the shared directory paths and runs prepareDatabase. That method copies city.zip out of the
 * assets and extracts it to the file city whenever the copy is missing or the version saved in the
 * db_ver preferences is below the current one. openDatabase then opens that file, and close
 * releases whatever openDatabase last opened.
 */
package app.citydb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CityDbHelper {
	public Context context;
	public static String zipFileName = "city.zip";
	/**
	 * The copy writes under dataDir, while the check and unzip use dbDir. The constructor sets both
	 * to the app's databases folder.
	 */
	public static String dataDir = "/data/data/com.example.compass/databases/";
	public static String dbDir = "/data/data/com.example.compass/databases/";
	public SQLiteDatabase database;

	public CityDbHelper(Context context) {
		this.context = context;
		// Both static paths are overwritten on every construction, so they hold the most recent
		// context's folder for all instances.
		dataDir = dbDir = context.getDatabasePath("city").getParent() + "/";
		prepareDatabase();
	}

	public void close() {
		if (database != null)
			database.close();
	}

	public final void prepareDatabase() {
		// Raising this number makes every install with a lower saved version re-extract once; a
		// fresh install reads the default 1, and 1 < 6 triggers the copy.
		int CURRENT_VERSION = 6;

		String f = dbDir + zipFileName;
		// Only the zip copy is checked for existence, not the extracted city file.
		if (!new File(f).exists() || readCityVersion() < CURRENT_VERSION) {
			try {
				// A failed copy is only logged; unzip then runs on whatever zip file is present.
				copyZipFromAssets();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			File file = new File(dbDir + zipFileName);
			try {
				unzip(file, dbDir);
				// The version is saved only after unzip returns, so a failed extraction is tried
				// again on the next construction.
				saveCityVersion(CURRENT_VERSION);
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void copyZipFromAssets() throws IOException {
		InputStream myInput;

		// Path of the zip copied from the assets
		String dbPath = dataDir + zipFileName;

		// 不存在则创建目录
		File destFolder = new File(dataDir);
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		File destFile = new File(dbPath);
		if (!destFile.exists()) {
			destFile.createNewFile();
		}

		// Open the bundled zip as the input stream
		myInput = context.getAssets().open(zipFileName);

		try {
			// Open the copy as the output stream
			OutputStream myOutput = new FileOutputStream(dbPath);
			try {
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} finally {
				// Close the streams, also when the copy fails
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	public final int readCityVersion() {
		SharedPreferences dbVerPrefs = context.getSharedPreferences("db_ver",
				Context.MODE_PRIVATE);
		// The default 1 makes a store that never saved a version count as outdated.
		return dbVerPrefs.getInt("city_version", 1);
	}

	public SQLiteDatabase openDatabase() {
		String dbfile = dataDir + "city";
		// Returns null when the file is missing or cannot be opened, and callers test for that;
		// the result is also kept in database so close can release it.
		if (!(new File(dbfile).exists())) {
			database = null;
		} else {
			try {
				database = SQLiteDatabase.openDatabase(dbfile, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e) {
				database = null;
			}
		}
		return database;
	}

	public final void saveCityVersion(int CITY_VERSION) {
		SharedPreferences dbVerPrefs = context.getSharedPreferences("db_ver",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the version is stored before prepareDatabase returns.
		dbVerPrefs.edit().putInt("city_version", CITY_VERSION).commit();
	}

	public final void unzip(File zipFileName, String outputDirectory)
			throws IOException {
		InputStream input = null;
		OutputStream output = null;
		byte[] BUFF = new byte[1024];
		File file = null;
		File outFile = new File(outputDirectory);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zipFileName);
		Enumeration<? extends ZipEntry> e = zipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry zipEnt = e.nextElement();
			input = zipFile.getInputStream(zipEnt);
			// Every entry is written to the same file, city, so with several entries the last one
			// wins.
			String targetFile = outputDirectory + "city";
			// The path bytes are re-decoded from ISO-8859-1 as GB2312; an all-ASCII path comes
			// back unchanged.
			file = new File(new String(targetFile.getBytes("8859_1"),"GB2312"));
			if (!file.exists()) {
				File pfile = file.getParentFile();
				if (!pfile.exists()) {
					pfile.mkdirs();
				}
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			int temp = 0;
			while ((temp = input.read(BUFF)) > 0) {
				output.write(BUFF, 0, temp);
			}
			input.close();
			output.close();
		}
		zipFile.close();
	}

}
