package edu.zenvero.lgdc.geospace;

/**
 * Field lines of a centred dipole: r = L cos^2(lambda), lambda the magnetic latitude.
 * Distances in Earth radii.
 */
public class Dipole {

	/**
	 * L-shell of the field line through a point
	 * @param r radial distance, Earth radii
	 * @param magLat_deg magnetic latitude, degrees
	 */
	public static double lShell(double r, double magLat_deg) {
		double c = Math.cos(Math.toRadians(magLat_deg));
		return r / (c * c);
	}

	/**
	 * Length of the field line from a point to its footprint on the ground (r = 1)
	 * @param lShell L-shell of the line
	 * @param magLat_deg magnetic latitude of the point, degrees
	 * @param traceDir 1 towards the northern footprint, -1 towards the southern one
	 */
	public static double arcLength(double lShell, double magLat_deg, int traceDir) {
		double footLat = Math.signum(traceDir) * Math.acos(Math.min(1, 1 / Math.sqrt(lShell)));
		return Math.abs(lengthFromEquator(lShell, footLat) - lengthFromEquator(lShell, Math.toRadians(magLat_deg)));
	}

	// Signed length along the line from the equator to latitude lat (rad)
	private static double lengthFromEquator(double lShell, double lat) {
		double s = Math.sin(lat);
		double q = Math.sqrt(1 + 3 * s * s);
		return lShell / 2 * (s * q + Math.log(Math.sqrt(3) * s + q) / Math.sqrt(3));
	}
}
