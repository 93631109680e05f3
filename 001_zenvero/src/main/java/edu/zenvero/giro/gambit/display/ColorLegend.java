package edu.zenvero.giro.gambit.display;

import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.ScreenImage;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwind.util.WWMath;
import gov.nasa.worldwind.util.WWUtil;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurfaceLegend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.util.ArrayList;

/**
 * Variant of the WorldWind AnalyticSurfaceLegend.
 * 
 * Display a legend identifying a value to color mapping in a horizontal color gradient image.
 *
 *
 */
public class ColorLegend extends AnalyticSurfaceLegend{

	   /**
	    * Instances come only from the static factories, which fill in screenImage and labels.
	    */
	   private ColorLegend()
	    {
	    }

	    /**
	     * Create a legend from a color table specified by a range of hues.
	     *
	     * @param width the width of the color table in screen pixels.
	     * @param height the height of the color table in screen pixels.
	     * @param minValue the minimum value represented by the color table.
	     * @param maxValue the maximum value represented by the color table.
	     * @param minHue the minimum hue, in the range 0.0 to 1.0, of the color table. If less than <code>maxHue</code>
	     * the mapped colors increase in hue as their values increase, otherwise they decrease in hue. Same behavior
	     * applies for <code>maxHue</code>.
	     * @param maxHue the maximum hue, in the range 0.0 to 1.0, of the color table. If less than <code>minHue</code>
	     * the mapped colors increase in hue as their values increase, otherwise they decrease in hue. Same behavior
	     * applies for <code>minHue</code>.
	     * @param borderColor the color of a border drawn on the color table. May be null, indicating no border should be
	     * drawn.
	     * @param labels an iterator over the label descriptors that identify and place the labels in the legend. May be
	     * null, indicating no labels are to be drawn.
	     * @param titleLabel an optional label describing the legend. The label is centered horizontally in the legend.
	     * May be null, indicating no title.
	     *
	     * @return the constructed legend.
	     */
	    public static ColorLegend fromColorGradient(int width, int height, double minValue, double maxValue,
	        double minHue, double maxHue, Color borderColor, Iterable<? extends LabelAttributes> labels,
	        LabelAttributes titleLabel)
	    {

	        // The image and the labels are built from the same width and height, so label x
	        // positions match the gradient columns.
	        ColorLegend legend = new ColorLegend();

	        legend.screenImage = new ScreenImage();
	        legend.screenImage.setImageSource(
	            legend.createHorizontalColorGradientLegendImage(width, height, minHue, maxHue, borderColor));

	        legend.labels = legend.createColorGradientLegendLabels(width, height, minValue, maxValue, labels, titleLabel);

	        return legend;
	    }

	    /**
	     * Create a legend from a color table specified by a range of hues.
	     *
	     * @param minValue the minimum value represented by the color table.
	     * @param maxValue the maximum value represented by the color table.
	     * @param minHue the minimum hue, in the range 0.0 to 1.0, of the color table. If less than <code>maxHue</code>
	     * the mapped colors increase in hue as their values increase, otherwise they decrease in hue. Same behavior
	     * applies for <code>maxHue</code>.
	     * @param maxHue the maximum hue, in the range 0.0 to 1.0, of the color table. If less than <code>minHue</code>
	     * the mapped colors increase in hue as their values increase, otherwise they decrease in hue. Same behavior
	     * applies for <code>minHue</code>.
	     * @param labels an iterator over the label descriptors that identify and place the labels in the legend. May be
	     * null, indicating no labels are to be drawn.
	     * @param titleLabel an optional label describing the legend. The label is centered horizontally in the legend.
	     * May be null, indicating no title.
	     *
	     * @return the constructed legend.
	     */
	    public static ColorLegend fromColorGradient(double minValue, double maxValue, double minHue, double maxHue,
	        Iterable<? extends LabelAttributes> labels, LabelAttributes titleLabel)

	    {
		// Defaults are a 256 by 32 image with the inherited DEFAULT_COLOR border. With a height of
		// 32, the color bar covers rows 0 to 12.
		return fromColorGradient(256, 32, minValue, maxValue, minHue, maxHue, DEFAULT_COLOR, labels, titleLabel);
	    }

