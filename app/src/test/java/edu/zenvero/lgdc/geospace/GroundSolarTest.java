/*
 * Checks GroundSolar sunrise and sunset against almanac times at Greenwich and Boulder, the
 * widening of the day with observer height, and polar day and night, where rise and set come out
 * equal and the UT times are null. DayNightInterpolator keeps static state: initialize sets the
 * place, height and time, and each later isNight or getValue call reads that state until the next
 * initialize. getValue picks between a day value and a night value, blending them near sunrise.
 */
package edu.zenvero.lgdc.geospace;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.time.TimeScale;
import java.util.Calendar;
import org.junit.jupiter.api.Test;

class GroundSolarTest {

    /**
     * The month is a Calendar constant such as Calendar.JUNE, which counts from 0; minutes and
     * seconds are 0.
     */
    private static TimeScale time(int year, int month, int day, int hour) {
        return new TimeScale(year, month, day, hour, 0, 0);
    }

    @Test
    void sunriseAndSunsetAtGreenwichOnSolstice() {
        // Almanac: 03:43 and 20:21 UT on 21 June 2020
        GroundSolar gs = new GroundSolar(51.4769, 0.0, 0, time(2020, Calendar.JUNE, 21, 12));
        // The result is minutes since midnight UT, with a 2-minute tolerance: 3 × 60 + 43 = 223.
        assertEquals(3 * 60 + 43, gs.getSunriseTimeUT().getTimeSinceMidnightIn(Calendar.MINUTE), 2);
        assertEquals(20 * 60 + 21, gs.getSunsetTimeUT().getTimeSinceMidnightIn(Calendar.MINUTE), 2);
        assertFalse(gs.isNight());
        // On the same date at 00 UT, Greenwich is in night.
        assertTrue(new GroundSolar(51.4769, 0.0, 0, time(2020, Calendar.JUNE, 21, 0)).isNight());
        // Seen from 300 km the sun rises earlier and sets later; in June it does not set there at all
        GroundSolar equinox = new GroundSolar(51.4769, 0.0, 0, time(2020, Calendar.MARCH, 20, 12));
        // The same place at the equinox seen from 300 km: its sunrise must come more than 1.5 h
        // earlier and its sunset more than 1.5 h later than on the ground.
        GroundSolar high = new GroundSolar(51.4769, 0.0, 300, time(2020, Calendar.MARCH, 20, 12));
        assertTrue(high.getSunriseTimeInHoursLT() < equinox.getSunriseTimeInHoursLT() - 1.5);
        assertTrue(high.getSunsetTimeInHoursLT() > equinox.getSunsetTimeInHoursLT() + 1.5);
        // At 300 km in June the sun never sets, so there is no sunrise and getSunriseTimeUT
        // returns null.
        assertNull(new GroundSolar(51.4769, 0.0, 300, time(2020, Calendar.JUNE, 21, 0)).getSunriseTimeUT());
    }

    @Test
    void sunriseUTWrapsIntoTheDayWestOfGreenwich() {
        // Boulder, 15 January 2021: 07:20 and 16:58 MST = 14:20 and 23:58 UT
        GroundSolar gs = new GroundSolar(40.0, -105.27, 0, time(2021, Calendar.JANUARY, 15, 12));
        // MST is UT - 7 h, so 07:20 local is 14 × 60 + 20 = 860 min UT and 16:58 is 1438 min. Both
        // must stay inside the same UT day rather than wrapping past midnight.
        assertEquals(14 * 60 + 20, gs.getSunriseTimeUT().getTimeSinceMidnightIn(Calendar.MINUTE), 3);
        assertEquals(23 * 60 + 58, gs.getSunsetTimeUT().getTimeSinceMidnightIn(Calendar.MINUTE), 3);
    }

    @Test
    void polarDayAndNightHaveEqualSunriseAndSunset() {
        // At 80 N in June, seen from 200 km, there is continuous daylight: the UT sunrise is null
        // and the local rise and set times are equal.
        GroundSolar day = new GroundSolar(80, 0, 200, time(2020, Calendar.JUNE, 21, 0));
        assertNull(day.getSunriseTimeUT());
        assertEquals(day.getSunriseTimeInHoursLT(), day.getSunsetTimeInHoursLT());
        assertFalse(day.isNight());
        // Sun 13 deg below the horizon at noon: night on the ground, but seen from 200 km
        GroundSolar night = new GroundSolar(-80, 0, 0, time(2020, Calendar.JUNE, 21, 12));
        assertEquals(night.getSunriseTimeInHoursLT(), night.getSunsetTimeInHoursLT());
        assertTrue(night.isNight());
        // Seen from 200 km above the same point, the sun is above the horizon, so it is not night.
        assertFalse(new GroundSolar(-80, 0, 200, time(2020, Calendar.JUNE, 21, 12)).isNight());

        // Each initialize replaces the static state, so every scenario sets its own. In polar day,
        // getValue returns the day value 7.0 even at hour 0; in polar night, it returns the night
        // value 3.0 even at hour 12.
        DayNightInterpolator.initialize(80, 0, 200, time(2020, Calendar.JUNE, 21, 0));
        assertEquals(7.0, DayNightInterpolator.getValue(0, 7.0, 3.0));
        DayNightInterpolator.initialize(-80, 0, 0, time(2020, Calendar.JUNE, 21, 0));
        assertEquals(3.0, DayNightInterpolator.getValue(12, 7.0, 3.0));
    }

    @Test
    void dayNightBlendSwitchesAroundSunriseAndSunset() {
        // Equator, equinox, 110 km: sunrise and sunset fall near 06 and 18 local time.
        DayNightInterpolator.initialize(0, 0, 110, time(2020, Calendar.MARCH, 20, 12));
        assertFalse(DayNightInterpolator.isNight());
        // At noon the day value 81 comes back, and at midnight the night value 88. At 05 h, near
        // sunrise, the result must lie at least 0.5 away from both.
        assertEquals(81.0, DayNightInterpolator.getValue(12, 81.0, 88.0), 0.05);
        assertEquals(88.0, DayNightInterpolator.getValue(0, 81.0, 88.0), 0.05);
        double dawn = DayNightInterpolator.getValue(5.0, 81.0, 88.0);
        assertTrue(dawn > 81.5 && dawn < 87.5, "half way near sunrise: " + dawn);
    }
}
