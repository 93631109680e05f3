package edu.zenvero.lgdc.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SimpleMetricsTest {

    @Test
    void computeSkipsNoValueAndTakesFirstN() {
        SimpleMetrics m = new SimpleMetrics();
        // Only the first 4 elements are read, and each 9999 is skipped, leaving 1 and 3. The mean
        // is 2, and the standard deviation with divisor n is sqrt((1 + 1) / 2) = 1.
        m.compute(new double[] {1, 9999, 3, 9999, 100}, 4, 9999);
        assertEquals(1, m.min);
        assertEquals(3, m.max);
        assertEquals(2, m.average, 1e-12);
        assertEquals(1, m.standardDeviation, 1e-12);
    }

    @Test
    void withoutValuesMinMaxStayNeutralForRunningExtremes() {
        SimpleMetrics m = new SimpleMetrics();
        m.compute(new double[] {9999, 9999}, 2, 9999);
        // With no valid values, min and max keep their starting values, so any later running
        // comparison replaces them.
        assertEquals(Double.MAX_VALUE, m.min);
        assertEquals(-Double.MAX_VALUE, m.max);
    }
}
