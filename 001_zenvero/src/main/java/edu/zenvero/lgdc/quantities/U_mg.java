package edu.zenvero.lgdc.quantities;

/** mg - milligram. */
public class U_mg extends GU_Mass {
  /** Name of the units (without multiplier). */
  private static final String NAME = "mg";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e6;

  /** Constructs instance of the class. */
  protected U_mg(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_mg get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_mg get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // Multiplier 10 gives "10mg" with factor 1.0e6 / 10 = 1.0e5. A multiplier of 0 or below
    // throws.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_mg units = (U_mg) getUnits(effectiveName, effectiveFactor);
    // A new instance is built only when the lookup returns null, so repeated calls for one name
    // share an object.
    if (units == null) units = new U_mg(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_mg> qy(double value) {
    return new Qy<U_mg>(value, this);
  }
}
