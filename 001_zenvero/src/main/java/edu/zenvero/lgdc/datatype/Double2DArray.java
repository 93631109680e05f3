package edu.zenvero.lgdc.datatype;

public interface Double2DArray {
	// dimension = 0: by 1st index (i),	size(0) = xSize
	// dimension = 1: by 2nd index (j),	size(1) = ySize
	int size(int dimension);
	
	/**
	 * i runs from 0 to size(0) - 1, and j from 0 to size(1) - 1.
	 */
	double element(int i, int j);
}
