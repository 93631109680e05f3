package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

/**
 * This class holds shared constants and command-line helpers. Loading it has side effects: it
 * checks the key tables and creates working folders.
 */
public class GambitConstants {

    /**
     * Version string.
     */
    public static final String VERSION = "GAMBIT v0.9.05";

    /**
     * Header credecantials string.
     */
    public static final String FILE_CREDENTIALS = "# SAMPLE SOUNDER NETWORK (S.S.N.)\n"
            + "# sounder-network.example\n"
            + "#\n"
            + "# IRI-based Real-Time Assimilative Model (IRTAM)\n"
            + "#\n";
    /**
     * Keys, which are allowed to use in command line.
     */
    public static final String KEYS[] = {
        "sd", "rproc", "dtodproc", "avproc", "offset", "startdate", "enddate", "procdiagram",
        "saveframes", "charident", "update_db", "showsites", "grayoutsites", "excluded_assimilation",
        "xpos", "ypos", "controlsite", "exportcoeffs", "submit_db", "excluded_chars"
    };

    /**
     * Types of command line keys.
     */
    public static final CommandLineParam.KeyType KEY_TYPES[] = {
        CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.KEY_ONLY, CommandLineParam.KeyType.KEY_ONLY, CommandLineParam.KeyType.KEY_ONLY,
        CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.KEY_ONLY,
        CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.KEY_ONLY,
        CommandLineParam.KeyType.KEY_ONLY, CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.VALUE_ONLY,
        CommandLineParam.KeyType.VALUE_ONLY, CommandLineParam.KeyType.KEY_ONLY, CommandLineParam.KeyType.KEY_ONLY, CommandLineParam.KeyType.VALUE_ONLY
    };

    /**
     * Test if keys length is equals keys fiels length.
     */
    static {
        // KEYS and KEY_TYPES are parallel arrays, so index i of one describes index i of the
        // other. Adding, removing or reordering a key needs the matching change in KEY_TYPES at
        // the same position. A length mismatch throws here and makes class initialisation fail on
        // first use, but a same-length misordering is not detected.
        if (KEYS.length != KEY_TYPES.length) {
            throw new RuntimeException("KEYS.length != KEY_TYPES.length");
        }
    }

    /**
     * Export properties: START and END headers names.
     */
    public static final String EXPORT_START_HEADER = new StringBuilder("# START_HEADER").append(System.lineSeparator()).toString();
    /**
     * The line separator is the platform's, so header text differs between Windows and Unix files.
     */
    public static final String EXPORT_END_HEADER = new StringBuilder("# END_HEADER").append(System.lineSeparator()).toString();

    /**
     * Log file name of the last coefficients submission.
     */
    public static final String LOG_LAST_COEFFS_SUBMISSION = "coeffs_proc.log";

    /**
     * Date formats.
     */
    public static final String DATE_FORMAT = "yyyy.MM.dd.HH.mm";
    /**
     * DDD is the day of year and SSS is milliseconds.
     */
    public static final String FULL_DATE_FORMAT = "yyyy/MM/dd (DDD) HH:mm:ss.SSS";

    /**
     * Index of margins at array.
     */
    public static final int INDEX_MIN = 0;
    /**
     * INDEX_MIN, INDEX_MAX and INDEX_AVERAGE are positions 0, 1 and 2 in three-element arrays.
     */
    public static final int INDEX_MAX = 1;
    public static final int INDEX_AVERAGE = 2;
    /**
     * Range of error values for user selection.
     */
    public static final double ERROR_RANGE_STEP[] = {0.1, 200, 2.5};

    public static final int ERROR_RANGE_NUM_BINS = 61;

    /**
     * Average errors.
     */
    public static final double AVERAGE_ERRORS_FOF2 = 0.38;
    public static final double AVERAGE_ERRORS_NMF2 = 1000;
    public static final double AVERAGE_ERRORS_HMF2 = 17;
    /**
     * The order foF2, NmF2, hmF2 is positional, so code indexing this array depends on it.
     */
    public static final double AVERAGE_ERRORS[] = {AVERAGE_ERRORS_FOF2, AVERAGE_ERRORS_NMF2, AVERAGE_ERRORS_HMF2};

