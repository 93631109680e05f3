package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Objects;
import java.util.Set;

/** 
 * LineSegment2D - set of points on line in direction of vector p2-p1. 
 * Analytical specification for any normal line is ax + by + c = 0 and line
 * conjugate to origin of coordinate system. <i>c</i>=1.
 *
 */
public class LineSegment2D extends SetR2Analytical {
  
  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_POINT = 1;
  
  /** Default equality of quantity values */
  private static final double SMALL_NUMBER = 1e-07;
  
  /** Geometric coordinates of the line segment */
  private R2 p1, p2;
  /** Boundaries of segment by Cartesian coordinates */
  private double xMin, xMax, yMin, yMax; 
  /** System type of segment */
  private int type;
  /** Line through which the segment lies (lazy creation) */
  private Line2D sLine;
  /** Length of the segment (lazy calculation) */
  private double length = -1;
  
  public LineSegment2D(R2 p1, R2 p2) {
    this.p1 = Objects.requireNonNull(p1);
    this.p2 = Objects.requireNonNull(p2);
    // normalize() may swap the points, so getStart() need not return the first constructor
    // argument.
    normalize();
  }

  /** 
   * Returns true if object is R2 and the point it in this segment.
   * <p>Without type checking
   * @param element an instance of any type
   * @return true in case the element is an instance of R2 and the point 
   * belongs to the set
   */
  @Override
  public boolean contains(Object element) {
    if (element instanceof R2)
      return contains((R2)element);
    else
      return false;
  }
  
  /**
   * Check that this segment includes specified element: point, line,
   * segment or zigzag.
   * @param object some finite set or element
   * @return true if object is included in this set
   */
  @Override
  public boolean includes(Object object) {
    Objects.requireNonNull(object);
    boolean result = false;
    if (object instanceof SetR2Analytical) {
      if (object instanceof LineSegment2D)
        result = includes((LineSegment2D)object);
      else if (object instanceof ZigzagLine2D)
        result = includes((ZigzagLine2D)object);
      else if (object instanceof Line2D)
        result = includes((Line2D)object);
    } else if (object instanceof SetR2Finite) {
      result = super.includes((SetR2Finite)object);
    } else if (object instanceof R2) {
      result = contains((R2)object);
    } else {
      throw new IllegalArgumentException("illegal type: "
              + object.getClass().getName());
    }
    return result;
  }
  
  /**
   * Returns true if point is belongs to this segment or using default 
   * equality defines by SMALL_NUMBER
   * @param p a point 
   * @return true if the point is equal to a points of this segment 
   */
  protected boolean contains(R2 p) {
    boolean result = false;
    // A point segment is compared with R2.equals rather than with the tolerance.
    if (this.type == TYPE_NORMAL) {
      // A cheap bounding-box test, widened by the tolerance at each bound, runs before the line
      // test.
      if ((p.getX() >= this.xMin && p.getX() <= this.xMax ||
              ExtMath.areClose(p.getX(), this.xMin, SMALL_NUMBER) || 
              ExtMath.areClose(p.getX(), this.xMax, SMALL_NUMBER)) &&
          (p.getY() >= this.yMin && p.getY() <= this.yMax || 
              ExtMath.areClose(p.getY(), this.yMin, SMALL_NUMBER) || 
              ExtMath.areClose(p.getY(), this.yMax, SMALL_NUMBER)))
        result = getLine().contains(p);
    } else
      result = this.p1.equals(p);
    return result;
  }
  
