/*
 * A numeric text field whose inherited legalChars is limited to the sign characters and the
 * decimal digits.
 */
package edu.zenvero.lgdc.gui;

import javax.swing.text.Document;

/*******************************************************************************
 *  Integer JTextField that accepts only integers
 ******************************************************************************/
@SuppressWarnings("serial")
public class IntegerField extends NumericField
{
	private static final String LEGAL_CHARS_FOR_INTEGER_FIELD = "+-0123456789";

	/**
	 * Constructors
	 */
	public IntegerField()
	{
		// This constructor does not delegate, so it sets legalChars itself.
		legalChars = LEGAL_CHARS_FOR_INTEGER_FIELD;
	}
	public IntegerField(String text)
	{
		this(text, 0);
	}
	public IntegerField(String text, int columns)
	{
		this(null, text, columns);
	}
	public IntegerField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
		// Assigned after the super call, so it replaces any value the parent constructor set.
		legalChars = LEGAL_CHARS_FOR_INTEGER_FIELD;
	}
}
