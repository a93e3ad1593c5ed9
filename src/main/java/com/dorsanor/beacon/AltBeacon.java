/*
 * Checks an AltBeacon's beacon id and region id when it is built, then packs them into the
 * manufacturer-specific data that Beacon.start() advertises. Both ids are checked for exact length
 * and for hex digits only. So buildAdvertiseData() can pass the joined string straight to
 * HexUtils.hexToBytes without checking it again.
 */
package com.dorsanor.beacon;

import android.bluetooth.le.AdvertiseData;
import android.content.Context;

/**
 * An AltBeacon: a 16-byte beacon id and a 4-byte region id, both hexadecimal strings.
 */
public class AltBeacon extends Beacon {
	private BeaconIdentifier identifier = null;
	private String beaconId = null;
	private String regionId = null;

	AltBeacon(final Context context, String name, String beaconId, String regionId) {
		super(context);

		// The null test comes first and || stops at the first true part, so a null id never
		// reaches isHexadecimal; 32 hex characters decode to exactly 16 bytes.
		if (beaconId == null || beaconId.length() != 32 || HexUtils.isHexadecimal(beaconId) == false)
			throw new IllegalArgumentException("Beacon id should be a 16 byte hexadecimal string (32 chars)");

		if (regionId == null || regionId.length() != 8 || HexUtils.isHexadecimal(regionId) == false)
			throw new IllegalArgumentException("Region id should be a 4 byte hexadecimal string (8 chars)");

		// Type 2 marks an AltBeacon; Beacon.getName() reads the name back from this object.
		this.identifier = new BeaconIdentifier(2, name);
		this.beaconId = beaconId;
		this.regionId = regionId;
	}

	public String getBeaconId() {
		return beaconId;
	}

	public String getRegionId() {
		return regionId;
	}

	@Override
	protected BeaconIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * Manufacturer data: the beacon code BEAC, the 20-byte id (beacon id, then region id), the
	 * reference RSSI at 1m (0xC5, -59 dBm) and a reserved byte: 24 bytes.
	 */
	@Override
	protected AdvertiseData buildAdvertiseData() {
		AdvertiseData.Builder adBuilder = new AdvertiseData.Builder();
		adBuilder.setIncludeDeviceName(false);
		adBuilder.setIncludeTxPowerLevel(false);
		// 0x0118 is the company identifier used by the AltBeacon specification's example
		adBuilder.addManufacturerData(0x0118, HexUtils.hexToBytes("BEAC" + beaconId + regionId + "C5" + "00"));
		return adBuilder.build();
	}
}
