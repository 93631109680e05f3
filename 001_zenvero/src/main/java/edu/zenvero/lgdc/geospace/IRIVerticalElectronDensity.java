package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.GregorianCalendar;

/**
 * Compute electron density profile for IRI model. <p>
 *
 * This class is used for computing electron density profile versus
 * height by IRI model. It requires time and location information
 * and other parameters. It also uses geomagnetic parameters provided
 * by 'IGRF' class. Anchor points are passed using public method. Shape
 * parameters and F1 probability are set by setting methods.<p>
 *
 * IRI model divides the ionosphere into 6 regions. Each region has
 * different equation with parameters to form the density profile
 * from top to ground.<p>
 *
 * The modified dip latitude (MODIP) is computed inside this class
 * from the dip angle provided by 'IGRF'.<p>
 *
 * All parameters of the model are used to directly find electron
 * density at any point.
 */
public class IRIVerticalElectronDensity
implements RegulaFalsiSolvable {
	public static final double
	IRI_PROFILE_START_HEIGHT = 80.0, // km
	IRI_PROFILE_HEIGHT_STEP = 1.0; // km
	
	DensityRegion1 densityRegion1= null;
	DensityRegion2 densityRegion2= new DensityRegion2();
	DensityRegion3 densityRegion3= new DensityRegion3();
	DensityRegion4 densityRegion4= new DensityRegion4();
	DensityRegion5 densityRegion5 = new DensityRegion5();
	DensityRegion6 densityRegion6 = new DensityRegion6();
	
	private double NmF2, hmF2;
	private double NmF1, hmF1;
	private double NmE, hmE;
	private double NmD, hmD;
	private double B0, B1;
	private double D1; // F1 bite-out coefficient
	private double T; // thickness parameter of the intermediate region
	private double valleyWidth_HBR; // thickness of valley
	private double valleyDepth_DP; // percentage
	private double valleyDepth_UMLCAR;
	private double valleyBaseDensity_Nvb;
	private double valleyBaseHeight_HABR; // height of valley base above hmE
	private double valleyTopDerivative_DLN; // in fraction
	private double valleyCoeffs[];
	
	private double DLayer1;
	private double xkk;
	private double fp1, fp2, fp30, fp3U;
	private double Hz, Hst, Hef, Hdx;
	private double F1probability;
	private boolean nightTime = false;
	
	/**
	 * Sets the anchor points for the IRI model. The undefined
	 * variables (e.g. valley parameter, Hz) are computed by
	 * 'computeConstants'.
	 * @param NmF2 in m^-3
	 * @param hmF2 in km
	 * @param NmF1 in m^-3
	 * @param NmE in m^-3
	 * @param hmE in km
	 * @param NmD in m^-3
	 */
	public void setAnchorPoints(
			double NmF2, double hmF2,
			double NmF1,
			double NmE, double hmE,
			double NmD) {
		this.NmF2 = NmF2; this.hmF2 = hmF2;
		this.NmF1 = NmF1;
		this.NmE = NmE; this.hmE = hmE;
		this.NmD = NmD;
	}
	
	/**
	 * Returns the anchor points array set previous by
	 * 'setAnchorPoints' and computed by 'computeConstants'.
	 * @return the anchor points array (array index from
	 * 0 to 7): 0-NmF2 (m^-3), 1-hmF2 (km), 2-NmF1, 3-hmF1,
	 * 4-NmE(m^-3), 5-hmE (km), 6-NmD and 7-Hdx (km)
	 */
	public double[] getAnchorPoints() {
		return new double[] {
				NmF2, hmF2, NmF1, hmF1, NmE, hmE, NmD, Hdx
		};
	}
	
	/**
	 * Sets the shape parameters for the IRI model.
	 * @param B0 bottom thickness
	 * @param B1 shape parameter
	 */
	public void setShapeParameters(double B0, double B1) {
		this.B0 = B0; this.B1 = B1;
	}
	
	/**
	 * Sets the F1 layer probability.
	 * @param F1probability [0-1]
	 */
	public void setF1probability(double F1probability) {
		this.F1probability = F1probability;
	}
	
	/**
	 * Returns the F1 layer probability.
	 * @return [0-1]
	 */
	public double getF1probability() {
		return F1probability;
	}
	
  /**
   * Computes constants used in model i.e. finds undefined
   * parameters. Method <code>setAnchorPoints</code> must
   * be called before calling this method. This method should
   * be called before computing electron density.
   * @param time from 'TimeScale' with UTC time
   * @param lat_N latitude, in degree ( + is N, - is S)
   * @param lon_E longitude, in degree (+ is E, - is W)
   */
	public void computeConstants(TimeScale time, double lat_N, double lon_E) {
		double time_hr = time.getTimeSinceMidnightIn(GregorianCalendar.HOUR_OF_DAY);
    IGRF igrf = new IGRF();
    igrf.calc(time, lat_N, lon_E, IRI_PROFILE_START_HEIGHT);
    double dipInRadian = Math.toRadians(igrf.dip);
		// MODIP from the dip angle: dip / sqrt(dip^2 + cos(lat)), with the dip in radians.
		double dipdiv = dipInRadian / Math.sqrt(dipInRadian * dipInRadian
				+ Math.cos(Math.toRadians(lat_N)));
		// Math.asin returns NaN outside [-1, 1], so the ratio is clamped before the conversion.
		if (dipdiv > 1.0)
			dipdiv = 1.0;
		else if (dipdiv < -1.0)
			dipdiv = -1.0;
		double modip = Math.toDegrees(Math.asin(dipdiv));
		// getValue uses the most recent initialize call. The D-region values below are taken at
		// the profile start height; the valley values further down are taken at 110 km.
		DayNightInterpolator.initialize(lat_N, lon_E, IRI_PROFILE_START_HEIGHT, time);
		
	// D region parameters
		double dela = (Math.abs(modip) < 18.0) ? 4.32 : (1 + Math.exp(-(Math.abs(modip) - 30.0) / 10.0));
		fp1 = DayNightInterpolator.getValue(time_hr, 0.02 + (0.03 / dela), 0.05);
		// Example: fp1 = 0.05 gives fp2 = -0.00125.
		fp2 = -fp1 * fp1 / 2.0;
		
  // Hdx computation
		double f2 = DayNightInterpolator.getValue(time_hr, 4.6, 4.5);
		double f3 = DayNightInterpolator.getValue(time_hr, -11.5, -4.0);
		// fp30 is the cubic term above hmD and fp3U the one below it; region 6b picks between them
		// by the sign of h - hmD.
		fp30 = (-f2 * fp2 - fp1 + 1.0 / f2) / (f2 * f2);
		fp3U = (-f3 * fp2 - fp1 - 1.0 / f3) / (f3 * f3);
		hmD = DayNightInterpolator.getValue(time_hr, 81.0, 88.0);
		setHdx(hmD + f2);
		
		// xdx and dxdx are the D-layer density and its slope at Hdx. xkk makes the region 6a curve
		// match both of them there. This requires hmE > Hdx and xdx != NmE, since the log is in
		// the denominator.
		double dh = getHdx() - hmD;
		double xdx = NmD * Math.exp(dh * (fp1 + dh * (fp2 + dh * fp30)));
		double dxdx = xdx * (fp1 + dh * (2.0 * fp2 + dh * 3.0 * fp30));
		xkk = -dxdx * (hmE - getHdx()) / (xdx * Math.log(xdx / NmE));
		
		// When xkk is capped at 5, DLayer1 is fitted to the density at Hdx only, so the slope is
		// no longer continuous there.
		if (xkk > 5) {
			xkk = 5;
			DLayer1 = -Math.log(xdx / NmE) / Math.pow(hmE - getHdx(), xkk);
		} else {
			DLayer1 = dxdx / (xdx * xkk * Math.pow(hmE - getHdx(), xkk - 1));
		}
		
		
	// Valley
		DayNightInterpolator.initialize(lat_N, lon_E, 110, time);
		valleyBaseHeight_HABR = DayNightInterpolator.getValue(time_hr, (10.5 / dela), 28.0);
		valleyWidth_HBR = DayNightInterpolator.getValue(time_hr, (17.8 / dela), (45 + 22.0 / dela));

		// valley depth and top derivative, by season
		double XDELS[] = {5.0, 5.0, 5.0, 10.0};
		double DNDS[] = {0.016, 0.010, 0.016, 0.016};
		
		int dayOfYear = time.get(GregorianCalendar.DAY_OF_YEAR);
		// Example: day 1 gives 0 (mapped to 4), day 47 gives 1, day 139 gives 2, day 231 gives 3,
		// and day 366 gives 4. Season is therefore always in 1..4, as the arrays below require.
		int season = (dayOfYear + 45) / 92;

		if (season < 1)
			season = 4;
		// In the southern hemisphere the season is shifted by two. Example: season 1 becomes 3.
		if (lat_N < 0) {
			season = season - 2;
			if (season < 1)
				season += 4;
		}

		valleyDepth_DP = DayNightInterpolator.getValue(time_hr, (XDELS[season-1] / dela), 81.0);
		valleyDepth_UMLCAR = Math.sqrt(valleyDepth_DP) * PlasmaMath.density2freq_m3(NmE);

		valleyTopDerivative_DLN = DayNightInterpolator.getValue(time_hr, (DNDS[season-1] / dela), 0.060);

		// This overwrites the value given to setF1probability, so getF1probability reports the
		// adjusted value afterwards.
		if (0.9 * NmF1 < NmE)
			F1probability = 0;
		Hef = hmE + valleyWidth_HBR;

	// Valley layer coefficients
		valleyCoeffs = computeValleyCoefficients();

	// Height of F1 layer
		if (F1probability > 0) {
			// hmF1 is the height between Hef and hmF2 where the region 2 density reaches NmF1.
			RegulaFalsiSolver.setArgumentBounds(Hef, hmF2);
			hmF1 = RegulaFalsiSolver.solve(NmF1, densityRegion2);
		} else {
			// With no F1 layer, hmF1 is only reached through checks that also test F1probability >
			// 0.
			hmF1 = 9999.0; // just a dummy, becuz no F1
		}
		RegulaFalsiSolver.setArgumentBounds(Hef, (F1probability > 0) ? hmF1 : (hmF2 + Hef) / 2.0);
		Hst = RegulaFalsiSolver.solve(NmE, densityRegion3);
		// Worked example: Hst = 120, Hef = 110, hmF1 = 180 gives Hz = 150 and T = 900 / 10 = 90.
		// The denominator equals Hst - Hef, which is why region 4 treats Hst == Hef separately.
		Hz = (F1probability > 0) ? ((Hst + hmF1) / 2.0) : ((2 * Hst + Hef + hmF2) / 4.0);
		double delta = Hz - Hst;
		T = delta * delta / (Hz - Hef - delta);
	// find the coefficient of F1 bite-out
		double C1 = 0.09 + 0.11 / dela;
		GroundSolar sunData = new GroundSolar(lat_N, lon_E, 200.0, time);
    double sunrise200_hr = sunData.getSunriseTimeInHoursUT();
    double sunset200_hr = sunData.getSunsetTimeInHoursUT();

    // At 200 km, equal sunrise and sunset times would make the cosine argument divide by zero.
    if (sunrise200_hr == sunset200_hr) 
    	D1 = 2.5 * C1;
    else
    	D1 = 2.5 * C1 * Math.cos(Math.PI * (time_hr - 12) / (sunrise200_hr - sunset200_hr));
	}
	
	/**
	 * Computes valley coefficients. They are used in getting
	 * electron density contribution from valley (region 5).
	 * @return double array with 4 valley polynomial coefficients,
	 * or null if the valley width is not positive
	 */
	public double[] computeValleyCoefficients() {
		double Z1;
		double Z3, Z4;
		if (valleyWidth_HBR <= 0)
			return null; // no need for further calculation
		double c[] = new double[4];
		if (valleyDepth_DP > 0) {
			// Both branches make the daytime density at the valley base NmE * (1 - DP/100).
			Z1 = -valleyDepth_DP / (100 * valleyBaseHeight_HABR * valleyBaseHeight_HABR);
		} else {
			// A negative depth is stored back as its magnitude, so getValleyParameters returns the
			// positive value afterwards.
			valleyDepth_DP = -valleyDepth_DP;
			Z1 = Math.log(1 - valleyDepth_DP / 100) / (valleyBaseHeight_HABR * valleyBaseHeight_HABR);
		}
		Z3 = valleyTopDerivative_DLN / (2 * valleyWidth_HBR);
		Z4 = valleyBaseHeight_HABR - valleyWidth_HBR;
		// solve for coefficients
		c[3] = 2 * (Z1 * (valleyWidth_HBR - 2 * valleyBaseHeight_HABR) * valleyWidth_HBR
				 + Z3 * Z4 * valleyBaseHeight_HABR) / (valleyBaseHeight_HABR * valleyWidth_HBR * Z4*Z4*Z4);
		c[2] = Z1 * (2 * valleyWidth_HBR - 3 * valleyBaseHeight_HABR) / (valleyBaseHeight_HABR * Z4*Z4)
				 - (2 * valleyBaseHeight_HABR + valleyWidth_HBR) * c[3];
		c[1] = -2 * Z1 / valleyBaseHeight_HABR
				 - 2 * valleyBaseHeight_HABR * c[2] - 3 * valleyBaseHeight_HABR * valleyBaseHeight_HABR * c[3];
		// c0 makes c0 + c1*H + c2*H^2 + c3*H^3 = Z1 at H = HABR, so z = HABR^2 * Z1 at the valley
		// base. HABR must differ from HBR, because Z4 is in the denominators.
		c[0] = Z1 - valleyBaseHeight_HABR * (c[1] + valleyBaseHeight_HABR * (c[2] + valleyBaseHeight_HABR * c[3]));
		return c;
	}
	
	/**
	 * Returns shape parameter B0.
	 */
	public double getB0() {
		return B0;
	}
	
	/**
	 * Returns shape parameter B1.
	 */
	public double getB1() {
		return B1;
	}
	
	/**
	 * Returns the F1 bite-out coefficient D1.
	 */	
	public double getD1() {
		return D1;
	}
	
	/**
	 * Returns the valley parameters. They are not used to compute
	 * valley density but as information about model parameters.
	 * @return double array with valley depth DP, width, base
	 * denstiy, base height and top slope (DLN)
	 */
	public double[] getValleyParameters() {
		return new double[] {
				valleyDepth_DP, valleyWidth_HBR, valleyBaseDensity_Nvb,
				valleyBaseHeight_HABR, valleyTopDerivative_DLN
		};
	}
	
	public double getValleyBaseHeight() {
		return valleyBaseHeight_HABR + hmE;
	}
	
	public double gethmF1() {
		return hmF1;
	}
	
	/**
	 * Returns the electron density, in m^-3, at given height above
	 * ground. Must call 'computeConstants' and other setting method
	 * before call this one.
	 * @param h height, in km
	 * @return electron density, in m^-3
	 * @see #computeConstants(TimeScale, double, double)
	 * @see #setAnchorPoints(double, double, double, double, double, double)
	 */
	@Override
	public double getDensity_m3(double h) {
		if (h > hmF2) // sometimes value could be just above hmF2 (like 0.1m)
			return 0;
		// Regions are tested from the top down, and the first bound at or below h wins.
		if (F1probability > 0 && h >= hmF1)
			return densityRegion2.getDensity_m3(h);
		if (h >= Hz)
			return densityRegion3.getDensity_m3(h);
		if (h >= Hef)
			return densityRegion4.getDensity_m3(h);
		if (h >= hmE)
			return densityRegion5.getDensity_m3(h);
		return densityRegion6.getDensity_m3(h);
	}
	
	/**
	 * Returns the normalized F2 profile shape, exp(-x^B1) / cosh(x)
	 * with x = (hmF2 - h) / B0, clamped at x = 0 above hmF2.
	 */
	public double expobolics(double h, double hmF2, double B0, double B1) {
  	double x = (hmF2 - h) / B0;
    // The clamp gives 1 at and above hmF2, so the density there is NmF2. It also keeps Math.pow
    // from returning NaN for a negative base with a fractional B1.
    if (x < 0) x = 0;
  	double z = Math.pow(x, B1);
  	double expz = Math.exp(-z);
  	double coshx = Math.cosh(x);
  	double value = expz / coshx;
    return value;
	}
	
	/**
	 * @return Hdx
	 */
	public double getHdx() {
		return Hdx;
	}
	
	/**
	 * @param hdx Hdx
	 */
	public void setHdx(double hdx) {
		Hdx = hdx;
	}
	
	/**
	 * Electron density in this region is always zero. Not really used in this class.
	 */
	public class DensityRegion1 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double heightkm) {
			return 0.0;
		}
	}

	/**
	 * Class providing electron density in Region 2. This region is F2 layer.
	 */
	public class DensityRegion2 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			return NmF2 * expobolics(h, hmF2, B0, B1);
		}
	}

	/**
	 * Class providing electron density in Region 3. This region is
	 * the F1 layer: when F1 is present, the height is transformed to
	 * h1bar = hmF1 * (1 - ((hmF1 - h) / hmF1)^(1 + D1)) and the
	 * Region 2 density is evaluated there.
	 */	
	public class DensityRegion3 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			// At h = hmF1, h1bar = hmF1, so regions 2 and 3 meet with the same density.
			double h1bar = (F1probability > 0) // transforming h
					? (hmF1 * (1 - Math.pow((hmF1 - h) / hmF1, 1 + D1))) // to h1bar, in km
					: h;
			return densityRegion2.getDensity_m3(h1bar);
		}
	}
	
	/**
	 * Class providing electron density in Region 4. This region is the
	 * intermediate region between E valley top and F1 layer.
	 */
	public class DensityRegion4 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			if (Hst < 0) // CASE 1
				return NmE + T * (h - Hef);
			// else CASE 2 to CASE 4
			double h1bar = (Hst == Hef) ? h : 
		// h1bar = Hz + T / 2 - sign(T) * sqrt(T * (T / 4 + Hz - h))
			(Hz + T / 2.0 - Math.signum(T) * Math.sqrt(T * (T/4.0 + Hz - h)));
			return densityRegion3.getDensity_m3(h1bar);
		}
	}
	
	/**
	 * Class providing electron density in Region 5. This region is
	 * valley layer.
	 */
	public class DensityRegion5 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			double dh = h - hmE;
			double z = dh * dh * (valleyCoeffs[0] + dh * (valleyCoeffs[1] + dh * (valleyCoeffs[2] + dh * valleyCoeffs[3])));
			if (nightTime) {
				return NmE * Math.exp(z);
			} else {
				return NmE * (1 + z);
			}
		}
	}
	
	/**
	 * Class providing electron density in Region 6. This region is
	 * E layer bottomside and D layer.
	 */
	public class DensityRegion6 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			if (h > getHdx()) { // Region 6a
				double z = hmE - h;
				// At h = hmE, z is 0, so the density equals NmE.
				double power = Math.pow(z, xkk);
				double arg = -1 * DLayer1 * power;
				return NmE * Math.exp(arg);
			} else { // Region 6b
				double z = h - hmD;
				double fp3 = (z > 0) ? fp30 : fp3U;
				return NmD * Math.exp(z * (fp1 + z * (fp2 + z * fp3)));
			}
		}
	}
	
