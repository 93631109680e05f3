package edu.zenvero.lgdc.geospace;

/**
 * Holds the E, F1 and F2 parabolic fits built from a tabulated profile.
 */
public class ParabolicProfile {
	private ParabolicLayer parabolicE  = new ParabolicLayer();
	private ParabolicLayer parabolicF1 = new ParabolicLayer();
	private ParabolicLayer parabolicF2 = new ParabolicLayer();

	public ParabolicProfile() {
	}

	/**
	 * @return the parabolicE
	 */
	public ParabolicLayer getParabolicE() {
		return parabolicE;
	}

	/**
	 * @param parabolicE the parabolicE to set
	 */
	public void setParabolicE(ParabolicLayer parabolicE) {
		this.parabolicE = parabolicE;
	}

	/**
	 * @return the parabolicF1
	 */
	public ParabolicLayer getParabolicF1() {
		return parabolicF1;
	}

	/**
	 * @param parabolicF1 the parabolicF1 to set
	 */
	public void setParabolicF1(ParabolicLayer parabolicF1) {
		this.parabolicF1 = parabolicF1;
	}

	/**
	 * @return the parabolicF2
	 */
	public ParabolicLayer getParabolicF2() {
		return parabolicF2;
	}

	/**
	 * @param parabolicF2 the parabolicF2 to set
	 */
	public void setParabolicF2(ParabolicLayer parabolicF2) {
		this.parabolicF2 = parabolicF2;
	}

	/**
	 * Compute the parabolic model of an extracted profile
	 *
	 * @param tp tabulated profile
	 * @param hmE Peak height estimate of E layer
	 * @param hmF1 Peak height estimate of F1 layer, 9999.0 if none
	 * @param hmF2 Peak height estimate of F2 layer
	 */
	public void compute(TabulatedProfile tp, double hmE, double hmF1, double hmF2) {

		int iPeak = tp.getIndexForHeight(hmE);             // estimated peak
		parabolicE = computeParabolic(tp, tp.start_E, iPeak);  // compute parabolic from a point on ascending side to peak

		// 9999.0 means no F1. The init sentinels make that layer fail isGood, so getDensity_m3
		// skips it.
		if (hmF1 != 9999.0) {
			iPeak = tp.getIndexForHeight(hmF1);
			parabolicF1 = computeParabolic(tp, tp.start_F1, iPeak);
		} else {
			parabolicF1 = new ParabolicLayer();
			parabolicF1.init(); // init to indicate no F1
		}

		iPeak = tp.getIndexForHeight(hmF2);
		parabolicF2 = computeParabolic(tp, tp.start_F2, iPeak);
	}

	/**
	 * Compute parabolic model of layer
	 *
	 * @param tp tabulated profile
	 * @param iStart Start of extent of layer
	 * @param iEnd 	End of extent of layer
	 */
	public static ParabolicLayer computeParabolic(TabulatedProfile tp, int iStart, int iEnd) {
		ParabolicLayer layer = new ParabolicLayer();
		layer.init();

		// A -1 index means the layer was not located. The init sentinels are returned, so isGood
		// is false.
		if (iStart == -1 || iEnd == -1)
			return layer;

		double hm = tp.getPeakHeight(iStart, iEnd);
		layer.setPeakHeight_km(hm);

		// The frequency at iEnd is taken as the critical frequency, so iEnd must index the peak.
		double fm = tp.frequency[iEnd];
		layer.setCriticalFrequency_MHz(fm);

		int iPeak = tp.getBottomsideIndexForFreq(fm);
		int iHalfPeak = iPeak - 1;

		// look for the point on bottom side that is at half of peak height,
		// might not exist
		double hThreshold = (hm + tp.height[iStart]) / 2.0;
		// Stops at index 0 if no sample lies below the threshold.
		while (iHalfPeak > 0 && tp.height[iHalfPeak] > hThreshold) {
			iHalfPeak--;
		}

		// build arrays
		double[] d = new double[iPeak - iHalfPeak + 1];
		double[] h = new double[iPeak - iHalfPeak + 1];
		int j = 0;
		for (int i = iHalfPeak; i <= iPeak; i++) {
			d[j] = tp.density[i];
			h[j++] = tp.height[i];
		}
		layer.computeHalfThickness_km(d, h);

		return layer;
	}

	/**
	 * Determine modeled density for input height.
	 * Returns -1 if none found
	 *
	 * @param h height [km]
	 * @return Density [#/m^3]
	 */
	public double getDensity_m3(double h) {
		// Layers are checked bottom up, and the first good layer whose peak is at or above h
		// supplies the density. Heights above the F2 peak get -1.
		if(    parabolicE.isGood() 	&& h <= parabolicE.getPeakHeight_km())
			return parabolicE.getModelDensity_m3(h);
		if(    parabolicF1.isGood() && h <= parabolicF1.getPeakHeight_km())
			return parabolicF1.getModelDensity_m3(h);
		if(    parabolicF2.isGood() && h <= parabolicF2.getPeakHeight_km())
			return parabolicF2.getModelDensity_m3(h);
		return -1.0; // indicates no default parabolic model
	}
}
