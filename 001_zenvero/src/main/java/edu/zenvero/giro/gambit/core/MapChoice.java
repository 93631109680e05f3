/*
 * Lists every map the interface can show, each with a label, a description, a MapTypeChoice
 * category, a configurable flag with a mutable integer parameter, and an integer identifier that
 * getCC turns into a CharChoice. Constant names follow the pattern characteristic prefix,
 * underscore, MapTypeChoice name (GK alone has no prefix), and getSurfaceChoice relies on this to
 * find a constant through valueOf. A static initializer runs when the class loads and throws if a
 * constant belongs to no category or if a characteristic and type pair has no constant. The
 * category predicates check fixed lists of constants and do not read the type field.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.geospace.MapTypeChoice;

/**
 * Possible choices of different maps and globes available on the interface.
 */
public enum MapChoice
{
	
	// General maps (mandatory)
	FOF2_CLIMATE("foF2: URSI-88 climate",
			"Classic foF2 climate by IRI URSI-88",
			MapTypeChoice.CLIMATE,
			false,0, 1),
	/**
	 * The entries for one characteristic differ only in their MapTypeChoice suffix, and both
	 * getSurfaceChoice and the load-time check depend on that spelling, so renaming a constant
	 * breaks the lookup and stops the class from loading.
	 */
	FOF2_WEATHER("foF2: IRTAM outcome",
			"IRTAM Global Weather map of foF2",
			MapTypeChoice.WEATHER,
			false,0, 1),
	FOF2_DELTA("foF2: IRTAM versus IRI URSI-88",
			"Deviation of IRTAM from IRI foF2",
			MapTypeChoice.DELTA,
			false,0, 1),
	/**
	 * Percent-delta entries appear in both isDeltaMap and isPercentDeltaMap, so code that branches
	 * on these two must test the percent case first or it will treat a percent map as a plain
	 * delta.
	 */
	FOF2_DELTA_PERCENT("foF2: IRTAM versus URSI-88",
			"Percent deviation of IRTAM from IRI foF2",
			MapTypeChoice.DELTA_PERCENT,
			false, 0, 1),
		
	// NmF2 maps (mandatory)
	NMF2_CLIMATE("NmF2: URSI-88 climate",
			"Classic NmF2 climate by IRI URSI-88",
			MapTypeChoice.CLIMATE,
			false,0, -1),
	NMF2_WEATHER("NmF2: IRTAM outcome",
			"IRTAM Global Weather map of NmF2",
			MapTypeChoice.WEATHER,
			false,0, -1),
	NMF2_DELTA("NmF2: IRTAM versus IRI URSI-88",
			"Deviation of IRTAM from IRI NmF2",
			MapTypeChoice.DELTA,
			false,0, -1),
	NMF2_DELTA_PERCENT("NmF2: IRTAM versus URSI-88",
			"Percent deviation of IRTAM from IRI NmF2",
			MapTypeChoice.DELTA_PERCENT,
			false, 0, -1),
	
	// hmF2 maps (mandatory)
	HMF2_CLIMATE("hmF2: climate",
			"hmF2 climate based on [Brunini et al., 2013] coefficients",
			MapTypeChoice.CLIMATE,
			false, 0, 32),
	HMF2_WEATHER("hmF2: IRTAM outcome",
			"IRTAM Global Weather map of hmF2",
			MapTypeChoice.WEATHER,
			false,0, 32),
	HMF2_DELTA("hmF2: IRTAM versus Brunini",
			"Deviation of IRTAM from [Brunini et al., 2013] hmF2",
			MapTypeChoice.DELTA,
			false,0, 32),
	/**
	 * This short name is the same as the one on HMF2_DELTA, and the B0 and B1 delta pairs also
	 * share labels, so a label alone does not identify a constant.
	 */
	HMF2_DELTA_PERCENT("hmF2: IRTAM versus Brunini",
			"Percent deviation of IRTAM from [Brunini et al., 2013] hmF2",
			MapTypeChoice.DELTA_PERCENT,
			false, 0, 32),
	
