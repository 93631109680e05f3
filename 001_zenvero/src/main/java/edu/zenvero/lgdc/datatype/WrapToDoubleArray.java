/*
 * Exposes the slice data[minIndex..maxIndex] as a zero-based DoubleArray without copying, and
 * computes the slice's minimum and maximum lazily. setArray sets newArray; the first getMinData or
 * getMaxData call then runs calcMinMax and clears the flag, and later calls return the cached
 * pair.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToDoubleArray implements DoubleArray {
  private double[] data;
  private int minIndex;
  private int maxIndex;

  private double minData;
  private double maxData;
  /**
   * Set by setArray and cleared by calcMinMax. Once it is cleared, later writes into the wrapped
   * array no longer reach minData or maxData, while element still reads them.
   */
  private boolean newArray;

  public WrapToDoubleArray(double[] data) {
    this(data, 0);
  }

  public WrapToDoubleArray(double[] data, int minIndex) {
    this(data, minIndex, data.length-1);
  }

  public WrapToDoubleArray(double[] data, int minIndex, int maxIndex) {
    this.minIndex = 0;
    this.maxIndex = 0;
    setArray(data, minIndex, maxIndex);
  }

  public int size() {
    return maxIndex-minIndex+1;
  }

  public double last() {
    if (size() > 0) {
      return element(size()-1);
    } else {
      return Double.NaN;
    }
  }

  /**
   * Example: minIndex 3 and maxIndex 5 give size 3, element(2) reads data[5], and element(3)
   * throws.
   */
  public double element(int index) {
    if (index<0 || index > maxIndex-minIndex) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return data[minIndex+index];
  }

  public double getMinData() {
    if (newArray) {
      calcMinMax();
    }
    return minData;
  }

  public double getMaxData() {
    if (newArray) {
      calcMinMax();
    }
    return maxData;
  }

  private void setArray(double[] data, int minIndex, int maxIndex) {
    if (minIndex<0 || maxIndex >= data.length || minIndex>maxIndex) {
      throw new IllegalArgumentException("Illegal bounds: " + minIndex + " or " + maxIndex);
    }
    this.data = data;
    this.minIndex = minIndex;
    this.maxIndex = maxIndex;
    newArray = true;
  }

  /**
   * Scans only the slice, starting from extreme sentinels so that the first value replaces both.
   */
  protected void calcMinMax() {
    newArray = false;
    if (data.length != 0) {
      minData = Double.MAX_VALUE;
      maxData = -Double.MAX_VALUE;
      for (int i = minIndex; i <= maxIndex; i++) {
        if (data[i] < minData) {
          minData = data[i];
        }
        if (data[i] > maxData) {
          maxData = data[i];
        }
      }
    } else {
      minData = Double.NaN;
      maxData = Double.NaN;
    }
  }
}
