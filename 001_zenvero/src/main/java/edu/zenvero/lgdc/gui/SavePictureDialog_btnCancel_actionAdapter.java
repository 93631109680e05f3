/*
 * Forwards Cancel button clicks to the dialog's package-private btnCancel_actionPerformed handler.
 */
package edu.zenvero.lgdc.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePictureDialog_btnCancel_actionAdapter implements ActionListener {
  /**
   * Dialog that receives the click, set once by the constructor.
   */
  SavePictureDialog adaptee;

  SavePictureDialog_btnCancel_actionAdapter(SavePictureDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
