/*
 * Extends a skymap point with an interpolation flag, a point count and a Doppler shift range, and
 * renders itself as comma-separated text rows. Two static headers, built once in the static block,
 * label the columns of the standard and full export rows. The antenna phase array is always passed
 * to the parent as null and its getter throws, so callers must not ask a Signal for phases.
 * Equality and hashing add the interpolation flag to the parent's comparison of time, frequency,
 * path and Doppler.
 */
package edu.zenvero.lgdc.radio;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.time.TimeScale;

public class Signal extends SkymapPoint {
	
	private static final String STANDARD_EXPORT_COLUMN_HEADER;
	private static final String FULL_EXPORT_COLUMN_HEADER;
	
	static {
		STANDARD_EXPORT_COLUMN_HEADER = 
			"##       Date     Time" + 
			Formatter.padLeft("path_km", 9) +
			Formatter.padLeft("dopp_Hz", 9) +
			Formatter.padLeft("zen_deg", 9) +
			Formatter.padLeft("azim_deg", 10);
		
		FULL_EXPORT_COLUMN_HEADER = 
			STANDARD_EXPORT_COLUMN_HEADER +
			Formatter.padLeft("SNR_dB", 8) +
			Formatter.padLeft("Err_deg", 8) +
			Formatter.padLeft("Amp_dB", 8);
	}
	
	
	private final boolean interpolated;
	private final int pointCount;
	protected final double dopplerShiftMin_Hz;
	protected final double dopplerShiftMax_Hz;
	
	public Signal(TimeScale time, double centerFreq_kHz, double path_km, double zenith_deg, 
			double azimuth_deg, double dopplerShift_Hz, double dopplerShiftMin_Hz, 
			double dopplerShiftMax_Hz, double fitErr_deg, double amplitude_dB, double snr_dB, 
			boolean interpolated, int pointCount) {
		super(time, centerFreq_kHz, path_km, zenith_deg, azimuth_deg, dopplerShift_Hz, 
				fitErr_deg, amplitude_dB, snr_dB, null);
		this.interpolated = interpolated;
		this.pointCount = pointCount;
		this.dopplerShiftMin_Hz = dopplerShiftMin_Hz;
		this.dopplerShiftMax_Hz = dopplerShiftMax_Hz;
	}
	
	@Override
	public double[] getAntennaPhases()	{
		throw new RuntimeException("illegal call for class " + this.getClass().getSimpleName());
	}
	
	public boolean isInterpolated() {
		return interpolated;
	}
	
	public static String getStandardExportColumnHeader() {
		return STANDARD_EXPORT_COLUMN_HEADER;
	}
	
	public static String getFullExportColumnHeader() {
		return FULL_EXPORT_COLUMN_HEADER;
	}
	
	/**
	 * Fixed-width printf patterns keep each row in step with the standard header: path, Doppler,
	 * zenith, azimuth.
	 */
	public String standartExport() {
		return getTime().toFormatUT("YYYY.MM.dd,HH:mm:ss,") +
			Formatter.format("%8.1f,%8.3f,%8.2f,%9.2f", getDistance_km(), 
					getDopplerShift_Hz(), getZenith_deg(), getAzimuth_deg());
	}
	
	public String fullExport() {
		return getTime().toFormatUT("YYYY.MM.dd,HH:mm:ss,") +
			Formatter.format("%8.1f,%8.3f,%8.2f,%9.2f,%7.1f,%7.1f,%7.1f", getDistance_km(), 
					getDopplerShift_Hz(), getZenith_deg(), getAzimuth_deg(), getSNR_dB(),
					getFitErr_deg(), getAmplitude_dB());
	}
	
	@Override
	public boolean equals(Object object) {
		// The cast cannot fail, because the parent's equals returns true only when the other
		// object has exactly this class.
		if (super.equals(object) && interpolated == ((Signal)object).interpolated) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Adds 0 for interpolated and 31 for non-interpolated signals to the parent hash, so
		// signals that are equal still get equal hashes.
		return 31 * (interpolated ? 0 : 1) + super.hashCode();
	}

	@Override
	public String toString() {
		return standartExport();
	}

	public int getPointCount() {
		return pointCount;
	}

	public boolean getInterpolated() {
		return interpolated;
	}

	public double getDopplerShiftMin_Hz() {
		return dopplerShiftMin_Hz;
	}

	public double getDopplerShiftMax_Hz() {
		return dopplerShiftMax_Hz;
	}
}