  /**
   * Check that this segment includes specified segment line, i.e. all points 
   * of the line segment lie on this line and inside the scope of this segment.
   * This happens, if both segment ends are also inside the scope.
   * @param segment line segment 
   * @return true if the segment line lies on this
   */
  protected boolean includes(LineSegment2D segment) {
    boolean result = false;
    if (segment.type == TYPE_POINT) {
      result = this.contains(segment.getStart());
    } else if (this.type == segment.type) {
      if (this.type == TYPE_NORMAL) {
        Line2D sl = this.getLine();
        R2 start = segment.getStart();
        R2 end = segment.getEnd();
        if (sl.contains(start) && sl.contains(end)) {
          // Both segments are normalized (start before end along the ordering axis), so comparing
          // the ends along one axis is enough.
          if (this.p1.getX() < this.p2.getX()) {
            if (p1.getX() <= start.getX() && end.getX() <= p2.getX())
              result = true;
          } else {
            if (p1.getY() <= start.getY() && end.getY() <= p2.getY())
            result = true;
          }
        }
      } else {
        // Both are point segments; equal starts mean the same point.
        result = this.getStart().equals(segment.getStart());
      }
    }
    return result;
  }

  /**
   * Check that this segment line includes specified line.
   * @param sLine line in the same space
   * @return true only if the specified line is empty
   */
  protected boolean includes(Line2D sLine) {
    // apriori analytical line is not equivalent to segment
    // other matter when line is degenerated
    if (sLine.getType() == Line2D.TYPE_EMPTY)
      return true;
    else
      return false;
  }
  
  /**
   * Checks that this segment line includes all vertices of the specified zigzag,
   * i.e. zigzag lies on this linear function.
   * @param zigzag 
   * @return true if the specified zigzag lies on this line
   */
  protected boolean includes(ZigzagLine2D zigzag) {
    for (int i = 0; i < zigzag.qtyOfVertices(); i++) {
      if (!this.contains(zigzag.getVertex(i))) return false;
    }
    return true;
  }
  
  public int getType() {
    return type;
  }

  public R2 getStart() {
    return this.p1;
  }
  
  public R2 getEnd() {
    return this.p2;
  }
  
  /**
   * A length of -1 marks it as not yet computed. The points never change after construction, so
   * the cached value stays valid.
   */
  public double getLength() {
    if (this.length < 0)
      this.length = this.p1.dist(this.p2);
    return this.length;
  }
  
  /** 
   * Returns the least distance from points of the set to specified point.
   * @param p specified point
   * @return the least distance to point p
   */
  @Override
  public double distance(R2 p) {
    // Projects p onto the line. If the projection lies farther from one end than the segment is
    // long, it falls beyond the other end, and the distance to that end is returned.
    if (this.type != TYPE_POINT) {
      Line2D line = this.getLine();
      double segLength = this.getLength();
      R2 proj = line.projection(p);
      double dist1 = proj.dist(this.p1);
      double dist2 = proj.dist(this.p2);
      // Equal distances to both ends put the projection at the midpoint, inside the segment.
      if (dist1 > dist2) {
        if (dist1 > segLength)
          return p.dist(this.p2);
        else  
          return line.distance(p);
      } else if (dist2 > dist1) {
        if (dist2 > segLength)
          return p.dist(this.p1);
        else
          return line.distance(p);
      } else
        return line.distance(p);
    } else
      return p.dist(this.p1);
  }
  
  /**
   * Returns intersections of segment and line.
   * @return intersection, which can be instances of <b>R2</b>, 
   * <b>LineSegment2D</b> or <b>null</b>
   */
  public Object intersection(Line2D sLine) {
    Object object = null;
    if (sLine.getType() == Line2D.TYPE_NORMAL) {
      // Both ends on the line give a copy of the segment, and one end gives that point. Ends
      // strictly on opposite sides give the crossing point, and ends on the same side give null.
      if (sLine.contains(this.p1)) {
        if (sLine.contains(this.p2))
          object = new LineSegment2D(this.p1, this.p2);
        else
          object = new R2(this.p1);
      } else if (sLine.contains(this.p2)) {
        object = new R2(this.p2);
      } else if (!sLine.areRayConnected(this.p1, this.p2)) {
        // The ends lie on opposite sides, so the lines cannot be parallel and the cast to R2
        // holds.
        object = (R2)sLine.intersection(this.getLine());
      }
    }
    return object;
  }

