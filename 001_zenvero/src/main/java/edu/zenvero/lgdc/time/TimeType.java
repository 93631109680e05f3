package edu.zenvero.lgdc.time;

/**
 * Kind of local time a station reports its data in.
 */
public enum TimeType {
    /** Universal time: no shift from UT */
    UT,
    /** Local mean time: 4 minutes per degree of longitude east */
    LMT
}
