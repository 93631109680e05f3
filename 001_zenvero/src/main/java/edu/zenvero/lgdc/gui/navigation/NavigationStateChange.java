/*
 * Navigation state transitions; isStart and isStop classify each by its name prefix, so PAUSE_PLAY
 * is neither and START_GENERAL counts as a start.
 */
package edu.zenvero.lgdc.gui.navigation;

public enum NavigationStateChange {
    START_FIRST, START_PREVIOUS, START_PLAY, START_NEXT, START_LAST, START_GOTO,
    STOP_FIRST, STOP_PREVIOUS, STOP_PLAY, STOP_NEXT, STOP_LAST, STOP_GOTO,
    START_GENERAL, STOP_GENERAL, PAUSE_PLAY,
    ;

    public boolean isStart() {
        return this.name().startsWith("START_");
    }

    public boolean isStop() {
        return this.name().startsWith("STOP_");
    }
}
