package edu.zenvero.giro.gambit.database;

/**
 * Location of a GIRO station as stored in the Station table of the GAMBIT database.
 */
public class StationLocation {
	/** URSI code of the station */
	public String ursi;
	public String name;
	/** Geographic latitude, degrees */
	public double lat;
	/** Geographic longitude, degrees */
	public double lon;
	/** Station ident in the database */
	public int ident;

	public StationLocation(String ursi, String name, double lat, double lon, int ident) {
		this.ursi = ursi;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.ident = ident;
	}
}
