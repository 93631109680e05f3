/*
 * Exposes a rectangular block of a double[][] as a zero-based Double2DArray without copying: rows
 * minXIndex..maxXIndex and columns minYIndex..maxYIndex, with reads going to the live array. The
 * constructors fill in defaults for the full range, and setArray validates the bounds before
 * storing them.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToDouble2DArray implements Double2DArray {
  private double[][] data;
  private int minXIndex;
  private int maxXIndex;
  private int minYIndex;
  private int maxYIndex;

  public WrapToDouble2DArray(double[][] data) {
    this(data, 0, data.length-1);
  }

  public WrapToDouble2DArray(double[][] data, int minXIndex, int maxXIndex) {
    // The column range defaults to the first row's length; for an empty array, maxXIndex is -1, so
    // setArray rejects it.
    this(data, minXIndex, maxXIndex, 0, data.length==0?0:data[0].length-1);
  }

  public WrapToDouble2DArray(double[][] data, int minXIndex, int maxXIndex, int minYIndex, int maxYIndex) {
    setArray(data, minXIndex, maxXIndex, minYIndex, maxYIndex);
  }

  public int size(int dimensionIndex) {
    int length = 0;
    if (dimensionIndex == 0) {
      length = maxXIndex-minXIndex+1;
    } else if (dimensionIndex == 1) {
      length = maxYIndex-minYIndex+1;
    } else {
      throw new IllegalArgumentException("Illegal index for dimension: " + dimensionIndex);
    }
    return length;
  }

  /**
   * Offsets by the lower bounds: with minXIndex 2 and minYIndex 1, element(0,0) reads data[2][1].
   */
  public double element(int i, int j) {
    if (i<0 || i >= size(0) || j<0 || j >= size(1)) {
      throw new IndexOutOfBoundsException("Some or both of indeces are illegal: " + i + " or " + j);
    }
    return data[minXIndex+i][minYIndex+j];
  }

  private void setArray(double[][] data, int minXIndex, int maxXIndex, int minYIndex, int maxYIndex) {
    // yDim is the last valid index of the second dimension
    int yDim = data.length==0?0:data[0].length-1;
    // Column bounds are checked against data[0] only, so every row covered is expected to be at
    // least that long.
    if (minXIndex<0 || maxXIndex >= data.length || minXIndex>maxXIndex ||
        minYIndex<0 || maxYIndex > yDim || minYIndex>maxYIndex) {
      throw new IllegalArgumentException("Illegal bounds: " + minXIndex + ", " + maxXIndex + ", " + minYIndex + " or " + maxYIndex);
    }
    this.data = data;
    this.minXIndex = minXIndex;
    this.maxXIndex = maxXIndex;
    this.minYIndex = minYIndex;
    this.maxYIndex = maxYIndex;
  }
}
