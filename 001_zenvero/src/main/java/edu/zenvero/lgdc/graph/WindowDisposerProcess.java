package edu.zenvero.lgdc.graph;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Closes given window (dialog or frame) after given time in seconds thru dispose method.
 * The closing can be cancelled asynchronously by calling stopIt method from another thread.
 */
public class WindowDisposerProcess extends Thread {
	
	private static final int SHORT_WAIT_IN_MILLISECONDS = 200;
	/**
	 * Five 200 ms ticks make one second.
	 */
	private static final int NUMBER_OF_SHORTS_IN_SECOND = 1000 / SHORT_WAIT_IN_MILLISECONDS;
	private Window mw;
	private int durationMS;
	private boolean stop = false;
	private int totalMS = 0;
	private int timeLeftInSec;
	private int currentShortInSec = 0;
	private String title;
	
	/**
	 * Creates mechanism which will close given window (dialog or frame)
	 * after given number of seconds.
	 * @param mw  window to close
	 * @param durationSec  duration in seconds
	 */
	public WindowDisposerProcess(Window mw, int durationSec) {
		this.mw = mw;
		this.durationMS = durationSec * 1000;
		this.timeLeftInSec = durationSec;
		if (mw instanceof JDialog)
			title = ((JDialog) mw).getTitle();
		else if (mw instanceof JFrame)
			title = ((JFrame) mw).getTitle();
	}
	
	@Override
	public void run() {
		// Polls in short ticks so stopIt takes effect within about 200 ms. An interrupt only cuts
		// one sleep short, and the tick still counts as 200 ms.
		while (!stop && totalMS < durationMS) {
			// The countdown is shown only in a JDialog or JFrame that has a title.
			if (title != null) {
				if (currentShortInSec == 0)
					setTimeLeft();
				currentShortInSec++;
				if (currentShortInSec == NUMBER_OF_SHORTS_IN_SECOND) {
					currentShortInSec = 0;
						timeLeftInSec--;
				}
			}
			try {
				sleep(SHORT_WAIT_IN_MILLISECONDS);
			} catch (InterruptedException e) {
			}
			totalMS += SHORT_WAIT_IN_MILLISECONDS;
		}
		// stop is read under the same lock stopIt takes, so a stopIt call that returns before this
		// block prevents the dispose.
		synchronized (this) {
			if (! stop) {
				mw.setVisible(false);
				mw.dispose();
			}
		}
	}
	
	public synchronized void stopIt() {
		stop = true;
	}

	private void setTimeLeft() {
		// Copied so the title shows the value current when the update was scheduled.
		final int time = timeLeftInSec;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (mw instanceof JDialog)
					((JDialog) mw).setTitle(title + "  ...closed in " + time + "s");
				else
					((JFrame) mw).setTitle(title + "  ...closed in " + time + "s");
			}
				
		});
	}

}
