package edu.zenvero.lgdc.geospace;

// Kinds of geomagnetic indexes kept in the index files
public enum GeoMagIndexChoice {
	DST,
	KP_AP
}
