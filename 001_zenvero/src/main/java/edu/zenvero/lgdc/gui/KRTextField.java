package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.math.Compare;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

/*******************************************************************************
 *   "Key Rediracted Text Field.
 *
 *  JTextField interface that allows the disabling some of the keys to which
 *  the textField is registered.
 ******************************************************************************/
@SuppressWarnings("serial")
public class KRTextField extends JTextField
{
	private KeyStroke[] registeredKeystrokes = null;	// List of registered keystrokes

	/**************************************************************************
	 *  Constructors
	 *************************************************************************/

	public KRTextField()
	{
		// The cast selects the KeyStroke[] constructor over the String one.
		this((KeyStroke[]) null);
	}

	public KRTextField(KeyStroke[] excludedKeystrokes)
	{
		excludeKeystrokes(excludedKeystrokes);
	}

	public KRTextField(String text)
	{
		this(text, 0);
	}
	public KRTextField(String text, int columns)
	{
		this(null, text, columns);
	}
	/**
	 * The text constructors end here without excluding anything, so such a field reports its
	 * default keystrokes until excludeKeystrokes is called.
	 */
	public KRTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	/**************************************************************************
	 *  Overridden methods
	 *************************************************************************/

	/**
	 * Returns the keystrokes left after exclusion, or the default ones if
	 * none have been set. There is no include KeyStrokes method.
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
	 * Exclude some of the registered keys to which this textField is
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
