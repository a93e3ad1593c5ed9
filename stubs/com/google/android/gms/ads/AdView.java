/*
 * Stand-in for the Google Mobile Ads SDK's AdView, which is not served here. No ad service is
 * asked: once loaded it shows a plain banner-sized placeholder that names its ad unit, and
 * "Test ad" for a request with test devices.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {

	private AdSize adSize = null;
	private String adUnitId = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Without setAdSize this throws NullPointerException, where the SDK throws
	 * IllegalStateException when the size or ad unit id is missing.
	 */
	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new LinearLayout.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
		setTextColor(Color.BLACK);
		setText((request.testDevices.isEmpty() ? "Ad: " : "Test ad: ") + adUnitId);
	}
}
