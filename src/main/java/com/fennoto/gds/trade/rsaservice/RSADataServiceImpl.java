/*
 * Runs a trading session over an encrypted socket: each public query builds a TradePacket request,
 * encodes it with DataUtil.commonDomain and deskey, enqueues it on socket_conn and then blocks in
 * execWaiteData until receiveResponse sets ISRECEIVEDATAOVER or the wait runs out. receiveResponse
 * takes raw frames, reads the message code, parses the body into the shared domain or table buffer
 * and passes it to execDomain or execTable, which fold the records into cached result objects.
 * REQUESTCODE is the shared switch that tells those parsers which request is in flight; 0 means a
 * frame arrived with nothing pending and is handled as a push that notifies the current
 * TradeActivity. login must run first, because it performs the challenge exchange that sets deskey
 * and primes funds and holdings. Results carry code "1" on success, "-64" when the wait ended
 * without an answer, "-1" on other exceptions, or a server code mapped by
 * DataUtil.errorCodeChange.
 */
package com.fennoto.gds.trade.rsaservice;

import android.app.Activity;
import android.util.Log;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.MarketContext;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.NetworkException;
import com.fennoto.common.market.model.LabelList;
import com.fennoto.common.market.model.Quote;
import com.fennoto.common.market.model.StockDetail;
import com.fennoto.gds.trade.TradeActivity;
import com.fennoto.gds.trade.model.ChargeInfo;
import com.fennoto.gds.trade.model.DetailedEntry;
import com.fennoto.gds.trade.model.EntryListResult;
import com.fennoto.gds.trade.model.ErrorResult;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.model.NamedEntry;
import com.fennoto.gds.trade.model.NewsListResult;
import com.fennoto.gds.trade.model.OrderHistoryItem;
import com.fennoto.gds.trade.model.OrderListResult;
import com.fennoto.gds.trade.model.OrderRecord;
import com.fennoto.gds.trade.model.PositionListResult;
import com.fennoto.gds.trade.model.QuoteListResult;
import com.fennoto.gds.trade.model.SerializableTriple;
import com.fennoto.gds.trade.model.StockInfo;
import com.fennoto.gds.trade.model.StockSummary;
import com.fennoto.gds.trade.model.ArrayListResult;
import com.fennoto.gds.trade.model.TradeDetailItem;
import com.fennoto.gds.trade.model.TradeListResult;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * One instance holds all session state; callers block on their own thread while frames are
 * delivered to receiveResponse, and the two sides only meet through REQUESTCODE,
 * ISRECEIVEDATAOVER, result and the cached lists below.
 */
public class RSADataServiceImpl extends TradeDataService {

	/**
	 * Set from the TS property of an "A" record; it is static, so the value is shared by every
	 * instance and survives logout.
	 */
	public static String ATS;
	/**
	 * CO property of the last CB record that carried a non-empty CO; initValue shows a numeric
	 * credit limit only when this is "0".
	 */
	public static String CBCO;
	/**
	 * TI property of that same CB record; initValue falls back to it when a balance record has no
	 * TI, and "0" there makes the market value numeric.
	 */
	public static String CBTI;

	/**
	 * Created lazily by getDataUtilInstance and shared by all instances; several request methods
	 * use this field directly, so login, which calls getDataUtilInstance, must have run before
	 * them.
	 */
	private static DataUtil datautil;

	/**
	 * Code of the request currently waiting; 0 means nothing is pending. execDomain and execTable
	 * branch on it: 31409 lets a balance record end the wait, 31413 and 31414 restart the movement
	 * lists, 31415 sends order records to the history list, and 0 turns records into pushes.
	 */
	private int REQUESTCODE;

	private DataService dataService;

	/**
	 * Whole frame of the 31301 response, stored by receiveResponse so login can hand it to
	 * sendChangeInfo.
	 */
	private byte[] reChallengeInfo;

	public RsaSocketConnection socket_conn;

	/**
	 * Session key, null until sendChangeInfo copies 24 bytes out of the decrypted challenge; it
	 * encodes every later request and decrypts 31303 frames, so nothing after the handshake works
	 * without it.
	 */
	public byte[] deskey = null;

	private String dateformat = "yyyyMMdd";

	/**
	 * Remember that a list was fetched once; getCashList and getStockRecordList then serve their
	 * caches until a refresh is requested. login clears all five when it is given a server name.
	 */
	private Boolean ISREQEUSTBALANCE = false;
	private Boolean ISREQEUSTSTSTOCK = false;
	private Boolean ISREQUESTTODAYTRADE = false;
	private Boolean ISREQUESTSTOCKMOVEMENT = false;
	private Boolean ISREQUESTCASHMOVEMENT = false;

	/**
	 * The hand-off between receiveResponse and the waiting caller: cleared before a request is
	 * enqueued, set when the final answer arrives, and reset again in every request's finally
	 * block so the next call starts from false.
	 */
	private Boolean ISRECEIVEDATAOVER = false;

	/**
	 * Number of 1 ms sleeps execWaiteData allows, so a request waits at least about 15 seconds and
	 * usually longer, since each sleep can overrun.
	 */
	private int receiveDataTimeout = 15 * 1000;

	/**
	 * Set by a 31002 frame whose status field is 0; login then reports code "0" instead of "1".
	 */
	private Boolean ISFIRSTLOGIN = false;

	/**
	 * Filled from the 31002 frame (two 20-byte GBK strings at offsets 14 and 34 and an int at
	 * offset 10); login copies them into the result's title, description and count.
	 */
	private String mdfUserName = "";
	private String mdfUserPass = "";
	private int mdf_type=0;

	/**
	 * Name of the last CB record that had a CO value; getMulCurrent sends it as CC and login
	 * stores it in TradeSession.accountId.
	 */
	private String ACCOUNTID = "";
	/** Trading accounts of the login: the names of the CB records with CO. */
	private List<String> accountIds = new ArrayList<String>();
	/**
	 * Error code text left by receiveResponse for a 31001 or 31003 frame; each request reads it
	 * after its wait and clears it in finally so a stale code is not reported by the next call.
	 */
	public String result = null;

	/**
	 * Copy of every property of the last T record without UDPI; CalcBuyOrder_Fee and buyMax read
	 * their rates from it.
	 */
	private TradePacket userCommissionInfo = new TradePacket();
	/**
	 * Cached results, one per query. execDomain and execTable add to them as records arrive, the
	 * getters return them (mostly as deep copies), and logout replaces them all with empty
	 * objects.
	 */
	private FundsInfo fundsInfo = new FundsInfo();
	private TradeListResult tradeStock = new TradeListResult();
	private EntryListResult orderMain = new EntryListResult();
	private NewsListResult cashMain = new NewsListResult();
	private OrderListResult stockMain = new OrderListResult();
	private QuoteListResult tradeDetailMain = new QuoteListResult();
	private EntryListResult hostoryOrderMain = new EntryListResult();
	private PositionListResult hostoryTradeMain = new PositionListResult();

	/**
	 * Set true when login finishes and false by logout; a PollingThread is started with this
	 * instance at the end of login.
	 */
	boolean isWhile = false;
	int whileTime = 5000;

	/**
	 * Filled by a PRECHECKRESPONSE record; PreCheckRequest only ever returns deep copies of it, so
	 * callers cannot change the shared object.
	 */
	private ChargeInfo chargerInfo = new ChargeInfo();

	/**
	 * RRI request template sent for codes 31409, 31411, 31413 and 31414; its props go in the order
	 * TY, FD, TD, OR, SN, CC, which is why login can put the chosen account into index 5.
	 */
	private TradePacket static_domain = new TradePacket("RRI", null);

	/**
	 * Builds the request template and the two parse buffers; no network activity happens until
	 * login.
	 */
	public RSADataServiceImpl(int datas) {
		super(datas);
		
		static_domain.addIntProp("TY", 0);
		static_domain.addProp("FD", null);
		static_domain.addProp("TD", null);
		static_domain.addProp("OR", null);
		static_domain.addProp("SN", null);
		static_domain.addProp("CC", null);
		table = new PageResult();
		domain = new TradePacket();
		
	}

	/**
	 * Single parse buffers reused for every frame; receiveResponse resets each before parsing, so
	 * a parsed record is only valid until the next frame, and receiveResponse being synchronized
	 * keeps two frames from filling them at once.
	 */
	private PageResult table;
	private TradePacket domain;
	
	int count = 0;
	
