/*
 * Runs a two-step rating prompt. The first dialog asks whether the user likes the app. Yes leads
 * to a second dialog asking for a rating, which opens the store page, while no logs a later event
 * and starts a feedback email. Both dialogs are kept in fields so dismissDialogs can close
 * whichever is still showing, and button presses are logged through an EventTracker.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.AnalyticsTracker;

public class AppRatingPrompt {

	private Context context = null;
	private String packageName = null;
	private String utmCampaign = null;
	private AlertDialog likeDialog = null;
	private AlertDialog rateDialog = null;
	
	public AppRatingPrompt(Context context, String packageName, String utmCampaign) {
		this.context = context;
		this.packageName = packageName;
		this.utmCampaign = utmCampaign; 
	}
	
	/**
	 * Type 1 tells PromptButtonListener this is the like question.
	 */
	public AlertDialog showLikeDialog() {
		int title = R.string.str_do_you_like_this_app;
		int yes = R.string.str_yes;
		int no = R.string.str_no;
		int type = 1;
		likeDialog = createPromptDialog(title, yes, no, type);
		likeDialog.show();
		return likeDialog;
	}
	
	/**
	 * Type 2 marks the rate question. It is reached only through a yes on the like dialog.
	 */
	private AlertDialog showRateDialog() {
		int title = R.string.str_would_you_like_to_rate;
		int yes = R.string.str_yes;
		int no = R.string.str_no;
		int type = 2;
		rateDialog = createPromptDialog(title, yes, no, type);
		rateDialog.show();
		return rateDialog;
	}
	
	public void dismissDialogs() {
		if(likeDialog != null) {
			likeDialog.dismiss();
		}
		if(rateDialog != null) {
			rateDialog.dismiss();
		}
	}
	
	/**
	 * createTitle builds the holo title, which casts the context to Activity, so this class needs
	 * an Activity context.
	 */
	private AlertDialog createPromptDialog(int title, int yes, int no, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		
		int appnameText = R.string.app_name;
		int icon = R.mipmap.ic_launcher;
		builder.setCustomTitle(titleBuilder.createTitle(appnameText, icon));
		builder.setMessage(title);
		builder.setCancelable(true);
		PromptButtonListener listener = new PromptButtonListener(context, type);
		builder.setPositiveButton(yes, listener);
		builder.setNegativeButton(no, listener);
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Reads packageName and utmCampaign from the enclosing prompt, so the store link uses the
	 * values given to its constructor.
	 */
	private class PromptButtonListener implements DialogInterface.OnClickListener {
		
		private Context context = null;
		private int promptType = 0;

		PromptButtonListener(Context context, int promptType) {
			this.context = context;
			this.promptType = promptType;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			EventTracker tracker = new AnalyticsTracker(context);
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				switch(promptType) {
				case 1:
					dialog.dismiss();
					showRateDialog();
					break;
					
				case 2:
					tracker.trackRated();
					LinkLauncher.openAppPage(context, packageName, utmCampaign);
					break;
				}
				break;
				
			case AlertDialog.BUTTON_NEGATIVE:
				switch(promptType) {
				case 1:
					tracker.trackLater();
					new EmailFeedback(context).sendFeedbackEmail();
					break;
					
				case 2:
					tracker.trackNo();
				}
				break;
			}
			// Every button path ends here, so the pressed dialog closes even right after the rate
			// dialog has been shown.
			dialog.dismiss();
		}
	} //..end class PromptButtonListener
}
