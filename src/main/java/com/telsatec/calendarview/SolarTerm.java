/*
 * Derives Chinese calendar labels for Gregorian dates: solar term days, sexagenary stem-branch
 * names for year, month and day, the zodiac animal, and the nine-day winter counts and summer fu
 * days. Term dates come from a base instant in 1900, plus whole years at a fixed year length, plus
 * a per-term minute offset from STermInfo. The day of month is then swapped through a correction
 * table that getException loads from a private file, or builds and writes there. The constructor
 * must run first with a Context: it sets the shared static context and fills the SolarTerm name
 * array that getSoralTerm and jieqilist index. Without a context, getException hands back an empty
 * table on every call, so uncorrected days are used.
 */
package com.telsatec.calendarview;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import almanac.LunarCalendar;

public class SolarTerm {

    /**
     * Indexed by animalsYearStr, so index 0 belongs to years where (year - 4) % 12 is 0.
     */
    public static String[] Animals = new String[] {"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};

    public static String animalsYear(int year, int month,int day) {
        int i = animalsYearStr(year, month, day);
        return Animals[i];
    }

    /**
     * Takes a 1-based month and returns an index into Animals.
     */
    public static int animalsYearStr(int year, int month,int day) {

        // For January and February the Gregorian year may still belong to the previous animal
        // year. When LunarCalendar reports month 10 or 11 for the date, the year is stepped back
        // by one.
        if (month < 3) {
            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day);
            int leapm = new LunarCalendar(c).getMonth();
            if(leapm == 10 || leapm == 11)
                year -= 1;
        }

        // Example: 2024 gives 2020 % 12 = 4, which is Animals[4], 龙.
        return (year - 4) % 12;
    }



