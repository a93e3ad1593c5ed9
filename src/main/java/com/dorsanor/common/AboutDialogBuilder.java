/*
 * Shows the About dialog. It first logs the opening to analytics with the current screen's class
 * name, then builds an AlertDialog with a solid custom title, the inflated about layout and an OK
 * button that dismisses it.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.AnalyticsTracker;

public class AboutDialogBuilder {
	
	private Context context = null;
	
	public AboutDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Returns the dialog already shown so the caller can dismiss it later. A context that is not
	 * an Activity is logged with an empty screen name.
	 */
	public AlertDialog showAboutDialog() {
		String activityName = "";
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			activityName = activity.getLocalClassName();
		} //..end if
		new AnalyticsTracker(context).trackAboutOpened(activityName);
		AlertDialog dialog = createAboutDialog();
		dialog.show();
		return dialog;
	}

	private AlertDialog createAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The cast needs an Activity context; any other context throws ClassCastException here.
		LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createSolidTitle(R.string.str_about, R.drawable.ic_action_about));
		builder.setView(layoutInflater.inflate(R.layout.lib_layout_about, null));
		builder.setPositiveButton(R.string.str_ok, new OkClickListener());
		AlertDialog dialog = builder.create();
		return dialog;
	}

	/**
	 * Acts only on the positive button code; any other code leaves the dialog open.
	 */
	final class OkClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		    switch (which) {
			      case AlertDialog.BUTTON_POSITIVE:
				    dialog.dismiss();
				    break;
			 } //..end switch
		} // ..end method onClick
	} // ..end class
}
