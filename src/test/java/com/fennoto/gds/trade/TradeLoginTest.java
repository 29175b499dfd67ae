/*
 * Robolectric tests of the trade login reached from the market home grid. A correct login must
 * open the funds screen, a wrong password must be refused with a toast, and an account's first
 * login must be sent to a forced password change. openTradeLogin runs the market login and builds
 * LoginActivity from the grid item's intent. submit types the credentials, clicks, and returns
 * whatever screen was started. tearDown logs the trade service out and stops every server.
 */
package com.fennoto.gds.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.fennoto.common.market.MainActivity;
import com.fennoto.gds.trade.service.ErrorMessages;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;
import com.fennoto.testing.MarketSession;
import com.fennoto.testing.TradeLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** Trade login from the home grid against the trade stand-in (accounts in stubs/data/trade.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeLoginTest {

	@After
	public void tearDown() {
		TradeDataService.getInstance(0).logout();
		StandIns.stopAll();
	}

	/** Market login (with trade on it logs in to the trade stand-in first), then the home grid's trade item. */
	private static LoginActivity openTradeLogin() {
		// Cleared first, so the assertion below shows that the market login itself set the
		// account.
		TradeSession.accountId = null;
		MainActivity home = MarketSession.login();
		assertEquals("10001", TradeSession.accountId); // MarketTradeLoginImpl ran for the market login
		((GridView) home.findViewById(MarketSession.id(home, "GridView"))).performItemClick(null, 4, 4);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric only records started intents, so the login screen is built from the recorded
		// one.
		return Robolectric.buildActivity(LoginActivity.class, open).setup().get();
	}

	/** Types account and password, clicks OK; returns the screen opened, or null once a toast shows. */
	private static Intent submit(LoginActivity login, String account, String password) {
		TradeLogin.submit(login, account, password);
		// A null result means no screen was started, the case where the login is refused with a
		// toast.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void loginFromHomeGridOpensFunds() {
		LoginActivity login = openTradeLogin();
		Intent next = submit(login, "demo", "demo123");
		assertNotNull("refused: " + ShadowToast.getTextOfLatestToast(), next);
		assertEquals(FundsActivity.class.getName(), next.getComponent().getClassName());
		// Building the funds screen from the intent checks that it starts up with what the login
		// passed.
		Robolectric.buildActivity(FundsActivity.class, next).setup();
	}

	@Test
	public void wrongPasswordRefusedAndFirstLoginForcedToPasswordChange() {
		LoginActivity login = openTradeLogin();
		assertNull(submit(login, "demo", "wrong99"));
		assertEquals(ErrorMessages.getInstance().getMessage("-3"), ShadowToast.getTextOfLatestToast()); // invalid password

		Intent next = submit(login, "demo2", "init0000");
		assertNotNull("refused: " + ShadowToast.getTextOfLatestToast(), next);
		assertEquals(PassActivity.class.getName(), next.getComponent().getClassName());
		// type 0 with forceToQuit true marks the change forced at first login, unlike the type 1
		// that TradeJobsTest sees from settings.
		assertEquals(0, next.getIntExtra("type", -1));
		assertTrue(next.getBooleanExtra("forceToQuit", false));
	}
}
