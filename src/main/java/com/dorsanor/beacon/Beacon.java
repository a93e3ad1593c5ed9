/*
 * Base for every beacon type: start() gets the platform's BLE advertiser and advertises whatever
 * the subclass's buildAdvertiseData() returns, and stop() ends it. The advertiseCallback field is
 * the shared state: start() sets it, a failed start or stop() clears it, and isAdvertising() reads
 * it. stop() must pass the same callback instance that start() registered, because the advertiser
 * identifies the advertisement by that object.
 */
package com.dorsanor.beacon;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

/**
 * A beacon that can be advertised over Bluetooth LE. Subclasses give its name and the data it
 * advertises.
 */
public abstract class Beacon {
	private Context context = null;
	private BluetoothLeAdvertiser advertiser = null;
	/**
	 * Set while this beacon is advertising, so stop() knows what to stop.
	 */
	private AdvertiseCallback advertiseCallback = null;

	Beacon(final Context context) {
		// Keeps the application context, so a beacon that outlives an activity does not hold a
		// reference to that activity.
		this.context = context.getApplicationContext();
	}

	public String getName() {
		return getIdentifier().identifier;
	}

	protected abstract BeaconIdentifier getIdentifier();

	protected abstract AdvertiseData buildAdvertiseData();

	/**
	 * Advertises buildAdvertiseData(), not connectable. Bluetooth must be on. The advertiser reports
	 * the outcome to the callback.
	 */
	public void start(final BeaconCallback callback) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// The platform returns no advertiser while Bluetooth is off, which is why start() needs
		// Bluetooth to be on.
		advertiser = manager.getAdapter().getBluetoothLeAdvertiser();
		AdvertiseSettings settings = new AdvertiseSettings.Builder()
				.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
				.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
				.setConnectable(false)
				.build();
		// Assigned before startAdvertising runs, so isAdvertising() is already true while the
		// advertiser decides.
		advertiseCallback = new AdvertiseCallback() {
			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {
				callback.onStarted();
			}

			@Override
			public void onStartFailure(int errorCode) {
				// Cleared before the caller is told, so isAdvertising() already reads false inside
				// onStartError.
				advertiseCallback = null;
				callback.onStartError(errorCode);
			}
		};
		advertiser.startAdvertising(settings, buildAdvertiseData(), advertiseCallback);
	}

	/**
	 * True from start() until the advertiser refuses it or stop() is called.
	 */
	public boolean isAdvertising() {
		return advertiseCallback != null;
	}

	/**
	 * Does nothing when this beacon is not advertising.
	 */
	public void stop() {
		if (advertiseCallback != null) {
			advertiser.stopAdvertising(advertiseCallback);
			advertiseCallback = null;
		}
	}
}
