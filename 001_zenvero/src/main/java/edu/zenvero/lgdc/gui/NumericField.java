package edu.zenvero.lgdc.gui;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/*******************************************************************************
 *  JTextField that accepts only the typed characters listed in legalChars
 *  (set by the subclasses); control characters are always accepted.
 ******************************************************************************/
@SuppressWarnings("serial")
public class NumericField extends JTextField
{
	protected String legalChars = "";

	public NumericField()
	{
	}
	public NumericField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
	}

	@Override
	protected void processKeyEvent(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (e.getID() == KeyEvent.KEY_TYPED && !Character.isISOControl(c) && legalChars.indexOf(c) < 0)
		{
			e.consume();
			return;
		}
		super.processKeyEvent(e);
	}
}
