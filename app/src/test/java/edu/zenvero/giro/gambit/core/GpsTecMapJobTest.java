package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.apps.GambitWindows;
import edu.zenvero.giro.gambit.database.MadrigalClient;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.lgdc.format.GpsTecFiles;
import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;
import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.layers.RenderableLayer;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Calendar;
import madrigal.MadrigalServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "Ext. maps" job: a GPS TEC file fetched from Madrigal (the stand-in) becomes a TEC map. */
class GpsTecMapJobTest {
    @TempDir
    static File dir;
    static MadrigalServer server;

    @BeforeAll
    static void startMadrigal() throws Exception {
        File folder = new File(dir, "madrigal");
        folder.mkdirs();
        GpsTecFiles.write(new File(folder, "gpstec20130317.h5"), GpsTecFiles.SAMPLE);
        // The client reads the URL back from the server, so it follows whatever port the server
        // uses.
        server = new MadrigalServer(folder, 0);
        System.setProperty("gambit.madrigal.url", server.getUrl());
        // Both are filled in, since a blank value counts as not filled in.
        GambitConstants.userInfo.put(GambitConstants.USER_MADRIGAL_EMAIL, "user@localhost");
        GambitConstants.userInfo.put(GambitConstants.USER_MADRIGAL_AFF, "GAMBIT tests");
    }

    @AfterAll
    static void stopMadrigal() {
        server.stop();
    }

    /** Checks the map of the SAMPLE file at 00:05 (rows 00:05 are the nearest to 00:06). */
    static void assertSampleMap(TEC tec) {
        // 2D rows run south to north and columns from lon 0, so lat 10, lon 20 is map[100][20]; in
        // the 1D array, rows run north to south from lon -180, so the same node is index 80 * 360
        // + 200.
        double[][] map = tec.getMap();
        assertEquals(15, map[100][20], 1e-9);       // row at lat 10, lon 20
        assertEquals(45, map[60][180], 1e-9);       // lon 180 and -180 share a node: mean of 40 and 50
        assertEquals(15, map[101][20], 1e-9);       // empty node 1 degree north: from its only neighbor with data
        assertEquals(-1, map[130][40]);             // row of 00:00 only
        assertEquals(-1, map[100][23]);             // 3 degrees away: beyond 200 km
        assertEquals(15, tec.getMap_1D()[80 * 360 + 200], 1e-9); // 1D: north to south from lon -180
    }

    /** URSI (CCIR) foF2 file of the month with both sunspot levels giving foF2 = 10 MHz everywhere */
    static void writeUrsiFile(File file) throws Exception {
        ExpansionBasis_JonesGallet basis = new ExpansionBasis_JonesGallet();
        basis.setup(6, 8, 11);
        // n coefficients per sunspot level; both levels are written, 4 values per line, with 10.0
        // only in the first term of each level (m % n == 0).
        int n = basis.getCompactSpatialBasisLength() * basis.getTemporalBasisLength();
        try (PrintWriter out = new PrintWriter(file)) {
            for (int i = 0; i < 2 * n; i += 4) {
                StringBuilder line = new StringBuilder(" ");
                // Fixed-width fields with a leading blank, the layout of the URSI files.
                for (int m = i; m < i + 4; m++) line.append(String.format("%15.8E", m % n == 0 ? 10.0 : 0.0));
                out.println(line);
            }
        }
    }

    @Test
    void coreMakesTecAndSlabThicknessMaps() throws Exception {
        File local = new File(MadrigalClient.getFileNameForGPSTEC(GpsTecFiles.at(0, 6)));
        // Removes a file left by an earlier run, so the file is fetched from the server again.
        local.delete();
        File missing = null;
        // The shared resources directory is static; it is saved here and restored in finally.
        String sharedDir = CommonConst.getShareResourcesDir();
        try {
            CommonConst.setShareResourcesDir(dir.getPath());
            writeUrsiFile(new File(dir, "URSI13.ASC"));
            Files.writeString(new File(dir, IGRF.IGRF_COEFFS).toPath(), "c/s   IGRF   IGRF      SV\n"
                    + "g/h n m 2010.0 2015.0 2015-20\ng  1  0 -30000 -30000   0.0\n"); // dipole for the modip of the basis
            // Skips the database: the weather is set to the climate, so only the climate files
            // written above matter.
            Core core = new Core() {
                public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) {
                    c.weather = c.climate; // the weather of the test: the climate
                }
            };
            // Set directly instead of through setTimeOfValidity, which would go to the database.
            core.timeOfValidity = GpsTecFiles.at(0, 0); // climate of the map time, as setTimeOfValidity builds it
            // foF2 = 10 MHz everywhere; NmF2 follows as freq2density(10), which the slab thickness
            // below uses.
            core.rebuildOneChar(core.chars[CharChoice.FOF2.getIndex()], 1);
            core.rebuildOneChar(core.chars[CharChoice.NMF2.getIndex()], 1);

            // "Ext. maps" SLAB_THICKNESS chosen first: the map of the time of validity (rows 00:00) with its legend
            WorldWindowGLCanvas wwd = new WorldWindowGLCanvas();
            wwd.setModel(new BasicModel());
            new GambitLayers(wwd, core).refreshColorMap_ext(MapChoice.SLAB_THICKNESS);
            // Map at rows 00:00: TEC 99 at that node, NmF2 from foF2 = 10 MHz.
            assertEquals(PlasmaMath.slabThickness_km(99, PlasmaMath.freq2density(10)),
                    core.getSlabThickness().getMap()[130][40], 1e-6);
            RenderableLayer layer = (RenderableLayer) GambitWindows.layer(wwd, "GPS TEC map");
            assertEquals(2, layer.getNumRenderables()); // the map and its legend

            assertTrue(core.prepareGpsTecMap(GpsTecFiles.at(0, 6)));
            assertSampleMap(core.getTEC());
            // a day Madrigal has no file for gives no map
            TimeScale nextDay = GpsTecFiles.at(0, 6);
            nextDay.add(Calendar.DATE, 1);
            // Assigned before the fetch, so finally deletes any file the failed fetch leaves
            // behind.
            missing = new File(MadrigalClient.getFileNameForGPSTEC(nextDay));
            assertFalse(core.prepareGpsTecMap(nextDay));

            assertTrue(core.prepareSlabThicknessMap(core.getSlabThickness(), GpsTecFiles.at(0, 6)));
            double[][] tau = core.getSlabThickness().getMap();
            assertEquals(PlasmaMath.slabThickness_km(15, PlasmaMath.freq2density(10)), tau[100][20], 1e-6);
            assertEquals(PlasmaMath.slabThickness_km(45, PlasmaMath.freq2density(10)), tau[60][180], 1e-6);
            // 9999.0 where the TEC map has no value at that node.
            assertEquals(9999.0, tau[130][40]);
        } finally {
            CommonConst.setShareResourcesDir(sharedDir);
            local.delete();
            // missing stays null if the test fails before the next-day fetch.
            if (missing != null)
                missing.delete();
        }
    }
}
