package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;

/**
 * Discrete axis over increasing values placed by a logarithmic scale: a value
 * is placed at the element closest to it, an offset gives the closest element.
 */
public class DiscreteLogarithmicAxis extends DiscreteAxis {

  public DiscreteLogarithmicAxis(FrameGraph frameGraph, int axisIndex, IncreasingDoubleArray data, String label) {
    super(frameGraph, axisIndex, data, label, new LogarithmicDoubleArrayAxis(data, 0));
  }

  protected int valueToIndex(double value) {
    return ((IncreasingDoubleArray) data).valueToIndex(value);
  }
}
