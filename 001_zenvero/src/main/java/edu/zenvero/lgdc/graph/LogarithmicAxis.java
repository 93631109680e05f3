/*
 * Lays out a base-10 logarithmic axis: value and offset conversions go to a LogarithmicScale, and
 * the annotation walk runs through startFirstLayout or startNextLayout followed by repeated
 * getNextAnnotation calls. Each layout sets firstAnnotValue and factor, and
 * setBeforeStartAnyLayout then resets the walk state. getNextAnnotation advances currentValue by a
 * step that is multiplied by factor at every tenth step, marks every fifth step as a big tick and
 * every tenth as a numbered one, and stops once the end value is passed. Index-based mappings
 * return -1.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.math.ExtMath;

/**
 *  LogarithmicAxis class
 */
public class LogarithmicAxis extends MonotonicAxis {

  private LogarithmicScale logarithmicScale;
  /**
   * Log10 of the smaller and larger end values; every constructor and both value setters recompute
   * them.
   */
  private double minLogValue;
  private double maxLogValue;

  /**
   * Value of the first decade annotation for the current layout, and the multiplier applied to
   * step at each decade boundary; both grow tenfold per layout.
   */
  private double firstAnnotValue;
  private double factor;

  /**
   * Walk state for getNextAnnotation, reset by setBeforeStartAnyLayout at the start of each
   * layout.
   */
  private double currentValue;
  private double step;
  private int stepNo;
  private int bigStepInSteps;
  private int annotStepInSteps;

  private boolean endOfValues;
  private boolean forceThisLayout = false;

  public LogarithmicAxis(
                    FrameGraph frameGraph, int axisIndex,
                    double startValue, double endValue
                   ) {
    this(frameGraph, axisIndex,
         startValue, endValue, "");
  }

  public LogarithmicAxis(
                    ColorValueLegend colorValueLegend,
                    double startValue, double endValue
                   ) {
    this(colorValueLegend, startValue, endValue, "");
  }

  public LogarithmicAxis (
                     GraphBase graphBase,
                     double startValue, double endValue
                    ) {
    this(graphBase, startValue, endValue, 0, 0);
  }

