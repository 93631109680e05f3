package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.project.ProductInfo;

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
    private ProductInfo productInfo;
    private int buildNumber;

    private BorderLayout borderLayoutMain = new BorderLayout();
    private FlowLayout flowLayoutButtons = new FlowLayout();
    private GridLayout gridLayoutInfo = new GridLayout();
    private JPanel pnlInfo = new JPanel();
    private JLabel lblApplication = new JLabel();
    private JLabel lblCopyright = new JLabel();
    private JLabel lblFullName = new JLabel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnClose = new JButton();

    public AboutBox(Frame parent, ProductInfo product) {
        // A build number of 0 leaves the version text without a build suffix.
        this(parent, product, 0);
    }

    public AboutBox(Frame parent, ProductInfo product, int buildNumber) {
        super(parent);
        productInfo = product;
        this.buildNumber = buildNumber;
        // Lets processWindowEvent receive window events with no WindowListener registered, so the
        // window's close control can dispose the dialog.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        guiInit();
        pack();
    }

    private void guiInit() {
        setTitle("About");
        setResizable(false);
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
        // Enter is caught on keyTyped by its '\n' character, Escape on keyPressed by its key code.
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
        // Example: name "App", version "1.2" and build 7 give "App  1.2.7"; a build of 0 or less
        // adds nothing.
        lblApplication.setText(productInfo.getAppName()  + "  " +
                               productInfo.getAppVersion() +
                               (buildNumber > 0 ? "." + buildNumber : ""));
        lblCopyright.setText(productInfo.getCopyright());
        lblFullName.setText(productInfo.getAppFullName());
        gridLayoutInfo.setRows(3);
        gridLayoutInfo.setColumns(1);
        pnlInfo.setLayout(gridLayoutInfo);
        pnlInfo.setBorder(new EmptyBorder(20, 20, 20, 20));
        pnlInfo.add(lblApplication, null);
        pnlInfo.add(lblCopyright, null);
        pnlInfo.add(lblFullName, null);
        setLayout(borderLayoutMain);
        add(pnlInfo,    BorderLayout.NORTH);
        add(pnlButtons, BorderLayout.SOUTH);
        // Catches Escape when the dialog itself, rather than the button, has focus.
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                AboutBox.this.keyPressed(e);
            }
        });
    }

    protected void processWindowEvent(WindowEvent e) {
        // Disposes on a close request, then still passes the event on to the default handling.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }

    private void cancel() {
        dispose();
    }

    private void btnClose_KeyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            cancel();
        }
    }

    private void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancel();
        }
    }
}
