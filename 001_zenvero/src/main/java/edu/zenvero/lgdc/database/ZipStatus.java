/*
 * Converts between a zipped flag, its two enum states and their integer ids 0 and 1, in either
 * direction.
 */
package edu.zenvero.lgdc.database;

public enum ZipStatus {
	UNZIPPED(0),
	ZIPPED(1);
	
	private final int id;
	
//---------------------------------------------------------------------------------------------
	ZipStatus(int id) {
		this.id = id;
	}

//---------------------------------------------------------------------------------------------
	public int getId() {
		return id;
	}

//---------------------------------------------------------------------------------------------
	public boolean isZipped() {
		return this == ZIPPED;
	}

//---------------------------------------------------------------------------------------------
	public static ZipStatus get(int id) {
		// Starts as null, so any id other than 0 or 1, such as 2 or -1, comes back as null.
		ZipStatus zs = null;
		if (id == UNZIPPED.getId())
			zs = UNZIPPED;
		else if (id == ZIPPED.getId())
			zs = ZIPPED;
		return zs;
	}

//---------------------------------------------------------------------------------------------
	public static ZipStatus get(boolean isZipped) {
		return isZipped ? ZIPPED : UNZIPPED;
	}
	
//---------------------------------------------------------------------------------------------
	public static int getId(boolean isZipped) {
		// Goes through the enum constant, so getId(true) is 1 and getId(false) is 0.
		return get(isZipped).getId();
	}

//---------------------------------------------------------------------------------------------
}
