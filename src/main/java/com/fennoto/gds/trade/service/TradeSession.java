/*
 * Login state of the process kept in static fields: every value stays until it is overwritten and
 * is visible to every screen. Two helpers turn compact date and time text into display form and
 * turn null into an empty string.
 */
package com.fennoto.gds.trade.service;

import com.fennoto.gds.trade.model.ErrorResult;
import com.fennoto.gds.trade.model.FundsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易会话状态（全部为静态字段）
 *
 * Written by the trade service at login and read by the trade screens.
 */
public class TradeSession {

	/** Login account number, as typed by the user. */
	public static String accountNo;
	/** Trading account id (name of the CB record without CO), sent as AID in orders. */
	public static String accountId;
	/** UN of the T record. */
	public static String userName;

	/** Login password given at login. */
	public static String loginPassword;
	/** Password sent as TP in the pre-check; the login password until it is changed. */
	public static String tradePassword;
	/** Trade password kept for orders (sent as TPW); null when not saved. */
	public static String password;

	/** 0: ask for the trade password before an order when none is kept. */
	public static int passwordMode;
	/** 1: keep the login password as the trade password. */
	public static int loginMode;
	/**
	 * loginType, loginPageActive, loggedIn and statusCode have no rules here; they keep whatever
	 * was written last.
	 */
	public static int loginType;
	/** -1 after a logout; 0 on the login screen. */
	public static int loginState;
	public static boolean loginPageActive;
	public static boolean loggedIn;
	public static String statusCode;
	/** Code of the last login result ("0" first login, "1" success, else an error); "0" makes the funds screen force a password change. */
	public static String loginResultCode;
	/** Result of the last password change. */
	public static String modPassResult;

	/** OTA flag of the CB record. */
	public static boolean otaEnabled;
	/** 1 when the T record carried UDPI. */
	public static int udpiFlag;
	/** true shows every price type in the order screen. */
	public static boolean showFullTradeTypes;

	/** Funds per currency: the CURR records and the HKD funds. */
	public static List<FundsInfo> currencyFunds = new ArrayList<FundsInfo>();
	/** Last price per stock code, put after a successful order. */
	public static Map<String, Object> latestQuotes = new HashMap<String, Object>();
	public static ErrorResult lastError;

	public static Object current;
	public static Object loginInfo;
	public static Object userInfo;
	public static Object accountInfo;
	public static Object tradeToken;
	public static byte[] sessionKey;
	public static Object cachedAccount;
	public static Object cachedFunds;
	public static Object cachedPositions;
	public static Object cachedOrders;

	/**
	 * yyyyMMdd to yyyy-MM-dd; other text is returned as it is, null as "".
	 */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		// Surrounding spaces are trimmed before the length check, so " abcdefgh " still counts as
		// eight characters.
		String d = date.trim();
		if (d.length() != 8) {
			return d;
		}
		// abcdefgh becomes abcd-ef-gh; the characters themselves are not checked.
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
	}

	/**
	 * HHmmss (a leading zero may be missing) to HH:mm:ss; other text is returned as it is, null
	 * as "".
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		// A five-character time such as 93005 is padded to 093005, which then gives 09:30:05.
		if (t.length() == 5) {
			t = "0" + t;
		}
		// Any other length, such as 4 or 7 characters, comes back trimmed but otherwise unchanged.
		if (t.length() != 6) {
			return t;
		}
		return t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
	}
}
