package edu.zenvero.lgdc.gui;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/*******************************************************************************
 *  This class is used to register KeyBoardManager to a Window.
 ******************************************************************************/
public class KeyboardEventDispatcher implements KeyEventDispatcher
{
	private Window window;				// The window to which the dispatcher is added
	private boolean redispatchEscape;	// Do we redispatch Escape Key?
	private int[] doNotRedispatchKeyCodes;
	private boolean customDotRedispachKeyCodes;

	/**
	 * Escape is not redispatched by default, and HotKey gets no key code list.
	 */
	public KeyboardEventDispatcher(Window window)
	{
		this.window = window;
	}
	public KeyboardEventDispatcher(Window window, boolean redispatchEscape)
	{
		this.window = window;
		this.redispatchEscape = redispatchEscape;
	}
	/**
	 * Set all customizable parameters.
	 *
	 * @param window
	 * @param redispatchEscape
	 * @param doNotRedispatchKeyCodes
	 */
	public KeyboardEventDispatcher(Window window, boolean redispatchEscape, int[] doNotRedispatchKeyCodes)
	{
		this.window = window;
		this.redispatchEscape = redispatchEscape;
		this.doNotRedispatchKeyCodes = doNotRedispatchKeyCodes;
		this.customDotRedispachKeyCodes = true;
	}

	/**
	 * Dispatches all key events passed to it if the designated window
	 * is active.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e)
	{
	    if (window.isActive())
	    {
			if (!customDotRedispachKeyCodes)
				return HotKey.dispatchHotKeyEvent(e, KeyboardFocusManager.getCurrentKeyboardFocusManager(), this.window, this.redispatchEscape);
			else
				return HotKey.dispatchHotKeyEvent(e, KeyboardFocusManager.getCurrentKeyboardFocusManager(), this.window, this.redispatchEscape, this.doNotRedispatchKeyCodes);
	    }
	    // Returning false lets the focus manager go on with normal dispatch, so an inactive window
	    // never swallows keys.
	    return false;
	}
}
