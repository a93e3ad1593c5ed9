/*
 * Implements EventTracker by writing each event to the Android log at info level. Every method
 * passes the event's name and detail to one private log method, so nothing is stored or sent
 * anywhere.
 */
package com.dorsanor.helpers;

import android.content.Context;
import android.util.Log;

import com.dorsanor.common.EventTracker;

/**
 * No analytics service can be had, so each event is written to the Android log with its name and
 * its screen or value.
 */
public class AnalyticsTracker implements EventTracker {

	private static final String TAG = "AnalyticsTracker";

	/**
	 * The context is accepted so callers can construct it like any tracker, but it is not kept.
	 */
	public AnalyticsTracker(Context context) {
	}

	@Override
	public void setCount(int count) {
		log("setCount", String.valueOf(count));
	}

	@Override
	public void trackRatingOpened(String screenName) {
		log("trackRatingOpened", screenName);
	}

	@Override
	public boolean isEnabled() {
		// Always true, so callers that check it will always report events.
		return true;
	}

	@Override
	public void startSession() {
		log("startSession", "");
	}

	@Override
	public void setLevel(int level) {
		log("setLevel", String.valueOf(level));
	}

	@Override
	public void trackView(String screenName) {
		log("trackView", screenName);
	}

	@Override
	public void endSession() {
		log("endSession", "");
	}

	@Override
	public void trackAboutOpened(String screenName) {
		log("trackAboutOpened", screenName);
	}

	@Override
	public void trackAccept() {
		log("trackAccept", "");
	}

	@Override
	public void trackContextualHelpOpened(String screenName) {
		log("trackContextualHelpOpened", screenName);
	}

	@Override
	public void trackDismiss() {
		log("trackDismiss", "");
	}

	@Override
	public void trackFullHelpOpened(String screenName) {
		log("trackFullHelpOpened", screenName);
	}

	@Override
	public void trackPromptShown() {
		log("trackPromptShown", "");
	}

	@Override
	public void trackShareOpened(String screenName) {
		log("trackShareOpened", screenName);
	}

	@Override
	public void trackYes() {
		log("trackYes", "");
	}

	@Override
	public void trackRated() {
		log("trackRated", "");
	}

	@Override
	public void trackLater() {
		log("trackLater", "");
	}

	@Override
	public void trackNo() {
		log("trackNo", "");
	}

	@Override
	public void trackShare() {
		log("trackShare", "");
	}

	public void trackPromoApp(String appName) {
		log("trackPromoApp", appName);
	}

	private void log(String event, String detail) {
		// Logs "event detail", for example "trackView Main"; events without a detail end in a
		// trailing space.
		Log.i(TAG, event + " " + detail);
	}
}
