/*
 * End-to-end Robolectric tests of the trade screens after login. Each test logs in through
 * TradeLogin, drives the real activities with touches, clicks and typed text, and checks tables,
 * dialogs and toasts against the data the StandIns servers hold for the account. Screens are
 * chained with go, which drains the starting screen's pending intents, runs the action and builds
 * the activity it starts. Server replies arrive on other threads, so every check after a request
 * waits with MarketSession.waitUntil or TradeLogin.waitLoaded rather than reading at once. Tool
 * bars are drawn before any tab or arrow touch, and tearDown logs out and stops every server after
 * each test.
 */
package com.fennoto.gds.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fennoto.testing.MarketSession.arrow;
import static com.fennoto.testing.MarketSession.tapRow;
import static com.fennoto.testing.MarketSession.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.gds.trade.rsaservice.RsaSocketConnection;
import com.fennoto.gds.trade.service.ErrorMessages;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;
import com.fennoto.testing.MarketSession;
import com.fennoto.testing.TradeLogin;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The trade jobs after the login, against the trade stand-in (stubs/data/trade.json, account demo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobsTest {

	/**
	 * Set before every test so that the account spinner in fundsHoldingsAndAccountSwitch hands its
	 * choice to its listener the way a device does. tearDown clears it again.
	 */
	@Before
	public void setUp() {
		// Spinner selections reach their listener after layout, as on a device (not inside setSelection).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * JUnit runs this after every test, failed ones included, so a session or server left by one
	 * test does not carry into the next.
	 */
	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		TradeLogin.logout();
		StandIns.stopAll();
	}

	@Test
	public void fundsHoldingsAndAccountSwitch() {
		FundsActivity funds = TradeLogin.login();
		// Column 14 of the holdings table is read as the stock code. The list is compared in row
		// order, so the server's order matters.
		assertEquals(Arrays.asList("00700", "00005", "AAPL"), column(funds.dataTable, 14));
		// If no HKD entry exists, hkd stays null and the next assertion fails with a
		// NullPointerException instead of an assertion message.
		FundsInfo hkd = null; // the figures the funds header draws for HKD
		for (FundsInfo f : TradeSession.currencyFunds)
			if ("HKD".equals(f.currency))
				hkd = f;
		// The figures are strings. A non-numeric one throws NumberFormatException, which also
		// fails the test.
		assertTrue(Double.parseDouble(hkd.purchasingPower) > 0 && Double.parseDouble(hkd.holdingValue) > 0
				&& Double.parseDouble(hkd.marketValue) > 0 && Double.parseDouble(hkd.creditLimit) > 0);
		assertTrue("the holdings rows show under the header", funds.dataTable.getHeight() > 2 * funds.lineHeight);

		// the account id in the header opens the account choice; the holder's other account
		draw(funds.tableAdapter);
		// The header is drawn first, then touched 5 px right of secondColumnX at one line height
		// down, where the account id is expected to open the spinner's choice dialog.
		touch(funds.tableAdapter, funds.tableAdapter.secondColumnX + 5, funds.lineHeight);
		// Whichever of the first two entries is not selected is the other account: position 0
		// selected gives 1, anything else gives 0.
		int other = funds.accountSpinner.getSelectedItemPosition() == 0 ? 1 : 0;
		assertTrue(funds.accountSpinner.getItemAtPosition(other).toString().startsWith("10002["));
		// The item is clicked in the spinner's own dialog, as a user's choice would be. The wait
		// below then looks for TradeSession.accountId to become 10002.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(other);
		MarketSession.waitUntil(() -> "10002".equals(TradeSession.accountId), 20000);
		// The account id changes before the new holdings arrive, so the table is read only after
		// this second wait.
		TradeLogin.waitLoaded(20000);
		assertEquals(Arrays.asList("00941", "600519"), column(funds.dataTable, 14));
		// The spinner's choice dialog is also an AlertDialog, so the check relies on isShowing. A
		// dismissed choice dialog passes, while any alert still showing fails.
		assertFalse("the new login reported a connection loss", ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Covers one trading run: a sell refused by the pre-check, a sell accepted at a far price, a
	 * refused unknown code, a buy, and then the orders list, the fills of single-fill and two-fill
	 * orders, and the stock movements history.
	 */
	@Test
	public void sellAndBuyWithPreCheckThenOrdersFillsAndPush() {
		FundsActivity funds = TradeLogin.login();
		// Row 1 is the second holding, 00005 given the row order checked in
		// fundsHoldingsAndAccountSwitch.
		StockDetailActivity holding = (StockDetailActivity) go(funds, () -> tapRow(funds.dataTable, 1));
		assertEquals("00005", holding.valueViews[14].getText().toString());
		// Columns 1, 5 and 6 of the table row must match valueViews 1, 5 and 6 of the detail
		// screen, which share the table's column indexes.
		assertEquals(Arrays.asList(cell(funds.dataTable, 1, 1), cell(funds.dataTable, 1, 5), cell(funds.dataTable, 1, 6)),
				Arrays.asList(holding.valueViews[1].getText().toString(), holding.valueViews[5].getText().toString(),
						holding.valueViews[6].getText().toString())); // price, market value, profit/loss as in its row
		// Tab 2 of the four on the detail screen's bottom bar opens the order form in sell mode,
		// with the holding's code already filled.
		BuyOrSaleActivity order = (BuyOrSaleActivity) go(holding, () -> tab(bar(holding, "bottomToolBar"), 2, 4)); // sell
		TradeLogin.waitLoaded(20000); // the holding's stock is queried
		enter(order, null, "90.00", "2000"); // more than the 1200 sellable: refused by the pre-check
		// The form may first ask about the far price. Accepting it lets the request reach the
		// pre-check, whose refusal shows as an alert carrying the message for code 8241.
		acceptFarPrice(order);
		waitForAlert();
		assertEquals(ErrorMessages.getInstance().getMessage("8241"),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Dismissing the alert leaves the form in place. Price and quantity are retyped with focus
		// moved between the fields, as enter does.
		ShadowDialog.getLatestDialog().dismiss();
		order.stockPriceEditText.requestFocus();
		order.stockPriceEditText.setText("64.10"); // a whole number of 0.05 ticks, far below the last price
		order.stockNumberEditText.requestFocus();
		order.stockNumberEditText.setText("400");
		// buyButton submits in whatever mode the form is in, which here is still sell.
		order.findViewById(MarketSession.id(order, "buyButton")).performClick();
		waitForAlert(); // only the far-price prompt, no price correction
		// This time the only alert is the far-price prompt with the trade_sale_tips text. confirm
		// accepts it, confirms the order and types the order password when asked.
		assertEquals(order.getString(stringId(order, "trade_sale_tips")),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		confirm(order, "demo123");
		// An empty errorCode in the draft is taken as the server accepting the sell of 400.
		assertEquals("", order.orderDraft.errorCode);
		// The negative button keeps the form open for the buy that follows. The positive one opens
		// the orders list, as used after the buy.
		assertSuccess(order).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // continue

		tab(switchBar(order), 0, 3); // buy
		enter(order, "99998", "1", "100"); // an unknown code: the form is released, the order refused
		assertEquals(order.getString(stringId(order, "trade_input_code_err")), ShadowToast.getTextOfLatestToast());
		// The buy of 100 at 484.00 is the order expected later on top of the orders list under
		// code 00700.
		enter(order, "700", "484.00", "100");
		// The labels must show the depth quote's prices with three decimals; a buyPrice of 484.2,
		// for example, must read 484.200.
		assertEquals(Arrays.asList(String.format("%.3f", order.depthQuote.buyPrice), String.format("%.3f", order.depthQuote.sellPrice)),
				Arrays.asList(order.buyFirstTextView.getText().toString(), order.saleFirstTextView.getText().toString())); // 买一/卖一 as the book
		// No password is passed, so confirm only accepts any prompt and the confirmation and
		// expects no password dialog.
		confirm(order, null);
		// The success alert's positive button starts the orders list, which go waits for and
		// builds.
		OrderList list = (OrderList) go(order,
				() -> assertSuccess(order).getButton(AlertDialog.BUTTON_POSITIVE).performClick()); // view orders
		// both new orders are filled; the buy's status push puts it on top of the list shown
		MarketSession.waitUntil(() -> "600002".equals(cell(list.dataTable, 0, 10)), 20000);
		// The top row's columns 12, 2 and 4 must read 00700, 100 and 100 for the buy.
		assertEquals(Arrays.asList("00700", "100", "100"), Arrays.asList(cell(list.dataTable, 0, 12),
				cell(list.dataTable, 0, 2), cell(list.dataTable, 0, 4)));
		// Column 10 holds the order id. The sell placed earlier must be listed as 600001 below the
		// buy.
		assertTrue(column(list.dataTable, 10).contains("600001"));

		// Tapping the top row opens the fill details of the buy.
		OrderMultiDetailActivity fills = (OrderMultiDetailActivity) go(list, () -> tapRow(list.dataTable, 0));
		// The fills table is ready once column 2 lists exactly one entry, 100.
		MarketSession.waitUntil(() -> Arrays.asList("100").equals(column(fills.dataTable, 2)), 20000);
		// Column 11 of the fills table must equal the order row's column 6, as a one-element list.
		assertEquals(Arrays.asList(cell(list.dataTable, 0, 6)), column(fills.dataTable, 11)); // the fill's price
		// the title bar's arrows step through the two fills of an earlier order
		OrderMultiDetailActivity two = (OrderMultiDetailActivity) go(list,
				() -> tapRow(list.dataTable, column(list.dataTable, 10).indexOf("500001")));
		// The tap above looks up the row of order 500001 by its index in column 10. Both of its
		// fill rows must be loaded before the title bar is drawn.
		MarketSession.waitUntil(() -> column(two.dataTable, 2).size() == 2, 20000);
		ToolBar top = bar(two, "topToolBar");
		draw(top); // the arrows take touches once drawn
		arrow(top, "nextX"); // none selected yet: the first
		arrow(top, "nextX");
		// Two nextX touches starting from no selection select row 0 and then row 1. The prevX
		// touch steps back to row 0.
		assertEquals(1, two.dataTable.getSelectedRowId());
		arrow(top, "prevX");
		assertEquals(0, two.dataTable.getSelectedRowId());
		// the stock movements: the server's list (AAPL bought days ago) with today's fills
		tab(todayBar(list), 2, 3);
		TradeLogin.waitLoaded(20000);
		// Tab 3 of four on the history bar shows the stock movements, with codes in column 6.
		tab(list.historyTabBar, 3, 4);
		TradeLogin.waitLoaded(20000);
		// containsAll ignores order and extra rows, so the three codes only need to be present.
		assertTrue(column(list.dataTable, 6).containsAll(Arrays.asList("AAPL", "00700", "00005")));
	}

	/**
	 * Changes the price of the account's one open order, 500002, through the change-or-cancel tab,
	 * then cancels it and waits until the list is empty.
	 */
	@Test
	public void modifyAndCancelOpenOrder() {
		FundsActivity funds = TradeLogin.login();
		// Tab 1 of six on the funds bottom bar opens the order form.
		BuyOrSaleActivity order = (BuyOrSaleActivity) go(funds, () -> tab(bar(funds, "bottomToolBar"), 1, 6));
		tab(switchBar(order), 2, 3); // change or cancel
		TradeLogin.waitLoaded(20000);
		assertEquals(Arrays.asList("500002"), column(order.orderListView, 10));

		// Tapping the open order loads it into the form in UPDATE mode, which the waitLoaded below
		// lets finish.
		tapRow(order.orderListView, 0);
		TradeLogin.waitLoaded(20000);
		assertEquals("UPDATE", order.orderMode);
		order.stockPriceEditText.requestFocus();
		// Focus then moves to the quantity field, which keeps the loaded quantity. buyButton
		// submits the change.
		order.stockPriceEditText.setText("151.000");
		order.stockNumberEditText.requestFocus();
		order.findViewById(MarketSession.id(order, "buyButton")).performClick();
		confirm(order, "demo123");
		assertSuccess(order).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list refreshes with the new price in column 1, compared as text with three decimals.
		MarketSession.waitUntil(() -> "151.000".equals(cell(order.orderListView, 0, 1)), 20000);

		tapRow(order.orderListView, 0);
		TradeLogin.waitLoaded(20000);
		// clearButton asks to cancel the loaded order. No password is typed for the cancel.
		order.findViewById(MarketSession.id(order, "clearButton")).performClick();
		confirm(order, null);
		assertSuccess(order).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A null cell array means the table has no rows, which is how cell and column treat it
		// too.
		MarketSession.waitUntil(() -> order.orderListView.getCellValues() == null, 20000);
	}

	/**
	 * Loads the last seven days of orders, then narrows the range with the date pickers. An end
	 * before the start must be refused with message -8888 and an empty table, a valid range must
	 * keep 400001 but not 400002, and the trade-history tab must show its own date row.
	 */
	@Test
	public void historyOverADateRangeAndAnEndBeforeTheStartRefused() {
		FundsActivity funds = TradeLogin.login();
		OrderList list = (OrderList) go(funds, () -> tab(bar(funds, "bottomToolBar"), 2, 6));
		TradeLogin.waitLoaded(20000);
		tab(todayBar(list), 2, 3); // history: orders of the last 7 days
		TradeLogin.waitLoaded(20000);
		assertTrue(column(list.dataTable, 10).containsAll(Arrays.asList("400001", "400002")));

		// Children 0 and 2 of dateRow1 are the start and end pickers, and child 4 the query
		// button. A start of today - 2 and an end of today - 5 puts the end three days before the
		// start.
		pick(list.dateRow1.getChildAt(0), -2);
		pick(list.dateRow1.getChildAt(2), -5);
		list.dateRow1.getChildAt(4).performClick();
		TradeLogin.waitLoaded(20000);
		assertEquals(ErrorMessages.getInstance().getMessage("-8888"), ShadowToast.getTextOfLatestToast());
		assertNull(list.dataTable.getCellValues());

		// The asserts below expect 400001 inside the range from four days back to today and 400002
		// outside it.
		pick(list.dateRow1.getChildAt(0), -4);
		pick(list.dateRow1.getChildAt(2), 0);
		list.dateRow1.getChildAt(4).performClick();
		TradeLogin.waitLoaded(20000);
		List<String> ids = column(list.dataTable, 10);
		assertTrue(ids.contains("400001") && !ids.contains("400002"));

		tab(list.historyTabBar, 1, 4); // trade history, with its own from/to row
		TradeLogin.waitLoaded(20000);
		// On this tab only dateRow2 is visible, its child 2 included.
		assertEquals(View.GONE, list.dateRow1.getVisibility());
		assertEquals(View.VISIBLE, list.dateRow2.getVisibility());
		assertEquals(View.VISIBLE, list.dateRow2.getChildAt(2).getVisibility());
		// In trade history the order id sits in column 5, not 10.
		assertTrue(column(list.dataTable, 5).contains("400002"));
	}

	/**
	 * Changes the trade password and checks that the old one no longer works for a second change
	 * or for an order. It then changes the login password on its own form, exits through the title
	 * bar, and logs in again with the new login password.
	 */
	@Test
	public void passwordChangesThenLogoutAndLoginWithTheNewPassword() {
		FundsActivity funds = TradeLogin.login();
		// Tab 3 of six on the funds bottom bar opens the settings screen.
		SystemActivity settings = (SystemActivity) go(funds, () -> tab(bar(funds, "bottomToolBar"), 3, 6));
		PassActivity trade = (PassActivity) go(settings, () -> click(settings, "Password"));
		// type 1 is what the Password item opens, whereas TradeLoginTest sees type 0 for the
		// change forced at first login.
		assertEquals(1, trade.type);
		changePassword(trade, "demo123", "trade888");
		assertEquals(trade.getString(stringId(trade, "pass_success")),
				ShadowToast.getTextOfLatestToast());
		// Trying the same old password again must now bring the toast for -203.
		changePassword(trade, "demo123", "trade999"); // the old trade password is gone
		assertEquals(ErrorMessages.getInstance().getMessage("-203"), ShadowToast.getTextOfLatestToast());
		BuyOrSaleActivity order = (BuyOrSaleActivity) go(funds, () -> tab(bar(funds, "bottomToolBar"), 1, 6));
		// The reset means the wait below only ends on a toast from this order.
		ShadowToast.reset();
		enter(order, "700", "484.00", "100");
		confirm(order, "demo123"); // nor places an order
		MarketSession.waitUntil(() -> ShadowToast.getLatestToast() != null, 20000);
		assertEquals(ErrorMessages.getInstance().getMessage("-204"), ShadowToast.getTextOfLatestToast());

		// The settings screen is still alive, so the login-password form is opened from it as
		// well.
		PassActivity login = (PassActivity) go(settings, () -> click(settings, "LoginPassword"));
		changePassword(login, "demo123", "login888"); // the trade change left the login password alone
		assertEquals(login.getString(stringId(login, "pass_success")), ShadowToast.getTextOfLatestToast());

		ToolBar top = bar(funds, "topToolBar"); // exit
		draw(top);
		// The touch is 2 px in from the bar's right edge and half its height down, where exit is
		// expected, and it leaves a confirm dialog as the latest one.
		touch(top, top.getWidth() - 2, top.getHeight() / 2f);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		Activity home = go(funds, () -> exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertTrue(home instanceof MainActivity);
		// The logout is checked through socket_conn becoming null, polled for up to 5 s.
		MarketSession.waitUntil(() -> ((RSADataServiceImpl) TradeDataService.getInstance(0)).socket_conn == null, 5000); // logged out
		// Three holdings rows show that the new login password opened the account's funds.
		FundsActivity again = TradeLogin.open(TradeLogin.home, "demo", "login888");
		assertEquals(3, again.dataTable.getCellValues().length);
	}

	@Test
	public void connectionLossReturnsToTheMarketHome() throws Exception {
		FundsActivity funds = TradeLogin.login();
		// the line goes down: the trade socket reads the end of its stream
		Field socket = RsaSocketConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((Socket) socket.get(((RSADataServiceImpl) TradeDataService.getInstance(0)).socket_conn)).shutdownInput();
		waitForAlert();
		AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("网络连接中断，请重新登录", shadowOf(lost).getMessage().toString());
		assertTrue(go(funds, () -> lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick()) instanceof MainActivity);
	}

	@Test
	public void aSecondLoginOfTheAccountKicksTheFirstSessionOut() throws Exception {
		FundsActivity funds = TradeLogin.login();
		TradeDataService first = TradeDataService.getInstance(0);
		// Clearing the static field makes getInstance(0) on the other thread build a new service,
		// which is read back as second before first is put back.
		TradeDataService.dataService = null; // the same account logs in on a connection of its own
		Thread other = new Thread(() -> TradeDataService.getInstance(0).login(TradeLogin.ACCOUNT, TradeLogin.PASSWORD, "", ""));
		other.start();
		// join waits at most 20 s for the second login.
		other.join(20000);
		TradeDataService second = TradeDataService.dataService;
		// With first restored, the screens keep using the original session.
		TradeDataService.dataService = first;
		try {
			tab(bar(funds, "bottomToolBar"), 4, 6); // refresh: the first session's next request
			waitForAlert();
			AlertDialog kicked = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(funds.getString(stringId(funds, "trade_kickout_tips")), shadowOf(kicked).getMessage().toString());
			assertTrue(go(funds, () -> kicked.getButton(AlertDialog.BUTTON_POSITIVE).performClick()) instanceof MainActivity);
		} finally {
			// The second session is logged out even when an assertion fails, so it does not
			// outlive the test.
			second.logout();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Types code (unless given by the caller), price and quantity as a user moves through the fields, then presses buy/sell. */
	private static void enter(BuyOrSaleActivity a, String code, String price, String qty) {
		// A null code keeps whatever the field already holds, as after opening the form from a
		// holding.
		if (code != null) {
			a.stockCodeEditText.requestFocus();
			a.stockCodeEditText.setText(code);
		}
		a.stockPriceEditText.requestFocus(); // leaving the code field queries the stock
		TradeLogin.waitLoaded(20000);
		a.stockPriceEditText.setText(price);
		a.stockNumberEditText.requestFocus();
		a.stockNumberEditText.setText(qty);
		a.findViewById(MarketSession.id(a, "buyButton")).performClick();
	}

	/** Accepts the prompt for a price far from the reference prices (买一/卖一), when it shows. */
	private static void acceptFarPrice(BuyOrSaleActivity a) {
		// The wait ends on either the confirmation dialog or a showing message alert.
		// ProgressDialog extends AlertDialog, so it is excluded explicitly.
		MarketSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
						&& ShadowDialog.getLatestDialog().isShowing(), 20000);
		// Only an alert is accepted, through its positive button, and idle(0) lets its handler run
		// before the caller goes on.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			MarketSession.idle(0);
		}
	}

	/** Confirms the order (after any far-price prompt), types the order password when one is given (asked). */
	private static void confirm(BuyOrSaleActivity a, String password) {
		acceptFarPrice(a);
		// The confirmation dialog shows only once any far-price prompt is out of the way.
		MarketSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog, 20000);
		ShadowDialog.getLatestDialog().findViewById(MarketSession.id(a, "ButtonOk")).performClick();
		MarketSession.idle(0);
		if (password != null) {
			// The password prompt is now the latest dialog, and the first child of its custom view
			// is the EditText.
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0)).setText(password);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
	}

	/**
	 * Waits for the result alert and checks its title against trade_handle_success. The dialog is
	 * returned so the caller chooses continue or view orders.
	 */
	private static AlertDialog assertSuccess(BuyOrSaleActivity a) {
		waitForAlert();
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(stringId(a, "trade_handle_success")), shadowOf(done).getTitle().toString());
		return done;
	}

	/** Waits for a message dialog (not a progress one) to show. */
	private static void waitForAlert() {
		MarketSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), 20000);
	}

	/**
	 * The old password is typed once and the new one twice. Resetting the toasts first lets the
	 * wait tell this attempt's toast from earlier ones.
	 */
	private static void changePassword(PassActivity p, String old, String neu) {
		ShadowToast.reset();
		((EditText) p.findViewById(MarketSession.id(p, "OldPassText"))).setText(old);
		((EditText) p.findViewById(MarketSession.id(p, "NewPwdText"))).setText(neu);
		((EditText) p.findViewById(MarketSession.id(p, "ConfirmPwdText"))).setText(neu);
		click(p, "ButtonOk");
		MarketSession.waitUntil(() -> ShadowToast.getLatestToast() != null, 20000);
	}

	/** Sets a date picker of the order list to today + days and presses OK. */
	private static void pick(View dateView, int days) {
		// The click opens an OrderDatePickerDialog, and idle lets it show before it is read as the
		// latest dialog.
		dateView.performClick();
		MarketSession.idle(0);
		OrderDatePickerDialog d = (OrderDatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.add rolls the month and year over, so today - 5 taken on the 3rd lands in the
		// previous month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.findViewById(MarketSession.id(d.activity, "ButtonOk")).performClick();
		MarketSession.idle(0);
	}

	/** Runs a user action and returns the screen it starts. */
	private static Activity go(Activity from, Runnable action) {
		// Drains any intents already recorded, so next builds the screen this action starts rather
		// than an older one.
		while (shadowOf(from).getNextStartedActivity() != null)
			;
		action.run();
		return MarketSession.next(from, 20000);
	}

	private static void click(Activity a, String id) {
		a.findViewById(MarketSession.id(a, id)).performClick();
		MarketSession.idle(0);
	}

	private static int stringId(Activity a, String name) {
		// String resources are looked up by name through MarketConfig.getResId.
		return MarketConfig.getResId(a.getResources(), name, "string");
	}

	private static ToolBar bar(Activity a, String id) {
		return (ToolBar) a.findViewById(MarketSession.id(a, id));
	}

	private static ToolBar switchBar(BuyOrSaleActivity a) {
		// The first child of the switchmenu view is taken as its tool bar. The order form and the
		// order list both use this id.
		return (ToolBar) ((ViewGroup) a.findViewById(MarketSession.id(a, "switchmenu"))).getChildAt(0);
	}

	private static ToolBar todayBar(OrderList list) {
		return (ToolBar) ((ViewGroup) list.findViewById(MarketSession.id(list, "switchmenu"))).getChildAt(0);
	}

	/** Touches tab i of a tool bar with n tabs (drawn first: it lays out its zones while drawing). */
	private static void tab(ToolBar bar, int i, int n) {
		draw(bar);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_UP is sent, at the middle of tab i: x = width * (i + 0.5) / n. For example,
		// tab 2 of 4 on a 400 px bar is touched at x = 250.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * (i + 0.5f) / n,
				bar.getHeight() / 2f, 0));
		MarketSession.idle(0);
	}

	private static void draw(View v) {
		// Drawing into an off-screen bitmap runs the view's drawing code. The size is at least 1 x
		// 1 because createBitmap rejects zero dimensions.
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888)));
	}

	private static String cell(DataTable t, int row, int col) {
		CharSequence[][] v = t.getCellValues();
		// Returns null for a table with no rows or a row past the end. A null cell becomes the
		// text "null".
		return v == null || v.length <= row ? null : String.valueOf(v[row][col]);
	}

	private static List<String> column(DataTable t, int col) {
		List<String> values = new ArrayList<String>();
		CharSequence[][] v = t.getCellValues();
		// A table with no rows gives an empty list, so checks on it fail by assertion instead of
		// throwing.
		if (v != null)
			for (CharSequence[] row : v)
				values.add(String.valueOf(row[col]));
		return values;
	}
}
