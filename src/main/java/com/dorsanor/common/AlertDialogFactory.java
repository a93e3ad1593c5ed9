/*
 * Builds the app's three kinds of modal dialog: yes/no and OK with a message string resource, and
 * OK with text built at run time. Each uses the custom title that DialogTitleBuilder makes from a
 * title and icon resource, and none can be cancelled. The caller's single listener receives every
 * button press, and the caller must call show().
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dorsanor.app.vbeacon.trial.R;

/**
 * Builds dialogs that cannot be cancelled and does not show them. The caller shows each dialog and
 * handles all of its buttons.
 */
public final class AlertDialogFactory {

	public AlertDialog createYesNoDialog(Context context, int title, int icon, int message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createTitle(title, icon));
		// The message is a string resource id here; createTextDialog takes literal text instead.
		builder.setMessage(message);
		// Back and touches outside the dialog do not dismiss it, so the listener always hears
		// which button ended the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_yes, listener);
		// One listener receives both buttons and must tell them apart by the button constant.
		builder.setNegativeButton(R.string.str_no, listener);
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Same as createYesNoDialog but with one OK button, for notices that need only an
	 * acknowledgement.
	 */
	public AlertDialog createOkDialog(Context context, int title, int icon, int message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createTitle(title, icon));
		// The int overload of setMessage reads a string resource, so message must be a resource
		// id.
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok, listener);
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Takes the message as text, for messages put together at run time that no resource holds.
	 */
	public AlertDialog createTextDialog(Context context, int title, int icon, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createTitle(title, icon));
		// The String overload shows the text as given.
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok, listener);
		AlertDialog dialog = builder.create();
		return dialog;
	}
} // ..end class
