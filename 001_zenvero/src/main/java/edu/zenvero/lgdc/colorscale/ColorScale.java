package edu.zenvero.lgdc.colorscale;

import edu.zenvero.lgdc.graph.ColorUtils;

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
    return ColorUtils.mixColors(colors[i], colors[i + 1], 1 - f, f);
  }
}
