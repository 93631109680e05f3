/*
 * Loads one month's hmF2 expansion coefficients for a given sunspot number into the inherited
 * coeffs array, which is sized from the attached 2D basis. The monthly grid file under the
 * coefficients folder in the shared resources holds two blocks, each with two solar-activity sets.
 * Only the second block is stored, and its two sets are then blended linearly by sunspot number.
 * Month and capped value are cached so repeated calls skip the read, and an IOException surfaces
 * as MissingResourceException.
 */
package edu.zenvero.giro.gambit.coefficients;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.MissingResourceException;

/**
 * hmf2 ExpansionBasis coefficients
 */
public class Coefficients_hmF2 extends Coefficients2D {
  // Previous month and R12
  private int monthPrev = -1;
  /**
   * Both start at -1 so the first call always reads the file.
   */
  private double rgPrev = -1;

  @Override
  public void loadFromClimateFile(int month, double sunspotNumber) {
    final int COEF_LENGTH = 16;
    final int LOW_R = 0;
    final int HIGH_R = 1;
    // Values above 150 are capped before the cache check, so inputs of 150 and 200 count as the
    // same request.
    sunspotNumber = sunspotNumber > 150 ? 150 : sunspotNumber;

    if (basis == null)
      throw new MissingResourceException(
        "Call to read coefficients from climate file without basis",
        getClass().getName(), null);
    ExpansionBasis2D basis2d = (ExpansionBasis2D)basis;
    if (coeffs == null ||
        coeffs.length != basis2d.getCompactSpatialBasisLength() ||
        coeffs[0].length != basis2d.getTemporalBasisLength())
      coeffs = new double[basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];

    double[][][] hmF2 = new double
      [2][basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
    if (!TimeScale.checkMonth(month))
      return;

    double rg = sunspotNumber > 150 ? 150 : sunspotNumber; // Correct for limit on the R12
    // With the same month and capped value as last time, coeffs are kept unchanged.
    if (month == monthPrev && rg == rgPrev)
      return;

    // Read coefficients from climate files
    File file = new File(CommonConst.getShareResourcesDir(),
                         GambitConstants.ARGENTINA_COEFFS_J6_FOLDER +
                         "uf_uh.grid." + FC.IntegerToString(month, 2, '0') +
                         "." + "asc");

    // The counters walk the file in storage order: iDiurnal fastest, then iSpatial, then
    // iSolarActivity, and finally iActivity.
    int iSpatial = 0;
    int iDiurnal = 0;
    int iSolarActivity = 0;
    int iActivity = 0;
    BufferedReader in = null;
    String line;
    try {
      in = new BufferedReader(new FileReader(file));
      while (in.ready()) {
        line = in.readLine();
        if (line == null)
          break;
        // Fields are 16 characters wide from column 0, four per line; block 0 is stepped over
        // without storing so the counters stay aligned for block 1.
        for (int iColumn = 0; iColumn < 4; ++iColumn) {
          if (iActivity == 1) // 0 = foF2 coefficients, 1 = hmF2 coefficients
            hmF2[iSolarActivity][iSpatial][iDiurnal] =
              Double.valueOf(line.substring(iColumn * COEF_LENGTH, (iColumn+1) * COEF_LENGTH));
          ++iDiurnal;
          if (iDiurnal >= basis2d.getTemporalBasisLength()) {
            iDiurnal = 0;
            ++iSpatial;
            if (iSpatial >= basis2d.getCompactSpatialBasisLength()) {
              iSpatial = 0;
              ++iSolarActivity;
            }
          }
        }
        // After both solar sets of a block, the set index restarts at 0 and the block index
        // advances; reading stops once two blocks are done.
        if (iSolarActivity == 2) {
          iSolarActivity = 0;
          ++iActivity;
        }
        if (iActivity == 2)
          break;
      }
    }
    catch (IOException ex) {
      // The exception skips the interpolation and the cache update below.
      throw new MissingResourceException(
        "Failed to read coefficients from climate file " + file.getAbsolutePath(),
        getClass().getName(), null);
    }
    finally {
      if (in != null)
        try { in.close(); } catch (IOException ex) { ex.printStackTrace(); }
    }

    // Compute the hmF2 values for the selected Rg, linear interpolation
    double rr2 = (rg / 100.0);
    // Example: rg 100 gives weights 0 and 1, taking only the second set.
    double rr1 = (1.0 - rr2);
    for (int i = 0; i < basis2d.getCompactSpatialBasisLength(); ++i)
      for (int j = 0; j < basis2d.getTemporalBasisLength(); ++ j)
        coeffs[i][j] = (hmF2[LOW_R][i][j] * rr1 + hmF2[HIGH_R][i][j] * rr2);

    monthPrev = month;
    rgPrev = rg;
  }
}
