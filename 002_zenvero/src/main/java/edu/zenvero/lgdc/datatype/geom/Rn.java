package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.ExtMath;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Describes a point in the Euclidean space {@code R}.
 * Fixed point dimension.
 */
public class Rn implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Dimension of real coordinate space (entire space = R^dim).
	 * Number of point coordinates.
	 */
	private final int dim;
	/**
	 * Point coordinates.
	 */
	private double x[];
	
	/**
	 * Constructor.
	 * 
	 * The dimension of real coordinate space is the number
	 * of the given starting point coordinates.
	 *
	 * <p><b>Example:</b>
	 * Space R^2 with a point with coordinates (1,2):
	 *     Rn ptRn = new Rn(1,2);
	 * 
	 * @param x Starting point coordinates.
	 */
	public Rn(double... x) {
		if(x==null) throw new IllegalArgumentException("x is null");
		if(x.length==0) throw new IllegalArgumentException("x.length == 0");
		// The array is kept, not copied, so a caller that passes an explicit array and writes to
		// it later changes this point too. dim is fixed here at 1 or more, which lets length,
		// toString and scalarProduct read x[0] without a check.
		this.x = x;
		dim = x.length;
	}
	
	/**
	 * Constructor with copying.
	 * 
	 * Copies point coordinates to a point if it exists.
	 *
	 * <p><b>Example:</b>
	 * Space R^2 with coordinates (1,2):
	 *     Rn ptRn = new Rn(1,2);
	 *     Rn ptRn1 = new Rn(ptRn);
	 * 
	 * @param v Point from which coordinates are copied.
	 */
	public Rn(Rn v) {
		if(v==null) throw new IllegalArgumentException("v is null");
		dim = v.dim;
		// The coordinates are cloned so the new point and v never share an array.
		x = v.x.clone();
	}
	
	/**
	 * Calculates and returns the distance to some point in the Euclidean space.
	 * Standart euclidean distance between this point and given point.
	 * If point dimensions mismatches - throws exception.
	 * @param point target point
	 * @return distance to point
	 */
	protected double distance(Rn point) {
		// The static subtract builds a new vector, so neither point is changed. A dimension
		// mismatch throws from add.
		return subtract(this, point).length();
	}

	@Override
	public Object clone() {
		// "dim" is final and can not be changed then "x"
		try {
			// super.clone copies dim and the reference to x, so x must be cloned as well or the
			// copy and this point would share coordinates.
			Rn copy = (Rn) super.clone();
			copy.x = x.clone();
			return copy;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(this==obj) return true;
		if(obj instanceof Rn) {
			// Arrays.equals compares doubles by their bit patterns, so NaN equals NaN while 0.0
			// and -0.0 differ, which matches Double.hashCode used in hashCode. Points of different
			// dimension are never equal.
			return Arrays.equals(x, ((Rn)obj).x);
		} else return false;
	}

	@Override
	public int hashCode() {
		int hashcode = Double.hashCode(x[0]);
		// Every coordinate feeds the hash in order, so points equal under equals get the same
		// value.
		for(int i = 1; i < dim; ++i) hashcode += 31*hashcode + Double.hashCode(x[i]);
		return hashcode;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		// Example: new Rn(1,2) prints as "(1.0,2.0)".
		sb.append("(").append(x[0]);
		for(int i = 1; i < dim; ++i) sb.append(",").append(x[i]);
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Check this vector for zeros.
	 * If found any nonzero coord false returned, true otherwise.
	 * @return true if all coords are zero, false otherwise
	 */
	public boolean isZero() {
		for(int i = 0; i < dim; ++i) {
			// Both 0.0 and -0.0 count as zero here. A NaN coordinate makes the result false.
			if(x[i]!=0) return false;
		}
		return true;
	}

	/**
	 * Returns the coordinate of point in space with a sequence number n.
	 * @param n Coordinate number.
	 * @return Calculated coordinate.
	 */
	public double get(int n) {
		// There is no range check here: an n outside 0..dim-1 throws
		// ArrayIndexOutOfBoundsException, and set behaves the same.
		return x[n];
	}

	/**
	 * Sets the coordinate of point with a sequence number n in space to a given value.
	 * @param n Coordinate number.
	 * @param value Coordinate value.
	 */
	public void set(int n, double value) {
		x[n] = value;
	}

	/**
	 * Sets all coordinates of point to given values.
	 * @param x coordinates values
	 * @return this
	 */
	public Rn setTo(double... x) {
		if(x==null) throw new IllegalArgumentException("x == null");
		if(x.length!=dim) throw new IllegalArgumentException("x.length != dim");	
		// Values are copied into the existing array, so the argument array is not kept and later
		// writes to it have no effect here.
		System.arraycopy(x, 0, this.x, 0, dim);
		return this;
	}

	/**
	 * Changes the direction of the vector, if a vector, that is, 
	 * there is a segment in space. Reverses the coordinates of the point,
	 * takes them with the opposite sign.
	 * @return this
	 */
	public Rn inverse() {
		for(int i = 0; i < dim; ++i) x[i] = -x[i];
		return this;
	}

	/**
	 * Returns the reverse vector, because
	 * Inverse method reverses the direction of the vector destructively,
	 * That is, it just changes the sign of the coordinates.
	 * @param v vector
	 * @return inverted copy of the vector
	 */
	public static Rn inverse(Rn v) {
		// Only the copy is inverted, so v itself stays unchanged.
		return new Rn(v).inverse();
	}

	/**
	 * Point vector addition operation.
	 * All coordinates are summed.
	 * Result is stored in this point vector.
	 * 
	 * <p><b>Example:</b>
	 * Space R^2 with a set of points with coordinates (1,2), (3,2):
	 *     Rn ptRn1 = new Rn(1,2);
	 *     Rn ptRn2 = new Rn(3,2);
	 *     ptRn1.add(ptRn2); // ptRn1 = (4,4)
	 * 
	 * @param vector Point vector.
	 * @return this
	 */
	public Rn add(Rn vector) {
		if(vector == null) throw new IllegalArgumentException("vector == null");
		if(vector.dim != dim) throw new IllegalArgumentException("vector.dim != dim");
		for(int i = 0; i < dim; ++i) {
			x[i] += vector.get(i);
		}
		return this;
	}

	/**
	 * Add two vectors and return result. Two vectors are not changes destructively.
	 * @param vector1 first vector
	 * @param vector2 second vector
	 * @return result of adding vectors - new vector
	 */
	public static Rn add(Rn vector1, Rn vector2) {
		return new Rn(vector1).add(vector2);
	}

	/**
	 * Operation to multiply a vector to a scalar.
	 * In the current vector, the coordinates
	 * multiply by the corresponding value of the scalar.
	 * Thus, the current vector is changed.
	 * 
	 * <p><b>Example:</b>
	 * Space R^2 with a set of points with coordinates (1,2):
	 *     Rn ptRn = new Rn(1,2);
	 *     ptRn.scalar(2); // ptRn = (2,4)
	 * 
	 * @param factor Value of the scalar.
	 * @return Result of multiplication.
	 */
	public Rn scalar(double factor) {
		for(int i = 0; i < dim; ++i) {
			x[i] *= factor;
		}
		return this;
	}

	/**
	 * Multiply a vector by a scalar and return result.
	 * Source vector not modified. Vector also not modified.
	 * @param factor scalar value
	 * @param vector vector
	 * @return scalar and vector product - new vector
	 */
	public static Rn scalar(double factor, Rn vector) {
		return new Rn(vector).scalar(factor);
	}

	/**
	 * Point vector subtraction operation.
	 * Subtracts the coordinates of the current point
	 * coordinates of the corresponding added point.
	 * In result - point in space,
	 * 
	 * <p><b>Example:</b>
	 * Space R^2 with a set of points with coordinates (1,2) and (3,2):
	 *     Rn ptRn1 = new Rn(3,2);
	 *     Rn ptRn2 = new Rn(1,2);
	 *     ptRn1.subtract(ptRn2); // ptRn1 = (2,0)
	 * 
	 * @param vector Second vector added.
	 * @return Difference of two points.
	 * @see edu.zenvero.lgdc.datatype.geom.Rn#add(edu.zenvero.lgdc.datatype.geom.Rn) 
	 */
	public Rn subtract(Rn vector) {
		// A copy of the argument is inverted and added, so the argument stays unchanged. Example:
		// (3,2) minus (1,2) adds (-1,-2) and gives (2,0).
		return add(new Rn(vector).inverse()); 
	}

	/**
	 * Point vector subtraction operations.
	 * @param vector1 first vector
	 * @param vector2 second vector
	 * @return subtraction result - new vector
	 */
	public static Rn subtract(Rn vector1, Rn vector2) {
		// The result is vector1 - vector2 in a new point: (3,2) and (1,2) give (-1,-2)+(3,2) =
		// (2,0). Neither argument is changed.
		return new Rn(vector2).inverse().add(vector1);
	}

	/**
	 * Translation operation.
	 * It is based on adding the vector coordinates offset,
	 * the vector specifies the direction and magnitude of the shift.
	 * The current point is shifted to the value of the offset vector.
	 * 
	 * <p><b>Example:</b>
	 * Space R^2 with a set of points with coordinates (1,1) and (2,1):
	 *     Rn ptRn1 = new Rn(1,1);
	 *     Rn ptRn2 = new Rn(2,1);
	 *     ptRn1.shift(ptRn2); // (1,1) + (2,1) = (3,2)
	 * 
	 * @param vector Offset vector.
	 * @return this
	 */
	public Rn shift(Rn vector) {
		return add(vector);
	}
	
	/**
	 * Translation the point along a coordinate of its coordinate space.
	 * @param n number the coordinate along to which the point is to be moved
	 * @param shiftValue
	 * @return this
	 */
	public Rn shiftAlongAxis(int n, double shiftValue) {
		if (n < 0 || n >= dim) throw new IllegalArgumentException("n < 0 || n >= dim, n=" + n);
		x[n] += shiftValue;
		return this;
	}

	/**
	 * Length of vector. Calculated as the square root
	 * of the sum of the squared coordinates of the point.
	 * @return Calculated length of vector.
	 */
	public double length() {
		// Example: (3,4) gives sqrt(9+16) = 5. Squares are summed unscaled, so coordinates above
		// about 1.3e154 make the sum Infinity.
		double length = x[0]*x[0];
		for(int i = 1; i < dim; ++i) {
			length += x[i]*x[i];
		}
		return Math.sqrt(length);
	}
	
	/**
	 * Get the radius vector of point in points coordinate space (this same as {@code length()} )
	 * @return length of vector from coordinate space center to point
	 */
	public double getRadius() {
		return length();
	}

	/**
	 * Normalize method destructively converts the vector to a vector of the same direction
	 * but with unit length.
	 * @return this
	 */
	public Rn normalize() {
		double len = this.length();
		// A zero-length vector is left as is, since dividing by 0 would fill it with NaN or
		// Infinity. A NaN length also fails this test.
		if(len > 0) this.scalar(1/len);
		return this;
	}
	
	/**
	 * Return a normalized copy of the vector with the same direction but with a unit length.
	 * @param vector vector to be normalized
	 * @return normalized copy of vector
	 */
	public static Rn normalize(Rn vector) {
		return new Rn(vector).normalize();
	}

	/**
	 * Calculate and return angle between this vector and given vector.
	 * Angle between vectors is defined [0; pi]
	 * @param vector other verctor
	 * @return angle between two vectors
	 */
	public double betweenAngle(Rn vector) {
		if(vector == null) throw new IllegalArgumentException("vector == null");
		if(vector.dim != dim) throw new IllegalArgumentException("vector.dim != dim");
		// NaN stays the result when either vector has zero length, because no direction is
		// defined.
		double angle = Double.NaN;
		double lengthProduct = length() * vector.length();
		if(lengthProduct != 0) {
			double cos = scalarProduct(vector) / lengthProduct;
			//delete the error that the cosine becomes more than unity
			if(cos > 1) cos = 1;
			else if(cos < -1) cos = -1;
			// acos of a value in [-1,1] lies in [0, pi]. For (1,0) and (0,1) the cosine is 0 and
			// the angle is pi/2.
			angle = Math.acos(cos);
		}
		return angle;
	}
	
	/**
	 * Calculate and return scalar product or dot productof this vector and given vector
	 * <p>Imagine R^2 with vectors v1={1, 2}, v2={2, 3}
	 * <p>v1.dotProduct(v2) = 1*2 + 2*3 = 8
	 * @param vector other verctor
	 * @return Scalar product or produces a scalar value of 2 vectors.
	 * @see #dotProduct(Rn, Rn)
	 */
	public double dotProduct(Rn vector) {
		return scalarProduct(vector);
	}
	
	/**
	 * Calculate and return scalar product or dot product of two given vectors
	 * <p>Imagine R^2 with vectors v1={1, 2}, v2={2, 3}
	 * <p>Rn.dotProduct(v1, v2) = 1*2 + 2*3 = 8
	 * @param v1 first verctor
	 * @param v2 second verctor
	 * @return Scalar product or produces a scalar value of 2 vectors.
	 * @see #dotProduct(Rn)
	 */
	public static double dotProduct(Rn v1, Rn v2) {
		return scalarProduct(v1, v2);
	}
	
	/**
	 * Calculate and return scalar product of this vector and given vector
	 * <p>Imagine R^2 with vectors v1={1, 2}, v2={2, 3}
	 * <p>v1.scalarProduct(v2) = 1*2 + 2*3 = 8
	 * @param vector other verctor
	 * @return Scalar product or produces a scalar value of 2 vectors.
	 * @see #scalarProduct(Rn, Rn)
	 */
	public double scalarProduct(Rn vector) {
		return scalarProduct(this, vector);
	}

	/**
	 * Calculate and return scalar product or product of two given vectors
	 * <p>Imagine R^2 with vectors v1={1, 2}, v2={2, 3}
	 * <p>Rn.scalarProduct(v1, v2) = 1*2 + 2*3 = 8
	 * @param vector1 first verctor
	 * @param vector2 second verctor
	 * @return Scalar product or produces a scalar value of 2 vectors.
	 * @see #scalarProduct(Rn)
	 */
	public static double scalarProduct(Rn vector1, Rn vector2) {
		if(vector1 == null) throw new IllegalArgumentException("vector1 == null");
		if(vector2 == null) throw new IllegalArgumentException("vector2 == null");
		if(vector1.dim != vector2.dim) throw new IllegalArgumentException("vector1.dim != vector2.dim");
		// Starting from index 0 is valid because every point has at least one coordinate.
		double dotProduct = vector1.x[0] *vector2.x[0];
		for(int i = 1; i < vector1.dim; ++i) dotProduct += vector1.x[i] * vector2.x[i];
		return dotProduct;
	}
	
	/**
	 * Correctly apply the matrix to a point in Euclidean space.
	 * a[n][m], where n is the number of rows, m is the number of columns
	 * @param a square matrix of size dim x dim
	 * @return this
	 * @throws IllegalArgumentException if the parameters are invalid
	 */
	public Rn applyLinearOperator(double[][] a) {
		if(a==null) throw new IllegalArgumentException("a == null");
		if(a.length != dim) throw new IllegalArgumentException("a.length != dim");
		// The old coordinates are copied because x[i] is overwritten while later rows still need
		// every old value. Example: a = {{0,1},{1,0}} on (1,2) gives (2,1). Without the copy, the
		// second row would read the new x[0] and give (2,2).
		double [] tempX = x.clone();
		for(int i = 0; i < dim; ++i) {
			// Rows are checked as they are used, so a bad row found after earlier rows leaves this
			// point partly changed when the exception is thrown.
			if(a[i]==null) throw new IllegalArgumentException("a["+i+"] == null");
			if(a[i].length!=dim) throw new IllegalArgumentException("a["+i+"].length != dim");
			x[i] = 0;
			for(int j = 0; j < dim; ++j) x[i]+=a[i][j]*tempX[j];
		}
		return this;
	}

	/**
	 * Finds the diameter of set of points
	 * @param points set of points
	 * @return diameter
	 */
	public static double diameter(Rn[] points) {
		// Fewer than two points give 0. Each unordered pair is measured once, n*(n-1)/2 distances,
		// and points of mixed dimension throw.
		double d = 0;
		int len = points.length;
		for(int i = 0; i < len-1; ++i) {
			for(int j = i+1; j < len; ++j) {
				double dist = points[i].distance(points[j]);
				if(dist > d) d = dist;
			}
		}
		return d;
	}
	
	/**
	 * Determines that two points in the Euclidean space are close with epsilon precision.
	 * If the distance between points is less than epsilon, returns true.
	 * @param p1 first point
	 * @param p2 second point
	 * @param epsilon the precision with which the points are considered close or not
	 * @return true if the points are closer than epsilon, otherwise false
	 */
	public static boolean areClose(Rn p1, Rn p2, double epsilon) {
		// Closeness is tested on the distance against 0, so p1 and p2 must have equal dimension or
		// distance throws.
		return ExtMath.areClose(p1.distance(p2), 0, epsilon);
	}
	
	/**
	 * Determines that the radius vector of point in the Euclidean space is "small" or not,
	 * or in other words, it approaches zero.
	 * <p>If the point coordinates are close to zero, about epsilon, then returns true, false otherwise.
	 * @param p point
	 * @param epsilon error
	 * @return true if length(vector of point) &lt; epsilon, otherwise false
	 */
	public static boolean areSmall(Rn p, double epsilon) {
		return ExtMath.areClose(p.length(), 0, epsilon);
	}

}
