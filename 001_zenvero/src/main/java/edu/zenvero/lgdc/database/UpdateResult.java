/*
 * Maps each update outcome to a fixed integer id and back. When the enum class is first
 * initialised, the static block builds a lookup table from id to constant, so get can answer for
 * every declared constant.
 */
package edu.zenvero.lgdc.database;

import java.util.HashMap;
import java.util.Map;

public enum UpdateResult {
	UPD_RESULT_ERROR(-1),
	UPD_RESULT_NONE(0),
	UPD_RESULT_INSERT(1),
	UPD_RESULT_UPDATE(2),	
	UPD_RESULT_EXIST(3);	
	
	private final int id;
	
	/**
	 * Declared before the static block, so the map already exists when that block runs.
	 */
	private static final Map<Integer, UpdateResult> mapId = new HashMap<Integer, UpdateResult>();

//---------------------------------------------------------------------------------------------
	UpdateResult(int id) {
		this.id = id;
	}

//---------------------------------------------------------------------------------------------
	public int getId() {
		return id;
	}
	
//---------------------------------------------------------------------------------------------
	public static UpdateResult get(int id) {	// gets UpdateResult object based on integer field Id
		// Returns null for an id no constant declares, e.g. get(5); get(-1) gives
		// UPD_RESULT_ERROR.
		return mapId.get(id);
	}

//---------------------------------------------------------------------------------------------
	static {	// fills mapId
		for (UpdateResult updateResult : UpdateResult.values()) {
			// put returns any constant already stored under that id, so two constants sharing an
			// id make class initialisation fail.
			UpdateResult res = mapId.put(updateResult.getId(), updateResult);
			if (res != null) {	// duplicated id means a design error
				throw new RuntimeException("Design error: Id's duplicated, " + updateResult.getId());
			}
		}
	}

//---------------------------------------------------------------------------------------------

}
