package edu.zenvero.lgdc.quantities;

/** t - tonne/metric ton (1000 kg). */
public class U_t extends GU_Mass {
  /** Name of the units (without multiplier). */
  private static final String NAME = "t";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e-3;

  /** Constructs instance of the class. */
  protected U_t(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_t get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_t get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base mass unit is 0.001 t. Multiplier 10 gives "10t" with factor 1.0e-4.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_t units = (U_t) getUnits(effectiveName, effectiveFactor);
    // An existing instance is reused, and only a null lookup constructs a new one.
    if (units == null) units = new U_t(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_t> qy(double value) {
    return new Qy<U_t>(value, this);
  }
}
