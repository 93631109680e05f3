/*
 * Immutable value holding a latitude, longitude and altitude set once in the constructor and read
 * through getters; no conversion or range check is applied.
 */
package edu.zenvero.lgdc.geospace;

public class GeodeticCoords {

	private final double lat_deg;
	private final double lon_deg;
	private final double alt_km;
	
	public GeodeticCoords(double lat_deg, double lon_deg, double alt_km){
		this.lat_deg = lat_deg;
		this.lon_deg = lon_deg;
		this.alt_km = alt_km;
	}

	public double getLat_deg() {
		return lat_deg;
	}

	public double getLon_deg() {
		return lon_deg;
	}

	public double getAlt_km() {
		return alt_km;
	}
	
	
}
