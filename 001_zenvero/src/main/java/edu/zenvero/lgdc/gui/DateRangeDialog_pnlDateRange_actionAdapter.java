/*
 * Forwards action events from the date range panel to DateRangeDialog, which handles them exactly
 * like an OK press.
 */
package edu.zenvero.lgdc.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateRangeDialog_pnlDateRange_actionAdapter implements ActionListener {
  DateRangeDialog adaptee;

  DateRangeDialog_pnlDateRange_actionAdapter(DateRangeDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.pnlDateRange_actionPerformed(e);
  }
}
