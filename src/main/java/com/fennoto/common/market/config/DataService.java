/*
 * Implements the client side of a binary, little-endian market-data protocol: it logs in over a
 * SocketConnection, builds fixed-layout request packets, and decodes both replies and pushed
 * updates. Most request builders write a header of 4-byte length, 2-byte message type and the
 * 33-byte MarketConfig.sessionKey at offset 6, store their model object in pendingData and enqueue
 * the bytes. dispatchPacket routes each reply by type to a handler that fills that same object and
 * sets its status to 1, and run() polls that status before signalling the Handler given to
 * setHandler. Pushed 11xxx updates bypass pendingData and patch the quote, tick or chart data held
 * by the foreground activity. Login state, session key and client id live in MarketConfig and are
 * shared by every method.
 */
package com.fennoto.common.market.config;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fennoto.common.common.util.Logger;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.AutoExitHandler;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.DetailList;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MarketDataCache;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.UpdateHandler;
import com.fennoto.common.market.error.NetworkException;
import com.fennoto.common.market.model.BaseInfo;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.CodeList;
import com.fennoto.common.market.model.ContactInfo;
import com.fennoto.common.market.model.CountedList;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.GroupInfo;
import com.fennoto.common.market.model.IdItem;
import com.fennoto.common.market.model.ItemList;
import com.fennoto.common.market.model.KeyValue;
import com.fennoto.common.market.model.LabelList;
import com.fennoto.common.market.model.MarketItem;
import com.fennoto.common.market.model.NameValue;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.NoticeInfo;
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.PositionInfo;
import com.fennoto.common.market.model.PriceQuote;
import com.fennoto.common.market.model.PriceRange;
import com.fennoto.common.market.model.ProductGroup;
import com.fennoto.common.market.model.ProductInfo;
import com.fennoto.common.market.model.Quote;
import com.fennoto.common.market.model.SearchResult;
import com.fennoto.common.market.model.StockDetail;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.SymbolInfo;
import com.fennoto.common.market.model.TickData;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

/**
 * Runnable so a thread can wait for the current request's reply; apart from that, one shared
 * instance from getInstance serves the whole app.
 */
public class DataService implements Runnable{

	/**
	 * The single shared instance; getInstance creates it lazily, and later calls only change its
	 * sessionId.
	 */
	public static DataService instance = null;
	/**
	 * Model object of the request awaiting a reply. Every request builder overwrites it, so only
	 * the newest request can be filled. Handlers check its class and that status is still 0 before
	 * writing, run() waits on its status, and the forward-pending update paths edit it and then
	 * post to handler.
	 */
	public BaseInfo pendingData;
	/**
	 * Replaced by authenticate on every login attempt after the previous one is closed; each send
	 * path checks it is non-null and connected before enqueueing.
	 */
	public SocketConnection connection = null;
	/**
	 * Passed to every SocketConnection that authenticate creates.
	 */
	private int sessionId;
	/**
	 * Holds the last packet built by sendClientInfo; only that method writes it.
	 */
	private byte[] requestBuffer;
	/**
	 * Milliseconds run() has waited so far, counted in 20 ms steps up to 30000; reset to 0 at the
	 * start of each run().
	 */
	public int elapsed;
	/**
	 * Receives message 0 when run() stops waiting and when a forward-pending update changes
	 * pendingData; run() skips the message while it is null.
	 */
	private Handler handler;
	/**
	 * Foreground screen, refreshed from BaseActivity.getCurrentActivity on every pushed packet;
	 * the update methods branch on its class. subscribe with subType 0 clears it.
	 */
	public Activity activity;
	/**
	 * Set at the start of every dispatchPacket call, including for packets that are then dropped.
	 */
	public long lastReceiveTime;


	/**
	 * 构造方法
	 */
	private DataService(int sessionId) {
		// Private, so instances come only from getInstance; the session id is handed to each new
		// SocketConnection in authenticate.
		super();
		this.sessionId = sessionId;
	}

	
	/**
	 * 应用更新
	 */
	private void applyPriceUpdate(byte[] socketData) {
		// Handles pushed type 11012: level-1 bid price at 21, bid volume at 25, ask price at 29
		// and ask volume at 33 for the 11-byte code at 10, written into the quote of whichever
		// screen shows that code. Volumes are multiplied by 100 as they are read, so a wire value
		// of 12.5 is stored as 1250.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");  // 证券代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nTotal = NumberUtils.bytesToIntLE(socketData, 6, 4);
		
		float nValue1 = NumberUtils.readFloatLE(socketData, 21); 
		float nValue2 = NumberUtils.readFloatLE(socketData, 25) * 100f;
		
		float oValue1 = NumberUtils.readFloatLE(socketData, 29);
		float oValue2 = NumberUtils.readFloatLE(socketData, 33) * 100f;
		
		// 图文信息页
		if (activity instanceof TeletextActivity) {
			
			// This test stands alone instead of heading the if/else chain below, so for a
			// TeletextActivity the chain is still evaluated and its final else, the
			// forward-pending path, is tried as well.
			TeletextActivity activity1 = (TeletextActivity) activity;
			NewsItem itemData = activity1.getStockPrice();
			
			// Only quotes filled by reply type 15007 or 15064 hold a ChartConfig in data
			// (handleDetailQuote sets both); items of type 15008 hold a PositionInfo and are
			// skipped so the cast below meets the class it expects.
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				// The ChartConfig is edited in place; reassigning data and calling setStockPrice
				// passes the updated item back to the screen.
				ChartConfig cacheData = ((ChartConfig) itemData.data);
				
				cacheData.bidPrice1 = nValue1;
				cacheData.bidVolume1 = nValue2;
				cacheData.askPrice1 = oValue1;
				cacheData.askVolume1 = oValue2;				
				itemData.data = cacheData;				
				activity1.setStockPrice(itemData);
			}		
		} 
		
