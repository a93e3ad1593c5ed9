/*
 * Shows help as an AlertDialog. An Activity context gets contextual help for its screen, looked up
 * by class name through HelpTextResolver. A context that is not an Activity, or a screen missing
 * either resource, gets full help instead. The contextual dialog also offers a full help button,
 * and each dialog shown is logged to analytics as contextual or full help.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.AnalyticsTracker;
import com.dorsanor.helpers.HelpTextResolver;

public class HelpDialogBuilder {

	private Context context = null;

	public HelpDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Returns the dialog that was shown so the caller can dismiss it. After a fall-back, that is
	 * the full help dialog.
	 */
	public AlertDialog showHelp() {
		AlertDialog dialog = null;
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			dialog = showContextualHelp(activity);
		} else {
			dialog = showFullHelp();
		} //..end if
		return dialog;
	}

	/**
	 * A context that is not an Activity is logged with an empty screen name.
	 */
	private AlertDialog showFullHelp() {
		String activityName = "";
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			activityName = activity.getLocalClassName();
		} //..end if
		new AnalyticsTracker(context).trackFullHelpOpened(activityName);
		AlertDialog dialog = createFullHelpDialog();
		dialog.show();
		return dialog;
	}

	/**
	 * The contextual event is logged before the resource lookup, so a screen without help records
	 * both a contextual and a full help event.
	 */
	private AlertDialog showContextualHelp(Activity activity) {
		AlertDialog dialog = null;
		String activityName = activity.getLocalClassName();
		new AnalyticsTracker(context).trackContextualHelpOpened(activityName);
		HelpTextResolver helpResolver = new HelpTextResolver();
		int subtitleResource = helpResolver.getHelpSubtitle(activityName);
		int contentResource = helpResolver.getHelpContent(activityName);

		// HelpTextResolver returns 0 for unknown screens. Both values must be nonzero because the
		// header uses the subtitle and the body uses the content.
		if(subtitleResource != 0 && contentResource != 0) {
			dialog = createContextualHelpDialog(subtitleResource, contentResource);
			dialog.show();
		} else {
			//if help resources were not found for this screen, show full help
			dialog = showFullHelp();
		} //..end if
		return dialog;
	} //..end method

	private AlertDialog createContextualHelpDialog(int subtitleResource, int contentResource) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Reached only from showContextualHelp, which gets the context as an Activity, so this
		// cast holds.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createSolidTitle(R.string.str_help, R.drawable.ic_action_help));
		View view = inflater.inflate(R.layout.lib_layout_help_contextual, null);
		
		builder.setView(view);
		TextView screenText = (TextView) view.findViewById(R.id.layout_contextual_help_screen_header);
		TextView contentText = (TextView) view.findViewById(R.id.layout_contextual_help_content);
		String subtitleText = context.getString(subtitleResource);
		// The header has two lines. The first is the on-screen label, " : " and the subtitle. The
		// second is the what-you-can-do label.
		String headerText = context.getString(R.string.str_help_screen_header_youre_on_screen) + " : "  + subtitleText + "\n" + context.getString(R.string.str_help_screen_header_heres_what_you_can_do);
		screenText.setText(headerText);
		contentText.setText(contentResource);
		// One listener serves both buttons and tells them apart by the button code.
		HelpButtonListener helpButtonListener = new HelpButtonListener();
		builder.setPositiveButton(R.string.str_ok, helpButtonListener);
		builder.setNeutralButton(R.string.str_view_full_help, helpButtonListener);
		dialog = builder.create();
		return dialog;
	}

	/**
	 * LayoutInflater.from accepts any context, which lets this path serve contexts that are not
	 * Activities.
	 */
	private AlertDialog createFullHelpDialog() {
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createSolidTitle(R.string.str_help, R.drawable.ic_action_help));
		builder.setView(inflater.inflate(R.layout.lib_layout_help_full, null));
		builder.setPositiveButton(R.string.str_ok, new HelpButtonListener());
		dialog = builder.create();
		return dialog;
	}

	final class HelpButtonListener implements DialogInterface.OnClickListener {
	    @Override
		public void onClick(DialogInterface dialog, int which) {
		    switch (which) {
		      case AlertDialog.BUTTON_NEUTRAL:
		    	dialog.dismiss();
		    	// Opens full help as a new dialog, which also logs a full help event.
		    	showFullHelp();
		      break;
			      
		      case AlertDialog.BUTTON_POSITIVE:
		        dialog.dismiss();
		      break;
		    }
		} //..end onClick
	} //..end class HelpButtonListener

} //..end class
