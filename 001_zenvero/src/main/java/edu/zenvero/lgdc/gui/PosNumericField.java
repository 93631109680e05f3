/*
 * A numeric field whose inherited legalChars allow digits, a decimal point and a plus sign, but no
 * minus sign.
 */
package edu.zenvero.lgdc.gui;

import javax.swing.text.Document;

public class PosNumericField extends NumericField {
  private static final String LEGAL_CHARS_FOR_POS_NUMERIC_FIELD = "+.0123456789";
  
  public PosNumericField() {
    legalChars = LEGAL_CHARS_FOR_POS_NUMERIC_FIELD;
  }
  
  public PosNumericField(String s) {
    this(s, 0);
  }

  public PosNumericField(String s, int columns) {
    this(null, s, columns);
  }
  
  public PosNumericField(Document doc, String s, int columns) {
    super(doc, s, columns);
    // Assigned after super(...) so that this set replaces whatever the superclass constructor
    // left.
    legalChars = LEGAL_CHARS_FOR_POS_NUMERIC_FIELD;
  }
}
