package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.util.Objects;
import java.util.Set;

/**
 * Line2D  -  analytical set of points - line in Cartesian metric space of R2.
 * Analytical specification for any normal line is ax + by + c = 0 and line
 * conjugate to origin of coordinate system <i>c</i>=1.
 *
 */
public class Line2D extends SetR2Analytical {
  
  /**
   * The constants index TYPE_NAME, so their values and the order of the names must stay in step.
   */
  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_UNDEF = 1;
  public static final int TYPE_EMPTY = 2;
  public static final String[] TYPE_NAME = {
    "NORMAL_LINE", "UNDEFINED_LINE", "EMPTY_LINE"
  };
  
  /** Default equality of quantity values */
  private static final double SMALL_NUMBER = 1e-07;
  
  /** Formal coefficients of line, ax + by + c = 0 */
  private double a, b, c;
  
  /** Informative fields  -  coordinates of points are specifying a line */
  private R2 point1, point2;
  /**
   * Overwritten by normalize() in every constructor.
   */
  private int type = TYPE_UNDEF;
  
  /** Creation of line from its coefficients */
  public Line2D(double a, double b, double c) {
    this.a = a;
    this.b = b;
    this.c = c;
    normalize();
  }

  /** Copy constructor */
  public Line2D(Line2D sLine) {
    // The coefficient constructor leaves the points null, so they are copied afterwards; only
    // toString reads them.
    this(sLine.a, sLine.b, sLine.c);
    this.point1 = sLine.point1;
    this.point2 = sLine.point2;
  }
  
  /** Creation of line using two instances of the R2 type */
  public Line2D(R2 p1, R2 p2) {
    Objects.requireNonNull(p1);
    Objects.requireNonNull(p2);
    // coincident points give an empty line
    if (Rn.areClose(p1, p2, SMALL_NUMBER)) {
      // Coefficients (0, 0, 1) make normalize() mark the line TYPE_EMPTY.
      this.a = 0;
      this.b = 0;
      this.c = 1;
    } else {
      this.point1 = p1;
      this.point2 = p2;
      // Example: p1 = (0,0), p2 = (2,1) gives a = 1, b = -2, c = 0, i.e. x - 2y = 0, which (2,1)
      // satisfies; normalize() then scales this to (1/√5, -2/√5, 0).
      if (p1.getY() != p2.getY()) {
        this.a = 1;
        this.b = -(p2.getX() - p1.getX()) / (p2.getY() - p1.getY());
        this.c = -p1.getX() - b * p1.getY();
      } else {
        // Equal y-coordinates give the horizontal line y = p1.y.
        this.a = 0;
        this.b = 1;
        this.c = -p1.getY();
      }
    }
    normalize();
  }

  /** Return line type defined by TYPE_XXX constants */
  public int getType() {
    return this.type;
  }

  /** 
   * Calculates a function value for specified point, which defines this line.
   * @param p specified point - this is <i>x</i> and <i>y</i> in a linear 
   * function <i>ax + by + c</i> equal to zero this line.
   * @return function value
   */
  public double calcValueAtPoint(R2 p) {
    // After normalize() a² + b² = 1, so for a normal line this is the signed distance from p to
    // the line.
    return this.a * p.getX() + this.b * p.getY() + this.c;
  }
  
  /** 
   * Returns true if object is R2 and the point it in this line.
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
   * Check that this set includes specified set or element
   * @param object some finite set or element
   * @return true if object is included in this set
   */
  @Override
  public boolean includes(Object object) {
    Objects.requireNonNull(object);
    boolean result = false;
    // Lines that are not normal include nothing, not even themselves.
    if (this.type == TYPE_NORMAL) {
      if (object instanceof SetR2Analytical) {
        if (object instanceof LineSegment2D)
          result = includes((LineSegment2D)object);
        else if (object instanceof ZigzagLine2D)
          result = includes((ZigzagLine2D)object);
        else if (object instanceof Line2D)
          result = includes((Line2D)object);
      } else if (object instanceof SetR2Finite) {
        // An empty finite set counts as included.
        result = super.includes((SetR2Finite)object);
      } else if (object instanceof R2) {
        result = contains((R2)object);
      } else {
        throw new IllegalArgumentException("illegal type: "
                + object.getClass().getName());
      }
    }
    return result;
  }
  
  /**
   * Returns true if point is belongs to this line or using default equality 
   * defines by SMALL_NUMBER
   * @param point a point 
   * @return true if the point is equal to a points of this line 
   */
  protected boolean contains(R2 point) {
    // An empty line (0,0,1) always gives 1 and contains no point; an undefined line (0,0,0) always
    // gives 0 and contains every point.
    return ExtMath.areClose(calcValueAtPoint(point), 0, SMALL_NUMBER);
  }
  
