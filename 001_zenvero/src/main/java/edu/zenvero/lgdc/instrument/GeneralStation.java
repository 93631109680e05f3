/*
 * Gives stations a shared identity, ordering and coordinate output built from the AbstractStation
 * getters a subclass supplies. A fixed station is keyed by its URSI code and a mobile one by its
 * name, chosen through isMobile; equals, hashCode, toString and compareTo all follow that choice,
 * ignoring case except in toString. Time-dependent latitude and longitude work here only for fixed
 * stations. Position conversions create a new Geopack for the given time and convert the GEO
 * position supplied by the subclass.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.time.TimeScale;
import edu.zenvero.lgdc.time.TimeType;

/**
 * This class shall implement all methods which can be
 * defined in the terms of other methods
 */
public abstract class GeneralStation implements AbstractStation {
  /**
   * Accepts a String or another AbstractStation; which key of the other station is used depends on
   * this station's isMobile, not the other's. Case is ignored, matching hashCode, which
   * upper-cases the key so differently cased keys share a hash.
   */
  public boolean equals(Object object) {
    boolean result = false;
    String str = null;
    if (object instanceof String)
      str = (String) object;
    else if (object instanceof AbstractStation) {
      if (!isMobile()) {
        str = ((AbstractStation) object).getUrsi();
      } else {
        str = ((AbstractStation) object).getName();
      }
    }
    if (str != null)
      result = getUniqueName().equalsIgnoreCase(str);
    return result;
  }

  public int hashCode() {
    return getUniqueName().toUpperCase().hashCode();
  }

  public String toString() {
    if (!isMobile()) {
      return getUrsi();
    } else {
      return getName();
    }
  }

  /**
   * Orders by URSI or by name according to this station's isMobile, ignoring case.
   */
  public int compareTo(AbstractStation station) {
    if (!isMobile()) {
      return getUrsi().compareToIgnoreCase(station.getUrsi());
    } else {
      return getName().compareToIgnoreCase(station.getName());
    }
  }

  /**
   * Fixed stations ignore the time and return their fixed latitude; mobile stations throw unless a
   * subclass overrides this.
   */
  public double getLatitude(TimeScale time) {
    if (!isMobile())
      return getLatitude();
    else
      throw new RuntimeException("Should be reimplemented for mobile stations");
  }

  public double getLongitude(TimeScale time) {
    if (!isMobile())
      return getLongitude();
    else
      throw new RuntimeException("Should be reimplemented for mobile stations");
  }

  /**
   * Uses the fixed longitude, not a time-dependent one.
   */
  public double getLocalTimeShiftInMin(TimeType localTimeType) {
    return TimeScale.getLocalTimeShiftInMin(getLongitude(), localTimeType);
  }

  /**
   * recalc is called with the time before converting, so the conversion uses that time.
   */
  public double[] getGEIPosition(TimeScale time) {
    final Geopack geopack = new Geopack();
    geopack.recalc(time);
    final double[] geo = getGEOPosition(time);
    final double[] gei = new double[3];
    geopack.GeoToGei(geo, gei);
    return gei;
  }

  /**
   * GEO is converted to magnetic Cartesian coordinates, which are then changed in place to
   * spherical and geomap form.
   */
  public double[] getMagmapPosition(TimeScale time) {
    final Geopack geopack = new Geopack();
    geopack.recalc(time);
    final double[] geo = getGEOPosition(time);
    final double[] magmap = new double[3];
    geopack.GeoToMag(geo, magmap);
    Geopack.cartToSpher(magmap);
    Geopack.spherToGeomap(magmap);
    return magmap;
  }

  /**
   * Converts the array returned by getGEOPosition in place and returns that same array.
   */
  public double[] getGeomapPosition(TimeScale time) {
    double[] coord = getGEOPosition(time);
    Geopack.cartToSpher(coord);
    Geopack.spherToGeomap(coord);
    return coord;
  }

  public String getUniqueName() {
    if (!isMobile())
      return getUrsi();
    else
      return getName();
  }

  public String getGeographicCoordinatesAsString() {
    return getGeographicCoordinatesAsString(false);
  }

  /**
   * The latitude's sign picks N or S; a longitude above 180 is shown west as 360 minus it, e.g.
   * 290.0 prints as 70.0 W. Each number is trimmed to drop format padding.
   */
  public String getGeographicCoordinatesAsString(boolean fullName) {
    return Formatter.format("%4.1f", Double.valueOf(Math.abs(getLatitude()))).trim() + " " + getDirName(getLatitude() >= 0 ? 'N' : 'S', fullName) + "   " +
           (getLongitude() <= 180 ?
            Formatter.format("%5.1f", Double.valueOf(Math.abs(getLongitude()))).trim() + " " + getDirName('E', fullName) :
            Formatter.format("%5.1f", Double.valueOf(Math.abs(360 - getLongitude()))).trim() + " " + getDirName('W', fullName)
           );
  }

  /**
   * A code other than the four letters keeps its one-character form even when fullName is true.
   */
  private static String getDirName(char dirCode, boolean fullName) {
    String dirName = dirCode + "";
    if (fullName) {
      if      (dirCode == 'N')
        dirName = "North";
      else if (dirCode == 'S')
        dirName = "South";
      else if (dirCode == 'E')
        dirName = "East";
      else if (dirCode == 'W')
        dirName = "West";
    }
    return dirName;
  }
}
