/*
 * Gathers the program's settings sections, here the single database connection section, and binds
 * them to an ini-based options store loaded from a file name or an input stream. Each constructor
 * first builds the sections through createGroups, which records every section by name and throws
 * if two share a name. It then passes the name-to-section map from getAllDescriptors to
 * OptionsIOini. The file field holds the ini file for the file-based constructors and null for the
 * stream one.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.lgdc.project.settings.OptSecDescriptor;
import edu.zenvero.lgdc.project.settings.OptionsIO;
import edu.zenvero.lgdc.project.settings.OptionsIOini;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GambitReaderSettings {

	protected OptionsIO paramsIO;
	protected GambitDbConnectSettings gambitDbConnectSettings;

	protected final File file;
	private transient Map<String, OptSecDescriptor> thisDescriptors;
	private transient Set<String> duplicates;

	public GambitReaderSettings(String iniFileName) {
		this(iniFileName, false);
	}

	public GambitReaderSettings(String iniFileName, boolean noIniFileAbsentMsg) {
		createGroups();
		// createGroups must run first, because getAllDescriptors reads gambitDbConnectSettings and
		// would otherwise hit a null field.
		paramsIO = new OptionsIOini(getAllDescriptors(), iniFileName, true, noIniFileAbsentMsg);
		file = ((OptionsIOini) paramsIO).getFile();
	}

	public GambitReaderSettings(InputStream inputStream) {
		createGroups();
		paramsIO = new OptionsIOini(getAllDescriptors(), inputStream);
		file = null;
	}

	/**
	 * Get the ini file
	 * 
	 * @return the ini file which contains the settings, or null if the settings
	 *         were loaded from stream
	 */
	public File getFile() {
		return file;
	}

	protected void createGroups() {
		thisDescriptors = new HashMap<String, OptSecDescriptor>();
		duplicates = new HashSet<String>();

		gambitDbConnectSettings = createGambitDbConnectSettings();

		// A name enters duplicates only when checkDescriptors sees it a second time, so the single
		// section registered here leaves the set empty.
		if (duplicates.size() > 0)
			throw new RuntimeException(
					"Design error: duplicated settings groups, " + Arrays.toString(duplicates.toArray()));
		// Once this is null, a checkDescriptors call that meets a repeated name would throw
		// NullPointerException; it is only meant to run inside createGroups.
		duplicates = null;
	}

	protected Map<String, OptSecDescriptor<?>> getAllDescriptors() {
		Map<String, OptSecDescriptor<?>> allDescriptors = new HashMap<String, OptSecDescriptor<?>>();
		allDescriptors.put(gambitDbConnectSettings.getName(), gambitDbConnectSettings);

		return allDescriptors;
	}

	protected GambitDbConnectSettings createGambitDbConnectSettings() {
		return (GambitDbConnectSettings) checkDescriptors(new GambitDbConnectSettings());
	}

	private OptSecDescriptor checkDescriptors(OptSecDescriptor descriptor) {
		// Map.put returns the value previously stored under the key, so a non-null result means
		// the name was already taken; the newer descriptor replaces the older one in the map.
		if (thisDescriptors.put(descriptor.getName(), descriptor) != null)
			duplicates.add(descriptor.getName());
		return descriptor;
	}

	public OptionsIO getParamsIO() {
		return paramsIO;
	}

	public GambitDbConnectSettings getGambitDbConnectSettings() {
		return gambitDbConnectSettings;
	}

}
