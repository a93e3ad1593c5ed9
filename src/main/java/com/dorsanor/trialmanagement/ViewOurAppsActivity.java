/*
 * Shows the promoted apps in a ListActivity that gets an AppCompat action bar through an
 * AppCompatDelegate. onCreate sets up the delegate, then builds the list from string-array and
 * drawable resources. A click records the app name with AnalyticsTracker and opens that app's page
 * through LinkLauncher.
 */
package com.dorsanor.trialmanagement;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.AnalyticsTracker;
import com.dorsanor.common.LinkLauncher;

import java.util.ArrayList;

/**
 * View Our Apps... activity
 */
public class ViewOurAppsActivity extends ListActivity implements AppCompatCallback {
	private AppCompatDelegate delegate = null;
	private Resources resources = null;
	private PromoAppsAdapter promoAdapter = null;
	private ArrayList<PromoApp> promoApps = new ArrayList<PromoApp>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (delegate == null) {
			delegate = AppCompatDelegate.create(this, this);
		}
		// The view factory has to be installed before super.onCreate, so the delegate can take
		// part in inflating this activity's views.
		delegate.installViewFactory();

		super.onCreate(savedInstanceState);
		this.delegate.onCreate(savedInstanceState);
		// The content goes through the delegate so its support action bar exists for the two calls
		// that follow.
		this.delegate.setContentView(R.layout.lib_promo_apps_browser_tab);
		delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
		delegate.getSupportActionBar().setIcon(R.mipmap.ic_launcher);

		// This is set before initList because loadPromoApps reads from it.
		resources = getResources();
		initList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		delegate.onDestroy();
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {}

	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		// Returning null leaves creation of the action mode to the delegate.
		return null;
	}

	void initList() {
		loadPromoApps();
		promoAdapter = new PromoAppsAdapter(this, promoApps);
		setListAdapter(promoAdapter);
	}

	private void loadPromoApps() {
		final String[] appNames = resources.getStringArray(R.array.promo_app_names_array);
		final String[] packageNames = resources.getStringArray(R.array.promo_app_package_names_array);
		final int[] icons = {R.drawable.ic_promo_bt_firewall, R.drawable.ic_promo_app_backup, R.drawable.ic_promo_android_explorer, R.drawable.ic_promo_bt_explorer};
		final String[] appDescriptions = resources.getStringArray(R.array.promo_app_descriptions_array);

		// The arrays are matched by index, and the loop runs over appNames. So the descriptions,
		// package names and icons must each have at least as many entries. With five names,
		// icons[4] would throw, since only four icons are listed.
		for (int i = 0; i < appNames.length; i++) {
			PromoApp promoApp = new PromoApp();
			promoApp.name = appNames[i];
			promoApp.description = appDescriptions[i];
			promoApp.icon = resources.getDrawable(icons[i]);
			promoApp.packageName = packageNames[i];
			promoApps.add(promoApp);
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long rowId) {
		// The position indexes promoApps directly, which matches the row order because the adapter
		// wraps this same list.
		PromoApp promoApp = promoApps.get(position);
		AnalyticsTracker tracker = new AnalyticsTracker(this);
		tracker.trackPromoApp(promoApp.name);
		// The referral argument is passed already percent-encoded.
		LinkLauncher.openAppPage(this, promoApp.packageName, "utm_source%3Dapp_backup_lite_app%26utm_medium%3Dview_our_apps");
	}
}