  /**
   * Check that this line includes specified line segment, i.e. all points of
   * the line segment lie on this line. This happens, if both segment ends 
   * are also on this line.
   * @param segment line segment 
   * @return true if the segment line lies on this
   */
  protected boolean includes(LineSegment2D segment) {
    if (this.contains(segment.getStart()) && this.contains(segment.getEnd()))
      return true;
    else
      return false;
  }

  /**
   * Check that this line includes specified line. Lines are including in each 
   * other only in a case when they are equal to each other in the metric of 
   * the space.
   * @param sLine line in the same space
   * @return true if the specified line equals this line 
   */
  protected boolean includes(Line2D sLine) {
    // Equality uses the SMALL_NUMBER tolerance on normalized coefficients.
    return this.equals(sLine);
  }

  /**
   * Checks that this line includes all vertices of the specified zigzag,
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
  
  /** 
   * Returns distance from line to specified point.
   * @param p point to measure distance to line
   * @return Defined distance.
   */
  @Override
  public double distance(R2 p) {
    // For a normal line |a·x + b·y + c| is the true distance, because the coefficients are
    // normalized.
    if (!contains(p)) {
      if (this.type == TYPE_NORMAL)
        return Math.abs(calcValueAtPoint(p));
      else if (this.type == TYPE_EMPTY)
        return Double.MAX_VALUE;
      else
        return Double.NaN;
    } else
      return 0.0;
  }
  
  /** 
   * Returns line by point and vector using at least two points
   */
  public static Line2D getLineUsingPointAndVector(R2 point, R2 vector) {
    // A zero vector makes both points coincide, so the result is an empty line.
    return new Line2D(point, new R2(vector).add(point));
  }
  
  /** 
   * Returns parallel line to this, which belongs to specified point.
   */
  public Line2D getParallel(R2 point) {
    // (-b, a) runs along this line, so the new line keeps its direction.
    if (this.type == TYPE_NORMAL)
      return getLineUsingPointAndVector(point, new R2(-this.b, this.a));
    else 
      return null;
  }
  
  /** 
   * Returns perpendicular line to this, which belongs to specified point.
   * <p>The normalized coefficients (a, b) form the normal vector of this 
   * line, so they are used as the direction of the perpendicular line.
   */
  public Line2D getPerpendicular(R2 point) {
    if (this.type == TYPE_NORMAL)
      return getLineUsingPointAndVector(point, new R2(this.a, this.b));
    else
      return null;
  }
  
  /** 
   * Returns projection (perpendicular base) of point to this line. 
   */
  public R2 projection(R2 point) {
    // The perpendicular always crosses a normal line at a single point (the determinant is ±1), so
    // the cast to R2 holds.
    if (this.type == TYPE_NORMAL)
      return (R2)this.intersection(this.getPerpendicular(point));
    else
      return null;
  }
  
  /** 
   * Returns direction of displacement from p1 to p2 points using their 
   * perpendicular projection to this line. The projection vector shows,
   * in what direction it is necessary to shift line to shift p1 to p2.
   *
   * <p>Direction of line segment, or direction of point displacement is 
   * interpeted for rotation picture of Cartesian space by a 90 degrees.
   * In other words, this is Cartaesian space with y-axis directed to bottom
   * and  x-axis directed to right.
   *
   * <p>The direction is directed to left when displacement is directed to 
   * bottom parallel to this line. The direction is directed to right when 
   * displacement is directed to top parallel to this line.
   */
  public R2 direction(R2 p1, R2 p2) {
    // Both projections lie on this line, so the difference is a vector parallel to it.
    if (this.type == TYPE_NORMAL)
      return this.projection(p2).subtract(this.projection(p1));
    else
      return null;
  }
  
  /** 
   * Returns intersection between two lines, which can be next instances:
   * <i>R2</i> - intersection point,
   * <i>null</i> - no intersection,
   * <i>Line2D</i> - the lines are equal.
   */
  public Object intersection(Line2D sLine) {
    Object object = null;
    // If either line is not normal, the result is null.
    if (this.type == TYPE_NORMAL && sLine.type == TYPE_NORMAL) {
      if (!this.equals(sLine)) {
        // Cramer's rule. Example: x = 1 as (1,0,-1) and y = 2 as (0,1,-2) give det = 1, x = 1, y =
        // 2. A determinant near zero means parallel distinct lines, so the result stays null.
        double det = this.a * sLine.b - this.b * sLine.a;
        if (!ExtMath.areClose(det, 0.0, SMALL_NUMBER)) {
          double x = (-this.c * sLine.b + this.b * sLine.c) / det;
          double y = (-this.a * sLine.c + this.c * sLine.a) / det;
          object = new R2(x, y);
        }
      } else
        object = new Line2D(sLine);
    }
    return object;
  }
  
