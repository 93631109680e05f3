/*
 * IOException subtype that carries only a message string.
 */
package edu.zenvero.lgdc.project;

import java.io.IOException;

public class PrematureEOFException extends IOException {
  public PrematureEOFException(String msg) {
    super(msg);
  }
}
