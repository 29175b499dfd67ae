/*
 * Makes one blocking HTTP GET and returns the response entity only for status codes 200 to 299;
 * any other status, or an exception during the request, gives null.
 */
package com.fennoto.common.market;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil
{

	public static HttpEntity fetchEntity(String URL) 
	{
		
		HttpEntity entity = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet( URL );
		
		try
		{
			HttpResponse response = httpclient.execute( httpget );
			int status = response.getStatusLine().getStatusCode();
			// A redirect such as 301 or an error such as 404 returns null here, and the body is
			// not read.
			if (status < 200 || status >= 300)
			{
				return null;
			}
        					
		    entity = response.getEntity();
		    if (entity != null) 
		    {
		    	long len = entity.getContentLength();
		    }
		}
		catch( Exception e )
		{
		}
		return entity;

	}
}
