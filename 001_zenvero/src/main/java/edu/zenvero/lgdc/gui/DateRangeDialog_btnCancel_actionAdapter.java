/*
 * Forwards Cancel button clicks to DateRangeDialog.btnCancel_actionPerformed, which clears the
 * accepted flag and hides the dialog.
 */
package edu.zenvero.lgdc.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_btnCancel_actionAdapter implements ActionListener {
  DateRangeDialog adaptee;

  DateRangeDialog_btnCancel_actionAdapter(DateRangeDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
