package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.lgdc.geospace.CharChoice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The raw coefficient values, along with metadata describing the context
 * (CharChoice) and structure (ExpansionBasis) in which they were computed.
 */
abstract public class Coefficients<T> {

	/**
	 * Null until setCharChoice is called.
	 */
	protected CharChoice cc;
	/**
	 * Null until set. The stream methods in Coefficients2D throw MissingResourceException while it
	 * is null and cast it to ExpansionBasis2D.
	 */
	protected ExpansionBasis basis;

	public void setCharChoice(CharChoice cc) {
		this.cc = cc;
	}

	public CharChoice getCharChoice() {
		return cc;
	}

	public void setExpansionBasis(ExpansionBasis basis) {
		this.basis = basis;
	}

	public ExpansionBasis getExpansionBasis() {
		return basis;
	}

	/**
	 * @return coefficients in the format of an
	 *            "internal" expansion basis (which may not be the same as the ExpBasis enum)
	 */
	abstract public T get();

	/**
	 * @param coeffs
	 *            coefficients in the format of an
	 *            "internal" expansion basis (which may not be the same as the
	 *            ExpBasis enum)
	 */
	abstract public void put(T coeffs);
	
	/**
	 * Set all coefficients to zero
	 */
	abstract public void reset();

	/**
	 * Load the coefficients from climate regression for a particular month and
	 * solar index.
	 * 
	 * @param month
	 *            month of the year
	 * @param sunspotNumber
	 *            sunspot number
	 */
	abstract public void loadFromClimateFile(int month, double sunspotNumber);

	/**
	 * Write the coefficients to a PrintWriter in the same way they are fit to
	 * output.
	 * 
	 * @param writer
	 *            PrintWriter to receive the output. This method does not close
	 *            the writer.
	 */
	abstract public void exportCoefficientsToTextFile(PrintWriter writer);

	/**
	 * Create an array of bytes stored in IEEE big-endian ordering for floats
	 * and doubles. The exact sequence in the ordering of the
	 * bytes matches the way in which the coefficients were saved to the
	 * PrintWriter output stream, but the exact precision matches what was
	 * originally stored.
	 * 
	 */
	abstract public ByteArrayInputStream toInputStream();

	/**
	 * Convert an array of bytes stored in IEEE big endian ordering back into
	 * coefficients.
	 * 
	 * @param is
	 *            input stream of coefficients, containing some number of doubles, each consuming 8 bytes.
	 */
	abstract public void loadFromInputStream(InputStream is);

}
