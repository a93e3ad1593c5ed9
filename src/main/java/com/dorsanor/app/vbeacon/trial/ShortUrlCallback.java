package com.dorsanor.app.vbeacon.trial;

/**
 * Notifies caller of the latest response from requests made to the URL shortener web service(s).
 */
public interface ShortUrlCallback
{
	/**
	 * Called from the shortener's worker thread, not the UI thread.
	 */
	void onUrlShortened(String longUrl, String shortUrl);
	
	void onShortenError(String longUrl, String error);
}
