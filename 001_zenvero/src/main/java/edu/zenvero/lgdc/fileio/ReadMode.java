package edu.zenvero.lgdc.fileio;

/**
 * Enumerates variations of reading from file
 */
public enum ReadMode {
	/** Scan A set of files in order 
	 * to get all items from their collections */
	SCAN,
	/** Read certain sequence
	 * of items, having full information (id) about
	 * items to find */
	READ
}
