/*
 * Puts one version, one station and four coefficient rows into the local GAMBIT database once for
 * the class, reads them back through GambitDatabaseReader and GambitCore, and deletes them after
 * all tests. The rows go in through GambitTestRows, which also registers the connection that the
 * reader and the core use. The second test swaps that registration for one with a wrong password
 * and puts the good one back in finally, so the other test still has a working connection.
 */
package edu.zenvero.giro.gambit.database;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.lgdc.database.ConnectItem;
import edu.zenvero.lgdc.time.TimeScale;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The GAMBIT database API on the local server: versions, stations, latest and closest time, record exists */
class GambitDatabaseReaderTest {
    /**
     * VERSION + 1 in the last check stands for a version that has no rows.
     */
    static final int VERSION = 31001;
    static final StationLocation STATION = new StationLocation("TT310", "TEST SITE", 40.5, 255.25, 31001);
    /**
     * The DIDBase ident of foF2, which is what goes into each Coefficient row's characteristic
     * column.
     */
    static final int FOF2 = CharChoice.FOF2.getDidbaseIdent();

    static TimeScale at(int hour, int minute) {
        return new TimeScale(2020, Calendar.MARCH, 15, hour, minute, 0);
    }

    @BeforeAll
    static void insertRows() throws SQLException {
        // The connection is registered before any reader is built, because the reader and the core
        // connect through this registration.
        GambitTestRows.register(GambitTestRows.connectItem());
        try (Connection c = GambitTestRows.connect()) {
            GambitTestRows.insertVersion(c, VERSION, "TEST v3.1");
            GambitTestRows.insertStation(c, STATION);
            // The three foF2 times set up the closest-time cases below: before the first row,
            // between rows, a tie, and after the last row.
            for (TimeScale t : new TimeScale[] { at(6, 0), at(6, 30), at(9, 0) })
                GambitTestRows.insertCoefficient(c, t, FOF2, VERSION, new ByteArrayInputStream(new byte[8]),
                        new ByteArrayInputStream(new byte[8]));
            // a later record of another characteristic
            GambitTestRows.insertCoefficient(c, at(12, 0), CharChoice.HMF2.getDidbaseIdent(), VERSION,
                    new ByteArrayInputStream(new byte[8]), new ByteArrayInputStream(new byte[8]));
        }
    }

    @AfterAll
    static void deleteRows() throws SQLException {
        GambitTestRows.delete(VERSION, STATION.ident);
    }

    static void assertTime(TimeScale expected, TimeScale actual) {
        // The comparison is made on timestamps, and a null result is turned into null so the
        // assertion fails and shows the expected time instead of throwing.
        assertEquals(expected.toTimestamp(), actual == null ? null : actual.toTimestamp());
    }

    @Test
    void versionsStationsAndTimesComeFromTheDatabase() {
        GambitDatabaseReader reader = new GambitDatabaseReader(GambitDatabase.DBERROR_QUIT);

        AlgorithmVersions version = reader.GAMBIT_DB_VERSIONS.values().stream().filter(v -> v.versionID == VERSION)
                .findFirst().orElseThrow();
        assertEquals("TEST v3.1", version.name);
        // The basis name and the 13 and 76 terms come from the Expansion row, and the 46 latitudes
        // come from the Assimilation row that insertVersion writes.
        assertEquals("JonesGallet", version.expansionBasisName);
        assertEquals(13, version.temporalExpansionTerms);
        assertEquals(76, version.spatialExpansionTerms);
        assertEquals(46, version.nLats);

        assertTrue(Arrays.asList(assertDoesNotThrow(reader::getStationUrsiCodes)).contains("TT310"));
        StationLocation station = reader.getAllStationLocs().get(STATION.ident);
        assertEquals("TT310", station.ursi);
        assertEquals(255.25, station.lon, 1e-4);

        assertTime(at(9, 0), reader.getLatestTime(CharChoice.FOF2, VERSION));
        // The latest time is kept per characteristic, so the 12:00 hmF2 row does not count for
        // foF2.
        assertTime(at(12, 0), reader.getLatestTime(CharChoice.HMF2, VERSION));
        assertTime(at(6, 0), reader.getClosestTime(at(6, 10), CharChoice.FOF2, VERSION));
        // 06:15 is 15 minutes from both 06:00 and 06:30.
        assertTime(at(6, 30), reader.getClosestTime(at(6, 15), CharChoice.FOF2, VERSION)); // a tie goes to the later
        assertTime(at(9, 0), reader.getClosestTime(at(8, 0), CharChoice.FOF2, VERSION));
        // A time outside the stored span goes to the nearest end: 01:00 gives the first row and
        // 23:00 gives the last.
        assertTime(at(6, 0), reader.getClosestTime(at(1, 0), CharChoice.FOF2, VERSION));
        assertTime(at(9, 0), reader.getClosestTime(at(23, 0), CharChoice.FOF2, VERSION));

        assertTrue(reader.recordExists(at(6, 30), VERSION));
        // The time must match exactly, and so must the version.
        assertFalse(reader.recordExists(at(6, 15), VERSION));
        assertFalse(reader.recordExists(at(6, 30), VERSION + 1));
    }

    @Test
    void wrongPasswordLeavesTheCoreWithoutConnectionOnTheBuiltInVersion() {
        ConnectItem good = GambitTestRows.connectItem();
        // This is the same connection with a spoiled password, so opening the database fails.
        GambitTestRows.register(new ConnectItem(good.getTitle(), good.getProtocol(), good.getHost(), good.getFilename(),
                good.getUsername(), good.getPass() + "-wrong", good.getRole(), good.getDriverClassName()));
        try {
            GambitCore core = new GambitCore(GambitDatabase.DBERROR_QUIT);
            // Without a connection the core falls back to its built-in version and has no station
            // locations.
            assertEquals("IRTAM 0.1B", core.VERSIONS.name);
            assertNull(core.gambitStationLocations);
        } finally {
            GambitTestRows.register(good);
        }
    }
}