  /**
   * Returns intersections of two segments.
   * @return intersection, which can be instances of <b>R2</b>, 
   * <b>LineSegment2D</b> or <b>null</b>
   */
  public Object intersection(LineSegment2D seg) {
    // First intersects this segment with the other segment's line. A point result means the lines
    // cross, and that point must also lie within seg. A segment result means the segments are
    // collinear, so their overlap is worked out from the end points.
    Object object = this.intersection(seg.getLine());
    if (object != null) {
      if (object instanceof R2)
        object = seg.intersection(this.getLine());
      else if (this.contains(seg.p1)) {
        if (this.contains(seg.p2))
          object = new LineSegment2D(seg.p1, seg.p2);
        else
          object = new LineSegment2D(seg.p1, this.p2);
      } else if (this.contains(seg.p2)) {
        // seg.p2 lies inside this segment but seg.p1 does not, so the overlap runs from this.p1 to
        // seg.p2 (ends are normalized).
        object = new LineSegment2D(this.p1, seg.p2);
      } else if (!seg.contains(this.p1)) {
        // Collinear segments with no end inside the other segment do not overlap. If seg contains
        // this.p1, this whole segment is the overlap and is kept.
        object = null;
      }
    }
    return object;
  }
  
  /**
   * Returns intersections of segment and zigzag line.
   * @return intersection, which can be instances of <b>R2</b> or <b>null</b>
   */
  public Set<Object> intersection(ZigzagLine2D zigzagLine) {
    return zigzagLine.intersection(this);
  }

  @Override
  public int hashCode() {
    // A point segment's p2 is a copy of p1, so hashing p1 alone matches equals.
    if (this.type == TYPE_NORMAL)
      return this.p1.hashCode() + this.p2.hashCode();
    else
      return this.p1.hashCode();
  }
  
  @Override
  public boolean equals(Object object) {
    if (this == object)
      return true;
    // Exact class match: subclass instances are never equal to a LineSegment2D.
    if (object == null || getClass() != object.getClass())
      return false;
    if (this.p1.equals(((LineSegment2D)object).p1)
            && this.p2.equals(((LineSegment2D)object).p2))
      return true;
    else
      return false;
  }

  public Line2D getLine() {
    if (this.sLine == null)
      this.sLine = new Line2D(this.p1, this.p2);
    return sLine;
  }
  
  @Override
  public String toString() {
    return this.p1 + "-" + this.p2;
  }

  /** 
   * Normal line segment has start and end coordinates in growing order for 
   * by magnitude x-coordinates (when they are different) or y-coordinates of
   * start and end points respectively. When both coordinates of the ends are
   * close, the segment is treated as a point.
   */
  private void normalize() {
    this.type = TYPE_NORMAL;
    // Orders the ends by x when the x-coordinates differ beyond the tolerance, otherwise by y.
    if (!ExtMath.areClose(this.p1.getX(), this.p2.getX(), SMALL_NUMBER)) {
      if (this.p1.getX() > this.p2.getX()) {
        R2 temp = this.p1;
        this.p1 = this.p2;
        this.p2 = temp;
      }
    } else if (!ExtMath.areClose(this.p1.getY(), this.p2.getY(), SMALL_NUMBER)) {
      if (this.p1.getY() > this.p2.getY()) {
        R2 temp = this.p1;
        this.p1 = this.p2;
        this.p2 = temp;
      }
    } else {
      // Both coordinates are close: the segment collapses to a point, and p2 becomes a copy of p1.
      this.p2 = new R2(this.p1);
      this.type = TYPE_POINT;
    }
    this.xMin = this.p1.getX();
    this.xMax = this.p2.getX();
    // Ordering may have been by x, so y needs an explicit min and max.
    this.yMin = Math.min(this.p1.getY(), this.p2.getY());
    this.yMax = Math.max(this.p1.getY(), this.p2.getY());
  }
  
}
