/*
 * Stand-in for jcckit.data.DataPlot of JCCKit (Java Chart Construction Kit), which no package
 * registry serves. Only the members the program calls and those the stand-in plot canvas reads.
 */
package jcckit.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The curves of a plot, in drawing order.
 */
public class DataPlot {

  private final List<DataCurve> curves = new ArrayList<DataCurve>();

  /**
   * Unlike JCCKit, adding fires no data event, so a connected canvas shows the curve only on its
   * next repaint.
   */
  public void addElement(DataCurve curve) {
    curves.add(curve);
  }

  public int getNumberOfElements() {
    return curves.size();
  }

  public DataCurve getElement(int index) {
    return curves.get(index);
  }
}
