/*
 * Static helpers for drawing charts with AWT and Swing, built around one global quality-rendering
 * flag. Changing the flag through setQualityRendering(boolean) notifies the registered listeners,
 * and the Graphics overloads copy the flag, or an explicit value, into a Graphics2D as
 * antialiasing hints. Geometry helpers turn direction constants into screen unit vectors and
 * rotate vectors to a perpendicular side. The drawing helpers round R2 points to pixels, dot
 * lines, thin strokes and join two circles along the segment between their edges. The remaining
 * helpers push enabled state and colors recursively down a container tree, size a JTextArea to its
 * text and build alpha composites.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.format.FC;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

/**
Provides utilities for drawing labeled charts and other utilities where
graphics display can be prepared : setting quality rendering, drawing lines,
etc. etc.
 * @see FrameGraph
 * @see Axis
*/
public final class Draw {
  // Quality rendering switches two hints on or off together:
  // RenderingHints.KEY_ANTIALIASING
  // RenderingHints.KEY_TEXT_ANTIALIASING

  protected static boolean qualityRendering = true;
  /**
   * Shared by every caller of this class; listeners are called in the order they were added, and
   * each add appends, so a listener added twice is notified twice.
   */
  private static Vector<QualityRenderingListener> qualityRenderingListeners = new Vector<QualityRenderingListener>();

  public static boolean getQualityRendering() {
    return qualityRendering;
  }

  public static void setQualityRendering(boolean value) {
    // Listeners hear only real changes: setting the same value again fires nothing.
    if (value != qualityRendering) {
      qualityRendering = value;
      fireQualityRenderingEvent(new QualityRenderingEvent(Draw.class, qualityRendering));
    }
  }

  /**
   * Applies the current global flag, so drawing code follows whatever the last
   * setQualityRendering(boolean) call chose.
   */
  public static void setQualityRendering(Graphics g) {
    setQualityRendering(g, qualityRendering);
  }

