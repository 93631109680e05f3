/*
 * Wraps a String array without copying, serving elements and the count straight from it.
 */
package edu.zenvero.lgdc.datatype;

public class WrapToStringArray implements StringArray {
  private String[] data;

  public WrapToStringArray(String[] data) {
    this.data = data;
  }

  public int size() {
    return data.length;
  }

  public String element(int i) {
    return data[i];
  }
}
