/*
 * Renders a Swing component into a GIF, PNG, EPS or JPG file, choosing the format from the file
 * name's extension. An instance shows a save dialog, keeps the chosen directory in path, and
 * appends a default extension if the chosen name has none. It then calls the overridable
 * createImage and createAndSave hooks. The static toFile checks the extension, opens the file and
 * delegates to toStream. toStream temporarily resizes the component, paints it into the image's
 * graphics or into an EPS graphics object, writes the result and restores the size.
 */
package edu.zenvero.lgdc.graph;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.project.Console;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.jibble.epsgraphics.EpsGraphics2D;

/**
 * Saves image, which is tipically a picture drawn on component and which is
 * given as a JComponent into a file. File format is determined by extension
 * given in a file name. Possible formats are: "gif", "png", "eps", "jpg". 
 * EPS format is provided by the EpsGraphics2D library.
 */
public class SaveImage {
	
	/**
	 * Constant names are the extensions in upper case, so valueOf on an upper-cased extension
	 * finds the format and ext gives the lower-case form.
	 */
	public static enum Format {
		GIF, PNG, EPS, JPG;
		
		/**
		 * Holds each constant's lower-case extension in declaration order: gif, png, eps, jpg.
		 */
		public static final String [] FORMATS = new String[values().length];
		static {
			for (int i = 0; i < values().length; i++)
				FORMATS[i] = values()[i].ext();
		}
		/**
		 * Built once by an anonymous object's initializer that joins FORMATS with ", ", giving
		 * "gif, png, eps, jpg". The first element assigns fl directly, so its null starting value
		 * is never concatenated.
		 */
		public static final String FORMAT_LIST = new Object () { 
			private String fl;
			{
				for (int i = 0; i < FORMATS.length; i++)
					if (i > 0)
						fl += ", " + FORMATS[i];
					else
						fl = FORMATS[i];
			}
			public String toString() { return fl; }
		}.toString();
		
		public String ext() {
			return toString().toLowerCase();
		}
		/**
		 * Matching ignores case, and any unknown name yields defaultVal. strValue must not be
		 * null, because toUpperCase is called before the catch can apply.
		 */
		public static Format fromStr(String strValue, Format defaultVal) {
			Format format;
			try {
				format = valueOf(strValue.toUpperCase());
			} catch (IllegalArgumentException e) {
				format = defaultVal;
			}
			return format;
		}
		
		public static boolean isLegal(String strFormat) {
			for (Format f : values())
				if (f.ext().equalsIgnoreCase(strFormat))
					return true;
			return false;
		}

		/**
		 * Returns an error message, or null when the name is acceptable or null. The extension is
		 * the text after the last dot, so "a.b.PNG" passes. "plot." gives an empty extension,
		 * which is illegal. "plot" fails only when admitNoExt is false.
		 */
		public static String checkPicFileExt(String filename, boolean admitNoExt) {
			String err = null;
			
			if (filename != null) {
				int dotPos = filename.lastIndexOf('.');
				if (dotPos >= 0) {
					String ext = filename.substring(dotPos + 1);
					if (! isLegal(ext))
						err = "illegal file extension for graphic file " + filename 
								+ "\nthe followinng extensions are legal: " + FORMAT_LIST;
				} else if (! admitNoExt)
					err = "graphic file " + filename + " does not have extension";
			}
			return err;
		}
		
	}

	private Frame frame;
	private String filename;
	private String path;
	private java.awt.Dimension size;	
	/**
	 * When true, toStream turns on shape and text antialiasing for every format except GIF.
	 */
	private boolean presentation = true;
	
	/**
	 * Set by save just before saveIt. createImage multiplies size by these to get the pixel
	 * dimensions.
	 */
	private double xScale;
	private double yScale;
	
	public SaveImage(Frame frame, String filename, String path, java.awt.Dimension size) {
		this(frame, filename, path, size, true);
	}
	
	public SaveImage(Frame frame, String filename, String path, java.awt.Dimension size, boolean presentation) {
		this.frame = frame;
		this.filename = filename;
		this.path = path;
		this.size = size;
		this.presentation = presentation;
	}
	
	public String getPath() {
		return path;
	}
	
	public void save(JComponent component) {
		save(component, null);
	}
	
	public void save(JComponent component, double xScale, double yScale) {
		save(component, null, xScale, yScale);
	}
	
	public void save(JComponent component, String defaultExt) {
		save(component, defaultExt, 1.0, 1.0);
	}
	
	public void save(JComponent component, String defaultExt, double xScale, double yScale) {
		this.xScale = xScale;
		this.yScale = yScale;
		saveIt(component, defaultExt);
	}
	
