package edu.zenvero.lgdc.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;

/*******************************************************************************
 *  Hot key of a button: the key (with the modifier, e.g. Ctrl) calls the key
 *  listener. While the key is set, the hot key letter of the button text is
 *  shown between the start and end tags (e.g. underlined).
 ******************************************************************************/
public class HotKeyButton
{
	private JButton button;
	private String text;
	private char key;
	private int modifier;			// KeyEvent.CTRL_DOWN_MASK, ALT_DOWN_MASK, ... or 0
	private KeyListener keyListener;
	private String startTag = "";
	private String endTag = "";
	private boolean keySet = false;

	public HotKeyButton(JButton button, String text, char key, int modifier, KeyListener keyListener)
	{
		this.button = button;
		this.text = text;
		this.key = key;
		this.modifier = modifier;
		this.keyListener = keyListener;
		button.setText(text);
	}

	public int getModifier()
	{
		return modifier;
	}

	/**
	 * Returns the key code of the modifier key, 0 if there is no modifier.
	 */
	public int getModifierKeyCode()
	{
		switch (modifier)
		{
			case KeyEvent.CTRL_DOWN_MASK:	return KeyEvent.VK_CONTROL;
			case KeyEvent.ALT_DOWN_MASK:	return KeyEvent.VK_ALT;
			case KeyEvent.SHIFT_DOWN_MASK:	return KeyEvent.VK_SHIFT;
			case KeyEvent.META_DOWN_MASK:	return KeyEvent.VK_META;
			default:						return 0;
		}
	}

	public void setTags(String startTag, String endTag)
	{
		this.startTag = startTag;
		this.endTag = endTag;
		if (keySet)
			setKey();
	}

	/**
	 * Shows the hot key letter in the button text.
	 */
	public void setKey()
	{
		keySet = true;
		int pos = text.toUpperCase().indexOf(Character.toUpperCase(key));
		if (pos < 0)
			button.setText(text);
		else
			button.setText(new StringBuilder("<HTML>").append(text, 0, pos).append(startTag)
					.append(text.charAt(pos)).append(endTag).append(text.substring(pos + 1))
					.append("</HTML>").toString());
	}

	/**
	 * Shows the plain button text.
	 */
	public void removeKey()
	{
		keySet = false;
		button.setText(text);
	}

	/**
	 * Calls the key listener and consumes the event if it is the hot key
	 * with the modifier and the button is enabled.
	 */
	public void keyPressed(KeyEvent e)
	{
		if (	button.isEnabled() &&
				e.getKeyCode() == KeyEvent.getExtendedKeyCodeForChar(key) &&
				e.getModifiersEx() == modifier)
		{
			keyListener.keyPressed(e);
			e.consume();
		}
	}
}
