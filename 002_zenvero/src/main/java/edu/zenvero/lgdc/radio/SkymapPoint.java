/*
 * Holds one detection as time, carrier frequency, path distance, angles of arrival, Doppler shift,
 * SNR, fit error, amplitude and optional antenna phases. Every value except distance is fixed at
 * construction, and distance can be replaced through its setter. Equality compares time and rounds
 * frequency to hertz, distance to metres and Doppler to microhertz, and hashCode folds the same
 * rounded values in the same order. A static helper sorts any collection of points by SNR and
 * keeps the strongest ones.
 */
package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.datatype.R3;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * a single detecion of the signal at a given time
 * 
 * it is then used as a base class for {@link Signal}
 */
public class SkymapPoint {

	public enum Content {
		CARRIER_FREQUENCY, PATH, DOPPLER, ANGLE_OF_ARRIVAL, ZENITH, AZIMUTH, SNR, FIT_ERROR, AMPLITUDE 
	}

	protected final TimeScale time;
	protected final double freq_kHz;
	/**
	 * The constructor always overwrites this initial value.
	 */
	protected double distance_km = 9999;
	protected final double zenith_deg;
	protected final double azimuth_deg;
	protected final double dopplerShift_Hz;
	protected final double snr_dB;
	protected final double fitErr_deg;
	protected final double amplitude_dB;
	protected final double[] antennaPhases;
	/**
	 * The hash is computed on the first hashCode call and reused afterwards, with the flag marking
	 * that it has been set.
	 */
	private transient int hashcode;
	private transient boolean hashcodeSet;
	private static final double TO_RAD = Math.PI / 180.0d;

	public SkymapPoint(TimeScale time, double freq_kHz, double distance_km,
			double zenith_deg, double azimuth_deg, double dopplerShift_Hz,
			double fitErr_deg, double amplitude_dB, double snr_dB,
			double[] antennaPhases) {
		if (time == null)
			throw new IllegalArgumentException("time == null");
		this.time = time;
		this.freq_kHz = freq_kHz;
		this.distance_km = distance_km;
		this.zenith_deg = zenith_deg;
		this.azimuth_deg = azimuth_deg;
		this.dopplerShift_Hz = dopplerShift_Hz;
		this.fitErr_deg = fitErr_deg;
		this.amplitude_dB = amplitude_dB;
		this.snr_dB = snr_dB;
		this.antennaPhases = antennaPhases;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// This is an exact class match, so a Signal never equals a plain SkymapPoint with the same
		// values.
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		// object must be Skymap at this point
		SkymapPoint sp = (SkymapPoint) obj;

		/* just check a few of the unique members */
		if ((sp.time.equals(time))
				&& (this.freqToHz(sp.freq_kHz) == this.freqToHz(this.freq_kHz))
				&& (this.distToM(sp.getDistance_km()) == this
						.distToM(this.distance_km))
				&& (this.doppToMicroHz(sp.dopplerShift_Hz) == this
						.doppToMicroHz(this.dopplerShift_Hz))) {
			return (true);
		}
		return (false);
	}

	@Override
	public int hashCode() {
		if (!hashcodeSet) {
			int result = 67;
			result = 31 * result + time.hashCode();
			result = 31 * result + freqToHz(freq_kHz);
			result = 31 * result + distToM(distance_km);
			result = 31 * result + doppToMicroHz(dopplerShift_Hz);
			hashcode = result;
			hashcodeSet = true;
		}
		return (hashcode);
	}

	private int freqToHz(double freq_kHz) {
		// Math.rint rounds to the nearest integer, with ties going to the even one. The int cast
		// clamps values beyond the int range.
		return ((int) Math.rint(1000.0d * freq_kHz));
	}

	private int distToM(double dist_km) {
		return ((int) Math.rint(1000.0d * dist_km));
	}

	private int doppToMicroHz(double doppShift_Hz) {
		return ((int) Math.rint(1.0E6d * doppShift_Hz));
	}

	public TimeScale getTime() {
		return time;
	}

	public double getFreq_kHz() {
		return freq_kHz;
	}

	public double getDistance_km() {
		return distance_km;
	}

	public void setDistance_km(double distance_km) {
		this.distance_km = distance_km;
	}

	public double getZenith_deg() {
		return zenith_deg;
	}

	public double getZenith_rad() {
		return (zenith_deg * TO_RAD);
	}

	public double getElevation_deg() {
		return (90.0d - zenith_deg);
	}

	public double getElevation_rad() {
		return (Math.PI / 2 - getZenith_rad());
	}

	public double getAzimuth_deg() {
		return azimuth_deg;
	}

	public double getAzimuth_rad() {
		return azimuth_deg * TO_RAD;
	}

	public double getDopplerShift_Hz() {
		return (dopplerShift_Hz);
	}

	public double getFitErr_deg() {
		return fitErr_deg;
	}

	public double getAmplitude_dB() {
		return amplitude_dB;
	}

	public double getSNR_dB() {
		return (snr_dB);
	}

	public double[] getAntennaPhases() {
		return antennaPhases;
	}

	public R3 getSpaceCoords_km() {
		// The radius is half the stored distance, and the angles are converted from degrees to
		// radians before the call.
		return R3.sphericalToR3(distance_km / 2.0d,
				Math.toRadians(azimuth_deg), Math.toRadians(zenith_deg));
	}

	@Override
	public String toString() {
		return ("(d=" + dopplerShift_Hz + ",p=" + distance_km + ",z="
				+ zenith_deg + ",a=" + azimuth_deg + ",snr=" + snr_dB + ",err="
				+ fitErr_deg + ")");
	}

	/**
	 * @return the howManyToChoose points with the highest SNR, ordered by descending SNR
	 */
	public static  <T extends SkymapPoint> Collection<T> chooseAndOrderBestBySNR(
			Collection<T> collectionOfPoints,
			int howManyToChoose) {
		// This is checked only when assertions are enabled. Otherwise a count above the size makes
		// subList throw IndexOutOfBoundsException.
		assert howManyToChoose<collectionOfPoints.size();
		List<T> list = new ArrayList<T>(collectionOfPoints);
		Collections.sort(list, new Comparator<SkymapPoint>()	{
			@Override
			public int compare(SkymapPoint o1, SkymapPoint o2) {
				double diff = o1.getSNR_dB() - o2.getSNR_dB();
				// Reverses the usual order so that higher SNR sorts first; for example, SNRs 5,
				// 12, 9 become 12, 9, 5.
				return (diff < 0) ? +1 : (diff > 0) ? -1 : 0;
			}});
		// Copies the leading slice so that the result does not stay a view of the sorted working
		// list.
		return new ArrayList<T>(list.subList(0, howManyToChoose));
	}
}
