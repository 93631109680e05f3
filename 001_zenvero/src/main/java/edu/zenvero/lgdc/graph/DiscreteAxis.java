package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.DoubleArray;

/**
 * Axis over the discrete values of a DoubleArray. The axis is divided into
 * equal segments, one per element; a value is placed at the segment of the
 * element closest to it and an offset gives the element of its segment.
 * Every element is annotated if there is room, else every 2nd, 4th, ... one.
 */
public class DiscreteAxis extends NumericAxis {
  protected DoubleArray data;
  protected DoubleArrayAxis arrayAxis;

  // used by the getNextAnnotation() method:
  private int annotStep;
  private int annotIndex;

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

  public int offsetToIndex(int offset) {
    return arrayAxis.offsetToIndex(offset);
  }

  public int indexToOffset(int index) {
    return arrayAxis.indexToOffset(index);
  }

  public int valueToOffset(double value) {
    return indexToOffset(valueToIndex(value));
  }

  public double offsetToValue(int offset) {
    int index = offsetToIndex(offset);
    return (index < 0) ? Double.NaN : data.element(index);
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

  protected void startFirstLayout() {
    annotStep = 1;
    startAnnotationProcess();
    annotIndex = 0;
  }

  protected void startNextLayout() {
    annotStep *= 2;
    startAnnotationProcess();
    annotIndex = 0;
  }

  protected boolean forceThisLayout() {
    return annotStep >= data.size();
  }

  protected Annotation getNextAnnotation() {
    Annotation annot = null;
    if (annotIndex < data.size()) {
      boolean isAnnotNumber = (annotIndex % annotStep == 0);
      annot = new Annotation(indexToOffset(annotIndex), data.element(annotIndex),
                             isAnnotNumber, !isAnnotNumber, isAnnotNumber);
      annotIndex++;
    }
    return annot;
  }

  protected void reFillHotValues() {
    // no hot values on discrete axes
  }
}
