/*
 * Defines the key strings, description texts and default values for this application's user
 * settings, and builds a fresh map of those defaults on demand. Six static arrays, indexed by
 * CharChoice.getIndex(), are filled once in the static initializer so code holding a
 * characteristic can look up its min, max, delta and percentage-delta key names without switching
 * on it. getDefaulSettings keys every Setting it creates by these same constants, so a key found
 * in an array is also a key in the returned map. Each Setting carries a default value, a boolean
 * flag, and SettingAttributes holding a display label, the value's class, a description text and
 * two further booleans.
 */
package edu.zenvero.giro.gambit.core;

import static edu.zenvero.giro.gambit.core.GambitConstants.USER_MINMAX_B0;
import static edu.zenvero.giro.gambit.core.GambitConstants.USER_MINMAX_B1;
import static edu.zenvero.giro.gambit.core.GambitConstants.USER_MINMAX_FOF2;
import static edu.zenvero.giro.gambit.core.GambitConstants.USER_MINMAX_HMF2;
import static edu.zenvero.giro.gambit.core.GambitConstants.USER_MINMAX_NMF2;

import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.project.Setting.SettingAttributes;

import java.util.HashMap;

public class GambitSettings {
	// setting names
	public static final String S_FOF2_MIN = "FOF2_MIN";
	public static final String S_FOF2_MAX = "FOF2_MAX";
	public static final String S_NMF2_MIN = "NMF2_MIN";
	public static final String S_NMF2_MAX = "NMF2_MAX";
	public static final String S_HMF2_MIN = "HMF2_MIN";
	public static final String S_HMF2_MAX = "HMF2_MAX";
	public static final String S_B0_MIN = "B0_MIN";
	public static final String S_B0_MAX = "B0_MAX";
	public static final String S_B1_MIN = "B1_MIN";
	public static final String S_B1_MAX = "B1_MAX";
	public static final String S_TEC_MIN = "TEC_MIN";
	public static final String S_TEC_MAX = "TEC_MAX";
	public static final String S_TAU_MIN = "TAU_MIN";
	public static final String S_TAU_MAX = "TAU_MAX";
	public static final String S_DELTA_FOF2_MIN = "DELTA_FOF2_MIN";
	public static final String S_DELTA_FOF2_MAX = "DELTA_FOF2_MAX";
	public static final String S_DELTA_NMF2_MIN = "DELTA_NMF2_MIN";
	public static final String S_DELTA_NMF2_MAX = "DELTA_NMF2_MAX";
	public static final String S_DELTA_HMF2_MIN = "DELTA_HMF2_MIN";
	public static final String S_DELTA_HMF2_MAX = "DELTA_HMF2_MAX";
	public static final String S_DELTA_B0_MIN = "DELTA_B0_MIN";
	public static final String S_DELTA_B0_MAX = "DELTA_B0_MAX";
	public static final String S_DELTA_B1_MIN = "DELTA_B1_MIN";
	public static final String S_DELTA_B1_MAX = "DELTA_B1_MAX";
	public static final String S_DELTA_TEC_MIN = "DELTA_TEC_MIN";
	public static final String S_DELTA_TEC_MAX = "DELTA_TEC_MAX";
	public static final String S_DELTA_TAU_MIN = "DELTA_TAU_MIN";
	public static final String S_DELTA_TAU_MAX = "DELTA_TAU_MAX";
	
	/**
	 * Percentage-delta keys exist only for foF2, NmF2, hmF2, B0 and B1; TEC and Tau have
	 * absolute-delta keys but no percentage variants.
	 */
	public static final String S_DELTA_PER_FOF2_MIN = "DELTA_PER_FOF2_MIN";
	public static final String S_DELTA_PER_FOF2_MAX = "DELTA_PER_FOF2_MAX";
	public static final String S_DELTA_PER_NMF2_MIN = "DELTA_PER_NMF2_MIN";
	public static final String S_DELTA_PER_NMF2_MAX = "DELTA_PER_NMF2_MAX";
	public static final String S_DELTA_PER_HMF2_MIN = "DELTA_PER_HMF2_MIN";
	public static final String S_DELTA_PER_HMF2_MAX = "DELTA_PER_HMF2_MAX";
	public static final String S_DELTA_PER_B0_MIN = "DELTA_PER_B0_MIN";
	public static final String S_DELTA_PER_B0_MAX = "DELTA_PER_B0_MAX";
	public static final String S_DELTA_PER_B1_MIN = "DELTA_PER_B1_MIN";
	public static final String S_DELTA_PER_B1_MAX = "DELTA_PER_B1_MAX";
	
