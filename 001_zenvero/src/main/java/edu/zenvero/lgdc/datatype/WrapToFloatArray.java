/*
 * Exposes the slice data[minIndex..maxIndex] as a zero-based FloatArray without copying. Its
 * minimum and maximum are computed on the first getMinData or getMaxData call after setArray and
 * then cached until setArray runs again.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToFloatArray implements FloatArray {
  private float[] data;
  private int minIndex;
  private int maxIndex;

  private float minData;
  private float maxData;
  /**
   * Cleared by calcMinMax; after that, writes into the wrapped array are not reflected in the
   * cached minimum and maximum.
   */
  private boolean newArray;

  public WrapToFloatArray(float[] data) {
    this(data, 0);
  }

  public WrapToFloatArray(float[] data, int minIndex) {
    this(data, minIndex, data.length-1);
  }

  public WrapToFloatArray(float[] data, int minIndex, int maxIndex) {
    this.minIndex = 0;
    this.maxIndex = 0;
    setArray(data, minIndex, maxIndex);
  }

  public int size() {
    return maxIndex-minIndex+1;
  }

  /**
   * Example: minIndex 2 and maxIndex 4 give size 3, element(0) reads data[2], and element(3)
   * throws.
   */
  public float element(int index) {
    if (index<0 || index > maxIndex-minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex+index];
  }

  public float getMinData() {
    if (newArray) {
      calcMinMax();
    }
    return minData;
  }

  public float getMaxData() {
    if (newArray) {
      calcMinMax();
    }
    return maxData;
  }

  private void setArray(float[] data, int minIndex, int maxIndex) {
    if (minIndex<0 || maxIndex >= data.length || minIndex>maxIndex) {
      throw new IllegalArgumentException("Illegal bounds: " + minIndex + " or " + maxIndex);
    }
    this.data = data;
    this.minIndex = minIndex;
    this.maxIndex = maxIndex;
    newArray = true;
  }

  /**
   * Scans only the slice, starting from the extreme float sentinels so that the first value
   * replaces both.
   */
  protected void calcMinMax() {
    newArray = false;
    if (data.length != 0) {
      minData = Float.MAX_VALUE;
      maxData = -Float.MAX_VALUE;
      for (int i = minIndex; i <= maxIndex; i++) {
        if (data[i] < minData) {
          minData = data[i];
        }
        if (data[i] > maxData) {
          maxData = data[i];
        }
      }
    } else {
      minData = Float.NaN;
      maxData = Float.NaN;
    }
  }
}
