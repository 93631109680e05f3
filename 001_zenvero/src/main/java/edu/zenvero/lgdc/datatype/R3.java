package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.datatype.geom.Rn;

/**
 * Three-dimensional vector built on Rn. Instance methods change this vector and return it. Static
 * methods work on a copy of their first operand and leave the operands unchanged.
 */
public class R3 extends Rn implements Metricable<R3> {

	private static final long serialVersionUID = 957152309872389757L;

	public R3() {
		this(0, 0, 0);
	}

	public R3(R3 point) {
		this(point.getX(), point.getY(), point.getZ());
	}

	public R3(double[] coords) {
		// checkCoords runs inside the argument list so it can reject null or a wrong length before
		// the superclass constructor runs. The three values are passed separately, so the caller's
		// array is not kept.
		super(checkCoords(coords)[0], checkCoords(coords)[1],
				checkCoords(coords)[2]);
	}

	private static double[] checkCoords(double[] coords) {
		if (coords == null) {
			throw new IllegalArgumentException("coords is null");
		} else if (coords.length != 3) {
			throw new IllegalArgumentException(
					"coords.length != 3, is " + coords.length);
		}
		return coords;
	}

	public R3(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * Returns distance between this point and the given point.
	 * 
	 * @param point
	 * @return distance
	 * @category Metricable
	 */

	public double dist(R3 point) {
		// The static subtract works on a copy, so neither this vector nor point is changed.
		return subtract(this, point).length();
	}

	public double getX() {
		return get(0);
	}

	public void setX(double x) {
		set(0, x);
	}

	public double getY() {
		return get(1);
	}

	public void setY(double y) {
		set(1, y);
	}

	public double getZ() {
		return get(2);
	}

	public void setZ(double z) {
		set(2, z);
	}

	/**
	 * Set all coordinates of this vector to the corresponding coordinates of
	 * the point p.
	 * 
	 * @param p
	 * @return this
	 */
	public R3 setTo(R3 p) {
		setTo(p.getX(), p.getY(), p.getZ());
		return this;
	}

	/**
	 * Set all coordinates of this vector.
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @return this
	 */
	public R3 setTo(double x, double y, double z) {
		super.setTo(x, y, z);
		return this;
	}

	/**
	 * Multiply all vector's coordinates by (-1).
	 * 
	 * @return this
	 */
	public R3 inverse() {
		super.inverse();
		return this;
	}

	/**
	 * Multiply all vector's coordinates by (-1).
	 * 
	 * @return new inversed R3
	 */
	public static R3 inverse(R3 v) {
		return new R3(v).inverse();
	}

	public R3 add(R3 vector) {
		super.add(vector);
		return this;
	}

	public static R3 add(R3 vector1, R3 vector2) {
		return new R3(vector1).add(vector2);
	}

	public R3 scalar(double factor) {
		super.scalar(factor);
		return this;
	}

	public static R3 scalar(double factor, R3 vector) {
		return new R3(vector).scalar(factor);
	}

	public R3 subtract(R3 v) {
		// The negated copy leaves v unchanged, and this vector becomes this - v.
		R3 inversed = new R3(v).inverse();
		return add(inversed);
	}

	/**
	 * Returns result of subtract vector2 from vector1.
	 * 
	 * @param vector1
	 * @param vector2
	 * @return
	 */
	public static R3 subtract(R3 vector1, R3 vector2) {
		// vector2 is copied and negated, then vector1 is added, giving vector1 - vector2 as a new
		// object.
		return new R3(vector2).inverse().add(vector1);
	}

	public R3 shift(R3 vector) {
		return add(vector);
	}

	public R3 shiftX(double shiftValue) {
		shiftAlongAxis(0, shiftValue);
		return this;
	}

	public R3 shiftY(double shiftValue) {
		shiftAlongAxis(1, shiftValue);
		return this;
	}

	public R3 shiftZ(double shiftValue) {
		shiftAlongAxis(2, shiftValue);
		return this;
	}

	/**
	 * Returns azimuth of vector, angle between projection of vector on XY plane
	 * and X axis, defined as phase angle.
	 * 
	 * @return
	 */
	public double getAzimuth() {
		// Only x and y are used; z does not affect the azimuth.
		return R2.phaseAngle(getX(), getY());
	}

	/**
	 * Returns polar angle of vector, angle between vector and z axis. Return
	 * Double.NaN if vector is a zero vector.
	 * 
	 * @return
	 */
	public double getPolar() {
		// The zero vector is caught here so there is no 0/0. For example, (0,0,2) gives acos(1) =
		// 0 and (1,0,0) gives pi/2.
		if (length() > 0) {
			return Math.acos(getZ() / length());
		} else {
			// return Double.NaN for zero vector
			return Double.NaN;
		}
	}

	/**
	 * Returns cartesian representation R3 of spherical coordinates.
	 * 
	 * @param radius
	 * @param azimuth_rad
	 * @param zenith_rad
	 * @return
	 */
	public static R3 sphericalToR3(double radius, double azimuth_rad,
			double zenith_rad) {
		// For example, radius 2, azimuth 0 and zenith pi/2 give about (2, 0, 0); z is only near 0
		// because cos(pi/2) is not exact in floating point.
		double sinZen = Math.sin(zenith_rad);
		double x = radius * sinZen * Math.cos(azimuth_rad);
		double y = radius * sinZen * Math.sin(azimuth_rad);
		double z = radius * Math.cos(zenith_rad);
		return new R3(x, y, z);
	}

	/**
	 * Returns spherical coordinates {radius, azimuth, zenith} of this R3.
	 * 
	 * @return
	 */
	public double[] getSpherical() {
		double radius = length();
		double azimuth_rad = getAzimuth();
		// For the zero vector, radius is 0, so zenith is 0/0 = NaN.
		double zenith_rad = Math.acos(getZ() / radius);
		double[] spherical = { radius, azimuth_rad, zenith_rad };
		return spherical;
	}

	/**
	 * Acquiring a unit-length vector. Returns zero vector, if current vector is
	 * a zero vector.
	 * 
	 * @return this
	 */
	public R3 normalize() {
		super.normalize();
		return this;
	}

	/**
	 * Acquiring a unit-length vector. Returns zero vector, if current vector is
	 * a zero vector.
	 * 
	 * @param vector
	 * @return
	 */
	public static R3 normalize(R3 vector) {
		return new R3(vector).normalize();
	}

	/**
	 * Returns angle between current vector and vector v. Returns NaN if one of
	 * them is a zero vector.
	 * 
	 * @param v
	 * @return
	 */
	public double betweenAngle(R3 v) {
		return super.betweenAngle(v);
	}

	/**
	 * Returns scalar product of two vectors v and current. It's the same as
	 * {@link R3#scalarProduct(R3)}.
	 * 
	 * @param vector
	 * @return
	 */
	public double dotProduct(R3 vector) {
		return scalarProduct(vector);
	}

	/**
	 * Returns scalar product of two vectors v1 and v2. It's the same as
	 * {@link R3#scalarProduct(R3, R3)}.
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double dotProduct(R3 v1, R3 v2) {
		return scalarProduct(v1, v2);
	}

	/**
	 * Returns scalar product of two vectors v and current.
	 * 
	 * @param vector
	 * @return
	 */
	public double scalarProduct(R3 vector) {
		return super.scalarProduct(vector);
	}

	/**
	 * Returns scalar product of two vectors v1 to v2.
	 * 
	 * @param vector1
	 * @param vector2
	 * @return
	 */
	public static double scalarProduct(R3 vector1, R3 vector2) {
		return vector1.scalarProduct(vector2);
	}

	/**
	 * Returns the result of vector product of vector v and current vector.
	 * 
	 * @param vector
	 * @return
	 */
	public R3 vecProduct(R3 vector) {
		// The old coordinates are copied first because setX and setY overwrite values that the
		// later rows still need. For example, (1,0,0) x (0,1,0) gives (0,0,1).
		double tempX = getX();
		double tempY = getY();
		double tempZ = getZ();
		setX(tempY * vector.getZ() - tempZ * vector.getY());
		setY(tempZ * vector.getX() - tempX * vector.getZ());
		setZ(tempX * vector.getY() - tempY * vector.getX());
		return this;
	}

	/**
	 * Returns the result of vector product of vector v1 and v2.
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static R3 vecProduct(R3 v1, R3 v2) {
		// v1 is copied, so both operands stay unchanged.
		return new R3(v1).vecProduct(v2);
	}

	/**
	 * Applies linear operator (3x3 square matrix given by its elements
	 * a11..a33) to R3.
	 * 
	 * @return this
	 */
	public R3 applyLinearOperator(double a11, double a12, double a13,
			double a21, double a22, double a23, double a31, double a32,
			double a33) {
		// Each row gives one output coordinate, for example x' = a11*x + a12*y + a13*z.
		super.applyLinearOperator(new double[][] { { a11, a12, a13 },
				{ a21, a22, a23 }, { a31, a32, a33 } });
		return this;
	}
}
