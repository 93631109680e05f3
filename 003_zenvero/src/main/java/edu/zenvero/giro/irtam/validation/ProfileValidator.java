/*
 * Command-line tool that compares IRI climatology, IRTAM and IRTAM with a control station at one
 * station and time, and writes the result as a text report. main checks the parameters and the
 * shared directory, then the constructor runs IrtamCore twice at the same time of validity. The
 * first run follows registering the station as control site; the second follows removing and
 * relabelling control sites. F2 peak and B0/B1 values from both runs, and from the climate
 * synthesizers, feed four IRI vertical profilers. The report header lists peak and lower-layer
 * parameters, followed by a density table from 90 km up to the highest hmF2.
 */
package edu.zenvero.giro.irtam.validation;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.giro.irtam.core.SiteControl;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.IRIModel;
import edu.zenvero.lgdc.geospace.IRIVerticalElectronDensity;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.TabulatedProfile;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class ProfileValidator {

	public static final String APPLICATION_NAME = "ProfileValidator";
	public static final String APPLICATION_VERSION = "0.2A";

	/**
	 * Minutes subtracted from the requested time to get the time of validity; at 0 the two times
	 * are equal.
	 */
	private final static int BACKCAST_MIN = 0;
	private static TimeScale userTime = new TimeScale();
	private static String stationUrsiCode;

	public static void main(String[] args) {

		// With fewer than three arguments, the usage line is printed and the program exits with
		// status 1.
		if (args.length < 3) {
			System.out.println(
					"Command line params: -sd:shared_dir -startdate:YYYY-MM-DD-HH:mm -enddate:YYYY-MM-DD-HH:mm -location:URSIcode");
			System.exit(1);
		}
		CommandLineParam commandLineParam = new CommandLineParam(args);
		// A non-null message means a parameter failed the key and type check; it is printed and
		// the program exits.
		String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
		if (errMsg != null) {
			System.out.println(errMsg);
			System.exit(1);
		}
		// Any result other than null or NOT_SET is shown as an error and stops the program.
		String result = SharedResourcesDir.readAndSet(commandLineParam); // in
																			// case
																			// shared
																			// directory
																			// is
																			// specified
		if (result != null && result != SharedResourcesDir.NOT_SET) {
			Console.showError(result);
			System.exit(1);
		}

		// All the work happens in the constructor; the instance is not kept.
		new ProfileValidator(commandLineParam);
	}

	/**
	 * Output goes to ProfileValidatorOut.txt in the working directory. Only an IOException is
	 * caught and printed, such as failing to open that file.
	 */
	public ProfileValidator(CommandLineParam commandLineParam) {

		// The value -1 marks "not found" for the station search below.
		double lat = -1;
		double lon = -1;

		try {
			PrintWriter pout = new PrintWriter("ProfileValidatorOut.txt");

			// Pick UT from command line
			TimeScale[] period = GambitConstants.getTimePeriod(commandLineParam);

			// Only the first element of the period serves as the request time.
			userTime = new TimeScale(period[0].getTimeInMillis());
			TimeScale tov = new TimeScale(userTime.getTimeInMillis());
			// Backcast by the specified minutes
			tov.add(Calendar.MINUTE, -BACKCAST_MIN);

			IrtamCore irtamCore = new IrtamCore();
			
			// Find out which control site
			if (commandLineParam.isKeyExists("controlsite"))
				stationUrsiCode = commandLineParam.getKeyValue("controlsite");
			else
				stationUrsiCode = "JR055";
			
			// Get the lat/lon for the selected control
			TreeMap<Integer, StationLocation> locs = irtamCore.gambitStationLocations;
			// Every entry is checked with a case-insensitive URSI match, so if several stations
			// match, the last in key order sets lat and lon.
			for (Map.Entry<Integer, StationLocation> entry : locs.entrySet()) {
	    		StationLocation loc = entry.getValue();
	    		if (loc.ursi.equalsIgnoreCase(stationUrsiCode)) {
	    			lat = loc.lat;
	    			lon = loc.lon;
	    		}
	    	}
			// If lat is still -1, no station matched and the program exits with status 1.
			if (lat==-1) {
				System.err.println("Station " + stationUrsiCode + " could not be found in GAMBIT DB");
				System.exit(1);
			}
			
			// Sites kept out of the assimilation
			SiteControl.SITES_EXCLUDED_FROM_ASSIMILATION = 
					"MU834,CH833,SQ832";

			
			// With a control site
			SiteControl.setControlSite(stationUrsiCode, null);
			
			// First run, made after the station is registered as control site; its weather values
			// at the station form the _control set.
			irtamCore.setTimeOfValidity(tov, 10);
			// Get the weather at control site.
			GeoSynthesizer synth = irtamCore.getChar(CharChoice.FOF2).weather; 
			// The step index is taken once from the foF2 weather time grid and reused for every
			// synthesizer in both runs.
			int iTime = synth.getTimeGrid().findClosestTimeStep(userTime);
			double foF2_IRTAM_control = synth.synthesizeValue(lat, lon, iTime);
			// NmF2 is derived from foF2 through PlasmaMath; hmF2, B0 and B1 are used as
			// synthesized.
			double NmF2_IRTAM_control = PlasmaMath.freq2density_m3(foF2_IRTAM_control);
			
			synth = irtamCore.getChar(CharChoice.HMF2).weather;
			double hmF2_IRTAM_control = synth.synthesizeValue(lat, lon, iTime); 
			
			synth = irtamCore.getChar(CharChoice.B0).weather; 
			double B0_IRTAM_control = synth.synthesizeValue(lat, lon, iTime); 
			synth = irtamCore.getChar(CharChoice.B1).weather;
			double B1_IRTAM_control = synth.synthesizeValue(lat, lon, iTime); 
			
			// Control sites are removed, and the local data of every characteristic is relabelled,
			// before the second run.
			SiteControl.removeControlSites();
			for (CharChoice cc: CharChoice.values()) {
				SiteControl.labelControlSites(irtamCore.getLocalData(cc));
			}

			// Now run without a control site
			irtamCore.setTimeOfValidity(tov, 10);
			// foF2 Climate
			synth = irtamCore.getChar(CharChoice.FOF2).climate; 
			// The second run gives climate values (the _IRI names) and weather values (the _IRTAM
			// names) for foF2, hmF2, B0 and B1 at the same place and step.
			double foF2_IRI = synth.synthesizeValue(lat, lon, iTime);

			// foF2 weather
			synth = irtamCore.getChar(CharChoice.FOF2).weather; 
			double foF2_IRTAM = synth.synthesizeValue(lat, lon, iTime); 
			double NmF2_IRTAM = PlasmaMath.freq2density_m3(foF2_IRTAM);
			// hmF2 weather
			synth = irtamCore.getChar(CharChoice.HMF2).weather; 
			double hmF2_IRTAM = synth.synthesizeValue(lat, lon, iTime); 
			// Climate hmF2
			synth = irtamCore.getChar(CharChoice.HMF2).climate;
			double hmF2_IRI = synth.synthesizeValue(lat, lon, iTime); 
			// B0 weather 
			synth = irtamCore.getChar(CharChoice.B0).weather; 
			double B0_IRTAM = synth.synthesizeValue(lat, lon, iTime); 
			// B0 climate
			synth = irtamCore.getChar(CharChoice.B0).climate;
			double B0_IRI = synth.synthesizeValue(lat, lon, iTime); 
			// B1 weather
			synth = irtamCore.getChar(CharChoice.B1).weather; 
			double B1_IRTAM = synth.synthesizeValue(lat, lon, iTime); 
			// B1 climate
			synth = irtamCore.getChar(CharChoice.B1).climate;
			double B1_IRI = synth.synthesizeValue(lat, lon, iTime); 


			// Spherical cap harmonics basis of spatial order 6
			ExpansionBasis_SphericalCapHarmonicsK6 basis_SCH6 = new ExpansionBasis_SphericalCapHarmonicsK6();
			basis_SCH6.setSpatialOrder(6);

			// Set time grid
			TimeGrid timeGrid = new TimeGrid();
			timeGrid.setNewTimeStep(5);
			timeGrid.setUTs(tov);

			// Set regular lat/long grid for 1x1 degree spatial mess
			new EarthGrid(181, 360);

			// Used only as the creation timestamp in the header.
			TimeScale now = new TimeScale(); // for timestamp of the file
												// creation

			pout.print(GambitConstants.EXPORT_START_HEADER);

			// Header lines all start with # and sit between EXPORT_START_HEADER and
			// EXPORT_END_HEADER.
			pout.print("# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)\n"+
					"# giro.zenvero.edu\n"+
					"#\n"+
					"# IRI-based Real-Time Assimilative Model (IRTAM)\n"+
					"#\n");
			pout.println("# Vertical EDP Validation");
			pout.println("# Generated by          : " + APPLICATION_NAME 
					+ " version " + APPLICATION_VERSION + " at " + now.toFormatISO8601());
			pout.println("# Assimilative Engine   : " + irtamCore.VERSIONS);
			pout.println("#");
			pout.println("# Station               : " + stationUrsiCode + " at "+lat+"N, "+lon+"E");
			pout.println("# User Request Time     : " + userTime.toHumanUT());
			pout.println("# Backcast, min         : "	+ BACKCAST_MIN);
			pout.println("# IRTAM Time of Validity: " + tov.toHumanUT());
			pout.println("#"); 
			
		
			
			// Create four profilers
			IRIVerticalElectronDensity verticalProfiler_IRI = new IRIVerticalElectronDensity();
			// The four profilers differ only in their F2 peak and B0/B1 inputs. IRI uses climate
			// for both, IRTAM uses weather for both, NoB0 uses the weather peak with climate
			// B0/B1, and control uses the first-run values.
			IRIVerticalElectronDensity verticalProfiler_IRTAM = new IRIVerticalElectronDensity();
			IRIVerticalElectronDensity verticalProfiler_IRTAM_NoB0 = new IRIVerticalElectronDensity();
			IRIVerticalElectronDensity verticalProfiler_IRTAM_control = new IRIVerticalElectronDensity();
			
			// Create an IRI model
			IRIModel iri = new IRIModel();
			// And calculate all critical frequencies and heights
			iri.calculate(lat, lon, userTime);
			// iri.calculate must run first, since it supplies foF1, the F1 probability, foE and
			// NmD. NmF2 here comes from the climate foF2 of the second run.
			double NmF2_IRI = PlasmaMath.freq2density_m3(foF2_IRI);
			double NmF1_IRI = PlasmaMath.freq2density_m3(iri.getFoF1P());
			double probabilityF1 = iri.getFoF1Probability();
			double NmE_IRI = PlasmaMath.freq2density_m3(iri.getFoEP());
			// hmE is fixed at 110 km rather than taken from the IRI model.
			double hmE_IRI = 110;
			double NmD_IRI = iri.getNmDP();
			// Run the IRI Vertical
			// With Climate F2 and climate B0/B1s
			verticalProfiler_IRI.setAnchorPoints(NmF2_IRI, hmF2_IRI, NmF1_IRI, NmE_IRI, hmE_IRI, NmD_IRI);
			verticalProfiler_IRI.setShapeParameters(B0_IRI, B1_IRI);
			verticalProfiler_IRI.setF1probability(probabilityF1);
			// Each profiler gets anchor points, shape parameters and F1 probability, then
			// computeConstants for the user time and location, in that order, before any getter
			// below is read.
			verticalProfiler_IRI.computeConstants(userTime, lat, lon);

			// Now the IRTAM vertical
			// WITH the weather F2 and weather B0 / B1s
			verticalProfiler_IRTAM.setAnchorPoints(NmF2_IRTAM, hmF2_IRTAM, NmF1_IRI, NmE_IRI, hmE_IRI, NmD_IRI);
			verticalProfiler_IRTAM.setShapeParameters(B0_IRTAM, B1_IRTAM);
			verticalProfiler_IRTAM.setF1probability(probabilityF1);
			verticalProfiler_IRTAM.computeConstants(userTime, lat, lon);
			
			verticalProfiler_IRTAM_NoB0.setAnchorPoints(NmF2_IRTAM, hmF2_IRTAM, NmF1_IRI, NmE_IRI, hmE_IRI, NmD_IRI);
			verticalProfiler_IRTAM_NoB0.setShapeParameters(B0_IRI, B1_IRI); // With climate B0/B1
			verticalProfiler_IRTAM_NoB0.setF1probability(probabilityF1);
			verticalProfiler_IRTAM_NoB0.computeConstants(userTime, lat, lon);
			
			verticalProfiler_IRTAM_control.setAnchorPoints(NmF2_IRTAM_control, hmF2_IRTAM_control, NmF1_IRI, NmE_IRI, hmE_IRI, NmD_IRI);
			verticalProfiler_IRTAM_control.setShapeParameters(B0_IRTAM_control, B1_IRTAM_control); // With control weather B0/B1
			verticalProfiler_IRTAM_control.setF1probability(probabilityF1);
			verticalProfiler_IRTAM_control.computeConstants(userTime, lat, lon);

			// Index layout as used by the header lines below: 0 NmF2, 1 hmF2, 2 NmF1, 3 hmF1, 4
			// NmE, 5 hmE, 6 NmD, 7 hmD.
			double[] anchorPoints_IRI = verticalProfiler_IRI.getAnchorPoints();
			double[] anchorPoints_IRTAM = verticalProfiler_IRTAM.getAnchorPoints();
			double[] anchorPoints_IRTAM_control = verticalProfiler_IRTAM_control.getAnchorPoints();
			
			
			// Each line lists IRI, IRTAM and IRTAM-control in that order; hmF2 and B0 are
			// truncated to whole km by the int cast. The NoB0 profiler appears only in the table.
			pout.println("# foF2, IRI vs IRTAM vs IRTAM-control = " + FC.doubleToString(foF2_IRI,2) 
					+ " " + FC.doubleToString(foF2_IRTAM,2) 
					+ " " + FC.doubleToString(foF2_IRTAM_control,2) + " MHz");
			pout.println("# NmF2, IRI vs IRTAM vs IRTAM-control= " 
					+ TabulatedProfile.densityFormatter.format(anchorPoints_IRI[0])
					+ " " + TabulatedProfile.densityFormatter.format(anchorPoints_IRTAM[0]) 
					+ " " + TabulatedProfile.densityFormatter.format(anchorPoints_IRTAM_control[0]) + " m-3");
			pout.println("# hmF2, IRI vs IRTAM vs IRTAM-control= " 
					+ (int) anchorPoints_IRI[1] + " " 
					+ (int) anchorPoints_IRTAM[1] + " "
					+ (int) anchorPoints_IRTAM_control[1]+ " km");
			pout.println("# B0  , IRI vs IRTAM vs IRTAM-control = "
					+ (int) (verticalProfiler_IRI.getB0()) + " " 
					+ (int) (verticalProfiler_IRTAM.getB0()) + " " 
					+ (int) (verticalProfiler_IRTAM_control.getB0()) + " km");
			pout.println("# B1  , IRI vs IRTAM vs IRTAM-control = "
					+ FC.doubleToString(verticalProfiler_IRI.getB1(), 3) + " " 
					+ FC.doubleToString(verticalProfiler_IRTAM.getB1(), 3) + " " 
					+ FC.doubleToString(verticalProfiler_IRTAM_control.getB1(), 3) + " km");
	
			pout.println("#");
			pout.println("# --- IRI-2015 Climatology ---");
			
			// Lower-layer values are read from the IRTAM profiler, whose F1, E and D inputs are
			// the IRI ones. F1 lines are printed only when the F1 probability is above 0.
			pout.println("# IRI-probabilityF1layer = "
					+ FC.doubleToString(verticalProfiler_IRTAM.getF1probability(), 3));
			if (verticalProfiler_IRTAM.getF1probability() > 0) {
				pout.println("# IRI-NmF1 = " + TabulatedProfile.densityFormatter.format(anchorPoints_IRTAM[2])
						+ " m-3");
				pout.println("# IRI-hmF1 = " + (int) anchorPoints_IRTAM[3] + " km");
			}
			pout.println("# IRI-NmE = " + TabulatedProfile.densityFormatter.format(anchorPoints_IRTAM[4]) + " m-3");
			pout.println("# IRI-hmE = " + (int) anchorPoints_IRTAM[5] + " km");
			pout.println("# IRI-NmD = " + TabulatedProfile.densityFormatter.format(anchorPoints_IRTAM[6]) + " m-3");
			pout.println("# IRI-hmD(Hdx) = " + (int) anchorPoints_IRTAM[7] + " km");
			pout.println("# IRI-D1 = " + verticalProfiler_IRTAM.getD1());
			// Valley array order as printed: depth in percent, width, base density, base height.
			double[] valleyPars = verticalProfiler_IRTAM.getValleyParameters();
			pout.println("# IRI-Valley Depth = " + FC.doubleToString(valleyPars[0], 2) + "%");
			pout.println("# IRI-Valley Width = " + (int) valleyPars[1] + " km");
			pout.println("# IRI-Valley Base Density = "
					+ TabulatedProfile.densityFormatter.format(valleyPars[2]) + " m-3");
			pout.println("# IRI-Valley Base Height = " + (int) valleyPars[3] + " km");
			pout.println("#\n# --Alt,km--- --IRI--- ----IRTAM---- ---IRTAM-control-- --IRTAM-noB0B1---\n#");
			pout.print(GambitConstants.EXPORT_END_HEADER);

			// Profile from 90 km up to the highest of the hmF2 values, in 5 km steps
			double upperLimit = Math.max(hmF2_IRTAM, hmF2_IRI);
			upperLimit = Math.max(upperLimit, hmF2_IRTAM_control);
			// upperLimit is the highest of the three hmF2 values. Rows start at 90 km and stop
			// below it in 5 km steps: for 287.3 the last row is 285 km, 40 rows in all, and a
			// limit at or below 90 gives no rows.
			for (double h = 90; h < upperLimit; h = h + 5) {
				double iriValue = verticalProfiler_IRI.getDensity_m3(h);
				// Densities under 1 m-3 are raised to 1, so every printed value is at least 1.
				if (iriValue < 1)
					iriValue = 1;
				double irtamValue = verticalProfiler_IRTAM.getDensity_m3(h);
				if (irtamValue < 1)
					irtamValue = 1;
				double irtamValue_control = verticalProfiler_IRTAM_control.getDensity_m3(h);
				if (irtamValue_control < 1)
					irtamValue_control = 1;
				double irtamValueNoB0 = verticalProfiler_IRTAM_NoB0.getDensity_m3(h);
				if (irtamValueNoB0 < 1)
					irtamValueNoB0 = 1;

				
				
				// Column order matches the header: height, IRI, IRTAM, IRTAM-control,
				// IRTAM-noB0B1.
				pout.println("   " + TabulatedProfile.heightFormatter.format(h) + "    "
						+ TabulatedProfile.densityFormatter.format(iriValue) + "    "
						+ TabulatedProfile.densityFormatter.format(irtamValue) + "     "
						+ TabulatedProfile.densityFormatter.format(irtamValue_control)+ "     "
						+ TabulatedProfile.densityFormatter.format(irtamValueNoB0));
			}
			Console.showMsg("done");
			// Closing the writer flushes the table to the file.
			pout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