	// Bottomside thickness B0 maps
	B0_CLIMATE("B0: climate",
			"B0 climate based on IRI-2016",
			MapTypeChoice.CLIMATE,
			false, 0, 41),
	B0_WEATHER("B0: IRTAM outcome",
			"IRTAM Global Weather map of B0",
			MapTypeChoice.WEATHER,
			false,0, 41),
	B0_DELTA("B0: IRTAM versus IRI-2016",
			"Deviation of IRTAM from IRI-2016 B0",
			MapTypeChoice.DELTA,
			false,0, 41),
	B0_DELTA_PERCENT("B0: IRTAM versus IRI-2016",
			"Percent deviation of IRTAM from IRI-2016 B0",
			MapTypeChoice.DELTA_PERCENT,
			false, 0, 41),

	// Topside half-thickness B1 maps
	B1_CLIMATE("B1: climate",
			"B1 climate based on IRI-2016",
			MapTypeChoice.CLIMATE,
			false, 0, 42),
	B1_WEATHER("B1: IRTAM outcome",
			"IRTAM Global Weather map of B1",
			MapTypeChoice.WEATHER,
			false,0, 42),
	B1_DELTA("B1: IRTAM versus IRI-2016",
			"Deviation of IRTAM from IRI-2016 B1",
			MapTypeChoice.DELTA,
			false,0, 42),
	B1_DELTA_PERCENT("B1: IRTAM versus IRI-2016",
			"Percent deviation of IRTAM from IRI-2016 B1",
			MapTypeChoice.DELTA_PERCENT,
			false, 0, 42),

	//JG Geofunctions
	GK("foF2: Geofunction Gk",
			"Jones-Gallet geographic function Gk, k=1..76",
			MapTypeChoice.GK,
			true,12, 1),

	//foF2 delta-c maps
	FOF2_INTERPOL_DC("foF2: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC,
			true,0, 1),
	/**
	 * Each characteristic has an interpolated, fitted and fit-error delta-C entry. All of them are
	 * configurable, all fall under isDebugMap, and isUserMap returns false for every one.
	 */
	FOF2_FITTED_DC("foF2: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC,
			true,0, 1),
	FOF2_GKFITERROR_DC("foF2: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients",
			MapTypeChoice.GKFITERROR_DC,
			true,0, 1),

	//NmF2 delta-c maps
	NMF2_INTERPOL_DC("NmF2: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC,
			true,0, -1),
	NMF2_FITTED_DC("NmF2: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC,
			true,0, -1),
	NMF2_GKFITERROR_DC("NmF2: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients",
			MapTypeChoice.GKFITERROR_DC,
			true,0, -1),

	//hmF2 delta-c maps
	HMF2_INTERPOL_DC("hmF2: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC,
			true,0, 32),
	HMF2_FITTED_DC("hmF2: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC,
			true,0, 32),
	HMF2_GKFITERROR_DC("hmF2: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients",
			MapTypeChoice.GKFITERROR_DC,
			true,0, 32),
	
	// B0 delta-c maps
	B0_INTERPOL_DC("B0: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC,
			true,0, 41),
	B0_FITTED_DC("B0: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC,
			true,0, 41),
	B0_GKFITERROR_DC("B0: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients",
			MapTypeChoice.GKFITERROR_DC,
			true,0, 41),
	
	// B1 delta-c maps
	B1_INTERPOL_DC("B1: Interpolated delta-C",
			"Map of delta-C coefficient of diurnal expansion, interpolated",
			MapTypeChoice.INTERPOL_DC,
			true,0, 42),
	B1_FITTED_DC("B1: Fitted delta-C",
			"Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
			MapTypeChoice.FITTED_DC,
			true,0, 42),
	B1_GKFITERROR_DC("B1: Fit error delta-C",
			"Map of errors of fitting delta-C with Gk spatial coefficients",
			MapTypeChoice.GKFITERROR_DC,
			true,0, 42),

	//TEC maps
	TEC_GPS("TEC: GPS measurements",
			"Map of vertical TEC measured by GPS. GPS TEC data are retrieved\n"
			+ "from the Madrigal database for the time specified above.",
			MapTypeChoice.WEATHER,
			false, 0, 39),
	/**
	 * The type is DELTA, so isDeltaMap, isTecMap and isExternalMap all return true here, while
	 * isPercentDeltaMap does not.
	 */
	DELTA_TEC_GPS("TEC: GPS measurements delta",
			"Map of vertical TEC measured by GPS minus background TEC.\n"
			+ "Time of background TEC data should be specified below. \n"
			+ "Time of foreground TEC data is still specified above. \n"
			+ "GPS TEC data retrieved from the Madrigal database.",
			MapTypeChoice.DELTA,
			false,0, 39),

