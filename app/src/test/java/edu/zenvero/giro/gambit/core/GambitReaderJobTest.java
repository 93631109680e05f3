/*
 * Checks that GambitCore reads one stored record for its time of validity from the GAMBIT database
 * and turns it into weather maps and per-station observations. Before all tests, prepare writes
 * the shared-resources files through ClimateMapsJobTest, registers a test connection and inserts a
 * version, two stations and three Coefficient rows at TOV. The helpers coefficients and
 * observations build the two BLOBs each row carries. The test selects the inserted version with
 * reconstruct before setting the time of validity, then compares each synthesized map and the
 * stations' raw data with the stored values. deleteRows removes the rows by version and station
 * idents after all tests.
 */
package edu.zenvero.giro.gambit.core;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.database.GambitTestRows;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.time.TimeScale;
import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reader example's job: GambitCore on the connection registered in DatabaseCredentials reads the record of its time
 * of validity (coefficients and observations) from the GAMBIT database and synthesizes the weather maps from it.
 */
class GambitReaderJobTest {
    @TempDir
    static Path sharedDir;

    /**
     * Ident of both the inserted Version row and the Coefficient rows; deleteRows removes rows by
     * this number together with the two station idents.
     */
    static final int VERSION = 32001;
    static final StationLocation[] STATIONS = { new StationLocation("TT321", "ONE", 40.0, 255.5, 32001),
            new StationLocation("TT322", "TWO", -12.0, 283.2, 32002) };
    static final TimeScale TOV = new TimeScale(2020, Calendar.MARCH, 15, 6, 0, 0);

    @BeforeAll
    static void prepare() throws Exception {
        // writeSharedResources writes into the static ClimateMapsJobTest.sharedDir, so this
        // assignment must come first for the files to land in this class's temporary directory.
        ClimateMapsJobTest.sharedDir = sharedDir;
        ClimateMapsJobTest.writeSharedResources();
        GambitTestRows.register(GambitTestRows.connectItem());
        try (Connection c = GambitTestRows.connect()) {
            GambitTestRows.insertVersion(c, VERSION, "TEST v3.2");
            for (StationLocation s : STATIONS)
                GambitTestRows.insertStation(c, s);
            GambitTestRows.insertCoefficient(c, TOV, CharChoice.FOF2.getDidbaseIdent(), VERSION, coefficients(7.5),
                    observations(CharChoice.FOF2, 6.0));
            GambitTestRows.insertCoefficient(c, TOV, CharChoice.HMF2.getDidbaseIdent(), VERSION, coefficients(280),
                    observations(CharChoice.HMF2, 250));
            // a record stored without observations
            GambitTestRows.insertCoefficient(c, TOV, CharChoice.B0.getDidbaseIdent(), VERSION, coefficients(150), null);
        }
    }

    @AfterAll
    static void deleteRows() throws Exception {
        GambitTestRows.delete(VERSION, STATIONS[0].ident, STATIONS[1].ident);
    }

    /** Data BLOB: only the constant term c00 of the Jones-Gallet basis */
    static InputStream coefficients(double c00) {
        ExpansionBasis_JonesGallet basis = new ExpansionBasis_JonesGallet();
        basis.setup(6, 8, 11);
        Coefficients2D coeffs = new Coefficients_foF2();
        coeffs.setExpansionBasis(basis);
        // Only c00 is nonzero, so the expansion gives the same value at every grid point and every
        // time, which is what assertConstantMap checks.
        double[][] values = new double[basis.getCompactSpatialBasisLength()][basis.getTemporalBasisLength()];
        values[0][0] = c00;
        coeffs.put(values);
        return coeffs.toInputStream();
    }

    /** Observations BLOB: one day of values for both stations, station i observing value + i */
    static InputStream observations(CharChoice cc, double value) {
        TimeGrid grid = new TimeGrid();
        grid.setUTs(TOV);
        LocalData data = new LocalData(cc, grid);
        HashMap<String, Integer> ids = new HashMap<>();
        for (int i = 0; i < STATIONS.length; i++) {
            LocalDataOneSiteAllTimes site = data.sites[i];
            site.resetLocalData();
            site.putLocation(STATIONS[i]);
            site.putTov(TOV);
            double[] obs = new double[site.data.getLength()];
            // Station i observes value + i at every step: for hmF2 with value 250, TT321 gets 250
            // and TT322 gets 251.
            Arrays.fill(obs, value + i);
            site.putRawObservations(obs);
            int[] conf = new int[obs.length];
            Arrays.fill(conf, 90);
            site.putConfidences(conf);
            // Maps each station's URSI code to its database ident for the serialized observations.
            ids.put(STATIONS[i].ursi, STATIONS[i].ident);
        }
        data.totalLocations = STATIONS.length;
        return data.toInputStream(STATIONS, ids);
    }

    static void assertConstantMap(double expected, Map map) {
        for (double[] row : map.getMap())
            for (double value : row)
                assertEquals(expected, value, 1e-9 * expected);
    }

    @Test
    void coreReadsTheRecordOfItsTimeOfValidity() {
        GambitCore core = new GambitCore(GambitDatabase.DBERROR_QUIT);
        core.setUserRole(UserRole.USER);
        // a role without real-time access is refused the last 48 hours
        assertThrows(RuntimeException.class, () -> core.setTimeOfValidity(new TimeScale(), GambitDatabase.READ));
        // Picks the row inserted in prepare out of the versions the reader lists; orElseThrow
        // fails the test if that version is absent.
        core.reconstruct(core.getGambitDatabaseReader().GAMBIT_DB_VERSIONS.values().stream()
                .filter(v -> v.versionID == VERSION).findFirst().orElseThrow());
        core.setTimeOfValidity(TOV, GambitDatabase.READ);

        assertConstantMap(7.5, core.getChar(CharChoice.FOF2).weatherMap);
        assertConstantMap(PlasmaMath.freq2density(7.5), core.getChar(CharChoice.NMF2).weatherMap);
        assertConstantMap(280, core.getChar(CharChoice.HMF2).weatherMap);
        assertConstantMap(150, core.getChar(CharChoice.B0).weatherMap);

        LocalData hmF2 = core.getLocalData(CharChoice.HMF2);
        // Keeps the sites that hold data and are in use; both stations from the observations BLOB
        // must appear, in the stored order.
        List<String> contributed = Arrays.stream(hmF2.getSites()).filter(s -> s != null && !s.isUnused())
                .map(s -> s.getLocation().ursi).collect(Collectors.toList());
        assertEquals(List.of("TT321", "TT322"), contributed);
        double[] raw = hmF2.getSite("TT322").getRawObservations();
        // The last step of TT322 is 250 + 1 = 251, since observations fills every step with the
        // same value.
        assertEquals(251, raw[raw.length - 1]);
        // TT321 is station 0, so its foF2 value is 6.0 + 0 at the first step, with the confidence
        // of 90 set in observations.
        assertEquals(6.0, core.getLocalData(CharChoice.FOF2).getSite("TT321").getRawObservations()[0]);
        assertEquals(90, core.getLocalData(CharChoice.FOF2).getSite("TT321").getConfidenceScores()[0]);
    }
}
