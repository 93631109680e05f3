/*
 * Navigation commands: step forward or back, jump to first or last, and start or stop playing.
 */
package edu.zenvero.lgdc.gui.navigation;

public interface NavigationExecutor {
    void next();

    void prev();

    void first();

    void last();

    void play();

    void stop();
}
