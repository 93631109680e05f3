/*
 * Sets the shared tooltip timing to a 1 second delay before showing and 20 seconds before hiding,
 * and gives tooltips a light blue background with a one-pixel border and 4 pixels of inner
 * padding.
 */
package edu.zenvero.lgdc.gui.help;

import java.awt.Color;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class TooltipUtils {
    public static void tuneToolTipManager() {
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        toolTipManager.setDismissDelay(20 * 1000);
        toolTipManager.setInitialDelay(1 * 1000);

        // UIManager defaults apply to tooltips whose UI is installed after this call.
        UIManager.put("ToolTip.background", new Color(211, 230, 248));
        UIManager.put("ToolTip.border",
                new CompoundBorder(new LineBorder(new Color(123, 177, 232), 1), new EmptyBorder(4, 4, 4, 4))
        );
    }

}
