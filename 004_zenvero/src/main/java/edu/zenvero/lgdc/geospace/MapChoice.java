/*
 * Lists every selectable map as a characteristic, stored as a CharChoice ident, paired with a
 * MapTypeChoice, plus the GK entry, which has a mutable integer parameter. getSurfaceChoice turns
 * such a pair back into a constant by building its name and calling valueOf. The private static
 * predicates sort constants into climate, weather, delta, percent-delta, characteristic and debug
 * groups. The static block runs once, after every constant has been built. It throws a
 * RuntimeException, so class initialization fails, if any constant matches none of the checked
 * groups or any CharChoice and MapTypeChoice pair has no constant.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.giro.gambit.core.CharChoice;

/**
 * Defines all possible maps we can address. 
 * Important note: this is not a combination of CharChoice and MapTypeChoice. 
 *
 */
public enum MapChoice {
    // fof2
    FOF2_CLIMATE( // 0
        "foF2: URSI-88 climate",
        "Classic foF2 climate by IRI URSI-88",
        MapTypeChoice.CLIMATE, false, 0, CharChoice.FOF2.getDidbaseIdent()),

    FOF2_WEATHER( // 1
        "foF2: IRTAM outcome",
        "IRTAM Global Weather map of foF2",
        MapTypeChoice.WEATHER, false, 0, CharChoice.FOF2.getDidbaseIdent()),

    FOF2_DELTA( // 2
        "foF2: IRTAM versus IRI URSI-88",
        "Deviation of IRTAM from IRI foF2",
        MapTypeChoice.DELTA, false, 0, CharChoice.FOF2.getDidbaseIdent()),

    FOF2_DELTA_PERCENT( // 3
        "foF2: IRTAM versus URSI-88",
        "Percent deviation of IRTAM from IRI foF2",
        MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.FOF2.getDidbaseIdent()),

    // nmf2
    NMF2_CLIMATE( // 4
        "NmF2: URSI-88 climate",
        "Classic NmF2 climate by IRI URSI-88",
        MapTypeChoice.CLIMATE, false, 0, CharChoice.NMF2.getDidbaseIdent()),

    NMF2_WEATHER( // 5
        "NmF2: IRTAM outcome",
        "IRTAM Global Weather map of NmF2",
        MapTypeChoice.WEATHER, false, 0, CharChoice.NMF2.getDidbaseIdent()),

    NMF2_DELTA( // 6
        "NmF2: IRTAM versus IRI URSI-88",
        "Deviation of IRTAM from IRI NmF2",
        MapTypeChoice.DELTA, false, 0, CharChoice.NMF2.getDidbaseIdent()),

    NMF2_DELTA_PERCENT( // 7
        "NmF2: IRTAM versus URSI-88",
        "Percent deviation of IRTAM from IRI NmF2",
        MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.NMF2.getDidbaseIdent()),

    // hmf2
    HMF2_CLIMATE( // 8
        "hmF2: climate",
        "hmF2 climate based on [Brunini et al., 2013] coefficients",
        MapTypeChoice.CLIMATE, false, 0, CharChoice.HMF2.getDidbaseIdent()),

    HMF2_WEATHER( // 9
        "hmF2: IRTAM outcome",
        "IRTAM Global Weather map of hmF2",
        MapTypeChoice.WEATHER, false, 0, CharChoice.HMF2.getDidbaseIdent()),

    HMF2_DELTA( // 10
        "hmF2: IRTAM versus Brunini",
        "Deviation of IRTAM from [Brunini et al., 2013] hmF2",
        MapTypeChoice.DELTA, false, 0, CharChoice.HMF2.getDidbaseIdent()),

    HMF2_DELTA_PERCENT( // 11
        "hmF2: IRTAM versus Brunini",
        "Percent deviation of IRTAM from [Brunini et al., 2013] hmF2",
        MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.HMF2.getDidbaseIdent()),

    // B0
    B0_CLIMATE( // 12
        "B0: climate",
        "B0 climate based on IRI-2016",
        MapTypeChoice.CLIMATE, false, 0, CharChoice.B0.getDidbaseIdent()),

    B0_WEATHER( // 13
        "B0: IRTAM outcome",
        "IRTAM Global Weather map of B0",
        MapTypeChoice.WEATHER, false, 0, CharChoice.B0.getDidbaseIdent()),

    B0_DELTA( // 14
        "B0: IRTAM versus IRI-2016",
        "Deviation of IRTAM from IRI-2016 B0",
        MapTypeChoice.DELTA, false, 0, CharChoice.B0.getDidbaseIdent()),

    B0_DELTA_PERCENT( // 15
        "B0: IRTAM versus IRI-2016",
        "Percent deviation of IRTAM from IRI-2016 B0",
        MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.B0.getDidbaseIdent()),

    // B1
    B1_CLIMATE( // 16
        "B1: climate",
        "B1 climate based on IRI-2016",
        MapTypeChoice.CLIMATE, false, 0, CharChoice.B1.getDidbaseIdent()),

