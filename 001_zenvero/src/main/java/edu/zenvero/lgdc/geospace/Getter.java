/*
 * Refreshes the current and previous year's index files, with subclasses supplying which index
 * they handle and how one year is fetched into a temporary file. getRecentData asks
 * getIndexFileName for each target name and calls getFile into temp.txt. Only when getFile returns
 * true does it delete the old file and move the temporary one into place. The static helpers read
 * folder paths and an update count from command-line keys, falling back to defaults.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public abstract class Getter {

	public void getRecentData(String rootPath){
		// get current year
		int year_now = (new TimeScale()).get(Calendar.YEAR);
		
		int year_before = year_now - 1;
		
		// rootPath is joined to the file name by plain concatenation, so it needs a trailing
		// separator, whereas temp.txt is placed inside rootPath through File(parent, child).
		File file_now = new File (rootPath+GeoMagIndexesManager.getIndexFileName(year_now, getIndexID()));
		File file_before = new File (rootPath+GeoMagIndexesManager.getIndexFileName(year_before, getIndexID()));
		
		File[] files = {file_now, file_before};
		int[] years = {year_now, year_before};
		
		File temp = new File(rootPath, "temp.txt");
		try {
			for(int i=0; i<files.length; i++){
				// The current year is refreshed first; an IOException from a move ends the loop,
				// so the previous year is then skipped.
				if(getFile(temp, years[i])){
					if(files[i].exists()) files[i].delete();
					FileUtils.moveFile(temp, files[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}	
	

	protected abstract GeoMagIndexChoice getIndexID();
	/**
	 * Returning false leaves the existing file for that year untouched.
	 */
	protected abstract boolean getFile(File temp, int year);
	
	
	public static String parseDstPath(CommandLineParam commandLineParam, String defaultPath){
		if(commandLineParam.isKeyExists("dst_path")){
			return commandLineParam.getKeyValue("dst_path");
		}else{
			System.out.println("Work with default DST data folder (relative path): "+defaultPath);
			System.out.println("To specify folder use parameter -dst_path:PATH_TO_DST_ROOT_FOLDER_HERE");
		}
		return defaultPath;
	}
	
	public static String parseKpApPath(CommandLineParam commandLineParam, String defaultPath){
		if(commandLineParam.isKeyExists("kpap_path")){
			return commandLineParam.getKeyValue("kpap_path");
		}else{
			System.out.println("Work with default Kp_Ap data folder (relative path): "+defaultPath);
			System.out.println("To specify folder use parameter -kpap_path:PATH_TO_KPAP_ROOT_FOLDER_HERE");
		}
		return defaultPath;
	}

	/**
	 * Returns 0 both when the key is absent and when its value is not an integer.
	 */
	public static int parseUpdatesPerDay(CommandLineParam commandLineParam){
		if(commandLineParam.isKeyExists("numupdates")){
			int updatesParIn24h = 0;
			try{
				updatesParIn24h = Integer.parseInt(commandLineParam.getKeyValue("numupdates").trim());
			}catch(NumberFormatException e){
			}
			return updatesParIn24h;
		}
		return 0;
	}

}
