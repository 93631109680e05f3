package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * This class accepts files with the specified case-insesntisive extensions. 
 * Directories can be included into list or excluded from them<p>
 * instance of class can be used in JFileChooser:<br>
 * <code><br>
 * JFileChooser jfc = new JFileChooser();	
 * FileFilter filter = new InsensitiveExtFilter(<i>new String[] {"a", "b"}</i>);<br>
 * jfc.setFileFilter(filter);<br>
 * </code><p>
 * as well as by file dialog from FileRW class
 * @see FileRW
 */

public class InsensitiveExtFilter extends FileFilter implements FilenameFilter{
	/**
	 * Extensions are stored in lower case and compared with the file's extension in lower case.
	 */
	private Vector<String> vExt;
	private String description = "";
	private boolean includeDirectories;
	private boolean asteriskExtensionPresent;

    /**
     * Constructs a filter for a single extension. 
     * @param extension an extension
     */
    public InsensitiveExtFilter(String extension) {
    	this(extension, false);
    }

    /**
     * Constructs a filter for a single extension specifying whether directories must be included
     * @param extension an extension
     * @param includeDirectories a flag fo including directories
     */
    public InsensitiveExtFilter(String extension, boolean includeDirectories) {
    	this(new String[]{extension}, includeDirectories);
    }

    /**
     * Constructs a filter for a set of extensions. 
     * @param extArray an array of extensions
     */
    public InsensitiveExtFilter(String[] extArray) {
    	this(extArray, false);
    }

    /**
     * Constructs a filter for a set of extensions specifying whether directories must be included
     * @param extArray an array of extensions
     * @param includeDirectories a flag fo including directories
     */
    public InsensitiveExtFilter(String[] extArray, boolean includeDirectories) {
    	vExt = new Vector<String>();
    	for(int i = 0; i < extArray.length; i++){
    		vExt.addElement(extArray[i].toLowerCase());
    		// The "*" check uses the raw entry. Once it is present, every non-directory is
    		// accepted.
    		if(extArray[i].equals("*")){
    			asteriskExtensionPresent = true;
    		}
    		// For {"txt", "csv"} the description is "*.txt;*.csv;".
    		description += "*." + extArray[i] + ";";
    	}
    	this.includeDirectories = includeDirectories;
    }

    /**
     * Returns flag of acceptance of given file (used when class serves as a FileFilter) 
     * @param file a file for which acception must be checked
     * @return true if the file and directory is accepted and false if not
     * @see javax.swing.filechooser.FileFilter
     */
    public boolean accept(File file) {
		 // The File overload always accepts directories so a file chooser can still navigate. Only
		 // the String overload honours includeDirectories.
		 if(file.isDirectory()) return true; 
		 return accept(file.getPath());
    }

    /**
     * Returns flag of acceptance of given directory and filename (used when class serves as a FilenameFilter) 
     * @param dir a directory for which acception must be checked
     * @param filename a filename for which acception must be checked
     * @return true if the file and directory is accepted and false if not
     * @see java.io.FilenameFilter
     */
	public boolean accept(File dir, String filename) {
		return accept(new File(dir, filename).getPath());
	}
	
    /**
     * Returns flag of acceptance of given filname
     * @param filename a filename for which acception must be checked
     * @return true if the file and directory is accepted and false if not
     */
	public boolean accept(String filename) {
		String extension;
		File file = new File(filename);
		if(!includeDirectories){
			if(file.isDirectory()) return false;
		}else{
			if(file.isDirectory()) return true;
		}
		
		if(asteriskExtensionPresent){
			return true;
		}

		extension = FileRW.getExt(filename).toLowerCase();
		for(Iterator<String> it = vExt.iterator(); it.hasNext(); ){ 
			String ext = it.next();
			// An empty entry matches only when getExt yields an empty extension, because the
			// lengths must be equal first.
			if(ext.length() != extension.length()) continue;
			if(ext.length() == 0) return true;
			if(extension.equals(ext)){
				return true;
			}
		}
		return false;
	}
   /**
    * Returns a description of the filter 
    * @return a description of the filter
    * @see javax.swing.filechooser.FileFilter
    */
    public String getDescription() {
    	return description;
    }
}
