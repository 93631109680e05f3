package edu.zenvero.lgdc.geospace;

/**
 * One layer modeled as a parabola: density peaks at peakHeight_km and reaches zero
 * halfThickness_km above and below it.
 */
public class ParabolicLayer {

	private double criticalFrequency_MHz;
	private double peakDensity_cm3;
	private double peakDensity_m3;
	private double peakHeight_km;
	private double halfThickness_km;

	/**
	 * Reset frequencies to indicate no peak
	 */
	public void init() {
		// isGood tests these exact sentinel values, so the two must stay in step.
		criticalFrequency_MHz = 999.9;  // init value
		peakDensity_cm3 	= -1.0;
		peakDensity_m3 		= -1.0;
		peakHeight_km 		= 9999.0;
		halfThickness_km 	= 9999.0;
	}

	public boolean isGood() {
		if (criticalFrequency_MHz == 999.9 || peakHeight_km == 9999.0 || halfThickness_km == 9999.0)
			return false;
		return true;
	}

	public double getCriticalFrequency_MHz() {
		return criticalFrequency_MHz;
	}

	public void setCriticalFrequency_MHz(double criticalFrequency_MHz) {
		this.criticalFrequency_MHz = criticalFrequency_MHz;
		// Both densities are derived here, so setting the frequency is the only way to change
		// them.
		this.peakDensity_m3 = PlasmaMath.freq2density_m3(criticalFrequency_MHz);
		this.peakDensity_cm3 = PlasmaMath.freq2density(criticalFrequency_MHz);
	}

	public double getPeakHeight_km() {
		return peakHeight_km;
	}

	public void setPeakHeight_km(double peakHeight_km) {
		this.peakHeight_km = peakHeight_km;
	}

	public double getHalfThickness_km() {
		return halfThickness_km;
	}

	public void setHalfThickness_km(double halfThickness_km) {
		this.halfThickness_km = halfThickness_km;
	}



	/**
	 * Virtual height using single parabolic layer model
	 *
	 * @param freq_MHz Wave frequency
	 * @return Virtual height
	 */
	public double getModelVirtualHeight_km(double freq_MHz) {
		if(isGood() == false) return 9999.0;

		// Valid only below the critical frequency. At equality the log divides by zero, and above
		// it the result is NaN.
		return peakHeight_km - halfThickness_km +
		       0.5 * halfThickness_km * (freq_MHz / criticalFrequency_MHz) *
		       Math.log((criticalFrequency_MHz + freq_MHz) / (criticalFrequency_MHz - freq_MHz));
	}

	/**
	 * Determine height from plasma density using single parabolic layer model
	 *
	 * @param density_m3 Density [#/m^3]
	 * @return Height [km]
	 */
	public double getModelHeight_km(double density_m3) {
		// uses a rearranged version of the quadratic equation
		// z = H - Y * sqrt(1 - d/Nmax)
		if(isGood() == false) return 9999.0;

		// A ratio above 1 would make the square root negative, so the result is capped at the peak
		// height.
		double ratio = density_m3 / peakDensity_m3;
		if (ratio > 1.0)
			return peakHeight_km;  // should not happen

		// For example, Y=50 and ratio 0.75 give 50*0.5 = 25 km below the peak.
		double correction = halfThickness_km * Math.sqrt(1.0 - ratio); // what subtract from peak height

		return peakHeight_km - correction;
	}
	/**
	 * Determine plasma density from height using single parabolic layer model.
	 * This is basically the standard quadratic equation.
	 * Density NO LONGER emitted in electrons/cm^3
	 *
	 * @param height_km Height [km]
	 * @return Density [#/m^3]
	 */
	public double getModelDensity_m3(double height_km) {
		if(isGood() == false) return -1.0;

		double heightDiff = height_km - peakHeight_km;
		double ratio = heightDiff / halfThickness_km;
		// For example, 25 km above the peak with Y=50 gives ratio 0.5 and 0.75 of peak density.
		// Beyond ±Y the result is negative.
		double attenuation = 1.0 - ratio * ratio;
		return peakDensity_m3 * attenuation;
	}

	/**
	 * finds optimum Y parameter
	 * using simple search to minimize distance
	 * between extracted heights and parabolic model
	 */
	public void computeHalfThickness_km(double[] d_m3, double[] h_km) {
		int bestY = 0;
		double bestError2 = Double.MAX_VALUE;

		// Searches whole kilometres from 5 to 199 and overwrites the field on each try. With empty
		// arrays every error is zero, so 5 is kept.
		for (int Y = 5; Y < 200; Y++) {
			double error2 = 0.0;
			setHalfThickness_km(Y);  // set Y to try
			for (int i = 0; i < d_m3.length; i++) { // compute squared error
				double error = h_km[i] - getModelHeight_km(d_m3[i]);
				error2 += error * error;
			}
			if (error2 < bestError2) {
				bestY = Y;
				bestError2 = error2;
			}
		}
		setHalfThickness_km(bestY);  // set Y to best value
	}
}
