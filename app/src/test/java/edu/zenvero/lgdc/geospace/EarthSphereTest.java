/*
 * Checks great-circle geometry on a spherical Earth and the dipole field-line helpers: the London
 * to New York distance, the midpoint that splits it, the initial bearing in signed and 0 to 360
 * form, and L-shell and arc-length values for L = 4.
 */
package edu.zenvero.lgdc.geospace;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EarthSphereTest {

    @Test
    void londonToNewYork() {
        EarthSphere sphere = new EarthSphere();
        double d = sphere.distanceOnEarth_km(51.5074, -0.1278, 40.7128, -74.0060);
        assertEquals(5570, d, 5);
        double[] mid = sphere.midpointOnEarth(51.5074, -0.1278, 40.7128, -74.0060);
        // The midpoint has to lie on the great circle itself, so each half equals d / 2 to 1e-6
        // km; a point off the arc would give two halves longer than d / 2.
        assertEquals(d / 2, sphere.distanceOnEarth_km(51.5074, -0.1278, mid[0], mid[1]), 1e-6);
        assertEquals(d / 2, sphere.distanceOnEarth_km(mid[0], mid[1], 40.7128, -74.0060), 1e-6);

        Azimuth azimuth = new Azimuth();
        azimuth.calc(51.5074, -0.1278, 40.7128, -74.0060);
        // A signed bearing of -71.7 (west of north) becomes 360 - 71.7 = 288.3 in the 0 to 360
        // form.
        assertEquals(-71.7, azimuth.getCWazimuth_deg(), 0.2);
        assertEquals(288.3, azimuth.getNormCWazimuth_deg(), 0.2);
        azimuth.calc(0, 0, 0, 10);
        assertEquals(90, azimuth.getNormCWazimuth_deg(), 1e-9);
    }

    @Test
    void dipoleFieldLineLength() {
        // L = 4 reaches the ground at 60 deg; equator to ground is 4.502 Earth radii
        assertEquals(4, Dipole.lShell(1, 60), 1e-12);
        assertEquals(4.502, Dipole.arcLength(4, 0, 1), 1e-3);
        // Starting from 60 deg, the -1 case is expected to give twice the equator-to-ground length
        // (2 × 4.502 = 9.004), and the +1 case 0.
        assertEquals(9.004, Dipole.arcLength(4, 60, -1), 1e-3);
        assertEquals(0, Dipole.arcLength(4, 60, 1), 1e-9);
    }
}
