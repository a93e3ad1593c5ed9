package com.dorsanor.app.vbeacon.trial;

/**
 * Simple utility methods for checking string URLs. 
 */
class UrlChecker
{
    private static final String[] schemePrefixes = { "http://www.", "https://www.", "http://", "https://" };
    

    public boolean hasKnownScheme(String url)
    {
    	boolean known = false;
    	
		for(int i = 0; i < UrlChecker.schemePrefixes.length; i++)
		{
			if( url.startsWith(schemePrefixes[i]) )
			{
				known = true;
				
				break;
			}
		}    	
    	
    	return known;
    }

    
}
