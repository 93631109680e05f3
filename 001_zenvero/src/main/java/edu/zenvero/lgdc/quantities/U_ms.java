package edu.zenvero.lgdc.quantities;

/** ms - millisecond. */
public class U_ms extends GU_Time {
  /** Name of the units (without multiplier). */
  private static final String NAME = "ms";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e3;

  /** Constructs instance of the class. */
  protected U_ms(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_ms get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_ms get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One second is 1000 ms. Multiplier 100 gives "100ms" with factor 1.0e3 / 100 = 10.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_ms units = (U_ms) getUnits(effectiveName, effectiveFactor);
    // A null lookup is the only path to a new instance, so calls for one name share an object.
    if (units == null) units = new U_ms(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_ms> qy(double value) {
    return new Qy<U_ms>(value, this);
  }
}
