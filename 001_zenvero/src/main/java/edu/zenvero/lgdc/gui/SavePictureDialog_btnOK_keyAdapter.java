/*
 * Forwards typed keys on the OK button to the dialog's btnOK_keyTyped handler.
 */
package edu.zenvero.lgdc.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SavePictureDialog_btnOK_keyAdapter extends KeyAdapter {
  /**
   * Dialog that receives the key events.
   */
  SavePictureDialog adaptee;
  
  SavePictureDialog_btnOK_keyAdapter(SavePictureDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    adaptee.btnOK_keyTyped(e);
  }
}
