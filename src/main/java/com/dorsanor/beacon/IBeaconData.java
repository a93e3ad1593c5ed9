package com.dorsanor.beacon;

import java.util.Locale;

final class IBeaconData extends BeaconIdentifier {
	// 16-byte UUID String
	private String proximityUuid = null;
	// 2-byte Major; Available range from 0 to 65,535.
	private String major = null;
	// 2-byte Minor; Available range from 0 to 65,535.
	private String minor = null;

	/**
	 * Constructor
	 */
	IBeaconData(String identifier, String proximityUuid, String major, String minor) {
		// Built only by IBeacon, which has already checked the format of every field.
		super(1, identifier);
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Advertisement manufacturer data (the company identifier is supplied separately)
	 * 
	 * Byte 0: Beacon Type. For iBeacon, the constant 0x02 is used.
	 * Byte 1: Length of ranging data. iBeacon = 0x15, which is 21 in decimal.
	 * Bytes 2-17: Proximity UUID
	 * Bytes 18-19: Major
	 * Bytes 20-21: Minor
	 * Byte 22: Measured TX power at 1m: 0xC5, which is -59 in decimal.
	 */
	byte[] getManufacturerData() {
		// Gives 2+2+32+4+4+2 = 46 hex chars, or 23 bytes. This holds only because IBeacon enforced
		// the lengths. The 0x15 length byte counts the 21 bytes after it: 16+2+2+1.
		final String beaconType = "02";
		final String ibeaconRangingDataLength = "15";
		final String txPower = "C5";

		String str = "";
		str += beaconType;
		str += ibeaconRangingDataLength;
		str += proximityUuid;
		str += major;
		str += minor;
		str += txPower;
		return HexUtils.hexToBytes(str);
	}

	String getProximityUuid() {
		return proximityUuid;
	}

	String getMajor() {
		return major;
	}

	String getMinor() {
		return minor;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (obj instanceof IBeaconData) {
			IBeaconData beaconData = (IBeaconData) obj;
			// The comparison ignores case, so "00ab" and "00AB" count as equal.
			if (beaconData.proximityUuid.equalsIgnoreCase(proximityUuid) && beaconData.major.equalsIgnoreCase(major) && beaconData.minor.equalsIgnoreCase(minor) && beaconData.identifier.equalsIgnoreCase(identifier)) {
				equal = true;
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		// Upper case, so values that equals() takes as equal get the same hash.
		return proximityUuid.toUpperCase(Locale.ROOT).hashCode() + major.toUpperCase(Locale.ROOT).hashCode()
				+ minor.toUpperCase(Locale.ROOT).hashCode() + identifier.toUpperCase(Locale.ROOT).hashCode();
	}
}
