package edu.zenvero.lgdc.project.settings;

/**
 * Storage of the options of an application: sections of named options
 * with string values (see {@link OptionsIOini}).
 */
public interface OptionsIO {

    /**
     * @return the value of the option, or null if the section or the option is absent
     */
    public String get(String sectionName, String optionName);

    /**
     * Sets the value of the option described by the section descriptor.
     */
    public void put(String sectionName, String optionName, String value);

    /**
     * @return true if the options could not be read without errors
     */
    public boolean isError();
}
