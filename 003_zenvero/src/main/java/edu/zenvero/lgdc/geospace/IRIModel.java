package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * Peaks of the lower ionosphere after the IRI formulas: foE (Kouris-Muggeleton,
 * CCIR 1973, with the Trost night-time zenith angle), foF1 (Ducharme et al. 1971,
 * with dip latitude), the F1 occurrence probability (Scotto et al. 1997) and the
 * D-region peak density (Bilitza 1981). Inputs are the solar zenith angle
 * (GroundSolar), the 12-month sunspot number R12 (SunSpots) and the dip
 * latitude (IGRF).
 */
public class IRIModel {
	// Assumed constant night-time D peak density, m^-3
	private static final double NMD_NIGHT = 4.0e8;

	private double foF1;
	private double foF1Probability;
	private double foE;
	private double nmD;

	/**
	 * @param lat geographic latitude, degrees
	 * @param lon longitude, degrees east
	 * @param time UT
	 */
	public void calculate(double lat, double lon, TimeScale time) {
		double r12 = SunSpots.get(time).getNumber();
		// 12-month mean F10.7 from R12 (IRI)
		double cov = 63.75 + r12 * (0.728 + r12 * 0.00089);

		GroundSolar sun = new GroundSolar(lat, lon, 0, time);
		double chi = sun.getZenith_deg();
		double chiNoon = sun.getNoonZenith_deg();

		IGRF igrf = new IGRF();
		igrf.calc(time, lat, lon, 300.0);
		double dipLat = Math.abs(Math.toDegrees(Math.atan(Math.tan(Math.toRadians(igrf.dip)) / 2)));

		foE = foE(cov, chi, chiNoon, Math.abs(lat));
		foF1 = foF1(dipLat, r12, chi);
		foF1Probability = f1Probability(chi, dipLat, r12);
		nmD = nmD(chi, r12);
	}

	// foE (MHz) by the Edinburgh method
	private static double foE(double cov, double chi, double chiNoon, double absLat) {
		double a = 1.0 + 0.0094 * (cov - 66.0);
		double sl = Math.cos(Math.toRadians(absLat));
		double sm, c;
		if (absLat < 32.0) {
			sm = -1.93 + 1.92 * sl;
			c = 23.0 + 116.0 * sl;
		} else {
			sm = 0.11 - 0.49 * sl;
			c = 92.0 + 35.0 * sl;
		}
		double b = Math.pow(Math.cos(Math.toRadians(Math.min(chiNoon, 89.999))), sm);
		double sp = absLat > 12.0 ? 1.2 : 1.31;
		double chiAdjusted = chi - 3.0 * Math.log(1.0 + Math.exp((chi - 89.98) / 3.0));
		double d = Math.pow(Math.cos(Math.toRadians(chiAdjusted)), sp);
		double smin = 0.121 + 0.0015 * (cov - 60.0);
		return Math.pow(Math.max(a * b * c * d, smin * smin), 0.25);
	}

	// foF1 (MHz); 0 when the sun is too low for an F1 layer
	private static double foF1(double dipLat, double r, double chi) {
		if (chi > 90.0)
			return 0;
		double f0 = 4.35 + dipLat * (0.0058 - 1.2e-4 * dipLat);
		double f100 = 5.348 + dipLat * (0.011 - 2.3e-4 * dipLat);
		double fs = f0 + (f100 - f0) * r / 100.0;
		double mue = 0.093 + dipLat * (0.0046 - 5.4e-5 * dipLat) + 3.0e-4 * r;
		double chi0 = 49.84733 + 0.349504 * dipLat;
		double chi100 = 38.96113 + 0.509932 * dipLat;
		if (chi > chi0 + (chi100 - chi0) * r / 100.0)
			return 0;
		return fs * Math.pow(Math.cos(Math.toRadians(chi)), mue);
	}

	private static double f1Probability(double chi, double absLat, double r) {
		double x = 0.5 + 0.5 * Math.cos(Math.toRadians(chi));
		double a = 2.98 + 0.0854 * r;
		double b = 0.0107 - 0.0022 * r;
		double c = -0.000256 + 0.0000147 * r;
		double p = Math.pow(x, a + (b + c * absLat) * absLat);
		return p < 1.0e-3 ? 0 : p;
	}

	// D peak density, m^-3
	private static double nmD(double chi, double r) {
		if (chi >= 90.0)
			return NMD_NIGHT;
		double cosChi = Math.cos(Math.toRadians(chi));
		double exponent = -0.1 / Math.pow(cosChi, 2.7);
		double nm = exponent < -40.0 ? 0 : (6.05e8 + 0.088e8 * r) * Math.exp(exponent);
		return Math.max(nm, NMD_NIGHT);
	}

	public double getFoF1P() {
		return foF1;
	}

	public double getFoF1Probability() {
		return foF1Probability;
	}

	public double getFoEP() {
		return foE;
	}

	public double getNmDP() {
		return nmD;
	}
}
