/*
 * Looks up city rows in the weather_citys table of the bundled city database and turns each row
 * into a CityEntry. Each query method builds a CityDbHelper, which unpacks the database if needed,
 * and opens the database. It then stores a cursor in the shared cursor field, copies the rows out
 * through readCities, and closes cursor, database and helper. Because the db and cursor fields are
 * shared, calls on one instance must not overlap. Lookups run by id, by province or name, by
 * pinyin or English name, or by province plus name. getAllCities also sorts its result, and
 * findCities wraps the province-or-name search with a toast when nothing is found.
 */
package app.citydb;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.telsatec.compass.R;

import app.util.StringUtils;

import app.weather.CityEntry;

public class CityDao {
	/**
	 * Reassigned by every query method and closed before that method returns; readCities reads
	 * whatever cursor holds at the time.
	 */
	public SQLiteDatabase db;
	public Cursor cursor;
	/**
	 * Columns fetched by every query; readCities looks each one up by name, so their order here
	 * does not matter.
	 */
	public String[] columns = new String[] { "id", "name", "weathercnid",
			"province", "name_en", "name_py", "lon", "lat" };

	/**
	 * Kept between calls so findCities reuses one toast instead of creating a new one for each
	 * empty search.
	 */
	public Toast toast;

	public List<CityEntry> findCities(Context context, String key) {
		// The query runs on a fresh CityDao, so the db and cursor fields of this instance are left
		// untouched.
		CityDao cityDao = new CityDao();
		List<CityEntry> cities = cityDao.queryByProvinceOrName(context, key);
		// Null means the database could not be opened and empty means no match; both show the same
		// message, and the value is still returned to the caller.
		if (cities == null || cities.size() == 0) {
			if (toast == null) {
				toast = Toast.makeText(context, R.string.search_city_null,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(R.string.search_city_null);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
		return cities;
	}

	public List<CityEntry> getAllCities(Context context) {
		List<CityEntry> gcs = new ArrayList<CityEntry>();
		CityDbHelper dbHelper = new CityDbHelper(context);
		db = dbHelper.openDatabase();
		// Unlike the query methods, which return null here, getAllCities yields an empty list when
		// the database cannot be opened.
		if (db == null)
			return gcs;
		try {
			cursor = db.query("weather_citys", columns, null, null, null, null,
					null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			gcs.clear();
			gcs.addAll(readCities());
			cursor.close();
		}
		db.close();
		dbHelper.close();
		// Orders by first character only: Chengdu, Anshan, Beijing become Anshan, Beijing,
		// Chengdu, and two names starting with B keep their query order because Collections.sort
		// is stable.
		Collections.sort(gcs, new CityNameComparator());
		return gcs;
	}

	public List<CityEntry> queryByProvinceOrName(Context context, String key) {
		List<CityEntry> gcs = new ArrayList<CityEntry>();
		CityDbHelper dbHelper = new CityDbHelper(context);
		db = dbHelper.openDatabase();
		if (db == null) {
			return null;
		}
		try {
			cursor = cursorByProvinceOrName(key, db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			gcs.clear();
			gcs.addAll(readCities());
			cursor.close();
		}
		db.close();
		dbHelper.close();
		return gcs;
	}

	public final Cursor cursorByPinyinOrEnglish(String key, SQLiteDatabase db)
			throws SQLException {
		String selection = "name_py like ? or name_en like ?";
		// Both patterns wrap the key in %, so bei matches any pinyin or English name that contains
		// it, such as beijing; a % or _ inside key also acts as a wildcard.
		String[] selectionArgs = { "%" + key + "%", "%" + key + "%" };
		return db.query("weather_citys", columns, selection, selectionArgs,
				null, null, null, null);
	}

	public List<CityEntry> queryByPinyinOrEnglish(Context context, String key) {
		List<CityEntry> gcs = new ArrayList<CityEntry>();
		CityDbHelper dbHelper = new CityDbHelper(context);
		db = dbHelper.openDatabase();
		if (db == null) {
			return null;
		}
		try {
			cursor = cursorByPinyinOrEnglish(key, db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			gcs.clear();
			gcs.addAll(readCities());
			cursor.close();
		}
		db.close();
		dbHelper.close();
		return gcs;
	}

	public List<CityEntry> queryById(Context context, String id) {
		List<CityEntry> gcs = new ArrayList<CityEntry>();
		CityDbHelper dbHelper = new CityDbHelper(context);
		db = dbHelper.openDatabase();
		if (db == null) {
			return null;
		}
		try {
			cursor = cursorById(id, db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			gcs.clear();
			gcs.addAll(readCities());
			cursor.close();
		}
		db.close();
		dbHelper.close();
		return gcs;

	}

	public final Cursor cursorByProvinceOrName(String key, SQLiteDatabase db)
			throws SQLException {
		String selection = "province like ? or name like ?";
		String[] selectionArgs = { "%" + key + "%", "%" + key + "%" };
		return db.query("weather_citys", columns, selection, selectionArgs,
				null, null, null, null);
	}

	public final Cursor cursorById(String key, SQLiteDatabase db)
			throws SQLException {
		String sql = "id = ?";
		// the id is bound as an argument, a missing id matches the text "null"
		String[] selectionArgs = { String.valueOf(key) };
		return db
				.query("weather_citys", columns, sql, selectionArgs, null, null, null, null);
	}

	public final Cursor cursorByProvinceAndName(String brush, String name,
			String comId, SQLiteDatabase db) throws SQLException {
		Cursor cursor1 = null;
		// When comId is not blank it replaces name in the name pattern; province is always matched
		// against brush.
		if (!StringUtils.isBlank(comId)) {
			String selection = "province like ? AND name like ?";
			String[] selectionArgs = { "%" + brush + "%", "%" + comId + "%" };
			cursor1 = db.query("weather_citys", columns, selection,
					selectionArgs, null, null, null, null);
		}
		// query returns a cursor even when no row matches, so this second search runs only when
		// comId is blank.
		if (cursor1 == null) {
			String selection = "province like ? AND name like ?";
			String[] selectionArgs = { "%" + brush + "%", "%" + name + "%" };
			cursor1 = db.query("weather_citys", columns, selection,
					selectionArgs, null, null, null, null);
		}
		return cursor1;
	}

	public List<CityEntry> queryByProvinceAndName(Context context,
			String brush, String name, String comId) {
		List<CityEntry> gcs = new ArrayList<CityEntry>();
		CityDbHelper dbHelper = new CityDbHelper(context);
		db = dbHelper.openDatabase();
		if (db == null) {
			return null;
		}
		try {
			cursor = cursorByProvinceAndName(brush, name, comId, db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			gcs.clear();
			gcs.addAll(readCities());
			cursor.close();
		}
		db.close();
		dbHelper.close();
		return gcs;
	}

	/**
	 * Precondition: cursor holds an open result, and the caller closes it. With no rows,
	 * moveToFirst fails and isAfterLast is already true, so an empty list comes back.
	 */
	public final List<CityEntry> readCities() {
		List<CityEntry> gcs = new ArrayList<CityEntry>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CityEntry gc = new CityEntry();

			int nameIndex = cursor.getColumnIndex("name");
			gc.setName(cursor.getString(nameIndex));

			int idIndex = cursor.getColumnIndex("id");
			// Columns map to setters as written here: id goes to setCityName, province to
			// setRegion, name_en to setPinyin, weathercnid to setProvince, lon to setZipCode and
			// lat to setShortName.
			gc.setCityName(cursor.getString(idIndex));

			int provinceIndex = cursor.getColumnIndex("province");
			gc.setRegion(cursor.getString(provinceIndex));

			int nameEnIndex = cursor.getColumnIndex("name_en");
			gc.setPinyin(cursor.getString(nameEnIndex));

			int weathercnidIndex = cursor.getColumnIndex("weathercnid");
			gc.setProvince(cursor.getString(weathercnidIndex));

			int lonIndex = cursor.getColumnIndex("lon");
			gc.setZipCode(cursor.getString(lonIndex));

			int latIndex = cursor.getColumnIndex("lat");
			gc.setShortName(cursor.getString(latIndex));


			gcs.add(gc);
			cursor.moveToNext();
		}
		return gcs;
	}

	/**
	 * Null or blank names sort last. Other names are ordered by their first character only, so
	 * "Beijing" and "Baoding" compare equal. A one-character name is ordered by that character.
	 */
	public class CityNameComparator implements Comparator<CityEntry> {
		@Override
		public int compare(CityEntry lhs, CityEntry rhs) {
			boolean null1 = (lhs == null) || StringUtils.isBlank(lhs.getName());
			boolean null2 = (rhs == null) || StringUtils.isBlank(rhs.getName());
			if (null1 && null2) {
				return 0;
			} else if (null1) {
				return 1;
			} else if (null2) {
				return -1;
			} else if (lhs.getName().length() > 0
					&& rhs.getName().length() > 0) {
				// Compares the first UTF-16 unit by char value, so uppercase sorts before
				// lowercase: Zibo comes before anshan.
				return lhs.getName().substring(0, 1)
						.compareTo(rhs.getName().substring(0, 1));
			} else {
				return 0;
			}
		}
	}

}
