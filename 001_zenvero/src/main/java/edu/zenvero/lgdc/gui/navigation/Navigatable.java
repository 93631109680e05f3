/*
 * Lets a navigable view be attached to a NavigationOwner and report through listeners when its
 * navigating state changes.
 */
package edu.zenvero.lgdc.gui.navigation;

public interface Navigatable {
    void addNavigationOwner(NavigationOwner navigationOwner);

    void addNavigatableStateChangeListener(NavigatableStateChangeListener listener);
    void removeNavigatableStateChangeListener(NavigatableStateChangeListener listener);
}
