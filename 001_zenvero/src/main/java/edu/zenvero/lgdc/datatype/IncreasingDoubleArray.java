package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.math.Search;

/**
 * Elements must be in ascending order. min and max are read from the first and last elements, and
 * the searches depend on that order.
 */
public abstract class IncreasingDoubleArray implements DoubleArray {
	
	//------------------------------------------------------------------------------------------
	@Override
	public double last() {
		// Returns NaN for an empty array.
		return (size() > 0) ? element(size() - 1) : Double.NaN;
	}
	
	//------------------------------------------------------------------------------------------
	@Override
    public double getMinData() {
        return element(0);
    }

    @Override
    public double getMaxData() {
        return element(size() - 1);
    }

    //------------------------------------------------------------------------------------------
	private int leftNearest(double val) {
		return leftNearest(val, 0, this.size() - 1);
	}
	
	//------------------------------------------------------------------------------------------
	// in case of deviation between 2 points, lower index for example between .., element(commonNearest) <= val < element(commonNearest + 1)
	// returns -1 if val is NaN
	private int leftNearest(double val, int begin, int end) {
		if (Double.isNaN(val))
			return -1;
		return Search.leftNearest(this, val, begin, end);
	}

	//------------------------------------------------------------------------------------------
	public int closest(double val) {
		return closest(val, 0, this.size() - 1);
	}
	
	//------------------------------------------------------------------------------------------
	private int closest(double val, int begin, int end) {
		if (Double.isNaN(val))
			return -1;
		return Search.closest(this, val, begin, end);
	}
	
	//------------------------------------------------------------------------------------------
	// from value to index when iterating is intended
	public int valueToIndex(double val) {
		// Rounds to the nearest element, with ties going to the lower index. For 0, 10, 20, val 14
		// gives 1 and val 16 gives 2. NaN gives -1.
		int index = leftNearest(val);
		if ((size() > 1) && (val > element(0)) && (val < element(size() - 1))){		// at the first or last element the left index is kept
			if ((element(index + 1) - val) < (val - element(index))) {
				index++;
			}
		}
		return index;
	}
	
	//------------------------------------------------------------------------------------------
	// from index of value to value when plotting is intended
	// or segment is intended by borders.
	// returns center of segment by value.
	// for the last element (with max index), it's that element (pure value)
	public double indexToValueCenter(int index) {
		// An out-of-range index returns Double.MIN_VALUE, the smallest positive double.
		double value = Double.MIN_VALUE;
		if ((index >= 0) && (index < size())) {
			// For 0, 10, 20: index 0 gives 5, index 1 gives 15, and index 2 gives 20.
			value = (((index < size()-1) ? element(index+1) : element(index)) + element(index))/2;
		}
		return value;
	}
		
	//------------------------------------------------------------------------------------------
	// from index of value to value when plotting is intended
	// or segment is intended by borders.
	// returns opposite side of segment by value.
	// for the last element (with max index), it's that element (pure value)
	public double indexToValueEnd(int index) {
		double value = Double.MIN_VALUE;
		if ((index >= 0) && (index < size())) {
			value = ((index < size()-1) ? element(index+1) : element(index));
		}
		return value;
	}
		
	//------------------------------------------------------------------------------------------
	// calculates segment width 
	public double indexToSegmentWidth(int index) {
		double value = Double.MIN_VALUE;
		if ((index >= 0) && (index < size())) {
			// For 0, 10, 20: index 0 gives 10, and the last index gives 0.
			value = indexToValueEnd(index) - element(index);
		}
		return value;
	}
		
	//------------------------------------------------------------------------------------------
}
