/*
 * Checks the occurrences that ScheduleGenerator expands from one repeating Schedule within a date
 * window: weekly, daily, monthly, yearly, lunar and workday rules, with stop dates, counts,
 * deleted and done marks, and exception dates. Each test builds a rule with rule(), adjusts it,
 * and compares the sorted days that days() returns against a list worked out by hand for the
 * Asia/Shanghai zone.
 */
package schedule;

import static org.junit.Assert.assertEquals;

import app.schedule3.DueDateHolder;
import com.telsatec.compass.scheduledata.entities.Schedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Captured at construction, before zone() runs, so restore() brings back the zone the JVM had.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        // Puts the default zone back so later tests in the same JVM are not run in Asia/Shanghai.
        TimeZone.setDefault(saved);
    }

    @Before
    public void zone() {
        // Dates, lunar days and the holiday table are all checked in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        fmt.setTimeZone(TimeZone.getDefault());
    }

    private Date at(String s) throws ParseException {
        // A bare yyyy-MM-dd of 10 characters gets 00:00 appended, so 2026-01-01 parses as
        // midnight.
        return fmt.parse(s.length() == 10 ? s + " 00:00" : s);
    }

    /**
     * Every rule starts with frequency 1; tests that need another frequency set it afterwards.
     */
    private Schedule rule(int type, String start) throws ParseException {
        Schedule s = new Schedule();
        s.setRepeatType(type);
        s.setRepeatFrequency(1);
        s.setStartTime(at(start));
        return s;
    }

    /** Marks the occurrence on the given day as removed, as a stored exception date. */
    private void except(Schedule s, String day) throws ParseException {
        // Only dueDate is set on the holder; the exceptions list is created on first use.
        DueDateHolder holder = new DueDateHolder();
        holder.dueDate = at(day);
        if (s.exceptions == null) {
            s.exceptions = new ArrayList<>();
        }
        s.exceptions.add(holder);
    }

    /** The days (and 'done' marks) of the occurrences in [from, to]. */
    private List<String> days(Schedule s, String from, String to) throws ParseException {
        List<String> out = new ArrayList<>();
        // The generator's output order does not matter, because the list is sorted below; a
        // completed occurrence gets a trailing +.
        for (Schedule o : new ScheduleGenerator().generate(Collections.singletonList(s), at(from), at(to))) {
            out.add(fmt.format(o.getStartTime()).substring(0, 10) + (o.isCheckCompleted() ? "+" : ""));
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void weeklyOnChosenDaysEveryOtherWeekUntilStopWithExcludedAndDoneDays() throws Exception {
        // The start, 2026-01-05, is a Monday; with MON:THU every second week, the candidates are
        // 01-05, 01-08, 01-19, 01-22, 02-02 and 02-05.
        Schedule s = rule(7, "2026-01-05 09:00");
        s.setRepeatDay("MON:THU");
        s.setRepeatFrequency(2);
        // The stop time, 02-05 09:00, is the same moment as that day's occurrence, and 02-05 is
        // still expected.
        s.setRepeatStopTime(at("2026-02-05 09:00"));
        // In the expected list, 01-19, 14 days after the start, is absent and 01-22, 17 days after
        // it, carries the done mark.
        s.getExtension().getDeletedIds().add(14);
        s.getExtension().getDoneIds().add(17);
        assertEquals(Arrays.asList("2026-01-05", "2026-01-08", "2026-01-22+", "2026-02-02", "2026-02-05"),
                days(s, "2026-01-01", "2026-02-28"));
    }

    @Test
    public void dailyStopsAfterItsCount() throws Exception {
        Schedule s = rule(1, "2026-03-01 08:00");
        s.setRepeatCount(3);
        // The window opens a month before the start, yet nothing comes before 03-01, and the count
        // of 3 ends the series on 03-03.
        assertEquals(Arrays.asList("2026-03-01", "2026-03-02", "2026-03-03"), days(s, "2026-02-01", "2026-03-31"));
    }

    @Test
    public void monthlyOnTheLastDayAndYearlyOnLeapDay() throws Exception {
        Schedule monthly = rule(31, "2026-01-31 08:00");
        // With month day -1, February 2026 gives the 28th; the window ends at 04-30 00:00, yet the
        // occurrence at 08:00 that day is expected.
        monthly.setRepeatMonthDay("-1");
        assertEquals(Arrays.asList("2026-01-31", "2026-02-28", "2026-03-31", "2026-04-30"),
                days(monthly, "2026-01-01", "2026-04-30"));
        Schedule yearly = rule(365, "2024-02-29 08:00");
        // Month 1 goes with this February start; 2025 to 2027 have no 29 February, so the next
        // occurrence is 2028-02-29.
        yearly.setRepeatMonth("1");
        yearly.setRepeatMonthDay("29");
        assertEquals(Arrays.asList("2024-02-29", "2028-02-29"), days(yearly, "2024-01-01", "2029-12-31"));
    }

    @Test
    public void lunarMonthlyAndYearlyAcrossYears() throws Exception {
        Schedule monthly = rule(29, "2026-02-17 08:00");
        monthly.setRepeatMonthDay("1");
        assertEquals(Arrays.asList("2026-02-17", "2026-03-19"), days(monthly, "2026-01-01", "2026-03-31"));
        Schedule midAutumn = rule(354, "2025-10-06 08:00");
        midAutumn.setRepeatMonth("7");
        midAutumn.setRepeatMonthDay("15");
        // One occurrence per year across the three calendar years, on different Gregorian dates.
        assertEquals(Arrays.asList("2025-10-06", "2026-09-25", "2027-09-15"), days(midAutumn, "2025-01-01", "2027-12-31"));
    }

    @Test
    public void workdaysFollowTheHolidayTable() throws Exception {
        Schedule s = rule(5, "2023-01-16 09:00");
        // 01-21 to 01-27 are left out and the weekend 01-28/01-29 is included, as the holiday
        // table sets out.
        assertEquals(Arrays.asList("2023-01-16", "2023-01-17", "2023-01-18", "2023-01-19", "2023-01-20",
                "2023-01-28", "2023-01-29"), days(s, "2023-01-16", "2023-01-29"));
    }

    @Test
    public void lunarMonthlyOnTheThirtiethAndOnTheLastDayAfterAShorterMonth() throws Exception {
        Schedule thirtieth = rule(29, "2026-01-18 08:00");
        thirtieth.setRepeatMonthDay("30");
        // Only months that have a 30th day produce an occurrence, so three of the six months
        // remain.
        assertEquals(Arrays.asList("2026-01-18", "2026-03-18", "2026-05-16"), days(thirtieth, "2026-01-01", "2026-06-30"));
        Schedule lastDay = rule(29, "2026-01-18 08:00");
        // With -1, each month gives its last day, whether that is the 29th or the 30th.
        lastDay.setRepeatMonthDay("-1");
        assertEquals(Arrays.asList("2026-01-18", "2026-02-16", "2026-03-18", "2026-04-16", "2026-05-16", "2026-06-14"),
                days(lastDay, "2026-01-01", "2026-06-30"));
    }

    @Test
    public void lunarYearlyOnTheThirtiethWithACountSkipsYearsWithoutIt() throws Exception {
        Schedule newYearsEve = rule(354, "2020-01-24 08:00");
        newYearsEve.setRepeatMonth("11");
        newYearsEve.setRepeatMonthDay("30");
        newYearsEve.setRepeatCount(4);
        // Without a 30th in the month, 2022 produces nothing; the count of 4 is then reached in
        // 2024, so skipped years do not use up the count.
        assertEquals(Arrays.asList("2020-01-24", "2021-02-11", "2023-01-21", "2024-02-09"),
                days(newYearsEve, "2020-01-01", "2024-12-31"));
    }

    @Test
    public void monthlyByWeekdayOfMonthLeavesOutItsExceptionDates() throws Exception {
        Schedule s = rule(31, "2026-01-12 09:00");
        s.setRepeatDay("2MON");
        except(s, "2026-02-09");
        // The second Monday gives 01-12, 02-09 and 03-09; 02-09 is removed as an exception.
        assertEquals(Arrays.asList("2026-01-12", "2026-03-09"), days(s, "2026-01-01", "2026-03-31"));
    }

    @Test
    public void workdaysLeaveOutExceptionDatesAndDaysBeforeTheWindow() throws Exception {
        Schedule s = rule(5, "2023-01-16 09:00");
        except(s, "2023-01-18");
        // 01-16 falls before the window and 01-18 is an exception date, which leaves three days.
        assertEquals(Arrays.asList("2023-01-17", "2023-01-19", "2023-01-20"), days(s, "2023-01-17", "2023-01-20"));
    }
}
