package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.database.MadrigalClient;
import edu.zenvero.lgdc.format.GpsTecFiles;
import java.io.File;
import java.nio.file.Files;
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
    static File served;

    @BeforeAll
    static void startMadrigal() throws Exception {
        File folder = new File(dir, "madrigal");
        folder.mkdirs();
        served = GpsTecFiles.write(new File(folder, "gpstec20130317.h5"), GpsTecFiles.SAMPLE);
        server = new MadrigalServer(folder, 0);
        System.setProperty("gambit.madrigal.url", server.getUrl());
        GambitConstants.userInfo.put(GambitConstants.USER_MADRIGAL_EMAIL, "user@localhost");
        GambitConstants.userInfo.put(GambitConstants.USER_MADRIGAL_AFF, "GAMBIT tests");
    }

    @AfterAll
    static void stopMadrigal() {
        server.stop();
    }

    @Test
    void fileFetchedFromMadrigalBecomesTecMap() throws Exception {
        File local = new File(dir, "gpstec20130317.h5");
        assertTrue(MadrigalClient.getGpsFile(local, GpsTecFiles.at(0, 6), false));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(local.toPath()));

        TEC tec = new TEC(MapChoice.TEC_GPS, -1.0);
        tec.setEarthGrid(TECTest.GRID);
        tec.readGPSTec_H5(local.getAbsolutePath(), GpsTecFiles.at(0, 6));
        tec.recalculateGridValues(tec.earthGrid);
        TECTest.assertSampleMap(tec);
    }
}
