/*
 * Separate IOException subtype that carries only a message string.
 */
package edu.zenvero.lgdc.project;

import java.io.IOException;

public class PrematureEOMException extends IOException {
  public PrematureEOMException(String msg) {
    super(msg);
  }

}