		/* 行情详细页 */
		if (activity instanceof PriceDetail) {
			
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			// 存在，证券代码相等
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = ((ChartConfig) itemData.data);

				cacheData.bidPrice1 = nValue1;
				cacheData.bidVolume1 = nValue2;
				cacheData.askPrice1 = oValue1;
				cacheData.askVolume1 = oValue2;	
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		} else if (activity instanceof DetailTrend) {
			
			DetailTrend trend = (DetailTrend) this.activity;
			NewsItem itemData = trend.getStockPrice();
			
			// 存在，证券代码相等
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig configData = ((ChartConfig) itemData.data);

				configData.bidPrice1 = nValue1;
				configData.bidVolume1 = nValue2;
				configData.askPrice1 = oValue1;
				configData.askVolume1 = oValue2;
				itemData.data = configData;
				trend.setStockPrice(itemData);
			}
		} else {
			
			// Fallback for any other screen: when MarketConfig.forwardPending is on, the screen is
			// an instance of one of the classes named by MarketConfig.targetClass1–3, and the
			// pending request is a NewsItem for the same code with type 15030 or 15064, the update
			// goes into pendingData and handler gets message 0. The empty then-branch covers every
			// case where that does not hold. Class.forName runs per packet; an unknown class name
			// is printed and the update dropped.
			try {
				if (!MarketConfig.forwardPending ||
						(!Class.forName(MarketConfig.targetClass1)
								.isInstance(activity)
								&& !Class.forName(MarketConfig.targetClass2)
										.isInstance(activity) 
								&& !Class.forName(MarketConfig.targetClass3)
										.isInstance(activity))
						|| pendingData == null || !(pendingData instanceof NewsItem)) {
				} else {
					NewsItem itemData = (NewsItem) pendingData;
					
					if (itemData.code.equals(stockCode) 
							&& (itemData.dataType == 15030
							|| itemData.dataType == 15064)
							&& (itemData.data instanceof ChartConfig)) {						
						ChartConfig configData = (ChartConfig) itemData.data;
						
						// Only the two prices are copied on this path; volumes stay as they were.
						configData.bidPrice1 = nValue1;
						configData.askPrice1 = oValue1;
						pendingData = itemData;
						handler.sendEmptyMessage(0);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 应用股价体量更新
	 */
	private void applyPriceVolumeUpdate(byte[] socketData) {		
		// Handles pushed type 11021: the same level-1 prices and volumes at the same offsets as
		// applyPriceUpdate, volumes again scaled by 100, plus a 2-byte bid order count at 37 and a
		// 2-byte ask order count at 39.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");  // 证券代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nTotal = NumberUtils.bytesToIntLE(socketData, 6, 4);
		
		float nValue1 = NumberUtils.readFloatLE(socketData, 21);
		float nValue2 = NumberUtils.readFloatLE(socketData, 25) * 100f;		
		float oValue1 = NumberUtils.readFloatLE(socketData, 29);
		float oValue2 = NumberUtils.readFloatLE(socketData, 33) * 100f;
		// The order counts are plain 2-byte integers and are not scaled.
		int bsize = NumberUtils.bytesToIntLE(socketData, 37, 2);
		int ask = NumberUtils.bytesToIntLE(socketData, 39, 2);
		
		// 图文信息页
		if (activity instanceof TeletextActivity) {			
			TeletextActivity teletext = (TeletextActivity) activity;
			NewsItem newsItem = teletext.getStockPrice();
			
			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007 
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);
				
				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidVolume1 = nValue2;
				chartConfig.bidOrders1 = bsize;
				chartConfig.askPrice1 = oValue1;
				chartConfig.askVolume1 = oValue2;
				chartConfig.askOrders1 = ask;
				newsItem.data = chartConfig;				
				teletext.setStockPrice(newsItem);
			}
		} 
		
		/* 行情详细页 */
		if (activity instanceof PriceDetail) {
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem newsItem = activity.getStockPrice();

			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);

				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidVolume1 = nValue2;
				chartConfig.bidOrders1 = bsize;
				chartConfig.askPrice1 = oValue1;
				chartConfig.askVolume1 = oValue2;
				chartConfig.askOrders1 = ask;
				newsItem.data = chartConfig;
				activity.setStockPrice(newsItem);
			}
		} else if (activity instanceof DetailTrend) {
			
			DetailTrend trend = (DetailTrend) this.activity;
			NewsItem newsItem = trend.getStockPrice();

			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);

				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidVolume1 = nValue2;
				chartConfig.bidOrders1 = bsize;
				chartConfig.askPrice1 = oValue1;
				chartConfig.askVolume1 = oValue2;
				chartConfig.askOrders1 = ask;
				newsItem.data = chartConfig;
				trend.setStockPrice(newsItem);
			}
		} else {
			
			// As in applyPriceUpdate, only the best bid and ask prices reach pendingData here;
			// order counts and volumes are dropped.
			try {
				if (!MarketConfig.forwardPending
						|| (!Class.forName(MarketConfig.targetClass1)
								.isInstance(activity)
								&& !Class.forName(MarketConfig.targetClass2)
										.isInstance(activity) 
								&& !Class.forName(MarketConfig.targetClass3)
										.isInstance(activity))
						|| pendingData == null || !(pendingData instanceof NewsItem)) {
				} else {
					NewsItem newsItem = (NewsItem) pendingData;
					
					if (newsItem.code.equals(stockCode)
							&& (newsItem.dataType == 15030
							|| newsItem.dataType == 15064)
							&& (newsItem.data instanceof ChartConfig)) {
						ChartConfig chartConfig = (ChartConfig) newsItem.data;
						chartConfig.bidPrice1 = nValue1;
						chartConfig.askPrice1 = oValue1;
						pendingData = newsItem;
						handler.sendEmptyMessage(0);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 应用行情更新
	 */
	private void applyFullQuoteUpdate(byte[] socketData) {
		// Handles pushed type 11013, five levels each way as 4-byte floats: bid prices at 21–40,
		// bid volumes at 41–60, ask prices at 61–80 and ask volumes at 81–100, both volume blocks
		// scaled by 100. The o-prefixed locals mix roles: oValue1–5 are bid volumes, oValue6–10
		// ask prices and oValue11–15 ask volumes.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");  // 证券代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nTotal = NumberUtils.bytesToIntLE(socketData, 6, 4);
		
		float nValue1 = NumberUtils.readFloatLE(socketData, 21);
		float nValue2 = NumberUtils.readFloatLE(socketData, 25);
		float nValue3 = NumberUtils.readFloatLE(socketData, 29);
		float nValue4 = NumberUtils.readFloatLE(socketData, 33);
		float nValue5 = NumberUtils.readFloatLE(socketData, 37);
		float oValue1 = NumberUtils.readFloatLE(socketData, 41) * 100f;
		float oValue2 = NumberUtils.readFloatLE(socketData, 45) * 100f;
		float oValue3 = NumberUtils.readFloatLE(socketData, 49) * 100f;
		float oValue4 = NumberUtils.readFloatLE(socketData, 53) * 100f;
		float oValue5 = NumberUtils.readFloatLE(socketData, 57) * 100f;
		float oValue6 = NumberUtils.readFloatLE(socketData, 61);
		float oValue7 = NumberUtils.readFloatLE(socketData, 65);
		float oValue8 = NumberUtils.readFloatLE(socketData, 69);
		float oValue9 = NumberUtils.readFloatLE(socketData, 73);
		float oValue10 = NumberUtils.readFloatLE(socketData, 77);
		float oValue11 = NumberUtils.readFloatLE(socketData, 81) * 100f;
		float oValue12 = NumberUtils.readFloatLE(socketData, 85) * 100f;
		float oValue13 = NumberUtils.readFloatLE(socketData, 89) * 100f;
		float oValue14 = NumberUtils.readFloatLE(socketData, 93) * 100f;
		float oValue15 = NumberUtils.readFloatLE(socketData, 97) * 100f;
		
		// 图文信息页
		if (activity instanceof TeletextActivity) {			
			TeletextActivity teletext = (TeletextActivity) activity;
			NewsItem newsItem = teletext.getStockPrice();
			
			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007 
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);
				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidPrice2 = nValue2;
				chartConfig.bidPrice3 = nValue3;
				chartConfig.bidPrice4 = nValue4;
				chartConfig.bidPrice5 = nValue5;
				chartConfig.bidVolume1 = oValue1;
				chartConfig.bidVolume2 = oValue2;
				chartConfig.bidVolume3 = oValue3;
				chartConfig.bidVolume4 = oValue4;
				chartConfig.bidVolume5 = oValue5;
				chartConfig.askPrice1 = oValue6;
				chartConfig.askPrice2 = oValue7;
				chartConfig.askPrice3 = oValue8;
				chartConfig.askPrice4 = oValue9;
				chartConfig.askPrice5 = oValue10;
				chartConfig.askVolume1 = oValue11;
				chartConfig.askVolume2 = oValue12;
				chartConfig.askVolume3 = oValue13;
				chartConfig.askVolume4 = oValue14;
				chartConfig.askVolume5 = oValue15;
				newsItem.data = chartConfig;					
				teletext.setStockPrice(newsItem);
			}
		} 
		
		/* 行情详细页 */
		if (activity instanceof PriceDetail) {
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem newsItem = activity.getStockPrice();

			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);
				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidPrice2 = nValue2;
				chartConfig.bidPrice3 = nValue3;
				chartConfig.bidPrice4 = nValue4;
				chartConfig.bidPrice5 = nValue5;
				chartConfig.bidVolume1 = oValue1;
				chartConfig.bidVolume2 = oValue2;
				chartConfig.bidVolume3 = oValue3;
				chartConfig.bidVolume4 = oValue4;
				chartConfig.bidVolume5 = oValue5;
				chartConfig.askPrice1 = oValue6;
				chartConfig.askPrice2 = oValue7;
				chartConfig.askPrice3 = oValue8;
				chartConfig.askPrice4 = oValue9;
				chartConfig.askPrice5 = oValue10;
				chartConfig.askVolume1 = oValue11;
				chartConfig.askVolume2 = oValue12;
				chartConfig.askVolume3 = oValue13;
				chartConfig.askVolume4 = oValue14;
				chartConfig.askVolume5 = oValue15;
				newsItem.data = chartConfig;
				activity.setStockPrice(newsItem);
			}
		} else if (activity instanceof DetailTrend) {
			DetailTrend trend = (DetailTrend) this.activity;
			NewsItem newsItem = trend.getStockPrice();

			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);
				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidPrice2 = nValue2;
				chartConfig.bidPrice3 = nValue3;
				chartConfig.bidPrice4 = nValue4;
				chartConfig.bidPrice5 = nValue5;
				chartConfig.bidVolume1 = oValue1;
				chartConfig.bidVolume2 = oValue2;
				chartConfig.bidVolume3 = oValue3;
				chartConfig.bidVolume4 = oValue4;
				chartConfig.bidVolume5 = oValue5;
				chartConfig.askPrice1 = oValue6;
				chartConfig.askPrice2 = oValue7;
				chartConfig.askPrice3 = oValue8;
				chartConfig.askPrice4 = oValue9;
				chartConfig.askPrice5 = oValue10;
				chartConfig.askVolume1 = oValue11;
				chartConfig.askVolume2 = oValue12;
				chartConfig.askVolume3 = oValue13;
				chartConfig.askVolume4 = oValue14;
				chartConfig.askVolume5 = oValue15;
				newsItem.data = chartConfig;
				trend.setStockPrice(newsItem);
			}
		} else if(activity instanceof KLineActivity){
			// Unlike the level-1 updates, this message also reaches the K-line screen's realtime
			// quote, read with getRealtimeQuote and returned with setRealtimeQuote.
			KLineActivity kLineActivity = (KLineActivity) activity;
			NewsItem newsItem = kLineActivity.getRealtimeQuote();
			if (newsItem != null 
					&& newsItem.code.equals(stockCode)
					&& (newsItem.dataType == 15007
					|| newsItem.dataType == 15064)) {
				ChartConfig chartConfig = ((ChartConfig) newsItem.data);
				chartConfig.bidPrice1 = nValue1;
				chartConfig.bidPrice2 = nValue2;
				chartConfig.bidPrice3 = nValue3;
				chartConfig.bidPrice4 = nValue4;
				chartConfig.bidPrice5 = nValue5;
				chartConfig.bidVolume1 = oValue1;
				chartConfig.bidVolume2 = oValue2;
				chartConfig.bidVolume3 = oValue3;
				chartConfig.bidVolume4 = oValue4;
				chartConfig.bidVolume5 = oValue5;
				chartConfig.askPrice1 = oValue6;
				chartConfig.askPrice2 = oValue7;
				chartConfig.askPrice3 = oValue8;
				chartConfig.askPrice4 = oValue9;
				chartConfig.askPrice5 = oValue10;
				chartConfig.askVolume1 = oValue11;
				chartConfig.askVolume2 = oValue12;
				chartConfig.askVolume3 = oValue13;
				chartConfig.askVolume4 = oValue14;
				chartConfig.askVolume5 = oValue15;
				newsItem.data = chartConfig;
				kLineActivity.setRealtimeQuote(newsItem);
			}
		} else { 
			try {
				if (!MarketConfig.forwardPending || (!Class.forName(MarketConfig.targetClass1).isInstance(activity) 
						&& !Class.forName(MarketConfig.targetClass2).isInstance(activity) 
						&& !Class.forName(MarketConfig.targetClass3).isInstance(activity))
						|| pendingData == null || !(pendingData instanceof NewsItem)) {
				} else {
					NewsItem newsItem = (NewsItem) pendingData;

					if (newsItem.code.equals(stockCode)
							&& (newsItem.dataType == 15030
							|| newsItem.dataType == 15064)
							&& (newsItem.data instanceof ChartConfig)) {
						ChartConfig chartConfig = (ChartConfig) newsItem.data;
						chartConfig.bidPrice1 = nValue1;
						// oValue6 is the first ask price; only best bid and best ask are forwarded
						// into pendingData.
						chartConfig.askPrice1 = oValue6;
						pendingData = newsItem;
						handler.sendEmptyMessage(0);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 缓存证券名称
	 */
	private void applyStockNames(byte[] socketData) {
		// Handles type 15052, names for a list of numeric ids, stored in MarketDataCache. Layout:
		// a flag byte at 37, a 2-byte id count n at 38, n 2-byte ids from 40, a 4-byte result at
		// 40 + 2n, then n length-prefixed UTF-8 names. With n = 2 the ids sit at 40 and 42, the
		// result at 44 and the first name's length at 48.
		int value = NumberUtils.bytesToIntLE(socketData, 0, 2);
		int byteSize = NumberUtils.bytesToIntLE(socketData, 37, 1); 
		int value1 = NumberUtils.bytesToIntLE(socketData, 38, 2);
		// Rejects packets too short to hold the id table and the result field; each name is
		// bounds-checked separately below.
		if (socketData.length < value1 * 2 + 44)
			return;

		int[] codeIds = new int[value1];   //代码ID组
		for (int i = 0; i < codeIds.length; i++)
			codeIds[i] = NumberUtils.bytesToIntLE(socketData, i * 2 + 40, 2);
		int value2 = NumberUtils.bytesToIntLE(socketData, value1 * 2 + 40, 4);

		MarketDataCache dataCache = MarketDataCache.getInstance(); 
		// Names are stored only when the result field is 0.
		if (value2 == 0) {
			int p = value1 * 2 + 40 + 4;
			for (int i = 0; i < value1; i++) {
				// Each name is a 2-byte length followed by that many bytes; the loop stops at the
				// first truncated entry, keeping the names already stored.
				if (p + 2 > socketData.length)
					break;
				int length = NumberUtils.bytesToIntLE(socketData, p, 2);
				p += 2;
				if (length > socketData.length - p)
					break;
				String str = NumberUtils.readCString(socketData, p, length, "UTF-8");
				p += length;
				// A flag of 1 stores names through putExtra, which filterSubscribed consults with
				// hasExtra when isFutures is true; any other flag uses putValue. Once a name is
				// cached, filterSubscribed leaves that id out of later requests.
				if (byteSize == 1)
					dataCache.putExtra(Integer.valueOf(codeIds[i]), str);
				else
					dataCache.putValue(Integer.valueOf(codeIds[i]), str);
			}
		}
	}
	

	/**
	 * 用户授权
	 */
	private int authenticate() {		
		// Opens a fresh connection and sends the 54-byte handshake that every login path runs
		// first: 4-byte length, 2-byte type 15000, a fixed 20-byte name string, an 8-byte double,
		// then 10-byte account and password fields, each padded and passed through invertBytes.
		// Returns the 4-byte code at the end of the reply, or -100 when the new socket is not
		// connected; callers continue only on 0.
		byte[] dataInt = NumberUtils.intToBytesLE(54, 4);
		byte[] valueLE = NumberUtils.intToBytesLE(15000, 2);
		byte[] userNameBin = "ThirdPartyProxy".getBytes();
		byte[] byteUser = NumberUtils.resizeBytes(userNameBin, 20);
		double d = 0.01;
		byte[] doubleLE = NumberUtils.doubleToBytesLE(d);
		String accountStr = "test";
		byte[] accountName = accountStr.getBytes();
		String passwordStr = "PASSWORD";
		byte[] passwordName = passwordStr.getBytes();		
		byte[] account = NumberUtils.invertBytes(NumberUtils.resizeBytes(accountName, 10));
		byte[] password = NumberUtils.invertBytes(NumberUtils.resizeBytes(passwordName, 10));
		
		// Fields are laid end to end: length at 0, type at 4, name at 6, double at 26, account at
		// 34, password at 44, ending at 54.
		byte[] tempData = new byte[54];
		int index1 = 0;
		
		NumberUtils.copyBytesTo(dataInt, tempData, index1);		
		int index2 = index1 + 4;
		
		NumberUtils.copyBytesTo(valueLE, tempData, index2);		
		int index3 = index2 + 2;
		
		NumberUtils.copyBytesTo(byteUser, tempData, index3);		
		int index4 = index3 + 20;
		
		NumberUtils.copyBytesTo(doubleLE, tempData, index4);		
		int index5 = index4 + 8;
		
		NumberUtils.copyBytesTo(account, tempData, index5);		
		int index6 = index5 + 10;
		
		NumberUtils.copyBytesTo(password, tempData, index6);
		
		try {
			// The previous connection is closed before its replacement is built, so each call
			// starts on a new socket carrying the current sessionId.
			if (connection != null)
				connection.closeAll2();
			
			connection = new SocketConnection(1, sessionId, this);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		
		int errorInt;
		if (connection.isConnected()) {
			// Type 0 is set for this synchronous exchange; a successful login later switches the
			// connection to type 1.
			connection.setConnectionType(0);
			byte[] data = connection.sendAndReceive2(tempData);
			// The status word is taken from the last four bytes of the reply, whatever its length.
			errorInt = NumberUtils.bytesToIntLE(data, data.length - 4, 4);
		} else {
			errorInt = -100;
		}
		
		return errorInt;
	}
		
	/**
	 * 时间间隔（分钟）
	 */
	private int minutesBetween(Calendar calendar, int timeStart, int timeEnd){
		// Turns two HHmmss integers into times on the calendar's current date and returns the gap
		// in whole minutes, overwriting the calendar's hour, minute and second. Example: 93000 to
		// 113000 gives 9:30:00 and 11:30:00, 7,200,000 ms apart, so 120. The millisecond field is
		// left alone but is equal in both readings and cancels out. An end earlier than the start
		// gives a negative count.
		calendar.set(Calendar.HOUR_OF_DAY, timeStart / 10000);
		int tempTime = timeStart % 10000;
		calendar.set(Calendar.MINUTE, tempTime / 100);
		calendar.set(Calendar.SECOND, tempTime % 100);
		long millis1 = calendar.getTimeInMillis();
		
		calendar.set(Calendar.HOUR_OF_DAY, timeEnd / 10000);
		int tempTime1 = timeEnd % 10000;
		calendar.set(Calendar.MINUTE, tempTime1 / 100);
		calendar.set(Calendar.SECOND, tempTime1 % 100);
		long millis2 = calendar.getTimeInMillis();
		
		int value2 = (int)(millis2 - millis1) / 60000;
		
		return value2;
	}
	
	/**
	 * 数据服务单例
	 */
	public static DataService getInstance(int sessionId) {
		// Creates the instance on first use; a later call with a different id only updates
		// sessionId, which takes effect when authenticate next builds a SocketConnection.
		if (instance == null)
			instance = new DataService(sessionId);
		else if (instance.sessionId != sessionId)
			instance.sessionId = sessionId;
		
		return instance;
	}

	
	/**
	 * 按分钟填补走势空缺
	 */
	private void fillTrendGap(Calendar calendar, int minuteCount, 
			int startTime, float preClose, Vector<PriceRange> trendVector) {
		// Appends minuteCount − 1 placeholder one-minute points after startTime so the trend chart
		// has no holes. Each copies the last existing point's high and direction, or preClose and
		// 0 when the vector is empty, with low and amount 0. Example: startTime 112900 and
		// minuteCount 3 add 113000 and 113100. A minuteCount of 0 or 1 adds nothing.
		float value1 = preClose;
		
	    int nAdd = 0;
	    int tempTime;
	    
		if (trendVector.size() > 0) {
			PriceRange prevRecord = trendVector.get(trendVector.size() - 1);
			value1 = prevRecord.high;
			nAdd = prevRecord.direction;
		}
		
		for (int i = 1; i < minuteCount; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, startTime / 10000);
			tempTime = startTime % 10000;
			// Adding one to the minute relies on Calendar's lenient rollover: from 125900 the
			// minute becomes 60, which normalises to 130000.
			calendar.set(Calendar.MINUTE, tempTime / 100 + 1);
			calendar.set(Calendar.SECOND, tempTime % 100);			
			// startTime is rewritten each pass, so every placeholder lands one minute after the
			// previous placeholder.
			startTime = calendar.get(Calendar.HOUR_OF_DAY) * 10000
					+ calendar.get(Calendar.MINUTE) * 100
					+ calendar.get(Calendar.SECOND);
			
			PriceRange tempRecord = new PriceRange();
			tempRecord.time = startTime;
			tempRecord.high = value1;
			tempRecord.direction = nAdd;
			tempRecord.low = 0f;
			tempRecord.amount = 0f;
			trendVector.add(tempRecord);
		}
	}
	
	/**
	 * 处理详细报价
	 */
	private void handleDetailQuote(byte[] socketData, int messageType) {
		// Decodes a full quote reply, type 15007 with five depth levels or 15064 with ten, into a
		// new ChartConfig on the pending NewsItem. It acts only while that item is still waiting
		// with status 0. The result code at 35 decides: 0 fills the item, -1 marks it finished
		// with its old data, any other value leaves it waiting.
		boolean reuslt = (messageType == 15064);
		int ret = NumberUtils.bytesToIntLE(socketData, 35, 4);
		if (pendingData == null || !(pendingData instanceof NewsItem)
				|| pendingData.status != 0) {
		} else {
			if (ret == 0) {
				// Successful replies carry the session key at offset 2; copying it into
				// MarketConfig.sessionKey means later request packets, which copy that key at
				// offset 6, send the latest value.
				NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
				
				NewsItem itemData = (NewsItem) pendingData;
				ChartConfig cacheData = null;
				// A reply with nothing after the result field still completes the request, but
				// data is set to null.
				if (39 >= socketData.length) {}
				else {
					cacheData = new ChartConfig();
					cacheData.currentDate = NumberUtils.bytesToIntLE(socketData, 39, 4);
					cacheData.previousDate = NumberUtils.bytesToIntLE(socketData, 43, 4);
					cacheData.code = NumberUtils.readCString(socketData, 47, 11, "UTF-8");
					cacheData.name = NumberUtils.readCString(socketData, 58, 32, "UTF-8");
					cacheData.decimalPlaces = NumberUtils.bytesToIntLE(socketData, 90, 1);
					
					cacheData.closePrice = NumberUtils.readFloatLE(socketData, 91);
					cacheData.buyPrice = NumberUtils.readFloatLE(socketData, 95);
					cacheData.sellPrice = NumberUtils.readFloatLE(socketData, 99);
					cacheData.lastPrice = NumberUtils.readFloatLE(socketData, 103);
					cacheData.averagePrice = NumberUtils.readFloatLE(socketData, 107);
					cacheData.highPrice = NumberUtils.readFloatLE(socketData, 111);
					cacheData.lowPrice = NumberUtils.readFloatLE(socketData, 115);
					cacheData.bidPrice1 = NumberUtils.readFloatLE(socketData, 119);
					cacheData.bidPrice2 = NumberUtils.readFloatLE(socketData, 123);
					cacheData.bidPrice3 = NumberUtils.readFloatLE(socketData, 127);
					cacheData.bidPrice4 = NumberUtils.readFloatLE(socketData, 131);
					cacheData.bidPrice5 = NumberUtils.readFloatLE(socketData, 135);
					// value2 is the read cursor: the five-level layout reaches bid volumes at 139,
					// while the ten-level layout first reads twenty more bytes of bid prices and
					// reaches them at 159. Every later field follows this cursor, so inserting or
					// moving a field shifts everything after it.
					int value2 = 139;
					if (reuslt) {
						cacheData.bidPrice6 = NumberUtils.readFloatLE(socketData, 139);
						cacheData.bidPrice7 = NumberUtils.readFloatLE(socketData, 143);
						cacheData.bidPrice8 = NumberUtils.readFloatLE(socketData, 147);
						cacheData.bidPrice9 = NumberUtils.readFloatLE(socketData, 151);
						cacheData.bidPrice10 = NumberUtils.readFloatLE(socketData, 155);
						value2 = 159;
					}
					cacheData.bidVolume1 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.bidVolume2 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.bidVolume3 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.bidVolume4 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.bidVolume5 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					if (reuslt) {
						cacheData.bidVolume6 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.bidVolume7 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.bidVolume8 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.bidVolume9 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.bidVolume10 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					}
					cacheData.askPrice1 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askPrice2 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askPrice3 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askPrice4 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askPrice5 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					if (reuslt) {
						cacheData.askPrice6 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askPrice7 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askPrice8 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askPrice9 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askPrice10 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					}
					cacheData.askVolume1 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askVolume2 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askVolume3 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askVolume4 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.askVolume5 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					if (reuslt) {
						cacheData.askVolume6 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askVolume7 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askVolume8 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askVolume9 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
						cacheData.askVolume10 = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					}
					// From here the fields are integers: current volume and volume take 4 bytes,
					// each order count 2 bytes.
					cacheData.currentVolume = NumberUtils.bytesToIntLE(socketData, value2, 4); value2 = value2 + 4;
					cacheData.volume = NumberUtils.bytesToIntLE(socketData, value2, 4); value2 = value2 + 4;
					cacheData.bidOrders1 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.bidOrders2 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.bidOrders3 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.bidOrders4 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.bidOrders5 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					if (reuslt) {
						cacheData.bidOrders6 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.bidOrders7 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.bidOrders8 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.bidOrders9 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.bidOrders10 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					}
					cacheData.askOrders1 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.askOrders2 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.askOrders3 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.askOrders4 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					cacheData.askOrders5 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					if (reuslt) {
						cacheData.askOrders6 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.askOrders7 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.askOrders8 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.askOrders9 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
						cacheData.askOrders10 = NumberUtils.bytesToIntLE(socketData, value2, 2); value2 = value2 + 2;
					}
					cacheData.surplus = NumberUtils.bytesToIntLE(socketData, value2, 4); value2 = value2 + 4;
					cacheData.indexFlag = NumberUtils.bytesToIntLE(socketData, value2, 1); value2 = value2 + 1;
					cacheData.openPrice = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					cacheData.amount = NumberUtils.readFloatLE(socketData, value2); value2 = value2 + 4;
					if (reuslt) {
						cacheData.extendedValue = NumberUtils.bytesToIntLE(socketData, value2, 4);
					}
				}
				itemData.data = cacheData;
				itemData.status = 1;
				// dataType records which reply filled the item; the push update methods test it
				// for 15007 or 15064 before casting data to ChartConfig.
				itemData.dataType = messageType;
				if (!MarketConfig.offlineMode)
					pendingData = itemData;
			} else if (ret == -1)
				pendingData.status = 1;
		}
	}
	
	/**
	 * 处理成交明细列表
	 */
	private void handleTickList(byte[] socketData, int messageType) {
		// Fills the pending OrderRecord with the trade list from a type 15011 or 15070 reply:
		// result code at 50, records from 54. A record is time 4 bytes, seq 1, bid 4, ask 4,
		// amount 4 and direction 1, with a 2-byte id added for 15070. dataType is set before the
		// result is checked, so it changes even on an error.
		int ret = NumberUtils.bytesToIntLE(socketData, 50, 4);
		if (pendingData == null || !(pendingData instanceof OrderRecord) || pendingData.status != 0)
			return;
		
		pendingData.dataType = messageType;
		if (ret == 0) {
			OrderRecord itemData = (OrderRecord) pendingData;
			int pos = 2;
			NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, pos);
			pos = 54;
			
			Vector<TickData> newData = new Vector<TickData>();
			
			// The loop requires 18 bytes per record, the 15011 size; leftover bytes shorter than
			// that are left for the optional total below.
			while (pos + 18 <= socketData.length){
				TickData tempData = new TickData();
				tempData.time = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				tempData.seq = NumberUtils.bytesToIntLE(socketData, pos, 1); pos = pos + 1;
				tempData.bid = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				tempData.ask = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				tempData.amount = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				tempData.direction = NumberUtils.bytesToIntLE(socketData, pos, 1); pos = pos + 1;
				if (messageType == 15070) {
					tempData.id = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
				}
				
				newData.add(tempData);
			}
			
			Vector<TickData> originData = itemData.fills;
			
			// With isShowQQPrice on and an order id starting with 'E', only the newest four ticks
			// are kept: seven decoded ticks lose the first three. In every other case the whole
			// list is used.
			if (MarketConfig.isShowQQPrice
					&& itemData.orderId.charAt(0) == 'E') {
				if (newData.size() > 4) {
					int overflow = newData.size() - 4;
					for (int i = 0; i < overflow; i++)
						newData.remove(0);
					itemData.fills = newData;
				} else
					itemData.fills = newData;
			} else
				itemData.fills = newData;
			
			// A 4-byte total, when present, is read at the cursor left after the last record.
			if (pos + 4 <= socketData.length) {
				itemData.total = NumberUtils.readFloatLE(socketData, pos);
			}
			itemData.status = 1;
			
			// The old vector is emptied only after fills points at the new one, so the record
			// never holds a cleared list; any other holder of the old vector sees it empty.
			originData.removeAllElements();
			
			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}
		} else if (ret == -1)
			pendingData.status = 1;
	}
	
	/**
	 * 过滤订阅
	 */
	private ItemList filterSubscribed(ItemList sourceItems, boolean isFutures) {
		// Returns the items whose ids are positive and have no cached name yet, checking hasExtra
		// when isFutures is true and hasValue otherwise; the source list is left as it is.
		// Example: ids 5, 0 and 7 with only 7 cached give a list holding just 5.
		ItemList targetItems = new ItemList();
		for (int i = 0; i < sourceItems.items.size(); i++){
			int keyId = sourceItems.items.get(i).id;
			boolean flag = true;
			MarketDataCache dataCache = MarketDataCache.getInstance();
			if (isFutures)
				flag = dataCache.hasExtra(Integer.valueOf(keyId));
			else
				flag = dataCache.hasValue(Integer.valueOf(keyId));
			if (keyId > 0 && !flag)
				targetItems.items.add(sourceItems.items.get(i));
		}
		return targetItems;
   }
	
	/**
	 * 处理成交更新
	 */
	private void handleTradeUpdate(byte[] socketData, int messageType) {
		// Handles pushed trade ticks routed from dispatchPacket as type 11040. The 11-byte code is
		// at 8 and a 2-byte time at 6, then seq at 19, price float at 20, a 4-byte integer at 24,
		// amount float at 28, direction byte at 34, and a 2-byte id at 35 when isFutures is true.
		// Tick screens get a new TickData; the trend screen folds the trade into its per-minute
		// PriceRange points.
		boolean isFutures = (messageType == 11040);
		if (activity instanceof TeletextActivity) {
			TeletextActivity activity = (TeletextActivity) this.activity;
			
			String stockCode = NumberUtils.readCString(socketData, 8, 11, "UTF-8");
			OrderRecord itemData = activity.getTradeHistory();
			
			if (itemData != null && itemData.orderId.equals(stockCode)) {
				TickData cacheData = new TickData();
				// The 2-byte time splits as value2 / 1800 hours, (value2 % 1800) / 30 minutes and
				// value2 % 30 seconds, packed as HHmmss: 17130 gives 9, 31 and 0, so 93100.
				int value2 = NumberUtils.bytesToIntLE(socketData, 6, 2);
				// 转换为HHmmss格式
				value2 = value2 / 1800 * 10000 + (value2 % 1800 / 30) * 100 + (value2 % 30);
				cacheData.time = value2;
				cacheData.seq = NumberUtils.bytesToIntLE(socketData, 19, 1);
				cacheData.bid = NumberUtils.readFloatLE(socketData, 20);
				cacheData.ask = NumberUtils.bytesToIntLE(socketData, 24, 4);
				cacheData.amount = NumberUtils.readFloatLE(socketData, 28);
				cacheData.direction = NumberUtils.bytesToIntLE(socketData, 34, 1);
				// Direction is limited to three values: 0 and 1 pass through, anything else
				// becomes 2.
				if (cacheData.direction != 0 && cacheData.direction != 1)
					cacheData.direction = 2;			
				
				if (isFutures) 
					cacheData.id = NumberUtils.bytesToIntLE(socketData, 35, 2);
				
				activity.addTrade(cacheData);
			}
		}

		// This chain is separate from the TeletextActivity test above; it serves the detail list
		// screen and the trend screen.
		if (activity instanceof DetailList) {
			DetailList activity = (DetailList) this.activity;
			
			String stockCode = NumberUtils.readCString(socketData, 8, 11, "UTF-8");
			OrderRecord itemData = activity.getTrade();
			
			if (itemData != null && itemData.orderId.equals(stockCode)) {
				TickData cacheData = new TickData();
				int value2 = NumberUtils.bytesToIntLE(socketData, 6, 2);
				value2 = value2 / 1800 * 10000 + (value2 % 1800 / 30) * 100 + (value2 % 30);
				cacheData.time = value2;
				cacheData.seq = NumberUtils.bytesToIntLE(socketData, 19, 1);
				cacheData.bid = NumberUtils.readFloatLE(socketData, 20);
				cacheData.ask = NumberUtils.bytesToIntLE(socketData, 24, 4);
				cacheData.amount = NumberUtils.readFloatLE(socketData, 28);
				cacheData.direction = NumberUtils.bytesToIntLE(socketData, 34, 1);
				if (cacheData.direction != 0 && cacheData.direction != 1)
					cacheData.direction = 2;				
				
				if(isFutures)
					cacheData.id = NumberUtils.bytesToIntLE(socketData, 35, 2);
				
				activity.addRecord(cacheData);
			}
			
		} else if (activity instanceof DetailTrend) {
			DetailTrend activity = (DetailTrend) this.activity;
			
			String stockCode = NumberUtils.readCString(socketData, 8, 11, "UTF-8");
			StockInfo itemData = activity.getTimerGraphics();
			
			// The trend screen is updated only after handleTrendData has set sessionTimes, the
			// session boundaries, and only for the code it is showing.
			if (itemData == null || itemData.sessionTimes == null || !itemData.code.equals(stockCode))
				return;
			
			PriceRange cacheData = new PriceRange();
			int value2 = NumberUtils.bytesToIntLE(socketData, 6, 2);
			value2 = value2 / 1800 * 10000 + (value2 % 1800 / 30) * 100 + (value2 % 30);
			cacheData.time = value2;
			int value = NumberUtils.bytesToIntLE(socketData, 19, 1);
			cacheData.high = NumberUtils.readFloatLE(socketData, 20);
			// Here the PriceRange low field takes the integer at 24 and is summed into the
			// minute's point, while high takes the trade price.
			cacheData.low = NumberUtils.bytesToIntLE(socketData, 24, 4);
			cacheData.amount = NumberUtils.readFloatLE(socketData, 28);
			cacheData.direction = NumberUtils.bytesToIntLE(socketData, 34, 1);
			if (cacheData.direction != 0 && cacheData.direction != 1)
				cacheData.direction = 2;			
			
			if (isFutures)
				cacheData.id = NumberUtils.bytesToIntLE(socketData, 35, 2);

			Calendar c = Calendar.getInstance();
			// Trades stamped before sessionTimes[0] are not plotted; their low and amount are
			// added to MarketConfig.totals and folded into the first point whose time equals
			// sessionTimes[0].
			if (cacheData.time < itemData.sessionTimes[0]) {
				// 开盘前的成交累计到第一笔
				MarketConfig.totals[0] += cacheData.low;
				MarketConfig.totals[1] += cacheData.amount;
			} else {
				if (itemData.points.size() == 0) {
					// For the first plotted trade, pre-open totals are added only when it lands
					// exactly on the opening time; otherwise the chart is first padded from one
					// minute before the open.
					if (cacheData.time == itemData.sessionTimes[0]) {
						cacheData.low += MarketConfig.totals[0];
						cacheData.amount += MarketConfig.totals[1];
						MarketConfig.totals[0] = 0f;
						MarketConfig.totals[1] = 0f;
					} else {
						int time1 = itemData.sessionTimes[0];
						c.set(Calendar.HOUR_OF_DAY, time1 / 10000);
						int temp1 = time1 % 10000;
						// One minute before the open is formed by setting minute − 1 and letting
						// Calendar roll back: an open of 130000 becomes 125900. Starting the fill
						// there puts the first placeholder on the open itself.
						c.set(Calendar.MINUTE, temp1 / 100 - 1);
						c.set(Calendar.SECOND, temp1 % 100);
						time1 = c.get(Calendar.HOUR_OF_DAY) * 10000
								+ c.get(Calendar.MINUTE) * 100
								+ c.get(Calendar.SECOND);
						// A first trade already in the second session pads the whole first session
						// through sessionTimes[1] (hence time5 + 1), then pads the second from one
						// minute before sessionTimes[2]. Example: open 93000 and end 113000 give a
						// start of 92900, 121 minutes, and 121 placeholders from 93000 to 113000.
						if (cacheData.time >= itemData.sessionTimes[2]) {
							int time5 = this.minutesBetween(c, time1,
									itemData.sessionTimes[1]);
							fillTrendGap(c, time5 + 1, time1, itemData.previousClose,
									itemData.points);
							time1 = itemData.sessionTimes[2];
							c.set(Calendar.HOUR_OF_DAY, time1 / 10000);
							int temp2 = time1 % 10000;
							c.set(Calendar.MINUTE, temp2 / 100 - 1);
							c.set(Calendar.SECOND, temp2 % 100);
							time1 = c.get(Calendar.HOUR_OF_DAY) * 10000
									+ c.get(Calendar.MINUTE) * 100
									+ c.get(Calendar.SECOND);
							int time2 = this.minutesBetween(c, time1,
									cacheData.time);
							fillTrendGap(c, time2, time1, itemData.previousClose,
									itemData.points);
						} else {
							// Example: open 93000 and trade 93300 give a start of 92900 and 4
							// minutes, so 93000, 93100 and 93200 are added before the trade is
							// appended at 93300.
							int time2 = this.minutesBetween(c, time1,
									cacheData.time);
							fillTrendGap(c, time2, time1, itemData.previousClose,
									itemData.points);
						}
					}
				} else {
					// Trades during the break between sessionTimes[1] and [2], or after
					// sessionTimes[3], get no point of their own: they overwrite the last point's
					// price and add to its low and amount. Only these four boundaries are
					// consulted here, while handleTrendData walks any number of pairs.
					if ((cacheData.time > itemData.sessionTimes[1] && cacheData.time < itemData.sessionTimes[2])
							|| cacheData.time > itemData.sessionTimes[3]) {
						PriceRange prevData = itemData.points
								.get(itemData.points.size() - 1);
						prevData.high = cacheData.high;
						prevData.low += cacheData.low;
						prevData.amount += cacheData.amount;
						activity.setTimerGraphics(itemData);

						return;
					}
					
					int time3 = itemData.points.get(itemData.points.size() - 1).time;
					
					// A trade no later than the last point is merged into the point with the same
					// time; if none matches, the loop ends and the trade is appended at the end.
					if (cacheData.time <= time3) {
						for (int i = itemData.points.size() - 1; i >= 0; i--) {
							PriceRange prevData = itemData.points.get(i);
							if (prevData.time == cacheData.time) {
								prevData.high = cacheData.high;
								prevData.low += cacheData.low;
								prevData.amount += cacheData.amount;
								activity.setTimerGraphics(itemData);
								return;
							}
						}
					} else {
						// For a trade after the last point, the minutes in between are padded
						// first. Example: last point 93200 and trade 93500 give 3 minutes, so
						// 93300 and 93400 are added.
						int time2 = this.minutesBetween(c, time3, cacheData.time);
						// When the gap crosses the break, the rest of the first session is padded
						// through sessionTimes[1] and the second from one minute before
						// sessionTimes[2]. The 0f price is never used because points is non-empty,
						// so placeholders copy the last point's high.
						if (time3 <= itemData.sessionTimes[1]
								&& cacheData.time >= itemData.sessionTimes[2]) {
							
							int tempTime = this.minutesBetween(c, time3, itemData.sessionTimes[1]);
							
							if (tempTime > 1)
								fillTrendGap(c, tempTime + 1, time3, 0f, itemData.points);
							time3 = itemData.sessionTimes[2];
							c.set(Calendar.HOUR_OF_DAY, time3 / 10000);
							int temp1 = time3 % 10000;
							c.set(Calendar.MINUTE, temp1 / 100 - 1);
							c.set(Calendar.SECOND, temp1 % 100);
							time3 = c.get(Calendar.HOUR_OF_DAY) * 10000
									+ c.get(Calendar.MINUTE) * 100
									+ c.get(Calendar.SECOND);							
							
							tempTime = this.minutesBetween(c, time3, cacheData.time);
							if (tempTime > 1)
								fillTrendGap(c, tempTime, time3, itemData.previousClose, itemData.points);

						} else if (time2 > 1) {
							fillTrendGap(c, time2, time3, 0f, itemData.points);
						}
					}
				}
				// Appending and calling setTimerGraphics hands the edited StockInfo back to the
				// screen.
				itemData.points.add(cacheData);
				activity.setTimerGraphics(itemData);
			}
		}
	}
	
	/**
	 * 处理详细更新
	 */
	private void handleDetailUpdate(byte[] socketData, int messageType) {		
		// Handles pushed depth updates: type 11022 carries five levels, 11041 ten. The packet is
		// decoded into a fresh ChartConfig, which is then merged into the displayed quote through
		// ChartConfig.merge together with the ten-level flag. Field order is bid prices, bid
		// volumes scaled by 100, ask prices, ask volumes scaled by 100, then 2-byte bid and ask
		// order counts.
		boolean result = (messageType == 11041);
		
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");  // 证券代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nTotal = NumberUtils.bytesToIntLE(socketData, 6, 4);
		
		float yValue1 = NumberUtils.readFloatLE(socketData, 21);
		float yValue2 = NumberUtils.readFloatLE(socketData, 25);
		float yValue3 = NumberUtils.readFloatLE(socketData, 29);
		float yValue4 = NumberUtils.readFloatLE(socketData, 33);
		float yValue5 = NumberUtils.readFloatLE(socketData, 37);
		float yValue6 = 0.0f;
		
		float yValue7 = 0.0f;
		float yValue8 = 0.0f;
		float yValue9 = 0.0f;
		float yValue10 = 0.0f;
		
		// value2 is the read cursor. For 11022 the six blocks start at 21, 41, 61, 81, 101 and 111
		// and end at 121; for 11041 they start at 21, 61, 101, 141, 181 and 201 and end at 221.
		int value2 = 41;
		
		if (result) {
			yValue6 = NumberUtils.readFloatLE(socketData, 41);
			yValue7 = NumberUtils.readFloatLE(socketData, 45);
			yValue8 = NumberUtils.readFloatLE(socketData, 49);
			yValue9 = NumberUtils.readFloatLE(socketData, 53);
			yValue10 = NumberUtils.readFloatLE(socketData, 57);			
			value2 = 61; 
		}
		
		float oValue1 = NumberUtils.readFloatLE(socketData, value2) * 100f;	
		value2 += 4;
		
		float oValue2 = NumberUtils.readFloatLE(socketData, value2) * 100f;		 
		value2 += 4;
		
		float oValue3 = NumberUtils.readFloatLE(socketData, value2) * 100f;	
		value2 += 4;
		
		float oValue4 = NumberUtils.readFloatLE(socketData, value2) * 100f;	
		value2 += 4;		
		
		float oValue5 = NumberUtils.readFloatLE(socketData, value2) * 100f;		
		value2 += 4;		
		
		float oValue6 = 0.0f;
		float oValue7 = 0.0f;
		float oValue8 = 0.0f;
		float oValue9 = 0.0f;
		float oValue10 = 0.0f;		
		
		if (result) {
			oValue6 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;
			
			oValue7 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;		
			
			oValue8 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;			
			
			oValue9 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;			
			
			oValue10 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;			
		}
			
		float zValue1 = NumberUtils.readFloatLE(socketData, value2); 
		value2 += 4;	
		
		float zValue2 = NumberUtils.readFloatLE(socketData, value2);
		value2 += 4;
		
		float zValue3 = NumberUtils.readFloatLE(socketData, value2);
		value2 += 4;
		
		float zValue4 = NumberUtils.readFloatLE(socketData, value2);
		value2 += 4;
		
		float zValue5 = NumberUtils.readFloatLE(socketData, value2);
		value2 += 4;
		
		float zValue6 = 0.0f;
		float zValue7 = 0.0f;
		float zValue8 = 0.0f;
		float zValue9 = 0.0f;
		float zValue10 = 0.0f;
		
		if (result) {
			
			zValue6 = NumberUtils.readFloatLE(socketData, value2);
			value2 += 4;
			
			zValue7 = NumberUtils.readFloatLE(socketData, value2);
			value2 += 4;
			
			zValue8 = NumberUtils.readFloatLE(socketData, value2);
			value2 += 4;
			
			zValue9 = NumberUtils.readFloatLE(socketData, value2);
			value2 += 4;
			
			zValue10 = NumberUtils.readFloatLE(socketData, value2);
			value2 += 4;
		}
		
		float taValue1 = NumberUtils.readFloatLE(socketData, value2) * 100f;
		value2 += 4;		
		
		float taValue2 = NumberUtils.readFloatLE(socketData, value2) * 100f;
		value2 += 4;		
		
		float taValue3 = NumberUtils.readFloatLE(socketData, value2) * 100f;
		value2 += 4;		
		
		float taValue4 = NumberUtils.readFloatLE(socketData, value2) * 100f;
		value2 += 4;		
		
		float taValue5 = NumberUtils.readFloatLE(socketData, value2) * 100f;
		value2 += 4;
		
		float taValue6 = 0.0f;
		float taValue7 = 0.0f;
		float taValue8 = 0.0f;
		float taValue9 = 0.0f;
		float taValue10 = 0.0f;
		
		if (result) {
			taValue6 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;
			
			taValue7 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;
			
			taValue8 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;
			
			taValue9 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;
			
			taValue10 = NumberUtils.readFloatLE(socketData, value2) * 100f;
			value2 += 4;
		}
		
		int nValue1 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;
		
		int nValue2 = NumberUtils.bytesToIntLE(socketData, value2, 2); 
		value2 += 2;
		
		int nValue3 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;
		
		int nValue4 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;
		
		int nValue5 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;
	    
		int nValue6 = 0;
		int nValue7 = 0;
		int nValue8 = 0;
		int nValue9 = 0;
		int nValue10 = 0;	
		
		if (result) {	
			nValue6 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue7 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue8 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue9 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue10 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
		}
		
		int nValue11 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;		
		
		int nValue12 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;		
		
		int nValue13 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;		
		
		int nValue14 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;		
		
		int nValue15 = NumberUtils.bytesToIntLE(socketData, value2, 2);
		value2 += 2;	
		
		int nValue16 = 0;
		int nValue17 = 0;
		int nValue18 = 0;
		int nValue19 = 0;
		int nValue20 = 0;		
		
		if (result) {
			nValue16 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue17 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue18 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue19 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
			
			nValue20 = NumberUtils.bytesToIntLE(socketData, value2, 2);
			value2 += 2;
		}		
	
		// Levels 6–10 are copied only for 11041; for 11022 those fields keep whatever a new
		// ChartConfig starts with.
		ChartConfig cacheData = new ChartConfig();
		cacheData.bidPrice1 = yValue1;
		cacheData.bidPrice2 = yValue2;
		cacheData.bidPrice3 = yValue3;
		cacheData.bidPrice4 = yValue4;
		cacheData.bidPrice5 = yValue5;
		
		if (result) {
			cacheData.bidPrice6 = yValue6;
			cacheData.bidPrice7 = yValue7;
			cacheData.bidPrice8 = yValue8;
			cacheData.bidPrice9 = yValue9;
			cacheData.bidPrice10 = yValue10;
		}
		
		cacheData.bidVolume1 = oValue1;
		cacheData.bidVolume2 = oValue2;
		cacheData.bidVolume3 = oValue3;
		cacheData.bidVolume4 = oValue4;
		cacheData.bidVolume5 = oValue5;
		
		if (result) {
			cacheData.bidVolume6 = oValue6;
			cacheData.bidVolume7 = oValue7;
			cacheData.bidVolume8 = oValue8;
			cacheData.bidVolume9 = oValue9;
			cacheData.bidVolume10 = oValue10;
		}
		
		cacheData.askPrice1 = zValue1;
		cacheData.askPrice2 = zValue2;
		cacheData.askPrice3 = zValue3;
		cacheData.askPrice4 = zValue4;
		cacheData.askPrice5 = zValue5;
		
		if (result) {
			cacheData.askPrice6 = zValue6;
			cacheData.askPrice7 = zValue7;
			cacheData.askPrice8 = zValue8;
			cacheData.askPrice9 = zValue9;
			cacheData.askPrice10 = zValue10;
		}
		
		cacheData.askVolume1 = taValue1;
		cacheData.askVolume2 = taValue2;
		cacheData.askVolume3 = taValue3;
		cacheData.askVolume4 = taValue4;
		cacheData.askVolume5 = taValue5;

		if (result) {			
			cacheData.askVolume6 = taValue6;
			cacheData.askVolume7 = taValue7;
			cacheData.askVolume8 = taValue8;
			cacheData.askVolume9 = taValue9;
			cacheData.askVolume10 = taValue10;
		}
		
		cacheData.bidOrders1 = nValue1;
		cacheData.bidOrders2 = nValue2;
		cacheData.bidOrders3 = nValue3;
		cacheData.bidOrders4 = nValue4;
		cacheData.bidOrders5 = nValue5;
		
		if (result) {			
			cacheData.bidOrders6 = nValue6;
			cacheData.bidOrders7 = nValue7;
			cacheData.bidOrders8 = nValue8;
			cacheData.bidOrders9 = nValue9;
			cacheData.bidOrders10 = nValue10;
		}
		
		cacheData.askOrders1 = nValue11;
		cacheData.askOrders2 = nValue12;
		cacheData.askOrders3 = nValue13;
		cacheData.askOrders4 = nValue14;
		cacheData.askOrders5 = nValue15;
		
		if (result) {			
			cacheData.askOrders6 = nValue16;
			cacheData.askOrders7 = nValue17;
			cacheData.askOrders8 = nValue18;
			cacheData.askOrders9 = nValue19;
			cacheData.askOrders10 = nValue20;
		}
		
		if (activity instanceof TeletextActivity) {
			TeletextActivity activity = (TeletextActivity) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				// As in the earlier update methods, this TeletextActivity test is separate from
				// the chain that follows.
				ChartConfig.merge((ChartConfig) itemData.data, cacheData, result);
				activity.setStockPrice(itemData);
			}
			
		} if (activity instanceof PriceDetail) {
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig.merge((ChartConfig) itemData.data, cacheData, result);
				activity.setStockPrice(itemData);
			}
		} else if (activity instanceof DetailTrend) {
			
			DetailTrend trend = (DetailTrend) this.activity;
			NewsItem itemData = trend.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig.merge((ChartConfig) itemData.data, cacheData, result);
				trend.setStockPrice(itemData);
			}
		} else {
					
			// The K-line screen's realtime quote gets the same merge as the quote screens.
			if(activity instanceof KLineActivity){
				
				KLineActivity kLineActivity = (KLineActivity) activity;
				NewsItem quote = kLineActivity.getRealtimeQuote();
				if (quote != null
						&& quote.code.equals(stockCode)
						&& (quote.dataType == 15007 
						|| quote.dataType == 15064)) {
					ChartConfig.merge((ChartConfig) quote.data, cacheData, result);
					kLineActivity.setRealtimeQuote(quote);
				}
			} else {
				try {
					if (!MarketConfig.forwardPending || (!Class.forName(MarketConfig.targetClass1).isInstance(activity) 
							&& !Class.forName(MarketConfig.targetClass2).isInstance(activity) 
							&& !Class.forName(MarketConfig.targetClass3).isInstance(activity))
							|| pendingData == null || !(pendingData instanceof NewsItem)) {}
					else {
						NewsItem itemData = (NewsItem) pendingData;
						
						if (itemData.code.equals(stockCode) 
								&& (itemData.dataType == 15030 
								|| itemData.dataType == 15064)
								&& (itemData.data instanceof ChartConfig)) {
							
							// On the forward-pending path data is replaced by the new ChartConfig
							// instead of merged, so fields this packet does not carry, such as the
							// last price, are not carried over from the old object.
							itemData.data = cacheData;
							pendingData = itemData;
							handler.sendEmptyMessage(0);
						}
					}
				} catch (ClassNotFoundException e1) {
					 e1.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * 处理搜索结果
	 */
	private void handleSearchResult(byte[] socketData) {
		// Fills the pending ProductGroup from a type 15005 reply: result at 50, an 11-byte name at
		// 35 that must equal the requested name, then 45-byte records from 54 holding an 11-byte
		// user, 32-byte token, buy flag and sell flag. A non-zero result, a different pending
		// class or a name mismatch leaves the request waiting.
		Logger.logInfo("smx", "search result: " + Arrays.toString(socketData));
		int nRet = NumberUtils.bytesToIntLE(socketData, 50, 4);
		if (nRet != 0)
			return;
		if (pendingData == null || !(pendingData instanceof ProductGroup)
				|| pendingData.status != 0)
			return;
		
		int nPos = 2;
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, nPos);
		nPos = 35;
		
		String sCol = NumberUtils.readCString(socketData, nPos, 11, "UTF-8");
		ProductGroup rankItems = (ProductGroup) pendingData;
		
		if (sCol.equals(rankItems.name)) {
			nPos = 54;
			
			Vector<Credential> data = new Vector<Credential>();
			
			while (nPos + 45 <= socketData.length) {
				Credential item = new Credential();
				item.user = NumberUtils.readCString(socketData, nPos, 11, "UTF-8").trim();
				nPos = nPos + 11;
				item.token = NumberUtils.readCString(socketData, nPos, 32, "UTF-8").trim();
				nPos = nPos + 32;
				item.buyFlag = NumberUtils.bytesToIntLE(socketData, nPos, 1);
				nPos = nPos + 1;
				item.sellFlag = NumberUtils.bytesToIntLE(socketData, nPos, 1);
				nPos = nPos + 1;
				
				// With isShowUSStockMarket on, entries starting with 'N' are kept; with
				// DISPLAY_TABLE_PART2 off, entries starting with 'E' are also kept and the rest
				// dropped; with it on, every entry is kept.
				if (MarketConfig.isShowUSStockMarket &&
						'N' == (item.user.charAt(0))) {
					data.add(item);
				} else if (!MarketConfig.DISPLAY_TABLE_PART2 && 
						('E' == (item.user.charAt(0)))) {
					data.add(item);
				} else if (MarketConfig.DISPLAY_TABLE_PART2) {
					data.add(item);
				}
			}
			
			// The members list is swapped before the old one is cleared, so the group never
			// exposes an emptied list.
			Vector<Credential> dataList = rankItems.members;
			rankItems.members = data;			
			rankItems.name = sCol;
			rankItems.status = 1;
			dataList.removeAllElements();
			
			if (!MarketConfig.offlineMode) {					
				pendingData = rankItems;
			}			
		}
	}
	
	/**
	 * 处理扩展搜索结果
	 */
	private void handleSearchResultExt(byte[] socketData) {
		// Same decoding as handleSearchResult for the type 15038 reply, except that the result
		// code is at 70 and records start at 74, twenty bytes later in both places.
		int nRet = NumberUtils.bytesToIntLE(socketData, 70, 4);
		if (nRet != 0) 
			return;
		if (pendingData == null || !(pendingData instanceof ProductGroup)
				|| pendingData.status != 0) {
			return;
		}
		
		int pos2 = 2;
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, pos2);
		pos2 = 35;
		
		String sCol = NumberUtils.readCString(socketData, pos2, 11, "UTF-8");
		ProductGroup rankItems = (ProductGroup) pendingData;		
		if (!sCol.equals(rankItems.name)) {
			return;
		}
		
		pos2 = 74;
		
		Vector<Credential> data = new Vector<Credential>();
		while (pos2 + 45 <= socketData.length) {
			Credential item = new Credential();
			item.user = NumberUtils.readCString(socketData, pos2, 11, "UTF-8").trim();
			pos2 = pos2 + 11;
			item.token = NumberUtils.readCString(socketData, pos2, 32, "UTF-8").trim();
			pos2 = pos2 + 32;
			item.buyFlag = NumberUtils.bytesToIntLE(socketData, pos2, 1);
			pos2 = pos2 + 1;
			item.sellFlag = NumberUtils.bytesToIntLE(socketData, pos2, 1);
			pos2 = pos2 + 1;
			
			if (MarketConfig.isShowUSStockMarket 
					&& 'N' == (item.user.charAt(0))) {
				data.add(item);
			} else if (!MarketConfig.DISPLAY_TABLE_PART2 &&
					('E' == (item.user.charAt(0)))) {
				data.add(item);
			} else if (MarketConfig.DISPLAY_TABLE_PART2) {
				data.add(item);
			}
		}

		Vector<Credential> dataList = rankItems.members;
		rankItems.members = data;
		rankItems.name = sCol;
		rankItems.status = 1;
		dataList.removeAllElements();
		
		if (!MarketConfig.offlineMode) {
			pendingData = rankItems;
		}
	}
	
	/**
	 * 处理扩展报价
	 */
	private void handleExtendedQuote(byte[] socketData) {
		// Handles the type 15008 reply. The header fields up to 118 follow handleDetailQuote's
		// layout; after them come 4-byte integers rows, cols and pos at 119, 123 and 127 and a
		// reference price at 131, all stored in a PositionInfo. dataType 15008 tells the push
		// update methods to cast data to PositionInfo.
		int ret = NumberUtils.bytesToIntLE(socketData, 35, 4);
		if (pendingData == null || !(pendingData instanceof NewsItem)
				|| pendingData.status != 0)
			return;
		
		if (ret == 0) {
			NewsItem itemData = (NewsItem) pendingData;
			int pos1 = 2;
			NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, pos1);
			
			PositionInfo cacheData = null;
			if (39 >= socketData.length) {}
			else {
				cacheData = new PositionInfo();
				cacheData.currentDate = NumberUtils.bytesToIntLE(socketData, 39, 4);
				cacheData.previousDate = NumberUtils.bytesToIntLE(socketData, 43, 4);
				cacheData.code = NumberUtils.readCString(socketData, 47, 11, "UTF-8");
				cacheData.name = NumberUtils.readCString(socketData, 58, 32, "UTF-8");
				cacheData.decimalPlaces = NumberUtils.bytesToIntLE(socketData, 90, 1);
				cacheData.closePrice = NumberUtils.readFloatLE(socketData, 91);
				cacheData.buyPrice = NumberUtils.readFloatLE(socketData, 95);
				cacheData.sellPrice = NumberUtils.readFloatLE(socketData, 99);
				cacheData.lastPrice = NumberUtils.readFloatLE(socketData, 103);
				cacheData.averagePrice = NumberUtils.readFloatLE(socketData, 107);
				cacheData.highPrice = NumberUtils.readFloatLE(socketData, 111);
				cacheData.lowPrice = NumberUtils.readFloatLE(socketData, 115);
				cacheData.rows = NumberUtils.bytesToIntLE(socketData, 119, 4);
				cacheData.cols = NumberUtils.bytesToIntLE(socketData, 123, 4);
				cacheData.pos = NumberUtils.bytesToIntLE(socketData, 127, 4);
				cacheData.referencePrice = NumberUtils.readFloatLE(socketData, 131);
			}
			
			itemData.data = cacheData;
			itemData.status = 1;
			itemData.dataType = 15008;
			
			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}
		} else if (ret == -1)
			pendingData.status = 1;
	}
	
	/**
	 * 处理分时数据
	 */
	private void handleTrendData(byte[] socketData) {
		// Rebuilds the pending StockInfo's intraday points from a type 15013 reply and pads each
		// missing minute inside the trading sessions. The result code is at 52, a 2-byte point
		// count at 50, and 17-byte points from 56; then previous close, end time and current time
		// take 12 bytes, followed by a 2-byte session-pair count and that many start/end pairs of
		// 4-byte HHmmss times.
		int ret = NumberUtils.bytesToIntLE(socketData, 52, 4);
		if (pendingData == null || !(pendingData instanceof StockInfo)
				|| pendingData.status != 0) {
			return;
		}
		if (ret == 0) {
			NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
			
			StockInfo itemData = (StockInfo) pendingData;
			Vector<PriceRange> newData = new Vector<PriceRange>();
			Vector<PriceRange> priceData = new Vector<PriceRange>();
			int point = 56;
			
			int value2 = NumberUtils.bytesToIntLE(socketData, 50, 2);  // 元素个数
			// Rejects replies too short for the stated points plus the 12 trailing bytes: 240
			// points need 56 + 4080 + 12 = 4148 bytes.
			if (value2 > 0 && point + value2 * 17 + 12 > socketData.length)
				return;
			
			// With no points none of the decoding below runs; the item completes with an empty
			// list and sessionTimes unchanged.
			if (value2 > 0) {
				for (int i = 0; i < value2; i++) { 
					PriceRange tempData = new PriceRange();					
					tempData.time = NumberUtils.bytesToIntLE(socketData, point, 4);
					point += 4;					
					tempData.high = NumberUtils.readFloatLE(socketData, point);
					point += 4;					
					tempData.low = NumberUtils.readFloatLE(socketData, point);
					point += 4;					
					tempData.amount = NumberUtils.readFloatLE(socketData, point);
					point += 4;					
					tempData.direction = NumberUtils.bytesToIntLE(socketData, point, 1);
					point += 1;					
					
					priceData.add(tempData);
				}				
					
				itemData.previousClose = NumberUtils.readFloatLE(socketData, point);
				point += 4;				
				itemData.endTime = NumberUtils.bytesToIntLE(socketData, point, 4);
				point += 4;				
				itemData.currentTime = NumberUtils.bytesToIntLE(socketData, point, 4);
				point += 4;
				
				Calendar calendar = Calendar.getInstance();
				int[] timeList = null;
				int len = 0;
				// The pair count is doubled to get the number of boundaries: two pairs give len 4,
				// read as start1, end1, start2, end2.
				if(point + 2 < socketData.length){
					len = NumberUtils.bytesToIntLE(socketData, point, 2);
					len *= 2;
					point += 2;
					if (point + len * 4 > socketData.length)
						return;
					timeList = new int[len];
					for (int i = 0; i < len; i++) {
						timeList[i] = NumberUtils.bytesToIntLE(socketData, point, 4);
						point += 4;
					}
				}
				// Without boundaries the method returns before completing, leaving status 0, so
				// run() waits until its time limit; the same holds for the earlier length checks.
				if (timeList == null || len == 0)
					return;
				// handleTradeUpdate later reads sessionTimes to place pushed trades on this chart.
				itemData.sessionTimes = timeList;
				
				int timeBegin = timeList[0];
				int cacheIndex = 0;
				for (int i = 0; i < priceData.size(); i++){
					PriceRange tempData = priceData.get(i);
					
					// cacheIndex marks the start of the session pair in use; a point later than
					// that start may need placeholders before it is added.
					if (tempData.time > timeList[cacheIndex]) {
						// For the very first point, padding starts one minute before the session
						// start, so the first placeholder falls on the start itself. If the point
						// already lies in the next session, the first session is padded in full
						// and the second from one minute before its start.
						if (i == 0) {
							calendar.set(Calendar.HOUR_OF_DAY, timeList[cacheIndex] / 10000);
							int temp1 = timeList[cacheIndex] % 10000;
							calendar.set(Calendar.MINUTE, temp1 / 100 - 1);
							calendar.set(Calendar.SECOND, temp1 % 100);
							timeBegin = calendar.get(Calendar.HOUR_OF_DAY) * 10000
									+ calendar.get(Calendar.MINUTE) * 100
									+ calendar.get(Calendar.SECOND);
							
							if (len > cacheIndex + 2 
									&& tempData.time >= timeList[cacheIndex + 2]) {
								int time6 = this.minutesBetween(calendar, timeBegin,
										timeList[cacheIndex + 1]);
								fillTrendGap(calendar, time6 + 1, timeBegin,
										itemData.previousClose, newData);
								timeBegin = timeList[cacheIndex + 2];
								calendar.set(Calendar.HOUR_OF_DAY, timeBegin / 10000);
								int temp2 = timeBegin % 10000;
								calendar.set(Calendar.MINUTE, temp2 / 100 - 1);
								calendar.set(Calendar.SECOND, temp2 % 100);
								timeBegin = calendar.get(Calendar.HOUR_OF_DAY) * 10000
										+ calendar.get(Calendar.MINUTE) * 100
										+ calendar.get(Calendar.SECOND);
								int time7 = this.minutesBetween(calendar, timeBegin,
										tempData.time);
								fillTrendGap(calendar, time7, timeBegin,
										itemData.previousClose, newData);
							} else {
								int time8 = this.minutesBetween(calendar, timeBegin,
										tempData.time);
								fillTrendGap(calendar, time8, timeBegin,
										itemData.previousClose, newData);
							}
						} else {
							// For later points timeBegin is the previous point's time. A gap
							// crossing a break, between boundaries cacheIndex+3 and +4 or +1 and
							// +2, is padded to the end of the earlier session and then from one
							// minute before the next start; any other gap of more than one minute
							// is padded directly.
							int time3 = this.minutesBetween(calendar, timeBegin,
									tempData.time);
							if (len > cacheIndex + 4
									&& timeBegin <= timeList[cacheIndex + 3]
									&& tempData.time >= timeList[cacheIndex + 4]) {
								
								int firstMin = timeList[cacheIndex + 3];
								int lastMin = timeList[cacheIndex + 4];
								
								int time4 = this.minutesBetween(calendar, timeBegin,
										firstMin);
								// time4 > 1 means at least one minute is missing before the
								// session end, and time4 + 1 reaches the end minute inclusive:
								// previous point 112800 and end 113000 give time4 = 2, adding
								// 112900 and 113000.
								if (time4 > 1) {
									fillTrendGap(calendar, time4
											+ 1, timeBegin, 0f, newData);
								}
								
								calendar.set(Calendar.HOUR_OF_DAY, lastMin / 10000);
								int temp2 = lastMin % 10000;
								calendar.set(Calendar.MINUTE, temp2 / 100 - 1);
								calendar.set(Calendar.SECOND, temp2 % 100);
								int time9 = calendar.get(Calendar.HOUR_OF_DAY) * 10000
										+ calendar.get(Calendar.MINUTE) * 100
										+ calendar.get(Calendar.SECOND);
								
								int time10 = this.minutesBetween(calendar, time9,
										tempData.time);
								if (time10 > 1)
									fillTrendGap(calendar, time10, time9,
											itemData.previousClose, newData);
								
							} else if (len > cacheIndex + 2
									&& timeBegin <= timeList[cacheIndex + 1]
									&& tempData.time >= timeList[cacheIndex + 2]) {
								
								int firstMin = timeList[cacheIndex + 1];
								int lastMin = timeList[cacheIndex + 2];
								
								int time4 = this.minutesBetween(calendar, timeBegin,
										firstMin);
								if (time4 > 1) {
									fillTrendGap(calendar, time4
											+ 1, timeBegin, 0f, newData);
								}
								
								calendar.set(Calendar.HOUR_OF_DAY, lastMin / 10000);
								int temp2 = lastMin % 10000;
								calendar.set(Calendar.MINUTE, temp2 / 100 - 1);
								calendar.set(Calendar.SECOND, temp2 % 100);
								int time11 = calendar.get(Calendar.HOUR_OF_DAY) * 10000
										+ calendar.get(Calendar.MINUTE) * 100
										+ calendar.get(Calendar.SECOND);
								
								int time10 = this.minutesBetween(calendar, time11,
										tempData.time);
								if (time10 > 1)
									fillTrendGap(calendar, time10, time11,
											itemData.previousClose, newData);
							} else if (time3 > 1) {
								fillTrendGap(calendar, time3, timeBegin, 0f,
										newData);
							}
						}
					}
					
					newData.add(tempData);
					timeBegin = tempData.time;
					
					// Once the last point passes boundary cacheIndex+3, the window moves on one
					// pair, but only while another pair exists beyond it.
					if (len > cacheIndex + 3 && timeBegin > timeList[cacheIndex + 3]) {
						if (len > cacheIndex + 5) {
							cacheIndex += 2;
						}
					}
				}
				
				// Padding after the last point runs toward currentTime. Example: last point 112500
				// and currentTime 112900 inside a session give 4 minutes, adding 112600, 112700
				// and 112800. If currentTime is in a break or past the last boundary, the session
				// end is used with one minute subtracted: end 113000 gives 4 and the same three
				// placeholders.
				if (timeBegin < itemData.currentTime) {
					int time5 = 0;
					
					if (itemData.currentTime <= timeList[len - 1]) {
						for (int i = 0; i < len - 2; i+= 2) {
							if (itemData.currentTime >= timeList[i] && itemData.currentTime <= timeList[i + 1]) {
								time5 = this.minutesBetween(calendar, timeBegin,
										itemData.currentTime);
								break;
							} else if (itemData.currentTime > timeList[i + 1]
									&& itemData.currentTime < timeList[i + 2]) {
								time5 = this.minutesBetween(calendar, timeBegin,
										timeList[i + 1]) - 1;
								break;
							}
						}
					} else {
						time5 = this.minutesBetween(calendar, timeBegin,
								timeList[len - 1]) - 1;
					}
					
					if (time5 > 0) {
						fillTrendGap(calendar, time5, timeBegin, 0f, newData);
					}
				}
			}
			
			// The points list is swapped before the old vector is cleared.
			Vector<PriceRange> dataList = itemData.points;
			itemData.points = newData;			
			itemData.status = 1;		
			dataList.removeAllElements();

			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}
		} else if (ret == -1)
			pendingData.status = 1;
	}
	
	/**
	 * 处理KLine数据
	 */
	private void handleKLineData(byte[] socketData) {
		// Replaces the pending DetailResult's bars from a type 15015 reply: result at 52 and
		// 28-byte records from 56, each a 4-byte id followed by open, high, low, close, volume and
		// amount floats. The push update methods edit the last bar only when its id matches the
		// value they receive.
		int ret = NumberUtils.bytesToIntLE(socketData, 52, 4);
		if (pendingData == null || !(pendingData instanceof DetailResult)
				|| pendingData.status != 0) {
			return;
		}
		
		if (ret == 0) {
			DetailResult itemData = (DetailResult) pendingData;
			Vector<PriceQuote> newData = new Vector<PriceQuote>();
			int pos = 56;
			NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
			
			PriceQuote quoteData;
			while (pos + 28 <= socketData.length) {				
				quoteData = new PriceQuote();
				quoteData.id = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				quoteData.open = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteData.high = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteData.low = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteData.close = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteData.volume = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteData.amount = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				newData.add(quoteData);
			}
			
			Vector<PriceQuote> dataList = itemData.bars;
			itemData.bars = newData;
			itemData.status = 1;

			dataList.removeAllElements();
			
			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}	
		} else if (ret == -1)
			pendingData.status = 1;
	}
	
	/**
	 * 处理代码列表
	 */
	private void handleNameCache(byte[] socketData) {
		// Handles the type 15017 code-list reply. The pending CodeList is filled only when the
		// prefix, suffix and type bytes at 37–39 equal those requestSearchQuery sent, so a reply
		// for a different list is ignored. Records are 57 bytes from 46: 11-byte symbol, 32-byte
		// name, decimals byte, sell-flag byte, then last price, previous close and a rank value as
		// floats.
		int ret = NumberUtils.bytesToIntLE(socketData, 42, 4);
		if (ret != 0)
			return;
		if (!(pendingData instanceof CodeList))
			return;
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		
		char bHead = (char) NumberUtils.bytesToIntLE(socketData, 37, 1);
		char bBack = (char) NumberUtils.bytesToIntLE(socketData, 38, 1);
		char Type = (char) NumberUtils.bytesToIntLE(socketData, 39, 1);
		
		CodeList rankItems = (CodeList) pendingData;
		
		// The three bytes are compared as chars and stored back unchanged on success.
		if (pendingData.status != 0 || rankItems.prefix != bHead || rankItems.suffix != bBack || rankItems.type != Type)
			return;
		
		int pos = 46;
		
		Vector<SymbolInfo> newItems = new Vector<SymbolInfo>();
		
		while (pos + 57 <= socketData.length) {			
			SymbolInfo symbolData = new SymbolInfo();			
			symbolData.symbol = NumberUtils.readCString(socketData, pos, 11, "UTF-8");
			pos = pos + 11;			
			symbolData.name = NumberUtils.readCString(socketData, pos, 32, "UTF-8");
			pos = pos + 32;			
			symbolData.decimals = NumberUtils.bytesToIntLE(socketData, pos, 1);
			pos = pos + 1;			
			symbolData.sellFlag = NumberUtils.bytesToIntLE(socketData, pos, 1);
			pos = pos + 1;			
			symbolData.lastPrice = NumberUtils.readFloatLE(socketData, pos);
			pos += 4;			
			symbolData.prevClose = NumberUtils.readFloatLE(socketData, pos);
			pos += 4;			
			symbolData.rankValue = NumberUtils.readFloatLE(socketData, pos);
			pos += 4;			
			newItems.add(symbolData);
		}
		
		Vector<SymbolInfo> dataList = rankItems.codes;
		rankItems.codes = newItems;
		rankItems.status = 1;
		rankItems.prefix = bHead;
		rankItems.suffix = bBack;
		rankItems.type = Type;
		dataList.removeAllElements();
		
		if (!MarketConfig.offlineMode) {
			pendingData = rankItems;
		}
	}
	
	/**
	 * 处理标签名称
	 */
	private void handleSymbolNames(byte[] socketData) {
		// Handles type 15034. The result's position depends on the requested count, 39 + count ×
		// 11: for 3 codes it is read at 72 and the 34-byte entries start at 76. Each entry gives a
		// 32-byte name, decimals byte and sell-flag byte for codes[i] in request order, building
		// the extras list that handleSymbolQuotes later fills with prices.
		if (!(pendingData instanceof LabelList))
			return;

		LabelList itemData = (LabelList) pendingData;
		int pos = 39 + itemData.count * 11;
		int ret = NumberUtils.bytesToIntLE(socketData, pos, 4);
		if (ret != 0) {
			return;
		}
		
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		if (pendingData.status == 0) {
		
			Vector<Quote> newItems = new Vector<Quote>();
			
			pos += 4;
			
			Quote quoteItem;
			for (int i = 0; i < itemData.count; i++) {
				quoteItem = new Quote();				
				quoteItem.code = itemData.codes[i];
				quoteItem.name = NumberUtils.readCString(socketData, pos, 32, "UTF-8");
				pos = pos + 32;				
				quoteItem.decimals = NumberUtils.bytesToIntLE(socketData, pos, 1);
				pos = pos + 1;				
				quoteItem.sellFlag = NumberUtils.bytesToIntLE(socketData, pos, 1);
				pos = pos + 1;				
				newItems.add(quoteItem);
			}
			
			Vector<Quote> dataList = itemData.extras;
			itemData.extras = newItems;			
			itemData.status = 1;
			dataList.removeAllElements();
			
			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}
		}
	}
		
	/**
	 * 处理交易标签数据
	 */
	private void handleSymbolQuotes(byte[] socketData) {
		if (!(pendingData instanceof LabelList))
			return;
		
		LabelList itemData = (LabelList) pendingData;
		
		// Handles type 15036. It creates no quotes; it writes prices into the existing extras in
		// order, so requestSymbolNames must have filled them for the same LabelList first, and an
		// empty extras list just marks the list complete. The result is at 39 + codes.length × 11.
		int pos = 39 + itemData.codes.length * 11;
		int ret = NumberUtils.bytesToIntLE(socketData, pos, 4);
		if (ret != 0)
			return;
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);

		if (pendingData.status == 0) {
			pos += 4;
			
			// Each 68-byte entry holds eleven floats, time and up/down as 4-byte integers, two
			// 2-byte fields, 4-byte open interest, then outer volume and settle price as floats.
			for(int i = 0; i < itemData.extras.size(); i++) {				
				Quote quoteItem = itemData.extras.get(i);				
				
				quoteItem.buyPrice = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.price = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.sellPrice = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.open = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.high = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.low = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.prevClose = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.change = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.changeRate = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.volume = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.turnover = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.time = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				quoteItem.upDown = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				quoteItem.minuteChange = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
				quoteItem.trend = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
				quoteItem.openInterest = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				quoteItem.outerVolume = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
				quoteItem.settlePrice = NumberUtils.readFloatLE(socketData, pos); pos = pos + 4;
			}
			
			itemData.status = 1;
			if (!MarketConfig.offlineMode)
				pendingData = itemData;
		}
	}
	
	/**
	 * 处理ID名称列表
	 */
	private void handleBoardData(byte[] socketData) {
		// Handles type 15040: result at 37, a 2-byte entry count at 41, and entries from 43, each
		// a 4-byte id and a 2-byte length followed by a UTF-8 name. A truncated entry makes it
		// return before the lists are swapped, leaving status 0 so run() waits out its limit.
		if (!(pendingData instanceof CountedList))
			return;
		
		CountedList itemData = (CountedList) pendingData;
		int ret = NumberUtils.bytesToIntLE(socketData, 37, 4);
		if (ret != 0)
			return;
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		
		if(pendingData.status != 0)
			return;
		
		Vector<NameValue> newItems = new Vector<NameValue>();
		int value2 = NumberUtils.bytesToIntLE(socketData, 41, 2);//Size
		int pos = 43;
		
		for(int i = 0; i < value2; i++) {
			if (pos + 6 > socketData.length)
				return;
			NameValue nameItem = new NameValue();
			nameItem.id = NumberUtils.bytesToIntLE(socketData, pos, 4);
			pos = pos + 4;			
			int cLen = NumberUtils.bytesToIntLE(socketData, pos, 2);
			pos = pos + 2;			
			if (cLen > socketData.length - pos)
				return;
			nameItem.name = NumberUtils.readCString(socketData, pos, cLen, "UTF-8");
			pos = pos + cLen;			
			newItems.add(nameItem);
		}
		
		Vector<NameValue> dataList = itemData.entries;
		itemData.entries = newItems;		
		itemData.status = 1;
		dataList.removeAllElements();
		
		if (!MarketConfig.offlineMode)
			pendingData = itemData;
	}

	/**
	 * 处理新闻列表
	 */
	private void handleNewsList(byte[] socketData) {
		// Handles type 15042 for a pending ProductInfo: result at 47, 4-byte level at 51 and
		// minQty at 55, and a 2-byte entry count at 59 stored in maxQty, with entries from 61.
		// Each entry is a 4-byte id, a 4-byte kind, a 2-byte time and two length-prefixed strings.
		if (!(pendingData instanceof ProductInfo))
			return;

		ProductInfo itemData = (ProductInfo) pendingData;				
		int ret = NumberUtils.bytesToIntLE(socketData, 47, 4);
		if (ret != 0) {
			return;
		}
		
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		if (pendingData.status == 0) {
			Vector<ContactInfo> newItems = new Vector<ContactInfo>();
			
			itemData.level = NumberUtils.bytesToIntLE(socketData, 51, 4);
			itemData.minQty = NumberUtils.bytesToIntLE(socketData, 55, 4);
			itemData.maxQty = NumberUtils.bytesToIntLE(socketData, 59, 2);
			
			int pos = 61;
			
			int cLen, time;
			
			ContactInfo contactItem;
			for(int i = 0; i < itemData.maxQty; i++) {				
				contactItem = new ContactInfo();
				
				if (pos + 12 > socketData.length)
					return;
				contactItem.id = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				contactItem.kind = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
				
				// The last four digits of kind become two zero-padded parts joined by '-': kind
				// 50308 keeps 308, giving 03-08.
				time = contactItem.kind % 10000;
				String timeBegin = String.valueOf(time / 100);
				
				if (timeBegin.length() < 2)
					timeBegin = "0" + timeBegin;				
				String tempBegin = String.valueOf(time % 100);
				
				if (tempBegin.length() < 2)
					tempBegin = "0" + tempBegin;
				
				contactItem.email = timeBegin + "-" + tempBegin;
				
				// The 2-byte value is split the same way and joined by ':': 935 gives 09:35.
				time = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
				timeBegin = String.valueOf(time / 100);
				
				if (timeBegin.length() < 2)
					timeBegin = "0" + timeBegin;
				tempBegin = String.valueOf(time % 100);
				
				if (tempBegin.length() < 2)
					tempBegin = "0" + tempBegin;
				
				contactItem.address = timeBegin + ":" + tempBegin;			
				
				cLen = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
				// Two bytes are held back so the second string's length field is known to be in
				// range before it is read.
				if (cLen > socketData.length - pos - 2)
					return;
				contactItem.name = NumberUtils.readCString(socketData, pos, cLen, "UTF-8");
				pos = pos + cLen;
				cLen = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
				if (cLen > socketData.length - pos)
					return;
				contactItem.phone = NumberUtils.readCString(socketData, pos, cLen, "UTF-8");
				pos = pos + cLen;				
				
				newItems.add(contactItem);				
			}
			
			Vector<ContactInfo> dataList = itemData.items;
			itemData.items = newItems;
			itemData.status = 1;
			dataList.removeAllElements();

			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}
		}
	}

	/**
	 * 处理消息列表
	 */
	private void handleNoticeList(byte[] socketData) {
		// Same entry format as handleNewsList, for a GroupInfo and type 15046: result at 55, total
		// at 59, start at 63, a 2-byte item count at 67 and entries from 69.
		if (!(pendingData instanceof GroupInfo))
			return;

		GroupInfo itemData = (GroupInfo) pendingData;
		int ret = NumberUtils.bytesToIntLE(socketData, 55, 4);
		if (ret != 0)
			return;
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		
		if (pendingData.status != 0)
			return;
		
		Vector<ContactInfo> newItems = new Vector<ContactInfo>();
		itemData.total = NumberUtils.bytesToIntLE(socketData, 59, 4);
		itemData.start = NumberUtils.bytesToIntLE(socketData, 63, 4);
		itemData.itemCount = NumberUtils.bytesToIntLE(socketData, 67, 2);
		
		int pos = 69;
		
		int cLen, time;
		ContactInfo contactItem;
		
		for(int i = 0; i < itemData.itemCount; i++) {			
			if (pos + 12 > socketData.length)
				return;
			contactItem = new ContactInfo();
			contactItem.id = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
			contactItem.kind = NumberUtils.bytesToIntLE(socketData, pos, 4); pos = pos + 4;
			
			time = contactItem.kind % 10000;
			String timeBegin = String.valueOf(time / 100);
			
			if (timeBegin.length() < 2)
				timeBegin = "0" + timeBegin;
			String tempBegin = String.valueOf(time % 100);
			
			if (tempBegin.length() < 2)
				tempBegin = "0" + tempBegin;
			
			contactItem.email = timeBegin + "-" + tempBegin;
			
			time = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
			timeBegin = String.valueOf(time / 100);
			
			if (timeBegin.length() < 2)
				timeBegin = "0" + timeBegin;
			
			tempBegin = String.valueOf(time % 100);
			
			if (tempBegin.length() < 2)
				tempBegin = "0" + tempBegin;
			
			contactItem.address = timeBegin + ":" + tempBegin;			
			
			cLen = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
			
			if (cLen > socketData.length - pos - 2)
				return;
			contactItem.name = NumberUtils.readCString(socketData, pos, cLen, "UTF-8");
			pos = pos + cLen;		
			cLen = NumberUtils.bytesToIntLE(socketData, pos, 2); pos = pos + 2;
			if (cLen > socketData.length - pos)
				return;
			contactItem.phone = NumberUtils.readCString(socketData, pos, cLen, "UTF-8");
			pos = pos + cLen;			
			newItems.add(contactItem);
		}
		
		Vector<ContactInfo> dataList = itemData.members;
		itemData.members = newItems;
		
		itemData.status = 1;
		
		dataList.removeAllElements();
		
		if (!MarketConfig.offlineMode) {
			pendingData = itemData;
		}
	}
	
	/**
	 * 处理名称列表
	 */
	private void handleNameList(byte[] socketData) {
		// Handles type 15056 for the SearchResult set by fetchSection. A non-zero result at 48 is
		// stored directly as status, which ends run()'s wait. Otherwise a 2-byte count at 52 is
		// followed by length-prefixed strings from 54, each stored as a KeyValue keyed by its
		// position 0, 1, 2 and so on.
		if (!(pendingData instanceof SearchResult))
			return;
		
		SearchResult itemData = (SearchResult) pendingData;		
		int ret = NumberUtils.bytesToIntLE(socketData, 48, 4);
		if (ret != 0) {
			itemData.status = ret;
			return;
		}
		
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		if (pendingData.status == 0) {		
			Vector<KeyValue> newItems = new Vector<KeyValue>();			
			int nTemp = NumberUtils.bytesToIntLE(socketData, 52, 2);//Size
			
			int pos = 54;
			KeyValue keyItem;			
			for(int i = 0; i < nTemp; ++i) {				
				if (pos + 2 > socketData.length)
					return;
				keyItem = new KeyValue();
				keyItem.key = i;				
				int cLen = NumberUtils.bytesToIntLE(socketData, pos, 2);
				pos = pos + 2;				
				if (cLen > socketData.length - pos)
					return;
				keyItem.value = NumberUtils.readCString(socketData, pos, cLen, "UTF-8");
				pos = pos + cLen;				
				newItems.add(keyItem);
			}
			
			Vector<KeyValue> dataList = itemData.items;
			itemData.items = newItems;
			itemData.status = 1;
			dataList.removeAllElements();
			
			if (!MarketConfig.offlineMode) {
				pendingData = itemData;
			}
		}
	}

	/**
	 * Fills the pending StockDetail from a type 15030 reply: result at 50, then from 54 a 32-byte
	 * name, 10-byte alias, two single bytes, a 4-byte volume and three floats. A non-zero result
	 * is stored in status, ending the wait with that code.
	 */
	private void handleStockDetail(byte[] socketData) {
		int ret = NumberUtils.bytesToIntLE(socketData, 50, 4);
		if (pendingData == null || !(pendingData instanceof StockDetail)
				|| pendingData.status != 0) {
			return;
		}
		
		if (ret == 0) {			
			int pos = 2;
			NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, pos);			
			pos = 54;
			
			StockDetail itemData = (StockDetail) pendingData;
			itemData.name = NumberUtils.readCString(socketData, pos, 32, "UTF-8");
			pos += 32;			
			itemData.alias = NumberUtils.readCString(socketData, pos, 10, "UTF-8");
			pos += 10;			
			itemData.open = NumberUtils.bytesToIntLE(socketData, pos, 1);
			pos++;			
			itemData.close = NumberUtils.bytesToIntLE(socketData, pos, 1);
			pos++;			
			itemData.volume = NumberUtils.bytesToIntLE(socketData, pos, 4);
			pos += 4;			
			itemData.lastPrice = NumberUtils.readFloatLE(socketData, pos);
			pos += 4;
			itemData.last = NumberUtils.readFloatLE(socketData, pos);
			pos += 4;
			itemData.low = NumberUtils.readFloatLE(socketData, pos);
			pos += 4;
			
			itemData.status = 1;
			itemData.dataType = 15030;
			
			if (!MarketConfig.offlineMode)
				pendingData = itemData;
		} else
			pendingData.status = ret;
	}
	
	/**
	 * 应用集合变更
	 */
	private void applyQuoteChange(byte[] socketData) {
		// Handles pushed type 11007, one changed field: a 2-byte field index at 21 and a float at
		// 23 for the code at 10. The index means different things per target: on quotes 0–8 select
		// close, buy, sell, last, average, high, low, bid 1 and ask 1; in MarketConfig.INDEX_DATA
		// 3–6 select price, high, low and previous close; on a K-line bar 1–6 select open, high,
		// low, close, volume and amount. Index 5 therefore sets highPrice, low or volume.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");// 代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nIndex = NumberUtils.bytesToIntLE(socketData, 6, 4);
		int nType = NumberUtils.bytesToIntLE(socketData, 21, 2); //字段索引
		float nValue = NumberUtils.readFloatLE(socketData, 23);
		
		// The index list is updated first, whatever screen is showing, once it has been loaded
		// (status not 0).
		if (MarketConfig.INDEX_DATA != null && MarketConfig.INDEX_DATA.status != 0) {		
			for (Quote quoteItem : MarketConfig.INDEX_DATA.extras) {
				if (!stockCode.equals(quoteItem.code))
					continue;
				switch (nType) {
				case 3:
					quoteItem.price = nValue;
					break;
				case 4:
					quoteItem.high = nValue;
					break;
				case 5:
					quoteItem.low = nValue;
					break;
				case 6:
					quoteItem.prevClose = nValue;
					break;
				}
			}
		}
		
		/* 图文信息页*/		
		if (activity instanceof TeletextActivity) {			
			TeletextActivity activity = (TeletextActivity) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode)) {
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					switch (nType) {
					case 0:
						cacheData.closePrice = nValue;
						break;
					case 1:
						cacheData.buyPrice = nValue;
						break;
					case 2:
						cacheData.sellPrice = nValue;
						break;
					case 3:
						cacheData.lastPrice = nValue;
						break;
					case 4:
						cacheData.averagePrice = nValue;
						break;
					case 5:
						cacheData.highPrice = nValue;
						break;
					case 6:
						cacheData.lowPrice = nValue;
						break;
					case 7:
						cacheData.bidPrice1 = nValue;
						break;
					case 8:
						cacheData.askPrice1 = nValue;
						break;
					}
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} else if (itemData.dataType == 15008) {
					// A 15008 PositionInfo has no depth fields, so only indexes 0–6 apply and 7
					// and 8 are ignored.
					PositionInfo cacheData = (PositionInfo) itemData.data;
					switch (nType) {
					case 0:
						cacheData.closePrice = nValue;
						break;
					case 1:
						cacheData.buyPrice = nValue;
						break;
					case 2:
						cacheData.sellPrice = nValue;
						break;
					case 3:
						cacheData.lastPrice = nValue;
						break;		
					case 4:
						cacheData.averagePrice = nValue;
						break;
					case 5:
						cacheData.highPrice = nValue;
						break;
					case 6:
						cacheData.lowPrice = nValue;
						break;
					}
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		}
		
		/* 行情详细页*/		
		if (activity instanceof PriceDetail) {			
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode)) {
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					switch (nType) {
					case 0:
						cacheData.closePrice = nValue;
						break;
					case 1:
						cacheData.buyPrice = nValue;
						break;
					case 2:
						cacheData.sellPrice = nValue;
						break;
					case 3:
						cacheData.lastPrice = nValue;
						break;
					case 4:
						cacheData.averagePrice = nValue;
						break;
					case 5:
						cacheData.highPrice = nValue;
						break;
					case 6:
						cacheData.lowPrice = nValue;
						break;
					case 7:
						cacheData.bidPrice1 = nValue;
						break;
					case 8:
						cacheData.askPrice1 = nValue;
						break;
					}
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					switch (nType) {
					case 0:
						cacheData.closePrice = nValue;
						break;
					case 1:
						cacheData.buyPrice = nValue;
						break;
					case 2:
						cacheData.sellPrice = nValue;
						break;
					case 3:
						cacheData.lastPrice = nValue;
						break;
					case 4:
						cacheData.averagePrice = nValue;
						break;
					case 5:
						cacheData.highPrice = nValue;
						break;
					case 6:
						cacheData.lowPrice = nValue;
						break;
					}
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} else if (activity instanceof DetailTrend) {			
			DetailTrend activity = (DetailTrend) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null
					&& itemData.code.equals(stockCode)) {
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					switch (nType) {
					case 0:
						cacheData.closePrice = nValue;
						break;
					case 1:
						cacheData.buyPrice = nValue;
						break;
					case 2:
						cacheData.sellPrice = nValue;
						break;
					case 3:
						cacheData.lastPrice = nValue;
						break;
					case 4:
						cacheData.averagePrice = nValue;
						break;
					case 5:
						cacheData.highPrice = nValue;
						break;
					case 6:
						cacheData.lowPrice = nValue;
						break;
					case 7:
						cacheData.bidPrice1 = nValue;
						break;
					case 8:
						cacheData.askPrice1 = nValue;
						break;
					}
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					switch (nType) {
					case 0:
						cacheData.closePrice = nValue;
						break;
					case 1:
						cacheData.buyPrice = nValue;
						break;
					case 2:
						cacheData.sellPrice = nValue;
						break;
					case 3:
						cacheData.lastPrice = nValue;
						break;
					case 4:
						cacheData.averagePrice = nValue;
						break;
					case 5:
						cacheData.highPrice = nValue;
						break;
					case 6:
						cacheData.lowPrice = nValue;
						break;
					}
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} else if (activity instanceof KLineActivity) {
			
			KLineActivity lineActivity = (KLineActivity) this.activity;
			DetailResult lineEntries = lineActivity.getKlineData();
			
			if (lineEntries == null || !lineEntries.title.equals(stockCode) 
					|| lineEntries.bars.size() <= 0)
				return;
			
			PriceQuote cacheData = lineEntries.bars.get(lineEntries.bars.size() -1);
			// Only the newest bar is edited, and only when its id equals the 4-byte value at
			// offset 2; any other id leaves the chart alone.
			if (cacheData.id != value) {
				return;
			}
			
			switch (nType) {
			case 1:
				cacheData.open = nValue;
				break;
			case 2:
				cacheData.high = nValue;
				break;
			case 3:
				cacheData.low = nValue;
				break;
			case 4:
				cacheData.close = nValue;
				break;
			case 5:
				cacheData.volume = nValue;
				break;
			case 6:
				cacheData.amount = nValue;
				break;
			}
			
			lineActivity.setKLineData(lineEntries);
		}
	}
	
	/**
	 * 应用额外更新
	 */
	private void applyExtraUpdate(byte[] socketData) {
		// Handles pushed type 11023, an integer field change: index 9 sets surplus from the 4-byte
		// integer at 23. Any other index still passes the item back through setStockPrice
		// unchanged. There is no K-line or forward-pending path here.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nIndex = NumberUtils.bytesToIntLE(socketData, 6, 4);
		int nType = NumberUtils.bytesToIntLE(socketData, 21, 2);
		int nValue = NumberUtils.bytesToIntLE(socketData, 23, 4);
		 
		if (activity instanceof TeletextActivity) {
			TeletextActivity activity = (TeletextActivity) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			// 图文信息页
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = (ChartConfig) itemData.data;
				switch (nType) {
				case 9:
					cacheData.surplus = nValue;
					break;
				}
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		} 
		
		if (activity instanceof PriceDetail) {			
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			// 证券代码相等
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = (ChartConfig) itemData.data;
				switch (nType) {
				case 9:
					cacheData.surplus = nValue;
					break;
				}
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		} else if (activity instanceof DetailTrend) {			
			DetailTrend activity = (DetailTrend) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			// 证券代码相等
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = (ChartConfig) itemData.data;
				switch (nType) {
				case 9:
					cacheData.surplus = nValue;
					break;
				}
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		}
	}

	/**
	 * 应用价格变更
	 */
	private void applyPriceChange(byte[] socketData) {
		// Handles pushed type 11009: best bid at 21 and best ask at 25, written into the displayed
		// quote or, on the forward-pending path, into pendingData.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");// 代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nIndex = NumberUtils.bytesToIntLE(socketData, 6, 4);
		
		float nValue1 = NumberUtils.readFloatLE(socketData, 21);
		float nValue2 = NumberUtils.readFloatLE(socketData, 25);
		
		if (activity instanceof TeletextActivity) {			
			TeletextActivity activity = (TeletextActivity) this.activity;			
			NewsItem itemData = activity.getStockPrice();				
			
			// 图文信息页
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = (ChartConfig) itemData.data;
				cacheData.bidPrice1 = nValue1;
				cacheData.askPrice1 = nValue2;
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		} 
		
		if (activity instanceof PriceDetail) {			
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			// 证券代码相等
			if (itemData != null 
					&& itemData.code.equals(stockCode)
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = (ChartConfig) itemData.data;
				cacheData.bidPrice1 = nValue1;
				cacheData.askPrice1 = nValue2;
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		} else if (activity instanceof DetailTrend) {			
			DetailTrend activity = (DetailTrend) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			// 证券代码相等
			if (itemData != null && itemData.code.equals(stockCode) 
					&& (itemData.dataType == 15007 
					|| itemData.dataType == 15064)) {
				ChartConfig cacheData = (ChartConfig) itemData.data;
				cacheData.bidPrice1 = nValue1;
				cacheData.askPrice1 = nValue2;
				itemData.data = cacheData;
				activity.setStockPrice(itemData);
			}
		} else {		
			try {
				// The forward-pending test is written positively here, with an early return when
				// the code, type or data class does not match; the conditions are those of the
				// empty-branch form in applyPriceUpdate.
				if (MarketConfig.forwardPending
						&& (Class.forName(MarketConfig.targetClass1).isInstance(activity)
								|| Class.forName(MarketConfig.targetClass2).isInstance(activity) 
							|| Class.forName(MarketConfig.targetClass3).isInstance(activity))
						&& pendingData != null 
						&& (pendingData instanceof NewsItem)) {
					NewsItem itemData = (NewsItem) pendingData;
					
					if (!itemData.code.equals(stockCode) 
							|| (itemData.dataType != 15030
							&& itemData.dataType != 15064)
							|| !(itemData.data instanceof ChartConfig)) {
						return;
					}
					
					ChartConfig kLData = (ChartConfig) itemData.data;
					kLData.bidPrice1 = nValue1;
					kLData.askPrice1 = nValue2;
					pendingData = itemData;
					handler.sendEmptyMessage(0);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();	
			}
		}
	}
	
	/**
	 * 应用最高最低更新
	 */
	private void applyHighLowUpdate(byte[] socketData) {
		// Handles pushed type 11010 with two floats at 21 and 25. Quotes take them as high and
		// low; on the K-line screen the same two values become the last bar's volume and amount.
		String stockCode = NumberUtils.readCString(socketData, 10, 11,	"UTF-8"); // 代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nIndex = NumberUtils.bytesToIntLE(socketData, 6, 4);
		float nValue1 = NumberUtils.readFloatLE(socketData, 21);
		float nValue2 = NumberUtils.readFloatLE(socketData, 25);
		
		// 图文信息页
		if (activity instanceof TeletextActivity) {
			TeletextActivity activity = (TeletextActivity) this.activity;			
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode)) {
				// 报价数据
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.highPrice = nValue1;
					cacheData.lowPrice = nValue2;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} 
				// 其它数据
				else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					cacheData.highPrice = nValue1;
					cacheData.lowPrice = nValue2;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} 
		
		if (activity instanceof PriceDetail) {			
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			if (itemData != null && itemData.code.equals(stockCode)) {

				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.highPrice = nValue1;
					cacheData.lowPrice = nValue2;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
				else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					cacheData.highPrice = nValue1;
					cacheData.lowPrice = nValue2;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} else if (activity instanceof DetailTrend) {
			
			DetailTrend activity = (DetailTrend) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode)) {
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.highPrice = nValue1;
					cacheData.lowPrice = nValue2;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
				else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					cacheData.highPrice = nValue1;
					cacheData.lowPrice = nValue2;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} else if (activity instanceof KLineActivity) {
			KLineActivity activity = (KLineActivity) this.activity;
			DetailResult itemData = activity.getKlineData();
			
			if (itemData == null || !itemData.title.equals(stockCode) 
					|| itemData.bars.size() <= 0)
				return;
			
			PriceQuote cacheData = itemData.bars.get(itemData.bars.size() - 1);
			if (cacheData.id != value){
				return;
			}
			// The bar id test above keeps these values off a bar whose id differs from the one in
			// the packet.
			cacheData.volume = nValue1;
			cacheData.amount = nValue2;
			activity.setKLineData(itemData);
		}
	}
	
	/**
	 * 应用体量更新
	 */
	private void applyVolumeUpdate(byte[] socketData) {
		// Handles pushed type 11011 with three floats at 21, 25 and 29. Quotes take them as
		// average, high and low; the last K-line bar takes them as close, volume and amount; the
		// forward-pending path keeps only the average.
		String stockCode = NumberUtils.readCString(socketData, 10, 11, "UTF-8");// 证券代码
		int value = NumberUtils.bytesToIntLE(socketData, 2, 4);
		int nIndex = NumberUtils.bytesToIntLE(socketData, 6, 4);
		
		float nValue1 = NumberUtils.readFloatLE(socketData, 21);
		float nValue2 = NumberUtils.readFloatLE(socketData, 25);
		float nValue3 = NumberUtils.readFloatLE(socketData, 29);
		
		// 图文信息页
		if (activity instanceof TeletextActivity) {
			TeletextActivity activity = (TeletextActivity) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode)) {
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.averagePrice = nValue1;
					cacheData.highPrice = nValue2;
					cacheData.lowPrice = nValue3;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					cacheData.averagePrice = nValue1;
					cacheData.highPrice = nValue2;
					cacheData.lowPrice = nValue3;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} 
		
		if (activity instanceof PriceDetail) {			
			PriceDetail activity = (PriceDetail) this.activity;
			NewsItem itemData = activity.getStockPrice();
			
			if (itemData != null && itemData.code.equals(stockCode)) {
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.averagePrice = nValue1;
					cacheData.highPrice = nValue2;
					cacheData.lowPrice = nValue3;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					cacheData.averagePrice = nValue1;
					cacheData.highPrice = nValue2;
					cacheData.lowPrice = nValue3;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} else if (activity instanceof DetailTrend) {
			DetailTrend activity = (DetailTrend) this.activity;
			NewsItem itemData = activity.getStockPrice();
			if(itemData != null && itemData.code.equals(stockCode)){
				if (itemData.dataType == 15007 
						|| itemData.dataType == 15064) {
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.averagePrice = nValue1;
					cacheData.highPrice = nValue2;
					cacheData.lowPrice = nValue3;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				} else if (itemData.dataType == 15008) {
					PositionInfo cacheData = (PositionInfo) itemData.data;
					cacheData.averagePrice = nValue1;
					cacheData.highPrice = nValue2;
					cacheData.lowPrice = nValue3;
					itemData.data = cacheData;
					activity.setStockPrice(itemData);
				}
			}
		} else if (activity instanceof KLineActivity) {			
			KLineActivity activity = (KLineActivity) this.activity;
			DetailResult itemData = activity.getKlineData();
			
			if (itemData == null || !itemData.title.equals(stockCode) || itemData.bars.size() <= 0)
				return;
			
			PriceQuote cacheData = itemData.bars.get(itemData.bars.size() -1);
			if(cacheData.id != value) 
				return;
			
			// Same three values, but here they map to close, volume and amount.
			cacheData.close = nValue1;
			cacheData.volume = nValue2;
			cacheData.amount = nValue3;
			activity.setKLineData(itemData);
		} else {
			try {
				if (MarketConfig.forwardPending 
						&& (Class.forName(MarketConfig.targetClass1).isInstance(activity) 
								|| Class.forName(MarketConfig.targetClass2).isInstance(activity) 
								|| Class.forName(MarketConfig.targetClass3).isInstance(activity))
								&& pendingData != null && (pendingData instanceof NewsItem)) {
					NewsItem itemData = (NewsItem) pendingData;
					
					if (!itemData.code.equals(stockCode) 
							|| (itemData.dataType != 15030 
							&& itemData.dataType != 15064) 
							|| !(itemData.data instanceof ChartConfig))
						return;
					
					ChartConfig cacheData = (ChartConfig) itemData.data;
					cacheData.averagePrice = nValue1;
					pendingData = itemData;					
					handler.sendEmptyMessage(0);
				} 
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 用户登录
	 */
	public int login(String sUser, String sPass, String sDevice) {
		// Logs in on a fresh connection: authenticate first, then an 86-byte type 15002 packet
		// with a fixed 10-byte string, an 8-byte double, 20-byte user and password fields passed
		// through invertBytes, the 2-byte client id and a 20-byte device name. Returns
		// authenticate's code if it failed, else the server's code at 42, or 1 when there is no
		// reply or any exception is thrown.
		int resultInt;
		try {
			resultInt = this.authenticate();
			if (resultInt == 0) {
				// The packet is built in MarketConfig.packetBuffer with fields at 0, 4, 6, 16, 24,
				// 44, 64 and 66, ending at 86.
				MarketConfig.packetBuffer = new byte[86];				
				byte[] data = NumberUtils.intToBytesLE(86, 4);			
				byte[] valueLE = NumberUtils.intToBytesLE(15002, 2);
				String userNameStr = "Mobile";
				byte[] userNameBin = userNameStr.getBytes();
				byte[] byteUser = NumberUtils.resizeBytes(userNameBin, 10);				
				double d = 0.01;
				byte[] doubleLE = NumberUtils.doubleToBytesLE(d);				
				byte[] userName = sUser.getBytes();				
				byte[] password = sPass.getBytes();
				userName = NumberUtils.resizeBytes(userName, 20);
				password = NumberUtils.resizeBytes(password, 20);
				userName = NumberUtils.invertBytes(userName);
				password = NumberUtils.invertBytes(password);				
				byte[] clientId = NumberUtils.intToBytesLE(MarketConfig.clientId, 2);				
				byte[] dev = sDevice.getBytes();
				dev = NumberUtils.resizeBytes(dev, 20);

				int index = 0;
				
				NumberUtils.copyBytesTo(data, MarketConfig.packetBuffer, index);				
				index += 4;				
				
				NumberUtils.copyBytesTo(valueLE, MarketConfig.packetBuffer, index);				
				index += 2;				
				
				NumberUtils.copyBytesTo(byteUser, MarketConfig.packetBuffer, index);				
				index += 10;				
				
				NumberUtils.copyBytesTo(doubleLE, MarketConfig.packetBuffer, index);				
				index += 8;				
				
				NumberUtils.copyBytesTo(userName, MarketConfig.packetBuffer, index);				
				index += 20;				
				
				NumberUtils.copyBytesTo(password, MarketConfig.packetBuffer, index);				
				index += 20;				
				
				NumberUtils.copyBytesTo(clientId, MarketConfig.packetBuffer, index);				
				index += 2;			
				
				NumberUtils.copyBytesTo(dev, MarketConfig.packetBuffer, index);				
				
				// While the exchange runs, loginState is -1 and sessionKey is a new 33-byte array;
				// dispatchPacket drops every packet other than type 30004 until loginState becomes
				// 0.
				MarketConfig.loginState = -1;
				MarketConfig.sessionKey = new byte[33];
				byte[] rData = connection.sendAndReceive2(MarketConfig.packetBuffer);

				if (rData != null) {					
					resultInt = NumberUtils.bytesToIntLE(rData, 42, 4);					
					if (resultInt == 0) {
						// The session key is copied from offset 46 of the login reply, and
						// setConnectionType(1) moves the connection off the type 0 that
						// authenticate set.
						NumberUtils.copyBytesFrom(rData, MarketConfig.sessionKey, 46);						
						MarketConfig.loginState = 0;
						connection.setConnectionType(1);
					}
				} else
					resultInt = 1;
			}
		} catch (Exception e) {
			MarketConfig.loginState = -1;			
			Log.w("DataService", "" + e);
			return 1;
		}
		return resultInt;
	}

	/**
	 * 用户登录（带昵称）
	 */
	public int loginWithRegistration(String userName, String password, String nickName, String deviceName) {		
		// Same sequence as login, using type 15059 and a 118-byte packet whose last 32 bytes, from
		// 86, take the nickname's bytes after the device name.
		int errorInt = 1;
		try {
			errorInt = this.authenticate(); 
			if (errorInt == 0) {
				MarketConfig.packetBuffer = new byte[118];
				
				byte[] data = NumberUtils.intToBytesLE(118, 4);
				byte[] valueLE = NumberUtils.intToBytesLE(15059, 2);
				String temp = "Mobile";
				byte[] userNameBin = temp.getBytes();
				byte[] byteUser = NumberUtils.resizeBytes(userNameBin, 10);				
				double d = 0.01;
				byte[] doubleLE = NumberUtils.doubleToBytesLE(d);				
				byte[] userBin = userName.getBytes();								
				byte[] passwordBin = password.getBytes();				
				userBin = NumberUtils.resizeBytes(userBin, 20);
				passwordBin = NumberUtils.resizeBytes(passwordBin, 20);				
				userBin = NumberUtils.invertBytes(userBin);
				passwordBin = NumberUtils.invertBytes(passwordBin);				
				byte[] nickNameBin = nickName.getBytes();
				
				byte[] clientId = NumberUtils.intToBytesLE(MarketConfig.clientId, 2);				
				byte[] deviceBin = deviceName.getBytes();
				deviceBin = NumberUtils.resizeBytes(deviceBin, 20);				

				int p = 0;
				NumberUtils.copyBytesTo(data, MarketConfig.packetBuffer, p);
				p += 4;				

				NumberUtils.copyBytesTo(valueLE, MarketConfig.packetBuffer, p);
				p += 2;

				NumberUtils.copyBytesTo(byteUser, MarketConfig.packetBuffer, p);
				p += 10;

				NumberUtils.copyBytesTo(doubleLE, MarketConfig.packetBuffer, p);
				p += 8;				

				NumberUtils.copyBytesTo(userBin, MarketConfig.packetBuffer, p);
				p += 20;				

				NumberUtils.copyBytesTo(passwordBin, MarketConfig.packetBuffer, p);
				p += 20;

				NumberUtils.copyBytesTo(clientId, MarketConfig.packetBuffer, p);
				p += 2;				

				NumberUtils.copyBytesTo(deviceBin, MarketConfig.packetBuffer, p);
				p += 20;

				// The nickname is copied without padding; its bytes occupy offset 86 onward.
				NumberUtils.copyBytesTo(nickNameBin, MarketConfig.packetBuffer, p);
				
				MarketConfig.loginState = -1;				
				MarketConfig.sessionKey = new byte[33];
				byte[] rData = connection.sendAndReceive2(MarketConfig.packetBuffer);
				if (rData != null) {					
					errorInt = NumberUtils.bytesToIntLE(rData, 42, 4);
					if (errorInt == 0) {						
						NumberUtils.copyBytesFrom(rData, MarketConfig.sessionKey, 46);						
						MarketConfig.loginState = 0;
						connection.setConnectionType(1);
					}
				} else
					errorInt = 1;
			}
		} catch (Exception e) {			
			Log.w("DataService", "" + e);
			errorInt = 1;
		}
		return errorInt;
	}

	/**
	 * 发送原始数据
	 */
	public int sendRaw(byte[] packet) {
		// Runs authenticate, then sends the caller's packet unchanged and reads the reply as a
		// login reply: code at 42, session key from 46. A null or empty packet returns 1 without
		// touching the connection.
		if (packet == null || packet.length <= 0)
			return 1;
		try {
			int errorInt = this.authenticate();
			if (errorInt == 0) {
				MarketConfig.loginState = -1;				
				MarketConfig.sessionKey = new byte[33];
				byte[] rData = connection.sendAndReceive2(packet);
				
				if (rData != null) {					
					errorInt = NumberUtils.bytesToIntLE(rData, 42, 4);
					if (errorInt == 0) {
						NumberUtils.copyBytesFrom(rData, MarketConfig.sessionKey, 46);						
						MarketConfig.loginState = 0;
						connection.setConnectionType(1);
					} else
						MarketConfig.loginState = -1;
				} else
					errorInt = 1;
			}
			return errorInt;
		} catch (Exception e) {
			MarketConfig.loginState = -1;			
			Log.e("DataService", "" + e);
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * 设置handler
	 */
	public void setHandler(Handler cacheHandler) {	
		// The handler set here receives message 0 from run() and from the forward-pending update
		// paths.
		handler = cacheHandler;
	}

	/**
	 * Requests type 15055 with a 52-byte packet: header, client id at 39 and the keyword in the 11
	 * bytes from 41. The SearchResult becomes pendingData, and dispatchPacket's type 15056 branch,
	 * handleNameList, fills it.
	 */
	public void fetchSection(SearchResult searchData) {
		byte[] temp;		
		searchData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(52, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15055, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = searchData.keyword.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 52 - 41);
		
		temp = NumberUtils.intToBytesLE(searchData.clientId, 2);
		byte[] codeSize = temp;

		byte[] buffer = new byte[52];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeSize, buffer, 39);
		NumberUtils.copyBytesTo(codeRegion, buffer, 41);
		
		// As in every builder below, offline mode sends nothing and leaves pendingData as it was;
		// online but disconnected, pendingData is still replaced, so run() waits its full limit
		// for a reply that cannot come.
		if (!MarketConfig.offlineMode) {
			pendingData = searchData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Builds the 56-byte type 15012 trend request: code in 11 bytes at 39 (written as 56 − 45),
	 * then 2-byte type, period and pageSize at 50, 52 and 54. The 15013 reply goes to
	 * handleTrendData.
	 */
	public void requestTrend(StockInfo stockData) {
		byte[] temp;
		
		temp = NumberUtils.intToBytesLE(44 + 12, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15012, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = stockData.code.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 56 - 45);
		
		temp = NumberUtils.intToBytesLE(stockData.type, 2);
		byte[] cType = temp;

		temp = NumberUtils.intToBytesLE(stockData.period, 2);
		byte[] cIndex = temp;

		temp = NumberUtils.intToBytesLE(stockData.pageSize, 2);
		byte[] cId = temp;

		byte[] buffer = new byte[56];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(cType, buffer, 50);
		NumberUtils.copyBytesTo(cIndex, buffer, 52);
		NumberUtils.copyBytesTo(cId, buffer, 54);

		if (!MarketConfig.offlineMode) {
			pendingData = stockData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Builds the 54-byte type 15069 tick request: 11-byte order id at 39, side at 50 and client id
	 * at 52. handleTickList later replaces this OrderRecord's fills.
	 */
	public void requestTicks(OrderRecord orderData) {
		byte[] temp;
		
		orderData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(42 + 12, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15069, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = orderData.orderId.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 11);

		temp = NumberUtils.intToBytesLE(orderData.side, 2);
		byte[] mType = temp;

		temp = NumberUtils.intToBytesLE(orderData.clientId, 2);
		byte[] mId = temp;

		byte[] buffer = new byte[54];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(mType, buffer, 50);
		NumberUtils.copyBytesTo(mId, buffer, 52);

		if (!MarketConfig.offlineMode) {
			pendingData = orderData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Builds the 52-byte type 15049 request; the ItemList becomes pendingData and
	 * handleSearchQuery refills it from the 15050 reply. A code not six characters long is
	 * zero-padded to five and prefixed with 'E', so "123" becomes "E00123"; longer codes only gain
	 * the prefix. The rewritten code is stored back in subList.code.
	 */
	public void loadDepth(ItemList subList, boolean bType) {
		byte[] temp;
		
		String codeStr = subList.code;
		
		// 不足6位时补零并加前缀E
		if (codeStr.length() != 6) {
			int size = 5 - codeStr.length();
			for (int i = 0; i < size; i++)
				codeStr = "0" + codeStr;
			codeStr = "E" + codeStr;
		}
		
		subList.code = codeStr;

		byte[] packet = new byte[8 + 42 + 2];
		
		int p = 0;
		
		temp = NumberUtils.intToBytesLE(packet.length, 4);
		NumberUtils.copyBytesTo(temp, packet, p);
		
		p = p + 4;
		temp = NumberUtils.intToBytesLE(15049, 2);
		NumberUtils.copyBytesTo(temp, packet, p);
		
		p = p + 2;
		NumberUtils.copyBytesTo(MarketConfig.sessionKey, packet, p);
		
		p = p + 33;
		// bType true sends the client id and false sends -1; a client id of 0 is sent as 1.
		int nClient = bType ? MarketConfig.clientId : -1;
		if (nClient == 0) 
			nClient = 1;
		
		temp = NumberUtils.intToBytesLE(nClient, 2);
		NumberUtils.copyBytesTo(temp, packet, p);
		
		p = p + 2;
		temp = NumberUtils.resizeBytes(subList.code.getBytes(), 11);
		NumberUtils.copyBytesTo(temp, packet, p);

		if (!MarketConfig.offlineMode) {
			pendingData = subList;
			if (connection != null && connection.isConnected())
				connection.enqueue(packet);
		}
	}
	
	/**
	 * Builds the 56-byte type 15014 K-line request: title in 11 bytes at 39, then total, pageSize
	 * and page as 2-byte values at 50, 52 and 54. The 15015 reply goes to handleKLineData.
	 */
	public void requestKLine(DetailResult tableData) {
		byte[] temp;
		
		temp = NumberUtils.intToBytesLE(48 + 8, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15014, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = tableData.title.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 56 - 45);
		
		temp = NumberUtils.intToBytesLE(tableData.total, 2);
		byte[] cType = temp;
		
		temp = NumberUtils.intToBytesLE(tableData.pageSize, 2);
		byte[] cSize = temp;
		
		temp = NumberUtils.intToBytesLE(tableData.page, 2);
		byte[] cId = temp;

		byte[] buffer = new byte[56];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(cType, buffer, 50);
		NumberUtils.copyBytesTo(cSize, buffer, 52);
		NumberUtils.copyBytesTo(cId, buffer, 54);

		if (!MarketConfig.offlineMode) {
			pendingData = tableData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Type 15033 packet of 43 + count × 11 bytes: client id at 39, count at 41, then each code
	 * padded to 11 bytes. Three codes give 76 bytes with codes at 43, 54 and 65. count, not
	 * codes.length, decides how many codes are written, so it must not exceed the array.
	 */
	public void requestSymbolNames(LabelList labelList) {
		byte[] temp;
				
		int length = 38 + 5 + labelList.count * 11;		
		labelList.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(length, 4);		
		byte[] packet = new byte[length];
		NumberUtils.copyBytesTo(temp, packet, 0);
		
		temp = NumberUtils.intToBytesLE(15033, 2);
		NumberUtils.copyBytesTo(temp, packet, 4);
		
		NumberUtils.copyBytesTo(MarketConfig.sessionKey, packet, 6);
		
		temp = NumberUtils.intToBytesLE(labelList.clientId, 2);
		NumberUtils.copyBytesTo(temp, packet, 39);
		
		temp = NumberUtils.intToBytesLE(labelList.count, 2);
		NumberUtils.copyBytesTo(temp, packet, 41);

		for (int i = 0; i < labelList.count; ++i) {
			temp = labelList.codes[i].getBytes();
			temp = NumberUtils.resizeBytes(temp, 11);
			NumberUtils.copyBytesTo(temp, packet, i * 11 + 43);
		}

		if (!MarketConfig.offlineMode) {
			pendingData = labelList;
			if (connection != null && connection.isConnected())
				connection.enqueue(packet);
		}
	}
	
	/**
	 * Builds the 41-byte type 15039 request, just the header and client id; handleBoardData fills
	 * the CountedList from the 15040 reply.
	 */
	public void requestBoard(CountedList countData) {
		byte[] temp;
		
		countData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(39 + 2, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15039, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		byte[] userIdRegion = NumberUtils.intToBytesLE(countData.clientId, 2);

		byte[] buffer = new byte[41];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(userIdRegion, buffer, 39);

		if (!MarketConfig.offlineMode) {
			pendingData = countData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Builds the 49-byte type 15043 request with kind at 41 and level at 45, both 4 bytes; the
	 * 15044 reply goes to handleMessageText.
	 */
	public void sendRequest(MarketItem marketData) {
		byte[] temp;
		
		marketData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(39 + 10, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15043, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		byte[] userIdRegion = NumberUtils.intToBytesLE(marketData.clientId, 2);
		
		temp = NumberUtils.intToBytesLE(marketData.kind, 4);
		byte[] mType = temp;

		temp = NumberUtils.intToBytesLE(marketData.level, 4);
		byte[] mKey = temp;

		byte[] buffer = new byte[49];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(userIdRegion, buffer, 39);
		NumberUtils.copyBytesTo(mType, buffer, 41);
		NumberUtils.copyBytesTo(mKey, buffer, 45);

		if (!MarketConfig.offlineMode) {
			pendingData = marketData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Builds the 51-byte type 15041 request: kind at 41 and lot at 45 as 4-byte values, tick at 49
	 * as 2 bytes; the 15042 reply goes to handleNewsList.
	 */
	public void sendRequest(ProductInfo productData) {
		byte[] temp;
		
		productData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(39 + 12, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15041, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		byte[] userIdRegion = NumberUtils.intToBytesLE(productData.clientId, 2);
		
		temp = NumberUtils.intToBytesLE(productData.kind, 4);
		byte[] mKey = temp;

		temp = NumberUtils.intToBytesLE(productData.lot, 4);
		byte[] mBack = temp;

		temp = NumberUtils.intToBytesLE(productData.tick, 2);
		byte[] mType = temp;

		byte[] buffer = new byte[51];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(userIdRegion, buffer, 39);
		NumberUtils.copyBytesTo(mKey, buffer, 41);
		NumberUtils.copyBytesTo(mBack, buffer, 45);
		NumberUtils.copyBytesTo(mType, buffer, 49);

		if (!MarketConfig.offlineMode) {
			pendingData = productData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Builds the 59-byte type 15045 request: name in 11 bytes at 41, kind as one byte at 52, size
	 * as 4 bytes at 53 and level as 2 bytes at 57; the 15046 reply goes to handleNoticeList.
	 */
	public void sendRequest(GroupInfo groupData) {
		byte[] temp;		
		groupData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(39 + 20, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15045, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		byte[] userIdRegion = NumberUtils.intToBytesLE(groupData.clientId, 2);
		
		temp = groupData.name.getBytes();
		byte[] mValue = NumberUtils.resizeBytes(temp, 52 - 41);
		temp = NumberUtils.intToBytesLE(groupData.kind, 1);
		byte[] mType = temp;

		temp = NumberUtils.intToBytesLE(groupData.size, 4);
		byte[] page = temp;

		temp = NumberUtils.intToBytesLE(groupData.level, 2);
		byte[] mId = temp;

		byte[] buffer = new byte[59];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(userIdRegion, buffer, 39);
		NumberUtils.copyBytesTo(mValue, buffer, 41);
		NumberUtils.copyBytesTo(mType, buffer, 52);
		NumberUtils.copyBytesTo(page, buffer, 53);
		NumberUtils.copyBytesTo(mId, buffer, 57);

		if (!MarketConfig.offlineMode) {
			pendingData = groupData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Builds the 46-byte type 15016 request: prefix, suffix and type as single bytes at 41–43 and
	 * count at 44. handleNameCache accepts the 15017 reply only if those three bytes come back
	 * unchanged.
	 */
	public void requestSearchQuery(CodeList codeData) {
		byte[] temp;
		codeData.clientId = MarketConfig.clientId;
		temp = NumberUtils.intToBytesLE(39 + 7, 4);
		byte[] dataLen = temp;		
		temp = NumberUtils.intToBytesLE(15016, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		byte[] userId = NumberUtils.intToBytesLE(codeData.clientId, 2);
		temp = NumberUtils.intToBytesLE(codeData.prefix, 1);
		byte[] bHead = temp;
		
		temp = NumberUtils.intToBytesLE(codeData.suffix, 1);
		byte[] bBack = temp;
		
		temp = NumberUtils.intToBytesLE(codeData.type, 1);
		byte[] type = temp;
		
		temp = NumberUtils.intToBytesLE(codeData.count, 2);
		byte[] size = temp;

		byte[] buffer = new byte[46];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(userId, buffer, 39);
		NumberUtils.copyBytesTo(bHead, buffer, 41);
		NumberUtils.copyBytesTo(bBack, buffer, 42);
		NumberUtils.copyBytesTo(type, buffer, 43);
		NumberUtils.copyBytesTo(size, buffer, 44);

		if (!MarketConfig.offlineMode) {
			pendingData = codeData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Builds the 54-byte type 15057 request: client id at 39, title in 11 bytes at 41 and id at
	 * 52; the 15058 reply goes to handleTextField.
	 */
	public void requestUserInfo(NoticeInfo noticeItem) {
		byte[] temp;		
		noticeItem.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(39 + 15, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15057, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = noticeItem.title.getBytes();
		byte[] value = NumberUtils.resizeBytes(temp, 52 - 41);
		
		temp = NumberUtils.intToBytesLE(noticeItem.clientId, 2);
		byte[] type = temp;

		temp = NumberUtils.intToBytesLE(noticeItem.id, 2);
		byte[] pageId = temp;

		byte[] buffer = new byte[54];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(type, buffer, 39);
		NumberUtils.copyBytesTo(value, buffer, 41);
		NumberUtils.copyBytesTo(pageId, buffer, 52);

		if (!MarketConfig.offlineMode) {
			pendingData = noticeItem;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Builds the 54-byte type 15004 request: name in 11 bytes at 39, pageSize at 50 and client id
	 * at 52. handleSearchResult accepts the 15005 reply only if the name echoed at 35 matches.
	 */
	public void requestSearchResults(ProductGroup productData) {
		byte[] temp;
		
		productData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(50 + 4, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15004, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = productData.name.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 52 - 41);
		
		temp = NumberUtils.intToBytesLE(productData.pageSize, 2);
		byte[] cId = temp;
		
		temp = NumberUtils.intToBytesLE(productData.clientId, 2);
		byte[] cType = temp;		

		byte[] buffer = new byte[54];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(cId, buffer, 50);
		NumberUtils.copyBytesTo(cType, buffer, 52);

		if (!MarketConfig.offlineMode) {
			pendingData = productData;
			if (connection != null && connection.isConnected()) {
				Logger.logInfo("smx", "search request data: " + Arrays.toString(buffer));
				connection.enqueue(buffer);
			}
		}
	}

	/**
	 * A kind of 0 counts as unset and is replaced by 3, a change written into stockData itself.
	 * The 54-byte type 15029 packet holds the code at 39, kind at 50 and client id at 52.
	 */
	public void requestStockDetail(StockDetail stockData) {
		byte[] temp;
		
		if (stockData.kind == 0)
			stockData.kind = 3;
		
		stockData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(48 + 6, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15029, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = stockData.code.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 50 - 39);
		
		temp = NumberUtils.intToBytesLE(stockData.kind, 2);
		byte[] cType = temp;
		
		temp = NumberUtils.intToBytesLE(stockData.clientId, 2);
		byte[] cNumber = temp;
		
		byte[] buffer = new byte[54];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(cType, buffer, 50);
		NumberUtils.copyBytesTo(cNumber, buffer, 52);

		if (!MarketConfig.offlineMode) {
			pendingData = stockData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Same layout and kind default as requestStockDetail with type 15006; the 15007 or 15064 reply
	 * goes to handleDetailQuote.
	 */
	public void requestQuote(NewsItem stockData) {
		byte[] temp;
		
		if (stockData.kind == 0)
			stockData.kind = 3;
		
		stockData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(48 + 6, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15006, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = stockData.code.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 50 - 39);
		
		temp = NumberUtils.intToBytesLE(stockData.kind, 2);
		byte[] cType = temp;
		
		temp = NumberUtils.intToBytesLE(stockData.clientId, 2);
		byte[] cNumber = temp;
		
		byte[] buffer = new byte[54];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(cType, buffer, 50);
		NumberUtils.copyBytesTo(cNumber, buffer, 52);

		if (!MarketConfig.offlineMode) {
			pendingData = stockData;
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * 发送身份校验
	 */
	public void sendAuthToken(String authId) {
		// Variable-length type 15053 packet of 43 + token bytes: a 16-byte token gives 59. The
		// token length sits at 41 and the token from 43. pendingData is left alone, so a request
		// in flight is not disturbed.
		byte[] temp;		
		byte[] tokenData = authId.getBytes();		
		temp = NumberUtils.intToBytesLE(tokenData.length, 2);
		byte[] size = temp;
		
		int length = tokenData.length + 43;
		temp = NumberUtils.intToBytesLE(length, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15053, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = NumberUtils.intToBytesLE(MarketConfig.clientId, 2);
		byte[] cType = temp;

		byte[] buffer = new byte[length];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(cType, buffer, 39);
		NumberUtils.copyBytesTo(size, buffer, 41);
		NumberUtils.copyBytesTo(tokenData, buffer, 43);

		if (!MarketConfig.offlineMode) {
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Builds a 22-byte type 11005 subscription without a session key: code in 11 bytes at 6,
	 * subType byte at 17 and a 4-byte code at 18. subType 0 also clears activity until the next
	 * pushed packet sets it again, and a code of 3 is sent as 8.
	 */
	public void subscribe(String stockCode, int subType, int code) {
		byte[] temp;

		if (subType == 0) {
			activity = null;
		}
		if (code == 3) {
			code = 8;
		}
		temp = NumberUtils.intToBytesLE(16 + 6, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(11005, 2);
		byte[] dataType = temp;
		
		temp = stockCode.getBytes();		
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 6 + 11 - 6);
		
		temp = NumberUtils.intToBytesLE(subType, 1);
		byte[] cTrue = temp;
		
		temp = NumberUtils.intToBytesLE(code, 4);		
		byte[] cFour = temp;

		byte[] buffer = new byte[16 + 6];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(codeRegion, buffer, 6);
		NumberUtils.copyBytesTo(cTrue, buffer, 17);
		NumberUtils.copyBytesTo(cFour, buffer, 18);

		if (!MarketConfig.offlineMode) {
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}
	
	/**
	 * Builds a type 15047 packet of five key/value string pairs, each string preceded by a 2-byte
	 * length, after a 43-byte header ending with the client id at 39 and the pair count at 41.
	 * With every value three characters long, the keys take 41 bytes, values 15 and length fields
	 * 20, so size is 76 and the packet 119 bytes.
	 */
	public void sendClientInfo(String tt, String oo, String ss, String ii, String pp) {
		byte[] temp = NumberUtils.intToBytesLE("MachineType".length(), 2);
		byte[] value1Len = temp;
		
		byte[] value1 = "MachineType".getBytes();		
		temp = NumberUtils.intToBytesLE(tt.length(), 2);
		byte[] value2Len = temp;
		
		byte[] value2 = tt.getBytes();		
		temp = NumberUtils.intToBytesLE("OsType".length(), 2);
		byte[] value3Len = temp;
		
		byte[] value3 = "OsType".getBytes();		
		temp = NumberUtils.intToBytesLE(oo.length(), 2);
		byte[] value4Len = temp;
		
		byte[] value4 = oo.getBytes();		
		temp = NumberUtils.intToBytesLE("SoftType".length(), 2);
		byte[] value5Len = temp;
		
		byte[] value5 = "SoftType".getBytes();		
		temp = NumberUtils.intToBytesLE(ss.length(), 2);
		byte[] value6Len = temp;
		
		byte[] value6 = ss.getBytes();		
		temp = NumberUtils.intToBytesLE("SoftVersion".length(), 2);
		byte[] value7Len = temp;
		
		byte[] value7 = "SoftVersion".getBytes();		
		temp = NumberUtils.intToBytesLE(ii.length(), 2);
		byte[] value8Len = temp;
		
		byte[] value8 = ii.getBytes();		
		temp = NumberUtils.intToBytesLE("Proxy".length(), 2);
		byte[] value9Len = temp;
		
		byte[] value9 = "Proxy".getBytes();		
		temp = NumberUtils.intToBytesLE(pp.length(), 2);
		byte[] value10Len = temp;
		
		byte[] value10 = pp.getBytes();
		int size = value1Len.length + value1.length + value2Len.length + value2.length 
				+ value3Len.length + value3.length + value4Len.length + value4.length
				+ value5Len.length + value5.length + value6Len.length + value6.length
				+ value7Len.length + value7.length + value8Len.length + value8.length
				+ value9Len.length + value9.length + value10Len.length + value10.length;
		
		// The length field counts the 43 header bytes as well as the pairs.
		temp = NumberUtils.intToBytesLE(43 + size, 4);
		byte[] headLen = temp;
		
		temp = NumberUtils.intToBytesLE(15047, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = NumberUtils.intToBytesLE(MarketConfig.clientId, 2);
		byte[] cId = temp;
		
		// 键值对个数
		temp = NumberUtils.intToBytesLE(5, 2);
		byte[] cCount = temp;
		
		requestBuffer = new byte[43 + size];

		int p = 0;
		NumberUtils.copyBytesTo(headLen, requestBuffer, p);
		p += 4;		

		NumberUtils.copyBytesTo(dataType, requestBuffer, p);
		p += 2;		

		NumberUtils.copyBytesTo(sessId, requestBuffer, p);
		p += 33;		

		NumberUtils.copyBytesTo(cId, requestBuffer, p);
		p += 2;		

		NumberUtils.copyBytesTo(cCount, requestBuffer, p);
		p += 2;		

		NumberUtils.copyBytesTo(value1Len, requestBuffer, p);
		p += value1Len.length;		

		NumberUtils.copyBytesTo(value1, requestBuffer, p);
		p += value1.length;		

		NumberUtils.copyBytesTo(value2Len, requestBuffer, p);
		p += value2Len.length;		

		NumberUtils.copyBytesTo(value2, requestBuffer, p);
		p += value2.length;		

		NumberUtils.copyBytesTo(value3Len, requestBuffer, p);
		p += value3Len.length;		

		NumberUtils.copyBytesTo(value3, requestBuffer, p);
		p += value3.length;		

		NumberUtils.copyBytesTo(value4Len, requestBuffer, p);
		p += value4Len.length;		

		NumberUtils.copyBytesTo(value4, requestBuffer, p);
		p += value4.length;		

		NumberUtils.copyBytesTo(value5Len, requestBuffer, p);
		p += value5Len.length;		

		NumberUtils.copyBytesTo(value5, requestBuffer, p);
		p += value5.length;		

		NumberUtils.copyBytesTo(value6Len, requestBuffer, p);
		p += value6Len.length;		

		NumberUtils.copyBytesTo(value6, requestBuffer, p);
		p += value6.length;		

		NumberUtils.copyBytesTo(value7Len, requestBuffer, p);
		p += value7Len.length;		

		NumberUtils.copyBytesTo(value7, requestBuffer, p);
		p += value7.length;		

		NumberUtils.copyBytesTo(value8Len, requestBuffer, p);
		p += value8Len.length;		

		NumberUtils.copyBytesTo(value8, requestBuffer, p);
		p += value8.length;		

		NumberUtils.copyBytesTo(value9Len, requestBuffer, p);
		p += value9Len.length;		

		NumberUtils.copyBytesTo(value9, requestBuffer, p);
		p += value9.length;		

		NumberUtils.copyBytesTo(value10Len, requestBuffer, p);
		p += value10Len.length;		

		NumberUtils.copyBytesTo(value10, requestBuffer, p);

		if (!MarketConfig.offlineMode) {
			if (connection != null && connection.isConnected())
				connection.enqueue(requestBuffer);
		}
	}

	/* 另一种用户登录方式 */
	public int loginAlt(String sUser, String sPass, String sDevice) {
		// Same packet as login but with type 15074; offsets are written as differences of absolute
		// positions, so 16 − 6 is the 10-byte string, 44 − 24 the 20-byte user field and 86 − 66
		// the device field. A failed authenticate returns its code at once.
		try {
			int nRet = this.authenticate();
			if (nRet != 0) 
				return nRet;

			MarketConfig.packetBuffer = new byte[86];
			byte[] temp = NumberUtils.intToBytesLE(86, 4);
			byte[] cLen = temp;
			
			temp = NumberUtils.intToBytesLE(15074, 2);
			byte[] cType = temp;
			
			String sMobile = "Mobile";
			temp = sMobile.getBytes();
			byte[] strType = NumberUtils.resizeBytes(temp, 16 - 6);
			
			double nNumVer = 0.01;
			byte[] cVersion = NumberUtils.doubleToBytesLE(nNumVer);
			
			temp = sUser.getBytes();
			byte[] strUser = NumberUtils.resizeBytes(temp, 44 - 24);
			temp = sPass.getBytes();
			byte[] strPass = NumberUtils.resizeBytes(temp, 64 - 44);
			
			temp = NumberUtils.invertBytes(strUser);
			strUser = temp;
			
			temp = NumberUtils.invertBytes(strPass);
			strPass = temp;
			
			temp = NumberUtils.intToBytesLE(MarketConfig.clientId, 2);
			byte[] cClient = temp;
			
			temp = sDevice.getBytes();
			byte[] cDevice = NumberUtils.resizeBytes(temp, 86 - 66);

			int p = 0;
			NumberUtils.copyBytesTo(cLen, MarketConfig.packetBuffer, p);
			p += 4;
			NumberUtils.copyBytesTo(cType, MarketConfig.packetBuffer, p);
			p += 2;
			NumberUtils.copyBytesTo(strType, MarketConfig.packetBuffer, p);
			p += (16 - 6);
			NumberUtils.copyBytesTo(cVersion, MarketConfig.packetBuffer, p);
			p += (24 - 16);
			NumberUtils.copyBytesTo(strUser, MarketConfig.packetBuffer, p);
			p += (44 - 24);
			NumberUtils.copyBytesTo(strPass, MarketConfig.packetBuffer, p);
			p += (64 - 44);
			NumberUtils.copyBytesTo(cClient, MarketConfig.packetBuffer, p);
			p += (66 - 64);
			NumberUtils.copyBytesTo(cDevice, MarketConfig.packetBuffer, p);

			MarketConfig.loginState = -1;
			MarketConfig.sessionKey = new byte[33];
			byte[] data = connection.sendAndReceive2(MarketConfig.packetBuffer);
			if (data != null) {
				nRet = NumberUtils.bytesToIntLE(data, 42, 4);
				if (nRet == 0) {
					NumberUtils.copyBytesFrom(data, MarketConfig.sessionKey, 46);
					MarketConfig.loginState = 0;
					connection.setConnectionType(1);
				}
			} else
				nRet = 1;

			return nRet;
		} catch (Exception e) {
			MarketConfig.loginState = -1;
			Log.w("DataService", "" + e);
			return 1;
		}
	}

	/**
	 * 发送心跳
	 */
	public void sendHeartbeat(int code) {
		// Builds a 10-byte type 10012 packet: length, type and the 4-byte code at 6. It carries no
		// session key and leaves pendingData alone.
		byte[] temp; 		
		temp = NumberUtils.intToBytesLE(10, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(10012, 2);
		byte[] dataType = temp;		
		temp = NumberUtils.intToBytesLE(code, 4);
		byte[] clientId = temp;
		
		byte[] buffer = new byte[10];
		
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(clientId, buffer, 6);

		if (!MarketConfig.offlineMode) {
			if (connection != null && connection.isConnected())
				connection.enqueue(buffer);
		}
	}

	/**
	 * Requests type 15051 for the ids filterSubscribed reports as uncached and sends nothing when
	 * none remain. The packet is 44 + 2 × count bytes: client id at 39 (0 sent as 1), subType as
	 * one byte at 41, count at 42 and ids from 44; three ids give 50 bytes with ids at 44, 46 and
	 * 48. The 15052 reply fills the cache through applyStockNames.
	 */
	public void requestUnsubscription(ItemList subList, boolean subType) {
		ItemList filteredSubList = this.filterSubscribed(subList, subType);
		int count = filteredSubList.items.size();

		if (count < 1) 
			return;

		byte[] temp;		
		byte[] packet = new byte[39 + 2 + 1 + 2 + count * 2];		
		temp = NumberUtils.intToBytesLE(packet.length, 4);		
		NumberUtils.copyBytesTo(temp, packet, 0);
		
		temp = NumberUtils.intToBytesLE(15051, 2);		
		NumberUtils.copyBytesTo(temp, packet, 4);
		
		NumberUtils.copyBytesTo(MarketConfig.sessionKey, packet, 6);
		
		int nClient = MarketConfig.clientId;
		if (nClient == 0) 
			nClient = 1;
		
		temp = NumberUtils.intToBytesLE(nClient, 2);		
		NumberUtils.copyBytesTo(temp, packet, 39);
		
		temp = NumberUtils.intToBytesLE(subType == true ? 1 : 0, 1);
		byte[] cType = temp;
		NumberUtils.copyBytesTo(cType, packet, 41);		
		temp = NumberUtils.intToBytesLE(count, 2);		
		NumberUtils.copyBytesTo(temp, packet, 42);

		for (int i = 0; i < count; i++){
			temp = NumberUtils.intToBytesLE(filteredSubList.items.get(i).id, 2);			
			NumberUtils.copyBytesTo(temp, packet, i * 2 + 39 + 2 + 1 + 2);
		}

		if (connection != null && connection.isConnected())
			connection.enqueue(packet);
	}

	/**
	 * Type 15035 request sized and filled from codes.length, each code in 11 bytes from 43, while
	 * the count field at 41 comes from labelList.count. The 15036 reply goes to
	 * handleSymbolQuotes, which writes into the extras that requestSymbolNames produced.
	 */
	public void requestSymbolData(LabelList labelList) {
		int length = 38 + 5 + labelList.codes.length * 11;		
		labelList.clientId = MarketConfig.clientId;

		byte[] temp;
		temp = NumberUtils.intToBytesLE(length, 4);
		
		byte[] packet = new byte[length];
		NumberUtils.copyBytesTo(temp, packet, 0);
		
		temp = NumberUtils.intToBytesLE(15035, 2);
		NumberUtils.copyBytesTo(temp, packet, 4);
		
		NumberUtils.copyBytesTo(MarketConfig.sessionKey, packet, 6);
		
		temp = NumberUtils.intToBytesLE(labelList.clientId, 2);
		NumberUtils.copyBytesTo(temp, packet, 39);
		
		temp = NumberUtils.intToBytesLE(labelList.count, 2);
		NumberUtils.copyBytesTo(temp, packet, 41);
		
		byte[] cCode;
		int p;
		for (int i = 0; i < labelList.codes.length; i++) {
			if (labelList != null) {
				temp = labelList.codes[i].getBytes();
				cCode = NumberUtils.resizeBytes(temp, 11);
				p = i * 11 + 39 + 2 + 2;
				NumberUtils.copyBytesTo(cCode, packet, p);
			}
		}

		if (!MarketConfig.offlineMode) {
			pendingData = labelList;			
			if (connection != null && connection.isConnected()) {
				connection.enqueue(packet);
			}
		}
	}

	/**
	 * Same as requestSearchResults but type 15037 and 74 bytes, adding the 20-byte desc at 54; the
	 * 15038 reply goes to handleSearchResultExt.
	 */
	public void requestSearchExt(ProductGroup productData) {
		byte[] temp;
		
		productData.clientId = MarketConfig.clientId;
		
		temp = NumberUtils.intToBytesLE(50 + 4 + 20, 4);
		byte[] dataLen = temp;
		
		temp = NumberUtils.intToBytesLE(15037, 2);
		byte[] dataType = temp;
		byte[] sessId = MarketConfig.sessionKey;
		
		temp = productData.name.getBytes();
		byte[] codeRegion = NumberUtils.resizeBytes(temp, 52 - 41);
		
		temp = NumberUtils.intToBytesLE(productData.pageSize, 2);
		byte[] cId = temp;
		
		temp = NumberUtils.intToBytesLE(productData.clientId, 2);
		byte[] cType = temp;

		temp = productData.desc.getBytes();
		byte[] cDescription = NumberUtils.resizeBytes(temp, 74 - 54);

		byte[] buffer = new byte[74];
		NumberUtils.copyBytesTo(dataLen, buffer, 0);
		NumberUtils.copyBytesTo(dataType, buffer, 4);
		NumberUtils.copyBytesTo(sessId, buffer, 6);
		NumberUtils.copyBytesTo(codeRegion, buffer, 39);
		NumberUtils.copyBytesTo(cId, buffer, 50);
		NumberUtils.copyBytesTo(cType, buffer, 52);
		NumberUtils.copyBytesTo(cDescription, buffer, 54);

		if (!MarketConfig.offlineMode) {
			pendingData = productData;
			if (connection != null && connection.isConnected()) {
				connection.enqueue(buffer);
				Logger.logInfo("smx", "search ext request data: " + Arrays.toString(buffer));
			}
		}
	}

	/**
	 * Builds a 24-byte type 10006 packet: 4-byte value 8 at 6, 4-byte value 1 at 10 and the code
	 * in 10 bytes at 14. A null item or code sends nothing; otherwise the item becomes
	 * pendingData.
	 */
	public void subscribeQuote(NewsItem stockData) {
		if ((stockData != null) && (stockData.code != null)) {
			byte[] temp;
			
			temp = NumberUtils.intToBytesLE(18 + 6, 4);
			byte[] dataLen = temp;
			
			temp = NumberUtils.intToBytesLE(10006, 2);
			byte[] dataType = temp;
			
			temp = NumberUtils.intToBytesLE(8, 4);
			byte[] nSize = temp;
			
			temp = NumberUtils.intToBytesLE(1, 4);
			byte[] nFlag = temp;
			
			temp = stockData.code.getBytes();
			byte[] codeRegion = NumberUtils.resizeBytes(temp, 10);

			byte[] buffer = new byte[24];
			NumberUtils.copyBytesTo(dataLen, buffer, 0);
			NumberUtils.copyBytesTo(dataType, buffer, 4);
			NumberUtils.copyBytesTo(nSize, buffer, 6);
			NumberUtils.copyBytesTo(nFlag, buffer, 10);
			NumberUtils.copyBytesTo(codeRegion, buffer, 14);

			if (!MarketConfig.offlineMode) {
				pendingData = stockData;
				if (connection != null && connection.isConnected())
					connection.enqueue(buffer);
			}
		}
	}
	
	/**
	 * 数据派遣
	 */
	public void dispatchPacket(final byte[] socketData) {
		// Entry point for every received packet. Type 30004 is handled first, even before login;
		// then, once logged in, pushed update types are applied to the current activity; finally
		// replies of at least 35 bytes are routed to handlers that fill pendingData. No type
		// appears in both switches.
		boolean idFlag = true;
		lastReceiveTime = System.currentTimeMillis();
		
		if (socketData == null || socketData.length < 2)
			return;
		int messageType = NumberUtils.bytesToIntLE(socketData, 0, 2); //type
		
		if (messageType == 30004) {			
			// Type 30004 carries a 30-byte server name at 2 and a 4-byte value at 52. When the
			// name equals MarketConfig.serverName and the value is 0 or 1, AutoExitHandler
			// receives that value and message 0 and processing stops. The 20-byte string at 32 is
			// read and discarded.
			String	strKey = NumberUtils.readCString(socketData, 2, 30, "UTF-8");						
			NumberUtils.readCString(socketData, 32, 20, "UTF-8");						
			int nonce = NumberUtils.bytesToIntLE(socketData, 52, 4);
			
			if (strKey.equals(MarketConfig.serverName)
					&& (nonce == 0 || nonce == 1)) {
				AutoExitHandler autoExitHandler = AutoExitHandler.getInstance(null);
				autoExitHandler.setMessageIndex(nonce);
				autoExitHandler.sendEmptyMessage(0);
				return;
			}
		}
		
		// 未登录时不处理
		if (MarketConfig.loginState != 0)
			return;
		
		// Pushed updates need a foreground screen; activity is refreshed here on every packet, so
		// the update methods see the current one.
		if (BaseActivity.getCurrentActivity() != null) {
			activity = BaseActivity.getCurrentActivity();
			switch (messageType) {
				case 11007:
					applyQuoteChange(socketData);
					break;
				case 11009:
					applyPriceChange(socketData);
					break;
				case 11010:
					applyHighLowUpdate(socketData);
					break;
				case 11011:
					applyVolumeUpdate(socketData);
					break;
				case 11012:
					applyPriceUpdate(socketData);
					break;
				case 11013:
					applyFullQuoteUpdate(socketData);
					break;
				case 11018:
					handleQuoteFlags(socketData);
					break;
				case 11021:
					applyPriceVolumeUpdate(socketData);
					break;
				case 11022:
				case 11041:
					handleDetailUpdate(socketData, messageType);
					break;
				case 11023:
					applyExtraUpdate(socketData);
					break;
				case 11040:
					handleTradeUpdate(socketData, messageType);
					break;
				case 15052:
					applyStockNames(socketData);
					break;
				default: 
					break;
			}
		}
		
		// A reply holds the 2-byte type and a 33-byte session key, so anything shorter than 35
		// bytes is not treated as a reply.
		if (socketData.length < 35)
			return;
		
		byte[] sessionKey = new byte[33];
		NumberUtils.copyBytesFrom(socketData, sessionKey, 2);
		
		byte[] currentKey = MarketConfig.sessionKey;
		
		// idFlag is false when MarketConfig.sessionKey is null or not 33 bytes long, which stops
		// all reply routing below.
		if (!(currentKey != null && currentKey.length == sessionKey.length))
			idFlag = false;	
			
		// Version checks are handled whether or not a request is pending.
		if (messageType == 15054)
			handleVersionCheck(socketData);	
		
		if (!idFlag || pendingData == null)
			return;
		
		// Each case pairs with a request builder above; every handler checks pendingData's class
		// itself before writing.
		switch (messageType) {
			case 11024:
				handleTeletextMessage(socketData);
				break;
			case 15005:
				handleSearchResult(socketData);
				break;
			case 15007:
			case 15064:
				handleDetailQuote(socketData, messageType);
				break;
			case 15008:
				handleExtendedQuote(socketData);
				break;
			case 15011:
			case 15070:
				this.handleTickList(socketData, messageType);
				break;
			case 15013:
				handleTrendData(socketData);
				break;
			case 15015:
				handleKLineData(socketData);
				break;
			case 15017:
				handleNameCache(socketData);
				break;
			case 15030:
				handleStockDetail(socketData);
				break;
			case 15034:
				handleSymbolNames(socketData);
				break;
			case 15036:
				handleSymbolQuotes(socketData);
				break;
			case 15038:
				handleSearchResultExt(socketData);
				break;
			case 15040:
				handleBoardData(socketData);
				break;
			case 15042:
				handleNewsList(socketData);
				break;
			case 15044:
				handleMessageText(socketData);
				break;
			case 15046:
				handleNoticeList(socketData);
				break;
			case 15050:
				handleSearchQuery(socketData);
				break;
			case 15056:
				handleNameList(socketData);
				break;
			case 15058:
				handleTextField(socketData);
				break;
			default:
				break;
		}
	}

	/**
	 * Same packet as login but type 15073, with the key's bytes, padded to 20, in the device field
	 * at 66.
	 */
	public int loginWithKey(String userName, String password, String key) {
		int errorInt;
		try {
			errorInt = this.authenticate();
			if (errorInt == 0) {
				MarketConfig.packetBuffer = new byte[86];
				byte[] data = NumberUtils.intToBytesLE(86, 4);				
				byte[] valueLE = NumberUtils.intToBytesLE(15073, 2);
				String userNameStr = "Mobile";
				byte[] byteUserLenRegion = NumberUtils.resizeBytes(userNameStr.getBytes(), 16 - 6);				
				double d = 0.01;
				byte[] doubleLE = NumberUtils.doubleToBytesLE(d);				
				byte[] nameRegion = userName.getBytes();				
				byte[] passwordRegion = password.getBytes();								
				nameRegion = NumberUtils.resizeBytes(nameRegion, 20);
				passwordRegion = NumberUtils.resizeBytes(passwordRegion, 20);				
				nameRegion = NumberUtils.invertBytes(nameRegion);
				passwordRegion = NumberUtils.invertBytes(passwordRegion);				
				byte[] clientId = NumberUtils.intToBytesLE(MarketConfig.clientId, 2);				
				byte[] deviceBin = key.getBytes();
				deviceBin = NumberUtils.resizeBytes(deviceBin, 20);		
				int length = 0;
				NumberUtils.copyBytesTo(data, MarketConfig.packetBuffer, length);
				length += 4;				
				NumberUtils.copyBytesTo(valueLE, MarketConfig.packetBuffer, length);
				length += 2;				
				NumberUtils.copyBytesTo(byteUserLenRegion, MarketConfig.packetBuffer, length);
				length += 10;				
				NumberUtils.copyBytesTo(doubleLE, MarketConfig.packetBuffer, length);
				length += 8;				
				NumberUtils.copyBytesTo(nameRegion, MarketConfig.packetBuffer, length);
				length += 20;				
				NumberUtils.copyBytesTo(passwordRegion, MarketConfig.packetBuffer, length);
				length += 20;				
				NumberUtils.copyBytesTo(clientId, MarketConfig.packetBuffer, length);
				length += 2;				
				NumberUtils.copyBytesTo(deviceBin, MarketConfig.packetBuffer, length);

				MarketConfig.loginState = -1;
				MarketConfig.sessionKey = new byte[33];
				byte[] replyeData = connection.sendAndReceive2(MarketConfig.packetBuffer);

				if (replyeData != null) {					
					errorInt = NumberUtils.bytesToIntLE(replyeData, 42, 4);					
					if (errorInt == 0) {
						NumberUtils.copyBytesFrom(replyeData, MarketConfig.sessionKey, 46);						
						MarketConfig.loginState = 0;
						connection.setConnectionType(1);
					} else
						MarketConfig.loginState = -1;
				} else
					errorInt = 1;

			}
		} catch (Exception e) {
			MarketConfig.loginState = -1;
			Log.e("DataService", "" + e);
			return 1;
		}
		return errorInt;
	}
	
	/**
	 * 处理版本检查
	 */
	public void handleVersionCheck(byte[] socketData) {
		// Handles type 15054. A 2-byte length at 37 and a string of that length are skipped, then
		// come a 4-byte result, a 4-byte count and a length-prefixed version string. With a 5-byte
		// skipped string the result is at 44, count at 48, version length at 52 and text from 54.
		// The text becomes MarketConfig.currentLocale and is compared with
		// MarketConfig.versionText.
		System.out.println(socketData.toString());
		int where = 37;
		int mLength = NumberUtils.bytesToIntLE(socketData, where, 2);
		where += 2;
		
		where += mLength;
		// The 10 bytes cover the result, count and length fields read next.
		if (where + 10 > socketData.length)
			return;
		
		int type = NumberUtils.bytesToIntLE(socketData, where, 4);
		
		if (type != 0)
			return;
		
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);		
		where += 4;
		
		int nCount = NumberUtils.bytesToIntLE(socketData, where, 4);
		where += 4;
		
		int nLength = NumberUtils.bytesToIntLE(socketData, where, 2);
		where += 2;
		if (nLength > socketData.length - where)
			return;
		
		String curLocale = NumberUtils.readCString(socketData, where, nLength, "UTF-8");
		MarketConfig.currentLocale = curLocale;
		
		// String.compareTo compares character by character: "2.0" against "2.1" is negative and
		// triggers UpdateHandler, while "1.9" against "1.10" is positive because '9' sorts after
		// '1'.
		int res = MarketConfig.versionText.compareTo(curLocale);
		
		if (res < 0) { // notify update since current version precedes server's version
			UpdateHandler updateHandler = UpdateHandler.obtainInstance(null);
			updateHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 处理消息文本
	 */
	public void handleMessageText(byte[] socketData) {
		// Handles type 15044 for a pending MarketItem: result at 45, a 4-byte text length at 49
		// and UTF-8 text from 53 stored in remark. A negative or oversized length returns with
		// status still 0.
		if (!(pendingData instanceof MarketItem))
			return;
		
		MarketItem mqData = (MarketItem) pendingData;
		
		int type = NumberUtils.bytesToIntLE(socketData, 45, 4);
		if (type != 0)
			return;
		
		NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
		if (pendingData.status != 0)
			return;
		
		int nLength = NumberUtils.bytesToIntLE(socketData, 49, 4);
		if (nLength < 0 || nLength > socketData.length - 53)
			return;
		String curSubject = NumberUtils.readCString(socketData, 53, nLength, "UTF-8");
		mqData.remark = curSubject;
		
		mqData.status = 1;
		
		if (!MarketConfig.offlineMode) {
			pendingData = mqData;
		}
	}

	/**
	 * 处理文字区域
	 */
	public void handleTextField(byte[] socketData) {
		// Handles type 15058 for a pending NoticeInfo: result at 50, a 4-byte length at 54 and
		// text from 58 stored in body. A non-zero result is stored as status, ending run()'s wait
		// with that code.
		if (!(pendingData instanceof NoticeInfo))
			return;
		
		NoticeInfo noticeInfo = (NoticeInfo) pendingData;		
		int type = NumberUtils.bytesToIntLE(socketData, 50, 4);

		if (type == 0) {
			NumberUtils.copyBytesFrom(socketData, MarketConfig.sessionKey, 2);
			if (pendingData.status == 0) {
				int p = 54;				
				int nLength = NumberUtils.bytesToIntLE(socketData, p, 4);
				if (nLength < 0 || nLength > socketData.length - p - 4)
					return;
				p += 4;				
				String strHtml = NumberUtils.readCString(socketData, p, nLength, "UTF-8");				
				noticeInfo.body = strHtml;				
				noticeInfo.status = 1;

				if (!MarketConfig.offlineMode) {
					pendingData = noticeInfo;
				}
			}
		}
		else 
			pendingData.status = type;
	}
	
	/**
	 * 处理报价标记
	 */
	public void handleQuoteFlags(byte[] socketData) {
		// Handles pushed type 11018, only on a TeletextActivity: a byte at 19 equal to 1 sets the
		// flag, and forty 2-byte values from 20 to 99 are passed to updateDepth.
		boolean nFlag;
		if (activity instanceof TeletextActivity) {
			TeletextActivity kActivity = (TeletextActivity) activity;
			
			nFlag = ((byte) NumberUtils.bytesToIntLE(socketData, 19, 1)) == 1;
			int p = 20;
			int[] nBuys = new int[40];
			int nBuyLength = nBuys.length;			
			for (int i = 0; i < nBuyLength; i++) {
				nBuys[i] = NumberUtils.bytesToIntLE(socketData, p, 2);
				p += 2;
			}
			kActivity.updateDepth(nBuys, nFlag);
		}
	}
	
	/**
	 * 处理搜索查询
	 */
	public void handleSearchQuery(byte[] socketData) {
		// Handles type 15050, the reply to loadDepth. After a result at 48, forty 2-byte buy ids
		// and forty sell ids fill bytes 52–211, followed by up to eighty length-prefixed names in
		// the same order. Each name with a positive id is cached with putValue, even if an
		// ItemList is no longer pending; the pending ItemList is then refilled with both id
		// arrays. The type read at 0 becomes its dataType.
		int point = 0;
		int type = NumberUtils.bytesToIntLE(socketData, point, 2);
		point = 48;
		int nResult = NumberUtils.bytesToIntLE(socketData, point, 4);
		
		if (nResult == 0) {
			point = 52;
			if (socketData.length < point + 160)
				return;
			int[] nBuys = new int[40];
			int[] nSells = new int[40];
			for (int i = 0; i < nBuys.length; i++) {
				nBuys[i] = NumberUtils.bytesToIntLE(socketData, point, 2);
				point += 2;				
			}
			
			for (int i = 0; i < nSells.length; i++) {
				nSells[i] = NumberUtils.bytesToIntLE(socketData, point, 2);
				point += 2;				
			}
			
			MarketDataCache dataCache = MarketDataCache.getInstance(); 
			if (point < socketData.length - 1) {
				for (int i = 0; i < 80; i++) {
					if (point + 2 > socketData.length)
						break;
					int nLength = NumberUtils.bytesToIntLE(socketData, point, 2);
					point += 2;
					
					if (nLength > socketData.length - point)
						break;
					String szStockName = NumberUtils.readCString(socketData, point, nLength, "UTF-8");
					point += nLength;
					
					// Names 0–39 belong to nBuys and 40–79 to nSells, so name 45 is cached under
					// nSells[5].
					if (i < 40) {
						if (nBuys[i] > 0)
							dataCache.putValue(Integer.valueOf(nBuys[i]), szStockName);
					} else if (nSells[i - 40] > 0) {
						dataCache.putValue(Integer.valueOf(nSells[i - 40]), szStockName);
					}
				}
			}
			if (!(pendingData instanceof ItemList))
				return;
			ItemList items = (ItemList) pendingData;
			items.items.clear();
			items.addIds(nBuys);
			items.addIds(nSells);
			items.status = 1;
			items.dataType = type;
		} else {
			// On a non-zero result the pending object, whatever its class, gets status 2 and this
			// message type.
			pendingData.status = 2;
			pendingData.dataType = type;
		}
	}
	
	/**
	 * 处理图文消息
	 */
	public void handleTeletextMessage(byte[] socketData) {
		// Handles type 11024 for a pending NewsItem: an 11-byte code at 2 and a 38-byte message at
		// 13. The message is stored only when the codes match, but status becomes 1 either way, so
		// a waiting run() ends.
		if (pendingData != null && pendingData instanceof NewsItem) {
			NewsItem itemData = (NewsItem) pendingData;
			String stockCode = NumberUtils.readCString(socketData, 2, 11, "utf-8");
			String message = NumberUtils.readCString(socketData, 13, 38, "utf-8");
			Log.e("", stockCode + " teletext message>>" + message);
			if (itemData.code != null && itemData.code.equals(stockCode)) {
				itemData.message = message;
			}
			itemData.status = 1;
		}
	}
	
	@Override
	public void run() {
		// Waits for the current request: polls every 20 ms while pendingData is non-null with
		// status 0, up to 30000 ms or 1500 polls, then sends message 0 to handler whether the
		// reply arrived, failed or timed out. Callers tell these apart from pendingData.status (0
		// after a timeout) and elapsed.
		elapsed = 0;
		try {
			while (pendingData != null && pendingData.status == 0
					&& elapsed < 30000) {
				Thread.sleep(20L);
				elapsed = elapsed + 20;
			}
			if (handler != null)
				handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
 }
