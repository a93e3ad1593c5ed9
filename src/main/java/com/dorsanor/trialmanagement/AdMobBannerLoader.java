/*
 * Loads one AdMob banner into a given layout. Test mode is read from the AD_TEST_MODE string
 * resource. When it is on, the request marks the emulator and every ID in test_devices_array as
 * test devices.
 */
package com.dorsanor.trialmanagement;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.dorsanor.app.vbeacon.trial.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerLoader {
	private Activity activity = null;

	public AdMobBannerLoader(final Activity activity) {
		this.activity = activity;
	}

	public void loadBanner(String adUnitId, LinearLayout parentView) {
		String testMode = activity.getString(R.string.AD_TEST_MODE);
		Resources res = activity.getResources();
		String[] testDeviceIds = res.getStringArray(R.array.test_devices_array);

		AdRequest adRequest = null;

		// Any value other than "true" (in any case) gives a plain request with no test devices.
		if (testMode.equalsIgnoreCase("true")) {
			AdRequest.Builder reqBuilder = new AdRequest.Builder();
			reqBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

			if (testDeviceIds != null) {
				for (String deviceId : testDeviceIds) {
					reqBuilder.addTestDevice(deviceId);
				}
			}
			adRequest = reqBuilder
					.build();
		}
		else {
			adRequest = new AdRequest.Builder()
					.build();
		}
		AdView adView = createAdView(adUnitId, parentView);
		adView.loadAd(adRequest);
	}

	/**
	 * Each call appends a new AdView to the parent, so calling loadBanner twice shows two banners.
	 */
	private AdView createAdView(String adUnitId, LinearLayout parentView) {

		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnitId);
		parentView.addView(adView);
		return adView;
	}
}
