/*
 * Forwards typed keys on the Cancel button to the dialog's btnCancel_keyTyped handler.
 */
package edu.zenvero.lgdc.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SavePictureDialog_btnCancel_keyAdapter extends KeyAdapter {
  /**
   * Dialog that receives the key events.
   */
  SavePictureDialog adaptee;
  
  SavePictureDialog_btnCancel_keyAdapter(SavePictureDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    adaptee.btnCancel_keyTyped(e);
  }
}
