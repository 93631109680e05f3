package edu.zenvero.lgdc.geospace;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Sunrise and sunset seen from a height above a ground point, on the UT day of
 * a given time (NOAA solar position equations: fractional-year series for the
 * declination and the equation of time). The sun rises at a height h when its
 * zenith angle is 90.833 deg (refraction and solar radius) plus the dip of the
 * horizon acos(R / (R + h)).<p>
 * With no sunrise or sunset (polar day or night) the UT times are null and the
 * sunrise and sunset hours are equal: POLAR_DAY or POLAR_NIGHT.
 */
public class GroundSolar {
	public static final double POLAR_DAY = 99.0;
	public static final double POLAR_NIGHT = -99.0;

	private static final long DAY_MS = 86400000L;

	private final double lat;
	private final double lon;
	private final double riseZenith_deg;
	private final long dayStart_ms;
	private final double minuteOfDay;
	private final int dayOfYear;
	private final int daysInYear;

	// Sunrise and sunset, UT minutes from the start of the day (not wrapped)
	private double sunrise_min;
	private double sunset_min;
	private boolean polar;
	private boolean polarDay;

	/**
	 * @param lat latitude, degrees
	 * @param lon longitude, degrees east
	 * @param height height above ground, km
	 * @param time UT; its day is used for sunrise and sunset, the time itself for isNight()
	 */
	public GroundSolar(double lat, double lon, double height, TimeScale time) {
		this.lat = lat;
		this.lon = lon;
		this.riseZenith_deg = 90.833 + Math.toDegrees(Math.acos(EarthGrid.RE / (EarthGrid.RE + height)));
		long ms = time.getTimeInMillis();
		this.dayStart_ms = Math.floorDiv(ms, DAY_MS) * DAY_MS;
		this.minuteOfDay = (ms - dayStart_ms) / 60000.0;
		this.dayOfYear = time.get(Calendar.DAY_OF_YEAR);
		this.daysInYear = time.getActualMaximum(Calendar.DAY_OF_YEAR);
		sunrise_min = event(-1);
		sunset_min = event(1);
	}

	// Sunrise (sign -1) or sunset (sign 1) in UT minutes, iterated on the sun position at the event
	private double event(int sign) {
		double t = 720 - 4 * lon;
		for (int i = 0; i < 3; i++) {
			double[] sun = sun(t);
			double cosHa = Math.cos(Math.toRadians(riseZenith_deg))
					/ (Math.cos(Math.toRadians(lat)) * Math.cos(sun[0]))
					- Math.tan(Math.toRadians(lat)) * Math.tan(sun[0]);
			if (Math.abs(cosHa) > 1) {
				polar = true;
				polarDay = cosHa < -1;
				return Double.NaN;
			}
			t = 720 - 4 * (lon - sign * Math.toDegrees(Math.acos(cosHa))) - sun[1];
		}
		return t;
	}

	/**
	 * Declination (rad) and equation of time (minutes) at UT minutes of the day
	 */
	private double[] sun(double minutes) {
		double g = 2 * Math.PI / daysInYear * (dayOfYear - 1 + (minutes / 60 - 12) / 24);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
				- 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
				- 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		return new double[] {decl, eqTime};
	}

	/**
	 * Solar zenith angle at the given time, degrees
	 */
	double getZenith_deg() {
		double[] sun = sun(minuteOfDay);
		double hourAngle = Math.toRadians((minuteOfDay + sun[1] + 4 * lon) / 4 - 180);
		double cosZ = Math.sin(Math.toRadians(lat)) * Math.sin(sun[0])
				+ Math.cos(Math.toRadians(lat)) * Math.cos(sun[0]) * Math.cos(hourAngle);
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosZ))));
	}

	/**
	 * Solar zenith angle at local noon of the day, degrees
	 */
	double getNoonZenith_deg() {
		return Math.abs(lat - Math.toDegrees(sun(720 - 4 * lon)[0]));
	}

	public boolean isNight() {
		return getZenith_deg() > riseZenith_deg;
	}

	public TimeScale getSunriseTimeUT() {
		return polar ? null : new TimeScale(dayStart_ms + Math.round(wrap(sunrise_min) * 60000));
	}

	public TimeScale getSunsetTimeUT() {
		return polar ? null : new TimeScale(dayStart_ms + Math.round(wrap(sunset_min) * 60000));
	}

	// Local mean time (UT + lon/15), not wrapped, so that sunrise < sunset
	public double getSunriseTimeInHoursLT() {
		return polar ? polarHours() : sunrise_min / 60 + lon / 15;
	}

	public double getSunsetTimeInHoursLT() {
		return polar ? polarHours() : sunset_min / 60 + lon / 15;
	}

	private double polarHours() {
		return polarDay ? POLAR_DAY : POLAR_NIGHT;
	}

	private static double wrap(double minutes) {
		return ((minutes % 1440) + 1440) % 1440;
	}
}
