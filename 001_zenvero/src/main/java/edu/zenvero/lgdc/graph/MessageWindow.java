package edu.zenvero.lgdc.graph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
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
 * Modal or non-modal dialog showing a read-only, word-wrapped message with an OK button and an
 * optional Cancel button. The result is read with getExitCode() after the dialog closes.
 */
public class MessageWindow extends JDialog {
   public static final int BTN_OK = 0;
   public static final int BTN_CANCEL = 1;
   /**
    * Stays BTN_CANCEL unless a button, a key or the timed close sets it. So a dialog closed some
    * other way, or read before it closes, reports Cancel.
    */
   private int exitState = BTN_CANCEL;
   private int defaultExitState = BTN_OK;
   private int durationSec = 0;
   private Window parentWindow;
   private JButton btnDefault;
   private WindowDisposerProcess disposerProcess = null;
   private BorderLayout mainBorderLayout = new BorderLayout();
   private FlowLayout flowLayout1 = new FlowLayout();
   private BorderLayout borderLayoutPanelMessage = new BorderLayout();
   private JPanel panelMessage = new JPanel();
   private JScrollPane scrollPaneMessage = new JScrollPane();
   private JTextArea message = new JTextArea();
   private JPanel panelButtons = new JPanel();
   private JButton btnOK = new JButton();
   private JButton btnCancel = new JButton();
   private transient String procName;

   /**
    * Creates dialog window.
    *
    * @param owner - owner of this dialog window; the window is centered
    *              relative to it when shown
    * @param title - text in title of this dialog window
    * @param modal - if true - it behaves as a modal dialog window
    *              - if false - it behaves as a non-modal dialog window
    * @param textStr - message to show
    * @param defaultExitState - exit state which is substituted, if the
    *                 window is automatically closed after duration expiration
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    *
    * @throws IllegalArgumentException if defaultExitState is neither BTN_OK nor BTN_CANCEL
    */
   public MessageWindow(Frame owner, String title, boolean modal,
                         String textStr, int defaultExitState, int durationSec) {
      // All constructors end in init(), so the validation and layout run exactly once per
      // instance.
      super(owner, title, modal);
      init(owner, textStr, defaultExitState, durationSec);
   }

   /**
    * Creates dialog window.
    *
    * @param owner - owner of this dialog window; the window is centered
    *              relative to it when shown
    * @param title - text in title of this dialog window
    * @param modal - if true - it behaves as a modal dialog window
    *              - if false - it behaves as a non-modal dialog window
    * @param textStr - message to show
    * @param defaultExitState - exit state which is substituted, if the
    *                 window is automatically closed after duration expiration
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    *
    * @throws IllegalArgumentException if defaultExitState is neither BTN_OK nor BTN_CANCEL
    */
   public MessageWindow(Dialog owner, String title, boolean modal,
                         String textStr, int defaultExitState, int durationSec) {
      super(owner, title, modal);
      init(owner, textStr, defaultExitState, durationSec);
   }

   /**
    * Creates dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param title - text in title of this dialog window
    * @param modal - if true - it behaves as a modal dialog window
    *              - if false - it behaves as a non-modal dialog window
    * @param textStr - message to show
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    */
   public MessageWindow(Frame owner, String title, boolean modal,
                         String textStr, int durationSec) {
      this(owner, title, modal, textStr, BTN_OK, durationSec);
   }

   /**
    * Creates dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param title - text in title of this dialog window
    * @param modal - if true - it behaves as a modal dialog window
    *              - if false - it behaves as a non-modal dialog window
    * @param textStr - message to show
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    */
   public MessageWindow(Dialog owner, String title, boolean modal,
                         String textStr, int durationSec) {
      this(owner, title, modal, textStr, BTN_OK, durationSec);
   }

   /**
    * Creates dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param title - text in title of this dialog window
    * @param modal - if true - it behaves as a modal dialog window
    *              - if false - it behaves as a non-modal dialog window
    * @param textStr - message to show
    */
   public MessageWindow(Frame owner, String title, boolean modal, String textStr) {
      this(owner, title, modal, textStr, BTN_OK);
   }

   /**
    * Creates always modal error dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param textStr - error message to show
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    */
   public MessageWindow(Frame owner, String textStr, int durationSec) {
      // The short constructors always build a modal dialog titled "Error window" with BTN_OK as
      // the default exit state.
      this(owner, "Error window", true, textStr, durationSec);
   }

   /**
    * Creates always modal error dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param textStr - error message to show
    */
   public MessageWindow(Frame owner, String textStr) {
      this(owner, textStr, 0);
   }

