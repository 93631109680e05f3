/*
 * Pairs a receiving station with a transmitter and caches the great-circle distance and midpoint
 * between them at construction. Links are identified, ordered and hashed by receiver URSI and
 * transmitter code, ignoring case, so two links over the same pair match whatever their
 * coordinates.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.geospace.EarthSphere;
import edu.zenvero.lgdc.geospace.GroundCoord;

import java.util.Objects;

public class StationLink implements Comparable<StationLink> {

	private final GeneralStation rx;
	private final RFTransmitter tx;
	private GroundCoord midpointLocation;
	private double groundDistance_km;
	private EarthSphere earthSphere;

	public StationLink(GeneralStation rx, RFTransmitter tx) {
		this.earthSphere = new EarthSphere();
		this.tx = tx;
		this.rx = rx;

		// A null rx or tx fails here with NullPointerException on the first coordinate read.
		this.groundDistance_km = this.earthSphere.distanceOnEarth_km(
				getRxStation().getLatitude(), getRxStation().getLongitude(),
				getTxStation().getLatitude_deg(),
				getTxStation().getLongitude_deg());

		double[] mid = new EarthSphere()
				.midpointOnEarth(getRxStation().getLatitude(),
						getRxStation().getLongitude(),
						getTxStation().getLatitude_deg(),
						getTxStation().getLongitude_deg());
		// normalize midpoint longitude to [-180, 180)
		mid[1] = (mid[1] + 540) % 360 - 180;
		// For example, a midpoint longitude of 200 becomes (200 + 540) % 360 - 180 = -160, and
		// -190 becomes 170.
		midpointLocation = new GroundCoord(mid[0], mid[1]);
	}

	public String getTxCode() {
		return tx.getCode();
	}

	public String getRxCode() {
		return rx.getUrsi();
	}

	@Override
	public String toString() {
		return getTxCode() + "-->" + getRxCode();
	}

	/**
	 * Compares radio links first by RX code, then by TX code.<br>
	 * Does not compare distances
	 */
	@Override
	public int compareTo(StationLink radioLink) {
		Objects.requireNonNull(radioLink, "radioLink must not be null");
		// Lower-casing both sides keeps this order in step with the case-insensitive equals.
		int comp = getRxCode().toLowerCase()
				.compareTo(radioLink.getRxCode().toLowerCase());
		return comp != 0 ? comp : getTxCode().toLowerCase()
				.compareTo(radioLink.getTxCode().toLowerCase());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		StationLink rl = (StationLink) obj;
		if (getRxCode().equalsIgnoreCase(rl.getRxCode())
				&& getTxCode().equalsIgnoreCase(rl.getTxCode())) {
			return true;
		} else {
			return false;
		}
	}

	private transient int hash;

	@Override
	public int hashCode() {
		// Zero means not yet computed, so a pair whose hash really is 0 is recomputed on each
		// call.
		int h = hash;
		if (h == 0) {
			h = 31 * h + getTxCode().toLowerCase().hashCode();
			h = 31 * h + getRxCode().toLowerCase().hashCode();
			hash = h;
		}
		return h;
	}

	public double[] getRxCoordinates() {
		return new double[] { rx.getLatitude(), rx.getLongitude() };
	}

	public double[] getTxCoordinates() {
		return new double[] { tx.getLatitude_deg(), tx.getLongitude_deg() };
	}

	public GeneralStation getRxStation() {
		return this.rx;
	}

	public RFTransmitter getTxStation() {
		return this.tx;
	}

	public GroundCoord getMidpointLocation() {
		return midpointLocation;
	}

	public double getGroundDistance_km() {
		return groundDistance_km;
	}
}
