/*
 * Tests the day codes and labels of a menstrual cycle. In the expected strings Y marks period
 * days, D the fertile window, P the ovulation day and S safe days, and cycles repeat forward and
 * backward from the given start.
 */
package app.period;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;

public class CycleCalculatorTest {

    /**
     * The calendar is cleared and set to noon, so every date compared is at the same time of day
     * in 2026.
     */
    private static Calendar day(int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, month, dayOfMonth, 12, 0);
        return c;
    }

    /**
     * Concatenates one code for each day from "from" to "to", inclusive.
     */
    private static String codes(CycleCalculator calc, int month, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int d = from; d <= to; d++) sb.append(calc.getStatusCode(day(month, d)));
        return sb.toString();
    }

    @Test
    public void codesOfACycleAndTheCyclesAroundIt() {
        // Starts 1 March 2026 with a 28-day cycle and a 5-day period.
        CycleCalculator calc = new CycleCalculator(2026, Calendar.MARCH, 1, 28, 5);
        // period days 0-4, window 9-18 with ovulation on day 14, safe otherwise
        assertEquals("YYYYYSSSSDDDDDPDDDDSSSSSSSSS", codes(calc, Calendar.MARCH, 1, 28));
        // the next cycle starts on March 29 and the one before on February 1
        assertEquals("YYYYYS", codes(calc, Calendar.MARCH, 29, 31) + codes(calc, Calendar.APRIL, 1, 3));
        // 1 February is one cycle of 28 days before 1 March, and 15 February is that earlier
        // cycle's day 14, its ovulation day.
        assertEquals("YP", calc.getStatusCode(day(Calendar.FEBRUARY, 1)) + calc.getStatusCode(day(Calendar.FEBRUARY, 15)));
    }

    @Test
    public void shortGapOpensTheWindowRightAfterThePeriod() {
        CycleCalculator calc = new CycleCalculator(2026, Calendar.MARCH, 1, 21, 5);
        // With a 21-day cycle, ovulation falls on day 21 - 14 = 7, which is 8 March. The window
        // from day 2 to day 11 is cut to start at day 5, right after the period.
        assertEquals("YYYYYDDPDDDDSSSSSSSSS", codes(calc, Calendar.MARCH, 1, 21));
    }

    @Test
    public void labelsCountTheDaysOfEachPhase() {
        CycleCalculator calc = new CycleCalculator(2026, Calendar.MARCH, 1, 28, 5);
        // Labels count from 1 within each phase, and the safe count starts again after the window.
        // 27 April is day 2 of the cycle that starts on 26 April.
        assertEquals("月经期第3天", calc.getStatusLabel(day(Calendar.MARCH, 3)));
        assertEquals("安全期第1天", calc.getStatusLabel(day(Calendar.MARCH, 6)));
        assertEquals("易孕期第2天", calc.getStatusLabel(day(Calendar.MARCH, 11)));
        assertEquals("排卵日", calc.getStatusLabel(day(Calendar.MARCH, 15)));
        assertEquals("安全期第1天", calc.getStatusLabel(day(Calendar.MARCH, 20)));
        assertEquals("月经期第2天", calc.getStatusLabel(day(Calendar.APRIL, 27)));
    }
}
