package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import static java.lang.Math.abs;
import static java.lang.Math.cosh;
import static java.lang.Math.exp;
import static java.lang.Math.log;
import static java.lang.Math.pow;
import static java.lang.Math.signum;
import static java.lang.Math.sqrt;

/**
 * <p>
 * This is an implementation of the International Reference Ionosphere (IRI)
 * bottomside profile starting at 80 km.
 * 
 * The code is written in this way to provide easier implementation of
 * variations of the IRI model.
 * </p>
 * 
 * <p>
 * Anchor points are not calculated here. They are calculated in
 * other classes and passed to this class by the method
 * setAnchorPoints.
 * </p>
 * 
 */
public class IRIVerticalElectronDensity implements RegulaFalsiSolvable {
	
	public static final double IRI_PROFILE_START_HEIGHT=80.0;
	public static final double IRI_PROFILE_HEIGHT_STEP=1.0;

	DensityRegion1 densityRegion1 = null; // not used functions for each of the
											// densities
	DensityRegion2 densityRegion2 = new DensityRegion2();
	DensityRegion3 densityRegion3 = new DensityRegion3();
	DensityRegion4 densityRegion4 = new DensityRegion4();
	DensityRegion5 densityRegion5 = new DensityRegion5();
	DensityRegion6 densityRegion6 = new DensityRegion6();

	private double NmF2; // STEP 1 - update anchor points and shape parameters
							// based on latitude, longitude and time
	private double hmF2;
	private double NmF1;
	private double hmF1;
	private double NmE;
	private double hmE;
	private double NmD;
	private double hmD;
	private double B0;
	private double B1;
	private double D1;

	private double T; // STEP 2 - compute shape parameters

	private double valleyWidth_HBR;
	private double valleyDepth_DP;
	private double valleyDepth_UMLCAR;
	private double valleyBaseDensity_Nvb;
	private double valleyBaseHeight_HABR;
	private double valleyTopDerivative_DLN;
	private double[] valleyCoeffs;

	private double DLayer1;
	private double xkk;
	private double fp1;
	private double fp2;
	private double fp30;
	private double fp3U;

	private double Hz;
	private double Hst;
	private double Hef;
	private double Hdx;
	private double F1probability;
	
	private boolean nightTimeInDlayer = false;
	private boolean nightTimeInElayer = false; 
	private boolean nightTimeInFlayer = false;
	
	/**
	 * This sets anchor point information.
	 */
	public void setAnchorPoints(double NmF2, double hmF2, double NmF1, double NmE, double hmE, double NmD) {
		this.NmF2 = NmF2;
		this.hmF2 = hmF2;
		this.NmF1 = NmF1;
		this.NmE = NmE;
		this.hmE = hmE;
		this.NmD = NmD;
		return;
	}

	public double[] getAnchorPoints() {
		return new double[]{NmF2,hmF2,NmF1,hmF1,NmE,hmE,NmD,Hdx};
	}

	/**
	 * Sets the values of exponential parameters.
	 */
	public void setShapeParameters(double B0, double B1) {
		this.B0 = B0;
		this.B1 = B1;
		return;
	}

	/**
	 * Sets F1 probability. If F1 probability is 50% and above it means F1 layer
	 * is present, less than 50% it is not present.
	 */
	public void setF1probability(double F1probability) {
		this.F1probability = F1probability;
		return;
	}
	
	/**
	 * return F1probability
	 */
	public double getF1probability(){
		return F1probability;
	}
	

	/**
	 * This is the master function that will calculate all the necessary
	 * parameters. This is the MAIN function
	 */
	public void computeConstants(TimeScale timeUT, double lat_N, double lon_E) {

		double xdx;
		double dxdx;
		double dela;
		double localTime_hr;

		//
		// Compute local time
		//
		localTime_hr = timeUT.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY);
		// Longitude shifts UT by one hour per 15 degrees east, e.g. 10 UT at lon_E=90 gives 16 LT.
		// Only one wrap is applied, so the input must keep the sum within -24..48.
		localTime_hr = localTime_hr + (lon_E / 15.0);
		if (localTime_hr > 24) {
			localTime_hr -= 24;
		}
		if (localTime_hr < 0) {
			localTime_hr += 24;
		}
		
