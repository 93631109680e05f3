package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.math.Search;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
Application properties. Different from java.util.Properties:
contains additional storage of and access to the name of the application
and its version. Otherwise does same Properties. Saves and loads itself from
the internally stored file name */
public class ApplicationProperties extends StrictProperties{

    //Diagnostic messages
    static private final String MSG_FAILURE = "can't load property file ";

    private String filename;
    private String applicationName;
    
    private FileInputStream inStream;
    private FileOutputStream outStream;

    private static String currentDir;
    private static String tempDir;
    
    // Application name and its version from the file
    private String appNameFromFile;
    private Version appVersionFromFile;
    
    /**
    @param filename - File name, example: abc.ini<br>
    A name without path is placed into the working directory, a name with path is used as is
    @param appName Name of application the properties of which are contained in the object. 
    Passed to object by object constructor
    */
    public ApplicationProperties (String filename, String appName){
        super();
        applicationName = appName;
        // A name without a separator goes into the working directory; any separator means the path
        // is used as given.
        int lastSepPos = filename.lastIndexOf(File.separatorChar);
		if (lastSepPos == -1)
			this.filename = new File(CommonConst.getWorkingDir(), filename).getPath();
		else
 			this.filename = filename;
     }
    
    // Load and save management************************************************************************************
    public void load(){
    	loadFromFile(filename);
        }
    
    public void save(){
    	saveToFile (filename);
        }

    public boolean loadFromFile (String filename){
    	return loadFromFile(filename, false);
    	}

    // loads application properties
    // doNotReportNonExistense - if true then suppress warning when the file does not exist
    // Valid way to check for existence of an ini-file might be loadFromFile("filename.ini", true)
    // then it does not show anything on non-existence, only if the file exists but corrupted or cannot be read it shows the error
    public boolean loadFromFile(String filename, boolean doNotReportNonExistense) {
		boolean result = false;
		boolean ioError = false; 
		inStream = null;
		File file = new File(filename);
		// A zero-length file is deleted and then treated as missing.
		if (file.exists() && file.length() == 0)
			file.delete();
		if (!file.exists()){
			if (!doNotReportNonExistense)
				Console.showWarn("ini-file " + filename + " does not exist");
			return false;
		}
		try {
			// The header is parsed separately because Properties.load skips comment lines.
			readApplicationNameAndVersion(filename);
			inStream = new FileInputStream(filename);
			load(inStream);
			inStream.close();
			result = true;
		} catch (FileNotFoundException ex) {
			// An existing file that cannot be opened counts as an I/O error. A file that vanished
			// in between is treated as missing.
			if (new File(filename).exists()) {
				Console.showError(ex.toString());
				ioError = true; 
			}
			else{
				if (!doNotReportNonExistense)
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
		// I/O errors are always reported as errors. Other failures only warn, and not at all when
		// non-existence reports are suppressed.
		if(!result){
			if (!ioError){
				if (!doNotReportNonExistense)
					Console.showWarn(MSG_FAILURE + filename);
			}
			else
				Console.showError(MSG_FAILURE + filename);
		}
		return result;
    }

    public boolean saveToFile (String filename)
    {
    	boolean result = false;
        outStream = null;
        try {
        	File file = new File(filename);
	    	file.delete();
            outStream = new FileOutputStream (file);
            // Properties.store writes this comment as the first line, prefixed with '#', and that
            // is the line readApplicationNameAndVersion inspects on load.
            store (outStream,"(c) ExampleLab, Application Properties File, v " +
            		"1.0" + ", Application: " + applicationName);
            outStream.close();
			outStream = null;
            result = true;
        } catch (IOException ex) {
            Console.printThreadStackTrace(ex);
            Console.showError("can't save property file " + filename);
            }
        finally{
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
             
    // Application name/version management********************************************************************
    public String getAppNameFromFile(){
    	return appNameFromFile;
    	}
    
    public Version getAppVersionFromFile(){
    	return appVersionFromFile;
    	}
    
    private void readApplicationNameAndVersion (String filename) throws IOException{
       	FileRW fileRW = null;
       	try{
       		fileRW = new FileRW(filename, "r");
           	String line = fileRW.readLine();
           	if (line != null){
           		line= line.trim();
           		// Only a first line starting with '#' is taken as the header. Otherwise the name
           		// and version keep their previous values.
           		if (line.length() != 0 && line.charAt(0) == '#'){
           			setAppNameAndVersion(line);
           			}
           		}
           	}
       	finally{
       		if (fileRW != null){
       			try {
					fileRW.close();
				} catch (IOException ex) {
		            Console.printThreadStackTrace(ex);
					}
       			}
       		}
       	}

    // Parses the header comment line: name follows "Application:", version (optionally after "v") follows the name
    private void setAppNameAndVersion (String line){
    	String appName = null;
    	Version appVersion = null;
    	String[] words = StrUtil.listToArray(line, ' ');
    	// A header with fewer than four words leaves both name and version null.
    	if (words.length >= 4){
    		int ind = Search.scanStr(words, "Application:");
    		if (ind >= 0 && ind != words.length - 1){
    			appName = words[++ind];
    			if (ind != words.length - 1){
    				ind++;
    				// Example: "# Application: Foo v 2.1" and "# Application: Foo v2.1" both give
    				// name Foo and version 2.1. A lone trailing "v" gives no version.
    				if (!words[ind].equals("v") || ind++ != words.length - 1)
    				appVersion = getVersion(words[ind]);
    				}
    			}
    		}
    	// Both fields are overwritten, with null for whatever the header lacks.
    	appNameFromFile = appName;
    	appVersionFromFile = appVersion;
    	}
    	
    private Version getVersion (String versionText){
    	Version version = null;
    	if (versionText.length() != 0){
    		// A leading 'v' is dropped, and text that is only "v" yields null.
    		if (versionText.charAt(0) == 'v')
    			versionText = versionText.substring(1);
    		if (versionText.length() != 0)
    			version = Version.getVersion(versionText);
    		}
    	return version;
    	}
    
    public static String currentDir (){
    	if (currentDir == null){
    		// This is computed once and cached, and it always ends with a separator.
    		currentDir = CommonConst.getWorkingDir() + File.separator;
    	}
    	return currentDir;
    }

    public static String tempDir (){
    	if (tempDir == null){
    		// It is built on the first call under the user directory. mkdir creates only the last
    		// directory level.
    		tempDir = new File(CommonConst.getUserDir(), "temp").getPath() + File.separator;
    		File tmp = new File(tempDir);
    		if (!tmp.exists())
    			tmp.mkdir();
    	}
    	return tempDir;
    }
    }
