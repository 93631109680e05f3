package edu.zenvero.giro.gambit.apps;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.display.GAMBITAnnotations;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.gui.DatePanel;
import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.geospace.SunSpots;
import edu.zenvero.lgdc.time.TimeScale;
import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.render.GlobeAnnotation;
import gov.nasa.worldwind.render.Renderable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * What the window tests share: the shared-resources files and the GAMBIT database rows the programs read, and
 * the means to find and fire the controls of a window and to answer its dialogs.
 */
public final class GambitWindows {
    /** Time of validity of the test rows: 2018-03-15 12:00 UT */
    public static final TimeScale TOV = new TimeScale(2018, Calendar.MARCH, 15, 12, 0, 0);
    /** Weather (database) values of the characteristics at every place: foF2, -, hmF2, B0, B1 */
    public static final double[] WEATHER = {6.0, 0, 280, 120, 2.2};
    /** Climate values given by the shared-resources files (foF2 and hmF2 constant) */
    public static final double CLIMATE_FOF2 = 5.0, CLIMATE_HMF2 = 300;
    /** Observed values of the stations: foF2, -, hmF2, B0, B1 */
    public static final double[] OBSERVED = {6.5, 0, 290, 130, 2.0};
    /** The test stations (Station rows): ident, URSI code, name, lat, lon */
    public static final Object[][] STATIONS = {
        {951, "WTA51", "Test Site A", 42.6, 288.5},
        {952, "WTB52", "Test Site B", 54.6, 13.4},
        {953, "WTC53", "Test Site C", 30.5, 273.5},
        {954, "WTD54", "Test Site D", 38.0, 23.5},
    };
    /** Ident of the test IRTAM version (and of its Assimilation and Expansion rows) */
    public static final int VERSION = 951;
    public static final String VERSION_NAME = "IRTAM window tests";
    public static final String DB_URL = System.getProperty("gambit.db.url", "jdbc:firebirdsql://localhost/gambit");
    public static final String DB_USER = "SYSDBA", DB_PASSWORD = "masterkey";

    /** Jones-Gallet basis (6, 8, 11) of the IRTAM version: 76 spatial x 13 diurnal coefficients */
    static final int SPATIAL = 76, TEMPORAL = 13;

    private GambitWindows() {
    }

    /** Writes the shared-resources files the programs read (2011 to 2018) into the directory */
    public static void writeSharedResources(Path dir) throws Exception {
        Files.writeString(dir.resolve(IGRF.IGRF_COEFFS), "c/s IGRF IGRF SV\n" + "g/h n m 2010.0 2015.0 2015-20\n"
                + "g 1 0 -29496 -29442 10.3\n" + "g 1 1 -1586 -1501 18.1\n" + "h 1 1 4944 4797 -26.6\n");
        // R12 = 10 for every month of 2011 to 2018 (annual lines; cycle number at column 79)
        StringBuilder ssn = new StringBuilder();
        for (int year = 2011; year <= 2018; year++)
            ssn.append(year).append(" 00").append("  10.0".repeat(12)).append("   0\n");
        Files.writeString(dir.resolve(SunSpots.SUNSPOT), ssn);
        Files.createDirectories(dir.resolve(GambitConstants.ARGENTINA_COEFFS_J6_FOLDER));
        // Both R12 blocks are the same constant, so the climate foF2 (and hmF2 below) does not
        // depend on the sunspot number.
        String ursi = columns(" ", "%15.8E", constant(CLIMATE_FOF2), constant(CLIMATE_FOF2));
        String argentina = columns("", "%16.8E", constant(CLIMATE_FOF2), constant(CLIMATE_FOF2),
                constant(CLIMATE_HMF2), constant(CLIMATE_HMF2));
        for (int month = 1; month <= 12; month++) {
            // URSIxx.ASC: foF2 coefficients for R12 = 0 and 100 (1X,4E15.8): a constant map
            Files.writeString(dir.resolve(Coefficients_foF2.URSI_MODEL_PREF + (10 + month) + "."
                    + Coefficients_foF2.URSI_MODEL_EXT), ursi);
            // hmf2_J6/uf_uh.grid.MM.asc: foF2 then hmF2 coefficients, each for R12 = 0 and 100 (4E16.8)
            Files.writeString(dir.resolve(GambitConstants.ARGENTINA_COEFFS_J6_FOLDER
                    + String.format("uf_uh.grid.%02d.asc", month)), argentina);
        }
        // B1 table in the layout of the B0 table: the B0 numbers
        Field b0 = Coefficients_B0.class.getDeclaredField("c28x20");
        // c28x20 is a private static field of Coefficients_B0, hence setAccessible and get(null).
        b0.setAccessible(true);
        double[][] table = (double[][]) b0.get(null);
        Files.writeString(dir.resolve(Coefficients_B1.B1_COEFFS_FILE), IntStream.range(0, table.length)
                .mapToObj(i -> IntStream.range(0, table[i].length).mapToObj(j -> " " + table[i][j] / 100)
                        .collect(Collectors.joining()))
                .collect(Collectors.joining("\n", "", "\n")));
    }

