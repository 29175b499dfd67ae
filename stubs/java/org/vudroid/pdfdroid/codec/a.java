// Stand-in for the outside PDF codec library (org.vudroid.pdfdroid.codec), whose native part is
// not available here. It hands on to Apache PDFBox for reading and rendering; this class only
// fetches a URL, through the app's own HttpUtil.
package org.vudroid.pdfdroid.codec;

import org.apache.http.HttpEntity;

import com.fennoto.common.market.HttpUtil;

/**
 * HTTP download helper.
 */
public class a
{
	/**
	 * GETs the URL and returns its body, or null when the request fails (as HttpUtil.fetchEntity).
	 */
	public static HttpEntity a(String url)
	{
		return HttpUtil.fetchEntity(url);
	}
}
