/*
 * A numeric field whose inherited legalChars allow digits, a decimal point, and both the plus and
 * minus signs.
 */
package edu.zenvero.lgdc.gui;

import javax.swing.text.Document;

public class RealField extends NumericField {
  private static final String LEGAL_CHARS_FOR_INTEGER_FIELD = "+-.0123456789";

  public RealField() {
    legalChars = LEGAL_CHARS_FOR_INTEGER_FIELD;
  }
  
  public RealField(String s) {
    this(s, 0);
  }
  
  public RealField(String s, int columns) {
    this(null, s, columns);
  }
  
  public RealField(Document doc, String s, int columns) {
    super(doc, s, columns);
    // Assigned after super(...) so that this signed set replaces whatever the superclass
    // constructor left.
    legalChars = LEGAL_CHARS_FOR_INTEGER_FIELD;
  }
  
}
