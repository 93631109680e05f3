/*
 * Stand-in for jnt.FFT.ComplexDoubleFFT of the NIST Java Numerical Toolkit (JNT FFT), which no
 * package registry serves. Only the members the program calls; the transform is handed on to
 * JTransforms (Maven com.github.wendykierp:JTransforms), org.jtransforms.fft.DoubleFFT_1D.
 */
package jnt.FFT;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Complex FFT of n points. The data array holds n complex numbers as alternating real and
 * imaginary parts {re0, im0, re1, im1, ...}.
 */
public abstract class ComplexDoubleFFT {

  private final DoubleFFT_1D fft;

  public ComplexDoubleFFT(int n) {
    if (n <= 0)
      throw new IllegalArgumentException("The transform length must be > 0 : " + n);
    this.fft = new DoubleFFT_1D(n);
  }

  /**
   * Computes in place the forward transform Y_k = sum_j y_j exp(-2 pi i j k / n) of the data.
   */
  public void transform(double[] data) {
    fft.complexForward(data);
  }
}
