/*
 * Builds the dialog for an unlicensed trial. It cannot be cancelled, so the user leaves only
 * through Buy or Cancel. Buy opens a store page with campaign tags, and either button then
 * finishes the Activity when the context is one. The caller shows the dialog that
 * createExpiredDialog returns.
 */
package com.dorsanor.licensing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.common.DialogTitleBuilder;
import com.dorsanor.common.LinkLauncher;

public class TrialExpiredDialog {
	
	private Context context = null;
	
	public TrialExpiredDialog(Context context) {
		this.context = context;
	}
	
	public AlertDialog createExpiredDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		int icon = R.mipmap.ic_launcher;
		int title = R.string.str_vbeacon_trial_expired;
		// createTitle inflates the holo title through a cast to Activity, so this dialog needs an
		// Activity context.
		View customTitle = titleBuilder.createTitle(title, icon);
		builder.setCustomTitle(customTitle);
		builder.setMessage(context.getString(R.string.str_app_not_licensed));
		// Back presses and outside touches do not close it, so one of the two buttons must be
		// pressed.
		builder.setCancelable(false);
		ExpiredClickListener expiredClickListener = new ExpiredClickListener(context);
		String expiredDialogButtonBuyText = context.getString(R.string.str_buy);
		builder.setPositiveButton(expiredDialogButtonBuyText, expiredClickListener);
		String expiredDialogButtonCancelText = context.getString(R.string.str_cancel);
		builder.setNeutralButton(expiredDialogButtonCancelText, expiredClickListener);
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	private void finishActivity(Activity activity) {
		activity.finish();
	}
	
	private class ExpiredClickListener implements DialogInterface.OnClickListener {
		private Context context = null;
		private boolean showRating = false;
		
		ExpiredClickListener(Context context) {
			this.context = context;
			this.showRating = true;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				dialog.dismiss();
				// This package name differs from the trial package name used by the rating and
				// share dialogs, so Buy leads to a different store page.
				String packageName = "com.dorsanor.app.vbeacon";
				String utmCampaign = "utm_source%3Dvbeacon_trial_app%26utm_medium%3Dtrial_expired_dialog";
				LinkLauncher.openAppPage(context, packageName, utmCampaign);
				if(context instanceof Activity) {
					// Finishing after the store launch means returning to the app does not land on
					// this screen.
					finishActivity((Activity)context);
				}
				break;
				
			// In both branches below, Cancel finishes the Activity when the context is one.
			case AlertDialog.BUTTON_NEUTRAL:
				dialog.dismiss();
				if(showRating) {
					if(context instanceof Activity) {
						finishActivity((Activity)context);
					}
				} else {
					if(context instanceof Activity) {
						finishActivity((Activity)context);
					}
				}
				break;
			}
		}
	}
}
