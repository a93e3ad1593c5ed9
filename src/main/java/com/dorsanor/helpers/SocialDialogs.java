/*
 * Opens the share and rating flows. Each logs the opening with the screen's class name, or an
 * empty string outside an Activity, then shows its dialog. The package name and percent-encoded
 * campaign tags passed here go into the store links.
 */
package com.dorsanor.helpers;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.dorsanor.common.AppRatingPrompt;
import com.dorsanor.common.SocialLinkDialog;

public class SocialDialogs {

	private Context context = null;

	public SocialDialogs(Context context) {
		this.context = context;
	}

	/**
	 * Returns the prompt rather than its dialog, so the caller can later close both the like and
	 * the rate dialogs.
	 */
	public AppRatingPrompt showRatingDialog() {
		String activityName = "";
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			activityName = activity.getLocalClassName();
		} //..end if
		new AnalyticsTracker(context).trackRatingOpened(activityName);
		AppRatingPrompt rating = new AppRatingPrompt(context, "com.dorsanor.app.vbeacon.trial", "utm_source%3Dvirtual_beacon_rating");
		rating.showLikeDialog();
		return rating;
	}

	/**
	 * The arguments go to SocialLinkDialog.createDialog as given, and the dialog is shown before
	 * it is returned.
	 */
	public AlertDialog showSocialDialog() {
		String activityName = "";
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			activityName = activity.getLocalClassName();
		} //..end if
		new AnalyticsTracker(context).trackShareOpened(activityName);
		SocialLinkDialog dialogBuilder = new SocialLinkDialog(context);
		AlertDialog dialog = dialogBuilder.createDialog("http://www.facebook.com/ExampleDeveloperPage", "YOUR_SOCIAL_ACCOUNT_ID"
				, "exampledeveloper", "com.dorsanor.app.vbeacon.trial", "utm_source%3Dvirtual_beacon_social");
		dialog.show();
		return dialog;
	}
} //..end class
