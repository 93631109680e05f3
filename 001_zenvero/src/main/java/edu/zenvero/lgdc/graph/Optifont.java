package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.colorscale.ColorScale;
import edu.zenvero.lgdc.colorscale.NASA;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Auxiliary class for drawing the optimized fonts.
 */
public class Optifont {
   /**
    * Color used for cells whose value or color value equals noValue.
    */
   private static final Color noValueColor = Color.GRAY;
   // Variants of font origins
   private static final int BOTTOM_LEFT  = 0;
   /**
    * Variant = originType * 10 + orientation, as built in setFrameGraphParam(). For example,
    * origin type 1 with orientation 1 gives 11, BOTTOM_RIGHT_A.
    */
   private static final int BOTTOM_RIGHT = 10;
   private static final int TOP_LEFT     = 20;
   private static final int TOP_RIGHT    = 30;
   // Variants of font elevations
   private static final int BOTTOM_LEFT_A  = 1;
   private static final int BOTTOM_RIGHT_A = 11;
   private static final int TOP_LEFT_A     = 21;
   private static final int TOP_RIGHT_A    = 31;
   private static final int FONT_WIDTH = 5;
   /**
    * Each glyph is FONT_WIDTH columns wide and FONT_HEIGHT rows high.
    */
   private static final int FONT_HEIGHT = 4;
   // Glyph bitmaps: each row is a 5-bit mask, FONT_HEIGHT rows per glyph
   private static final byte[][] OFC = {
   {0, 10, 0, 0},
   {0, 31, 0, 0},
   {0, 29, 18, 0},
   {0, 21, 27, 0},

   {7, 4, 30, 0},
   {23, 21, 24, 0},
   {31, 20, 28, 0},
   {29, 31, 3, 0},
   {31, 21, 15, 0},
   {23, 29, 31, 0},
   {31, 27, 31, 0},
   {31, 31, 30, 16},
   {31, 31, 29, 18},
   {31, 31, 21, 27},
   {31, 31, 31, 14},
   {31, 31, 31, 29},
   {0, 12, 0, 0},
   {19, 21, 25, 0},
   {31, 21, 21, 21},
   {31, 5, 5, 5},
   {1, 30, 1, 0},
   {31, 31, 31, 0}
   };
   /**
    * Highest OFC index that drawPixel() can select. Rows past this index are not reached by it.
    */
   private static final int NUMBER_OF_OPTI_FONTS = 15;
   private double noValue;
   /**
    * Holds max + 1, so a cell is split into max + 1 units. Stays 0 until setMaxAmplitude() is
    * called, which must happen before the amplitude drawing methods are used.
    */
   private double maxAmp1;
   private ColorScale colorScale;
   private transient Graphics g;
   private transient int variant;
   private transient int xOrigin;
   private transient int yOrigin;
   private transient int x;
   private transient int y;
   private transient int width;
   private transient int height;
   private transient Color color;

   /**
    * Builds Optifont object using the default color scale.
    *
    * @param noValue is the NO_VALUE for this class object.
    */
   public Optifont(double noValue) {
      // Uses a NASA color scale when none is given.
      this(noValue, new NASA());
   } /* Optifont() */


   /**
    * Builds Optifont object using the specified color scale.
    *
    * @param noValue is the NO_VALUE for this class object.
    * @param colorScale is the Color scale for this class object.
    */
   public Optifont(double noValue, ColorScale colorScale) {
      this.noValue = noValue;
      this.colorScale = colorScale;
   } /* Optifont() */


   /**
    * Draws a single color_coded rectangle (a cell of the data array)
    * starting at (x_real, y_real) with a size of (width_cell, height_cell).
    * @param g is a Graphics object.
    * @param x_real, y_real are the pixel coordinates of this cell.
    * @param value is the data value of this cell.
    * @param min, diapason are data minimum and diapason used to build the size.
    * @param cvalue is the value used to build the color.
    * @param cmin, cdiapason are color minimum and diapason used to build the color.
    * @param width_cell, height_cell are the cell size in pixels.
    */
   public void drawRectFont(Graphics g, int x_real, int y_real,
                            float value, float min, float diapason,
                            float cvalue, float cmin, float cdiapason,
                            double width_cell, double height_cell) {
      // Fills the x, y, width, height and color fields that are used just below, so calls on one
      // instance must not overlap.
      prepareRectFont(x_real, y_real,
                      value, min, diapason,
                      cvalue, cmin, cdiapason,
                      width_cell, height_cell);
      g.setColor(color);
      g.fillRect(x, y, width, height);
   } // drawRectFont()


