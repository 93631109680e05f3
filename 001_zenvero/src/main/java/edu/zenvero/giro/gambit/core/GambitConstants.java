package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.gui.UserInfoFrame;
import edu.zenvero.lgdc.project.ExecStringParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * All global parameters, constants, and additional attributes/methods, needed
 * by main GAMBIT threads, are summarized here.
 * 
 */
public class GambitConstants {
	
	/**
	 * Entries pair with KEY_TYPES by index, so a key added, removed or moved here needs the same
	 * change at the same position in KEY_TYPES.
	 */
	public static final String []KEYS = new String [] {
		"sd",
		"rproc",
		"dtodproc",
		"avproc",
		"offset",
		"startdate",
		"enddate",
		"procdiagram",		
		"saveframes",
		"charident",
		"update_db",
		"showsites",
		"grayoutsites",
		"excluded_assimilation"
	};
	
	/**
	 * Each value applies to the KEYS entry at the same index.
	 */
	public static final int[] KEY_TYPES = new int[] {
		1,
		0,
		0,
		0,
		1,
		1,
		1,
		0,
		1,
		1,
		1,
		0,
		0,
		1
	};
	
	static {
		// This check runs during class initialization, so a length mismatch makes the first use of
		// GambitConstants fail with ExceptionInInitializerError rather than a plain
		// RuntimeException.
		if(KEYS.length != KEY_TYPES.length) throw new RuntimeException("KEYS.length != KEY_TYPES.length");
	}
	
    /**
	 * program version
	 */
	public static final String VERSION = "GAMBIT v0.9.01beta";
	
	/**
	 * standard header for credential file
	 */
	public static final String FILE_CREDENTIALS = "# EXAMPLE SOUNDING CONSORTIUM (E.S.C.)" + "\n" +
												         "# sounding-consortium.example" + "\n" +
												         "#" + "\n" +
												         "# IRI-based Real-Time Assimilative Model (IRTAM)" + "\n" +
												         "#" + "\n";
	
	/**
	 * start header tag
	 */
	public static final String EXPORT_START_HEADER = "# START_HEADER" + System.lineSeparator();
	
	/**
	 * end header tag
	 */
	public static final String EXPORT_END_HEADER = "# END_HEADER" + System.lineSeparator();
	
	/**
	 * log file name for the last coefficients submission
	 */
	public static final String LOG_LAST_COEFFS_SUBMISSION = "coeffs_proc.log"; 
	
	/**
	 * format for parsing date and time
	 */
	public static final String DATE_FORMAT = "yyyy.MM.dd.HH.mm";
	
	/**
	 * full format for parsing date and time
	 */
	public static final String FULL_DATE_FORMAT = "yyyy/MM/dd (DDD) HH:mm:ss.SSS";
	
	/**
	 * index for storing minimum value from IDB
	 */
	public static final int INDEX_MIN = 0;
	
	/**
	 * index for storing maximum value from IDB
	 */
	public static final int INDEX_MAX = 1;
	
	/**
	 * index for storing value from IDB;
	 * average value between local maximum and local minimum
	 */
	public static final int INDEX_AVERAGE = 2;
	
	/**
	 *  DIDBase ident for foF2
	 */
	public static final int DIDBASE_ID_FOF2 = 1;
	
	/**
	 *  DIDBase ident for hmF2 (average value)
	 */
	public static final int DIDBASE_ID_HMF2 = 32;
	
	/**
	 *  DIDBase ident for tec
	 */
	public static final int DIDBASE_ID_TEC = 39;
	
	/**
	 *  DIDBase ident for NmF2 (another IRTAM internal ident, not related to the real IDB)
	 */
	public static final int DIDBASE_ID_NMF2 = -1;
	
	/**
	 *  DIDBase ident for Tau (another IRTAM internal ident, not related to the real IDB)
	 */
	public static final int DIDBASE_ID_TAU = -2;
	
	/**
	 *  DIDBase ident for B0
	 */
	public static final int DIDBASE_ID_B0 = 41;
	
	/**
	 *  DIDBase ident for B1
	 */
	public static final int DIDBASE_ID_B1 = 42;
	
	/**
	 * step of errors range for:
	 * 1) foF2; 2) NmF2; 3) hmF2
	 */
	public static final double[] ERROR_RANGE_STEP = new double[] {0.1, 200.0, 2.5};
	
	/**
	 * non-changeable number of bins in the histogram for errors distribution
	 */
	public static final int ERROR_RANGE_NUM_BINS = 61;
	
