package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The FilenameFilter implementation matches input strings to series of planes masks or files with any masked symbols
 * @see MaskBuilder
 */

public class InsensitiveFilenameFilter implements FilenameFilter {
	private String fileNames[];
	private MaskStringFilter filters[];
	
	/**
	 * Creates an instance of filter class with the filter based on provided file mask<br>
	 * Information about masking features can be found at {@link MaskStringFilter} class
	 * @param filter string with the masked symbols 
	 */
	public InsensitiveFilenameFilter(String filter){
		this(new String[]{filter});
	}

	/**
	 * Creates an instance of filter class with the array of masks filters
	 * Information about masking features can be found at {@link MaskStringFilter} class
	 * @param filter array of strings with the masked symbols
	 */
	public InsensitiveFilenameFilter(String filter[]){
		fileNames = filter;
		buildStringFilters();
	}

	/**
	 * Tests if a specified file should be included in a file list.
	 * @param dir the directory in which the file was found.
	 * @param name the name of the file.
	 * @return true if and only if the name should be included in the file list; false otherwise.
	 */
	public boolean accept(File dir, String name){
		// The name is accepted if any mask matches all of it. dir is ignored, and an empty mask
		// array accepts nothing.
		boolean accepted = false;
		for(int i = 0; i < filters.length; i++){
			if(filters[i].accept(name)){
				accepted = true;
				break;
			}
		}
		return accepted;
	}
	
	private void buildStringFilters(){
		filters = new MaskStringFilter[fileNames.length];
		for(int i = 0; i < fileNames.length; i++){
			// The masks are built once here, so later changes to the array passed in do not affect
			// matching.
			filters[i] = new MaskStringFilter(MaskBuilder.dateByMask(fileNames[i],false,true));
		}
	}
}
