/*
 * Implemented by frames that can store their current size and position.
 */
package edu.zenvero.lgdc.gui;

public interface AdjustableFrame {
  public void saveSizeAndPos();
}