  /**
   * Returns intersections of line and segment.
   * @return intersection, which can be instances of <b>R2</b> or 
   * <b>LineSegment2D</b>
   */
  public Object intersection(LineSegment2D segment) {
    return segment.intersection(this);
  }
  
  /**
   * Returns intersections of line and zigzag line.
   * @return intersection, which can be instances of <b>R2</b> or 
   * <b>LineSegment2D</b>
   */
  public Set<Object> intersection(ZigzagLine2D zigzagLine) {
    return zigzagLine.intersection(this);
  }
  
  /** 
   * Returns mirrored point towards this line.
   */
  public R2 mirror(R2 point) {
    // p + 2·(projection − p). For a line that is not normal, projection is null and this throws
    // NullPointerException.
    return this.projection(point).subtract(point).scalar(2).add(point);
  }
  
  /**
   * Returns true if both points lie strictly on the same side of this line
   * (signum of function value of points is the same), so a ray from one 
   * point reflected by this line can reach the other one.
   * <p>Returns false when either point lies on this line or the points lie on
   * different sides. For a line which is not normal returns true.
   */
  public boolean areRayConnected(R2 p1, R2 p2) {
    // Only a normal line can separate points; for other types the points always count as
    // connected.
    if (this.type == TYPE_NORMAL) {
      if (!this.contains(p1) && !this.contains(p2)) {
        double val1 = this.calcValueAtPoint(p1);
        double val2 = this.calcValueAtPoint(p2);
        if (Math.signum(val1) != Math.signum(val2))
          return false;
        else
          return true;
      } else
        return false;
    } else
      return true;
  }
  
  /**
   * Returns cross-reflected point when ray, which passes through two points
   * connects with this line. Cross-reflected point lies on straight line, 
   * which connects mirrored start point with the end point of the ray.
   */
  public R2 getReflection(R2 point1, R2 point2) {
    // The mirrored start and the end lie strictly on opposite sides, so the line through them
    // crosses this line at one point and the cast to R2 holds.
    if (this.type == TYPE_NORMAL && this.areRayConnected(point1, point2))
      return (R2)this.intersection(new Line2D(this.mirror(point1), point2));
    else
      return null;
  }
  
  @Override
  public int hashCode() {
    return 31*(31*Double.hashCode(this.a) + Double.hashCode(this.b)
            + Double.hashCode(this.c));
  }

  @Override
  public boolean equals(Object object) {
    // An undefined line equals nothing, not even itself. All empty lines are equal to one another.
    if (this.type == TYPE_UNDEF)
      return false;
    if (object instanceof Line2D) {
      Line2D other = (Line2D)object;
      if (this.type == other.type) {
        if (other.type == TYPE_NORMAL) {
          if (ExtMath.areClose(this.a, other.a, SMALL_NUMBER) 
                  && ExtMath.areClose(this.b, other.b, SMALL_NUMBER) 
                  && ExtMath.areClose(this.c, other.c, SMALL_NUMBER))
            return true;
          else
            return false;
        } else
          return true;
      } else
        return false;
    } else
      return false;
  }

  /** 
   * Returns fitting of line to a real points, which shows their proximity
   * degree to line. 
   * <p>The fitting is calculated as the sum of squared distances.
   */
  public double squareFitting(R2[] p) {
    return squareFitting(p,0,p.length);
  }

  /** Returns sum of squared distances from line to the points in the range
   */
  public double squareFitting(R2[] p, int start, int length) {
    double fit = 0;
    double dist;
    // start + length must not exceed p.length.
    for (int i = start; i < start+length; i++) {
      dist = this.distance(p[i]);
      fit += dist*dist;
    }
    return fit;
  }

  public static Line2D leastSquareFitting(R2[] p) {
    return leastSquareFitting(p,0,p.length);
  }

