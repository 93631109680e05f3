/*
 * Divides the axis length evenly among the data elements, returning -1 for offsets or indices out
 * of range. Example with length 100 and 4 elements: offset 60 gives 60/25 = index 2. Index 2 gives
 * offset 50, center 50+13 = 63, and end 75. The width is rounded, so centers and ends can drift
 * when length/size is fractional.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.DoubleArray;

public class UniformDoubleArrayAxis extends DoubleArrayAxis {
	
	public UniformDoubleArrayAxis(DoubleArray data, int length) {
		super(data, length);
	}

	@Override
	public int offsetToIndex(int offset) {
		int index = -1;
		if (offset >= 0 && offset < length)
			index = (int)(offset / ((double) length / data.size()));
		return index;
	}

	@Override
	public int indexToOffset(int index) {
		int offset = -1;
		if (index >= 0 && index < data.size())
			offset = (int)(index * ((double) length / data.size()));
		return offset;
	}

	public int indexToOffsetCenter(int index) {
		int offset = indexToOffset(index);
		if (offset == -1) 
			return offset;
		return offset + indexToSegmentWidth(index) / 2;
	}

	public int indexToOffsetEnd(int index) {
		int offset = indexToOffset(index);
		if (offset == -1) 
			return offset;
		return offset + indexToSegmentWidth(index);
	}

	public int indexToSegmentWidth(int index) {
		return (int) Math.round((double) length / data.size());
	}

}
