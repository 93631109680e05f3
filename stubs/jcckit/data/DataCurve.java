/*
 * Stand-in for jcckit.data.DataCurve of JCCKit (Java Chart Construction Kit), which no package
 * registry serves. Only the members the program calls and those the stand-in plot canvas reads.
 */
package jcckit.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled curve: an ordered list of data points.
 */
public class DataCurve {

  private final String title;
  private final List<DataPoint> points = new ArrayList<DataPoint>();

  public DataCurve(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Unlike JCCKit, adding fires no data event.
   */
  public void addElement(DataPoint point) {
    points.add(point);
  }

  public int getNumberOfElements() {
    return points.size();
  }

  public DataPoint getElement(int index) {
    return points.get(index);
  }
}
