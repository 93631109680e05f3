package edu.zenvero.lgdc.colorscale;

import java.awt.Color;

/**
 * Color scale: maps a value normalized to 0...1 to a color by linear
 * interpolation between the colors of the scale, which are spread evenly
 * over 0...1. Values outside 0...1 get the end colors.
 */
public abstract class ColorScale {
  private Color[] colors;

  protected ColorScale(Color[] colors) {
    this.colors = colors;
  }

  public Color getColor(double value) {
    double pos = Math.max(0.0, Math.min(1.0, value)) * (colors.length - 1);
    int i = Math.min((int) pos, colors.length - 2);
    double f = pos - i;
    Color c1 = colors[i];
    Color c2 = colors[i + 1];
    return new Color((int) Math.round(c1.getRed() + f * (c2.getRed() - c1.getRed())),
                     (int) Math.round(c1.getGreen() + f * (c2.getGreen() - c1.getGreen())),
                     (int) Math.round(c1.getBlue() + f * (c2.getBlue() - c1.getBlue())));
  }
}
