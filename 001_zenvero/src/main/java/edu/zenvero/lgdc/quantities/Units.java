package edu.zenvero.lgdc.quantities;

import edu.zenvero.lgdc.format.Formatter;

/**
 * Functionality common for all units. To convert Qy object into units use
 * Qy#get method.
 * <p>
 * {@link #toString} and {@link #getName()} return the identifying name of
 * the units. {@link #getHumanName}, {@link #getNameForBrowser} are general
 * functions that give user readable version of the name.
 */

public abstract class Units {
  /**
   * Has to be defined and unique among all instances of this class.
   */
  private String name;

  /** Category to which unit belongs. */
  private MeasureCat category;

  /**
   * Multiplier to convert units of this type into base units of struct.
   * For example, cm - it will be 100. For many units it is 1.
   * Value cannot be negative and 0. 
   */
  private double factor = 1.0;

  /** Creates units. */
  protected Units(String name, MeasureCat category, double factor) {
    // A null name or category, or a non-positive factor, is rejected before any field is assigned.
    if (name == null)
      throw new IllegalArgumentException("name == null");

    if (category == null)
      throw new IllegalArgumentException("category == null");

    if (factor <= 0.0)
      throw new IllegalArgumentException("factor should be greater than 0");

    this.name = name;
    this.category = category;
    this.factor = factor;
  }

  /**
   * Returns units with given name already registered in the category, or
   * null if there are none. Throws exception if such units are registered
   * with a different factor.
   */
  protected static Units getUnits(String name,
                                  MeasureCat category,
                                  double factor) {
    Units units = category.getUnits(name);
    // Factors are compared with exact double equality, so an existing name matches only if the
    // factor is bit-identical. Any other value throws rather than returning a second definition.
    if (units != null && units.getFactor() != factor) {
      throw new IllegalArgumentException
        ("units "+name+" already registered with different factor");
    }
    return units;
  }

  /**
   *
   * @return Name of the unit to identify this unit (uniquely within
   * category. It is the same as returned by toString. The function returns
   * user's unfriendly names, e.g. unit of time is always s not sec.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets human-readable name of the units.
   * @return Human readable version of the unit name, by default the same
   * as {@link #getName()}.
   */
  public String getHumanName() {
    return name;
  }
  
  public String getNameForBrowser() {
    return name;
  }

  /**
   *
   * @return The category to which the unit belongs.
   */
  public MeasureCat getCategory() {
    return category;
  }

  /**
   * Multiplier to convert value in these units into base units of the category.
   * @return a positive value.
   */
  public double getFactor() {
    return factor;
  }

  /** Converts value in these units into the given units. */
  public double convert(double value, Units units) {
    // A new Qy is built in these units on every call and then converted.
    return qy(value).get(units);
  }

  /** Returns name (not nameSq) of the measure category. */
  public String getCatName() {
    return category.getName();
  }

  /**
   * Tests if the given units belong to the same measure category
   * (compared by category name).
   */
  public boolean isComparable(Units units) {
    // Category names are compared, not category objects. Passing null units throws
    // NullPointerException.
    return getCatName().equals(units.getCatName());
  }

  /**
   * Creates a quantity with given value in this units.
   * Implementations should create parameterized version for quantity matched
   * to the instance.
   */
  public abstract Qy<? extends Units> qy(double value);

  /** Returns name in square braces */
  public String getNameSq() {
    return "["+name+"]";
  }

  /**
   * Units are equal if their names are equal.
   */
  public boolean equals(Object object) {
    // Only names are compared, not category or factor. hashCode hashes the same name, which keeps
    // the two consistent.
    if (object == null || !(object instanceof Units)) return false;
    return name.equals(((Units) object).name);
  }

  /** Returns the name of the unit. */
  @Override
  public String toString() {
    return name;
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }


  /**
   * Formats value given in units 'to' with as many decimals as needed to
   * keep the precision of 'decimals' decimal digits in 'units'.
   */
  public static String getValInOtherUnitsAsStr(Units units,
                                               int decimals,
                                               Units to,
                                               double val)
  {
    // Example: units mm, decimals 2, target m. The smallest step is 0.01 mm = 1e-5 m, and 1 / 1e-5
    // rounds to 100000.
    Qy<?> smallest_qy_in_units =
      units.qy(1 / Math.pow(10.0, decimals));
    int smallest_in_otherUnits =
      (int) Math.round(1 / smallest_qy_in_units.get(to));

    int decimalsForOtherUnits = 0;
    // Counts divisions until the value reaches 1 or less. 100000 gives 5 decimals, and 60 gives 2
    // (60 -> 6 -> 0).
    while(smallest_in_otherUnits > 1) {
      smallest_in_otherUnits /= 10;
      decimalsForOtherUnits++;
    }
    // A target coarser than the step gives 1 / x below 0.5, which rounds to 0. The loop is then
    // skipped and the value prints as a whole number.
    if (decimalsForOtherUnits == 0) {
      return "" + (int) Math.round(val);
    } else {
      String valInOtherUnitsStr = Formatter.format(
        "%." + decimalsForOtherUnits + "f", val);
      return valInOtherUnitsStr;
    }
  }

  /** Returns name of units considering multiplier. */
  protected static String getEffectiveName(String theoreticalName,
                                           int multiplier)
  {
    checkMultiplier(multiplier);
    // Multiplier 1 keeps the bare name, so get() and get(1) resolve to the same units. Multiplier
    // 1000 on "m" gives "1000m".
    if (multiplier == 1)
      return theoreticalName;
    else
      return Integer.toString(multiplier)+theoreticalName;
  }

  /** Returns correct factor for the units considering multiplier. */
  protected static double getEffectiveFactor(double theoreticalFactor,
                                             int multiplier) {
    checkMultiplier(multiplier);
    // One effective unit is k plain units, so the factor is divided by k. For "10mm" that is 1000
    // / 10 = 100.
    if (multiplier == 1) return theoreticalFactor;
    return theoreticalFactor / multiplier;
  }

  /** Checks validity of the multiplier and throws exception if the value is invalid. */
  protected static void checkMultiplier(int multiplier) {
    // Zero is rejected here because getEffectiveFactor divides by the multiplier.
    if (multiplier <= 0) {
      throw new IllegalArgumentException("multiplier should be positive, "+multiplier);
    }
  }
}
