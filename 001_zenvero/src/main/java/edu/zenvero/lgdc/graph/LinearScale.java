/*
 * Converts between axis values and pixel offsets by straight proportion, for axes that may run in
 * either direction. The constructors and both setters keep minValue and maxValue equal to the
 * smaller and larger of the start and end values, so range checks also work when the start value
 * exceeds the end value.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.math.ExtMath;

/**
 *
 *  LinearScale class
 *
 */
public class LinearScale extends Scale {
  private double minValue = 0;
  private double maxValue = 0;
  
  public LinearScale(LinearScale object) {
    super(object);
    setMinMax();
  }

  public LinearScale(double startValue, double endValue, int length) {
    super(startValue, endValue, length); 
    setMinMax();
  }

  public void setStartValue(double startValue) {
    super.setStartValue(startValue);
    setMinMax();
  }

  public void setEndValue(double endValue) {
    super.setEndValue(endValue);
    setMinMax();
  }

  private void setMinMax() {
    minValue = Math.min(startValue, endValue);
    maxValue = Math.max(startValue, endValue);
  }

  public int valueToOffset(double value) {
    return (int)valueToDoubleOffset(value);
  }

  public int valueToUnrestrictedOffset(double value) {
    return (int)valueToDoubleUnrestrictedOffset(value);
  }

  public double valueToDoubleOffset(double value) {
    return valueToOffset(value, false);
  }

  public double valueToDoubleUnrestrictedOffset(double value) {
    return valueToOffset(value, true);
  }

  /**
   * The two end offsets return the exact end values. With start 0, end 10 and length 100, offset
   * 50 gives 5.0, while offset 99 returns 10 rather than the formula's 9.9.
   */
  public double unrestrictedOffsetToValue(int offset) {
    double result;

    if(offset == 0) {
      // if offset == 0, use precise value
      result = startValue;
    } else if(offset == length - 1) {
      // if offset == length - 1, use precise value
      result = endValue;
    } else 
      // common case - integer offset
      result = startValue +
        offset * (endValue - startValue) / (length);

    return result;
  }

  /**
   * Inside the range, or for any value when unRestricted, a result at or past length is pulled
   * just below it. For example, start 0, end 10, length 100 and value 10 give 100, stored as
   * 99.999999, which valueToOffset truncates to 99; in restricted mode an out-of-range value gives
   * -1.
   */
  private double valueToOffset(double value, boolean unRestricted) {
    double result = -1;

    if(  unRestricted ||
         (value >= minValue && value <= maxValue) ||
         (ExtMath.areClose(value, startValue)) ||
         (ExtMath.areClose(value, endValue))   ) {
      result = length * (value - startValue) / (endValue - startValue);
      if(result >= length) {
        // prevents result from falling off from interval [0,length)
        result = length - 0.000001;
      } 
    }

    return result;
  }
}
