package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.Draw;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Message dialog window with three buttons: Yes, No and Cancel.
 * The exit code tells the button pressed: 0 - Yes, 1 - No, 2 - Cancel
 * (also when the window is closed otherwise, e.g. by Escape).
 */
public class ThreeBtnMsgWin extends JDialog {
  private static final int BTN_YES = 0;
  private static final int BTN_NO = 1;
  private static final int BTN_CANCEL = 2;
  private int exitCode = BTN_CANCEL;
  private Frame owner;
  private JPanel panelMessage = new JPanel(new BorderLayout());
  private JTextArea message = new JTextArea();
  private JPanel panelButtons = new JPanel();
  private JButton btnYes = new JButton("Yes");
  private JButton btnNo = new JButton("No");
  private JButton btnCancel = new JButton("Cancel");

  /**
   * Creates dialog window.
   *
   * @param owner - owner of this dialog window; the window is centered
   *              relative to it when shown
   * @param title - text in title of this dialog window
   * @param modal - if true - it behaves as a modal dialog window
   * @param textStr - message to show
   */
  public ThreeBtnMsgWin(Frame owner, String title, boolean modal, String textStr) {
    super(owner, title, modal);
    this.owner = owner;
    message.setFont(new Font("SansSerif", Font.PLAIN, 14));
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setEditable(false);
    message.append(textStr);
    panelMessage.add(new JScrollPane(message), BorderLayout.CENTER);
    addButton(btnYes, BTN_YES);
    addButton(btnNo, BTN_NO);
    addButton(btnCancel, BTN_CANCEL);
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          exit(BTN_CANCEL);
        }
      }
    });
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panelMessage, BorderLayout.CENTER);
    getContentPane().add(panelButtons, BorderLayout.SOUTH);
  }

  public void setVisible(boolean v) {
    if (v) {
      exitCode = BTN_CANCEL;
      panelMessage.setPreferredSize(Draw.rebuildTextArea(message));
      pack();
      Draw.centerPosition(this, owner);
      btnYes.requestFocus();
    }
    super.setVisible(v);
  }

  public void setYesButtonText(String text) {
    btnYes.setText(text);
  }

  public void setNoButtonText(String text) {
    btnNo.setText(text);
  }

  public void setCancelButtonText(String text) {
    btnCancel.setText(text);
  }

  public int getExitCode() {
    return exitCode;
  }

  private void addButton(JButton button, final int code) {
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exit(code);
      }
    });
    button.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          exit(code);
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          exit(BTN_CANCEL);
        }
      }
    });
    panelButtons.add(button);
  }

  private void exit(int code) {
    exitCode = code;
    dispose();
  }
}
