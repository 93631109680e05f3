/*
 * Computes the great-circle distance and the arc midpoint between two latitude/longitude points
 * given in degrees; the two methods share no state.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.giro.gambit.core.EarthGrid;

/**
 * Great-circle geometry on a spherical Earth (radius 6371.2 km). Angles in degrees.
 */
public class EarthSphere {
	// Great-circle distance (haversine)
	public double distanceOnEarth_km(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double sdp = Math.sin((p2 - p1) / 2);
		double sdl = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double a = sdp * sdp + Math.cos(p1) * Math.cos(p2) * sdl * sdl;
		// Clamping to 1 keeps rounding from pushing sqrt(a) above 1, where asin would give NaN;
		// 2·RE turns the central angle into distance.
		return 2 * EarthGrid.RE * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// Midpoint of the great-circle arc: {latitude, longitude}
	public double[] midpointOnEarth(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double l1 = Math.toRadians(lon1);
		double l2 = Math.toRadians(lon2);
		// Adds the two points' unit vectors; the latitude and longitude of their sum's direction
		// are the midpoint.
		double x = Math.cos(p1) * Math.cos(l1) + Math.cos(p2) * Math.cos(l2);
		double y = Math.cos(p1) * Math.sin(l1) + Math.cos(p2) * Math.sin(l2);
		double z = Math.sin(p1) + Math.sin(p2);
		return new double[] {Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x))};
	}
}
