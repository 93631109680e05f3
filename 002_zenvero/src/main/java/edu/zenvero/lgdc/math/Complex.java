/*
 * Represents complex numbers on top of the R2 point type, with the real part stored as x and the
 * imaginary part as y. The instance methods multiply, conjugate, reciprocate and log overwrite
 * this object and return it for chaining. getConjugated, getReciprocal, the static multiply and
 * sqrt build new objects and leave their operands unchanged. atan2 chains these operations
 * together.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

/** Implements complex numbers as R2 and adds some additional operations */
public class Complex extends R2
{
	public Complex()
	{
		super();
	}

	public Complex(final Complex c)
	{
		this(c.getRe(), c.getIm());
	}

	public Complex(double re, double im)
	{
		super(re, im);
	}

	public double getRe()
	{
		return getX();
	}

	public void setRe(double re)
	{
		setX(re);
	}

	public double getIm()
	{
		return getY();
	}

	public void setIm(double im)
	{
		setY(im);
	}

	public double getModulus()
	{
		return length();
	}

	/** Equals to getModulus() */
	public double abs()
	{
		return length();
	}

	public double getPhase()
	{
		return phaseAngle();
	}

	// Complex multiply
	public Complex multiply(final Complex c)
	{
		// Both parts are read before setTo, so the imaginary part is computed from the original
		// real part; for example, (1+2i)(3+4i) = -5+10i.
		final double re = getRe(), im = getIm();
		setTo(re * c.getRe() - im * c.getIm(), re * c.getIm() + im * c.getRe());
		return this;
	}

	// Complex conjugate
	public Complex conjugate()
	{
		setIm(-getIm());
		return this;
	}

	public Complex getConjugated()
	{
		return new Complex(this).conjugate();
	}

	/** Returns new Complex object as a product <param>c1</param> * <param>c2</param> */
	public static Complex multiply(final Complex c1, final Complex c2)
	{
		return new Complex(c1).multiply(c2);
	}

	// Complex sqrt
	public Complex sqrt()
	{
		// Takes the square root of the modulus and halves the phase; for example, 4i (modulus 4,
		// phase π/2) gives 2(cos π/4 + i sin π/4).
		final double r = Math.sqrt(getModulus());
		final double theta = getPhase() / 2;
		return new Complex(r * Math.cos(theta), r * Math.sin(theta));
	}

	// Complex reciprocate
	public Complex reciprocate()
	{
		// Divides the conjugate by the squared modulus; for example, 1/(2i) gives -0.5i, and zero
		// gives NaN parts.
		final double len2 = getRe() * getRe() + getIm() * getIm();
		setTo(getRe() / len2, -getIm() / len2);
		return this;
	}

	public Complex getReciprocal()
	{
		return new Complex(this).reciprocate();
	}

	// Complex log
	public Complex log()
	{
		final double r = getModulus();
		// atan of im/re alone covers only the right half-plane, so π is added for a negative real
		// part; for example, -1 gives log 1 + iπ = iπ.
		double d = Math.atan(getIm() / getRe());
		if (getRe() < 0)
		{
			d += Math.PI;
		}
		setTo(Math.log(r), d);
		return this;
	}

	/**
	 * Shared constant i. atan2 multiplies copies of it and never calls multiply on im1 itself,
	 * which keeps it equal to 0+1i.
	 */
	public static final Complex im1 = new Complex(0, 1);

	// Complex atan2
	public static Complex atan2(final Complex x, final Complex y)
	{
		final Complex x2 = multiply(x, x);
		final Complex y2 = multiply(y, y);

		final Complex sqrt = new Complex((Complex) x2.add(y2)).sqrt();
		final Complex x_plus_iy = (Complex) new Complex(y).multiply(im1).add(x);

		final Complex arg = new Complex(x_plus_iy).multiply(sqrt.getReciprocal());
		final Complex log = arg.log();

		return (Complex) log.multiply(im1).scalar(-1.0);
	}
}