	/**
	 * Applies one parsed record to the caches by its type. CURR is tested on its own, before the
	 * if/else chain over CB, T, PRECHECKRESPONSE, A, SRI, LOI, THI, LDI and QTO, and several
	 * branches return early so they skip the trailing code. Only CURR, PRECHECKRESPONSE, QTO and,
	 * under request 31409, a CB balance record end the caller's wait here.
	 */
	private void execDomain(TradePacket domain) {
		if (domain == null) {
			throw new NullPointerException(getClass().getName() + "\texecute execDomain param domain is null! ");
		}
		
		Log.e("", "execDomain>>>>>>>>>" + domain.getType() + ",REQUESTCODE="
				+ REQUESTCODE);
		
		
		// Adds one FundsInfo per currency not yet listed in TradeSession.currencyFunds. The
		// duplicate test is a substring search in the concatenated currency codes, for example
		// "USDCNY" for two entries.
		if ("CURR".equals(domain.getType())) {
			FundsInfo info = new FundsInfo();
			info.currency = domain.getProp("CC");
			info.exchangeRate = domain.getProp("ER");

			String currs = "";
			for (int i = 0; i < TradeSession.currencyFunds.size(); i++) {
				currs += TradeSession.currencyFunds.get(i).currency;
			}

			if (!currs.contains(info.currency)) {
				// An HKD record does not add an entry; it only updates the currency and rate of
				// the main fundsInfo.
				if (info.currency.equals("HKD")) {
					fundsInfo.currency = info.currency;
					fundsInfo.exchangeRate = info.exchangeRate;
				} else {
					String T1 = domain.getProp("T1");
					String CM = domain.getProp("CM");
					String TB = domain.getProp("TB");
					String TS = domain.getProp("TS");

					info.cashOnHand = domain.getProp("COH");
					// availableCash = T1 − TB + TS and purchasingPower = availableCash − COH, with
					// unparsable values read as 0; for example T1 1000, TB 200, TS 50 and COH 100
					// give 850 and 750.
					info.availableCash = String.valueOf(NumberUtils.parseDoubleOr(T1, 0)
							- NumberUtils.parseDoubleOr(TB, 0)
							+ NumberUtils.parseDoubleOr(TS, 0));
					info.purchasingPower = String.valueOf(NumberUtils.parseDoubleOr(
							info.availableCash, 0)
							- NumberUtils.parseDoubleOr(info.cashOnHand, 0));
					info.marginValue = "N/A";
					info.marketValue = "N/A";
					info.creditLimit = "N/A";
					TradeSession.currencyFunds.add(info);
				}
			}
			// Any CURR record ends the wait, including one whose currency was already present.
			ISRECEIVEDATAOVER = true;
		}
		if ("CB".equals(domain.getType())) {
			String CO = domain.getProp("CO");
			String TI = domain.getProp("TI");
			String OTA = domain.getProp("OTA");
			// The fifth character of OTA decides the flag: "n" or "N" disables it, anything else
			// enables it, and a shorter non-empty OTA disables it; for example "YYYYN" gives
			// false. A null or empty OTA leaves the flag unchanged.
			if (OTA != null && !"".equals(OTA)) {
				if (OTA.length() >= 5) {
					if (String.valueOf(OTA.toCharArray()[4]).equalsIgnoreCase(
							"n")) {
						TradeSession.otaEnabled = false;
					} else {
						TradeSession.otaEnabled = true;
					}
				} else {
					TradeSession.otaEnabled = false;
				}
			}
			// A CB record without CO carries balances and replaces fundsInfo through initValue,
			// but it ends the wait only for request 31409. A record with CO names a trading
			// account, which is added to accountIds at most once and becomes ACCOUNTID.
			if (CO == null || "".equals(CO.trim())) {
				fundsInfo = new FundsInfo();
				initValue(domain, fundsInfo);
				if (REQUESTCODE == 31409) {
					ISRECEIVEDATAOVER = true;
				}
			} else {
				ACCOUNTID = domain.getName();
				if (!accountIds.contains(ACCOUNTID))
					accountIds.add(ACCOUNTID);
				CBCO = CO;
				CBTI = TI;
			}

			// Only an unsolicited CB record (REQUESTCODE 0) notifies the current TradeActivity.
			if (REQUESTCODE == 0) {
				Activity ca = MarketContext.getCurrentActivity();
				if (ca != null && ca instanceof TradeActivity) {
					((TradeActivity) ca).onStatusChanged("push_funds");
				}
			}
		} else if ("T".equals(domain.getType())) {
			// A T record without UDPI replaces the commission data with all of its properties and
			// may set the user name; a T record with UDPI only sets udpiFlag and keeps the old
			// commission data. It returns early, so no push is sent.
			String UDPI = domain.getProp("UDPI");
			if (UDPI == null || "".equals(UDPI.trim())) {
				userCommissionInfo = new TradePacket();
				String[] keys = domain.getKeys();
				for (int i = 0; i < keys.length; i++) {
					userCommissionInfo.addProp(keys[i], domain.getValues()[i]);
				}
				String UN = domain.getProp("UN");
				if (UN != null && !"".equals(UN.trim())) {
					TradeSession.userName = UN;
				}
			} else {
				TradeSession.udpiFlag = 1;
			}
			return;
		} else if ("PRECHECKRESPONSE".equals(domain.getType())) {
			// Keeps only the leading digits of EC as the error code, so "123AB" becomes "123" and
			// "AB" becomes ""; EC has to be present, because its length is read without a null
			// check.
			String EC = domain.getProp("EC");
			int cc = 0;
			for (int i = 0; i < EC.length(); i++) {
				if (Character.isDigit(EC.charAt(i)))
					cc++;
				else
					break;
			}
			chargerInfo.errorCode= EC.substring(0, cc);
			chargerInfo.orderFee= domain.getProp("OF");
			chargerInfo.commission= domain.getProp("CC");
			chargerInfo.levy= domain.getProp("LEVY");
			chargerInfo.stamp= domain.getProp("STAMP");
			chargerInfo.ccass= domain.getProp("CCASS");
			chargerInfo.tradingFee= domain.getProp("TF");
			ISRECEIVEDATAOVER = true;
			return;
		} else if ("A".equals(domain.getType())) {
			// Only a non-blank TS replaces the stored value.
			String TS = domain.getProp("TS");
			if (TS != null && !"".equals(TS.trim())) {
				ATS = TS;
			}
		} else if ("SRI".equals(domain.getType())) {
			// An SRI record updates one holding. Its code is normalised per exchange, keyed with
			// stockCodeFillZero, any cached holding with the same key is removed, and the new
			// StockInfo is appended. For example HKG with SC "HK;H;5" becomes "00005" with key
			// "E00005". When getStock returns null, the record only removes the old entry.
			if (tradeStock == null)
				tradeStock = new TradeListResult();
			List<StockInfo> stocks = tradeStock.items;
			String localcode = domain.getProp("EX");
			String stockcode = "";
			if ("HKG".equals(localcode)) {
				if (domain.getProp("SC").indexOf("HK;H;") != -1) {
					stockcode = domain.getProp("SC").substring(5,
							domain.getProp("SC").length());
				} else {
					stockcode = domain.getProp("SC");
				}
				// HKG codes are left-padded with "0" up to five characters; longer codes stay
				// unchanged.
				int len = 5 - stockcode.length();
				for (int i = 0; i < len; i++) {
					stockcode = "0" + stockcode;
				}
			} else if ("CNY".equals(localcode)) {
				if (domain.getProp("SC").indexOf("CN;MAMK;") != -1) {
					stockcode = domain.getProp("SC").substring(8,
							domain.getProp("SC").length());
				} else {
					stockcode = domain.getProp("SC");
				}
				// CNY codes grow to six characters; the step taken at length 5 adds "6", every
				// other step adds "0". So "12345" becomes "612345", and "1" becomes "00001" and
				// then "600001".
				int len = 6 - stockcode.length();
				for (int i = 0; i < len; i++) {
					if (stockcode.length() == 5) {
						stockcode = "6" + stockcode;
					} else {
						stockcode = "0" + stockcode;
					}
				}
			} else if ("USA".equals(localcode)) {
				if (domain.getProp("SC").indexOf("US;NYSE;") != -1) {
					stockcode = domain.getProp("SC").substring(8,
							domain.getProp("SC").length());
				} else {
					stockcode = domain.getProp("SC");
				}
			} else if ("SHB".equals(localcode)) {
				if (domain.getProp("SC").indexOf("CN;SHAN;") != -1) {
					stockcode = domain.getProp("SC").substring(8,
							domain.getProp("SC").length());
				} else {
					stockcode = domain.getProp("SC");
				}
			} else if ("SZB".equals(localcode)) {
				if (domain.getProp("SC").indexOf("CN;SHEN;") != -1) {
					stockcode = domain.getProp("SC").substring(8,
							domain.getProp("SC").length());
				} else {
					stockcode = domain.getProp("SC");
				}
			} else {
				stockcode = domain.getProp("SC");
			}

			// Comparison key with market prefix, for example "E00005"; a null SC gives a null key
			// and then matches nothing.
			String cc1 = stockCodeFillZero(localcode, stockcode, true);
			for (int i = 0; i < stocks.size(); i++) {
				StockInfo info = stocks.get(i);
				String stockcode1 = info.code;
				String localcode1 = info.exchange;
				// Cached codes are padded again the same way before keying, so the comparison
				// works on both padded and unpadded codes.
				if ("HKG".equals(localcode1)) {
					int len = 5 - stockcode1.length();
					for (int k = 0; k < len; k++) {
						stockcode1 = "0" + stockcode1;
					}
				} else if ("CNY".equals(localcode1)) {
					int len = 6 - stockcode1.length();
					for (int k = 0; k < len; k++) {
						if (stockcode1.length() == 5) {
							stockcode1 = "6" + stockcode1;
						} else {
							stockcode1 = "0" + stockcode1;
						}
					}
				}
				String cc2 = stockCodeFillZero(localcode1, stockcode1, true);
				if (cc1 != null && cc1.equals(cc2)) {
					stocks.remove(i);
				}
			}
			// getStock returns null for a blank code or a holding whose total quantity is not
			// positive, and such a record is then left out.
			StockInfo info = getStock(domain);

			if (info != null) {
				stocks.add(info);
			}
			
			if (REQUESTCODE == 0) {
				Activity ca = MarketContext.getCurrentActivity();
				if (ca != null && ca instanceof TradeActivity) {
					((TradeActivity) ca).onStatusChanged("push_holding_stock");
				}
			}
			return;
		} else if ("LOI".equals(domain.getType())) {
			// LOI records go to today's list unless history request 31415 is waiting. In today's
			// list an existing entry with the same order id is replaced; history entries are
			// appended without that check.
			if (REQUESTCODE != 31415) {
				if (orderMain == null) {
					orderMain = new EntryListResult();
				}
				List<OrderRecord> orders = orderMain.entries;

				for (int i = 0; i < orders.size(); i++) {
					OrderRecord gg = orders.get(i);
					if (gg.orderId.equals(domain.getProp("OID"))) {
						orders.remove(i);
					}
				}

				OrderRecord dd = getOrderInfo(domain);
				String today = new SimpleDateFormat("yyyyMMdd")
						.format(new Date());
				String date = dd.date;

				Log.e("", dd.status + "-------------" + dd.date + "==" + REQUESTCODE);
				// Applies only to a pushed order (REQUESTCODE 0) that is dated today with status
				// "3". It builds a trade item with a market-prefixed code (E for HKG, B for CNY
				// and SHB, N for USA, A for SZB) and asks the quote service for the stock's last
				// price.
				if ("3".equals(dd.status) && today.equals(date)
						&& REQUESTCODE == 0) {
					OrderHistoryItem tmp = new OrderHistoryItem();
					tmp.date = dd.date;
					tmp.accountId = dd.accountId;
					tmp.time = dd.time;
					tmp.filledQty = dd.filledQty;
					tmp.orderId = dd.orderId;
					tmp.side = dd.side;
					tmp.stockCode = dd.stockCode;
					tmp.price = dd.price;
					tmp.exchange = dd.market;
					String gd = dd.stockCode;
					if ("HKG".equals(tmp.exchange)) {
						int len = 5 - gd.length();
						for (int k = 0; k < len; k++) {
							gd = "0" + gd;
						}
						tmp.stockCode = gd;
						gd = "E" + gd;
					} else if ("CNY".equals(tmp.exchange)) {
						int len = 6 - gd.length();
						for (int k = 0; k < len; k++) {
							if (gd.length() == 5) {
								gd = "6" + gd;
							} else {
								gd = "0" + gd;
							}
						}
						tmp.stockCode = gd;
						gd = "B" + gd;
					} else if ("USA".equals(tmp.exchange)) {
						tmp.stockCode = gd;
						gd = "N" + gd;
					} else if ("SHB".equals(tmp.exchange)) {
						tmp.stockCode = gd;
						gd = "B" + gd;
					} else if ("SZB".equals(tmp.exchange)) {
						tmp.stockCode = gd;
						gd = "A" + gd;
					}
					
					StockDetail req = new StockDetail();
					req.code = gd;
					req.kind = 0;
					req.status = 0;
					dataService = DataService.getInstance(0);
					dataService.requestStockDetail(req);
					
					// Polls pendingData every 5 ms while its status stays 0; starting at 5 and
					// stopping at 5000 gives at most 999 sleeps, about five seconds.
					int count = 5;
					
					try {
						while ((count < 5*1000)
								&& dataService.pendingData != null
								&& dataService.pendingData.status == 0) {
							Thread.sleep(5);
							count += 5;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A quote still pending after the wait leaves marketPrice unset; a finished
					// one supplies lastPrice.
					if (dataService.pendingData != null
							&& dataService.pendingData.status == 0) {
						// Quote not ready in time: keep the order without a market price
					} else if (dataService.pendingData != null) {
						req = (StockDetail) dataService.pendingData;
						tmp.marketPrice = req.lastPrice;
					}

					// Pushed orders go to the front of the list so the newest comes first, while
					// the orders of a fetch keep the server's order.
					if (REQUESTCODE == 0) {
						orders.add(0, dd);
					} else {
						orders.add(dd);
					}
				} else {

					if (REQUESTCODE == 0) {
						orders.add(0, dd);
					} else {
						orders.add(dd);
					}
				}
				if (REQUESTCODE == 0) {
					Activity ca = MarketContext.getCurrentActivity();
					if (ca != null && ca instanceof TradeActivity) {
						((TradeActivity) ca)
								.onStatusChanged("push_today_order");
					}
				}
				return;
			} else {
				// History entries are appended as received, one per record.
				if (hostoryOrderMain == null) {
					hostoryOrderMain = new EntryListResult();
				}
				List<OrderRecord> orders = hostoryOrderMain.entries;
				orders.add(getOrderInfo(domain));
			}
		} else if ("THI".equals(domain.getType())) {
			// Trade history records replace any cached entry with the same order id and are
			// appended at the end.
			if (hostoryTradeMain == null) {
				hostoryTradeMain = new PositionListResult();
			}
			List<OrderHistoryItem> orders = hostoryTradeMain.items;
			for (int i = 0; i < orders.size(); i++) {
				OrderHistoryItem gg = orders.get(i);
				if (gg.orderId.equals(domain.getProp("OID"))) {
					orders.remove(i);
				}
			}
			orders.add(getTradeInfo(domain));
		} else if ("LDI".equals(domain.getType())) {
			// Trade detail records are only appended; getTradeDetailList clears the list before
			// each request.
			if (tradeDetailMain == null) {
				tradeDetailMain =new QuoteListResult();
			}
			tradeDetailMain.items.add(getTradetail(domain));
		} else if ("QTO".equals(domain.getType())) {
			ISRECEIVEDATAOVER = true;
			REQUESTCODE = 0;
		}
	}

	/**
	 * Applies a parsed table: CM rows become cash movements and SM rows stock movements; other
	 * table types are ignored.
	 */
	private void execTable(PageResult table) {
		if (table == null) {
			throw new NullPointerException(getClass().getName() + "\texecute execTable param Table is null! ");
		}

		if ("CM".equals(table.getType())) {

			// Request 31413 restarts the list, so under that request each CM table replaces the
			// earlier rows, while pushed tables are appended to the cache.
			if (cashMain == null || REQUESTCODE == 31413) {
				cashMain = new NewsListResult();
			}

			// Row count is getRowCount divided by the column count, rounded up: 12 and 4 give 3
			// rows, 13 and 4 give 4. A table with zero columns throws ArithmeticException.
			int rows = 0;
			int cc = table.getColCount();
			int rc = table.getRowCount();
			if (rc % cc == 0) {
				rows = rc / cc;
			} else {
				rows = rc / cc + 1;
			}
			for (int i = 0; i < rows; i++) {
				TradePacket tmp = table.getRow(i);
				DetailedEntry cash = new DetailedEntry();
				cash.amount = tmp.getProp("AT");
				cash.tradeDate = tmp.getProp("DT");
				cash.settleDate = tmp.getProp("TD");
				cash.valueDate = tmp.getProp("VD");
				cashMain.items.add(cash);
			}

			if (REQUESTCODE == 0) {
				Activity ca = MarketContext.getCurrentActivity();
				if (ca != null && ca instanceof TradeActivity) {
					((TradeActivity) ca).onStatusChanged("push_cash_accesss");
				}
			}
			return;
		} else if ("SM".equals(table.getType())) {

			// Same restart rule as the cash list, keyed on request 31414.
			if (stockMain == null || REQUESTCODE == 31414) {
				stockMain = new OrderListResult();
			}
			int rows = 0;
			int cc = table.getColCount();
			int rc = table.getRowCount();
			if (rc % cc == 0) {
				rows = rc / cc;
			} else {
				rows = rc / cc + 1;
			}
			for (int i = 0; i < rows; i++) {
				TradePacket tmp = table.getRow(i);
				StockSummary sg = new StockSummary();
				sg.exchange = tmp.getProp("EC");
				if ("HKG".equals(sg.exchange)) {
					if (tmp.getProp("SC").indexOf("HK;H;") != -1) {
						sg.stockCode = tmp.getProp("SC").substring(5,
								tmp.getProp("SC").length());
					} else {
						sg.stockCode = tmp.getProp("SC");
					}
					// HKG codes are padded with NetDialogs.padStockCode here, while execDomain
					// pads them inline.
					sg.stockCode = NetDialogs.padStockCode(sg.stockCode);
				} else if ("CNY".equals(sg.exchange)) {
					
					if (tmp.getProp("SC").indexOf("CN;MAMK;") != -1) {
						sg.stockCode = tmp.getProp("SC").substring(8,
								tmp.getProp("SC").length());
					} else {
						sg.stockCode = tmp.getProp("SC");
					}
					// Same CNY padding as in execDomain: "12345" becomes "612345".
					int len = 6 - sg.stockCode.length();
					for (int k = 0; k < len; k++) {
						if (sg.stockCode.length() == 5) {
							sg.stockCode = "6" + sg.stockCode;
						} else {
							sg.stockCode = "0" + sg.stockCode;
						}
					}
				} else if ("USA".equals(sg.exchange)) {
					if (tmp.getProp("SC").indexOf("US;NYSE;") != -1) {
						sg.stockCode = tmp.getProp("SC").substring(8,
								tmp.getProp("SC").length());
					} else {
						sg.stockCode = tmp.getProp("SC");
					}
				}else if("SZB".equals(sg.exchange)){
					if(tmp.getProp("SC").indexOf("CN;SHEN;")!=-1){
						sg.stockCode = tmp.getProp("SC").substring(8, tmp.getProp("SC").length());
					}else{
						sg.stockCode = tmp.getProp("SC");
					}
				}else if("SHB".equals(sg.exchange)){
					if(tmp.getProp("SC").indexOf("CN;SHAN;")!=-1){
						sg.stockCode = tmp.getProp("SC").substring(8, tmp.getProp("SC").length());
					}else{
						sg.stockCode = tmp.getProp("SC");
					}
				} else {
					sg.stockCode = tmp.getProp("SC");
				}
				sg.quantity = tmp.getProp("QT");
				sg.tradeDate=tmp.getProp("DT");
				sg.settleDate=tmp.getProp("TD");
				sg.valueDate=tmp.getProp("VD");
				stockMain.items.add(sg);
			}
			if (REQUESTCODE == 0) {
				Activity ca = MarketContext.getCurrentActivity();
				if (ca != null && ca instanceof TradeActivity) {
					((TradeActivity) ca).onStatusChanged("push_stock_accesss");
				}
			}
			return;
		}
	}

	/**
	 * Busy-waits in 1 ms sleeps until receiveResponse sets ISRECEIVEDATAOVER or receiveDataTimeout
	 * sleeps have passed. It returns the same way in both cases, so callers must read the flag to
	 * tell an answer from a timeout. An interrupt ends the wait early and is only logged.
	 */
	private void execWaiteData() {
		int i = 0;
		try {
			while (!ISRECEIVEDATAOVER && receiveDataTimeout > i) {
				Thread.sleep(1);
				i++;
			}
		} catch (InterruptedException e) {
			Log.e(getClass().getName(), "execute execWaiteData method errorinfo :"+ e.getMessage());
		}
	}

	/**
	 * Creates the shared DataUtil on first use; because the field is static, later instances reuse
	 * the same object.
	 */
	private static DataUtil getDataUtilInstance() {
		if (datautil == null) {
			datautil = new DataUtil();
		}
		return datautil;
	}

	/**
	 * Rebuilds TradeSession.currencyFunds from CURR records: it empties the list, asks for code
	 * 31420 with CC set to ACCOUNTID, and waits with REQUESTCODE 1 so CB records are not pushed
	 * and LOI records stay out of history. The outcome is not checked, so the list holds whatever
	 * arrived before the wait ended.
	 */
	private void getMulCurrent() {
		TradeSession.currencyFunds = new ArrayList<FundsInfo>();
		TradePacket domain = new TradePacket("RRI", null);
		domain.addIntProp("TY", 0);
		domain.addProp("FD", null);
		domain.addProp("TD", null);
		domain.addProp("OR", null);
		domain.addProp("SN", null);
		domain.addProp("CC", ACCOUNTID);

		byte[] dd = datautil.commonDomain(domain, deskey, 31420);
		ISRECEIVEDATAOVER = false;

		REQUESTCODE = 1;
		socket_conn.enqueue(dd);
		execWaiteData();
		REQUESTCODE = 0;
		ISRECEIVEDATAOVER = false;
	}

	/**
	 * Copies an order record's fields into an OrderRecord; the stock code loses its market prefix
	 * (five characters for "HK;H;", eight for the others) and is padded for HKG and CNY.
	 */
	private OrderRecord getOrderInfo(TradePacket domain) {
		OrderRecord order = new OrderRecord();
		order.orderId = domain.getProp("OID");
		order.accountId = domain.getProp("AID");
		order.date = domain.getProp("DT");
		order.time = domain.getProp("TM");
		order.market = domain.getProp("EC");
		if ("HKG".equals(order.market))	{
			if (domain.getProp("SC").indexOf("HK;H;") != -1) {
				order.stockCode = domain.getProp("SC").substring(5,domain.getProp("SC").length());
			} else {
				order.stockCode = domain.getProp("SC");
			}
			order.stockCode = NetDialogs.padStockCode(order.stockCode);
		} else if ("CNY".equals(order.market)) {
			if (domain.getProp("SC").indexOf("CN;MAMK;") != -1) {
				order.stockCode = domain.getProp("SC").substring(8,domain.getProp("SC").length());
			} else {
				order.stockCode = domain.getProp("SC");
			}
			int len = 6 - order.stockCode.length();
			for (int i = 0; i < len; i++) {
				if (order.stockCode.length() == 5) {
					order.stockCode = "6" + order.stockCode;
				} else {
					order.stockCode = "0" + order.stockCode;
				}
			}
		}else if("USA".equals(order.market)){
			if(domain.getProp("SC").indexOf("US;NYSE;")!=-1){
				order.stockCode = domain.getProp("SC").substring(8,domain.getProp("SC").length());
			}else{
				order.stockCode = domain.getProp("SC");
			}
		}else if("SZB".equals(order.market)){
			if(domain.getProp("SC").indexOf("CN;SHEN;")!=-1){
				order.stockCode = domain.getProp("SC").substring(8,domain.getProp("SC").length());
			}else{
				order.stockCode = domain.getProp("SC");
			}
		} else if ("SHB".equals(order.market)) {
			if (domain.getProp("SC").indexOf("CN;SHAN;") != -1) {
				order.stockCode = domain.getProp("SC").substring(8,domain.getProp("SC").length());
			} else {
				order.stockCode = domain.getProp("SC");
			}
		} else {
			order.stockCode = domain.getProp("SC");
		}
		order.tradeType = domain.getProp("OT");
		order.side = domain.getProp("OS");
		order.price = domain.getProp("OP");
		order.hkExchange = domain.getProp("HKE");
		order.filledQty = domain.getProp("FQ");
		order.avgPrice = domain.getProp("AV");
		order.outstandingQty = domain.getProp("OSQ");
		order.volume = domain.getProp("OQ");
		order.status = domain.getProp("OSS");
		order.holdType = domain.getProp("HT");
		return order;
	}

	/**
	 * Builds one holding from an SRI record, or returns null when SC is blank or the total
	 * quantity is not positive. CCY must be present because it is compared with "HKD"; only
	 * non-HKD holdings take their price from PC here, while HKD prices are filled from quotes in
	 * getStockInfo.
	 */
	private StockInfo getStock(TradePacket domain) {
		String sc = domain.getProp("SC");
		if (sc != null && !"".equals(sc.trim())) {
			StockInfo stock = new StockInfo();

			stock.exchange= domain.getProp("EX");
			if ("HKG".equals(stock.exchange)) {
				if (domain.getProp("SC").indexOf("HK;H;") != -1) {
					stock.code= domain.getProp("SC").substring(5,domain.getProp("SC").length());
				} else {
					stock.code= domain.getProp("SC");
				}
				stock.code= NetDialogs.padStockCode(stock.code);
				
			} else if ("CNY".equals(stock.exchange)) {

				if (domain.getProp("SC").indexOf("CN;MAMK;") != -1) {
					stock.code= domain.getProp("SC").substring(8,domain.getProp("SC").length());
				} else {
					stock.code= domain.getProp("SC");
				}
				int len = 6 - stock.code.length();
				for (int i = 0; i < len; i++) {
					if (stock.code.length() == 5) {
						stock.code= "6" + stock.code;
						
					} else {
						stock.code= "0" + stock.code;
					}
				}
			}else if("USA".equals(stock.exchange)){
				if(domain.getProp("SC").indexOf("US;NYSE;")!=-1){
					stock.code= domain.getProp("SC").substring(8,domain.getProp("SC").length());
				}else{
					stock.code= domain.getProp("SC");
				}
			}else if("SZB".equals(stock.exchange)){
				if(domain.getProp("SC").indexOf("CN;SHEN;")!=-1){
					stock.code= domain.getProp("SC").substring(8,domain.getProp("SC").length());
				}else{
					stock.code= domain.getProp("SC");
				}
			}else if("SHB".equals(stock.exchange)){
				if(domain.getProp("SC").indexOf("CN;SHAN;")!=-1){
					stock.code= domain.getProp("SC").substring(8,domain.getProp("SC").length());
				}else{
					stock.code= domain.getProp("SC");
				}
				
			}else {
				stock.code= domain.getProp("SC");
			}
			stock.currency= domain.getProp("CCY");
			stock.avgPrice= domain.getProp("AP");
			stock.holdQty= domain.getProp("QOH");

			if (!stock.currency.equals("HKD")) {
				stock.price= domain.getProp("PC");
			}
			// Blank quantity fields become "0"; unsettledQty and qtyT2 both come from QTY_T_2.
			stock.unsettledQty= (domain.getProp("QTY_T_2") != null && !""
					.equals(domain.getProp("QTY_T_2").trim())) ? domain
					.getProp("QTY_T_2") : "0";
			stock.qtyT1= (domain.getProp("QTY_T_1") != null && !""
					.equals(domain.getProp("QTY_T_1").trim())) ? domain
					.getProp("QTY_T_1") : "0";
			stock.qtyT2= (domain.getProp("QTY_T_2") != null && !""
					.equals(domain.getProp("QTY_T_2").trim())) ? domain
					.getProp("QTY_T_2") : "0";
			stock.qty= (domain.getProp("QTY") != null && !""
					.equals(domain.getProp("QTY").trim())) ? domain
					.getProp("QTY") : "0";
			// totalQty = QTY + QTY_T_1 + QTY_T_2 and availableQty = totalQty − QOH; for example
			// QTY 1000, T1 200, T2 300 and QOH 100 give 1500 and 1400. Unparsable values count as
			// 0.
			int zqty = NumberUtils.parseIntOr(stock.qty, 0, 10) + NumberUtils.parseIntOr(stock.qtyT1, 0, 10);

			int sqty = NumberUtils.parseIntOr(stock.qtyT2, 0, 10) + zqty;

			stock.frozenQty= domain.getProp("FZQTY");
			stock.dtQty= domain.getProp("DTQTY");
			if (sqty > 0) {
				stock.totalQty= String.valueOf(sqty);
				String qoh = domain.getProp("QOH");
				stock.availableQty= String.valueOf(sqty - NumberUtils.parseIntOr(
						(qoh == null || "".equals(qoh.trim())) ? "0" : qoh, 0, 10));
			} else {
				stock = null;
			}

			return stock;
		} else {
			return null;
		}
	}

	/**
	 * Fetches names for one batch of codes through DataService, only when MarketConfig.loginState
	 * is 0. It polls every 20 ms for up to 5000 ms, then copies quote names by position into the
	 * result; entries stay null when no answer came or the market session is not logged in.
	 */
	private String[] getStockNames1(String[] keys) {
		if (keys == null || keys.length == 0) {
			return null;
		}
		String[] names = new String[keys.length];
		dataService = DataService.getInstance(0);
		if (MarketConfig.loginState == 0) {
			LabelList req = new LabelList();
			req.codes = keys;
			req.count = keys.length;
			req.status = 0;
			dataService.requestSymbolNames(req);

			long managerTimeout = 5 * 1000L;
			long managerInterval = 20L;
			
			try {
				int i = 0;
				// Wait until the names have been fetched
				while ((i < managerTimeout)
						&& dataService.pendingData != null
						&& dataService.pendingData.status == 0) {
					
					Thread.sleep(managerInterval);
					i += managerInterval;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (dataService.pendingData != null
					&& dataService.pendingData.status != 0) {
				// Names are matched to codes by position, so the reply's quotes are taken to be in
				// request order.
				LabelList data = (LabelList) dataService.pendingData;

				for (int i = 0; i < data.extras.size(); i++) {
					Quote quote = data.extras.get(i);
					names[i] = quote.name;
				}
			}
		}
		return names;
	}

	/**
	 * Builds a trade history item; unlike order records, the exchange is read from EXC, and the
	 * code is stripped and padded the same way.
	 */
	private OrderHistoryItem getTradeInfo(TradePacket domain) {
		OrderHistoryItem tmp = new OrderHistoryItem();
		tmp.orderId= domain.getProp("OID");
		tmp.accountId= domain.getProp("AID");
		tmp.date= domain.getProp("DT");
		tmp.time= domain.getProp("TM");
		tmp.exchange= domain.getProp("EXC");
		if ("HKG".equals(tmp.exchange)) {
			if (domain.getProp("SC").indexOf("HK;H;") != -1) {
				tmp.stockCode= domain.getProp("SC").substring(5,domain.getProp("SC").length());
			} else {
				tmp.stockCode= domain.getProp("SC");
			}
			tmp.stockCode= NetDialogs.padStockCode(tmp.stockCode);
		} else if ("CNY".equals(tmp.exchange)) {
			if (domain.getProp("SC").indexOf("CN;MAMK;") != -1) {
				tmp.stockCode= domain.getProp("SC").substring(8,domain.getProp("SC").length());
			} else {
				tmp.stockCode= domain.getProp("SC");
			}
			int len = 6 - tmp.stockCode.length();
			for (int i = 0; i < len; i++) {
				if (tmp.stockCode.length() == 5) {
					tmp.stockCode= "6" + tmp.stockCode;
				} else {
					tmp.stockCode= "0" + tmp.stockCode;
				}
			}
		}else if("USA".equals(tmp.exchange)){
			if(domain.getProp("SC").indexOf("US;NYSE;")!=-1){
				tmp.stockCode= domain.getProp("SC").substring(8,domain.getProp("SC").length());
			}else{
				tmp.stockCode= domain.getProp("SC");
			}
		}else if("SHB".equals(tmp.exchange)){
			if(domain.getProp("SC").indexOf("CN;SHAN;")!=-1){
				tmp.stockCode= domain.getProp("SC").substring(8,domain.getProp("SC").length());
			}else{
				tmp.stockCode= domain.getProp("SC");
			}
		}else if("SZB".equals(tmp.exchange)){
			if(domain.getProp("SC").indexOf("CN;SHEN;")!=-1){
				tmp.stockCode= domain.getProp("SC").substring(8,domain.getProp("SC").length());
			}else{
				tmp.stockCode= domain.getProp("SC");
			}
		} else {
			tmp.stockCode= domain.getProp("SC");
		}
		tmp.side= domain.getProp("OS");
		tmp.filledQty= domain.getProp("FQ");
		tmp.price= domain.getProp("OP");
		return tmp;
	}

	/**
	 * Builds a trade detail item; price holds the order price OP and tradePrice the executed price
	 * QSP.
	 */
	private TradeDetailItem getTradetail(TradePacket dm) {
		TradeDetailItem tdl = new TradeDetailItem();
		tdl.accountId= dm.getProp("AID");
		tdl.date= dm.getProp("DT");
		tdl.filledQty= dm.getProp("FQ");
		tdl.holdType= dm.getProp("HT");
		tdl.orderId= dm.getProp("OID");
		tdl.price= dm.getProp("OP");
		tdl.orderQty= dm.getProp("OQ");
		tdl.tradeSide= dm.getProp("OS");
		tdl.status= dm.getProp("OSS");
		tdl.outstandingQty= dm.getProp("OSQ");
		tdl.exchange= dm.getProp("EXC");
		if ("HKG".equals(tdl.exchange)) {
			if (dm.getProp("SC").indexOf("HK;H;") != -1) {
				tdl.stockCode= dm.getProp("SC").substring(5,dm.getProp("SC").length());
			} else {
				tdl.stockCode= dm.getProp("SC");
			}
			tdl.stockCode= NetDialogs.padStockCode(tdl.stockCode);
		} else if ("CNY".equals(tdl.exchange)) {
			if (dm.getProp("SC").indexOf("CN;MAMK;") != -1) {
				tdl.stockCode= dm.getProp("SC").substring(8,dm.getProp("SC").length());
			} else {
				tdl.stockCode= dm.getProp("SC");
			}
			int len = 6 - tdl.stockCode.length();
			for (int i = 0; i < len; i++) {
				if (tdl.stockCode.length() == 5) {
					tdl.stockCode= "6" + tdl.stockCode;
				} else {
					tdl.stockCode= "0" + tdl.stockCode;
				}
			}
		} else if ("USA".equals(tdl.exchange)) {
			if (dm.getProp("SC").indexOf("US;NYSE;") != -1) {
				tdl.stockCode= dm.getProp("SC").substring(8,dm.getProp("SC").length());
			}else{
				tdl.stockCode= dm.getProp("SC");
			}
		} else if("SHB".equals(tdl.exchange)){
			if(dm.getProp("SC").indexOf("CN;SHAN;")!=-1){
				tdl.stockCode= dm.getProp("SC").substring(8,dm.getProp("SC").length());
			}else{
				tdl.stockCode= dm.getProp("SC");
			}
		}else if("SZB".equals(tdl.exchange)){
			if(dm.getProp("SC").indexOf("CN;SHEN;")!=-1){
				tdl.stockCode= dm.getProp("SC").substring(8,dm.getProp("SC").length());
			}else{
				tdl.stockCode= dm.getProp("SC");
			}
		}else {
			tdl.stockCode= dm.getProp("SC");
		}
		tdl.time= dm.getProp("TM");
		tdl.tradePrice= dm.getProp("QSP");
		return tdl;
	}

	/**
	 * Fills a FundsInfo from a balance record; any other object type is ignored. Fields read from
	 * the key "null" are placeholders: accountName, availableCash and cashBalance are overwritten
	 * below and holdingValue is set later by getFundsInfo. An exception is logged and leaves the
	 * object partly filled.
	 */
	private void initValue(TradePacket domain, Object o) {
		try {
			if (o instanceof FundsInfo) {
				FundsInfo info = (FundsInfo) o;
				info.accountName = domain.getProp("null");
				info.balance = domain.getProp("AB");
				info.purchasingPower = domain.getProp("PP");
				info.marketValue = domain.getProp("MV");
				info.creditLimit = domain.getProp("CL");
				info.cashOnHand = domain.getProp("COH");
				info.holdingValue = domain.getProp("null");
				info.cashBalance = domain.getProp("null");
				info.availableCash = domain.getProp("null");
				info.marginValue = domain.getProp("ME");

				// A record without TI uses the account's CBTI; credit limit is numeric only when
				// CBCO is "0", and market value only when TI is "0"; otherwise both show "N/A".
				String TI = domain.getProp("TI");
				if (TI == null || "".equals(TI.trim())) {
					TI = CBTI;
				}
				if (CBCO != null && "0".equals(CBCO)) {
					info.creditLimit = String
							.valueOf(NumberUtils.parseDoubleOr(info
									.creditLimit, 0));
				} else {
					info.creditLimit = "N/A";
				}

				if (TI != null && "0".equals(TI)) {
					info.marketValue = String
							.valueOf(
									NumberUtils.parseDoubleOr(info.marketValue, 0));
				} else {
					info.marketValue = "N/A";
				}

				info.accountName = domain.getName();
				// availableCash = AB − TB + TS + DT + DTM and cashBalance = AB + DT + DTM; for
				// example AB 10000, TB 2000, TS 500, DT 100 and DTM 0 give 8600 and 10100.
				info.availableCash = String.valueOf(NumberUtils
						.parseDoubleOr(info.balance, 0)
						- NumberUtils.parseDoubleOr(domain.getProp("TB"), 0)
						+ NumberUtils.parseDoubleOr(domain.getProp("TS"), 0)
						+ NumberUtils.parseDoubleOr(domain.getProp("DT"), 0)
						+ NumberUtils.parseDoubleOr(domain.getProp("DTM"), 0));
				info.cashBalance = String.valueOf(NumberUtils.parseDoubleOr(info.balance,
						0)
						+ NumberUtils.parseDoubleOr(domain.getProp("DT"), 0)
						+ NumberUtils
								.parseDoubleOr(domain.getProp("DTM"), 0));
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute initVlaue method errorinfo :"+ e.getMessage());
		}
	}

	/**
	 * Turns an exchange and a code into the quote-service code. HK markets pad to five digits with
	 * prefix "E", mainland markets pad to six (with the "6" step) with prefix "A" for SZB or SZ
	 * and "B" otherwise, USA adds "N", and TWN and JPN pass unchanged. Any other market is
	 * upper-cased with no prefix. A null code gives null. For example ("HKG", "5", true) gives
	 * "E00005".
	 */
	private String stockCodeFillZero(String market, String code,
			boolean needMarket) {
		String retn = null;
		String ammi = "";
		if (code == null)
			retn = null;
		else {
			if (("HKG".equals(market)) || ("HK".equals(market))
					|| ("HKD".equals(market))) {
				int len = 5 - code.length();
				retn = code;
				for (int k = 0; k < len; k++) {
					retn = "0" + retn;
				}
				ammi = "E";
			} else if (("SZB".equals(market)) || ("SHB".equals(market))
					|| ("SZ".equals(market)) || ("SH".equals(market))
					|| ("CNY".equals(market))) {

				int len = 6 - code.length();
				retn = code;
				for (int k = 0; k < len; k++) {
					if (retn.length() == 5) {
						retn = "6" + retn;
					} else {
						retn = "0" + retn;
					}
				}
				if (("SZB".equals(market)) || ("SZ".equals(market))) {
					ammi = "A";
				} else
					ammi = "B";
			} else if ("USA".equals(market)) {
				ammi = "N";
				retn = code;
			} else if (("TWN".equals(market)) || ("JPN".equals(market))) {
				retn = code;
			} else {
				retn = code.toUpperCase();
			}
			if (needMarket)
				retn = ammi + retn;
		}
		return retn;
	}

	/**
	 * Estimates buy charges for an amount a. Commission is CR percent of a but at least MC, levy
	 * is LR percent, stamp is SR percent rounded up unless isSSS, and a further 0.002 percent is
	 * clamped to 2..300; TF is added as a flat sum. With LR and SR as set below, and a = 100000,
	 * CR 0.25, MC 100 and TF 0, the parts are 250 + 8 + 100 + 2, which gives 360. A non-positive a
	 * returns 0.
	 */
	@Override
	public double CalcBuyOrder_Fee(TradePacket p, double a, boolean isSSS) {
		if (a <= 0) {
			return 0;
		}

		String CR = "0";
		String MC = "0";
		String LR = "0";
		String SR = "0";
		String TF = "0";
		if (userCommissionInfo != null) {
			CR = userCommissionInfo.getProp("CR");
			CR = (CR == null || "".equals(CR.trim())) ? "0" : CR;
			MC = userCommissionInfo.getProp("MC");
			MC = (MC == null || "".equals(MC.trim())) ? "0" : MC;
			LR = userCommissionInfo.getProp("LR");
			LR = "0.008";
			LR = (LR == null || "".equals(LR.trim())) ? "0" : LR;
			SR = userCommissionInfo.getProp("SR");
			SR = "0.1";
			SR = (SR == null || "".equals(SR.trim())) ? "0" : SR;
			TF = userCommissionInfo.getProp("TF");
			TF = (TF == null || "".equals(TF.trim())) ? "0" : TF;
		}

		// Rates are percentages, so they are multiplied by the amount and divided by 100;
		// unparsable values count as 0.
		Double comm = (NumberUtils.parseDoubleOr(CR, 0) * a) / 100;
		if (comm < NumberUtils.parseDoubleOr(MC, 0))
			comm = NumberUtils.parseDoubleOr(MC, 0);

		Double levy = (NumberUtils.parseDoubleOr(LR, 0) * a) / 100;
		
		Double stamp = (double) 0;
		if (!isSSS) {
			stamp = Math.ceil((NumberUtils.parseDoubleOr(SR, 0) * a) / 100);
		}

		Double ccass = levy + stamp;
		
		double tl = ((0.002 * a) / 100);
		if (tl < 2) {
			tl = 2;
		}
		if (tl > 300) {
			tl = 300;
		}		
		
		double otherfee = tl;
		Double tflee = ccass + comm + NumberUtils.parseDoubleOr(TF, 0);
		return tflee + otherfee;
	}

	/**
	 * Sends a PRECHECK request with code 31025 and waits for a PRECHECKRESPONSE record, which
	 * fills chargerInfo. It returns a deep copy whose code is "-64" on timeout, the mapped server
	 * code, "-1" on other errors, or "1". The finally block resets the shared state before the
	 * trailing success assignment runs.
	 */
	@Override
	public ChargeInfo PreCheckRequest(String OI, String OT, String SC,
			String OS, String OP, String OQ, String EC) {
		try {
			TradePacket domain = new TradePacket("PRECHECK", "");
			domain.addProp("OT", OI);
			if (!"1".equals(OI)) {
				domain.addProp("OI", OT);
			}
			domain.addProp("AI", TradeSession.accountNo);
			domain.addProp("SC", SC);
			domain.addProp("OS", OS);
			domain.addProp("OP", OP);
			domain.addProp("OQ", OQ);
			domain.addProp("EC", EC);
			domain.addProp("TP", TradeSession.tradePassword);
			domain.addProp("HOT", "E");
			domain.addProp("SSF", "N");
			byte[] dd = datautil.commonDomain(domain, deskey, 31025);
			REQUESTCODE = 31025;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(dd);
			execWaiteData();
			System.out.println("PreCheckRequest result : "+result);
			if (!this.ISRECEIVEDATAOVER) {
				chargerInfo.code ="-64";
				return (ChargeInfo) NetDialogs.deepCopy(chargerInfo);
			} else {
				if (result != null) {
					chargerInfo.code = DataUtil.errorCodeChange(result);
					result = null;
					return (ChargeInfo) NetDialogs.deepCopy(chargerInfo);
				}
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute PreCheckRequest mehtod error info:"+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				chargerInfo.code = "-64";
			} else {
				chargerInfo.code = "-1";
			}
			return (ChargeInfo) NetDialogs.deepCopy(chargerInfo);
		}finally {
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			result = null;
		}
		chargerInfo.code = "1";
		return (ChargeInfo) NetDialogs.deepCopy(chargerInfo);
	}

	/**
	 * Finds the largest whole-lot quantity the purchasing power buys. The lot size comes from
	 * queryStock's first value; a lot below 1 gives id "0". Otherwise the unit price, parsed from
	 * marketcode, sets a starting volume of floor(power / price) rounded down to whole lots, which
	 * is then lowered until price × volume plus the estimated fee fits. Example: power 10000,
	 * price 9.5, lot 100 give 1052 shares, then 10 lots or 1000 shares, costing 9500 + fee.
	 */
	@Override
	public SerializableTriple buyMax(String price, String stockCode, String marketcode,
			boolean isShou, String exchange) {
		SerializableTriple triple = new SerializableTriple();
		String[] result = queryStock(stockCode, exchange);
		int StockBuyLot = 0;
		if (result != null && result.length < 5) {
			StockBuyLot = NumberUtils.parseIntOr(result[0], 0, 10);
		} else {
			StockBuyLot = 0;
		}
		if (StockBuyLot < 1) {
			triple.url = "1";
			triple.id = "0";
		}else{
			Double UnitPrice = NumberUtils.parseDoubleOr(marketcode,0);
			Double usercash = 0.0;
			String p = fundsInfo.purchasingPower;
			usercash = NumberUtils.parseDoubleOr((p == null || "".equals(p.trim())) ? "0" : p, 0);
			double floor = Math.floor(usercash/NumberUtils.parseDoubleOr(marketcode,0));
			Double iStockUnit = Math.floor(floor/StockBuyLot);
			double estimateBuyVol = Math.floor(iStockUnit)*StockBuyLot;
			Double fee = CalcBuyOrder_Fee(userCommissionInfo, UnitPrice * estimateBuyVol, isShou);
			Double totalCost = UnitPrice * estimateBuyVol + fee;

			// For large fees and more than 2000 lots, it first steps down 1000 lots at a time to
			// get under the cash, then climbs one lot at a time until the cost passes it and takes
			// back the last lot, which keeps the number of fee calculations small.
			if(fee > 10000 && iStockUnit > 2000)
			{
				while(totalCost > usercash && estimateBuyVol >0)
				{
					estimateBuyVol -= StockBuyLot * 1000;
					iStockUnit -= 1000;
					totalCost = UnitPrice * estimateBuyVol +CalcBuyOrder_Fee(userCommissionInfo, UnitPrice * estimateBuyVol, isShou);
				}
				
				boolean addOne = false;
				while(totalCost < usercash && estimateBuyVol > 0)
				{
					addOne = true;
					estimateBuyVol += StockBuyLot;
					iStockUnit  += 1 ;
					totalCost = UnitPrice * estimateBuyVol + CalcBuyOrder_Fee(userCommissionInfo, UnitPrice * estimateBuyVol, isShou);
				}	
				if(addOne)
				{
					iStockUnit -= 1;
					estimateBuyVol -= StockBuyLot;
				}	
			}
			else
			{
				while(totalCost > usercash && estimateBuyVol >0)
				{
					estimateBuyVol -= StockBuyLot;
					iStockUnit -=1;
					totalCost = UnitPrice * estimateBuyVol + CalcBuyOrder_Fee(userCommissionInfo, UnitPrice * estimateBuyVol, isShou);
				}
			}
			// Anything below one lot is reported as 0; id holds the double as text, for example
			// "1000.0".
			if(estimateBuyVol < StockBuyLot)
				estimateBuyVol = 0;
			
			triple.url = "1";
			triple.id = String.valueOf(estimateBuyVol);
		}
		return triple;
	}

	/**
	 * 发送保活报
	 * 
	 * @param index
	 */
	public void checkSocket(int index) {
		// Builds a 10-byte frame: a 4-byte little-endian length 10, a 2-byte code 10012 and a
		// 4-byte index. It is sent only while the socket is connected and
		// MarketConfig.sessionState is 0, and receiveResponse drops 10012 and 10013 replies.
		byte[] bagLenth = NumberUtils.intToBytesLE(10, 4);
		byte[] flagLen = NumberUtils.intToBytesLE(10012, 2);
		byte[] sessionId = NumberUtils.intToBytesLE(index, 4);

		byte[] testResult = new byte[10];
		NumberUtils.copyBytesTo(bagLenth, testResult, 0);
		NumberUtils.copyBytesTo(flagLen, testResult, 4);
		NumberUtils.copyBytesTo(sessionId, testResult, 6);
		if (socket_conn != null && socket_conn.isConnected()&& MarketConfig.sessionState == 0) {
			socket_conn.enqueue(testResult);
		}

	}

	/**
	 * One entry per account collected from CB records, each paired with the same
	 * TradeSession.userName; the code is always "1", even when the list is empty.
	 */
	@Override
	public ArrayListResult getAccountList() {
		ArrayListResult accounts = new ArrayListResult();
		accounts.items = new ArrayList<NamedEntry>();
		for (int i = 0; i < accountIds.size(); i++) {
			NamedEntry account = new NamedEntry();
			account.key = accountIds.get(i);
			account.value = TradeSession.userName;
			accounts.items.add(account);
		}
		accounts.code = "1";
		return accounts;
	}

	/**
	 * Serves the cache when it was fetched before and isrefresh is not 1. Otherwise it sends
	 * request 31413 and waits for CM tables. The fetched flag is set only on success, so a failed
	 * call is retried on the next request.
	 */
	@Override
	public NewsListResult getCashList(String userid, int isrefresh) {
		if (ISREQUESTCASHMOVEMENT && isrefresh != 1) {
			cashMain.code ="1";
			return (NewsListResult) NetDialogs.deepCopy(cashMain);
		} else {
			cashMain = new NewsListResult();
			byte[] dd = datautil.commonDomain(static_domain, deskey, 31413);
			try {
				REQUESTCODE = 31413;
				ISRECEIVEDATAOVER = false;
				socket_conn.enqueue(dd);
				execWaiteData();
				REQUESTCODE = 0;

				if (!this.ISRECEIVEDATAOVER) {
					cashMain.code = "-64";
					return (NewsListResult) NetDialogs.deepCopy(cashMain);
				} else {
					if (result != null) {
						cashMain.code = DataUtil.errorCodeChange(result);
						result = null;
						return (NewsListResult) NetDialogs
								.deepCopy(cashMain);
					}
					ISREQUESTCASHMOVEMENT = true;
				}
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"execute getCashList mehtod error info:"
								+ e.getMessage());
				if (e instanceof SocketTimeoutException) {
					cashMain.code = "-64";
				} else {
					cashMain.code = "-1";
				}
				return (NewsListResult) NetDialogs.deepCopy(cashMain);
			} finally {
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
				result = null;
			}
		}
		cashMain.code = "1";
		return (NewsListResult) NetDialogs.deepCopy(cashMain);
	}

	/**
	 * With isrefresh 1, refetches balances with request 31409 and returns early on failure; with
	 * any other value it keeps the current fundsInfo. In both cases it then reloads holdings and
	 * currencies and sets holdingValue to the sum of holding market values, each multiplied by its
	 * currency's exchange rate. Example: an HKD holding worth 5000 with no rate entry plus a USD
	 * holding worth 100 at rate 7.8 gives 5780.
	 */
	@Override
	public FundsInfo getFundsInfo(String userid, int isrefresh) {
		if (isrefresh == 1) {
			fundsInfo = new FundsInfo();
			byte[] dd = datautil.commonDomain(static_domain, deskey, 31409);
			try {
				REQUESTCODE = 31409;
				ISRECEIVEDATAOVER = false;
				socket_conn.enqueue(dd);
				execWaiteData();
				REQUESTCODE = 0;
				if (!this.ISRECEIVEDATAOVER) {
					fundsInfo.code = "-64";
					return fundsInfo;
				} else {
					if (result != null) {
						fundsInfo.code = DataUtil.errorCodeChange(result);
						result = null;
						return fundsInfo;
					}
					ISRECEIVEDATAOVER = false;
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "execute login mehtod error info:"
						+ e.getMessage());
				if (e instanceof SocketTimeoutException) {
					fundsInfo.code = "-64";
				} else {
					fundsInfo.code = "-1";
				}
				return fundsInfo;
			} finally {
				ISRECEIVEDATAOVER = false;
				REQUESTCODE = 0;
				result = null;
			}
		}
		tradeStock = getStockInfo(TradeSession.accountId, 2);
		Double kqzj = 0.0;
		getMulCurrent();

		if (tradeStock != null && "1".equals(tradeStock.code)) {
			List<StockInfo> datas = tradeStock.items;
			for (int i = 0; i < datas.size(); i++) {
				StockInfo s = datas.get(i);
				double hl = 1;
				// The last currency entry that matches wins; a missing or unparsable rate counts
				// as 1, which leaves the value unconverted.
				for (int j = 0; j < TradeSession.currencyFunds.size(); j++) {
					FundsInfo f = TradeSession.currencyFunds.get(j);
					if (f.currency.equals(s.currency)) {
						hl = NumberUtils.parseDoubleOr(f.exchangeRate, 1);
					}
				}
				if (hl != 1) {
					kqzj = NumberUtils.parseDoubleOr(s.marketValue, 0) * hl + kqzj;
				} else {
					kqzj = NumberUtils.parseDoubleOr(s.marketValue, 0) + kqzj;
				}

			}
		}
		fundsInfo.holdingValue = String.valueOf(kqzj);
		fundsInfo.code = "1";
		// fundsInfo itself is appended to the currency list that getMulCurrent has just rebuilt.
		TradeSession.currencyFunds.add(fundsInfo);
		return fundsInfo;
	}

	/**
	 * Sends request 31415 for the range sdt to edt; REQUESTCODE 31415 makes execDomain put each
	 * LOI record into hostoryOrderMain. The list is recreated first, so each call returns only its
	 * own range.
	 */
	@Override
	public EntryListResult getOrderHistory(String dt, String sdt, String edt,
			int isrefresh) {
		hostoryOrderMain = new EntryListResult();
		DataUtil datautil = getDataUtilInstance();
		TradePacket domain = new TradePacket("RRI", null);
		domain.addIntProp("TY", 0);
		domain.addProp("FD", sdt);
		domain.addProp("TD", edt);
		domain.addProp("OR", null);
		domain.addProp("SN", null);
		domain.addProp("CC", null);
		byte[] dd = datautil.commonDomain(domain, deskey, 31415);

		try {
			REQUESTCODE = 31415;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(dd);
			execWaiteData();

			if (!this.ISRECEIVEDATAOVER) {
				hostoryOrderMain.code = "-64";
				return (EntryListResult) NetDialogs.deepCopy(hostoryOrderMain);
			} else {
				if (result != null) {
					hostoryOrderMain.code = DataUtil.errorCodeChange(result);
					result = null;
					return (EntryListResult) NetDialogs
							.deepCopy(hostoryOrderMain);
				}
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute login mehtod error info:"
					+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				hostoryOrderMain.code = "-64";
			} else {
				hostoryOrderMain.code = "-1";
			}
			return (EntryListResult) NetDialogs.deepCopy(hostoryOrderMain);
		} finally {
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			result = null;
		}
		hostoryOrderMain.code = "1";
		return (EntryListResult) NetDialogs.deepCopy(hostoryOrderMain);
	}

	/**
	 * Returns the cached list while it is marked "1" and isrefresh is not 1. Otherwise it asks
	 * with code 31415 for today's range, but waits under REQUESTCODE 1 so execDomain keeps the LOI
	 * records in orderMain rather than in history.
	 */
	@Override
	public EntryListResult getOrderList(String dt, int isrefresh) {
		if (isrefresh != 1 && "1".equals(orderMain.code)) {
			orderMain.code= "1";
			return (EntryListResult) NetDialogs.deepCopy(orderMain);
		} else {
			orderMain = new EntryListResult();
			TradePacket domain = new TradePacket("RRI", null);
			domain.addIntProp("TY", 0);
			domain.addProp("FD", getToday());
			domain.addProp("TD", getToday());
			domain.addProp("OR", null);
			domain.addProp("SN", null);
			domain.addProp("CC", null);
			byte[] dd = datautil.commonDomain(domain, deskey, 31415);
			try {
				ISRECEIVEDATAOVER = false;
				REQUESTCODE = 1;
				socket_conn.enqueue(dd);
				execWaiteData();

				if (!this.ISRECEIVEDATAOVER) {
					orderMain.code = "-64";
					return (EntryListResult) NetDialogs.deepCopy(orderMain);
				} else {
					if (result != null) {
						orderMain.code = DataUtil.errorCodeChange(result);
						result = null;
						return (EntryListResult) NetDialogs
								.deepCopy(orderMain);
					}
					ISRECEIVEDATAOVER = false;
					ISREQUESTTODAYTRADE = true;
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "execute login mehtod error info:"
						+ e.getMessage());
				if (e instanceof SocketTimeoutException) {
					orderMain.code = "-64";
				} else {
					orderMain.code = "-1";
				}
				return (EntryListResult) NetDialogs.deepCopy(orderMain);
			} finally {
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
				result = null;
			}
		}
		orderMain.code = "1";
		return (EntryListResult) NetDialogs.deepCopy(orderMain);
	}

	/**
	 * isrefresh 1 returns the cache unchanged; 2 first refetches holdings with request 31411; any
	 * other value reprices the cache. Repricing builds a market-prefixed code for every holding,
	 * asks DataService for symbol data, waits up to 5000 ms in 5 ms steps, and copies names,
	 * prices, values and profit into the matching holdings.
	 */
	@Override
	public TradeListResult getStockInfo(String userid, int isrefresh) {
		if (isrefresh != 1) {
			if (isrefresh == 2) {
				tradeStock = new TradeListResult();
				byte[] dd = datautil
						.commonDomain(static_domain, deskey, 31411);
				try {
					ISRECEIVEDATAOVER = false;
					REQUESTCODE = 31411;
					socket_conn.enqueue(dd);
					execWaiteData();

					if (!this.ISRECEIVEDATAOVER) {
						tradeStock.code = "-64";
						return tradeStock;
					} else {
						if (result != null) {
							tradeStock.code = DataUtil.errorCodeChange(result);
							result = null;
							return tradeStock;
						}
						ISRECEIVEDATAOVER = false;
					}
				} catch (Exception e) {
					Log.e(getClass().getName(),
							"execute getStockInfo mehtod error info:"
									+ e.getMessage());
					if (e instanceof SocketTimeoutException) {
						tradeStock.code = "-64";
					} else {
						tradeStock.code = "-1";
					}
					return tradeStock;
				} finally {
					ISRECEIVEDATAOVER = false;
					REQUESTCODE = 0;
					result = null;
				}
				ISREQEUSTSTSTOCK=true;
			}

			List<StockInfo> stocks = tradeStock.items;

			String[] req = new String[stocks.size()];
			for (int i = 0; i < stocks.size(); i++) {
				StockInfo info = stocks.get(i);
				String code = info.code;
				String locode = info.exchange;
				// Holdings on exchanges not listed here leave a null code in the request.
				if ("HKG".equals(locode)) {
					int len = 5 - code.length();
					for (int k = 0; k < len; k++) {
						code = "0" + code;
					}
					req[i] = "E" + code;
				} else if ("CNY".equals(locode)) {
					int len = 6 - code.length();
					for (int k = 0; k < len; k++) {
						if (code.length() == 5) {
							code = "6" + code;
						} else {
							code = "0" + code;
						}
					}
					req[i] = "B" + code;
				} else if ("USA".equals(locode)) {
					req[i] = "N" + code;
				}else if("SZB".equals(locode)){
					req[i] = "A" + code;
				}else if("SHB".equals(locode)){
					req[i] = "B" + code;
				}
				

			}

			dataService = DataService.getInstance(0);

			if (MarketConfig.loginState == 0) {
				if (req != null && req.length > 0) {
					LabelList data = new LabelList();
					data.codes = req;
					data.count = req.length;
					data.status = 0;
					for (int i = 0; i < req.length; i++) {
						Quote quote = new Quote();
						quote.code = req[i];
						data.extras.add(quote);
					}
					dataService.requestSymbolData(data);

					long managerTimeout = 5 * 1000L;
					long managerInterval = 5L;
					
					try {
						int i = 5;
						while ((i < managerTimeout)
								&& dataService.pendingData != null
								&& dataService.pendingData.status == 0) {
							Thread.sleep(managerInterval);
							i += managerInterval;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (dataService.pendingData != null
							&& dataService.pendingData.status != 0) {
						LabelList ddd2 = (LabelList) dataService.pendingData;
						Vector dt = ddd2.extras;

						for (int i = 0; i < dt.size(); i++) {
							Quote q = (Quote) dt.get(i);

							for (int j = 0; j < stocks.size(); j++) {
								StockInfo si = stocks.get(j);
								String code = si.code;
								String locode = si.exchange;
								if ("HKG".equals(locode)) {
									code = "E" + code;
								} else if ("CNY".equals(locode)) {
									code = "B" + code;
								} else if ("USA".equals(locode)) {
									code = "N" + code;
								}else if("SZB".equals(locode)){
									code = "A" + code;
								}else if("SHB".equals(locode)){
									code = "B" + code;
								}
								// A quote matches the holding whose prefixed code equals it; after
								// the first match the inner loop stops.
								if (code.equals(q.code)) {
									int yes_sz = 0;
									int sz = 0;
									int yqy = 0;
									try {
										yes_sz = NumberUtils.parseIntOr(
												si.qty, 0, 10);
									} catch (Exception e) {
									}
									try {
										sz = NumberUtils.parseIntOr(si
												.qtyT1, 0, 10);
									} catch (Exception e1) {
									}
									try {
										yqy = NumberUtils.parseIntOr(
												si.qtyT2, 0, 10);
									} catch (Exception e2) {
									}
									// qty = QTY + QTY_T_1 + QTY_T_2, and the price is the quote's
									// price or, when that is 0, its previous close. HKD holdings
									// take price and market value from the quote; others use the
									// stored PC price. Profit is qty × (price − avgPrice) and the
									// rate is that difference over avgPrice in percent: qty 1500,
									// price 10.5 and avg 10 give 750 and 5.00.
									int qty = sz + yes_sz + yqy;
									float am = 0.0f;
									if (q.price == 0) {
										am = q.prevClose;
									} else {
										am = q.price;
									}
									si.stockName = q.name;

									if (si.currency.equals("HKD")) {
										si.price = String.valueOf(am);
										si.marketValue = String.valueOf(am * qty);
									} else {
										si.marketValue = String.valueOf(qty		* NumberUtils.parseDoubleOr(si.price,0));
									}

									si.profitLoss = String.valueOf(qty
											* (am - NumberUtils.parseDoubleOr(si.avgPrice,0)));
									Double pso = NumberUtils.parseDoubleOr(si.avgPrice,0);
									// An average price of 0.00001 or less reports a rate of "0"
									// rather than dividing by it.
									if (pso > 0.00001) {
										si.profitRate = NumberUtils
												.formatDecimal(
														NumberUtils
																.parseDoubleOr(
																		String
																				.valueOf((am - pso)
																						/ pso * 100),0),2);
									} else {
										si.profitRate = "0";
									}
									break;
								}
							}

						}

					} else if (dataService.pendingData != null
							&& dataService.pendingData.status == 0) {
						tradeStock.code= "-64";
						return tradeStock;
					}
				}
			}

			tradeStock.code ="1";
			return tradeStock;
		} else {
			tradeStock.code = "1";
			return tradeStock;
		}
	}

	/**
	 * Splits the codes into batches of 50 for getStockNames1 and writes each batch back at offset
	 * i × 50; for example 120 codes go as 50, 50 and 20. Null or empty input returns null.
	 */
	public String[] getStockNames(String[] keys) {
		if (keys == null || keys.length == 0) {
			return null;
		}
		String[] names = new String[keys.length];
		int blockCount = 50;
		if (keys.length > blockCount) {
			int n = keys.length / blockCount;
			if (keys.length % blockCount != 0) {
				n = n + 1;
			}
			for (int i = 0; i < n; i++) {
				String[] keyss = null;
				if (i == n - 1 && keys.length % blockCount != 0) {
					keyss = new String[keys.length % blockCount];
				} else {
					keyss = new String[blockCount];
				}
				for (int j = 0; j < keyss.length; j++) {
					keyss[j] = keys[i * blockCount + j];
				}
				String[] names1 = getStockNames1(keyss);
				for (int k = 0; k < names1.length; k++) {
					names[i * blockCount + k] = names1[k];
				}
			}
			return names;
		} else {
			names = getStockNames1(keys);
		}
		return names;
	}

	/**
	 * Same caching and request pattern as getCashList, using request 31414 and SM tables.
	 */
	@Override
	public OrderListResult getStockRecordList(String date, int isrefresh) {
		if (ISREQUESTSTOCKMOVEMENT && isrefresh != 1) {
			stockMain.code="1";
			return (OrderListResult) NetDialogs.deepCopy(stockMain);
		} else {
			stockMain = new OrderListResult();
			byte[] dd = datautil.commonDomain(static_domain, deskey, 31414);
			try {
				REQUESTCODE = 31414;
				ISRECEIVEDATAOVER = false;
				socket_conn.enqueue(dd);
				execWaiteData();
				REQUESTCODE = 0;

				if (!this.ISRECEIVEDATAOVER) {
					stockMain.code =  "-64";
					return (OrderListResult) NetDialogs.deepCopy(stockMain);
				} else {
					if (result != null) {
						stockMain.code = DataUtil.errorCodeChange(result);
						result = null;
						return (OrderListResult) NetDialogs
								.deepCopy(stockMain);
					}
					ISREQUESTSTOCKMOVEMENT = true;
				}
			} catch (Exception e) {
				Log.e(getClass().getName(),
						"execute getStockRecordList mehtod error info:"
								+ e.getMessage());
				if (e instanceof SocketTimeoutException) {
					stockMain.code = "-64";
				} else {
					stockMain .code= "-1";
				}
				return (OrderListResult) NetDialogs.deepCopy(stockMain);
			} finally {
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
			}
		}
		stockMain.code = "1";
		return (OrderListResult) NetDialogs.deepCopy(stockMain);
	}

	public String getToday() {

		// Today's date as yyyyMMdd, the format also used for order dates in execDomain.
		return new SimpleDateFormat(dateformat).format(new Date());
	}

	/**
	 * Filters today's orders to those with outstanding quantity above 0 and a status other than 3,
	 * 4, 7, 10, 11 or 12. It returns a new result carrying the source code, so a failed fetch
	 * comes back with its error code and an empty list.
	 */
	@Override
	public EntryListResult getTodayOsOrder(String date, int isrefresh) {
		EntryListResult dt = new EntryListResult();
		EntryListResult orders = getOrderList(date, isrefresh);

		if (orders != null) {
			dt.code = orders.code;
			List<OrderRecord> d = new ArrayList<OrderRecord>();
			int cl = orders.entries.size();
			for (int i = 0; i < cl; i++) {
				OrderRecord o = orders.entries.get(i);
				double qty = NumberUtils.parseDoubleOr(o.outstandingQty,0);
				double ss = NumberUtils.parseIntOr(o.status, 1, 10);

				if (qty > 0 && !"3".equals(o.status) && !"4".equals(o.status)
						&& !"7".equals(o.status) && !"10".equals(o.status)
						&& !"11".equals(o.status) && !"12".equals(o.status)) {
					d.add(o);
				}
			}
			dt.entries = d;
			return dt;
		} else {
			return dt;
		}

	}

	/**
	 * Sends request 31416 with orderId in the OR slot; each LDI record that arrives is appended to
	 * tradeDetailMain.
	 */
	@Override
	public QuoteListResult getTradeDetailList(String orderId) {
		tradeDetailMain = new QuoteListResult();
		tradeDetailMain.code = "1";
		TradePacket domain = new TradePacket("RRI", null);
		domain.addIntProp("TY", 0);
		domain.addProp("FD", null);
		domain.addProp("TD", null);
		domain.addProp("OR", orderId);
		domain.addProp("SN", null);
		domain.addProp("CC", null);
		byte[] dd = datautil.commonDomain(domain, deskey, 31416);
		try {
			REQUESTCODE = 31416;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(dd);
			execWaiteData();
			REQUESTCODE = 0;

			if (!this.ISRECEIVEDATAOVER) {
				tradeDetailMain.code = "-64";
				return (QuoteListResult) NetDialogs
						.deepCopy(tradeDetailMain);
			} else {
				if (result != null) {
					tradeDetailMain.code = DataUtil.errorCodeChange(result);
					result = null;
					return (QuoteListResult) NetDialogs
							.deepCopy(tradeDetailMain);
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute login mehtod error info:"
					+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				tradeDetailMain.code = "-64";
			} else {
				tradeDetailMain.code = "-1";
			}
			return (QuoteListResult) NetDialogs.deepCopy(tradeDetailMain);
		} finally {
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			result = null;
		}
		tradeDetailMain.code = "1";
		return (QuoteListResult) NetDialogs.deepCopy(tradeDetailMain);
	}

	/**
	 * Sends request 31417 for the range sdt to edt; THI records fill hostoryTradeMain, with one
	 * entry per order id.
	 */
	@Override
	public PositionListResult getTradeHistory(String dt, String sdt, String edt, int isrefresh) {
		hostoryTradeMain= new PositionListResult();
		TradePacket domain = new TradePacket("RRI", null);
		domain.addIntProp("TY", 0);
		domain.addProp("FD", sdt);
		domain.addProp("TD", edt);
		domain.addProp("OR", null);
		domain.addProp("SN", null);
		domain.addProp("CC", null);
		byte[] dd = datautil.commonDomain(domain, deskey, 31417);

		try {
			REQUESTCODE = 31417;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(dd);
			execWaiteData();

			if (!this.ISRECEIVEDATAOVER) {
				hostoryTradeMain.code = "-64";
				return (PositionListResult) NetDialogs.deepCopy(hostoryTradeMain);
			} else {
				if (result != null) {
					hostoryTradeMain.code =  DataUtil.errorCodeChange(result);
					result = null;
					return (PositionListResult) NetDialogs.deepCopy(hostoryTradeMain);
				}
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute login mehtod error info:"+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				hostoryTradeMain.code= "-64";
			} else {
				hostoryTradeMain.code = "-1";
			}
			return (PositionListResult) NetDialogs.deepCopy(hostoryTradeMain);
		} finally {
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			result = null;
		}
		hostoryTradeMain.code = "1";
		return (PositionListResult) NetDialogs.deepCopy(hostoryTradeMain);
	}

	/**
	 * Filters today's orders to those with a filled quantity above 0, keeping the source result's
	 * code.
	 */
	@Override
	public EntryListResult getTradeList(String date, int isrefresh) {
		EntryListResult dt = new EntryListResult();
		EntryListResult orders = getOrderList(date, isrefresh);

		if (orders != null) {
			dt.code = orders.code;
			List<OrderRecord> d = new ArrayList<OrderRecord>();
			int cl = orders.entries.size();
			for (int i = 0; i < cl; i++) {
				OrderRecord o = orders.entries.get(i);
				double qty = NumberUtils.parseDoubleOr(o.filledQty,0);
				if (qty > 0) {
					d.add(o);
				}
			}
			dt.entries = d;
			return dt;
		} else {
			return dt;
		}
	}

	/**
	 * Adds names to the cached holdings in two rounds through DataService: names for the built
	 * codes, then symbol data for the same LabelList, each waited on for up to 5000 ms in 20 ms
	 * steps. It reads tradeStock, not s; s only receives "-64" on a timeout and is returned.
	 */
	public TradeListResult getTradeStockInfo(TradeListResult s) {
		dataService = DataService.getInstance(0);
		List<StockInfo> stockdata = tradeStock.items;
		String[] req = new String[stockdata.size()];

		for (int i = 0; i < stockdata.size(); i++) {
			String code = stockdata.get(i).code;
			String locode = stockdata.get(i).exchange;
			if ("HKG".endsWith(locode)) {
				// The code is cut after its first ".", if there is one, before it is padded.
				code = code.substring(code.indexOf(".") + 1, code.length());
				int len = 5 - code.length();
				for (int k = 0; k < len; k++) {
					code = "0" + code;
				}
				code = "E" + code;
			} else if ("CNY".endsWith(locode)) {
				code = code.substring(code.indexOf(".") + 1, code.length());
				int len = 6 - code.length();
				for (int k = 0; k < len; k++) {
					if (code.length() == 5) {
						code = "6" + code;
					} else {
						code = "0" + code;
					}
				}
				code = "B" + code;
			} else if ("USA".endsWith(locode)) {
				code = "N" + code;
			} else if ("SZB".endsWith(locode)) {
				code = "A" + code;
			} else if ("SHB".endsWith(locode)) {
				code = "B" + code;
			}
			req[i] = code;

		}
		if (MarketConfig.loginState == 0) {
			if (req != null && req.length > 0) {
				LabelList lbl = new LabelList();
				lbl.codes = req;
				lbl.count = req.length;
				lbl.status = 0;
				dataService.requestSymbolNames(lbl);
				
				int countTimeout = 0;
				final long timeout = 5 * 1000L;
				final long sleepTime = 20L;
				try {
					
					while ((countTimeout < timeout)
							&& dataService.pendingData != null
							&& dataService.pendingData.status == 0) {
						Thread.sleep(sleepTime);
						countTimeout += sleepTime;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (dataService.pendingData != null
						&& dataService.pendingData.status == 0) {
					s.code= "-64";
					return s;
				} else if (dataService.pendingData != null) {
					LabelList ddd2 = (LabelList) dataService.pendingData;
					ddd2.status = 0;
					dataService.requestSymbolData(ddd2);
					try {
						int i = 0;
						while ((i < timeout)
								&& dataService.pendingData != null
								&& dataService.pendingData.status == 0) {
							Thread.sleep(sleepTime);
							i += sleepTime;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (dataService.pendingData != null
							&& dataService.pendingData.status == 0) {
						s.code ="-64";
						return s;
					} else if (dataService.pendingData != null) {
						LabelList lbl3 = (LabelList) dataService.pendingData;
						Vector datav = lbl3.extras;
						// Names are assigned by position, so the reply is taken to list quotes in
						// the same order as the holdings.
						for (int i = 0; i < datav.size(); i++) {
							Quote q = (Quote) datav.get(i);
							StockInfo si = stockdata.get(i);
							si.stockName = q.name;
						}
					}
				}
			}
		}
		return s;
	}

	/**
	 * Sends an order action with code 31008 and waits for the answer. It returns "1" when no error
	 * code arrived, "-64" on timeout, "-1" on other exceptions, or the mapped server code. The
	 * local result hides the field; this.result is what receiveResponse fills.
	 */
	@Override
	public String handleOrder(String orderID, String acction, String stockType,String stockCode, String price, String orderType, String orderQty,String IceBarg, String exchange) {

		String result = "";
		try {
			TradePacket domain = new TradePacket("OR", "");
			domain.addProp("OAT", acction);
			domain.addProp("OID", orderID);
			domain.addProp("AID", TradeSession.accountId);
			domain.addProp("SC", stockCode);
			domain.addProp("OS", stockType);
			domain.addProp("OP", price);
			domain.addProp("OTP", orderType);
			domain.addProp("TPW", TradeSession.password);
			domain.addProp("IB", IceBarg);
			domain.addProp("OQ", orderQty);
			domain.addProp("EC", exchange);
			
			byte[] aa = datautil.commonDomain(domain, deskey, 31008);
			REQUESTCODE = 31008;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(aa);
			execWaiteData();
			if (!this.ISRECEIVEDATAOVER) {
				result ="-64";
			} else {
				if (this.result != null) {
					result = this.result;
					this.result = null;
					return DataUtil.errorCodeChange(result);
				}
				result = "1";
				REQUESTCODE = 0;
				ISRECEIVEDATAOVER = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getName(), "exectue mehtod error info:"
					+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				result = "-64";
			} else {
				result = "-1";
			}
		}finally{
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			this.result = null;
		}
		return result;
	}

	/**
	 * Runs the whole session setup in order: connect, send the challenge and wait for the 31301
	 * frame, derive deskey with sendChangeInfo, send the login data (31000), then fetch balances
	 * (31409) and holdings (31411). Each wait that ends without an answer returns "-64", and a
	 * server code stops the sequence. On success it stores the session in TradeSession, sets
	 * sessionState 0 and starts the PollingThread.
	 */
	@Override
	public ErrorResult login(String accountno, String passwd, String servername, String clientName) {
		// Setting the flag first lets any caller still waiting in execWaiteData return. With a
		// server name, the old session is closed, the fetched flags are cleared, and the name
		// becomes the CC of the shared request template.
		ISRECEIVEDATAOVER = true;
		if (servername != null && !"".equals(servername.trim())) {
			logout();
			ISREQEUSTBALANCE = false;
			ISREQEUSTSTSTOCK = false;
			ISREQUESTTODAYTRADE = false;
			ISREQUESTSTOCKMOVEMENT = false;
			ISREQUESTCASHMOVEMENT = false;
			// The chosen trading account goes out as CC of the RRI requests (prop 5, as in 31420).
			static_domain.getValues()[5] = servername;
		}
		ErrorResult result = new ErrorResult();

		try {
			// A connection that does not report connected gives "-5" before anything is sent.
			RsaSocketConnection sc = new RsaSocketConnection(1, index, this);
			if (sc.isConnected()) {
				socket_conn = sc;
			} else {
				result.code = "-5";
				return result;
			}
			DataUtil du = getDataUtilInstance();
			byte[] aa = du.challenge_info();
			REQUESTCODE = 31300;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(aa);

			execWaiteData();

			if (!this.ISRECEIVEDATAOVER) {
				result.code = "-64";
				return result;
			} else {
				if (this.result != null) {
					result.code = this.result;
					this.result = null;
					return result;
				}
			}
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			// The key reply is enqueued without a wait; the encrypted login data follows directly
			// and depends on the deskey set by this call.
			sendChangeInfo(reChallengeInfo);
			byte[] dd = DataUtil.login_data(accountno, passwd, clientName,
					deskey);
			REQUESTCODE = 31000;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(dd);
			execWaiteData();
			REQUESTCODE = 0;

			if (!this.ISRECEIVEDATAOVER) {
				result.code = "-64";
				return result;
			} else {
				if (this.result != null) {
					result.code = this.result;
					this.result = null;
					return result;
				} else {
					// With no error code, ISFIRSTLOGIN chooses between code "0", which also stores
					// the account number, and "1".
					if (ISFIRSTLOGIN) {
						result.code = "0";
						TradeSession.accountNo=accountno;
					} else {
						result.code = "1";
					}
				}
				if (result.code == "0" || result.code == "1" ) {
					result.title = this.mdfUserName;
					result.description = this.mdfUserPass;
					result.count = this.mdf_type;
					
					// A non-empty title gets the MarketConfig.brokerKey prefix unless its fourth
					// character is already "."; for example "abc" is prefixed, while "ABC.user" is
					// kept.
					if(result.title.length()>0 && (result.title.length()<=3 || result.title.charAt(3)!='.')){
						result.title=MarketConfig.brokerKey+"."+result.title;
					}
					
				}
			}
			ISRECEIVEDATAOVER = false;

			byte[] aa1 = datautil.commonDomain(static_domain, deskey, 31409);

			REQUESTCODE = 31409;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(aa1);
			execWaiteData();
			REQUESTCODE = 0;

			if (!this.ISRECEIVEDATAOVER) {
				result.code = "-64";
				return result;
			} else {
				if (this.result != null) {
					result.code = this.result;
					this.result = null;
					return result;
				}
			}
			ISRECEIVEDATAOVER = false;

			byte[] aa2 = datautil.commonDomain(static_domain, deskey, 31411);
			REQUESTCODE = 31411;
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(aa2);
			execWaiteData();
			REQUESTCODE = 0;

			if (!this.ISRECEIVEDATAOVER) {
				result.code = "-64";
				return result;
			} else {
				if (this.result != null) {
					result.code = this.result;
					this.result = null;
					return result;
				}
			}
			ISRECEIVEDATAOVER = false;

			TradeSession.accountNo = accountno;
			TradeSession.loginPassword = passwd;
			TradeSession.tradePassword = passwd;
			TradeSession.accountId = ACCOUNTID;
			TradeSession.statusCode="0";

			MarketConfig.sessionState = 0;
			isWhile = true;
			new PollingThread(this).start();
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute login mehtod error info:"
					+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				result.code = "-64";
				return result;
			} else if(e instanceof NetworkException) {
				result.code = "-5";
				return result;
			}else {
				result.code = "-1";
				return result;
			}
		} finally {
			REQUESTCODE = 0;
			ISRECEIVEDATAOVER = false;
			this.result = null;
		}
		return result;
	}

	/**
	 * Releases any waiting caller, stops the polling flag, closes and drops the socket, and
	 * empties every cache and the account list. TradeSession keeps the user name and passwords.
	 */
	@Override
	public void logout() {
		ISRECEIVEDATAOVER = true;
		isWhile = false;
		accountIds = new ArrayList<String>();
		MarketConfig.sessionState = -1;
		TradeSession.loggedIn = false;
		if (socket_conn != null) {
			socket_conn.closeAll();
			socket_conn = null;
		}
		REQUESTCODE = 0;
		userCommissionInfo = new TradePacket();
		fundsInfo = new FundsInfo();
		tradeStock = new TradeListResult();
		orderMain = new EntryListResult();
		cashMain = new NewsListResult();
		stockMain = new OrderListResult();
		tradeDetailMain = new QuoteListResult();
		hostoryOrderMain = new EntryListResult();
		hostoryTradeMain = new PositionListResult();
	}

	/**
	 * Sends a password change with code 31009. Type 0 fills the login password pair and leaves the
	 * trade pair null; any other type does the opposite. A timeout gives "-64", a server code is
	 * mapped, and other exceptions give "-1".
	 */
	@Override
	public String modPass(String oldpass, String newpass, int type) {
		String result = "-3";
		DataUtil datautil = getDataUtilInstance();
		TradePacket domain = new TradePacket("CP", null);
		domain.addProp("AID", TradeSession.accountNo);
		domain.addIntProp("LT", 1);
		if (type == 0) {
			domain.addProp("OLPW", oldpass);
			domain.addProp("NLPW", newpass);
			domain.addProp("OTPW", null);
			domain.addProp("NTPW", null);
		} else {
			domain.addProp("OLPW", null);
			domain.addProp("NLPW", null);
			domain.addProp("OTPW", oldpass);
			domain.addProp("NTPW", newpass);
		}
		byte[] dd = datautil.commonDomain(domain, deskey, 31009);
		try {
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(dd);
			execWaiteData();

			if (!this.ISRECEIVEDATAOVER) {
				result = "-64";
				return result;
			} else {
				if (this.result != null) {
					result = this.result;
					this.result = null;
					return DataUtil.errorCodeChange(result);
				}
				ISRECEIVEDATAOVER = false;
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "execute login mehtod error info:"
					+ e.getMessage());
			if (e instanceof SocketTimeoutException) {
				result = "-64";
				return result;
			} else {
				result = "-1";
			}
		} finally {
			ISRECEIVEDATAOVER = false;
			REQUESTCODE = 0;
			this.result = null;
		}
		return result;
	}

	/**
	 * 从行情服务器查询股票的每手股数及价格等信息
	 * **/
	public String[] queryStock(String stockcode, String localcode) {
		// Requests one StockDetail, with the market prefix chosen by localcode (unknown markets
		// fall back to "E"), and waits up to about five seconds. It returns the volume, lastPrice,
		// last and low fields as text in that order, or null when pendingData is null; buyMax
		// reads the first value as the lot size.
		dataService = DataService.getInstance(0);

		String code = "E";
		if ("HKG".equals(localcode)) {
			code = "E";
		} else if ("CNY".equals(localcode)) {
			code = "B";
		} else if ("USA".equals(localcode)) {
			code = "N";
		} else if ("SZB".equals(localcode)) {
			code = "A";
		} else if ("SHB".equals(localcode)) {
			code = "B";
		}
		StockDetail req = new StockDetail();
		req.code = code + stockcode;
		req.kind = 0;
		req.status = 0;

		dataService.requestStockDetail(req);
		
		int count = 5;
		try {
			while ((count < 5*1000)
					&& dataService.pendingData != null
					&& dataService.pendingData.status == 0) {
				Thread.sleep(5);
				count += 5;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		StockDetail dg = (StockDetail) dataService.pendingData;
		if (dg != null) {
			String L1 = String.valueOf(dg.volume);
			String L5 =String.valueOf(dg.lastPrice);
			String CLOSE =String.valueOf( dg.last);
			String SHARE=String.valueOf( dg.low);
			return new String[] { L1, L5, CLOSE,SHARE };
		} else {
			return null;
		}

	}

	/**
	 * Decodes one incoming frame. Its first two bytes hold a little-endian code: 31303 frames are
	 * decrypted with deskey and carry their real code at offset 4 of the plaintext, with a 6-byte
	 * header; 10012 and 10013 are dropped; and 31301 is stored for the key exchange. A plain 31003
	 * frame is reduced to code 0 and ignored, so the 31003 case below only handles the encrypted
	 * form. It is synchronized so that two frames never share the parse buffers at once.
	 */
	public  synchronized void receiveResponse(final byte[] challenge_info) {
		int headLen = 6;
		int lg2 = 0;
		if (challenge_info == null || challenge_info.length < 2) {
			return;
		}
		int iresp = NumberUtils.bytesToIntLE(challenge_info, 0, 2);

		byte[] temp = new byte[challenge_info.length - 2];
		System.arraycopy(challenge_info, 2, temp, 0, temp.length);
		if (iresp == 31303) {
			temp = CryptoUtil.decrypt(deskey, temp);
			iresp = NumberUtils.bytesToIntLE(temp, 4, 2);
		} else if (iresp == 10012 || iresp == 10013) {
			return;
		} else if (iresp == 31301) {
			this.reChallengeInfo = challenge_info;
			ISRECEIVEDATAOVER = true;
			return;
		} else if (iresp == 31003) {
			headLen = 0;
			temp = null;
			iresp = 0;
		} else {
			headLen = 0;
		}

		// Table responses carry a length-prefixed block before the body
		if (iresp != 31200 && (iresp == 31018 || iresp == 31021 || iresp == 31022
				|| iresp == 31019) && temp != null && temp.length > 2) {
			lg2 = NumberUtils.bytesToIntLE(temp, headLen, 2) + 2;
		}

		byte[] jydata = temp == null ? new byte[0] : TradePacket.subBytes(temp, headLen + lg2,
				temp.length - headLen - lg2);

		switch (iresp) {
		case 31001:
			// One byte at offset 6 becomes the error code that the waiting request reads from
			// result.
			int tt = NumberUtils.bytesToIntLE(temp, 6, 1);
			result = String.valueOf(tt);
			ISRECEIVEDATAOVER = true;
			break;
		case 31002:
			// A status of 0 ends the login wait and marks a first login; any other status only
			// records the fields and leaves the wait running.
			int t = NumberUtils.bytesToIntLE(temp, 6, 4);

			this.mdf_type= NumberUtils.bytesToIntLE(temp, 10, 4);
			mdfUserName = NumberUtils.readCString(temp, 14, 20, "gbk");
			mdfUserPass = NumberUtils.readCString(temp, 34, 20, "gbk");
			if (t == 0) {
				ISFIRSTLOGIN = true;
				ISRECEIVEDATAOVER = true;
			} else {
				ISFIRSTLOGIN = false;
			}
			break;
		case 31003:
			// A code of 10000 or less is mapped and ends the wait as an error; the listed higher
			// codes end the wait with no error; any other code is ignored.
			String error = String.valueOf(NumberUtils
					.bytesToIntLE(temp, 6, 2));
			Integer recode=NumberUtils.parseIntOr(error, 0, 10);
			if(recode<=10000){
				result = DataUtil.errorCodeChange(error);
				ISRECEIVEDATAOVER = true;
			}else if(31010 == recode || recode == 31402 || 31404 == recode
					|| 31406 == recode || 31408 == recode){
				ISRECEIVEDATAOVER = true;
			}else{
				break;
			}
			break;
		case 31010:
			ISRECEIVEDATAOVER = true;
			break;
		case 31018:

			table.reset();
			table.parse(jydata);
			table.setPageNum(iresp);
			execTable(table);

			ISRECEIVEDATAOVER = true;
			break;
		case 31019:

			table.reset();
			table.parse(jydata);
			table.setPageNum(iresp);
			execTable(table);

			if (REQUESTCODE == 0) {
				Activity ca = MarketContext.getCurrentActivity();
				if (ca != null && ca instanceof TradeActivity) {
					((TradeActivity) ca)
							.onStatusChanged("push_cash_accesss");
				}
			}
			break;
		case 31021:
			table.reset();
			table.parse(jydata);
			table.setPageNum(iresp);
			execTable(table);

			ISRECEIVEDATAOVER = true;
			break;

		case 31022:
			table.reset();
			table.parse(jydata);
			table.setPageNum(iresp);
			execTable(table);

			if (REQUESTCODE == 0) {
				Activity ca = MarketContext.getCurrentActivity();
				if (ca != null && ca instanceof TradeActivity) {
					((TradeActivity) ca)
							.onStatusChanged("push_stock_accesss");
				}
			}
			break;
		case 31200:

			// Records do not end the wait here; execDomain decides that for each record type.
			domain.reset();
			domain.parse(jydata);
			domain.setPageNum(iresp);
			System.out.println( domain);
			execDomain(domain);
			break;

		case 31402:
			ISRECEIVEDATAOVER = true;
			break;
		case 31404:
			ISRECEIVEDATAOVER = true;
			break;

		default:
			break;
		}

	}
	
	

	/**
	 * Sums the sellable quantity of the holdings whose stored code equals stockcode. HKG uses QTY
	 * + T1 + T2 − holdQty, so 1000 + 200 + 0 − 100 gives 1100. CNY, SZB and SHB use QTY − T1 + T2
	 * − holdQty − frozenQty + dtQty. Other markets add nothing. The total is returned in title,
	 * and url is always "1".
	 */
	@Override
	public SerializableTriple sellMax(String account, String stockcode, String localcode) {
		SerializableTriple triple = new SerializableTriple();
		int kts = 0;
		if (tradeStock != null) {
			List<StockInfo> stocks = tradeStock.items;

			for (int i = 0; i < stocks.size(); i++) {
				StockInfo si = stocks.get(i);
				String stock = si.code;
				if (stockcode.equals(stock)) {
					triple.url = "1";
					if ("HKG".equals(localcode)) {
						int z = NumberUtils.parseIntOr(si.qty, 0, 10)
								+ NumberUtils.parseIntOr(si.qtyT1, 0, 10)
								+ NumberUtils.parseIntOr(si.qtyT2, 0, 10)
								- NumberUtils.parseIntOr(si.holdQty, 0, 10);
						kts += z;
					} else if ("CNY".equals(localcode)	|| "SZB".equals(localcode) || "SHB".equals(localcode)) {
						int z = NumberUtils.parseIntOr(si.qty, 0, 10)-
								NumberUtils.parseIntOr(si.qtyT1, 0, 10)+ 
								NumberUtils.parseIntOr(si.qtyT2, 0, 10)
								- NumberUtils.parseIntOr(si.holdQty, 0, 10)
								- NumberUtils.parseIntOr(si.frozenQty, 0, 10);
								
						kts += NumberUtils.parseIntOr(si.dtQty, 0, 10) + z;

					}
				}
			}

		}else{
			kts = 0;
		}

		triple.url = "1";
		triple.title = String.valueOf(kts);
		return triple;
	}

	/**
	 * 根据挑战信息生成会话密钥并回复
	 * 
	 * @param bs
	 */
	public void sendChangeInfo(byte[] bs) {
		// Acts only on a frame whose first two bytes hold 31301; bs must not be null, and login
		// passes the frame stored by receiveResponse. The rest is decrypted with
		// SessionCipher.challengeRandom, bytes 32 to 55 become deskey, and the whole plaintext is
		// encrypted under that key and sent back.
		int ip = NumberUtils.bytesToIntLE(bs, 0, 2);
		if (ip == 31301) {
			byte[] msg = TradePacket.subBytes(bs, 2, bs.length - 2);
			byte[] plain = CryptoUtil.decrypt(SessionCipher.challengeRandom, msg);
			byte[] keys = TradePacket.subBytes(plain, 32, 24);
			deskey = keys;
			byte[] data = CryptoUtil.encrypt(keys, plain);

			// Reply layout: a 4-byte little-endian total length (data plus 6), the 2-byte code
			// 31302, then the encrypted data.
			byte[] tt = new byte[data.length + 6];

			byte[] call = NumberUtils.intToBytesLE(data.length + 6, 4);
			byte[] lg = NumberUtils.intToBytesLE(31302,
					2);

			NumberUtils.copyBytesTo(call, tt, 0);
			NumberUtils.copyBytesTo(lg, tt, 4);
			NumberUtils.copyBytesTo(data, tt, 6);
			ISRECEIVEDATAOVER = false;
			socket_conn.enqueue(tt);
		}
	}
}