   /**
    * Draws a single color_coded rectangle (a cell of the data array)
    * starting at (x_real, y_real) with a size of (width_cell, height_cell)
    * using the graphics and orientation set by setFrameGraphParam().
    * @param x_real, y_real are the coordinates of this cell.
    * @param value is the data value of this cell.
    * @param min, diapason are data minimum and diapason used to build the size.
    * @param cvalue is the value used to build the color.
    * @param cmin, cdiapason are color minimum and diapason used to build the color.
    * @param width_cell, height_cell are the cell size in pixels.
    */
   public void drawRectFont(int x_real, int y_real, float value, float min,
                            float diapason, float cvalue, float cmin,
                            float cdiapason, double width_cell,
                            double height_cell) {
      prepareRectFont(x_real, y_real,
                      value, min, diapason,
                      cvalue, cmin, cdiapason,
                      width_cell, height_cell);
      // setFrameGraphParam() must have been called first, because g and the origin come from it.
      drawUsingGraph();
   } // drawRectFont()


   /**
    * Draws a single rectangle (a cell of the data array) of the given color
    * starting at (x_real, y_real) with a size of (width_cell, height_cell)
    * using the graphics and orientation set by setFrameGraphParam().
    * @param x_real, y_real are the coordinates of this cell.
    * @param value is the data value of this cell.
    * @param min, diapason are data minimum and diapason used to build the size.
    * @param color is the color of this cell.
    * @param width_cell, height_cell are the cell size in pixels.
    */
   public void drawRectFont(int x_real, int y_real, float value,
                            float min, float diapason,
                            Color color, double width_cell,
                            double height_cell) {
      prepareRectFont(x_real, y_real,
                      value, min, diapason, color,
                      width_cell, height_cell);
      drawUsingGraph();
   } // drawRectFont()


   /**
    * Variants whose names contain RIGHT or A (except TOP_LEFT_A) swap width and height, or mirror
    * the axis. A mirrored coordinate uses -(pos + size - 1) so the far edge lands on the origin. A
    * variant not listed draws nothing.
    */
   private void drawUsingGraph() {
      g.setColor(color);
      switch (variant) {
         case BOTTOM_LEFT:
            g.fillRect(xOrigin + x,
                       yOrigin - (y + height - 1),
                       width, height);
            break;
         case BOTTOM_RIGHT:
            g.fillRect(xOrigin - (y + height - 1),
                       yOrigin - (x + width - 1),
                       height, width);
            break;
         case BOTTOM_LEFT_A:
            g.fillRect(xOrigin + y,
                       yOrigin - (x + width - 1),
                       height, width);
            break;
         case BOTTOM_RIGHT_A:
            g.fillRect(xOrigin - (x + width - 1),
                       yOrigin - (y + height - 1),
                       width, height);
            break;
         case TOP_LEFT:
            g.fillRect(xOrigin + y,
                       yOrigin + x,
                       height, width);
            break;
         case TOP_LEFT_A:
            g.fillRect(xOrigin + x,
                       yOrigin + y,
                       width, height);
            break;
         case TOP_RIGHT:
            g.fillRect(xOrigin - (x + width - 1),
                       yOrigin + y,
                       width, height);
            break;
         case TOP_RIGHT_A:
            g.fillRect(xOrigin - (y + height - 1),
                       yOrigin + x,
                       height, width);
            break;
      } // switch
   }


