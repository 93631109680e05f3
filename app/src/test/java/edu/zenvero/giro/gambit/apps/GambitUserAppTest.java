/*
 * Drives the GAMBIT Explorer user application end to end through the controls of its window, on
 * shared resources and database rows written before it starts. The main method runs with the
 * shared-folder option, and the frame found afterwards is kept in a static field that every test
 * uses. The tests run in a fixed order and build on one another: the login, chosen version, time
 * of validity, characteristic and map type left by one test are where the next one starts. Results
 * are checked through the values of the drawn surface, the layers of the globe, the colour limits
 * and the files the reports write.
 */
package edu.zenvero.giro.gambit.apps;

import static edu.zenvero.giro.gambit.apps.GambitWindows.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.SitesTypeChoice;
import edu.zenvero.giro.gambit.display.GAMBITAnnotations;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.gui.ChartIconSelectHandler;
import edu.zenvero.giro.gambit.gui.DatePanel;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.gui.UserInfoFrame;
import edu.zenvero.giro.gambit.reports.ReportChoice;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.lgdc.geospace.GeoMagIndexesManager;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.event.SelectEvent;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.pick.PickedObject;
import gov.nasa.worldwind.pick.PickedObjectList;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwind.render.WWIcon;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurface;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * GAMBIT Explorer in user mode, started as its main does, on the rows of the local GAMBIT database: each job is
 * fired from the controls of the window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GambitUserAppTest {
    /**
     * Static so that the static start method can write the resources into it; temp() also places
     * report output files here.
     */
    @TempDir
    static Path sharedDir;
    static GambitUserApp.AppFrame frame;
    /**
     * Saved before startup so that stop can put them back, because the console window shown later
     * receives what System.out prints.
     */
    static PrintStream out = System.out, err = System.err;

    @BeforeAll
    static void start() throws Exception {
        // Resources and rows must exist before the login and before a core is made, since the new
        // core reads the versions and stations of these rows.
        writeSharedResources(sharedDir);
        writeGambitRows();
        login();
        // as in a fresh JVM: the frame's core reads the versions and stations of the rows above
        GambitUserApp.AppFrame.core = new GambitCore();
        // Built on the same new core, so reports and frame work on one core.
        GambitUserApp.AppFrame.reports = new Reports(GambitUserApp.AppFrame.core);
        GambitUserApp.main(new String[] {"-sd:" + sharedDir});
        // The frame is whatever window of this class shows up within 60 s of main returning.
        frame = window(GambitUserApp.AppFrame.class, f -> true, 60000);
    }

    @AfterAll
    static void stop() throws Exception {
        // The streams are restored first, so nothing printed while closing goes to a console that
        // is being closed.
        System.setOut(out);
        System.setErr(err);
        closeWindows();
        // Removes the rows written at start, so later runs begin on the same data.
        deleteRows();
    }

    /** The text area of the console window of the program */
    static JTextArea console() throws Exception {
        // consoleFrame is a private static field, so it is reached by reflection; its first text
        // area holds the output.
        java.lang.reflect.Field f = GambitUserApp.class.getDeclaredField("consoleFrame");
        f.setAccessible(true);
        return all((JFrame) f.get(null), JTextArea.class).get(0);
    }

    static GambitCore core() {
        return (GambitCore) GambitUserApp.AppFrame.core;
    }

    /** Values of the surface drawn on the globe */
    static double[] surface() {
        // Reads the grid values of the colour map in its iteration order, so index 500 is always
        // the same node.
        return java.util.stream.StreamSupport.stream(frame.gambitLayers.colorMap.getValues().spliterator(), false)
                .mapToDouble(AnalyticSurface.GridPointAttributes::getValue).toArray();
    }

    static void assertSurface(double expected) throws Exception {
        // The redraw happens after the control returns, so the test first waits for node 500 to
        // reach the value; on timeout it reports the value actually drawn there instead of the
        // wait's own message.
        try {
            await("surface of " + expected, 20000, () -> Math.abs(surface()[500] - expected) < 1e-3);
        } catch (AssertionError e) {
            fail("surface " + surface()[500] + " instead of " + expected);
        }
        // Then every node must match within 1e-3, which means each map checked this way has to be
        // flat.
        for (double v : surface())
            assertEquals(expected, v, 1e-3);
    }

    /** Number of site circles drawn (outline and fill for each site) */
    static int circles() {
        // Only SitesCirclesAnnotation renderables count; each site has an outline and a fill, so a
        // full drawing gives 2 × STATIONS.length.
        int n = 0;
        for (Renderable r : frame.gambitLayers.circlesLayer.getRenderables())
            if (r instanceof GAMBITAnnotations.SitesCirclesAnnotation)
                n++;
        return n;
    }

    /** Whether the circle of the first station is seen at its place on the screen */
    static boolean circleSeen(Robot screen) {
        // place gives the point inside the globe component, and adding the component's screen
        // origin gives the screen pixel that Robot reads.
        Point p = place(frame.getWwd(), STATIONS[0]), on = ((Component) frame.getWwd()).getLocationOnScreen();
        return near(circleColour(frame.gambitLayers, STATIONS[0]), screen.getPixelColor(on.x + p.x, on.y + p.y));
    }

    static void click(String text) throws Exception {
        // The click runs on the event thread, as a user's click would.
        onEdt(() -> button(frame, text).doClick());
    }

    /** Whether the map and the site circles are coloured on one scale, the legends' (the limits merged last) */
    static boolean oneColourScale(double siteValue) {
        // Element 0 is the lower limit and element 1 the upper; the first map node and the circle
        // of the first station must both have the colour the gradient gives for their values
        // between these limits.
        double[] limits = MinMaxForDisplay.get();
        AnalyticSurface.GridPointAttributes node = frame.gambitLayers.colorMap.getValues().iterator().next();
        return AnalyticSurface.createColorGradientAttributes(node.getValue(), limits[0], limits[1], 2. / 3., 0.).getColor()
                .equals(node.getColor()) && AnalyticSurface.createColorGradientAttributes(siteValue, limits[0], limits[1],
                2. / 3., 0.).getColor().equals(circleColour(frame.gambitLayers, STATIONS[0]));
    }

    @Test
    @Order(1)
    void startsWithGlobeControlPanelAndLayers() throws Exception {
        assertEquals("Global Assimilative Model of Bottomside Ionosphere Timeline", frame.getTitle());
        assertTrue(frame.isShowing());
        for (String name : new String[] {"2D Data Surface", "Magnetic equator", "Solar terminator", "Annotations"})
            assertNotNull(layer(frame.getWwd(), name), name);
        // The surface layer must start enabled, because the Surface button test below toggles it
        // off and then on again.
        assertTrue(layer(frame.getWwd(), "2D Data Surface").isEnabled());
        assertEquals(1, all(frame, GAMBITExplorerControlPanel.class).size());
        assertTrue(all(frame, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 0),
                "logo");
        // climate only at start
        assertSurface(CLIMATE_FOF2);
    }

    /** J1 (Get Data for a TOV and IRTAM version) and J2 (a failed login asks for the user information) */
    @Test
    @Order(2)
    void getDataAsksForLoginThenDrawsWeatherMapAndSites() throws Exception {
        // Removing the stored login and password forces Get Data to ask for them in the user
        // information window.
        GambitConstants.userInfo.remove(GambitConstants.USER_GAMBIT_LOGIN);
        GambitConstants.userInfo.remove(GambitConstants.USER_GAMBIT_PASSWORD);
        // The answer is set up before the window opens; its four fields get the e-mail, a label
        // and the database user and password, and Ok closes it.
        answerFields("User information", "Ok", "user@localhost", "GAMBIT tests", DB_USER, DB_PASSWORD);

        // Picks, from the versions read from the database, the one whose versionID is VERSION.
        AlgorithmVersions v1 = core().getGambitDatabaseReader().GAMBIT_DB_VERSIONS.values().stream()
                .filter(v -> v.versionID == VERSION).findFirst().get();
        choose("cbIrtamVersions", v1);
        // Choosing the item in the combo box must set the core's VERSIONS field to that same
        // object.
        assertSame(v1, core().VERSIONS);
        onEdt(() -> all(frame.controlPanel, DatePanel.class).get(0).setDate(TOV));
        click("Get Data");
        assertSurface(WEATHER[0]);
        assertEquals(TOV, core().getTimeOfValidity());
        // The site circles appear after the surface, so they get their own wait.
        await("site circles", 10000, () -> circles() == 2 * STATIONS.length);

        Map<String, String> info = new HashMap<>();
        // The login answered above must have been saved to the user information file in the user
        // folder.
        UserInfoFrame.getUserInfo_gambit(new File(GambitConstants.USER_FOLDER, GambitConstants.FILE_GAMBIT_INFO), info);
        assertEquals(DB_USER, info.get(GambitConstants.USER_GAMBIT_LOGIN));
        assertEquals(DB_PASSWORD, info.get(GambitConstants.USER_GAMBIT_PASSWORD));
    }

    static TimeScale plusMinutes(TimeScale t, int minutes) {
        // Works on a copy, so adding minutes never moves the TOV it was given; for example TOV and
        // -75 gives 75 minutes before it.
        TimeScale r = new TimeScale(t.getTimeInMillis());
        r.add(Calendar.MINUTE, minutes);
        return r;
    }

    @Test
    @Order(3)
    void stepButtonsMoveTheTimeOfValidity() throws Exception {
        // Offsets from TOV after each click: "<" goes back 15 min to -15, "<<" another 60 to -75,
        // ">>" forward 60 to -15, and ">" forward 15 back to the TOV.
        Object[][] steps = {{"<", -15}, {"<<", -75}, {">>", -15}, {">", 0}};
        for (Object[] step : steps) {
            click((String) step[0]);
            assertEquals(plusMinutes(TOV, (Integer) step[1]), core().getTimeOfValidity(), (String) step[0]);
            // The date panel must show the same time after each step.
            assertEquals(core().getTimeOfValidity(), all(frame.controlPanel, DatePanel.class).get(0).getDate());
        }
        assertSurface(WEATHER[0]);
        // the map of the step before had other limits (5-6 against 6-6): the circles are redrawn on the merged ones
        await("map and circles on one colour scale", 10000, () -> oneColourScale(OBSERVED[0]));
    }

    static <T> void choose(String combo, T item) throws Exception {
        JComboBox<T> cb = field(frame.controlPanel, combo);
        // Setting the selected item on the event thread fires the combo box's listeners as a
        // user's choice does.
        onEdt(() -> cb.setSelectedItem(item));
    }

    @Test
    @Order(4)
    void surfaceCirclesAndColourScaleControls() throws Exception {
        click("Surface");
        assertFalse(layer(frame.getWwd(), "2D Data Surface").isEnabled());
        click("Surface");
        assertTrue(layer(frame.getWwd(), "2D Data Surface").isEnabled());
        // Robot reads the real pixels on the screen, so the test sees what is drawn and not just
        // the state of the layer.
        Robot screen = new Robot();
        click("Circles");
        assertFalse(layer(frame.getWwd(), "Data at GIRO sites").isEnabled());
        // Rendering follows the layer switch with a delay, so the pixel check is retried until the
        // circle is gone.
        await("no circle on the screen", 10000, () -> !circleSeen(screen));
        click("Circles");
        assertTrue(layer(frame.getWwd(), "Data at GIRO sites").isEnabled());
        await("circle of the site on the screen", 10000, () -> circleSeen(screen));

        choose("cbSurfacesChar", CharChoice.HMF2);
        assertSurface(WEATHER[2]);
        choose("cbSurfacesType", MapTypeChoice.DELTA);
        // The delta map is weather minus climate for hmF2.
        assertSurface(WEATHER[2] - CLIMATE_HMF2);
        // Switching the surface to delta also switches the sites to hmF2 deviations from climate.
        assertEquals(SitesChoice.HMF2_DEVIATIONS_CLIMATE, Core.getSitesChoice());
        assertEquals(2 * STATIONS.length, circles());
        choose("cbSurfacesType", MapTypeChoice.DELTA_PERCENT);
        // The percent map is 100 × (weather − climate) / climate.
        assertSurface(100 * (WEATHER[2] - CLIMATE_HMF2) / CLIMATE_HMF2);
        choose("cbSurfacesType", MapTypeChoice.CLIMATE);
        assertSurface(CLIMATE_HMF2);
        // the circles are redrawn on the limits of the new map (percent before)
        assertTrue(oneColourScale(OBSERVED[2]), Arrays.toString(MinMaxForDisplay.get()));
        choose("cbSitesChar", CharChoice.B0);
        // Changing the sites characteristic alone gives that characteristic's observations.
        assertEquals(SitesChoice.getSiteChoice(CharChoice.B0, SitesTypeChoice.OBSERVATIONS), Core.getSitesChoice());
        assertEquals(2 * STATIONS.length, circles());

        // colour scale: the saturation factor widens the limits of surface and circles
        choose("cbSitesChar", CharChoice.HMF2);
        // The upper limit is kept here to compare with the one after the saturation change.
        double max = MinMaxForDisplay.get()[1];
        javax.swing.JSlider slider = field(frame.controlPanel, "sliderColor");
        JTextField saturation = field(frame.controlPanel, "txtSliderParameter");
        // postActionEvent acts as pressing Enter in the field, which applies the typed text.
        onEdt(() -> { // typed in, then Enter
            saturation.setText("0.5");
            saturation.postActionEvent();
        });
        // The text 0.5 moves the slider to 50 and sets the factor to 1.5; text 0.0 below goes with
        // slider 0 and factor 1.0.
        assertEquals(50, slider.getValue());
        assertEquals(1.5, GambitConstants.COLOR_SATURATION_FACTOR);
        assertTrue(MinMaxForDisplay.get()[1] > max);
        assertTrue(oneColourScale(OBSERVED[2]), Arrays.toString(MinMaxForDisplay.get()));
        // Adjusting on, value, adjusting off mimics dragging the slider and releasing it; the text
        // field must then show the new value.
        onEdt(() -> { // dragged back to 0 and released
            slider.setValueIsAdjusting(true);
            slider.setValue(0);
            slider.setValueIsAdjusting(false);
        });
        assertEquals("0.0", saturation.getText());
        assertEquals(1.0, GambitConstants.COLOR_SATURATION_FACTOR);
    }

    /** J3: the limits set in the settings window are the colour scale of the "custom" algorithm */
    @Test
    @Order(5)
    void settingsWindowSetsCustomColourScale() throws Exception {
        // Puts back foF2 weather, since the test before left hmF2 on the surface.
        choose("cbSurfacesChar", CharChoice.FOF2);
        choose("cbSurfacesType", MapTypeChoice.WEATHER);
        HashMap<String, Setting<?>> settings = Core.getSettings();
        // The answer is set up before the Settings click opens the window, which is picked as a
        // dialog with text fields and no date panel.
        answerDialog(d -> !all(d, JTextField.class).isEmpty() && all(d, DatePanel.class).isEmpty(), d -> {
            for (String[] entry : new String[][] {{"FOF2_MIN", "3"}, {"FOF2_MAX", "9"}, {"DELTA_FOF2_MIN", "1"},
                    {"DELTA_FOF2_MAX", "4"}}) {
                String key = entry[0];
                // the check box of the setting, and its value field on its right
                javax.swing.JCheckBox box = all(d, javax.swing.JCheckBox.class).stream()
                        .filter(b -> b.getText().equals(settings.get(key).getAttr().getLabel())).findFirst().get();
                java.awt.GridBagLayout grid = (java.awt.GridBagLayout) box.getParent().getLayout();
                java.awt.GridBagConstraints at = grid.getConstraints(box);
                JTextField text = all(d, JTextField.class).stream().filter(t -> grid.getConstraints(t).gridy == at.gridy
                        && grid.getConstraints(t).gridx == at.gridx + 1).findFirst().get();
                box.setSelected(true);
                text.setText(entry[1]);
            }
            button(d, "Ok").doClick();
        });
        click("Settings");
        // The values typed as text come back from the settings as doubles.
        assertEquals(3.0, settings.get("FOF2_MIN").getVal());
        assertEquals(9.0, settings.get("FOF2_MAX").getVal());

        choose("cbMinMax", MinMaxForDisplay.MinMaxAlgorithm.CUSTOM);
        choose("cbSurfacesType", MapTypeChoice.CLIMATE);
        // With the custom algorithm, the climate map uses FOF2_MIN and FOF2_MAX as they were
        // entered.
        assertArrayEquals(new double[] {3, 9}, MinMaxForDisplay.get());
        choose("cbSurfacesType", MapTypeChoice.DELTA); // symmetric about zero
        // The delta map uses ±DELTA_FOF2_MAX, so 4 gives -4 to 4 and the entered DELTA_FOF2_MIN of
        // 1 has no effect.
        assertArrayEquals(new double[] {-4, 4}, MinMaxForDisplay.get());
        // Going back to min-max limits and weather leaves the state the later tests expect.
        choose("cbMinMax", MinMaxForDisplay.MinMaxAlgorithm.MINMAX);
        choose("cbSurfacesType", MapTypeChoice.WEATHER);
        assertSurface(WEATHER[0]);
    }

    /** J4 */
    @Test
    @Order(6)
    void consoleWindowShowsProgramOutput() throws Exception {
        click("Show Console");
        JTextArea text = console();
        assertTrue(text.isShowing());
        System.out.println("console check");
        // Output printed by System.out must show up in the console text area.
        await("console text", 5000, () -> text.getText().contains("console check"));
        onEdt(() -> button((JFrame) text.getTopLevelAncestor(), "Clear").doClick());
        await("console cleared", 5000, () -> !text.getText().contains("console check"));
        // The console is hidden again so it does not cover the globe during the pixel and window
        // checks that follow.
        onEdt(() -> ((JFrame) text.getTopLevelAncestor()).setVisible(false));
    }

    /** The folder of the charts of the TOV */
    static File graphs() {
        // Chart files of the TOV go into a folder named by the report image folder plus the TOV in
        // file-name form.
        return new File(GambitConstants.REPORT_IMAGE_FOLDER + TOV.toFilenameOption());
    }

    static String siteName(Object[] station) {
        // The third element of a station, in upper case, is its name in chart titles and file
        // names.
        return station[2].toString().toUpperCase();
    }

    /** J5 (double-click on a site icon opens its chart) and J6 (export of the charts of all sites) */
    @Test
    @Order(7)
    void stationChartAndExportOfAllCharts() throws Exception {
        choose("cbSurfacesChar", CharChoice.FOF2);
        // Deleting the folder first means the files checked below can only come from this run.
        deleteTree(graphs());
        click("Charts");
        await("icons of the sites", 20000, () -> layer(frame.getWwd(), "Report's icons") != null);
        WWIcon icon = null;
        // The icon of the first station is the one whose title is its name, a blank and its second
        // element.
        for (WWIcon i : frame.gambitLayers.reportIconLayer.getIcons())
            if (i.getValue(AVKey.TITLE).equals(siteName(STATIONS[0]) + " " + STATIONS[0][1]))
                icon = i;
        // A double-click select event is built around the picked icon with no mouse event and
        // passed straight to the handler read from the frame's private field.
        PickedObjectList picked = new PickedObjectList();
        picked.add(new PickedObject(1, icon));
        SelectEvent doubleClick = new SelectEvent(frame.getWwd(), SelectEvent.LEFT_DOUBLE_CLICK, (java.awt.event.MouseEvent) null, picked);
        ChartIconSelectHandler handler = field(frame, "reportIconSelectHandler");
        onEdt(() -> handler.selected(doubleClick));
        String title = siteName(STATIONS[0]) + " " + STATIONS[0][1];
        // The chart opens in a window titled as the icon, which is closed once it appears.
        window(JFrame.class, f -> title.equals(f.getTitle()), 10000).dispose();
        assertTrue(new File(graphs(), title + ".jpg").length() > 0);
        // last line, at the TOV: observed, climate and IRTAM values of the site
        assertTrue(Files.readAllLines(new File(graphs(), title + ".txt").toPath()).stream()
                .anyMatch(l -> l.matches("20180315_12:00\\s+6.50\\s+0\\s+5.00\\s+6.00\\s*")));

        click("Export all chart data");
        for (Object[] station : STATIONS) {
            // Exported files are named without the blank between the site name and the second
            // element; the text file is awaited and then the picture must be non-empty.
            awaitFile(new File(graphs(), siteName(station) + station[1] + ".txt"), 30000);
            assertTrue(new File(graphs(), siteName(station) + station[1] + ".jpg").length() > 0);
        }
        // A second Charts click removes the icon layer again.
        click("Charts");
        await("icons removed", 10000, () -> layer(frame.getWwd(), "Report's icons") == null);
    }

    /** J8 */
    @Test
    @Order(8)
    void animateMakesAnimatedGifAndLegend() throws Exception {
        choose("cbSurfacesType", MapTypeChoice.WEATHER);
        // The animation covers the day before the TOV, and its folder is named by the first and
        // last hour of that range.
        TimeScale start = plusMinutes(TOV, -24 * 60);
        File folder = new File(GambitConstants.MOVIES_OUTPUT_FOLDER + File.separator + start.toFormatUT("yyyy-MM-dd.HH") + ".."
                + TOV.toFormatUT("yyyy-MM-dd.HH"));
        String prefix = GambitConstants.getFileNamePrefix(MapChoice.FOF2_WEATHER);
        deleteTree(folder);
        // The GIF option is switched on before Animate, and switched off at the end of the test.
        click("Make Animated GIF");
        click("Animate");
        File gif = awaitFile(new File(folder, prefix + ".gif"), 180000);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // More than 90 frames must come out of the day.
        assertTrue(reader.getNumImages(true) > 90, "frames " + reader.getNumImages(true));
        assertNotNull(ImageIO.read(new File(folder, "Legend" + prefix + ".png")));
        click("Make Animated GIF");
    }

    static void generate(ReportChoice rc, String parameter) throws Exception {
        // Resetting to 0 keeps awaitReport from seeing the 100 left by an earlier run of the same
        // report.
        rc.setProgress(0); // set by the report when it starts
        choose("cbReports", rc);
        if (parameter != null) {
            JTextField text = field(frame.controlPanel, "txtReportParameter");
            // The report parameter is typed into its field before Generate.
            onEdt(() -> text.setText(parameter));
        }
        click("Generate");
    }

    static void awaitReport(ReportChoice rc) throws Exception {
        try {
            // On timeout the last 3000 characters of the console show why; Math.max keeps
            // substring valid when the text is shorter.
            await(rc + " done", 120000, () -> rc.getProgress() == 100);
        } catch (AssertionError e) {
            String text = console().getText();
            fail(rc + " not done; console: " + text.substring(Math.max(0, text.length() - 3000)));
        }
    }

    static File temp(String name) {
        File f = sharedDir.resolve(name).toFile();
        // Deleting the file means what is read later was written by the report.
        f.delete();
        return f;
    }

    /** J9, J10, J14 */
    @Test
    @Order(9)
    void mapExportsAsTextGridIonexAndLongitudeSlice() throws Exception {
        File grid = temp("grid.dat");
        // The chooser answer is set up before Generate opens the chooser.
        answerFileChooser(grid);
        generate(ReportChoice.EXPORT_DATAGRID_TXT, null);
        awaitReport(ReportChoice.EXPORT_DATAGRID_TXT);
        List<String> lines = Files.readAllLines(grid.toPath());
        assertTrue(lines.contains("# Time of validity           : " + TOV.toFormatISO8601()));
        List<String> values = lines.stream().filter(l -> !l.startsWith("#")).collect(Collectors.toList());
        // One value line per grid node: 71 × 72 = 5112 lines besides the comment lines.
        assertEquals(71 * 72, values.size());
        for (String line : values)
            assertEquals(WEATHER[0], Double.parseDouble(line.trim().split("\\s+")[2]), 1e-5, line);

        File ionex = temp("ionex.dat");
        answerFileChooser(ionex);
        generate(ReportChoice.EXPORT_DATAGRID_IONEX, null);
        awaitReport(ReportChoice.EXPORT_DATAGRID_IONEX);
        String text = Files.readString(ionex.toPath());
        assertTrue(text.contains("IONEX VERSION / TYPE"));
        assertTrue(text.contains("START OF FOF2 MAP"));
        // the last latitude row (-87.5) is closed at 180 by its value at -180, as the others are
        String[] lastRow = text.substring(text.lastIndexOf("LAT/LON1/LON2/DLON/H") + 20,
                text.lastIndexOf("\n", text.indexOf("END OF FOF2 MAP"))).trim().split("\\s+");
        // 73 values: 72 longitudes plus the closing value at 180, which must equal the one at
        // -180.
        assertEquals(73, lastRow.length);
        assertEquals(lastRow[0], lastRow[72]);

        File slice = temp("slice.dat");
        answerFileChooser(slice);
        generate(ReportChoice.LONG_SLICE, "30");
        awaitReport(ReportChoice.LONG_SLICE);
        lines = Files.readAllLines(slice.toPath());
        // One header line plus one line per latitude node of the default grid.
        assertEquals(1 + core().getDefaultEarthGrid().getNumLatitudeNodes(), lines.size());
        assertEquals(WEATHER[0], Double.parseDouble(lines.get(10).trim().split("\\s+")[1]), 1e-5);
    }

    /** J11, J17 */
    @Test
    @Order(10)
    void exportOfAllSitesAndDstPlotOverAnInterval() throws Exception {
        // The interval runs from 30 minutes before the TOV to the TOV.
        TimeScale from = plusMinutes(TOV, -30);
        File folder = new File(GambitConstants.OUTPUT_FOLDER + "FullSiteExport" + File.separator
                + from.toFormatUT("yyyy-MM-dd.HH") + ".." + TOV.toFormatUT("yyyy-MM-dd.HH"));
        answerDates(from, TOV);
        generate(ReportChoice.EXPORT_ALL_SITES, null);
        awaitReport(ReportChoice.EXPORT_ALL_SITES);
        for (Object[] station : STATIONS)
            for (String cc : new String[] {"foF2", "hmF2", "B0", "B1"}) {
                File file = new File(folder, station[1] + "_" + siteName(station) + "_" + cc + ".dat");
                assertTrue(file.exists(), file.getPath());
                // The three 2018 lines match epochs at -30, -15 and 0 minutes, the 15-minute steps
                // of the interval.
                assertEquals(3, Files.readAllLines(file.toPath()).stream().filter(l -> l.startsWith("2018")).count(),
                        file.getPath());
            }

        // DST index of March 2018 as the DST download would leave it (NOAA layout), -20 nT at every hour
        int[][][] dst = new int[3][31][24];
        for (int[] day : dst[2])
            Arrays.fill(day, -20);
        GeoMagIndexesManager.writeDSTFile(GambitConstants.DST_FOLDER + "dst2018.txt", dst,
                new Character[] {'*', '*', '*'}, 2018);
        File chart = new File(graphs(), "DST_index.jpg");
        chart.delete();
        // The DST plot covers the day before the TOV.
        answerDates(plusMinutes(TOV, -24 * 60), TOV);
        generate(ReportChoice.PLOT_DST, null);
        awaitReport(ReportChoice.PLOT_DST);
        assertNotNull(ImageIO.read(chart));
        window(JFrame.class, f -> "DST_index".equals(f.getTitle()), 10000).dispose();
    }

    /** J15, J16, J18 */
    @Test
    @Order(11)
    void sitesInSectorDistancesAndModelResolution() throws Exception {
        // The sector dialog is the one with a "Lat. min" label, and its first four text fields get
        // 30, 60, -90 and 60 in field order.
        answerDialog(d -> all(d, JLabel.class).stream().anyMatch(l -> "Lat. min".equals(l.getText())), d -> {
            List<JTextField> fields = all(d, JTextField.class);
            String[] sector = {"30", "60", "-90", "60"};
            for (int i = 0; i < 4; i++)
                fields.get(i).setText(sector[i]);
            button(d, "Ok").doClick();
        });
        generate(ReportChoice.SITES_IN_SECTOR, null);
        awaitReport(ReportChoice.SITES_IN_SECTOR);
        await("sector layer", 10000, () -> layer(frame.getWwd(), "GIRO sites in sector") != null);
        String sites = "";
        for (Renderable r : ((RenderableLayer) layer(frame.getWwd(), "GIRO sites in sector")).getRenderables())
            if (r instanceof GlobeAnnotation)
                sites += ((GlobeAnnotation) r).getText().split("\n")[0] + " ";
        // All four test sites must be listed in the sector layer.
        assertTrue(sites.contains("WTA51") && sites.contains("WTB52") && sites.contains("WTC53") && sites.contains("WTD54"),
                sites);

        File distances = temp("distances.txt");
        answerFileChooser(distances);
        answerSites("WTA51", "WTB52");
        generate(ReportChoice.SITES_DISTANCES, null);
        awaitReport(ReportChoice.SITES_DISTANCES);
        List<String> lines = Files.readAllLines(distances.toPath());
        // A header line names both sites, followed by two rows; the first row's second field is 0
        // and its third lies between 5000 and 7000.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).contains("WTA51") && lines.get(0).contains("WTB52"));
        String[] row = lines.get(1).trim().split("\\s+");
        assertEquals(0, Double.parseDouble(row[1]));
        assertTrue(Double.parseDouble(row[2]) > 5000 && Double.parseDouble(row[2]) < 7000, lines.get(1));

        File resolution = temp("resolution.txt");
        // Site and file answers are both set up before Generate, since the report asks for both.
        answerSites("WTA51");
        answerFileChooser(resolution);
        generate(ReportChoice.MODEL_RESOLUTION, null);
        awaitReport(ReportChoice.MODEL_RESOLUTION);
        lines = Files.readAllLines(resolution.toPath());
        assertTrue(lines.contains("# Assimilative Engine: NECTAR"), String.join("\n", lines));
        assertTrue(lines.get(2).contains("data dump: " + siteName(STATIONS[0])));
        // the history of the runs: at each of the 96 steps of the day the IRTAM of the run of that step
        List<String> header = Arrays.asList(lines.stream().filter(l -> l.startsWith("yyyyMMdd")).findFirst().get().split("\\s+"));
        List<String> rows = lines.stream().filter(l -> l.startsWith("2018")).collect(Collectors.toList());
        // 96 rows, one per 15-minute step of the day that ends at the TOV.
        assertEquals(96, rows.size());
        for (int i = 0; i < 96; i++) {
            String[] step = rows.get(i).split("\\s+");
            // Row i is at TOV + 15 × (i − 95) minutes: row 0 is 1425 minutes before the TOV and
            // row 95 is the TOV itself.
            assertEquals(plusMinutes(TOV, 15 * (i - 95)).toFormatUT("yyyyMMdd_HH:mm"), step[0]);
            assertEquals(weather(0, plusMinutes(TOV, 15 * (i - 95))), Double.parseDouble(step[header.indexOf("IRTAM_AllRuns")]), 0.006, step[0]);
        }
        // The report steps through past times but must leave the time of validity where it was.
        assertEquals(TOV, core().getTimeOfValidity());
        window(JFrame.class, f -> f.getTitle() != null && f.getTitle().startsWith("Model resolution plot"), 10000).dispose();
    }

    /** Checks the sites in the next site selection window and clicks Ok */
    static void answerSites(String... ursis) {
        // The selection window is the one with a check box for the first site; each box is then
        // checked only if its site is listed.
        answerDialog(d -> all(d, javax.swing.JCheckBox.class).stream().anyMatch(b -> ursis[0].equals(b.getText())), d -> {
            for (javax.swing.JCheckBox box : all(d, javax.swing.JCheckBox.class))
                box.setSelected(Arrays.asList(ursis).contains(box.getText()));
            button(d, "Ok").doClick();
        });
    }

    /** J13: the map of the same local time is drawn, captured and shown */
    @Test
    @Order(12)
    void sameLocalTimeMapIsCapturedAndShown() throws Exception {
        File capture = new File(GambitConstants.MOVIES_OUTPUT_FOLDER + "temp_LT");
        // The capture is deleted first so that awaitFile waits for the one this report writes.
        capture.delete();
        generate(ReportChoice.SAME_LT_ALL_LONG, "12");
        awaitReport(ReportChoice.SAME_LT_ALL_LONG);
        // 46 latitudes x 24 longitudes -180, -165, ...: longitude 15 h was at 12 LT h (mod 24) hours before the TOV (12 UT)
        double[] lt = surface();
        assertEquals(46 * 24, lt.length);
        for (int i = 0; i < lt.length; i++)
            assertEquals(weather(0, plusMinutes(TOV, -60 * Math.floorMod(i % 24 - 12, 24))), lt[i], 1e-6, "node " + i);
        assertEquals(TOV, core().getTimeOfValidity());
        awaitFile(capture, 20000);
        assertNotNull(ImageIO.read(capture));
        // The shown capture is the window with an empty content pane wider than 100 pixels.
        window(JFrame.class, f -> f.getContentPane().getComponentCount() == 0 && f.getWidth() > 100, 10000).dispose();

        generate(ReportChoice.SAME_LT_ALL_LONG, "24"); // no such local time: the message, and the report ends
        awaitReport(ReportChoice.SAME_LT_ALL_LONG);
        JTextArea text = console();
        // The refusal message must appear in the console even though the report still reaches 100.
        await("local time refused", 10000, () -> text.getText().contains("Local time should be between 0 and 23 inclusively"));
        window(JFrame.class, f -> f.getContentPane().getComponentCount() == 0 && f.getWidth() > 100, 10000).dispose();
    }

    static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path, so only directories recurse,
        // and their contents are deleted before the directory itself.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }
}
