package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * International Geomagnetic Reference Field: the main field by spherical
 * harmonic synthesis of Schmidt semi-normalised Gauss coefficients.<p>
 * The coefficients are read from the IGRF coefficient table (file
 * IGRF_COEFFS in the shared resources directory) in the published
 * text layout: comment/header lines, then the line
 * "g/h n m epoch epoch ... SV-label" naming the epochs, then one row per
 * coefficient "g|h n m value value ... SV" (nT, SV in nT/year).
 * Between epochs the coefficients are interpolated linearly, after the last
 * epoch they are extrapolated with the secular variation.
 */
public class IGRF {
	public static final String IGRF_COEFFS = "igrf14coeffs.txt";

	// Reference radius of the model, km
	public static final double REFERENCE_RADIUS_KM = 6371.2;

	// WGS-84 semi-axes squared, km^2
	private static final double A2 = 6378.137 * 6378.137;
	private static final double B2 = 6356.7523142 * 6356.7523142;

	// The table: epochs, coefficients [epoch][n][m], secular variation [n][m]
	private static String loadedFile = null;
	private static double[] epochs;
	private static double[][][] gTable;
	private static double[][][] hTable;
	private static double[][] gSV;
	private static double[][] hSV;
	private static int tableNmax;

	// Inclination (positive downward) and declination (positive eastward), degrees
	public double dip;
	public double dec;
	// Spherical components (radial outward, colatitude southward, longitude eastward) and total field, nT
	public double bR;
	public double bT;
	public double bF;
	public double B;

	// Coefficients for the last requested time
	private double coeffYear = Double.NaN;
	private String coeffFile = null;
	private double[][] g;
	private double[][] h;

	/**
	 * Field at a geodetic point
	 * @param time UT
	 * @param lat geodetic latitude, degrees
	 * @param lon longitude, degrees
	 * @param alt altitude above the WGS-84 ellipsoid, km
	 */
	public void calc(TimeScale time, double lat, double lon, double alt) {
		setCoefficients(decimalYear(time));

		// Geodetic to geocentric spherical
		double ct = Math.sin(Math.toRadians(lat));
		double st = Math.cos(Math.toRadians(lat));
		double one = A2 * st * st;
		double two = B2 * ct * ct;
		double rho = Math.sqrt(one + two);
		double r = Math.sqrt(alt * (alt + 2 * rho) + (A2 * one + B2 * two) / (one + two));
		double cd = (alt + rho) / r;
		double sd = (A2 - B2) / rho * ct * st / r;
		double cosTheta = ct * cd - st * sd;
		double sinTheta = st * cd + ct * sd;

		synthesize(tableNmax, r / REFERENCE_RADIUS_KM, cosTheta, sinTheta, Math.toRadians(lon));

		// North, east, down in the geocentric frame, rotated to the geodetic one
		double x = -bT;
		double y = bF;
		double z = -bR;
		double xd = x * cd + z * sd;
		double zd = z * cd - x * sd;
		setAngles(xd, y, zd);
	}

	/**
	 * Field at a geocentric spherical point
	 * @param year year
	 * @param dayOfYear day of the year, 1 for January 1
	 * @param nmax highest degree used
	 * @param r radius in Earth radii (6371.2 km)
	 * @param colat colatitude, radians
	 * @param lon longitude, radians
	 */
	public void calc(int year, int dayOfYear, int nmax, double r, double colat, double lon) {
		setCoefficients(year + (dayOfYear - 1) / 365.25);
		synthesize(Math.min(nmax, tableNmax), r, Math.cos(colat), Math.sin(colat), lon);
		setAngles(-bT, bF, -bR);
	}

	private void setAngles(double x, double y, double z) {
		double hor = Math.sqrt(x * x + y * y);
		dip = Math.toDegrees(Math.atan2(z, hor));
		dec = Math.toDegrees(Math.atan2(y, x));
	}

