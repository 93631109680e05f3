/*
 * Navigation executor that also lets listeners subscribe to its navigation state changes.
 */
package edu.zenvero.lgdc.gui.navigation;

public interface NavigationOwner extends NavigationExecutor {

    void addNavigationStateChangeListener(NavigationStateChangeListener listener);
    void removeNavigationStateChangeListener(NavigationStateChangeListener listener);
}
