package edu.zenvero.lgdc.math;

/**
 * Minimum, maximum, average and standard deviation of data values;
 * values equal to the no-value marker are skipped.
 * Without values min = Double.MAX_VALUE and max = -Double.MAX_VALUE.
 */
public class SimpleMetrics {

    public double min;
    public double max;
    public double average;
    public double standardDeviation;

    public SimpleMetrics() {
        clear();
    }

    public void clear() {
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        average = 0.0;
        standardDeviation = 0.0;
    }

    /**
     * Computes the metrics of the first n values.
     * @param values data
     * @param n number of values to take
     * @param noValue marker of a missing value, skipped
     */
    public void compute(double[] values, int n, double noValue) {
        clear();
        int count = 0;
        double sum = 0.0;
        for (int i = 0; i < n; i++) {
            if (values[i] == noValue)
                continue;
            min = Math.min(min, values[i]);
            max = Math.max(max, values[i]);
            sum += values[i];
            count++;
        }
        if (count == 0)
            return;
        average = sum / count;
        double sum2 = 0.0;
        for (int i = 0; i < n; i++) {
            if (values[i] != noValue)
                sum2 += (values[i] - average) * (values[i] - average);
        }
        standardDeviation = Math.sqrt(sum2 / count);
    }
}
