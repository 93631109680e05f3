package edu.zenvero.lgdc.datatype.geom;

import java.awt.Point;

/**
 * Describes a point (vector) (x,y) in the Euclidean plane {@code R^2}.
 * Instance operations change this point and return it.
 */
public class R2 extends Rn {
	private static final long serialVersionUID = 1L;

	/**
	 * Point (0,0).
	 */
	public R2() {
		this(0, 0);
	}

	/**
	 * Point (x,y).
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	public R2(double x, double y) {
		super(x, y);
	}

	/**
	 * Copy of a point.
	 * @param point point to copy
	 */
	public R2(R2 point) {
		this(point.getX(), point.getY());
	}

	/**
	 * Point from screen point.
	 * @param point screen point
	 */
	public R2(Point point) {
		this(point.x, point.y);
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

	/**
	 * Sets both coordinates.
	 * @return this
	 */
	public R2 setTo(double x, double y) {
		super.setTo(x, y);
		return this;
	}

	/**
	 * Euclidean distance between this point and the given point.
	 * @param point other point
	 * @return distance
	 */
	public double dist(R2 point) {
		return distance(point);
	}

	/**
	 * Adds the vector to this point.
	 * @return this
	 */
	public R2 add(R2 vector) {
		super.add(vector);
		return this;
	}

	/**
	 * Subtracts the vector from this point.
	 * @return this
	 */
	public R2 subtract(R2 vector) {
		super.subtract(vector);
		return this;
	}

	/**
	 * Multiplies this vector by a scalar.
	 * @return this
	 */
	@Override
	public R2 scalar(double factor) {
		super.scalar(factor);
		return this;
	}

	/**
	 * Angle between the vector and X axis (counterclockwise), in (-pi, pi].
	 * @return angle in radians
	 */
	public double phaseAngle() {
		return phaseAngle(getX(), getY());
	}

	/**
	 * Angle between the vector (x,y) and X axis (counterclockwise), in (-pi, pi].
	 * @return angle in radians
	 */
	public static double phaseAngle(double x, double y) {
		return Math.atan2(y, x);
	}

	/**
	 * Rotates this vector counterclockwise around the origin.
	 * @param angle_rad rotation angle in radians
	 * @return this
	 */
	public R2 rotate(double angle_rad) {
		double cos = Math.cos(angle_rad);
		double sin = Math.sin(angle_rad);
		return setTo(getX()*cos - getY()*sin, getX()*sin + getY()*cos);
	}

	/**
	 * Mirrors this point in X axis: (x,-y).
	 * @return this
	 */
	public R2 conjugate() {
		setY(-getY());
		return this;
	}

	/**
	 * Replaces (x,y) by the reciprocal (x,-y)/(x*x + y*y).
	 * @return this
	 */
	public R2 reciprocate() {
		double len2 = getX()*getX() + getY()*getY();
		return setTo(getX() / len2, -getY() / len2);
	}

	/**
	 * @return new reciprocal point, this is not changed
	 * @see #reciprocate()
	 */
	public R2 getReciprocal() {
		return new R2(this).reciprocate();
	}

	/**
	 * Linear interpolation of the tabulated function y(x) at the given argument.
	 * @param x argument
	 * @param xs increasing arguments of the table
	 * @param ys function values of the table
	 * @return interpolated value or NaN if x lies outside the table
	 */
	public static double linearInter(double x, double[] xs, double[] ys) {
		for (int i = 1; i < xs.length; ++i) {
			if (x >= xs[i-1] && x <= xs[i]) {
				return ys[i-1] + (ys[i] - ys[i-1]) * (x - xs[i-1]) / (xs[i] - xs[i-1]);
			}
		}
		return Double.NaN;
	}

}
