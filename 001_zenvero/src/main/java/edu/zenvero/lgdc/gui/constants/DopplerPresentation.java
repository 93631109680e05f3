/*
 * Lists the Doppler display modes, each with an id and a display name, and looks them up by either
 * key. A static block fills both maps when the class loads and throws if two constants share an id
 * or a name. A duplicate therefore makes class initialization fail instead of letting a lookup
 * return the wrong constant. getNames builds, once, a names array indexed by ordinal.
 */
package edu.zenvero.lgdc.gui.constants;

import java.util.HashMap;
import java.util.Map;

public enum DopplerPresentation {
    SINGLE_RANGE(0, "single range"),
    WATERFALL(1, "waterfall");

    private final int id;
    private final String name;

    DopplerPresentation(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private static final Map<Integer, DopplerPresentation> mapById = new HashMap<>();
    private static final Map<String, DopplerPresentation> mapByName = new HashMap<>();

    static {
        for (DopplerPresentation presentation : values()) {
            DopplerPresentation previous = mapById.put(presentation.getId(), presentation);
            if (previous != null) {
                throw new RuntimeException("Design error: duplicated id, " + presentation.getId());
            }

            previous = mapByName.put(presentation.getName(), presentation);
            if (previous != null) {
                throw new RuntimeException("Design error: duplicated name, " + presentation.getName());
            }
        }
    }

    /**
     * Returns null for an unknown id; the lookup by name does the same for an unknown name.
     */
    public static DopplerPresentation get(int id) {
        return mapById.get(id);
    }

    public static DopplerPresentation get(String name) {
        return mapByName.get(name);
    }

    private static String[] names;

    public static String[] getNames() {
        // Double-checked lazy build; every caller receives the same shared array.
        if (names == null) {
            synchronized (DopplerPresentation.class) {
                if (names == null) {
                    String[] tmpNames = new String[DopplerPresentation.values().length];
                    for (DopplerPresentation presentation : DopplerPresentation.values()) {
                        tmpNames[presentation.ordinal()] = presentation.getName();
                    }
                    names = tmpNames;
                }
            }
        }
        return names;
    }
}
