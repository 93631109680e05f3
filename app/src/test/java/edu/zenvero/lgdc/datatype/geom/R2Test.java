/*
 * Checks R2 rotation, distance and phase angle, and complex square root and reciprocal. It also
 * checks the control points of a closed quadratic curve built through points on the unit circle,
 * and how a finite point set and a zigzag line split into clusters and meet a line.
 */
package edu.zenvero.lgdc.datatype.geom;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.datatype.SetR2ZigzagLine;
import edu.zenvero.lgdc.math.Complex;
import edu.zenvero.lgdc.math.CurveBuilder;
import java.awt.geom.PathIterator;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class R2Test {

    @Test
    void rotateIsCounterclockwiseAndDistIsEuclidean() {
        // Rotating (1, 0) by π/2 counterclockwise gives (0, 1); the 3-4-5 triangle gives distance
        // 5, and (−1, 0) has phase angle π.
        R2 p = new R2(1, 0).rotate(Math.PI / 2);
        assertEquals(0, p.getX(), 1e-12);
        assertEquals(1, p.getY(), 1e-12);
        assertEquals(5, new R2(0, 0).dist(new R2(3, 4)), 1e-12);
        assertEquals(Math.PI, new R2(-1, 0).phaseAngle(), 1e-12);
    }

    @Test
    void complexOperationsGoThroughR2() {
        // The square root of −4 is 2i, with a real part of zero.
        Complex root = new Complex(-4, 0).sqrt();
        assertEquals(0, root.getRe(), 1e-12);
        assertEquals(2, root.getIm(), 1e-12);
        Complex z = new Complex(3, 4);
        // 1/(3+4i) = (3−4i)/25 = 0.12 − 0.16i.
        Complex r = z.getReciprocal();
        assertEquals(0.12, r.getRe(), 1e-12);
        assertEquals(-0.16, r.getIm(), 1e-12);
    }

    @Test
    void closedCurveHasControlPointsOnTangentIntersections() {
        // Eight points on the unit circle, one every 45°.
        double[] x = new double[8], y = new double[8];
        for (int i = 0; i < 8; i++) {
            x[i] = Math.cos(i * Math.PI / 4);
            y[i] = Math.sin(i * Math.PI / 4);
        }
        // The path is a move, then four quadratic segments, then a close. Each control point is
        // where the circle's tangents at two neighbouring axis points meet: the tangents at (1, 0)
        // and (0, 1) meet at (1, 1).
        PathIterator it = CurveBuilder.buildClosedCurve(x, y, 2).getPathIterator(null);
        double[] c = new double[6];
        assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c));
        double[][] controls = {{1, 1}, {-1, 1}, {-1, -1}, {1, -1}};
        for (double[] control : controls) {
            it.next();
            assertEquals(PathIterator.SEG_QUADTO, it.currentSegment(c));
            assertEquals(control[0], c[0], 1e-9);
            assertEquals(control[1], c[1], 1e-9);
        }
        it.next();
        assertEquals(PathIterator.SEG_CLOSE, it.currentSegment(c));
    }

    @Test
    void finiteSetDividesIntoClustersByMinDistances() {
        // Two pairs 1 apart, with 9 between the pairs. fastDivideSpots labels each point with the
        // index of its cluster's first point, giving 0, 0, 2, 2.
        SetR2Finite set = new SetR2Finite(new R2[] {new R2(0, 0), new R2(1, 0), new R2(10, 0), new R2(11, 0)});
        assertArrayEquals(new int[] {0, 0, 2, 2}, set.fastDivideSpots());
        List<Object> spots = set.divideSpots();
        assertEquals(2, spots.size());
        assertTrue(((SetFinite) spots.get(1)).contains(new R2(11, 0)));
    }

    @Test
    void zigzagCrossesLineAtEverySegment() {
        // Segments rise to (2, 2) and fall back to (4, 0). The line y = 1 crosses them at x = 1
        // and x = 3, and the line y = 3 lies above the peak, for which the result is null rather
        // than an empty set.
        SetR2ZigzagLine zigzag = new SetR2ZigzagLine(new R2[] {new R2(0, 0), new R2(2, 2), new R2(4, 0)});
        Set<Object> points = zigzag.intersection(new Line2D(new R2(0, 1), new R2(5, 1)));
        assertEquals(Set.of(new R2(1, 1), new R2(3, 1)), points);
        assertTrue(zigzag.contains(new R2(3, 1)));
        assertNull(zigzag.intersection(new Line2D(new R2(0, 3), new R2(5, 3))));
    }
}