    B1_WEATHER( // 17
        "B1: IRTAM outcome",
        "IRTAM Global Weather map of B1",
        MapTypeChoice.WEATHER, false, 0, CharChoice.B1.getDidbaseIdent()),

    B1_DELTA( // 18
        "B1: IRTAM versus IRI-2016",
        "Deviation of IRTAM from IRI-2016 B1",
        MapTypeChoice.DELTA, false, 0, CharChoice.B1.getDidbaseIdent()),

    B1_DELTA_PERCENT( // 19
        "B1: IRTAM versus IRI-2016",
        "Percent deviation of IRTAM from IRI-2016 B1",
        MapTypeChoice.DELTA_PERCENT, false, 0, CharChoice.B1.getDidbaseIdent()),


    // debug maps
    GK(
        "foF2: Geofunction Gk",
        "Jones-Gallet geographic function Gk, k=1..76",
        MapTypeChoice.GK, true, 12, CharChoice.FOF2.getDidbaseIdent()); // default is k=12

    /**
     * Keeps the characteristic as its int ident rather than as a CharChoice, and getCC resolves it
     * again on each call; parameter is only the starting value, and every constant except GK
     * passes 0.
     */
    private MapChoice(String shortName, String description, MapTypeChoice type, boolean configurable,
            int parameter, int charIdent) {
        this.shortName = shortName;
        this.description = description;
        this.type = type;
        this.configurable = configurable;
        this.parameter = parameter;
        this.charIdent = charIdent;
    }

    /**
     * Returns the constant named by the pair, or null when there is none, e.g. (HMF2, DELTA)
     * builds "HMF2_DELTA" and returns HMF2_DELTA.
     */
    public static MapChoice getSurfaceChoice(CharChoice cc, MapTypeChoice mapType){
    	MapChoice mapChoice = null;
    	
    	try{
    		// GK ignores the characteristic, so (any cc, GK) builds just "GK"; for any other type
    		// the constant name must be exactly the CharChoice name plus "_" plus the
    		// MapTypeChoice name.
    		String enumName = 
    				(mapType == MapTypeChoice.GK ? "" : cc.name() + "_") +
    				mapType.name();
    		mapChoice = MapChoice.valueOf(enumName);
    		return mapChoice;
    	} catch (Exception e){ // no such constant defined
    		mapChoice = null;
    	}
    	return mapChoice;
    }
    
    // <--- Visible interface
    public String shortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    public MapTypeChoice getType() {
        return type;
    }

    /**
     * Wraps the description in html tags and turns each newline into a br tag.
     */
    public String getToolTip() {
        return "<html>" + description.replace("\n", "<br>") + "</html>";
    }

    public boolean configurable() {
        return configurable;
    }

    public int parameter() {
        return parameter;
    }

    /**
     * Looks up the CharChoice on each call through CharChoice.getByIdent, matching by the ident
     * stored at construction.
     */
    public CharChoice getCC(){
    	return CharChoice.getByIdent(charIdent);
    }
    
    /**
     * Each constant exists only once, so the new value is seen by every holder of that constant,
     * and it is stored as given; the GK description speaks of k=1..76.
     */
    public void setParameter(int i) {
        parameter = i;
    }
    // Visible interface --->

    /*<--- Additional fields to simplify method logics */
    private static boolean isClimateMap(MapChoice surfaceChoice) {
        // The groups are fixed lists of constants, so a new constant has to be added to the
        // matching predicates or the static check at class load rejects it.
        return (
            (surfaceChoice == FOF2_CLIMATE) ||
            (surfaceChoice == NMF2_CLIMATE) ||
            (surfaceChoice == HMF2_CLIMATE) ||
            (surfaceChoice == B0_CLIMATE) ||
            (surfaceChoice == B1_CLIMATE));
    }

    public boolean isClimateMap() {
        return isClimateMap(this);
    }

    private static boolean isWeatherMap(MapChoice surfaceChoice) {
        return (
            (surfaceChoice == FOF2_WEATHER) ||
            (surfaceChoice == NMF2_WEATHER) ||
            (surfaceChoice == HMF2_WEATHER) ||
            (surfaceChoice == B0_WEATHER) ||
            (surfaceChoice == B1_WEATHER));
    }

    public boolean isWeatherMap() {
        return isWeatherMap(this);
    }

    private static boolean isDeltaMap(MapChoice surfaceChoice) {
        // Includes the percent variants, so for example B0_DELTA_PERCENT answers true to both
        // isDeltaMap and isPercentDeltaMap.
        return (
            (surfaceChoice == FOF2_DELTA) ||
            (surfaceChoice == FOF2_DELTA_PERCENT) ||
            (surfaceChoice == NMF2_DELTA) ||
            (surfaceChoice == NMF2_DELTA_PERCENT)  ||
            (surfaceChoice == HMF2_DELTA) ||
            (surfaceChoice == HMF2_DELTA_PERCENT) ||
            (surfaceChoice == B0_DELTA) ||
            (surfaceChoice == B0_DELTA_PERCENT) ||
            (surfaceChoice == B1_DELTA) ||
            (surfaceChoice == B1_DELTA_PERCENT));
    }

