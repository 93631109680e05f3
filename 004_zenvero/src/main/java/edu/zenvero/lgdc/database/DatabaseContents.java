package edu.zenvero.lgdc.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Kinds of data contents stored in the database
 */
public enum DatabaseContents {
	/** File contains no specific data */
	NONE(0, "NONE", "No contents"),
	/** Raw vertical incidence ionogram data */
	// VI
	IONO_VI(0x1, "IONO_VI", "Raw vertical incidence ionogram data"),
	/** VI ionogram-derived scaled record, complete content */
	SCALED_VI(0x2, "SCALED_VI", "VI ionogram-derived scaled record, complete content"),
	/** VI ionogram-derived scaled record, only a subset of characteristics */
	FASTCHAR_VI(0x4, "FASTCHAR_VI",
			"VI ionogram-derived scaled record, only a subset of characteristics"),
	/** Raw 4-channel VI spectral data in UMS format */
	DOP_VI(0x8, "DOP_VI", "Raw 4-channel VI spectral data in UMS format"),
	/** Raw 4-channel VI spectral data in legady DFT format */
	DFT_VI(0x10, "DFT_VI", "Raw 4-channel VI spectral data in legady DFT format"),
	/** VI skymaps derived from raw VI spectral data */
	SKY_VI(0x20, "SKY_VI", "VI skymaps derived from raw VI spectral data"),
	/** Overhead bulk velocity of plasma drift from VI skymaps */
	DVL_VI(0x40, "DVL_VI", "Overhead bulk velocity of plasma drift from VI skymaps"),
	/** Tilt of overhead ionosphere from VI skymaps */
	TLT_VI(0x80, "TLT_VI", "Tilt of overhead ionosphere from VI skymaps"),
	// OBLIQUE INCIDENCE
	/** Oblique incidence raw 4-channel spectral data in UMS format */
	DOP_OI(0x100, "DOP_OI", "Oblique incidence raw 4-channel spectral data in UMS format"),
	/** OI skymaps derived from raw OI spectral data */
	SKY_OI(0x200, "SKY_OI", "OI skymaps derived from raw OI spectral data"),
	/** TRaveling ionospheric disturbance parameters derived from DOP_OI and signal tracks */
	TID_OI(0x400, "TID_OI",
			"TRaveling ionospheric disturbance parameters derived from DOP_OI and signal tracks"),
	// VERTICAL & OBLIQUE INCIDENCE IONOGRAM
	/** Raw oblique incidence ionogram data */
	IONO_OI(0x1000, "IONO_OI", "Raw oblique incidence ionogram data"),
	/** VI ionogram-derived scaled record, complete content */
	SCALED_OI(0x2000, "SCALED_OI", "VI ionogram-derived scaled record, complete content"),
	/** Time-domain averaged RF samples */
	TAV(0x4000, "TAV", "Time-domain averaged RF samples"),
	// IONOSPHERE MODELS
	/** IRTAM coefficients and 24-hour time series from SCALED_VI*/
	IRTAM(0x8000, "IRTAM", "IRTAM coefficients and 24-hour time series from SCALED_VI"),
	// Special data sets from stations
	/** NASA Radio Plasma Imager */
	RPI(0x10000, "RPI", "NASA Radio Plasma Imager"),
	// AF TNT instrument readings
	/** AF TNT instrument */
	TNT(0x100000, "TNT", "AF TNT instrument");

	private static final Map<Long, DatabaseContents> MAP_BY_ID;
	private static final Map<String, DatabaseContents> MAP_BY_NAME;

	private final long id;
	private final String name;
	private final String description;

	static {
		MAP_BY_ID = new HashMap<Long, DatabaseContents>();
		MAP_BY_NAME = new HashMap<String, DatabaseContents>();
		for (DatabaseContents contents : DatabaseContents.values()) {
			if (MAP_BY_ID.put(contents.getId(), contents) != null) {
				throw new RuntimeException("design error: duplication of id, " + contents.getId());
			}
			if (MAP_BY_NAME.put(contents.getName(), contents)!= null) {
				throw new RuntimeException("design error: duplication of name, " + contents.getName());
			}
		}
	}

	/**
	 * @param id          the id
	 * @param name        the name
	 * @param description the description
	 */
	private DatabaseContents(long id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;

	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the descrition
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Retrieve {@code DatabaseCOntent} for given {@code id}
	 *
	 * @param id
	 * @return {@code DatabaseContents}, maybe {@code null} when the id is unknown
	 */
	public static DatabaseContents get(long id) {
		return MAP_BY_ID.get(id);
	}

	/**
	 * Retrieve {@code DatabaseCOntent} for given {@code name}
	 *
	 * @param name
	 * @return {@code DatabaseContents}, maybe {@code null} when the name is unknown
	 */
	public static DatabaseContents get(String name) {
		return MAP_BY_NAME.get(name.toUpperCase());
	}
}