    /**
     * Reference altitude, km.
     */
    public static final double REFERENCE_ALTITUDE_KM = 300.0;

    /**
     * Hue color for blue and red.
     */
    public static final double HUE_BLUE = 0.6666666666666666;
    /**
     * The hues are on the 0..1 scale used by java.awt.Color HSB: 0.666... is 240 of 360 degrees
     * (blue) and 0 is red.
     */
    public static final double HUE_RED = 0.0;

    /**
     * Average and sigma used for sites.
     */
    public static final double USED_AVARAGE_FOR_SITES = 0.0;
    public static final double USED_SIGMA_FOR_SITES = 2.0;

    /**
     * Correction to standard saturation.
     */
    public static double COLOR_SATURATION_FACTOR = 1.0;

    /**
     * Picture name for images tab.
     */
    public static String TYPE_IMAGES = "Images";

    /**
     * Number of longitude nodes in model grid.
     */
    public static final int NUM_LONGITUDE_NODES = 45;

    /**
     * Number of latitude nodes in model grid.
     */
    public static final int NUM_LATITUDE_NODES = 46;

    /**
     * Latitude range degree.
     */
    public static final int LATITUDE_RANGE_DEGREE = 180;

    /**
     * Longitude range degree.
     */
    public static final int LONGITUDE_RANGE_DEGREE = 360;

    /**
     * Latitude step degree.
     */
    public static final int LATITUDE_STEP = LATITUDE_RANGE_DEGREE / (NUM_LATITUDE_NODES - 1);

    /**
     * Longitude step degree.
     */
    public static final int LONGITUDE_STEP = LONGITUDE_RANGE_DEGREE / (NUM_LONGITUDE_NODES - 1);

    /**
     * Degree of longitude in hour.
     * e.g. 360 / 24 = 15
     */
    public static final double LONDEGREE_IN_HOUR = 15.0;

    /**
     * Racking duration of forecasts
     */
    public static final int FORECAST_DURATION_MIN = 15;

    /**
     * Default height and width parameters of GAMBIT window.
     */
    public static final int DEFAULT_HEIGHT = 640;
    public static final int DEFAULT_WIDTH = 1060;
    public static final int DEFAULT_WIDTH_PANEL = 385;
    /**
     * With the defaults this is 1060 - 385 = 675 pixels.
     */
    public static final int DEFAULT_WIDTH_DISPLAY = DEFAULT_WIDTH - DEFAULT_WIDTH_PANEL;
    public static final int DEFAULT_HEIGHT_DISPLAY = 635;

    /**
     * View type, view map grid.
     */
    public static final int VIEW_TYPE_FLAT = 0;
    /**
     * The view types are plain int codes and must stay distinct.
     */
    public static final int VIEW_TYPE_ROUND = 1;
    public static final int VIEW_TYPE_FLAT_WEB = 2;

    /**
     * Minimal width of to draw.
     */
    public static final int WORKING_WIDTH = 500;

    /**
     * Size of legend picture for draw with labels.
     */
    public static final int LEGEND_HEIGHT_ON_SCREEN = 100;
    public static final int LEGEND_WIDTH_ON_SCREEN = 170;

    /**
     * Size of two legends for draw with labels.
     */
    public static final int TWO_LEGENDS_WIDTH_ON_SCREEN = 500;

    /**
     * x-offset and y-offset for each map grids in two legends.
     */
    public static final int XOFFSET_FOR_TWO_LEGENDS = 120;
    public static final int YOFFSET_FOR_EXT_LEGEND = -80;

    /**
     * Extra right shift in pixels on Linux.
     */
    public static final int XSHIFT_EXTRA_LINUX = 5;