	// Slab thickness maps
	SLAB_THICKNESS("tau: TEC / NmF2 ",
			"Map of slab thickness computed as ratio of TEC from GNSS and NmF2 from GIRO.\n",
			MapTypeChoice.WEATHER,
			false, 0, -2),
	
	// Slab thickness deviation
	SLAB_THICKNESS_DELTA("tau: slab thickness delta",
			"Map of deviation of slab thicknesds from baseline.\n",
			MapTypeChoice.DELTA,
			false,0, -2);

	
	/** Short name */
	private final String shortName;
	
	/** Description */
	private final String description;

	/** Chart type */
	private final MapTypeChoice type;
	
	/** Whether this chart type has adjustable parameter (e.g., Gk index), with updatable name */
	private final boolean configurable;
	/** For adjustable parameter, such as Gk index */
	private int parameter;

	/** Characteristic associated with the surface*/
	private int charIdent;
	
	/**
	 * In an enum, this block runs after every constant has been built, so values() is complete
	 * here. Because a RuntimeException thrown from it surfaces as ExceptionInInitializerError on
	 * first use of MapChoice, adding a CharChoice or a MapTypeChoice without the matching
	 * constants breaks every caller. The nested check asks for a constant named after each pair of
	 * characteristic and type, except for GK.
	 */
	static
	{
		// Every choice must belong to at least one map category
		boolean isMapTypeDefined[] = new boolean[values().length];
		int iChoice = 0;
		// values() returns the constants in declaration order on every call, so iChoice points at
		// the same constant in this loop and in the next.
		for(MapChoice choice : values())
		{
			isMapTypeDefined[iChoice] = isDeltaMap(choice) || isPercentDeltaMap(choice)
					|| isCharMap(choice) || isDebugMap(choice);
			iChoice++;
		}
		iChoice = 0;
		for(MapChoice choice : values())
		{
			// The flags are collected first and checked afterwards; the first constant in
			// declaration order that is in none of the four categories is the one reported.
			if(!isMapTypeDefined[iChoice])
				throw new RuntimeException("Type is not defined for " + choice.toString() + ". In SurfaceChoice.");
			iChoice++;
		}
		
		// Every pair of characteristic and map type must resolve to a choice
		for(CharChoice cc : CharChoice.values())
			for(MapTypeChoice stc : MapTypeChoice.values())
				if(getSurfaceChoice(cc, stc) == null)
					throw new RuntimeException("Define SurfaceChoice for CharChoice " + cc.name()
							+ " and SurfaceTypeChoice " + stc.name());
	}
	
	/**
	 * charIdent is stored as given and only resolved through CharChoice.getByIdent when getCC is
	 * called, so an identifier with no matching CharChoice is not caught here.
	 */
	private MapChoice(String shortName,
			String description, 
			MapTypeChoice type,
			boolean configurable,
			int parameter, 
			int charIdent)
	{
		this.shortName = shortName;
		this.description = description;
		this.type = type;
		this.configurable = configurable;
		this.parameter = parameter;
		this.charIdent = charIdent;
	}

	/**
	 * Convenience function to translate pair of Char and Type choices to Surface
	 * choice
	 * @param cc Choice of characteristic
	 * @param stc Choice of type
	 * @return MapChoice with the correct initialization or null.
	 */
	public static MapChoice getSurfaceChoice(CharChoice cc, MapTypeChoice stc){
		try {
			//Ignore CharChoice for constants
			String name = (stc==MapTypeChoice.GK ? "" : cc.name() + "_") + stc.name();
			MapChoice choice = MapChoice.valueOf(name);
			return choice;
		} catch (Exception e) {
			// valueOf throws IllegalArgumentException for an unknown name, and a null cc (with any
			// type but GK) or a null stc throws NullPointerException while the name is built;
			// every such case returns null, which the static check treats as a missing constant.
			return null;
		}
	}
	
	/**
	 * Returns short name of the map.
	 * 
	 * @return
	 */
	public String shortName(){return shortName;}

	/**
	 * Returns description of the map.
	 * @return
	 */
	public String getDescription(){return description;}

	public MapTypeChoice getType() {return type;}
	
