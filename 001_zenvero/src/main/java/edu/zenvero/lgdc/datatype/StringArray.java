/*
 * Declares read access to strings by index, together with their count.
 */
package edu.zenvero.lgdc.datatype;

public interface StringArray {
  int size();
  String element(int i);
}
