package edu.zenvero.lgdc.graph;

/**
 * One annotation position of an axis: the offset along the axis (pixel),
 * the value at this offset and what is drawn there - the annotation number,
 * a small tick or a big tick.
 * @see NumericAxis
 */
public class Annotation {
  int offset;             // Offset along the axis (pixel)
  double value;           // Value at the offset
  boolean isAnnotNumber;  // The value is written
  boolean isSmallTick;    // A small tick is drawn
  boolean isBigTick;      // A big tick is drawn

  public Annotation(int offset, double value, boolean isAnnotNumber,
                    boolean isSmallTick, boolean isBigTick) {
    this.offset = offset;
    this.value = value;
    this.isAnnotNumber = isAnnotNumber;
    this.isSmallTick = isSmallTick;
    this.isBigTick = isBigTick;
  }
}