   /**
    * Creates always modal error dialog window and sets the default exit status to BTN_OK.
    *
    * @param textStr - error message to show
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    */
   public MessageWindow(String textStr, int durationSec) {
      // The cast picks the Frame overload. A null owner means no parent to center on.
      this((Frame)null, "Error window", true, textStr, durationSec);
   }

   /**
    * Creates always modal error dialog window and sets the default exit status to BTN_OK.
    *
    * @param textStr - error message to show
    */
   public MessageWindow(String textStr) {
      this(textStr, 0);
   }

   /**
    * Creates dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param title - text in title of this dialog window
    * @param modal - if true - it behaves as a modal dialog window
    *              - if false - it behaves as a non-modal dialog window
    * @param textStr - message to show
    */
   public MessageWindow(Dialog owner, String title, boolean modal, String textStr) {
      this(owner, title, modal, textStr, BTN_OK);
   }

   /**
    * Creates always modal error dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param textStr - error message to show
    * @param durationSec - automatic removal time of the dialog window from the
    *                      screen, sec (0 means "auto-removing is disabled")
    */
   public MessageWindow(Dialog owner, String textStr, int durationSec) {
      this(owner, "Error window", true, textStr, durationSec);
   }

   /**
    * Creates always modal error dialog window and sets the default exit status to BTN_OK.
    *
    * @param owner - owner of this dialog window
    * @param textStr - error message to show
    */
   public MessageWindow(Dialog owner, String textStr) {
      this(owner, textStr, 0);
   }

   private void init(Window owner, String textStr, int defaultExitState, int durationSec) {
      // Only the two button codes are accepted, because the timed close copies this value into
      // exitState.
      if (defaultExitState != BTN_OK && defaultExitState != BTN_CANCEL) {
         throw new IllegalArgumentException("defaultExitState is illegal, " + defaultExitState
                 + ", but must be " + BTN_OK + " or " + BTN_CANCEL);
      }

      // Initial text area parameters
      Font font = new Font("SansSerif", Font.PLAIN, 14);
      message.setFont(font);

      // textStr must not be null. An empty string leaves the text area empty.
      if (textStr.length() > 0) {
         message.append(textStr);
      }

      // guiInit() adds btnCancel to the panel, so it can only be hidden after this call.
      guiInit();
      // Make the Cancel button invisible until addCancelButton()
      // called explicitly
      btnCancel.setVisible(false);
      parentWindow = owner;
      // setDefaultButton() reads this field, so the field must be assigned first. Otherwise the
      // default button would follow the initializer value BTN_OK.
      this.defaultExitState = defaultExitState;
      this.durationSec = durationSec;

      // With BTN_CANCEL as the default, the focused default button is the hidden Cancel button
      // until addCancelButton() is called.
      setDefaultButton();
      this.durationSec = durationSec;
   } // init()

