package edu.zenvero.lgdc.quantities;

/**
 * pc - Parsec.
 */
public class U_pc extends GU_Length {
  /** Name of the units (without multiplier). */
  private static final String NAME = "pc";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 3.24041511674234E-17;

  /** Constructs instance of the class. */
  protected U_pc(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_pc get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_pc get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // FACTOR is one over the metres in a parsec, about 1 / 3.0857e16. Multiplier 1000 gives
    // "1000pc" with factor about 3.24e-20.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_pc units = (U_pc) getUnits(effectiveName, effectiveFactor);
    // An instance already found is reused, and only a null lookup constructs a new one.
    if (units == null) units = new U_pc(effectiveName, effectiveFactor);
    return units;
  }

  /** Creates Qy object with given value in this units. */
  public Qy<U_pc> qy(double value) {
    return new Qy<U_pc>(value, this);
  }
}
