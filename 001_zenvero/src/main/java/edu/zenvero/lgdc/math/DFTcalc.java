package edu.zenvero.lgdc.math;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

/**
 * Provides numerical methods of DFT transform (forward only!)
 */

public class DFTcalc {
     
    
    /**
     * transform C-array data {c_0,c_1,...,c_n-1} to the C-array of its DFT elements Y_k, k = 0...n-1
     * @param data complex element of array should not be null
     * @return the array of Y-elements
     */
    public static Complex[] compute(Complex[] data) {
        // Check parameters
        if(data == null)
            throw new IllegalArgumentException("data == null");
        if(data.length == 0)
            throw new IllegalArgumentException("data.length == 0");
        // A one-sample DFT equals the sample itself. A new Complex is returned so the caller's
        // object is not shared.
        if(data.length == 1) 
            return new Complex[]{new Complex(data[0])};
        
        // Interleaved layout: {1+2i, 3+4i} becomes {1, 2, 3, 4}. The transform works in place on
        // this copy.
        double[] reIm = toReIm(data);
        transform1(reIm);
        return toComplex(reIm);
    }
    
    /**
     * Direct transform of an array of {re0, im0, re1, im1, ...} to an array of {Re0, Im0, Re1, Im1, ...}
     */
    public static void transform(double[] reIm) {
        // Check parameters
        if(reIm == null)
            throw new IllegalArgumentException("reIm == null");
        if(reIm.length == 0)
            throw new IllegalArgumentException("reIm.length == 0");
        if(reIm.length % 2 == 1)
            throw new IllegalArgumentException("reIm.length is odd number");
        // Two entries form one complex sample, whose DFT is itself, so the array is left as it is.
        if(reIm.length == 2) 
            return;
        
        transform1(reIm);
    }


    /** Convenience operation which is used from more than one methods  */
    private static void transform1(double[] reIm) {
        ComplexDoubleFFT complexFFT;
        // Each complex sample takes two array entries.
        int numberOfSamples = reIm.length / 2;
        int log2 = ExtMath.getExactLogOf2(numberOfSamples);
        // A non-negative result is taken to mean the sample count is a power of two, which selects
        // the radix-2 transform. Any other count uses the mixed-radix transform.
        if (log2 >= 0)
            complexFFT = new ComplexDoubleFFT_Radix2(numberOfSamples);
        else
            complexFFT = new ComplexDoubleFFT_Mixed(numberOfSamples);
        complexFFT.transform(reIm);
    }    
    
    
    private static double[] toReIm(Complex[] data) {
        double[] reIm = new double[2 * data.length];
        for(int i = 0, k = 0; i < data.length; i++, k += 2) {
            reIm[k] = data[i].getRe();
            reIm[k+1] = data[i].getIm();
        }
        return reIm;
    }
    
    
    private static Complex[] toComplex(double[] reIm) {
        Complex[] data = new Complex[reIm.length / 2];
        for(int i = 0, k = 0; i < data.length; i++, k += 2) {
            data[i] = new Complex(reIm[k], reIm[k+1]);
        }
        return data;
    }
}
