/*
 * Loads one month's foF2 expansion coefficients for a given sunspot number into the inherited
 * coeffs array, which is sized from the attached 2D basis. Two full coefficient sets are read from
 * a fixed-width text file in the shared resources directory and then blended linearly by the
 * capped sunspot number. The last month and capped value are cached, so a repeat call skips the
 * file read. The basis must be set before any call.
 */
package edu.zenvero.giro.gambit.coefficients;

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
 * foF2 ExpansionBasis coefficients computed from URSI coefficients
 */
public class Coefficients_foF2 extends Coefficients2D {
  public static final String URSI_MODEL_PREF = "URSI";
  public static final String URSI_MODEL_EXT = "ASC";

  // Previous month and R12
  private int monthPrev = -1;
  /**
   * Both start at -1 so the first call never matches the cache.
   */
  private double rgPrev = -1;

  @Override
  public void loadFromClimateFile(int month, double sunspotNumber) {
    final int LOW_R = 0;
    final int HIGH_R = 1;

    if (basis == null)
      throw new MissingResourceException(
        "Call to read coefficients from climate file without basis",
        getClass().getName(), null);
    ExpansionBasis2D basis2d = (ExpansionBasis2D)basis;
    if (coeffs == null ||
        coeffs.length != basis2d.getCompactSpatialBasisLength() ||
        coeffs[0].length != basis2d.getTemporalBasisLength())
      coeffs = new double[basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];

    // Index 0 holds the set weighted 1 - rg/100, index 1 the set weighted rg/100.
    double[][][] foF2 = new double
      [2][basis2d.getCompactSpatialBasisLength()][basis2d.getTemporalBasisLength()];
    if (!TimeScale.checkMonth(month))
      return;

    double rg = sunspotNumber > 150 ? 150 : sunspotNumber; // Limit on the R12
    // On a cache hit the coeffs from the previous call are kept unchanged.
    if (month == monthPrev && rg == rgPrev)
      return;

    // Read coefficients from URSI files
    File file = new File(CommonConst.getShareResourcesDir(),
                         URSI_MODEL_PREF + (10 + month) + "." + URSI_MODEL_EXT);
    // The name is the prefix, month plus 10, then the extension, so month 1 reads URSI11.ASC.
    String fileURSI = file.getPath();

    int i = 0;
    int j = 0;
    int k = 0;
    BufferedReader in = null;
    String line;
    try {
      in = new BufferedReader(new FileReader(file));
      while (in.ready()) {
        line = in.readLine();
        if (line == null)
          break;
        for (int m = 0; m < 4; ++m) {
          // Each line carries four 15-character fields starting at column 1; k (temporal) advances
          // fastest, then j (spatial), then i (set), and entries never reached stay 0.
          foF2[i][j][k] = FC.StringToDouble(line.substring(1 + m*15, 1 + (m+1)*15));
          if (++k >= basis2d.getTemporalBasisLength()) {
            k = 0;
            if (++j >= basis2d.getCompactSpatialBasisLength()) {
              j = 0;
              ++i;
            }
          }
        }
        if (i == 2)
          break;
      }
    }
    catch (IOException ex) {
      System.err.println("ERROR-Coefficients_foF2: can't read file " + fileURSI);
      System.err.println(ex.toString());
      // On a read failure, coeffs and the cache are left as they were.
      return;
    }
    finally {
      if (in != null)
        try { in.close(); } catch (IOException ex) { ex.printStackTrace(); }
    }

    // Compute the values for the selected R12, linear interpolation
    double rr2 = (rg / 100.0);
    // Example: rg 50 weights each set 0.5, while rg 150 gives 1.5 and -0.5, extrapolating beyond
    // the second set.
    double rr1 = (1.0 - rr2);
    for (i = 0; i < basis2d.getCompactSpatialBasisLength(); ++i)
      for (j = 0; j < basis2d.getTemporalBasisLength(); ++ j)
        coeffs[i][j] = foF2[LOW_R][i][j] * rr1 + foF2[HIGH_R][i][j] * rr2;

    monthPrev = month;
    rgPrev = rg;
  }
}
