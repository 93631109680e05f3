/*
 * Holds the program's shared constants: command-line keys and their kinds, folder paths, file-name
 * prefixes, map grid and display sizes, and per-characteristic limits. Loading the class has side
 * effects, because static blocks run in textual order. First it checks that the key and key-type
 * arrays match, then it creates the working folders relative to the current directory, then it
 * reads two user info files to fill userInfo and USER_INFO_FILLED. The static helper methods take
 * a parsed CommandLineParam and turn keys listed in KEYS into typed values. Each helper throws,
 * returns null or falls back to a default as that key's rules require.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.gui.UserInfoFrame;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.CommandLineParam.KeyType;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GambitConstants {

    // GAMBIT INTERNAL ONLY: These are the expected command line keys
    public static final String[] KEYS = {"sd",                          // key , KeyType.VALUE_ONLY
                                         "rproc",                       // key , KeyType.KEY_ONLY
                                         "dtodproc",                    // key , KeyType.KEY_ONLY
                                         "avproc",                      // key , KeyType.KEY_ONLY
                                         "offset",                      // key , KeyType.VALUE_ONLY
                                         "startdate",                   // key , KeyType.VALUE_ONLY
                                         "enddate",                     // key , KeyType.VALUE_ONLY
                                         "procdiagram",                 // key , KeyType.KEY_ONLY
                                         "saveframes",                  // key , KeyType.VALUE_ONLY
                                         "charident",                   // key , KeyType.VALUE_ONLY
                                         "update_db",                   // key , KeyType.VALUE_ONLY
                                         "showsites",                   // key , KeyType.KEY_ONLY
                                         "grayoutsites",                // key , KeyType.KEY_ONLY
                                         "excluded_assimilation",       // key , KeyType.VALUE_ONLY
                                         "xpos",                        // key , KeyType.VALUE_ONLY
                                         "ypos",                        // key , KeyType.VALUE_ONLY
                                         "controlsite",                 // key , KeyType.VALUE_ONLY
                                         "exportcoeffs",                // key , KeyType.KEY_ONLY
                                         "submit_db"                    // key , KeyType.KEY_ONLY
                                        };

    /**
     * Parallel to KEYS: entry i gives the kind of KEYS[i], so "sd" at index 0 is VALUE_ONLY and
     * "rproc" at index 1 is KEY_ONLY. Adding or removing a key means editing both arrays at the
     * same position. The static check below only catches a length mismatch, not a pair that has
     * shifted out of step.
     */
    public static final KeyType[] KEY_TYPES = {KeyType.VALUE_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.VALUE_ONLY,
                                               KeyType.KEY_ONLY,
                                               KeyType.KEY_ONLY
                                              };

    static {
        // Runs when the class is first loaded. A length mismatch throws here, so the JVM reports
        // an ExceptionInInitializerError and no member of the class can be used afterwards.
        if ( KEYS.length != KEY_TYPES.length )
            throw new RuntimeException( "KEYS.length != KEY_TYPES.length" );
    }
    // END - GAMBIT INTERNAL ONLY section

    public static final String VERSION = "GAMBIT v0.9.02beta";

    /**
     * The header lines end with '\n' on every platform, and each line starts with '#'.
     */
    public static final String FILE_CREDENTIALS = "" +
            "# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)\n" +
            "# giro.zenvero.edu\n" +
            "#\n" +
            "# IRI-based Real-Time Assimilative Model (IRTAM)\n" +
            "#\n";


    /**
     * Unlike the header text above, these markers end with the platform line separator, so they
     * end in "\r\n" on Windows and "\n" elsewhere. Code that looks for them must allow for either
     * ending.
     */
    public static final String EXPORT_START_HEADER = "# START_HEADER" + System.lineSeparator();
    public static final String EXPORT_END_HEADER = "# END_HEADER" + System.lineSeparator();

    /**
     * A bare file name with no folder part, so it resolves against whatever directory the caller
     * joins it with.
     */
    public static final String LOG_LAST_COEFFS_SUBMISSION = "coeffs_proc.log";

    /** Format for printing dates and times into string **/
    public static final String DATE_FORMAT = "yyyy.MM.dd.HH.mm";
    /** Format for printing dates and times into string **/
    public static final String FULL_DATE_FORMAT = "yyyy/MM/dd (DDD) HH:mm:ss.SSS";

    /** {@value} */
    public static final int INDEX_MIN = 0;
    public static final int INDEX_MAX = 1;
    public static final int INDEX_AVERAGE = 2;

    public static final int DIDBASE_ID_FOF2 = 1;
    public static final int DIDBASE_ID_HMF2 = 32;
    public static final int DIDBASE_ID_TEC = 39;

    public static final int DIDBASE_ID_NMF2 = -1;
    public static final int DIDBASE_ID_TAU = -2;
    public static final int DIDBASE_ID_B0 = 41;
    public static final int DIDBASE_ID_B1 = 42;


    /** maximum error range, step for IRI,  Climatology **/
    public static final double[] ERROR_RANGE_STEP = {0.1, 200, 2.5};

    /** number bins for error range **/
    public static final int ERROR_RANGE_NUM_BINS = 61;

    /** average errors by date base from Climatology **/
    public static final double AVERAGE_ERRORS_FOF2 = 0.38;

    /** average errors by date base from Climatology **/
    public static final double AVERAGE_ERRORS_NMF2 = 1000.0;

    /** average errors by date base from Climatology **/
    public static final double AVERAGE_ERRORS_HMF2 = 17.0;

    /** average errors array **/
    public static final double[] AVERAGE_ERRORS = {AVERAGE_ERRORS_FOF2, AVERAGE_ERRORS_NMF2, AVERAGE_ERRORS_HMF2};

    /** {@value} km reference altitude. **/
    public static final double REFERENCE_ALTITUDE_KM = 300;

    /** Blue Hue for map color scale **/
    public static final double HUE_BLUE = 2.0/3.0;

    /** Red Hue for map color scale **/
    public static final double HUE_RED = 0.0;

    /** Average value to use as the scale for deviation across sites in a given range **/
    public static final double USED_AVARAGE_FOR_SITES = 0.0;

    /** Sigma value to use as the scale for deviation across sites in a given range  **/
    public static final double USED_SIGMA_FOR_SITES = 2.0;

    /** color(Hue) scale saturation factor **/
    public static double COLOR_SATURATION_FACTOR = 1.0;

    /**
     * Like COLOR_SATURATION_FACTOR above, this field is not final, so any code may reassign it and
     * every later reader in the process sees the new value.
     */
    public static String TYPE_IMAGES = "Images";

    /** {@value} number points in the longitude direction of the global map grid array. */
    public static final int NUM_LONGITUDE_NODES = 45;  // 45

    /** {@value} number points in the latitude direction of the global map grid array. */
    public static final int NUM_LATITUDE_NODES = 46;    // 46

    /** {@value} number of degrees spanned in latitude. */
    public static final int LATITUDE_RANGE_DEGREE = 180;
    /** {@value} number of degrees spanned in longitude. */
    public static final int LONGITUDE_RANGE_DEGREE = 360;

    /** {@value} grid step in latitude, degrees. */
    public static final int LATITUDE_STEP = 4;
    /** {@value} grid step in longitude, degrees. */
    public static final int LONGITUDE_STEP = 8;

    /**
     * The grid constants above agree with each other. For latitude, 180 / 4 = 45 steps need 46
     * nodes to include both ends; for longitude, 360 / 8 = 45 nodes suffice because longitude
     * wraps around. Fifteen degrees per hour is 360 degrees over 24 hours, so a longitude of 120
     * degrees is 120 / 15 = 8 hours of local-time offset.
     */
    public static final double LONDEGREE_IN_HOUR = 15.0;

    /** {@value} forecast window duration, minutes. */
    public static final int FORECAST_DURATION_MIN = 15;

    /**
     * Folder paths are relative, so they resolve against the process's working directory. Each
     * ends with File.separator so a file name can be appended directly. Nested paths are built by
     * concatenation, so GPS_TEC_FOLDER is "input", separator, "gps_tec", separator.
     */
    public static final String USER_FOLDER = "user" + File.separator;

    public static final String OUTPUT_FOLDER = "output" + File.separator;

    public static final String INPUT_FOLDER = "input" + File.separator;

    /** {@value} Movies will be saved to sub-folder with this name. */
    public static final String MOVIES_OUTPUT_FOLDER = "Animations" + File.separator;

    public static final String WEBPAGE_MOVIES_FOLDER = "RTAM" + File.separator;

    /** {@value} Temporal files and directories will be created and used in this sub-folder. */
    public static final String TEMP_FOLDER = OUTPUT_FOLDER + "temp" + File.separator;

    public static final String GPS_TEC_FOLDER = INPUT_FOLDER + "gps_tec" + File.separator;

    public static final String KP_AP_FOLDER = INPUT_FOLDER + "kp_ap" + File.separator;

    public static final String DST_FOLDER = INPUT_FOLDER + "dst" + File.separator;

    /** The GAMBIT data service Core downloads the DST files from (setting gambit.data.url). */
    public static final String DATA_URL = System.getProperty("gambit.data.url", "http://data.example/common/");

    public static final String REPORT_IMAGE_FOLDER = OUTPUT_FOLDER + "graphs" + File.separator;

    /** GAMBIT hmF2 J6 coefficients data files reside here.  Please place them here.
     * Files name expected: "uf_uh.grid.YYYYMM.asc" */
    public static final String ARGENTINA_COEFFS_J6_FOLDER = "hmf2_J6" + File.separator;

    /** {@link #ARGENTINA_COEFFS_J6_FOLDER} files name prefix expected: "uf_uh.grid.YYYYMM.asc" */
    public static final String ARGENTINA_COEFFS_J6_PREF = "uf_uh.grid.";

    /** {@link #ARGENTINA_COEFFS_J6_FOLDER} files name extension expected: "uf_uh.grid.YYYYMM.asc" */
    public static final String ARGENTINA_COEFFS_J6_EXT = "asc";


    /**
     * The foF2, NmF2 and hmF2 map prefixes live in these private constants and are reached only
     * through getFileNamePrefix. The climate and B0 prefixes are written inline in the switch
     * instead.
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
     * Maps each MapChoice to the leading part of its output file name. A delta-percent prefix
     * differs from its delta prefix only by the "_per" suffix, as in IRTAMvsIRI_foF2 and
     * IRTAMvsIRI_foF2_per.
     */
    public static String getFileNamePrefix( final MapChoice choice ) {

        // This empty string is never returned, since every case, the default included, overwrites
        // it.
        String prefix = new String();

        // Switching on a null choice throws NullPointerException before any case is tried.
        switch(choice) {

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

        case GK:
            prefix = "GK";
            break;

        case FOF2_INTERPOL_DC:
            prefix = "InterpolatedDC";
            break;

        case FOF2_FITTED_DC:
            prefix = "FittedDC";
            break;

        case FOF2_GKFITERROR_DC:
            prefix = "InterpolatedDC_Error";
            break;

        // Any MapChoice constant without its own case gets the placeholder "AddName", so every
        // such constant needs a case here to get a distinct file name.
        default:
            prefix = "AddName";
            break;
        }

        return ( prefix );
    }



    static {

        // Each call creates the folder and any missing parents. The boolean result is not checked,
        // so a folder that already exists and one that could not be created look the same here.
        // The block runs once at class load, after the folder constants above have their values,
        // since static initializers run in textual order.
        new File(USER_FOLDER).mkdirs();
        new File(OUTPUT_FOLDER).mkdirs();
        new File(INPUT_FOLDER).mkdirs();
        new File(MOVIES_OUTPUT_FOLDER).mkdirs();
        new File(WEBPAGE_MOVIES_FOLDER).mkdirs();
        new File(TEMP_FOLDER).mkdirs();
        new File(GPS_TEC_FOLDER).mkdirs();
    }



    /**
     * Must stay declared above the user-info static block that fills it, because static members
     * are initialized in textual order and that block reads this map.
     */
    public static final HashMap<String,String> userInfo = new HashMap<String,String>();

    /**
     * Starts as true; the static block below only ever sets it to false and never back to true.
     */
    public static boolean USER_INFO_FILLED = true;

    public static final String USER_MADRIGAL_EMAIL = "MadrigalEMail";
    public static final String USER_MADRIGAL_AFF = "MadrigalAffiliation";
    public static final String USER_GAMBIT_LOGIN = "GAMBITLogin";
    public static final String USER_GAMBIT_PASSWORD = "GAMBITPassword";

    /** Prefix of grid file */
    public static final String FILEPREF_GRID = "grid";

    /** Prefix of grid file */
    public static final String FILEPREF_GRID_IONEX = "ionex";

    /** Prefix of movie for the same local time images file*/
    public static final String FILEPREF_SAMELT = "SameLT";

    public static final String FILEPREF_LONGSLICE = "LonSlice";

    /** Informational file about madrigal account**/
    public static final String FILE_MADRIGAL_INFO = "madrigal_info.txt";

    /** Informational file about gambit account**/
    public static final String FILE_GAMBIT_INFO = "gambit_info.txt";

    public static final String FILE_DISTANCES = "distances.txt";

    public static final String FILE_MODEL_RESOLUTION = "model_resolution.txt";

    // user info counts as filled only if both files exist and every value in them is non-blank
    static {
        // Both files are looked up in USER_FOLDER, relative to the working directory; the earlier
        // static block already tried to create that folder.
        final File madrigalInfoFile = new File( new File( USER_FOLDER ), FILE_MADRIGAL_INFO );
        final File gambitInfoFile = new File( new File( USER_FOLDER ), FILE_GAMBIT_INFO );

        // If either file is absent, neither is read and userInfo stays empty.
        if ( !madrigalInfoFile.exists() || !gambitInfoFile.exists() ) {
            USER_INFO_FILLED = false;
        }
        else {
            final Map<String,String> madrigalInfo = new HashMap<String,String>();
            final Map<String,String> gambitInfo = new HashMap<String,String>();

            // The reader fills the map it is handed, and an empty map after reading counts as not
            // filled.
            UserInfoFrame.getUserInfo_madrigal( madrigalInfoFile, madrigalInfo );

            Set<String> keySet = madrigalInfo.keySet();

            if ( keySet.isEmpty() ) {
                USER_INFO_FILLED = false;
            }
            else {
                for ( String key : keySet ) {
                    // One value that is empty after trimming, such as "   ", marks the info as not
                    // filled, and the loop stops at the first such value.
                    if ( madrigalInfo.get( key ).trim().equals( "" ) ) {
                        USER_INFO_FILLED = false;
                        break;
                    }
                }
            }

            // The second file is read even when the first check already failed, so both maps are
            // loaded whenever both files exist.
            UserInfoFrame.getUserInfo_gambit( gambitInfoFile, gambitInfo );

            keySet = gambitInfo.keySet();

            if ( keySet.isEmpty() ) {
                USER_INFO_FILLED = false;
            }
            else {
                for ( String key : keySet ) {
                    if ( gambitInfo.get( key ).trim().equals( "" ) ) {
                        USER_INFO_FILLED = false;
                        break;
                    }
                }
            }

            // Both maps are copied in even when a check failed, so userInfo can hold partial data
            // while USER_INFO_FILLED is false. When a key appears in both files, the second map's
            // value wins because it is added last.
            userInfo.putAll( madrigalInfo );
            userInfo.putAll( gambitInfo );
        }
    }


    /** Values for the different views and image sizes of maps**/
    public static final int DEFAULT_HEIGHT = 640;
    /**
     * DEFAULT_WIDTH is the panel width plus the display width: 385 + 675 = 1060.
     */
    public static final int DEFAULT_WIDTH = 1060;
    public static final int DEFAULT_WIDTH_PANEL = 385;
    public static final int DEFAULT_WIDTH_DISPLAY = 675;
    public static final int DEFAULT_HEIGHT_DISPLAY = 635;
    public static final int VIEW_TYPE_FLAT = 0, VIEW_TYPE_ROUND = 1, VIEW_TYPE_FLAT_WEB= 2;

    public static final int WORKING_WIDTH = 500;

    public static final int LEGEND_HEIGHT_ON_SCREEN = 100;
    public static final int LEGEND_WIDTH_ON_SCREEN = 170;
    public static final int TWO_LEGENDS_WIDTH_ON_SCREEN = 500;
    public static final int XOFFSET_FOR_TWO_LEGENDS = 120;
    public static final int YOFFSET_FOR_EXT_LEGEND = -80;
    /**
     * Font.decode reads "Arial-BOLD-12" as the Arial family, bold style, 12 point. If that family
     * is not installed, the platform substitutes a fallback font.
     */
    public static final Font LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");
    public static final Font COLOR_LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");
    public static final int XSHIFT_EXTRA_LINUX = 5;
    public static final int WEBVIEW_MOVIE_ROI_WIDTH = 500;
    public static final int WEBVIEW_MOVIE_ROI_HEIGHT = 360;
    /**
     * With the legend, the region of interest is 510 - 360 = 150 pixels taller than without it.
     */
    public static final int WEBVIEW_MOVIE_ROI_HEIGHT_WITH_LEGEND = 510;
    public static final int WEBVIEW_MOVIE_ROI_XPOSITION = 92;
    public static final int WEBVIEW_MOVIE_ROI_YPOSITION = 75;

    public static final int LEGEND_ROUND_TO_FOR_PERCENT_MAP = 10;
    public static final int LEGEND_ROUND_TO_FOR_HMF2_DEVIATION = 10;
    public static final int LEGEND_ROUND_TO_FOR_HMF2_OBS = 50;


    public static final double MIN_FOF2_MHZ = 2.0;
    public static final double MIN_NMF2_CM3 = 50000.0;
    public static final double MIN_HMF2_KM = 200.0;
    public static final double MIN_B0_KM = 50.0;
    public static final double MIN_B1 = 1.0;

    public static final double[] USER_MINMAX_FOF2 = {-3.0, 3.0};
    public static final double[] USER_MINMAX_NMF2 = {-10000.0, 10000.0};
    public static final double[] USER_MINMAX_HMF2 = {-100.0, 100.0};
    public static final double[] USER_MINMAX_B0 = {-100.0, 100.0};
    public static final double[] USER_MINMAX_B1 = {-2.0, 2.0};
    /**
     * Holds only the foF2, NmF2 and hmF2 ranges, in the same order as AVERAGE_ERRORS, so index 0,
     * 1 or 2 picks the same characteristic in both arrays. The B0 and B1 ranges above are not part
     * of it.
     */
    public static final double[][] USER_MINMAX = {USER_MINMAX_FOF2, USER_MINMAX_NMF2, USER_MINMAX_HMF2};

    public static final boolean OVERWRITE_EXISTING_GPS_TEC = false;

    /** Characteristic named by the "charident" key, or null if it is missing or unknown **/
    public static CharChoice getCharChoice( final CommandLineParam commandLineParam ) {
        // The value is matched with contains, not equality, so extra text around the name still
        // matches. FOF2 is tested first, so a value containing both names yields FOF2.
        if ( commandLineParam.isKeyExists( "charident" ) ) {
            if ( commandLineParam.getKeyValue( "charident" ).contains( CharChoice.FOF2.getName() ) )
                return CharChoice.FOF2;
            if ( commandLineParam.getKeyValue( "charident" ).contains( CharChoice.HMF2.getName() ) )
                return CharChoice.HMF2;
            // An unrecognized value falls out of this if block, so both error messages print
            // before null is returned.
            System.err.println( "Error retrieving DIDBase ident for characteristic "
                    + commandLineParam.getKeyValue( "charident" ) );
        }
        System.err.println( "Error retrieving DIDBase ident: characteristic name is missing in exev parameters" );
        return null;
    }

    /** Start and end dates from the "startdate" and "enddate" keys, ':' is accepted in place of '.' **/
    public static TimeScale[] getTimePeriod( final CommandLineParam commandLineParam ) throws IOException {
        // The result always has two slots: index 0 holds the start date and index 1 the end date.
        final TimeScale[] period = new TimeScale[2];
        if ( commandLineParam.isKeyExists( "startdate" ) && commandLineParam.isKeyExists( "enddate" ) ) {
            String startDateString = commandLineParam.getKeyValue( "startdate" );
            String endDateString = commandLineParam.getKeyValue( "enddate" );
            // Replacing ':' with '.' lets input written as yyyy:MM:dd:HH:mm parse against
            // DATE_FORMAT, just like the dotted form.
            startDateString = startDateString.replace( ':', '.' );
            endDateString = endDateString.replace( ':', '.' );
            period[0] = new TimeScale();
            period[1] = new TimeScale();
            try {
                period[0].set( startDateString, DATE_FORMAT );
                period[1].set( endDateString, DATE_FORMAT );
                return period;
            }
            catch ( ParseException ex ) {
                // A malformed date raises an unchecked RuntimeException, while a missing key
                // raises the checked IOException below. Callers that catch only IOException will
                // therefore not catch parse failures.
                throw new RuntimeException( "Unable to parse \"-startdate\" or -\"enddate\"; format is: yyyy.MM.dd.hh.mm" );
            }
        }
        // Reached when either key is missing, since both must be present.
        throw new IOException( "No parameters, which are required for program run: \"-startdate\" and/or \"-enddate\"." );
    }

    /** Start date from the "startdate" key, or null if the key is missing **/
    public static TimeScale getStartTime( final CommandLineParam commandLineParam ) throws IOException {
        final TimeScale startDate = new TimeScale();
        // Unlike getTimePeriod, a missing key here is not an error and yields null. A value that
        // is present but malformed still throws.
        if ( commandLineParam.isKeyExists( "startdate" ) ) {
            String startDateString = commandLineParam.getKeyValue( "startdate" );
            startDateString = startDateString.replace( ':', '.' );
            try {
                startDate.set( startDateString, DATE_FORMAT );
                return startDate;
            }
            catch ( ParseException ex ) {
                throw new RuntimeException( "Unable to parse \"-startdate\"; format is: yyyy.MM.dd.hh.mm" );
            }
        }
        return null;
    }

    /** Frame capture is enabled unless "saveframes" is given with a value other than true **/
    public static boolean checkCaptureEnabled( final CommandLineParam commandLineParam ) {
        if ( commandLineParam.isKeyExists( "saveframes" ) ) {
            final String keyValue = commandLineParam.getKeyValue( "saveframes" );
            // Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1" or an
            // empty value all disable capture. An absent key enables it.
            return Boolean.valueOf( keyValue );
        }
        return true;
    }

    public static boolean getSubmitDB( final CommandLineParam commandLineParam ) throws IOException {
        // A KEY_ONLY flag: the key's presence alone gives true, and no value is read.
        return commandLineParam.isKeyExists( "submit_db" );
    }

    /** Value of the required "update_db" key: yes/1 or no/0 **/
    public static boolean getUpdateDB( final CommandLineParam commandLineParam ) throws IOException {
        if ( commandLineParam.isKeyExists( "update_db" ) ) {
            // Trimming and lower-casing let values such as " YES " or "No" be accepted; anything
            // other than yes, no, 1 or 0 throws.
            final String keyValue = commandLineParam.getKeyValue( "update_db" ).trim().toLowerCase();
            if ( keyValue.equals( "yes" ) || keyValue.equals( "1" ) )
                return true;
            if ( keyValue.equals( "no" ) || keyValue.equals( "0" ) )
                return false;
            throw new IOException( "Unable to parse \"-update_db\". Possible values yes/no or 1/0" );
        }
        // Unlike the flag getters, this key has no default, so leaving it out throws IOException.
        throw new IOException( "No \"-update_db\" parameter, which is required for program run. Possible values are: yes/no or 1/0" );
    }

    public static boolean getExportCoeffs( final CommandLineParam commandLineParam ) throws IOException {
        // As with getSubmitDB, only the presence of the key matters.
        return commandLineParam.isKeyExists( "exportcoeffs" );
    }
}
