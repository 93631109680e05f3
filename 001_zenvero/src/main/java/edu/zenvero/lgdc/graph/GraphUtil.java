/*
 * Factory that picks a NumericAxis subclass from a GraphConstants axis-type constant. The double[]
 * overloads wrap the array in WrapToDoubleArray, and the overloads without a label pass an empty
 * string. An unrecognized type returns null rather than throwing.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.DoubleArray;
import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;
import edu.zenvero.lgdc.datatype.WrapToDoubleArray;

/**
 * Chart utility class.
 */
public class GraphUtil {

  public static NumericAxis createAxis(int axisType, FrameGraph frameGraph, int axisIndex, double[] data) {
    return createAxis(axisType, frameGraph, axisIndex, new WrapToDoubleArray(data));
  }

  public static NumericAxis createAxis(int axisType, FrameGraph frameGraph, int axisIndex, DoubleArray data) {
    return createAxis(axisType, frameGraph, axisIndex, data, "");
  }

  public static NumericAxis createAxis(int axisType, FrameGraph frameGraph, int axisIndex, double[] data, String label) {
    return createAxis(axisType, frameGraph, axisIndex, new WrapToDoubleArray(data), label);
  }

  /**
   * Linear and logarithmic axes take only the first and last elements as their range. The discrete
   * types keep the whole data, and the two discrete-scaled types require data to actually be an
   * IncreasingDoubleArray, or the cast throws ClassCastException.
   */
  public static NumericAxis createAxis(int axisType, FrameGraph frameGraph, int axisIndex, DoubleArray data, String label) {
    NumericAxis axis = null;
    switch (axisType) {
      case GraphConstants.LINEAR_AXIS :
        axis = new LinearAxis(frameGraph, axisIndex, data.element(0), data.element(data.size() - 1), label);
        break;
      case GraphConstants.LOGARITHMIC_AXIS :
        axis = new LogarithmicAxis(frameGraph, axisIndex, data.element(0), data.element(data.size() - 1), label);
        break;
      case GraphConstants.DISCRETE_AXIS :
        axis = new DiscreteAxis(frameGraph, axisIndex, data, label);
        break;
      case GraphConstants.DISCRETE_LINEAR_AXIS :
        axis = new DiscreteLinearAxis(frameGraph, axisIndex, (IncreasingDoubleArray)data, label);
        break;
      case GraphConstants.DISCRETE_LOGARITHMIC_AXIS :
        axis = new DiscreteLogarithmicAxis(frameGraph, axisIndex, (IncreasingDoubleArray)data, label);
        break;
    }
    return axis;
  }

  public static NumericAxis createAxis(int axisType, ColorValueLegend colorValueLegend, double startValue, double endValue) {
    return createAxis(axisType, colorValueLegend, startValue, endValue, "");
  }

  /**
   * A color-value legend supports only LINEAR_AXIS and LOGARITHMIC_AXIS, built from an explicit
   * start and end value; any discrete type falls through and returns null.
   */
  public static NumericAxis createAxis(int axisType, ColorValueLegend colorValueLegend, double startValue, double endValue, String label) {
    NumericAxis axis = null;
    switch (axisType) {
      case GraphConstants.LINEAR_AXIS :
        axis = new LinearAxis(colorValueLegend, startValue, endValue, label);
        break;
      case GraphConstants.LOGARITHMIC_AXIS :
        axis = new LogarithmicAxis(colorValueLegend, startValue, endValue, label);
        break;
    }
    return axis;
  }
}
