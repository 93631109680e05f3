/*
 * Reads connection settings from an ini file, registers them as the credentials for IRTAM database
 * content, then loads one record for a fixed epoch and prints the stations that contributed. The
 * static block runs once at class initialization, which happens before the body of main, so
 * credentials and the shared core exist before any instance is made. main validates command-line
 * arguments and sets the shared resources directory, exiting with status 1 on an error. It then
 * constructs the object, whose constructor does all the reading and printing.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.lgdc.appuserdb.api.DatabaseCredentials;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.database.ConnectList;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.HashMap;
import java.util.Map;

public class GambitReaderExample {
	public static final String INI_FILE_NAME = "GambitReader.ini";
	public static final String VERSION = "GAMBIT Database Reader Example v0.1";

	/**
	 * Shared by every instance; created in the static initializer with argument 1 and given the
	 * USER role.
	 */
	protected static GambitCore gambitCore;
	
	// Static initializer: register the database credentials and load the core
	static {
		// read settings
		GambitReaderSettings settings = new GambitReaderSettings(INI_FILE_NAME); 
		// Only the IRTAM entry is registered, so the later lookup by IRTAM in the constructor
		// resolves to this one-item list.
		Map<DatabaseContents, ConnectList> connectorsToContent = new HashMap<DatabaseContents, ConnectList>();
		connectorsToContent.put(DatabaseContents.IRTAM, settings.getGambitDbConnectSettings().getGambitConnectList());
		DatabaseCredentials.set(connectorsToContent);

		// Load core
		gambitCore = new GambitCore(1);
		gambitCore.setUserRole(UserRole.USER);
	}

	public GambitReaderExample() {
		System.out.println(VERSION);
		System.out.println("Online with Gambit Database at " + DatabaseCredentials.getDatabaseConnectItem(DatabaseContents.IRTAM).getURL());
		
		// A fixed epoch built from year, month, day, hour, minute and second fields, all in UT as
		// toHumanUT prints it.
		TimeScale tov = new TimeScale(2017, 1, 1, 0, 0, 0);
		System.out.println("Reading GAMBIT record for " + tov.toHumanUT() + "...");
		gambitCore.setTimeOfValidity(tov, 3);
		System.out.println("done.");
		
		// Access FOF2 Global Weather Map
		edu.zenvero.giro.gambit.core.Map map1 = gambitCore.getChar(CharChoice.FOF2).weatherMap;
		map1.getEarthGrid(); // grid of the map
		map1.getMap(); // 2D array with the map values
		
		// Access HMF2 Observation records
		LocalDataOneSiteAllTimes oneDayMHJ45 = gambitCore.getLocalData(CharChoice.HMF2).getSite("MHJ45");
		oneDayMHJ45.getObservations(); // list of measurements
		oneDayMHJ45.getClimateValues(); // climate values
		
		// Which sites were used at this epoch
		System.out.print("Stations contributed to IRTAM computation at " + tov.toHumanUT() + ": ");
		// i counts printed stations only. The test i++ % 10 == 0 is true for the 1st, 11th, 21st
		// station and so on, so a newline precedes each group of ten and the list starts on its
		// own line after the heading.
		int i = 0;
		for (LocalDataOneSiteAllTimes site : gambitCore.getLocalData(CharChoice.HMF2).getSites()) {
			// Null slots and unused sites are skipped before the counter moves, so they neither
			// print nor shift the line breaks.
			if (site != null && !site.isUnused()) {
				if (i++ % 10 == 0) {
					System.out.println();
				}
				StationLocation station = site.getLocation();
				System.out.print(station.ursi + " ");
			}
		}
		System.out
				.println("\nFinished.");
	}

	public static void main(String[] args) {

		// Read settings from command line and set the shared resources dir so data can be found
		CommandLineParam commandLineParam = new CommandLineParam(args);
		// checkParams returns an error message, or null when the arguments pass.
		String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
		if (errMsg != null) {
			System.out.println(errMsg);
			System.exit(1);
		}
		String result = SharedResourcesDir.readAndSet(commandLineParam);
		// Both null and the NOT_SET constant let the program continue; any other returned string
		// is shown as an error and ends the run.
		if (result != null && result != SharedResourcesDir.NOT_SET) {
			Console.showError(result);
			System.exit(1);
		}
		
		new GambitReaderExample();
	}

}