    /** Weather value of the characteristic in the run of the time: {@link #WEATHER} at the TOV, 1.25 % less an hour before */
    public static double weather(int index, TimeScale time) {
        // Worked numbers, taking the difference as minutes from TOV: an hour before gives 6.0 * (1
        // - 60 / 4800) = 5.925, and a day before gives 6.0 * (1 - 1440 / 4800) = 4.2. The weather
        // rows therefore drift over the day instead of repeating one value.
        return WEATHER[index] * (1 + time.diffIn(Calendar.MINUTE, TOV) / 4800);
    }

    /** Coefficients of a map of the same value everywhere and at all times */
    static double[] constant(double value) {
        double[] c = new double[SPATIAL * TEMPORAL];
        // Only the constant term is set and every other spatial and diurnal term stays zero, so
        // the map is flat. The array has 76 * 13 = 988 entries.
        c[0] = value;
        return c;
    }

    private static String columns(String lead, String format, double[]... blocks) {
        StringBuilder sb = new StringBuilder();
        // Every block must have the length of the first one. The total must be a multiple of 4, or
        // all[i + 3] runs past the end. Two blocks of 988 give 494 lines.
        double[] all = new double[blocks.length * blocks[0].length];
        for (int i = 0; i < blocks.length; i++)
            System.arraycopy(blocks[i], 0, all, i * blocks[0].length, blocks[0].length);
        for (int i = 0; i < all.length; i += 4)
            sb.append(lead).append(String.format(format.repeat(4), all[i], all[i + 1], all[i + 2], all[i + 3])).append('\n');
        return sb.toString();
    }

    public static Connection connect() throws Exception {
        return DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
    }

    /** Ident of the IRTAM version the master program writes (and of its Assimilation and Expansion rows) */
    public static final int MASTER_VERSION = 952;
    public static final String DIDBASE_URL = System.getProperty("didbase.db.url", "jdbc:firebirdsql://localhost/didbase");

