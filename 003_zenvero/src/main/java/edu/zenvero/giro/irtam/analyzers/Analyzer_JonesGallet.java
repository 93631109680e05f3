package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataElements;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer2D;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Analyzer_JonesGallet analyzes deviations for ionospheric parameters using Jones-Gallet expansion.
 * Producing the deviations from the climate model outputs deviation expansion coefficients in the
 * output coefficients object.
 */
public class Analyzer_JonesGallet extends Analyzer2D {

	/**
	 * Same object as the Analyzer2D basis, kept here under its Jones-Gallet type.
	 */
	private ExpansionBasis_JonesGallet basis;
	
	/**
	 * Hides Analyzer.outputCoeffs but holds the same object, so Analyzer.reset() and
	 * getCoefficients() act on this instance.
	 */
	protected Coefficients2D outputCoeffs;
	
	/**
	 * Allocated only when the output coefficients are still empty on the first assimilate().
	 * processOneDiurnalHarmonic() writes into it, so the output must start empty.
	 */
	protected double[][] fittedDeltaCoeffs;

	/**
	 * Indexed [site index][diurnal order]. runSingleSiteUpdates() fills it and
	 * interpolateOneDiurnalHarmonic() reads it, so it must be filled before any harmonic is
	 * processed.
	 */
	double[][] deltaDiurnalCoefs = null;

	
	public Analyzer_JonesGallet(CharChoice cc, ExpansionBasis basis, Coefficients<?> output) {

		super(cc, basis, output);
		this.basis = (ExpansionBasis_JonesGallet) basis;
		this.outputCoeffs = (Coefficients2D) output;
	}


	/**
	 * assimilate() uses local measurements to revise the climate model.
	 * @param tov Time of validity. 
	 * @param localData Local measurements. 
	 * @param climate Current climate model that serves as a prior. 
	 */
	public void assimilate(TimeScale tov, LocalData localData, Synthesizer climate) {

		System.out.println("[" + (new TimeScale()).toString() + "]  Start assimilation of " + localData.getCharChoice().getName());

		// The time must be set before the per-harmonic spatial expansions that use it.
		this.expansion.setNewTime(tov);

		// runSingleSiteUpdates() calculates new localWeatherValues arrays and obs-to-LWV differences.
		// deviation interpolation will be performed in processOneDiurnalHarmonic() coming up.
		this.deltaDiurnalCoefs = runSingleSiteUpdates(localData, (Synthesizer2D)climate);

		// allocate 'fittedDeltaCoeffs' when output coeffs.get()==null only.
		if (this.outputCoeffs.get() == null) {
			double[][] cs = new double[this.basis.getCompactSpatialBasisLength()][this.basis.getTemporalBasisLength()];
			this.outputCoeffs.put(cs);
			this.fittedDeltaCoeffs = new double[this.outputCoeffs.get().length][this.outputCoeffs.get()[0].length];
		}
		// Runs on every call, including right after allocation, so each harmonic pass below starts
		// from reset coefficients.
		this.outputCoeffs.reset();
		
		System.out.print("Harmonic");
		// Each order overwrites its own column of outputCoeffs and fittedDeltaCoeffs. Orders are
		// independent once deltaDiurnalCoefs is filled.
		for (int iOrder = 0; iOrder < this.basis.getTemporalBasisLength(); iOrder++) {
			
			processOneDiurnalHarmonic(iOrder, localData, this.expansion, this.interpolator, (Synthesizer2D)climate);	
			System.out.print(" "+iOrder);
		}
		System.out.println(" done.");
	}

