package edu.zenvero.lgdc.math;

import java.util.Arrays;

/**
 * Simple statistics of arrays.
 */
public final class Statistic {

	/**
	* Arithmetic mean of the values.
	*/
	public static double mean(double[] a) {
		double sum = 0;
		for (double v : a) {
			sum += v;
		}
		return sum/a.length;
	}

	/**
	* Maximum of the first n values.
	*/
	public static double max(double[] a, int n) {
		double max = a[0];
		for (int i = 1; i < n; i++) {
			if (a[i] > max) {
				max = a[i];
			}
		}
		return max;
	}

	/**
	* Median of the values (mean of the two middle values for an even count);
	* the array is not changed.
	*/
	public static double median(double[] a) {
		double[] sorted = a.clone();
		Arrays.sort(sorted);
		int middle = sorted.length/2;
		if (sorted.length % 2 == 1) {
			return sorted[middle];
		}
		return (sorted[middle - 1] + sorted[middle])/2;
	}

	/**
	* Standard deviation of the values from the given mean: sqrt(sum((a[i] - mean)^2)/n).
	*/
	public static double deviation(double[] a, double mean) {
		double sum = 0;
		for (double v : a) {
			sum += (v - mean)*(v - mean);
		}
		return Math.sqrt(sum/a.length);
	}
}
