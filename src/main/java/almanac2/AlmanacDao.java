/*
 * Reads a bundled almanac SQLite database through HuangliDatabase. An index table maps each date
 * to jx and gz keys, and those keys select rows in the yi-ji, luck and hour tables; explanation
 * and advice rows are keyed by values the caller passes in. Each public lookup opens its own
 * handle, stores it in the shared database field, runs its queries and closes the handle before
 * returning. When opening fails it returns an empty string, an empty list or, for queryDays, null.
 * queryIndexRange and queryDayMatches work on a database that is already open, and the caller
 * closes the cursors they return.
 */
package almanac2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.StringUtils;

/**
 * 皇历数据库查询
 */
public class AlmanacDao {

	/** 索引表列名常量 */
	public static final String[] INDEX_COLUMNS = new String[] { "_Date", "day",
			"jx", "gz" };

	/** 宜忌表列名常量 */
	public static final String[] YI_JI_COLUMNS = new String[] { "jx", "gz",
			"ji", "yi" };

	/** 建议表列名常量 */
	public static final String[] ADVICE_COLUMNS = new String[] { "AutoCode",
			"Code", "dayGz", "fetus" };

	/** 吉凶表列名常量 */
	public static final String[] LUCK_COLUMNS = new String[] { "id", "jx",
			"gz", "js", "xs" };

	/** 磬句表列名常量 */
	public static final String[] EXPLAIN_COLUMNS = new String[] { "ancient",
			"prose" };

	/** 时辰表列名常量 */
	public static final String[] SHICHEN_COLUMNS = new String[] { "id", "gz",
			"sc", "ji", "yi" };

	/**
	 * Handle from the latest open call; every public lookup overwrites it, so concurrent lookups
	 * on one instance share and replace it.
	 */
	public SQLiteDatabase database;
	/**
	 * Index-range cursor used only by queryDays, which closes it after the scan.
	 */
	public Cursor cursor;

