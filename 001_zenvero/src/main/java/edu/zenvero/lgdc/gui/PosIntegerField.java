/*
 * A text field whose inherited legalChars set is narrowed to the digits alone, with no sign or
 * decimal point.
 */
package edu.zenvero.lgdc.gui;

import javax.swing.text.Document;

public class PosIntegerField extends IntegerField {
  private static final String LEGAL_CHARS_FOR_POS_INTEGER_FIELD = "0123456789";
  
  public PosIntegerField() {
    legalChars = LEGAL_CHARS_FOR_POS_INTEGER_FIELD;
  }
  
  public PosIntegerField(String s) {
    this(s, 0);
  }
  
  public PosIntegerField(String s, int columns) {
    this(null, s, columns);
  }
  
  public PosIntegerField(Document doc, String s, int columns) {
    super(doc, s, columns);
    // Assigned after super(...) so that this digit-only set replaces whatever the superclass
    // constructor left.
    legalChars = LEGAL_CHARS_FOR_POS_INTEGER_FIELD;
  }
}
