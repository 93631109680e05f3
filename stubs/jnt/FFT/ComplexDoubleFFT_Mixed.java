/*
 * Stand-in for jnt.FFT.ComplexDoubleFFT_Mixed of the NIST Java Numerical Toolkit (JNT FFT), which
 * no package registry serves. Only the members the program calls; the transform is handed on to
 * JTransforms through ComplexDoubleFFT.
 */
package jnt.FFT;

/**
 * Complex FFT for any number of points.
 */
public class ComplexDoubleFFT_Mixed extends ComplexDoubleFFT {

  public ComplexDoubleFFT_Mixed(int n) {
    super(n);
  }
}
