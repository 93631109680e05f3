package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.multithread.MSQueue;
import edu.zenvero.lgdc.project.Console;

import javax.swing.SwingUtilities;

/**
 * It is a multithread subclass of Thread which executes moveToNextAndDraw method
 * of an executor every millisecPerFrame milliseconds. It is for image play mode.
 */
public class PlayThread extends Thread {
  private boolean stopCondition;
  private PlayExecutor executor;
  private PlayImage image;
  private int millisecPerFrame;
  
  public PlayThread(PlayExecutor executor, PlayImage image, int millisecPerFrame) {
    this.executor = executor;
    this.image = image;
    this.millisecPerFrame = millisecPerFrame;
    // The thread starts as soon as it is constructed.
    start();
  }

  public void run() {
    if (image != null) image.setPlayMode(true);
    long startTime = System.currentTimeMillis();
    try {
      while (moveToNextAndDraw()) {
        // Checked after the step, so one more step may draw after stopPlay.
        if (stopCondition) break;
        long nowTime = System.currentTimeMillis();
        // Sleeps the rest of the frame; with 40 ms per frame and a 15 ms step it sleeps 25 ms,
        // with a slower step not at all.
        if (nowTime < startTime + millisecPerFrame) {
          Thread.sleep(startTime + millisecPerFrame - nowTime);
          nowTime = System.currentTimeMillis();
        }
        startTime = nowTime;
      }
      if (image != null) image.setPlayMode(false);
      // The executor is told only when it ended play itself, not after stopPlay.
      if (!stopCondition) executor.stopPlay();
    } catch (InterruptedException e) {
      Console.showError(e.toString());
    }
  }
  
  public void stopPlay() {
    stopCondition = true;
  }
  
  public void setMillisecPerFrame(int millisecPerFrame) {
    this.millisecPerFrame = millisecPerFrame;
  }
  
  private transient final MSQueue finished = new MSQueue(1);
  private transient boolean result;
  private final transient Object dummy = new Object();

  // Runs one step of the executor on the event dispatch thread and waits for it.
  private boolean moveToNextAndDraw() throws InterruptedException {
    // Stays false if the step is released by finalize without running.
    result = false;
    SwingUtilities.invokeLater(new Runnable() {
      private boolean signaled = false;
      public void run() {
        try {
          result = executor.moveToNextAndDraw();
          finished.post(dummy, 0);
          signaled = true;
        }
        catch (InterruptedException ex) {
          Console.showError(ex.toString());
        }
      }

      protected void finalize() {
        if (!signaled) { // Queued code wasn't run yet, release the waiting thread.
          try { finished.post(dummy, 1); }
          catch (InterruptedException ignored) { }
          signaled = true;
        }
      }
    });

    // Waits in 500 ms slices until the step, or its finalizer, posts.
    while (finished.pend(500) == null) {
      // Collecting garbage lets finalize() signal a discarded step.
      System.gc();
    }
    return result;
  }
}
