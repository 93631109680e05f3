/*
 * Stand-in for jcckit.util.PropertiesBasedConfigData of JCCKit (Java Chart Construction Kit),
 * which no package registry serves. Only the members the program calls and those the stand-in
 * plot canvas reads.
 */
package jcckit.util;

import java.util.Properties;

/**
 * Configuration data read from properties whose keys are slash-separated paths
 * (e.g. "plot/coordinateSystem/xAxis/minimum").
 */
public class PropertiesBasedConfigData {

  private final Properties properties;

  public PropertiesBasedConfigData(Properties properties) {
    this.properties = properties;
  }

  /** Returns the value of the key, or null if it has no (string) value. */
  public String get(String key) {
    return properties.getProperty(key);
  }
}
