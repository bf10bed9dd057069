/*
 * Supplies holiday and festival information for calendar days: labels for Gregorian and lunar
 * festivals, a per-date status read from a cached holiday table, and a date-sorted list of
 * upcoming festivals as Shortcut items. The status table maps "yyyy-MM-dd" strings to AlmanacInfo.
 * parseHolidays builds it from a JSON array, saveHolidayData merges it with the stored file, and
 * the constructors read it back into the static cache field. Festival names come from fixed switch
 * tables keyed by month*100+day, with lunar dates obtained through LunarCalendar and
 * LunarConverter. AlmanacInfo is reused as a plain record: lunarMonth holds a date string,
 * lunarYear a name or remark, weekday a status and leapMonth a lunar flag.
 */
package almanac3;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import almanac.LunarCalendar;
import almanac.LunarCalendarHelper;
import almanac.LunarConverter;
import app.util.DateUtil;
import app.util.FileUtil;
import app.util.StringUtils;
import app.weather.Shortcut;
import settings.CalendarPreferences;

/**
 * Instance methods read the static cache, so each HolidayManager constructed replaces the map that
 * every other instance sees.
 */
public class HolidayManager {

	/**
	 * Each entry is "MMDD name" and is split on its single space by getHolidayList. Dates repeat
	 * (0701, 1111), giving one list item per entry. The day-label methods use their own switch
	 * tables rather than this array.
	 */
	public static final String[] solarHolidays = new String[] { "0101 元旦", "0210 国际气象节", "0214 情人节", "0303 全国爱耳日", "0308 三八妇女节",
			"0312 植树节", "0314 白色情人节", "0315 消费者权益日", "0317 国际航海日", "0401 愚人节", "0421 复活节", "0426 知识产权日",
			"0501 劳动节", "0504 五四青年节", "0508 世界微笑日", "0512 国际护士节", "0515 国际家庭日", "0531 世界无烟日", "0601 六一儿童节",
			"0623 国际奥林匹克日", "0626 国际禁毒日", "0701 建党节", "0701 香港回归纪念日", "0707 七七事变纪念日", "0711 中国航海日",
			"0801 八一建军节", "0806 国际电影节", "0815 日本投降纪念日", "0818 购物节", "0903 抗日胜利纪念日", "0910 教师节",
			"0918 \"九一八\"事变纪念日", "0920 国际爱牙日", "0928 孔子诞辰纪念日", "0930 中国烈士纪念日", "1001 国庆节",
			"1010 辛亥革命纪念日", "1016 世界粮食日", "1031 万圣节", "1108 中国记者日", "1111 双十一购物节", "1111 光棍节",
			"1201 艾滋病日", "1210 世界人权日", "1212 西安事变纪念日", "1213 南京大屠杀公祭日", "1220 澳门回归纪念日", "1224 平安夜",
			"1225 圣诞节" };
	
	/**
	 * When the stored holiday version is below 2, this records version 2 and seeds the file with
	 * defaultData before loading it. The version is written before the save, so a failed parse is
	 * not retried on the next start. Entries saved earlier override defaultData on duplicate ids.
	 */
	public HolidayManager(Context context){
		CalendarPreferences calendarPreferences = new CalendarPreferences(context);
		if(calendarPreferences.getHolidayVersion() < 2){
			calendarPreferences.setHolidayVersion(2);
			saveHolidayData(defaultData);
		}
		cache = loadCache();
	}

	/**
	 * JSON array in the format parseHolidays expects: id is a yyyy-MM-dd date used as the map key,
	 * status is the value getStatusForDate returns, and remark must be present even when empty.
	 */
	public static String defaultData = "[" + "{"
			+ "	\"id\":\"2022-12-31\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-01\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-02\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-21\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-22\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-23\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-24\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-25\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-26\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-27\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-28\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-01-29\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-04-05\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-04-23\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-04-29\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-04-30\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-05-01\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-05-02\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-05-03\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-05-06\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-06-22\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-06-23\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-06-24\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-06-25\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-09-29\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-09-30\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-01\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-02\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-03\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-04\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-05\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-06\","
			+ "	\"status\":1,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-07\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\""
			+ "},"
			+ "{"
			+ "	\"id\":\"2023-10-08\","
			+ "	\"status\":2,"
			+ "	\"remark\":\"\"" + "}" + "]";

	/**
	 * 节假日缓存数据
	 */
	public static Map<String, AlmanacInfo> cache;

