/*
 * Represents a polyline in the plane. The constructors copy a run of input points, drop
 * consecutive near-duplicates, and may reverse the vertex order depending on how the two ends
 * compare. They then build one segment per adjacent vertex pair into a SetR2StraightSets.
 * Containment, inclusion and intersection queries are delegated to that segment set, while length
 * and distance walk the vertex array directly. A run that collapses to one vertex is typed
 * TYPE_POINT: it has no segments, zero length, and its distance is measured to that vertex.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.datatype.geom.Line2D;
import edu.zenvero.lgdc.datatype.geom.LineSegment2D;
import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.datatype.geom.SetR2Analytical;
import edu.zenvero.lgdc.datatype.geom.SetR2StraightSets;
import edu.zenvero.lgdc.math.ExtMath;

import java.util.Set;

public class SetR2ZigzagLine extends SetR2Analytical {
  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_POINT = 1;

  /**
   * Tolerance passed to ExtMath.areClose for each coordinate; a point is dropped when both its x
   * and y are close to the last kept vertex.
   */
  private static final double SMALL_NUMBER = 1e-11;

  /**
   * Vertices after normalize: new R2 objects built from the kept input points. There is at least
   * one, and no two consecutive ones are close in both coordinates.
   */
  protected R2[] vs;

  protected SetR2StraightSets sets;

  /**
   * Bounding box of the kept vertices, filled by normalize.
   */
  private double xMin;
  private double xMax;
  private double yMin;
  private double yMax;

  /**
   * TYPE_POINT when normalize keeps a single vertex, otherwise TYPE_NORMAL.
   */
  private int type;

  public SetR2ZigzagLine(R2[] points) {
    this(points, 0);
  }

  public SetR2ZigzagLine(R2[] points, int start) {
    this(points, start, points.length-start);
  }

  public SetR2ZigzagLine(R2[] points, int start, int length) {
    // normalize must run first, because createStraightSets builds its segments from vs.
    normalize(points, start, length);
    createStraightSets();
  }

  public boolean contains(Object element) {
    return sets.contains(element);
  }


  public boolean includes(Object object) {
    return sets.includes(object);
  }

  public double length() {
    double length = 0;
    if (type == TYPE_NORMAL) {
      for (int i = 0; i < vs.length-1; i++) {
        length += vs[i].dist(vs[i+1]);
      }
    }
    return length;
  }

  /**
   * Takes the minimum over all segments of the segment distance; a single-vertex line has no
   * segments, so it measures to its only vertex instead.
   */
  public double distance(R2 point) {
    double dist = Double.MAX_VALUE;
    if (type == TYPE_NORMAL) {
      LineSegment2D seg;
      for (int i = 0; i < vs.length-1; i++) {
        seg = new LineSegment2D(vs[i], vs[i+1]);
        dist = Math.min(dist, seg.distance(point));
      }
    } else {
      dist = point.dist(vs[0]);
    }
    return dist;
  }

  public SetR2StraightSets getSets() {
    return sets;
  }

  public Set<Object> intersection(Line2D sLine) {
    return sets.intersection(sLine);
  }

  public Set<Object> intersection(LineSegment2D segment) {
    return sets.intersection(segment);
  }

  public Set<Object> intersection(SetR2ZigzagLine zLine) {
    return sets.intersection(zLine.getSets());
  }

  public int qtyOfVertices() {
    return vs.length;
  }

  /**
   * Returns a new R2 built from the stored vertex, or null when i is out of range; get_Vertex
   * below hands out the stored object itself.
   */
  public R2 getVertex(int i) {
    R2 vertex = null;
    if (i >= 0 && i < vs.length) {
      vertex = new R2(vs[i]);
    }
    return vertex;
  }

  protected R2 get_Vertex(int i) {
    R2 vertex = null;
    if (i >= 0 && i < vs.length) {
      vertex = vs[i];
    }
    return vertex;
  }

  /**
   * Segment i joins vertices i and i+1, so valid i run from 0 to qtyOfVertices()-2; anything else
   * gives null.
   */
  public LineSegment2D getSegment(int i) {
    LineSegment2D seg = null;
    if (i >= 0 && i < vs.length-1) {
      seg = new LineSegment2D(vs[i], vs[i+1]);
    }
    return seg;
  }

  /**
   * Equal when both have the same vertex count and each pair of vertices at the same index is
   * equal by R2.equals, so vertex order matters.
   */
  public boolean equals(Object object) {
    boolean result = false;
    if (object instanceof SetR2ZigzagLine) {
      SetR2ZigzagLine zLine = (SetR2ZigzagLine) object;
      if (qtyOfVertices() == zLine.qtyOfVertices()) {
        result = true;
        for (int i = 0; i < qtyOfVertices(); i++) {
          if (!get_Vertex(i).equals(zLine.get_Vertex(i))) {
            result = false;
            break;
          }
        }
      }
    }
    return result;
  }

  private void normalize(R2[] points) {
    normalize(points, 0);
  }

  private void normalize(R2[] points, int start) {
    normalize(points, start, points.length-start);
  }

  private void normalize(R2[] points, int start, int length) {
    /* The following code eliminates repetitive points based on
       SMALL_NUMBER constant. Also the code provides necessary info
       for bounding rectangle calculation. */

    R2 pCurr = points[start];
    // Pass one only counts kept points and widens the bounding box; pass two below uses the same
    // test to fill vs, so the counts agree. Each point is compared with the last kept point, not
    // its raw predecessor, and only neighbours merge: a path returning to its start keeps both
    // ends.
    int uniqueQty = 1;
    xMin = pCurr.getX();
    xMax = pCurr.getX();
    yMin = pCurr.getY();
    yMax = pCurr.getY();
    for (int i = start+1; i < start+length; i++) {
      if (!(ExtMath.areClose(points[i].getX(), pCurr.getX(), SMALL_NUMBER) &&
            ExtMath.areClose(points[i].getY(), pCurr.getY(), SMALL_NUMBER))) {
        uniqueQty++;
        pCurr = points[i];
        // Edges of bounding rectangle are respected to other points
        if (pCurr.getX() < xMin) {
          xMin = pCurr.getX();
        } else if (pCurr.getX() > xMax) {
          xMax = pCurr.getX();
        }
        if (pCurr.getY() < yMin) {
          yMin = pCurr.getY();
        } else if (pCurr.getY() > yMax) {
          yMax = pCurr.getY();
        }
      }
    }
    vs = new R2[uniqueQty];
    pCurr = points[start];
    vs[0] = new R2(pCurr);
    uniqueQty = 1;
    for (int i = start+1; i < start+length; i++) {
      if (!(ExtMath.areClose(points[i].getX(), pCurr.getX(), SMALL_NUMBER) &&
            ExtMath.areClose(points[i].getY(), pCurr.getY(), SMALL_NUMBER))) {
        pCurr = points[i];
        vs[uniqueQty++] = new R2(pCurr);
      }
    }
    // Compares vs[0] with the last vertex, moving inward only while a pair matches exactly, and
    // reverses when the far vertex has the smaller x or the smaller y. Example: (0,0),(1,1),(2,-1)
    // has a last y of -1, below 0, so the order becomes (2,-1),(1,1),(0,0).
    boolean reverseOrder = false;
    for (int i = 0; i < uniqueQty/2; i++) {
      if (vs[uniqueQty-1-i].getX() < vs[i].getX()) {
        reverseOrder = true;
      }
      if (vs[uniqueQty-1-i].getY() < vs[i].getY()) {
        reverseOrder = true;
      }
      if (reverseOrder || vs[i].getX() != vs[uniqueQty-1-i].getX()
          || vs[i].getY() != vs[uniqueQty-1-i].getY()) {
        break;
      }
    }
    if (reverseOrder) {
      for (int i = 0; i < uniqueQty/2; i++) {
        pCurr = vs[i];
        vs[i] = vs[uniqueQty-1-i];
        vs[uniqueQty-1-i] = pCurr;
      }
    }
    type = TYPE_NORMAL;
    if (uniqueQty == 1) {
      type = TYPE_POINT;
    }
  }

  private void createStraightSets() {
    // A single vertex gives a zero-length segment array, so the set holds no segments.
    LineSegment2D[] seg = new LineSegment2D[vs.length-1];
    for (int i = 0; i < seg.length; i++) {
      seg[i] = new LineSegment2D(vs[i], vs[i+1]);
    }
    sets = new SetR2StraightSets(seg);
  }
}
