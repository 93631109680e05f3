package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.MissingResourceException;

/**
 * Implementation of Coefficients for functions of two dimensions, 
 * indexed by spatial and diurnal basis functions.
 *	
 */

public abstract class Coefficients2D extends Coefficients<double[][]> {
	/**
	 * Rows follow the compact spatial basis and columns the diurnal basis.
	 */
	double coeffs[][] = null;

	/**
	 *  Returns the coefficients array itself, not a copy
	 */
	public double[][] get() {
		return coeffs;
	}

	/**
	 * Stores the given array by reference, without copying it
	 */
	public void put(final double[][] c) {
		this.coeffs = c;
	}

	public void putOne(int i, int j, double newc) {
		this.coeffs[i][j] = newc;
	}

	/**
	 * Returns a copy of the coefficients.
	 * Note: Each index of the matrix is cloned individually. 
	 */
	public double[][] clone() {
		if (coeffs == null) {
			return null;
		}

		// All rows are given the length of row 0. An array with no rows throws here.
		double[][] newc = new double[coeffs.length][coeffs[0].length];
		for (int i = 0; i < coeffs.length; ++i) {
			for (int j = 0; j < coeffs[i].length; ++j) {
				newc[i][j] = coeffs[i][j];
			}
		}

		return newc;
	}

	/** 
	 * Sets all coefficients to zero
	 */
	public void reset() {
		if (coeffs != null) {
			for (int i = 0; i < coeffs.length; ++i) {
				for (int j = 0; j < coeffs[i].length; ++j) {
					coeffs[i][j] = 0.0;
				}
			}
		}
	}

	/**
	 * Writes the coefficients as text, four per line
	 */
	public void exportCoefficientsToTextFile(PrintWriter out) {
		// A line break follows every fourth value. For example, 10 values give two full lines and
		// a third line with 2 values and no line break.
		int count = 0;
		for (int i = 0; i < coeffs.length; ++i) {
			for (int j = 0; j < coeffs[i].length; ++j) {
				++count;
				out.write(" " + FC.DoubleToString(coeffs[i][j], 15, 8));
				if (count == 4) {
					out.write("\n");
					count = 0;
				}
			}
		}

	}

	/**
	 * This method loads coefficients data to an input stream.
	 * This stream is set up as a ByteArrayOutputStream.
	 * Note that each index within the two arrays is written to the stream as a "double"
	 */
	
	public ByteArrayInputStream toInputStream() {
		if (coeffs == null) {
			throw new MissingResourceException("Call to build a coefficients input stream without coefficients",
					this.getClass().getName(), null);
		}
		if (basis == null) {
			throw new MissingResourceException("Call to build a coefficients input stream without basis",
					this.getClass().getName(), null);
		}
		ExpansionBasis2D basis2d = (ExpansionBasis2D) basis;
		// The initial capacity is 8 bytes per value. For example, 10 spatial by 5 diurnal
		// functions give 400 bytes.
		ByteArrayOutputStream byteAOS = new ByteArrayOutputStream(
				basis2d.getCompactSpatialBasisLength() * basis2d.getTemporalBasisLength() * Double.SIZE / 8);
		
		try {
			DataOutputStream out = new DataOutputStream(byteAOS);
			// Spatial outer and diurnal inner: loadFromInputStream reads in this same order, so
			// both loops must change together.
			for (int iSpatial = 0; iSpatial < basis2d.getCompactSpatialBasisLength(); ++iSpatial)
				for (int iDiurnal = 0; iDiurnal < basis2d.getTemporalBasisLength(); ++iDiurnal) {
					out.writeDouble(coeffs[iSpatial][iDiurnal]);
					if (DebugParam.debug || DebugParam.verboseLevel >= 5) {
						System.out.print(FC.DoubleToString(coeffs[iSpatial][iDiurnal], 5, 3) + " ");
					}
				}
			return new ByteArrayInputStream(byteAOS.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// null is returned only when writing failed.
		return null;
	}

	/**
	 * Method that loads coefficients from an input stream.
	 * Note that, similar to toInputStream(), each index within the two arrays is read from the stream as a "double"
	 */
	public void loadFromInputStream(final InputStream is) {
		if (basis == null) {
			throw new MissingResourceException("Call to load coefficients from input stream without basis",
					this.getClass().getName(), null);
		}

		ExpansionBasis2D basis2d = (ExpansionBasis2D) basis;
		// A matching array is reused in place, so arrays already obtained through get() see the
		// loaded values. Only the length of row 0 is compared.
		if (coeffs == null || coeffs.length != basis2d.getCompactSpatialBasisLength()
				|| coeffs[0].length != basis2d.getTemporalBasisLength()) {
			coeffs = new double[basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
		}

		DataInputStream in;
		try {
			in = new DataInputStream(is);
			for (int iSpatial = 0; iSpatial < basis2d.getCompactSpatialBasisLength(); ++iSpatial)
				for (int iDiurnal = 0; iDiurnal < basis2d.getTemporalBasisLength(); ++iDiurnal) {
					// A stream shorter than the basis ends in an IllegalStateException, with the
					// earlier values already overwritten.
					coeffs[iSpatial][iDiurnal] = in.readDouble();
					if (DebugParam.debug || DebugParam.verboseLevel >= 5) {
						System.out.print(FC.DoubleToString(coeffs[iSpatial][iDiurnal], 5, 3) + " ");
					}
				}
			if (DebugParam.debug || DebugParam.verboseLevel >= 4) {
				System.out.println();
			}
			// The caller's stream is closed after a full read.
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("Could not load coefficients from input stream", e);
		}
	}

	/**
	 * Writes the coefficients to a text file, four per line
	 */
	public void writeToFile(final String fileName) {
		try {
			// Only a failure to open the file reaches the catch below; PrintWriter does not throw
			// on later write errors.
			PrintWriter out = new PrintWriter(fileName);
			int count = 0;
			for (int iSpatial = 0; iSpatial < coeffs.length; ++iSpatial)
				for (int iDiurnal = 0; iDiurnal < coeffs[0].length; ++iDiurnal) {
					++count;
					out.write(" " + FC.DoubleToString(coeffs[iSpatial][iDiurnal], 15, 8));
					if (count == 4) {
						out.write("\n");
						count = 0;
					}
				}

			out.close();
		} catch (IOException ex) {
			Console.showError("CoefficientExport: can't write to file " + fileName);
		}
	}
}
