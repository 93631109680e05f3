package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.math.ExtMath;

/**
 *  LinearAxis class.
 *
 *  This class implements a linear axis.
 *
 */
public class LinearAxis extends MonotonicAxis {

  // per layout: divisors of the annotation step for small and big ticks,
  //    then divisor and multiplier that give the next layout's annotation step
  private static final double[][] factorControl = {{10,2,1, 1},
                                                   {1, 1,1, 1},
                                                   {2, 2,1, 2},
                                                   {20,2,1, 1},
                                                   {2, 2,2, 5},
                                                   {5, 1,1, 2},
                                                  };

  /**
   * Maps values to offsets. The setters below keep its start, end and length in step with the
   * axis.
   */
  private LinearScale linearScale;

  private double smallTickStepInValues;
  private double bigTickStepInValues;
  private double annotStepInValues;

  // number base of axis
  private int base = 10;

  // flags 
  private boolean isTickNeeded;


  // used by the getNextAnnotation() methods:
  private double currentValue;
  private double averageAnnotSize;
  private int factNo = 0;
  private int factQty = factorControl.length;
  private double step;
  private int    stepNo = 0;
  private int    bigStepInSteps;
  private int    annotStepInSteps;
  private boolean endOfValues;
  private boolean forceThisLayout = false;
  private double  prevAnnotStepInValues;


  public LinearAxis(
                    FrameGraph frameGraph, int axisIndex,
                    double startValue, double endValue
                   ) {
    this(frameGraph, axisIndex,
         startValue, endValue, "");
  }

  public LinearAxis(
                    ColorValueLegend colorValueLegend,
                    double startValue, double endValue
                   ) {
    this(colorValueLegend, startValue, endValue, "");
  }

  public LinearAxis (
                     GraphBase graphBase,
                     double startValue, double endValue
                    ) {
    this(graphBase, startValue, endValue, 0, 0);
  }

