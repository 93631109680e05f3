/*
 * Turns a text match into a date range: each match from the wrapped mask is checked with seven
 * abstract field extractors, and the date plus the span its undefined fields leave open are kept
 * for later queries. firstMatch and nextMatch skip matches whose fields give no valid date, so a
 * returned length always comes with a fresh date, start and end. isInInterval and the getters read
 * that stored state, so they reflect only the latest successful match.
 */
package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.time.TimeScale;

public abstract class DateMask extends Mask {
	protected TimeScale date = null;
	private int year, month, dayOfMonth, dayOfYear, hr, min, sec;
	private long definedStartTime, definedEndTime;
	/**
	 * Stays -1 until firstMatch finds a dated match and returns to -1 once matches run out;
	 * nextMatch then returns -1 at once.
	 */
	private int lastMatchedLength = -1;

	public DateMask() {
	}
	public DateMask(MaskInterface mi) {
		this.mi = mi;
	}
	/**
	 * Adapts a plain Mask into the MaskInterface that the base class matches through, forwarding
	 * both calls unchanged.
	 */
	public DateMask(Mask mask) {
		mi = new MaskInterface() {
			public int firstMatch(String str) {
				return mask.firstMatch(str);
			}
			public int nextMatch(String str) {
				return mask.nextMatch(str);
			}
		};
	}
	
	public int firstMatch(String str) {
		lastMatchedLength = super.firstMatch(str);
		if (lastMatchedLength >= 0 && !extractDate()) {
			// At this point lastMatchedLength is non-negative, so nextMatch does not return early
			// and scans on for a dated match.
			lastMatchedLength = nextMatch(str);
		}
		return lastMatchedLength;
	}
	
	public int nextMatch(String str) {
		if (lastMatchedLength == -1)
			return lastMatchedLength;
		
		lastMatchedLength = super.nextMatch(str);
		while (lastMatchedLength >= 0 && !extractDate()) {
			lastMatchedLength = super.nextMatch(str);
		}
		return lastMatchedLength;		
	}
			
	public final TimeScale getDate() {
		return date;
	}
	/***
	 * returns pair of dates describing a (not necessarily fully defined) range
	 */
	public final TimeScale[] getDateRange() {
		return new TimeScale[] {
			new TimeScale(definedStartTime),
			new TimeScale(definedEndTime)
		};
	}
	
	public final int getRangeInSec() {
		return (int) (
			(definedEndTime - definedStartTime)/1000
		);
	}
	
	// returns -1 if date field is not defined or if value is invalid
	protected abstract int extractYear();
	protected abstract int extractMonth();
	protected abstract int extractDayOfMonth();
	protected abstract int extractDayOfYear();
	protected abstract int extractHour();
	protected abstract int extractMinute();
	protected abstract int extractSecond();
	
	/**
	 * Each extractor returns -1 for an undefined field, and the end of the range widens to the
	 * largest unit left undefined.
	 */
	protected boolean extractDate() {
		year = extractYear();
		month = extractMonth();
		dayOfMonth = extractDayOfMonth();		
		dayOfYear = extractDayOfYear();
		hr = extractHour();
		min = extractMinute();
		sec = extractSecond();

		date = TimeScale.createFromFields(
			year,
			month,
			dayOfMonth,
			dayOfYear,
			hr,
			min,
			sec
		);
		if (date == null)
			return false;
		
		definedStartTime = date.getTimeInMilliSeconds();

		// set definedEndTime
		if (month == -1 && dayOfYear == -1) {
			definedEndTime = date.endOfYear().getTimeInMilliSeconds();
		} else if (
			dayOfYear == -1 &&
			(month == -1 || dayOfMonth == -1)
		) {
			definedEndTime = date.endOfMonth().getTimeInMilliSeconds();
		} else if (hr == -1) { 
			definedEndTime = date.endOfDay().getTimeInMilliSeconds();
		} else if (min == -1) {
			definedEndTime = date.endOfHour().getTimeInMilliSeconds();
		} else if (sec == -1) {
			definedEndTime = date.endOfMinute().getTimeInMilliSeconds();
		} else {
			// With every field defined the range collapses to one instant, and getRangeInSec gives
			// 0.
			definedEndTime = definedStartTime;
		}
		
		return date == null ? false : true;
	}
		
	// returns true if the defined range overlaps the interval; null bounds are open
	public boolean isInInterval(
		TimeScale startTime, 
		TimeScale endTime
	) {
		// Both comparisons are strict, so a range that only touches a bound still counts as
		// inside.
		if (startTime != null) {
			if (definedEndTime < startTime.getTimeInMilliSeconds())
				return false;
		}
		if (endTime != null) {
			if (definedStartTime > endTime.getTimeInMilliSeconds())
				return false;
		}
		return true;
	}
	
	// create a new Mask from DateMask
	// to be used for selecting masks within other masks
	public static DateMask createDateMask(Mask[] masks, int dateMaskInd) {
		// Matches the masks as one sequence but reads the date fields from the element at
		// dateMaskInd; the casts throw ClassCastException if that element is not a DateMask.
		return new DateMask(MaskBuilder.exactArrayOfMasksMask(masks)) {
			protected int extractYear() {
				return ((DateMask) masks[dateMaskInd]).extractYear();
			}
			protected int extractMonth() {
				return ((DateMask) masks[dateMaskInd]).extractMonth();
			}
			protected int extractDayOfMonth() {
				return ((DateMask) masks[dateMaskInd]).extractDayOfMonth();
			}
			protected int extractDayOfYear() {
				return ((DateMask) masks[dateMaskInd]).extractDayOfYear();
			}
			protected int extractHour() {
				return ((DateMask) masks[dateMaskInd]).extractHour();
			}
			protected int extractMinute() {
				return ((DateMask) masks[dateMaskInd]).extractMinute();
			}
			protected int extractSecond() {
				return ((DateMask) masks[dateMaskInd]).extractSecond();
			}
		};
	}
}
