/*
 * Static helpers for weekday labels, two-digit padding, trimming time strings and date formatting.
 * The weekday methods index arrays by Calendar.DAY_OF_WEEK values, and the formatting methods
 * build a new SimpleDateFormat on each call in the default time zone.
 */
package app.weather;

import android.content.Context;

import com.telsatec.compass.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 获得枚举表示的星期文本值
     * @param weekday 星期值
     * @return 日期文本值
     */
    public static String getWeekdayText(int weekday) {
        // Index 1 is Sunday through 7 for Saturday, matching Calendar.DAY_OF_WEEK. 0 gives an
        // empty string, and any other value throws ArrayIndexOutOfBoundsException.
        String[] map = new String[]{"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return map[weekday];
    }

    public static String getLocalizedWeekday(Context context, int weekday){
        String[] wd = new String[]{"", context.getResources().getString(R.string.schedule_weekday_sun), context.getResources().getString(R.string.schedule_weekday_mon), context.getResources().getString(R.string.schedule_weekday_tue), context.getResources().getString(R.string.schedule_weekday_wen), context.getResources().getString(R.string.schedule_weekday_thu), context.getResources().getString(R.string.schedule_weekday_fri), context.getResources().getString(R.string.schedule_weekday_sat)};
        // Same indexing as getWeekdayText, with labels read from string resources.
        return wd[weekday];
    }

    /**
     * 获得枚举值的中文星期文本
     * @param weekday 枚举值
     * @return 星期文本值
     */
    public static String getChineseWeekday(int weekday) {
        String[] map = new String[]{"", "日", "一", "二", "三", "四", "五", "六"};
        // E.g. Calendar.MONDAY (2) gives "星期一".
        return "星期"+map[weekday];
    }

    /**
     * 不足两位的数字前面补0
     * @return 两位数字符串
     */
    public static String padTwoDigits(int val) {
        // E.g. 7 gives "07" and 12 gives "12".
        if(val<10) {
            return "0"+val;
        }else {
            return ""+val;
        }
    }

    /**
     * 截取时间中的时分，并在小时和分钟前面补0
     * @param time 要格式化的时间
     * @return 格式化的时间
     */
    public static String trimTimeString(String time){
        // Input longer than 5 characters is read as a date, a space, then H:m:s, and only the part
        // between the first space and the last colon is kept. E.g. "... 9:5:00" becomes "9:5", the
        // hour is padded to "09:5", then the minute to "09:05". A short "7:30" only gets its hour
        // padded, to "07:30".
        if (time.length() > 5) {
            int start = time.indexOf(" ", 0);
            int end = time.lastIndexOf(":");//截取到秒之前的":"
            time = time.substring(start + 1, end);
        }
        if(time.indexOf(":",0)==1){//小时只有一位时在前面补0
            time="0"+time;
        }
        if (time.length() - time.indexOf(":", 0) == 2) {
            time = time.substring(0, time.indexOf(":", 0)+1) + "0" + time.substring(time.indexOf(":", 0)+1);
        }
        return time;
    }

    /**
     * 按指定格式格式化时间戳
     * @param currentTimeMillis 长整型本地时间戳
     * @param fmt 格式化字符串
     * @return 时间字符串
     */
    public static String formatTime(long currentTimeMillis, String fmt) {

        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat(fmt);

        return format.format(date);

    }

    public static SimpleDateFormat createDateFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf.setTimeZone(Calendar.getInstance().getTimeZone());
        return sdf;
    }

    public static int getWeekOfYear(Calendar calendar) {

        // Works on a new Calendar so the caller's first day of week is left unchanged. Only the
        // Monday start is set; other week rules stay at the default locale's.
        Calendar calendar2 = Calendar.getInstance();

        //从星期一开始
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);

        //设置calendar2时间为传过来的参数
        calendar2.setTime(calendar.getTime());

        //返回是一年中的第几周
        return calendar2.get(Calendar.WEEK_OF_YEAR);

    }

}
