/*
 * Writes a dipole-only IGRF coefficient table and a one-line sunspot file into a temporary
 * directory once, then points CommonConst at it so that the models read those files. The tests
 * then check dip and declination from IGRF, interpolation between epochs and extrapolation by
 * secular variation, the magnetic equator, Geopack's geographic and geomagnetic conversions, the
 * subsolar point, and IRI peak values at noon and midnight. The shared directory has to be set in
 * @BeforeAll, before any model loads its tables.
 */
package edu.zenvero.lgdc.geospace;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.display.SolarTerminator;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;
import gov.nasa.worldwind.geom.LatLon;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IGRFTest {

    @TempDir
    static Path sharedDir;

    // Axial dipole at 2015; at 2020 h11 = 3000 nT tilts the axis towards 90 deg west, SV 100 nT/year
    @BeforeAll
    static void writeTables() throws Exception {
        // Two header lines, then rows for g10, g11 and h11, each with its 2015 and 2020
        // coefficients and its secular variation in nT per year. At 2015 only g10 is non-zero, so
        // the field there is an axial dipole.
        Files.writeString(sharedDir.resolve(IGRF.IGRF_COEFFS),
                "# dipole-only test table in the IGRF coefficient-table layout\n"
                + "c/s   IGRF   IGRF      SV\n"
                + "g/h n m 2015.0 2020.0 2020-25\n"
                + "g  1  0 -30000 -30000   0.0\n"
                + "g  1  1      0      0   0.0\n"
                + "h  1  1      0   3000 100.0\n");
        Files.writeString(sharedDir.resolve(SunSpots.SUNSPOT),
                "2020 00" + " 100.0".repeat(12) + "   0\n"); // annual R12 line, cycle field at column 79
        // CommonConst holds this directory statically, so other test classes that set it later
        // replace it.
        CommonConst.setShareResourcesDir(sharedDir.toString());
    }

    private static TimeScale time(int year, int month, int day, int hour) {
        return new TimeScale(year, month, day, hour, 0, 0);
    }

    @Test
    void dipIsZeroOnDipEquatorAndSteepNearPoles() {
        IGRF igrf = new IGRF();
        TimeScale t = time(2015, Calendar.JANUARY, 1, 0);
        // On the equator of an axial dipole the field is horizontal, so the dip is 0.
        igrf.calc(t, 0, 30, 0);
        assertEquals(0, igrf.dip, 0.01);
        igrf.calc(t, 80, 30, 0);
        // 2 × tan 80 deg ≈ 11.34, and atan of that ≈ 84.96 deg; the southern point gives the same
        // angle with its sign reversed.
        assertEquals(84.96, igrf.dip, 0.3); // tan(dip) = 2 tan(latitude)
        igrf.calc(t, -80, 30, 0);
        assertEquals(-84.96, igrf.dip, 0.3);
        // With h11 = 0 at 2015 there is no east component, so the declination is exactly 0.
        assertEquals(0, igrf.dec, 1e-6);

        MagneticEquator equator = new MagneticEquator();
        // For an axial dipole the magnetic equator is the geographic equator, so every latitude in
        // row 0 of the line is 0.
        equator.calculateMagneticEquatorLine(t, 300);
        for (double lat : equator.getMagneticEquatorLine()[0])
            assertEquals(0, lat, 1e-9);
    }

    @Test
    void coefficientsInterpolateBetweenEpochsAndFollowSecularVariation() {
        IGRF igrf = new IGRF();
        // At (0, 0): north = -g10, east = -h11
        igrf.calc(time(2017, Calendar.JULY, 2, 12), 0, 0, 0);
        assertEquals(Math.toDegrees(Math.atan2(-1500, 30000)), igrf.dec, 0.01);
        // After 2020, h11 follows the SV column: 3000 + 2.5 × 100 = 3250 nT, so dec ≈ -6.2 deg.
        igrf.calc(time(2022, Calendar.JULY, 2, 12), 0, 0, 0);
        assertEquals(Math.toDegrees(Math.atan2(-3250, 30000)), igrf.dec, 0.01);
    }

    @Test
    void geomagneticPoleAndRoundTripGeoMagGeo() {
        Geopack gp = new Geopack();
        // recalc sets the epoch that the later conversions use.
        gp.recalc(time(2020, Calendar.JANUARY, 1, 0));
        double[] pole = new double[3];
        // The geomagnetic north pole is tilted by atan(3000 / 30000) = atan(0.1) ≈ 5.71 deg,
        // giving latitude ≈ 84.29 and longitude 270 (90 W).
        gp.magmapToGeomap(new double[] {90, 0, 0}, pole);
        assertEquals(90 - Math.toDegrees(Math.atan(0.1)), pole[0], 1e-6);
        assertEquals(270, pole[1], 1e-6);

        double[] geomap = {-35.5, 148.25, 300};
        double[] magmap = new double[3];
        double[] back = new double[3];
        gp.geomapToMagmap(geomap, magmap);
        // The conversion must shift the latitude by more than 1 deg. The reverse conversion must
        // then restore all three components, height included, to 1e-9.
        assertNotEquals(geomap[0], magmap[0], 1);
        gp.magmapToGeomap(magmap, back);
        assertArrayEquals(geomap, back, 1e-9);
    }

    @Test
    void subSolarPointAtJuneSolstice() {
        LatLon sun = SolarTerminator.getSubSolarPoint(time(2020, Calendar.JUNE, 21, 12));
        // At the solstice the subsolar latitude is the obliquity. At 12 UT a time offset of 1.7
        // min × 0.25 deg/min ≈ 0.43 deg sets the longitude.
        assertEquals(23.44, sun.getLatitude().degrees, 0.05);
        assertEquals(0.43, sun.getLongitude().degrees, 0.3); // equation of time -1.7 min
    }

    @Test
    void iriPeaksFollowTheSun() {
        // The same place at 50 N is modelled at noon and at midnight on the solstice.
        IRIModel noon = new IRIModel();
        noon.calculate(50, 0, time(2020, Calendar.JUNE, 21, 12));
        IRIModel midnight = new IRIModel();
        midnight.calculate(50, 0, time(2020, Calendar.JUNE, 21, 0));
        assertTrue(noon.getFoEP() > 3 && noon.getFoEP() < 4.5, "noon foE " + noon.getFoEP());
        assertTrue(midnight.getFoEP() < 0.7);
        assertTrue(noon.getFoF1P() > noon.getFoEP());
        assertTrue(noon.getFoF1Probability() > 0.5);
        // At midnight there is no F1 layer, so foF1 is 0, and the D-region peak sits at the floor
        // value 4.0e8, which noon exceeds.
        assertEquals(0, midnight.getFoF1P());
        assertEquals(4.0e8, midnight.getNmDP());
        assertTrue(noon.getNmDP() > 4.0e8);
    }
}
