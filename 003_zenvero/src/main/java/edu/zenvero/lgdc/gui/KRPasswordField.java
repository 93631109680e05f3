/*
 * Password field whose reported registered keystrokes can be narrowed: excludeKeystrokes stores
 * what Compare.arrayDiff returns for the inherited set and the excluded keystrokes, and
 * getRegisteredKeyStrokes returns that stored array instead.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.math.Compare;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public class KRPasswordField extends JPasswordField {

	public KRPasswordField() {
		this((KeyStroke[])null);
	}

	public KRPasswordField(KeyStroke[] excludedKeystrokes){
		excludeKeystrokes(excludedKeystrokes);
	}

	public KRPasswordField(String text) {
		this(text, 0);
	}

	public KRPasswordField(String text, int columns) {
		this(null, text, columns);
		
	}
	
	public KRPasswordField(Document doc, String text, int columns){
		super(doc, text, columns);
	}

	private KeyStroke[] registeredKeystrokes;

	public KeyStroke[] getRegisteredKeyStrokes(){
		// Falls back to the inherited set while no exclusion has run, as with the constructors
		// that take text.
		if (registeredKeystrokes == null){
			return super.getRegisteredKeyStrokes();
		}
		return registeredKeystrokes;
	}

	public void excludeKeystrokes(KeyStroke[] excludedKeystrokes){
		Object[] keystrokes = Compare.arrayDiff(super.getRegisteredKeyStrokes(), excludedKeystrokes);
		// The declared Object[] result is cast entry by entry into a new KeyStroke array.
		this.registeredKeystrokes = new KeyStroke[keystrokes.length];
		for (int i=0; i < keystrokes.length; i++){
			this.registeredKeystrokes[i] = (KeyStroke) keystrokes[i];
		}

	}

}
