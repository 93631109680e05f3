package edu.zenvero.lgdc.project.settings;

/**
 * Description of one option of a section (see {@link OptSecDescriptor}).
 */
public class OptionDesc {
    public static final String EMPTY_VALUE = "";

    /** value written for the option when it is absent */
    public final Object defaultValue;

    /** the option must be given in the file, its absence is an error */
    public final boolean mandatory;

    public OptionDesc(Object defaultVal, boolean mandatory) {
        defaultValue = defaultVal != null ? defaultVal : EMPTY_VALUE;
        this.mandatory = mandatory;
    }
}
