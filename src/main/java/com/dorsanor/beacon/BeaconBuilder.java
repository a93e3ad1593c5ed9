/*
 * Single entry point for creating beacons. Each build overload is chosen by its number of
 * arguments and passes the stored context and the values to the matching package-private
 * constructor, which checks them.
 */
package com.dorsanor.beacon;

import android.content.Context;

/**
 * Creates beacons of each type. The constructors check the values and throw
 * IllegalArgumentException for invalid ones.
 */
public class BeaconBuilder {
	private Context context = null;

	public BeaconBuilder(Context context) {
		this.context = context;
	}

	public IBeacon build(String name, String proximityUuid, String major, String minor) {
		return new IBeacon(context, name, proximityUuid, major, minor);
	}

	public AltBeacon build(String name, String beaconId, String regionId) {
		return new AltBeacon(context, name, beaconId, regionId);
	}

	public EddystoneUrlBeacon build(String name, String url) {
		return new EddystoneUrlBeacon(context, name, url);
	}
}
