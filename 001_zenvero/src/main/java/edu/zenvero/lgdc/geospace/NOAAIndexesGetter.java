/*
 * Keeps local files of the Dst and Kp/Ap geomagnetic indices up to date from fixed remote roots.
 * main reads the two root paths, an update rate and an update_once flag, then calls updateData
 * once. Without update_once, a timer repeatedly asks the two anonymous Getter instances for recent
 * data. With update_once, each root folder is walked and every file already present is downloaded
 * again from the same relative location under its remote root. The replacement goes through a
 * temporary file.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.project.ExecStringParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

//  ----------  NOAAIndexesGetter Class
public class NOAAIndexesGetter {
	//	Specify rootPaths for dst and for kp_ap. If leave a path null, its downloading will be disabled. Example of command line:

	// dst_path=d:/projects/Ottawa2011/swap/Dst kpap_path=d:/projects/Ottawa2011/swap/Kpap updates_per_day=4

	//	Specifying update_once is used for updating all available data (in root_path folders). It will run once.
	// In this case updates_per_day will not be used.
	public final static String[] KEYS = {"dst_path", "kpap_path", "update_once"};
	/**
	 * Each entry pairs with the key at the same index in KEYS, and both arrays are passed together
	 * to checkParams.
	 */
	public final static int[] KEY_TYPES = {1, 1, 0};
	static {
		// Fails class initialization when the two parallel arrays drift apart, rather than letting
		// checkParams pair keys with the wrong types.
		if (KEYS.length != KEY_TYPES.length)
			throw new RuntimeException("KEYS.length != KEY_TYPES.length");
	}
	public final static String URL_ROOT_KP_AP = "ftp://ftp.ngdc.noaa.gov/STP/GEOMAGNETIC_DATA/INDICES/KP_AP/";
	public final static String URL_ROOT_DST = "ftp://ftp.ngdc.noaa.gov/STP/GEOMAGNETIC_DATA/INDICES/DST/";
	public final static String URL_AER_30DAYS_DST = "http://www.aer.com/sites/default/files/Dst_30day.txt";
	/**
	 * Used by main when parseUpdatesPerDay yields 0.
	 */
	public final static int NUMBER_UPDATES_PER_DAY = 4;

	private String rootPath_dst = null, rootPath_kpap = null;
	private boolean update_once = false;
	private int updates_per_day = 4;

	/**
	 * The path strings are copied, so later changes to the caller's references do not affect this
	 * instance.
	 */
	public NOAAIndexesGetter(String rootPath_dst, String rootPath_kpap, boolean update_once, int updates_per_day) {
		this.rootPath_dst = new String(rootPath_dst); this.rootPath_kpap = new String(rootPath_kpap);
		this.update_once = update_once;
		this.updates_per_day = updates_per_day;
	}

	private void updateData() {
		if (!update_once) {

			// Begin "update each x hours" mode.
			Timer processingTimer = new Timer();
			// Runs immediately (delay 0) and then every 86,400,000 / updates_per_day ms. For
			// example, 4 updates per day gives a 21,600,000 ms (6 hour) period. A Timer made with
			// the no-argument constructor uses a non-daemon thread, so the process keeps running
			// after main returns.
			processingTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// A null root path disables that index. The other index is still fetched.
					if (rootPath_dst != null)
						dstGetter.getRecentData(rootPath_dst);
					if (rootPath_kpap != null)
						kp_apGetter.getRecentData(rootPath_kpap);
				}
			}, 0, 24 * 60 * 60 * 1000 / updates_per_day);
			// End "update each x hours" mode.

		} else { // Update all available data.
			// The root is passed as both root and path, so the walk starts with an empty relative
			// sub-path.
			updateAllFiles(rootPath_dst, rootPath_dst, URL_ROOT_DST);
			updateAllFiles(rootPath_kpap, rootPath_kpap, URL_ROOT_KP_AP);
		}
	}

	/**
	 * The remote URL mirrors the local tree. For rootPath "d:/a/Dst" and path "d:/a/Dst/2010", sub
	 * becomes "2010/", and file f is fetched from url_root + "2010/" + f.
	 */
	public static void updateAllFiles(String rootPath, String path, String url_root) { // All files under 'path' for all
																						// years. Recursive.
		if (!path.startsWith(rootPath)) {
			System.out.println("Check root path and path. Path must be child of root path.");
			return;
		}
		// The +1 skips the separator after the root, so sub holds only the relative folders plus a
		// trailing slash.
		String sub = path.equals(rootPath) ? "" : (path.substring(rootPath.length() + 1) + "/");
		// Windows separators are turned into URL slashes.
		sub = sub.replace('\\', '/');
		File rootFolder = new File(rootPath);
		File currentFolder = new File(path);
		// No separator is inserted, so root "d:/a/Dst" gives temp file "d:/a/Dsttemp", beside the
		// root rather than inside it.
		File temp = new File(rootPath + "temp");

		File[] files = currentFolder.listFiles();
		try {
			for (File file: files) {
				if (file.isDirectory()) { // Update folder. Run updateAllFiles for it.
					// Absolute paths are passed on both sides so that the startsWith prefix check
					// still holds in the recursive call.
					updateAllFiles(rootFolder.getAbsolutePath(), file.getAbsolutePath(), url_root);
					continue;
				}
				// Update file.
				if (FileUtils.copyURLToFile(url_root + sub + file.getName(), temp)) {
					// This is reached only after a successful download. A failed fetch leaves the
					// existing local file untouched.
					if (file.exists()) file.delete();
					FileUtils.moveFile(temp, file);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void downloadDST30Days(String folder)
	{
		// The timestamp suffix gives each call its own file instead of overwriting an earlier one.
		String fileName  = folder + "/AER30Days_" + new TimeScale().toFormatUT("yyyyMMdd_HHmmss");
		File file = new File(fileName);
		FileUtils .copyURLToFile(URL_AER_30DAYS_DST, file);
	}

	public static void main(String[] args) {

		String dst_path = null, kpap_path = null;
		boolean update_once = false;
		int numUpdates = 0;
		ExecStringParam execStringParam = new ExecStringParam(args);
		String errMsg = execStringParam.checkParams(KEYS, KEY_TYPES, true);
		if (errMsg != null) {
			System.out.println(errMsg);
			System.exit(1);
		}

		// An empty default marks a missing key, and both roots are required before any work
		// starts.
		dst_path = Getter.parseDstPath(execStringParam, "");
		if (dst_path.equals("")) {
			System.out.println("Specify dst root path. Program will exit.");
			System.exit(1);
		}

		kpap_path = Getter.parseKpApPath(execStringParam, "");
		if (kpap_path.equals("")) {
			System.out.println("Specify kpap root path. Program will exit.");
			System.exit(1);
		}

		numUpdates = Getter.parseUpdatesPerDay(execStringParam);
		numUpdates = (numUpdates == 0) ? NUMBER_UPDATES_PER_DAY : numUpdates;
		// Only the key's presence matters, and it has no value.
		update_once = execStringParam.isKeyExists("update_once");

		NOAAIndexesGetter getter = new NOAAIndexesGetter(dst_path, kpap_path, update_once, numUpdates);
		getter.updateData();
	}

	/**
	 * getFile ignores year and fetches by file name directly under the Kp/Ap root.
	 */
	private Getter kp_apGetter = new Getter() {
		@Override
		protected boolean getFile(File file, int year) {
			return FileUtils.copyURLToFile(URL_ROOT_KP_AP + file.getName(), file);
		}

		@Override
		protected GeoMagIndexChoice getIndexID() {
			return GeoMagIndexChoice.KP_AP;
		}
	};

	/**
	 * Same as the Kp/Ap getter, but it uses the Dst root and reports DST as its index.
	 */
	private Getter dstGetter = new Getter() {
		@Override
		protected boolean getFile(File file, int year) {
			return FileUtils.copyURLToFile(URL_ROOT_DST + file.getName(), file);
		}

		@Override
		protected GeoMagIndexChoice getIndexID() {
			return GeoMagIndexChoice.DST;
		}
	};
}