/**
 * This makes a <code>TabulatedProfile</code> object from the IRI
 * profile computed at every 1 km interval from
 * <code>IRI_PROFILE_START_HEIGHT</code> to hmF2 km, with the
 * anchor points inserted near their heights. The profile
 * information includes index value for D, E, F1 & F2 region.
 */
	public TabulatedProfile buildTabulatedProfile() {
		TabulatedProfile tabulatedProfile = new TabulatedProfile();
		// The level heights are integers only because the start height and the step are whole
		// numbers. Anchors that fall between two levels each need one extra slot. Example: hmF2 =
		// 300.4 gives 221 levels, plus the inserted anchors.
		int size = (int) ((hmF2 - IRI_PROFILE_START_HEIGHT) / IRI_PROFILE_HEIGHT_STEP) + 1;
		// plus the anchor points inserted between two 1 km levels (hmF1 only with F1 layer)
		for (double a : (F1probability > 0) ? new double[] {Hdx, hmE, hmF1, hmF2} : new double[] {Hdx, hmE, hmF2})
			if (a != Math.floor(a))
				size++;
		tabulatedProfile.allocateMemory(size);
		tabulatedProfile.start_D = 0;
		tabulatedProfile.end_F2 = size - 1;
		tabulatedProfile.end_F1 = -1; // dummy to be sure
		tabulatedProfile.start_F1 = -1;

		double Hvb = getValleyBaseHeight();
		// This shadows the field; with no F1 layer it holds the dummy height.
		double hmF1 = gethmF1(); // not always a nice valid value
		int level = 0;
		for (int i = 0; i < size; i++) {
			// level counts only the 1 km levels, while i also advances past inserted anchors.
			double h = IRI_PROFILE_START_HEIGHT + (level++) * IRI_PROFILE_HEIGHT_STEP;
			double d = getDensity_m3(h);
			double f = PlasmaMath.density2freq_m3(d);
			tabulatedProfile.height[i] = h;
			tabulatedProfile.frequency[i] = f;
			// Converts m^-3 to cm^-3.
			tabulatedProfile.density[i] = d * 1.0e-6;
			// Check region
			if (Math.abs(h - Hdx) < 1.0) {
				tabulatedProfile.end_D = i;
				tabulatedProfile.start_E = i + 1;
			}
			if (Math.abs(h - Hvb) < 1.0) {
				tabulatedProfile.end_E = i;
				if (F1probability > 0)
					tabulatedProfile.start_F1 = i + 1;
				else
					tabulatedProfile.start_F2 = i + 1;
			}
			if (F1probability > 0 && Math.abs(h - hmF1) < 1.0) {
				tabulatedProfile.end_F1 = i;
				tabulatedProfile.start_F2 = i + 1;
			}
		// Manually add Hdx, hmE, hmF1 & hmF2 value near its correct height
			if (h < Hdx && h > Hdx - 1.0) {
				d = getDensity_m3(Hdx);
				f = PlasmaMath.density2freq_m3(d);
				tabulatedProfile.height[++i] = Hdx;
				tabulatedProfile.frequency[i] = f;
				tabulatedProfile.density[i] = d * 1.0e-6;
			}
			if (h < hmE && h > hmE - 1.0) {
				d = NmE;
				f = PlasmaMath.density2freq_m3(d);
				tabulatedProfile.height[++i] = hmE;
				tabulatedProfile.frequency[i] = f;
				tabulatedProfile.density[i] = d * 1.0e-6;
			}
			if (F1probability > 0 && h < hmF1 && h > hmF1 - 1.0) {
				d = NmF1;
				f = PlasmaMath.density2freq_m3(d);
				tabulatedProfile.height[++i] = hmF1;
				tabulatedProfile.frequency[i] = f;
				tabulatedProfile.density[i] = d * 1.0e-6;
			}
			if (h < hmF2 && h > hmF2 - 1.0) {
				d = NmF2;
				f = PlasmaMath.density2freq_m3(d);
				tabulatedProfile.height[++i] = hmF2;
				tabulatedProfile.frequency[i] = f;
				tabulatedProfile.density[i] = d * 1.0e-6;
			}
		}
		return tabulatedProfile;
	}
}
