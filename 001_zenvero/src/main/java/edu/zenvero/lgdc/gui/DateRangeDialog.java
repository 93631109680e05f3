/*
 * Modal Swing dialog that lets the user enter a start and end time through a DateRangePanel and
 * reports whether the range was accepted. The shorter constructors default the start to new
 * TimeScale().startOfYear() and the end to new TimeScale(), with hours and minutes off. Because
 * the dialog is modal, setVisible(true) returns only after OK, Cancel or the panel's own action
 * hides it. The caller then reads isAccepted, getStart and getEnd.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog box to read the data range (start and end dates).<p>
 * <code>DateRangePanel</code> used for this.
 * 
 */
public class DateRangeDialog extends JDialog {
  private boolean isOK = false;

//===== Dialog elements =====
  JPanel pnlMain = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  DateRangePanel pnlDateRange;
  JPanel pnlControl = new JPanel();
  JButton btnOK = new JButton();
  JLabel lblSpace = new JLabel();
  JButton btnCancel = new JButton();

//===== Constructors =====
  public DateRangeDialog(JFrame frame) {
    this(frame, new TimeScale().startOfYear());
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime) {
    this(frame, startTime, new TimeScale());
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime,
                         TimeScale endTime) {
    this(frame, startTime, endTime, false);
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime,
                         TimeScale endTime, boolean useHours) {
    this(frame, startTime, endTime, useHours, false);
  }
  public DateRangeDialog(JFrame frame, TimeScale startTime,
                         TimeScale endTime, boolean useHours,
                         boolean useMinimutes) {
    super(frame, "Enter time", true);
    // Exceptions while building the panel or layout are printed, not thrown, so the constructor
    // still completes.
    try {
      pnlDateRange = new DateRangePanel(startTime, endTime,
                                        useHours, useMinimutes);
      guiInit();
      pack();

//===== Set dialog on frame center =====
      Draw.centerPosition(this, frame);
      pnlDateRange.requestFocus();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  public DateRangeDialog() {
    this(null);
  }

//===== GUI Initialization =====
  private void guiInit() throws Exception  {
//===== Dialog properties =====
    pnlMain.setLayout(borderLayout1);
    pnlDateRange.addActionListener(
               new DateRangeDialog_pnlDateRange_actionAdapter(this));
    getContentPane().add(pnlMain);

//===== OK/Cancel buttons =====
    btnOK.setText("OK");
    btnOK.addActionListener(new DateRangeDialog_btnOK_actionAdapter(this));
    lblSpace.setText("          ");
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new DateRangeDialog_btnCancel_actionAdapter(this));

//===== Add components to dialog =====
    pnlControl.add(btnOK, null);
    pnlControl.add(lblSpace, null);
    pnlControl.add(btnCancel, null);
    pnlMain.add(pnlDateRange, BorderLayout.CENTER);
    pnlMain.add(pnlControl, BorderLayout.SOUTH);
  }

//===== Set visible =====
  public void setVisible(boolean isVisible) {
    // Showing the dialog resets the flag, so a reused dialog does not report an earlier OK.
    if (isVisible)
      isOK = false;
    super.setVisible(isVisible);
  }

//===== Public access functions =====
  public TimeScale getStart() {
    return pnlDateRange.getStart();
  }
  public TimeScale getEnd() {
    return pnlDateRange.getEnd();
  }

//===== Is pressed OK =====
  public boolean isAccepted() {
    return isOK;
  }

//===== Does entered date range is valid =====
  private void checkOK() {
    // The panel decides validity, so OK on an invalid range closes the dialog with isAccepted
    // false.
    isOK = pnlDateRange.checkOK();
  }

//===== On action Performed =====
  private void actionOKPerformed() {
    // Validity is checked before hiding, because hiding returns control to the code waiting on the
    // modal dialog.
    checkOK();
    setVisible(false);
  }
  void btnOK_actionPerformed(ActionEvent e) {
    actionOKPerformed();
  }
  void btnCancel_actionPerformed(ActionEvent e) {
    isOK = false;
    setVisible(false);
  }
  /**
   * An action from the panel itself is treated the same as pressing OK.
   */
  void pnlDateRange_actionPerformed(ActionEvent e) {
    actionOKPerformed();
  }
}
