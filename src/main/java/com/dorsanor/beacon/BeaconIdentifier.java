/*
 * Pairs a beacon type number with its display name; each beacon subclass builds one, and
 * Beacon.getName() reads the name from it.
 */
package com.dorsanor.beacon;

/**
 * The type and the name of a beacon. Type 1 is an iBeacon, 2 an AltBeacon, 3 an Eddystone-URL beacon.
 */
class BeaconIdentifier {
	int type = 0;
	String identifier = null;

	BeaconIdentifier(int type, String identifier) {
		this.type = type;
		this.identifier = identifier;
	}
}
