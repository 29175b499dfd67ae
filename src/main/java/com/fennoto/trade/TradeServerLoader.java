/*
 * Loads broker settings and trade server lists into shared static MarketConfig fields.
 * loadLoginClassName sets MarketConfig.brokerCode and resourcePrefix, which the other methods read
 * to name resources and pick broker-specific behaviour, so it is called before them. updateServers
 * downloads a configuration text and rebuilds the trade_servers SQLite table from its sections.
 * That table is created by loadServerList. loadServerList then reads the table into
 * MarketConfig.serverList, falling back to a broker-prefixed resource array when the table is
 * empty.
 */
package com.fennoto.trade;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.HttpHelper;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.LabelItem;

public class TradeServerLoader extends BaseActivity{
	/**
	 * Holds "ip:port" of the most recent section handled by updateServers.
	 */
	protected String serverKeyPair;
	/**
	 * Reset to 0 at the end of updateServers.
	 */
	protected int serverIndex;
	/**
	 * Overwrites serverKeyPair with "domain:port". updateServers passes the server IP as the
	 * domain.
	 */
	private void createStockRow(String domain, String port) {
		StringBuilder result= new StringBuilder();
        
		result.append(domain).append(":").append(port);
        this.serverKeyPair = result.toString();
	}
	// Quotes a value as an SQL string literal, escaping embedded single quotes.
	private String sqlLiteral(String value) {
		return "'"+value.replace("'", "''")+"'";
	}
	/**
	 * Walks the text line by line on CRLF and takes the first line containing "name=". It returns
	 * the text after the first name.length()+1 characters, trimmed and stripped of one pair of
	 * surrounding double quotes, so the name is expected at the start of the line. Example:
	 * "key=a\r\nserverport=80" with "serverport" gives "80". No match gives "".
	 */
	private String parseConfigValue(String source,String propertyName)
    {
    	String result="";
    	String subString=propertyName+"=";
    	int currentPos=source.indexOf("\r\n");
    	String currentString;
    	if(source.length()>1&&!source.endsWith("\r\n"))source+="\r\n";
    	while(currentPos>-1)
    	{
    		currentString=source.substring(0, currentPos);
    		if(currentString.indexOf(subString)>-1)
    		{
    			result=currentString.substring(subString.length()).trim();
    			if(result.startsWith("\"")&&result.endsWith("\"")&&result.length()>1)result=result.substring(1,result.length()-1);
    			break;
    		}else
    		{
    			source=source.substring(currentPos+"\r\n".length());
    			currentPos=source.indexOf("\r\n");
    		}
    	}
    	return result;
    }
	/**
	 * Reads one brokercode from trade_brokers_selection and returns the index of the first equal
	 * entry in indexs. It returns 0 when there is no row, the code is null or nothing matches, so
	 * 0 also means the first entry.
	 */
	public int findBrokerIndex(CharSequence[] indexs, SqlHelper sqlHelper)
    {
    	int result = 0;
    	 
     	String brokerCode = null;
    	 
    	 Cursor c1=sqlHelper.query("select brokercode from trade_brokers_selection limit 1", null);
    	 if(c1!=null&&c1.getCount()>0)
    	 {
    		 if(c1.moveToNext())brokerCode=c1.getString(0);
    	 }
    	 c1.close();
    	 
    	 if(brokerCode!=null)
    	 {
    		 for(int i=0;i<indexs.length;i++)
    		 {
    			 if(brokerCode.equals(indexs[i]))
    			 {
    				 result=i;
    				 break;
    			 }
    		 }
    	 }
    	 return result;
    }
	
	
	
