/*
 * Turns on Amazon ad testing and logging when AD_TEST_MODE is "true", sets the app key, then loads
 * an ad into the activity's AdLayout.
 */
package com.dorsanor.trialmanagement;

import android.app.Activity;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.dorsanor.app.vbeacon.trial.R;

/**
 * This class is responsible for fetching ads from Amazon
 */
public class AmazonAdsSetup {
	private Activity activity = null;

	public AmazonAdsSetup(final Activity activity) {
		this.activity = activity;
	}

	public void initAds() {
		// Test Mode
		boolean inTestMode = activity.getString(R.string.AD_TEST_MODE).equalsIgnoreCase("true");
		if (inTestMode) {
			AdRegistration.enableTesting(true);
			AdRegistration.enableLogging(true);
		}

		AdRegistration.setAppKey("");

		// Setup Ad
		final AdLayout adLayout = (AdLayout) activity.findViewById(R.id.adview);
		// The activity's content view must already hold an AdLayout with id adview, or the cast or
		// the load call fails.
		adLayout.loadAd(new AdTargetingOptions());
	}
}
