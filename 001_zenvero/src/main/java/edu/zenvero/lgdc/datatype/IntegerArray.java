/*
 * Read-only indexed int sequence with its size and its smallest and largest values.
 */
package edu.zenvero.lgdc.datatype;

public interface IntegerArray {
	int size();

	int element(int index);

	int getMinData();
	int getMaxData();
}
