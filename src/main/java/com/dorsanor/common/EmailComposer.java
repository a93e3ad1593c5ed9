/*
 * Starts the user's email app with a subject, a recipient and a body filled in. The user still
 * sends the mail.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an email to the user's email app.
 */
public class EmailComposer {

	private Context context = null;

	public EmailComposer(Context context) {
		this.context = context;
	}

	/**
	 * An empty address leaves the recipient for the user to fill in.
	 */
	public void sendEmail(String subject, String address, String text) {
		// ACTION_SENDTO with a mailto URI limits the choice to apps that handle email, and
		// fromParts encodes the address.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Throws ActivityNotFoundException when no app handles mailto.
		context.startActivity(intent);
	}
}
