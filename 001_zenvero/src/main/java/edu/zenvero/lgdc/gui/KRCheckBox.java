package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.math.Compare;

import javax.swing.JCheckBox;
import javax.swing.KeyStroke;

/*******************************************************************************
 *   "Key Rediracted Check Box.
 *
 *  JCheckBox interface that allows the disabling some of the keys to which the
 *  checkBox is registered.
 ******************************************************************************/
@SuppressWarnings("serial")
public class KRCheckBox extends JCheckBox
{
	private KeyStroke[] registeredKeystrokes = null;	// List of registered keystrokes

	/**************************************************************************
	 *  Constructors
	 *************************************************************************/

	public KRCheckBox()
	{
		this(null);
	}
	public KRCheckBox(KeyStroke[] excludedKeystrokes)
	{
		excludeKeystrokes(excludedKeystrokes);
	}

	/**************************************************************************
	 *  Overridden methods
	 *************************************************************************/

	/**
	 * Returns the keystrokes left after exclusion, or the default ones if
	 * none have been set.
	 */
	@Override
	public KeyStroke[] getRegisteredKeyStrokes()
	{
		// A null field falls back to the live list. Once set, even an empty array is returned as
		// is, and later registrations are not seen.
		if (registeredKeystrokes == null)
			return super.getRegisteredKeyStrokes();
		else
			return registeredKeystrokes;
	}

	/**
	 * Exclude some of the registered keys to which this checkBox is
	 * registered.
	 *
	 * @param excludedKeystrokes	Keystrokes to exclude
	 */
	public void excludeKeystrokes(KeyStroke[] excludedKeystrokes)
	{
		// Always starts from the superclass list, so a second call replaces the earlier exclusions
		// rather than adding to them.
		Object[] arr = Compare.arrayDiff(super.getRegisteredKeyStrokes(), excludedKeystrokes);

		this.registeredKeystrokes = new KeyStroke[arr.length];

		// The declared result is Object[], so entries are cast one by one into a KeyStroke array.
		for (int i = 0; i < arr.length; i++)
			this.registeredKeystrokes[i] = (KeyStroke) arr[i];
	}
}
