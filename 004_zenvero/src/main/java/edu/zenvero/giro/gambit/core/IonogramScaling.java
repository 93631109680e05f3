/*
 * Static predicates that classify a raw observation, a confidence score, a time-grid mismatch
 * percentage or a bit-flag word; they hold no state and can be called in any order.
 */
package edu.zenvero.giro.gambit.core;

/**
 * This class stores metadata about quality control and holes and whatnot of the Ionogram Scaling
 */
public class IonogramScaling {

	// Now for the scale codes, their meaning, and confidence scores
	public static final int FORECAST_CONFIDENCE_SCORE = 31;
	/**
	 * Score comparisons are strict: 41 is not poor and 80 is not high, 31 is poor, 51 is neither,
	 * and 999 also counts as high.
	 */
	public static final int POOR_CONFIDENCE_SCORE = 41;
	public static final int UNKNOWN_CONFIDENCE_SCORE = 51;
	public static final int GOOD_CONFIDENCE_SCORE = 80;
	public static final int MANUAL_CONFIDENCE_SCORE = 999;

	/**
	 * Below POOR_CONFIDENCE_SCORE, so isPoorQuality treats it as poor.
	 */
	public static final int NOT_APPLICABLE_CONFIDENCE_SCORE = -1;

	/**
	 * Flags are single bits tested with &, so one word can carry several of them; INTERPOLATED
	 * sets both interpolation bits.
	 */
	public static final int ACCEPTED_ASIS = 1;
	public static final int INTERPOLATED_MISSING = 2;
	public static final int INTERPOLATED_POOR_QUALITY = 4;
	public static final int INTERPOLATED = 6; // INTERPOLATED_MISSING | INTERPOLATED_POOR_QUALITY
	public static final int DAY_BOUNDARY = 8;
	public static final int FORECAST = 16;

	// threshold above which the time grid mismatch of a location is considered too far
	public static final int TIMEGRID_MISMATCH_THRESHOLD = 33;

	public static boolean isMissing(double rawObservation){
		boolean result = false;
		// Only the exact value 9999 counts as missing; any other number passes.
		if(rawObservation == 9999.){
			result = true;
		}
		return result;
	}

	public static boolean isPoorQuality(int confidenceScore){
		boolean result = false;
		if(confidenceScore < POOR_CONFIDENCE_SCORE){
			result = true;
		}
		return result;
	}

	public static boolean isHighQuality(int confidenceScore){
		boolean result = false;
		if(confidenceScore > GOOD_CONFIDENCE_SCORE){
			result = true;
		}
		return result;
	}

	public static boolean isManual(int confidenceScore){
		boolean result = false;
		if(confidenceScore == MANUAL_CONFIDENCE_SCORE){
			result = true;
		}
		return result;
	}

	public static boolean isUnknownQuality(int confidenceScore){
		boolean result = false;
		if(confidenceScore == UNKNOWN_CONFIDENCE_SCORE){
			result = true;
		}
		return result;
	}

	/**
	 * Strictly greater: 33 percent is still accepted, 34 is too far.
	 */
	public static boolean isTooFar(int timeGridMismatchPercent){
		boolean result = false;
		if(timeGridMismatchPercent > TIMEGRID_MISMATCH_THRESHOLD){
			result = true;
		}
		return result;
	}

	public static boolean isAcceptedAsIs(int gambitFlag){
		boolean result = false;
		if((gambitFlag & ACCEPTED_ASIS) > 0){
			result = true;
		}
		return result;
	}

	public static boolean isDayBoundary(int gambitFlag){
		boolean result = false;
		if((gambitFlag & DAY_BOUNDARY) > 0){
			result = true;
		}
		return result;
	}

	public static boolean isFilledGap(int gambitFlag){
		boolean result = false;
		// Also true for INTERPOLATED (6), since that value includes this bit.
		if((gambitFlag & INTERPOLATED_MISSING) > 0){
			result = true;
		}
		return result;
	}

	public static boolean isReplaced(int gambitFlag){
		boolean result = false;
		// Also true for INTERPOLATED (6), since that value includes this bit.
		if((gambitFlag & INTERPOLATED_POOR_QUALITY) > 0){
			result = true;
		}
		return result;
	}

	public static boolean isForecast(int gambitFlag){
		boolean result = false;
		if((gambitFlag & FORECAST) > 0){
			result = true;
		}
		return result;
	}

}
