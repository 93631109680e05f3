package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitConstants;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Frame showing the last capture of the World Window of the application frame
 * (the image "temp_LT" in the movies folder).
 */
public class GambitUserAppAppFrameClosure extends JFrame
{
	private final Image backgroundImage = ImageIO.read(new File(GambitConstants.MOVIES_OUTPUT_FOLDER + "temp_LT"));

	public GambitUserAppAppFrameClosure(GambitUserApp.AppFrame appFrame) throws IOException
	{
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		g.drawImage(this.backgroundImage, 0, 0, null);
	}
}
