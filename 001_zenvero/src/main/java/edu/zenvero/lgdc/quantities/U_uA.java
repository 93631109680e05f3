package edu.zenvero.lgdc.quantities;

/** uA - microampere. */
public class U_uA extends GU_ElectricCurrent {
  /** Name of the units (without multiplier). */
  private static final String NAME = "uA";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e6;

  /** Constructs instance of the class. */
  protected U_uA(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_uA get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_uA get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base unit is 1.0e6 uA. Multiplier 10 gives "10uA" with factor 1.0e5.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_uA units = (U_uA) getUnits(effectiveName, effectiveFactor);
    // A new instance is built only when the lookup returns null, so repeated calls share one
    // object.
    if (units == null) units = new U_uA(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_uA> qy(double value) {
    return new Qy<U_uA>(value, this);
  }
}
