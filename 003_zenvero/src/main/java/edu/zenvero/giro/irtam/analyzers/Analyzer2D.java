package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;

/**
 * Analyzer2D is abstract interface class for all analyzers that use 2D expansion bases.
 *
 */
public abstract class Analyzer2D extends Analyzer {

	private ExpansionBasis2D basis;

	protected HopfieldInterpolator interpolator;
	protected SpatialExpansion expansion;

	/**
	 * Creates the abstract Analyzer2D and its default interpolator and spatial expansion processors. 
	 */
	public Analyzer2D(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs) {

		super(cc, basis, coeffs);

		// The basis must be an ExpansionBasis2D, or this cast throws ClassCastException.
		this.basis = (ExpansionBasis2D) basis;

		// The interpolator and the spatial expansion are bound to this basis now. Later basis
		// changes do not rebind them.
		this.interpolator = new HopfieldInterpolator(6, this.basis);
		this.expansion = new SpatialExpansion(this.basis);
	}

	/**
	 * Runs Fourier expansion of a (NmF2) data array over UT hours. 
	 * @param input One-dimensional array of dimension UT.
	 * @param b Expansion basis. 
	 * @return Temporal expansion of the input array.
	 */
	public double[] runFourierDiurnalExpansion(double[] input, ExpansionBasis2D b) {

		double[] coefs = new double[b.getTemporalBasisLength()];

		for (int iOrder = 0; iOrder < b.getTemporalBasisLength(); iOrder++) {
			
			// The input must hold at least getNumDiurnalSteps() values. With zero steps the
			// division below gives 0/0 = NaN.
			coefs[iOrder] = 0;
			
			for (int iTime = 0; iTime < b.getTimeGrid().getNumDiurnalSteps(); iTime++) {
			
				coefs[iOrder] += input[iTime] * b.getTemporalBasisFunctionValue(iOrder, iTime);
			}
			
			// Dividing by N and doubling every order above 0 is the usual discrete Fourier
			// scaling. If the order-0 function is 1, input {2,4,6} gives coefs[0] = 12/3 = 4, the
			// mean.
			coefs[iOrder] /= b.getTimeGrid().getNumDiurnalSteps();
			
			if (iOrder > 0) {
				
				coefs[iOrder] *= 2.0;
			}
		}

		return coefs;
	}

	public HopfieldInterpolator getInterpolator() {

		return interpolator;
	}

}
