package edu.zenvero.lgdc.datatype;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Implements object of n-dimentional vector. Provides class methods and
 * corresponding instance methods. Class methods take any operands and return
 * result as type Rn and placing in it, do not modify given operand. Instance
 * methods perform operations with <this> operand. If <this> is a result, then
 * return <this>, else <this> does not modify.
 */
public class Rn implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private final int dim;
	private double[] x;

	public Rn(double... x) {
		if (x == null)
			throw new IllegalArgumentException("x is null");
		else if (x.length == 0)
			throw new IllegalArgumentException("x.length == 0");
		// The array is stored, not copied, so the caller's array and this vector share
		// coordinates. The constructor rejects an empty array, so dim is at least 1 and x[0] is
		// always valid.
		this.x = x;
		dim = x.length;
	}

	public Rn(Rn v) {
		if (v == null)
			throw new IllegalArgumentException("v is null");
		dim = v.dim;
		// The array is copied so the new vector changes independently of v.
		x = v.x.clone();
	}

	/**
	 * Returns distance between current vector and point. That is
	 * return subtract(this, point).length();
	 *
	 * @param point
	 * @category Metricable
	 * @return distance between current vector and point
	 */
	protected double distance(Rn point) {
		return subtract(this, point).length();
	}

	@Override
	public Object clone() {
		try {
			Rn copy = (Rn) super.clone();
			// super.clone() copies the field by reference, so without this line the original and
			// the clone would share coordinates.
			copy.x = x.clone();
			return copy;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (obj instanceof Rn) {
			// Only the coordinates are compared, so an R3 can equal an Rn. Arrays.equals treats
			// NaN as equal to NaN and 0.0 as different from -0.0.
			return Arrays.equals(x, ((Rn) obj).x);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash is a sum, so it matches equals. Permutations collide; for example, (1,2) and
		// (2,1) give the same hash.
		int hashcode = Double.hashCode(x[0]);
		for (int i = 1; i < dim; i++) {
			hashcode += Double.hashCode(x[i]);
		}
		return hashcode;
	}

	/**
	 * return String representation of Rn vector. Format is: "(x1,x2,...,xn)"
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		sb.append("(").append(x[0]);
		for (int i = 1; i < dim; i++)
			sb.append(",").append(x[i]);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Checks and returns is current vector a zero vector
	 *
	 * @return is a null vector
	 */
	public boolean isZero() {
		for (int i = 0; i < dim; i++) {
			// The comparison is exact, so -0.0 counts as zero.
			if (x[i] != 0)
				return false;
		}
		return true;
	}

	public double get(int n) {
		return x[n];
	}

	public void set(int n, double value) {
		x[n] = value;
	}

	/**
	 * Side effect to <this>
	 *
	 * @param x
	 * @return this
	 */
	public Rn setTo(double... x) {
		if (x == null)
			throw new IllegalArgumentException("x == null");
		else if (x.length != dim)
			throw new IllegalArgumentException("x.length != dim");
		// The values are copied into the existing array, so the caller's array is not kept.
		System.arraycopy(x, 0, this.x, 0, dim);
		return this;
	}

	/**
	 * Side effect to <this> Multiply all vector's coordinates by (-1).
	 *
	 * @return this
	 */
	public Rn inverse() {
		for (int i = 0; i < dim; i++)
			x[i] = -x[i];
		return this;
	}

	/**
	 * Multiply all vector's coordinates by (-1).
	 *
	 * @return new inversed Rn
	 */
	public static Rn inverse(Rn v) {
		return new Rn(v).inverse();
	}

	/**
	 * Side effect to <this>
	 *
	 * @param vector
	 * @return
	 */
	public Rn add(Rn vector) {
		if (vector == null)
			throw new IllegalArgumentException("vector == null");
		else if (vector.dim != dim)
			throw new IllegalArgumentException("vector.dim != dim");
		for (int i = 0; i < dim; i++)
			x[i] += vector.get(i);
		return this;
	}

	/**
	 * Returns new Rn = add(vector1, vector2).
	 *
	 * @return
	 */
	public static Rn add(Rn vector1, Rn vector2) {
		return new Rn(vector1).add(vector2);
	}

	/**
	 * Side effect to <this>
	 *
	 * @param factor
	 * @return
	 */
	public Rn scalar(double factor) {
		for (int i = 0; i < dim; i++)
			x[i] *= factor;
		return this;
	}

	/**
	 * Returns new
	 */
	public static Rn scalar(double factor, Rn vector) {
		return new Rn(vector).scalar(factor);
	}

	/**
	 * <this> - vector
	 *
	 * @param vector
	 * @return
	 */
	public Rn subtract(Rn vector) {
		// The copy is made before this vector changes, so v.subtract(v) gives the zero vector.
		return add(new Rn(vector).inverse());
	}

	/**
	 * return vector1 - vector2
	 *
	 * @param vector1
	 * @param vector2
	 * @return
	 */
	public static Rn subtract(Rn vector1, Rn vector2) {
		return new Rn(vector2).inverse().add(vector1);
	}

	/**
	 * Returns shifted / translated vector. Actually, the same as add(vector);
	 *
	 * @param vector
	 * @return
	 */
	public Rn shift(Rn vector) {
		return add(vector);
	}

	/**
	 * shift <this> along axis n by value
	 *
	 * @param n
	 * @param shiftValue
	 * @return
	 */
	public Rn shiftAlongAxis(int n, double shiftValue) {
		if (n < 0 || n >= dim)
			throw new IllegalArgumentException("n < 0 || n >= dim, n=" + n);
		x[n] += shiftValue;
		return this;
	}

	/**
	 * Returns vector length. Square root in arbitrary Euclidean space. <this>
	 * not modified
	 *
	 * @return
	 */
	public double length() {
		double length = x[0] * x[0];
		for (int i = 1; i < dim; i++)
			length += x[i] * x[i];
		return Math.sqrt(length);
	}

	/**
	 * length is radius
	 *
	 */
	public double getRadius() {
		return length();
	}

	/**
	 * Acquiring a unit-length vector. Returns zero vector, if current vector is
	 * a zero vector.
	 *
	 * @return this
	 */
	public Rn normalize() {
		double len = length();
		// The zero vector is left as it is, so there is no division by zero.
		if (len > 0)
			scalar(1. / len);
		return this;
	}

	/**
	 * Acquiring a unit-length vector. Returns zero vector, if current vector is
	 * a zero vector. Returns new normalized.
	 *
	 * @param vector
	 * @return
	 */
	public static Rn normalize(Rn vector) {
		return new Rn(vector).normalize();
	}

	/**
	 * Returns angle between current vector and vector v. Returns NaN if one of
	 * them is a zero vector.
	 *
	 * @param vector
	 * @return
	 */
	public double betweenAngle(Rn vector) {
		if (vector == null)
			throw new IllegalArgumentException("vector == null");
		else if (vector.dim != dim)
			throw new IllegalArgumentException("vector.dim != dim");
		double angle = Double.NaN;
		double lengthProduct = length() * vector.length();
		if (lengthProduct != 0) {
			double cos = scalarProduct(vector) / lengthProduct;
			// Rounding can push cos slightly past ±1, for example with parallel vectors. Math.acos
			// returns NaN for such values.
			if (cos > 1.)
				cos = 1.;
			else if (cos < -1.)
				cos = -1.;
			angle = Math.acos(cos);
		}
		return angle;
	}

	/**
	 * Same as scalarProduct(vector).
	 *
	 * @return
	 */
	public double dotProduct(Rn vector) {
		return scalarProduct(vector);
	}

	public static double dotProduct(Rn v1, Rn v2) {
		return scalarProduct(v1, v2);
	}

	public double scalarProduct(Rn vector) {
		return scalarProduct(this, vector);
	}

	/**
	 * return vector1*vector2
	 *
	 * @param vector1
	 * @param vector2
	 * @return
	 */
	public static double scalarProduct(Rn vector1, Rn vector2) {
		if (vector1 == null)
			throw new IllegalArgumentException("vector1 == null");
		if (vector2 == null)
			throw new IllegalArgumentException("vector2 == null");
		if (vector1.dim != vector2.dim)
			throw new IllegalArgumentException("vector1.dim != vector2.dim");
		double dotProduct = vector1.x[0] * vector2.x[0];
		for (int i = 1; i < vector1.dim; i++)
			dotProduct += vector1.x[i] * vector2.x[i];
		return dotProduct;
	}

	/**
	 * Applies linear operator (square matrix) to Rn. Throws exception if
	 * linear operator is not a dim x dim square matrix.
	 *
	 * @param a
	 */
	public Rn applyLinearOperator(double[][] a) {
		if (a == null)
			throw new IllegalArgumentException("a == null");
		if (a.length != dim)
			throw new IllegalArgumentException("a.length != dim");
		// The old coordinates are needed because x[i] is overwritten while later rows still read
		// every old coordinate.
		double[] tempX = x.clone();

		for (int i = 0; i < dim; i++) {
			if (a[i] == null)
				throw new IllegalArgumentException("a[" + i + "] == null");
			if (a[i].length != dim)
				throw new IllegalArgumentException("a[" + i + "].length != dim");

			x[i] = 0;
			for (int j = 0; j < dim; j++)
				x[i] += a[i][j] * tempX[j];
		}
		return this;
	}

	/**
	 * Returns diameter of points, finds longest distans in points
	 *
	 * @param points
	 * @return
	 */
	public static double diameter(Rn[] points) {
		double diameter = 0;
		double dist;
		int numberOfPoints = points.length;

		// Each pair is measured once. Fewer than two points gives 0. Points of different dimension
		// throw IllegalArgumentException.
		for (int i = 0; i < numberOfPoints - 1; i++)
			for (int j = i + 1; j < numberOfPoints; j++) {
				dist = points[i].distance(points[j]);
				if (dist > diameter)
					diameter = dist;
			}

		return diameter;
	}
}
