/*
 * Runs IRTAM programs against a local Firebird server. setUp writes constant-climate resource
 * files into a temporary shared directory, registers a new IRTAM version and five stations in the
 * gambit and didbase databases, and inserts 15-minute observations for the 25 hours up to TOV and
 * for the 25 hours up to now. The reanalyzer runs in this JVM, and the reanalyzer, real-time and
 * validator programs also run as child JVMs. The tests check Coefficient rows, exported
 * coefficient files and program output. The shared directory and the login stored in
 * GambitConstants.userInfo are static state that every test relies on, and cleanUp runs both
 * before setUp's inserts and after all tests.
 */
package edu.zenvero.giro.irtam;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Characteristic;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.irtam.applications.IrtamReanalyzer;
import edu.zenvero.giro.irtam.core.SiteControl;
import edu.zenvero.giro.irtam.database.DIDBaseReader;
import edu.zenvero.giro.irtam.database.GambitDatabaseWriter;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IRTAM programs on the local Firebird server (db/firebird-setup.sh): observations inserted into the DIDBase
 * are assimilated and written to the GAMBIT database under the registered IRTAM version.
 */
class IrtamJobsTest {

    /**
     * Every row this class adds carries this ident or a station ident from 901 to 905, and these
     * are the idents cleanUp deletes by.
     */
    static final int ID = 99910; // ident of this test's version: the newest, the one IrtamCore takes
    /**
     * The same login serves both databases, and it is passed to the programs through userInfo and
     * gambit_info.txt.
     */
    static final String USER = "SYSDBA", PASSWORD = "masterkey";
    static final Object[][] STATIONS = { // ident, URSI, lat, lon
        {901, "JR055", 54.6, 13.4}, {902, "EB040", 40.8, 0.5}, {903, "MHJ45", 42.6, 288.5},
        {904, "BC840", 40.0, 254.7}, {905, "PRJ18", 18.5, 292.9}};
    // observed values (climate of the test files: foF2 6 MHz, hmF2 300 km; B0, B1 from the SCH climate)
    static final double[][] OBSERVED = {{1, 8.0}, {32, 330.0}, {41, 120.0}, {42, 2.5}};

    @TempDir
    static Path sd;
    /**
     * The -startdate and -enddate arguments 2020.06.01.00.00 name this same instant.
     */
    static final TimeScale TOV = new TimeScale(2020, Calendar.JUNE, 1, 0, 0, 0);

    @BeforeAll
    static void setUp() throws Exception {
        writeSharedDir();
        CommonConst.setShareResourcesDir(sd.toString());
        GambitConstants.userInfo.put(GambitConstants.USER_GAMBIT_LOGIN, USER);
        GambitConstants.userInfo.put(GambitConstants.USER_GAMBIT_PASSWORD, PASSWORD);
        // Clearing first keeps the inserts below from clashing with rows of the same idents that
        // were left by a run that did not reach cleanUp.
        cleanUp();
        try (Connection g = connect("gambit"); Statement st = g.createStatement()) {
            // Expansion columns: ident, basis name, 14 temporal and 76 spatial terms.
            st.execute("INSERT INTO Expansion VALUES (" + ID + ", 'JonesGallet_LinTrend', 14, 76)");
            st.execute("INSERT INTO Assimilation VALUES (" + ID + ", 'NECTAR v0.2A', 46, 45)");
            st.execute("INSERT INTO Version VALUES (" + ID + ", 'IRTAM v0.2A', " + ID + ", " + ID + ", 'test')");
        }
        // Both databases get the same five stations under the same idents.
        for (String db : new String[] {"gambit", "didbase"})
            try (Connection c = connect(db); PreparedStatement st = c.prepareStatement("INSERT INTO Station VALUES (?,?,?,?,?)")) {
                for (Object[] s : STATIONS) {
                    st.setInt(1, (Integer) s[0]); st.setString(2, (String) s[1]); st.setString(3, "SITE " + s[1]);
                    st.setDouble(4, (Double) s[2]); st.setDouble(5, (Double) s[3]);
                    st.execute();
                }
            }
        TimeScale now = new TimeScale();
        // 25 hours ending at TOV cover the day before TOV that the reader fills, and the same span
        // ending now feeds the real-time run.
        insertObservations(new TimeScale(TOV.getTimeInMillis() - TimeUnit.HOURS.toMillis(25)), TOV);
        insertObservations(new TimeScale(now.getTimeInMillis() - TimeUnit.HOURS.toMillis(25)), now);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        try (Connection g = connect("gambit"); Statement st = g.createStatement()) {
            st.execute("DELETE FROM Coefficient WHERE VersionID = " + ID);
            for (String table : new String[] {"Version", "Assimilation", "Expansion"})
                st.execute("DELETE FROM " + table + " WHERE Ident = " + ID);
            st.execute("DELETE FROM Station WHERE Ident BETWEEN 901 AND 905");
        }
        try (Connection d = connect("didbase"); Statement st = d.createStatement()) {
            st.execute("DELETE FROM Measurement WHERE StationID BETWEEN 901 AND 905");
            st.execute("DELETE FROM Station WHERE Ident BETWEEN 901 AND 905");
        }
        // The reanalysis exports its coefficients under the output folder, and removing that
        // folder means the length check only sees a file from this run.
        deleteTree(new File(GambitConstants.OUTPUT_FOLDER + "COEFFS_2020_06_01_reanalysis"));
    }