    /**
     * Size of movie ROI for viewing on website.
     */
    public static final int WEBVIEW_MOVIE_ROI_WIDTH = WORKING_WIDTH;
    public static final int WEBVIEW_MOVIE_ROI_HEIGHT = 360;
    public static final int WEBVIEW_MOVIE_ROI_HEIGHT_WITH_LEGEND = 510;

    public static final int WEBVIEW_MOVIE_ROI_XPOSITION = 92;
    public static final int WEBVIEW_MOVIE_ROI_YPOSITION = 75;

    /**
     * Number for legend round, e.g. 179.3 -> 180.0
     */
    public static final int LEGEND_ROUND_TO_FOR_PERCENT_MAP = 10;
    /**
     * Values are rounded to a multiple of this number, e.g. 179.3 with 10 gives 180.0.
     */
    public static final int LEGEND_ROUND_TO_FOR_HMF2_DEVIATION = 10;
    /**
     * hmF2 observation legends round to multiples of 50, e.g. 276 gives 300.
     */
    public static final int LEGEND_ROUND_TO_FOR_HMF2_OBS = 50;

    /**
     * Minimum values for each characteristics.
     */
    public static final double MIN_FOF2_MHZ = 2.0;
    public static final double MIN_NMF2_CM3 = 50000.0;
    public static final double MIN_HMF2_KM = 200.0;
    public static final double MIN_B0_KM = 50.0;
    public static final double MIN_B1 = 1.0;
    public static final double MIN_VTEC = 5.0;
    public static final double MIN_TAU_KM = 140.0;
    public static final double MIN_CUSTOM = 600.0;

    /**
     * Minimum and maximum values for the scale in each characteristics which
     * are defined by the user.
     */
    public static final double[] USER_MINMAX_FOF2 = {-3.0, 3.0};
    /**
     * Each pair is {min, max} and is symmetric around zero, except the custom scale at 247.
     */
    public static final double[] USER_MINMAX_NMF2 = {-10000.0, 10000.0};
    public static final double[] USER_MINMAX_HMF2 = {-100.0, 100.0};
    public static final double[] USER_MINMAX_B0 = {-100.0, 100.0};
    public static final double[] USER_MINMAX_B1 = {-2.0, 2.0};
    public static final double[] USER_MINMAX_VTEC = {-20.0, 20.0};
    public static final double[] USER_MINMAX_TAU = {-100.0, 100.0};
    /**
     * The custom scale is absolute, not a deviation: 600 to 1200, and its lower bound equals
     * MIN_CUSTOM.
     */
    public static final double[] USER_MINMAX_CUSTOM = {600.0, 1200.00};

    /**
     * Real-time period in hours.
     */
    public static final int REAL_TIME_PERIOD_HOURS = 48;

    /**
     * USER and OUTPUT and INPUT folders.
     */
    public static final String USER_FOLDER = new StringBuilder("user").append(File.separator).toString();
    public static final String OUTPUT_FOLDER = new StringBuilder("output").append(File.separator).toString();
    public static final String INPUT_FOLDER = new StringBuilder("input").append(File.separator).toString();
    public static final String MOVIES_OUTPUT_FOLDER = new StringBuilder("Animations").append(File.separator).toString();
    public static final String WEBPAGE_MOVIES_FOLDER = new StringBuilder("RTAM").append(File.separator).toString();

    /**
     * TEMP folder, for internal reformating data files.
     */
    public static final String TEMP_FOLDER = new StringBuilder(OUTPUT_FOLDER).append("temp").append(File.separator).toString();

    /**
     * GPS TEC files folder.
     */
    public static final String GPS_TEC_FOLDER = new StringBuilder(INPUT_FOLDER).append("gps_tec").append(File.separator).toString();

    /**
     * Kp, Ap files folder.
     */
    public static final String KP_AP_FOLDER = new StringBuilder(INPUT_FOLDER).append("kp_ap").append(File.separator).toString();

    /**
     * Dst files folder.
     */
    public static final String DST_FOLDER = new StringBuilder(INPUT_FOLDER).append("dst").append(File.separator).toString();

