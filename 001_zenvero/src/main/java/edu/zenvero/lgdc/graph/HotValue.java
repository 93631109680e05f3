package edu.zenvero.lgdc.graph;

/**
 * Indicated value is used to represent drawing and other data with the given
 * numerical value on the graphic axis. This class represents hot value together
 * with offset for the axis hot value label drawing. The offset is measured in pixels.
 * Different from hot values in axes, hot values in ColorValueLegends and ColorValueAxes
 * have non-null string to display value in the ColorValueLegend.
 * @see ColorValueLegend
 * @see NumericGrid
 */
class HotValue {
  /**
   * str stays null for ordinary axis hot values; legend hot values set it for display.
   */
  int offset;     // Offset of the hot logical number (pixel)
  double number;  // Logical number
  String str;     // External representation of the value (e.g. time or site or also value for discrete axis)

  public HotValue(int offset, double number) {
    this(offset, number, null);
  }

  public HotValue(int offset, double number, String str) {
    this.offset = offset;
    this.number = number;
    this.str = str;
  }
}
