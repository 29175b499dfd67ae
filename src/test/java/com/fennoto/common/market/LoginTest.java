/*
 * Drives the market app in Robolectric and checks login, the home grid, the index ticker and the
 * session it holds. MarketSession logs in, or opens the login screen, against servers run by
 * StandIns. Each test then acts on the activities that result, finding views by resource name and
 * reading started intents, toasts and dialogs through Robolectric shadows. The tests share static
 * state in MarketConfig (loginState, INDEX_DATA, serverUrl, sessionKey), so any test that points
 * serverUrl elsewhere restores it in a finally block.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Quote;
import com.fennoto.gds.trade.service.ErrorMessages;
import com.fennoto.testing.MarketSession;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** Market login (with the trade account, as this build does it), the home grid and the session it holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	@Test
	public void logsInToTheHomeGridAndTheIndexTickerMovesWithPushedPrices() {
		MainActivity home = MarketSession.login();
		// After MarketSession.login returns, loginState must be 0. The reconnect test waits for
		// this same value to show that the second login went through.
		assertEquals(0, MarketConfig.loginState);
		// Nine cells: positions 0 to 7 open the screens listed in homeGridItemsOpenTheirScreens,
		// and position 8 is the exit cell.
		assertEquals(9, grid(home).getAdapter().getCount());
		// The ticker sits on the quote tables the grid opens (the home layout has none).
		Activity list = open(home, 1);
		// The ticker is the first child of Flipper_LinearLayout on the screen that grid item 1
		// opens.
		ViewFlipper ticker = (ViewFlipper) ((LinearLayout) list.findViewById(
				MarketSession.id(list, "Flipper_LinearLayout"))).getChildAt(0);
		// INDEX_DATA is filled from the market feed off the UI thread. The test waits for it, then
		// idles the main looper so the ticker has drawn the data before the test reads it.
		MarketSession.waitUntil(() -> MarketConfig.INDEX_DATA != null, 10000);
		MarketSession.idle(0);
		Quote hsi = (Quote) MarketConfig.INDEX_DATA.extras.get(0);
		assertEquals("EHSI", hsi.code);
		assertNotEquals(0f, hsi.price);
		// Child 1 of the ticker's first page is the row of values. Its first TextView holds the
		// index price, formatted to two decimals.
		LinearLayout values = (LinearLayout) ((LinearLayout) ticker.getChildAt(0)).getChildAt(1);
		assertEquals(NumberUtils.formatDecimal(hsi.price, 2), ((TextView) values.getChildAt(0)).getText().toString());
		// The stand-in pushes the moving latest price; the ticker redraws with it every 30 s.
		String first = ((TextView) values.getChildAt(0)).getText().toString();
		// The shown text is captured once, then polled for up to 40 s, which is longer than the 30
		// s redraw. The test passes as soon as the text differs from the captured value.
		MarketSession.waitUntil(() -> !first.equals(((TextView) values.getChildAt(0)).getText().toString()), 40000);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheAppsMessage() {
		LoginActivity login = MarketSession.openLogin();
		MarketSession.submit(login, MarketSession.USER, "wrong");
		MarketSession.waitUntil(() -> ShadowToast.getLatestToast() != null, 20000);
		// The refusal must be the toast text that ErrorMessages maps to code "-3". No started
		// activity shows that the app stayed on the login screen.
		assertEquals(ErrorMessages.getInstance().getMessage("-3"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refreshingTheMarketServersFromTheLoginScreenReportsSuccess() throws Exception {
		LoginActivity login = MarketSession.openLogin();
		// This first refresh uses the configured serverUrl and expects the success toast.
		refreshMarketServers(login);
		assertEquals(login.getString(MarketConfig.getResId(login.getResources(), "market_server_update_success", "string")),
				ShadowToast.getTextOfLatestToast());

		// a server list address that answers a plain text with no XML in it: the refresh fails
		HttpServer text = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Port 0 lets the OS pick a free loopback port. Every path answers 200 with plain text
		// that holds no XML.
		text.createContext("/", ex -> {
			byte[] body = "Service Unavailable".getBytes(StandardCharsets.US_ASCII);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		text.start();
		String url = MarketConfig.serverUrl;
		// The app takes the server list from the static serverUrl. The finally block puts the old
		// value back and stops the server, so later tests in the same JVM are not affected.
		MarketConfig.serverUrl = "http://localhost:" + text.getAddress().getPort() + "/";
		try {
			refreshMarketServers(login);
			assertEquals(login.getString(MarketConfig.getResId(login.getResources(), "market_server_update_fail", "string")),
					ShadowToast.getTextOfLatestToast());
		} finally {
			MarketConfig.serverUrl = url;
			text.stop(0);
		}
	}

	/**
	 * RefreshServer opens a choice dialog, and item 0 refreshes the market servers. Idling after
	 * each click runs the posted work, so the dialog exists before it is clicked and the toast
	 * exists before the caller reads it.
	 */
	private static void refreshMarketServers(LoginActivity login) {
		login.findViewById(MarketSession.id(login, "RefreshServer")).performClick();
		MarketSession.idle(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // market servers
		MarketSession.idle(0);
	}

	@Test
	public void homeGridItemsOpenTheirScreens() {
		MainActivity home = MarketSession.login();
		Class<?>[] screens = { ChoiceList.class, IndexList.class, DetailTrend.class, RankList.class,
				com.fennoto.gds.trade.LoginActivity.class, HistoryList.class, NewsCategoryActivity.class,
				SystemActivity.class };
		// Position i must start screens[i]. getNextStartedActivity consumes the intent, so on the
		// next pass the peek sees only the newly started one.
		for (int i = 0; i < screens.length; i++) {
			grid(home).performItemClick(null, i, i);
			MarketSession.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
			assertEquals("item " + i, screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void exitFromTheHomeGridEndsTheSession() {
		MainActivity home = MarketSession.login();
		// Position 8 does not start a screen. It shows an AlertDialog titled with the exit_alert
		// string.
		grid(home).performItemClick(null, 8, 8);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(MarketConfig.getResId(home.getResources(), "exit_alert", "string")),
				String.valueOf(shadowOf(exit).getTitle()));
		int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// This SecurityManager turns System.exit into a recorded status and a thrown exception, so
		// the JVM keeps running. Its empty checkPermission lets every other check pass, including
		// restoring the previous manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exitApp ends the process");
			}

			@Override
			public void checkPermission(Permission p) {
			}
		});
		try {
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			MarketSession.idle(0);
		} catch (SecurityException e) {
			// System.exit(0) at the end of exitApp, after every screen is finished
		} finally {
			System.setSecurityManager(before);
		}
		// A status still at -1 would mean System.exit was never called.
		assertEquals(0, status[0]);
		assertTrue(home.isFinishing());
	}

	@Test
	public void reconnectsAndLogsInAgainAfterTheStandInDropsTheConnection() throws Exception {
		MarketSession.login();
		// The old array reference is kept. Comparing it with != later proves that a new key was
		// assigned by a fresh login.
		byte[] key = MarketConfig.sessionKey;
		// Stopping and restarting the market server drops the app's socket.
		StandIns.market().stop();
		StandIns.market().start();
		// The heartbeat (after 10 s without frames) finds the dead socket; AutoConnectThread replays the login.
		MarketSession.waitUntil(() -> MarketConfig.sessionKey != key && MarketConfig.loginState == 0, 25000);
	}

	private static GridView grid(MainActivity home) {
		return home.findViewById(MarketSession.id(home, "GridView"));
	}

	/**
	 * Taps the cell, then returns the activity the home screen started, waiting up to 10 s.
	 */
	private static Activity open(MainActivity home, int item) {
		grid(home).performItemClick(null, item, item);
		return MarketSession.next(home, 10000);
	}
}
