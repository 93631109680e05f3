package edu.zenvero.lgdc.geospace;

/**
 * Initial great-circle bearing from one point to another, clockwise from north.
 */
public class Azimuth {
	private double cwAzimuth_deg;

	// Bearing from (lat1, lon1) to (lat2, lon2), degrees
	public void calc(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dl = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		cwAzimuth_deg = Math.toDegrees(Math.atan2(y, x));
	}

	// -180..180
	public double getCWazimuth_deg() {
		return cwAzimuth_deg;
	}

	// 0..360
	public double getNormCWazimuth_deg() {
		return cwAzimuth_deg < 0 ? cwAzimuth_deg + 360 : cwAzimuth_deg;
	}
}
