/*
 * Enumerates the known applications, each with a numeric id and a name, and offers lookup by id or
 * by case-insensitive name through two maps filled once when the enum class initializes.
 */
package edu.zenvero.lgdc.appuserdb.constants;

import java.util.HashMap;
import java.util.Map;

public enum Application {
    GAMBIT_COEFF_SERVLET(1,"GambitCoefficients_servlet"),
    TIDX_BACKEND(2,"TIDExplorer_Backend"),
    GAMBIT_EXPLORER_USERAPP(3,"GambitExplorer_UserApp"),
    GAMBIT_EXPLORER_MASTERAPP(4,"GambitExplorer_MasterApp"),
    RAYTRIX_OI_IONOGRAM_SERVLET(5,"Raytrix_ObliqIonoSynth_Servlet"),
    RAYTRIX_AOA_FF_SERVLET(6,"Raytrix_AOA_FF_Servlet"),
    TID_DETECTOR_SERVLET(7,"TID_Detector_Servlet"),
    TID_TRACKINFO_SERVLET(8,"TID_TrackInfo_Servlet"),
    TID_FINDTRACKS_SERVLET(9,"TID_FindTracks_Servlet");


    private static final Map<Integer,Application> mapById = new HashMap<>();
    private static final Map<String,Application> mapByName = new HashMap<>();

    private final int id;
    private final String name;

    /* initialize the static lookup maps */
    static {
        for (Application application : values()) {
            // Map.put returns the previous value, so a non-null result means two constants share
            // an id, and class initialization fails instead of letting one constant hide another.
            if (mapById.put(application.getId(), application) != null) {
                throw new RuntimeException("Design error: duplicated Id, "+application.getId());
            }
            // Names are keyed in lower case, so two names differing only in case would collide
            // here.
            if (mapByName.put(application.getName().toLowerCase(), application) != null) {
                throw new RuntimeException("Design error: duplicated Id, "+application.getName());
            }
        }
    }

    private Application(final int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no constant has the id, e.g. get(10).
     */
    public static Application get(int id) {
        return mapById.get(id);
    }

    /**
     * Lowercases the argument to match the stored keys, so get("tidexplorer_backend") yields
     * TIDX_BACKEND; a null name throws NullPointerException.
     */
    public static Application get(String name) {
        return mapByName.get(name.toLowerCase());
    }
}
