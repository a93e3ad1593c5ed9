/*
 * Lets a caller of Beacon.start() learn whether advertising began or was refused.
 */
package com.dorsanor.beacon;

/**
 * Receives the outcome of {@link Beacon#start(BeaconCallback)} on the main thread.
 */
public interface BeaconCallback {
	void onStarted();

	/**
	 * errorCode is one of AdvertiseCallback's ADVERTISE_FAILED_* codes.
	 */
	void onStartError(int errorCode);
}
