package edu.zenvero.giro.gambit.core;

/**
 * SitesChoice is a enumeration of the map options available to the user: e.g.,
 * foF2 location data, foF2 location data minus climate model, and foF2
 * location data minus IRTAM model.  For those with models involved, use
 * <code>isVersusIrtam()</code> and <code>isVersusEmpiricalModel()</code> to
 * check type.  Based on the underlying CharChoice, a specific SitesTypeChoice
 * should exist.  Valid CharChoice and SitesTypeChoice combinations can be
 * obtained using getSiteChoice(CharChoice, SitesTypeChoice).
 *
 *
 * @see edu.zenvero.lgdc.geospace.CharChoice
 */
public enum SitesChoice {

    /**
     * Each constant name must be a CharChoice name, an underscore and a SitesTypeChoice name,
     * because getSiteChoice builds names that way. For example, HMF2 and DEVIATIONS_WEATHER give
     * HMF2_DEVIATIONS_WEATHER.
     */
    FOF2_OBSERVATIONS("foF2: GIRO data",
            "Observations at GIRO locations",
            CharChoice.FOF2.getDidbaseIdent()),
    FOF2_DEVIATIONS_CLIMATE("foF2: observed minus climate",
            "Difference between measured and IRI-modeled foF2 at GIRO locations",
            CharChoice.FOF2.getDidbaseIdent()),
    FOF2_DEVIATIONS_WEATHER("foF2: observed minus weather",
            "Difference between measured and IRTAM-modeled foF2 at GIRO locations",
            CharChoice.FOF2.getDidbaseIdent()),
    NMF2_OBSERVATIONS("NmF2: GIRO data",
            "Observations at GIRO locations",
            CharChoice.NMF2.getDidbaseIdent()),
    NMF2_DEVIATIONS_CLIMATE("NmF2: observed minus climate",
            "Difference between measured and IRI-modeled NmF2 at GIRO locations",
            CharChoice.NMF2.getDidbaseIdent()),
    NMF2_DEVIATIONS_WEATHER("NmF2: observed minus weather",
            "Difference between measured and IRTAM-modeled NmF2 at GIRO locations",
            CharChoice.NMF2.getDidbaseIdent()),
    HMF2_OBSERVATIONS("hmF2: GIRO data",
            "Observations at GIRO locations",
            CharChoice.HMF2.getDidbaseIdent()),
    HMF2_DEVIATIONS_CLIMATE("hmF2: observed minus climate",
            "Difference between measured and Brunini-modeled hmF2 at GIRO locations",
            CharChoice.HMF2.getDidbaseIdent()),
    HMF2_DEVIATIONS_WEATHER("hmF2: observed minus weather",
            "Difference between measured and IRTAM-modeled hmF2 at GIRO locations",
            CharChoice.HMF2.getDidbaseIdent()),
    B0_OBSERVATIONS("B0: GIRO data",
            "Observations at GIRO locations",
            CharChoice.B0.getDidbaseIdent()),
    B0_DEVIATIONS_CLIMATE("B0: observed minus climate",
            "Difference between measured and IRI-modeled B0 at GIRO locations",
            CharChoice.B0.getDidbaseIdent()),
    B0_DEVIATIONS_WEATHER("B0: observed minus weather",
            "Difference between measured and IRTAM-modeled B0 at GIRO locations",
            CharChoice.B0.getDidbaseIdent()),
    B1_OBSERVATIONS("B1: GIRO data",
            "Observations at GIRO locations",
            CharChoice.B1.getDidbaseIdent()),
    B1_DEVIATIONS_CLIMATE("B1: observed minus climate",
            "Difference between measured and IRI-modeled B1 at GIRO locations",
            CharChoice.B1.getDidbaseIdent()),
    B1_DEVIATIONS_WEATHER("B1: observed minus weather",
            "Difference between measured and IRTAM-modeled B1 at GIRO locations",
            CharChoice.B1.getDidbaseIdent());
    private final String shortName;
    private final String description;
    private int charIdent;