		//
		// This calculates modip from igrf. This is needed for dela variable
		//
		IGRF igrf = new IGRF();
		igrf.calc (timeUT, lat_N, lon_E, IRI_PROFILE_START_HEIGHT);
		
		double dipInRadian=Math.toRadians(igrf.dip);
		// Modified dip: asin(dip/sqrt(dip^2+cos(lat))), with dip in radians. The ratio is clamped
		// to [-1,1] so that rounding cannot make asin return NaN.
		double dipdiv=dipInRadian/Math.sqrt(dipInRadian*dipInRadian+Math.cos(Math.toRadians(lat_N)));
		if (dipdiv>1) {
			dipdiv=1.0;
		} else if (dipdiv<-1) {
			dipdiv=-1.0;
		}
		
		//
		// modip is in degrees
		//
		double modip = Math.toDegrees(Math.asin(dipdiv));
		
		DayNightInterpolator.initialize(lat_N, lon_E, IRI_PROFILE_START_HEIGHT,timeUT); // this will get DAY/NIGHT flag.

		// Both branches meet at |modip|=18, where 1+exp(1.2) is about 4.32, so dela is continuous.
		// At |modip|=30 it is 2, and it tends to 1 at high modip.
		if (abs(modip) < 18.0) {// ! F2-layer decay
			dela = 4.32;
		} else {
			dela = 1.0 + exp(-(abs(modip) - 30.0) / 10.0);
		}
		fp1 = DayNightInterpolator.getValue(localTime_hr, 0.02 + 0.03 / dela,
				0.05);
		fp2 = -fp1 * fp1 / 2.0;
		double f2 = DayNightInterpolator.getValue(localTime_hr, 4.6, 4.5);
		double f3 = DayNightInterpolator.getValue(localTime_hr, -11.5, -4.0);
		fp30 = (-f2 * fp2 - fp1 + 1.0 / f2) / (f2 * f2);
		fp3U = (-f3 * fp2 - fp1 - 1.0 / f3) / (f3 * f3);
		hmD = DayNightInterpolator.getValue(localTime_hr, 81.0, 88.0);
		nightTimeInDlayer=DayNightInterpolator.isNight();
		// Hdx lies f2 km (4.6 or 4.5) above hmD and is where the D-region polynomial hands over to
		// the E-region exponential.
		setHdx (hmD + f2);

		//
		// Compute parameters of the transition between D and E regions
		//
		double dh1 = getHdx() - hmD;
		// xdx and dxdx are the D-region density and its height derivative at Hdx, taken from the
		// same polynomial with fp30 that DensityRegion6 uses above hmD. xkk and DLayer1 make
		// NmE*exp(-DLayer1*(hmE-h)^xkk) match both of them at Hdx.
		xdx = NmD * exp(dh1 * (fp1 + dh1 * (fp2 + dh1 * fp30)));
		dxdx = xdx * (fp1 + dh1 * (2. * fp2 + dh1 * 3. * fp30));
		xkk = -dxdx * (hmE - getHdx()) / (xdx * log(xdx / NmE));
		// When xkk is capped at 5, DLayer1 is chosen for value continuity only, so the slope at
		// Hdx no longer matches.
		if (xkk > 5.) {
			xkk = 5.0;
			DLayer1 = -log(xdx / NmE) / pow(hmE - getHdx(), xkk);
		} else
		{
			DLayer1 = dxdx / (xdx * xkk * pow(hmE - getHdx(), (xkk - 1.)));
		}
		
		//
		// compute valley parameters
		//
		DayNightInterpolator.initialize(lat_N, lon_E, 110.0, timeUT); // this will get DAY/NIGHT flag.
		nightTimeInElayer=DayNightInterpolator.isNight();
		valleyBaseHeight_HABR = DayNightInterpolator.getValue(localTime_hr,
				10.5 / dela, 28.0);
		valleyWidth_HBR = DayNightInterpolator.getValue(localTime_hr,
				17.8 / dela, 45.0 + 22.0 / dela);
		double[] XDELS = { 5.0, 5.0, 5.0, 10.0 };
		double[] DNDS = { 0.016, 0.01, 0.016, 0.016 };
		// what time of the year is it, Spring, Summer, Autumn or Winter
		int dayOfYear = timeUT.get (Calendar.DAY_OF_YEAR);
		// For example, day 1 gives 0 and wraps to 4, day 47 gives 1, and days 323 to 366 give 4.
		// The result is always 1..4 and indexes XDELS and DNDS.
		int season = (dayOfYear + 45) / 92; // season index 1..4, 0 wraps to 4
		if (season < 1)
		{
			season = 4;
		}
		if (lat_N < 0.) {
			season -= 2; // southern hemisphere, seasons shifted by half a year
			if (season < 1) {
				season += 4;
			}
		}
		valleyDepth_DP = DayNightInterpolator.getValue(localTime_hr,
				XDELS[season - 1] / dela, 81.0);
		 
