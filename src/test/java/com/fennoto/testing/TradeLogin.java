/*
 * Shared test set-up: a trade session on the trade stand-in, made the way the program makes it.
 *
 *   FundsActivity funds = TradeLogin.login();         // market login (MarketSession), home grid item 4 ->
 *                                                     // trade LoginActivity, "demo"/"demo123" typed, LoginOk
 *                                                     // -> the FundsActivity it opens, with funds and holdings loaded
 *   FundsActivity f = TradeLogin.login(acc, pwd);     // the same with another account / password
 *   TradeLogin.open(home, acc, pwd);                  // only the trade part, from an existing home screen
 *   TradeLogin.home                                   // the market home screen of the last login
 *   TradeLogin.waitLoaded(10000);                     // idles until no progress dialog shows
 *   TradeLogin.logout();                              // local logout of the trade service (for @After)
 * Call from a Robolectric test; stop the stand-ins in @After (StandIns.stopAll()).
 */
package com.fennoto.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.fennoto.common.market.MainActivity;
import com.fennoto.gds.trade.FundsActivity;
import com.fennoto.gds.trade.LoginActivity;
import com.fennoto.gds.trade.service.TradeDataService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public final class TradeLogin {
	/**
	 * login() uses this pair; if the trade side refuses it, no screen is started and open fails
	 * its assertNotNull with the refusal toast as the message.
	 */
	public static final String ACCOUNT = "demo";
	public static final String PASSWORD = "demo123";

	/** The market home screen the trade login was opened from. */
	public static MainActivity home;

	/**
	 * Only static members are used, so the class is never instantiated; home is the one piece of
	 * state it keeps between calls, and each call of open replaces it.
	 */
	private TradeLogin() {
	}

	public static FundsActivity login() {
		return login(ACCOUNT, PASSWORD);
	}

	/** Logs in to the market, opens trade from the home grid, logs in and returns the loaded funds screen. */
	public static FundsActivity login(String account, String password) {
		return open(MarketSession.login(), account, password);
	}

	/** Opens trade from the home grid of an existing market session and logs in. */
	public static FundsActivity open(MainActivity from, String account, String password) {
		// Set before any step that can fail, so after a failed login home still points at the
		// screen the attempt started from.
		home = from;
		// getNextStartedActivity removes each intent from the shadow's queue, so the loop ends
		// once the queue is empty; the peek used after submit leaves its intent in place.
		while (shadowOf(home).getNextStartedActivity() != null)
			; // drops screens started earlier, so the one below is the trade login
		((GridView) home.findViewById(MarketSession.id(home, "GridView"))).performItemClick(null, 4, 4);
		// The cast throws ClassCastException if the fifth grid cell started any screen other than
		// the trade LoginActivity.
		LoginActivity login = (LoginActivity) MarketSession.next(home, 5000);
		submit(login, account, password);
		// The assert peeks rather than consumes, so the started intent is still there for
		// MarketSession.next below. The toast in the message can only come from this attempt,
		// because submit reset the toasts first.
		assertNotNull("trade login refused: " + ShadowToast.getTextOfLatestToast(),
				shadowOf(login).peekNextStartedActivity());
		FundsActivity funds = (FundsActivity) MarketSession.next(login, 1000);
		// The funds screen shows a progress dialog while it loads funds and holdings, so returning
		// before this wait would hand the test an empty screen.
		waitLoaded(20000);
		return funds;
	}

	/** Types account and password into the trade login, clicks OK and waits for a screen or a toast. */
	public static void submit(LoginActivity login, String account, String password) {
		// Clears toasts from earlier tests or attempts; without this, an old toast would end the
		// wait below at once.
		ShadowToast.reset();
		((EditText) login.findViewById(MarketSession.id(login, "LoginIdText"))).setText(account);
		((EditText) login.findViewById(MarketSession.id(login, "LoginPwdText"))).setText(password);
		login.findViewById(MarketSession.id(login, "LoginOk")).performClick();
		// The wait ends at whichever comes first, a toast (typically a refusal) or a started
		// screen (success), so callers must check which one it was.
		MarketSession.waitUntil(() -> ShadowToast.getLatestToast() != null
				|| shadowOf(login).peekNextStartedActivity() != null, 20000);
	}

	/** Idles the main looper until no progress dialog is showing. */
	public static void waitLoaded(long ms) {
		MarketSession.waitUntil(() -> {
			// Only the most recent dialog is checked. With no dialog yet, d is null and instanceof
			// is false, so the wait ends at once; a progress dialog covered by a later dialog does
			// not hold it either.
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog && d.isShowing());
		}, ms);
	}

	public static void logout() {
		TradeDataService.getInstance(0).logout();
	}
}