	// Spherical harmonic synthesis; r in reference radii; fills bR, bT, bF, B
	private void synthesize(int nmax, double r, double cosTheta, double sinTheta, double phi) {
		double s = Math.max(Math.abs(sinTheta), 1e-10);
		double c = cosTheta;
		double[][] p = new double[nmax + 1][nmax + 1];
		double[][] dp = new double[nmax + 1][nmax + 1];
		p[0][0] = 1;
		for (int n = 1; n <= nmax; n++) {
			for (int m = 0; m < n; m++) {
				double k = Math.sqrt((n - 1) * (n - 1) - m * m);
				double p2 = n - 2 >= m ? p[n - 2][m] : 0;
				double dp2 = n - 2 >= m ? dp[n - 2][m] : 0;
				double q = Math.sqrt(n * n - m * m);
				p[n][m] = ((2 * n - 1) * c * p[n - 1][m] - k * p2) / q;
				dp[n][m] = ((2 * n - 1) * (c * dp[n - 1][m] - s * p[n - 1][m]) - k * dp2) / q;
			}
			double f = n == 1 ? 1 : Math.sqrt((2 * n - 1) / (2.0 * n));
			p[n][n] = f * s * p[n - 1][n - 1];
			dp[n][n] = f * (s * dp[n - 1][n - 1] + c * p[n - 1][n - 1]);
		}

		double br = 0, bt = 0, bf = 0;
		double ratio = 1 / r;
		double rn = ratio * ratio;
		for (int n = 1; n <= nmax; n++) {
			rn *= ratio;
			double sr = 0, st = 0, sf = 0;
			for (int m = 0; m <= n; m++) {
				double cm = Math.cos(m * phi);
				double sm = Math.sin(m * phi);
				double gh = g[n][m] * cm + h[n][m] * sm;
				sr += gh * p[n][m];
				st += gh * dp[n][m];
				sf += m * (g[n][m] * sm - h[n][m] * cm) * p[n][m];
			}
			br += (n + 1) * rn * sr;
			bt -= rn * st;
			bf += rn * sf;
		}
		bR = br;
		bT = bt;
		bF = bf / s;
		B = Math.sqrt(bR * bR + bT * bT + bF * bF);
	}

	private static double decimalYear(TimeScale time) {
		double days = time.getActualMaximum(Calendar.DAY_OF_YEAR);
		double day = time.get(Calendar.DAY_OF_YEAR) - 1
				+ (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE)) / 1440.0;
		return time.get(Calendar.YEAR) + day / days;
	}

	private void setCoefficients(double year) {
		load();
		if (year == coeffYear && loadedFile.equals(coeffFile))
			return;
		g = coefficientsAt(gTable, gSV, year);
		h = coefficientsAt(hTable, hSV, year);
		coeffYear = year;
		coeffFile = loadedFile;
	}

	private static double[][] coefficientsAt(double[][][] table, double[][] sv, double year) {
		int last = epochs.length - 1;
		double[][] out = new double[tableNmax + 1][tableNmax + 1];
		for (int n = 1; n <= tableNmax; n++)
			for (int m = 0; m <= n; m++) {
				if (year >= epochs[last])
					out[n][m] = table[last][n][m] + sv[n][m] * (year - epochs[last]);
				else if (year <= epochs[0])
					out[n][m] = table[0][n][m];
				else {
					int i = 0;
					while (epochs[i + 1] <= year)
						i++;
					double w = (year - epochs[i]) / (epochs[i + 1] - epochs[i]);
					out[n][m] = table[i][n][m] * (1 - w) + table[i + 1][n][m] * w;
				}
			}
		return out;
	}

	/**
	 * Degree-1 Gauss coefficients g10, g11, h11 at a time (dipole axis for Geopack)
	 */
	static double[] dipoleCoefficients(TimeScale time) {
		load();
		double year = decimalYear(time);
		double[][] gc = coefficientsAt(gTable, gSV, year);
		double[][] hc = coefficientsAt(hTable, hSV, year);
		return new double[] {gc[1][0], gc[1][1], hc[1][1]};
	}

	/**
	 * Reads the coefficient table from the shared resources directory
	 * (again if that directory has changed)
	 */
	private static synchronized void load() {
		File file = new File(CommonConst.getShareResourcesDir(), IGRF_COEFFS);
		if (file.getPath().equals(loadedFile))
			return;
		List<String[]> rows = new ArrayList<String[]>();
		double[] ep = null;
		int nmax = 0;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("g/h")) {
					ep = new double[t.length - 4];
					for (int i = 0; i < ep.length; i++)
						ep[i] = Double.parseDouble(t[3 + i]);
				}
				else if (ep != null && (t[0].equals("g") || t[0].equals("h"))) {
					rows.add(t);
					nmax = Math.max(nmax, Integer.parseInt(t[1]));
				}
			}
		}
		catch (IOException ex) {
			throw new RuntimeException("Can't read IGRF coefficients from " + file.getPath(), ex);
		}
		if (ep == null)
			throw new RuntimeException("No \"g/h n m\" epoch line in " + file.getPath());

		double[][][] gt = new double[ep.length][nmax + 1][nmax + 1];
		double[][][] ht = new double[ep.length][nmax + 1][nmax + 1];
		double[][] gs = new double[nmax + 1][nmax + 1];
		double[][] hs = new double[nmax + 1][nmax + 1];
		for (String[] t : rows) {
			int n = Integer.parseInt(t[1]);
			int m = Integer.parseInt(t[2]);
			boolean isG = t[0].equals("g");
			for (int i = 0; i < ep.length; i++)
				(isG ? gt : ht)[i][n][m] = Double.parseDouble(t[3 + i]);
			(isG ? gs : hs)[n][m] = Double.parseDouble(t[3 + ep.length]);
		}
		epochs = ep;
		gTable = gt;
		hTable = ht;
		gSV = gs;
		hSV = hs;
		tableNmax = nmax;
		loadedFile = file.getPath();
	}
}