  public LinearAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide
                    ) {
    this (graphBase, startValue, endValue, direction, annotSide, "");
  }

  public LinearAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide, String label
                    ) {
    this (graphBase, startValue, endValue, direction, annotSide, label, 0);
  }

  public LinearAxis(
                    FrameGraph frameGraph, int axisIndex,
                    double startValue, double endValue,
                    String label
                   ) {
    super(frameGraph, axisIndex, startValue, endValue, label);
    linearScale = new LinearScale(startValue, endValue, length);
  }

  public LinearAxis(
                    ColorValueLegend colorValueLegend,
                    double startValue, double endValue,
                    String label
                   ) {
    super(colorValueLegend, startValue, endValue, label);
    linearScale = new LinearScale(startValue, endValue, length);
  }

  public LinearAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide, String label,
                     int borderMargin
                    ) {
    super(graphBase, startValue, endValue, direction, annotSide, label, borderMargin);
    linearScale = new LinearScale(startValue, endValue, length);
  }

  public LinearAxis (
                     GraphBase graphBase,
                     double startValue, double endValue,
                     int direction, int annotSide, String label,
                     int xStart, int yStart,
                     int length
                    ) {
    super(graphBase, startValue, endValue, direction, annotSide, label,
          xStart, yStart, length);
    linearScale = new LinearScale(startValue, endValue, length);
  }

  public Object clone() {
    LinearAxis clonedObject = null;
    clonedObject = (LinearAxis) super.clone();
    // A new scale is made so the clone and this axis never share one; the clone from super would
    // share the reference.
    clonedObject.linearScale = new LinearScale(linearScale);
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
    return linearScale.valueToOffset(value);
  }

  public int valueToUnrestrictedOffset(double value) {
    return linearScale.valueToUnrestrictedOffset(value);
  }

  public double valueToDoubleOffset(double value) {
    return linearScale.valueToDoubleOffset(value);
  }

  public double valueToDoubleUnrestrictedOffset(double value) {
    return linearScale.valueToDoubleUnrestrictedOffset(value);
  }

  public double offsetToValue(int offset) {
    return linearScale.offsetToValue(offset);
  }

  public double unrestrictedOffsetToValue(int offset) {
    return linearScale.unrestrictedOffsetToValue(offset);
  }

  public void setLength(int length) {
    // linearScale is assigned only after the superclass constructor returns, so this override can
    // run while it is still null.
    if (linearScale != null) {
      linearScale.setLength(length);
    }
    super.setLength(length);
  }

  public void setStartValue(double startValue) {
    linearScale.setStartValue(startValue);
    super.setStartValue(startValue);
  }

  public void setEndValue(double endValue) {
    linearScale.setEndValue(endValue);
    super.setEndValue(endValue);
  }

  /**
   * Takes effect at the next startFirstLayout, where it is used as a power and log base, so it
   * must be above 1.
   */
  public void setBase(int base) {
    this.base = base;
  }

  /**
   * Starts from the largest power of base not above the range divided by the number of annotations
   * that fit.
   */
  protected void startFirstLayout() {
    factNo = 0;

    averageAnnotSize = averageAnnotSizeAlongAxis();

    // Number of annotations that fit. Example: length 400, average size 20 and density 50 give 400
    // / (20 * 100 / 50) = 10.
    int maxAnnotSteps = (int)
                        (length /
                         ( averageAnnotSize * 100.0 /
                           getAnnotDensity()
                         )
                        );
    annotStepInValues = (getMaxValue() - getMinValue()) /
                        maxAnnotSteps;
    // A zero range would give a zero step, whose log is undefined, so 1 is used instead.
    if (annotStepInValues == 0) {
      annotStepInValues = 1;
    }
    // Rounds the step down to a power of base: a range of 370 over 10 annotations gives 37, then
    // 10.
    annotStepInValues = Math.pow(base,
                                 Math.floor(ExtMath.log(annotStepInValues, base))
                                );

    // "axis is reversed"
    if (getEndValue() < getStartValue()) {
      // A negative step makes currentValue move from the start toward the smaller end value.
      annotStepInValues = -annotStepInValues;
    }

    // First step of this cycle. After the last table row, the next cycle starts at base times it.
    prevAnnotStepInValues = annotStepInValues;

    startAnnotationProcess();
    setBeforeStartAnyLayout();
  }

  /**
   * Each call moves to the next row of factorControl. From a first step s, rows 0 to 5 get steps
   * s, s, s, 2s, 2s, 5s, and row 0 then gets 10s when base is 10.
   */
  protected void startNextLayout() {
    // calculates values for the next layout
    if (factNo < factQty - 1) {
      annotStepInValues /= factorControl[factNo][2];
      annotStepInValues *= factorControl[factNo][3];
      ++factNo;
    } else {
      annotStepInValues = prevAnnotStepInValues * base;
      prevAnnotStepInValues = annotStepInValues;
      factNo = 0;
    }

    startAnnotationProcess();
    setBeforeStartAnyLayout();
  }

  protected boolean forceThisLayout() {
    return forceThisLayout;
  }

  /**
   * Returns the next mark of the current layout, or null once the end has been passed.
   */
  protected Annotation getNextAnnotation() {
    boolean isSmallTick, isBigTick, isAnnotNumber;
    Annotation annot = null;

    // A value that drifts just past the end through rounding still gets its mark, because it is
    // close to the end.
    if (
        (
          !endOfValues && isCurrentBeforeEnd()
        ) ||
        ExtMath.areClose(currentValue, super.getEndValue())
       ) {
      // if this layout deals with ticks too...
      if (isTickNeeded) {
        isSmallTick = true;
        // stepNo counts steps from value zero, so the modulo picks multiples of the big-tick and
        // annotation steps. A negative stepNo still gives 0 on exact multiples.
        isBigTick =  ((stepNo % bigStepInSteps) == 0);
        isAnnotNumber = ((stepNo % annotStepInSteps) == 0);
      } else {
        isSmallTick = false;
        isAnnotNumber = ((stepNo % annotStepInSteps) == 0);
        // Without ticks, every step is both an annotation and a big tick.
        isBigTick = isAnnotNumber;
      }
      // the best consistency "big/small tick/annot":
      if (isBigTick) {
        isSmallTick = false;
      }

      int offset = Math.round(valueToOffset(currentValue));

      // The mark at or past the end is still returned. The flag stops later marks unless the next
      // value is close to the end.
      if (offset >= length || !isCurrentBeforeEnd()) {
        endOfValues = true;
      }

      // create a new annotation object for the next annot if it's needed
      annot = new Annotation(offset, currentValue,
                             isAnnotNumber, isSmallTick, isBigTick);

      nextAnnotNumber();
    }

    return annot;
  }

  /**
   * Depends on direction: on a reversed axis, "before the end" means not below it.
   */
  private boolean isCurrentBeforeEnd() {
    if ( (getEndValue() > getStartValue() &&
          currentValue <= super.getEndValue()
         ) ||
         (getEndValue() < getStartValue() &&
          currentValue >= super.getEndValue()
         )
       ) {
      return true;
    }
    return false;
  }

  private void nextAnnotNumber() {
    currentValue += step;
    ++stepNo;
  }

  private void setBeforeStartAnyLayout() {
    // Reset from isTickPresent on every layout, since the integer case below may turn ticks off.
    isTickNeeded = isTickPresent;
    // if IntegerValues, no tick marks between major graduations
    if (getIntegerValuesFlag()) {
      if (getEndValue() > getStartValue()) {
        // Integer values need a step of at least 1, or -1 when reversed. A step of exactly 1
        // leaves no whole number between annotations for small ticks.
        annotStepInValues = Math.max(annotStepInValues, 1);
        if (ExtMath.areClose(annotStepInValues, 1.0)) {
          isTickNeeded = false;
        }
      } else {
        annotStepInValues = Math.min(annotStepInValues, -1);
        if (ExtMath.areClose(annotStepInValues, -1.0)) {
          isTickNeeded = false;
        }
      }
    }

    // Row 0 with an annotation step of 10 gives a small tick every 1 and a big tick every 5.
    smallTickStepInValues = annotStepInValues / factorControl[factNo][0];
    bigTickStepInValues =   annotStepInValues / factorControl[factNo][1];

    double firstSmallTickInValues;
    double firstAnnotInValues;

    if (getEndValue() > getStartValue()) {
      // Both first marks are searched from the start toward the end, hence NotLess here and
      // NotGreater on a reversed axis.
      firstSmallTickInValues =
        ExtMath.closestNotLess(getStartValue(), smallTickStepInValues);
      firstAnnotInValues = ExtMath.closestNotLess(getStartValue(), annotStepInValues);
    } else {
      firstSmallTickInValues =
        ExtMath.closestNotGreater(getStartValue(), smallTickStepInValues);
      firstAnnotInValues = ExtMath.closestNotGreater(getStartValue(), annotStepInValues);
    }

    // if no small ticks then one small tick == one big tick
    if (!isTickNeeded) {
      bigTickStepInValues = annotStepInValues;
    }

    // for small ticks and annotations we go step by step,
    // so their number 'currentValue' incrementes by value 'step'
    if (isTickNeeded) {
      currentValue = firstSmallTickInValues;
      step = smallTickStepInValues;
    } else {
      currentValue = firstAnnotInValues;
      step = annotStepInValues;
    }

    // Position of currentValue counted in steps from zero. Start 3 with step 0.5 gives stepNo 6,
    // so with annotations every 10 steps the first one lands at value 5.
    stepNo = (int) Math.round(currentValue / step);
    // (big ticks, annotations) must appear at (bigStepInSteps, annotStepInSteps)
    // step intervals
    if (isTickNeeded) {
      // Row 0: 10 / 2 gives a big tick every 5 small steps and an annotation every 10.
      bigStepInSteps = (int)(Math.round(factorControl[factNo][0] /
                                        factorControl[factNo][1]));
      annotStepInSteps = (int)(Math.round(factorControl[factNo][0]));
    } else {
      bigStepInSteps = 1;
      annotStepInSteps = 1;
    }

    // Cleared so the new layout emits from its first mark.
    endOfValues = false;
  }
}
