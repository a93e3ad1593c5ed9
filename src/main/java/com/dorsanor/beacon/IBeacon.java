/*
 * Describes an iBeacon by its proximity UUID, major and minor, all given as hexadecimal strings.
 * The constructor checks each value, then keeps them in an IBeaconData, which serves both as this
 * beacon's identifier and as the source of the advertised bytes. buildAdvertiseData places those
 * bytes under company identifier 76. The accessors, equals and hashCode all delegate to that same
 * data object.
 */
package com.dorsanor.beacon;

import android.bluetooth.le.AdvertiseData;
import android.content.Context;

/**
 * An IBeacon - defined by Apple.
 * 
 * Once simply created the beacon can be advertised {@see Beacon}
 */
public class IBeacon extends Beacon {
	/**
	 * Set only by the constructor, after every check has passed.
	 */
	private IBeaconData beaconData = null;

	IBeacon(final Context context, String identifier, String proximityUuid, String major, String minor) {
		super(context);

		if (proximityUuid == null || proximityUuid.length() == 0)
			throw new IllegalArgumentException("Proximity UUID cannot be null or empty string");

		if (major == null || major.length() == 0)
			throw new IllegalArgumentException("Major UUID cannot be null or empty string");

		if (minor == null || minor.length() == 0)
			throw new IllegalArgumentException("Minor UUID cannot be null or empty string");

		// The combined check runs first, so a value that is both non-hex and the wrong length gets
		// one message. For a major of "12G", both parts fail and the check at 36 throws. "12G4"
		// fails only at 39, and "12345" fails only at 42.
		if (HexUtils.isHexadecimal(proximityUuid) == false && proximityUuid.length() != 32)
			throw new IllegalArgumentException("Proximity UUID should be a 16 byte hexadecimal string");

		if (HexUtils.isHexadecimal(proximityUuid) == false)
			throw new IllegalArgumentException("Proximity UUID can contain only hexadecimal characters.");

		if (proximityUuid.length() != 32)
			throw new IllegalArgumentException("Proximity UUID should be a 16 byte string (32 chars)");

		if (HexUtils.isHexadecimal(major) == false && major.length() != 4)
			throw new IllegalArgumentException("Major UUID should be a 2 byte hexadecimal string");

		if (HexUtils.isHexadecimal(major) == false)
			throw new IllegalArgumentException("Major UUID can contain only hexadecimal characters.");

		if (major.length() != 4)
			throw new IllegalArgumentException("Major UUID should be a 2 byte string (4 chars)");

		if (HexUtils.isHexadecimal(minor) == false && minor.length() != 4)
			throw new IllegalArgumentException("Minor UUID should be a 2 byte hexadecimal string");

		if (HexUtils.isHexadecimal(minor) == false)
			throw new IllegalArgumentException("Minor UUID can contain only hexadecimal characters.");

		if (minor.length() != 4)
			throw new IllegalArgumentException("Minor UUID should be a 2 byte string (4 chars)");

		this.beaconData = new IBeaconData(identifier, proximityUuid, major, minor);
	}

	public String getProximityUuid() {
		return beaconData.getProximityUuid();
	}

	public String getMajor() {
		return beaconData.getMajor();
	}

	public String getMinor() {
		return beaconData.getMinor();
	}

	@Override
	protected BeaconIdentifier getIdentifier() {
		return beaconData;
	}

	@Override
	protected AdvertiseData buildAdvertiseData() {
		AdvertiseData.Builder adBuilder = new AdvertiseData.Builder();
		// Leaving out the device name and TX power fields keeps the packet to the manufacturer
		// record alone.
		adBuilder.setIncludeDeviceName(false);
		adBuilder.setIncludeTxPowerLevel(false);
		// 76 (0x004C) is Apple's Bluetooth company identifier
		adBuilder.addManufacturerData(76, this.beaconData.getManufacturerData());
		return adBuilder.build();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality follows IBeaconData.equals, which ignores case, so majors "00AB" and "00ab"
		// compare equal.
		return obj instanceof IBeacon && beaconData.equals(((IBeacon) obj).beaconData);
	}

	@Override
	public int hashCode() {
		return beaconData.hashCode();
	}
}
