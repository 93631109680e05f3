package edu.zenvero.giro.gambit.apps;

import static edu.zenvero.giro.gambit.apps.GambitWindows.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.giro.gambit.core.SitesTypeChoice;
import edu.zenvero.giro.gambit.display.GAMBITAnnotations;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.gui.DatePanel;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.gui.UserInfoFrame;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;
import gov.nasa.worldwind.render.Renderable;
import gov.nasa.worldwindx.examples.analytics.AnalyticSurface;
import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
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
    @TempDir
    static Path sharedDir;
    static GambitUserApp.AppFrame frame;
    static PrintStream out = System.out, err = System.err;

    @BeforeAll
    static void start() throws Exception {
        writeSharedResources(sharedDir);
        writeGambitRows();
        login();
        GambitUserApp.main(new String[] {"-sd:" + sharedDir});
        frame = window(GambitUserApp.AppFrame.class, f -> true, 60000);
    }

    @AfterAll
    static void stop() throws Exception {
        if (Boolean.getBoolean("debugConsole")) out.println("CONSOLE:\n" + console().getText());
        System.setOut(out);
        System.setErr(err);
        for (Frame f : Frame.getFrames())
            f.dispose();
        deleteGambitRows();
    }

    /** The text area of the console window */
    static JTextArea console() {
        for (Frame f : Frame.getFrames())
            if (f instanceof JFrame && !all(f, JTextArea.class).isEmpty()
                    && all(f, javax.swing.JButton.class).stream().anyMatch(b -> "Clear".equals(b.getText())))
                return all(f, JTextArea.class).get(0);
        return fail("no console window");
    }

    static GambitCore core() {
        return (GambitCore) GambitUserApp.AppFrame.core;
    }

    /** Values of the surface drawn on the globe */
    static double[] surface() {
        return java.util.stream.StreamSupport.stream(frame.gambitLayers.colorMap.getValues().spliterator(), false)
                .mapToDouble(AnalyticSurface.GridPointAttributes::getValue).toArray();
    }

    static void assertSurface(double expected) throws Exception {
        try {
            await("surface of " + expected, 20000, () -> Math.abs(surface()[500] - expected) < 1e-3);
        } catch (AssertionError e) {
            fail("surface " + surface()[500] + " instead of " + expected);
        }
        for (double v : surface())
            assertEquals(expected, v, 1e-3);
    }

    /** Number of site circles drawn (outline and fill for each site) */
    static int circles() {
        int n = 0;
        for (Renderable r : frame.gambitLayers.circlesLayer.getRenderables())
            if (r instanceof GAMBITAnnotations.SitesCirclesAnnotation)
                n++;
        return n;
    }

    static void select(Object item) throws Exception {
        JComboBox<?> cb = comboWith(frame.controlPanel, item);
        onEdt(() -> cb.setSelectedItem(item));
    }

    static void click(String text) throws Exception {
        onEdt(() -> button(frame, text).doClick());
    }

    @Test
    @Order(1)
    void startsWithGlobeControlPanelAndLayers() throws Exception {
        assertEquals("Global Assimilative Model of Bottomside Ionosphere Timeline", frame.getTitle());
        assertTrue(frame.isShowing());
        for (String name : new String[] {"2D Data Surface", "Magnetic equator", "Solar terminator", "Annotations"})
            assertNotNull(layer(frame.getWwd(), name), name);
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
        GambitConstants.userInfo.remove(GambitConstants.USER_GAMBIT_LOGIN);
        GambitConstants.userInfo.remove(GambitConstants.USER_GAMBIT_PASSWORD);
        answerFields("User information", "Ok", "user@localhost", "GAMBIT tests", DB_USER, DB_PASSWORD);

        AlgorithmVersions v1 = core().getGambitDatabaseReader().GAMBIT_DB_VERSIONS.values().stream()
                .filter(v -> v.versionID == VERSION).findFirst().get();
        select(v1);
        assertSame(v1, core().VERSIONS);
        onEdt(() -> all(frame.controlPanel, DatePanel.class).get(0).setDate(TOV));
        click("Get Data");
        assertSurface(WEATHER[0]);
        assertEquals(TOV, core().getTimeOfValidity());
        await("site circles", 10000, () -> circles() == 2 * STATIONS.length);

        Map<String, String> info = new HashMap<>();
        UserInfoFrame.getUserInfo_gambit(new File(GambitConstants.USER_FOLDER, GambitConstants.FILE_GAMBIT_INFO), info);
        assertEquals(DB_USER, info.get(GambitConstants.USER_GAMBIT_LOGIN));
        assertEquals(DB_PASSWORD, info.get(GambitConstants.USER_GAMBIT_PASSWORD));
    }

    static TimeScale plusMinutes(TimeScale t, int minutes) {
        TimeScale r = new TimeScale(t.getTimeInMillis());
        r.add(Calendar.MINUTE, minutes);
        return r;
    }

    @Test
    @Order(3)
    void stepButtonsMoveTheTimeOfValidity() throws Exception {
        Object[][] steps = {{"<", -15}, {"<<", -75}, {">>", -15}, {">", 0}};
        for (Object[] step : steps) {
            click((String) step[0]);
            assertEquals(plusMinutes(TOV, (Integer) step[1]), core().getTimeOfValidity(), (String) step[0]);
            assertEquals(core().getTimeOfValidity(), all(frame.controlPanel, DatePanel.class).get(0).getDate());
        }
        assertSurface(WEATHER[0]);
    }

    static <T> void choose(String combo, T item) throws Exception {
        JComboBox<T> cb = field(frame.controlPanel, combo);
        onEdt(() -> cb.setSelectedItem(item));
    }

    @Test
    @Order(4)
    void surfaceCirclesAndColourScaleControls() throws Exception {
        click("Surface");
        assertFalse(layer(frame.getWwd(), "2D Data Surface").isEnabled());
        click("Surface");
        assertTrue(layer(frame.getWwd(), "2D Data Surface").isEnabled());
        click("Circles");
        assertFalse(layer(frame.getWwd(), "Data at GIRO sites").isEnabled());
        click("Circles");
        assertTrue(layer(frame.getWwd(), "Data at GIRO sites").isEnabled());

        choose("cbSurfacesChar", CharChoice.HMF2);
        assertSurface(WEATHER[2]);
        choose("cbSurfacesType", MapTypeChoice.DELTA);
        assertSurface(WEATHER[2] - CLIMATE_HMF2);
        assertEquals(SitesChoice.HMF2_DEVIATIONS_CLIMATE, Core.getSitesChoice());
        assertEquals(2 * STATIONS.length, circles());
        choose("cbSurfacesType", MapTypeChoice.DELTA_PERCENT);
        assertSurface(100 * (WEATHER[2] - CLIMATE_HMF2) / CLIMATE_HMF2);
        choose("cbSurfacesType", MapTypeChoice.CLIMATE);
        assertSurface(CLIMATE_HMF2);
        choose("cbSitesChar", CharChoice.B0);
        assertEquals(SitesChoice.getSiteChoice(CharChoice.B0, SitesTypeChoice.OBSERVATIONS), Core.getSitesChoice());
        assertEquals(2 * STATIONS.length, circles());

        // colour scale: the saturation factor widens the limits of surface and circles
        choose("cbSitesChar", CharChoice.HMF2);
        double max = MinMaxForDisplay.get()[1];
        javax.swing.JSlider slider = field(frame.controlPanel, "sliderColor");
        onEdt(() -> { // dragged to 50 and released
            slider.setValue(50);
            slider.setValueIsAdjusting(false);
        });
        JTextField saturation = field(frame.controlPanel, "txtSliderParameter");
        assertEquals("0.5", saturation.getText());
        assertEquals(1.5, GambitConstants.COLOR_SATURATION_FACTOR);
        assertTrue(MinMaxForDisplay.get()[1] > max);
        onEdt(() -> { // typed in
            saturation.setText("0");
            saturation.postActionEvent();
        });
        assertEquals(1.0, GambitConstants.COLOR_SATURATION_FACTOR);
    }

    /** J3: the limits set in the settings window are the colour scale of the "custom" algorithm */
    @Test
    @Order(5)
    void settingsWindowSetsCustomColourScale() throws Exception {
        choose("cbSurfacesChar", CharChoice.FOF2);
        choose("cbSurfacesType", MapTypeChoice.WEATHER);
        HashMap<String, Setting<?>> settings = Core.getSettings();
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
        assertEquals(3.0, settings.get("FOF2_MIN").getVal());
        assertEquals(9.0, settings.get("FOF2_MAX").getVal());

        choose("cbMinMax", MinMaxForDisplay.MinMaxAlgorithm.CUSTOM);
        choose("cbSurfacesType", MapTypeChoice.CLIMATE);
        assertArrayEquals(new double[] {3, 9}, MinMaxForDisplay.get());
        choose("cbSurfacesType", MapTypeChoice.DELTA); // symmetric about zero
        assertArrayEquals(new double[] {-4, 4}, MinMaxForDisplay.get());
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
        await("console text", 5000, () -> text.getText().contains("console check"));
        onEdt(() -> button((JFrame) text.getTopLevelAncestor(), "Clear").doClick());
        await("console cleared", 5000, () -> !text.getText().contains("console check"));
        onEdt(() -> ((JFrame) text.getTopLevelAncestor()).setVisible(false));
    }
}
