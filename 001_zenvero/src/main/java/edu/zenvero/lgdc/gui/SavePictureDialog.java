/*
 * Wraps a SavePicturePanel in a modal dialog with OK and Cancel buttons. A caller loads options
 * with setFields, shows the dialog, then checks isOK and reads getOptions. Clicking OK, pressing
 * Enter on OK, or an action event from the panel runs accept, which tells the panel to accept its
 * edits and closes with the flag true. Cancel resets the panel and closes with the flag false.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.Draw;
import edu.zenvero.lgdc.gui.options.SavePicturePanel;
import edu.zenvero.lgdc.project.options.SavePictureOptions;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A modal dialog for input of options while saving a picture.
 *
 */
public class SavePictureDialog extends JDialog {
  /**
   * False unless the last showing ended through accept; it is reset each time the dialog is shown.
   */
  private boolean ok = false;
  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private BorderLayout pnlMainBorderLayout = new BorderLayout();
  private JPanel pnlMain = new JPanel();
  private SavePicturePanel savePicturePanel = new SavePicturePanel();
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");
  
  public SavePictureDialog() {
    this(null);
  }
  
  public SavePictureDialog(Frame owner) {
    this(owner, null, "Save picture options");
  }
   
  public SavePictureDialog(Frame owner, SavePicturePanel panel, String title) {
    super(owner, title, true);
    try {
      // A panel passed in replaces the default one before jbInit wires the listeners, so the
      // adapters attach to the panel that is shown.
      if (panel != null) savePicturePanel = panel;
      jbInit();
      pack();
      Draw.centerPosition(this, owner);
      savePicturePanel.requestFocus();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  void jbInit() throws Exception {
    pnlMain.setLayout(pnlMainBorderLayout);
    savePicturePanel.addActionListener(new SavePictureDialog_savePicturePanel_actionAdapter(this));
    btnOK.addActionListener(new SavePictureDialog_btnOK_actionAdapter(this));
    btnOK.addKeyListener(new SavePictureDialog_btnOK_keyAdapter(this));
    btnCancel.addActionListener(new SavePictureDialog_btnCancel_actionAdapter(this));
    btnCancel.addKeyListener(new SavePictureDialog_btnCancel_keyAdapter(this));
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    pnlOK_Cancel.add(btnCancel, null);
    pnlMain.add(savePicturePanel, BorderLayout.CENTER);
    pnlMain.add(pnlOK_Cancel, BorderLayout.SOUTH);
    getContentPane().add(pnlMain);
  }

  public boolean isOK() {
    return ok;
  }

  public void setVisible(boolean value) {
    // A showing that is closed without OK or Cancel leaves the flag false.
    if (value) ok = false;
    super.setVisible(value);
  }

  /**
   * Sets the options to be edited in panel.
   * @param options The options to be edited.
   */
  public void setFields(SavePictureOptions options) {
    savePicturePanel.setFields(options);
  }

  /**
   * Returns the options edited in panel.
   * @return The options edited in panel.
   */
  public SavePictureOptions getOptions() {
    return savePicturePanel.getOptions();
  }
  
  private void accept() {
    savePicturePanel.accept();
    exit(true);
  }
  
  private void cancel() {
    savePicturePanel.reset();
    exit(false);
  }
  
  private void exit(boolean ok) {
    // The flag is set before hiding, because hiding a modal dialog returns control to the caller,
    // which then reads isOK.
    this.ok = ok;
    setVisible(false);
  }
  
  void btnOK_actionPerformed(ActionEvent e) {
    accept();
  }
  
  void btnCancel_actionPerformed(ActionEvent e) {
    cancel();
  }

  void savePicturePanel_actionPerformed(ActionEvent e) {
    accept();
  }

  void btnOK_keyTyped(KeyEvent e) {
    // Both newline and carriage return are treated as Enter.
    if (e.getKeyChar() == '\n' || e.getKeyChar() == '\r') accept();
  }

  void btnCancel_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == '\n' || e.getKeyChar() == '\r') cancel();
  }
}
