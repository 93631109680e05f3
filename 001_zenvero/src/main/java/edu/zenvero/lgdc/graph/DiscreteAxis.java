package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.DoubleArray;

/**
 * Axis over the discrete values of a DoubleArray. The axis is divided into
 * equal segments, one per element; a value is placed at the segment of the
 * element closest to it.
 */
public class DiscreteAxis extends NumericAxis {
  protected DoubleArray data;
  protected DoubleArrayAxis arrayAxis;

  public DiscreteAxis(FrameGraph frameGraph, int axisIndex, DoubleArray data, String label) {
    this(frameGraph, axisIndex, data, label, new UniformDoubleArrayAxis(data, 0));
  }

  protected DiscreteAxis(FrameGraph frameGraph, int axisIndex, DoubleArray data, String label,
                         DoubleArrayAxis arrayAxis) {
    super(frameGraph, axisIndex, label);
    this.data = data;
    this.arrayAxis = arrayAxis;
    arrayAxis.setLength(length);
    setStartValue(data.element(0));
    setEndValue(data.last());
    setMinValue(data.getMinData());
    setMaxValue(data.getMaxData());
    calcAllStuff();
  }

  public int valueToOffset(double value) {
    return arrayAxis.indexToOffset(valueToIndex(value));
  }

  public void setLength(int length) {
    if (arrayAxis != null) {
      arrayAxis.setLength(length);
    }
    super.setLength(length);
  }

  /**
   * Returns the index of the element closest to the value.
   */
  protected int valueToIndex(double value) {
    int index = -1;
    for (int i = 0; i < data.size(); i++) {
      if (index < 0 || Math.abs(data.element(i) - value) < Math.abs(data.element(index) - value)) {
        index = i;
      }
    }
    return index;
  }

  protected void reFillHotValues() {
    // no hot values on discrete axes
  }
}
