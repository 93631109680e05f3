package edu.zenvero.giro.irtam.analyzers;

import java.util.Calendar;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.geospace.SunSpots;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Analyzer_JonesGalletFromSCH is a composite (hybrid) of two analyzers (SCH and JG). 
 * 
 * The climate (SCH) synthesizer map is re-expanded in Jones-Gallet (JGE) expansion basis, 
 * and the re-expanded model then serves as the prior for the trend-supporting JG assimilation.
 * The re-expansion is repeated only when the month or the sunspot number changes.
 *
 */
public class Analyzer_JonesGalletFromSCH extends Analyzer_JonesGalletWithTrend_Iterative {

	private ExpansionBasis_JonesGallet basis_JGE;

	private Coefficients_foF2 coeffs_JGEc;
	
	private GeoSynthesizer climate_JGE;

	/**
	 * Used only for runFourierDiurnalExpansion(). It is built with null cc and coefficients, so
	 * reset() on it does nothing.
	 */
	private Analyzer_JonesGallet analyzer_JGE;
	
	/**
	 * Hides Analyzer2D.expansion. This one works on basis_JGE, not on the weather basis.
	 */
	private SpatialExpansion expansion;

	private double[][][] maps_SCH, maps_SSE;	// maps_SCH: [lat][lon][time];  maps_SSE: [harmonic][lat][lon]
	
	private int currentMonth;
	
	private double currentSSN;
	
	/**
	 * ... the same as the regular analyzer. Additionally creates and initializes the JGE basis, 
	 * coefficients and synthesizer for loading the remapped data, and a JG analyzer 
	 * used for the diurnal re-expansion. 
	 */	
	public Analyzer_JonesGalletFromSCH(CharChoice cc, ExpansionBasis weatherBasis, Coefficients<?> weatherCoeffs) {

		super(cc, weatherBasis, weatherCoeffs);

		this.basis_JGE = new ExpansionBasis_JonesGallet();
		
		this.coeffs_JGEc = new Coefficients_foF2();
		
		this.climate_JGE = new GeoSynthesizer(cc, this.basis_JGE, this.coeffs_JGEc, null);

		this.analyzer_JGE = null;
		
		this.expansion = null;
		
		this.maps_SCH = null;
		this.maps_SSE = null;
		
		// Calendar.MONTH never yields -1, so the first assimilate() always re-expands.
		this.currentMonth = -1;
		this.currentSSN = 9999.0;
						
		// Must precede the allocations below, which size their arrays from this basis.
		this.basis_JGE.setup(6, 8, 11);
		this.coeffs_JGEc.setExpansionBasis(this.basis_JGE);
		
		double[][] cs = new double[this.basis_JGE.getCompactSpatialBasisLength()][this.basis_JGE.getTemporalBasisLength()];
		this.coeffs_JGEc.put(cs);
		
		// The map arrays below are sized from basis_JGE's grids, so the grids are set before them.
		this.climate_JGE.setTimeGrid(weatherBasis.getTimeGrid());
		this.climate_JGE.setEarthGrid(weatherBasis.getEarthGrid());

		this.analyzer_JGE = new Analyzer_JonesGallet(null, basis_JGE, null);
		
		this.expansion = new SpatialExpansion(this.basis_JGE);
		
		this.maps_SCH = new double[this.basis_JGE.getEarthGrid().getNumLatitudeNodes()]
				[this.basis_JGE.getEarthGrid().getNumLongitudeNodes()]
						[this.basis_JGE.getTimeGrid().getNumDiurnalSteps()];

		this.maps_SSE = new double[this.basis_JGE.getTemporalBasisLength()]
				[this.basis_JGE.getEarthGrid().getNumLatitudeNodes()]
						[this.basis_JGE.getEarthGrid().getNumLongitudeNodes()];
	}

	/**
	 * assimilate(...)
	 * Whenever the month or the sunspot number changes, ... 
	 * - fill maps_SCH (in S-domain with the help of the given climate synthesizer), 
	 * - expand those maps_SCH in time at every grid node into maps_SSE; 
	 * - expand maps_SSE in space into coeffs_JGEc;
	 * then assimilate the local data with the superclass algorithm, 
	 * using the re-expanded model (this.climate_JGE) as the prior.     
	 */
	@Override
	public void assimilate(TimeScale tov, LocalData localData, Synthesizer climate) {

		// Calendar.MONTH is zero-based. The sunspot lookup therefore gets month+1, for example 0
		// becomes January = 1.
		int month = tov.get(Calendar.MONTH);
		double ssn = SunSpots.get(tov.get(Calendar.YEAR), month+1).getNumber();
		
		// The cache key is month plus exact sunspot number. Days within one month with an
		// unchanged number reuse coeffs_JGEc as it is.
		if (month != this.currentMonth  
				|| ssn != this.currentSSN) {
					
			System.out.println("Starting SCH to JGE re-expansion...");
			
			for (int iLat = 0; iLat < this.basis_JGE.getEarthGrid().getNumLatitudeNodes(); iLat++) {

				double latitude_deg = this.basis_JGE.getEarthGrid().getGridLatDegree(iLat);
			
				for (int iLon = 0; iLon < this.basis_JGE.getEarthGrid().getNumLongitudeNodes(); iLon++) {

					double longitude_deg = this.basis_JGE.getEarthGrid().getGridLonDegree(iLon);
			
					for (int iTime = 0; iTime < this.basis_JGE.getTimeGrid().getNumDiurnalSteps(); iTime++) {

						// The time-grid step index is passed as the time argument.
						this.maps_SCH[iLat][iLon][iTime] = climate.synthesizeValue(latitude_deg, longitude_deg, iTime);
					}
		        }
			}
			
			for (int iLat = 0; iLat < this.basis_JGE.getEarthGrid().getNumLatitudeNodes(); iLat++) {
				
				for (int iLon = 0; iLon < this.basis_JGE.getEarthGrid().getNumLongitudeNodes(); iLon++) {
			
					// This always uses the plain Fourier expansion, so coeffs_JGEc has no trend
					// term, whatever the weather basis is.
					double[] diurnalCoefs = this.analyzer_JGE.runFourierDiurnalExpansion(this.maps_SCH[iLat][iLon], this.basis_JGE);
					
					for (int iHarmonic = 0; iHarmonic < this.basis_JGE.getTemporalBasisLength(); iHarmonic++) {
					
						this.maps_SSE[iHarmonic][iLat][iLon] = diurnalCoefs[iHarmonic];
					}
		        }
			}

			// Must be set before the spatial expansions that follow.
			this.expansion.setNewTime(tov);

			for (int iHarmonic = 0; iHarmonic < this.basis_JGE.getTemporalBasisLength(); iHarmonic++) {

				double[] newSpatialCoefs = this.expansion.calculateSpatialExpansionCoefficients(this.maps_SSE[iHarmonic]);
				
				for (int i=0; i<newSpatialCoefs.length; i++)
					this.coeffs_JGEc.putOne(i, iHarmonic, newSpatialCoefs[i]);
			}

			System.out.println("Re-expansion complete.");
			
			// The keys are updated only after a complete re-expansion. An exception midway leaves
			// the old keys, so the next call repeats the work.
			this.currentMonth = month;
			this.currentSSN = ssn;
		}

		// The caller's climate is used only to fill maps_SCH. The superclass sees the re-expanded
		// trend-free model, which matches its shift of climate indices by one.
		super.assimilate(tov, localData, this.climate_JGE);
	}
}
