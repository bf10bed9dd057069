/*
 * Checks that 11:00 counts as outside a range that starts at 12:00 on the same day.
 */
package app.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TimeRangeUtilsTest {
    @Test
    public void aTimeBeforeALateStartIsOutside() {
        assertFalse(TimeRangeUtils.isInTimeRange("2024-06-01 12:00:00", "2024-06-01 18:00:00", 11, 0));
    }
}
