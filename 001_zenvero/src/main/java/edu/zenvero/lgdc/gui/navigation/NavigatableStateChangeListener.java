/*
 * Callback that receives NavigatableStateChangeEvent notices.
 */
package edu.zenvero.lgdc.gui.navigation;

import java.util.EventListener;

public interface NavigatableStateChangeListener extends EventListener {
    void stateChanged(NavigatableStateChangeEvent e);
}