    /**
     * Product folder, where are the averaged TEC (AVTEC).
     */
    public static final String AVTEC_FOLDER = new StringBuilder(INPUT_FOLDER).append("avtec").append(File.separator).toString();

    /**
     * Folder for graphs images.
     */
    public static final String REPORT_IMAGE_FOLDER = new StringBuilder(OUTPUT_FOLDER).append("graphs").append(File.separator).toString();

    /**
     * Folder for Argentina coefficients.
     */
    public static final String ARGENTINA_COEFFS_J6_FOLDER = new StringBuilder("hmf2_J6").append(File.separator).toString();
    public static final String ARGENTINA_COEFFS_J6_PREF = "uf_uh.grid.";
    public static final String ARGENTINA_COEFFS_J6_EXT = "asc";

    /**
     * Create working folders.
     */
    static {
        // Static blocks run in textual order, so this block must stay below the folder fields it
        // reads. Paths are relative to the working directory, and mkdirs also creates parents:
        // TEMP_FOLDER yields output/temp/. Folders that already exist are left as they are.
        new File(USER_FOLDER).mkdirs();
        new File(OUTPUT_FOLDER).mkdirs();
        new File(INPUT_FOLDER).mkdirs();
        new File(MOVIES_OUTPUT_FOLDER).mkdirs();
        new File(TEMP_FOLDER).mkdirs();
        new File(GPS_TEC_FOLDER).mkdirs();
    }

    /**
     * Filename prefixes for IRTAM map or error map images.
     */
    private static final String RTAM_FILENAME_PREF_FOF2 = "IRTAM_foF2";
    private static final String RTAMVSIRI_FILENAME_PREF_FOF2 = "IRTAMvsIRI_foF2";
    private static final String RTAMVSIRIPERCENT_FILENAME_PREF_FOF2 = "IRTAMvsIRI_foF2_per";
    private static final String RTAM_FILENAME_PREF_NMF2 = "IRTAM_NmF2";
    private static final String RTAMVSIRI_FILENAME_PREF_NMF2 = "IRTAMvsIRI_NmF2";
    private static final String RTAMVSIRIPERCENT_FILENAME_PREF_NMF2 = "IRTAMvsIRI_NmF2_per";
    private static final String RTAM_FILENAME_PREF_HMF2 = "IRTAM_hmF2";
    private static final String RTAMVSIRI_FILENAME_PREF_HMF2 = "IRTAMvsIRI_hmF2";
    private static final String RTAMVSIRIPERCENT_FILENAME_PREF_HMF2 = "IRTAMvsIRI_hmF2_per";

    /**
     * Filename prefixes for other map data, such as "grid" output.
     */
    public static final String FILEPREF_GRID = "grid";
    public static final String FILEPREF_GRID_IONEX = "ionex";
    public static final String FILEPREF_SAMELT = "SameLT";
    public static final String FILEPREF_LONGSLICE = "LonSlice";

    //information files
    public static final String FILE_GUEST_INFO = "guest_info.txt";

    public static final String FILE_GAMBIT_INFO = "gambit_info.txt";

    public static final String FILE_DISTANCES = "distances.txt";

    public static final String FILE_GIRO_INFO = "giro_stations.txt";

    public static final String FILE_MODEL_RESOLUTION = "model_resolution.txt";

    /**
     * Default fonts for legend.
     */
    public static final Font LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");
    /**
     * This is Arial, bold, size 12, the same as the legend font above.
     */
    public static final Font COLOR_LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");

    /**
     * Boolean to overwrite existing GPS TEC files in input folder
     */
    public static final boolean OVERWRITE_EXISTING_GPS_TEC = false;