  /**
   * A null Graphics is ignored; any other object must be a Graphics2D or the cast throws
   * ClassCastException. Both hints are always set together, on or off.
   */
  public static void setQualityRendering(Graphics g, boolean quality) {
    if (g == null) return;
    Graphics2D g2D = (Graphics2D)g;
    if (quality) {
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
    else {
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }
  }

  public static void addQualityRenderingListener(QualityRenderingListener listener) {
    qualityRenderingListeners.add(listener);
  }

  public static void removeQualityRenderingListener(QualityRenderingListener listener) {
    qualityRenderingListeners.remove(listener);
  }

  private static void fireQualityRenderingEvent(QualityRenderingEvent event) {
    Iterator<QualityRenderingListener> iter = qualityRenderingListeners.iterator();
    while (iter.hasNext()) {
      QualityRenderingListener listener = iter.next();
      listener.stateChanged(event);
    }
  }

  /**
   * Coordinates are rounded to the nearest pixel, not truncated, so (2.6, 3.4) to (7.5, 1.2) draws
   * from (3, 3) to (8, 1).
   */
  public static void drawLine(Graphics g, R2 point1, R2 point2) {
    g.drawLine((int)Math.round(point1.getX()), (int)Math.round(point1.getY()),
      (int)Math.round(point2.getX()), (int)Math.round(point2.getY()));
  }

  /**
   * Returns a unit step in screen coordinates, where y grows downward, so DIR_UP gives (0, -1) and
   * DIR_DOWN gives (0, 1).
   */
  public static Point getScrVectorDirection(int direction) {
    int x = 0;
    int y = 0;
    CheckConstants.validDirection(direction);
    switch (direction) {
      case GraphConstants.DIR_RIGHT:
        x = 1;
        y = 0;
        break;
      case GraphConstants.DIR_UP:
        x = 0;
        y = -1;
        break;
      case GraphConstants.DIR_LEFT:
        x = -1;
        y = 0;
        break;
      case GraphConstants.DIR_DOWN:
        x = 0;
        y = 1;
        break;
    }
    return new Point(x, y);
  }

  public static R2 getScrSideVector(Point vector, int side) {
    return getScrSideVector(new R2(vector), side);
  }

  public static R2 getScrSideVector(R2 vector, int side) {
    return getSideVector(vector, side, true);
  }

  public static R2 getSideVector(Point vector, int side) {
    return getSideVector(new R2(vector), side);
  }

  public static R2 getSideVector(R2 vector, int side) {
    return getSideVector(vector, side, false);
  }

  /**
   * The input is copied before rotate, so the caller's vector stays unchanged. SIDE_LEFT rotates
   * by +π/2 and SIDE_RIGHT by -π/2. leftHanded flips the sign to suit screen axes, which is how
   * the getScrSideVector overloads differ from getSideVector.
   */
  public static R2 getSideVector(R2 vector, int side, boolean leftHanded) {
    CheckConstants.validSide(side);
    vector = new R2(vector);
    double rotateAngle = (side == GraphConstants.SIDE_LEFT)? Math.PI / 2: -Math.PI / 2;
    if (leftHanded) rotateAngle = -rotateAngle;
    vector.rotate(rotateAngle);
    return vector;
  }

  public static void centerPosition(Component comp) {
    centerPosition(comp, null);
  }

  /**
   * Places comp1 at the center of comp2, or of the whole screen when comp2 is null. A negative
   * result is clamped to 0 so the top-left corner stays visible. Example: a 800x600 component on a
   * 1920x1080 screen lands at (560, 240).
   */
  public static void centerPosition(Component comp1, Component comp2) {
    Dimension comp1Size = comp1.getSize();
    Point comp2Loc;
    Dimension comp2Size;
    if (comp2 == null) {
      comp2Loc = new Point(0, 0);
      comp2Size = Toolkit.getDefaultToolkit().getScreenSize();
    }
    else {
      comp2Loc = comp2.getLocation();
      comp2Size = comp2.getSize();
    }
    int xLoc = (comp2Size.width - comp1Size.width) / 2 + comp2Loc.x;
    int yLoc = (comp2Size.height - comp1Size.height) / 2 + comp2Loc.y;
    if (xLoc < 0) xLoc = 0;
    if (yLoc < 0) yLoc = 0;
    comp1.setLocation(xLoc, yLoc);
  }

  public static void drawSparseLine(Graphics g, int x1, int y1, int x2, int y2) {
    drawSparseLine(g, x1, y1, x2, y2, null);
  }

  /**
   * Draws a dotted line by plotting one pixel on every second step along the longer axis, with the
   * other coordinate rounded from the slope. Example: (0,0) to (5,1) plots x = 0, 2, 4 at y = 0,
   * 0, 1. When background is given, a solid line in that color is drawn underneath first and the
   * previous color is restored.
   */
  public static void drawSparseLine(Graphics g, int x1, int y1, int x2, int y2, Color background) {
    final int step = 2;
    int along,      // Parametrize along line
        other;      // Parametrize perpendicular to line
    double tang;    // Tangent of the line slope
    if (background != null) {
      Color prevColor = g.getColor();
      g.setColor(background);
      g.drawLine(x1, y1, x2, y2);
      g.setColor(prevColor);
    }
    // Iterating along the longer axis keeps the dots evenly spaced; when both endpoints coincide,
    // this branch draws the single point.
    if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
      if (x1 != x2) {
        tang = (double)(y2 - y1) / (x2 - x1);
        along = x1;
        if (x1 < x2) {
          while (along <= x2) {
            other = (int)Math.round(y1 + (along - x1) * tang);
            g.drawLine(along, other, along, other);
            along += step;
          }
        }
        else if (x1 > x2) {
          while (along >= x2) {
            other = (int)Math.round(y1 + (along - x1) * tang);
            g.drawLine(along, other, along, other);
            along -= step;
          }
        }
      }
      else g.drawLine(x1, y1, x1, y1);
    }
    else {
      // In this branch |dy| > |dx|, so y1 != y2 and the division cannot be by zero.
      tang = (double)(x2 - x1) / (y2 - y1);
      along = y1;
      if (y1 < y2) {
        while (along <= y2) {
          other = (int)Math.round(x1 + (along - y1) * tang);
          g.drawLine(other, along, other, along);
          along += step;
        }
      }
      else if (y1 > y2) {
        while (along >= y2) {
          other = (int)Math.round(x1 + (along - y1) * tang);
          g.drawLine(other, along, other, along);
          along -= step;
        }
      }
    }
  }

  /**
   * Temporarily swaps in a 0.5 px stroke and restores the caller's stroke afterwards; g must be a
   * Graphics2D.
   */
  public static void drawThinLine(Graphics g, int x1, int y1, int x2, int y2) {
    Graphics2D g1 = (Graphics2D)g;
    Stroke s = g1.getStroke();
    g1.setStroke(new BasicStroke(0.5f));
    g1.drawLine(x1, y1, x2, y2);
    g1.setStroke(s);
  }

