/*
 * Keeps coefficients in a two-dimensional array indexed by spatial row and temporal column, and
 * converts them to text and to and from a big-endian stream of doubles. get and put share the
 * array by reference, clone returns a copy, and reset zeroes it in place. Binary writing and
 * reading both walk compact spatial length by temporal length from the basis. That basis must be
 * an ExpansionBasis2D and be set beforehand. Reading reallocates the array when its shape does not
 * match.
 */
package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.MissingResourceException;

/**
 * Storage for IRTAM coefficients, described in terms of spatial coordinates (x) and temporal coordinates (t).
 */
abstract public class Coefficients2D extends Coefficients<double[][]> {

	/**
	 * Null until put or loadFromInputStream supplies an array.
	 */
	double[][] coeffs = null;

	public double[][] get() {
		return coeffs;
	}

	public void put(double[][] coeffs) {
		this.coeffs = coeffs;
	}
	
	/**
	 * @param i spatial index
	 * @param j temporal index
	 * @param value the new coefficient to store at this index
	 */
	public void putOne(int i, int j, double value) {
		// No null or bounds check is done, so an unset array or a bad index throws as plain array
		// access does.
		coeffs[i][j] = value;
	}

	/**
	 * Create a deep copy of the coefficients
	 * 
	 * @return N x M array of coefficients (copies of the original, not references)
	 */
	public double[][] clone() {

		if (coeffs == null) {
			return null;
		}
		// Every row of the copy takes the length of row 0, so the array is assumed rectangular.
		double[][] newc = new double[coeffs.length][coeffs[0].length];
		for (int i = 0; i < coeffs.length; ++i)
			for (int j = 0; j < coeffs[i].length; ++j)
				newc[i][j] = coeffs[i][j];
		return newc;
	}
	
	public void reset() {
		if (coeffs != null) {
			for (int i = 0; i < coeffs.length; ++i)
				for (int j = 0; j < coeffs[i].length; ++j)
					coeffs[i][j] = 0.0;
		}
	}	
	
	@Override
	public void exportCoefficientsToTextFile(PrintWriter writer) {
		// count spans row boundaries, so values wrap every four regardless of rows. With 2 rows of
		// 3 values, a newline follows the 4th value, and the last 2 stay on a line with no
		// trailing newline.
		int count = 0;
		for (int i = 0; i < coeffs.length; i++) {
		for (int j = 0; j < coeffs[i].length; j++) {
			count++;
			writer.write(" " + FC.DoubleToString(coeffs[i][j],15,8));
			if (count == 4) {
				writer.write("\n");
				count = 0;
			}
		}}
	}

	@Override
	public ByteArrayInputStream toInputStream() {
		if (coeffs == null) {
			throw
				new MissingResourceException("Call to build a coefficients input stream without coefficients",
					this.getClass().getName(), null
				);
		}
		if (basis == null) {
			throw
				new MissingResourceException("Call to build a coefficients input stream without basis",
					this.getClass().getName(), null
				);
		}
		ExpansionBasis2D basis2d = (ExpansionBasis2D) basis;
		// Initial capacity is 8 bytes per double times the value count; for example, 10 spatial by
		// 3 temporal gives 240 bytes.
		ByteArrayOutputStream byteAOS =
			new ByteArrayOutputStream(
				basis2d.getCompactSpatialBasisLength()*basis2d.getTemporalBasisLength()*8
			);
        try {
            DataOutputStream out = new DataOutputStream(byteAOS);

    		// Writes row by row, spatial outer and temporal inner, and covers only the compact
    		// spatial length. loadFromInputStream reads in exactly this order.
    		for (int iSpatial = 0; iSpatial < basis2d.getCompactSpatialBasisLength(); iSpatial++) {
    		for (int iDiurnal = 0; iDiurnal < basis2d.getTemporalBasisLength(); iDiurnal++) {
    			out.writeDouble(coeffs[iSpatial][iDiurnal]);
    		}}
        } catch (IOException e) {
            // On an I/O failure the caller gets null instead of a stream.
            e.printStackTrace();
            return null;
        }
		return new ByteArrayInputStream(byteAOS.toByteArray());
	}

	@Override
	public void loadFromInputStream(InputStream is) {
		if (basis == null) {
			throw
				new MissingResourceException("Call to load coefficients from input stream without basis",
					this.getClass().getName(), null
				);
		}
		ExpansionBasis2D basis2d = (ExpansionBasis2D) basis;

		// Only row 0 is checked for the temporal length; a matching array is reused and its values
		// overwritten.
		if (coeffs == null
		||  coeffs.length != basis2d.getCompactSpatialBasisLength()
		||  coeffs[0].length != basis2d.getTemporalBasisLength()) {
			coeffs = new double[basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
		}
        try {
            DataInputStream in = new DataInputStream(is);

    		for (int iSpatial = 0; iSpatial < basis2d.getCompactSpatialBasisLength(); iSpatial++) {
    		for (int iDiurnal = 0; iDiurnal < basis2d.getTemporalBasisLength(); iDiurnal++) {
    			coeffs[iSpatial][iDiurnal] = in.readDouble();
    		}}
            // Closing the DataInputStream also closes the caller's stream.
            in.close();
        } catch (IOException e) {
            // A stream shorter than the expected count times 8 bytes ends in EOFException, wrapped
            // here, and the entries read before it stay overwritten.
            throw new IllegalStateException("Could not load coefficients from input stream", e);
        }
	}

}
