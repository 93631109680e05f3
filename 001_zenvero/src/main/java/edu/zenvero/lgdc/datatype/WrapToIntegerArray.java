/*
 * Wraps a whole int array without copying and caches its minimum and maximum, computed on the
 * first getMinData or getMaxData call after setArray.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToIntegerArray implements IntegerArray {
  private int[] data;
  private int minData;
  private int maxData;
  private boolean newArray;

  public WrapToIntegerArray(int[] data) {
    setArray(data);
  }

  public int size() {
    return data.length;
  }

  public int element(int index) {
    return data[index];
  }

  public int getMinData() {
    if (newArray) {
      calcMinMax();
    }
    return minData;
  }

  public int getMaxData() {
    if (newArray) {
      calcMinMax();
    }
    return maxData;
  }

  /**
   * Public, so the wrapped array can be swapped; setting newArray makes the next minimum or
   * maximum request rescan.
   */
  public void setArray(int[] data) {
    this.data = data;
    newArray = true;
  }

  /**
   * An empty array leaves minData at Integer.MAX_VALUE and maxData at Integer.MIN_VALUE.
   */
  private void calcMinMax() {
    newArray = false;
    minData = Integer.MAX_VALUE;
    maxData = Integer.MIN_VALUE;
    for (int i = 0; i < data.length; i++) {
      if (data[i] < minData) {
        minData = data[i];
      }
      if (data[i] > maxData) {
        maxData = data[i];
      }
    }
  }
}