    public boolean isDeltaMap() {
        return isDeltaMap(this);
    }

    private static boolean isPercentDeltaMap(MapChoice surfaceChoice) {
        return (
            (surfaceChoice == FOF2_DELTA_PERCENT) ||
            (surfaceChoice == NMF2_DELTA_PERCENT) ||
            (surfaceChoice == HMF2_DELTA_PERCENT) ||
            (surfaceChoice == B0_DELTA_PERCENT)  ||
            (surfaceChoice == B1_DELTA_PERCENT));
    }

    public boolean isPercentDeltaMap() {
        return isPercentDeltaMap(this);
    }
    
    /**
     * Matches the climate and weather maps of all five characteristics, meaning every constant
     * that is neither a delta map nor GK.
     */
    private static boolean isCharMap(MapChoice surfaceChoice) {
    	return (
    			(surfaceChoice == FOF2_CLIMATE) ||
    			(surfaceChoice == FOF2_WEATHER) ||
    			(surfaceChoice == NMF2_CLIMATE) ||
    			(surfaceChoice == NMF2_WEATHER) ||
    			(surfaceChoice == HMF2_CLIMATE) ||
    			(surfaceChoice == HMF2_WEATHER) ||
    			(surfaceChoice == B0_CLIMATE) ||
    			(surfaceChoice == B0_WEATHER) ||
    			(surfaceChoice == B1_CLIMATE) ||
    			(surfaceChoice == B1_WEATHER));
    }
    
    public boolean isCharMap() {
    	return isCharMap(this);
    }

    private static boolean isDebugMap(MapChoice surfaceChoice) {
        return (
            (surfaceChoice == GK));
    }

    public boolean isDebugMap() {
        return isDebugMap(this);
    }
    /* Additional fields to simplify method logics--->*/

    public static int length() {
        return MapChoice.values().length;
    }

    /**
     * Indexes by ordinal, so the order of declaration is the contract: get(0) is FOF2_CLIMATE,
     * get(20) is GK, and get(21) throws IllegalArgumentException.
     */
    public static MapChoice get(int i) {
        if (check(i))
            return MapChoice.values()[i];
        throw new IllegalArgumentException("Illegal SurfaceChoice ordinal, " + i);
    }

    /**
     * Names come back in ordinal order, so names[i] belongs to get(i). Short names are not unique,
     * since HMF2_DELTA and HMF2_DELTA_PERCENT share one, so the index, not the name, identifies a
     * map.
     */
    public static String[] shortNames(boolean useInitial) {
        MapChoice[] values = MapChoice.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++)
            names[i] = values[i].shortName;
        return names;
    }

    /**
     * Accepts 0 through values().length - 1, which is currently 0..20.
     */
    public static boolean check(int i) {
        return i >= 0 && i < MapChoice.values().length;
    }
    
    // <---- Fields
    private final String shortName;
    private final String description;
    private final MapTypeChoice type;
    private final boolean configurable;
    /**
     * Not final, unlike the other descriptive fields, because setParameter changes it after
     * construction.
     */
    private int parameter;
    private int charIdent;
    // Fields ---->

    static{ // To show to developer incorrect definitions of a new MapChoice or MapTypeChoice
    	// Enum constants are built before this block runs, so values() and the predicates already
    	// see all of them.
    	boolean[] isDefined = new boolean[MapChoice.values().length];
    	int i = 0;

    	for(MapChoice mc: MapChoice.values()){
    		isDefined[i] = false;
    		// Climate and weather maps pass through isCharMap, so isClimateMap and isWeatherMap
    		// are not needed here.
    		isDefined[i] = isDeltaMap(mc) || isPercentDeltaMap(mc) || isCharMap(mc) || isDebugMap(mc);
    		i++;
    	}
    	i = 0;
    	for(MapChoice mc: MapChoice.values()){
    		if(!isDefined[i])
    			throw new RuntimeException("Type is not defined for " + mc.toString() + " in MapChoice.");
    		i++;
    	}
    	
    	// Every CharChoice constant combined with every MapTypeChoice constant must resolve
    	// through getSurfaceChoice; adding a constant to either enum therefore needs a matching
    	// MapChoice, or this class fails to initialize.
    	for(CharChoice cc: CharChoice.values())
    		for (MapTypeChoice mt: MapTypeChoice.values()){
    			if(getSurfaceChoice(cc, mt) == null)
    				throw new RuntimeException("Define MapChoice for CharChoice " + cc.name() + " and MapTypeChoice " + mt.name());
    		}
    }
}
