package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.lgdc.project.CommonConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.MissingResourceException;

/**
 * B1 climate coefficients, computed as for B0 (see {@link Coefficients_B0})
 * from a table read from the shared resources directory.
 */
public class Coefficients_B1 extends Coefficients2D {
	/**
	 * Table file: 28 lines, one for each spatial location on the reference
	 * grid, of 20 numbers separated by blanks (10 intercepts and 10 slopes
	 * against the sunspot number, in pairs), laid out as the B0 table.
	 */
	public static final String B1_COEFFS_FILE = "B1_COEFFS.ASC";

	private final double[][] c28x20 = new double[28][20];

	private final double[][] c28x10 = new double[c28x20.length][c28x20[0].length/2];

	private final double[][] c28x2 = new double[c28x10.length][c28x10[0].length/5];

	@Override
	public void loadFromClimateFile(int month, double sunspotNumber) {
		File file = new File(CommonConst.getShareResourcesDir(), B1_COEFFS_FILE);
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (int i = 0; i < c28x20.length; ++i) {
				String[] values = in.readLine().trim().split("\\s+");
				for (int j = 0; j < c28x20[0].length; ++j)
					c28x20[i][j] = Double.parseDouble(values[j]);
			}
		}
		catch (IOException ex) {
			throw new MissingResourceException(
				"Failed to read coefficients from climate file " + file.getAbsolutePath(),
				getClass().getName(), null);
		}
		coeffs = Coefficients_B0.combine(c28x20, c28x10, c28x2, sunspotNumber);
	}
}
