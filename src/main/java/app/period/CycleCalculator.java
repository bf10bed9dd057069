/*
 * Classifies a calendar day against a repeating cycle anchored at periodStart: period days, a
 * fertile window before fertileStart, an ovulation day, and the remaining days. It returns either
 * a one-letter code or a label with a day number. getStatusCode and getStatusLabel first check
 * whether the date falls in the cycle that starts at periodStart. If it does not, findCycleStart
 * steps by whole cycleLength increments, the anchor's date is overwritten in place, and the method
 * recurses. periodStart is therefore shared state that later calls inherit. Day differences go
 * through localMillis so that they count whole local days.
 */
package app.period;

import java.util.Calendar;

public class CycleCalculator {
    // fields
    public Calendar periodStart;
    /**
     * Recomputed as periodStart plus cycleLength minus 9 days by getCycleDay and getFertileDay;
     * isFertileWindow and the other checks use their own local copies.
     */
    public Calendar fertileStart;
    /**
     * Days between successive period starts; must be positive, otherwise findCycleStart's stepping
     * loops never reach the queried date.
     */
    public int cycleLength;
    public int periodLength;

    // constructor
    public CycleCalculator(int year, int month, int day, int cycleLength, int periodLength) {
        this.periodStart = Calendar.getInstance();
        this.fertileStart = Calendar.getInstance();
        this.cycleLength = cycleLength;
        this.periodLength = periodLength;
        // Set the start of the menstrual period using the provided parameters
        this.periodStart.clear();
        // Calendar months are zero-based, so month 0 is January; after clear() the time fields
        // stay zero, making periodStart local midnight, which the half-open day ranges below rely
        // on.
        this.periodStart.set(year, month, day);
    }

    // public methods
    public String getStatusCode(Calendar calendar) {
        String statusCode;
        if (isInCycle(calendar, periodStart)) {
            // Calendar is in the current cycle
            if (isPeriodDay(calendar)) {
                statusCode = "Y"; // Period
            } else if (isFertileWindow(calendar)) {
                if (isOvulationDay(calendar)) {
                    statusCode = "P"; // Ovulation
                } else {
                    statusCode = "D"; // Fertile
                }
            } else {
                statusCode = "S"; // Safe
            }
        } else {
            // Calendar is not in the current cycle
            Calendar cycleStart = findCycleStart(calendar);
            // Only the date fields are copied, so periodStart keeps its midnight time; the
            // recursive call then finds the date inside the moved cycle and takes the first
            // branch, and the moved anchor persists for later calls.
            periodStart.set(Calendar.YEAR, cycleStart.get(Calendar.YEAR));
            periodStart.set(Calendar.MONTH, cycleStart.get(Calendar.MONTH));
            periodStart.set(Calendar.DAY_OF_MONTH, cycleStart.get(Calendar.DAY_OF_MONTH));
            statusCode = getStatusCode(calendar);
        }

        return statusCode;
    }

    public String getStatusLabel(Calendar calendar) {
        String statusLabel;

        if (isInCycle(calendar, periodStart)) {
            // Calendar is in the current cycle
            if (isPeriodDay(calendar)) {
                statusLabel = "月经期第" + getPeriodDay(calendar) + "天"; // Period
            } else if (isFertileWindow(calendar)) {
                if (isOvulationDay(calendar)) {
                    statusLabel = getSpecialLabel(calendar); // Ovulation
                } else {
                    statusLabel = "易孕期第" + getFertileDay(calendar) + "天"; // Fertile
                }
            } else {
                // Days outside the period and fertile window are numbered by getCycleDay.
                statusLabel = "安全期第" + getCycleDay(calendar) + "天"; // Safe
            }
        } else {
            // Calendar is not in the current cycle
            Calendar cycleStart = findCycleStart(calendar);
            periodStart.set(Calendar.YEAR, cycleStart.get(Calendar.YEAR));
            periodStart.set(Calendar.MONTH, cycleStart.get(Calendar.MONTH));
            periodStart.set(Calendar.DAY_OF_MONTH, cycleStart.get(Calendar.DAY_OF_MONTH));
            statusLabel = getStatusLabel(calendar);
        }

        return statusLabel;
    }

