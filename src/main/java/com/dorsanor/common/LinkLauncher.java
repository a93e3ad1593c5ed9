package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages.
 */
public final class LinkLauncher {

	/**
	 * Opens the store page of packageName; utmCampaign is the URL-encoded referrer, for example
	 * "utm_source%3Dsome_source".
	 */
	public static void openAppPage(Context context, String packageName, String utmCampaign) {
		// utmCampaign is joined into the query without escaping, so an unencoded "&" or "=" in it
		// would split the referrer.
		Uri uri = Uri.parse("market://details?id=" + packageName + "&referrer=" + utmCampaign);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
