package edu.zenvero.lgdc.gui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/*******************************************************************************
 *  Hot keys of a window: key presses and releases in any component of the
 *  window are redispatched to the window itself, so that the key listeners
 *  of the window see them whichever component has the focus.
 ******************************************************************************/
public class HotKey
{
	/**
	 * Redispatches the key event to the window, the Escape key only if asked.
	 *
	 * @return true if the window consumed the event (no further dispatching)
	 */
	public static boolean dispatchHotKeyEvent(KeyEvent e, KeyboardFocusManager manager, Window window, boolean redispatchEscape)
	{
		return dispatchHotKeyEvent(e, manager, window, redispatchEscape, new int[0]);
	}

	/**
	 * Redispatches the key event to the window, the Escape key only if asked
	 * and none of the given key codes.
	 *
	 * @return true if the window consumed the event (no further dispatching)
	 */
	public static boolean dispatchHotKeyEvent(KeyEvent e, KeyboardFocusManager manager, Window window, boolean redispatchEscape, int[] doNotRedispatchKeyCodes)
	{
		if (e.getID() == KeyEvent.KEY_TYPED || e.getComponent() == window)
			return false;
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_ESCAPE && !redispatchEscape)
			return false;
		for (int code : doNotRedispatchKeyCodes)
			if (keyCode == code)
				return false;

		KeyEvent windowEvent = new KeyEvent(window, e.getID(), e.getWhen(), e.getModifiersEx(),
				keyCode, e.getKeyChar(), e.getKeyLocation());
		manager.redispatchEvent(window, windowEvent);
		if (windowEvent.isConsumed())
		{
			e.consume();
			return true;
		}
		return false;
	}
}
