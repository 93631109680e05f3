package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.math.Compare;

import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;

/*******************************************************************************
 *   "Key Rediracted Spinner.
 *
 *  JSpinner interface that allows the disabling some of the keys to which the
 *  Spinner is registered.
 ******************************************************************************/
@SuppressWarnings("serial")
public class KRSpinner extends JSpinner
{
	private KeyStroke[] registeredKeystrokes = null;	// List of registered keystrokes

	/**************************************************************************
	 *  Constructors
	 *************************************************************************/

	public KRSpinner()
	{
		this((KeyStroke[]) null);
	}

	/**
	 * This constructor never calls excludeKeystrokes, so the spinner reports its default
	 * keystrokes until that method is called.
	 */
	public KRSpinner(SpinnerModel model)
	{
		super(model);
	}

	public KRSpinner(KeyStroke[] excludedKeystrokes)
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
	 * Exclude some of the registered keys to which this Spinner is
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
