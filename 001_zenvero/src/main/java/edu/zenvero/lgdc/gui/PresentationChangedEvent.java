/*
 * An event object that carries only its source, for presentation-change listeners.
 */
package edu.zenvero.lgdc.gui;

import java.util.EventObject;

public class PresentationChangedEvent extends EventObject {

  public PresentationChangedEvent(Object source) {
    super(source);
  }
}