    @Test
    void reanalysisWritesCoefficientsThatMoveTowardTheObservations() throws Exception {
        GambitDatabaseWriter writer = new GambitDatabaseWriter();
        // No coefficient row exists at TOV yet, so the row found afterwards comes from this run.
        assertFalse(writer.recordExists(TOV, ID));

        IrtamReanalyzer.main(new String[] {"-sd:" + sd, "-startdate:2020.06.01.00.00", "-enddate:2020.06.01.00.00",
            "-update_db:yes", "-submit_db", "-exportcoeffs"});
        assertTrue(writer.recordExists(TOV, ID));
        assertTrue(new File(GambitConstants.OUTPUT_FOLDER
            + "COEFFS_2020_06_01_reanalysis/IRTAM_foF2_COEFFS_2020-06-01_0000.ASC").length() > 0);

        // read back as GAMBIT Explorer does: at the observing site the weather is closer to the observation
        GambitCore core = new GambitCore();
        assertEquals(ID, core.VERSIONS.versionID);
        core.setTimeOfValidity(TOV, 3);
        for (double[] observed : OBSERVED) {
            CharChoice cc = CharChoice.getByIdent((int) observed[0]);
            // Weather and climate are compared at the node of TOV, at the coordinates of JR055.
            int iTime = core.getChar(cc).weather.getTimeGrid().findClosestTimeStep(TOV);
            double weather = core.getChar(cc).weather.synthesizeValue(54.6, 13.4, iTime);
            double climate = core.getChar(cc).climate.synthesizeValue(54.6, 13.4, iTime);
            // The weather must be more than twice as close to the observation as the climate. For
            // example, the foF2 climate of 6 MHz is 2 MHz off the observed 8, so the weather must
            // lie within 1 MHz of 8.
            assertTrue(Math.abs(weather - observed[1]) < Math.abs(climate - observed[1]) / 2,
                cc + ": weather " + weather + ", climate " + climate);
            // Index 95 of the raw buffer is TOV itself.
            assertEquals(observed[1], core.getLocalData(cc).getSite("JR055").getRawObservations()[95], 1e-4);
        }
    }

    @Test
    void readerFillsTheDayBeforeTheTimeOfValidityAndMarksExcludedAndControlSites() {
        Characteristic[] chars = new GambitCore().getChars();
        // These settings are static, so finally puts them back before the other tests run. SQ832
        // is not among the inserted stations, so EB040 is the only excluded site present.
        SiteControl.SITES_EXCLUDED_FROM_ASSIMILATION = "EB040,SQ832";
        SiteControl.setControlSite("MHJ45", null);
        try {
            new DIDBaseReader().download(chars, TOV);
        } finally {
            SiteControl.SITES_EXCLUDED_FROM_ASSIMILATION = "";
            SiteControl.removeControlSites();
        }
        LocalData foF2 = chars[CharChoice.FOF2.getIndex()].localData;
        // All five inserted stations are loaded, whether or not they are excluded or used as
        // control sites.
        assertEquals(STATIONS.length, foF2.totalLocations);
        double[] raw = foF2.getSite("JR055").getRawObservations();
        // Index 0 is TOV minus 23:45 and index 95 is TOV, giving 96 steps of 15 minutes.
        assertEquals(8.0, raw[0]); // TOV - 23:45
        assertEquals(8.0, raw[95]); // TOV
        assertEquals(9999.0, raw[96]); // forecast part of the buffer
        assertTrue(foF2.getSite("EB040").isUnused());
        assertFalse(foF2.getSite("JR055").isUnused() || foF2.getSite("JR055").isControlPoint());
        assertTrue(foF2.getSite("MHJ45").isControlPoint());
        // Any index of the filled day holds the inserted value, and here index 50 holds hmF2 at
        // BC840.
        assertEquals(330.0, chars[CharChoice.HMF2.getIndex()].localData.getSite("BC840").getRawObservations()[50]);
    }

