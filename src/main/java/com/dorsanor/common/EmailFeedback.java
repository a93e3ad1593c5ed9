/*
 * Composes emails through EmailComposer, using strings resolved from resources once in the
 * constructor. Both methods pass "<feedback label>: <app name>" as the first argument and an empty
 * second argument. They differ only in the third argument: a contact label or an improvement
 * prompt.
 */
package com.dorsanor.common;

import android.content.Context;

import com.dorsanor.app.vbeacon.trial.R;

public class EmailFeedback {
	
	private Context context = null;
	String contactSubject = null;
	String appName = null;
	String feedbackSubject = null;
	
	public EmailFeedback(Context context) { 
		this.context = context;
		contactSubject = context.getString(R.string.str_contact_us);
		appName = context.getString(R.string.app_name);
		feedbackSubject = context.getString(R.string.str_feedback);
	}
	
	public void sendContactEmail() {
		EmailComposer email = new EmailComposer(context);
		email.sendEmail(feedbackSubject + ": " + appName, "", contactSubject + ": " + appName);
	}
	
	public void sendFeedbackEmail() {
		EmailComposer email = new EmailComposer(context);
		String prependWithText = context.getString(R.string.str_please_tell_us_how_to_improve);
		email.sendEmail(feedbackSubject + ": " + appName, "", prependWithText);
	}
}
