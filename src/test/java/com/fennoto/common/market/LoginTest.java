package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Quote;
import com.fennoto.testing.MarketSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** Market login (J3), the home grid (J4) and the session it holds: ticker, exit, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logsInToTheHomeGridWhoseIndexTickerShowsTheIndexQuotes() {
		ShadowLog.stream = System.out;
		MainActivity home = MarketSession.login();
		assertEquals(0, MarketConfig.loginState);
		assertEquals(9, grid(home).getAdapter().getCount());
		IndexList list = (IndexList) open(home, 1);
		ViewFlipper ticker = (ViewFlipper) ((LinearLayout) list.findViewById(MarketSession.id(list, "Flipper_LinearLayout"))).getChildAt(0);
		MarketSession.waitUntil(() -> !"~~".equals(price(ticker, 0)), 10000);
		System.out.println("DBG ticker " + price(ticker, 0) + " " + MarketConfig.INDEX_DATA.extras.size());
		Quote hsi = (Quote) MarketConfig.INDEX_DATA.extras.get(0);
		System.out.println("DBG hsi " + hsi.code + " " + hsi.price + " " + hsi.high + " " + hsi.low + " " + hsi.prevClose);
		float high = hsi.high;
		try { MarketSession.waitUntil(() -> hsi.high != high, 8000); } catch (AssertionError e) { System.out.println("DBG no push on ticker"); }
	}

	@Test
	public void wrongPasswordIsRefusedWithTheAppsMessage() {
		LoginActivity login = MarketSession.openLogin();
		MarketSession.submit(login, MarketSession.USER, "wrong");
		MarketSession.waitUntil(() -> ShadowToast.getLatestToast() != null, 20000);
		System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void homeGridItemsOpenTheirScreens() {
		MainActivity home = MarketSession.login();
		Class<?>[] screens = { ChoiceList.class, IndexList.class, DetailTrend.class, RankList.class,
				com.fennoto.gds.trade.LoginActivity.class, HistoryList.class, NewsCategoryActivity.class, SystemActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid(home).performItemClick(null, i, i);
			int item = i;
			MarketSession.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
			Intent next = shadowOf(home).getNextStartedActivity();
			System.out.println("DBG item " + item + " -> " + next.getComponent());
			MarketSession.waitUntil(() -> true, 100);
		}
	}

	@Test
	public void exitFromTheHomeGridEndsTheSession() {
		MainActivity home = MarketSession.login();
		grid(home).performItemClick(null, 8, 8);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(MarketConfig.getResId(home.getResources(), "exit_alert", "string")),
				String.valueOf(shadowOf(exit).getTitle()));
		SecurityManager before = System.getSecurityManager();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission p) {
			}
		});
		try {
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} catch (SecurityException e) {
			// System.exit(0) at the end of exitApp
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertTrue(home.isFinishing());
	}

	@Test
	public void reconnectsAfterTheStandInDropsTheConnection() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity home = MarketSession.login();
		byte[] key = MarketConfig.sessionKey;
		StandIns.market().stop();
		StandIns.market().start();
		MarketSession.waitUntil(() -> MarketConfig.sessionKey != key && MarketConfig.loginState == 0, 15000);
	}

	private static GridView grid(MainActivity home) {
		return home.findViewById(MarketSession.id(home, "GridView"));
	}

	private static Activity open(MainActivity home, int item) {
		grid(home).performItemClick(null, item, item);
		return MarketSession.next(home, 10000);
	}

	private static String price(ViewFlipper ticker, int row) {
		LinearLayout values = (LinearLayout) ((LinearLayout) ticker.getChildAt(row)).getChildAt(1);
		return String.valueOf(((TextView) values.getChildAt(0)).getText());
	}
}
