/*
 * Loads and saves a properties file for one application, and reads the application name and
 * version from the file's first comment line. load and save use the path fixed at construction,
 * while loadFromFile and saveToFile take any path, report I/O problems through Console and return
 * false on failure. The header written by saveToFile carries an Application: word followed by the
 * name, which setAppNameAndVersion later looks for.
 */
package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.math.Search;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.StrictProperties;
import edu.zenvero.lgdc.project.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class ApplicationProperties extends StrictProperties {
	private static final String MSG_FAILURE = "can't load property file ";
	private final String filename;
	private final String applicationName;
	private FileInputStream inStream;
	private FileOutputStream outStream;
	private String appNameFromFile;
	private Version appVersionFromFile;
	public ApplicationProperties(String filename, String appName) {
		applicationName = appName;
		// A bare name is resolved against the working directory; a path containing a separator is
		// used as given.
		int lastSepPos = filename.lastIndexOf(File.separatorChar);
		if (lastSepPos == -1)
			this.filename = new File(CommonConst.getWorkingDir(), filename).getPath();
		else
			this.filename = filename;
	}
	public void load() {
		loadFromFile(filename);
	}
	public void save() {
		saveToFile(filename);
	}
	public boolean loadFromFile(String filename) {
		return loadFromFile(filename, false);
	}
	public boolean loadFromFile(String filename, boolean doNotReportNonExistense) {
		Objects.requireNonNull(filename);
		boolean result = false;
		boolean ioError = false;
		inStream = null;
		File file = new File(filename);
		// An empty file is deleted and then handled as absent, returning false with a warning
		// unless suppressed.
		if (file.exists() && file.length() == 0) {
			file.delete();
		}
		if (file.exists() == false) {
			if (doNotReportNonExistense == false) {
				Console.showWarn("ini-file " + filename + " does not exist");
			}
			return false;
		}
		try {
			// The header is read first; if the first line is not a '#' comment, the name and
			// version from an earlier load are kept.
			readApplicationNameAndVersion(filename);
			inStream = new FileInputStream(filename);
			load(inStream);
			inStream.close();
			result = true;
		} catch (FileNotFoundException ex) {
			// A FileNotFoundException for a file that exists counts as an I/O error; otherwise it
			// is only a warning.
			if ((new File(filename)).exists())
			{
				Console.showError(ex.toString());
				ioError = true;
			} else if (doNotReportNonExistense == false)
			{
				Console.showWarn(ex.toString());
			}
		} catch (IOException ex) {
			Console.showError(ex.toString());
			ioError = true;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Console.printThreadStackTrace(e);
				}
			}
		}
		// A failed load ends with one more message: an error for I/O failures, else a warning
		// unless non-existence is suppressed.
		if (result == false)
			if (ioError == false) {
				if (doNotReportNonExistense == false)
					Console.showWarn(MSG_FAILURE + filename);
			} else {
				Console.showError(MSG_FAILURE + filename);
			}
		return result;
	}
	public boolean saveToFile(String filename) {
		boolean result = false;
		outStream = null;
		FileDescriptor fd = null;
		File file;
		try {
			file = new File(filename);
			// The file is replaced, flushed and synced to the device before closing; clearing
			// outStream keeps the finally block from closing it again.
			file.delete();
			outStream = new FileOutputStream(file);
			fd = outStream.getFD();
			store(outStream, "(c) ExampleLab, Application Properties File, v 1.0, Application: " + applicationName);
			outStream.flush();
			fd.sync();
			outStream.close();
			outStream = null;
			result = true;
		} catch (IOException ex) {
			Console.printThreadStackTrace(ex);
			Console.showError("can't save property file " + filename);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ex) {
					Console.printThreadStackTrace(ex);
				}
			}
		}
		return result;
	}
	public String getAppNameFromFile() {
		return appNameFromFile;
	}
	public Version getAppVersionFromFile() {
		return appVersionFromFile;
	}
	private void readApplicationNameAndVersion(String filename) throws IOException {
		try (FileRW fileRW = new FileRW(filename, "r")) {
			String line = fileRW.readLine();
			if (line != null) {
				line = line.trim();
				if (line.length() != 0) {
					if(line.charAt(0) == '#') {
						setAppNameAndVersion(line);
						return;
					}
				}
			}
		}
	}
	private void setAppNameAndVersion(String line) {
		String[] words;
		int ind;
		String appName = null;
		Version appVersion = null;
		words = StrUtil.listToArray(line, ' ');
		if (words.length >= 4) {
			// At least four words are needed, and the word after Application: is the name. Trace:
			// "Application: App v 1.2" gives App and 1.2, "Application: App v1.2" also gives 1.2,
			// and a final lone "v" gives no version.
			if ((ind = Search.scanStr(words, "Application:")) >= 0 && ind != words.length - 1) {
				appName = words[++ind];
				if (ind != words.length - 1) {
					// a separate "v" before the version number is skipped
					if (words[++ind].equals("v") == false || ind++ != words.length - 1)
						appVersion = getVersion(words[ind]); 
				}
			}
		}
		// Both fields are overwritten, with null for any part not found.
		appNameFromFile = appName;
		appVersionFromFile = appVersion;
	}
	private Version getVersion(String str) {
		Version version = null;
		if (str.length() == 0)
			;
		else {
			// One leading 'v' is dropped; an empty remainder or text Version.getVersion rejects
			// leaves null.
			if (str.charAt(0) == 'v')
				str = str.substring(1);
			if (str.length() != 0)
				version = Version.getVersion(str);			
		}
		return version;
	}
}