		valleyDepth_UMLCAR = sqrt(valleyDepth_DP) * PlasmaMath.density2freq_m3(NmE);
		
		valleyTopDerivative_DLN = DayNightInterpolator.getValue(localTime_hr,
				DNDS[season - 1] / dela, 0.06);
		Hef = hmE + valleyWidth_HBR;
		
		// DP is a percentage depth, e.g. DP=81 gives a valley base of 0.19*NmE.
		valleyBaseDensity_Nvb = NmE * (1.00 - valleyDepth_DP / 100.0);
		
		valleyCoeffs=computeValleyCoefficients();
		
		//
		//  No F1 layer when 0.9*NmF1 < NmE
		//  
		if (0.90 * NmF1 < NmE) {
			F1probability = 0;
		}		
		
		//  PROPER THICKNESS CALC
		if (F1LayerPresent() == true) {
			RegulaFalsiSolver.setArgumentBounds(Hef, hmF2);
			// hmF1 is the height between Hef and hmF2 at which the F2 bottomside equals NmF1.
			// setAnchorPoints never sets it.
			hmF1=RegulaFalsiSolver.solve(NmF1, densityRegion2);
			if ((hmF1 < hmE) || (hmF1 > hmF2)) {
				F1probability = 0.0;
				hmF1 = 9999.0;
				NmF1 = -1;
			}
		} else {
			hmF1 = 9999.0;
		}
		
		// Hst is the height where DensityRegion3 equals NmE. Its upper search bound is hmF1, or
		// the midpoint of Hef and hmF2 when F1 is absent.
		RegulaFalsiSolver.setArgumentBounds(Hef, F1LayerPresent() ? hmF1:(Hef + hmF2)/2.0);
		Hst=RegulaFalsiSolver.solve(NmE, densityRegion3);
		Hz = F1LayerPresent() ? (Hst + hmF1) / 2.0: (2.0 * Hst + Hef + hmF2) / 4.0;
		
		double delta = Hz - Hst;
		// With this T, DensityRegion4 maps Hz to Hz and Hef to Hst. The profile then joins
		// DensityRegion3 at Hz and equals NmE at Hef.
		T = delta * delta / (Hz - Hef - delta); //Hrp

		double C1 = 0.09 + 0.11 / dela;
		
		GroundSolar sunData=new GroundSolar(lat_N, lon_E, 200.0, timeUT);
		double sunrise200_hr = sunData.getSunriseTimeInHoursLT();
		double sunset200_hr = sunData.getSunsetTimeInHoursLT();
		nightTimeInFlayer=sunData.isNight();
		if(sunrise200_hr==sunset200_hr) { // no distinct sunrise and sunset
			D1 = 2.5 * C1;
		} else {
			D1 = 2.5 * C1 * Math.cos(Math.PI * (localTime_hr - 12.0) / (sunrise200_hr - sunset200_hr));
		}
		
