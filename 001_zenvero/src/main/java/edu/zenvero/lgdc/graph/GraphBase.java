/*
 * Bundles the Graphics, the drawing size and the background and foreground colors into one object
 * passed around while drawing a chart. The constructors reject any null argument with
 * IllegalArgumentException, and the three-argument form uses white as the foreground. The fields
 * are public and writable, so the null checks hold only at construction.
 */
package edu.zenvero.lgdc.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Holds the graphics object, the size and the colors used for drawing a chart.
 */
public final class GraphBase {
  public Graphics g;
  public Dimension size;
  public Color background;
  public Color foreground;

  public GraphBase(Graphics g, Dimension size, Color background) {
    this(g, size, background, Color.white);
  }

  public GraphBase(Graphics g, Dimension size, Color background, Color foreground) {
    if (g == null) throw new IllegalArgumentException("g is null");
    if (size == null) throw new IllegalArgumentException("size is null");
    if (background == null) throw new IllegalArgumentException("background is null");
    if (foreground == null) throw new IllegalArgumentException("foreground is null");
    this.g = g;
    this.size = size;
    this.background = background;
    this.foreground = foreground;
  }
}
