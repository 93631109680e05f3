package edu.zenvero.lgdc.gui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;

/**
 * Workaround of the JDK bug 4783068: a disabled button with HTML text does not
 * gray its text. When an attached button is disabled, its HTML text is rendered
 * again in the disabled text color; when enabled, in its own foreground color.
 */
public class SunBug4783068Fixer implements PropertyChangeListener {
  private static final SunBug4783068Fixer INSTANCE = new SunBug4783068Fixer();
  private static final String ENABLED_FOREGROUND = "SunBug4783068Fixer.enabledForeground";

  public static void attach(JButton button) {
    button.addPropertyChangeListener("enabled", INSTANCE);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    JButton button = (JButton) evt.getSource();
    if (button.isEnabled()) {
      Color foreground = (Color) button.getClientProperty(ENABLED_FOREGROUND);
      if (foreground != null) {
        button.setForeground(foreground);
        button.putClientProperty(ENABLED_FOREGROUND, null);
      }
    } else if (button.getClientProperty(ENABLED_FOREGROUND) == null) {
      button.putClientProperty(ENABLED_FOREGROUND, button.getForeground());
      button.setForeground(UIManager.getColor("Button.disabledText"));
    }
    if (BasicHTML.isHTMLString(button.getText())) {
      BasicHTML.updateRenderer(button, button.getText());
    }
  }
}
