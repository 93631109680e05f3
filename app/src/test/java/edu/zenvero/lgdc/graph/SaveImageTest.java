package edu.zenvero.lgdc.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveImageTest {

    private static final JComponent PICTURE = new JComponent() {
        @Override
        public void paint(Graphics g) {
            g.setColor(Color.red);
            g.fillRect(10, 10, 30, 20);
        }
    };

    @Test
    void formatFollowsTheFileExtension(@TempDir Path dir) throws Exception {
        Dimension size = new Dimension(80, 60);
        String png = dir.resolve("pic.png").toString();
        SaveImage.toFile(PICTURE, new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), png, size);
        BufferedImage read = ImageIO.read(new java.io.File(png));
        assertEquals(0xff0000, read.getRGB(40, 40) & 0xffffff);    // drawn scaled 2x

        String eps = dir.resolve("pic.eps").toString();
        SaveImage.toFile(PICTURE, new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), eps, size);
        String text = Files.readString(Path.of(eps));
        assertTrue(text.startsWith("%!PS-Adobe"), text);
        assertTrue(text.contains("%%BoundingBox: 0 0 80 60"), text);

        assertThrows(IllegalArgumentException.class, () -> SaveImage.toFile(PICTURE,
                new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), dir.resolve("pic.bmp").toString(), size));
    }
}
