package edu.zenvero.lgdc.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SimpleMetricsTest {

    @Test
    void computeSkipsNoValueAndTakesFirstN() {
        SimpleMetrics m = new SimpleMetrics();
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
        assertEquals(5.0, Math.min(5.0, m.min));
        assertEquals(5.0, Math.max(5.0, m.max));
    }

    @Test
    void statisticMedianAndDeviation() {
        assertEquals(2, Statistic.median(new double[] {3, 1, 2}));
        assertEquals(2.5, Statistic.median(new double[] {4, 1, 3, 2}));
        assertEquals(1, Statistic.deviation(new double[] {1, 3}, Statistic.mean(new double[] {1, 3})));
    }
}
