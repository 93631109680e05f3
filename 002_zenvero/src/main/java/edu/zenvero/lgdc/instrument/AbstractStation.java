package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

/**
 * A station (observatory or mobile platform) with a name, an URSI code and a
 * geographic position; see GeneralStation for the common part.
 */
public interface AbstractStation extends Comparable<AbstractStation> {

	/** @return the name of the station */
	public String getName();

	/** @return the URSI code of the station */
	public String getUrsi();

	/** @return the URSI code of a fixed station, the name of a mobile one */
	public String getUniqueName();

	/** @return true if the position of the station changes in time */
	public boolean isMobile();

	/** @return geographic latitude, deg */
	public double getLatitude();

	/** @return geographic longitude, deg */
	public double getLongitude();

	/** @return geographic latitude at the given time, deg */
	public double getLatitude(TimeScale time);

	/** @return geographic longitude at the given time, deg */
	public double getLongitude(TimeScale time);

	/** @return shift of the local time of the station from UT, min */
	public double getLocalTimeShiftInMin(TimeType localTimeType);

	/** @return cartesian GEO position at the given time */
	public double[] getGEOPosition(TimeScale time);

	/** @return cartesian GEI position at the given time */
	public double[] getGEIPosition(TimeScale time);
}
