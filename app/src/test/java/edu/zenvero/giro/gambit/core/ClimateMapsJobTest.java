package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.SunSpots;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The climate job: Core, given a time of validity without database content, synthesizes the climate maps of all
 * characteristics from the coefficient files of the shared resources directory.
 */
class ClimateMapsJobTest {
    @TempDir
    static Path sharedDir;

    /** 76 spatial x 13 diurnal coefficients of the Jones-Gallet basis Core uses (6, 8, 11) */
    static final int N = ExpansionBasis_JonesGallet.COMPACT_SPATIAL_LENGTH * 13;

    /** One block of N coefficients: the constant term c00 and the first diurnal sine term c01, others zero */
    static double[] block(double c00, double c01) {
        double[] b = new double[N];
        b[0] = c00;
        b[1] = c01;
        return b;
    }

    /** Lines of four numbers in columns of the given width, after the given lead */
    static String columns(String lead, String format, double[]... blocks) {
        double[] all = new double[blocks.length * N];
        for (int i = 0; i < blocks.length; i++)
            System.arraycopy(blocks[i], 0, all, i * N, N);
        StringBuilder sb = new StringBuilder();
        // N must be a multiple of 4, or all[i + 3] runs past the end.
        for (int i = 0; i < all.length; i += 4)
            sb.append(lead).append(String.format(format.repeat(4), all[i], all[i + 1], all[i + 2], all[i + 3])).append('\n');
        return sb.toString();
    }

    @BeforeAll
    static void writeSharedResources() throws Exception {
        Files.writeString(sharedDir.resolve(IGRF.IGRF_COEFFS), "c/s IGRF IGRF SV\n" + "g/h n m 2015.0 2020.0 2020-25\n"
                + "g 1 0 -30000 -30000 0.0\n" + "g 1 1 -2000 -1500 0.0\n" + "h 1 1 5000 4500 0.0\n");
        // R12 = 100 for every month of 2020.
        Files.writeString(sharedDir.resolve(SunSpots.SUNSPOT), "2020 00" + " 100.0".repeat(12) + "   0\n");
        // URSI13.ASC (March): foF2 coefficients for R12 = 0 and R12 = 100, format (1X,4E15.8)
        Files.writeString(sharedDir.resolve(Coefficients_foF2.URSI_MODEL_PREF + "13." + Coefficients_foF2.URSI_MODEL_EXT),
                columns(" ", "%15.8E", block(4.0, 0.5), block(8.0, 2.0)));
        // hmf2_J6/uf_uh.grid.03.asc: foF2 then hmF2 coefficients, each for R12 = 0 and 100, format (4E16.8)
        Files.createDirectories(sharedDir.resolve("hmf2_J6"));
        Files.writeString(sharedDir.resolve("hmf2_J6/uf_uh.grid.03.asc"),
                columns("", "%16.8E", block(1, 1), block(1, 1), block(250, -20), block(350, 40)));
        // B1 table laid out as the B0 table: the B0 numbers themselves give the B0 maps
        Field b0 = Coefficients_B0.class.getDeclaredField("c28x20");
        b0.setAccessible(true);
        double[][] table = (double[][]) b0.get(null);
        Files.writeString(sharedDir.resolve(Coefficients_B1.B1_COEFFS_FILE), IntStream.range(0, table.length)
                .mapToObj(i -> IntStream.range(0, table[i].length).mapToObj(j -> " " + table[i][j])
                        .collect(Collectors.joining()))
                .collect(Collectors.joining("\n", "", "\n")));
        // Set only after every file is written, so Core finds them all in the directory.
        CommonConst.setShareResourcesDir(sharedDir.toString());
    }

    static void assertConstantMap(double expected, Map map) {
        for (double[] row : map.getMap())
            for (double value : row)
                assertEquals(expected, value, 1e-6 * Math.abs(expected));
    }

    @Test
    void climateMapsGiveTheValuesOfTheCoefficientFiles() {
        // Any request for database content fails the test, so the maps can only come from the
        // files.
        Core core = new Core() {
            @Override
            public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) {
                fail("no database content was requested");
            }
        };
        // 06:00 UT: diurnal phase -90 degrees, the sine term counts negatively
        core.setTimeOfValidity(new TimeScale(2020, Calendar.MARCH, 15, 6, 0, 0), 0);

        // The sunspot number is capped at 150 before scaling. The test file gives 100 for every
        // month of 2020, so r = 1.
        double r = Math.min(SunSpots.get(2020, 3).getNumber(), 150) / 100.0;
        // At 06 UT the sine term is -1. With R12 = 100, r = 1, so foF2 = 8.0 - 2.0 = 6.0, and hmF2
        // below = 350 - 40 = 310.
        double foF2 = (4.0 * (1 - r) + 8.0 * r) - (0.5 * (1 - r) + 2.0 * r);
        assertConstantMap(foF2, core.getChar(CharChoice.FOF2).climateMap);
        assertConstantMap(PlasmaMath.freq2density(foF2), core.getChar(CharChoice.NMF2).climateMap);
        assertConstantMap((250 * (1 - r) + 350 * r) - (-20 * (1 - r) + 40 * r), core.getChar(CharChoice.HMF2).climateMap);

        double[][] b0 = core.getChar(CharChoice.B0).climateMap.getMap();
        double[][] b1 = core.getChar(CharChoice.B1).climateMap.getMap();
        // A non-zero check, so the equality of B0 and B1 below cannot hold merely because both
        // maps are zero.
        assertNotEquals(0, b0[20][10]);
        for (int iLat = 0; iLat < b0.length; iLat++)
            assertArrayEquals(b0[iLat], b1[iLat], 1e-9);
        // site climate runs over the whole ring buffer: a day plus the forecast, one day on is the same UT
        double b0Site = core.getChar(CharChoice.B0).climate.synthesizeValue(40, 255, 0);
        assertEquals(b0Site, core.getChar(CharChoice.B0).climate.synthesizeValue(40, 255, 96), 0.02 * b0Site);
    }
}
