/*
 * Shows a modal dialog that displays a fixed database URL and asks for a user name and password.
 * The constructor fills the fields, builds the layout in jbInit and centers the dialog over the
 * parent frame. A caller shows it with setVisible(true), which blocks because the dialog is modal,
 * then reads getUser and getPassword. Both hold trimmed text after OK and null after Cancel or
 * Escape. Key listeners let Enter step from field to field and let Escape cancel from the fields
 * and buttons.
 */
package edu.zenvero.lgdc.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A modal dialog with two text fields to read user names and passwords.
 *
 */
public class PasswordDB extends JDialog {
  /**
   * Result of the last showing: null until OK is pressed, and reset to null each time the dialog
   * is shown.
   */
  private String user = null;
  private String password = null;
  private JPanel pnlFields = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private BorderLayout borderLayout = new BorderLayout(10, 10);
  /**
   * Six rows in one column, with a label above each of the three fields.
   */
  private GridLayout gridLayout = new GridLayout(6, 1);
  private JLabel lblDatabaseURL = new JLabel();
  private JTextField tfDatabaseURL = new JTextField();
  private JLabel lblUserName = new JLabel();
  private JTextField tfUserName = new JTextField();
  private JLabel lblPassword = new JLabel();
  private JPasswordField pfPassword = new JPasswordField();
  private JButton btnOK = new JButton();
  private JLabel lblPadBetweenButtons = new JLabel();
  private JButton btnCancel = new JButton();

  
  /**
   * 
   * @param frame Parent frame.
   * @param databaseURL URL for connecting database.
   * @param userName User name for accessing database. If null is passed,
   * the User name field will be blank.
   */
  public PasswordDB(Frame frame, String databaseURL, String userName, String title) {
    // The true argument makes the dialog modal, so showing it blocks the caller until it is
    // hidden.
    super(frame, title, true); // Modal
    setDatabaseURL(databaseURL);
    setUserName(userName);
    jbInit();
    // Place the dialog in the center of the frame
    pack();
    Dimension comp1Size = getSize();
    // The frame must not be null, since its location and size are read here.
    Point comp2Loc = frame.getLocation();
    Dimension comp2Size = frame.getSize();
    // Find center point
    int xLoc = (comp2Size.width - comp1Size.width) / 2 + comp2Loc.x;
    int yLoc = (comp2Size.height - comp1Size.height) / 2 + comp2Loc.y;
    // Do not place in negative location
    xLoc = Math.max(0, xLoc);
    yLoc = Math.max(0, yLoc);
    setLocation(xLoc, yLoc);
    tfUserName.requestFocus();
  }
  
  private void jbInit() {
    lblDatabaseURL.setText(" Database URL:");
    tfDatabaseURL.setEditable(false);
    // The URL is shown only for reference: it cannot be edited, and clicking it does not take
    // focus.
    tfDatabaseURL.setRequestFocusEnabled(false);
    lblUserName.setText(" User name:");
    tfUserName.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        tfUserName_keyPressed(e);
      }
    });
    lblPassword.setText(" Enter password:");
    pfPassword.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        pfPassword_keyPressed(e);
      }
    });
    pnlFields.setLayout(gridLayout);
    pnlFields.add(lblDatabaseURL, null);
    pnlFields.add(tfDatabaseURL, null);
    pnlFields.add(lblUserName, null);
    pnlFields.add(tfUserName, null);
    pnlFields.add(lblPassword, null);
    pnlFields.add(pfPassword, null);
    btnOK.setText("OK");
    btnOK.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        btnOK_keyPressed(e);
      }
    });
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    // A run of spaces that acts as a spacer between OK and Cancel in the button panel.
    lblPadBetweenButtons.setText("              ");
    btnCancel.setText("Cancel");
    btnCancel.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        btnCancel_keyPressed(e);
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    pnlButtons.add(btnOK, null);
    pnlButtons.add(lblPadBetweenButtons, null);
    pnlButtons.add(btnCancel, null);
    // The layout and the 15-pixel border are set on the root pane, which holds the fields panel
    // and the buttons panel.
    getRootPane().setLayout(borderLayout);
    getRootPane().setBorder(new EmptyBorder(15, 15, 15, 15));
    getRootPane().add(pnlFields, BorderLayout.NORTH);
    getRootPane().add(pnlButtons, BorderLayout.CENTER);
  }

  public void setVisible(boolean visible) {
    if (visible) {
      // Clears any earlier result, so a showing that is closed without OK reports null.
      user = null;
      password = null;
    }
    super.setVisible(visible);
  }
  
  private void setDatabaseURL(String databaseURL) {
    tfDatabaseURL.setText(databaseURL);
  }
  
  private void setUserName(String userName) {
    if (userName != null) tfUserName.setText(userName);
  }
  
  /**
   * Returns user name entered by user.
   * @return The user name, null if canceled.
   */
  public String getUser() {
    return user;
  }
  
  /**
   * Returns password entered by user.
   * @return The password, null if canceled.
   */
  public String getPassword() {
    return password;
  }
  
  private void btnOK_actionPerformed(ActionEvent e) {
    user = tfUserName.getText().trim();
    // The password is copied out of the field's char array and trimmed like the user name, so
    // leading and trailing spaces are dropped.
    password = new String(pfPassword.getPassword()).trim();
    setVisible(false);
  }
  
  private void btnCancel_actionPerformed(ActionEvent e) {
    user = null;
    password = null;
    setVisible(false);
  }

  private void btnOK_keyPressed(KeyEvent e) {
    int key = e.getKeyCode();
    // The handlers ignore their event argument, so null is passed when a key stands in for a
    // click.
    if (key == KeyEvent.VK_ENTER) btnOK_actionPerformed(null);
    else if (key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
  }

  private void btnCancel_keyPressed(KeyEvent e) {
    int key = e.getKeyCode();
    if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) 
        btnCancel_actionPerformed(null);
  }

  private void tfUserName_keyPressed(KeyEvent e) {
    int key = e.getKeyCode();
    // Enter moves focus to the next component instead of accepting the dialog.
    if (key == KeyEvent.VK_ENTER) tfUserName.transferFocus();
    else if (key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
  }

  private void pfPassword_keyPressed(KeyEvent e) {
    int key = e.getKeyCode();
    if (key == KeyEvent.VK_ENTER) pfPassword.transferFocus();
    else if (key == KeyEvent.VK_ESCAPE) btnCancel_actionPerformed(null);
  }
  
}
