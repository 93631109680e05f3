/*
 * Exposes data[minIndex..maxIndex] as a zero-based IncreasingDoubleArray without copying; setArray
 * checks the bounds, not the ordering of the values.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToIncreasingDoubleArray extends IncreasingDoubleArray {
  private double[] data;
  private int minIndex;
  private int maxIndex;

  public WrapToIncreasingDoubleArray(double[] data) {
    this(data, 0);
  }

  public WrapToIncreasingDoubleArray(double[] data, int minIndex) {
    this(data, minIndex, data.length-1);
  }

  public WrapToIncreasingDoubleArray(double[] data, int minIndex, int maxIndex) {
    this.minIndex = 0;
    this.maxIndex = 0;
    setArray(data, minIndex, maxIndex);
  }

  public int size() {
    return maxIndex-minIndex+1;
  }

  /**
   * The index is relative to minIndex: with minIndex 2, element(0) reads data[2]; indices past
   * maxIndex-minIndex throw.
   */
  public double element(int index) {
    if (index<0 || index > maxIndex-minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex+index];
  }

  private void setArray(double[] data, int minIndex, int maxIndex) {
    if (minIndex<0 || maxIndex >= data.length || minIndex>maxIndex) {
      throw new IllegalArgumentException("Illegal bounds: " + minIndex + " or " + maxIndex);
    }
    this.data = data;
    this.minIndex = minIndex;
    this.maxIndex = maxIndex;
  }
}
