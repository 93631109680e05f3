/*
 * Mutable record of a station's URSI code, name, latitude, longitude and three wmoid strings, with
 * a getter and setter for each. Both coordinates start at the marker 9999.0, and isNull reports a
 * record whose URSI, name and coordinates are all still unset, ignoring the wmoid fields.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.FC;

public class StationLocation {

  private String ursi;
  private String name;
  /**
   * 9999.0 marks an unset coordinate; isNull compares against it exactly.
   */
  private double lat = 9999.0;
  private double lon = 9999.0;
  private String wmoid1;
  private String wmoid2;
  private String wmoid3;

  /**
   * Leaves every field unset, so isNull returns true until something is set.
   */
  public StationLocation() {
  }

  /**
   * The three wmoid fields stay null.
   */
  public StationLocation(String ursi, String name, double lat, double lon) {
    this(ursi, name, lat, lon, null, null, null);
  }

  public StationLocation(String ursi, String name, double lat, double lon, String wmoid1,
                         String wmoid2, String wmoid3) {
    this.ursi = ursi;
    this.name = name;
    this.lat = lat;
    this.lon = lon;
    this.wmoid1 = wmoid1;
    this.wmoid2 = wmoid2;
    this.wmoid3 = wmoid3;
  }

  public boolean isNull() {
    if (ursi==null&&name==null&&lat==9999.0&&lon==9999.0) {
      return true;
    }
    return false;
  }

  public String getUrsi() {
    return ursi;
  }

  public void setUrsi(String ursi) {
    this.ursi = ursi;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLon() {
    return lon;
  }

  public void setLon(double lon) {
    this.lon = lon;
  }

  public String getWmoid1() {
    return wmoid1;
  }

  public void setWmoid1(String wmoid1) {
    this.wmoid1 = wmoid1;
  }

  public String getWmoid2() {
    return wmoid2;
  }

  public void setWmoid2(String wmoid2) {
    this.wmoid2 = wmoid2;
  }

  public String getWmoid3() {
    return wmoid3;
  }

  public void setWmoid3(String wmoid3) {
    this.wmoid3 = wmoid3;
  }

  /**
   * A null name or ursi prints as the text null through string concatenation.
   */
  public String toString() {
    return name + "(" + ursi + ") " + toShortString();
  }

  /**
   * Labels N and E whatever the sign, so a negative latitude keeps its minus sign in front of N.
   */
  public String toShortString() {
    return FC.doubleToString(lat, 2) + "N " + FC.doubleToString(lon, 2) + "E";
  }

}
