/*
 * Picks a logo for white backgrounds and one for black backgrounds, taken either from external
 * files named in the options or from built-in icons. It then shrinks each logo to fit a fixed
 * space while keeping its aspect ratio. The constructor runs adjust once. Call adjust again
 * whenever the options change, because draw and the getters only read what adjust last computed.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.project.options.LogoOptions;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.swing.ImageIcon;

public class LogoAdjuster
{
	/**
	 * May be null, in which case the built-in icons are used.
	 */
	private LogoOptions options = null;

	private ImageIcon builtinLogoIcon_w = null;
	private ImageIcon builtinLogoIcon_b = null;
	/**
	 * Default space size, replaced by the constructor arguments.
	 */
	private int logoSpaceWidth = 74;
	private int logoSpaceHeight = 39;

	private ImageIcon logoIcon_w = null;
	/**
	 * Starts at -1. adjust leaves it unchanged when it finds no icon for this background.
	 */
	private int widthOfLogo_w = -1;
	private int heightOfLogo_w = -1;

	private ImageIcon logoIcon_b = null;
	private int widthOfLogo_b = -1;
	private int heightOfLogo_b = -1;

	public LogoAdjuster(LogoOptions options, ImageIcon builtinLogoIcon_w, ImageIcon builtinLogoIcon_b, int logoSpaceWidth, int logoSpaceHeight)
	{
		this.options = options;
		this.builtinLogoIcon_w = builtinLogoIcon_w;
		this.builtinLogoIcon_b = builtinLogoIcon_b;
		this.logoSpaceWidth = logoSpaceWidth;
		this.logoSpaceHeight = logoSpaceHeight;
		adjust();
	}

	public void adjust()
	{
		// Get the logo icon
		logoIcon_w = null;
		logoIcon_b = null;
		if (options != null && options.getUseExternalEnable())
		{
			String logoFileName_w = options.getExternalFile();
			// The black logo's file name is the white file's name without its extension, then
			// "_b", then a dot and the extension if the extension is not empty. For example,
			// "logo" and "png" give "logo_b.png".
			String logoFileName_b = new StringBuilder(String.valueOf(FileRW.getNameButExt(logoFileName_w))).append("_b").append(
									FileRW.getExt(logoFileName_w).equals("") ? "" : new StringBuilder(".").append(FileRW.getExt(logoFileName_w)).toString()).toString();

			// A missing file leaves that icon null, so nothing is drawn on that background.
			if ((new File(logoFileName_w)).isFile()) logoIcon_w = new ImageIcon(logoFileName_w);
			if ((new File(logoFileName_b)).isFile()) logoIcon_b = new ImageIcon(logoFileName_b);
		}
		else
		{
			// Use the built-in logos
			logoIcon_w = builtinLogoIcon_w;
			logoIcon_b = builtinLogoIcon_b;
		}

		// Set the width and height for white background
		if (logoIcon_w != null)
		{
			widthOfLogo_w = logoIcon_w.getIconWidth();
			heightOfLogo_w = logoIcon_w.getIconHeight();
			// The scale factor is the larger of the width and height overflow ratios, and it is
			// applied only when above 1, so logos shrink but never grow. For example, 148x39 in a
			// 74x39 space gives ratios 2.0 and 1.0, so the logo becomes 74x19, since 19.5 is
			// truncated.
			double maxRatio = Math.max((double) widthOfLogo_w / (double) logoSpaceWidth, (double) heightOfLogo_w / (double) logoSpaceHeight);
			if (maxRatio > 1.0)
			{
				widthOfLogo_w = (int)((double) widthOfLogo_w / maxRatio);
				heightOfLogo_w = (int)((double) heightOfLogo_w / maxRatio);
			}
		}

		// Set the width and height for black background
		if (logoIcon_b != null)
		{
			widthOfLogo_b = logoIcon_b.getIconWidth();
			heightOfLogo_b = logoIcon_b.getIconHeight();
			double maxRatio = Math.max((double) widthOfLogo_b / (double) logoSpaceWidth, (double) heightOfLogo_b / (double) logoSpaceHeight);
			if (maxRatio > 1.0)
			{
				widthOfLogo_b = (int)((double) widthOfLogo_b / maxRatio);
				heightOfLogo_b = (int)((double) heightOfLogo_b / maxRatio);
			}
		}
	}

	public void drawOnWhite(Graphics g, int x, int y, ImageObserver observer)
	{
	}

	public void drawOnBlack(Graphics g, int x, int y, ImageObserver observer)
	{
		draw(g, x, y, observer, true);
	}

	/**
	 * Draws the chosen icon at its computed size. A null icon draws nothing.
	 */
	public void draw(Graphics g, int x, int y, ImageObserver observer, boolean blackBackground)
	{
		if (!blackBackground)
		{
			if (logoIcon_w != null)
				g.drawImage(logoIcon_w.getImage(), x, y, widthOfLogo_w, heightOfLogo_w, observer);
		}
		else
		{
			if (logoIcon_b != null)
				g.drawImage(logoIcon_b.getImage(), x, y, widthOfLogo_b, heightOfLogo_b, observer);
		}
	}

	/**
	 * Returns null when no logo was found for that background.
	 */
	public ImageIcon getLogo(boolean blackBackground)
	{
		if (!blackBackground) return logoIcon_w;
		else return logoIcon_b;
	}
	public int getWidth(boolean blackBackground)
	{
		if (!blackBackground) return widthOfLogo_w;
		else return widthOfLogo_b;
	}
	public int getHeight(boolean blackBackground)
	{
		if (!blackBackground) return heightOfLogo_w;
		else return heightOfLogo_b;
	}

}
