/*
 * Provides the minute unit of time, optionally scaled by a positive integer multiplier, and
 * creates quantities expressed in it.
 */
package edu.zenvero.lgdc.quantities;

/** min - Minute */
public class U_min extends GU_Time {

  private static final String NAME = "min";
  private static final double FACTOR = 1. / 60.;

  protected U_min(String name, double factor) {
    super(name, factor);
  }

  public static U_min get() {
    return get(1);
  }

  public static synchronized U_min get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // For example, get(5) gives the name "5min" and the factor (1/60)/5 = 1/300, and a multiplier
    // of zero or less throws.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_min units = (U_min) getUnits(effectiveName, effectiveFactor);
    if (units == null) units = new U_min(effectiveName, effectiveFactor);
    return units;
  }

  @Override
  public Qy<U_min> qy(double value) {
    return new Qy<U_min>(value, this);
  }
}
