package edu.zenvero.lgdc.project.settings;

import java.util.Map;

/**
 * Descriptor of one section of options: its name, its options with their default
 * values, and the transfer of the option values from and to {@link OptionsIO}.
 * @param <T> the class of the descriptor itself
 */
public abstract class OptSecDescriptor<T> {

    /** set by a descriptor which could not parse a value or got an illegal one */
    protected boolean parsingOrIllegalValueError;

    public abstract T getThis();

    /**
     * @return the name of the section
     */
    public abstract String getName();

    /**
     * @return names of the options of the section with their descriptions
     */
    public abstract Map<String, OptionDesc> getOptionsDescriptor();

    /**
     * @param name the name of an unknown option found in the file
     * @param value its value in the file
     * @return null if the option is to be deleted, otherwise the new name and the new value of the option
     */
    public abstract String[] optionRenameHook(String name, String value);

    /**
     * Takes the values of the options from the storage.
     */
    public abstract void getFrom(OptionsIO optionsIO);

    /**
     * Puts the values of the options to the storage.
     */
    public abstract void putTo(OptionsIO optionsIO);

    public boolean isParsingOrIllegalValueError() {
        return parsingOrIllegalValueError;
    }
}
