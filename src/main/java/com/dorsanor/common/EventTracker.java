/*
 * Lists the analytics events the app reports. AnalyticsTracker implements this interface, since
 * callers assign it to this type. The screen-opened methods receive an Activity's local class
 * name, or an empty string when the caller's context is not an Activity.
 */
package com.dorsanor.common;

public interface EventTracker {
	
	public void setCount(int count);
	public void trackRatingOpened(String screenName);
	public boolean isEnabled();
	public void startSession();
	public void setLevel(int level);
	public void trackView(String screenName);
	public void endSession();
	public void trackAboutOpened(String screenName);
	public void trackAccept();
	public void trackContextualHelpOpened(String screenName);
	public void trackDismiss();
	public void trackFullHelpOpened(String screenName);
	public void trackPromptShown();
	public void trackShareOpened(String screenName);
	public void trackYes();
	public void trackRated();
	public void trackLater();
	public void trackNo();
	public void trackShare();
}
