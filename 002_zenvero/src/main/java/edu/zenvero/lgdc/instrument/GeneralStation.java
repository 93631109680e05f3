/*
 * Base class for a receiving station whose identity, text output and coordinate conversions are
 * all built from accessors left to subclasses, such as isMobile, getUrsi, getName, getLatitude,
 * getLongitude and getGEOPosition. A fixed station is keyed by its URSI code and a mobile one by
 * its name, and equals, hashCode, compareTo and toString all follow that choice, ignoring case.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.instrument.constants.TxType;
import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

public abstract class GeneralStation implements AbstractStation {

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		String str = null;
		// A bare String is also accepted, so a station equals the text of its own key.
		if (object instanceof String)
			str = (String) object;
		else if (object instanceof AbstractStation) {
			// The field read from the other station is chosen by this station's mobility, not the
			// other's.
			if (!isMobile()) {
				str = ((AbstractStation) object).getUrsi();
			} else {
				str = ((AbstractStation) object).getName();
			}
		}
		if (str != null) {
			result = getUniqueName().equalsIgnoreCase(str);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Upper-casing keeps equal hashes for keys that equalsIgnoreCase treats as equal.
		return getUniqueName().toUpperCase().hashCode();
	}

	@Override
	public String toString() {
		if (!isMobile()) {
			return getUrsi();
		} else {
			return getName();
		}
	}

	public String toFullString() {
		return "[" + getUniqueName() + "," + getName() + "," + getLatitude()
				+ "," + getLongitude() + "]";
	}

	@Override
	public int compareTo(AbstractStation station) {
		if (!isMobile()) {
			return getUrsi().compareToIgnoreCase(station.getUrsi());
		} else {
			return getName().compareToIgnoreCase(station.getName());
		}
	}

	@Override
	public double getLatitude(TimeScale time) {
		// Fixed stations ignore the time; a mobile station throws here, so a mobile subclass must
		// override this to answer at all.
		if (!isMobile()) {
			return getLatitude();
		} else {
			throw new RuntimeException(
					"Should be reimplemented for mobile stations");
		}
	}

	@Override
	public double getLongitude(TimeScale time) {
		if (!isMobile()) {
			return getLongitude();
		} else {
			throw new RuntimeException(
					"Should be reimplemented for mobile stations");
		}
	}

	@Override
	public double getLocalTimeShiftInMin(TimeType localTimeType) {
		return TimeScale.getLocalTimeShiftInMin(getLongitude(), localTimeType);
	}

	@Override
	public double[] getGEIPosition(TimeScale time) {
		Geopack geopack = new Geopack();
		// recalc runs with the same time before the conversion so this fresh Geopack instance is
		// set for that moment.
		geopack.recalc(time);
		double[] geo = getGEOPosition(time);
		double[] gei = new double[3];
		geopack.GeoToGei(geo, gei);
		return gei;
	}

	public double[] getMagmapPosition(TimeScale time) {
		Geopack geopack = new Geopack();
		geopack.recalc(time);
		// The GEO position goes to magnetic cartesian, then spherical, then map coordinates, each
		// step in place on one array.
		double[] geo = getGEOPosition(time);
		double[] magmap = new double[3];
		geopack.GeoToMag(geo, magmap);
		Geopack.cartToSpher(magmap);
		Geopack.spherToGeomap(magmap);
		return magmap;
	}
	
	public double[] getGeomapPosition(TimeScale time) {
		double[] coord = getGEOPosition(time);
		Geopack.cartToSpher(coord);
		Geopack.spherToGeomap(coord);
		return coord;
	}

	@Override
	public String getUniqueName() {
		if (!isMobile()) {
			return getUrsi();
		} else {
			return getName();
		}
	}

	/**
	 * Creates formatted string containing geographic coordinates:<br>
	 * 12.3 N   123.4 W
	 * 
	 * @return the string like "12.3 N   123.4 W"
	 */
	public String getGeographicCoordinatesAsString() {
		return getGeographicCoordinatesAsString(false);
	}

	/**
	 * Creates formatted string containing geographic coordinates:<br>
	 * 12.3 N   123.4 W
	 * 
	 * @param fullDirNames
	 *            "N" is replaced by "North", "S" is replaced by "South", and so
	 *            on.
	 * @return the string like "12.3 N   123.4 W" or "12.3 North   123.4 West"
	 */
	public String getGeographicCoordinatesAsString(boolean fullDirNames) {
		// Latitude 0 counts as North; longitudes above 180 are shown west as 360 minus the value,
		// e.g. latitude -12.34 and longitude 250 give "12.3 S   110.0 W".
		return Formatter.format("%4.1f", Math.abs(getLatitude())).trim()
				+ " "
				+ getDirName(getLatitude() >= 0.0 ? 'N' : 'S', fullDirNames)
				+ "   "
				+ (getLongitude() <= 180.0 ? Formatter.format("%5.1f",
						Math.abs(getLongitude())).trim()
						+ " " + getDirName('E', fullDirNames) : Formatter
						.format("%5.1f", Math.abs(360.0 - getLongitude()))
						.trim() + " " + getDirName('W', fullDirNames));
	}

	private static String getDirName(char dirCode, boolean fullDirName) {
		String result = "" + dirCode;
		if (fullDirName) {
			if (dirCode == 'N')
				result = "North";
			else if (dirCode == 'S')
				result = "South";
			else if (dirCode == 'E')
				result = "East";
			else if (dirCode == 'W')
				result = "West";
		}
		return result;
	}

	public RFTransmitter getAsRFTransmitter() {
		// RFTransmitter checks apply, so the URSI must trim to 1..20 characters and longitude must
		// lie in 0..360, or this throws.
		return new RFTransmitter(TxType.DIGISONDE, null, getUrsi(), getName(),
				getLatitude(), getLongitude(), -1);
	}

	public StationLocation getLoc() {
		return new StationLocation(getUrsi(), getName(), getLatitude(),
				getLongitude(), -1);
	}

}
