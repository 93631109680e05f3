package edu.zenvero.lgdc.gui;

import java.awt.AWTEvent;

import javax.swing.JPanel;

/**
 * JPanel that receives key, mouse, mouse motion and mouse wheel events
 * even without listeners, so that subclasses can process them.
 */
public class EventEnabledPanel extends JPanel {
  public EventEnabledPanel() {
    enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK |
                 AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    setFocusable(true);
  }
}