	public String getToolTip()
	{
		// Line breaks become HTML breaks for Swing tooltips; for example "a\nb" becomes
		// "<html>a<br>b<html>".
		return "<html>" + description.replace("\n", "<br>") +"<html>";
	}
	
	public boolean configurable(){return configurable;}
	
	/**
	 * Returns specified parameter of the gallery (e.g., Gk index)
	 * @return
	 */
	public int parameter() {return parameter;}

	/** Returns Char Choice associated with the surface. */
	public CharChoice getCC() {return CharChoice.getByIdent(charIdent);}
	
	/**
	 * Enum constants exist once per class loader, so this changes the parameter seen by every
	 * holder of the constant, for example the Gk index of GK, which starts at 12.
	 */
	public void setParameter(int p) {parameter = p;}

	/**
	 * Matches by identity, so a new climate constant must be added here as well as given the
	 * CLIMATE type.
	 */
	private static boolean isClimateMap(MapChoice choice)
	{
		if(choice == FOF2_CLIMATE
				|| choice == NMF2_CLIMATE
				|| choice == HMF2_CLIMATE
				|| choice == B0_CLIMATE
				|| choice == B1_CLIMATE)
			return true;
		else
			return false;
	}
	public boolean isClimateMap(){return isClimateMap(this);}

	/**
	 * Matches by identity, not by type: TEC_GPS and SLAB_THICKNESS carry type WEATHER but return
	 * false here.
	 */
	private static boolean isWeatherMap(MapChoice choice)
	{
		if(choice == FOF2_WEATHER
				||choice == NMF2_WEATHER
				||choice == HMF2_WEATHER
				||choice == B0_WEATHER
				||choice == B1_WEATHER)
			return true;
		else return false;
	}
	public boolean isWeatherMap(){return isWeatherMap(this);}

	private static boolean isDeltaMap(MapChoice choice)
	{
		// Covers plain deltas, percent deltas, and the TEC and slab-thickness deltas, for twelve
		// constants in all.
		if(choice == FOF2_DELTA
				|| choice == FOF2_DELTA_PERCENT
				|| choice == NMF2_DELTA
				|| choice == NMF2_DELTA_PERCENT
				|| choice == HMF2_DELTA
				|| choice == HMF2_DELTA_PERCENT
				|| choice == DELTA_TEC_GPS
				|| choice == SLAB_THICKNESS_DELTA
				|| choice == B0_DELTA
				|| choice == B0_DELTA_PERCENT
				|| choice == B1_DELTA
				|| choice == B1_DELTA_PERCENT)
			return true;
		else return false;
	}
	public boolean isDeltaMap(){return isDeltaMap(this);}

	private static boolean isPercentDeltaMap(MapChoice choice)
	{
		if(choice == FOF2_DELTA_PERCENT
				|| choice == NMF2_DELTA_PERCENT
				|| choice == HMF2_DELTA_PERCENT
				|| choice == B0_DELTA_PERCENT
				|| choice == B1_DELTA_PERCENT)
			return true;
		else return false;
	}
	public boolean isPercentDeltaMap(){return isPercentDeltaMap(this);}

	private static boolean isCharMap(MapChoice choice)
	{
		// Lists the five climate and five weather entries plus the two measured maps (TEC_GPS and
		// SLAB_THICKNESS), the ones that show a characteristic itself rather than a difference.
		if(choice == FOF2_CLIMATE || choice == FOF2_WEATHER
				|| choice == NMF2_CLIMATE || choice == NMF2_WEATHER
				|| choice == HMF2_CLIMATE || choice == HMF2_WEATHER 
				|| choice == TEC_GPS || choice == SLAB_THICKNESS
				|| choice == B0_CLIMATE || choice == B0_WEATHER
				|| choice == B1_CLIMATE || choice == B1_WEATHER)
			return true;
		else return false;
	}
	public boolean isCharMap(){return isCharMap(this);}

	private static boolean isTecMap(MapChoice choice)
	{
		if(choice == DELTA_TEC_GPS || choice == TEC_GPS)
			return true;
		else return false;
	}
	public boolean isTecMap(){return isTecMap(this);}

