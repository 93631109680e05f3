/*
 * Provides the calendar-year unit of time, optionally scaled by a positive integer multiplier, and
 * creates quantities expressed in it.
 */
package edu.zenvero.lgdc.quantities;

/**
 * Year - calendar year (365.25 days).
 */
public class U_y extends GU_Time {

  private static final String NAME = "y";
  /** 365.25*24*60*60 second per year */
  private static final double FACTOR = 1 / (365.25 * 24 * 60 * 60);

  protected U_y(String name, double factor) {
    super(name, factor);
  }

  public static U_y get() {
    return get(1);
  }

  public static synchronized U_y get(int multiplier) {
    String effectiveName = getEffectiveName(NAME, multiplier);
    // Seconds are the base unit, so the factor is years per second, 1/31,557,600; get(2) yields
    // the name "2y" and the factor 1/63,115,200.
    double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
    U_y units = (U_y) getUnits(effectiveName, effectiveFactor);
    if (units == null) units = new U_y(effectiveName, effectiveFactor);
    return units;
  }

  @Override
  public Qy<U_y> qy(double value) {
    return new Qy<U_y>(value, this);
  }
}