	/**
	 *  average value of errors for foF2
	 */
	public static final double AVERAGE_ERRORS_FOF2 = 0.38;
	
	/**
	 * reference altitude, km
	 */
	public static final double REFERENCE_ALTITUDE_KM = 300;
	
	/**
	 * average value of errors for NmF2
	 */
	public static final double AVERAGE_ERRORS_NMF2 = 1000.0;

	/**
	 *  average value of errors for hmF2
	 */
	public static final double AVERAGE_ERRORS_HMF2 = 17.0;
	
	/**
	 * average values of errors
	 */
	public static final double[] AVERAGE_ERRORS = new double[] {AVERAGE_ERRORS_FOF2, AVERAGE_ERRORS_NMF2, AVERAGE_ERRORS_HMF2};
	
	/**
	 * hue value for blue color layout (240 degree around hue wheel)
	 */
	public static final double HUE_BLUE = 2.0/3.0;
	
	/**
	 * hue value for red color layout (0 degree around hue wheel)
	 */
	public static final double HUE_RED = 0;
	
	/**
	 * averaged value for observed value, used for assimilation
	 */
	public static final double USED_AVARAGE_FOR_SITES = 0.0;
	
	/**
	 * sigma value for observed value, used for assimilation
	 */
	public static final double USED_SIGMA_FOR_SITES = 2.0;
	
	/**
	 * factor for maximum saturation of color coding
	 */
	public static double COLOR_SATURATION_FACTOR = 1.0;
	
	/**
	 * folder name for extension:image
	 */
	public static String TYPE_IMAGES = "Images";
	
	/**
	 *  user folder name;
	 *  user info files are stored in this folder
	 */
	public static final String USER_FOLDER = new StringBuilder("user").append(File.separator).toString();
	
	/**
	 * output folder name
	 */
	public static final String OUTPUT_FOLDER = new StringBuilder("output").append(File.separator).toString();
	
	/**
	 * input folder name
	 */
	public static final String INPUT_FOLDER = new StringBuilder("input").append(File.separator).toString();
	
	/**
	 * folder name for movies
	 */
	public static final String MOVIES_OUTPUT_FOLDER = new StringBuilder("Animations").append(File.separator).toString();
	
	/**
	 *  desired folder name for movies, shown at web-pages
	 */
	public static final String WEBPAGE_MOVIES_FOLDER = new StringBuilder("RTAM").append(File.separator).toString();
	
	/**
	 * folder name for temporary files
	 */
	public static final String TEMP_FOLDER  = new StringBuilder(OUTPUT_FOLDER).append("temp").append(File.separator).toString();
	
	/**
	 * folder name for TEC input files
	 */
	public static final String GPS_TEC_FOLDER =  new StringBuilder(INPUT_FOLDER).append("gps_tec").append(File.separator).toString();
	
	/**
	 * folder name for Kp and Ap files
	 */
	public static final String KP_AP_FOLDER =  new StringBuilder(INPUT_FOLDER).append("kp_ap").append(File.separator).toString();
	
	/**
	 * folder name for Dst files
	 */
	public static final String DST_FOLDER =  new StringBuilder(INPUT_FOLDER).append("dst").append(File.separator).toString();
	
	/**
	 * folder name for auxillary report images
	 */
	public static final String REPORT_IMAGE_FOLDER = new StringBuilder(OUTPUT_FOLDER).append("graphs").append(File.separator).toString();
	
	/**
	 * folder name for fitting coefficients J=6 for Argentina regions
	 */
	public static final String ARGENTINA_COEFFS_J6_FOLDER = new StringBuilder("hmf2_J6").append(File.separator).toString();
	
	/**
	 * Create the working folders on start up.
	 */
	static {
		// These paths are relative to the working directory. The result of mkdirs is ignored, so a
		// folder that cannot be created is only noticed when it is first written to.
		// REPORT_IMAGE_FOLDER, KP_AP_FOLDER, DST_FOLDER and ARGENTINA_COEFFS_J6_FOLDER are not
		// created here.
		new File(USER_FOLDER).mkdirs();
		new File(OUTPUT_FOLDER).mkdirs();
		new File(INPUT_FOLDER).mkdirs();
		new File(MOVIES_OUTPUT_FOLDER).mkdirs();
		// TEMP_FOLDER and GPS_TEC_FOLDER are built from OUTPUT_FOLDER and INPUT_FOLDER. Those
		// constants must stay declared above them and above this block, or they would still be
		// null here.
		new File(TEMP_FOLDER).mkdirs();
		new File(GPS_TEC_FOLDER).mkdirs();
	}
	
