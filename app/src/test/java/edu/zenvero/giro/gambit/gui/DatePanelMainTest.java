/*
 * Runs DatePanel.main, waits up to 10 seconds for a frame that contains a DatePanel, and checks
 * that the panel's date is valid and lies within 2 minutes of the time taken before main ran.
 */
package edu.zenvero.giro.gambit.gui;

import static edu.zenvero.giro.gambit.apps.GambitWindows.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.time.TimeScale;
import javax.swing.JFrame;
import org.junit.jupiter.api.Test;

/** DatePanel's own main opens a window with a date panel set to now */
class DatePanelMainTest {
    @Test
    void mainOpensThePanelAtNow() throws Exception {
        TimeScale before = new TimeScale();
        DatePanel.main(new String[0]);
        JFrame frame = window(JFrame.class, f -> !all(f, DatePanel.class).isEmpty(), 10000);
        DatePanel panel = all(frame, DatePanel.class).get(0);
        assertTrue(panel.checkOK());
        assertEquals(before.getTimeInMinutes(), panel.getDate().getTimeInMinutes(), 2);
        frame.dispose();
    }
}
