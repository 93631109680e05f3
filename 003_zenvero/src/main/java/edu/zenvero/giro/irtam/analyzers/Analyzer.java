package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Analyzer is a generic interface to all algorithms that assimilate local measurements with
 * a given stock climate model represented by climate coefficients and synthesizer.
 * In the output coefficients, Analyzer rewrites the expansion coefficients
 * from the stock climate model.
 */
public abstract class Analyzer {

	/**
	 * Public and assigned only in the constructor here. Analyzer_JonesGalletWithTrend reads it to
	 * label its slope printout.
	 */
	public CharChoice cc;

	protected ExpansionBasis expansionBasis;
	/**
	 * May be null. Analyzer_JonesGalletFromSCH builds an inner Analyzer_JonesGallet with null
	 * coefficients, which is why reset() checks for null.
	 */
	protected Coefficients<?> outputCoeffs;

	/**
	 * @param cc Specifies whether the Analyzer takes NmF2 or hmF2 values as input. 
	 * @param outputBasis Output expansion basis. Could be same as the stock climate model expansion basis. 
	 * @param otuputCoeffs Output coefficients.  Could be same as the stock climate model coefficients object. 
	 */
	public Analyzer(CharChoice cc, ExpansionBasis outputBasis, Coefficients<?> otuputCoeffs) {
		this.cc = cc;
		this.expansionBasis = outputBasis;
		this.outputCoeffs = otuputCoeffs;
	}
	
	/**
	 * @param earthGrid Output grid. Required to initialize the expansion basis.
	 */
	public void setEarthGrid(EarthGrid earthGrid) {
		// Sets the grid on the stored basis object itself. Anything else holding that basis, such
		// as a stock model built on the same instance, sees the change too.
		expansionBasis.setEarthGrid(earthGrid);
	}

	/**
	 * @param timeGrid Output time grid. Required to initialize the expansion basis.
	 */
	public void setTimeGrid(TimeGrid timeGrid) {
		expansionBasis.setTimeGrid(timeGrid);
	}
	
	/**
	 * @return Expansion basis used in output coefficients. 
	 */
	public ExpansionBasis getExpansionBasis() {
		return this.expansionBasis;
	}
	
	/**
	 * @return Coefficients used for output. 
	 */
	public Coefficients<?> getCoefficients() {
		return this.outputCoeffs;
	}
	
	/**
	 * @return Earth-space grid used for the output coefficients. 
	 */
	public EarthGrid getEarthGrid() {
		return this.expansionBasis.getEarthGrid();
	}

	/**
	 * @return Local time grid used for the output coefficients. 
	 */
	public TimeGrid getTimeGrid() {
		return this.expansionBasis.getTimeGrid();
	}
	
	public void reset() {
		// Analyzers built only for their expansion helpers pass null coefficients, so there may be
		// nothing to reset.
		if (this.outputCoeffs!= null)
			this.outputCoeffs.reset();
	}

	/**
	 * assimilate() uses local measurements to revise the climate model.
	 * @param tov Time of validity. 
	 * @param localData Local measurements. 
	 * @param climatemodel Current climate model that serves as a prior. 
	 */
	public abstract void assimilate(TimeScale tov, LocalData localData, Synthesizer climatemodel);

}
