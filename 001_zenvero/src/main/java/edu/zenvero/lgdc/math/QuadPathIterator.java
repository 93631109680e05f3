package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

import java.awt.geom.PathIterator;

/**
 * Path of quadric Bezier segments: p[0] is the start point, then every pair
 * p[2k+1], p[2k+2] is the control point and the end point of the next segment.
 * A closed path ends with SEG_CLOSE.
 */
public class QuadPathIterator implements PathIterator {

    private final R2[] p;
    private final boolean closed;
    private final int qtyOfSegments;
    private int segment = 0;

    public QuadPathIterator(R2[] p, boolean closed) {
        this.p = p;
        this.closed = closed;
        this.qtyOfSegments = 1 + (p.length - 1) / 2 + (closed ? 1 : 0);
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    public boolean isDone() {
        return segment >= qtyOfSegments;
    }

    public void next() {
        segment++;
    }

    public int currentSegment(float[] coords) {
        double[] c = new double[4];
        int type = currentSegment(c);
        for (int i = 0; i < 4; i++)
            coords[i] = (float) c[i];
        return type;
    }

    public int currentSegment(double[] coords) {
        if (segment == 0) {
            coords[0] = p[0].getX();
            coords[1] = p[0].getY();
            return SEG_MOVETO;
        }
        if (closed && segment == qtyOfSegments - 1)
            return SEG_CLOSE;
        R2 control = p[2 * segment - 1];
        R2 end = p[2 * segment];
        coords[0] = control.getX();
        coords[1] = control.getY();
        coords[2] = end.getX();
        coords[3] = end.getY();
        return SEG_QUADTO;
    }
}
