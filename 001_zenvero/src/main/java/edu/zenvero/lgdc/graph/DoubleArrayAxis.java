package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.DoubleArray;

/**
 * Axis of length pixels over the elements of a DoubleArray, which maps
 * offsets to element indices and back.
 */
public abstract class DoubleArrayAxis {
  protected DoubleArray data;
  protected int length;     // Axis length (pixel)

  public DoubleArrayAxis(DoubleArray data, int length) {
    this.data = data;
    this.length = length;
  }

  /**
   * Returns the index of the element at the offset, -1 if none.
   */
  public abstract int offsetToIndex(int offset);

  /**
   * Returns the offset of the element of the index, -1 if none.
   */
  public abstract int indexToOffset(int index);

  public double element(int index) {
    return data.element(index);
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setData(DoubleArray data) {
    this.data = data;
  }
}
