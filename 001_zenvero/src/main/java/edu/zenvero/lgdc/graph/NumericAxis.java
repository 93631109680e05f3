package edu.zenvero.lgdc.graph;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Base class of the numeric axes. An axis starts at the point (x0, y0),
 * runs in one of the directions GraphConstants.DIR_... over length pixels
 * and maps values between the start value (offset 0) and the end value
 * (offset length) to offsets along it; subclasses give the mapping
 * (valueToOffset()).
 * @see MonotonicAxis
 */
public abstract class NumericAxis implements Cloneable {
  protected double startValue;
  protected double endValue;
  private double minValue;
  private double maxValue;
  protected int length;             // Axis length (pixel)
  protected boolean isTickPresent = true;
  protected int direction = GraphConstants.DIR_RIGHT;
  protected int side = GraphConstants.SIDE_RIGHT; // Annotation side
  protected String label;
  private int x0;                   // First point of the axis
  private int y0;
  private GraphBase graphBase;
  private boolean integerValues = false;
  private int annotDensity = 100;   // Annotation density (percent)
  private Vector<HotValue> hotValues = new Vector<HotValue>();

  /**
   * Creates the axis of the index (GraphConstants.X_AXIS or Y_AXIS) of the frame graph.
   */
  public NumericAxis(FrameGraph graph, int side, String label) {
    this.graphBase = graph.getGraphBase();
    this.direction = graph.getAxisDirection(side);
    this.label = label;
    this.x0 = graph.getOrigin().x;
    this.y0 = graph.getOrigin().y;
    graph.axes[side] = this;
    setLength(graph.getAxisLength(side));
  }

  /**
   * Creates the value axis of the color bar legend.
   */
  public NumericAxis(ColorValueLegend legend, String label) {
    this.graphBase = legend.graphBase;
    this.direction = legend.direction;
    this.label = label;
    this.x0 = legend.x0;
    this.y0 = legend.y0;
    setLength(legend.length);
  }

  /**
   * Creates the axis along the border of the GraphBase area, mindent pixels from it.
   *
   * @param direction - axis direction, GraphConstants.DIR_...
   * @param side - annotation side, GraphConstants.SIDE_...
   */
  public NumericAxis(GraphBase graph, int direction, int side, String label, int mindent) {
    this(graph, direction, side, label, 0, 0, 0);
    int width = graph.size.width;
    int height = graph.size.height;
    switch (direction) {
      case GraphConstants.DIR_RIGHT:
        x0 = mindent;
        y0 = height - 1 - mindent;
        setLength(width - 2 * mindent);
        break;
      case GraphConstants.DIR_UP:
        x0 = mindent;
        y0 = height - 1 - mindent;
        setLength(height - 2 * mindent);
        break;
      case GraphConstants.DIR_LEFT:
        x0 = width - 1 - mindent;
        y0 = mindent;
        setLength(width - 2 * mindent);
        break;
      case GraphConstants.DIR_DOWN:
        x0 = width - 1 - mindent;
        y0 = mindent;
        setLength(height - 2 * mindent);
        break;
    }
  }

  /**
   * Creates the axis starting at (x0, y0) with the given length.
   *
   * @param direction - axis direction, GraphConstants.DIR_...
   * @param side - annotation side, GraphConstants.SIDE_...
   */
  public NumericAxis(GraphBase graph, int direction, int side, String label,
                     int x0, int y0, int length) {
    CheckConstants.validDirection(direction);
    CheckConstants.validSide(side);
    this.graphBase = graph;
    this.direction = direction;
    this.side = side;
    this.label = label;
    this.x0 = x0;
    this.y0 = y0;
    setLength(length);
  }

  public abstract int valueToOffset(double value);

  protected abstract void reFillHotValues();

  public Object clone() {
    try {
      NumericAxis clonedObject = (NumericAxis) super.clone();
      clonedObject.hotValues = new Vector<HotValue>(hotValues);
      return clonedObject;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  public int getXOrigin() {
    return x0;
  }

  public int getYOrigin() {
    return y0;
  }

  public void setLength(int length) {
    this.length = length;
    calcAllStuff();
  }

  public double getStartValue() {
    return startValue;
  }

  public void setStartValue(double startValue) {
    this.startValue = startValue;
  }

  public double getEndValue() {
    return endValue;
  }

  public void setEndValue(double endValue) {
    this.endValue = endValue;
  }

  public double getMinValue() {
    return minValue;
  }

  public void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  public double getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(double maxValue) {
    this.maxValue = maxValue;
  }

  public boolean getIntegerValuesFlag() {
    return integerValues;
  }

  public int getAnnotDensity() {
    return annotDensity;
  }

  /**
   * Recalculates what depends on the values and the length: the hot value offsets.
   */
  public void calcAllStuff() {
    reFillHotValues();
  }

  /**
   * Starts a new layout of the annotations; nothing to reset here.
   */
  protected void startAnnotationProcess() {
  }

  /**
   * Average size of the annotated numbers along the axis (pixel).
   */
  protected double averageAnnotSizeAlongAxis() {
    Graphics g = graphBase == null ? null : graphBase.g;
    FontMetrics fm = g == null ? null : g.getFontMetrics(GraphConstants.BASIC_FONT);
    int charWidth = fm == null ? GraphConstants.BASIC_FONT.getSize() * 2 / 3 : fm.charWidth('0');
    int height = fm == null ? GraphConstants.BASIC_FONT.getSize() * 3 / 2 : fm.getHeight();
    if (direction == GraphConstants.DIR_UP || direction == GraphConstants.DIR_DOWN) {
      return height * 1.5;
    }
    String minStr = formatValue(getMinValue());
    String maxStr = formatValue(getMaxValue());
    double width = fm == null ? (minStr.length() + maxStr.length()) / 2.0 * charWidth
                              : (fm.stringWidth(minStr) + fm.stringWidth(maxStr)) / 2.0;
    return width + 2 * charWidth;
  }

  protected void clearHotValues() {
    hotValues.clear();
  }

  protected void addHotValue(HotValue hotValue) {
    hotValues.add(hotValue);
  }

  private static String formatValue(double value) {
    if (value == Math.rint(value) && Math.abs(value) < 1e15) {
      return Long.toString((long) value);
    }
    return String.format("%.3g", value);
  }
}
