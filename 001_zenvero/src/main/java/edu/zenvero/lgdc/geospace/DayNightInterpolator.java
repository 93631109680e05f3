package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * Smooth switch between day and night values of a parameter (IRI HPOL):
 * Epstein steps of one hour width at the local sunrise and sunset
 * at the height given to initialize().
 */
public class DayNightInterpolator {
	// Transition widths at sunrise and sunset, hours
	private static final double SUNRISE_WIDTH_HR = 1.0;
	private static final double SUNSET_WIDTH_HR = 1.0;

	private static double sunrise_hr;
	private static double sunset_hr;
	private static boolean night;

	/**
	 * Local (mean) times of sunrise and sunset for the place, height (km) and day of the time,
	 * and whether it is night there at that time
	 */
	public static void initialize(double lat, double lon, double height, TimeScale time) {
		GroundSolar sun = new GroundSolar(lat, lon, height, time);
		sunrise_hr = sun.getSunriseTimeInHoursLT();
		sunset_hr = sun.getSunsetTimeInHoursLT();
		night = sun.isNight();
	}

	/**
	 * @param localTime_hr local mean time, hours
	 * @param dayValue value at day
	 * @param nightValue value at night
	 */
	public static double getValue(double localTime_hr, double dayValue, double nightValue) {
		if (sunrise_hr == sunset_hr)
			return sunset_hr > 0 ? dayValue : nightValue;
		return nightValue + (dayValue - nightValue) * epstein(localTime_hr, SUNRISE_WIDTH_HR, sunrise_hr)
				+ (nightValue - dayValue) * epstein(localTime_hr, SUNSET_WIDTH_HR, sunset_hr);
	}

	public static boolean isNight() {
		return night;
	}

	private static double epstein(double x, double width, double center) {
		return 1 / (1 + Math.exp(-(x - center) / width));
	}
}
