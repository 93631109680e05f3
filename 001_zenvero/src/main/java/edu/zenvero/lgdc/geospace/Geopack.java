package edu.zenvero.lgdc.geospace;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Coordinate transformations after Tsyganenko's GEOPACK.<p>
 * Cartesian vectors: GEO (geographic), GEI (geocentric equatorial inertial),
 * GSM (geocentric solar magnetospheric) and MAG (geomagnetic dipole).
 * Spherical vectors: {colatitude rad, longitude rad, radius}.
 * "Map" vectors: {latitude deg, longitude deg, altitude km}, geographic (geomap)
 * or geomagnetic (magmap); cartesian positions are in Earth radii (6371.2 km).
 * Call recalc() for the time before using a transformation.
 */
public class Geopack {
	// Greenwich sidereal time, radians
	private double gst;
	// Rows: MAG axes in GEO
	private final double[][] magAxes = new double[3][3];
	// Rows: GSM axes in GEO
	private final double[][] gsmAxes = new double[3][3];

	public Geopack() {
	}

	/**
	 * Sun direction and dipole axis (IGRF degree 1) for the time
	 */
	public void recalc(TimeScale time) {
		double[] g = IGRF.dipoleCoefficients(time);
		double g10 = -g[0];
		double g11 = g[1];
		double h11 = g[2];
		double sq = g11 * g11 + h11 * h11;
		double sqq = Math.sqrt(sq);
		double sqr = Math.sqrt(g10 * g10 + sq);
		// an axial dipole has no longitude: take 0
		double sl0 = sqq == 0 ? 0 : -h11 / sqq;
		double cl0 = sqq == 0 ? 1 : -g11 / sqq;
		double st0 = sqq / sqr;
		double ct0 = g10 / sqr;
		set(magAxes[0], ct0 * cl0, ct0 * sl0, -st0);
		set(magAxes[1], -sl0, cl0, 0);
		set(magAxes[2], st0 * cl0, st0 * sl0, ct0);

		// Sun (GEOPACK SUN): right ascension and declination, sidereal time
		int year = time.get(Calendar.YEAR);
		double fday = (time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE) * 60
				+ time.get(Calendar.SECOND)) / 86400.0;
		double dj = 365 * (year - 1900) + (year - 1901) / 4 + time.get(Calendar.DAY_OF_YEAR) - 0.5 + fday;
		double t = dj / 36525.0;
		double vl = (279.696678 + 0.9856473354 * dj) % 360.0;
		gst = Math.toRadians((279.690983 + 0.9856473354 * dj + 360.0 * fday + 180.0) % 360.0);
		double gm = Math.toRadians((358.475845 + 0.985600267 * dj) % 360.0);
		double slong = Math.toRadians(vl + (1.91946 - 0.004789 * t) * Math.sin(gm) + 0.020094 * Math.sin(2 * gm));
		double obliq = Math.toRadians(23.45229 - 0.0130125 * t);
		double sob = Math.sin(obliq);
		double slp = slong - 9.924e-5;
		double sind = sob * Math.sin(slp);
		double cosd = Math.sqrt(1 - sind * sind);
		double sc = sind / cosd;
		double sdec = Math.atan(sc);
		double srasn = Math.PI - Math.atan2(Math.cos(obliq) / sob * sc, -Math.cos(slp) / cosd);

