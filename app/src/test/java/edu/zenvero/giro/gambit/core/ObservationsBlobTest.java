package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.lgdc.time.TimeScale;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** The Observations BLOB of the GAMBIT database: written by LocalData, read back as GambitCore does after a download */
class ObservationsBlobTest {
    @Test
    void blobWrittenByLocalDataIsReadBackByTheReader() {
        TimeScale tov = new TimeScale(2020, Calendar.MARCH, 15, 6, 0, 0);
        TimeGrid grid = new TimeGrid();
        grid.setUTs(tov);
        StationLocation[] locations = { new StationLocation("AB123", "ONE", 40.0, 255.5, 7),
                new StationLocation("CD456", "TWO", -12.0, 283.2, 19) };

        LocalData written = new LocalData(CharChoice.FOF2, grid);
        HashMap<String, Integer> ids = new HashMap<>();
        TreeMap<Integer, StationLocation> locs = new TreeMap<>();
        for (int iSite = 0; iSite < locations.length; iSite++) {
            LocalDataOneSiteAllTimes site = written.sites[iSite];
            site.resetLocalData();
            site.putLocation(locations[iSite]);
            site.putTov(tov);
            double[] obs = new double[site.data.getLength()];
            int[] conf = new int[obs.length];
            for (int i = 0; i < obs.length; i++) {
                obs[i] = i % 5 == 0 ? 9999.0 : 3.0 + iSite + i * 0.0625;
                conf[i] = (i * 7 + iSite) % 100;
            }
            site.putRawObservations(obs);
            site.putConfidences(conf);
            ids.put(locations[iSite].ursi, locations[iSite].ident);
            locs.put(locations[iSite].ident, locations[iSite]);
        }
        written.totalLocations = locations.length;
        InputStream blob = written.toInputStream(locations, ids);

        AlgorithmVersions versions = new AlgorithmVersions();
        versions.versionID = 2; // ring buffer architecture
        LocalData read = new LocalData(CharChoice.FOF2, grid);
        read.loadFromInputStream(tov, blob, locs, versions);

        assertEquals(2, read.totalLocations);
        for (StationLocation location : locations) {
            LocalDataOneSiteAllTimes site = read.getSite(location.ursi);
            assertSame(location, site.getLocation());
            assertArrayEquals(written.getSite(location.ursi).getRawObservations(), site.getRawObservations());
            assertArrayEquals(written.getSite(location.ursi).getConfidenceScores(), site.getConfidenceScores());
        }
    }
}
