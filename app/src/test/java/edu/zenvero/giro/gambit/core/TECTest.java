/*
 * Reads the sample GPS TEC HDF5 file onto the 1-degree grid, then reads a file that does not
 * exist, and checks that afterwards every node holds the -1.0 passed to the constructor, so
 * nothing from the first file survives.
 */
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
        // isGood has just rejected this path, yet reading it must still clear the values of the
        // first read.
        tec.readGPSTec_H5(missing.getAbsolutePath(), GpsTecFiles.at(0, 5));
        tec.recalculateGridValues(GRID);
        assertTrue(Arrays.stream(tec.getMap_1D()).allMatch(v -> v == -1.0));
    }
}