    /**
     * Puts into the GAMBIT database the test IRTAM version (JonesGallet 13 x 76), the test stations and, for every
     * 15-minute step of the 24 hours up to {@link #TOV}, the weather coefficients (a map of {@link #weather} of the
     * step) and the observations of the stations for foF2, hmF2, B0 and B1.
     */
    public static void writeGambitRows() throws Exception {
        // The inserts use fixed idents, so rows left by an earlier run are removed first.
        deleteRows();
        try (Connection c = connect(); Statement st = c.createStatement()) {
            insertVersion(st, VERSION, VERSION_NAME, "NECTAR", 36, 35, "JonesGallet", TEMPORAL);
            insertStations(st);
        }
        // One row per step and observed characteristic: 97 steps times the characteristics from
        // observed(), sent as one batch.
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(
                "INSERT INTO Coefficient VALUES (CAST(? AS TIMESTAMP), ?, " + VERSION + ", ?, ?)")) {
            for (TimeScale time : day())
                for (CharChoice cc : observed()) {
                    ps.setString(1, time.toTimestamp());
                    ps.setInt(2, cc.getDidbaseIdent());
                    // The coefficients of each step are the flat map of that step's weather value.
                    // The observations are the same at every step.
                    ps.setBytes(3, coefficientsBlob(constant(weather(cc.getIndex(), time))));
                    ps.setBytes(4, observationsBlob(OBSERVED[cc.getIndex()]));
                    ps.addBatch();
                }
            ps.executeBatch();
        }
    }

    /**
     * Puts into the GAMBIT database the IRTAM version the master program assimilates with (IRTAM v0.2A: NECTAR v0.2A
     * on a 46 x 45 grid, JonesGallet_LinTrend 14 x 76) and the test stations; into the DIDBase the test stations and
     * their observations every 15 minutes of the day up to {@link #TOV}, confidence 90: {@link #OBSERVED} at 12 UT
     * with the same diurnal shape (+-10 %) at every station.
     */
    public static void writeMasterRows() throws Exception {
        deleteRows();
        try (Connection c = connect(); Statement st = c.createStatement()) {
            insertVersion(st, MASTER_VERSION, "IRTAM v0.2A", "NECTAR v0.2A", 46, 45, "JonesGallet_LinTrend", 14);
            insertStations(st);
        }
        // The DIDBase keeps its own Station rows, which the Measurement rows below refer to by
        // ident.
        try (Connection c = DriverManager.getConnection(DIDBASE_URL, DB_USER, DB_PASSWORD); Statement st = c.createStatement()) {
            insertStations(st);
        }
        try (Connection c = DriverManager.getConnection(DIDBASE_URL, DB_USER, DB_PASSWORD);
                PreparedStatement ps = c.prepareStatement("INSERT INTO Measurement VALUES (?, CAST(? AS TIMESTAMP), ?, ?, 90)")) {
            for (TimeScale time : day())
                for (Object[] s : STATIONS)
                    for (CharChoice cc : observed()) {
                        ps.setInt(1, (Integer) s[0]);
                        ps.setString(2, time.toTimestamp());
                        ps.setInt(3, cc.getDidbaseIdent());
                        // The period is 1440 minutes. With minutes counted from a midnight, the
                        // factor is 1 at 0 and 12 UT, 1.1 at 6 UT and 0.9 at 18 UT.
                        ps.setDouble(4, OBSERVED[cc.getIndex()] * (1 + 0.1 * Math.sin(Math.PI * time.getTimeInMinutes() / 720)));
                        ps.addBatch();
                    }
            ps.executeBatch();
        }
    }

    private static void insertVersion(Statement st, int ident, String name, String assimilation, int lats, int lons,
            String basis, int temporal) throws Exception {
        // The Version row refers to the Expansion and Assimilation rows by the same ident, and
        // those two are written before it.
        st.execute("INSERT INTO Expansion VALUES (" + ident + ", '" + basis + "', " + temporal + ", " + SPATIAL + ")");
        st.execute("INSERT INTO Assimilation VALUES (" + ident + ", '" + assimilation + "', " + lats + ", " + lons + ")");
        st.execute("INSERT INTO Version VALUES (" + ident + ", '" + name + "', " + ident + ", " + ident + ", 'window tests')");
    }

    private static void insertStations(Statement st) throws Exception {
        for (Object[] s : STATIONS)
            st.execute("INSERT INTO Station VALUES (" + s[0] + ", '" + s[1] + "', '" + s[2] + "', " + s[3] + ", " + s[4] + ")");
    }

    /** Every 15-minute step of the 24 hours up to {@link #TOV} */
    private static List<TimeScale> day() {
        List<TimeScale> times = new ArrayList<>();
        // Both ends are included: -1440 to 0 in steps of 15 gives 97 times, the last one TOV
        // itself.
        for (int minutes = -24 * 60; minutes <= 0; minutes += 15)
            times.add(new TimeScale(TOV.getTimeInMinutes() + minutes));
        return times;
    }

    /** The observed (not derived) characteristics */
    private static List<CharChoice> observed() {
        List<CharChoice> chars = new ArrayList<>();
        for (CharChoice cc : CharChoice.values())
            if (!cc.isDerived())
                chars.add(cc);
        return chars;
    }

    /** Deletes the rows of the test versions (with those the master program wrote) and of the test stations */
    public static void deleteRows() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            // Coefficient rows go first, before the Version, Assimilation and Expansion rows they
            // name. Both test versions are cleared, including rows the master program wrote.
            st.execute("DELETE FROM Coefficient WHERE VersionID IN (" + VERSION + ", " + MASTER_VERSION + ")");
            for (String table : new String[] {"Version", "Assimilation", "Expansion"})
                st.execute("DELETE FROM " + table + " WHERE Ident IN (" + VERSION + ", " + MASTER_VERSION + ")");
            // The range 951 to 954 must cover the idents in STATIONS.
            st.execute("DELETE FROM Station WHERE Ident BETWEEN 951 AND 954");
        }
        try (Connection c = DriverManager.getConnection(DIDBASE_URL, DB_USER, DB_PASSWORD); Statement st = c.createStatement()) {
            // Measurement rows are deleted before the Station rows they refer to.
            st.execute("DELETE FROM Measurement WHERE StationID BETWEEN 951 AND 954");
            st.execute("DELETE FROM Station WHERE Ident BETWEEN 951 AND 954");
        }
    }

    /** Data BLOB: double[spatial][temporal], spatial-major */
    static byte[] coefficientsBlob(double[] coeffs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes big-endian doubles, so 988 coefficients give 7904 bytes.
        for (double c : coeffs)
            out.writeDouble(c);
        return bytes.toByteArray();
    }

    /** Observations BLOB: the same value with confidence score 90 at all 96 steps of the day for every station */
    static byte[] observationsBlob(double value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The layout is station count, step count, then per station a short ident followed by 96
        // pairs of (float value, short confidence). Four stations give 8 + 4 * (2 + 96 * 6) = 2320
        // bytes.
        out.writeInt(STATIONS.length);
        out.writeInt(96);
        for (Object[] s : STATIONS) {
            // Station idents must fit in a short. 951 to 954 do.
            out.writeShort((Integer) s[0]);
            for (int i = 0; i < 96; i++) {
                out.writeFloat((float) value);
                out.writeShort(90);
            }
        }
        return bytes.toByteArray();
    }

    /** Logs in as the user information files would (no registration window) */
    public static void login() {
        GambitConstants.userInfo.put(GambitConstants.USER_GAMBIT_LOGIN, DB_USER);
        GambitConstants.userInfo.put(GambitConstants.USER_GAMBIT_PASSWORD, DB_PASSWORD);
        GambitConstants.userInfo.put(GambitConstants.USER_MADRIGAL_EMAIL, "user@localhost");
        GambitConstants.userInfo.put(GambitConstants.USER_MADRIGAL_AFF, "GAMBIT tests");
        // The flag is set after the map is filled, so a reader that checks the flag finds the
        // entries present.
        GambitConstants.USER_INFO_FILLED = true;
    }

    // ---- windows and controls --------------------------------------------------------------------------------

    /** The showing window of the class, waiting for it up to the timeout */
    public static <T extends Window> T window(Class<T> type, Predicate<T> test, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
                    return type.cast(w);
            Thread.sleep(100);
        }
        // fail always throws. The return only gives the method its generic result type.
        return fail("no " + type.getSimpleName() + " showing");
    }

    /** All components of the class inside the container */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            // A matching container is both collected and searched. The result is depth-first in
            // component order, which answerFields relies on for its field order.
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** The button (or check box) with the text */
    public static AbstractButton button(Container root, String text) {
        return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text));
    }

    /** Runs the action on the event dispatch thread and waits for it */
    public static void onEdt(Runnable action) throws Exception {
        // invokeAndWait throws when called on the event dispatch thread itself, so the action is
        // run directly there.
        if (EventQueue.isDispatchThread())
            action.run();
        else
            SwingUtilities.invokeAndWait(action);
    }

    /** Closes the windows showing (on the event dispatch thread) */
    public static void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    w.dispose();
        });
    }

    /** Waits until the condition holds, up to the timeout */
    public static void await(String what, long timeoutMillis, java.util.function.BooleanSupplier condition)
            throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition fails, so a condition that holds at
            // the deadline still passes.
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(200);
        }
    }

    /** Waits for the file to exist and no longer grow */
    public static File awaitFile(File file, long timeoutMillis) throws Exception {
        await(file.getPath(), timeoutMillis, file::exists);
        long size = -1;
        // The file counts as finished when two reads 300 ms apart give the same length. The
        // initial -1 forces at least one pause, even for an empty file.
        while (size != file.length()) {
            size = file.length();
            Thread.sleep(300);
        }
        return file;
    }

    /** The layer of the window with the name, or null */
    public static Layer layer(WorldWindow wwd, String name) {
        for (Layer l : wwd.getModel().getLayers())
            if (name.equals(l.getName()))
                return l;
        return null;
    }

    /** Position of the station as its site circle is placed (longitude from -180 to 180) */
    static Position position(Object[] station) {
        double lon = (Double) station[4];
        // Longitudes at or above 180 are shifted down, so 288.5 becomes -71.5 and 13.4 stays as it
        // is.
        return Position.fromDegrees((Double) station[3], lon < 180 ? lon : lon - 360);
    }

    /** Where the station is drawn in the globe window: pixels from its top left corner */
    public static Point place(WorldWindow wwd, Object[] station) {
        Vec4 p = wwd.getView().project(wwd.getModel().getGlobe().computePointFromPosition(position(station)));
        // The projection gives window coordinates with y counted from the bottom edge. This flips
        // y to AWT's top-left origin.
        return new Point((int) p.x, ((Component) wwd).getHeight() - 1 - (int) p.y);
    }

    /** Colour of the site circle of the station (the inner one, drawn last at its place; positions are read as floats) */
    public static Color circleColour(GambitLayers layers, Object[] station) {
        Color colour = null;
        // The last matching annotation wins, which is the inner circle drawn last. The 1e-3 degree
        // tolerance absorbs positions read as floats.
        for (Renderable r : layers.circlesLayer.getRenderables())
            if (r instanceof GAMBITAnnotations.SitesCirclesAnnotation
                    && Position.linearDistance(((GlobeAnnotation) r).getPosition(), position(station)).degrees < 1e-3)
                colour = ((GlobeAnnotation) r).getAttributes().getTextColor();
        return colour;
    }

    /** Whether a pixel seen has the colour, within the error of the capture */
    public static boolean near(Color colour, Color seen) {
        // Each of red, green and blue may differ by at most 39.
        return Math.abs(colour.getRed() - seen.getRed()) < 40 && Math.abs(colour.getGreen() - seen.getGreen()) < 40
                && Math.abs(colour.getBlue() - seen.getBlue()) < 40;
    }

    // ---- dialogs ---------------------------------------------------------------------------------------------

    /** Answers the next modal dialog that shows with the answer, on the event dispatch thread */
    public static void answerDialog(Predicate<JDialog> which, Consumer<JDialog> answer) {
        // Start this before the action that opens the modal dialog, since that action blocks until
        // the dialog closes. Failures are only printed and do not fail the test.
        Thread t = new Thread(() -> {
            try {
                JDialog d = window(JDialog.class, dl -> dl.isModal() && which.test(dl), 60000);
                onEdt(() -> answer.accept(d));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        // A daemon thread, so a dialog that never shows does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /** Approves the next save dialog with the file */
    public static void answerFileChooser(File file) {
        // The same search is repeated inside the answer because the predicate's result is not
        // passed on.
        answerDialog(d -> !all(d, JFileChooser.class).isEmpty(), d -> {
            JFileChooser fc = all(d, JFileChooser.class).get(0);
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    /** Answers the next time-interval dialog with the interval */
    public static void answerDates(TimeScale from, TimeScale to) {
        answerDialog(d -> all(d, DatePanel.class).size() == 2, d -> {
            List<DatePanel> dates = all(d, DatePanel.class);
            dates.get(0).setDate(from);
            dates.get(1).setDate(to);
            button(d, "Ok").doClick();
        });
    }

    /** Answers the next dialog with the title by filling its text fields in order and clicking its button */
    public static void answerFields(String title, String buttonText, String... values) {
        answerDialog(d -> title.equals(d.getTitle()), d -> {
            List<JTextField> fields = all(d, JTextField.class);
            for (int i = 0; i < values.length; i++)
                fields.get(i).setText(values[i]);
            button(d, buttonText).doClick();
        });
    }

    /** The value of a (private) field of the object */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // The search walks from the object's class up the superclass chain. The first declaration
        // found wins, so a subclass field hides one of the same name above it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        return fail("no field " + name);
    }
}