	/**
	 * Calculate spatially interpolated diurnal coefficients for local weather values.
	 * The outputs are located in S-dimension (i.e. time must be evaluated at every specific (lat,lon) pair.
	 * @param localData: an set of local measurements in LocalData format
	 * @param climate: climate model that serves as a prior
	 * @return Deltas of diurnal coefficients, absolute targets
	 */
	public double[][] runSingleSiteUpdates(LocalData localData, Synthesizer2D climate) {

		int diurnalBasisLength = this.basis.getTemporalBasisLength();
		
		// Rows are addressed by site index, so totalLocations must not exceed 150. Skipped sites
		// keep all-zero rows.
		double[][] deltaCoefs = new double[150][diurnalBasisLength];
		
		for (int iSite = 0; iSite < localData.totalLocations; iSite++) {
			
			// Both skip tests are repeated in interpolateOneDiurnalHarmonic(), so the zero rows
			// left here never become anchors.
			if (localData.sites[iSite].isUnused())
				continue;

			if (localData.sites[iSite].isControlPoint()) {

				Console.showMsg("JG-Analyzer: skipping control site " + localData.sites[iSite].getLocation().ursi);	
				continue;
			}
			
			deltaCoefs[iSite] = runSingleSiteUpdate(localData.sites[iSite], climate);
		}
		
		return deltaCoefs;
	}
	
	/**
	 * Run diurnal expansion for ONE site, and AFTER the diurnal expansion save:
	 *  - LocalWeatherValues into the current LocalData array, and 
	 *  - observation - to - LocalWeatherValue differences into the current LocalData array.
	 * The outputs are located in S-dimension (i.e. time must be evaluated at every specific (lat,lon) pair.
	 * @param site: local measurements for a single site
	 * @param climate: climate model that serves as a prior
	 * @return Deltas of diurnal coefficients, absolute targets
	 */
	public double [] runSingleSiteUpdate(LocalDataOneSiteAllTimes site, Synthesizer2D climate) {
		
		// The site's obs-to-climate series is expanded with the plain Fourier scaling of
		// Analyzer2D.
		double [] deltaCoefs = runFourierDiurnalExpansion(site.getObs2Climate(), this.basis);

		fillLocalWeatherValues(site, 
				climate.getDiurnalCoefficients(site.getLocation().lat, site.getLocation().lon), 
				deltaCoefs);
		
		// Must come after fillLocalWeatherValues(), which writes the local weather values these
		// differences use.
		site.calculateO2LWdifferences();
		
		return deltaCoefs;				
	}

	/**
	 * See the comment above. localData will be updsted with new LocalWeatherValues and new o2l-differences.
	 * @param site LocalData for a single site.
	 * @param climateCoefs Coefficients of climate model. 
	 * @param deltaCoefs Deviation coefficients.
	 */
	public void fillLocalWeatherValues(LocalDataOneSiteAllTimes site, double[] climateCoefs, double[] deltaCoefs) {

		double[] updatedCoefs = new double[deltaCoefs.length];

		// A trend basis is also an ExpansionBasis_JonesGallet, since the superclass constructor
		// casts it to that type. This test must therefore come first. With neither basis,
		// updatedCoefs stays all zero.
		if (this.basis instanceof ExpansionBasis_JonesGalletWithTrend) {

			// DC - unperturbed climate coef
			updatedCoefs[0] = climateCoefs[0] + deltaCoefs[0];
			// Fake linear trend driven solely by perturbation
			updatedCoefs[1] = deltaCoefs[1];
			// Unperturbed climate higher-order coefs
			for (int iOrder=2; iOrder < this.basis.getTemporalBasisLength(); iOrder++)
				updatedCoefs[iOrder] = climateCoefs[iOrder-1] + deltaCoefs[iOrder];
		}
		else if (this.basis instanceof ExpansionBasis_JonesGallet) {
			
			// Without a trend term, output order n adds to climate order n.
			for (int iOrder=0; iOrder < this.basis.getTemporalBasisLength(); iOrder++)
				updatedCoefs[iOrder] = climateCoefs[iOrder] + deltaCoefs[iOrder];			
		}

		// Evaluates the combined series at every stored time index. The basis functions must be
		// defined for each index of site.data.
		for (int i = 0; i < site.data.getLength(); i++) {

			// The whole LocalWeatherValue
			double value = 0;            

			for (int iOrder=0; iOrder < this.basis.getTemporalBasisLength(); iOrder++) {

				value += updatedCoefs[iOrder] * this.basis.getTemporalBasisFunctionValue(iOrder, i);
			}                

			site.data.put(i, LocalDataElements.LocalDataType.LOCAL_WEATHER_VALUE, value);

			// The Trend separately
			if (this.basis instanceof ExpansionBasis_JonesGalletWithTrend) {

				value = 0;            

				// The trend is orders 0 and 1 only, the DC value plus the linear slope term.
				for (int iOrder=0; iOrder < 2; iOrder++) {

					value += updatedCoefs[iOrder] * this.basis.getTemporalBasisFunctionValue(iOrder, i);
				}
				site.data.put(i, LocalDataElements.LocalDataType.LOCAL_TREND, value);
			}
		}
		
	}