		// Sun and dipole in GEI, then GSM axes in GEI and GEO
		double[] s = {Math.cos(srasn) * Math.cos(sdec), Math.sin(srasn) * Math.cos(sdec), Math.sin(sdec)};
		double[] d = new double[3];
		GeoToGei(magAxes[2], d);
		double[] y = cross(d, s);
		double ny = Math.sqrt(dot(y, y));
		for (int i = 0; i < 3; i++)
			y[i] /= ny;
		double[] z = cross(s, y);
		geiToGeo(s, gsmAxes[0]);
		geiToGeo(y, gsmAxes[1]);
		geiToGeo(z, gsmAxes[2]);
	}

	public void GeoToGei(double[] geo, double[] gei) {
		double c = Math.cos(gst);
		double s = Math.sin(gst);
		double x = geo[0] * c - geo[1] * s;
		double y = geo[0] * s + geo[1] * c;
		gei[0] = x;
		gei[1] = y;
		gei[2] = geo[2];
	}

	private void geiToGeo(double[] gei, double[] geo) {
		double c = Math.cos(gst);
		double s = Math.sin(gst);
		double x = gei[0] * c + gei[1] * s;
		double y = -gei[0] * s + gei[1] * c;
		geo[0] = x;
		geo[1] = y;
		geo[2] = gei[2];
	}

	public void GeoToMag(double[] geo, double[] mag) {
		double x = dot(magAxes[0], geo);
		double y = dot(magAxes[1], geo);
		double z = dot(magAxes[2], geo);
		set(mag, x, y, z);
	}

	private void magToGeo(double[] mag, double[] geo) {
		toGeo(magAxes, mag, geo);
	}

	public void GsmToGeo(double[] gsm, double[] geo) {
		toGeo(gsmAxes, gsm, geo);
	}

	public void geomapToMagmap(double[] geomap, double[] magmap) {
		double[] v = mapToCart(geomap);
		GeoToMag(v, v);
		cartToSpher(v, magmap);
		spherToGeomap(magmap);
	}

	public void magmapToGeomap(double[] magmap, double[] geomap) {
		double[] v = mapToCart(magmap);
		magToGeo(v, v);
		cartToSpher(v, geomap);
		spherToGeomap(geomap);
	}

	/**
	 * @param latlon geographic latitude and longitude, degrees
	 * @return geomagnetic latitude and longitude, degrees
	 */
	public double[] getMagneticCoordinates(double[] latlon, TimeScale time) {
		recalc(time);
		double[] magmap = new double[3];
		geomapToMagmap(new double[] {latlon[0], latlon[1], 0}, magmap);
		return new double[] {magmap[0], magmap[1]};
	}

	// {x, y, z} to {colatitude rad, longitude rad (0..2pi), radius}, in place
	public static void cartToSpher(double[] v) {
		cartToSpher(v, v);
	}

	public static void cartToSpher(double[] cart, double[] sph) {
		double rho = Math.sqrt(cart[0] * cart[0] + cart[1] * cart[1]);
		double r = Math.sqrt(rho * rho + cart[2] * cart[2]);
		double lon = Math.atan2(cart[1], cart[0]);
		if (lon < 0)
			lon += 2 * Math.PI;
		sph[0] = Math.atan2(rho, cart[2]);
		sph[1] = lon;
		sph[2] = r;
	}

	// {colatitude rad, longitude rad, radius in Earth radii} to {latitude deg, longitude deg, altitude km}, in place
	public static void spherToGeomap(double[] v) {
		v[0] = 90 - Math.toDegrees(v[0]);
		v[1] = Math.toDegrees(v[1]);
		v[2] = (v[2] - 1) * EarthGrid.RE;
	}

	protected static void spherToCart(double[] sph, double[] cart) {
		double st = Math.sin(sph[0]);
		double x = sph[2] * st * Math.cos(sph[1]);
		double y = sph[2] * st * Math.sin(sph[1]);
		double z = sph[2] * Math.cos(sph[0]);
		set(cart, x, y, z);
	}

	/**
	 * Local vector {colatitude (southward), longitude (eastward), radial} at a point
	 * given by colatitude and longitude in radians, to geographic cartesian
	 */
	protected static void localToGeoWithGeomapInRad(double[] local, double colat, double lon, double[] geo) {
		double st = Math.sin(colat), ct = Math.cos(colat);
		double sf = Math.sin(lon), cf = Math.cos(lon);
		double x = local[2] * st * cf + local[0] * ct * cf - local[1] * sf;
		double y = local[2] * st * sf + local[0] * ct * sf + local[1] * cf;
		double z = local[2] * ct - local[0] * st;
		set(geo, x, y, z);
	}

	protected static void addVectors(double[] a, double[] b, double[] sum) {
		for (int i = 0; i < 3; i++)
			sum[i] = a[i] + b[i];
	}

	private static double[] mapToCart(double[] map) {
		double[] v = {Math.toRadians(90 - map[0]), Math.toRadians(map[1]), 1 + map[2] / EarthGrid.RE};
		spherToCart(v, v);
		return v;
	}

	private static void toGeo(double[][] axes, double[] v, double[] geo) {
		double x = v[0] * axes[0][0] + v[1] * axes[1][0] + v[2] * axes[2][0];
		double y = v[0] * axes[0][1] + v[1] * axes[1][1] + v[2] * axes[2][1];
		double z = v[0] * axes[0][2] + v[1] * axes[1][2] + v[2] * axes[2][2];
		set(geo, x, y, z);
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	private static void set(double[] v, double x, double y, double z) {
		v[0] = x;
		v[1] = y;
		v[2] = z;
	}
}
