/*
 * Maps a date to an index from 0 to 11, and an index to a string resource, along two separate
 * routes. getConstellationIndex hands the date to LunarCalendarHelper.getYearIndex, and
 * getConstellationNameRes turns that index into an *_alias resource. getZodiacIndex instead finds
 * which of twelve month-day ranges, laid out in the current year, holds the date. getZodiacNameRes
 * then shifts that index onto its own list of names. No state is kept between calls.
 */
package app.calendar;

import android.content.Context;

import java.util.Calendar;

import almanac.LunarCalendarHelper;
import com.telsatec.compass.R;

public class ConstellationHelper {

    /**
     * 返回索引，从0-11
     * @param context 上下文
     * @param year 生日的年
     * @param month1based 生日的月
     * @param day 生日的日
     * @return 索引
     */
    public static int getConstellationIndex(Context context, int year, int month1based, int day) {
        new LunarCalendarHelper(context);
        return LunarCalendarHelper.getYearIndex(year, month1based, day);
    }

    /**
     * @param context 上下文
     * @param constellationIndex 即 getConstellationIndex() 方法的返回值
     * @return 对应索引的名称资源
     */
    public static int getConstellationNameRes(Context context, int constellationIndex) {
        // Any index outside 0-11 falls through the switch and returns str_constellation_unknown.
        int resId = R.string.str_constellation_unknown;
        switch (constellationIndex) {
            case 0:
                resId = R.string.str_constellation_shuiping_alias;
                break;
            case 1:
                resId = R.string.str_constellation_shuangyu_alias;
                break;
            case 2:
                resId = R.string.str_constellation_baiyang_alias;
                break;
            case 3:
                resId = R.string.str_constellation_jinniu_alias;
                break;
            case 4:
                resId = R.string.str_constellation_shuangzi_alias;
                break;
            case 5:
                resId = R.string.str_constellation_juxie_alias;
                break;
            case 6:
                resId = R.string.str_constellation_shizi_alias;
                break;
            case 7:
                resId = R.string.str_constellation_chunv_alias;
                break;
            case 8:
                resId = R.string.str_constellation_tianping_alias;
                break;
            case 9:
                resId = R.string.str_constellation_tianxie_alias;
                break;
            case 10:
                resId = R.string.str_constellation_sheshou_alias;
                break;
            case 11:
                resId = R.string.str_constellation_mojie_alias;
                break;
        }
        return resId;
    }

    /**
     * 根据当年的月、日计算所在星座区间的索引，0 -- 11，不在任何区间时返回0
     * @param month
     * @param day
     */
    public static int getZodiacIndex(int month, int day) {
        // Both the ranges and the date are placed in the current year. In a non-leap year, 29
        // February is rolled by the lenient Calendar to 1 March and lands in range 2 (2/19 to
        // 3/20).
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // 每个区间的起止 {月, 日}
        int[][][] xingzuoMonthDays = new int[][][]{
                new int[][]{new int[]{12, 22}, new int[]{1, 19},},
                new int[][]{new int[]{1, 20}, new int[]{2, 18},},
                new int[][]{new int[]{2, 19}, new int[]{3, 20},},
                new int[][]{new int[]{3, 21}, new int[]{4, 19},},
                new int[][]{new int[]{4, 20}, new int[]{5, 20},},
                new int[][]{new int[]{5, 21}, new int[]{6, 21},},
                new int[][]{new int[]{6, 22}, new int[]{7, 22},},
                new int[][]{new int[]{7, 23}, new int[]{8, 22},},
                new int[][]{new int[]{8, 23}, new int[]{9, 22},},
                new int[][]{new int[]{9, 23}, new int[]{10, 23},},
                new int[][]{new int[]{10, 24}, new int[]{11, 22},},
                new int[][]{new int[]{11, 23}, new int[]{12, 21},},
        };


        // Stays 0 when no range contains the date: the first range (摩羯) wraps the year end, so its
        // dates match no range.
        int result = 0;
        Calendar dateInQuestion_Temporary = (Calendar) now.clone();
        Calendar beginDate_Temporary = (Calendar) now.clone();
        Calendar endDate_Temporary = (Calendar) now.clone();

        // set(...) leaves the millisecond field the clones copied from now, and all three share
        // it. A date on a range's first day therefore compares equal to the begin, and ends are
        // taken at 23:59:59, so both ends are inclusive.
        dateInQuestion_Temporary.set(year, month - 1, day, 0, 0, 0);
        // Ranges are scanned in table order and the first hit wins. The ranges do not overlap, so
        // 21 March, for example, matches only index 3.
        for (int i = 0; i < 12; i++) {
            int beginMonth = xingzuoMonthDays[i][0][0];
            int beginDay = xingzuoMonthDays[i][0][1];
            int endMonth = xingzuoMonthDays[i][1][0];
            int endDay = xingzuoMonthDays[i][1][1];
            beginDate_Temporary.set(year, beginMonth - 1, beginDay, 0, 0, 0);
            endDate_Temporary.set(year, endMonth - 1, endDay, 23, 59, 59);

            if (dateInQuestion_Temporary.compareTo(beginDate_Temporary) >= 0 && dateInQuestion_Temporary.compareTo(endDate_Temporary) <= 0) {
                result = i;
                break;
            }
        }

        return result;
    }

    public static int getZodiacNameRes(int month, int day) {
        int zodiacIndex = getZodiacIndex(month, day);
        int resId = R.string.str_constellation_unknown;
        // getZodiacIndex only returns 0-11, so the default branch is not reached from here. Its
        // table starts at 摩羯 and the names below at 水瓶, so index i takes case i - 1.
        switch ((zodiacIndex + 11) % 12) {
            case 0:
                resId = R.string.str_constellation_shuangyu;
                break;
            case 1:
                resId = R.string.str_constellation_shuangyu2;
                break;
            case 2:
                resId = R.string.str_constellation_baiyang;
                break;
            case 3:
                resId = R.string.str_constellation_jinniu;
                break;
            case 4:
                resId = R.string.str_constellation_shuangzi;
                break;
            case 5:
                resId = R.string.str_constellation_juxie;
                break;
            case 6:
                resId = R.string.str_constellation_shizi;
                break;
            case 7:
                resId = R.string.str_constellation_chunv;
                break;
            case 8:
                resId = R.string.str_constellation_tianping;
                break;
            case 9:
                resId = R.string.str_constellation_tianxie;
                break;
            case 10:
                resId = R.string.str_constellation_sheshou;
                break;
            case 11:
                resId = R.string.str_constellation_mojie;
                break;
            default:
                resId = R.string.str_constellation_default;
                break;
        }
        return resId;
    }
}
