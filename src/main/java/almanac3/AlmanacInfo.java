/*
 * Serializable holder for one day's almanac data: the lunar month, ganzhi, festival, zodiac and
 * solar term texts, the weekday, the lunar year and a leap-month flag. Every field is public and
 * also has a getter and setter that only read or assign it, so nothing here computes, converts or
 * checks a value. Callers fill the object and read it back directly.
 */
package almanac3;

import java.io.Serializable;

public class AlmanacInfo implements Serializable {

    /**
     * A fixed UID lets serialized instances be read back after rebuilds as long as the fields stay
     * compatible; changing it makes older serialized data fail with InvalidClassException.
     */
    public static final long serialVersionUID = 5072763095609636539L;

    // 农历月
    public String lunarMonth;

    // 干支
    public String ganZhi;

    // 节日
    public String festival;

    // 生肖
    public String zodiac;

    // 节气
    public String solarTerm;

    /**
     * Plain int with no range check; setWeekday stores whatever it is given.
     */
    public int weekday;
    public String lunarYear;
    /**
     * Starts false until setLeapMonth is called.
     */
    public boolean leapMonth;

    public String getGanZhi() {
        return ganZhi;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public String getFestival() {
        return festival;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public int getWeekday() {
        return weekday;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }

    public void setGanZhi(String ganZhi) {
        this.ganZhi = ganZhi;
    }

    public void setLunarMonth(String lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public void setLeapMonth(boolean leapMonth) {
        this.leapMonth = leapMonth;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public void setLunarYear(String lunarYear) {
        this.lunarYear = lunarYear;
    }
}