  /**
   * Returns normal line using the least square method sum(ax+by+c)^2.
   *
   * <p>There are two solutions for sums of terms by degree of the x, y 
   * variables, since boundary condition a^2 + b^2 = 1 leads to a quadratic
   * equation with two roots:
   * <pre>
   *  b = -B + sqrt(B^2 + 1); a = ((sum(y) - b*sum(x))/n).
   * </pre>
   * <p>The other root is obtained with the minus sign before the square root.
   * The result will be the other pair b and a; the better fitting one is 
   * compared with the vertical line fitting.
   */
  public static Line2D leastSquareFitting(R2[] p, int start, int length) {
    // length must be positive; every mean divides by it.
    Line2D sLine = null;
    double a = 0;
    double b = 0;
    double fitNonVert = Double.MAX_VALUE;
    boolean nonVertFound = false;
    // y = b*x + a
    double sumX = 0;
    double sumY = 0;
    double sumXX = 0;
    double sumYY = 0;
    double sumXY = 0;
    for (int i = start; i < start+length; i++) {
      sumX += p[i].getX();
      sumY += p[i].getY();
      sumXX += p[i].getX()*p[i].getX();
      sumYY += p[i].getY()*p[i].getY();
      sumXY += p[i].getX()*p[i].getY();
    }
    // Minus the centered cross sum Σxy − ΣxΣy/n. Near zero means x and y are uncorrelated and the
    // quadratic for b degenerates.
    double div = sumX*sumY/length - sumXY;
    if (!ExtMath.areClose(div, 0.0, SMALL_NUMBER)) {
      // bigB = (Syy − Sxx) / (2·div), using centered sums. The two roots b and b1 are the slopes
      // of two perpendicular candidate lines. Example: (0,0), (1,1), (2,2) give div = -2 and bigB
      // = 0, so b = 1, a = 0 (fit 0) and b1 = -1, a1 = 2.
      double bigB = 0.5*(sumYY - sumY*sumY/length - (sumXX - sumX*sumX/length))/div;
      b = -bigB + Math.sqrt(bigB*bigB + 1);
      a = (sumY - b*sumX)/length;
      double b1 = -bigB - Math.sqrt(bigB*bigB + 1);
      double a1 = (sumY - b1*sumX)/length;
      // Line2D(b, -1, a) is b·x − y + a = 0, i.e. y = b·x + a.
      fitNonVert = new Line2D(b, -1, a).squareFitting(p, start, length);
      double temp = new Line2D(b1, -1, a1).squareFitting(p, start, length);
      if (fitNonVert > temp) {
        a = a1;
        b = b1;
        fitNonVert = temp;
      }
      nonVertFound = true;
    } else {
      // With no correlation, the horizontal line y = mean(y) is a candidate only if the y-spread
      // differs from the x-spread; otherwise only the vertical line remains.
      double bigB = sumYY - sumY*sumY/length - (sumXX - sumX*sumX/length);
      if (!ExtMath.areClose(bigB, 0.0, SMALL_NUMBER)) {
        b = 0;
        a = sumY/length;
        fitNonVert = new Line2D(b, -1, a).squareFitting(p, start, length);
        nonVertFound = true;
      }
    }
    // Sum of squared horizontal offsets, i.e. squared distances to the vertical line x = mean(x).
    double fitVert = 0;
    double c = sumX/length;
    for (int i = start; i < start+length; i++) {
      fitVert += (c - p[i].getX())*(c - p[i].getX());
    }
    // A tie, or no non-vertical candidate, yields the vertical line.
    if (nonVertFound && fitNonVert < fitVert) {
      sLine = new Line2D(b, -1, a);
    } else {
      sLine = new Line2D(1, 0, -c);
    }
    return sLine;
  }
  
  /** 
   * Analytical value of the line coefficients is always normalized. Normalized
   * form of linear function means that sum of squares of a and b is one.
   */
  private void normalize() {
    // a = b = 0: c ≠ 0 becomes TYPE_EMPTY with c forced to 1, and c = 0 becomes TYPE_UNDEF.
    if (this.a == 0 && this.b == 0) {
      if (this.c != 0) {
        this.type = TYPE_EMPTY;
        this.c = 1;
      } else {
        this.type = TYPE_UNDEF;
      }
    } else {
      this.type = TYPE_NORMAL;
      // Scales the coefficients so a² + b² = 1, then fixes the sign so a > 0, or a = 0 with b > 0.
      // Equal lines then get the same coefficients; for example (-2, 0, 4) becomes (1, 0, -2),
      // i.e. x = 2.
      double temp = Math.sqrt(this.a*this.a + this.b*this.b);
      this.a /= temp;
      this.b /= temp;
      this.c /= temp;
      // normalize each direct to direct of line through origin
      if (this.a < 0) {
        this.a = -this.a;
        this.b = -this.b;
        this.c = -this.c;
      } else if (this.a == 0 && this.b < 0) {
        this.b = -this.b;
        this.c = -this.c;
      }
    }
  }
  
  @Override
  public String toString() {
    switch (this.type) {
      case TYPE_NORMAL:
        // Points are set only by the two-point and copy constructors; otherwise the coefficients
        // are printed.
        if (this.point1 != null)
          return point1 + "-" + point2;
        else
          return "(" + a + "," + b + "," + c + ")";
      case TYPE_UNDEF:
      case TYPE_EMPTY:
        return TYPE_NAME[this.type];
      default:
        // normalize() assigns only the three known types, so this branch is never reached.
        throw new RuntimeException("design error: line type "
              + this.type + " is illegal");
    }
  }
  
}