    /**
     * Numbers a day outside the period and fertile window; with no matching branch (the date is at
     * or past the cycle end) the result stays 1. It also overwrites the fertileStart field as a
     * side effect.
     */
    public int getCycleDay(Calendar calendar) {
        Calendar endCurrentCycle = (Calendar) periodStart.clone();
        endCurrentCycle.add(Calendar.DAY_OF_MONTH, cycleLength);

        int  day = 1;
        fertileStart = (Calendar) periodStart.clone(); 
        fertileStart.add(Calendar.DAY_OF_MONTH, 
            cycleLength - 9);

        // From fertileStart up to the cycle end: for a 28-day cycle fertileStart is start+19, so
        // start+19 gives 1 and start+27 gives 9.
        if (calendar.compareTo(fertileStart) >= 0 && calendar.compareTo(endCurrentCycle) < 0) {
            // Calculate the difference between Calendar and fertileStart as days
            day = 1 + (int) ((localMillis(calendar) - localMillis(fertileStart)) / 1000 / 60 / 60 / 24);
        }
        if (calendar.compareTo(fertileStart) < 0) {
            // Count back from the day ten days before fertileStart
            Calendar tenDaysBeforefFertileStart = (Calendar) fertileStart.clone();
            tenDaysBeforefFertileStart.add(Calendar.DAY_OF_MONTH, -10);
            long diff = localMillis(tenDaysBeforefFertileStart) - localMillis(calendar);
            // Numbers the days between the period and the fertile window from 1: with cycleLength
            // 28 and periodLength 5, start+5 gives diff 4 and 1+19-(10+5+4)=1, and start+8 gives
            // 4.
            day = 1 + cycleLength - 9 - (10 + periodLength + (int) (diff / 1000 / 60 / 60 / 24));
        }

        return day;
    }

    /**
     * Half-open range [currentPeriodStart, currentPeriodStart + cycleLength), so the next cycle's
     * first day belongs to the next cycle.
     */
    public final boolean isInCycle(Calendar cal, Calendar currentPeriodStart) {
        Calendar nextPeriodStart = (Calendar) currentPeriodStart.clone();
        nextPeriodStart.add(Calendar.DAY_OF_MONTH, cycleLength);
        return (cal.compareTo(currentPeriodStart) >= 0 && cal.compareTo(nextPeriodStart) < 0);
    }

    public final boolean isPeriodDay(Calendar cal) {
        Calendar nextPeriodStart = (Calendar) periodStart.clone();
        nextPeriodStart.add(Calendar.DAY_OF_MONTH, periodLength);
        return (cal.compareTo(periodStart) >= 0 && cal.compareTo(nextPeriodStart) < 0);
    }

    /**
     * With cycleLength 28 and periodLength 5, gap is 14 and the window is [start+9, start+19).
     * With cycleLength 21 and periodLength 5, gap is 7 and the window is [start+5, start+12).
     * fertileStart itself is excluded in both cases.
     */
    public final boolean isFertileWindow(Calendar cal) {
        boolean isTrue;
        Calendar nextPeriodStart = (Calendar) periodStart.clone();
        nextPeriodStart.add(Calendar.DAY_OF_MONTH, periodLength);

        Calendar fertileStart = (Calendar) periodStart.clone();
        fertileStart.add(Calendar.DAY_OF_MONTH, cycleLength - 9);

        int gap = cycleLength - 9 - periodLength;

        if (gap >= 10) {
            Calendar tenDaysBeforeFertileStart = (Calendar) fertileStart.clone();
            tenDaysBeforeFertileStart.add(Calendar.DAY_OF_MONTH, -10);
            isTrue = (cal.compareTo(tenDaysBeforeFertileStart) >= 0 && cal.compareTo(fertileStart) < 0);
        } else {
            // Short gap: the window starts right after the period
            isTrue = (cal.compareTo(nextPeriodStart) >= 0 && cal.compareTo(fertileStart) < 0);
        }

        return isTrue;
    }

    /**
     * The ovulation day is cycleLength minus 14 days after periodStart (start+14 for a 28-day
     * cycle). Only year, month and day are compared, so the time of day of cal does not matter.
     */
    public final boolean isOvulationDay(Calendar cal) {
        Calendar ovulationDay = (Calendar) periodStart.clone();
        ovulationDay.add(Calendar.DAY_OF_MONTH, cycleLength);
        ovulationDay.add(Calendar.DAY_OF_MONTH, -14);

        int cal_DAY = cal.get(Calendar.DAY_OF_MONTH);
        int cal_MONTH = cal.get(Calendar.MONTH);
        int cal_YEAR = cal.get(Calendar.YEAR);

        return ((cal_DAY == ovulationDay.get(Calendar.DAY_OF_MONTH))
                && (cal_MONTH == ovulationDay.get(Calendar.MONTH))
                && (cal_YEAR == ovulationDay.get(Calendar.YEAR)));
    }

    /**
     * Steps backward or forward by whole cycles until isInCycle accepts the date, starting from a
     * copy so periodStart is untouched here. Example: start Jan 1, 28 days, date Feb 10: one step
     * forward to Jan 29, whose cycle runs to Feb 26. A date already inside the current cycle
     * returns a copy of periodStart.
     */
    public Calendar findCycleStart(Calendar calendar) {
        Calendar cycleStart = (Calendar) periodStart.clone();
        Calendar nextCycleStart = (Calendar) periodStart.clone();
        nextCycleStart.add(Calendar.DAY_OF_MONTH, cycleLength);

        if (calendar.compareTo(periodStart) < 0) {
            // 输入日期在当前经期之前
            do {
                cycleStart.add(Calendar.DAY_OF_MONTH, -cycleLength);
            } while (!isInCycle(calendar, cycleStart));
        } else if (calendar.compareTo(nextCycleStart) >= 0) {
            // 输入日期在当前周期结束之后
            do {
                cycleStart.add(Calendar.DAY_OF_MONTH, cycleLength);
            } while (!isInCycle(calendar, cycleStart));
        }

        return cycleStart;
    }

