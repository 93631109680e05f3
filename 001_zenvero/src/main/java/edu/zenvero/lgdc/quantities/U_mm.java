package edu.zenvero.lgdc.quantities;

/**
 * mm - Millimeter.
 */
public class U_mm extends GU_Length {
  /** Name of the units (without multiplier). */
  private static final String NAME = "mm";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e3;

  /** Constructs instance of the class. */
  protected U_mm(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_mm get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_mm get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base unit is 1000 mm. Multiplier 10 gives "10mm" with factor 100.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_mm units = (U_mm) getUnits(effectiveName, effectiveFactor);
    // An existing instance is reused, and only a null lookup constructs a new one.
    if (units == null) units = new U_mm(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  public Qy<U_mm> qy(double value) {
    return new Qy<U_mm>(value, this);
  }
}
