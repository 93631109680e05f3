/*
 * Stand-in for jnt.FFT.ComplexDoubleFFT_Radix2 of the NIST Java Numerical Toolkit (JNT FFT), which
 * no package registry serves. Only the members the program calls; the transform is handed on to
 * JTransforms through ComplexDoubleFFT.
 */
package jnt.FFT;

/**
 * Complex FFT for a number of points that is a power of 2.
 */
public class ComplexDoubleFFT_Radix2 extends ComplexDoubleFFT {

  public ComplexDoubleFFT_Radix2(int n) {
    super(n);
    if (Integer.bitCount(n) != 1)
      throw new IllegalArgumentException("The transform length must be a power of 2 : " + n);
  }
}
