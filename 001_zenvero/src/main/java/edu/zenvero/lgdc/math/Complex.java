package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.R2;

/**
 * This class represents Complex number as extension of {@link edu.zenvero.lgdc.datatype.R2}
 * Adds such complex elements as the modulus (same as absolute value) and the phase. Support operations of
 * addition, subtraction, multiplication (this class), division (yet to be implemented).
 */


public class Complex extends R2 {
    
    
    
    public Complex() {
    }
    
    public Complex(Complex c) {
        this(c.getRe(), c.getIm());
    }
    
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
    
    /** Absolute value, same as the modulus */
    
        public double abs() {
        return length();
    }
        
    
    public double getPhase() {
        return phaseAngle();
    }
    
    /**
     * Changes this number in place and returns it.
     */
    public Complex multiply(Complex c) {
        // Both old parts are read before setTo because each part of the product needs them.
        // (1+2i)(3+4i) gives -5+10i. x.multiply(x) also squares correctly, since setTo's arguments
        // are evaluated before it runs.
        double re = getRe();
        double im = getIm();
        setTo(re * c.getRe() - im * c.getIm(), re * c.getIm() + im * c.getRe());
        return this;
    }
    
    public Complex conjugate() {
        // Changes this number in place; getConjugated and the static multiply copy first and leave
        // their inputs untouched.
        setIm(-getIm());
        return this;
    }
    
    public Complex getConjugated() {
        return new Complex(this).conjugate();
    }
    
    public static Complex multiply(Complex c1, Complex c2) {
        return new Complex(c1).multiply(c2);
    }
    
    
}