	public static final String S_NUM_BUFFERED_DAYS = "NUM_BUFFERED_DAYS";
	public static final String S_OBS_CHECKED = "OBSERVATIONS_CHECKED";
	public static final String S_COEFS_CHECKED = "COEFFICIENTS_CHECKED";
	public static final String S_SURFACE_CHOICE = "SURFACE_CHOICE";
	public static final String S_EXT_SURFACE_CHOICE = "EXTERNAL_SURFACE_CHOICE";
	public static final String S_SITES_CHOICE = "SITES_CHOICE";
	public static final String S_RECALCULATE = "RECALCULATE";
	public static final String S_RESUBMIT = "RESUBMIT";
	
	/**
	 * Boolean setting whose default is true in getDefaulSettings.
	 */
	public static final String S_SHOW_ERRORS_CHART = "SHOW_ERRORS_IN_CHART";
	
	// DESCRIPTIONS
	public static final String MIN_D = "Set to change automatic color code MIN limit. Might be non-integer.";
	/**
	 * Shared by every max entry and also by the boolean and map-choice entries in
	 * getDefaulSettings, so editing it changes the description shown for all of them.
	 */
	public static final String MAX_D = "Set to change automatic color code MAX limit. Might be non-integer.";
	/**
	 * The only description besides MIN_D and MAX_D; getDefaulSettings attaches it to both the
	 * buffer-size entry and the sites-choice entry.
	 */
	public static final String D_NUM_BUFFERED_DAYS="Number of days to buffer from database. Must be integer. \n"+
			"This only affects IRTAM data, external data (such as TEC)\n"+
			"are not buffered. \n"+
			"If Internet connection is slow and you are interested in \n"+
			"some extended time interval, it might be more convenient \n"+
			"buffer data. Although it might take longer to download, \n"+
			"but then you can go from time to time faster since all \n"+
			"data are stored locally. Note that buffer is from reference\n"+
			"time to (reference time + buffer length). This means\n"+
			"that to plot data before reference time GAMBITExplorer \n"+
			"need to access database. Please select reference time in\n"+
			"beginning of time interval of interest for better performance.";
	
	/**
	 * Length of every lookup array; any getIndex() value at or above it makes the static block
	 * throw ArrayIndexOutOfBoundsException, which surfaces as ExceptionInInitializerError the
	 * first time this class is used.
	 */
	public static final int s = CharChoice.SIZE;

	public static final String[] MIN = new String[s]; // setting names indexed by characteristic
	/**
	 * Same indexing as MIN, holding the upper-limit key for each characteristic.
	 */
	public static final String[] MAX = new String[s];
	/**
	 * Key names for the absolute-delta lower limits, e.g. MIN_DELTA[CharChoice.HMF2.getIndex()] is
	 * "DELTA_HMF2_MIN".
	 */
	public static final String[] MIN_DELTA = new String[s];
	public static final String[] MAX_DELTA = new String[s];
	/**
	 * Key names for the percentage-delta limits, whose defaults are -100.0 and 100.0 for every
	 * characteristic.
	 */
	public static final String[] MIN_DELTA_PER = new String[s];
	public static final String[] MAX_DELTA_PER = new String[s];
	
