package com.dorsanor.app.vbeacon.trial;

import com.a.a.r;
import com.a.a.s;
import com.a.a.u;
import com.a.a.v;

import java.io.IOException;

/**
 * A simple HTTP client that can send json data via POST method. 
 */
public class HttpJsonClient 
{
    private static final r JSON_MEDIA_TYPE = r.a("application/json; charset=utf-8");


    /**
     * Static, so every HttpJsonClient shares this one client.
     */
    private static final s httpClient = new s();

    
    HttpJsonClient()
    {
    	
    }
    
    
    /**
     * Any IOException from the request propagates to the caller.
     */
    String post(String url, String json) throws IOException 
    {
        v body = v.a(JSON_MEDIA_TYPE, json);
        
        u.a builder = new u.a();
        builder.a(url);
        builder.a(body);
        u request = builder.a();
        
        return httpClient.a(request).a().f().e();
    }
}
