package edu.zenvero.lgdc.graph;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes a sequence of frames as an animated GIF file, using the GIF writer of ImageIO.
 * <p>
 * Usage: start(file), setDelay(ms), setRepeat(n), then addFrame(image) for every frame
 * and finish() at the end. The delay applies to the frames added after it is set.
 */
public class AnimatedGifEncoder {

  private static final String GIF_METADATA_FORMAT = "javax_imageio_gif_image_1.0";

  private int width;              // frame size
  private int height;
  private boolean sizeSet = false;
  private int delay = 0;          // frame delay (hundredths of a second)
  private int repeat = -1;        // no repeat
  private boolean started = false;
  private boolean firstFrame = true;
  private OutputStream out;
  private ImageOutputStream ios;
  private ImageWriter writer;

  /**
   * Sets the delay time between each frame, or changes it for subsequent frames.
   *
   * @param ms - delay time in milliseconds
   */
  public void setDelay(int ms) {
    delay = Math.round(ms / 10.0f);
  }

  /**
   * Sets the number of times the set of GIF frames should be played.
   * 0 means play indefinitely, -1 (default) means no repeat.
   * Must be invoked before the first frame is added.
   *
   * @param iter - number of iterations
   */
  public void setRepeat(int iter) {
    if (iter >= 0) {
      repeat = iter;
    }
  }

  /**
   * Sets the quality of the colour reduction (1 is the best). The palette of each frame
   * is built by the ImageIO GIF writer from all its pixels, which is the best quality,
   * so there is nothing to set.
   *
   * @param quality - greater than 0
   */
  public void setQuality(int quality) {
  }

  /**
   * Sets the GIF frame size. The default size is the size of the first frame added
   * if this method is not invoked. Frames of another size are cropped or padded.
   *
   * @param w - frame width
   * @param h - frame height
   */
  public void setSize(int w, int h) {
    if (started && !firstFrame) {
      return;
    }
    width = w;
    height = h;
    if (width < 1) {
      width = 320;
    }
    if (height < 1) {
      height = 240;
    }
    sizeSet = true;
  }

  /**
   * Initiates writing of a GIF file with the specified name.
   *
   * @param file - file name
   * @return false if the file could not be opened
   */
  public boolean start(String file) {
    boolean ok = true;
    try {
      out = new BufferedOutputStream(new FileOutputStream(file));
      ios = ImageIO.createImageOutputStream(out);
      writer = ImageIO.getImageWritersByFormatName("gif").next();
      writer.setOutput(ios);
      writer.prepareWriteSequence(null);
    } catch (IOException e) {
      ok = false;
    }
    started = ok;
    firstFrame = true;
    return ok;
  }

  /**
   * Adds the next frame to the animation.
   *
   * @param im - the frame
   * @return true if successful
   */
  public boolean addFrame(BufferedImage im) {
    if ((im == null) || !started) {
      return false;
    }
    try {
      if (!sizeSet) {
        setSize(im.getWidth(), im.getHeight());
      }
      BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = frame.createGraphics();
      g.drawImage(im, 0, 0, null);
      g.dispose();
      IIOMetadata metadata = writer.getDefaultImageMetadata(
          ImageTypeSpecifier.createFromRenderedImage(frame), null);
      IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(GIF_METADATA_FORMAT);
      IIOMetadataNode gce = child(root, "GraphicControlExtension");
      gce.setAttribute("disposalMethod", "none");
      gce.setAttribute("userInputFlag", "FALSE");
      gce.setAttribute("transparentColorFlag", "FALSE");
      gce.setAttribute("transparentColorIndex", "0");
      gce.setAttribute("delayTime", Integer.toString(delay));
      if (firstFrame && repeat >= 0) {
        // NETSCAPE2.0 application extension: loop count
        IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
        app.setAttribute("applicationID", "NETSCAPE");
        app.setAttribute("authenticationCode", "2.0");
        app.setUserObject(new byte[] {1, (byte) (repeat & 0xff), (byte) ((repeat >> 8) & 0xff)});
        child(root, "ApplicationExtensions").appendChild(app);
      }
      metadata.setFromTree(GIF_METADATA_FORMAT, root);
      writer.writeToSequence(new IIOImage(frame, null, metadata), null);
      firstFrame = false;
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Flushes any pending data and closes the output file.
   *
   * @return false if the file could not be written completely
   */
  public boolean finish() {
    if (!started) {
      return false;
    }
    boolean ok = true;
    started = false;
    try {
      writer.endWriteSequence();
    } catch (IOException | IllegalStateException e) {
      ok = false;
    }
    try {
      ios.close();
      out.close();
    } catch (IOException e) {
      ok = false;
    }
    writer.dispose();
    // reset for subsequent use
    writer = null;
    ios = null;
    out = null;
    firstFrame = true;
    sizeSet = false;
    return ok;
  }

  // Returns the child node with the given name, creating it if needed.
  private static IIOMetadataNode child(IIOMetadataNode root, String name) {
    for (int i = 0; i < root.getLength(); i++) {
      if (root.item(i).getNodeName().equalsIgnoreCase(name)) {
        return (IIOMetadataNode) root.item(i);
      }
    }
    IIOMetadataNode node = new IIOMetadataNode(name);
    root.appendChild(node);
    return node;
  }
}
