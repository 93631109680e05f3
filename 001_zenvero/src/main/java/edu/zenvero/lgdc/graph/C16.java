package edu.zenvero.lgdc.graph;

import java.awt.Color;

/**
 * The 16-color palette (the standard VGA text mode colors), addressed by index 0...15.
 */
public class C16 {
  private static final Color[] COLORS = {
    new Color(0, 0, 0),       // 0 black
    new Color(0, 0, 170),     // 1 blue
    new Color(0, 170, 0),     // 2 green
    new Color(0, 170, 170),   // 3 cyan
    new Color(170, 0, 0),     // 4 red
    new Color(170, 0, 170),   // 5 magenta
    new Color(170, 85, 0),    // 6 brown
    new Color(170, 170, 170), // 7 light gray
    new Color(85, 85, 85),    // 8 dark gray
    new Color(85, 85, 255),   // 9 light blue
    new Color(85, 255, 85),   // 10 light green
    new Color(85, 255, 255),  // 11 light cyan
    new Color(255, 85, 85),   // 12 light red
    new Color(255, 85, 255),  // 13 light magenta
    new Color(255, 255, 85),  // 14 yellow
    new Color(255, 255, 255)  // 15 white
  };

  /**
   * Returns the color of the index 0...15.
   */
  public static Color get(int index) {
    return COLORS[index];
  }
}
