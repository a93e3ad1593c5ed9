package com.dorsanor.app.vbeacon.trial;

import com.dorsanor.beacon.Beacon;

/**
 * Receives notifications about beacons that were added, updated or removed.
 */
public interface BeaconListener
{

    /**
     * beaconId is a per-table row id; the beacon's type disambiguates it.
     */
    void addBeacon(long beaconId, Beacon beacon);
    
    void updateBeacon(long beaconId, Beacon beacon);
    
    void removeBeacon(long beaconId, Beacon beacon);
    
}
