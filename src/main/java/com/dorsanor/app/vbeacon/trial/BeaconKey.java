/*
 * Wraps a beacon with its numeric id and derives a string key from the beacon's type and that id,
 * and equals() compares only that key. The key is fixed at construction.
 */
package com.dorsanor.app.vbeacon.trial;

import com.dorsanor.beacon.AltBeacon;
import com.dorsanor.beacon.Beacon;
import com.dorsanor.beacon.EddystoneUrlBeacon;
import com.dorsanor.beacon.IBeacon;

final class BeaconKey {
    private String key = null;
    private long beaconId = -1;
    private Beacon beacon = null;

    BeaconKey(final long beaconId, final Beacon beacon) {
        this.beaconId = beaconId;
        this.beacon = beacon;
        this.key = buildKey();
    }

    public long getBeaconId() {
        return beaconId;
    }
    public String getKey() {
        return key;
    }
    public Beacon getBeacon() {
    	return beacon;
    }
	/**
	 * Does not rebuild key, so a key such as "i5" stays even after a beacon of another type is set
	 * here.
	 */
	public void setBeacon(Beacon beacon) {
		this.beacon = beacon;
	}
	
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if(obj instanceof BeaconKey) {
    		BeaconKey other = (BeaconKey)obj;
    		if(this.key.equals(other.key)) {
    			result = true;
    		} //..end if
    	} //..end if
    	return result;
    }

    /**
     * Prefixes the id with one letter per type: id 5 gives "i5", "a5" or "e5". Any other beacon
     * type, or a null beacon, leaves the key null. Two keys with the same id but different types
     * are therefore unequal.
     */
    private String buildKey() {
        String key = null;

        if (beacon instanceof IBeacon) {
            key = "i" + beaconId;
        } else if (beacon instanceof AltBeacon) {
            key = "a" + beaconId;
        } else if (beacon instanceof EddystoneUrlBeacon) {
            key = "e" + beaconId;
        }
        
        return key;
    }

}
