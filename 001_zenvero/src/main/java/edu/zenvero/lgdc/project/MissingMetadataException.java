/*
 * Checked exception that carries only a message string.
 */
package edu.zenvero.lgdc.project;

public class MissingMetadataException extends Exception {
  public MissingMetadataException(String msg) {
    super(msg);
  }
}
