package edu.zenvero.lgdc.graph;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Rectangular frame of a graph with the X and Y axes along its borders.
 * The origin type (GraphConstants.ORIGIN_...) is the corner where both axes
 * start, the orientation (GraphConstants.ORIENTATION_RIGHT_HANDED or
 * ORIENTATION_LEFT_HANDED) tells whether the X axis runs horizontally
 * (right handed for the bottom left origin) or vertically.
 * Axes created on the frame graph register themselves by their index.
 * @see NumericAxis
 */
public class FrameGraph {
  // Directions of the X and Y axes by origin type (rows) and orientation
  private static final int[][][] AXIS_DIRECTIONS = {
    {{GraphConstants.DIR_RIGHT, GraphConstants.DIR_UP}, {GraphConstants.DIR_UP, GraphConstants.DIR_RIGHT}},
    {{GraphConstants.DIR_UP, GraphConstants.DIR_LEFT}, {GraphConstants.DIR_LEFT, GraphConstants.DIR_UP}},
    {{GraphConstants.DIR_DOWN, GraphConstants.DIR_RIGHT}, {GraphConstants.DIR_RIGHT, GraphConstants.DIR_DOWN}},
    {{GraphConstants.DIR_LEFT, GraphConstants.DIR_DOWN}, {GraphConstants.DIR_DOWN, GraphConstants.DIR_LEFT}}
  };

  private GraphBase graphBase;
  private Rectangle frame;
  private int originType;
  private int orientation;
  NumericAxis[] axes = new NumericAxis[2];

  /**
   * @param graphBase - graphics and colors of the chart
   * @param frame - the frame rectangle (pixels)
   * @param originType - GraphConstants.ORIGIN_...
   * @param orientation - GraphConstants.ORIENTATION_RIGHT_HANDED or ORIENTATION_LEFT_HANDED
   */
  public FrameGraph(GraphBase graphBase, Rectangle frame, int originType, int orientation) {
    this.graphBase = graphBase;
    this.frame = frame;
    this.originType = originType;
    this.orientation = orientation;
  }

  public Graphics getGraphics() {
    return graphBase.g;
  }

  public int getOriginType() {
    return originType;
  }

  public int getOrientation() {
    return orientation;
  }

  public NumericAxis getXAxis() {
    return axes[GraphConstants.X_AXIS];
  }

  GraphBase getGraphBase() {
    return graphBase;
  }

  // Corner of the frame where the axes start
  Point getOrigin() {
    boolean right = originType == GraphConstants.ORIGIN_BOTTOM_RIGHT ||
                    originType == GraphConstants.ORIGIN_TOP_RIGHT;
    boolean bottom = originType == GraphConstants.ORIGIN_BOTTOM_LEFT ||
                     originType == GraphConstants.ORIGIN_BOTTOM_RIGHT;
    return new Point(right ? frame.x + frame.width - 1 : frame.x,
                     bottom ? frame.y + frame.height - 1 : frame.y);
  }

  // Direction of the axis of the index (GraphConstants.X_AXIS or Y_AXIS)
  int getAxisDirection(int axisIndex) {
    return AXIS_DIRECTIONS[originType][orientation][axisIndex];
  }

  // Length of the axis of the index (pixels)
  int getAxisLength(int axisIndex) {
    int direction = getAxisDirection(axisIndex);
    if (direction == GraphConstants.DIR_RIGHT || direction == GraphConstants.DIR_LEFT) {
      return frame.width;
    }
    return frame.height;
  }
}
