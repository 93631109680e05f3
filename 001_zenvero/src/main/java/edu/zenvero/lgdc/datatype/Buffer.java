/*
 * Contract for bounded buffers: capacity, current count, and empty and full tests.
 */
package edu.zenvero.lgdc.datatype;

public interface Buffer {
	int getSize();

	int howMany();

	boolean isEmpty();

	boolean isFull();
}
