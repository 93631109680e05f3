/*
 * Maps between pixel offsets, values and element indexes of an increasing double array, using a
 * linear scale that runs from the array's first element to its last. Offsets go through the
 * LinearScale, and indexes go through the inherited valueToIndex and element lookups. setData
 * rebuilds the scale from the new array's ends and keeps the current length.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;

/**
 *  LinearDoubleArrayAxis class.
 *
 *  This class implements a linear axis for IncreasingDoubleArray data
 *
 */
public class LinearDoubleArrayAxis extends IncreasingDoubleArrayAxis {

  LinearScale linearScale;

  public LinearDoubleArrayAxis(IncreasingDoubleArray data,int length) {
    super(data, length);
    linearScale = new LinearScale(data.element(0), 
                                  data.element(data.size() - 1),
                                  length);
  }

  /**
   * Only the length of the given scale is used; the new scale's start and end come from the first
   * and last elements of data.
   */
  public LinearDoubleArrayAxis(IncreasingDoubleArray data,LinearScale linearScale) {
    super(data, linearScale.length);
    this.linearScale = new LinearScale(data.element(0),
                                       data.element(data.size() - 1),
                                       linearScale.length);
  }

  public int valueToOffset(double value) {
    return linearScale.valueToOffset(value);
  }

  public double offsetToValue(int offset) {
    return linearScale.offsetToValue(offset);
  }

  /**
   * An offset whose value comes back as NaN yields -1 instead of an index.
   */
  public int offsetToIndex(int offset) {
    int result = -1;
    double value = offsetToValue(offset);
    if (!Double.isNaN(value)) {
      result = valueToIndex(value);
    }
    return result;
  }

  public int indexToOffset(int index) {
    int result = -1;
    if (index >= 0 && index < data.size()) {
      result = valueToOffset(element(index));
    }
    return result;
  }

  public void setLength(int length) {
    linearScale.length = length;
    super.setLength(length);
  }

  public void setData(IncreasingDoubleArray data) {
    linearScale = new LinearScale(data.element(0),
                                  data.element(data.size() - 1),
                                  linearScale.length);
    super.setData(data);
  }

}
