package edu.zenvero.lgdc.math;

import java.util.Arrays;

/**
 * Sorting of arrays.
 */
public final class Sort {

	/**
	* Sorts the array in place in increasing order.
	*/
	public static void qsort(double[] a) {
		Arrays.sort(a);
	}
}
