package edu.zenvero.lgdc.quantities;

/**
 * rad - angle in radians.
 */
public class U_rad extends GU_Angle {
  /** Name of the units (without multiplier). */
  private static final String NAME = "rad";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = Math.PI / 180.0;

  /** Constructs instance of the class. */
  protected U_rad(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_rad get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_rad get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // Multiplier 2 gives "2rad" with half of FACTOR. A multiplier of 0 or below throws.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_rad units = (U_rad) getUnits(effectiveName, effectiveFactor);
    // A new instance is built only on a null lookup, so one effective name maps to one object.
    if (units == null) units = new U_rad(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  public Qy<U_rad> qy(double value) {
    return new Qy<U_rad>(value, this);
  }
}