    private static final String[] TianGan =  new String[] {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
    private static final String[] DiZhi = new String[] {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};

    /**
     * Unlike cyclicalmm, month here is passed straight to Calendar.set, so it is 0-based.
     */
    public static String cyclical(int year, int month,int day){

        Calendar cNian = Calendar.getInstance();
        Calendar cRi = Calendar.getInstance();
        cRi.set(year, month, day);
        // The year switches at the date built from Calendar month index 2 and the day of term 2.
        // Dates on or after it count as the new stem-branch year.
        cNian.set(year, 2, quatosTerm(year, 2));
        long time = (cRi.getTime().getTime() - cNian.getTime().getTime());
        if(time>=0){
            // 1900 + 36 maps onto the 60-cycle. Example: 2024 on or after the switch gives 160, so
            // 160 % 10 = 0 is 甲 and 160 % 12 = 4 is 辰, giving 甲辰.
            year = year - 1900 + 36;
        }else{
            year = year - 1900 + 36 - 1;
        }


        return cyclicalm(year);
    }

    /**
     * Stem and branch advance together, so num 0 is 甲子 and num 60 is 甲子 again. A negative num
     * gives a negative array index.
     */
    public static final String cyclicalm(int num) {
        return TianGan[num%10] + DiZhi[num%12];
    }

    public String cyclicalmd(int year, int month, int day) {
        // The day formula treats January and February as months 13 and 14 of the previous year.
        if(month==1 || month==2){
            month = month+12;
            year--;
        }
        int c = year / 100;
        int y = year % 100;
        // Even months add 6 to the branch sum only.
        int es = month % 2 == 0 ? 6 : 0;

        // these tables start one step back: index 0 is 癸 / 亥
        String[] gan = {"癸","甲","乙","丙","丁","戊","己","庚","辛","壬"};
        String[] zhi = {"亥","子","丑","寅","卯","辰","巳","午","未","申","酉","戌"};

        // Worked trace for 2024-03-01: c=20, y=24, es=0, floor(12/5)=2. The stem sum is
        // 80+5+120+6+2+1-3=211, and 211 % 10 = 1 gives 甲. The branch sum is 160+5+120+6+2+1+7=301,
        // and 301 % 12 = 1 gives 子.
        return gan[(int) (4 * c + Math.floor(c / 4) + 5 * y
                + Math.floor(y / 4) + Math.floor(3 * (month + 1) / 5)
                + day - 3) % 10]
                + zhi[(int) (8 * c + Math.floor(c / 4) + 5 * y
                + Math.floor(y / 4) + Math.floor(3 * (month + 1) / 5)
                + day + 7 + es) % 12];
    }


    /**
     * Minutes from the base instant in sTerm to each of the 24 terms within a year. Index n falls
     * in month n/2+1, two terms per month.
     */
    public static final long[] STermInfo =
            new long[] { 0, 21208, 42467, 63836, 85337, 107014, 128867,
                    150921, 173149, 195551, 218072, 240693, 263343, 285989,
                    308563, 331033, 353350, 375494, 397447, 419210, 440795,
                    462224, 483532, 504758 };


    /**
     * Takes a 1-based month and counts months from 1900 in the 60-cycle. The count moves one step
     * forward once day reaches the month's first term, (month-1)*2.
     */
    public String cyclicalmm(int year,int month,int day){
        int c = 12;
        int temp = 11;
        if(day>=quatosTerm(year, (month-1)*2)){
            temp++;
        }
        // Example: 1900, month 1, before the term gives 0+1+11=12, so 12 % 10 is 丙 and 12 % 12 is
        // 子.
        c = c*(year-1900)+month+temp;
        return cyclicalm(c);

    }

    /**
     * The same month count as cyclicalmm, reduced to a DiZhi index 0 to 11.
     */
    public int cyclicalmNum(int year,int month,int day){
        int c = 12;
        int temp = 11;
        if(day>=quatosTerm(year, (month-1)*2)){
            temp++;
        }
        c = c*(year-1900)+month+temp;
        c = c%12;

        return c;
    }

    public static int quatosTerm(int year, int q) {
        return (sTerm(year, q));
    }

    /**
     * Static and shared by every instance. The most recent constructor call replaces it.
     */
    public static Context context;
    public static final String SOLAR_TERM_EXCEPTION_FILENAME = "SolarTermException";
    /**
     * Overwritten by every getException call. It is not reused as a cache between calls.
     */
    public static JSONObject exception = null;



    /**
     * Nested table: year key, then 1-based month key, then computed day key, mapped to the
     * corrected day. Every call rereads the file, so each sTerm call does file I/O.
     */
    public static JSONObject getException(){

        if(context == null){
            exception = new JSONObject();
            return exception;
        }

        SharedPreferences prefs = context.getSharedPreferences("jieqi_ver", Context.MODE_PRIVATE);
        int version = prefs.getInt("ver", 0);

        // When the stored version is below 2, the old file is deleted so the built-in defaults
        // below replace it.
        if(version<2){
            prefs.edit().putInt("ver", 2).commit();
            File fileCachePath = context.getApplicationContext().getFileStreamPath(SOLAR_TERM_EXCEPTION_FILENAME);
            File file = new File(fileCachePath.getPath());
            if (file.exists()) {
                try {
                    file.delete();
                }catch(Exception e){
                }
            }
        }

        // A missing file, a read error or unparsable JSON all leave result empty, which falls
        // through to the defaults.
        String result = "";
        try {
            FileInputStream inputStream = context.openFileInput(SOLAR_TERM_EXCEPTION_FILENAME);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String temp = "";
            while((temp=bufferedReader.readLine())!=null){
                result +=temp;
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();

            exception=new JSONObject(result);
        } catch (Exception e) {
            result = "";
        }

        if(result.equals("")){
            exception=new JSONObject();
            try {
                // Example entry: in June 1990, a term computed for day 22 is shown on day 21.
                exception.put("1990", new JSONObject().put("6", new JSONObject().put("22", 21)));

                exception.put("2008", new JSONObject().put("2", new JSONObject().put("4", 5)));
                exception.put("2009", new JSONObject().put("2", new JSONObject().put("3", 4)));
                exception.put("2007", new JSONObject().put("2", new JSONObject().put("4", 5)));
                exception.put("2004", new JSONObject().put("2", new JSONObject().put("4", 5)));
                exception.put("2003", new JSONObject().put("2", new JSONObject().put("4", 5)));


                //2011年校正
                exception.put("2011", new JSONObject().put("11", new JSONObject().put("22", 23)));

                //2010年校正
                exception.put("2010", new JSONObject().put("2", new JSONObject().put("5", 4))
                        .put("8", new JSONObject().put("8", 7)));

                //2000年校正
                exception.put("2000", new JSONObject().put("2", new JSONObject().put("4", 5)));
                //2013年校正
                exception.put("2013", new JSONObject().put("2", new JSONObject().put("3", 4))
                        .put("7", new JSONObject().put("23", 22))
                        .put("12", new JSONObject().put("21", 22)));
                //2012年校正
                exception.put("2012", new JSONObject().put("5", new JSONObject().put("21", 20))
                        .put("12", new JSONObject().put("6", 7))
                        .put("1", new JSONObject().put("20", 21)));

                //2014年校正
                exception.put("2014", new JSONObject().put("3", new JSONObject().put("5", 6)));

                //2015年校正
                exception.put("2015", new JSONObject().put("1", new JSONObject().put("5", 6)));

                //2016年校正
                exception.put("2016", new JSONObject().put("2", new JSONObject().put("5", 4))
                        .put("12", new JSONObject().put("6", 7)));

                //2017年校正
                exception.put("2017", new JSONObject().put("7", new JSONObject().put("23", 22))
                        .put("12", new JSONObject().put("21", 22)));

                //2018年校正
                exception.put("2018", new JSONObject().put("2", new JSONObject().put("18", 19))
                        .put("3", new JSONObject().put("20", 21)));

                //2019年校正
                exception.put("2019", new JSONObject().put("6", new JSONObject().put("22", 21)));

                //2020年校正
                exception.put("2020", new JSONObject().put("7", new JSONObject().put("7", 6))
                        .put("8", new JSONObject().put("23", 22))
                        .put("12", new JSONObject().put("6", 7)));

                //2022年校正
                exception.put("2022", new JSONObject().put("2", new JSONObject().put("18", 19))
                        .put("9", new JSONObject().put("8", 7)));

                //2023年校正
                exception.put("2023", new JSONObject().put("2", new JSONObject().put("18", 19))
                        .put("6", new JSONObject().put("22", 21))
                        .put("10", new JSONObject().put("23", 24))
                        .put("11", new JSONObject().put("7", 8)));


                result = exception.toString();


                // Write errors are swallowed. The in-memory defaults are still returned, and the
                // file is retried on the next call.
                FileOutputStream outputStream = context.openFileOutput(SOLAR_TERM_EXCEPTION_FILENAME, Context.MODE_PRIVATE);
                OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
                streamWriter.write(result);
                streamWriter.close();
                outputStream.close();

            } catch (Exception e) {
            }
        }
        return exception;
    }

    /**
     * Returns only the day of month of term n (0 to 23) in year y. The month is implied as n/2+1.
     * 31556925974.7 ms is the year length used for each year after 1900.
     */
    public static int sTerm(int y, int n) {

        Calendar cal = Calendar.getInstance();
        cal.set(1900, 0, 6, 2, 5, 0); // 注意：此行仅用于确定基准时间( STermInfo[0] 对应的时间 )，
        // 仅精确到分钟，而不包括秒和毫秒
        long temp = cal.getTime().getTime();
        // 加上以毫秒表示的偏移量：分钟数*60*1000 + 秒数*1000 + 毫秒
        cal.setTime(new Date(
                (long) (31556925974.7 * (y - 1900) + STermInfo[n] * 60000L + temp)));
        // Calendar.getInstance uses the default time zone, so this day is local.
        int rs  = cal.get(Calendar.DAY_OF_MONTH);

        JSONObject exception = getException();
        try {
            // Any level missing from the table throws JSONException, and the computed day stands.
            // Example: y=1900, n=0 adds nothing to the base, so the result is day 6.
            return exception.getJSONObject(y+"").getJSONObject((n/2+1)+"").getInt(rs+"");
        } catch (JSONException e){
            return rs;
        }

    }


    public static String getSoralTerm(Date date){
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        return getSoralTerm(now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DATE));
    }

    /**
     * One Calendar per name in SolarTerm, so the names must be loaded and there must be no more
     * than the 24 STermInfo entries.
     */
    public static Calendar[] jieqilist(int y) {

        Calendar[] calendars = new Calendar[SolarTerm.length];

        for (int i = 0; i < SolarTerm.length; i++) {
            calendars[i] = getSolarTermCalendar(y,i);
        }

        return calendars;
    }

    /**
     * Same estimate as sTerm, but it keeps the full Calendar. A correction replaces only the day,
     * and the computed time of day stays.
     */
    public static Calendar getSolarTermCalendar(int y,int n){
        Calendar cal = Calendar.getInstance();
        cal.set(1900, 0, 6, 2, 5, 0); // 注意：此行仅用于确定基准时间( STermInfo[0] 对应的时间 )，
        // 仅精确到分钟，而不包括秒和毫秒
        long temp = cal.getTime().getTime();
        // 加上以毫秒表示的偏移量：分钟数*60*1000 + 秒数*1000 + 毫秒
        cal.setTime(new Date(
                (long) (31556925974.7 * (y - 1900) + STermInfo[n] * 60000L + temp)));

        JSONObject exception = getException();
        try {
            int rs = exception.getJSONObject(y+"").getJSONObject((n/2+1)+"").getInt(cal.get(Calendar.DAY_OF_MONTH)+"");
            cal.set(Calendar.DAY_OF_MONTH, rs);
        } catch (JSONException e){
        }
        return cal;
    }


    /**
     * Maps each day of month mm in yy to the start of the second through ninth nine-day block.
     * Counting starts at the December term, index 23, of the winter that covers mm.
     */
    public Map<Integer, String> get39Map(int yy, int mm) {
        Map<Integer, String> map = new HashMap<>();
        Calendar now = Calendar.getInstance();

        int solar = sTerm(yy, 23);

        // Months before December take last December's term. December takes this year's term.
        if (mm < 12) {
            int lastYear = yy - 1;
            now.set(lastYear, 11, sTerm(lastYear, 23));
        } else {
            now.set(yy, 11, solar);
        }

        // i+1 runs from 2 to 9, so each step of 9 days lands on the start of the next block. The
        // year check drops dates in other years.
        for (int i = 1; i < 9; i++) {
            now.add(Calendar.DATE, 9);
            if ((now.get(Calendar.YEAR) == yy) && now.get(Calendar.MONTH) + 1 == mm) {
                map.put(now.get(Calendar.DAY_OF_MONTH), LunarCalendar.toChineseNumber(i + 1) + "九");
            }
        }
        return map;

    }

    /**
     * The single-day form of get39Map. It returns "" when dd does not start a block.
     */
    public static String get39(int yy, int mm, int dd) {
        Calendar now = Calendar.getInstance();

        int solar = sTerm(yy, 23);

        // A December day before this year's term still belongs to the count begun the previous
        // December.
        if (mm < 12 || dd < solar) {
            int lastYear = yy - 1;
            now.set(lastYear, 11, sTerm(lastYear, 23));
        } else {
            now.set(yy, 11, solar);
        }

        for (int i = 1; i < 9; i++) {
            now.add(Calendar.DATE, 9);
            if ((now.get(Calendar.YEAR) == yy) && now.get(Calendar.MONTH) + 1 == mm && now.get(Calendar.DAY_OF_MONTH) == dd) {
                return LunarCalendar.toChineseNumber(i + 1) + "九";
            }
        }
        return "";

    }

    /**
     * The same stem sum as cyclicalmd, as an index where 0 is 癸, 1 is 甲 and 7 is 庚.
     */
    public static int getGan(int year, int month, int dayThrity){
        int c,y;

        if(month==1 || month==2){
            month = month+12;
            year--;
        }
        c = year / 100;
        y = year % 100;

        int gan = (int) (4 * c + Math.floor((c) / 4) + 5 * y + Math.floor((y) / 4) + Math.floor(3
                * (month + 1) / 5) + dayThrity - 3) % 10;

        return gan;
    }

    /**
     * Places 初伏 and 中伏 from the June term (index 11) and 末伏 from the August term (index 14), keyed
     * by day of month mm.
     */
    public Map<Integer,String> get3fMap(int yy,int mm){
        Map<Integer,String> map = new HashMap<>();
        Calendar now= Calendar.getInstance();
        now.set(yy,5,sTerm(yy,11));

        int gan = getGan(yy,6,now.get(Calendar.DAY_OF_MONTH));
        if(gan>7){
            // Steps forward to the next 庚 day: 7-gan days, or 17-gan for 辛 or 壬. Then 20 more days
            // gives the third 庚 day. Example: gan 3 gives 4+20=24 days.
            now.add(Calendar.DATE,17-gan+20);
        }else{
            now.add(Calendar.DATE,7-gan+20);
        }
        // Only the month is compared, since now stays within year yy.
        if(now.get(Calendar.MONTH)+1==mm){
            map.put(now.get(Calendar.DAY_OF_MONTH),"初伏");
        }
        now.add(Calendar.DATE,10);
        if(now.get(Calendar.MONTH)+1==mm){
            map.put(now.get(Calendar.DAY_OF_MONTH),"中伏");
        }

        // 末伏 is the first 庚 day on or after the August term, with no 20-day step.
        now.set(yy,7,sTerm(yy,14));
        gan = getGan(yy,8,now.get(Calendar.DAY_OF_MONTH));
        if(gan>7){
            now.add(Calendar.DATE,17-gan);
        }else{
            now.add(Calendar.DATE,7-gan);
        }
        if(now.get(Calendar.MONTH)+1==mm){
            map.put(now.get(Calendar.DAY_OF_MONTH),"末伏");
        }

        return map;
    }

    /**
     * The single-day form of get3fMap. It returns "" when dd matches none of the three days.
     */
    public static String get3f(int yy, int mm, int dd) {
        Calendar now= Calendar.getInstance();
        now.set(yy,5,sTerm(yy,11));

        int gan = getGan(yy,6,now.get(Calendar.DAY_OF_MONTH));
        if(gan>7){
            now.add(Calendar.DATE,17-gan+20);
        }else{
            now.add(Calendar.DATE,7-gan+20);
        }
        if(now.get(Calendar.MONTH)+1==mm && now.get(Calendar.DAY_OF_MONTH) == dd){
            return "初伏";
        }
        now.add(Calendar.DATE,10);
        if(now.get(Calendar.MONTH)+1==mm && now.get(Calendar.DAY_OF_MONTH) == dd){
            return "中伏";
        }

        now.set(yy,7,sTerm(yy,14));
        gan = getGan(yy,8,now.get(Calendar.DAY_OF_MONTH));
        if(gan>7){
            now.add(Calendar.DATE,17-gan);
        }else{
            now.add(Calendar.DATE,7-gan);
        }
        if(now.get(Calendar.MONTH)+1==mm && now.get(Calendar.DAY_OF_MONTH) == dd){
            return "末伏";
        }

        return "";
    }

    /**
     * Term names from the solar_term resource, indexed like STermInfo. Null until a constructor
     * gets a Context with resources.
     */
    public static String[] SolarTerm;



    /**
     * The application context is kept so the static reference does not hold the caller. A null
     * context or null resources return before the names are loaded.
     */
    public SolarTerm(Context context){
        this.context = context == null ? null : context.getApplicationContext();

        if(context == null || context.getResources() == null){
            return;
        }

        SolarTerm = context.getResources().getStringArray(R.array.solar_term);
    }


    public static String getSoralTerm(int yy, int mm, int dd){
        String result = "";
        // Month mm holds terms mm*2-2 and mm*2-1. Example: March checks terms 4 and 5.
        int s = mm*2-2;
        if(dd==sTerm(yy, s)){
            result = SolarTerm[s];
        }else if(dd==sTerm(yy, ++s)){
            result = SolarTerm[s];
        }else{
            // A term name takes priority. Otherwise a nine-day label is used, then a fu label, and
            // if none apply the result is "".
            result = get39(yy, mm, dd);
            if(result.equals(""))
            {
                result = get3f(yy, mm, dd);
            }

        }
        return result;
    }

    public static void main(String[] args) throws Exception{
        int length = args.length;
    }
}
