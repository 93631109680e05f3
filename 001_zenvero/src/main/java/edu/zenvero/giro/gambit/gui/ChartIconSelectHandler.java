/*
 * Reacts to WorldWind selection events on icons. A left press highlights the picked icon and
 * removes the highlight from the icon highlighted before it. A double click on an icon opens a
 * chart in the app frame for that icon's station at the stored time. The stored time and the
 * highlighted icon are shared state, and update resets both when the selection changes elsewhere.
 */
package edu.zenvero.giro.gambit.gui;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.event.SelectEvent;
import gov.nasa.worldwind.event.SelectListener;
import gov.nasa.worldwind.pick.PickedObject;
import gov.nasa.worldwind.render.WWIcon;

public class ChartIconSelectHandler implements SelectListener
{
	private TimeScale time;
	private WWIcon previous;
	private final GambitUserApp.AppFrame gambitFrame;
	
	public ChartIconSelectHandler(TimeScale time, GambitUserApp.AppFrame gambit)
	{
		// Built as a new TimeScale from the millis, so later changes to the caller's object do not
		// move the time used for charts.
		this.time = new TimeScale(time.getTimeInMillis());
		gambitFrame = gambit;
	}
	// call when selected icon changes
	public void update(TimeScale time, WWIcon previous)
	{
		this.time = new TimeScale(time.getTimeInMillis());
		this.previous = previous;
	}

	@Override
	public void selected(SelectEvent e)
	{
		if (e == null)
			return;

		PickedObject topPickedObject = e.getTopPickedObject();
		
		// A press on empty space or on a non-icon object clears the highlight.
		if (e.getEventAction() == SelectEvent.LEFT_PRESS)
		{
			if (topPickedObject != null)
			{
				if (topPickedObject.getObject() instanceof WWIcon)
				{
					final WWIcon selected = (WWIcon) topPickedObject.getObject();
					
					highlightIcon(selected);
				}
				else
					highlightIcon(null);
			}
			else
				highlightIcon(null);
		}
		else if (e.getEventAction() == SelectEvent.LEFT_DOUBLE_CLICK)
		{
			if (topPickedObject != null)
			{
				if (topPickedObject.getObject() instanceof WWIcon)
				{
					final WWIcon selected = (WWIcon) topPickedObject.getObject();
					// The icon must carry a StationIndex value whose text parses as an int, and a
					// Title value; otherwise this line throws.
					final int stationIndex = Integer.parseInt(selected.getValue("StationIndex").toString());
					gambitFrame.showChart(time, stationIndex, selected.getPosition(), selected.getValue("gov.nasa.worldwind.avkey.Title").toString());
				}
			}
		}

	}

	public void highlightIcon(WWIcon icon)
	{

		// Pressing the already highlighted icon again does nothing, so it stays highlighted.
		if (previous == icon)
			return;
		
		if (previous != null)
		{
			previous.setHighlighted(false);
			previous = null;
		}

		if (icon != null)
		{
			icon.setHighlighted(true);
			previous = icon;
		}
	}

}
