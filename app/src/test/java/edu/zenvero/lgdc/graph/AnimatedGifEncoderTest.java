/*
 * Encodes three 40×30 captures into an animated GIF cropped to 40×20, with a per-frame delay and
 * endless looping. It then reads the file back with ImageIO's GIF reader and checks the frame
 * count, the size, the delays in the GIF's hundredths of a second, and the NETSCAPE loop block.
 */
package edu.zenvero.lgdc.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnimatedGifEncoderTest {

    @Test
    void framesReadBackWithSizeDelayAndLoop(@TempDir Path dir) throws Exception {
        File file = dir.resolve("movie.gif").toFile();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        assertTrue(encoder.start(file.getPath()));
        // 250 ms is stored as 25 hundredths.
        encoder.setDelay(250);
        // Repeat 0 means loop forever. It shows up as the NETSCAPE user object {1, 0, 0}:
        // sub-block 1 followed by a loop count of 0 in two little-endian bytes.
        encoder.setRepeat(0);
        encoder.setQuality(1);
        for (int i = 0; i < 3; i++) {
            // The delay changes only from the third frame on: 2000 ms is stored as 200.
            if (i == 2) encoder.setDelay(2000);      // last frame shown longer
            BufferedImage capture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            // One red pixel moves along the diagonal, so the frames differ.
            capture.setRGB(i, i, 0xff0000);
            encoder.setSize(40, 20);                  // frames cropped to the movie height
            assertTrue(encoder.addFrame(capture));
        }
        // The file is read back only after finish returns true.
        assertTrue(encoder.finish());

        // getNumImages(true) scans the whole stream to count the frames.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            assertEquals(3, reader.getNumImages(true));
            assertEquals(40, reader.getWidth(0));
            assertEquals(20, reader.getHeight(0));
            assertEquals("25", gifNode(reader, 0, "GraphicControlExtension").getAttribute("delayTime"));
            assertEquals("200", gifNode(reader, 2, "GraphicControlExtension").getAttribute("delayTime"));
            IIOMetadataNode loop = gifNode(reader, 0, "ApplicationExtension");
            assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
            assertArrayEquals(new byte[] {1, 0, 0}, (byte[]) loop.getUserObject());
        }
    }

    private static IIOMetadataNode gifNode(ImageReader reader, int frame, String name) throws Exception {
        // Reads the frame's metadata in the native GIF image format and returns the first element
        // with the given name.
        IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
        return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
    }
}
