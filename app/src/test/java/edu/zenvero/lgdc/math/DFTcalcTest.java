/*
 * Checks DFTcalc on a power-of-two length (8) and a mixed length (6), including the forward sign
 * of the exponent.
 */
package edu.zenvero.lgdc.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DFTcalcTest {

    @Test
    void cosineOfPowerOf2LengthGivesTwoLines() {
        int n = 8;
        Complex[] signal = new Complex[n];
        for (int j = 0; j < n; j++)
            signal[j] = new Complex(Math.cos(2 * Math.PI * 2 * j / n), 0);
        Complex[] spectrum = DFTcalc.compute(signal);
        for (int k = 0; k < n; k++) {
            assertEquals(k == 2 || k == 6 ? n / 2.0 : 0, spectrum[k].getRe(), 1e-12, "Re " + k);
            assertEquals(0, spectrum[k].getIm(), 1e-12, "Im " + k);
        }
    }

    @Test
    void shiftedImpulseOfMixedLengthGivesForwardPhaseRamp() {
        // Values are interleaved as re, im pairs, with the real part of sample j at index 2j;
        // transform works in place.
        double[] reIm = new double[2 * 6];
        reIm[2] = 1;                                   // impulse at j = 1
        DFTcalc.transform(reIm);
        for (int k = 0; k < 6; k++) {
            // X_k = exp(-2πik / 6); for k = 1 that is 0.5 - 0.866i.
            assertEquals(Math.cos(2 * Math.PI * k / 6), reIm[2 * k], 1e-12);
            assertEquals(-Math.sin(2 * Math.PI * k / 6), reIm[2 * k + 1], 1e-12);
        }
    }
}
