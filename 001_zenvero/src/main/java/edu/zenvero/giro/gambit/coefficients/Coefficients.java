package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**This class hold the coefficients which form the bases of the descriptive representations used
 * in GAMBIT, together with the characteristic and the expansion basis they belong to.
 *
 */
public abstract class Coefficients<T> {   
	
	/**
	 * Both fields stay null until their setters are called; subclasses need the basis before
	 * converting to or from a stream.
	 */
	protected CharChoice cc;
	protected ExpansionBasis basis;

	/* SETTERS - GETTERS */
	public void setCharChoice(CharChoice cc) {
		this.cc = cc;
	}

	public CharChoice getCharChoice() {
		return this.cc;
	}

	public void setExpansionBasis(ExpansionBasis basis) {
		this.basis = basis;
	}

	public ExpansionBasis getExpansionBasis() {
		return this.basis;
	}
	
	public abstract T get();
	public abstract void put(T values);
	public abstract void reset();
	
	public abstract void loadFromClimateFile(int idField, double scaleMult);
	
	
	/**
	 * Helper method to print the coefficients in text format
	 * @param out
	 */
	public abstract void exportCoefficientsToTextFile(PrintWriter out);
	
	/**
	 * Counterpart of loadFromInputStream: both use the layout given by the expansion basis.
	 */
	public abstract ByteArrayInputStream toInputStream();
	public abstract void loadFromInputStream(InputStream inputStream);
	public abstract void writeToFile(String filename);
}
