/*
 * Keeps beacons of three kinds in static tables keyed by a long id, one table per kind, and tells
 * every registered BeaconListener when a beacon is put, removed or replaced. All four collections
 * are static, so every BeaconRegistry instance sees the same beacons and listeners, which lets
 * callers create a fresh instance wherever they need one. Each mutating method changes its table
 * first and then notifies, so a listener that reads back through a getter already sees the new
 * state.
 */
package com.dorsanor.app.vbeacon.trial;

import com.dorsanor.beacon.AltBeacon;
import com.dorsanor.beacon.Beacon;
import com.dorsanor.beacon.EddystoneUrlBeacon;
import com.dorsanor.beacon.IBeacon;

import java.util.ArrayList;
import java.util.Hashtable;

public class BeaconRegistry {

    /**
     * Adding or removing one during a notification would make the loop throw
     * ConcurrentModificationException.
     */
    private static  ArrayList<BeaconListener> listeners =  new ArrayList<>();
    /**
     * Putting an id that is already present overwrites the stored beacon but still fires an add
     * notification, not an update.
     */
    private static Hashtable<Long, AltBeacon> altBeacons = new Hashtable<>();
    private static Hashtable<Long, IBeacon> iBeacons = new Hashtable<>();
    private static Hashtable<Long, EddystoneUrlBeacon> eddystones = new Hashtable<>();

    BeaconRegistry() {
    }

    /**
     * Returns null when no Eddystone is stored under the id; the other two getters behave the same
     * for their own kinds.
     */
    EddystoneUrlBeacon getEddystone( long beaconId ) {
        return eddystones.get(beaconId);
    }
    IBeacon getIBeacon(long beaconId ) {
        return iBeacons.get(beaconId);
    }

    AltBeacon getAltBeacon(long beaconId ) {
        return altBeacons.get(beaconId);
    }

    void putIBeacon(long beaconId, IBeacon beacon ) {
        iBeacons.put(beaconId, beacon);
        notifyAdded(beaconId, beacon);
    }

    void putAltBeacon(long beaconId, AltBeacon beacon ) {
        altBeacons.put(beaconId, beacon);
        notifyAdded(beaconId, beacon);
    }

    void putEddystone (long beaconId, EddystoneUrlBeacon beacon) {
        eddystones.put(beaconId, beacon);
        notifyAdded(beaconId, beacon);
    }

    /**
     * Listeners are notified even when the id was not present, and they receive the beacon passed
     * in here, not the one taken out of the table.
     */
    void removeIBeacon(long beaconId, IBeacon beacon ) {
        iBeacons.remove(beaconId);
        notifyRemoved(beaconId, beacon);
    }

    void removeAltBeacon( long beaconId, AltBeacon beacon ) {
        altBeacons.remove(beaconId);
        notifyRemoved(beaconId, beacon);
    }

    void removeEddystone(long beaconId, EddystoneUrlBeacon beacon ) {
        eddystones.remove(beaconId);
        notifyRemoved(beaconId, beacon);
    }

    /**
     * Whether or not the id existed before, it ends up mapped to the new beacon, and listeners get
     * an update notification rather than an add.
     */
    void replaceIBeacon(long beaconId, IBeacon beacon ) {
        iBeacons.remove(beaconId);
        iBeacons.put(beaconId, beacon);
        notifyUpdated(beaconId, beacon);
    }

    void replaceAltBeacon (long beaconId, AltBeacon beacon ) {
        altBeacons.remove(beaconId);
        altBeacons.put(beaconId, beacon);
        notifyUpdated(beaconId, beacon);
    }

    void replaceEddystone(long beaconId, EddystoneUrlBeacon beacon ) {
        eddystones.remove(beaconId);
        eddystones.put(beaconId, beacon);
        notifyUpdated(beaconId, beacon);
    }

    void addListener( BeaconListener listener ) {
        listeners.add(listener);
    }

    void removeListener( BeaconListener listener ) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread, before the
     * mutating method returns.
     */
    private void notifyUpdated( long beaconId, Beacon beacon ) {
        for ( BeaconListener listener : listeners ) {
            listener.updateBeacon(beaconId, beacon);
        }
    }

    private void notifyAdded( long beaconId, Beacon beacon ) {
        for ( BeaconListener listener : listeners ) {
            listener.addBeacon(beaconId, beacon);
        }
    }

    private void notifyRemoved( long beaconId, Beacon beacon ) {
        for ( BeaconListener listener : listeners ) {
            listener.removeBeacon(beaconId, beacon);
        }
    }

}
