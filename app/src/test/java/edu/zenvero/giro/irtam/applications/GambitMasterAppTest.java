/*
 * Drives the master GAMBIT Explorer frame through its buttons and report list in the order set by
 * @Order. Later tests read the coefficients and observations that the first test assimilates and
 * submits. start writes the shared resources and master rows and logs in. It saves the user
 * frame's static core and reports, then launches main on the shared directory and waits for the
 * frame. stop restores those statics and the standard streams, closes the windows and deletes the
 * rows. A report runs when its choice is selected and Generate is clicked, with the dates answered
 * beforehand through answerDates.
 */
package edu.zenvero.giro.irtam.applications;

import static edu.zenvero.giro.gambit.apps.GambitWindows.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.gui.DatePanel;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.reports.ReportChoice;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.lgdc.geospace.GeoMagIndexesManager;
import edu.zenvero.lgdc.time.TimeScale;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * GAMBIT Explorer in master mode, started as its main does: assimilation of the DIDBase observations (Rerun IRTAM),
 * their submission to the GAMBIT database (Resubmit) and the master reports.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GambitMasterAppTest {
    /**
     * JUnit creates this static directory once for the class, and main receives it through the
     * -sd: option.
     */
    @TempDir
    static Path sharedDir;
    /**
     * Set once in start and shared by every test, which is why the tests depend on their order.
     */
    static GambitMasterApp.AppFrame frame;
    static GAMBITExplorerControlPanel panel;
    /**
     * Captured before main runs, so stop can put them back whatever the program sets meanwhile.
     */
    static PrintStream out = System.out, err = System.err;
    /** the user-mode core and reports the master frame replaces (static fields of the user frame) */
    static Object userCore, userReports;

    /**
     * Reads private fields of GambitUserApp.AppFrame by reflection; get(null) and set(null, ...)
     * work only because these fields are static.
     */
    static Field appFrameField(String name) throws Exception {
        Field f = GambitUserApp.AppFrame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Rows and login must exist before main starts, and the user statics are read before main
     * overwrites them with the master ones.
     */
    @BeforeAll
    static void start() throws Exception {
        writeSharedResources(sharedDir);
        writeMasterRows();
        login();
        userCore = appFrameField("core").get(null);
        userReports = appFrameField("reports").get(null);
        GambitMasterApp.main(new String[] {"-sd:" + sharedDir});
        // Waits up to 60 s for a window of the master frame class; the predicate accepts the first
        // one found.
        frame = window(GambitMasterApp.AppFrame.class, f -> true, 60000);
        // The first control panel in the frame's component tree carries the combo box and buttons
        // the tests use.
        panel = all(frame, GAMBITExplorerControlPanel.class).get(0);
    }

    @AfterAll
    static void stop() throws Exception {
        System.setOut(out);
        System.setErr(err);
        closeWindows();
        // Puts the user-mode core and reports back, so code run after this class sees the same
        // statics it saw before.
        appFrameField("core").set(null, userCore);
        appFrameField("reports").set(null, userReports);
        deleteRows();
    }

    /**
     * In master mode the user frame's static core holds an IrtamCore; the cast fails if the master
     * frame did not replace it.
     */
    static IrtamCore core() throws Exception {
        return (IrtamCore) appFrameField("core").get(null);
    }

    static void click(String text) throws Exception {
        // The click runs on the Swing event thread, as the button's listeners expect.
        onEdt(() -> button(frame, text).doClick());
    }

    static int rowsWritten() throws Exception {
        // Counts master-version coefficient rows at the TOV timestamp; COUNT(*) always yields one
        // row, so rs.next() is not checked.
        try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM Coefficient"
                + " WHERE VersionID = " + MASTER_VERSION + " AND TimeUT = '" + TOV.toTimestamp() + "'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** J22: the weather is assimilated anew from the DIDBase and submitted to the GAMBIT database */
    @Test
    @Order(1)
    void rerunAssimilatesDidbaseObservationsAndResubmitWritesThem() throws Exception {
        assertEquals("IRI Real-Time Assimilative Model", frame.getTitle());
        // Master access gives the 2D data surface layer and every report choice, including the
        // master-only ones.
        assertTrue(frame.isMasterAccess());
        assertNotNull(layer(frame.getWwd(), "2D Data Surface"));
        JComboBox<ReportChoice> reports = field(panel, "cbReports");
        assertEquals(ReportChoice.values().length, reports.getItemCount()); // the master reports too

        // Both options are chosen before the date is set and Get Data is clicked, so that fetching
        // the TOV assimilates and submits; the end of the test clicks them once more.
        click("Rerun IRTAM");
        click("Resubmit");
        onEdt(() -> all(panel, DatePanel.class).get(0).setDate(TOV));
        click("Get Data");
        // Polls for up to 120 s; a failing query counts as "not yet" rather than failing the test.
        await("rows submitted", 120000, () -> {
            try {
                return rowsWritten() == 4;
            } catch (Exception e) {
                return false;
            }
        });
        // The first station's foF2 data are read from the master core; 9999 in slot 95 marks a
        // weather value not yet assimilated, so the test waits for it to change.
        LocalDataOneSiteAllTimes site = core().getLocalData(CharChoice.FOF2).getSite(STATIONS[0][1].toString());
        await("assimilated site", 30000, () -> site.getGlobalWeatherValues()[95] != 9999);
        double weather = site.getGlobalWeatherValues()[95];
        assertEquals(OBSERVED[0], site.getRawObservations()[95], 1e-4);
        // The assimilated weather must lie closer to the observation than climate does: with an
        // observation of 8 and climate of 6, the weather must be within 2 of 8.
        assertTrue(Math.abs(weather - OBSERVED[0]) < Math.abs(CLIMATE_FOF2 - OBSERVED[0]), "weather " + weather);

        click("Rerun IRTAM");
        click("Resubmit");
    }

    static void generate(ReportChoice rc) throws Exception {
        // Reset to 0 first, so that a 100 left by an earlier run of the same report cannot end the
        // wait at once.
        rc.setProgress(0); // set by the report when it starts
        JComboBox<ReportChoice> cb = field(panel, "cbReports");
        onEdt(() -> cb.setSelectedItem(rc));
        click("Generate");
        await(rc + " done", 120000, () -> rc.getProgress() == 100);
    }

    static List<String> lines(File file) throws Exception {
        // The path is the failure message, so a missing file is named.
        assertTrue(file.exists(), file.getPath());
        return Files.readAllLines(file.toPath());
    }

    /** J19 (coefficients of the submitted TOV) and J12 (all sites at the 2-minute cadence) */
    @Test
    @Order(2)
    void coefficientsAndSuperResolutionExport() throws Exception {
        // From and to are both the TOV, so one set of coefficients is written per characteristic.
        answerDates(TOV, TOV);
        generate(ReportChoice.OUTPUT_COEFFICIENTS);
        for (CharChoice cc : new CharChoice[] {CharChoice.FOF2, CharChoice.HMF2, CharChoice.B0, CharChoice.B1}) {
            List<String> coeffs = lines(new File(GambitConstants.OUTPUT_FOLDER + "COEFFS_2018_03_15" + File.separator
                    + "IRTAM_" + cc.getName4char() + "_COEFFS_" + TOV.toFilenameOption() + ".ASC"));
            assertTrue(coeffs.contains("# Time of Validity " + TOV.toFormatISO8601()));
            // Counts the whitespace-separated numbers on non-comment lines, so the total of 14 ×
            // 76 = 1064 coefficients holds however the file wraps its lines.
            assertEquals(14 * 76, coeffs.stream().filter(l -> !l.startsWith("#"))
                    .mapToLong(l -> l.trim().split("\\s+").length).sum());
        }

        // Starting 4 minutes before the TOV, the 2-minute cadence gives three samples: TOV−4,
        // TOV−2 and TOV.
        TimeScale from = new TimeScale(TOV.getTimeInMillis());
        from.add(Calendar.MINUTE, -4);
        answerDates(from, TOV);
        generate(ReportChoice.EXPORT_ALL_SITES_SUPER_RES);
        File folder = new File(GambitConstants.OUTPUT_FOLDER + "FullSiteExport_SuperRes" + File.separator
                + "2018-03-15.11..2018-03-15.12");
        for (Object[] s : STATIONS) {
            // Each file is named from the station's second element and its third element in upper
            // case.
            List<String> export = lines(new File(folder, s[1] + "_" + s[2].toString().toUpperCase() + "_foF2.dat"));
            assertEquals(3, export.stream().filter(l -> l.startsWith("2018")).count()); // 11:56, 11:58, 12:00
        }
    }

    /** The text of the console window of the program */
    static String console() throws Exception {
        // consoleFrame is a private static of GambitUserApp; its first text area holds what the
        // program printed.
        Field f = GambitUserApp.class.getDeclaredField("consoleFrame");
        f.setAccessible(true);
        return all((javax.swing.JFrame) f.get(null), JTextArea.class).get(0).getText();
    }

    /** J20, J21: statistics, site availability and correlation reports, joined to the master Report list */
    @Test
    @Order(3)
    void statisticsAvailabilityAndCorrelationReports() throws Exception {
        answerDates(TOV, TOV);
        generate(ReportChoice.STATISTICS);
        File statistics = new File(GambitConstants.OUTPUT_FOLDER + "Statistics_2018-03-15.12..2018-03-15.12");
        // The statistics of the TOV alone must contain a line for station WTA51.
        assertTrue(lines(new File(statistics, "AllData_foF2.txt")).stream().anyMatch(l -> l.contains("WTA51")));

        TimeScale from = new TimeScale(TOV.getTimeInMillis());
        // Six hours before the TOV up to the TOV; at one value every 15 minutes that makes 6 × 4 =
        // 24 per site.
        from.add(Calendar.HOUR, -6);
        answerDates(from, TOV);
        generate(ReportChoice.SITES_AVAILABILITY);
        List<String> availability = lines(new File(GambitConstants.OUTPUT_FOLDER + "sitesAvail_20180315_20180315"));
        List<String> header = Arrays.asList(availability.get(0).trim().split("\\s+"));
        String[] counts = availability.get(1).trim().split("\\s+");
        // The count row has two leading columns more than the header has before the site names,
        // hence the offset of 2 added to the header index.
        assertEquals("24", counts[2 + header.indexOf("WTA51")]); // every 15 minutes of 6 hours

        answerDates(from, TOV);
        // Registered before Generate so that the site dialog the report opens is answered: only
        // WTA51 and WTB52 are ticked before Ok is pressed.
        answerDialog(d -> all(d, JCheckBox.class).stream().anyMatch(b -> "WTA51".equals(b.getText())), d -> {
            for (JCheckBox box : all(d, JCheckBox.class))
                box.setSelected(box.getText().equals("WTA51") || box.getText().equals("WTB52"));
            button(d, "Ok").doClick();
        });
        generate(ReportChoice.SITES_CORRELATION);
        // The pair line is awaited first, because the report prints to the console after its
        // progress may already be at 100.
        await("correlation printed", 10000, () -> {
            try {
                return console().contains("WTB52 WTA51 ");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(console().contains("Correlation of foF2 deviations from climate"));
        assertTrue(console().contains("WTA51 WTA51   1.000"), console()); // a site with itself
        // The value after the WTB52–WTA51 pair is parsed and must exceed 0.9.
        Matcher pair = Pattern.compile("WTB52 WTA51 +(\\S+)").matcher(console()); // the same diurnal shape
        assertTrue(pair.find() && Double.parseDouble(pair.group(1)) > 0.9, pair.group());
    }

    /**
     * Dst of March 2018 in input/dst/ as the DST download leaves it (NOAA layout): -20 nT, -75 nT at 12 UT on the 15th
     * and a storm from 22 UT on the 15th to 01 UT on the 16th
     */
    static void writeDst() {
        // Indexed [month][day][hour] from zero, so dst[2][14][12] is the 12 UT hour of the 15th of
        // the third month.
        int[][][] dst = new int[3][31][24];
        for (int[] day : dst[2])
            Arrays.fill(day, -20);
        dst[2][14][12] = -75;
        // These four hours span midnight into the 16th, giving a storm that is still running at 23
        // UT of the day read.
        dst[2][14][22] = dst[2][14][23] = dst[2][15][0] = dst[2][15][1] = -60;
        // One flag character is passed per month written.
        GeoMagIndexesManager.writeDSTFile(GambitConstants.DST_FOLDER + "dst2018.txt", dst, new Character[] {'*', '*', '*'}, 2018);
    }

    /**
     * Statistics over the disturbed periods (Dst <= -50 nT) of the days of the interval: the 12 UT storm hour, and the
     * storm still running at the last hour of the day read, to 23:59:59
     */
    @Test
    @Order(4)
    void statisticsOfDisturbedPeriods() throws Exception {
        // Written again in each test that needs it, so the test does not rely on an earlier one
        // having written the file.
        writeDst();
        File statistics = new File(GambitConstants.OUTPUT_FOLDER + "StatisticsDisturbed_2018-03-15.06..2018-03-15.18");
        // The old output directory is removed, so the lines asserted below come only from this
        // run.
        org.apache.commons.io.FileUtils.deleteDirectory(statistics);
        // ±360 minutes around the TOV gives 06 to 18 UT, the span named in the folder.
        answerDates(new TimeScale(TOV.getTimeInMinutes() - 360), new TimeScale(TOV.getTimeInMinutes() + 360));
        generate(ReportChoice.STATISTICS_DISTURBED);
        List<String> data = lines(new File(statistics, "AllData_foF2.txt"));
        assertTrue(data.stream().anyMatch(l -> l.startsWith("2018.03.15 (074) 12:00:00      WTA51")), data.toString());
        assertTrue(data.stream().anyMatch(l -> l.startsWith("2018.03.15 (074) 23:45:00      WTA51")), data.toString());
        // Every line after the header falls in hour 12, 22 or 23, the only hours at or below −50
        // nT. The 22 and 23 UT lines show that the disturbed periods are taken over the whole days
        // of the interval, not just its 06 to 18 UT span.
        assertTrue(data.stream().skip(1).allMatch(l -> l.matches("2018\\.03\\.15 \\(074\\) (12|22|23):.*")), data.toString());
    }

    /** The hourly Dst of the interval, time and value a line */
    @Test
    @Order(5)
    void dstOfTheIntervalToFile() throws Exception {
        writeDst();
        File file = new File(GambitConstants.OUTPUT_FOLDER + "DST_2018-03-15.06..2018-03-15.18.txt");
        // Deleted first, so lines() fails if the report writes nothing.
        file.delete();
        answerDates(new TimeScale(TOV.getTimeInMinutes() - 360), new TimeScale(TOV.getTimeInMinutes() + 360));
        generate(ReportChoice.OUTPUT_DST);
        List<String> dst = lines(file);
        assertEquals(13, dst.size()); // 06 to 18 UT
        assertEquals("20180315_06:00    -20", dst.get(0));
        assertEquals("20180315_12:00    -75", dst.get(6));
    }
}
