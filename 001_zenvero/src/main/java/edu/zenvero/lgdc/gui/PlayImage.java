package edu.zenvero.lgdc.gui;

/**
 * PlayImage is an image that can be in play mode. (Or else, it may be in
 * pause mode.)
 *
 */
public interface PlayImage {

  /**
   * Set true when play starts and false when it ends.
   */
  void setPlayMode(boolean state);
  
}
