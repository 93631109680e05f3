/*
 * A callback interface that receives a PresentationChangedEvent through one method.
 */
package edu.zenvero.lgdc.gui;

import java.util.EventListener;

public interface PresentationChangedListener extends EventListener {
  void presentationChanged(PresentationChangedEvent evt);
}