	/**
	 * Performs spatial interpolation and expansion for a single diurnal harmonic.
	 * @param diurnalHarmonicIndex index of dirunal basis.
	 * @param localData local sensory data to assimilate.
	 * @param expansion spatial expansion processor.
	 * @param interpolator spatial interpolation processor.
	 * @param climate climate model that serves as a prior.
	 */
	public void processOneDiurnalHarmonic(int diurnalHarmonicIndex, LocalData localData, 
			SpatialExpansion expansion, HopfieldInterpolator interpolator, Synthesizer2D climate) {

		interpolateOneDiurnalHarmonic(diurnalHarmonicIndex, localData, interpolator);

		double[] newSpatialCoefs = expansion.calculateSpatialExpansionCoefficients(interpolator.getDataGrid());
		
		// The climate coefficients must be a Coefficients2D with at least
		// getCompactSpatialBasisLength() rows.
		double[][] climateCoeffs = ((Coefficients2D)climate.getCoefficients()).get();

		for (int k = 0; k < this.basis.getCompactSpatialBasisLength(); k++) {

			// The output is the absolute value, climate plus fitted deviation. The deviation alone
			// is kept in fittedDeltaCoeffs.
			outputCoeffs.putOne(k, diurnalHarmonicIndex, climateCoeffs[k][diurnalHarmonicIndex] + newSpatialCoefs[k]);
			this.fittedDeltaCoeffs[k][diurnalHarmonicIndex] = newSpatialCoefs[k];
		}
	}
	
	/**
	 * Interpolates one diurnal harmonic. Updates the interpolator object.
	 * @param diurnalHarmonicIndex index of dirunal basis.
	 * @param localData local sensory data to assimilate.
	 * @param interpolator spatial interpolation processor.
	 */
	protected void interpolateOneDiurnalHarmonic(int diurnalHarmonicIndex, LocalData localData, HopfieldInterpolator interpolator) {
		// Clears the anchors of the previous harmonic before this one's are added.
		interpolator.reset();

		// Put data
		for (int i = 0; i < localData.totalLocations; i++) {
			LocalDataOneSiteAllTimes site = localData.getSites()[i];

			if (site.isUnused())
				continue;

			if (site.isControlPoint())
				continue;

			int iLat = this.basis.getEarthGrid().getGridLatIndex(site.getLocation().lat);
			int iLon = this.basis.getEarthGrid().getGridLonIndex(site.getLocation().lon);

			// Index i is also the row index used by runSingleSiteUpdates(), so each anchor takes
			// its own site's coefficient.
			interpolator.addAnchor(iLat, iLon, deltaDiurnalCoefs[i][diurnalHarmonicIndex]);
		}

		// Put zero-deviation anchors along the first latitude row.
		for (int j = 0; j < this.basis.getEarthGrid().getNumLongitudeNodes(); j++) {

			// Pins the deviation to zero along grid latitude row 0, after the site anchors are
			// added.
			interpolator.addAnchor(0, j, (double)0);
		}
		
		interpolator.evolve(diurnalHarmonicIndex);

		interpolator.resetUnusedNeurons();
	}
	
	public double[][] getFittedDeltaCoeffs() {

		return fittedDeltaCoeffs;
	}
}
