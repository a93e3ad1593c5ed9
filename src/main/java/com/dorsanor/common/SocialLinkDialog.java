/*
 * Builds a three-item dialog whose item positions choose the action in the click listener: open a
 * web page, open an account, or share the store link. The dialog is not shown here. Every action
 * starts an activity from the stored context, and sharing also records an analytics event.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.AnalyticsTracker;

/**
 * Builds, without showing, the share dialog: the developer's page, the developer's account and
 * sharing the app's store link.
 */
public class SocialLinkDialog {

	private Context context = null;

	public SocialLinkDialog(Context context) {
		this.context = context;
	}

	public AlertDialog createDialog(final String pageUrl, final String accountId, final String accountName,
			final String packageName, final String utmCampaign) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogTitleBuilder titleBuilder = new DialogTitleBuilder(context);
		builder.setCustomTitle(titleBuilder.createTitle(R.string.str_share, R.mipmap.ic_launcher));
		// The item order must match the switch cases below; reordering the array without the cases
		// opens the wrong link.
		String[] items = {context.getString(R.string.str_open_developer_page),
				context.getString(R.string.str_open_developer_account), context.getString(R.string.str_share_app)};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openLink(pageUrl);
					break;
				case 1:
					// The account app when it is installed, else the account's web page.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + accountId));
					// resolveActivity returns null when no installed app handles the account URI
					// scheme, and then the account's web page opens instead.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					} else {
						openLink("https://twitter.com/" + accountName);
					}
					break;
				case 2:
					// Logged before the chooser opens, so it counts share attempts, not completed
					// shares.
					new AnalyticsTracker(context).trackShare();
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.str_share_app_text)
							+ "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=" + utmCampaign);
					context.startActivity(Intent.createChooser(share, context.getString(R.string.str_share_app)));
					break;
				}
			}
		});
		return builder.create();
	}

	private void openLink(String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
