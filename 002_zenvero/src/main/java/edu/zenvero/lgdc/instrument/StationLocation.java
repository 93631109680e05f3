package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.FC;

/**
 * Mutable holder with no validation. Latitude and longitude of 9999.0 and an identifier of -1 mark
 * unset values.
 */
public class StationLocation {
	/**
	 * Station identifier code.
	 */
	private String ursi;

	/**
	 * Station name.
	 */
	private String name;

	/**
	 * Geographic latitude of station, North-positive.
	 */
	private double lat = 9999.0;

	/**
	 * Geographic longitude of station, East-positive.
	 */
	private double lon = 9999.0;

	/**
	 * Identification number of the station in the database.
	 */
	private int didbaseIdent = -1;

	/**
	 * First WMO identifier.
	 */
	private String wmoid1;

	/**
	 * Second WMO identifier.
	 */
	private String wmoid2;

	/**
	 * Third WMO identifier.
	 */
	private String wmoid3;
	
	/**
	 * Leaves every field unset, so isNull() returns true.
	 */
	public StationLocation() { }

	/**
	 * Constructs a StationLocation object.
	 * 
	 * @param ursi
	 *            station code.
	 * @param name
	 *            station name.
	 * @param lat
	 *            station latitude.
	 * @param lon
	 *            station longitude.
	 * @param didbase_ident
	 *            station identification number.
	 */
	public StationLocation(String ursi, String name, double lat, double lon,
			int didbase_ident) {
		this(ursi, name, lat, lon, didbase_ident, null, null, null);
	}

	/**
	 * Constructs a StationLocation object.
	 * 
	 * @param ursi
	 *            station code.
	 * @param name
	 *            station name.
	 * @param lat
	 *            station latitude.
	 * @param lon
	 *            station longitude.
	 * @param didbase_ident
	 *            station identification number.
	 * @param wmoid1
	 *            first WMO identifier.
	 * @param wmoid2
	 *            second WMO identifier.
	 * @param wmoid3
	 *            third WMO identifier.
	 */
	public StationLocation(String ursi, String name, double lat, double lon,
			int didbase_ident, String wmoid1, String wmoid2, String wmoid3) {
		// Values are stored as given, with no range or null checks.
		setUrsi(ursi);
		setName(name);
		setLat(lat);
		setLon(lon);
		setDidbaseIdent(didbase_ident);
		setWmoid1(wmoid1);
		setWmoid2(wmoid2);
		setWmoid3(wmoid3);
	}

	/**
	 * Copying constructor.
	 * 
	 * @param that
	 *            the object to be copied.
	 */
	public StationLocation(StationLocation that) {
		// Each non-null string is copied into a new instance and nulls stay null. Primitives copy
		// by value, so later setter calls on either object never affect the other.
		this.ursi = that.ursi == null ? null : new String(that.ursi);
		this.name = that.name == null ? null : new String(that.name);
		this.lat = that.lat;
		this.lon = that.lon;
		this.didbaseIdent = that.didbaseIdent;
		this.wmoid1 = that.wmoid1 == null ? null : new String(that.wmoid1);
		this.wmoid2 = that.wmoid2 == null ? null : new String(that.wmoid2);
		this.wmoid3 = that.wmoid3 == null ? null : new String(that.wmoid3);
	}

	/**
	 * True only when ursi and name are null and both coordinates still hold 9999.0. The database
	 * identifier and WMO fields are ignored, so a location with only an identifier set still
	 * counts as null.
	 */
	public boolean isNull() {
		if (this.ursi == null && this.name == null && this.lat == 9999.0
				&& this.lon == 9999.0)
			return true;
		return false;
	}

	public String getUrsi() {
		return ursi;
	}

	public void setUrsi(String ursi) {
		this.ursi = ursi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getDidbaseIdent() {
		return didbaseIdent;
	}

	public void setDidbaseIdent(int didbaseIdent) {
		this.didbaseIdent = didbaseIdent;
	}

	public String getWmoid1() {
		return wmoid1;
	}

	public void setWmoid1(String wmoid1) {
		this.wmoid1 = wmoid1;
	}

	public String getWmoid2() {
		return wmoid2;
	}

	public void setWmoid2(String wmoid2) {
		this.wmoid2 = wmoid2;
	}

	public String getWmoid3() {
		return wmoid3;
	}

	public void setWmoid3(String wmoid3) {
		this.wmoid3 = wmoid3;
	}

	@Override
	public String toString() {
		// A null name or code prints as "null".
		return name + "(" + ursi + ") " + toShortString();
	}

	public String toShortString() {
		// The N and E suffixes are fixed, so direction comes only from the sign of each number.
		return FC.doubleToString(lat, 2) + "N " + FC.doubleToString(lon, 2)
				+ "E";
	}

}
