/*
 * Lists the reports on offer, each with a display description, an HTML tooltip built from it, and
 * two flags: one switching the report on in master mode and one asking the GUI for a configuration
 * text box. Each constant also holds a mutable parameter and a progress value. Enum constants are
 * single shared instances, so those two values are shared by every user of the same constant.
 */
package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.core.GambitConstants;

/**
 * The set of reports.
 *
 */
public enum ReportChoice {
	/**
	 * The flags are master_access, then configurable; this report is available in master mode and
	 * takes no extra parameter.
	 */
	STATISTICS("Calculates IRTAM statistics for given time interval.",
            true,false),
	STATISTICS_DISTURBED(
			"Seek for disturbed periods using DST index and then \n calculates IRTAM statistics for every time interval",
			true, false),
	STATISTICS_FORECAST(
			"Calculates (obs.-IRTAM) differences with coeffs. \n at time T and data at time (T + forecastT)",
			true, false),
	EXPORT_DATAGRID_TXT(
			"Calculates grid values for current choice of Surface \n"
					+ "and writes them to a text file in "
					+ GambitConstants.OUTPUT_FOLDER + " folder as "
					+ "grid" + "_... file",
			false, false),
	EXPORT_DATAGRID_IONEX(
			"Calculates and exports grid values for current choice of Surface \n"
					+ "and writes them to a file in "
					+ GambitConstants.OUTPUT_FOLDER + " folder as "
					+ "ionex" + "_... file",
			false, false),
	EXPORT_ALL_SITES(
			"For a given time interval, retrieves from GAMBIT database " 
			+"all sites (observations, models, differences) to output in files",
			false,false),
	OUTPUT_COEFFICIENTS(
			"Writes coefficients to file for given time interval",
			true,false),
	EXPORT_ALL_SITES_SUPER_RES(
			"For a given time interval, runs EXPORT_ALL_SITES report at super-res cadence ",
			false, false),
	OUTPUT_DST(
			"Writes DST index to file for given time interval",
			true,false),
	/**
	 * One of only two constants with configurable true (LONG_SLICE is the other), so a
	 * configuration text box is shown for it.
	 */
	SAME_LT_ALL_LONG(
			"Calculates map of current surface(map) choice with same local \n"
					+ "time at any longitude; 24 hour interval is used, \n"
					+ "UT time specified above will be the latest time in 24 \n"
					+ "hours interval; LT hour should be specified in the text \n"
					+ "box below. Basically it calculates 24 longitude slices \n"
					+ "and join them together in a single map.",
					false,true),
	LONG_SLICE(
			"Calculates longitudinal slice; longitude should be specified \n "
					+ "in the text box below. See file " + GambitConstants.OUTPUT_FOLDER
					+ "LonSlice" + "_...",
			false,true),
	SITES_AVAILABILITY(
			"Calculates availability of the observational data",
			true,false),
	SITES_IN_SECTOR(
			"Finds sites in geographical sector",
			false,false),
	SITES_DISTANCES(
			"Calculates great circle distances between all sites \n"
					+ GambitConstants.OUTPUT_FOLDER
					+ "distances.txt" + ".",
			false,false),
	SITES_CORRELATION(
			"Calculates availability of the data by dates",
			true,false),
	PLOT_DST("Plots DST index for time interval specified",false,false),
	MODEL_RESOLUTION("Acts similarly to Site Charts, except for now \n"
			                  + "two data sets are given IRTAM (one assimilation) \n"
			                  + "and IRTAM (NUMBER_TIME_STEP_IN_DAY assimilations).",
			                  false,false)
            ;

	/** String describing report */
	public final String description;
	/** String describing report as tooltip text. Changed as for html format. */
	public final String description_tooltip;
	/** Access key switching this report on in master mode of GAMBIT */
	public final boolean master_access;
	/** If true then additional text box with configuration parameter will be shown in GUI. */
	public final boolean configurable;
	/** Configuration parameter passed to report as argument. */
	private int parameter;
	/** Progress status, from 0 to 100 % progressing the report, is updated. */
	private int progress;
	
	ReportChoice(final String description, final boolean master_access, final boolean configurable){
		this.description = description;
		this.master_access = master_access;
		// tooltip text
		this.description_tooltip = new StringBuilder("<html>").append(description.replaceAll("\n", "<br>")).append("</html>").toString();
		this.configurable = configurable;
		parameter = 0;
		// Goes through setProgress, so the starting value passes the same 0-100 clamp as later
		// updates.
		this.setProgress(0);
	}

	public int getParameter() {
		return parameter;
	}

	/**
	 * No range check is applied, and the value stays on the shared constant until it is set again.
	 */
	public void setParameter(int parameter) {
		this.parameter = parameter;
	}
	
	/** Return progress of the report calculations */
	public int getProgress() {
		return progress;
	}

	/** Set output status to progress */
	public void setProgress(final int progress) {
		// Clamps to 0..100: setProgress(150) stores 100 and setProgress(-5) stores 0.
		this.progress = Math.max(0, Math.min(progress, 100));
	}

}