	/**
	 * An empty code falls back to "TSCI" with the prefix "tsci_". Otherwise the prefix is the
	 * lowercased code plus "_", so "ABC" gives "abc_". The login class name is then read from the
	 * "<prefix>trade_loginclassname" string resource.
	 */
	public String loadLoginClassName(String brokerCode, Resources resources)
    {
		if(brokerCode.equals(""))
		{
			MarketConfig.brokerCode ="TSCI";
			MarketConfig.resourcePrefix="tsci_";
		}else
		{
			MarketConfig.brokerCode =brokerCode;
			MarketConfig.resourcePrefix=brokerCode.toLowerCase()+"_";	
		}
		
		MarketConfig.loginClassName=resources.getString(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+"trade_loginclassname", "string"));
    	return MarketConfig.loginClassName;
    }
	public void loadServerList(SqlHelper sqlHelper, Resources resources) {
		// Clearing first makes each call replace the list instead of appending to it.
		MarketConfig.serverList.clear();
	   	 
  		// Creating the table here lets the query below and updateServers' delete work on first
  		// run.
  		sqlHelper.execSql("create table if not exists trade_servers(sid integer primary key autoincrement,serverkey varchar(15),servername varchar(100),serverip varchar(20),serverport int);");
  		Cursor c=sqlHelper.query("select sid,servername,serverip,serverport from trade_servers order by sid", null);
  		int count=0,i;
  		LabelItem div;
  		
	    	 	// Stored rows take priority over the resource arrays and are added in sid order.
	    	 	if(c!=null&&c.getCount()>0)
	    	 	{
	    	 		c.moveToFirst();
	    	 		count=c.getCount();
	    	 		for(i=0;i<count;i++)
	    	 		{
	    	 			div=new LabelItem();
	    	 			div.name=c.getString(1);
	    	 			// Names are converted through MarketConfig.toTraditional only for broker
	    	 			// "CPY" with language setting 2.
	    	 			if("CPY".equals(MarketConfig.brokerCode)&&MarketConfig.language==2)div.name=MarketConfig.toTraditional(div.name);
	    	 			div.ip=c.getString(2);
	    	 			div.port=c.getInt(3);
	    	 			MarketConfig.serverList.add(div);
	    	 			c.moveToNext();
	    	 		}
	    	 	}else
	    	 	{
	    	 		String[] server_array;
	    	 		if(MarketConfig.useUat)
	    	 		{
	    	 			// useUat selects the "_uat" variant of the broker's server array.
	    	 			server_array=resources.getStringArray(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+"trade_serverlist_uat", "array"));
	    	 		}
	    	 		else server_array=resources.getStringArray(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+"trade_serverlist", "array"));
	    	 		
	    	 		for(i=0;i<server_array.length;i++)
		 			 {
		 				 div=new LabelItem();
		 				 		String currentString=server_array[i].toString();
		 				// entry format: ip|port|name
		 				int separator=currentString.indexOf("|");
	 					// Example: "host|8000|Main" gives ip "host", port 8000 and name "Main". An
	 					// unparseable port falls back to 7709. An entry without two '|' separators
	 					// makes substring throw.
	 					div.ip=currentString.substring(0,separator);
	 					int portStart=separator+1;
	 					int portEnd=currentString.indexOf("|",portStart);
	 					div.port=NumberUtils.parseIntOr(currentString.substring(portStart,portEnd),7709,10);
		 				div.name=currentString.substring(portEnd+1);
		 				if("CPY".equals(MarketConfig.brokerCode)&&MarketConfig.language==2)div.name=MarketConfig.toTraditional(div.name);	
	 					
		 				 MarketConfig.serverList.add(div);
		 			 }
	    	 	} 
	    	 
	    	 
			c.close();
	}
	public void updateServers(SqlHelper sqlHelper, Resources resources, Context context)
    {
    	String tsServerURL;
    	 // useUat selects the UAT update URL resource instead of the normal one.
    	 if(MarketConfig.useUat)
    	 {
    	 	tsServerURL= resources.getString(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+
	  	    			 "trade_server_update_url_uat", "string"));
    	 }else{
    		 tsServerURL= resources.getString(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+
	  	    			 "trade_server_update_url", "string"));
    	 }
 	    	 HttpHelper hc=new HttpHelper();
 	    	 String result=hc.httpGetText( tsServerURL);
 	    	 try
 	    	 {
 	    		 // The downloaded text is re-encoded from ISO-8859-1 bytes and decoded as GBK,
 	    		 // then lowercased, so keys and values are matched in lowercase. A null download
 	    		 // makes getBytes throw, which is caught, and result stays null.
 	    		 result= new String(result.getBytes("ISO-8859-1"),"GBK");
 	    		 result= result.toLowerCase();
 	    	 }catch(Exception ex){}
 	    	int crtPostion=0,e=0;
 	    	// The table is emptied before the null check. After a failed download it stays empty,
 	    	// while the else branch fills serverList from resources.
 	    	sqlHelper.execSql("delete from trade_servers");
 	    	if(result!=null)
 	    	{
 	    		String currentKey="cms_server_";
 	    		String currentSection;
 	    		// Each section runs from just after one "cms_server_" to the next occurrence or to
 	    		// the end of the text. e is set to -1 on the last section to end the loop.
 	    		crtPostion=result.indexOf(currentKey);
 	    		String keyPair;
 	    		while(crtPostion>-1)
 	    		{
 	    			crtPostion=crtPostion+currentKey.length();
 	    			e = result.indexOf(currentKey,crtPostion);
 	    			if(e>crtPostion)
 	    			{
 	    				 currentSection = result.substring(crtPostion,e);
 	 	    			currentSection=StringUtil.removeWhitespace(currentSection);
 	 	    			
 	    			}
 	    			else{
 	    				 currentSection = result.substring(crtPostion);
 	 	    			currentSection=StringUtil.removeWhitespace(currentSection);
 	    				e=-1;
 	    			}
 	    			
 	    			String name = parseConfigValue(currentSection,"key");
 	    			
 	    			String domain = parseConfigValue(currentSection,"servername");
 	    			String serverip = parseConfigValue(currentSection,"serverip");
 	    			String port = parseConfigValue(currentSection,"serverport");
 	    			// A missing or blank port defaults to "80".
 	    			if(port==null||"".equals(port.trim()))port="80";
 	    			
 	    			createStockRow(serverip, port);
 	    			
 	    			// Rows are de-duplicated on serverip and port, so a repeated pair is inserted
 	    			// only once. Every value goes through sqlLiteral. On this path only the table
 	    			// changes; serverList is filled from it by loadServerList.
 	    			Cursor c1=sqlHelper.query("select servername,serverip,serverport from trade_servers where serverip="+sqlLiteral(serverip)+" and serverport="+sqlLiteral(port), null);
 	    			if(c1==null||c1.getCount()==0)sqlHelper.execSql("insert into trade_servers(serverkey,servername,serverip,serverport) values("+sqlLiteral(name)+", "+sqlLiteral(domain)+","+sqlLiteral(serverip)+","+sqlLiteral(port)+");");
 	    			
 	    			c1.close();
 	    			
 	    			crtPostion=e;
 	    		} 
 	    		
 	    		//load hk servers
 	    		if("TFS".equalsIgnoreCase(MarketConfig.brokerCode))
 	    		{
 	    			currentKey="cms_hk_server_";
 	    			crtPostion=result.indexOf(currentKey);
 		    		while(crtPostion>-1)
 		    		{
 		    			crtPostion=crtPostion+currentKey.length();
 		    			e = result.indexOf(currentKey,crtPostion);
 		    			if(e>crtPostion)
 		    			{
 		    				 currentSection = result.substring(crtPostion,e);
 		 	    			currentSection=StringUtil.removeWhitespace(currentSection);
 		    			}
 		    			else{
 		    				 currentSection = result.substring(crtPostion);
 		 	    			currentSection=StringUtil.removeWhitespace(currentSection);
 		    				e=-1;
 		    			}
 		    			
 		    			parseConfigValue(currentSection,"key");
 		    			
 		    			String domain = parseConfigValue(currentSection,"servername");
 		    			String serverip = parseConfigValue(currentSection,"serverip");
 		    			String port = parseConfigValue(currentSection,"serverport");
 		    			
 		    			keyPair=serverip+"|"+port+"|"+domain;
 		    			
 		    			MarketConfig.hkServerList.add(keyPair);
 		    			
 		    			crtPostion=e;
 		    		} 
 	    		}
 	    		
 	    	}
 	    	else{
 	    		
	 	    	 // Download failure path: serverList is rebuilt from the resource array with the
	 	    	 // same parsing as loadServerList, and the table is not refilled.
	 	    	 MarketConfig.serverList.clear();
	 	    	 String[] server_array;
	 	    	 if(MarketConfig.useUat)
	     	 	{
	 	    		 server_array=resources.getStringArray(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+"trade_serverlist_uat", "array"));
	     	 	}
	     	 	else server_array=resources.getStringArray(MarketConfig.getResourceId(resources,MarketConfig.resourcePrefix+"trade_serverlist", "array"));
	 	    	 
	 	    	 
	 	    	 MarketConfig.serverList.clear();  
		    	  LabelItem div;
		    	  for(int i=0;i<server_array.length;i++)
		    	  {
		    		 String currentString=server_array[i].toString();
		    		  div=new LabelItem();
		    		  // entry format: ip|port|name
		    		  int separator=currentString.indexOf("|");
	    			div.ip=currentString.substring(0,separator);
	    			int portStart=separator+1;
	    			int portEnd=currentString.indexOf("|",portStart);
	    			div.port=NumberUtils.parseIntOr(currentString.substring(portStart,portEnd),7709,10);
		    		div.name=currentString.substring(portEnd+1);
		    		if("CPY".equals(MarketConfig.brokerCode)&&MarketConfig.language==2)div.name=MarketConfig.toTraditional(div.name);
	    			MarketConfig.serverList.add(div);
		    	 }
	    		 
	    		 
	    		 
 	    	}
 	    	serverIndex=0;
    	
    	
    }
	/**
	 * Looks up, for each of the first listCount items, a drawable named after the lowercased item
	 * text, using "tsci" for blank items. listCount must not exceed listItems.length, and each
	 * item must be a String for the cast.
	 */
	public int[] getDrawableIds(int listCount,CharSequence[] listItems,Resources resources)
    {
		 int[] resIds=new int[listCount];
   		 String tempString;
   		 
		 for(int i=0;i<resIds.length;i++)
   		 {
   			tempString=(String)listItems[i];
   			if(tempString.trim().equals(""))tempString="TSCI";
   			 resIds[i] =MarketConfig.getResourceId(resources, tempString.toLowerCase(),"drawable");
   		 }
		 return resIds;
    }
}