	/**
	 * name prefix for auxiliary fitting coefficients files for Argentina J=6
	 */
	public static final String ARGENTINA_COEFFS_J6_PREF = "uf_uh.grid.";
	
	/**
	 * name part for extension of auxiliary fitting coefficients files for Argentina J=6
	 */
	public static final String ARGENTINA_COEFFS_J6_EXT = "asc";
	
	/**
	 * file name prefixes for IRTAM maps
	 */
	private static final String RTAM_FILENAME_PREF_FOF2 = "IRTAM_foF2";
	private static final String RTAMVSIRI_FILENAME_PREF_FOF2 = "IRTAMvsIRI_foF2";
	/**
	 * This name begins with the same text as RTAMVSIRI_FILENAME_PREF_FOF2, so a match by prefix
	 * alone cannot tell delta files from percent files. The same holds for the NmF2 and hmF2
	 * pairs.
	 */
	private static final String RTAMVSIRIPERCENT_FILENAME_PREF_FOF2 = "IRTAMvsIRI_foF2_per"; 
	
	private static final String RTAM_FILENAME_PREF_NMF2 = "IRTAM_NmF2";
	private static final String RTAMVSIRI_FILENAME_PREF_NMF2 = "IRTAMvsIRI_NmF2";
	private static final String RTAMVSIRIPERCENT_FILENAME_PREF_NMF2 = "IRTAMvsIRI_NmF2_per";

	private static final String RTAM_FILENAME_PREF_HMF2 = "IRTAM_hmF2";
	private static final String RTAMVSIRI_FILENAME_PREF_HMF2 = "IRTAMvsIRI_hmF2";
	private static final String RTAMVSIRIPERCENT_FILENAME_PREF_HMF2 = "IRTAMvsIRI_hmF2_per";
	

	/**
	 * get file name prefix for the given map choice
	 * @param choice
	 * @return file name prefix
	 */
	public static String getFileNamePrefix(final MapChoice choice) {
		String prefix = new String();

		// A switch on a null enum throws NullPointerException, so choice must not be null.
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
			
		// Every MapChoice constant not listed here shares this prefix, so two such maps would
		// produce the same file name.
		default:
			prefix = "AddName";
			break;
		}
		