	/**
	 * The dialog's directory replaces path before the cancel check. A cancelled dialog returns a
	 * null file, and nothing is written.
	 */
	private void saveIt(JComponent component, String defaultExt) {
		FileDialog fd = new FileDialog(frame, "Save picture into a file", FileDialog.SAVE);
		fd.setDirectory(path);
		fd.setFile(filename);
                fd.setVisible(true);
		path = fd.getDirectory();
		if (path == null || fd.getFile() == null)
			return;
		// With no default given, the extension of the initial file name is used as the default.
		if (defaultExt == null)
			defaultExt = FileRW.getExt(filename);
		String fullFileName = new File(path, fd.getFile()).getPath();		
		// The default is added only when FileRW.getExt finds no extension. For example, with
		// default "png", "plot" becomes "plot.png", and a name ending in a dot gets just "png"
		// appended.
		if (defaultExt != null && defaultExt.length() > 0
				&& FileRW.getExt(fullFileName).length() == 0) {
			if (fullFileName.charAt(fullFileName.length() - 1) != '.')
				fullFileName += "." + defaultExt;
			else
				fullFileName += defaultExt;
		}
		try {
			// toFile throws IllegalArgumentException for a missing or unknown extension; that case
			// is reported without a stack trace.
			createAndSave(component, createImage(), fullFileName, size);
		} catch (IOException ex) {
			String errMsg = "Error during creating image";
			Console.showError(errMsg);
			Console.printThreadStackTrace(ex);
			new MessageWindow(frame, errMsg + "\n" + ex.getMessage()).setVisible(true);
		} catch (IllegalArgumentException ex) {
			String errMsg = "Error during creating image";
			Console.showError(errMsg);
			new MessageWindow(frame, errMsg + "\n" + ex.getMessage()).setVisible(true);
		}
	}
	
	protected BufferedImage createImage() {
		// For example, size 400x300 with scales 2.0 and 1.5 gives an 800x450 RGB image.
		return new BufferedImage((int)(xScale * size.width), (int)(yScale * size.height), BufferedImage.TYPE_INT_RGB);
	}
	
	protected void createAndSave(JComponent component, BufferedImage image, String fullFileName, Dimension size) throws IOException {
		toFile(component, image, fullFileName, size, presentation);
	}
	
	public static void toStream(JComponent picture, BufferedImage image, Format format, Dimension size, OutputStream outputStream) throws IOException {
		toStream(picture, image, format, size, true, outputStream);
	}

	public static void toStream(JComponent picture, BufferedImage image, Format format, Dimension size, boolean presentation, OutputStream outputStream) throws IOException {
		Object o;
		if (format == Format.EPS) {
			// EPS output goes straight to the stream with bounds taken from size. image must still
			// be non-null, because its width and height are read below.
			o = new EpsGraphics2D(format.toString(), outputStream, 0, 0, size.width, size.height);
			((EpsGraphics2D) o).setColorDepth(EpsGraphics2D.COLOR);
		} else
			o = image.getGraphics();
		((Graphics)o).setFont(new Font("Dialog", Font.BOLD, 11));
		// The component is laid out at the requested size for painting, and the previous size is
		// restored after writing.
		Dimension prevCanvasSize = picture.getSize();
		picture.setSize(size);
		// Maps component coordinates onto the image. For example, an 800x600 image with size
		// 400x300 gives 2.0 in both directions, so the painted picture fills the image.
		double xScale = (double)image.getWidth(null) / size.width;
		double yScale = (double)image.getHeight(null) / size.height;
		Graphics2D g2d = (Graphics2D) o;
		if (presentation && format != Format.GIF) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		// EPS is drawn at component size, so only raster output is scaled.
		if (format != Format.EPS)
			g2d.scale(xScale, yScale);
		// Double buffering is switched off so paint draws directly onto the given graphics rather
		// than through Swing's back buffer.
		picture.setDoubleBuffered(false);
		picture.paint((Graphics)o);
		picture.setDoubleBuffered(true);
		if (format == Format.EPS) {
			((EpsGraphics2D) o).flush();
			((EpsGraphics2D) o).close();
		} else
			ImageIO.write(image, format.toString(), outputStream);
		picture.setSize(prevCanvasSize);
	}
	
	public static void toFile(JComponent picture, BufferedImage image, String fullFileName, Dimension size) throws IOException {
		toFile(picture, image, fullFileName, size, true);
	}
	
	public static void toFile(JComponent picture, BufferedImage image, String fullFileName, Dimension size, boolean presentation) throws IOException {
		// The format is the text after the last dot, matched ignoring case. For example, "out.Png"
		// selects PNG.
		int pos = fullFileName.lastIndexOf('.');
		if (pos < 0)
			throw new IllegalArgumentException("can't determine format, as no extension for file, "
					+ fullFileName);
		
		String imageFormat = fullFileName.substring(pos + 1);
		Format format;
		try {
			format = Format.valueOf(imageFormat.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("illegal file extension, " + imageFormat);
		}
		
		BufferedOutputStream os = null;
		File file = new File(fullFileName);
		// Any existing file is removed first. If toStream fails, ok stays false and the partial
		// file is deleted in the finally block. Close failures are only logged.
		file.delete();
		boolean ok = false;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			toStream(picture, image, format, size, presentation, os);
			ok = true;
		} finally {
			if (os != null)
				try { 
					os.close(); 
				} catch (IOException ex) {
					Console.printThreadStackTrace(ex);
				}
			if (! ok)
				file.delete();
		}
	}

}
