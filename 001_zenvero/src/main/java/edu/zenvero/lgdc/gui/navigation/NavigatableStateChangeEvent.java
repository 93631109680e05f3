/*
 * Event telling listeners whether its source is now navigating.
 */
package edu.zenvero.lgdc.gui.navigation;

import java.util.EventObject;

public class NavigatableStateChangeEvent extends EventObject {
    private final boolean navigating;

    public NavigatableStateChangeEvent(Object source, boolean navigating) {
        super(source);
        this.navigating = navigating;
    }

    public boolean isNavigating() {
        return navigating;
    }
}
