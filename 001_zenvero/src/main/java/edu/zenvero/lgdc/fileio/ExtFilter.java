/*
 * Accepts file names by extension for a Swing file chooser and for directory listings. The
 * constructor stores the extensions, builds a description such as "*.txt;*.log;" and flags any
 * "*". The String version of accept makes the final decision; the File overload first lets every
 * directory through so the chooser can still navigate.
 */
package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filters the files in a file chooser by extension
 */
public class ExtFilter extends FileFilter implements FilenameFilter {
	private List<String> vExt;
	private String description = "";
	private boolean includeDirectories;
    private boolean asteriskExtensionPresent;
	
	public ExtFilter(String ext) {
		this(ext, false);
	}

	public ExtFilter(String ext, boolean includeDirectories) {
		this(new String[] { ext }, includeDirectories);
	}

	public ExtFilter(String[] extArray) {
		this(extArray, false);
	}

	// extensions without dot; "*" accepts any extension
	public ExtFilter(String[] extArray, boolean includeDirectories) {
		vExt = new ArrayList<String>();
		for (int i = 0; i < extArray.length; i++) {
			vExt.add(extArray[i]);
			if (extArray[i].equals("*"))
			    asteriskExtensionPresent = true;
			description += "*." + extArray[i] + ";";
		}
		this.includeDirectories = includeDirectories;
	}

	// directories are always accepted
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;

		return accept(file.getPath());
	}
	
	public boolean accept(File dir, String filename) {
		return accept(new File(dir, filename).getPath());
	}
	
	public boolean accept(String filename) {
		// extension _must_ match
		File file = new File(filename);
		
		// Unlike accept(File), a directory here is rejected unless includeDirectories is set.
		if (!includeDirectories) {
			if (file.isDirectory())
				return false;
		} else {
			if (file.isDirectory())
				return true;
		}
    if (asteriskExtensionPresent) return true;
		String extension = FileRW.getExt(filename);
		String filenameButExt = FileRW.getNameButExt(filename);
		for (String ext : vExt) {
			// OK if both do not have extension
			if (ext.length() != extension.length())
				continue;
			if (ext.length() == 0)
				return true;

			File currFile = new File(filename);
			File patternFile = new File(filenameButExt + "." + ext);
			// File.equals compares paths, so whether case matters follows the platform's file
			// system rules.
			if (currFile.equals(patternFile))
				return true;
		}

		return false;
	}

	public String getDescription() {
		return description;
	}

}
