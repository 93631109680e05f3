package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.project.ControlPar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AboutBox extends Dialog {
  private ControlPar cp;
  private int buildNumber;

  public AboutBox(Frame parent, ControlPar cp) {
    this(parent, cp, 0);
  }

  public AboutBox(Frame parent, ControlPar cp, int buildNumber) {
    super(parent);
    this.cp = cp;
    this.buildNumber = buildNumber;
    // Window events must be enabled for processWindowEvent to receive WINDOW_CLOSING. guiInit
    // reads cp, so cp must be assigned before it runs. pack comes last so the size fits the
    // finished layout.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    guiInit();
    pack();
  }

/**
 * Component initialization
 */
  private BorderLayout borderLayoutMain = new BorderLayout();
  private FlowLayout flowLayoutButtons = new FlowLayout();
  private GridLayout gridLayoutInfo = new GridLayout();
  private JPanel pnlInfo = new JPanel();
  private JLabel lblApplication = new JLabel();
  private JLabel lblCopyright = new JLabel();
  private JLabel lblFullName = new JLabel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnClose = new JButton();

  private void guiInit() {
//===== Dialog box =====
    setTitle("About");
    setResizable(false);

//===== Buttons =====
    btnClose.setText("Close");
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    // Enter closes the dialog only when typed while the button has focus. Escape goes to the
    // shared keyPressed handler, so it works from the button as well as from the dialog.
    btnClose.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        btnClose_KeyTyped(e);
      }
      public void keyPressed(KeyEvent e) {
        AboutBox.this.keyPressed(e);
      }
    });

    pnlButtons.setLayout(flowLayoutButtons);
    pnlButtons.add(btnClose, null);

//===== Application info panel =====
    lblApplication.setText(cp.appName+"  "+cp.appVersion+
                           (buildNumber > 0 ? "." + buildNumber : ""));
    lblCopyright.setText(cp.copyright);
    lblFullName.setText(cp.fullName);

    gridLayoutInfo.setRows(3);
    gridLayoutInfo.setColumns(1);

    pnlInfo.setLayout(gridLayoutInfo);
    pnlInfo.setBorder(new EmptyBorder(20, 20, 20, 20));
    pnlInfo.add(lblApplication, null);
    pnlInfo.add(lblCopyright, null);
    pnlInfo.add(lblFullName, null);

//===== Dialog Box Layout =====
    setLayout(borderLayoutMain);
    add(pnlInfo, BorderLayout.NORTH);
    add(pnlButtons, BorderLayout.SOUTH);

//===== Keyboard(ESC) shortcuts =====
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        AboutBox.this.keyPressed(e);
      }
    });
  }

/**
 * Overridden so we can exit when window is closed
 */
  protected void processWindowEvent(WindowEvent e) {
    // A plain AWT Dialog ignores the close box, so closing is handled here before the event is
    // passed on.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      cancel();

    super.processWindowEvent(e);
  }

  private void cancel() {
    dispose();
  }

  private void btnClose_KeyTyped(KeyEvent e) {
    // keyTyped reports characters rather than key codes, so Enter arrives as the newline
    // character.
    if (e.getKeyChar()=='\n')
      cancel();
  }

  private void keyPressed(KeyEvent e) {
    if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
      cancel();
  }
}
