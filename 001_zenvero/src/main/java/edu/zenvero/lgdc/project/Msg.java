/*
 * Base for messages whose text subclasses set in the protected msg field.
 */
package edu.zenvero.lgdc.project;

public abstract class Msg {

  protected String msg = "";

  public final String get() {
    return msg;
  }

}
