package edu.zenvero.lgdc.graph;

/**
 * Color bar legend: a bar of GraphConstants.COLOR_BAR_WIDTH pixels showing
 * the colors of the values along an axis, which starts at (x0, y0) and
 * runs in the given direction.
 * @see NumericAxis
 */
public class ColorValueLegend {
  GraphBase graphBase;
  int direction;
  int x0;
  int y0;
  int length;

  /**
   * @param graphBase - graphics and colors of the chart
   * @param direction - direction of the value axis, GraphConstants.DIR_...
   * @param x0 - x coordinate of the first point of the value axis
   * @param y0 - y coordinate of the first point of the value axis
   * @param length - length of the bar (pixels)
   */
  public ColorValueLegend(GraphBase graphBase, int direction, int x0, int y0, int length) {
    CheckConstants.validDirection(direction);
    this.graphBase = graphBase;
    this.direction = direction;
    this.x0 = x0;
    this.y0 = y0;
    this.length = length;
  }
}