    static {
        //Verify that every SitesChoice has a map type and that every
        //CharChoice+SitesTypeChoice combination has a SitesChoice
        boolean[] isMapTypeDefined = new boolean[SitesChoice.values().length];
        // This runs once, after all constants exist. Any failure throws during class
        // initialization, so a missing type or combination shows up the first time the enum is
        // used.
        int iChoice = 0;
        for (SitesChoice choice : SitesChoice.values()) {
            isMapTypeDefined[iChoice] = false;
            // Every constant must appear in at least one of the three type lists below. A new
            // constant left out of all of them makes initialization throw.
            isMapTypeDefined[iChoice] = isVersusIrtam(choice) || isVersusEmpericelModel(choice) || isObservations(choice);
            iChoice++;
        }
        iChoice = 0;
        for (SitesChoice choice : SitesChoice.values()) {
            if (!isMapTypeDefined[iChoice]) {
                throw new RuntimeException("Type is not defined for " + choice.toString() + ". In SiteChoice.");
            }
            iChoice++;
        }
        // Every CharChoice crossed with every SitesTypeChoice must resolve, so adding a CharChoice
        // constant requires three matching constants here.
        for (CharChoice cc : CharChoice.values()) {
            for (SitesTypeChoice stc : SitesTypeChoice.values()) {
                if(getSiteChoice(cc,stc)==null){
                    throw new RuntimeException("Define SiteChoice for CharChoice " + cc.name() + " and SiteTypeChoice " + stc.name());
                }
            }
        }
    }

    private SitesChoice(String shortName, String description, int charIdent) {
        this.shortName = shortName;
        this.description = description;
        this.charIdent = charIdent;
    }
    
    /**
     * Returns null when no constant has the built name. It also returns null when either argument
     * is null, because the name() call then fails inside the try.
     */
    public static SitesChoice getSiteChoice(CharChoice cc,SitesTypeChoice stc){
        try{
            return SitesChoice.valueOf(cc.name()+"_"+stc.name());
        }catch(Exception e){
            return null;
        }
    }

    public String shortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The CharChoice is found again through the stored ident, so the result depends on
     * CharChoice.getByIdent returning the constant whose ident was passed in.
     */
    public CharChoice getCC() {
        return CharChoice.getByIdent(charIdent);
    }

    /**
     * The static block uses this as well as the instance method, so these lists must stay in step
     * with the constants.
     */
    private static boolean isVersusIrtam(SitesChoice choice) {
		if (choice == FOF2_DEVIATIONS_WEATHER || choice == NMF2_DEVIATIONS_WEATHER
                || choice == HMF2_DEVIATIONS_WEATHER || choice == B0_DEVIATIONS_WEATHER
                || choice == B1_DEVIATIONS_WEATHER) {
			return true;
        }

        return false;
    }

    public boolean isVersusIrtam() {
        return isVersusIrtam(this);
    }

    private static boolean isVersusEmpericelModel(SitesChoice choice) {
        if (choice == FOF2_DEVIATIONS_CLIMATE  || choice == NMF2_DEVIATIONS_CLIMATE
                || choice == HMF2_DEVIATIONS_CLIMATE
                || choice == B0_DEVIATIONS_CLIMATE
                || choice == B1_DEVIATIONS_CLIMATE) {
			return true;
        }

        return false;
    }

    public boolean isVersusEmpiricalModel() {
        return isVersusEmpericelModel(this);
    }

    private static boolean isObservations(SitesChoice choice) {
        if (choice == FOF2_OBSERVATIONS  || choice == NMF2_OBSERVATIONS
                || choice == HMF2_OBSERVATIONS || choice == B0_OBSERVATIONS
                || choice == B1_OBSERVATIONS) {
			return true;
        }

        return false;
    }

    public boolean isObservations() {
        return isObservations(this);
    }


    /**
     * Same as values().length.
     *
     * Exposes the number of available map choices. Stops caller from making
     * repetitious call values().length.
     *
     * @return the number of combo list options
     */
    public static int length() {
        return SitesChoice.values().length;
    }

    /**
     * Same as values()[ordinal].
     *
     * Returns the specified enumerated choice.
     *
     * @param ordinal index within map option list
     * @return map type option
     */
    public static SitesChoice get(int ordinal) {
        //Check for so user does not need to.
        if (check(ordinal)) {
            // values() returns a new array on each call, indexed in declaration order.
            return values()[ordinal];
		}

        // An out-of-range ordinal raises IllegalArgumentException rather than an array index
        // error.
        throw new IllegalArgumentException("Illegal SitesChoice ordinal, " + ordinal);
    }

    /**
     * Generates an array of strings, usually for a combo list in a GUI.
     *
     * @param initialCaps currently ignored; names are returned as defined
     * @return array of names
     */
    public static String[] shortNames(boolean initialCaps) {
        // Entry i is the short name of the constant with ordinal i, so a combo list's selected
        // index can be passed straight to get().
        SitesChoice values[] = values();
        String[] shortNames = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            shortNames[i] = values[i].shortName;
        }

        return shortNames;
    }

    /**
     * Test or use in Exception.
     *
     * @param value ordinal to test
     * @return True if the specified object is a list choice
     */
    public static boolean check(int value) {
        // The valid range is 0 to length() - 1 inclusive.
        if ((value < 0) || (value >= values().length)) {
            return false;
        }

        return true;
    }
}