	private static boolean isDebugMap(MapChoice choice)
	{
		if(choice == GK
				|| choice == FOF2_GKFITERROR_DC
				|| choice == FOF2_FITTED_DC
				|| choice == FOF2_INTERPOL_DC
				|| choice == NMF2_GKFITERROR_DC
				|| choice == NMF2_FITTED_DC
				|| choice == NMF2_INTERPOL_DC
				|| choice == HMF2_GKFITERROR_DC
				|| choice == HMF2_FITTED_DC
				|| choice == HMF2_INTERPOL_DC
				|| choice == B0_GKFITERROR_DC
				|| choice == B0_FITTED_DC
				|| choice == B0_INTERPOL_DC
				|| choice == B1_GKFITERROR_DC
				|| choice == B1_FITTED_DC
				|| choice == B1_INTERPOL_DC)
			return true;
		else return false;
	}
	public boolean isExternalMap(){return isExternalMap(this);}

	private static boolean isExternalMap(MapChoice choice)
	{
		// Covers the four entries built from TEC data: the two TEC maps and the two slab-thickness
		// maps.
		if(choice == DELTA_TEC_GPS
				|| choice == TEC_GPS
				|| choice == SLAB_THICKNESS
				|| choice == SLAB_THICKNESS_DELTA)
			return true;
		else return false;
	}

	public boolean isUserMap(){return isUserMap(this);}

	private static boolean isUserMap(MapChoice choice)
	{
		// Inverted test: returns false only for the fifteen delta-C entries, so GK and every other
		// constant count as user maps.
		if(choice == FOF2_INTERPOL_DC
				|| choice == FOF2_FITTED_DC
				|| choice == FOF2_GKFITERROR_DC
				|| choice == NMF2_INTERPOL_DC
				|| choice == NMF2_FITTED_DC
				|| choice == NMF2_GKFITERROR_DC
				|| choice == HMF2_INTERPOL_DC
				|| choice == HMF2_FITTED_DC
				|| choice == HMF2_GKFITERROR_DC
				|| choice == B0_INTERPOL_DC
				|| choice == B0_FITTED_DC
				|| choice == B0_GKFITERROR_DC
				|| choice == B1_INTERPOL_DC
				|| choice == B1_FITTED_DC
				|| choice == B1_GKFITERROR_DC)
			return false;
		else return true;
	}

	public boolean isDebugMap(){return isDebugMap(this);}

	/** Interpolated delta-C map: a stored step of the interpolation */
	public boolean isInterpolationStep(){return type == MapTypeChoice.INTERPOL_DC;}

	/** Fitted delta-C map: the fit by the spatial basis functions */
	public boolean isFittedStep(){return type == MapTypeChoice.FITTED_DC;}

	/** Map of the fit error: fitted minus interpolated delta-C */
	public boolean isFitError(){return type == MapTypeChoice.GKFITERROR_DC;}

	/**
	 * Returns count of possible choices.
	 * @return Maximum ordinal+1
	 */
	public static int length()
	{
		// values() builds a new array on each call, so this reports the constant count, currently
		// 40.
		return values().length;
	}
	/**
	 * Returns surface choice by ordinal.
	 * Throws exception if ordinal is illegal.
	 * 
	 * @param ordinal
	 * @return
	 */
	public static MapChoice get(int ordinal)
	{
		// Rejects the ordinal before indexing, so callers get an IllegalArgumentException with the
		// value rather than an ArrayIndexOutOfBoundsException.
		if(!check(ordinal))
			throw new IllegalArgumentException("Illegal SurfaceChoice ordinal, " + ordinal);

		return values()[ordinal];
	}
	
	/**
	 * Compiles a list of short names for all possible values.
	 * 
	 * @param initialCaps currently ignored
	 * @return Array of strings
	 */
	public static String[] shortNames(boolean initialCaps)
	{
		MapChoice[] vals = MapChoice.values();
		String[] strs = new String[vals.length];
		// Labels come in declaration order, so index i matches ordinal i; some labels repeat, and
		// initialCaps is never read.
		for(int i=0;i<vals.length;i++) strs[i] = vals[i].shortName;
		return strs;
	}
	
	/**
	 * Checks whether ordinal of proposed Map Choice is within the range
	 * @param value proposed choice ordinal
	 * @return Whether value is acceptable
	 */
	public static boolean check(int value)
	{
		// Accepts 0 through count minus one; with 40 constants, 39 passes and 40 fails, as does
		// any negative value.
		if(value<0 | value>=values().length) return false;
		return true;
	}
}
