/*
 * Records one reception of a transmitter at a receiving station at a given time, fixing the path
 * geometry once in the constructor. When the transmitter is the receiver's own digisonde the
 * record is a vertical sounding with zero distance, no bearing and the station itself as midpoint;
 * otherwise great-circle distance, path midpoint and the bearing from receiver to transmitter are
 * computed. Only the id can change afterwards.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.Formatter;
import edu.zenvero.lgdc.geospace.Azimuth;
import edu.zenvero.lgdc.geospace.EarthSphere;
import edu.zenvero.lgdc.instrument.constants.TxType;
import edu.zenvero.lgdc.math.ExtMath;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.Objects;

public class Observation {

	private final GeneralStation rxStation;
	private final TimeScale referenceTime;
	private final RFTransmitter transmitter;
	private final boolean isVerticalSounding;
	private final double groundDistance_km, stationBearing_CW_deg,
			stationBearing_CWnorm_deg;
	private final double midpointLatitude_deg, midpointLongitude_deg;
	/**
	 * Stays -1 until setId assigns a value.
	 */
	private int id = -1;

	public Observation(GeneralStation rxStation, TimeScale referenceTime,
			RFTransmitter transmitter) {
		// Null arguments fail here with NullPointerException before any geometry is computed.
		this.rxStation = Objects.requireNonNull(rxStation);
		this.referenceTime = Objects.requireNonNull(referenceTime);
		this.transmitter = Objects.requireNonNull(transmitter);
		// Vertical when the transmitter is a DIGISONDE whose code equals the receiver URSI
		// ignoring case, e.g. code "AB123" heard at station "ab123".
		this.isVerticalSounding = transmitter.getTxType() == TxType.DIGISONDE
				&& rxStation.getUrsi().equalsIgnoreCase(
						transmitter.getCode());
		if (!this.isVerticalSounding) {
			EarthSphere earthSphere = new EarthSphere();
			this.groundDistance_km = earthSphere.distanceOnEarth_km(
					rxStation.getLatitude(), rxStation.getLongitude(),
					transmitter.getLatitude_deg(),
					transmitter.getLongitude_deg());
			double[] mid = earthSphere.midpointOnEarth(
					rxStation.getLatitude(), rxStation.getLongitude(),
					transmitter.getLatitude_deg(),
					transmitter.getLongitude_deg());
			this.midpointLatitude_deg = mid[0];
			this.midpointLongitude_deg = mid[1];
			Azimuth azimuth = new Azimuth();
			azimuth.calc(rxStation.getLatitude(), rxStation.getLongitude(),
					transmitter.getLatitude_deg(),
					transmitter.getLongitude_deg());
			// The raw clockwise azimuth from receiver toward transmitter is passed through
			// rangeAngle_deg, while the normalized variant is taken as Azimuth returns it.
			this.stationBearing_CW_deg = ExtMath.rangeAngle_deg(azimuth
					.getCWazimuth_deg());
			this.stationBearing_CWnorm_deg = azimuth.getNormCWazimuth_deg();
		} else {
			this.groundDistance_km = 0;
			// NaN marks that an overhead path has no bearing.
			this.stationBearing_CWnorm_deg = Double.NaN;
			this.stationBearing_CW_deg = Double.NaN;
			this.midpointLatitude_deg = rxStation.getLatitude();
			this.midpointLongitude_deg = rxStation.getLongitude();
		}
	}

	public GeneralStation getRxStation() {
		return rxStation;
	}

	public TimeScale getReferenceTime() {
		return referenceTime;
	}

	public RFTransmitter getTransmitter() {
		return transmitter;
	}

	public boolean isVerticalSounding() {
		return this.isVerticalSounding;
	}

	public double getGroundDistance_km() {
		return groundDistance_km;
	}

	public double getStationBearing_CW_deg() {
		return stationBearing_CW_deg;
	}

	public double getStationBearing_CWnorm_deg() {
		return stationBearing_CWnorm_deg;
	}

	public double getMidpointLatitude_deg() {
		return midpointLatitude_deg;
	}

	public double getMidpointLongitude_deg() {
		return midpointLongitude_deg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public StationLink getStationLink() {
		return new StationLink(rxStation, transmitter);
	}

	@Override
	public String toString() {
		// The distance is cast to int, so 1234.9 km prints as 1234.
		return Formatter.format(
				"New record at %s, %s<--%s (%d km), TX bearing %.1f deg CW",
				referenceTime.toHumanUT(), rxStation.getUrsi(),
				transmitter.getCode(), (int) groundDistance_km, getStationBearing_CW_deg());
	}
}