    @Test
    void reanalysisWithoutUpdateDbStopsWithItsError() throws Exception {
        Path dir = workDir("noupdate");
        // The arguments include -submit_db but leave out -update_db.
        Process p = start(dir, "edu.zenvero.giro.irtam.applications.IrtamReanalyzer", "-sd:" + sd,
            "-startdate:2020.06.01.00.00", "-enddate:2020.06.01.00.00", "-submit_db");
        assertTrue(p.waitFor(300, TimeUnit.SECONDS));
        // Exit value 1, and the message is in out.txt because stderr is merged into it.
        assertEquals(1, p.exitValue());
        assertTrue(Files.readString(dir.resolve("out.txt")).contains("No \"-update_db\" parameter"));
    }

    @Test
    void realTimerBackfillsFromItsLogThenWaitsForTheNextTime() throws Exception {
        Path dir = workDir("realtimer");
        // missing is one step before the last grid node at or before now, and last is one step
        // earlier still. The log says last was processed, so the real timer must fill in missing
        // before it waits.
        TimeScale missing = new TimeGrid().snapToEarlierGrid(new TimeScale());
        missing.add(Calendar.MINUTE, -15);
        TimeScale last = new TimeScale(missing.getTimeInMillis());
        last.add(Calendar.MINUTE, -15);
        Files.writeString(dir.resolve("coeffs_proc.log"), last.toFormatUT(GambitConstants.FULL_DATE_FORMAT));

        Process p = start(dir, "edu.zenvero.giro.irtam.applications.IrtamRealTimer", "-sd:" + sd);
        try {
            // The output is polled every half second for up to 5 minutes, and the loop fails at
            // once if the process dies.
            long deadline = System.currentTimeMillis() + 300_000;
            while (!Files.readString(dir.resolve("out.txt")).contains("Starting quick-look processing")) {
                assertTrue(p.isAlive() && System.currentTimeMillis() < deadline, Files.readString(dir.resolve("out.txt")));
                Thread.sleep(500);
            }
        } finally {
            // The real timer keeps waiting for the next time, so it is always stopped here.
            p.destroy();
        }
        assertTrue(new GambitDatabaseWriter().recordExists(missing, ID));
        TimeScale logged = TimeScale.getTimestampFromString(Files.readString(dir.resolve("coeffs_proc.log")).trim(),
            GambitConstants.FULL_DATE_FORMAT);
        // The log must have moved on to missing or a later time.
        assertFalse(logged.before(missing));
    }

