/*
 * Exposes data[minIndex..maxIndex] as a zero-based IncreasingFloatArray without copying; setArray
 * checks the bounds, not the ordering of the values.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToIncreasingFloatArray extends IncreasingFloatArray {
  private float[] data;
  private int minIndex;
  private int maxIndex;

  public WrapToIncreasingFloatArray(float[] data) {
    this(data, 0);
  }

  public WrapToIncreasingFloatArray(float[] data, int minIndex) {
    this(data, minIndex, data.length-1);
  }

  public WrapToIncreasingFloatArray(float[] data, int minIndex, int maxIndex) {
    this.minIndex = 0;
    this.maxIndex = 0;
    setArray(data, minIndex, maxIndex);
  }

  public int size() {
    return maxIndex-minIndex+1;
  }

  /**
   * The index is relative to minIndex: with minIndex 1, element(0) reads data[1]; indices past
   * maxIndex-minIndex throw.
   */
  public float element(int index) {
    if (index<0 || index > maxIndex-minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex+index];
  }

  private void setArray(float[] data, int minIndex, int maxIndex) {
    if (minIndex<0 || maxIndex >= data.length || minIndex>maxIndex) {
      throw new IllegalArgumentException("Illegal bounds: " + minIndex + " or " + maxIndex);
    }
    this.data = data;
    this.minIndex = minIndex;
    this.maxIndex = maxIndex;
  }
}
