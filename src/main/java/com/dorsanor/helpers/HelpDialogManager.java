/*
 * Coordinates startup dialogs and ads. showStartupDialogs shows the licence dialog if the EULA is
 * not yet accepted, then the startup info dialog, and starts an analytics session. It keeps both
 * dialogs so dismissDialogs can close them. For ads, it picks an AdMob banner unit id from the
 * hosting Activity's class name, or sets up Amazon ads.
 */
package com.dorsanor.helpers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.common.EventTracker;
import com.dorsanor.common.StartupInfoDialog;
import com.dorsanor.eula.EulaDialogHelper;
import com.dorsanor.trialmanagement.AdMobBannerLoader;
import com.dorsanor.trialmanagement.AmazonAdsSetup;

public class HelpDialogManager {

	private AlertDialog currentDialog = null;
	private AlertDialog startupDialog = null;

	/**
	 * When the EULA is already accepted, no licence dialog is shown and currentDialog keeps its
	 * earlier value.
	 */
	public void showLicenseDialog(Context context) {
		EulaDialogHelper eulaHelper = new EulaDialogHelper(context);
		if (!eulaHelper.isEulaAccepted()) {
			currentDialog = eulaHelper.createDialog();
			currentDialog.show();
		}
	}

	public void dismissDialogs() {
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		if(startupDialog != null) {
			startupDialog.dismiss();
		}
	}

	/**
	 * The licence check runs before the startup info dialog is created, and the session starts
	 * only after both.
	 */
	public void showStartupDialogs(Context context) {
		EventTracker tracker = new AnalyticsTracker(context);
		tracker.isEnabled();
		showLicenseDialog(context);
		StartupInfoDialog startupInfo = new StartupInfoDialog(context);
		startupDialog = startupInfo.showDialog();
		tracker.startSession();
	}

	public void loadAd(Fragment fragment, View view) {
		FragmentActivity activity = fragment.getActivity();
		//Add ad from Amazon
		AmazonAdsSetup amazonAds = new AmazonAdsSetup(activity);
		amazonAds.initAds();
	}

	/**
	 * The fragment must be attached, since getActivity supplies the loader's context here and the
	 * screen name in getAdUnitId.
	 */
	public void loadBannerAd(Fragment fragment, LinearLayout adPlaceHolder) {
		FragmentActivity activity = fragment.getActivity();
		String adUnitId = getAdUnitId(fragment);
		//Add ad from AdMob
		AdMobBannerLoader adMobLoader = new AdMobBannerLoader(activity);
		adMobLoader.loadBanner(adUnitId, adPlaceHolder);
	}

	private String getAdUnitId(Fragment fragment) {
		// Stays "none" for any screen not listed below.
		String adUnitId = "none";
		String activityName = fragment.getActivity().getLocalClassName();

		// Must match getLocalClassName exactly: the main screen is "MainActivityTrial", as in
		// HelpTextResolver.
		if(activityName.equals("MainActivityTrial")) {
			adUnitId = fragment.getString(R.string.ad_unit_id_banner_vbeacon_main);
		} else if(activityName.equals("CreateAltBeaconActivity")) {
			adUnitId = fragment.getString(R.string.ad_unit_id_banner_add_altbeacon);
		} else if(activityName.equals("CreateEddyStoneActivity")) {
			adUnitId = fragment.getString(R.string.ad_unit_id_banner_add_eddystone_url_beacon);
		} else if(activityName.equals("CreateiBeaconActivity")) {
			adUnitId = fragment.getString(R.string.ad_unit_id_banner_add_ibeacon);
		}
		return adUnitId;
	}

} // ..end class