		// This is never null for a non-null choice.
		return prefix;
	}
	
	/**
	 * get characteristic choice from the list of exev parameters;
	 * @param execStringParam
	 * @return characteristic choice, or null if it cannot be retrieved
	 */
	public static CharChoice getCharChoice(final ExecStringParam execStringParam) {
		
		if(execStringParam.isKeyExists("charident")) {
			// This is a substring test, and FOF2 is tested first, so a value that contains both
			// names yields FOF2.
			if(execStringParam.getKeyValue("charident").contains(CharChoice.FOF2.getName())) {
				return CharChoice.FOF2;			
			} else if(execStringParam.getKeyValue("charident").contains(CharChoice.HMF2.getName())) {
				return CharChoice.HMF2;
			} else {
				// After this message, control falls through to the message below, and null is
				// returned.
				System.err.println("Error retrieving DIDBase ident for characteristic " + 
							  execStringParam.getKeyValue("charident"));
			}
		}
		
		System.err.println("Error retrieving DIDBase ident: characteristic name is missing in exev parameters");
		// The result is null when the key is absent or when its value names neither FOF2 nor HMF2,
		// so callers must handle null.
		return null;
	}
	
	/**
	 * extract time scale values starttime and endtime from given list of parameters of exev file;
	 * works for two parameters "startdate" and "enddate"
	 * @param execStringParam
	 * @return array of two TimeScale parameters
	 * @throws IOException
	 */
	public static TimeScale[] getTimePeriod(final ExecStringParam execStringParam) throws IOException {
		final TimeScale[] period = new TimeScale[2];
		
		String endDateString;
		String startDateString;
		
		// Both keys are required; a run with only one of them fails with IOException before any
		// parsing.
		if(execStringParam.isKeyExists("startdate") && 
			 execStringParam.isKeyExists("enddate")) {
			startDateString = execStringParam.getKeyValue("startdate");
			endDateString = execStringParam.getKeyValue("enddate");
		} else throw new IOException("No parameters, which are required for program run: " + 
									 "\"-startdate\"" +
									 " and/or " +
									 "\"-enddate\"" + ".");
		
		// Every ':' becomes '.', so colon-separated fields are accepted as well as the dotted
		// DATE_FORMAT, down to minutes.
		startDateString = startDateString.replace(':', '.');
		endDateString = endDateString.replace(':', '.');
		period[0] = new TimeScale();
		period[1] = new TimeScale();
		
		try {
			period[0].set(startDateString, GambitConstants.DATE_FORMAT);
			period[1].set(endDateString, GambitConstants.DATE_FORMAT);		
		} catch (ParseException ex) {
			throw new RuntimeException("Unable to parse " + 
		   		 					   "\"-startdate\" or " +
		   		 					   "-\"enddate\"; format is: " +
		   		 					   GambitConstants.DATE_FORMAT);
		}
		
		// The method does not check that the start time comes before the end time.
		return period;
	}
	
	/**
	 * extract start time from given list of parameters of exev file;
	 * works for one parameter "startdate"
	 * @param execStringParam
	 * @return TimeScale parameter, or null if "startdate" is missing
	 * @throws IOException
	 */
	public static TimeScale getStartTime(final ExecStringParam execStringParam) throws IOException {
		
		final TimeScale startDate = new TimeScale();
		
		String startDateString;
		
		if(execStringParam.isKeyExists("startdate")) {
			startDateString = execStringParam.getKeyValue("startdate");
		} else return null;
		
		// Same ':' to '.' conversion as in getTimePeriod, so both accept the same input forms.
		startDateString = startDateString.replace(':', '.');
		
		try {
			startDate.set(startDateString, GambitConstants.DATE_FORMAT);
		} catch (ParseException ex) {
			throw new RuntimeException("Unable to parse " + 
		   		 					   "\"-startdate\"; format is: " +
		   		 					   GambitConstants.DATE_FORMAT);
		}
		
		return startDate;
	}
	
	/**
	 * chek if captures enabled in exev file
	 * @param execStringParam
	 * @return true if captures are enabled
	 */
	public static boolean checkCaptureEnabled(final ExecStringParam execStringParam) {
		
		if(execStringParam.isKeyExists("saveframes")) {
			final String keyValue = execStringParam.getKeyValue("saveframes");
			
			// Boolean.valueOf is true only for "true", ignoring case. Values such as "yes", "1" or
			// " true" with a space give false.
			return Boolean.valueOf(keyValue).booleanValue();
		}
		
		// An absent key enables captures, but a present key with any value other than "true"
		// disables them.
		return true; // captures are enabled by default
	}
	
	/**
	 * checks if existing or retrieving of database field update_db = yes
	 * @param execStringParam
	 * @return true = yes; false = no
	 * @throws IOException
	 */
	public static boolean getUpdateDB(final ExecStringParam execStringParam) throws IOException {
		
		if(execStringParam.isKeyExists("update_db")) {
			
			// Trimmed and lower-cased, so "YES", " No " and "1" are all accepted.
			final String keyValue = execStringParam.getKeyValue("update_db").trim().toLowerCase();
			
			// Only yes/no/1/0 are valid. Anything else, including an empty value, throws
			// IOException instead of falling back to a default.
			if(keyValue.equals("yes") || keyValue.equals("1")) return true;
			else if(keyValue.equals("no") || keyValue.equals("0")) return false;
			else throw new IOException("Unable to parse " + 
	   		 						   "\"-update_db\". Possible values yes/no or 1/0");
		} else throw new IOException("No " + 
		 							 "\"-update_db\"" +
		 							 " parameter, which is required for program run. Possible values are: yes/no or 1/0");
	}
	

	/**
	 * map of user info
	 */
	public static final HashMap<String, String> userInfo;

	// Keys for Madrigal server:
	/**
	 * user email
	 */
	public static final String USER_MADRIGAL_EMAIL = "MadrigalEMail";

	/**
	 * user affiliation
	 */
	public static final String USER_MADRIGAL_AFF = "MadrigalAffiliation";

	/**
	 * login for GAMBIT server
	 */
	public static final String USER_GAMBIT_LOGIN = "GAMBITLogin";

	/**
	 * password for GAMBIT server 
	 */
	public static final String USER_GAMBIT_PASSWORD = "GAMBITPassword";




	// Output file prefixes:
	/**
	 * start part of file name for grid output
	 */
	public static final String FILEPREF_GRID = "grid";

	/**
	 * start part of file name for grid output in ionex format
	 */
	public static final String FILEPREF_GRID_IONEX = "ionex";

	/**
	 * images of effect maps at the same LT
	 * (start part of file name for images, exported data and other types of files)
	 */
	public static final String FILEPREF_SAMELT = "SameLT";

	/**
	 * images in longitude-time plane
	 * (start part of file name for images, exported data and other types of files)
	 */
	public static final String FILEPREF_LONGSLICE = "LonSlice";

	// Input files (specs for correct parsing):
	/**
	 * file name for Madrigal user information (located in USER_FOLDER)
	 */
	public static final String FILE_MADRIGAL_INFO = "madrigal_info.txt";

	/**
	 * file name for GAMBIT user information (located in USER_FOLDER)
	 */
	public static final String FILE_GAMBIT_INFO = "gambit_info.txt";

	/**
	 * file name for distances information between regional and global grids
	 */
	public static final String FILE_DISTANCES = "distances.txt";
	
	/**
	 * file name for resolution information between grids in IRTAM model
	 */
	public static final String FILE_MODEL_RESOLUTION = "model_resolution.txt";
	
	/**
	 * true if both files madrigal_info.txt, gambit_info.txt exist
	 * and contain no empty values; false otherwise.
	 */
	public static boolean USER_INFO_FILLED;
	
	/**
	 * Start up code to parse the files madrigal_info.txt, gambit_info.txt.
	 * */
	static{
		// Static blocks run in textual order, so USER_FOLDER is already set and already created by
		// the block above when these files are checked.
		userInfo = new HashMap<String, String>();
		// Starts true and is only ever cleared; a blank value in either file keeps it false for
		// the rest of the run.
		USER_INFO_FILLED = true;
		
		File user_madrigal_info = new File(new File(GambitConstants.USER_FOLDER), GambitConstants.FILE_MADRIGAL_INFO);
		File user_gambit_info = new File(new File(GambitConstants.USER_FOLDER), GambitConstants.FILE_GAMBIT_INFO);
		
		//Initialize user info retrieval if both user info files do exist:
		if(user_madrigal_info.exists() && user_gambit_info.exists()) {
		
			//Local data maps:
			Map<String, String> map_madrigal = new HashMap<String, String>();
			Map<String, String> map_gambit = new HashMap<String, String>();
			
			//Retrieve data:
			//madrigal_info.txt
			UserInfoFrame.getUserInfo_madrigal(user_madrigal_info, map_madrigal);
			//check if values are empty
			Set<String> keys = map_madrigal.keySet();
			
			// An empty map counts as unfilled, just like a map with a blank value.
			if(!keys.isEmpty()){
				for(String key : keys){
					String buffer = map_madrigal.get(key);
					// Values are trimmed first, so a value of only whitespace also counts as
					// empty.
					if(buffer.trim().equals(""))
					{
						USER_INFO_FILLED = false;
						break;
					}
				}
			}
			else{
				USER_INFO_FILLED = false;
			}
			
			//gambit_info.txt
			UserInfoFrame.getUserInfo_gambit(user_gambit_info, map_gambit);
			//check if values are empty
			keys = map_gambit.keySet();
		
			if(!keys.isEmpty()){
				for(String key: keys){
					String buffer = map_gambit.get(key);
					if(buffer.trim().equals("")){
						USER_INFO_FILLED = false;
						break;
					}
				}
			}
			else{
				USER_INFO_FILLED = false;
			}
			
			//combine retrieved user info:
			userInfo.putAll(map_madrigal);
			userInfo.putAll(map_gambit); 			
		}
		else{
			// If either file is missing, userInfo stays empty and neither file is read.
			USER_INFO_FILLED = false;
		}
	}
	
	/**
	 * font of labels and ticks in the legends
	 */
	public static final Font LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");
	/**
	 * font of labels and ticks for color scale legend (one object, not legend)
	 */
	public static final Font COLOR_LEGEND_DEFAULT_FONT = Font.decode("Arial-BOLD-12");
	
	/**
	 * default window height
	 */
	public static final int DEFAULT_HEIGHT = 640;
	
	/**
	 * default window width
	 */
	public static final int DEFAULT_WIDTH = 1060;
	
	/**
	 * default width of user panel
	 */
	public static final int DEFAULT_WIDTH_PANEL = 385;
	
	/**
	 * default width of display
	 */
	public static final int DEFAULT_WIDTH_DISPLAY = DEFAULT_WIDTH - DEFAULT_WIDTH_PANEL;

	/**
	 * default height of display
	 */
	public static final int DEFAULT_HEIGHT_DISPLAY = DEFAULT_HEIGHT - 5;
	
	/**
	 * look and view choice
	 */
	public static final int VIEW_TYPE_FLAT = 0;
	
	/**
	 * look and view choice
	 */
	public static final int VIEW_TYPE_ROUND = 1;
	
	/**
	 * look and view choice
	 */
	public static final int VIEW_TYPE_FLAT_WEB = 2;
	
	/**
	 * default working width
	 */
	public static final int WORKING_WIDTH = 500;

	/**
	 * legend height on screen
	 */
	public static final int LEGEND_HEIGHT_ON_SCREEN = 100;
	
	/**
	 * legend width on screen
	 */
	public static final int LEGEND_WIDTH_ON_SCREEN = 170; 
	
	/**
	 * for two legends width is bigger
	 */
	public static final int TWO_LEGENDS_WIDTH_ON_SCREEN = 500;
	
	/**
	 * X offset for two legends
	 */
	public static final int XOFFSET_FOR_TWO_LEGENDS = 120;
	
	/**
	 * Y offset for extension legend
	 */
	public static final int YOFFSET_FOR_EXT_LEGEND = -80;
	
	/**
	 * extra X shift for Linux machines
	 */
	public static final int XSHIFT_EXTRA_LINUX = 5;
	
	/**
	 * dimensions of internal cross-platform frame to keep ROI selected by user
	 */
	public static final int WEBVIEW_MOVIE_ROI_WIDTH = 500;
	/**
	 * This is the ROI height without a legend. The legend variant below adds 150 pixels (360 to
	 * 510).
	 */
	public static final int WEBVIEW_MOVIE_ROI_HEIGHT = 360;
	public static final int WEBVIEW_MOVIE_ROI_HEIGHT_WITH_LEGEND = 510;
	/**
	 * These give the ROI's top-left corner inside the internal frame, in pixels.
	 */
	public static final int WEBVIEW_MOVIE_ROI_XPOSITION = 92;
	public static final int WEBVIEW_MOVIE_ROI_YPOSITION = 75;
	
	/**
	 * closest rounding number for legend with percentage
	 */
	public static final int LEGEND_ROUND_TO_FOR_PERCENT_MAP = 10;
	/**
	 * closest rounding number for legend of other physics effect
	 * (hmf2 assimilation deviation from observation)
	 */
	public static final int LEGEND_ROUND_TO_FOR_HMF2_DEVIATION = 10;
	/**
	 * closest rounding number for legend of other physics effect
	 * (hmf2 assimilation values in km)
	 */
	public static final int LEGEND_ROUND_TO_FOR_HMF2_OBS = 50;
	
	/**
	 * default minimum foF2 value
	 */
	public static final double MIN_FOF2_MHZ = 2.0;
	
	/**
	 * default minimum nmF2 value
	 */
	public static final double MIN_NMF2_CM3 = 50e3;
	
	/**
	 * default minimum hmF2 value
	 */
	public static final double MIN_HMF2_KM = 200;
	
	/**
	 * default minimum B0 value
	 */
	public static final double MIN_B0_KM = 50;
	
	/**
	 * default minimum B1 valu
	 */
	public static final double MIN_B1 = 1.;
	
	/**
	 * default values for user min and max valu foF2
	 */
	public static final double[] USER_MINMAX_FOF2 = new double[] {-3.0, 3.0};
	
	/**
	 * default values for user min and max valu nmF2
	 */
	public static final double[] USER_MINMAX_NMF2 = new double[] {-10e3, 10e3};
	
	/**
	 * default values for user min and max valu hmF2
	 */
	public static final double[] USER_MINMAX_HMF2 = new double[] {-100, 100};
	
	/**
	 * default values for user min and max valu B0
	 */
	public static final double[] USER_MINMAX_B0 = new double[] {-100, 100};
	
	/**
	 * default values for user min and max valu B1
	 */
	public static final double[] USER_MINMAX_B1 = new double[] {-2.0, 2.0};
	
	/**
	 * default values for user min and max valu foF2, nmF2 and hmF2
	 */
	public static final double[][] USER_MINMAX = new double[][] {USER_MINMAX_FOF2, USER_MINMAX_NMF2, USER_MINMAX_HMF2};
	
	/**
	 * if TRUE, forces GPS calculation to overwrite existing images for given time scale date and time;
	 * if FALSE, forces GPS calculation to skip existing images;
	 */
	public static final boolean OVERWRITE_EXISTING_GPS_TEC = false; 
}