    @Test
    void profileValidatorComparesTheControlSiteRunWithTheFullRun() throws Exception {
        Path dir = workDir("validator");
        Process p = start(dir, "edu.zenvero.giro.irtam.validation.ProfileValidator", "-sd:" + sd,
            "-startdate:2020.06.01.00.00", "-enddate:2020.06.01.00.00", "-controlsite:JR055");
        assertTrue(p.waitFor(300, TimeUnit.SECONDS));
        String out = Files.readString(dir.resolve("ProfileValidatorOut.txt"));
        assertTrue(out.contains("# Station               : JR055"), out);
        String foF2 = out.lines().filter(l -> l.startsWith("# foF2, IRI vs IRTAM vs IRTAM-control")).findFirst().get();
        // Strips everything up to "= " and the " MHz" unit, leaving three numbers in the order of
        // the label: IRI, IRTAM, IRTAM-control.
        double[] v = Arrays.stream(foF2.replaceAll(".*= | MHz", "").trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
        assertTrue(v[0] < v[2] && v[2] < v[1], foF2); // climate < without JR055 (its neighbours) < with JR055
        // Table rows begin with a four-digit height that starts with 0, and more than 20 of them
        // are expected.
        assertTrue(out.lines().filter(l -> l.matches("\\s+0\\d{3}\\s.*")).count() > 20);
        // D-E transition: in every column the density at 95 and 100 km lies between those at 90 and 110 km
        double[][] d = out.lines().filter(l -> l.matches("\\s+0(09[05]|1[01][05])\\s.*")).map(l -> Arrays.stream(l.trim()
            .split("\\s+")).mapToDouble(Double::parseDouble).toArray()).toArray(double[][]::new); // 90, 95, ... 110 km
        // d[0] is 90 km and d[4] is 110 km, while rows 1 and 2 are 95 and 100 km. Columns 1 to 4
        // are the values after the height in column 0.
        for (int c = 1; c < 5; c++)
            for (int h = 1; h < 3; h++)
                assertTrue(Math.min(d[0][c], d[4][c]) <= d[h][c] && d[h][c] <= Math.max(d[0][c], d[4][c]), out);
    }

    // ---------------------------------------------------------------------------------------------

    static Connection connect(String db) throws Exception {
        // Each database is opened by its name on the local server, with the one login.
        return DriverManager.getConnection("jdbc:firebirdsql://localhost/" + db, USER, PASSWORD);
    }

    static void insertObservations(TimeScale from, TimeScale to) throws Exception {
        try (Connection d = connect("didbase"); PreparedStatement st = d.prepareStatement("INSERT INTO Measurement VALUES (?,?,?,?,90)")) {
            // Both ends are included, so 25 hours give 101 times, each with 5 stations times 4
            // values, or 20 rows.
            for (TimeScale t = new TimeScale(from.getTimeInMillis()); !t.after(to); t.add(Calendar.MINUTE, 15))
                for (Object[] s : STATIONS)
                    for (double[] o : OBSERVED) {
                        st.setInt(1, (Integer) s[0]);
                        st.setTimestamp(2, new Timestamp(t.getTimeInMillis()), TimeScale.TM);
                        st.setInt(3, (int) o[0]);
                        st.setDouble(4, o[1]);
                        st.addBatch();
                    }
            // All rows of one call go to the database in a single batch.
            st.executeBatch();
        }
    }

    /** Climate files of a constant ionosphere in the layouts of the shared resources directory */
    static void writeSharedDir() throws Exception {
        Files.createDirectories(sd.resolve("hmf2_J6"));
        for (int month = 1; month <= 12; month++) {
            // Month 1 is written to URSI11.ASC and month 12 to URSI22.ASC, with foF2 constant at 6
            // MHz.
            Files.writeString(sd.resolve("URSI" + (10 + month) + ".ASC"), constantClimate(" ", "%15.8E", 6.0));
            // Each hmF2 file holds two blocks, one with the constant 6.0 and one with the constant
            // 300.0.
            Files.writeString(sd.resolve(String.format("hmf2_J6/uf_uh.grid.%02d.asc", month)), constantClimate("", "%16.8E", 6.0, 300.0));
        }
        StringBuilder sunspots = new StringBuilder();
        // The table runs from 2019 to the year after the current one, so runs dated now still fall
        // inside it. Each line holds the year, " 00", twelve values of 100.0 and "   0".
        for (int year = 2019; year <= new TimeScale().get(Calendar.YEAR) + 1; year++)
            sunspots.append(year).append(" 00").append(" 100.0".repeat(12)).append("   0\n");
        Files.writeString(sd.resolve("Sunspt.asc"), sunspots);
        // Only g(1,0) is non-zero, which gives a centred axial dipole.
        Files.writeString(sd.resolve("igrf14coeffs.txt"), "g/h n m 2015.0 2020.0 2020-25\n"
            + "g  1  0 -30000 -30000   0.0\ng  1  1      0      0   0.0\nh  1  1      0      0   0.0\n");
        Files.writeString(sd.resolve("B1_COEFFS.ASC"), "1 0 ".repeat(10) + "\n" + ("0 ".repeat(20) + "\n").repeat(27));
    }

    /** Jones-Gallet 76 x 13 coefficients for low and high sunspot number, all zero but the constant term */
    static String constantClimate(String lead, String format, double... constants) {
        // There are 76 * 13 = 988 terms for each sunspot level, so each constant sits at index 0
        // and at index 988, and a constant adds 1976 values in all.
        List<Double> values = new ArrayList<>();
        for (double c : constants)
            for (int i = 0; i < 2 * 76 * 13; i++)
                values.add(i % (76 * 13) == 0 ? c : 0.0);
        StringBuilder sb = new StringBuilder();
        // Four values go on each line, and each line opens with lead. Locale.US keeps the dot as
        // the decimal sign.
        for (int i = 0; i < values.size(); i++)
            sb.append(i % 4 == 0 ? lead : "").append(String.format(Locale.US, format, values.get(i))).append(i % 4 == 3 ? "\n" : "");
        return sb.toString();
    }

    static Path workDir(String name) throws Exception {
        // The info files go in <name>/user, while the working directory that is returned is
        // <name>, its parent.
        Path dir = Files.createDirectories(sd.resolve(name).resolve("user"));
        Files.writeString(dir.resolve("gambit_info.txt"), "GAMBITLogin=" + USER + "\nGAMBITPassword=" + PASSWORD + "\n");
        Files.writeString(dir.resolve("madrigal_info.txt"), "MadrigalEMail=irtam@localhost\nMadrigalAffiliation=test\n"); // read only with it
        return dir.getParent();
    }

    static Process start(Path dir, String mainClass, String... args) throws Exception {
        // The child uses this JVM's java binary and classpath and runs headless.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        // stdout and stderr both go to out.txt in the working directory, which the tests then
        // read.
        return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
            .redirectOutput(dir.resolve("out.txt").toFile()).start();
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file or a missing path, so files and absent folders are
        // passed straight to delete.
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
