/*
 * Holds program-wide debug settings as mutable static state: a debug flag and a verbosity level
 * from 0 to 5, where each level constant is also the index of its name in VERBOSE_LEVEL_NAMES.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.math.Search;

/*------------------------------------------------------------------------------
*
*                               DebugParam
*
* This structure holds debug information that can be set for the program
*
*------------------------------------------------------------------------------
*/


public class DebugParam
{
	public static final int VERBOSE_LEVEL_SILENT = 0;
	public static final int VERBOSE_LEVEL_VERY_LOW = 1;
	public static final int VERBOSE_LEVEL_LOW = 2;
	public static final int VERBOSE_LEVEL_MEDIUM = 3;
	public static final int VERBOSE_LEVEL_HIGH = 4;
	public static final int VERBOSE_LEVEL_EXTREME = 5;
	/**
	 * Order must match the level constants, since a level is used directly as an index here.
	 */
	public static final String[] VERBOSE_LEVEL_NAMES = new String[] {
		"silent",
		"very low", 
		"low",
		"medium",
		"high",
		"extreme"
	};
	
	
	public static boolean debug = false;

	public static int verboseLevel = VERBOSE_LEVEL_HIGH;
		

	public static String getVerboseLevelName(int ident) 
	{
		// For example, 6 or -1 throws.
		if (ident < 0 || ident >= VERBOSE_LEVEL_NAMES.length) {
			throw new IllegalArgumentException("Verbose Level ident is illegal: " + ident);
		}
		return VERBOSE_LEVEL_NAMES[ident];
	}


	public static int getVerboseLevelIdent(String name, int defaultIdent) 
	{
		int ident = Search.scanStrIgnoreCase(VERBOSE_LEVEL_NAMES, name);
		// name not found
		if (ident < 0) {
			// defaultIdent is returned without any range check.
			ident = defaultIdent;
		}
		return ident;
	}
}
