/*
 * Read access to a sequence of doubles: its size, elements by index, the last element and the data
 * range.
 */
package edu.zenvero.lgdc.datatype;

public interface DoubleArray {
	int size();

	double element(int index);

	double last();

	double getMinData();
	double getMaxData();
}
