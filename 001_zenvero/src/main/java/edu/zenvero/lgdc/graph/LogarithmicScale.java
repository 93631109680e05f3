/*
 * Converts between values and pixel offsets on a base-10 logarithmic scale, caching log10 of the
 * start and end values. Every constructor and both setters refresh that cache, so it stays in step
 * with startValue and endValue.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.math.ExtMath;

/**
 *
 *  LogarithmicScale class
 *
 */
public class LogarithmicScale extends Scale {

  private double startLogValue;
  private double endLogValue;
 
  public LogarithmicScale(LogarithmicScale object) {
    super(object);
    startLogValue = Math.log10(object.startValue);
    endLogValue = Math.log10(object.endValue);
  }

  public LogarithmicScale(double startValue, double endValue, int length) {
    super(startValue, endValue, length); 
    startLogValue = Math.log10(startValue);
    endLogValue = Math.log10(endValue);
  }

  public int valueToOffset(double value) {
    return valueToOffset(value, false);
  }

  public int valueToUnrestrictedOffset(double value) {
    return valueToOffset(value, true);
  }

  /**
   * Samples the middle of a pixel. With start 1, end 1000 and length 300, offset 99 gives
   * 10^(99.5·3/300) ≈ 9.89.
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
      result = Math.pow(10, startLogValue +
                            (offset + 0.5) * ((endLogValue - startLogValue) / length));
    return result;
  }

  public void setStartValue(double startValue) {
    startLogValue = Math.log10(startValue);
    super.setStartValue(startValue);
  }

  public void setEndValue(double endValue) {
    endLogValue = Math.log10(endValue);
    super.setEndValue(endValue);
  }

  /**
   * The range test uses startValue and endValue as given, so when start exceeds end only values
   * close to an end pass. With start 1, end 1000 and length 301, value 10 maps to round(300·1/3) =
   * 100 and 1000 maps to 300; unrestricted values past the end, such as 10000 giving 400, are not
   * clamped.
   */
  private int valueToOffset(double value, boolean unRestricted) {
    int result = -1;

    if(unRestricted ||
         (value >= startValue && value <= endValue) ||
         (ExtMath.areClose(value, startValue)) ||
         (ExtMath.areClose(value, endValue))) {
      result = (int)Math.round((length - 1) * (Math.log10(value) - startLogValue) / (endLogValue - startLogValue));
    }

    return result;
  }
}
