/*
 * Read-only indexed float sequence with its size and its smallest and largest values.
 */
package edu.zenvero.lgdc.datatype;

public interface FloatArray {
	int size();

	float element(int index);

	float getMinData();
	float getMaxData();
}
