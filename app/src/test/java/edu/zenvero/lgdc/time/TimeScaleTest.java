/*
 * Unit tests that fix how TimeScale parses, formats and does arithmetic in UT, and how RingBuffer
 * places and keeps samples as its TOV moves. Each test builds TimeScale values from calendar
 * fields, counts or strings. It then checks the resulting text and numbers across day, month and
 * year ends.
 */
package edu.zenvero.lgdc.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.zenvero.lgdc.datatype.RingBuffer;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class TimeScaleTest {

    /** -startdate/-enddate value as GambitConstants.getTimePeriod reads it (':' accepted for '.') */
    @Test
    void startdateValueIsReadInUT() throws ParseException {
        TimeScale start = new TimeScale();
        // Replacing ':' turns "2020.03.05:12:30" into "2020.03.05.12.30", which matches the
        // all-dot pattern.
        start.set("2020.03.05:12:30".replace(':', '.'), "yyyy.MM.dd.HH.mm");
        assertEquals("2020-03-05 12:30:00.000", start.toTimestamp());
        // A dash-separated date does not match the dotted pattern, so set must throw
        // ParseException.
        assertThrows(ParseException.class, () -> start.set("2020-03-05", "yyyy.MM.dd.HH.mm"));
    }

    /** IrtamRealTimer writes the last TOV to coeffs_proc.log, reads it back and steps 15 minutes on */
    @Test
    void coeffsProcLogLineRoundTripAcrossYearEnd() throws ParseException {
        final String format = "yyyy/MM/dd (DDD) HH:mm:ss.SSS";
        // Calendar months are zero-based, so DECEMBER is month 11.
        TimeScale tov = new TimeScale(2019, Calendar.DECEMBER, 31, 23, 45, 0);
        String line = tov.toFormatUT(format);
        // Day of year is 365 because 2019 is not a leap year.
        assertEquals("2019/12/31 (365) 23:45:00.000", line);

        TimeScale nextTOV = new TimeScale();
        nextTOV.set(line.trim(), format);
        nextTOV.add(TimeScale.MINUTE, 15);
        // 23:45 plus 15 minutes rolls the year over to 2020, day 001.
        assertEquals("2020/01/01 (001) 00:00:00.000", nextTOV.toFormatUT(format));
        assertEquals(15.0, nextTOV.diffIn(TimeScale.MINUTE, tov));
        // The argument is subtracted from the receiver: tov is 15 min = 900000 ms earlier, so the
        // sign is negative.
        assertEquals(-900000.0, tov.diffIn(TimeScale.MILLISECOND, nextTOV));
        // 59999 ms is one millisecond short of a minute, so the whole-minute difference is 0.
        assertEquals(0, tov.diffWholeIn(TimeScale.MINUTE, new TimeScale(tov.getTimeInMillis() + 59999)));
    }

    /** Minutes since 1970 (DataFunctions, GambitDatabaseReader) and period ends (DateMask, GeoMagIndexesManager) */
    @Test
    void minutesAndPeriodEndsAcrossMonthEnd() {
        TimeScale t = new TimeScale("2020.02.29 23:30");
        // 2020 is a leap year, so 60 minutes after Feb 29 23:30 is Mar 1 00:30.
        TimeScale nextDay = new TimeScale(t.getTimeInMinutes() + 60);
        assertEquals("2020.03.01 00:30:00", nextDay.toShortUT());
        assertEquals(t, new TimeScale(t.toShortUT()));
        assertEquals("2020.02.29 23:59:59.999", t.endOfMonth().toUT());
        assertEquals("2020.12.31 23:59:59.999", t.endOfYear().toUT());
        assertEquals("2020.03.01 00:00:00.000", nextDay.startOfDay().toUT());
        // 23 h 30 min is 1410 minutes, or 23.5 hours when Calendar.HOUR_OF_DAY is the unit.
        assertEquals(1410.0, t.getTimeSinceMidnightIn(TimeScale.MINUTE));
        assertEquals(23.5, t.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY));
    }

    /**
     * Element type of the buffer below; it is handed to RingBuffer as Cell.class.
     */
    public static class Cell extends HashMap<Object, Object> {
    }

    /** LocalData's 24-hour ring buffer: cells found by rounding diffIn to the step, kept when the TOV crosses a year end */
    @Test
    void ringBufferKeepsSamplesWhenTovCrossesYearEnd() {
        RingBuffer<Cell> buffer = new RingBuffer<>(Cell.class, 15, 0);
        TimeScale tov = new TimeScale(2019, Calendar.DECEMBER, 31, 23, 45, 0);
        buffer.setTov(tov);
        assertEquals("2019.12.31 00:00:00.000", buffer.getMidnightToday().toUT());

        TimeScale sample = new TimeScale(2019, Calendar.DECEMBER, 31, 23, 37, 0);
        buffer.put(sample, "foF2", 5.5);
        // The sample at 23:37 lies 7 minutes after the 23:30 point of the 15-minute grid.
        assertEquals(7, buffer.timeGridMismatch_min(sample));

        tov.add(TimeScale.MINUTE, 15);
        buffer.setTov(tov);
        assertEquals("2020.01.01 00:00:00.000", buffer.getMidnightToday().toUT());
        // The 23:37 sample is still found under its 23:30 cell after the TOV has moved into 2020.
        assertEquals(5.5, buffer.get(new TimeScale(2019, Calendar.DECEMBER, 31, 23, 30, 0), "foF2"));
        // Nothing was put for the new TOV's cell, so the lookup gives null.
        assertEquals(null, buffer.get(tov, "foF2"));
    }
}
