package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * Options kept in an INI-file, one section per {@link OptSecDescriptor}:<br>
 * [section]<br>
 * option_name=value<br>
 * Missing options are added with their default values. Unknown names are errors,
 * or, if they are not treated as errors, are renamed (see {@link OptSecDescriptor#optionRenameHook})
 * or deleted, and the file is saved again.
 */
public class OptionsIOini implements OptionsIO {
    /**
     * Section name to descriptor. The key set decides which sections are known, get() and save()
     * visit every value, and put() accepts only these sections.
     */
    private final Map<String, OptSecDescriptor<?>> optSecDescriptors;
    private Ini ini;
    private File file;
    private boolean error;

    /**
     * Reads the ini-file; if it is absent, default values will be used.
     * Then the descriptors get their values.
     * @param optSecDescriptors the sections: name of section -> descriptor
     * @param filename the ini-file
     * @param treatUnknownNamesAsError an unknown section or option is an error
     * @param noIniFileAbsentMsg no message if the ini-file is absent
     */
    public OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, String filename,
            boolean treatUnknownNamesAsError, boolean noIniFileAbsentMsg) {
        this.optSecDescriptors = optSecDescriptors;
        file = new File(filename);
        // An absent file still keeps its path, so store() and save() create it later.
        if (!file.isFile()) {
            if (!noIniFileAbsentMsg) {
                Console.showMsg("ini-file " + filename + " doesn't exist. Default values will be used.");
            }
            ini = new Ini();
        } else {
            try {
                // A read failure still leaves an empty Ini and the file path, so the steps below
                // run as for an absent file.
                ini = new Ini(file);
            } catch (IOException e) {
                Console.showError("can't read ini-file " + filename + ", " + e);
                error = true;
                ini = new Ini();
            }
        }

        // Unknown names are checked first so renamed options keep their old values and defaults
        // only fill real gaps. Adding defaults alone never rewrites the file; only a rename or a
        // deletion does.
        boolean changed = checkForUnknownNames(treatUnknownNamesAsError);
        addDefaultValues();
        if (changed) {
            store();
        }
        get();
    }

    /**
     * Reads the options from the stream, missing ones get default values.
     * Then the descriptors get their values.
     * @param optSecDescriptors the sections: name of section -> descriptor
     * @param is InputStream with the content of an ini-file
     */
    public OptionsIOini(Map<String, OptSecDescriptor<?>> optSecDescriptors, InputStream is) {
        // No unknown-name check here, and file stays null, so store() never writes anything for
        // stream-read options.
        this.optSecDescriptors = optSecDescriptors;
        try {
            ini = new Ini(is);
        } catch (IOException e) {
            Console.showError("can't read ini-stream, " + e);
            error = true;
            ini = new Ini();
        }
        addDefaultValues();
        get();
    }

    /**
     * @return the ini-file, or null if the options were read from a stream
     */
    public File getFile() {
        return file;
    }

    public boolean isError() {
        return error;
    }

    private void get() {
        for (OptSecDescriptor<?> descriptor : optSecDescriptors.values()) {
            descriptor.getFrom(this);
        }
    }

    /**
     * Puts the values of all descriptors and saves them in the ini-file.
     */
    public void save() {
        for (OptSecDescriptor<?> descriptor : optSecDescriptors.values()) {
            descriptor.putTo(this);
        }
        store();
    }

    private void store() {
        // Options read from a stream have no file to write back to.
        if (file == null) {
            return;
        }
        try {
            file.delete();
            ini.store(file);
        } catch (IOException e) {
            Console.showError("can't write ini-file " + file + ", " + e);
        }
    }

    /**
     * Finds unknown sections and options. An unknown name is an error,
     * or it is renamed or deleted (with a warning).
     * @return true if the content was changed
     */
    private boolean checkForUnknownNames(boolean treatUnknownNamesAsError) {
        boolean changed = false;
        // Sections are removed through the iterator so the loop can go on over the rest.
        Iterator<String> iterSections = ini.keySet().iterator();
        while (iterSections.hasNext()) {
            String sectionName = iterSections.next();
            OptSecDescriptor<?> descriptor = optSecDescriptors.get(sectionName);
            if (descriptor == null) {
                // As an error the section stays in the ini, yet put() still refuses it because no
                // descriptor knows it.
                if (treatUnknownNamesAsError) {
                    Console.showError("Section [" + sectionName + "] found in ini-file is unknown.");
                    error = true;
                } else {
                    Console.showWarn("Section [" + sectionName + "] found in ini-file is unknown, will be deleted.");
                    iterSections.remove();
                    changed = true;
                }
                continue;
            }

            Map<String, OptionDesc> options = descriptor.getOptionsDescriptor();
            Profile.Section section = ini.get(sectionName);
            // New names are put only after the loop, because adding keys to the section while its
            // key set is being iterated would change it under the iterator.
            List<String[]> renamed = new ArrayList<>();
            Iterator<String> iterOptions = section.keySet().iterator();
            while (iterOptions.hasNext()) {
                String optionName = iterOptions.next();
                if (options.get(optionName) != null) {
                    continue;
                }
                // The hook gives {new name, value}, or null when the name is not to be renamed.
                String[] newNameAndValue = descriptor.optionRenameHook(optionName, section.get(optionName));
                if (newNameAndValue != null) {
                    Console.showWarn("The name of option " + optionName + " of section [" + sectionName
                            + "] will be changed to " + newNameAndValue[0]);
                    renamed.add(newNameAndValue);
                } else if (treatUnknownNamesAsError) {
                    Console.showError("Option " + optionName + " of section [" + sectionName
                            + "] found in ini-file is unknown.");
                    error = true;
                    // An option treated as an error is left in the section and does not count as a
                    // change.
                    continue;
                } else {
                    Console.showWarn("Option " + optionName + " of section [" + sectionName
                            + "] found in ini-file is unknown, will be deleted.");
                }
                // Reached for both renamed and deleted options: the old name always goes.
                iterOptions.remove();
                changed = true;
            }
            for (String[] newNameAndValue : renamed) {
                section.put(newNameAndValue[0], newNameAndValue[1]);
            }
        }
        return changed;
    }

    /**
     * Adds missing sections and options with their default values;
     * a missing mandatory option is an error.
     */
    private void addDefaultValues() {
        for (String sectionName : optSecDescriptors.keySet()) {
            Map<String, OptionDesc> options = optSecDescriptors.get(sectionName).getOptionsDescriptor();
            Profile.Section section = ini.get(sectionName);
            if (section == null) {
                section = ini.add(sectionName);
            }
            for (String optionName : options.keySet()) {
                // Only absent options get a default; values already read are kept.
                if (section.get(optionName) == null) {
                    OptionDesc optionDesc = options.get(optionName);
                    // A mandatory option gets no default, so get() returns null for it.
                    if (optionDesc.mandatory) {
                        Console.showError("Option " + optionName + " of section [" + sectionName
                                + "] is absent in ini-file.");
                        error = true;
                    } else {
                        section.put(optionName, String.valueOf(optionDesc.defaultValue));
                    }
                }
            }
        }
    }

    public String get(String sectionName, String optionName) {
        Profile.Section section = ini.get(sectionName);
        return section == null ? null : section.get(optionName);
    }

    public void put(String sectionName, String optionName, String value) {
        // Only names known to the descriptors are accepted, even if the ini holds other sections
        // read from the file.
        OptSecDescriptor<?> descriptor = optSecDescriptors.get(sectionName);
        if (descriptor == null) {
            throw new IllegalArgumentException("unknown section name, " + sectionName);
        }
        if (descriptor.getOptionsDescriptor().get(optionName) == null) {
            throw new IllegalArgumentException("unknown option " + optionName + ", for section name, " + sectionName);
        }
        Profile.Section section = ini.get(sectionName);
        if (section == null) {
            section = ini.add(sectionName);
        }
        section.put(optionName, value);
    }
}
