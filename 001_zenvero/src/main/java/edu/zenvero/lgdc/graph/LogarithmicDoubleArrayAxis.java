/*
 * Maps between pixel offsets, values and element indexes of an increasing double array on a
 * base-10 logarithmic scale that runs from the array's first element to its last. Indexes pass
 * through values, and offsetToIndex returns -1 when the scale gives NaN. setData rebuilds the
 * scale with the current length.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;

/**
 *  LogarithmicDoubleArrayAxis class
 */
public class LogarithmicDoubleArrayAxis extends IncreasingDoubleArrayAxis {

  LogarithmicScale logarithmicScale;

  public LogarithmicDoubleArrayAxis(IncreasingDoubleArray data,int length) {
    super(data, length);
    logarithmicScale = new LogarithmicScale(data.element(0),
                                            data.element(data.size() - 1),
                                            length);
  }

  public LogarithmicDoubleArrayAxis(IncreasingDoubleArray data,
                                    LogarithmicScale logarithmicScale) {
    // Only the given scale's length is kept; the start and end come from the data.
    super(data, logarithmicScale.length);
    this.logarithmicScale = new LogarithmicScale(data.element(0),
        data.element(data.size() - 1), logarithmicScale.length);
    // These direct field writes bypass setStartValue and setEndValue, so the scale's cached log
    // values are not recomputed; they already match, because the constructor above computed them
    // from the same elements.
    this.logarithmicScale.startValue = data.element(0);
    this.logarithmicScale.endValue = data.element(data.size() - 1);
  }

  public int valueToOffset(double value) {
    return logarithmicScale.valueToOffset(value);
  }

  public double offsetToValue(int offset) {
    return logarithmicScale.offsetToValue(offset);
  }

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

  /**
   * Writing the field directly leaves the cached logs alone, which depend only on start and end.
   */
  public void setLength(int length) {
    logarithmicScale.length = length;
    super.setLength(length);
  }

  public void setData(IncreasingDoubleArray data) {
    logarithmicScale = new LogarithmicScale(data.element(0),
        data.element(data.size() - 1), logarithmicScale.length);
    logarithmicScale.endValue =    data.element(data.size() - 1);
    super.setData(data);
  }
}
