/*
 * Shows a dialog the first time the app runs after its version changes, comparing versions stored
 * by PreferencesHelper.
 */
package com.dorsanor.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.PreferencesHelper;

/**
 * Shows the startup information once per app version.
 */
public class StartupInfoDialog {

	private Context context = null;

	public StartupInfoDialog(Context context) {
		this.context = context;
	}

	/**
	 * Stores the current version; the dialog shows only when that changes the stored one.
	 * Returns the dialog shown, or null.
	 */
	public AlertDialog showDialog() {
		PreferencesHelper prefs = PreferencesHelper.getInstance(context);
		float shownVersion = prefs.getAppVersion();
		// The current version is stored before the dialog appears, so it is not shown again even
		// if the app closes before OK is pressed.
		prefs.setAppVersion();
		// Equal means this version was already stored at an earlier start. On a first run, the
		// stored value before this call differs and the dialog shows.
		if (prefs.getAppVersion() == shownVersion) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createTitle(R.string.str_startup_info_title, R.mipmap.ic_launcher));
		builder.setMessage(R.string.str_startup_info);
		// A null listener still closes the dialog when OK is pressed.
		builder.setPositiveButton(R.string.str_ok, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
