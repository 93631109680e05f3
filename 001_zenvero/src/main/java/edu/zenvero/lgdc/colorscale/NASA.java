package edu.zenvero.lgdc.colorscale;

import java.awt.Color;

/**
 * The rainbow color scale of NASA false-color maps: from violet and blue
 * for the lowest values through cyan, green and yellow to red for the highest.
 */
public class NASA extends ColorScale {
  private static final Color[] COLORS = {
    new Color(128, 0, 128),  // violet
    new Color(0, 0, 255),    // blue
    new Color(0, 255, 255),  // cyan
    new Color(0, 255, 0),    // green
    new Color(255, 255, 0),  // yellow
    new Color(255, 128, 0),  // orange
    new Color(255, 0, 0)     // red
  };

  public NASA() {
    super(COLORS);
  }
}
