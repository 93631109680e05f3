/*
 * Static colour helpers that blend two colours by weighted RGB channel average, format a colour as
 * a '#RRGGBB' string with two hex digits per channel, and derive a colour whose blue channel
 * differs by one.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.format.FC;

import java.awt.Color;

public class ColorUtils {

	public static Color mixColors(Color c1, Color c2, double wt1, double wt2) {
		int R1, G1, B1;
		R1 = c1.getRed();
		G1 = c1.getGreen();
		B1 = c1.getBlue();

		int R2, G2, B2;
		R2 = c2.getRed();
		G2 = c2.getGreen();
		B2 = c2.getBlue();

		double sum = wt1 + wt2;
		Color result = new Color((int)((R1 * wt1 + R2 * wt2)/sum),
					 (int)((G1 * wt1 + G2 * wt2)/sum),
					 (int)((B1 * wt1 + B2 * wt2)/sum));
		return result;
	}

	public static String getHTMLColor(Color c) {
		StringBuilder str = new StringBuilder();
		str.append("#");
		str.append(FC.int2HexStr(c.getRed(), 2));
		str.append(FC.int2HexStr(c.getGreen(), 2));
		str.append(FC.int2HexStr(c.getBlue(), 2));
		return str.toString();
	}
	
	public static Color changeMin(Color color) {
		int rgb = color.getRGB();
		int minChannel = rgb & 0xff;
		if (minChannel != 0xff) {
			minChannel++;
		} else {
			minChannel--;
		}
		// Blue 0x10 becomes 0x11 and 0xff becomes 0xfe; masking with 0xffff00 keeps red and green
		// but drops alpha, so the new colour is opaque.
		rgb = minChannel | (rgb & 0xffff00);
		return new Color(rgb);
	}
}
