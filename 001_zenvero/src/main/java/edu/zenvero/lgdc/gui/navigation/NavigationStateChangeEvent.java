/*
 * Event carrying which NavigationStateChange its source went through.
 */
package edu.zenvero.lgdc.gui.navigation;

import java.util.EventObject;

public class NavigationStateChangeEvent extends EventObject {
    private final NavigationStateChange state;

    public NavigationStateChangeEvent(Object source, NavigationStateChange state) {
        super(source);
        this.state = state;
    }

    public NavigationStateChange getStateChange() {
        return state;
    }
}
