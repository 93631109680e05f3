package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.LocalDataElements;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer2D;

/**
 * Single-site analyzer that repeatedly strips an offset and a linear trend from the series. It
 * then fits the diurnal harmonics to what is left, so the trend ends up in alpha1 instead of
 * leaking into the harmonics.
 */
public class Analyzer_JonesGalletWithTrend_Iterative extends Analyzer_JonesGalletWithTrend {
	
	private static final int MAX_ITERATIONS = 30;						// maximum number permissible iterations
	
	private ExpansionBasis_JonesGalletWithTrend basis;	// diurnal temporal expansion functions, made with Jones&Gallet normalization
	private Synthesizer2D interimSynth=null;				// Synthesizer for interim calculations
	private double[] interimCoeffs;					    // interim coefficients [alpha]

	private Coefficients_foF2 bogusCoeffs = new Coefficients_foF2();	// coefficients needed for temporary synthesis
	/// @endcond
	
	/// @cond DOXYGEN_IGNORE
	/** Constructor with CharChoice, ExpansionBasis and Coefficient objects
	 * @param cc character choice from GAMBIT
	 * @param basis expansion basis properly initialized
	 * @param output coefficients to be calculated 
	 */
	public Analyzer_JonesGalletWithTrend_Iterative(CharChoice cc, ExpansionBasis basis, Coefficients<?> output) {
		super (cc,basis,output);
		// Throws ClassCastException unless the basis is the Jones&Gallet-with-trend basis.
		this.basis = (ExpansionBasis_JonesGalletWithTrend)basis;
		// bogusCoeffs only fills the constructor slot; every synthesis here passes its
		// coefficients explicitly.
		interimSynth = new Synthesizer2D(cc, this.basis , bogusCoeffs);
		interimCoeffs = new double[this.basis.getTemporalBasisLength()];
	}
	/// @endcond
	
	// OVERRIDES of parent class:
	public double[] runSingleSiteUpdate( LocalDataOneSiteAllTimes site, Synthesizer2D climate) {
		double[] deltaCoefs = runIterativeDiurnalExpansion(site,climate);
		// Runs after the expansion, which has just written LOCAL_WEATHER_VALUE and LOCAL_TREND for
		// every time of the site.
		site.calculateO2LWdifferences();
		return deltaCoefs;
	} 
	
	/** runIterativeDiurnalExpansion uses the diurnal component all the data at a single LW location to obtain
	 * alpha coefficients. The general rule is that all components not yet calculated should be set to zero,
	 * which in this case includes the nut and refTrend components.
	 * @param site data object for specified location
	 * @param climate climatological model. Must already have time set
	 * @return the vector of diurnal coefficient of the expansion
	 */
	public double[] runIterativeDiurnalExpansion(LocalDataOneSiteAllTimes site, Synthesizer2D climate) {
		double[] input = site.getObservations();                // actual site observations in data
		double[] coefs = new double[basis.getTemporalBasisLength()];	// output coefficient
		// Working copy, so removing the trend never alters the array returned by getObservations.
		double[] newInput = input.clone();				         // sites data value with weather trend and alpha0 removed, if any
		double[] residuals = new double[input.length];  // residuals for one iteration
		double aFinal = 0., bFinal = 0.;				   // final removed alpha0and trend coefficient from data
		
		// Each pass fits harmonics, subtracts that curve without alpha1, fits a least-squares line
		// to the residuals and removes it. It stops once the slope is below 1e-4 per step, or
		// after MAX_ITERATIONS passes.
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
		//	// calculate only alpha0 and alpha1:
			interimCoeffs = runFourierDiurnalExpansion(newInput,basis);  // Use Fourier algorithm
			// alpha1 is the trend slot; zeroing it leaves any remaining trend in the residuals for
			// the line fit.
			interimCoeffs[1] = 0.; // erase alpha1
	 	 	double[] weatherData= interimSynth.synthesizeValueSeries(interimCoeffs);
			for (int iTime=0; iTime<basis.getTimeGrid().getNumDiurnalSteps(); iTime++) {
				residuals[iTime] = newInput[iTime] - weatherData[iTime];
			}
			double offset = 0., slope = 0.;
			for (int iTime=0; iTime<basis.getTimeGrid().getNumDiurnalSteps(); iTime++) { offset +=residuals[iTime];}
			offset /= basis.getTimeGrid().getNumDiurnalSteps();
			// Centering time on its mean makes offset and slope independent, e.g. 96 steps give a
			// center of 47.5. At least two diurnal steps are needed, or sumSquaredTime is zero and
			// the slope is not finite.
			double sumSquaredTime = 0., iTimeAverage = (basis.getTimeGrid().getNumDiurnalSteps()-1)/2.;
			for (int iTime=0; iTime<basis.getTimeGrid().getNumDiurnalSteps(); iTime++) { 
				double timeOffset = iTime - iTimeAverage ;
				sumSquaredTime +=timeOffset*timeOffset;
				slope += timeOffset * (residuals[iTime]-offset);
			}
			slope /= sumSquaredTime;
			for (int iTime=0; iTime<basis.getTimeGrid().getNumDiurnalSteps(); iTime++) {
				newInput[iTime] -= offset + slope*(iTime - iTimeAverage) ;
			}
			// Each pass removes only what the earlier passes left, so the totals are sums over
			// passes.
			aFinal += offset;
			bFinal += slope;
			//	termination condition:
			if (Math.abs(slope)<1.e-4) break;
		}	
		interimCoeffs[0] +=  + aFinal;
		// Converts slope per step into slope per minute, e.g. 0.03 per step with 15-minute steps
		// gives 0.002.
		interimCoeffs[1] = bFinal/basis.getTimeGrid().getTimeStep_min();
		// synthesize (for the site) the value for the single anchor diurnal expansion:
		for (int i=0; i< site.data.getLength(); i++) {
			double value = 0.;
			for (int iOrder = 0; iOrder < basis.getTemporalBasisLength(); iOrder++) {
				value += interimCoeffs[iOrder]*basis.getTemporalBasisFunctionValue( iOrder, i) ;
			}
			site.data.put(i, LocalDataElements.LocalDataType.LOCAL_WEATHER_VALUE, value);
			if (basis instanceof ExpansionBasis_JonesGalletWithTrend) {
				value = 0.;
				// LOCAL_TREND holds only orders 0 and 1, the offset plus the trend.
				for (int iOrder = 0; iOrder < 2; iOrder++) {
					value += interimCoeffs[iOrder]*basis.getTemporalBasisFunctionValue( iOrder, i) ;
				}
				site.data.put(i, LocalDataElements.LocalDataType.LOCAL_TREND, value);
			}
		}
		// calculate diurnal Coefficients without climate model:
		double[] climateCoeffs = climate.getDiurnalCoefficients(site.getLocation().lat,
				site.getLocation().lon) ;
		// The climate coefficients have no trend term, so climate index iOrder-1 matches interim
		// order iOrder from 2 upward. For the same reason alpha1 is kept unchanged.
		coefs[0] = interimCoeffs[0] - climateCoeffs[0];
		coefs[1] = interimCoeffs[1];    // trend is taken as is
		for (int iOrder=2; iOrder<basis.getTemporalBasisLength(); iOrder++) {
			coefs[iOrder] = interimCoeffs[iOrder] - climateCoeffs[iOrder-1];
		}
		return coefs;
	}
}
