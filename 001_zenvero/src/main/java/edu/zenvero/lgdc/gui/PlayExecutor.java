package edu.zenvero.lgdc.gui;

/**
 * A PlayExecutor should implement the method moveToNextAndDraw(). The method is 
 * designed for image play mode.
 *
 */
public interface PlayExecutor {
  /**
   * @return false if cannot move to next step, true otherwise.
   */
  boolean moveToNextAndDraw();
  
  /**
   * Called by PlayThread when play ends because a step returned false.
   */
  void stopPlay();
}