	static {
		// Only the FOF2, NMF2, HMF2, B0 and B1 indices are assigned; any other slot in each array
		// keeps its default null, so lookups for other characteristics return null rather than a
		// key.
		MIN[CharChoice.FOF2.getIndex()] = S_FOF2_MIN;
		MIN[CharChoice.NMF2.getIndex()] = S_NMF2_MIN;
		MIN[CharChoice.HMF2.getIndex()] = S_HMF2_MIN;
		MIN[CharChoice.B0.getIndex()] = S_B0_MIN;
		MIN[CharChoice.B1.getIndex()] = S_B1_MIN;
		
		MAX[CharChoice.FOF2.getIndex()] = S_FOF2_MAX;
		MAX[CharChoice.NMF2.getIndex()] = S_NMF2_MAX;
		MAX[CharChoice.HMF2.getIndex()] = S_HMF2_MAX;
		MAX[CharChoice.B0.getIndex()] = S_B0_MAX;
		MAX[CharChoice.B1.getIndex()] = S_B1_MAX;
		
		MIN_DELTA[CharChoice.FOF2.getIndex()] = S_DELTA_FOF2_MIN;
		MIN_DELTA[CharChoice.NMF2.getIndex()] = S_DELTA_NMF2_MIN;
		MIN_DELTA[CharChoice.HMF2.getIndex()] = S_DELTA_HMF2_MIN;
		MIN_DELTA[CharChoice.B0.getIndex()] = S_DELTA_B0_MIN;
		MIN_DELTA[CharChoice.B1.getIndex()] = S_DELTA_B1_MIN;
		
		MAX_DELTA[CharChoice.FOF2.getIndex()] = S_DELTA_FOF2_MAX;
		MAX_DELTA[CharChoice.NMF2.getIndex()] = S_DELTA_NMF2_MAX;
		MAX_DELTA[CharChoice.HMF2.getIndex()] = S_DELTA_HMF2_MAX;
		MAX_DELTA[CharChoice.B0.getIndex()] = S_DELTA_B0_MAX;
		MAX_DELTA[CharChoice.B1.getIndex()] = S_DELTA_B1_MAX;
	
		MIN_DELTA_PER[CharChoice.FOF2.getIndex()] = S_DELTA_PER_FOF2_MIN;
		MIN_DELTA_PER[CharChoice.NMF2.getIndex()] = S_DELTA_PER_NMF2_MIN;
		MIN_DELTA_PER[CharChoice.HMF2.getIndex()] = S_DELTA_PER_HMF2_MIN;
		MIN_DELTA_PER[CharChoice.B0.getIndex()] = S_DELTA_PER_B0_MIN;
		MIN_DELTA_PER[CharChoice.B1.getIndex()] = S_DELTA_PER_B1_MIN;
		
		MAX_DELTA_PER[CharChoice.FOF2.getIndex()] = S_DELTA_PER_FOF2_MAX;
		MAX_DELTA_PER[CharChoice.NMF2.getIndex()] = S_DELTA_PER_NMF2_MAX;
		MAX_DELTA_PER[CharChoice.HMF2.getIndex()] = S_DELTA_PER_HMF2_MAX;
		MAX_DELTA_PER[CharChoice.B0.getIndex()] = S_DELTA_PER_B0_MAX;
		MAX_DELTA_PER[CharChoice.B1.getIndex()] = S_DELTA_PER_B1_MAX;
	
	}
	