	/**
	 * 列出结果值
	 */
	public List<DayInfo> queryDays(boolean isYi, Context context,
			String keyWord, int startDay, int startMonth, int startYear,
			int endDay, int endMonth, int endYear) {
		DayInfo dayInfo;
		Cursor cursor2;

		// Calendar.set takes a zero-based month, so the +1 below restores a one-based yyyyMMdd
		// code, e.g. (2024, 0, 15) gives 2024*10000 + 1*100 + 15 = 20240115; out-of-range days
		// roll over because Calendar is lenient by default.
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.set(startYear, startMonth, startDay);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(endYear, endMonth, endDay);

		List<DayInfo> dayInfos = new ArrayList<DayInfo>();
		int startDate = 0;
		startDate = startCalendar.get(Calendar.YEAR) * 10000
				+ (startCalendar.get(Calendar.MONTH) + 1) * 100
				+ startCalendar.get(Calendar.DATE);
		int endDate = 0;
		endDate = endCalendar.get(Calendar.YEAR) * 10000
				+ (endCalendar.get(Calendar.MONTH) + 1) * 100
				+ endCalendar.get(Calendar.DATE);

		HuangliDatabase huangliDatabase = new HuangliDatabase(context);
		database = huangliDatabase.open();
		// Returns null, not an empty list, when the database cannot be copied or opened.
		if (huangliDatabase.getDatabase() == null) {
			return null;
		}

		int indexColumn;
		int index;
		int dayCode;
		int year;
		int month;
		int day;
		try {
			// Rows come back ordered by day, so the result list keeps calendar order.
			cursor = queryIndexRange(startDate, endDate, keyWord, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		dayInfos.clear();
		if (cursor != null) {
			for (index = 0; index < cursor.getCount(); index++) {
				// 检查是否符合要求
				cursor.moveToPosition(index);
				// This date's jx and gz pair keys the yi-ji lookup for the same date.
				String jx = cursor.getString(cursor.getColumnIndexOrThrow("jx"));
				String gz = cursor.getString(cursor.getColumnIndexOrThrow("gz"));
				// isYi chooses whether keyWord must appear in the yi column or in the ji column.
				cursor2 = queryDayMatches(isYi, keyWord, jx, gz, database);

				// Only dates with at least one matching yi-ji row are kept.
				if (cursor2 != null && cursor2.getCount() > 0) {
					dayInfo = new DayInfo();
					indexColumn = cursor.getColumnIndex(INDEX_COLUMNS[1]);
					dayCode = cursor.getInt(indexColumn);
					// Splits the yyyyMMdd code, e.g. 20230229 gives year 2023, month 2, day 29.
					year = dayCode / 10000;
					month = (dayCode % 10000) / 100;
					day = dayCode % 100;
					// Index 0 is a placeholder so that the one-based month indexes the array
					// directly.
					Integer[] monthDays = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
							31 };
					// February gets 29 days when the year divides by 400, or by 4 but not by 100:
					// 2000 and 2024 qualify, while 1900 and 2023 do not, so 20230229 fails the
					// check below and is dropped.
					monthDays[2] = year % 400 == 0 ? monthDays[2] + 1 : year % 4 == 0
							&& year % 100 != 0 ? monthDays[2] + 1 : monthDays[2];
					if (day <= monthDays[month]) {// 跳过不存在的日期，如平年2月29号
						dayInfo.setDayCode(dayCode);
						dayInfos.add(dayInfo);
					}
				}
				// Each per-row cursor is closed whether it matched or not, so only one stays open
				// at a time.
				if (cursor2 != null) {
					cursor2.close();
				}
			}
			cursor.close();
		}
		huangliDatabase.close();
		return dayInfos;
	}

	/**
	 * 列出该天的符合条件的结果
	 */
	public Cursor queryDayMatches(boolean isYi, String keyWord, String jx,
			String gz, SQLiteDatabase database) throws SQLException {
		// The keyword is wrapped in % so LIKE matches it anywhere in the column; jx, gz and the
		// pattern are bound as arguments.
		Cursor cursor = database.query("YJData", new String[] {
				YI_JI_COLUMNS[0], YI_JI_COLUMNS[1], YI_JI_COLUMNS[2],
				YI_JI_COLUMNS[3] }, (isYi ? "jx = ?" + " AND "
				+ "gz = ?" + " AND " + YI_JI_COLUMNS[3]
				+ " like ?" : "jx = ?" + " AND "
				+ "gz = ?" + " AND " + YI_JI_COLUMNS[2] + " like ?"),
				new String[] { String.valueOf(jx), String.valueOf(gz),
						"%" + keyWord + "%" }, null, null, null, null);
		return cursor;
	}

	/**
	 * 某段区域的日期
	 */
	public Cursor queryIndexRange(int startDate, int endDate, String keyWord,
			SQLiteDatabase database) throws SQLException {
		// Both bounds are inclusive yyyyMMdd integers compared with the day column, and the rows
		// are sorted by that column.
		Cursor mCursor = database.query("IndexTable", new String[] {
				INDEX_COLUMNS[0], INDEX_COLUMNS[1], INDEX_COLUMNS[2],
				INDEX_COLUMNS[3] }, INDEX_COLUMNS[1] + " >= " + startDate
				+ " AND " + INDEX_COLUMNS[1] + " <= " + endDate, null, null,
				null, INDEX_COLUMNS[1], null);
		return mCursor;
	}

	/**
	 * 返回磬句
	 */
	public String getExplain(String ancient, Context context) {
		// Returns the prose of the first explain row whose ancient column equals the argument, or
		// an empty string when the argument is blank, no row matches or the database cannot be
		// opened.
		HuangliDatabase huangliDatabase = new HuangliDatabase(context);
		database = huangliDatabase.open();
		if (database == null) {
			return "";
		}
		String explanation = "";
		if (!StringUtils.isBlank(ancient)) {
			Cursor cursor = database.query("explain", EXPLAIN_COLUMNS,
					"ancient = ?", new String[] { ancient }, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				explanation = cursor.getString(cursor
						.getColumnIndex(EXPLAIN_COLUMNS[1]));
			}
			if (cursor != null)
				cursor.close();
		}
		database.close();
		huangliDatabase.close();
		return explanation;
	}

	/**
	 * 返回吉凶
	 */
	public String getLuck(String date, Context context) {
		HuangliDatabase huangliDatabase = new HuangliDatabase(context);
		database = huangliDatabase.open();
		if (database == null) {
			return "";
		}
		// 取当日的jx和gz
		Cursor cursor = database.query("IndexTable", INDEX_COLUMNS,
				"_Date = ?", new String[] { String.valueOf(date) }, null,
				null, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			huangliDatabase.close();
			return "";
		}

		String jx = "";
		String gz = "";
		if (cursor.moveToFirst()) {
			jx = cursor.getString(cursor.getColumnIndexOrThrow("jx"));
			gz = cursor.getString(cursor.getColumnIndexOrThrow("gz"));
		} else {
			jx = "";
			gz = "";
		}
		cursor.close();
		String luck = "";
		// The second lookup needs both keys non-blank; otherwise the result stays empty.
		if (!StringUtils.isBlank(jx) && !StringUtils.isBlank(gz)) {
			Cursor cursor2 = database.query("huanglijixiong",
					LUCK_COLUMNS, "jx = ? AND " + "gz = ?",
					new String[] { jx, gz }, null, null, null);
			if (cursor2 != null && cursor2.getCount() > 0
					&& cursor2.moveToFirst()) {
				// Joins the first matching row's js and xs values with a pipe, e.g. "A|B".
				luck = cursor2.getString(cursor2.getColumnIndex("js")) + "|"
						+ cursor2.getString(cursor2.getColumnIndex("xs"));
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		database.close();
		huangliDatabase.close();
		return luck;
	}

	/**
	 * 返回宜忌
	 */
	public String getYiJi(String date, Context context) {
		HuangliDatabase huangliDatabase = new HuangliDatabase(context);
		database = huangliDatabase.open();
		if (database == null) {
			return "";
		}
		// 取当日的jx和gz
		Cursor cursor = database.query("IndexTable", INDEX_COLUMNS,
				"_Date = ?", new String[] { String.valueOf(date) }, null,
				null, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			huangliDatabase.close();
			return "";
		}

		String jx = "";
		String gz = "";
		if (cursor.moveToFirst()) {
			jx = cursor.getString(cursor.getColumnIndexOrThrow("jx"));
			gz = cursor.getString(cursor.getColumnIndexOrThrow("gz"));
		} else {
			jx = "";
			gz = "";
		}
		cursor.close();
		String yiji = "";
		if (!StringUtils.isBlank(jx) && !StringUtils.isBlank(gz)) {
			Cursor cursor2 = database.query("YJData", YI_JI_COLUMNS,
					"jx = ? AND " + "gz = ?", new String[] { jx, gz }, null,
					null, null);
			if (cursor2 != null && cursor2.getCount() > 0
					&& cursor2.moveToFirst()) {
				// Uses the same two-part layout as getLuck, yi first, and replaces every 解除 in
				// either half with 打扫 before joining.
				yiji = cursor2.getString(cursor2.getColumnIndex("yi")).replace("解除","打扫")
						+ "|"
						+ cursor2.getString(cursor2.getColumnIndex("ji")).replace("解除","打扫");
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		database.close();
		huangliDatabase.close();
		return yiji;
	}

	/**
	 * Returns one HourInfo for each shichen row that shares the date's gz, in the order the query
	 * yields them; the list is empty, never null, when the database, the index row or the gz is
	 * missing.
	 */
	public List<HourInfo> getHours(String date, Context context) {
		List<HourInfo> hourInfos = new ArrayList<HourInfo>();
		HuangliDatabase huangliDatabase = new HuangliDatabase(context);
		database = huangliDatabase.open();
		if (database == null) {
			return hourInfos;
		}
		// 取当日的gz
		Cursor cursor = database.query("IndexTable", INDEX_COLUMNS,
				"_Date = ?", new String[] { String.valueOf(date) }, null,
				null, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			huangliDatabase.close();
			return hourInfos;
		}

		String gz = "";
		if (cursor.moveToFirst()) {
			gz = cursor.getString(cursor.getColumnIndexOrThrow("gz"));
		} else {
			gz = "";
		}
		cursor.close();
		
		if (!StringUtils.isBlank(gz)) {
			// The hour table is keyed by gz alone, so jx is not read for this lookup.
			Cursor cursor2 = database.query("shichen", SHICHEN_COLUMNS,
					"gz = ?", new String[] { gz }, null, null, null);
			if (cursor2 != null) {
				for (int i = 0; i < cursor2.getCount(); i++) {
					cursor2.moveToPosition(i);
					HourInfo hourInfo = new HourInfo();
					String yi=cursor2.getString(cursor2.getColumnIndexOrThrow("yi"));
					String ji=cursor2.getString(cursor2.getColumnIndexOrThrow("ji"));
					String sc=cursor2.getString(cursor2.getColumnIndexOrThrow("sc"));
					hourInfo.setYi(yi);
					hourInfo.setJi(ji);
					// The sc column is stored as the clash field.
					hourInfo.setClash(sc);
					hourInfos.add(hourInfo);
				}
			}
			if (cursor2 != null)
				cursor2.close();
		}
		database.close();
		huangliDatabase.close();
		return hourInfos;
	}

	/**
	 * 返回建议
	 */
	public String getAdvice(int autoCode, String dayGz, Context context) {
		HuangliDatabase huangliDatabase = new HuangliDatabase(context);
		database = huangliDatabase.open();
		if (database == null) {
			return "";
		}
		String advice = "";
		if (!StringUtils.isBlank(dayGz)) {
			// autoCode is bound as its decimal string to match Code; the first row's fetus value
			// is returned, or an empty string when dayGz is blank or nothing matches.
			Cursor cursor = database.query("advices", ADVICE_COLUMNS,
					"Code = ? AND " + "dayGz = ?",
					new String[] { String.valueOf(autoCode), dayGz },
					null, null, null);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				advice = cursor.getString(cursor.getColumnIndex("fetus"));
			}
			if (cursor != null)
				cursor.close();
		}
		database.close();
		huangliDatabase.close();
		return advice;
	}
}