  /**
   * Draws the part of the segment between centers (x1,y1) and (x2,y2) that lies outside both
   * circles of diameter d. It walks pixel by pixel along the longer axis, records the first point
   * outside the first circle and the last point before entering the second, and draws between
   * them. Example: (0,0) to (10,0) with d = 3 gives radius² 2.25 and draws (2,0) to (8,0).
   */
  public static void connectCircles(Graphics g, int x1, int y1,
                                    int x2, int y2, int d, int origin) {
    final int step = 1;
    double halfOfPixel = 0.5;
    int along1=Integer.MIN_VALUE, // Parametrize along line
        other1=Integer.MIN_VALUE, // Parametrize perpendicular to line
        along2=Integer.MIN_VALUE, // Parametrize along line, last point outside the second circle
        other2=Integer.MIN_VALUE; // Parametrize perpendicular to line, last point outside the second circle
    boolean outOfFirst = false;
    int[] x = { x1, x2 };
    int[] y = { y1, y2 };
    double[] cx = { x1, x2 };
    double[] cy = { y1, y2 };
    boolean alongX = true;
    // Any value other than the four ORIGIN constants disables the half-pixel center shift.
    if (origin != GraphConstants.ORIGIN_BOTTOM_LEFT &&
        origin != GraphConstants.ORIGIN_BOTTOM_RIGHT &&
        origin != GraphConstants.ORIGIN_TOP_LEFT &&
        origin != GraphConstants.ORIGIN_TOP_RIGHT)
      origin = -1;
    // An even diameter has its center between pixels, so a valid origin shifts both centers by
    // half a pixel toward that corner. Without a usable origin, d is raised to the next odd value
    // so the center sits on a pixel.
    if (d % 2 == 1) origin = -1; // Width is odd, so there is no 0.5 offset
    if (origin == -1 && d % 2 == 0) d++;
    double radiusSquare = d / 2.0 * (d / 2.0);
    if (origin == -1) ; // No action - do not need 0.5 offset
    else if (origin == GraphConstants.ORIGIN_BOTTOM_RIGHT) {
      cx[0] += halfOfPixel; cx[1] += halfOfPixel;
      cy[0] += halfOfPixel; cy[1] += halfOfPixel;
    }
    else if (origin == GraphConstants.ORIGIN_TOP_LEFT) {
      cx[0] -= halfOfPixel; cx[1] -= halfOfPixel;
      cy[0] -= halfOfPixel; cy[1] -= halfOfPixel;
    }
    else if (origin == GraphConstants.ORIGIN_TOP_RIGHT) {
      cx[0] += halfOfPixel; cx[1] += halfOfPixel;
      cy[0] -= halfOfPixel; cy[1] -= halfOfPixel;
    }
    else if (origin == GraphConstants.ORIGIN_BOTTOM_LEFT) {
      cx[0] -= halfOfPixel; cx[1] -= halfOfPixel;
      cy[0] += halfOfPixel; cy[1] += halfOfPixel;
    }
    // For steep segments the axes are swapped so the loop still runs over the longer extent;
    // alongX remembers this so the final drawLine swaps back.
    if (Math.abs(x2 - x1) < Math.abs(y2 - y1)) {
      double dTmp; int iTmp;
      dTmp = cx[0]; cx[0] = cy[0]; cy[0] = dTmp;
      dTmp = cx[1]; cx[1] = cy[1]; cy[1] = dTmp;
      iTmp = x[0]; x[0] = y[0]; y[0] = iTmp;
      iTmp = x[1]; x[1] = y[1]; y[1] = iTmp;
      alongX = false;
    }
    // After the swap, equal major coordinates mean both centers coincide, so nothing is drawn.
    if (x[0] == x[1]) return;
    double tang;
    int start, end, otherStart, otherEnd, sI, eI;
    if (x[0] < x[1]) {
      start = x[0];
      end = x[1];
      otherStart = y[0];
      otherEnd = y[1];
      sI = 0;
      eI = 1;
    }
    else {
      start = x[1];
      end = x[0];
      otherStart = y[1];
      otherEnd = y[0];
      sI = 1;
      eI = 0;
    }
    tang = (double)(otherEnd - otherStart) / (end - start);
    // The walk starts at the end with the smaller major coordinate, so sI and eI record which
    // circle is met first and which last.
    for (int along = start + 1; along <= end; along++) {
      int other = (int)Math.round(otherStart + (along - start) * tang);
      if (!outOfFirst) {
        if ((along - cx[sI]) * (along - cx[sI]) +
            (other - cy[sI]) * (other - cy[sI]) > radiusSquare) {
          along1 = along;
          other1 = other;
          outOfFirst = true;
        }
      }
      if (outOfFirst)
        if ((along - cx[eI]) * (along - cx[eI]) +
            (other - cy[eI]) * (other - cy[eI]) <= radiusSquare) {
          // If the first point outside the first circle is already inside the second, along2 is
          // never set and nothing is drawn, because the circles overlap along the line.
          if (along2 != Integer.MIN_VALUE) {
            if (alongX) g.drawLine(along1, other1, along2, other2);
            else g.drawLine(other1, along1, other2, along2);
          }
          return;
        }
        else {
          along2 = along;
          other2 = other;
        }
    }
  }

