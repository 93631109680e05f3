/*
 * Base for settings holders whose option sections are declared by subclasses and loaded through
 * OptionsIOini. Construction first runs createCustomGroups, where a subclass registers each
 * section via checkDescriptors so duplicate names abort with an exception, then collects the
 * descriptors through addAllDescriptors, then reads from a file or stream. Both hooks run during
 * superclass construction, before subclass field initializers. isError combines reader errors with
 * per-section parsing or value errors.
 */
package edu.zenvero.lgdc.project.settings;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AppSettings {
	private final Map<String, OptSecDescriptor<?>> allDescriptors;
	private transient Map<String, OptSecDescriptor<?>> thisDescriptors;
	/**
	 * Exists only while createGroups runs; a later checkDescriptors call would find it null.
	 */
	private transient Set<String> duplicates;
	protected boolean treatUnknownNamesAsError = true;
	protected boolean noIniFileAbsentMsg;
	protected OptionsIO optionsIO;
	protected File file;
	public AppSettings(String iniFileName) {
		this(iniFileName, false);
	}
	public AppSettings(String iniFileName, boolean noIniFileAbsentMsg) {
		createGroups();
    	allDescriptors = getAllDescriptors();
		this.noIniFileAbsentMsg = noIniFileAbsentMsg;    	
		treatUnknownNamesAsError = true;
		read(iniFileName);
	}
	public AppSettings(InputStream inputStream) {
		createGroups();
    	allDescriptors = getAllDescriptors();
		read(inputStream);
	}
	/**
	 * Reading a file throws when isError reports anything, so the file constructors finish only
	 * after an error-free read; stream reading does no such check.
	 */
	public void read(String iniFileName) {
		optionsIO = new OptionsIOini(allDescriptors, iniFileName, 
    			treatUnknownNamesAsError, noIniFileAbsentMsg);
		if(isError()) {
			throw new RuntimeException("There were errors in ini-file \"" + iniFileName + 
					"\". See log-file for details");
		}
		file = ((OptionsIOini) optionsIO).getFile();
	}
	public void read(InputStream inputStream) {
		optionsIO = new OptionsIOini(allDescriptors, inputStream);
	}
	public void treatUnknownNamesAsError(boolean treatUnknownNamesAsError) {
		this.treatUnknownNamesAsError = treatUnknownNamesAsError;
	}
	public void setNoIniFileAbsentMsg(boolean noIniFileAbsentMsg) {
		this.noIniFileAbsentMsg = noIniFileAbsentMsg;
	}
	public File getFile() {
		return file;
	}
	public OptionsIO getOptionsIO() {
		return optionsIO;
	}
    public boolean isError() {
    	if (optionsIO.isError() || isParsingOrIllegalValueError()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    private boolean isParsingOrIllegalValueError() {
    	boolean error = false;
    	// Scans every section without stopping early and returns true if any one reports an error.
    	for(OptSecDescriptor<?> pasrSecDescriptor : allDescriptors.values()) {
    		if(pasrSecDescriptor.isParsingOrIllegalValueError()) {
    			error = true;
    		}
    	}
    	return error;
    }
    private void createGroups() {
    	thisDescriptors = new HashMap<>();
    	duplicates = new HashSet<>();
    	createCustomGroups();
    	if(duplicates.size() > 0) {
			throw new RuntimeException("Design error: duplicated settings groups, " + 
					Arrays.toString(duplicates.toArray()));
		}
    	duplicates = null;
    }
    protected abstract void createCustomGroups();
    private Map<String, OptSecDescriptor<?>> getAllDescriptors() {
    	// At its constructor call the final field is still null, so a new map is built and filled
    	// by the subclass.
    	if (this.allDescriptors != null) {
    		return this.allDescriptors;
    	}
    	Map<String, OptSecDescriptor<?>> allDescriptors = new HashMap<>();
    	addAllDescriptors(allDescriptors);
    	return allDescriptors;
    }
    protected abstract void addAllDescriptors(Map<String, OptSecDescriptor<?>> allDescriptors);
	protected OptSecDescriptor<?> checkDescriptors(OptSecDescriptor<?> descriptor) {
		// Map.put returns the earlier descriptor for the same name, which marks a duplicate.
		if(thisDescriptors.put(descriptor.getName(), descriptor) != null) {
			duplicates.add(descriptor.getName());
		}
		return descriptor;

	}
}
