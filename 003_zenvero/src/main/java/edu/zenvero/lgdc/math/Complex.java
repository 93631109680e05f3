/*
 * Treats an R2 point as a complex number, with x as the real part and y as the imaginary part.
 * multiply, conjugate, reciprocate and log overwrite this object and return it for chaining.
 * getConjugated, getReciprocal and the static multiply copy first, and sqrt builds a new value.
 * arctan chains these into -i·log((x+iy)/sqrt(x²+y²)).
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

/**
 * Defines some additional methods that are specific for complex
 * number operations
 */
public class Complex extends R2 {

    /** complex number 0+i */
    public static final Complex im1 = new Complex(0, 1);

    /**
     * Constructs a default complex number.
     */
    public Complex() {
        super();
    }

    public Complex(Complex c) {
        this(c.getRe(), c.getIm());
    }

    /**
     * Constructs and initializes a point at the
     * specified <code>(re,im)</code> location in the coordinate space.
     * @param re the specified RE coordinate
     * @param im the specified IM coordinate
     */
    public Complex(double re, double im) {
        super(re, im);
    }

    public double getRe() {
        return getX();
    }

    public void setRe(double re) {
        setX(re);
    }

    public double getIm() {
        return getY();
    }

    public void setIm(double im) {
        setY(im);
    }

    public double getModulus() {
        return length();
    }

    public double abs(){
        return length();
    }

    public double getPhase() {
        return phaseAngle();
    }

    public Complex multiply(Complex c) {
        // Both parts are read before setTo because the new real part must not feed into the new
        // imaginary part. Example: (1+2i)(3+4i) gives -5+10i.
        double re = getRe(), im = getIm();
        setTo(re * c.getRe() - im * c.getIm(), re * c.getIm() + im * c.getRe());
        return this;
    }

    @Override
    public Complex conjugate() {
        setIm(-getIm());
        return this;
    }
    
    public Complex getConjugated() {
        return new Complex(this).conjugate();
    }
    
    public static Complex multiply(Complex c1, Complex c2) {
        return new Complex(c1).multiply(c2);
    }

    public Complex sqrt() {
        double r = Math.sqrt(getModulus());
        double theta = getPhase() / 2;

        return new Complex(r * Math.cos(theta), r * Math.sin(theta));
    }

    @Override
    public Complex reciprocate() {
        // Dividing by the squared modulus gives 1/(a+bi) = (a-bi)/(a²+b²). Example: 3+4i becomes
        // 0.12-0.16i. A zero value yields infinities or NaN.
        double len2 = getRe() * getRe() + getIm() * getIm();
        setTo(getRe() / len2, -getIm() / len2);
        return this;
    }

    @Override
    public Complex getReciprocal() {
        return new Complex(this).reciprocate();
    }

    public Complex log() {
        double r = getModulus();
        // atan only covers (-π/2, π/2), so π is added for a negative real part. Example: -1+0i
        // gives atan(-0.0) + π = π, so the result is 0+πi.
        double phi = Math.atan(getIm() / getRe());
        if (getRe() < 0) {
            phi += Math.PI;
        }

        setTo(Math.log(r), phi);
        return this;
    }

    public static Complex arctan(Complex x, Complex y) {
        Complex x2 = multiply(x, x);
        Complex y2 = multiply(y, y);
        Complex xy2 = new Complex((Complex) x2.add(y2)).sqrt();

        Complex arg = new Complex((Complex) new Complex(y).multiply(im1).add(x));
        arg.multiply(xy2.getReciprocal());

        Complex l = arg.log();
        return (Complex) l.multiply(im1).scalar(-1);
    }
}
