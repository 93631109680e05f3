package edu.zenvero.lgdc.quantities;

/** ug - microgram. */
public class U_ug extends GU_Mass {
  /** Name of the units (without multiplier). */
  private static final String NAME = "ug";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e9;

  /** Constructs instance of the class. */
  protected U_ug(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_ug get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_ug get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base mass unit is 1.0e9 ug. Multiplier 1000 gives "1000ug" with factor 1.0e6.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_ug units = (U_ug) getUnits(effectiveName, effectiveFactor);
    // A null lookup is the only path to a new instance, so calls for one name share an object.
    if (units == null) units = new U_ug(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_ug> qy(double value) {
    return new Qy<U_ug>(value, this);
  }
}