   private void prepareRectFont(int x_real, int y_real,
                                float value, float min, float diapason,
                                float cvalue, float cmin, float cdiapason,
                                double width_cell, double height_cell) {
      double coeff_width;

      // float == double compares the promoted float, so it matches only when noValue is exactly
      // representable as a float.
      if ((value == noValue) || (cvalue == noValue)) {
         coeff_width = 1;
         color = noValueColor;
      } else {
         // Not clamped. The caller keeps value within [min, min + diapason] and passes a nonzero
         // diapason.
         coeff_width = (double) (value - min) / diapason;
         color = colorScale.getColor((double) (cvalue - cmin) / cdiapason);
      }

      // The + 0.5 rounds up. Example: coeff 0.5 and width_cell 10 give round(5.5) = 6.
      width = (int) Math.round(coeff_width * width_cell + 0.5);
      height = (int) Math.round(coeff_width * height_cell + 0.5);
      // The int cast applies before the division, so the centering offset is an integer division.
      // Example: width_cell 10 and width 7 give 3 / 2 = 1.
      x = x_real + (int) (width_cell - width) / 2;
      y = y_real + (int) (height_cell - height) / 2;
   }


   private void prepareRectFont(int x_real, int y_real,
                                float value, float min, float diapason,
                                Color color,
                                double width_cell, double height_cell) {
      double coeff_width;

      if (value == noValue) {
         coeff_width = 1;
         this.color = noValueColor;
      } else {
         // Unlike the color-value overload, value is clamped to [0, 1] here, and there is no + 0.5
         // below. A value at or below min therefore draws an empty rectangle.
         if (value <= min) {
            coeff_width = 0;
         } else if (value >= (min + diapason)) {
            coeff_width = 1;
         } else {
            coeff_width = (value - min) / diapason;
         }
         this.color = color;
      }

      width = (int) Math.round(coeff_width * width_cell);
      height = (int) Math.round(coeff_width * height_cell);
      x = x_real + (int) (width_cell - width) / 2;
      y = y_real + (int) (height_cell - height) / 2;
   }


   public void setFrameGraphParam(FrameGraph graph) {
      g = graph.getGraphics();
      // Packs origin type and orientation into one switch key for drawUsingGraph().
      variant = graph.getOriginType() * 10 + graph.getOrientation();
      xOrigin = graph.getXAxis().getXOrigin();
      yOrigin = graph.getXAxis().getYOrigin();
   }


   public void setGraphics(Graphics g) {
      this.g = g;
   } // setGraphics()


   /**
    * Returns the color scale used by this Optifont.
    */
   public ColorScale getColorScale() {
      return colorScale;
   }


   /**
    * Sets the color scale used by this Optifont.
    */
   public void setColorScale(ColorScale cscale) {
      this.colorScale = cscale;
   }

   /**
    * Sets maximum amplitude to normalize input font amplitudes.
    * @param max is the maximum amplitude permitted to drawing functions.
    */
   public void setMaxAmplitude(double max) {
      // Example: max 9 stores 10.
      maxAmp1 = max +1;
   }


/**
 * Draws a frame of size proportional to the amplitude,
 * centered in the cell and painted by the specified C16 color.
 * @param g is a Graphics object.
 * @param x_real, y_real is a pixel coordinate of the up-left corner of the cell
 * @param amp - amplitude of the font, it must not be larger than maxAmp
 * @param color - C16 color index of frame
 * @param width_cell, height_cell are length of cell sides in pixels.
 */
   public void drawRectFont(Graphics g, int x_real, int y_real, int amp, int color,
                            double width_cell, double height_cell) {
      // Each cell is split into maxAmp1 units, and amp units are drawn centered. Example: maxAmp1
      // 10, cell 40 and amp 6 give unit 4, offset round(2 * 4) = 8 and size round(24.5) = 25.
      width_cell /= maxAmp1;
      height_cell /= maxAmp1;
      g.setColor(C16.get(color));
      g.fillRect(x_real + (int)Math.round((maxAmp1 - amp)/2D*width_cell),
                 y_real + (int)Math.round((maxAmp1 - amp)/2D*height_cell),
                 (int)Math.round(width_cell*amp + 0.5),
                 (int)Math.round(height_cell*amp + 0.5));
   } // drawRectFont()


