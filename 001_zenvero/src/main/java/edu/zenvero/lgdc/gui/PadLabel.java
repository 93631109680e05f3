package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.graph.ColorUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A PadLabel is a JLabel whose free space is filled with pad characters
 * (by default a middle dot). For left alignment the padding follows the text,
 * for right alignment it precedes the text, and for center alignment it is
 * placed on both sides. <br>
 * The pad characters are painted in a color mixed from the background and
 * foreground colors unless a pad color is set.
 */
public class PadLabel extends JLabel {
  /**
   * Default pad character is the middle dot (U+00B7); setPadChar replaces it.
   */
  private char padChar = 0x00b7;
  private Color padCharColor;
  
  public PadLabel(String text) {
    super(text);
  }
  
  public PadLabel(String text, int alignment) {
    super(text, alignment);
    // Only this constructor sets the label opaque.
    setOpaque(true);
  }

  public void setPadChar(char padChar) {
    this.padChar = padChar;
  }
  
  public void setPadCharColor(Color color) {
    padCharColor = color;
  }
  
  public void paintComponent(Graphics g) {
    FontMetrics m = g.getFontMetrics();
    // Pad counts below are free pixels divided by this width, rounded down.
    int w1 = m.charWidth(padChar);
    int width = getSize().width;
    int height = getSize().height;
    g.setColor(getBackground());
    g.fillRect(0, 0, width, height);
    
    Insets insets = getInsets();
    int y = insets.top + m.getAscent();
    g.setColor(getForeground());
    int x, qty;
    // Computed once and kept; later background or foreground changes do not alter it unless
    // setPadCharColor(null) is called first.
    if (padCharColor == null) {
      // Compute color for padding
      padCharColor = ColorUtils.mixColors(getBackground(), getForeground(), 3, 1);
    }
    if (getHorizontalAlignment() == LEFT) {
      g.drawString(getText(), insets.left, y);
      // A 5 pixel gap separates the text from the padding.
      x = insets.left + m.stringWidth(getText()) + 5;
      // Example: width 200, right inset 2, x 80 and w1 4 give (200 - 2 - 80) / 4 = 29 pad
      // characters.
      qty = (width - insets.right - x) / w1;
      if (qty > 0) {
        g.setColor(padCharColor);
        g.drawString(StrUtil.repeat(padChar, qty), x, y);
      }
    } else if (getHorizontalAlignment() == RIGHT) {
      x = width - insets.right - m.stringWidth(getText());
      g.drawString(getText(), x, y);
      qty = (x - 5 - insets.left) / w1;
      if (qty > 0) {
        g.setColor(padCharColor);
        g.drawString(StrUtil.repeat(padChar, qty), insets.left, y);
      }
    } else if (getHorizontalAlignment() == CENTER) {
      int w2 = m.stringWidth(getText());
      // Example: width 200, insets 0 and text width 60 place the text at x = 70.
      x = insets.left + (width - insets.right - insets.left - m.stringWidth(getText())) / 2;
      g.drawString(getText(), x, y);
      qty = (x - 5 - insets.left) / w1;
      if (qty > 0) {
        g.setColor(padCharColor);
        g.drawString(StrUtil.repeat(padChar, qty), insets.left, y);
      }
      qty = (width - insets.right - x - w2 - 5) / w1;
      if (qty > 0) {
        g.setColor(padCharColor);
        g.drawString(StrUtil.repeat(padChar, qty), x + w2 + 5, y);
      }
    } else { // LEADING or TRAILING
      // Leading and trailing alignments get plain JLabel painting with no padding.
      super.paintComponent(g);
    }
  }
}
