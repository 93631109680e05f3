package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;

/**
 * Axis backed by an IncreasingDoubleArray, which maps values to indices.
 */

public abstract class IncreasingDoubleArrayAxis extends DoubleArrayAxis {
  /**
   * This is a typed reference to the same object passed to super, so valueToIndex needs no cast.
   */
  protected IncreasingDoubleArray data;

  public IncreasingDoubleArrayAxis(IncreasingDoubleArray data, int length) {
    super(data, length);
    this.data = data;
  }

  public int valueToIndex(double value) {
    return data.valueToIndex(value);
  }
}
