package edu.zenvero.giro.gambit.core;

/**
 * SitesTypeChoice is a enumeration of the kinds of site maps available to the
 * user: observations, observations minus climate model, and observations
 * minus IRTAM model.
 */
public enum SitesTypeChoice {

    /**
     * These names are joined onto CharChoice names to form SitesChoice names, so renaming a
     * constant here breaks SitesChoice initialization.
     */
    OBSERVATIONS("GIRO data",
            "Observations at GIRO locations"),
    DEVIATIONS_CLIMATE("GIRO data minus Climate model",
            "Difference between measured and climate-modeled"
            + "\ncharacterisitics at GIRO locations"),
    DEVIATIONS_WEATHER("GIRO data minus IRTAM model",
            "Difference between measured and IRTAM-modeled"
            + "\ncharacterisitics at GIRO locations");
    private final String shortName;
    private final String description;
    private final String description_tooltip;

    private SitesTypeChoice(String shortName, String description) {
        this.shortName = shortName;
        this.description = description;
        // Each newline becomes a break tag. For example, "...modeled\ncharacterisitics..." becomes
        // "<html>...modeled<br>characterisitics...</html>".
        this.description_tooltip = "<html>"
                +description.replaceAll("\n", "<br>")
                +"</html>";
    }

    public String getDescription_tool() {
        return description_tooltip;
    }

    public String getDescription() {
        return description;
    }

    public String getShortName() {
        return shortName;
    }
}
