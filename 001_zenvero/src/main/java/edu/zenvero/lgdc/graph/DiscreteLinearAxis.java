package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;

/**
 * Discrete axis over increasing values placed by a linear scale: a value is
 * placed at the element closest to it, an offset gives the closest element.
 */
public class DiscreteLinearAxis extends DiscreteAxis {

  public DiscreteLinearAxis(FrameGraph frameGraph, int axisIndex, IncreasingDoubleArray data, String label) {
    super(frameGraph, axisIndex, data, label, new LinearDoubleArrayAxis(data, 0));
  }

  protected int valueToIndex(double value) {
    return ((IncreasingDoubleArray) data).valueToIndex(value);
  }
}
