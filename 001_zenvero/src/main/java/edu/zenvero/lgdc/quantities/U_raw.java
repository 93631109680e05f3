/*
 * Provides the "raw" unit of the count category with factor 1; get reuses the unit found in that
 * category and constructs one only when the lookup returns null.
 */
package edu.zenvero.lgdc.quantities;

public class U_raw extends Units {
  private static final MeasureCat count = MeasureCat.getCount();
  private static final String NAME = "raw";
  private static final double FACTOR = 1.0;

  protected U_raw(String name, double factor) {
    super(name, count, factor);
    // Registering here is what lets later get calls find this instance.
    MeasureCat.registerUnits(this);
  }

  public static synchronized U_raw get() {
    // Throws if a "raw" unit is already registered with a factor other than 1.
    U_raw units =
            (U_raw) Units.getUnits(NAME, count, FACTOR);
    if (units == null) {
      units = new U_raw(NAME, FACTOR);
    }
    return units;
  }

  public Qy<U_raw> qy(double value) {
    return new Qy<U_raw>(value, this);
  }
}