  /**
   * Children are handled first, depth-first, then the component itself; a non-container is simply
   * set.
   */
  public static void setEnabled(Component comp, boolean flag) {
    if (comp instanceof Container) {
      Container cont = (Container)comp;
      Component[] components = cont.getComponents();
      for (int i = 0; i < components.length; i++) {
        Component c = components[i];
        setEnabled(c, flag);
      }
      comp.setEnabled(flag);
    }
    else comp.setEnabled(flag);
  }

  public static void setForeground(Component comp, Color color) {
    if (comp instanceof Container) {
      Container cont = (Container)comp;
      Component[] components = cont.getComponents();
      for (int i = 0; i < components.length; i++) {
        Component c = components[i];
        setForeground(c, color);
      }
      comp.setForeground(color);
    }
    else comp.setForeground(color);
  }

  /**
   * A JComboBox keeps its own background and is instead made non-editable, after its children have
   * been recolored.
   */
  public static void setBackground(Component comp, Color color) {
    if (comp instanceof Container) {
      Container cont = (Container)comp;
      Component[] components = cont.getComponents();
      for (int i = 0; i < components.length; i++) {
        Component c = components[i];
        setBackground(c, color);
      }
      if (!(comp instanceof JComboBox))
        comp.setBackground(color);
      else ((JComboBox)comp).setEditable(false);
    }
    else comp.setBackground(color);
  }

  /**
   * Returns size which should be set for JTextArea depending on the text which is there.
   * If there are less than 100 lines, spaces are added around these lines and an
   * empty line is added before and after them.
   * @throws NullPointerException if ta is null
   */
  public static Dimension rebuildTextArea(JTextArea ta) {
    // Under 100 lines, each line is padded with four spaces on both sides and framed by one empty
    // line above and one below, and the text area is rewritten. With 100 or more lines the text is
    // measured as it is and left unchanged.
    boolean changed = true;
    String[] lines = FC.str2LinesArray(ta.getText());
    String[] adjustedLines;
    if (lines.length < 100) {
      adjustedLines = new String[lines.length + 2];
      for (int i = 0; i < lines.length; i++)
        adjustedLines[i + 1] = "    " + lines[i] + "    ";
      adjustedLines[0] = "";
      adjustedLines[lines.length + 1] = "";
    }
    else {
      adjustedLines = lines;
      changed = false;
    }
    FontMetrics fm = ta.getFontMetrics(ta.getFont());
    int width = 0;
    for (int i = 0; i < adjustedLines.length; i++) {
      int len = fm.stringWidth(adjustedLines[i]);
      if (width < len) width = len;
    }
    // Adds 10% of the widest line, but at least 5 px: a 200 px line gives 220, a 30 px line gives
    // 35.
    width += Math.max((int)(width * 0.1), 5);
    if (changed) {
      ta.setText("");
      for (int i = 0; i < adjustedLines.length; i++) {
        ta.append(adjustedLines[i]);
        if (i != adjustedLines.length - 1) ta.append("\n");
      }
    }
    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    width = Math.min(width, (int)(scrSize.width * 0.75));
    // Each line gets 1.4 times the font height, truncated to int. Example: a 12 px font gives 16
    // px per line, so 5 text lines plus the 2 blank lines give 112 px. Both width and height are
    // capped at 75% of the screen.
    int height = adjustedLines.length * (int)(1.4 * fm.getHeight());
    height = Math.min(height, (int)(scrSize.height * 0.75));
    return new Dimension(width, height);
  }

  /**
   * Source-over blending with a constant alpha; AlphaComposite rejects alpha outside 0.0 to 1.0
   * with IllegalArgumentException.
   */
  public static AlphaComposite makeComposite(float alpha) {
    return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
  }
}
