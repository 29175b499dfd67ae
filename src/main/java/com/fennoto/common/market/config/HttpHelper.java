/*
 * Plain HTTP GET helpers built on Apache HttpClient: fetchText returns a response body as text and
 * retries once on an alternate host, while fetchBytes returns the body as raw bytes. Each call
 * builds its own DefaultHttpClient, so no connection state is shared between calls. Failures never
 * reach the caller as exceptions; they come back as an empty string or null.
 */
package com.fennoto.common.market.config;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

 public class HttpHelper {
  
	 public String fetchText(String url){
			String msg = null;
			// A null or blank URL returns null without making any request.
			if(url == null || "".equals(url.trim()))
				return msg;
			msg = httpGetText(url);
			// 尝试替换域名
			if((msg ==null || "".equals(msg.trim()))&&
					 (url.indexOf("http://config.quotes-cn.example/")!=-1)){
				// Only an empty result from a URL under the first configured host triggers the
				// retry. On success MarketConfig.serverUrl is switched to the alternate host, so
				// later server-list fetches go there directly.
				url = url.replace("http://config.quotes-cn.example/", "http://config.quotes-hk.example/");
				msg = httpGetText(url);
				if(msg !=null && !"".equals(msg.trim())){
					MarketConfig.serverUrl = "http://config.quotes-hk.example/";
				}
			}
			if((msg !=null) && (!"".equals(msg.trim()))){
			}
			return msg;
	 }
	 
	 public String httpGetText(String url){
	        String msg = "";
	        try {
	            // 生成 HttpGet 对象
	            HttpGet get = new HttpGet(url); 
	            // 创建 HttpParams 以用来设置 HTTP 参数
	            org.apache.http.client.HttpClient client = new DefaultHttpClient();
	            HttpParams httpParameters = client.getParams();
	            // 设置连接超时和 Socket 超时
	            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
	            // Connect and read timeouts are both 3000 ms, so an unreachable host gives an
	            // empty string instead of blocking indefinitely.
	            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
	 
	            HttpResponse response = client.execute(get);
	            if (response.getStatusLine().getStatusCode() == 200) {
	            	Header[] headers = response.getAllHeaders();
	            	for(Header header:headers){
	  		        	System.out.println("Key : " + header.getName() + " ,Value : "
	  								+ header.getValue());
	            	}
	            	msg = EntityUtils.toString(response.getEntity()).trim();
	            	Header contentType = response.getFirstHeader("Content-Type");
	            	// When Content-Type ends in utf-8, the decoded text is turned back into one
	            	// char per UTF-8 byte. MarketConfig.loadServers reverses this with
	            	// getBytes("ISO-8859-1") followed by a UTF-8 decode.
	            	if(contentType!=null && contentType.getValue().trim().toLowerCase().endsWith("utf-8")){
	            		msg=new String(msg.getBytes("UTF-8"), "ISO-8859-1");
	            	}
	            }
	        } catch (Exception e) { 
	            // Any exception, including a timeout, yields an empty string, and a non-200 status
	            // also leaves it empty.
	            msg = "";
	            e.printStackTrace();  
	        }    
	        return msg;
	 }
	 
	 /**
	  * Unlike httpGetText, no timeouts are set here, and a non-200 status or any exception returns
	  * null.
	  */
	 public byte[] fetchBytes(String url){
	        byte[] msg = null;
	        try {
	            // HttpGet 连接对象
	            HttpGet httpRequest = new HttpGet(url);
	            // 取得 HttpClient
	            HttpClient httpclient = new DefaultHttpClient();
	            // 请求 HttpClient，取得 HttpResponse
	            org.apache.http.HttpResponse httpResponse = httpclient.execute(httpRequest);
	            
	            // 请求成功
	            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                // 取得返回的字符串
	                msg = EntityUtils.toByteArray(httpResponse.getEntity());
	            }
	 
	        } catch (Exception e) { 
	            e.printStackTrace();  
	        }    
	        return msg;
	 }
}