		return;
	}

	/**
	 * Returns null when the valley width is not positive. The coefficients make z at dh=HABR equal
	 * HABR^2*Z1. That gives exactly Nvb at the valley base, through exp(z) at night and 1+z by
	 * day.
	 */
	public double[] computeValleyCoefficients(){
		if(valleyWidth_HBR<=0) {
			return null;
		}
		double [] c=new double[4];
		double Z1;
		
		if(nightTimeInElayer) {
			Z1=log(1.0-valleyDepth_DP/100.0)/(valleyBaseHeight_HABR*valleyBaseHeight_HABR); // this is night time
		} else {
			Z1 = -valleyDepth_DP/(100.0*valleyBaseHeight_HABR*valleyBaseHeight_HABR); // day time!
		}
		double Z3 = valleyTopDerivative_DLN/(2.0*valleyWidth_HBR);
		double Z4 = valleyBaseHeight_HABR-valleyWidth_HBR;
		c[3]=2.0*(Z1*(valleyWidth_HBR-2.0*valleyBaseHeight_HABR)*valleyWidth_HBR +
		Z3*Z4*valleyBaseHeight_HABR)/(valleyBaseHeight_HABR*valleyWidth_HBR*Z4*Z4*Z4);
		c[2]=Z1*(2.0*valleyWidth_HBR-3.0*valleyBaseHeight_HABR)/
				(valleyBaseHeight_HABR*Z4*Z4)-(2.0*valleyBaseHeight_HABR+valleyWidth_HBR)*c[3];
		c[1]=-2.0*Z1/valleyBaseHeight_HABR-2.0*valleyBaseHeight_HABR*c[2]-3.0*valleyBaseHeight_HABR*valleyBaseHeight_HABR*c[3];
		c[0]=Z1-valleyBaseHeight_HABR*(c[1]+valleyBaseHeight_HABR*(c[2]+valleyBaseHeight_HABR*c[3]));
		return c;
	}
	
	public double getB0() {
		return B0;
	}

	public double getB1() {
		return B1;
	}

	public double getD1() {
		return D1;
	}

	/**
	 * This returns array of depth, width, etc. These are as saved in private
	 * data members. Meaning of elements is as follows:<br>
	 * 0. valleyDepth_DP - depth<br>
	 * 1. valleyWidth_HBR - width<br>
	 * 2. valleyBaseDensity_Nvb - base density<br>
	 * 3. valleyBaseHeight_HABR - base height relative to hmE<br>
	 * 4. valleyTopDerivative_DLN - upper slope (the one above valley)<br>
	 * <br>
	 */
	public double[] getValleyParameters() {
		return new double[] { valleyDepth_DP, valleyWidth_HBR, valleyBaseDensity_Nvb, valleyBaseHeight_HABR, valleyTopDerivative_DLN };
	}

	/**
	 * This returns the absolute height of valley base
	 */
	public double getValleyBaseHeight() {
		return valleyBaseHeight_HABR + hmE;
	}

	public double gethmF1() {
		return hmF1;
	}

	@Override
	/**
	 * Returns the electron density in m^-3 at height h. Heights above hmF2
	 * give 0.
	 */
	public double getDensity_m3(double h) {
		// The branch order assumes hmE <= Hef <= Hz <= hmF1 <= hmF2. Each region is used from its
		// lower boundary up to the next one.
		if (h > hmF2) {
			return 0.0;
		} else if (F1LayerPresent() && (h >= hmF1)) { // F1 is present
			return (densityRegion2.getDensity_m3(h));
		} else if (h >= Hz) {
			return (densityRegion3.getDensity_m3(h));
		} else if (h >= Hef) {
			return (densityRegion4.getDensity_m3(h));
		} else if (h >= hmE) {
			return (densityRegion5.getDensity_m3(h));
		} else {
			return (densityRegion6.getDensity_m3(h));
		}
	}

	/**
	 * Bottomside shape function exp(-x^B1)/cosh(x) with x=(hmF2-h)/B0,
	 * where x is clamped at 0 above hmF2.
	 */
	public double expobolics(double h, double hmF2, double B0, double B1) {
		double x = (hmF2 - h) / B0;
		if (x < 0) {
			x = 0;
		}
		double z = pow(x, B1);
		double expz = exp(-z);
		double coshx = cosh(x);
		double value = expz / coshx;
		return value;
	}

	public double getHdx() {
		return Hdx;
	}

	public void setHdx(double hdx) {
		Hdx = hdx;
		return;
	}

	public class DensityRegion1 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			return 0.0;
		}
	}

	public class DensityRegion2 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			return (NmF2 * expobolics(h, hmF2, B0, B1));
		}
	}

	public class DensityRegion3 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			double h1bar;
			
			if(F1LayerPresent()) {
				// At h=hmF1, h1bar equals hmF1, so this joins DensityRegion2 and gives NmF1 there.
				h1bar = hmF1*(1.0-pow((hmF1-h)/hmF1, 1.0+D1));
			} else {
				h1bar=h;
			}
			return densityRegion2.getDensity_m3(h1bar);
		}
	}

	public class DensityRegion4 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			if (Hst < 0.0) { // linear E-region
				return (NmE + T * (h - Hef));
			}

			double h1bar;
			if (Hst == Hef) {
				h1bar = h; // ! first point equals Hef
			} else {
				h1bar = Hz + T / 2.0 - signum(T) * sqrt(T * (T / 4.0 + Hz - h));
			}

			return densityRegion3.getDensity_m3(h1bar);
		}
	}

	public class DensityRegion5 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {
			double z;
			double dh = h - hmE;
			z = dh * dh * (valleyCoeffs[0] + dh * (valleyCoeffs[1] + dh * (valleyCoeffs[2] + dh * valleyCoeffs[3]))); // E
			if (nightTimeInElayer) {
				return NmE * exp(z); // night time
			}
			return NmE * (1.0 + z); // day time
		}
	}

	public class DensityRegion6 implements RegulaFalsiSolvable {
		@Override
		public double getDensity_m3(double h) {

			double z;
			double fp3;
			double factor;
			double power;
			double arg;

			if (h > getHdx()) { // between Hdx and hmE
				z = (hmE - h);
				power = pow(z, xkk);
				arg = (-DLayer1 * power);
				factor = exp(arg);
				return (NmE * factor);
			}
			z = (h - hmD);
			if (z > 0.0) {
				fp3 = fp30;
			} else {
				fp3 = fp3U;
			}
			return NmD * exp(z * (fp1 + z * (fp2 + z * fp3)));
		}
	}

	public TabulatedProfile buildTabulatedProfile() {
		TabulatedProfile tabulatedProfile=new TabulatedProfile();
		
		TreeMap <Double, Double> workingProfile=new TreeMap <Double, Double>();

		// The map sorts heights and merges a duplicate key. An anchor that falls on a 1 km grid
		// point replaces the grid value.
		double h=IRI_PROFILE_START_HEIGHT;
		for (; h < hmF2; h += IRI_PROFILE_HEIGHT_STEP)	{
			workingProfile.put(h, this.getDensity_m3(h));
		}
		double Hvb=getValleyBaseHeight();
		workingProfile.put(Hdx,this.getDensity_m3(Hdx));
		// hmE and hmF2 are stored with their anchor densities instead of being evaluated.
		workingProfile.put(hmE, NmE);
		workingProfile.put(Hvb, this.getDensity_m3(Hvb));
		if(this.F1LayerPresent()) {
			workingProfile.put(hmF1, NmF1);
		}
		workingProfile.put(hmF2, NmF2);
		
		tabulatedProfile.allocateMemory(workingProfile.size());
		
		tabulatedProfile.start_D=0;
		tabulatedProfile.end_F2=tabulatedProfile.getSize()-1;
		tabulatedProfile.end_F1=-1;
		tabulatedProfile.start_F1=-1;
		
		int count=0;
		double d;
		for(Map.Entry<Double, Double>entry: workingProfile.entrySet()) {
			h=entry.getKey().doubleValue();
			d=entry.getValue().doubleValue();
			tabulatedProfile.height[count]=h;
			tabulatedProfile.frequency[count]=PlasmaMath.density2freq_m3(d);
			// Densities are converted from m^-3 to cm^-3, e.g. 1.0e11 becomes 1.0e5.
			tabulatedProfile.density[count++]=1.0e-6*d;
			// Region boundaries are found by exact key equality. This works because the keys are
			// the same doubles that were put into the map.
			if(h==Hdx) {
				tabulatedProfile.end_D=count-1;
				tabulatedProfile.start_E=count;
			}
			if(h==Hvb) {
				tabulatedProfile.end_E=count-1;
				if(this.F1LayerPresent()) {
					tabulatedProfile.start_F1=count;
				} else {
					tabulatedProfile.start_F2=count;
				}
			}
			if(F1LayerPresent() && h==hmF1) {
				tabulatedProfile.end_F1=count-1;
				tabulatedProfile.start_F2=count;
			}
			if(count==tabulatedProfile.getSize()) {
				break;
			}
		}
		return tabulatedProfile;
	}
	
	public boolean F1LayerPresent() {
		if (F1probability >= 0.5) {
			return true;
		}
		return false;
	}
}
