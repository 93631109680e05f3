package edu.zenvero.lgdc.quantities;

/** mHz - miliHertz. */
public class U_miHz extends GU_Frequency {
  /** Name of the units (without multiplier). */
  private static final String NAME = "mHz";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0e3;

  /** Constructs instance of the class. */
  protected U_miHz(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_miHz get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_miHz get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // One base unit is 1000 mHz. Multiplier 5 gives "5mHz" with factor 1.0e3 / 5 = 200.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_miHz units = (U_miHz) getUnits(effectiveName, effectiveFactor);
    // An instance already found is reused, so each effective name keeps a single object across
    // calls.
    if (units == null) units = new U_miHz(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  @Override
  public Qy<U_miHz> qy(double value) {
    return new Qy<U_miHz>(value, this);
  }
}