   private void guiInit() {
      message.setLineWrap(true);
      message.setWrapStyleWord(true);
      message.setEditable(false);

      // Initial content pane components and layout
      scrollPaneMessage.getViewport().add(message, null);
      panelMessage.setLayout(borderLayoutPanelMessage);
      panelMessage.add(scrollPaneMessage, BorderLayout.CENTER);

      // Button OK
      btnOK.setText("OK");
      // Enter and Escape are handled per button because the key goes to whichever button has
      // focus.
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

      // Button Cancel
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

      // Global escape from window
      addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            common_keyPressed(e);
         }
      });

      panelButtons.setLayout(flowLayout1);
      panelButtons.add(btnOK, null);
      panelButtons.add(btnCancel, null);

      getContentPane().setLayout(mainBorderLayout);
      getContentPane().add(panelMessage, BorderLayout.CENTER);
      getContentPane().add(panelButtons, BorderLayout.SOUTH);
   } // guiInit()

   public void setVisible(boolean v) {
      if (v) {
         // Correct component size
         panelMessage.setPreferredSize(Draw.rebuildTextArea(message));
         pack();
         // Centering must follow pack(), because it needs the final window size.
         Draw.centerPosition(this, parentWindow);
         // Makes Tab cycle only among the buttons.
         panelButtons.setFocusCycleRoot(true);
         // The default button gets focus so that Enter and Escape reach its key listener.
         btnDefault.requestFocus();

         // The timer starts before super.setVisible(true), because for a modal dialog that call
         // blocks until the dialog closes.
         if (durationSec > 0) {
            // Showing the dialog again replaces the previous disposer, so only one timer is tied
            // to this window.
            if (disposerProcess != null) {
               disposerProcess.stopIt();
            }
            disposerProcess = new WindowDisposerProcess(this, durationSec);
            // The thread name is kept so that a later hide can tell it came from this disposer
            // thread.
            procName = disposerProcess.getName();
            disposerProcess.start();
         }

      } else {
         // Hidden by the disposer thread: the default exit state applies
         if (durationSec > 0 && disposerProcess != null && Thread.currentThread().getName().equals(procName)) {
            exitState = defaultExitState;
         }
      }
      super.setVisible(v);
   } // setVisible()

   public void setFont(Font newFont) {
      message.setFont(newFont);
   } // setFont()

   /**
    * Sets background color of the message.
    * @param newColor - new background color
    */
   public void setBgColor(Color newColor) {
      message.setBackground(newColor);
   } // setBgColor()

   /**
    * Sets foreground color of the message.
    * @param newColor - new foreground color
    */
   public void setFgColor(Color newColor) {
      message.setForeground(newColor);
   } // setFgColor()

   /**
    * Adds the cancel button to the dialog window.
    * You should explicitly call this function to add the new button.
    */
   public void addCancelButton() {
      btnCancel.setVisible(true);
   } // addCancelButton()

   /**
    * Adds the cancel button to the dialog window.
    * You should explicitly call this function to add the new button.
    * @param cancelText - the new text on the button
    */
   public void addCancelButton(String cancelText) {
      btnCancel.setVisible(true);
      setCancelButtonText(cancelText);
   } // addCancelButton()

   public void setOKButtonText(String OKText) {
      btnOK.setText(OKText);
   } // setOKButtonText()

   public void setCancelButtonText(String cancelText) {
      btnCancel.setText(cancelText);
   } // setCancelButtonText()

   /**
    * For a non-modal dialog this is only meaningful after the dialog has closed. Until then it
    * returns BTN_CANCEL.
    */
   public int getExitCode() {
      return exitState;
   } // getExitCode()

   private void btnOK_actionPerformed(ActionEvent e) {
      exitState = BTN_OK;
      dispose();
   } // btnOK_actionPerformed()

   private void btnOK_keyPressed(KeyEvent e) {
      int key = e.getKeyCode();
      if (key == KeyEvent.VK_ENTER) {
         exitState = BTN_OK;
         dispose();
      } else if (key == KeyEvent.VK_ESCAPE) {
         if (btnCancel.isVisible()) {
            exitState = BTN_CANCEL;
         } else {
            exitState = BTN_OK;
         }
         dispose();
      }
   } // btnOK_keyPressed()

   private void btnCancel_keyPressed(KeyEvent e) {
      int key = e.getKeyCode();
      // On the Cancel button, both Enter and Escape cancel.
      if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) {
         exitState = BTN_CANCEL;
         dispose();
      }
   } // btnCancel_keyPressed()

   private void common_keyPressed(KeyEvent e) {
      int key = e.getKeyCode();
      if (key == KeyEvent.VK_ESCAPE) {
         if (btnCancel.isVisible()) {
            exitState = BTN_CANCEL;
         } else {
            exitState = BTN_OK;
         }
         dispose();
      }
   } // common_KeyPressed()

   private void btnCancel_actionPerformed(ActionEvent e) {
      exitState = BTN_CANCEL;
      dispose();
      System.gc();
   } // btnCancel_actionPerformed()

   /**
    * Returns true only for Yes. With isModal false, setVisible returns at once, getExitCode() is
    * still BTN_CANCEL, and the result is false.
    */
   public static boolean ask(Dialog owner, String title, boolean isModal, String textStr) {
      MessageWindow mesW = new MessageWindow(owner, title, isModal, textStr);
      return isYes(mesW);
   } // ask()

   public static boolean ask(Frame owner, String title, boolean isModal, String textStr) {
      MessageWindow mesW = new MessageWindow(owner, title, isModal, textStr);
      return isYes(mesW);
   } // ask()

   /**
    * Relabels OK and Cancel as Yes and No. These changes must come before setVisible(true), which
    * sizes the window.
    */
   private static boolean isYes(MessageWindow mesW) {
      mesW.setOKButtonText("Yes");
      mesW.addCancelButton("No");
      mesW.setVisible(true);
      if (mesW.getExitCode() == MessageWindow.BTN_OK) {
         return true;
      } else {
         return false;
      }
   } // isYes()

   private void setDefaultButton() {
      if (defaultExitState == BTN_OK) {
         btnDefault = btnOK;
      } else {
         btnDefault = btnCancel;
      }
   } // setDefaultButton()
} // class MessageWindow
