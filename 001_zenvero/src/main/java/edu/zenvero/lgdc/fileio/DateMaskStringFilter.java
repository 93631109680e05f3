/*
 * Filters strings by pattern and by time: a string passes only when the mask accepts it and the
 * date range from the match overlaps the optional start and end bounds. Every constructor funnels
 * into the three-argument one, where a missing bound stays null and is open. The getters report
 * the wrapped DateMask's values from its latest extracted date.
 */
package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.time.TimeScale;

public class DateMaskStringFilter extends MaskStringFilter {
	private TimeScale startTime = null, endTime = null;
		
	public DateMaskStringFilter(
		Mask[] masks, 	
		int dateMaskInd // which of the masks is a DateMask
	) {
		this(
			DateMask.createDateMask(masks, dateMaskInd)
		);
	}
		
	public DateMaskStringFilter(
		Mask[] masks,
		int dateMaskInd, // which of the masks is a DateMask
		TimeScale startTime
	) {
		this(
			DateMask.createDateMask(masks, dateMaskInd),
			startTime
		);
	}
				
	public DateMaskStringFilter(
		Mask[] masks,
		int dateMaskInd, // which of the masks is a DateMask
		TimeScale startTime,
		TimeScale endTime
	) {				
		this(
			DateMask.createDateMask(masks, dateMaskInd),
			startTime,
			endTime
		);
	}
						
	public DateMaskStringFilter(DateMask mask) {
		this(mask, null);
	}

	public DateMaskStringFilter(DateMask mask, TimeScale startTime) {
		this(mask, startTime, null);
	}
	
	public DateMaskStringFilter(
		DateMask mask,
		TimeScale startTime,
		TimeScale endTime
	) {
		super(mask);
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public final boolean accept(String str) {
		if (!super.accept(str))
			return false;
		
		// The interval test runs only after the base filter accepts the string.
		if (((DateMask) mask).isInInterval(startTime, endTime))
			return true;
		
		return false;
	}
			
	public final TimeScale[] getDateRange() {
		return ((DateMask) mask).getDateRange();
	}

	public final int getRangeInSec() {
		return ((DateMask) mask).getRangeInSec();
	}

	public final TimeScale getDate() {
		return ((DateMask) mask).getDate();
	}
}
