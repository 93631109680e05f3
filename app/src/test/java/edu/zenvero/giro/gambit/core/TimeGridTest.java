/*
 * Checks TimeGrid with its default 15-minute step on 2020-03-15: rounding a time to the nearest or
 * the earlier node, the half-step bounds of records that snap into a range of nodes, and the day
 * of nodes that setUTs builds to end at a reference time, before and after changing the step to 5
 * minutes.
 */
package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.time.TimeScale;
import java.util.Calendar;
import org.junit.jupiter.api.Test;

class TimeGridTest {
    static TimeScale t(int hour, int minute, int second) {
        return new TimeScale(2020, Calendar.MARCH, 15, hour, minute, second);
    }

    @Test
    void snappingToTheGridOfTheStep() {
        TimeGrid grid = new TimeGrid();
        assertEquals(t(10, 0, 0), grid.snapToClosestGrid(t(10, 7, 29)));
        // 07:30 is exactly half a step past 10:00, and a tie rounds up to the later node.
        assertEquals(t(10, 15, 0), grid.snapToClosestGrid(t(10, 7, 30)));
        assertEquals(t(10, 0, 0), grid.snapToEarlierGrid(t(10, 14, 59)));
        // records snapping to the nodes of 10:05 .. 11:00 lie in [09:52:30, 11:07:30)
        assertEquals(t(9, 52, 30), grid.lowerBoundSnapped(t(10, 5, 0)));
        assertEquals(t(11, 7, 30), grid.upperBoundSnapped(t(11, 0, 0)));
        // 10:05 snaps to 10:00, giving the five nodes 10:00, 10:15, 10:30, 10:45 and 11:00.
        assertEquals(5, grid.calculateNumberTimeSteps(t(10, 5, 0), t(11, 0, 0)));
    }

    @Test
    void nodesOfTheDayEndAtTheReferenceTime() {
        TimeGrid grid = new TimeGrid();
        grid.setUTs(t(6, 0, 0));
        TimeScale[] uts = grid.getUTs();
        // 96 nodes of 15 minutes make one day, so uts[0] is 06:15 of the day before.
        assertEquals(96, uts.length);
        assertEquals(t(6, 0, 0), uts[95]);
        assertEquals(t(6, 15, 0), grid.getTime(uts[0], 96));
        assertEquals(7, grid.findTimeNode(grid.getTime(uts[0], 7), uts[0]));
        assertEquals(95, grid.findClosestTimeStep(t(6, 0, 0)));
        assertEquals(0, grid.timeToDiurnalPhaseIndex(t(6, 20, 0)));  // same phase as the first node, a day later
        // 05:50 snaps to 05:45, one step before the last node 95.
        assertEquals(94, grid.timeToDiurnalPhaseIndex(t(5, 50, 0)));

        grid.setNewTimeStep(5);
        grid.setUTs(t(6, 0, 0));
        assertEquals(288, grid.getUTs().length);
        // With 5-minute steps a day has 288 nodes, and node 286 is one step before 06:00.
        assertEquals(t(5, 55, 0), grid.getUTs()[286]);
    }
}
