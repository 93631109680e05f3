/*
 * Shows a warning message with a fixed title, opening it from the constructor itself; the second
 * form also passes timeout_sec to MessageWindow.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.MessageWindow;

import java.awt.Frame;

public class WarningMsg extends MessageWindow {

    private static final String TITLE = "Warning window";

    public WarningMsg(String sMsg) {
        super((Frame)null, TITLE, true, sMsg);
        setVisible(true);
    }

    public WarningMsg(String sMsg, int timeout_sec) {
        super((Frame)null, TITLE, true, sMsg, timeout_sec);
        setVisible(true);
    }
}
