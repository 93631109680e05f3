/*
 * Stand-in for jcckit.data.DataPoint of JCCKit (Java Chart Construction Kit), which no package
 * registry serves. Only the members the program calls and those the stand-in plot canvas reads.
 */
package jcckit.data;

/**
 * A point (x, y) of a data curve.
 */
public class DataPoint {

  private final double x;
  private final double y;

  public DataPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