   /**
    * Draws a frame of size proportional to the amplitude, centered in the
    * cell and painted by the specified C16 color, and writes the number
    * over it when the cell is large enough.
    * @param g is a Graphics object.
    * @param x_real, y_real is a pixel coordinate of the up-left corner of the cell
    * @param amp - amplitude of the font, it must not be larger than maxAmp
    * @param color - C16 color index of frame
    * @param backColor - background color index; the text is black when it is 15
    * @param width_cell, height_cell are length of cell sides in pixels.
    * @param number - number to write (Integer.MAX_VALUE means no number)
    */
   public void drawNumberFont(Graphics g, int x_real, int y_real, int amp, int color, int backColor,
                            double width_cell, double height_cell, int number) {
      width_cell /= maxAmp1;
      height_cell /= maxAmp1;
      g.setColor(C16.get(color));
      g.fillRect(x_real + (int)Math.round((maxAmp1 - amp)/2D*width_cell),
                 y_real + (int)Math.round((maxAmp1 - amp)/2D*height_cell),
                 (int)Math.round(width_cell*amp + 0.5),
                 (int)Math.round(height_cell*amp + 0.5));
      // The thresholds apply to the per-unit size after the division above. Integer.MAX_VALUE
      // skips the text.
      if (width_cell > 1.6 && height_cell > .7 && number != Integer.MAX_VALUE) {
         if (backColor == 15) {
            g.setColor(Color.black);
         } else if (color == 10 || color == 11 || color == 8) {
            g.setColor(C16.get(13));
         } else {
            g.setColor(C16.get(15));
         }
         String ws = "";
         // Pads to three characters. The second test overrides the first, so 5 becomes "  5" and
         // 42 becomes " 42". Negative numbers also get two spaces.
         if (number < 100) {
            ws = " ";
         }
         if (number < 10) {
            ws = "  ";
         }
         g.drawString(ws + number,
                      x_real + (int)Math.round((maxAmp1 - amp)/2D*width_cell) + (int)Math.round((.5*(width_cell*amp + 0.5) -10)),
                      y_real + (int)Math.round((maxAmp1 - amp)/2D*height_cell) + (int)Math.round((.5*(height_cell*amp + 0.5)+5)) );
      }
   } // drawNumberFont()


   /**
    * Draws a single amplitude dependent glyph inside a cell of size
    * (szx, szy) at the given pixel location.
    * @param g is a Graphics instance.
    * @param x_pixel, y_pixel is a pixel location of a glyph.
    * @param amp is an amplitude of a glyph.
    * @param color is a C16 color index of a glyph.
    * @param szx, szy are the cell size in pixels.
    */
   public void drawPixel(Graphics g, int x_pixel, int y_pixel, int amp,
                         int color, double szx, double szy) {
      g.setColor(C16.get(color));
      // amp / max is scaled to 0..15, and the min() caps the index at NUMBER_OF_OPTI_FONTS.
      // Example: max 9 and amp 6 give round(10.0) = 10. A negative amp gives a negative index.
      int oc = Math.min((int)Math.round(amp/(maxAmp1-1)*NUMBER_OF_OPTI_FONTS),
                        NUMBER_OF_OPTI_FONTS);
      byte[] font = OFC[oc];
      // The cell is split into 6 columns and 5 rows, one more than the glyph size in each
      // direction. The half-step offsets gszx and gszy center the glyph.
      double rszx = szx/6;
      double rszy = szy/5;
      // Dot sizes are rounded up so neighbouring dots do not leave gaps. Example: szx 12 gives
      // rszx 2 and a dot 3 pixels wide.
      int rdwdh = (int)Math.round(rszx + 0.5);
      int rdhgt = (int)Math.round(rszy + 0.5);
      double gszx = rszx/2D;
      double gszy = rszy/2D;
      for (int k=0; k<FONT_HEIGHT; k++) {
         // Rows are read from the last byte backwards, so the last table row is drawn at the top.
         byte m = font[FONT_HEIGHT-1-k];
         // Bit 0x10 belongs to column FONT_WIDTH - 1 and bit 0x01 to column 0. The mask shifts
         // right once per column.
         byte n = 0x10;
         for (int l = FONT_WIDTH - 1; l>=0; l--) {
            if ((m & n) > 0) {
               g.fillRect((int)Math.round(x_pixel + (l)*rszx + gszx),
                          (int)Math.round(y_pixel + (k)*rszy + gszy), rdwdh, rdhgt);
            }
            n >>= 1;
         }
      }
   } // drawPixel()
} // class Optifont
