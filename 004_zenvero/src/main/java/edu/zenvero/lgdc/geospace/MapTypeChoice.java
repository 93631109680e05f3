package edu.zenvero.lgdc.geospace;

/**
 * Defines which MapChoice can be combined with which CharChoice 
 * and tells to create them how.
 * For any MapTypeChoice showing in the UI must be defined in MapChoice either
 * a delta map with the Climate option with the same name, or separate map 
 * model for the selected characteristic. 
 * 
 *
 */
public enum MapTypeChoice {
	// Fields ---->
    CLIMATE(
    		"Climate", 
    		"Classic climatology model",
    		false
    ),
    
    /**
     * Constant names are part of the MapChoice lookup. getSurfaceChoice joins the CharChoice name
     * with this name, so renaming a constant needs the matching MapChoice constants renamed too.
     */
    WEATHER(
    	"IRTAM Weather",
    	"IRI-based Real-time assimilative map (IRTAM) weather",
        false
    ),

    DELTA(
    	"IRTAM versus Climate",
    	"Difference between IRTAM and Climate model",
    	false
    ),

    /**
     * Shares its short name with DELTA; only the description tells the two apart.
     */
    DELTA_PERCENT(
    	"IRTAM versus Climate",
    	"Percent difference between IRTAM and Climate model",
    	false
    ),

    GK(
        "Geofunctions Gk", 
        "Jones-Gallet geographic function Gk, k=1..76", 
        false
    ),

    INTERPOL_DC(
        "Interpolated delta-C",
        "Map of delta-C coefficient of diurnal expansion, interpolated",
        true
    ),

    FITTED_DC(
        "Fitted delta-C",
        "Map of delta-C coefficient of diurnal expansion, Gk-based spatial fit",
        true
    ),

    GKFITERROR_DC(
        "Fit error delta-C",
        "Map of errors of fitting delta-C with Gk spatial coefficients",
        true
    );
	// <--- Fields

	// <---- Methods
    private MapTypeChoice(String name, String description, 
    		boolean access){
        this.shortName = name;
        this.description = description;
        // Built once per constant. replaceAll takes a regex, and "\n" matches a literal newline.
        this.description_tooltip = "<html>" + description.replaceAll("\n", "<br>") + "</html>";
        this.access = access;
    }
    
    /**
     * True only for INTERPOL_DC, FITTED_DC and GKFITERROR_DC.
     */
    public boolean isAccess() {
        return access;
    }
    
    public String getShortName() {
        return shortName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getDescription_tooltip() {
        return description_tooltip;
    }
	// Methods --->

	// <--- Fields
    private final String shortName;
    private final String description;
    private final String description_tooltip;
    private final boolean access;
	// Fields --->

}
