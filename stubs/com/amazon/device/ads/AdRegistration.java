/*
 * Stand-in for the Amazon Mobile Ads SDK's AdRegistration, which is not served here. Ads are not
 * rebuilt: it keeps the settings it is given.
 */
package com.amazon.device.ads;

public final class AdRegistration {

	static boolean testing = false;
	static boolean logging = false;
	static String appKey = null;

	public static void enableTesting(boolean enable) {
		testing = enable;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}
}