    /**
     * Returns the file name prefix for the given map choice.
     */
    public static String getFileNamePrefix(MapChoice choice) {
        // Every branch assigns the prefix, so the initial empty string is never returned.
        // MapChoice values not listed fall to "AddName". A null choice throws NullPointerException
        // at the switch.
        String prefix = new String();
        switch (choice) {
            case FOF2_CLIMATE:
                prefix = "IRI_foF2";
                break;
            case FOF2_WEATHER:
                prefix = RTAM_FILENAME_PREF_FOF2;
                break;
            case FOF2_DELTA:
                prefix = RTAMVSIRI_FILENAME_PREF_FOF2;
                break;
            case FOF2_DELTA_PERCENT:
                prefix = RTAMVSIRIPERCENT_FILENAME_PREF_FOF2;
                break;
            case NMF2_CLIMATE:
                prefix = "IRI_NmF2";
                break;
            case NMF2_WEATHER:
                prefix = RTAM_FILENAME_PREF_NMF2;
                break;
            case NMF2_DELTA:
                prefix = RTAMVSIRI_FILENAME_PREF_NMF2;
                break;
            case NMF2_DELTA_PERCENT:
                prefix = RTAMVSIRIPERCENT_FILENAME_PREF_NMF2;
                break;
            case HMF2_CLIMATE:
                prefix = "Brunini_hmF2";
                break;
            case HMF2_WEATHER:
                prefix = RTAM_FILENAME_PREF_HMF2;
                break;
            case HMF2_DELTA:
                prefix = RTAMVSIRI_FILENAME_PREF_HMF2;
                break;
            case HMF2_DELTA_PERCENT:
                prefix = RTAMVSIRIPERCENT_FILENAME_PREF_HMF2;
                break;
            case B0_CLIMATE:
                prefix = "IRI_B0";
                break;
            case B0_WEATHER:
                prefix = "IRTAM_B0";
                break;
            case B0_DELTA:
                prefix = "IRTAMvsIRI_B0";
                break;
            case B0_DELTA_PERCENT:
                prefix = "IRTAMvsIRI_B0_per";
                break;
            case B1_CLIMATE:
                prefix = "IRI_B1";
                break;
            case B1_WEATHER:
                prefix = "IRTAM_B1";
                break;
            case B1_DELTA:
                prefix = "IRTAMvsIRI_B1";
                break;
            case B1_DELTA_PERCENT:
                prefix = "IRTAMvsIRI_B1_per";
                break;
            case GK:
                prefix = "GK";
                break;                
            default:
                prefix = "AddName";
                break;
        }
        return prefix;
    }

    /**
     * Returns ionospheric characteristic from command line parameter.
     *
     * @return - characteristic value
     */
    public static CharChoice getCharChoice(CommandLineParam commandLineParam) {
        // The value is matched with contains, not equals, and FOF2 is tested first, so a value
        // holding both names gives FOF2. An unrecognised value prints its own message and then
        // also falls through to the one below. A missing key prints only that one. Both cases
        // return null, which callers must handle.
        if (commandLineParam.isKeyExists("charident")) {
            if (commandLineParam.getKeyValue("charident").contains(CharChoice.FOF2.getName())) {
                return CharChoice.FOF2;
            } else if (commandLineParam.getKeyValue("charident").contains(CharChoice.HMF2.getName())) {
                return CharChoice.HMF2;
            } else {
                System.err.println("Error retrieving DIDBase ident for characteristic " + commandLineParam.getKeyValue("charident"));
            }
        }
        // This is reached both when the key is missing and when its value matches no
        // characteristic.
        System.err.println("Error retrieving DIDBase ident: characteristic name is missing in exev parameters");
        return null;
    }

