/*
 * Contract with the three key callbacks, for objects that receive forwarded key events.
 */
package edu.zenvero.lgdc.gui;

import java.awt.event.KeyEvent;

public interface KeyPressedAware
{
	public void keyTyped(KeyEvent e);
	public void keyPressed(KeyEvent e);
	public void keyReleased(KeyEvent e);
}
