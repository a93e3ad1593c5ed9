/*
 * Stand-in for the Amazon Mobile Ads SDK's AdLayout, which is not served here. No ad service is
 * asked: once loaded it shows a plain placeholder.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdLayout extends TextView {

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The options are ignored here, while the SDK uses them to target its ad request.
	 */
	public void loadAd(AdTargetingOptions options) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
		setTextColor(Color.BLACK);
		setText(AdRegistration.testing ? "Test ad" : "Ad");
	}
}
