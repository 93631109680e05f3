/*
 * Checked exception whose message can locate a bad field within a data line.
 */
package edu.zenvero.lgdc.project;

public class IllegalDataFieldException extends Exception {
  public IllegalDataFieldException(String msg) {
    super(msg);
  }

  public IllegalDataFieldException(Exception ex) {
    super(ex);
  }

  /**
   * Builds a two-line message: the text, then the field's offset and length with the whole line.
   */
  public IllegalDataFieldException(String message, String dataLine,
          int fieldOffset, int fieldLength) {
    super("\n  " + message + "\n  (offset " + fieldOffset + ", length " +
            fieldLength + " in " + dataLine + ")");
  }

}
