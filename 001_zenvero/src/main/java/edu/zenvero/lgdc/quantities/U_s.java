package edu.zenvero.lgdc.quantities;

/** sec - second. */
public class U_s extends GU_Time {
  /** Name of the units (without multiplier). */
  private static final String NAME = "s";
  /** Multiplier for converting into base units. */
  private static final double FACTOR = 1.0;

  /** Constructs instance of the class. */
  private U_s(String name, double factor) {
    super(name, factor);
  }

  /** Returns the instance of the class. */
  public static U_s get() {
    return get(1);
  }

  /** Returns the instance of the class. */
  public static synchronized U_s get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_s units = (U_s) getUnits(effectiveName, effectiveFactor);
    if (units == null) units = new U_s(effectiveName, effectiveFactor);
    return units;    
  }

  /** Creates Qy object with given value in this units. */
  public Qy<U_s> qy(double value) {
    return new Qy<U_s>(value, this);
  }

  @Override
  public String getHumanName() {
    return "sec";
  }
}
