/*
 * Sends a JSON string by POST and returns the response body as a string, blocking the calling
 * thread until the reply arrives; all instances share one OkHttpClient.
 */
package com.dorsanor.app.vbeacon.trial;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A simple HTTP client that can send json data via POST method. 
 */
public class HttpJsonClient 
{
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


    private static final OkHttpClient httpClient = new OkHttpClient();

    
    HttpJsonClient()
    {
    	
    }
    
    
    String post(String url, String json) throws IOException 
    {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        
        // A response with any HTTP status returns its body; only I/O failures throw IOException.
        return httpClient.newCall(request).execute().body().string();
    }
}
