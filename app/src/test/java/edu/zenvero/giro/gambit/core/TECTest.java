package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.format.GpsTecFiles;
import edu.zenvero.lgdc.format.GpsTecH5;
import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TECTest {
    /** Core's TEC grid: 1 degree nodes, 200 km neighborhood */
    static final EarthGrid GRID = new EarthGrid(181, 360, 200.0);

    @TempDir
    File dir;

    /** Checks the map of the SAMPLE file at 00:05 (rows 00:05 are the nearest to 00:06). */
    static void assertSampleMap(TEC tec) {
        double[][] map = tec.getMap();
        assertEquals(15, map[100][20], 1e-9);       // row at lat 10, lon 20
        assertEquals(45, map[60][180], 1e-9);       // lon 180 and -180 share a node: mean of 40 and 50
        assertEquals(15, map[101][20], 1e-9);       // empty node 1 degree north: from its only neighbor with data
        assertEquals(-1, map[130][40]);             // row of 00:00 only
        assertEquals(-1, map[100][23]);             // 3 degrees away: beyond 200 km
        assertEquals(15, tec.getMap_1D()[80 * 360 + 200], 1e-9); // 1D: north to south from lon -180
    }

    @Test
    void rowsOfNearestTimeAreGridded() throws Exception {
        File file = GpsTecFiles.write(new File(dir, "gpstec20130317.h5"), GpsTecFiles.SAMPLE);
        TEC tec = new TEC(MapChoice.TEC_GPS, -1.0);
        tec.setEarthGrid(GRID);
        tec.readGPSTec_H5(file.getAbsolutePath(), GpsTecFiles.at(0, 6));
        assertTrue(tec.getNeedRecalcGrid());
        tec.recalculateGridValues(GRID);
        assertSampleMap(tec);
    }

    @Test
    void missingFileLeavesNoValues() throws Exception {
        File file = GpsTecFiles.write(new File(dir, "gpstec20130317.h5"), GpsTecFiles.SAMPLE);
        File missing = new File(dir, "gpstec20130318.h5");
        assertTrue(GpsTecH5.isGood(file.getPath()));
        assertFalse(GpsTecH5.isGood(missing.getPath()));

        TEC tec = new TEC(MapChoice.TEC_GPS, -1.0);
        tec.setEarthGrid(GRID);
        tec.readGPSTec_H5(file.getAbsolutePath(), GpsTecFiles.at(0, 5));
        tec.recalculateGridValues(GRID);
        tec.readGPSTec_H5(missing.getAbsolutePath(), GpsTecFiles.at(0, 5));
        tec.recalculateGridValues(GRID);
        assertTrue(Arrays.stream(tec.getMap_1D()).allMatch(v -> v == -1.0));
    }
}
