/*
 * Manages a list of hot-key buttons. It builds the HTML start and end tags that every button uses,
 * and it turns each button's key on or off. Buttons with no modifier get their key once, at
 * construction. Buttons with a modifier get their key through setKeys and lose it through
 * removeKeys. When activatedByModifier is set, they also gain it while their modifier key is
 * pressed and lose it on release. Key events reach this class only when the owning component
 * forwards its keyPressed and keyReleased calls here.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.format.C;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.List;

public class HotKeyButtons
{
	/**
	 * Tag colour used until setColor replaces it.
	 */
	public static final Color COLOR = new Color(5,118,131);

	private List<HotKeyButton> hotKeyButtons = null;
	private boolean useUnderscore = false;
	private boolean useColor = false;
	private boolean activatedByModifier = false;
	private Color color = COLOR;
	private String startTag;
	private String endTag;

	public HotKeyButtons(List<HotKeyButton> hotKeyButtons, boolean useUnderscore, boolean useColor, boolean activateByModifier)
	{
		// A null list is rejected. An empty list is accepted, and every loop in this class then
		// does nothing.
		if (hotKeyButtons == null)
			throw new IllegalArgumentException("hotKeyButtons is null");

		this.hotKeyButtons = hotKeyButtons;
		this.useUnderscore = useUnderscore;
		this.useColor = useColor;
		this.activatedByModifier = activateByModifier;

		setTags();
		setWithoutModifierKeys();
	}

	/**
	 * Rebuilds both tags and pushes them to every button again. The colour only shows up in the
	 * tags when useColor is true.
	 */
	public void setColor(Color color)
	{
		this.color = color;
		setTags();
	}

	/**
	 * Only buttons with a nonzero modifier are touched, because the modifier-free ones were
	 * already set at construction.
	 */
	public void setKeys()
	{
		for (HotKeyButton hotKeyButton : hotKeyButtons)
			if (hotKeyButton.getModifier() != 0)
				hotKeyButton.setKey();
	}

	public void removeKeys()
	{
		for (HotKeyButton hotKeyButton : hotKeyButtons)
			if (hotKeyButton.getModifier() != 0)
				hotKeyButton.removeKey();
	}

	/**
	 * Buttons are checked in list order. A button matches only if the key code is its modifier key
	 * and the full extended modifier mask equals its modifier. A match sets that button's key and
	 * consumes the event, and the loop keeps going. Any other button gets the event forwarded, and
	 * the loop stops at the first one left consumed. So after a match, the next forwarded button
	 * is the last one reached.
	 */
	public void keyPressed(KeyEvent e)
	{
		int keyCode = e.getKeyCode();
	    int modifier = e.getModifiersEx();

	    for (HotKeyButton hotKeyButton : hotKeyButtons)
	    {
	    	if (	activatedByModifier &&
	    			keyCode == hotKeyButton.getModifierKeyCode() &&
	    			modifier == hotKeyButton.getModifier())
    		{
    			hotKeyButton.setKey();
    			e.consume();
    		}
    		else
    		{
    			hotKeyButton.keyPressed(e);
    			if (e.isConsumed()) break;
    		}
	    }
	}

	/**
	 * Every button whose modifier key code matches loses its key, whatever other modifiers are
	 * held. The loop does not stop at the first match.
	 */
	public void keyReleased(KeyEvent e)
	{
		if (!activatedByModifier) return;

		int keyCode = e.getKeyCode();

	    for (HotKeyButton hotKeyButton : hotKeyButtons)
	    	if (	activatedByModifier &&
	    			keyCode == hotKeyButton.getModifierKeyCode())
    		{
	    		hotKeyButton.removeKey();
    			e.consume();
    		}
	}

	/**************************************************************************
	 *                               PRIVATE
	 *************************************************************************/

	private void setTags()
	{
		String htmlColorStr = C.getHtmlColorStr(color);

		// With both flags set, the tags are <U><FONT COLOR="..."> and </FONT></U>. With neither
		// set, both tags are empty strings.
		if (useUnderscore)
		{
			if (useColor)
			{
				this.startTag = new StringBuilder("<U><FONT COLOR=\"").append(htmlColorStr).append("\">").toString();
				this.endTag = "</FONT></U>";
			}
			else
			{
				this.startTag = "<U>";
				this.endTag = "</U>";
			}
		}
		else if (useColor)
		{
			this.startTag = new StringBuilder("<FONT COLOR=\"").append(htmlColorStr).append("\">").toString();
			this.endTag = "</FONT>";
		}
		else
		{
			this.startTag = "";
			this.endTag = "";
		}

		for (HotKeyButton hotKeyButton : hotKeyButtons)
			hotKeyButton.setTags(this.startTag, this.endTag);
	}

	/**
	 * Called only from the constructor.
	 */
	private void setWithoutModifierKeys()
	{
		for (HotKeyButton hotKeyButton : hotKeyButtons)
			if (hotKeyButton.getModifier() == 0)
				hotKeyButton.setKey();
	}

}