  public LogarithmicAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide
                    ) {
    this (graphBase, startValue, endValue, direction, annotSide, "");
  }

  public LogarithmicAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide, String label
                    ) {
    this (graphBase, startValue, endValue, direction, annotSide, label, 0);
  }

  public LogarithmicAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide, String label,
                     int borderMargin
                    ) {
    // The scale and log bounds read length and the min and max values, so they are set up only
    // after super(...) has run.
    super(graphBase, startValue, endValue, direction, annotSide, label, borderMargin);
    logarithmicScale = new LogarithmicScale(startValue, endValue, length);
    minLogValue = Math.log10(getMinValue());
    maxLogValue = Math.log10(getMaxValue());
  }

  public LogarithmicAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide, String label,
                     int xStart, int yStart,
                     int length
                    ) {
    super(graphBase, startValue, endValue, direction, annotSide, label,
          xStart, yStart, length);
    logarithmicScale = new LogarithmicScale(startValue, endValue, length);
    minLogValue = Math.log10(getMinValue());
    maxLogValue = Math.log10(getMaxValue());
  }

  public LogarithmicAxis(
                    FrameGraph frameGraph, int axisIndex,
                    double startValue, double endValue,
                    String label
                   ) {
    super(frameGraph, axisIndex, startValue, endValue, label);
    logarithmicScale = new LogarithmicScale(startValue, endValue, length);
    minLogValue = Math.log10(getMinValue());
    maxLogValue = Math.log10(getMaxValue());
  }

  public LogarithmicAxis(
                    ColorValueLegend colorValueLegend,
                    double startValue, double endValue,
                    String label
                   ) {
    super(colorValueLegend, startValue, endValue, label);
    logarithmicScale = new LogarithmicScale(startValue, endValue, length);
    minLogValue = Math.log10(getMinValue());
    maxLogValue = Math.log10(getMaxValue());
  }

  public Object clone() {
    LogarithmicAxis clonedObject = null;
    clonedObject = (LogarithmicAxis) super.clone();
    clonedObject.logarithmicScale = new LogarithmicScale(logarithmicScale);
    return (Object) clonedObject;
  }

  public int offsetToIndex(int offset) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToOffset(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToOffsetCenter(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToOffsetEnd(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToSegmentWidth(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToInsideOffset(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToInsideOffsetCenter(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToInsideOffsetEnd(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToInsideSegmentWidth(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToUnrestrictedOffset(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToUnrestrictedOffsetCenter(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToUnrestrictedOffsetEnd(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int indexToUnrestrictedSegmentWidth(int index) {
    // this method is not supported by this class:
    return -1;
  }

  public int valueToOffset(double value) {
    return logarithmicScale.valueToOffset(value);
  }

  public int valueToUnrestrictedOffset(double value) {
    return logarithmicScale.valueToUnrestrictedOffset(value);
  }

  public double offsetToValue(int offset) {
    return logarithmicScale.offsetToValue(offset);
  }

  public double unrestrictedOffsetToValue(int offset) {
    return logarithmicScale.unrestrictedOffsetToValue(offset);
  }

  public void setLength(int length) {
    // The scale is assigned only after super(...) returns, so it can still be null if this is
    // reached earlier.
    if (logarithmicScale != null) {
      logarithmicScale.setLength(length);
    }
    super.setLength(length);
  }

  public void setStartValue(double startValue) {
    logarithmicScale.setStartValue(startValue);
    super.setStartValue(startValue);
    minLogValue = Math.log10(getMinValue());
    maxLogValue = Math.log10(getMaxValue());
  }

  public void setEndValue(double endValue) {
    logarithmicScale.setEndValue(endValue);
    super.setEndValue(endValue);
    minLogValue = Math.log10(getMinValue());
    maxLogValue = Math.log10(getMaxValue());
  }

  /**
   * With a smallest value of 3, minLogValue is about 0.477, so firstAnnotValue becomes 10^1 = 10,
   * the first power of ten not below the smallest value.
   */
  protected void startFirstLayout() {
    factor = 10;
    firstAnnotValue = Math.pow(factor, Math.ceil(minLogValue));

    startAnnotationProcess();
    setBeforeStartAnyLayout();
  }

  /**
   * Multiplying both by 10 keeps their ratio, so unless the integer-values clamp raises
   * firstAnnotValue, the walk restarts from the same first value and step, and only the jump
   * applied at each tenth step grows.
   */
  protected void startNextLayout() {
    factor *= 10;
    firstAnnotValue *= 10;
  
    startAnnotationProcess();
    setBeforeStartAnyLayout();
  }

  protected boolean forceThisLayout() {
    return forceThisLayout;
  }

  protected Annotation getNextAnnotation() {
    boolean isSmallTick, isBigTick, isAnnotNumber;
    Annotation annot = null;

    // && binds tighter than ||, so a value close to the end value is still emitted after
    // endOfValues is set; when neither part holds, the method returns null.
    if (!endOfValues && currentValue <= getEndValue() ||
        ExtMath.areClose(currentValue, getEndValue())) {

      isSmallTick = true;
      // With 5 and 10 from setBeforeStartAnyLayout, step 5 is a big tick and step 10 is a big tick
      // that carries a number; a big tick is never also marked as small.
      isBigTick =  ((stepNo % bigStepInSteps) == 0);
      isAnnotNumber = ((stepNo % annotStepInSteps) == 0);
      // the best consistency "big/small tick/annot":
      if (isBigTick) {
        isSmallTick = false;
      }

      // The restricted conversion gives -1 for values below the start value, such as 2 on an axis
      // starting at 3.
      int offset = Math.round(valueToOffset(currentValue));

      // The value that reaches or passes the end is still returned; only the following calls stop.
      if (offset >= length || currentValue > getEndValue()) {
        endOfValues = true;
      }

      // create a new annotation object
      annot = new Annotation(offset, currentValue,
                             isAnnotNumber, isSmallTick, isBigTick);

      nextAnnotNumber();
    }

    return annot;
  }

  /**
   * Each tenth step multiplies step by factor and counts stepNo one extra, so the next decade
   * restarts at its second multiple. In the first layout, with step 1, the values run 2, 3 … 10
   * (stepNo 10); step then becomes 10, stepNo 12 carries 20, and 100 lands on stepNo 20.
   */
  private void nextAnnotNumber() {
    if (stepNo %  10 == 0) {
      step *= factor;
      ++stepNo;
    }
    ++stepNo;
    currentValue += step;
  }

  /**
   * The integer-values flag raises firstAnnotValue to at least 10, so the first layout's step is
   * at least 1. Starting at twice the step with stepNo 2 keeps stepNo equal to the multiple of
   * step within the first decade.
   */
  private void setBeforeStartAnyLayout() {
    if (getIntegerValuesFlag()) {
      firstAnnotValue = Math.max(firstAnnotValue, 10);
    }

    currentValue = 2.0 * (firstAnnotValue / factor);
    step = firstAnnotValue / factor;
    stepNo = 2;
    bigStepInSteps = 5;
    annotStepInSteps = 10;

    endOfValues = false;
  }
}
