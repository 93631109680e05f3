/*
 * Callback that receives NavigationStateChangeEvent notices.
 */
package edu.zenvero.lgdc.gui.navigation;

import java.util.EventListener;

public interface NavigationStateChangeListener extends EventListener {
    void stateChanged(NavigationStateChangeEvent e);
}
