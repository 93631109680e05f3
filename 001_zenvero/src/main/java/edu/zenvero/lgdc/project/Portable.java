/*
 * Getters and setters pairing an internal path with its portable form.
 */
package edu.zenvero.lgdc.project;

public interface Portable {
  String getInternal();

  void setInternal(String path);

  String getPortable();

  void setPortable(String portablePath);
}
