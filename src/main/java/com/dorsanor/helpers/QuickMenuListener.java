/*
 * Handles quick menu clicks by opening the share, rating, help or about dialog. It keeps the most
 * recent one of each kind so dismissDialogs can close them.
 */
package com.dorsanor.helpers;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.common.AboutDialogBuilder;
import com.dorsanor.common.AppRatingPrompt;
import com.dorsanor.common.HelpDialogBuilder;

public class QuickMenuListener implements ActionMenuView.OnMenuItemClickListener {

	private Context context = null;
	private AlertDialog helpDialog = null;
	private AlertDialog aboutDialog = null;
	private AlertDialog shareDialog = null;
	private AppRatingPrompt ratingDialog = null;

	public QuickMenuListener(Context context) {
		this.context = context;
	}
	
	/**
	 * The null checks cover menu entries that were never opened.
	 */
	public void dismissDialogs() {
		if(helpDialog != null) {
			helpDialog.dismiss();
		}
		if(aboutDialog != null) {
			aboutDialog.dismiss();
		}
		if(shareDialog != null) {
			shareDialog.dismiss();
		}
		if(ratingDialog != null) {
			ratingDialog.dismissDialogs();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {	
		switch (item.getItemId()) {
		case R.id.quick_menu_share:
			SocialDialogs social = new SocialDialogs(context);
			shareDialog = social.showSocialDialog();
			break;
		case R.id.quick_menu_item_rating:
			SocialDialogs rating = new SocialDialogs(context);
			// Stores the prompt rather than a dialog, so dismissDialogs can close both its like
			// and rate dialogs.
			ratingDialog = rating.showRatingDialog();
			break;
		case R.id.quick_menu_help:
			HelpDialogBuilder helpDialogBuilder = new HelpDialogBuilder(context);
			helpDialog = helpDialogBuilder.showHelp();
			break;
		case R.id.quick_menu_about:
			AboutDialogBuilder aboutDialogBuilder = new AboutDialogBuilder(context);
			aboutDialog = aboutDialogBuilder.showAboutDialog();
			break;
		default:
			break;
		}
		// Reports every click as handled, including ids not listed above.
		return true;
	}

}
