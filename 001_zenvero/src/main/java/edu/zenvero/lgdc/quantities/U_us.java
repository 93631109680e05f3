package edu.zenvero.lgdc.quantities;

/**
 * us - microsecond.
 */
public class U_us extends GU_Time {
  /** Name of the units (without multiplier). */
  private static final String NAME = "\u03BCsec";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e6;

  /** Constructs instance of the class. */
  protected U_us(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_us get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_us get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // The registered name comes from NAME, not from the class name. Multiplier 2 gives factor
    // 1.0e6 / 2 = 5.0e5.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_us units = (U_us) getUnits(effectiveName, effectiveFactor);
    // An existing instance is reused, and only a null lookup constructs a new one.
    if (units == null) units = new U_us(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  public Qy<U_us> qy(double value) {
    return new Qy<U_us>(value, this);
  }
}
