/*
 * Checks how linear and logarithmic axes map values to pixel offsets and back, drawing on a
 * 400×300 offscreen image shared through one GraphBase.
 */
package edu.zenvero.lgdc.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class NumericAxisTest {

    private static final GraphBase BASE = new GraphBase(
            new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics(), new Dimension(400, 300), Color.black);

    @Test
    void linearAxisMapsValuesToOffsetsAndBack() {
        // 0..100 over a length of 200 gives 2 px per unit, so 50 maps to 100. A value outside the
        // range, such as 150, gives -1.
        LinearAxis axis = new LinearAxis(BASE, 0, 100, GraphConstants.DIR_RIGHT, GraphConstants.SIDE_RIGHT, "", 10, 290, 200);
        assertEquals(100, axis.valueToOffset(50));
        assertEquals(-1, axis.valueToOffset(150));
        assertEquals(50, axis.offsetToValue(100), 1e-9);
        // With the limits given as 100, 0, the getters still report min 0 and max 100. 75 maps to
        // (100 - 75) × 2 = 50.
        NumericAxis reversed = new LinearAxis(BASE, 100, 0, GraphConstants.DIR_UP, GraphConstants.SIDE_LEFT, "", 10, 290, 200);
        assertEquals(50, reversed.valueToOffset(75));
        assertEquals(0, reversed.getMinValue());
        assertEquals(100, reversed.getMaxValue());
    }

    @Test
    void logarithmicAxisMapsDecadesToEqualLengths() {
        // Three decades over a length of 301 (offsets 0..300) give 100 px per decade: 10 maps to
        // 100, 100 to 200, and offset 200 maps back to about 100.
        LogarithmicAxis axis = new LogarithmicAxis(BASE, 1, 1000, GraphConstants.DIR_RIGHT, GraphConstants.SIDE_RIGHT, "", 0, 0, 301);
        assertEquals(100, axis.valueToOffset(10));
        assertEquals(200, axis.valueToOffset(100));
        assertEquals(100, axis.offsetToValue(200), 1.0);
    }
}
