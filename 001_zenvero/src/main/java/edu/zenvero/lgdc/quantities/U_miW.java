package edu.zenvero.lgdc.quantities;

/** mW - miliWatt. */
public class U_miW extends GU_Power {
  /** Name of the units (without multiplier). */
  private static final String NAME = "mW";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e3;

  /** Constructs instance of the class. */
  protected U_miW(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_miW get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_miW get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base unit is 1000 mW. Multiplier 4 gives "4mW" with factor 1.0e3 / 4 = 250.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_miW units = (U_miW) getUnits(effectiveName, effectiveFactor);
    // A new instance is built only on a null lookup, so get() and get(1) return the same object.
    if (units == null) units = new U_miW(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_miW> qy(double value) {
    return new Qy<U_miW>(value, this);
  }
}
