package com.dorsanor.app.vbeacon.trial;

import android.content.Context;

import java.io.IOException;

import com.dorsanor.helpers.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses a JSON web service implemented by Google URL Shortener to shorten the specified URL input. 
 */
class UrlShortener 
{
	private String longUrl = null;
	
	private ShortUrlCallback callback = null;
	
	private Context context = null;

	
	UrlShortener(Context context, String longUrl, ShortUrlCallback callback)
	{
		this.context = context;
		
		this.longUrl = longUrl;
		
		this.callback = callback;
	}
	
	
	/**
	 * Runs the request on a new thread, so both callbacks arrive off the calling thread.
	 */
	void shorten()
	{
		Runnable task = new ShortenTask();
		
		new Thread(task).start();
	}
	
	
	/**
	 * Throws JSONException when the response is not JSON or lacks an "id" field.
	 */
	private String parseShortUrl(String jsonResponse) throws JSONException
	{
    	JSONObject json = new JSONObject(jsonResponse);
    	
    	String id = json.getString("id");
    	
		return id;
	}
	
	
	private String buildJsonBody()
	{
		// The URL is quoted and escaped so it cannot break the JSON body.
		String json = "{\"longUrl\":" + JSONObject.quote(longUrl) + "}";
		
		// Example: longUrl a"b gives {"longUrl":"a\"b"}.
		return json;
	}
	
	
	//-- inner classes --//
    /**
     * A runnable task that makes a HTTP request to shorten the specified URL input.
     * 
     * The JSON web service used is implemented by Google URL Shortener.
     */
    class ShortenTask implements Runnable
    {

		@Override
		public void run()
		{
			String json = buildJsonBody();

			try
			{
				HttpJsonClient client = new HttpJsonClient();
				// The setting "url_shortener_endpoint" points the app at another service.
				String endpoint = PreferencesHelper.getInstance(context).getString("url_shortener_endpoint", "https://www.googleapis.com/urlshortener/v1/url?key=YOUR_API_KEY");
	 			String response = client.post(endpoint, json);
	 			String id = parseShortUrl(response);
				
	 			callback.onUrlShortened(longUrl, id);
			}
			catch(JSONException | IOException e)
			{
				// Both failure kinds report the same localized message; the exception detail is
				// dropped.
				callback.onShortenError(longUrl, context.getString(R.string.url_shortener_error));
			}
		}
    	
    }
    
	
}
