/*
 * Fragment that shows a banner ad. onCreateView inflates an ad layout chosen by a provider id, and
 * onActivityCreated then hands the placeholder or view to HelpDialogManager to load the ad. With
 * the provider id set to 1, the Google Play layout and the AdMob banner path are the ones taken.
 */
package com.dorsanor.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.HelpDialogManager;

public class AdDisplayFragment extends Fragment {

	private View adView = null;
	private LinearLayout adPlaceHolder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must match the id in onActivityCreated: case 1 there passes adPlaceHolder, which only
		// case 1 here assigns.
		int adProviderId = 1;
		switch(adProviderId) {
			case 1:
				adView = inflater.inflate(R.layout.lib_googleplay_ad_display_fragment, container, false);
				adPlaceHolder = (LinearLayout) adView.findViewById(R.id.adPlaceHolder);
				break;
			case 3:
				adView = inflater.inflate(R.layout.lib_amazon_ad_display_fragment, container, false);
				//get() and init() of Amazon ads in onActivityCreated()
				break;
			default:break;
		}
		return adView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HelpDialogManager dialogManager = new HelpDialogManager();
		int adProviderId = 1;
		switch(adProviderId) {
			case 1:
				dialogManager.loadBannerAd(this, adPlaceHolder);
				break;
			case 3:
				//get() and init() of Amazon ads
				dialogManager.loadAd(this, adView);
				break;
			default:break;
		}
	}
}
