package edu.zenvero.lgdc.quantities;

/** uV - microvolt. */
public class U_uV extends GU_ElectricPotential {
  /** Name of the units (without multiplier). */
  private static final String NAME = "uV";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e6;

  /** Constructs instance of the class. */
  protected U_uV(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_uV get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_uV get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base unit is 1.0e6 uV. Multiplier 10 gives "10uV" with factor 1.0e5.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_uV units = (U_uV) getUnits(effectiveName, effectiveFactor);
    // An existing instance is reused, and only a null lookup constructs a new one.
    if (units == null) units = new U_uV(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_uV> qy(double value) {
    return new Qy<U_uV>(value, this);
  }
}