    /**
     * Return date ant time period from command line parameters.
     *
     * @param commandLineParam
     * @return
     * @throws IOException
     */
    public static TimeScale[] getTimePeriod(CommandLineParam commandLineParam) throws IOException {
        // Element 0 is the start and element 1 the end. Both keys are required. Colons become
        // dots, so "yyyy.MM.dd.HH:mm" is accepted too. A parse failure becomes an unchecked
        // RuntimeException, while absent keys give the checked IOException.
        TimeScale period[] = new TimeScale[2];
        if (commandLineParam.isKeyExists("startdate") && commandLineParam.isKeyExists("enddate")) {
            String startDateString = commandLineParam.getKeyValue("startdate");
            String endDateString = commandLineParam.getKeyValue("enddate");
            startDateString = startDateString.replace(':', '.');
            endDateString = endDateString.replace(':', '.');
            period[0] = new TimeScale();
            period[1] = new TimeScale();

            try {
                period[0].set(startDateString, DATE_FORMAT);
                period[1].set(endDateString, DATE_FORMAT);
            } catch (ParseException ex) {
                throw new RuntimeException("Unable to parse \"-startdate\" or -\"enddate\"; format is: yyyy.MM.dd.hh.mm");
            }
            return period;
        }
        throw new IOException("No parameters, which are required for program run: \"-startdate\" and/or \"-enddate\".");
    }

    /**
     * Returns start date it it is defined.
     *
     * @param commandLineParam
     * @return
     * @throws IOException
     */
    public static TimeScale getStartTime(CommandLineParam commandLineParam) throws IOException {
        // Returns null when the key is absent. The separators are handled the same way as in
        // getTimePeriod.
        TimeScale startDate = new TimeScale();
        if (commandLineParam.isKeyExists("startdate")) {
            String startDateString = commandLineParam.getKeyValue("startdate");
            startDateString = startDateString.replace(':', '.');
            try {
                startDate.set(startDateString, DATE_FORMAT);
            } catch (ParseException ex) {
                throw new RuntimeException("Unable to parse \"-startdate\"; format is: yyyy.MM.dd.hh.mm");
            }
            return startDate;
        }
        return null;
    }

    /**
     * Returns whether frames are saved; true when the key is missing.
     *
     * @param commandLineParam
     * @return
     */
    public static boolean checkCaptureEnabled(CommandLineParam commandLineParam) {
        if (commandLineParam.isKeyExists("saveframes")) {
            String keyValue = commandLineParam.getKeyValue("saveframes");
            // Boolean.valueOf gives true only for "true", ignoring case, so "yes", "1" or an empty
            // value turn capture off. A missing key leaves capture on.
            return Boolean.valueOf(keyValue);
        }
        return true;
    }

    /**
     * Defines if new coefficients will be DTod to DIDBase.
     *
     * @param commandLineParam
     * @return
     * @throws IOException
     */
    public static boolean getSubmitDB(CommandLineParam commandLineParam) throws IOException {
        // submit_db is KEY_ONLY in KEY_TYPES, so presence alone is the flag and no value is read.
        return commandLineParam.isKeyExists("submit_db");
    }

    /**
     * Defines if the assimilation was made with reference in DIDBase or external files.
     *
     * @param commandLineParam
     * @return
     * @throws IOException
     */
    public static boolean getUpdateDB(CommandLineParam commandLineParam) throws IOException {
        if (commandLineParam.isKeyExists("update_db")) {
            // The value is trimmed and lower-cased, so " YES " and "1" both give true. Unlike the
            // other flags, this key is mandatory: an absent key or any other value throws
            // IOException.
            String keyValue = commandLineParam.getKeyValue("update_db").trim().toLowerCase();
            if (keyValue.equals("yes") || keyValue.equals("1")) {
                return true;
            } else if (keyValue.equals("no") || keyValue.equals("0")) {
                return false;
            }
            throw new java.io.IOException("Unable to parse \"-update_db\". Possible values yes/no or 1/0");
        }
        throw new java.io.IOException("No \"-update_db\" parameter, which is required for program run. Possible values are: yes/no or 1/0");
    }

    /**
     * Defines if coefficients will be exported.
     *
     * @param commandLineParam
     * @return
     * @throws IOException
     */
    public static boolean getExportCoeffs(CommandLineParam commandLineParam) throws IOException {
        // exportcoeffs is KEY_ONLY in KEY_TYPES, so presence alone turns export on.
        return commandLineParam.isKeyExists("exportcoeffs");
    }

}