	/**
	 * Creates a new HashMap and new Setting objects on every call, so a caller may change the
	 * returned map without affecting later calls; it holds 47 entries, one per key constant above.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String,Setting<?>> getDefaulSettings(){
		// Class tokens passed to each SettingAttributes as the value's type, so code reading a
		// Setting<?> from the map can learn what kind of value it holds.
		Class<Double> dc = Double.class;
		Class<Integer> ic = Integer.class;
		Class<Boolean> bc = Boolean.class;
		Class<MapChoice> srfcc = MapChoice.class;
		Class<SitesChoice> stscc = SitesChoice.class;
		
		HashMap<String,Setting<?>> settings = new HashMap<>();
		// Absolute colour-scale limits use fixed literals with the flag set to false; foF2, for
		// example, spans 2.0 to 12.0 by default.
		settings.put(S_FOF2_MIN, 
				new Setting<Double>(2.0, false, 
						new SettingAttributes<Double>(
								"foF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_FOF2_MAX, 
				new Setting<Double>(12.0, false, 
						new SettingAttributes<Double>(
								"foF2 max", dc, 
								MAX_D,true, true)));
		// NmF2 limits span several orders of magnitude, 50000.0 to 4000000.0, unlike the single-
		// or low-double-digit ranges of the other characteristics.
		settings.put(S_NMF2_MIN, 
				new Setting<Double>(50000.0, false, 
						new SettingAttributes<Double>(
								"NmF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_NMF2_MAX, 
				new Setting<Double>(4000000.0, false, 
						new SettingAttributes<Double>(
								"NmF2 max", dc, 
								MAX_D,true, true)));
		settings.put(S_HMF2_MIN,
				new Setting<Double>(200.0, false, 
						new SettingAttributes<Double>(
								"hmF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_HMF2_MAX, 
				new Setting<Double>(500.0, false, 
						new SettingAttributes<Double>(
								"hmF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_B0_MIN, 
				new Setting<Double>(50.0, false, 
						new SettingAttributes<Double>(
								"B0 min", dc, 
								MIN_D,true, true)));
		settings.put(S_B0_MAX, 
				new Setting<Double>(500.0, false, 
						new SettingAttributes<Double>(
								"B0 max", dc, 
								MAX_D,true, true)));
		settings.put(S_B1_MIN, 
				new Setting<Double>(1.0, false, 
						new SettingAttributes<Double>(
								"B1 min", dc, 
								MIN_D,true, true)));
		settings.put(S_B1_MAX,
				new Setting<Double>(5.0, false, 
						new SettingAttributes<Double>(
								"B1 max", dc, 
								MAX_D,true, true)));
		
		// TEC and Tau absolute limits follow the same pattern as the five characteristics but have
		// no slot in the lookup arrays, so they are reached only by their key constants.
		settings.put(S_TEC_MIN, 
				new Setting<Double>(0.0, false, 
						new SettingAttributes<Double>(
								"TEC min", dc, 
								MIN_D,true, true)));
		settings.put(S_TEC_MAX,
				new Setting<Double>(60.0, false, 
						new SettingAttributes<Double>(
								"TEC max", dc, 
								MAX_D,true, true)));
		settings.put(S_TAU_MIN, 
				new Setting<Double>(150.0, false, 
						new SettingAttributes<Double>(
								"Tau min", dc, 
								MIN_D,true, true)));
		settings.put(S_TAU_MAX, 
				new Setting<Double>(400.0, false, 
						new SettingAttributes<Double>(
								"Tau max", dc, 
								MAX_D,true, true)));
		// Delta defaults come from the GambitConstants arrays, index 0 as min and index 1 as max,
		// so each of those arrays needs at least two elements or this call throws
		// ArrayIndexOutOfBoundsException; unlike the absolute limits, these entries pass true as
		// the flag.
		settings.put(S_DELTA_FOF2_MIN,
				new Setting<Double>(USER_MINMAX_FOF2[0], true, 
						new SettingAttributes<Double>(
								" Delta foF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_FOF2_MAX, 
				new Setting<Double>(USER_MINMAX_FOF2[1], true, 
						new SettingAttributes<Double>(
								"Delta foF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_DELTA_NMF2_MIN, 
				new Setting<Double>(USER_MINMAX_NMF2[0], true, 
						new SettingAttributes<Double>(
								"Delta NmF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_NMF2_MAX, 
				new Setting<Double>(USER_MINMAX_NMF2[1], true, 
						new SettingAttributes<Double>(
								"Delta NmF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_DELTA_HMF2_MIN, 
				new Setting<Double>(USER_MINMAX_HMF2[0], true, 
						new SettingAttributes<Double>(
								"Delta hmF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_HMF2_MAX, 
				new Setting<Double>(USER_MINMAX_HMF2[1], true, 
						new SettingAttributes<Double>(
								"Delta hmF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_DELTA_B0_MIN, 
				new Setting<Double>(USER_MINMAX_B0[0], true, 
						new SettingAttributes<Double>(
								"Delta B0 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_B0_MAX, 
				new Setting<Double>(USER_MINMAX_B0[1], true, 
						new SettingAttributes<Double>(
								"Delta B0 max", dc, 
								MAX_D,true, true)));
		settings.put(S_DELTA_B1_MIN, 
				new Setting<Double>(USER_MINMAX_B1[0], true, 
						new SettingAttributes<Double>(
								"Delta B1 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_B1_MAX,
				new Setting<Double>(USER_MINMAX_B1[1], true, 
						new SettingAttributes<Double>(
								"Delta B1 max", dc, 
								MAX_D,true, true)));
		
		// Percentage-delta ranges are symmetric literals, -100.0 to 100.0, identical for all five
		// characteristics and with the flag set to true.
		settings.put(S_DELTA_PER_FOF2_MIN,
				new Setting<Double>(-100.0, true, 
						new SettingAttributes<Double>(
								" Delta(%) foF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_PER_FOF2_MAX, 
				new Setting<Double>(100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) foF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_DELTA_PER_NMF2_MIN, 
				new Setting<Double>(-100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) NmF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_PER_NMF2_MAX, 
				new Setting<Double>(100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) NmF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_DELTA_PER_HMF2_MIN, 
				new Setting<Double>(-100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) hmF2 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_PER_HMF2_MAX, 
				new Setting<Double>(100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) hmF2 max", dc, 
								MAX_D,true, true)));
		
		settings.put(S_DELTA_PER_B0_MIN, 
				new Setting<Double>(-100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) B0 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_PER_B0_MAX, 
				new Setting<Double>(100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) B0 max", dc, 
								MAX_D,true, true)));
		settings.put(S_DELTA_PER_B1_MIN, 
				new Setting<Double>(-100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) B1 min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_PER_B1_MAX,
				new Setting<Double>(100.0, true, 
						new SettingAttributes<Double>(
								"Delta(%) B1 max", dc, 
								MAX_D,true, true)));
		
		// TEC and Tau deltas use symmetric literals rather than GambitConstants values: -20.0 to
		// 20.0 for TEC and -150.0 to 150.0 for Tau.
		settings.put(S_DELTA_TEC_MIN,
				new Setting<Double>(-20.0, true, 
						new SettingAttributes<Double>(
								"Delta TEC min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_TEC_MAX, 
				new Setting<Double>(20.0, true, 
						new SettingAttributes<Double>(
								"Delta TEC max", dc, 
								MAX_D,true, true)));
		settings.put(S_DELTA_TAU_MIN, 
				new Setting<Double>(-150.0, true, 
						new SettingAttributes<Double>(
								"Delta tau min", dc, 
								MIN_D,true, true)));
		settings.put(S_DELTA_TAU_MAX, 
				new Setting<Double>(150.0, true, 
						new SettingAttributes<Double>(
								"Delta tau max", dc, 
								MAX_D,true, true)));
		// Integer setting with a default of 1 day; it is the only entry built with the longer
		// SettingAttributes constructor, which takes two extra integer arguments, here 0 and 1.
		settings.put(S_NUM_BUFFERED_DAYS, 
				new Setting<Integer>(1, false, 
						new SettingAttributes<Integer>(
								"Buffer size(days)", ic, 
								D_NUM_BUFFERED_DAYS,true, true,0,1)));
		// Of the boolean settings, observations, coefficients and error display default to true,
		// while recalculate and resubmit default to false; all five pass true as the flag.
		settings.put(S_OBS_CHECKED, 
				new Setting<Boolean>(true, true, 
						new SettingAttributes<Boolean>(
								"Download and show data at observational sites", bc, 
								MIN_D,true, true)));
		settings.put(S_COEFS_CHECKED, 
				new Setting<Boolean>(true, true, 
						new SettingAttributes<Boolean>(
								"Download and use IRTAM weather coefficients", bc, 
								MIN_D,true, true)));
		settings.put(S_RECALCULATE, 
				new Setting<Boolean>(false, true, 
						new SettingAttributes<Boolean>(
								"Specifies if IRTAM coefficients are recalculated", bc, 
								MIN_D,true, true)));
		settings.put(S_RESUBMIT, 
				new Setting<Boolean>(false, true, 
						new SettingAttributes<Boolean>(
								"Specifies if IRTAM coefficients are submitted to GAMBIT database", bc, 
								MIN_D,true, true)));
		// Enum-valued settings: both map choices default to a MapChoice constant with the flag
		// true, and the sites choice below defaults to SitesChoice.FOF2_DEVIATIONS_CLIMATE with
		// the flag false.
		settings.put(S_SURFACE_CHOICE, 
				new Setting<MapChoice>(MapChoice.FOF2_CLIMATE, true, 
						new SettingAttributes<MapChoice>(
								"foF2 climatology", srfcc, 
								MAX_D,true, true)));
		settings.put(S_EXT_SURFACE_CHOICE, 
				new Setting<MapChoice>(MapChoice.TEC_GPS, true, 
						new SettingAttributes<MapChoice>(
								"Delta TEC max", srfcc, 
								MAX_D,true, true)));
		settings.put(S_SITES_CHOICE, 
				new Setting<SitesChoice>(SitesChoice.FOF2_DEVIATIONS_CLIMATE, false, 
						new SettingAttributes<SitesChoice>(
								"Buffer size(days)", stscc, 
								D_NUM_BUFFERED_DAYS,true, true)));
		// Last entry added; since every key is distinct, insertion order does not matter, and a
		// HashMap keeps no order anyway.
		settings.put(S_SHOW_ERRORS_CHART, 
				new Setting<Boolean>(true, true, 
						new SettingAttributes<Boolean>(
								"Show model errors in the site charts", bc, 
								MIN_D,true, true)));
		return settings;
	}
}
