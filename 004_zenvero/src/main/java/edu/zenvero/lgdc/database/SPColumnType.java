package edu.zenvero.lgdc.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Type of column in stored procedure, as reported in the {@code COLUMN_TYPE}
 * field of the JDBC procedure columns meta data.
 */
public enum SPColumnType {
	/** unspecified type */
	SPCT_UNKNOWN(0, "nobody knows"),
	/** IN parameter */
	SPCT_IN_PAR(1, "IN parameter"),
	/** INOUT parameter */
	SPCT_IN_OUT_PAR(2, "INOUT parameter"),
	/** OUT parameter */
	SPCT_OUT_PAR(3, "OUT parameter"),
	/** procedure return value */
	SPCT_RET_COL(4, "procedure return value"),
	/** result column in ResultSet */
	SPCT_RE_COL_IN_RS(5, "result column in ResultSet");

	private static final Map<Integer, SPColumnType> MAP_BY_ID;

	private final int id;
	private final String desc;

	/*
	 * Fill in map for translation of id => value
	 */
	static {
		MAP_BY_ID = new HashMap<Integer, SPColumnType>();
		for (SPColumnType type : SPColumnType.values()) {
			if (MAP_BY_ID.put(type.getId(), type) != null) {
				throw new RuntimeException("Design error: duplicate id, " + type.getId());
			}
		}
	}

	/**
	 * @param id
	 * @param desc
	 */
	private SPColumnType(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * Retrieve {@code SPColumnType} for given {@code id}
	 *
	 * @param id
	 * @return {@code SPColumnType}, maybe {@code null} when the id is unknown
	 */
	public static SPColumnType get(int id) {
		return MAP_BY_ID.get(id);
	}
}
