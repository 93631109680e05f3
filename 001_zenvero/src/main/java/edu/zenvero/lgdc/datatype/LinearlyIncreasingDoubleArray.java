/*
 * Arithmetic progression computed on demand rather than stored. It is indexed from 0 but starts at
 * step position minIndex, and it ascends only when step is positive.
 */
package edu.zenvero.lgdc.datatype;

public class LinearlyIncreasingDoubleArray extends IncreasingDoubleArray {
	private int minIndex;
	private int maxIndex;
	private double start;
	private double step;

	//------------------------------------------------------------------------------------------
	public LinearlyIncreasingDoubleArray(double start, double step, int minIndex, int maxIndex) {
		this.start = start;
		this.step = step;
		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
	}

	//------------------------------------------------------------------------------------------
	@Override
	public int size() {
		return maxIndex - minIndex + 1;
	}

	//------------------------------------------------------------------------------------------
	@Override
	public double element(int index) {
		// Index 0 maps to position minIndex. For start 10, step 0.5, minIndex 2 and maxIndex 5,
		// the size is 4 and the values run 11, 11.5, 12, 12.5; index 4 throws.
		if ((index < 0) || (index > maxIndex - minIndex))
			throw new ArrayIndexOutOfBoundsException(index);
		else
			return start + (minIndex + index) * step;
	}

	//------------------------------------------------------------------------------------------
}
