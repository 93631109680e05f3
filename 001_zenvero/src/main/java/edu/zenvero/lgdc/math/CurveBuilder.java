package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.datatype.geom.Line2D;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Tools for creation of curves between given points.
 */

public class CurveBuilder {
    
    
    
   
    /**
     * It is assumed that by every nth element one can find R2 vertices of a smooth path with period of
     * 2*kth element. Built are quadric Bezier segments  according these vertexes. The Bezier control points lies on
     * corresponding tangent lines.
     */
    public static GeneralPath buildClosedCurve(double[] x, double[] y, int takeEveryNth) {

        R2[] p = buildClosedCurveArray(x, y, takeEveryNth);
        PathIterator iterator = new QuadPathIterator(p, true);
        GeneralPath path = new GeneralPath();
        path.append(iterator, true);
        return path;
    }

    
    
    /**
     * y is indexed like x, so it must be at least as long as x.
     */
    private static R2[] buildClosedCurveArray(double[] x, double[] y, int takeEveryNth) {
         
        int arrLen = x.length;
        // takeEveryNth must be at least 2 so that n + 1 stays inside the arrays for the last
        // group.
        if (takeEveryNth <= 1)
            throw new IllegalArgumentException("takeEveryNth should be greater than 1");
        if(arrLen % takeEveryNth != 0)
            throw new IllegalArgumentException("array length should be multiple to takeEveryNth");
        int qtyOfGroups = arrLen / takeEveryNth;
        // Each group contributes a vertex and a control point, and a copy of the first vertex
        // closes the path. For example, 12 points taking every 3rd give 4 groups and 9 entries.
        R2[] p = new R2[2 * qtyOfGroups + 1];
        
        //Builds tangent lines;
        Line2D[] tangent = new Line2D[qtyOfGroups];
        
        int nG, n, k;
        R2 dir;
        for (nG = 0; nG < qtyOfGroups; nG++) {
            n = takeEveryNth * nG;
            // The first group's preceding neighbour wraps to the last point, because the curve is
            // closed.
            if (nG > 0)
                k = n - 1;
            else
                k = arrLen - 1;
            // Subtraction makes the vector inverted.
            dir = new R2(x[k], y[k]).subtract(new R2(x[n + 1], y[n + 1]));
            tangent[nG] = new Line2D(new R2(x[n], y[n]), new R2(x[n], y[n]).add(dir));
        }
        // Builds path
        Line2D otherLine;
        Object intersection;
        for (nG = 0; nG < qtyOfGroups;) {
            n = takeEveryNth * nG;
            k = 2 * nG;
            p[k] = new R2(x[n], y[n]);
            if (nG < qtyOfGroups - 1)
                otherLine = tangent[nG + 1];
            else
                otherLine = tangent[0];
            // The control point lies where this vertex's tangent meets the next one's, and the
            // last group pairs with tangent[0]. A null result is reported as parallel tangents;
            // any other non-R2 result is reported as coinciding tangents.
            intersection = tangent[nG].intersection(otherLine);

            if (intersection instanceof R2)
                p[k + 1] = (R2) intersection;
            else if (intersection == null)
                throw new RuntimeException("tangent lines do not intersect!");
            else
                throw new RuntimeException("tangent lines coincide (nG = " + nG + ")");
            nG++;
        }
        // The last entry repeats the first vertex so the path ends where it starts.
        p[2 * qtyOfGroups] = p[0];
        return p;
    } 

}
