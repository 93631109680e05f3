/*
 * Keeps local Dst and Kp/Ap geomagnetic index files current by downloading them from NOAA roots,
 * whose base URL can be overridden by a system property. main checks the command-line keys,
 * requires both root paths and builds an instance. Its updateData either schedules a repeating
 * task that calls each Getter's getRecentData, or, with update_once, walks each root folder once
 * and downloads a fresh copy of every file already there. Two anonymous Getter subclasses supply
 * the per-year file URL and the index choice. downloadDST30Days separately saves the AER 30-day
 * Dst text.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NOAAIndexesGetter {

	/**
	 * KEYS and KEY_TYPES are parallel arrays, so entry i of one describes entry i of the other.
	 */
	public static final String[] KEYS = {
		"dst_path",
		"kpap_path",
		"update_once",
	};

	public static final CommandLineParam.KeyType[] KEY_TYPES = {
		CommandLineParam.KeyType.VALUE_ONLY,
		CommandLineParam.KeyType.VALUE_ONLY,
		CommandLineParam.KeyType.KEY_ONLY,
	};

	/**
	 * Paths are appended directly, so an overriding value must end with a slash.
	 */
	public static final String URL_NOAA = System.getProperty("noaa.url", "ftp://ftp.ngdc.noaa.gov/");
	public static final String URL_ROOT_KP_AP = URL_NOAA + "STP/GEOMAGNETIC_DATA/INDICES/KP_AP/";
	public static final String URL_ROOT_DST   = URL_NOAA + "STP/GEOMAGNETIC_DATA/INDICES/DST/";
	public static final String URL_AER_30DAYS_DST = System.getProperty("aer.url", "http://www.aer.com/") + "sites/default/files/Dst_30day.txt";
	public static final int NUMBER_UPDATES_PER_DAY = 4;
	
	static {
		// Fails class loading if the parallel arrays drift apart in length.
		if(KEYS.length != KEY_TYPES.length) {
			throw new RuntimeException("KEYS.length != KEY_TYPES.length");
		}
	}

	private String rootPath_dst = null;
	private String rootPath_kpap = null;
	private boolean update_once = false;
	private int updates_per_day = NUMBER_UPDATES_PER_DAY;
	
	private Getter kp_apGetter = new Getter() {
		protected boolean getFile(File destinationFile, int year) {
			// URL is the KP_AP root plus the index file name for the given year.
			return FileUtils.copyURLToFile(URL_ROOT_KP_AP + GeoMagIndexesManager.getIndexFileName(year, getIndexID()), destinationFile);
		}
		protected GeoMagIndexChoice getIndexID() {
			return GeoMagIndexChoice.KP_AP;
		}
	};

	private Getter dstGetter = new Getter() {
		protected boolean getFile(File destinationFile, int year) {
			return FileUtils.copyURLToFile(URL_ROOT_DST + GeoMagIndexesManager.getIndexFileName(year, getIndexID()), destinationFile);
		}
		protected GeoMagIndexChoice getIndexID() {
			return GeoMagIndexChoice.DST;
		}
	};

	public NOAAIndexesGetter(String rootPath_dst, String rootPath_kpap, boolean update_once, int updates_per_day) {
		this.rootPath_dst = new String(rootPath_dst);
		this.rootPath_kpap = new String(rootPath_kpap);
		this.update_once = update_once;
		this.updates_per_day = updates_per_day;
	}

	private void updateData() {
		if(update_once == false) {
			final Timer processingTimer = new Timer();
			// Runs at once (delay 0), then every 86400000 / updates_per_day ms; with the default
			// of 4 that is 21,600,000 ms, six hours.
			processingTimer.schedule(new TimerTask() {
				public void run() {
					if(rootPath_dst != null) {
						dstGetter.getRecentData(rootPath_dst);
					}
					if(rootPath_kpap != null) {
						kp_apGetter.getRecentData(rootPath_kpap);
					}
				}
			}, 0, (1000 * 60 * 60 * 24) / updates_per_day);
		}else {
			// Passing the root as both arguments starts the walk at the root itself, where the URL
			// subpath is empty.
			updateAllFiles(rootPath_dst, rootPath_dst, URL_ROOT_DST);
			updateAllFiles(rootPath_kpap, rootPath_kpap, URL_ROOT_KP_AP);
		}
	}

	/**
	 * Once hit this method, it is going to update all files contained within a root path.
	 */
	public static void updateAllFiles(String rootPath, String path, String url_root) {
		if(!path.startsWith(rootPath)) {
			System.out.println("Check root path and path. Path must be child of root path.");
			return;
		}
		
		// For root /data/dst and path /data/dst/2020 this gives "2020/"; the +1 skips the
		// separator.
		String sub = path.equals(rootPath) ? "" : path.substring(rootPath.length() + 1) + "/";
		sub = sub.replace('\\', '/');

		File rootFolder = new File(rootPath);
		File currentFolder = new File(path);
		File temp = new File(rootPath +  "temp");
		
		File[] files = currentFolder.listFiles();
		try{
			for(File file : files) {
				if(file.isDirectory()){
					// Passes the absolute root so that startsWith and substring line up with the
					// absolute child path.
					updateAllFiles(rootFolder.getAbsolutePath(), file.getAbsolutePath(), url_root);
					continue;
				}
				// Downloads into temp first, so a local file is replaced only when its download
				// succeeds.
				if(FileUtils.copyURLToFile(url_root + sub + file.getName(), temp)) {
					if(file.exists()) file.delete();
					FileUtils.moveFile(temp, file);
				}
			}
		}catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	public static void downloadDST30Days(String folder) {
		// The UT timestamp in yyyyMMdd_HHmmss form gives each call its own file name.
		String fileName = folder + "/AER30Days_" + new TimeScale().toFormatUT("yyyyMMdd_HHmmss");
		File file = new File(fileName);
		FileUtils.copyURLToFile(URL_AER_30DAYS_DST, file);
	}

	public static void main(String[] args) {
		String dst_path = null;
		String kpap_path = null;
		boolean update_once = false;
		int numUpdates = 0;
		
		CommandLineParam commandLineParam = new CommandLineParam(args);
		String errMsg = commandLineParam.checkParams(KEYS, KEY_TYPES, true);
		if(errMsg != null) {
			System.out.println(errMsg);
			System.exit(1);
		}
		
		dst_path = Getter.parseDstPath(commandLineParam, "");
		if(dst_path.equals("")) {
			System.out.println("Specify dst root path. Program will exit.");
			System.exit(1);
		}
		
		kpap_path = Getter.parseKpApPath(commandLineParam, "");
		if(kpap_path.equals("")) {
			System.out.println("Specify kpap root path. Program will exit.");
			System.exit(1);
		}
		
		numUpdates = Getter.parseUpdatesPerDay(commandLineParam);
		// A parsed 0 becomes NUMBER_UPDATES_PER_DAY, which also keeps the timer's period division
		// nonzero.
		numUpdates = numUpdates == 0 ? NUMBER_UPDATES_PER_DAY : numUpdates;
		
		// A key-only flag, so its presence alone selects the single pass.
		update_once = commandLineParam.isKeyExists("update_once");
		
		NOAAIndexesGetter getter = new NOAAIndexesGetter(dst_path, kpap_path, update_once, numUpdates);
		getter.updateData();
	}
}
