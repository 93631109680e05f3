/*
 * Stand-in for org.jibble.epsgraphics.EpsGraphics2D (EpsGraphics2D by Paul Mutton, jibble.org),
 * which no package registry serves. Only the members the program calls; the drawing and the EPS
 * output are handed on to net.sf.epsgraphics.EpsGraphics (Maven net.sf.epsgraphics:epsgraphics).
 */
package org.jibble.epsgraphics;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

/**
 * Graphics2D that writes what is drawn on it as an Encapsulated PostScript document.
 */
public class EpsGraphics2D extends EpsGraphics {

  /** Colour depth: full RGB colour. */
  public static final ColorMode COLOR = ColorMode.COLOR_RGB;

  /**
   * Starts an EPS document with the given title and bounding box on the stream, in colour.
   */
  public EpsGraphics2D(String title, OutputStream outputStream,
                       int minX, int minY, int maxX, int maxY) throws IOException {
    super(title, outputStream, minX, minY, maxX, maxY, COLOR);
  }

  /**
   * Sets the colour depth. The underlying document fixes its colour mode when it is opened
   * (in colour), so only COLOR can be set.
   */
  public void setColorDepth(ColorMode colorDepth) {
    if (colorDepth != COLOR)
      throw new UnsupportedOperationException("only COLOR is supported, not " + colorDepth);
  }
}
