package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer2D;

/**
 * Analyzer_JonesGalletWithTrend analyzes deviations for foF2 and hmF2 using trend-supporting Jones-Gallet expansion.
 * Producing the deviations from the climate model outputs deviation expansion coefficients in the
 * output coefficients object.
 *
 */
public class Analyzer_JonesGalletWithTrend extends Analyzer_JonesGallet {

	/**
	 * Same object as the superclass basis. Analyzer_JonesGallet's cast means it must also be an
	 * ExpansionBasis_JonesGallet.
	 */
	private ExpansionBasis_JonesGalletWithTrend basis;


	public Analyzer_JonesGalletWithTrend(CharChoice cc, ExpansionBasis basis, Coefficients<?> output) {

		super(cc, basis, output);
		
		this.basis = (ExpansionBasis_JonesGalletWithTrend) basis;
	}

	/**
	 * See superclass.runSingleSiteUpdate().
	 * @param site LocalData for a single site.
	 * @param climate Climate model that serves as a prior.
	 * @return Diurnal coefficients. 
	 */
	public double [] runSingleSiteUpdate(LocalDataOneSiteAllTimes site, Synthesizer2D climate) {
		
		// The detrended expansion replaces the plain Fourier one. Its order 1 holds a slope, not a
		// harmonic.
		double [] deltaCoefs = runDetrendedDiurnalExpansion(site.getObs2Climate());

		fillLocalWeatherValues(site, 
				climate.getDiurnalCoefficients(site.getLocation().lat, site.getLocation().lon), 
				deltaCoefs);

		site.calculateO2LWdifferences();
				
		return deltaCoefs;				
	}

	/*
	 * Provide a diff array with a fitted linear trend removed, run expansion over the residual.
	 * Return is a trend-supporting array of coefficients: 0 - constant, 
	 *                                                     1 - slope of the trend, 
	 *                                                     2.. coefficients over the detrended array.
	 */
	public double [] runDetrendedDiurnalExpansion(double[] input) {

		// The temporal basis length must be at least 2 so coefs[0] and coefs[1] exist.
		double [] coefs = new double [this.basis.getTemporalBasisLength()];

		//
		// coefs[0]: Zero-order approximation, i.e. averaged value
		coefs[0] = 0;
		for (int iTime = 0; iTime < this.basis.getTimeGrid().getNumDiurnalSteps(); iTime++) {

			coefs[0] += input[iTime];                
		}
		coefs[0] /= this.basis.getTimeGrid().getNumDiurnalSteps();

		//
		// coefs[1]: slope of the line (0-order approximation is subtracted first) that approximates input hourly line
		double t2 = 0;
		// Centers the time index. For N = 24 steps tim2 = 11.5, so t runs from -11.5 to 11.5 and
		// sums to zero.
		double tim2 = (this.basis.getTimeGrid().getNumDiurnalSteps() - 1) / 2.0;		// the mid-point of the time index
		coefs[1] = 0;

		for (int iTime = 0; iTime < this.basis.getTimeGrid().getNumDiurnalSteps(); iTime++) {

			double t = iTime - tim2;

			t2 += t*t;

			// Because t sums to zero, subtracting the mean does not change this least-squares sum.
			coefs[1] += t*(input[iTime] - coefs[0]);
		}

		// For N = 24 the sum of squares is N(N²-1)/12 = 1150. With N = 1 it is 0 and the slope
		// becomes NaN.
		coefs[1] /= t2;
		// The slope is stored per minute. With 15-minute steps, 0.3 per step is stored as 0.02.
		coefs[1] /= (double)this.basis.getTimeGrid().getTimeStep_min();		// now coefs[1] is per minute
		double slopePerStep = coefs[1]*this.basis.getTimeGrid().getTimeStep_min();

		// Prints the fitted line's values at the first and last step, relative to the mean.
		System.out.println("Slope for " + cc.getName() + ": " + slopePerStep*(-tim2) + " to " + slopePerStep*tim2);

		//
		// Calculate residual input
		double [] detrended = new double [input.length];

		for (int iTime = 0; iTime < this.basis.getTimeGrid().getNumDiurnalSteps(); iTime++) {

			// The residual after removing both the mean and the fitted line.
			detrended[iTime] = input[iTime] - slopePerStep*(iTime-tim2) - coefs[0];                
		}

		//
		// coefs[2..]: Higher-order harmonic approximation
		for (int iOrder = 2; iOrder < this.basis.getTemporalBasisLength(); iOrder++) {

			coefs[iOrder] = 0;

			for (int iTime = 0; iTime < this.basis.getTimeGrid().getNumDiurnalSteps(); iTime++) {

				coefs[iOrder] += detrended[iTime]*this.basis.getTemporalBasisFunctionValue(iOrder, iTime);
			}

			coefs[iOrder] /= this.basis.getTimeGrid().getNumDiurnalSteps();	
			// All orders from 2 up are doubled, since none of them is a DC term.
			coefs[iOrder] *= 2.0;
		}

		return coefs;
	}

	/**
	 * Performs spatial interpolation and expansion for a single diurnal harmonic.
	 * For trend-based JonesGallet, DC and trend are handled separately from the higher-order harmonics. 
	 * 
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

		double[][] climateCoeffs = ((Coefficients2D)climate.getCoefficients()).get();

		switch (diurnalHarmonicIndex) {

		case 0:
			// DC, ABSOLUTE TARGET
			for (int k = 0; k < this.basis.getCompactSpatialBasisLength(); k++) {

				// DC takes the climate's DC value plus the fitted deviation.
				this.outputCoeffs.putOne(k, 0, climateCoeffs[k][0] + newSpatialCoefs[k]);
				this.fittedDeltaCoeffs[k][diurnalHarmonicIndex] = newSpatialCoefs[k];
			}
			break;

		case 1:
			// TREND, DOES NOT FOLLOW CLIMATE
			for (int k = 0; k < this.basis.getCompactSpatialBasisLength(); k++) {

				// The trend comes only from the fit. The climate has no trend column to add.
				this.outputCoeffs.putOne(k, 1, newSpatialCoefs[k]);						
				this.fittedDeltaCoeffs[k][diurnalHarmonicIndex] = newSpatialCoefs[k];
			}
			break;

		default:
			// HIGHER ORDER: climate coefficient index is shifted by one (climate has no trend term)
			for (int k = 0; k < this.basis.getCompactSpatialBasisLength(); k++) {

				// Output order n maps to climate order n-1, for example output 2 uses climate 1.
				this.outputCoeffs.putOne(k, diurnalHarmonicIndex, climateCoeffs[k][diurnalHarmonicIndex-1] + newSpatialCoefs[k]);						
				this.fittedDeltaCoeffs[k][diurnalHarmonicIndex] = newSpatialCoefs[k];
			}
			break;
		}
	}
}