	/**
	 * Reads the JSON array stored under fileName in the "holiday" preferences and flattens every
	 * object's fields into one map, so a key in a later object replaces an earlier one. A missing
	 * preference yields "", which JSONArray rejects. That JSONException, like any other, is
	 * swallowed, and the map gathered so far is returned, so the result is never null.
	 */
	public static Map<String, String> loadPrefMap(Context context, String fileName) {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences("holiday", Context.MODE_PRIVATE);
		String res = sharedPreferences.getString(fileName, "");
		try {
			JSONArray jsonArray = new JSONArray(res);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray names = jsonObject.names();
				if(names != null){
					for(int j=0;j<names.length();j++){
						String key = names.getString(j);
						// getString gives non-string values such as numbers or booleans in their
						// text form.
						String value =  jsonObject.getString(key);
						map.put(key,value);
					}
				}
			}
		}catch (JSONException e){
        }
		return map;
	}
	
	/**
	 * Joins up to three labels: the Gregorian label from getAllFestivals, the festival
	 * LunarCalendarHelper reports (month passed 1-based), and getLunarFestival's name. A space is
	 * added only when both the text so far and the next label are non-empty, so a date with only a
	 * lunar festival returns just that name.
	 */
	public static String describeDay(Context context, Calendar calendar){
		String result = "" + getAllFestivals(calendar);
		LunarCalendarHelper helper = new LunarCalendarHelper(context);
		String festival = helper.getFestival(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		if(festival.length() > 0 && result.length() > 0) result += " ";
		result += festival;
		festival = getLunarFestival(new LunarCalendar(calendar));
		if(festival.length() > 0 && result.length() > 0) result += " ";
		result += festival;
		return result;
	}
	
	/**
	 * The key is month*100+day; for example, 1 October gives 10*100+1 = 1001. Any date not listed
	 * returns "", and flag only records whether a case matched.
	 */
	public static String getSolarFestival(Calendar calendar) {
		String result = "";
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH) + 1;
	    String s = "";
		int k = month * 100 + day;
	    boolean flag = true;
	    switch (k) {  
	        case 101: s = "元旦"; break;
	        case 210: s = "气象节"; break;
	        case 214: s = "情人节"; break;
	        case 303: s = "爱耳日"; break;
	        case 308: s = "妇女节"; break;
	        case 312: s = "植树节"; break;
	        case 315: s = "消费者权益日"; break;
	        case 322: s = "世界水日"; break;  
	        case 401: s = "愚人节"; break;
	        case 422: s = "世界地球日"; break; 
	        case 426: s = "世界知识产权日"; break;
	        case 501: s = "劳动节"; break;
	        case 504: s = "青年节"; break;
	        case 508: s = "世界微笑日"; break;
	        case 512: s = "护士节"; break;   
	        case 515: s = "国际家庭日"; break; 
	        case 531: s = "无烟日"; break;  
	        case 601: s = "儿童节"; break;
	        case 605: s = "世界环境保护日"; break;
	        case 606: s = "爱眼日"; break;
	        case 623: s = "国际奥林匹克日"; break;
	        case 626: s = "反毒品日"; break;  
	        case 701: s = "香港回归纪念日"; break;
	        case 707: s = "七七事变纪念日"; break;
	        case 711: s = "中国航海日"; break;
	        case 815: s = "日本投降纪念日"; break;
	        case 826: s = "全国律师咨询日"; break;
	        case 903: s = "抗日战争胜利纪念日"; break;
	        case 910: s = "教师节"; break;
	        case 918: s = "九一八纪念日"; break; 
	        case 920: s = "爱牙日"; break;
	        case 930: s = "中国烈士纪念日"; break; 
	        case 1001: s = "国庆节"; break;
	        case 1010: s = "辛亥革命纪念日"; break; 
	        case 1016: s = "粮食日"; break; 
	        case 1024: s = "联合国日"; break; 
	        case 1108: s = "记者日"; break;
	        case 1111: s = "双十一购物节"; break; 
	        case 1117: s = "大学生节"; break;
	        case 1201: s = "艾滋病日"; break; 
	        case 1210: s = "人权日"; break; 
	        case 1213: s = "南京大屠杀公祭日"; break; 
	        case 1220: s = "澳门回归纪念日"; break;
	        case 1224: s = "平安夜"; break;
	        case 1225: s = "圣诞节"; break;
	        default: flag = false;
	    }
	    
	    if(flag)
	        result += s;
		
		return result;
	}
	
	/**
	 * Calendar.MONTH is passed unchanged, so getFestivalByDate receives the 0-based month it
	 * expects.
	 */
	public static String getFestivalOfDate(Calendar calendar){
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return getFestivalByDate(year, month, day, dayOfWeek);
	}
	
	/**
	 * @param month 实际从0开始
	 */
	public static String getFestivalByDate(int year, int month, int day, int weekday){
		// Converts the 0-based month back to 1-based for the key; for example, month 4 and day 1
		// give 501.
		int k = (month+1) * 100 + day;
		String s = "";
	    switch (k) {  
	    	case 101: {s = "元旦";break;}
	        case 214: {s = "情人节";break;}
	        case 308: {s = "妇女节";break;}
	        case 312: {s = "植树节";break;}
	        case 401: {s = "愚人节";break;} 
	        case 501: {s = "劳动节";break;}
	        case 504: {s = "青年节";break;}
	        case 601: {s = "儿童节";break;}   
	        case 701: {s = "建党节";break;}
	        case 801: {s = "建军节";break;}
	        case 910: {s = "教师节";break;}
	        case 1001: {s = "国庆节";break;}
	        case 1111: {s = "光棍节";break;}
	        case 1224: {s = "平安夜";break;}
	        case 1225: {s = "圣诞节";break;}
	        // Weekday-based festivals are tested only when no fixed date matched. Each nth-weekday
	        // rule is a day range: the 2nd Sunday falls on days 8–14, the 3rd Sunday on 15–21, and
	        // the 4th Thursday on 22–28.
	        default:{
				//母亲节：5月的第2个星期日
				if (month == (5-1) && weekday == Calendar.SUNDAY && day > 7 && day < 15)
					s = "母亲节";
				//父亲节：6月的第3个星期日
				else if (month == (6-1) && weekday == Calendar.SUNDAY && day > 14 && day < 22)
					s = "父亲节";
				//感恩节：11月的第4个星期四
				else if (month == (11-1) && weekday == Calendar.THURSDAY && day > 21 && day < 29)
					s = "感恩节";
				else {
					// getQingmingDay runs for every date reaching this branch before the April
					// test, so a year outside 1700–3099 throws a RuntimeException whatever the
					// month.
					int qingmingData = getQingmingDay(year);
					if (month == (4-1) && day == qingmingData) {
						s = "清明节";
					}
				}
	        }
	    }
		return s;
	}
	
	/**
	 * getFestivalOfDate is consulted only when getSolarFestival finds nothing. On 1 July the
	 * result is therefore 香港回归纪念日, and the 建党节 label of getFestivalByDate is never reached.
	 */
	public static String getAllFestivals(Calendar calendar){
		String result = "" + getSolarFestival(calendar);
		if(StringUtils.isBlank(result)){
			result = result + getFestivalOfDate(calendar);
		}
		return result;
	}
	
	/**
	 * Returns "false," followed by the helper's festival for the date, or "" when it is blank.
	 * getDayInfo returns the same shape with "true" for lunar festivals.
	 */
	public String getHolidayNote(Context context, Calendar calendar){
		String note = "";
		LunarCalendarHelper helper = new LunarCalendarHelper(context);
		String festival = helper.getFestival(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		if(!StringUtils.isBlank(festival)){
			note = "false" + "," + festival;
		}
		return note;
	}
	
	/**
	 * 解析节假日数据
	 */
	public static Map<String, AlmanacInfo> parseHolidays(JSONArray json) throws JSONException{
		// Objects lacking a non-null id or status are skipped. remark is read with getString, so
		// an object with id and status but no remark throws JSONException and aborts the whole
		// parse. An id repeated later in the array replaces the earlier entry.
		Map<String, AlmanacInfo> holidays = new HashMap<String, AlmanacInfo>();
		for(int i=0;i<json.length();i++){
			JSONObject jsonObject = json.getJSONObject(i);
			if(jsonObject.has("id") && !jsonObject.isNull("id")
			&& jsonObject.has("status") && !jsonObject.isNull("status")){
				AlmanacInfo almanacInfo = new AlmanacInfo();
				// The setters serve as storage: lunarMonth keeps the date id, weekday the status
				// and lunarYear the remark. getStatusForDate reads the status back through
				// getWeekday.
				almanacInfo.setLunarMonth(jsonObject.getString("id"));
				almanacInfo.setWeekday(jsonObject.getInt("status"));
				almanacInfo.setLunarYear(jsonObject.getString("remark"));
				holidays.put(jsonObject.getString("id"), almanacInfo);
			}
		}
		return holidays;
	}

	
	/**
	 * Stores all entries as fields of one JSON object wrapped in a one-element array, the shape
	 * loadPrefMap flattens back. commit writes synchronously and replaces any previous value under
	 * fileName.
	 */
	public static void savePrefMap(Context context, String fileName, Map<String, String> map) {
		JSONArray jsonArray = new JSONArray();
		Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
		JSONObject jsonObject = new JSONObject();
		Map.Entry<String, String> entry;
		while (itr.hasNext()) {
			entry = itr.next();
			try {
				// An entry that JSONObject rejects is skipped, and the remaining entries are still
				// saved.
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch(JSONException e) {
            }
		}
		jsonArray.put(jsonObject);
		SharedPreferences sharedPreferences = context.getSharedPreferences("holiday", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(fileName, jsonArray.toString());
		editor.commit();
	}
	
	/**
	 * 返回指定年份清明节日期
	 */
	public static int getQingmingDay(int year){
		if (year == 2232)
			return 4;
		if (year < 1700) {
			throw new RuntimeException("1700年以前暂时不支持");
		}
		if (year >= 3100) {
			throw new RuntimeException("3100年以后暂时不支持");
		}
		// One coefficient per century starting from 1700 at index 0. The range checks above keep
		// the index within 0–13.
		double[] a = { 5.15, 5.37, 5.59, 4.82, 5.02, 5.26, 5.48, 4.7, 4.92,
				5.135, 5.36, 4.6, 4.81, 5.04, 5.26 };
		int yearLastTwoNums = year % 100;
		int yearIndex = (year / 100) - 17;
		// The day of April is floor(yy*0.2422 + coefficient - yy/4), with yy/4 as integer
		// division. For 2023: yy = 23 and index 20-17 = 3. Then 23*0.2422 = 5.5706, plus 4.82
		// gives 10.3906, minus 5 gives 5.3906, truncated to 5, so the day is 5 April.
		return (int) (yearLastTwoNums * 0.2422 + a[yearIndex] - (yearLastTwoNums / 4));
	}
	/**
	 * Entries are "MMDD name" in lunar months and days. getHolidayList treats the last entry as
	 * the new-year eve by position, so it must stay last. Its 1230 becomes 1229 when the twelfth
	 * month has 29 days.
	 */
	public static final String[] lunarHolidays = new String[] {
        "0101 春节",
        "0115 元宵节",
        "0202 龙抬头",
        "0505 端午节",
        "0707 七夕",
        "0715 中元节",
        "0815 中秋节", 
        "0909 重阳节",
        "1208 腊八节", 
        "1216 尾牙", 
        "1223 北方小年", 
        "1224 南方小年", 
        "1230 除夕", 
    };
	
	/**
	 * Lists every entry of both holiday tables plus Qingming, Mother's, Father's and Thanksgiving
	 * days, each dated from today forward. Items falling in the current Gregorian year come first,
	 * then next-year items, and each group is sorted by date. Each Shortcut gets the name as
	 * title, the yyyy-MM-dd date as subtitle, enabled set only for lunar festivals, and badge
	 * count 1.
	 */
	public List<Shortcut> getHolidayList(){
		List<Shortcut> shortcuts = new ArrayList<Shortcut>();
		// 保存今年尚未过的节假日
		List<AlmanacInfo> thisYears = new ArrayList<AlmanacInfo>();
		// 保存明年的所有节假日
		List<AlmanacInfo> nextYears = new ArrayList<AlmanacInfo>();
		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DATE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for(int i=0;i<solarHolidays.length;i++){
			String day = solarHolidays[i].split(" ")[0];
			String name = solarHolidays[i].split(" ")[1];
			// Builds the date in the current year from the MMDD part; for example, "1001 国庆节" in
			// 2023 gives "2023-10-01". The string is parsed only to read month and day back.
			String date = thisYear + "-" + day.substring(0, 2) + "-" + day.substring(2, 4);
			Date formatDate = null;
			try {
				formatDate = simpleDateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(formatDate != null){
				AlmanacInfo almanacInfo = new AlmanacInfo();
				almanacInfo.setLeapMonth(false);
				almanacInfo.setLunarYear(name);
				Calendar temp = DateUtil.toCalendar(formatDate);
				int month = temp.get(Calendar.MONTH) + 1;
 				int cday = temp.get(Calendar.DATE);
 				// A date earlier than today moves to next year by rewriting the year in the
 				// string. A date equal to today stays in this year's group.
 				if(month < currentMonth || (month == currentMonth && currentDay > cday)){
 					almanacInfo.setLunarMonth((thisYear + 1) + "-" + day.substring(0, 2) + "-" + day.substring(2, 4));
 					nextYears.add(almanacInfo);
 				} else {
 					almanacInfo.setLunarMonth(date);
 					thisYears.add(almanacInfo);
 				}
			}
		}
		// Qingming is placed in April (month index 3) of this year. Once today is past that day,
		// it moves to the following year's Qingming day instead.
		int classMeetingData = getQingmingDay(thisYear);
		Calendar classTime = Calendar.getInstance();
		classTime.set(thisYear, 3, classMeetingData);
		boolean isClassThisYear = true;
		if(4 < currentMonth ||(4 == currentMonth && currentDay > classTime.get(Calendar.DATE))){
			isClassThisYear = false;
			classTime.add(Calendar.YEAR, 1);
			classTime.set(Calendar.DATE, getQingmingDay(classTime.get(Calendar.YEAR)));
		}
		AlmanacInfo classAlmanacInfo = new AlmanacInfo();
		classAlmanacInfo.setLeapMonth(false);
		classAlmanacInfo.setLunarYear("清明节");
		classAlmanacInfo.setLunarMonth(simpleDateFormat.format(classTime.getTime()));
		if(isClassThisYear){
			thisYears.add(classAlmanacInfo);
		} else {
			nextYears.add(classAlmanacInfo);
		}
		
		Calendar mothersDay = Calendar.getInstance();
		mothersDay.set(thisYear, 4, 1);
		boolean isMothersThisYear = true;
		// The second Sunday of May is 8 + (8 - weekday of 1 May) % 7. If 1 May is a Sunday (1)
		// this gives 8; if it is a Monday (2) it gives 8 + 6 = 14. Only after that day does the
		// date move to next year.
		if(5 < currentMonth ||(5 == currentMonth && currentDay > 8 + (8 - mothersDay.get(Calendar.DAY_OF_WEEK)) % 7)){
			isMothersThisYear = false;
			mothersDay.add(Calendar.YEAR, 1);
		}
		// Scans days 8–15 of the chosen year's May and stops at the first Sunday. After add(YEAR,
		// 1) it finds next year's date rather than reusing this year's.
		for(int i=8;i<16;i++){
			mothersDay.set(Calendar.DATE, i);
			if(mothersDay.get(Calendar.DAY_OF_WEEK) == 1){
				break;
			}
		}
		AlmanacInfo mothersAlmanacInfo = new AlmanacInfo();
		mothersAlmanacInfo.setLeapMonth(false);
		mothersAlmanacInfo.setLunarYear("母亲节");
		mothersAlmanacInfo.setLunarMonth(simpleDateFormat.format(mothersDay.getTime()));
		if(isMothersThisYear){
			thisYears.add(mothersAlmanacInfo);
		} else {
			nextYears.add(mothersAlmanacInfo);
		}
		
		Calendar fathersDay = Calendar.getInstance();
		fathersDay.set(thisYear, 5, 1);
		boolean isFathersThisYear = true;
		// Same rule for the third Sunday of June: 15 + (8 - weekday of 1 June) % 7. For example, 1
		// June on a Wednesday (4) gives 15 + 4 = 19.
		if(6 < currentMonth ||(6 == currentMonth && currentDay > 15 + (8 - fathersDay.get(Calendar.DAY_OF_WEEK)) % 7)){
			isFathersThisYear = false;
			fathersDay.add(Calendar.YEAR, 1);
		}
		for(int i=15;i<23;i++){
			fathersDay.set(Calendar.DATE, i);
			if(fathersDay.get(Calendar.DAY_OF_WEEK) == 1){
				break;
			}
		}
		AlmanacInfo fathersAlmanacInfo = new AlmanacInfo();
		fathersAlmanacInfo.setLeapMonth(false);
		fathersAlmanacInfo.setLunarYear("父亲节");
		fathersAlmanacInfo.setLunarMonth(simpleDateFormat.format(fathersDay.getTime()));
		if(isFathersThisYear){
			thisYears.add(fathersAlmanacInfo);
		} else {
			nextYears.add(fathersAlmanacInfo);
		}
		
		Calendar thanksDay = Calendar.getInstance();
		boolean isThanksThisYear = true;
		thanksDay.set(thisYear, 10, 1);
		// The fourth Thursday of November is 22 + (12 - weekday of 1 November) % 7, where Thursday
		// is 5. 1 November on a Thursday gives 22; on a Friday (6) it gives 22 + 6 = 28.
		if(11 < currentMonth ||(11 == currentMonth && currentDay > 22 + (12 - thanksDay.get(Calendar.DAY_OF_WEEK)) % 7)){
			isThanksThisYear = false;
			thanksDay.add(Calendar.YEAR, 1);
		}
		for(int i=22;i<30;i++){
			thanksDay.set(Calendar.DATE, i);
			if(thanksDay.get(Calendar.DAY_OF_WEEK) == 5){
				break;
			}
		}
		AlmanacInfo thanksAlmanacInfo = new AlmanacInfo();
		thanksAlmanacInfo.setLeapMonth(false);
		thanksAlmanacInfo.setLunarYear("感恩节");
		thanksAlmanacInfo.setLunarMonth(simpleDateFormat.format(thanksDay.getTime()));
		if(isThanksThisYear){
			thisYears.add(thanksAlmanacInfo);
		} else {
			nextYears.add(thanksAlmanacInfo);
		}
		
		// Today's lunar month (made 1-based) and day decide whether each lunar festival is still
		// ahead in the current lunar year.
		LunarCalendar today = new LunarCalendar(calendar);
		int lunarMonth = today.getMonth() + 1;
		int lunarDay = today.getDay();
		
		for(int i=0;i<lunarHolidays.length;i++){
			String day = lunarHolidays[i].split(" ")[0];
			String name = lunarHolidays[i].split(" ")[1];
			String month_prefix = day.substring(0, 2);
			String date_prefix = day.substring(2, 4);
			// Drops a leading zero from the month and day parts before parsing; for example,
			// "0115" gives month 1 and day 15.
			if(!StringUtils.isBlank(month_prefix) 
					&& month_prefix.substring(0, 1) != null 
					&& month_prefix.substring(0, 1).equals("0")){
				month_prefix = month_prefix.substring(1, 2);
			}
			if(!StringUtils.isBlank(date_prefix) 
					&& date_prefix.substring(0, 1) != null 
					&& date_prefix.substring(0, 1).equals("0")){
				date_prefix = date_prefix.substring(1, 2);
			}
			int month = Integer.parseInt(month_prefix);
			int date = Integer.parseInt(date_prefix);
			// For the last entry, lunar 12/30 of this year is converted to a solar date and back.
			// If it lands on lunar 1/1, the twelfth month has 29 days, so the comparison below
			// uses 12/29.
			if(i == lunarHolidays.length - 1){
				int[] lunarDate = LunarConverter.lunarToSolar(thisYear, month, date);
				Calendar d = Calendar.getInstance();
		    	d.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2], 0, 0, 0);
				LunarCalendar lunarCalendar = new LunarCalendar(d);
				if(lunarCalendar.getMonth() + 1 == 1 && lunarCalendar.getDay() == 1){
					month = 12;
					date = 29;
				}
			}
			// The festival is still ahead in the current lunar year. Its date is first computed in
			// lunar year thisYear-1, because in January or February the running lunar year can
			// still be last year's. For example, on 10 January 2023 the eve of lunar year 2022
			// falls on 21 January 2023 and is kept.
			if(lunarMonth < month || (lunarMonth == month && lunarDay <= date)){
				int[] lunarDate = solarOfLunar(thisYear-1, month, date, i == lunarHolidays.length - 1);
				Calendar d = Calendar.getInstance();
		    	d.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2], 0, 0, 0);
				// d is set to midnight, so a festival falling today is already before new Date()
				// and is replaced by the later lunar year's date.
				if(d.getTime().before(new Date())){
					lunarDate = solarOfLunar(thisYear, month, date, i == lunarHolidays.length - 1);
					d = Calendar.getInstance();
			    	d.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2], 0, 0, 0);
				}
				AlmanacInfo lunarAlmanacInfo = new AlmanacInfo();
				lunarAlmanacInfo.setLeapMonth(true);
				lunarAlmanacInfo.setLunarMonth(simpleDateFormat.format(d.getTime()));
				lunarAlmanacInfo.setLunarYear(name);
				// Grouping follows the Gregorian year of the result, so a lunar festival landing
				// in next January or February goes to the next-year group.
				if(d.get(Calendar.YEAR) > thisYear){
					nextYears.add(lunarAlmanacInfo);
				} else {
					thisYears.add(lunarAlmanacInfo);
				}
			} else {
				int[] lunarDate = solarOfLunar(thisYear, month, date, i == lunarHolidays.length - 1);
				Calendar d = Calendar.getInstance();
		    	d.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2], 0, 0, 0);
				if(d.getTime().before(new Date())){
					lunarDate = solarOfLunar(thisYear + 1, month, date, i == lunarHolidays.length - 1);
					d = Calendar.getInstance();
			    	d.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2], 0, 0, 0);
				}
				AlmanacInfo lunarAlmanacInfo = new AlmanacInfo();
				lunarAlmanacInfo.setLeapMonth(true);
				lunarAlmanacInfo.setLunarMonth(simpleDateFormat.format(d.getTime()));
				lunarAlmanacInfo.setLunarYear(name);
				if(d.get(Calendar.YEAR) > thisYear){
					nextYears.add(lunarAlmanacInfo);
				} else {
					thisYears.add(lunarAlmanacInfo);
				}
			}
		}
		
		// Current-year items are appended before next-year ones, so the list runs forward from
		// today. Sorting within each group relies on the yyyy-MM-dd strings in lunarMonth.
		if(thisYears.size() > 0){
			sortByDate(thisYears);
			for(AlmanacInfo almanacInfo : thisYears){
                    Shortcut shortcut = new Shortcut();
                    shortcut.setTitle(almanacInfo.getLunarYear());
                    shortcut.setSubtitle(almanacInfo.getLunarMonth());
                    // The leap-month flag is true only for lunar festivals in getHolidayList, so
                    // it marks those items.
                    shortcut.setEnabled(almanacInfo.isLeapMonth());
                    shortcut.setBadgeCount(1);
                    shortcuts.add(shortcut);
			}
		}
		
		if(nextYears.size() > 0){
			sortByDate(nextYears);
			for(AlmanacInfo almanacInfo : nextYears){
                    Shortcut shortcut = new Shortcut();
                    shortcut.setTitle(almanacInfo.getLunarYear());
                    shortcut.setSubtitle(almanacInfo.getLunarMonth());
                    shortcut.setEnabled(almanacInfo.isLeapMonth());
                    shortcut.setBadgeCount(1);
                    shortcuts.add(shortcut);
			}
		}
		return shortcuts;
	}
	
	/**
	 * For 除夕, uses 12/30 of the given lunar year, or 12/29 when that year's twelfth month has 29 days.
	 */
	private static int[] solarOfLunar(int year, int month, int date, boolean eve){
		if(!eve) return LunarConverter.lunarToSolar(year, month, date);
		int[] lunarDate = LunarConverter.lunarToSolar(year, 12, 30);
		Calendar d = Calendar.getInstance();
		d.set(lunarDate[0], lunarDate[1] - 1, lunarDate[2], 0, 0, 0);
		LunarCalendar lunarCalendar = new LunarCalendar(d);
		// In a 29-day twelfth month, 12/30 converts to the solar day of the next lunar New Year,
		// which reads back as lunar 1/1. In that case 12/29 is the eve.
		if(lunarCalendar.getMonth() + 1 == 1 && lunarCalendar.getDay() == 1){
			lunarDate = LunarConverter.lunarToSolar(year, 12, 29);
		}
		return lunarDate;
	}

	/**
	 * Reads the serialized map from a fixed path in the app's files directory. The unchecked cast
	 * expects the object saveHolidayData writes, and getStatusForDate checks the result for null.
	 */
	public Map<String, AlmanacInfo> loadCache(){
		return (Map<String, AlmanacInfo>) FileUtil.loadObject("data/data/com.telsatec.compass/files/holiday_data_cache");
	}
	
	/**
	 * Loads the cache without seeding defaultData or checking the holiday version.
	 */
	public HolidayManager(){
		cache = loadCache();
	}
	
	public int getStatus(Calendar calendar){
		Date date = calendar.getTime();
		return getStatusForDate(date);
	}
	
	/**
	 * Produces the yyyy-MM-dd form used by the ids that key the cache.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	/**
	 * Returns the stored status for the date, or 0 when the date is absent. If the cache is null
	 * or empty it writes defaultData to the file instead. The cache field is not reloaded here, so
	 * these calls return 0 until a constructor loads the file again.
	 */
	public int getStatusForDate(Date date){
		int status = 0;
		if(cache != null && cache.size() > 0){
			String temp = dateFormat.format(date);
			AlmanacInfo almanacInfo = cache.get(temp);
			if(almanacInfo != null){
				status = almanacInfo.getWeekday();
			}
			
		} else {
			saveHolidayData(defaultData);
		}
		return status;
	}
	
	/**
	 * 获取某天的农历节日描述
	 */
	public String getDayInfo(Calendar calendar) {
		// Returns "true," plus the lunar festival name, for example "true,中秋节" on lunar 8/15, or
		// "" when there is none.
		String result = "";
		LunarCalendar today = new LunarCalendar(calendar);
		// 农历节日
		String festival = getLunarFestival(today);
		if (!StringUtils.isBlank(festival)) {
			result = "true";
			result += "," + festival;
		}
		return result;
	}
	
	public static String getLunarFestival(LunarCalendar today) {
		String result = "";
		// 判断阴历节日
		int lunarDate = (today.getMonth() + 1) * 100 + today.getDay();
		// A 29-day twelfth month has no 30th, so its 29th is keyed as 1230 and labelled 除夕. Leap
		// months take their length from leapMonthDays; otherwise monthDays is asked with the
		// 1-based month.
		if(today.getMonth()+1 == 12 &&  today.getDay() == 29){
			int lastday;
			if(today.isLeapMonth()) lastday = LunarCalendar.leapMonthDays(today.getYear());
			else lastday = LunarCalendar.monthDays(today.getYear(), today.getMonth()+1);
			if(lastday == 29){
				lunarDate = (today.getMonth()+1) * 100 + 30;
			}
		}
		String s = "";
		switch(lunarDate){
		case 101: s = "春节";break;
        case 115: s = "元宵节";break;
        case 202: s = "龙抬头";break;
        case 505: s = "端午节";break;
        case 707: s = "七夕";break;
        case 715: s = "中元节";break;
        case 815: s = "中秋节";break;
        case 909: s = "重阳节";break;
        case 1208: s = "腊八节";break;
        case 1216: s = "尾牙";break;
        case 1223: s = "北方小年";break;
        case 1224: s = "南方小年";break;
        case 1230: s = "除夕";break;
		}
		result += s;
		return result;
	}
	
	/**
	 * 获取阴历节日
	 */
	public String getLunarFestivalOfDate(LunarCalendar today){
		// lastday stays 0 except on the 29th of the twelfth month, so lunarFestivalName rewrites
		// only that date to 1230, and only when the month has 29 days.
		String result = "";
		String s = "";
		int lastday = 0;
		if(today.getMonth()+1 == 12 &&  today.getDay() == 29){
			if(today.isLeapMonth()) lastday = LunarCalendar.leapMonthDays(today.getYear());
			else lastday = LunarCalendar.monthDays(today.getYear(), today.getMonth()+1);
		}
		s = lunarFestivalName(today.getMonth(), today.getDay(), lastday);
		
		result += s;
		return result;
	}
	
	/**
	 * month is 0-based like LunarCalendar.getMonth. This table has no 0202 or 1216 cases, unlike
	 * getLunarFestival, so those dates return "" here.
	 */
	public String lunarFestivalName(int month, int day, int lastday){
		String result = "";
		int date = (month + 1) * 100 + day;
		if((month + 1) == 12 && day == 29 && lastday == 29){
			date = (month + 1) * 100 + 30;
		}
		switch(date){
		case 101: result = "春节";break;
        case 115: result = "元宵节";break;
        case 505: result = "端午节";break;
        case 707: result = "七夕";break;
        case 715: result = "中元节";break;
        case 815: result = "中秋节";break;
        case 909: result = "重阳节";break;
        case 1208: result = "腊八节";break;
        case 1230: result = "除夕";break;
        case 1223: result = "北方小年";break;
        case 1224: result = "南方小年";break;
		}
		return result;
	}
	
	/**
	 * Sorts in place by the dates stored in lunarMonth. When either date fails to parse, the pair
	 * compares as equal.
	 */
	public void sortByDate(List<AlmanacInfo> items) {
		Collections.sort(items, new Comparator<AlmanacInfo>() {
			@Override
			public int compare(AlmanacInfo a1, AlmanacInfo a2) {
				Date date1 = DateUtil.parseDate(a1.getLunarMonth());
				Date date2 = DateUtil.parseDate(a2.getLunarMonth());
				if(date1 != null && date2 != null){
					if(date1.before(date2)){
						return -1;
					} else if(date1.after(date2)){
						return 1;
					} else {
						return 0;
					}
				} else {
					return 0;
				}
			}
		});
	}
	
	
	
	/**
	 * Parses newWork, then copies the stored file's entries over the parsed ones, so a date
	 * already stored keeps its old status and only new dates are added. The merged map is written
	 * back to the file, but the static cache field is left unchanged. On invalid JSON the stack
	 * trace is printed and nothing is written.
	 */
	public void saveHolidayData(String newWork){
		Map<String, AlmanacInfo> newData = new HashMap<String, AlmanacInfo>();
		try {
			JSONArray jsonArray = new JSONArray(newWork);
			Map<String, AlmanacInfo> results = parseHolidays(jsonArray);
			if(results != null && results.size() > 0){
				newData.putAll(results);
			}
			Map<String, AlmanacInfo> cache = loadCache();
			if(cache != null && cache.size() > 0){
				newData.putAll(cache);
			}
			FileUtil.saveObject(newData, "data/data/com.telsatec.compass/files/holiday_data_cache");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
