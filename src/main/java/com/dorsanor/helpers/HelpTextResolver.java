/*
 * Maps an Activity's local class name to the string resources for its help subtitle and help body.
 * Both methods list the same four screens and return 0 for any other name, which HelpDialogBuilder
 * treats as no contextual help. Names must match getLocalClassName exactly, as HelpDialogManager's
 * ad unit lookup also assumes.
 */
package com.dorsanor.helpers;

import com.dorsanor.app.vbeacon.trial.R;

public class HelpTextResolver {
	
	/**
	 * A screen added here without a matching entry in getHelpContent still gets full help, since
	 * both values must be nonzero.
	 */
	public int getHelpSubtitle(String activityName) {
		int screenNameResource = 0;
		if(activityName.equals("MainActivityTrial")) {
			screenNameResource = R.string.str_help_subtitle_main_screen;
		} else if(activityName.equals("CreateAltBeaconActivity")) {
			screenNameResource = R.string.str_help_subtitle_create_alt_beacon;
		} else if(activityName.equals("CreateEddyStoneActivity")) {
			screenNameResource = R.string.str_help_subtitle_create_eddystone_url_beacon;
		} else if(activityName.equals("CreateiBeaconActivity")) {
			screenNameResource = R.string.str_help_subtitle_create_ibeacon;
		} //..end if
		return screenNameResource;
	}

	public int getHelpContent(String activityName) {
		int helpContentResource = 0;
		if(activityName.equals("MainActivityTrial")) {
			helpContentResource = R.string.str_help_content_main_screen;
		} else if(activityName.equals("CreateAltBeaconActivity")) {
			helpContentResource = R.string.str_help_content_create_alt_beacon;
		} else if(activityName.equals("CreateEddyStoneActivity")) {
			helpContentResource = R.string.str_help_content_create_eddystone_url_beacon;
		} else if(activityName.equals("CreateiBeaconActivity")) {
			helpContentResource = R.string.str_help_content_create_ibeacon;
		} //..end if
		return helpContentResource;
	}
} //..end class
