/*
 * Holds the app's global market, trade and lock-screen settings as static fields, and offers
 * helpers that read them: name-based resource lookup against resourcePackage, trend colours,
 * stock-code-to-market mapping, locale switching and index label tables. The loaders fetch text
 * over HTTP and rewrite database tables through SqlHelper: loadServers parses an XML feed into
 * info_servers, and loadTradeServers scans marker-separated text into trade_servers.
 * syncServerTime stores the gap between the local clock and a server timestamp in timeOffset.
 * checkScreenTimeout and showLockScreen form the lock path: after a timeout, trade activities are
 * dropped and a password dialog can be shown. resourcePackage must be set before any lookup, and
 * init must run before applySettings.
 */
package com.fennoto.common.market.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Xml;
import android.widget.EditText;

import com.fennoto.common.common.util.ServiceConfigStore;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.model.LabelItem;
import com.fennoto.common.market.model.LabelList;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MarketConfig {
	public static boolean useUat = false;
	/**
	 * Selects the locale in applyLocale and the label set in loadIndexNames: 0 is English, 1 is
	 * simplified Chinese and 2 is Taiwan.
	 */
	public static int language = 1;
	public static int marketIndex = 0;
	public static int refreshInterval = 30;
	public static int timeoutSeconds = 30;
	public static int retrySeconds = 30;
	public static int pushFlag = 1;
	public static long lastUpdate = 0L;
	public static long lastRequest = 0L;
	public static long lastCheck = 0L;
	public static int upColor = -65536;
	public static int downColor = -16711936;
	/**
	 * getTrendColor returns this value when colorOption is neither 0 nor 1.
	 */
	public static int flatColor = -1;
	public static List pendingList = new ArrayList();
	public static List historyList = new ArrayList();
	public static boolean ready = false;
	public static float[] ratios = new float[2];
	/**
	 * Filled by the static initializer below with the codes of the indexes to request.
	 */
	public static List<String> indexCodes = new ArrayList<String>();
	public static List<String> stockList = new ArrayList<String>();
	public static HashMap<String, String> nameMap = new HashMap<String, String>();
	/**
	 * Keys are "order|code" and values are "flag|name" pairs; the LinkedHashMap keeps the order in
	 * which loadIndexNames inserts them.
	 */
	public static LinkedHashMap<String, String> indexLabels = new LinkedHashMap();
	public static boolean dirty = false;
	public static boolean showMarket = false;
	public static boolean showNews = false;
	public static int retryCount = 0;
	public static int lockState = -1;
	public static List<String> extraCodes = new ArrayList<String>();
	public static int selectedIndex = 0;
	public static String lockTitle;
	public static String lockPassword;
	public static LabelList INDEX_DATA;
	public static boolean traceEnabled = false;
	public static boolean logEnabled = false;
	public static String versionText = "1";
	public static String hostName = "";
	/**
	 * Base address for the loaders; each loader does nothing when it is null or blank, and
	 * loadServers appends its feed path to it.
	 */
	public static String serverUrl = "http://config.quotes-cn.example/";
	/**
	 * Scratch buffer that holds the last HTTP response; each loader overwrites it, so it is only
	 * meaningful inside the method that just fetched it.
	 */
	private static String responseText;
	/**
	 * Package name passed to Resources.getIdentifier, so every name-based lookup in this class
	 * depends on it.
	 */
	public static String resourcePackage;
	public static boolean lockEnabled = false;
	public static boolean screenTimeoutEnabled = false;
	/**
	 * Milliseconds by which the local clock is ahead of the server, written by syncServerTime.
	 */
	public static double timeOffset;
	/**
	 * Zero turns the screen-timeout check off.
	 */
	public static long lockTimeoutMinutes = 0L;
	public static int lockLevel = 0;
	/**
	 * Measured in whole minutes since the epoch, because checkScreenTimeout compares it with
	 * currentTimeMillis divided by 60000.
	 */
	public static long lastUnlockTime;
	private static String updateUrl;
	/**
	 * Set once the timeout has fired, so later calls to checkScreenTimeout skip the check while it
	 * stays true.
	 */
	public static boolean lockScreenShown;
	public static boolean szEnabled;
	public static boolean cnEnabled;
	public static boolean shEnabled;
	public static boolean hkEnabled;
	public static ServiceConfigStore configStore;
	public static byte[] sessionKey = new byte[33];
	public static byte[] packetBuffer = new byte[86];
	public static int loginState = -1;
	public static int screenState = 0;
	public static String platform;
	public static String currentLocale;
	public static String resourcePrefix;
	public static String buyClassName;
	public static String saleClassName;
	public static String changeOrderClassName;
	public static String loginClassName;
	public static String mainClassName;
	public static String protocolClassName;
	public static String marketTradeLoginClassName;
	public static List symbols = new ArrayList();
	public static String serverName;
	public static Date lastActiveDate;
	public static String[] indexNames;
	public static Dialog lockDialog;
	public static boolean debugEnabled;
	public static boolean autoRefresh;
	/**
	 * Password field created by showLockScreen; it is package-private, so other classes in this
	 * package can read the typed text.
	 */
	static EditText passwordInput;
	public static String tagName;
	public static boolean hasExtendedIndex;
	public static Resources resources;
	public static String brokerKey = "";
	public static String brokerCode = "";
	public static String currentBroker = "";
	public static String dbPrefix = "";
	public static int databaseVersion = 1;
	public static boolean tradeEnabled;
	public static boolean multiBroker;
	public static boolean marketOrTradeLogin;
	public static boolean isShowAdv;
	public static boolean isShowQQPrice;
	public static boolean isShowUSStockMarket;
	public static boolean DISPLAY_TABLE_PART2;
	public static boolean IS_FULL;
	public static boolean isChinaIp;
	public static boolean delayedServer;
	public static boolean delayEnabled;
	public static int clickPriceServicesSelectIndex;
	public static int screenWidth;
	public static String[] marketAdrStocks;
	public static boolean gdsResEnabled;
	public static int pageSize = 30;
	public static int colorScheme;
	public static int clientId;
	public static List<LabelItem> infoServers = new ArrayList<LabelItem>();
	public static List<LabelItem> serverList = new ArrayList<LabelItem>();
	public static List hkServerList = new ArrayList();
	public static int autoConnectFailedTimes;
	public static boolean netErrorDialogShown;
	public static boolean netDialogDisabled;
	public static boolean netSettingShown;
	public static boolean netSettingRequested;
	public static boolean requestPending;
	public static boolean RECONNECTING;
	public static boolean exiting;
	public static boolean connectPaused;
	public static boolean AUTO_EXIT;
	public static long SYSTEM_OPER_TIME;
	public static Dialog exitDialog;
	public static long bytesSent;
	public static long bytesReceived;
	public static long flowStartTime;
	public static Date clearTime;
	public static int sessionState = -1;
	public static String sessionClassName;
	public static String nextActivityClassName;
	public static int quoteMode;
	public static int activityMode;
	public static int detailStyle;
	public static int loginType;
	public static int loginIndex;
	public static String savedAccount;
	public static boolean loggedIn;
	public static int loginRetries;
	public static boolean fromMenu;
	public static String cptMode;
	public static String userCode;
	public static boolean leftApp;
	public static boolean useDefaultHelp;
	public static boolean useNewFlow;
	public static boolean realtimeFlag;
	public static boolean offlineMode;
	public static boolean forwardPending;
	public static String targetClass1;
	public static String targetClass2;
	public static String targetClass3;
	public static double[] totals = new double[2];
	public static float[] paddingValues = new float[2];
	public static boolean liteMode;
	public static boolean compactMode;
	public static int volumeUnit;
	public static int volumeDecimals;
	public static int unitMode;
	public static int volumeDigits;
	public static int decimalDigits;
	public static int decimalPlaces;
	public static int volumeFormat;
	public static int numberFormat;
	public static int NUMBER_FORMAT;
	public static int defaultValue;
	public static int defaultType;
	public static int defaultSide;
	public static int defaultKind;
	public static int side;
	public static int orderSide;
	public static int currentTime;
	public static int sessionId;
	public static boolean busy;
	public static boolean updating;
	public static boolean processing;
	public static boolean consumingResult;
	public static boolean queryInProgress;
	public static boolean suppressRefresh;
	public static boolean handlingInput;
	public static boolean requesting;
	public static boolean loading;
	public static boolean dataReady;
	public static boolean dataLocked;
	public static boolean dataLoaded;
	public static boolean dataReceived;
	public static boolean responseReceived;
	public static boolean searching;
	public static boolean refreshFlag;
	public static boolean refreshEnabled;
	public static String marketFilter = "";
	public static boolean marketFilterEnabled;
	public static boolean keyboardSwitchHidden;
	public static int runMode;
	public static int connectedServerIndex;
	public static int currentMenuIndex;
	public static int targetIndex;
	public static int currentIndex;
	public static boolean showLoading;
	public static boolean restoreUserId;
	public static boolean readingPendingData;
	public static boolean pendingStockLoad;
	
    static {
    	// The three mainland index codes are added ahead of the Hong Kong codes only when
    	// hasExtendedIndex is true; the two Hong Kong codes are always added.
    	if(hasExtendedIndex){
			indexCodes.add("B1A0001");
			indexCodes.add("A399001");
			indexCodes.add("A399300");
    	}
		indexCodes.add("EHSI");
		indexCodes.add("EHIFC");
    }
	
    /**
     * Picks a colour from named colour resources: with option 0, compare 0 gives "red", 1 gives
     * "green" and anything else gives "white"; option 1 swaps red and green. For example,
     * getTrendColor(res, 1, 0) resolves "green". Any other option returns flatColor without a
     * lookup.
     */
    public static int getTrendColor(Resources resource, int colorOption, int compare){
    	int color = MarketConfig.flatColor;
    	if(colorOption == 0){
    		if(compare == 0){
    			color = resource.getColor(getResourceId(resource,"red","color"));
    		}else if(compare == 1){
    			color = resource.getColor(getResourceId(resource,"green","color"));
    		}else{
    			color = resource.getColor(getResourceId(resource,"white","color"));
    		}
    	}else if(colorOption == 1){
    		if(compare == 0){
    			color = resource.getColor(getResourceId(resource,"green","color"));
    		}else if(compare == 1){
    			color = resource.getColor(getResourceId(resource,"red","color"));
    		}else{
    			color = resource.getColor(getResourceId(resource,"white","color"));
    		}
    	}
    	return color;
    }
    
	/**
	 * getIdentifier returns 0 when no resource matches, and getColor or getString then throw
	 * Resources.NotFoundException for that id.
	 */
	public static int getResId(Resources res, String name, String defType){
		return res.getIdentifier(name, defType, MarketConfig.resourcePackage);
	}

	public static int getResourceId(Resources res, String name, String defType){
		return getResId(res, name, defType);
	}
	
	/**
	 * Records the Resources that applySettings works on; the package the lookups use is set
	 * once by StartActivity.
	 */
	public static void init(Resources res){
		resources = res;
	}
	
	/**
	 * Requires init to have stored the Resources; otherwise applyLocale receives null.
	 */
	public static void applySettings(){
		applyLocale(resources);
	}
	
	/**
	 * Also rebuilds the class-name resource keys from the same prefix, so the two stay in step.
	 */
	public static void setDbPrefix(String prefix){
		dbPrefix = prefix;
		initClassNames(prefix);
	}
    
	/**
	 * Maps a code by its first character: "A399001" gives "SZB", "B1A0001" gives "SHB", "N..."
	 * gives "USA", and "EHSI" or any unknown prefix gives "HKG". An empty code throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getMarketCode(String stockCode){
		char first = stockCode.charAt(0);
		String marketCode = "";
		if(first == 'E'){
			marketCode = "HKG";
		}else if(first == 'N'){
			marketCode = "USA";
		}else if(first == 'A'){
			marketCode = "SZB";
		}else if(first == 'B'){
			marketCode = "SHB";
		}else{
			marketCode = "HKG";
		}
		return marketCode;
	}
    
	/**
	 * Returns the text between the quotes that directly follow keyName=, using the first
	 * occurrence of that key. For example, source key="a1"servername="x" with keyName "key" gives
	 * "a1". It returns "" when the source is null, the key is absent, no quote directly follows
	 * the equals sign, or the value contains a CR or LF.
	 */
	private static String extractQuotedValue(String source,String keyName){
		int index = -1;
		String extracted = "";
		String target = keyName + "=";
		if(source == null){
			extracted = "";
		}else{
			index = source.indexOf(target);
			if(index>-1){//如果找到关键字
				index=index+target.length();//索引后移至关键字后的双引号处
				if(source.substring(index).startsWith("\"")){//找到第一个引号
					int valueStart = index + 1;
					// If the closing quote is missing, indexOf gives -1 and substring throws;
					// loadTradeServers catches that.
					index=source.indexOf("\"", valueStart);//索引后移至结束引号处
					extracted = source.substring(valueStart, index);//返回引号包含的值
					if(extracted == null || (extracted.indexOf("\r")>-1) || (extracted.indexOf("\n")>-1)){
						extracted = "";
					}
				}
			}
		}
		return extracted;
	}
	
	// 转义SQL字符串中的单引号
	private static String escapeSql(String value){
		// For example, O'Neil becomes O''Neil. Null is returned unchanged and then appears in the
		// built SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	// 将数值文本规范为SQL数值字面量，非数值时抛出NumberFormatException
	private static String sqlNumber(String value){
		// For example, " 8080 " becomes 8080 and 1E3 becomes 1000; a null value throws
		// NullPointerException.
		return new BigDecimal(value.trim()).toPlainString();
	}
  
	/**
	 * Adds labels to indexLabels without clearing it; running again overwrites the same keys with
	 * the new language's names. Language 0 gets the same simplified labels as 1, and any other
	 * value adds nothing.
	 */
	public static void loadIndexNames(){
		switch(MarketConfig.language){
		case 0:
			if(hasExtendedIndex){
				indexLabels.put("01|B1A0001", "2|上证指数");
				indexLabels.put("02|A399001", "2|深证指数");
				indexLabels.put("05|A399300", "2|沪深300");
			}
			indexLabels.put("03|EHSI", "0|恒生指数");
			indexLabels.put("04|EHIFC", "0|恒指现月连续");
			break;
		case 1:
			if(hasExtendedIndex){
				indexLabels.put("01|B1A0001", "2|上证指数");
				indexLabels.put("02|A399001", "2|深证指数");
				indexLabels.put("05|A399300", "2|沪深300");
			}
			indexLabels.put("03|EHSI", "0|恒生指数");
			indexLabels.put("04|EHIFC", "0|恒指现月连续");
			break;
		case 2:
			if(hasExtendedIndex){
				indexLabels.put("01|B1A0001", "2|上證指數");
				indexLabels.put("02|A399001", "2|深證指數");
				indexLabels.put("05|A399300", "2|滬深300");
			}
			indexLabels.put("03|EHSI", "0|恒生指數");
			indexLabels.put("04|EHIFC", "0|恒指現月連續");
			break;
		}
	}
	
	/**
	 * Fires only for broker code CTS, with the timeout enabled, an unlock time recorded, lockState
	 * 0, the lock not yet shown and a non-zero limit.
	 */
	public static void checkScreenTimeout(){
		if("CTS".equals(MarketConfig.brokerCode) && MarketConfig.screenTimeoutEnabled && 
		  (MarketConfig.lastUnlockTime != 0) && MarketConfig.lockState == 0
		  && !MarketConfig.lockScreenShown && MarketConfig.lockTimeoutMinutes != 0){
			long curTime = System.currentTimeMillis();
			// Both sides are in minutes; for example, now at 28000015 minutes with lastUnlockTime
			// 28000000 and a limit of 10 gives delta 15, so the lock fires.
			long delta = curTime/60/1000 - MarketConfig.lastUnlockTime;
			if(delta >= MarketConfig.lockTimeoutMinutes){
				System.out.println("~~~~~~~~~~~~~~~~  屏幕以超时  ~~~~~~~~~~~~~~~~~~");
				// Walks the stack from the top down, so removing entry i does not shift the
				// entries still to visit. Each entry is a Map whose first key is the activity
				// Class.
				for(int i = BaseActivity.getActivityStack().size()-1;i>=0;i--){
					Class cls = (Class)((Map)BaseActivity.getActivityStack().get(i)).keySet().iterator().next();
					String className = cls.getName();
					if(className.indexOf("trade")!=-1){
						System.out.println("~~~~~~~~~~~~~~~~  className："+className+"\t以从历史堆栈移除  ~~~~~~~~~~~~~~~~~~");
						BaseActivity.getActivityStack().remove(i);
					}
				}
				// Leaves a trade screen by bringing MainActivity to the front and finishing the
				// current activity.
				if(BaseActivity.getCurrentActivity().getClass().getName().indexOf("trade")!=-1){
					Intent lockIntent = new Intent();
					lockIntent.setClass(BaseActivity.getCurrentActivity(), MainActivity.class);
					lockIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					BaseActivity.getCurrentActivity().startActivity(lockIntent);
					BaseActivity.getCurrentActivity().finish();
				}
				MarketConfig.lockScreenShown = true;
			}
		}
	}
	
	/**
	 * Writes the private mShowing field declared in the superclass of the dialog's class, which
	 * for an AlertDialog is Dialog. Any failure, such as a missing field, is printed and ignored.
	 */
	static void setDialogShowing(DialogInterface alert, boolean shown){
		String varName = "mShowing";
		try{
			Field field = alert.getClass().getSuperclass().getDeclaredField(varName);
			field.setAccessible(true);
			field.set(alert, shown);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Language values outside 0 to 2 keep the device's default locale. Passing null metrics leaves
	 * the display metrics unchanged.
	 */
	public static void applyLocale(Resources resources){
		Locale myLocale = Locale.getDefault();
		switch(language)
		{
		case 1:
			myLocale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			myLocale = Locale.TAIWAN;
			break;
		case 0:
			myLocale = Locale.ENGLISH;
		}
		Configuration config = resources.getConfiguration();
		config.locale = myLocale;
		resources.updateConfiguration(config,null);
	}
	
	/**
	 * Returns true only when at least one new row was inserted and parsing finished without an
	 * exception. Rows inserted before an exception stay in the table.
	 */
	public static boolean loadServers(Context context){
		boolean updated = false;
		SqlHelper databaseHelper = new SqlHelper(context);
		String typeName          = null;
		String addr              = null;
    	String port              = null;
    	boolean clearOld         = false;
    	String name              = null;
    	String price             = null;
    	String operator          = null;
		if(MarketConfig.serverUrl != null && !"".equals(MarketConfig.serverUrl.trim())){
			HttpHelper hc = new HttpHelper();
			responseText = hc.fetchText(MarketConfig.serverUrl+"smx/mobileServers.xml");
			if(responseText != null && !"".equals(responseText.trim())){
				try{
		        	// Drops anything before the first '<' so the pull parser starts at markup.
		        	responseText=responseText.substring(responseText.indexOf("<"),responseText.length());
		        	XmlPullParser xmlpp = Xml.newPullParser();
		        	// Turns the ISO-8859-1 bytes back into their raw form and decodes them as
		        	// UTF-8.
		        	responseText = new String(responseText.getBytes("ISO-8859-1"),"UTF-8");
		        	xmlpp.setInput(new StringReader(responseText));
		        	// Parser state: 0 is outside a server element, 1 is inside one and 2 is inside
		        	// its name element.
		        	int b = 0;
		        	int i = xmlpp.getEventType();
		        	while(i != XmlPullParser.END_DOCUMENT){
		        		switch(i)
		        		{
		        		// Event 2 is START_TAG; a new server element resets every collected field.
		        		case 2:
		        			if("server".equals(xmlpp.getName())){
		        				typeName = null;
		        				addr                     = null;
		                      	port                     = null;
		        				price                    = null;
		        				name                     = null;
		        				operator                 = null;
		        				b = 1;
		        			}
		        			else if(b == (short)1){
		        				if("key".equals(xmlpp.getName()))
		        				{
		        					typeName = xmlpp.nextText();
		        				}
		        				else if("ip".equals(xmlpp.getName()))
		        				{
		        					addr = xmlpp.nextText();
		        				}
		        				else if("port".equals(xmlpp.getName()))
		        				{
		        					port = xmlpp.nextText();
		        				}
		        				else if("realtime".equals(xmlpp.getName()))
		        				{
		        					price = xmlpp.nextText();
		        				}
		        				else if("operator".equals(xmlpp.getName()))
		        				{
		        					operator = xmlpp.nextText();
		        				} else if ("name".equals(xmlpp.getName()))
		        				{
		        					b = 2;
		        				}
		        			} else if (b == 2)
		        			{
	        					if("chs".equals(xmlpp.getName()))
	        					{
	        						name = xmlpp.nextText();
	        					} else if ("cht".equals(xmlpp.getName()))
	        					{
	        						// Joins the two names as "chs|cht"; if cht comes without a
	        						// preceding chs, the stored name starts with "null|".
	        						name = name + "|" + xmlpp.nextText();
	        					}
		        			}
		        		break;
		        		// Event 3 is END_TAG. The end tags of elements read with nextText are
		        		// never dispatched here, because the following next() moves past them, so
		        		// a record is normally saved on the server element's end tag.
		        		case 3:
		        			if (b == 2)
		        		{
		        			if ("name".equals(xmlpp.getName()))
		        			{
		        				b = 1;
		        			}
		        			} else if(b == 1){
		        				// Name, address, port and realtime are required; key and operator
		        				// may be null and are stored as the text null.
		        				if((name!= null) && (addr != null) && (port != null) && (price != null)){
		        					// The table is wiped only when the first complete record
		        					// arrives, so a feed with no complete records leaves the old
		        					// rows in place.
		        					if(!clearOld)
		        					{
		        						String sql = "delete from info_servers";
		        						databaseHelper.execSql(sql);
		        						sql = null;
		        						clearOld = true;
		        					}
		        					// Checks for an existing row with the same ip and port so that
		        					// repeated entries are not inserted twice. A non-numeric port
		        					// makes sqlNumber throw, which ends parsing through the catch
		        					// below.
		        					Cursor cur = databaseHelper.query("select servername,serverip,serverport from info_servers where serverip='"+ escapeSql(addr) + "' and serverport=" + sqlNumber(port),null);
		        					if((cur == null) || (cur.getCount() == 0))
		        					{
		        						String exec_sql = "insert into info_servers(serverkey,servername,serverip,serverport,realTime,operator) values('" + escapeSql(typeName) + "', '" + 
		        								escapeSql(name) + "','" + escapeSql(addr) + "'," + sqlNumber(port) + "," + sqlNumber(price) + ",'" + escapeSql(operator) + "');";
		        						databaseHelper.execSql(exec_sql);
		        						updated = true;
		        					}
		        					cur.close();
		        				}
		        			}
		        			if("server".equals(xmlpp.getName())){
		        				b = 0;
		        			}
		        		break;
		        		}
		        		i = xmlpp.next();
		        	}
					}catch(Exception e){
						e.printStackTrace();
						updated = false;
					}
				}
			}
			return updated;
		}
	
	/**
	 * Reads the feed address from the string resource filePrefix + "trade_server_update_url", with
	 * "_uat" appended when useUat is set. Returns true only if a row was inserted and no exception
	 * occurred.
	 */
	public static boolean loadTradeServers(Context context, String filePrefix){  //标志预加载交易服务器
		boolean updated = false;
		if((MarketConfig.serverUrl!=null) && (!"".equals(MarketConfig.serverUrl.trim()))){
			Resources res= context.getResources();
			if(MarketConfig.useUat){
				updateUrl = res.getString(MarketConfig.getResourceId(res, filePrefix + "trade_server_update_url_uat", "string"));
			}else{
				updateUrl = res.getString(MarketConfig.getResourceId(res, filePrefix + "trade_server_update_url", "string"));
			}
			SqlHelper sh = new SqlHelper(context);
			HttpHelper hc = new HttpHelper();
			MarketConfig.responseText = hc.fetchText(updateUrl);
			if(MarketConfig.responseText != null && !"".equals(MarketConfig.responseText.trim())){
				try{
					// Re-decodes the raw bytes as GBK, then lowercases the whole text, so keys,
					// names and addresses are all stored in lowercase.
					responseText=new String(responseText.getBytes("ISO-8859-1"), "GBK");
					MarketConfig.responseText = MarketConfig.responseText.toLowerCase();
					boolean needDBUpdated = false;
					int end = -1;
					String tmp = null;
		        	// Each record runs from just after one "cms_server_" marker to the next
		        	// marker, or to the end of the text for the last one. If there is no marker at
		        	// all, nothing is deleted or inserted.
		        	int start = responseText.indexOf("cms_server_");
		        	while(start > -1){
		        		end = start + "cms_server_".length();
		        		start = responseText.indexOf("cms_server_", end);
		        		String contentBody = null;
		        		if(start > end){
							// Whitespace is stripped so that key = "x" matches the key=" pattern
							// used by extractQuotedValue.
							contentBody = StringUtil.removeWhitespace(responseText.substring(end, start));
		        		}else{
		        			contentBody = StringUtil.removeWhitespace(responseText.substring(end));
		        			start = -1;
		        		}
		        		String serverKey = null;
			        	String name = null;
			        	String accessIp = null;
			        	String accessPort = null;
			        	serverKey = extractQuotedValue(contentBody,"key");
			        	name = extractQuotedValue(contentBody,"servername");
			        	accessIp = extractQuotedValue(contentBody,"serverip");
			        	accessPort = extractQuotedValue(contentBody,"serverport");
			        	// Unlike loadServers, the table is wiped on the first record whatever that
			        	// record contains.
			        	if(!needDBUpdated){
		        			tmp = "delete from trade_servers";
		        			sh.execSql(tmp);
		        			needDBUpdated = true;
		        		}
			        	// Missing fields come back as "" rather than null; an empty port becomes
			        	// 80, while other empty fields are stored as empty strings.
			        	if(accessPort == null || "".equals(accessPort.trim()))
			        	{
			        		accessPort = "80";
			        	}
		    			Cursor cur = sh.query("select servername,serverip,serverport from trade_servers where serverip='"+ escapeSql(accessIp) + "' and serverport=" + sqlNumber(accessPort), null);
		    			if((cur == null) || (cur.getCount() == 0))
		    			{
		    				String sql = "insert into trade_servers(serverkey,servername,serverip,serverport) values('" + escapeSql(serverKey) + "', '" + escapeSql(name) + "','" + escapeSql(accessIp) + "'," + sqlNumber(accessPort) + ");";
		    				sh.execSql(sql);
		    				updated = true;
		    			}
		    			cur.close();
		        	}
				}catch(Exception e){
					e.printStackTrace();
					updated = false;
				}
			}
		}
		return updated;
	}
	
	/**
	 * 从交易服务中心同步服务器时间到本地
	 * @param context
	 * @param url
	 */
	public static void syncServerTime(Context context,String url){
		if((MarketConfig.serverUrl!=null) && (!"".equals(MarketConfig.serverUrl.trim()))){
			HttpHelper hc = new HttpHelper();
			MarketConfig.responseText = hc.fetchText(url);
			if(MarketConfig.responseText ==null || "".equals(MarketConfig.responseText.trim()))
				return;
			try{
				responseText=new String(responseText.getBytes("ISO-8859-1"), "GBK");
				XmlPullParser xmlpp = Xml.newPullParser();
				xmlpp.setInput(new StringReader(responseText));
				int i = xmlpp.getEventType();
				double serverTime;
				while(i != XmlPullParser.END_DOCUMENT){
					switch(i)
					{
					case 2:
						if("timestamp".equalsIgnoreCase(xmlpp.getName())){
							// The timestamp is in seconds; for example, 1000 becomes 1000000 ms,
							// and a local time of 1000500 ms gives an offset of 500.
							serverTime = Long.parseLong(xmlpp.nextText())*1000.0;
							timeOffset = System.currentTimeMillis() - serverTime;//本地时间与服务器时间相差的毫秒
						}
						break;
					}
					i = xmlpp.next();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds resource-name keys rather than class names; for example, prefix abc_ gives
	 * abc_trade_buyclassname.
	 */
	public static void initClassNames(String argPrefix) {
		resourcePrefix = argPrefix;
		buyClassName = argPrefix+"trade_buyclassname";
		saleClassName = argPrefix+"trade_saleclassname";
		changeOrderClassName = argPrefix+"trade_changeorderclassname";
		loginClassName = argPrefix+"trade_loginclassname";
		mainClassName = argPrefix+"trade_mainclassname";
		protocolClassName = argPrefix+"trade_protocalclassname";
		marketTradeLoginClassName = argPrefix+"trade_markettradeloginimpl";
		sessionClassName = argPrefix+"trade_sessionclassname";
	}
	
	/**
	 * 转繁体
	 * @param inStr
	 * @return
	 */
	public static String toTraditional(String inStr){
		String simplified = "蓝天生产交易服务器外内网测试";
		String traditional = "藍天生產交易服務器外內網測試";
		String outStr = "";
		for(int i=0;i<inStr.length();i++){
			char sampleC = inStr.charAt(i);
			if(simplified.indexOf(sampleC) != -1){
				char traditionalC = traditional.charAt(simplified.indexOf(sampleC));
				outStr += traditionalC;
			}else{
				outStr += sampleC;
			}
		}
		return outStr;
	}
	
	/**
	 * 显示当前锁屏页面
	 */
	public static void showLockScreen(){
		// Every lookup goes through the current activity, so a foreground BaseActivity must exist.
		Resources res= BaseActivity.getCurrentActivity().getResources();
		passwordInput = new EditText(BaseActivity.getCurrentActivity());
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PASSWORD);  //密码文本：不显示
		
		// Title and button texts are string resource ids resolved by name; the dialog is created
		// and shown in one step.
		new AlertDialog.Builder(BaseActivity.getCurrentActivity()).setTitle(MarketConfig.getResourceId(res, "trade_lockscreen_prompt_title", "string"))
		   .setIcon(android.R.drawable.ic_dialog_alert)
		   .setOnKeyListener(new BackKeyBlocker())  //屏蔽返回键
		   .setView(passwordInput)
		   .setPositiveButton(MarketConfig.getResourceId(res, "trade_lockscreen_submit_button", "string"), new PasswordConfirmListener())
		   .setNegativeButton(MarketConfig.getResourceId(res, "key_cancel", "string"), new CancelClickListener())
		   .create().show();
	}
}
