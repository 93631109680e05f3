/*
 * Immutable description of a radio transmitter, a sounder or a beacon, checked and normalized once
 * in the constructor. Its identity is the transmitter type, the beacon type for non-digisondes,
 * and the code ignoring case; equals, hashCode and compareTo follow that key, while the name
 * serves display and conversion to StationLocation.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.instrument.constants.BeaconType;
import edu.zenvero.lgdc.instrument.constants.TxType;

/**
 * A TX is identified by its type, its beacon type (for beacons) and its code.
 * Thus, CODE must be unique for all sounder TXs and unique for each beacon
 * type.
 * 
 */
public class RFTransmitter implements Comparable<RFTransmitter> {

	private static final int MAX_LENGTH_NAME = 50;
	private static final int MAX_LENGTH_CODE = 20;
	
	private final TxType txType;
	private final BeaconType beaconType;
	private final String code;
	private final String name;
	private final double latitude_deg, longitude_deg;
	private final int databaseIdent;

	public RFTransmitter(TxType txType, BeaconType beaconType, String code,
			String name, double latitude_deg, double longitude_deg, int id) {
		if (txType == null) {
			throw new RuntimeException("txType == null");
		} else
			this.txType = txType;
		// The beacon type is kept only for BEACON transmitters and dropped for any other type, so
		// callers may pass one freely; a BEACON without one is rejected.
		if (txType != TxType.BEACON) {
			beaconType = null;
		} else if (beaconType == null) {
			throw new RuntimeException(
					"txType is Beacon but beaconType == null");
		}
		this.beaconType = beaconType;
		if (code == null) {
			throw new RuntimeException("code == null");
		}
		// The code is trimmed before the length check, so "  AB1 " is stored as "AB1" and an
		// all-space code is rejected as empty.
		code = code.trim();
		if (code.length() == 0) {
			throw new RuntimeException("code is empty string");
		} else if (code.length() > MAX_LENGTH_CODE) {
			throw new RuntimeException("code.length() > " + MAX_LENGTH_CODE);
		} else {
			this.code = code;
		}
		// The name defaults to the code when null or blank and is cut to its first 50 characters
		// when longer.
		if (name == null) {
			name = code;
		}
		name = name.trim();
		if (name.length() > MAX_LENGTH_NAME) {
			name = name.substring(0, MAX_LENGTH_NAME);
		} else if (name.length() == 0) {
			name = code;
		}
		this.name = name;
		if (latitude_deg < -90.0 || latitude_deg > 90.0) {
			throw new RuntimeException(
					"latitude_deg < -90 || latitude_deg > 90, " + latitude_deg);
		} else {
			this.latitude_deg = latitude_deg;
		}
		// Longitude is east-positive in 0..360, both ends inclusive, so -10 must be passed as 350.
		if (longitude_deg < 0.0 || longitude_deg > 360.0) {
			throw new RuntimeException(
					"longitude_deg < 0 || longitude_deg > 360, "
							+ longitude_deg);
		} else {
			this.longitude_deg = longitude_deg;
		}
		this.databaseIdent = id;
	}

	public TxType getTxType() {
		return txType;
	}

	public BeaconType getBeaconType() {
		return beaconType;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public double getLatitude_deg() {
		return latitude_deg;
	}

	public double getLongitude_deg() {
		return longitude_deg;
	}
	

	public StationLocation getLoc() {
		return new StationLocation(getCode(), getName(),
				getLatitude_deg(), getLongitude_deg(), databaseIdent);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || getClass() != object.getClass())
			return false;
		RFTransmitter other = (RFTransmitter) object;
		if (other.getTxType() != txType)
			return false;
		// Digisondes skip the beacon-type check because the constructor always leaves theirs null.
		if (txType != TxType.DIGISONDE
				&& beaconType != other.getBeaconType())
			return false;
		return code.equalsIgnoreCase(other.getCode());
	}

	@Override
	public int hashCode() {
		// Lower-casing the code matches the case-insensitive equals.
		return (txType == TxType.DIGISONDE ? txType.getName() : beaconType
				.getName()).hashCode() ^ code.toLowerCase().hashCode();
	}

	@Override
	public int compareTo(RFTransmitter o) {
		if (txType != o.getTxType()) {
			// When exactly one of the pair is a DIGISONDE, it sorts after the other.
			return txType == TxType.DIGISONDE ? 1 : -1;
		}
		if (txType != TxType.DIGISONDE
				&& beaconType != o.getBeaconType()) {
			// Among beacons of differing kinds, OTHERS sorts first and RADAR last; equal kinds
			// fall through to code order ignoring case.
			if (beaconType == BeaconType.RADAR) {
				return 1;
			} else if (beaconType == BeaconType.OTHERS) {
				return -1;
			} else {
				return o.getBeaconType() == BeaconType.OTHERS ? 1 : -1;
			}
		}
		return code.compareToIgnoreCase(o.getCode());
	}

	@Override
	public String toString() {
		return "["
				+ txType.getName()
				+ (txType == TxType.BEACON ? "," + beaconType : "")
				+ ","
				+ code
				+ ","
				+ name
				+ ","
				+ latitude_deg
				+ ","
				+ longitude_deg + "]";
	}
}
