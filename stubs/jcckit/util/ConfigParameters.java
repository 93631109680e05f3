/*
 * Stand-in for jcckit.util.ConfigParameters of JCCKit (Java Chart Construction Kit), which no
 * package registry serves. Only the members the program calls and those the stand-in plot canvas
 * reads.
 */
package jcckit.util;

import java.awt.Color;

/**
 * Typed access to configuration data, with default values for missing keys.
 */
public class ConfigParameters {

  private final PropertiesBasedConfigData configData;

  public ConfigParameters(PropertiesBasedConfigData configData) {
    this.configData = configData;
  }

  public String get(String key, String defaultValue) {
    String value = configData.get(key);
    return value == null ? defaultValue : value.trim();
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    String value = configData.get(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  public double getDouble(String key, double defaultValue) {
    String value = configData.get(key);
    return value == null ? defaultValue : Double.parseDouble(value.trim());
  }

  /** Returns a list of numbers separated by blanks, e.g. "0 0 1 0.6". */
  public double[] getDoubleArray(String key, double[] defaultValue) {
    String value = configData.get(key);
    if (value == null)
      return defaultValue;
    String[] items = value.trim().split("\\s+");
    double[] result = new double[items.length];
    for (int i = 0; i < items.length; i++)
      result[i] = Double.parseDouble(items[i]);
    return result;
  }

  /** Returns a colour written as "#rrggbb" or "0xrrggbb". */
  public Color getColor(String key, Color defaultValue) {
    String value = configData.get(key);
    return value == null ? defaultValue : Color.decode(value.trim());
  }
}
