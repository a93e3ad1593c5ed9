/*
 * Stand-in for the Amazon Mobile Ads SDK's AdRegistration, which is not served here. Ads are not
 * rebuilt: it keeps whether testing is on, for the AdLayout stand-in; logging and the app key have
 * nothing to act on.
 */
package com.amazon.device.ads;

public final class AdRegistration {

	static boolean testing = false;

	public static void enableTesting(boolean enable) {
		testing = enable;
	}

	public static void enableLogging(boolean enable) {
	}

	public static void setAppKey(String key) {
	}
}