	    /**
	     * Create an image containing an horizontal color gradient for the specified range of hue values. Colors are
	     * mapped to the color gradient with full saturation and maximum brightness.
	     *
	     * @param width the width of the color table in screen pixels.
	     * @param height the height of the color table in screen pixels.
	     * @param minHue the minimum hue, in the range 0.0 to 1.0, of the color table. If less than <code>maxHue</code>
	     * the mapped colors increase in hue as their values increase, otherwise they decrease in hue. Same behavior
	     * applies for <code>maxHue</code>.
	     * @param maxHue the maximum hue, in the range 0.0 to 1.0, of the color table. If less than <code>minHue</code>
	     * the mapped colors increase in hue as their values increase, otherwise they decrease in hue. Same behavior
	     * applies for <code>minHue</code>.
	     * @param borderColor the color of a border drawn on the color table. May be null, indicating no border should be
	     * drawn.
	     *
	     * @return the constructed color table.
	     */
	    protected BufferedImage createHorizontalColorGradientLegendImage(int width, int height, double minHue,
	        double maxHue, Color borderColor)
	    {

	        // An ABGR image starts fully transparent, so the rows below the color bar stay
	        // see-through.
	        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

	       Graphics2D g2d = image.createGraphics();  // transparent image
	        try
	        {
	            for (int i = 0; i < width; i++)
	            {
	                // The mix factor runs from 1 at the left column to 0 at the right. The left
	                // edge gets minHue and the right edge gets maxHue. The width must be at least
	                // 2, or the divisor is zero.
	                double hue = WWMath.mix(1 - ((double) i / (width - 1)), maxHue, minHue);
	                g2d.setColor(Color.getHSBColor((float) hue, 1, 1));
	                // Only rows 0 to height-20 are painted, leaving the bottom strip free. The
	                // height must exceed 20 for a visible bar.
	                g2d.drawLine(i, 0, i, height-20);
	           }

	         if (borderColor != null)
	            {
	                g2d.setColor(borderColor);
	                // The border height matches the shortened bar, not the full image.
	                g2d.drawRect(0, 0, width - 1, height-20);       // border for condensed one
	            }
	            return image;
	        }
	        finally
	        {
	            // Runs even if drawing throws, so the graphics context is always released.
	            g2d.dispose();
	        }
	      }

	    
	    /**
	     * Create a set of label renderables from the specified of label descriptors.
	     *
	     * @param width the legend image width in pixels.
	     * @param height the legend image height in pixels.
	     * @param minValue the value mapped to the left edge of the image.
	     * @param maxValue the value mapped to the right edge of the image.
	     * @param labels an iterator over the label descriptors that identify and place the labels in the legend.
	     * @param titleLabel an optional label describing the legend. The label is centered horizontally.
	     *
	     * @return The label renderables necessary to draw the legend text and its optional title.
	     */
	    protected Iterable<? extends Renderable> createColorGradientLegendLabels(int width, int height, double minValue,
	        double maxValue, Iterable<? extends LabelAttributes> labels, LabelAttributes titleLabel)
	    {
	        ArrayList<Renderable> list = new ArrayList<Renderable>();

	        if (labels != null)
	        {
	            for (LabelAttributes label : labels)
	            {
	                if (label == null)
	                    continue;

	                // s is 0 at minValue and 1 at maxValue. The x formula then places minValue at
	                // pixel 1 and maxValue at pixel width. For a width of 256, the midpoint lands
	                // at 256 - 0.5 * 255 = 128.5.
	                double s = WWMath.computeInterpolationFactor(label.getValue(), minValue, maxValue);
	                double x = width-(1 - s)*(width-1);
	                list.add(new LabelRenderable(this, label, x, height,
	                    "gov.nasa.worldwind.avkey.Center", "gov.nasa.worldwind.avkey.Bottom"));
	            }
	        }

	        if (titleLabel != null)
	        {
	            // The title is centered horizontally and hangs from y = -3, just above the image.
	            list.add(new LabelRenderable(this, titleLabel, width / 2d, -3,
	                "gov.nasa.worldwind.avkey.Center", "gov.nasa.worldwind.avkey.Top"));
	        }

	        return list;
	    }

	    /**
	     * Generate a list of label renderable descriptors from a specified range of values.
	     *
	     * @param minValue the first value in the range.
	     * @param maxValue the last value in the range.
	     * @param format the format to use when creating the label text.
	     * @param font the font to draw the label text with. May be null, indicating the default font.
	     * @param color the label text color. May be null, indicating the default color.
	     *
	     * @return a list of label attribute descriptors mapped to equi-distantly spaced values in the specified range.
	     *
	     * @throws IllegalArgumentException if <code>format<code> is null.
	     */
	    public static Iterable<? extends LabelAttributes> createDefaultColorGradientLabels(double minValue,
	        double maxValue, Format format, Font font, Color color)
	    {
	        if (format == null)
	        {
	            String message = Logging.getMessage("nullValue.Format");
	            Logging.logger().severe(message);
	            throw new IllegalArgumentException(message);
	        }

	        ArrayList<LabelAttributes> labels = new ArrayList<LabelAttributes>();

	        // Five labels at fractions 0, 0.25, 0.5, 0.75 and 1 of the range. For the range 0 to
	        // 20 this gives 0, 5, 10, 15 and 20.
	        int numLabels = 5;
	        for (int i = 0; i < numLabels; i++)
	        {
	            double s = (double) i / (numLabels - 1);
	            double labelValue = WWMath.mix(s, minValue, maxValue);

	            String labelText = format.format(labelValue);
	            // A value whose formatted text is empty gets no label, so fewer than five may
	            // result.
	            if (WWUtil.isEmpty(labelText))
	                continue;

	            labels.add(createLegendLabelAttributes(labelValue, labelText, font, color,
	                5, 0));
	        }

	        return labels;
	    }

	    /**
	     * Raw Iterable is passed on unchecked. Its elements must be LabelAttributes, or the loop
	     * in createColorGradientLegendLabels fails at run time.
	     */
	    public static AnalyticSurfaceLegend fromColorGradient_2(double minValue, double maxValue, double minHue, double maxHue
	                                                 , Iterable labels
	                                                 , LabelAttributes titleLabel) {

	        return fromColorGradient(minValue, maxValue, minHue, maxHue, labels, titleLabel);
	    }

	    public static AnalyticSurfaceLegend fromColorGradient_3(int width, int height, double minValue, double maxValue
	                                                 , double minHue, double maxHue
	                                                 , Color borderColor
	                                                 , Iterable labels
	                                                 , LabelAttributes titleLabel) {

	        return fromColorGradient(width, height, minValue, maxValue, minHue, maxHue, borderColor, labels, titleLabel);
	    }

	
}   // end class
