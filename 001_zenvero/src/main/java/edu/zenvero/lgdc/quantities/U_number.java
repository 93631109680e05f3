package edu.zenvero.lgdc.quantities;

/**
 * Number (including an integer) as a abstract number (number theory sense).
 */
public class U_number extends Units {
  /** category for the units */
  private static final MeasureCat count = MeasureCat.getCount();
  /** Name of the units */
  private static final String NAME = "number";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0;

  /** Constructs instance of the class. */
  protected U_number(String name, double factor) {
    super(name, count, factor);
    // Registering during construction lets the next get() find this instance instead of building a
    // second one.
    MeasureCat.registerUnits(this);
  }

  /** Returns the instance of the class. */
  public static synchronized U_number get() {
    // This class takes no multiplier, so the name is always "number" and the factor always 1.0.
    U_number units =
      (U_number) Units.getUnits(NAME, count, FACTOR);
    if (units == null) {
      units = new U_number(NAME, FACTOR);
    }
    return units;
  }

  /** Creates Qy object with given value in this units. */
  public Qy<U_number> qy(double value) {
    return new Qy<U_number>(value, this);
  }
}
