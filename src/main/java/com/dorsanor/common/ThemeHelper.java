/*
 * Reads the isLightTheme attribute from the activity's theme to name it light or dark.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.res.TypedArray;

import com.dorsanor.app.vbeacon.trial.R;

/**
 * Tells whether an activity's theme is a light or a dark one.
 */
public class ThemeHelper {

	private Activity activity = null;

	public ThemeHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * "light" when the theme sets isLightTheme, as the AppCompat light themes do; "dark" otherwise.
	 */
	public String getThemeName() {
		TypedArray attributes = activity.obtainStyledAttributes(new int[] {R.attr.isLightTheme});
		// Index 0 is the only attribute requested; when the theme does not set it, the default
		// false gives "dark".
		boolean light = attributes.getBoolean(0, false);
		// The TypedArray must be recycled once read and must not be used afterwards.
		attributes.recycle();
		return light ? "light" : "dark";
	}
}