    public String getSpecialLabel(Calendar calendar) {
        Calendar ovulationDay = (Calendar) periodStart.clone();
        ovulationDay.add(Calendar.DAY_OF_MONTH, cycleLength);
        ovulationDay.add(Calendar.DAY_OF_MONTH, -14);

        int calDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int calMonth = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.YEAR);

        // The label is the same whatever the comparison gives
        if ((calDayOfMonth == ovulationDay.get(Calendar.DAY_OF_MONTH))
                && (calMonth == ovulationDay.get(Calendar.MONTH))) {
            ovulationDay.get(Calendar.YEAR);
        }

        return "排卵日";
    }

    /**
     * The offset makes the first window day number 1. With 28/5 the offset is 9, so start+9 gives
     * 1 and start+15 gives 7. With 21/5 the offset is periodLength 5, so start+5 gives 1. The
     * ovulation day itself matches neither range and stays 1; getStatusLabel labels that day
     * through getSpecialLabel instead.
     */
    public int getFertileDay(Calendar cal) {
        Calendar nextPeriodStart = (Calendar) periodStart.clone();
        nextPeriodStart.add(Calendar.DAY_OF_MONTH, periodLength);

        int offset;
        int day = 1;
        int daysSinceStart;

        fertileStart = (Calendar) periodStart.clone(); 
        fertileStart.add(Calendar.DAY_OF_MONTH, 
            cycleLength - 9);

        Calendar ovulationDay = (Calendar) periodStart.clone();
        ovulationDay.add(Calendar.DAY_OF_MONTH, cycleLength - 14);

        int gap = cycleLength - 9 - this.periodLength;

        if (gap >= 10) {
            Calendar tenDaysBeforeFertileStart = (Calendar) fertileStart.clone();
            tenDaysBeforeFertileStart.add(Calendar.DAY_OF_MONTH, -10);
            if (cal.compareTo(tenDaysBeforeFertileStart) >= 0 && 
                cal.compareTo(ovulationDay) < 0) {
                daysSinceStart = (int)((localMillis(cal) - localMillis(periodStart)) / 1000 
                / 60 / 60 / 24);
                offset = cycleLength - 9 - 10;
                day = day + (daysSinceStart - offset);
            } else if (cal.compareTo(ovulationDay) > 0 
                && cal.compareTo(fertileStart) < 0) {
                daysSinceStart = (int)((localMillis(cal) - localMillis(periodStart)) / 1000 
                / 60 / 60 / 24);
                offset = cycleLength - 9 - 10;
                day = day + (daysSinceStart - offset);
            }
        } else {
            // Short gap: the window starts right after the period
            if (cal.compareTo(nextPeriodStart) >= 0 && 
                cal.compareTo(ovulationDay) < 0) {
                daysSinceStart = (int)((localMillis(cal) - localMillis(periodStart)) / 1000 
                / 60 / 60 / 24);
                offset = this.periodLength;
                day = day + (daysSinceStart - offset);
            } else if (cal.compareTo(ovulationDay) > 0 
                && cal.compareTo(fertileStart) < 0) {
                daysSinceStart = (int)((localMillis(cal) - localMillis(periodStart)) / 1000 
                / 60 / 60 / 24);
                offset = this.periodLength;
                day = day + (daysSinceStart - offset);
            }
        }

        return day;
    }

    /**
     * Example with periodLength 5: periodStart gives 1 and start+4 gives 5; any date outside the
     * period returns 1.
     */
    public int getPeriodDay(Calendar cal) {
        Calendar nextPeriodStart = (Calendar) periodStart.clone();
        nextPeriodStart.add(Calendar.DAY_OF_MONTH, this.periodLength);

        // Calculate the difference between cal and periodStart as days
        if (cal.compareTo(periodStart) >= 0 && cal.compareTo(nextPeriodStart) < 0) {
            return 1 + (int) ((localMillis(cal) - localMillis(periodStart)) / 1000 / 60 / 60 / 24);
        } else {
            return 1;
        }
    }

    // Local midnight of c's day, so differences are whole days whatever the time of day or DST.
    private static long localMillis(Calendar c) {
        // Adding ZONE_OFFSET and DST_OFFSET turns the UTC instant into local wall-clock millis.
        // floorMod by one day (86400000 ms) then rounds down, even for dates before 1970 where t
        // is negative.
        long t = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return t - Math.floorMod(t, 86400000L);
    }
}
