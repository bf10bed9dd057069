package app.birthday3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

import app.calendar.AgeCalculator;
import model.RecordInfo;

/** Days to the next birthday and the age then: solar, 29 February, lunar, leap months, month ends. */
public class BirthdayDayCounterTest {

    private static Calendar at(int y, int m0, int d) {
        Calendar c = Calendar.getInstance();
        c.set(y, m0, d, 10, 0, 0);
        return c;
    }

    /** status S or L; year as stored (0 = none), zero-based month, day; from 10:00 on the target day. */
    private static int days(String status, int y, int m0, int d, Calendar target) {
        RecordInfo r = new RecordInfo();
        r.setStatus(status);
        r.setPriority(y);
        r.setRetries(m0);
        r.setRank(d);
        return new BirthdayDayCounter(null, target, r).getDaysUntil();
    }

    @Test
    public void solarBirthdayIsThisYearsOrNextYears() {
        assertEquals(5, days("S", 1990, 11, 20, at(2026, 11, 15)));
        assertEquals(0, days("S", 1990, 11, 15, at(2026, 11, 15)));
        assertEquals(364, days("S", 1990, 11, 14, at(2026, 11, 15)));
    }

    @Test
    public void leapDayBirthdayWhateverTheBirthYear() {
        // 29 February 2028; after it, 28 February stands in the next (common) year
        assertEquals(50, days("S", 2000, 1, 29, at(2028, 0, 10)));
        assertEquals(364, days("S", 2000, 1, 29, at(2028, 2, 1)));
        // from a common year the next 29 February is counted; a hidden year (0) too
        assertEquals(365, days("S", 1996, 1, 29, at(2027, 2, 1)));
        assertEquals(365, days("S", 0, 1, 29, at(2027, 2, 1)));
    }

    @Test
    public void lunarBirthdayFollowsTheLunarYear() {
        // 八月十五: 6 Oct 2025 has passed, next is 25 Sep 2026
        assertEquals(258, days("L", 1990, 7, 15, at(2026, 0, 10)));
        // 六月初十 of 2025 (4 Jul) has passed, 闰六月初十 (3 Aug) comes
        assertEquals(14, days("L", 1990, 5, 10, at(2025, 6, 20)));
        // 腊月三十 in a 29-day 腊月: the month's last day, 16 Feb 2026
        assertEquals(27, days("L", 1990, 11, 30, at(2026, 0, 20)));
    }

    @Test
    public void ageAtTheNextBirthday() {
        assertEquals(34, AgeCalculator.calculateAge(null, at(2024, 4, 10), 1990, 4, 10, false));
        assertEquals(35, AgeCalculator.calculateAge(null, at(2024, 4, 11), 1990, 4, 10, false));
        assertEquals(27, AgeCalculator.calculateAge(null, at(2027, 1, 28), 2000, 1, 29, false));
        // lunar: counted in lunar years
        assertEquals(35, AgeCalculator.calculateAge(null, at(2025, 8, 1), 1990, 7, 15, true));
        assertEquals(36, AgeCalculator.calculateAge(null, at(2026, 0, 10), 1990, 7, 15, true));
    }

    @Test
    public void lunarThirtiethPastThisYearIsNextYearsMonthEnd() {
        // 二月三十: 二月 of 2025 ended on 28 Mar; 二月 of 2026 has 29 days, so 16 Apr 2026, not 三月初一
        assertEquals(383, days("L", 1990, 1, 30, at(2025, 2, 29)));
    }
}
