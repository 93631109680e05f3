package edu.zenvero.lgdc.graph;

import java.awt.Color;
import java.awt.Font;

/**
 * Holds global program constants needed by different Java classes belonging
 * to the graph package.
*/
public class GraphConstants {
  /**
   * Constant groups reuse the same small integers, e.g. DIR_DOWN, BORDER_LEFT and ORIGIN_TOP_RIGHT
   * are all 3. A value from one group must never be passed where another group is expected, since
   * no type check catches it.
   */
  public static final int     SMALL_TICK = 3;           // Tick size (pixel)
  public static final int     BIG_TICK = 6;             // Tick size for special ticks (pixel)
  /**
   * Only one of these two modes applies at a time.
   */
  public static final int     MODE_DRAW = 0;            // Draw mode (the one we are usually using)
  public static final int     MODE_XOR = 1;             // XOR mode
  /**
   * These five values are the cases of GraphUtil.createAxis; any other value makes it return null.
   */
  public static final int     LINEAR_AXIS = 0;          // Axis with linear scale
  public static final int     LOGARITHMIC_AXIS = 1;     // Axis with logarithmic scale
  public static final int     DISCRETE_AXIS = 2;        // Discrete axis
  public static final int     DISCRETE_LINEAR_AXIS = 3; // Discrete axis with linear scale
  public static final int     DISCRETE_LOGARITHMIC_AXIS = 4; // Discrete axis with logarithmic scale
  /**
   * Directions go counterclockwise from right; Draw.getScrVectorDirection maps them to unit screen
   * vectors.
   */
  public static final int     DIR_RIGHT = 0;            // Direction right
  public static final int     DIR_UP = 1;               // Direction up
  public static final int     DIR_LEFT = 2;             // Direction left
  public static final int     DIR_DOWN = 3;             // Direction down
  /**
   * Borders use a different order from directions: down comes first, and BORDER_UP (2) equals
   * DIR_LEFT (2).
   */
  public static final int     BORDER_DOWN = 0;          // Border down
  public static final int     BORDER_RIGHT = 1;         // Border right
  public static final int     BORDER_UP = 2;            //Border up
  public static final int     BORDER_LEFT = 3;          // Border left
  /**
   * Used by Draw.getSideVector: SIDE_LEFT rotates by +90 degrees, anything else by -90 degrees.
   */
  public static final int     SIDE_RIGHT = 0;           // Right side
  public static final int     SIDE_LEFT = 1;            // Left side
  /**
   * ORIENTATION_HORIZONTAL and ORIENTATION_ALONG share the value 0, as do the vertical and across
   * values with 1.
   */
  public static final int     ORIENTATION_HORIZONTAL = 0; // Horizontal orientation of a subgraphic
  public static final int     ORIENTATION_VERTICAL = 1; // Vertical orientation of a subgraphic
  public static final int     ORIENTATION_ALONG = 0;    // Along given direction
  public static final int     ORIENTATION_ACROSS = 1;   // Across given direction
  public static final int     X_AXIS = 0;               // X axis
  public static final int     Y_AXIS = 1;               // Y axis
  public static final int     Z_AXIS = 2;               // Z axis
  /**
   * Draw.connectCircles uses these to pick the half-pixel shift of circle centers; any other value
   * means no shift.
   */
  public static final int     ORIGIN_BOTTOM_LEFT = 0;   // Bottom left corner
  public static final int     ORIGIN_BOTTOM_RIGHT = 1;  // Bottom right corner
  public static final int     ORIGIN_TOP_LEFT = 2;      // Top left corner
  public static final int     ORIGIN_TOP_RIGHT = 3;     // Top right corner
  public static final int     ORIENTATION_RIGHT_HANDED = 0; // Right handed orientation
  public static final int     ORIENTATION_LEFT_HANDED = 1; // Left handed orientation
  /**
   * If a named font family is not installed, Java substitutes a default logical font, so text
   * metrics may differ between machines.
   */
  public static final Font    BASIC_FONT = new Font("Helvetica", Font.BOLD, 10); // Basic font of the chart
  public static final Font    LABEL_FONT = new Font("SansSerif", Font.BOLD, 14);  // Font for axis labels
  public static final Font    TITLE_FONT = new Font("SansSerif", Font.BOLD, 15); // Font for global labels
  public static final Font    SMALL_FONT = new Font("SansSerif", Font.PLAIN, 9);  // Small fullscale digit font
  public static final Font    DIGIT_FONT = new Font("SansSerif", Font.BOLD, 12); // Large fullscale digit font
  public static final Font    LEGEND_DIGIT_FONT = new Font("Helvetica", Font.PLAIN, 10); // Legend digit font
  public static final Font    LEGEND_LABEL_FONT = new Font("Helvetica", Font.BOLD, 12); // Legend label font
  /**
   * Screen and print palettes are paired: the screen uses a black background, print a white one.
   * Paired colors are therefore inverted in brightness, e.g. INSTANT_PARAM is 50 on screen and 200
   * in print.
   */
  public static final Color   BG_SCR_COLOR = Color.black; // Background screen color
  public static final Color   FG_SCR_COLOR = Color.white; // Foreground (normal items) screen color
  public static final Color   GRID_SCR_COLOR = new Color(120, 120, 120); // Screen grid color
  public static final Color   PROG_DESC_SCR_COLOR_HIGH = Color.white; // Program description color - brighter
  public static final Color   PROG_DESC_SCR_COLOR_LOW = new Color(185, 185, 185); // Program description color - stable
  public static final Color   INSTANT_PARAM_SCR_COLOR = new Color(50, 50, 50); // Instantaneous parameter screen color
  public static final Color   GAUGE_SCR_COLOR = new Color(150, 150, 150); // Gauge screen color
  public static final Color   XOR_ELEMENT_SCR_COLOR = Color.yellow; // Screen color for transient element
  public static final Color   AXIS_HOT_VALUES_SCR_COLOR = Color.yellow; // Screen color for axes hot values
  public static final Color   BG_PRN_COLOR = Color.white; // Background print color
  public static final Color   FG_PRN_COLOR = Color.black; // Foreground (normal items) print color
  public static final Color   FRAME_BG_PRN_COLOR = new Color(240, 240, 240);
  public static final Color   GRID_PRN_COLOR = new Color(140, 140, 140); // Print grid color
  public static final Color   PROG_DESC_PRN_COLOR_HIGH = Color.black; // Program description color - brighter
  public static final Color   PROG_DESC_PRN_COLOR_LOW = new Color(85, 85, 85); // Program description color - stable
  public static final Color   INSTANT_PARAM_PRN_COLOR = new Color(200, 200, 200); // Instantaneous parameter print color
  public static final Color   GAUGE_PRN_COLOR = new Color(50, 50, 50); // Gauge print color
  public static final Color   XOR_ELEMENT_PRN_COLOR = Color.blue; // Print color for transient element (e.g. box)
  public static final Color   AXIS_HOT_VALUES_PRN_COLOR = Color.blue; // Print color for axes hot values
  public static final Color   EARTH_COLOR = new Color(70, 80, 90); // Earth color
  public static final Color   SUN_SIDE_COLOR = new Color(180, 190, 210); // Sun side color
  public static final Color   ORBIT_COLOR = Color.pink; // Orbit color
  public static final Color   SPACECRAFT_COLOR = Color.red; // Spacecraft color
  public static final Color   RES_H_HIT_COLOR = new Color(238, 73, 0); // H hit color
  public static final Color   RES_H_MISS_COLOR = new Color(255, 152, 5); // H miss color
  public static final Color   RES_Q_HIT_COLOR = new Color(29, 146, 255); // Q hit color
  public static final Color   RES_Q_MISS_COLOR = new Color(4, 135, 178); // Q miss color
  public static final Color   RES_P_HIT_COLOR = new Color(5, 165, 35); // P hit color
  public static final Color   RES_T_HIT_COLOR = new Color(240, 104, 248); // T hit color
  public static final Color   CUTOFF_X_COLOR = new Color(165, 5, 126); // X cutoff boundary color
  public static final Color   CUTOFF_Z_COLOR = new Color(255, 231, 29); // Z cutoff boundary color
  public static final Color   RES_UNMATCHED_COLOR = new Color(130, 130, 130); // Unmatched resonant color
  public static final Color   DN_COLOR = new Color(165, 111, 10); // D resonant color
    // Profile bar settings
  public static final int     PROFILE_BAR_SPACING = 12; // Space between the profile bar parts
  /**
   * Tied to BIG_TICK, so changing BIG_TICK also changes this tick.
   */
  public static final int     PROFILE_BAR_TICK_HEIGHT = BIG_TICK; // Height of the tic under the profile bar
    // D Spread info settings
  public static final int     SPREAD_DIAMETER = 15;
  public static final Color   SPREAD_COLOR_QUIET = new Color(132, 186, 99);
  public static final Color   SPREAD_COLOR_MODERATE = Color.orange;
  public static final Color   SPREAD_COLOR_SEVERE = new Color(165, 116, 5);
  public static final Color   SPREAD_COLOR_TOO_SEVERE = Color.red;


  public static final int COLOR_BAR_WIDTH = 15;
  public static final int GAUGE_THICKNESS = 4;
}
