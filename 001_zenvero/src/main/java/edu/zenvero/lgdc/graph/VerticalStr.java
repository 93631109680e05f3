/*
 * Draws text rotated a quarter turn counterclockwise, so it reads upward, using its own font and
 * color. The graphics font and color are restored after each string. height is the font height
 * without leading. It and the metrics are recomputed whenever setFont runs, including from the
 * constructor, so g must be set first.
 */
package edu.zenvero.lgdc.graph;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class VerticalStr {
	
	private Graphics g;
	
    private Color color;
    private Font font = GraphConstants.BASIC_FONT;
    private FontMetrics fontMetrics;
    private int height;

	public VerticalStr(Graphics g) {
		this(g, Color.black);
	}

	public VerticalStr(Graphics g, Color color) {
		this.g = g;
		this.color = color;
		setFont(font);
	}

	public void setFont(java.awt.Font font) {
		this.font = font;
		fontMetrics = g.getFontMetrics(font);
		height = fontMetrics.getHeight() - fontMetrics.getLeading();
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	public void drawString(String str, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		Font prevFont = g2d.getFont();
		Color prevColor = g2d.getColor();
		
		int width = fontMetrics.stringWidth(str);

		g2d.translate(x, y);
		g2d.rotate(-Math.PI / 2);
		g2d.setFont(font);
		g2d.setColor(color);
		// In the rotated frame this puts the string's end at y and its start width pixels below y,
		// with its baseline height pixels right of x.
		g2d.drawString(str, -width, height);
		g2d.rotate(Math.PI / 2);
		g2d.translate(-x, -y);

		g2d.setFont(prevFont);
		g2d.setColor(prevColor);
	}

}
