/*
 * Holds a parameter's default value, with null replaced by the empty string.
 */
package edu.zenvero.lgdc.project;

public class ParamDesc {
  public static final String EMPTY_VALUE = "";

  public final Object defaultValue;

  public ParamDesc(Object defaultVal) {
    if (defaultVal != null)
      defaultValue = defaultVal;
    else
      defaultValue = EMPTY_VALUE;
  }
}
