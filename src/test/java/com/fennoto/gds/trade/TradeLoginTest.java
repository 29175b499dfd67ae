package com.fennoto.gds.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.TradeDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.fennoto.testing.MarketSession;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

	@Before
	public void setUp() {
		StandIns.startAll();
	}

	@After
	public void tearDown() {
		TradeDataService.getInstance(0).logout();
		StandIns.stopAll();
	}

	/** Opens trade from the home grid and logs in; returns the screen the login starts. */
	private Intent login(String account, String password) {
		MainActivity main = MarketSession.login();
		Resources res = main.getResources();
		GridView grid = main.findViewById(MarketConfig.getResId(res, "GridView", "id"));
		grid.performItemClick(null, 4, 4);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		((EditText) login.findViewById(MarketConfig.getResId(res, "LoginIdText", "id"))).setText(account);
		((EditText) login.findViewById(MarketConfig.getResId(res, "LoginPwdText", "id"))).setText(password);
		login.findViewById(MarketConfig.getResId(res, "LoginOk", "id")).performClick();
		long end = System.currentTimeMillis() + 20000;
		Intent next = null;
		while (next == null && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			next = shadowOf(login).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void loginFromHomeGridOpensFunds() {
		Intent next = login("demo", "demo123");
		assertNotNull("no screen after login: " + ShadowToast.getTextOfLatestToast(), next);
		assertEquals(FundsActivity.class.getName(), next.getComponent().getClassName());
	}
}
