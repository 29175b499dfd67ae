package com.fennoto.gds.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.view.View;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ToolBar;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.service.TradeSession;
import com.fennoto.testing.MarketSession;
import com.fennoto.testing.TradeLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeJobsTest {

	@Before
	public void setUp() {
		// Spinner selections reach their listener after layout, as on a device (not inside setSelection).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		TradeLogin.logout();
		StandIns.stopAll();
	}

	static void tab(ToolBar bar, int i, int n) {
		bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * (i + 0.5f) / n, bar.getHeight() / 2f, 0));
		MarketSession.idle(0);
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		MarketSession.idle(0);
	}

	static void tapRow(DataTable table, int row) {
		touch(find(table, row), 1, 1);
	}

	private static View find(View v, int rowId) {
		if (v instanceof TableRow && v.getId() == rowId)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), rowId);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void sellExplore() {
		FundsActivity funds = TradeLogin.login();
		tapRow(funds.dataTable, 1);
		StockDetailActivity detail = (StockDetailActivity) MarketSession.next(funds, 5000);
		tab(bar(detail, "bottomToolBar"), 2, 4);
		BuyOrSaleActivity sell = (BuyOrSaleActivity) MarketSession.next(detail, 5000);
		TradeLogin.waitLoaded(10000);
		System.out.println("SNAME " + sell.orderMode + " " + sell.stockCodeEditText.getText() + " " + sell.stockNameTextView.getText() + " price=" + sell.stockPriceEditText.getText() + " qty=" + sell.stockNumberEditText.getText() + " max=" + sell.maxTextView.getText() + " total=" + sell.totalTextView.getText());
		sell.stockPriceEditText.requestFocus();
		sell.stockPriceEditText.setText("140.80");
		sell.stockNumberEditText.requestFocus();
		sell.stockNumberEditText.setText("400");
		MarketSession.idle(500);
		System.out.println("SNAME2 " + sell.stockNameTextView.getText() + " price=" + sell.stockPriceEditText.getText() + " qty=" + sell.stockNumberEditText.getText() + " max=" + sell.maxTextView.getText() + " total=" + sell.totalTextView.getText());
		sell.findViewById(MarketSession.id(sell, "buyButton")).performClick();
		MarketSession.idle(0);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("SDIALOG " + d + " toast=" + ShadowToast.getTextOfLatestToast());
		if (d instanceof AlertDialog) {
			System.out.println("SALERT " + shadowOf((AlertDialog) d).getMessage());
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		MarketSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != d, 20000);
		d.findViewById(MarketSession.id(sell, "ButtonOk"));
		Dialog c = ShadowDialog.getLatestDialog();
		System.out.println("SDIALOG2 " + c + " pre=" + sell.orderDraft.code + "/" + sell.orderDraft.errorCode + " fee=" + sell.orderDraft.orderFee);
	}

	static void rows(String tag, DataTable t) {
		CharSequence[][] v = t.getCellValues();
		System.out.println(tag + " rows=" + (v == null ? "null" : v.length) + " toast=" + ShadowToast.getTextOfLatestToast());
		if (v != null) for (CharSequence[] r : v) System.out.println(tag + " " + Arrays.toString(r));
	}

	static void pick(View dateView, int daysFromToday) {
		dateView.performClick();
		MarketSession.idle(0);
		OrderDatePickerDialog d = (OrderDatePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
		d.datePicker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		d.findViewById(MarketSession.id(d.activity, "ButtonOk")).performClick();
		MarketSession.idle(0);
	}

	@Test
	public void listsExplore() {
		FundsActivity funds = TradeLogin.login();
		tab(bar(funds, "bottomToolBar"), 2, 6);
		OrderList list = (OrderList) MarketSession.next(funds, 5000);
		TradeLogin.waitLoaded(20000);
		rows("TODAY", list.dataTable);
		tapRow(list.dataTable, 0);
		OrderMultiDetailActivity fills = (OrderMultiDetailActivity) MarketSession.next(list, 5000);
		TradeLogin.waitLoaded(20000);
		rows("FILLS", fills.dataTable);
		ToolBar today = (ToolBar) ((ViewGroup) list.findViewById(MarketSession.id(list, "switchmenu"))).getChildAt(0);
		tab(today, 1, 3);
		TradeLogin.waitLoaded(20000);
		rows("TRADES", list.dataTable);
		tab(today, 2, 3);
		TradeLogin.waitLoaded(20000);
		rows("HIST", list.dataTable);
		System.out.println("VIS row1=" + list.dateRow1.getVisibility() + " row2=" + list.dateRow2.getVisibility() + " menu=" + list.historyMenuLayout.getVisibility());
		pick(list.dateRow1.getChildAt(2), -3);
		list.dateRow1.getChildAt(4).performClick();
		TradeLogin.waitLoaded(20000);
		rows("HISTBAD", list.dataTable);
		pick(list.dateRow1.getChildAt(0), -10);
		pick(list.dateRow1.getChildAt(2), 0);
		list.dateRow1.getChildAt(4).performClick();
		TradeLogin.waitLoaded(20000);
		rows("HISTOK", list.dataTable);
		tab(list.historyTabBar, 1, 4);
		TradeLogin.waitLoaded(20000);
		rows("HTRADE", list.dataTable);
		System.out.println("VIS row1=" + list.dateRow1.getVisibility() + " row2=" + list.dateRow2.getVisibility() + " menu=" + list.historyMenuLayout.getVisibility());
		tab(list.historyTabBar, 2, 4);
		TradeLogin.waitLoaded(20000);
		rows("CASH", list.dataTable);
		tab(list.historyTabBar, 3, 4);
		TradeLogin.waitLoaded(20000);
		rows("STOCK", list.dataTable);
	}

	static void confirmOrder(BuyOrSaleActivity a) {
		MarketSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) {
			System.out.println("BAND " + shadowOf((AlertDialog) d).getMessage());
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			MarketSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog, 20000);
			d = ShadowDialog.getLatestDialog();
		}
		boolean ask = TradeSession.password == null;
		d.findViewById(MarketSession.id(a, "ButtonOk")).performClick();
		MarketSession.idle(0);
		if (ask) {
			AlertDialog pwd = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ((ViewGroup) shadowOf(pwd).getView()).getChildAt(0)).setText("demo123");
			pwd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		MarketSession.waitUntil(() -> !a.progressDialog.isShowing(), 20000);
		System.out.println("RESULT " + a.orderResult + " toast=" + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modifyExplore() {
		FundsActivity funds = TradeLogin.login();
		tab(bar(funds, "bottomToolBar"), 1, 6);
		BuyOrSaleActivity buy = (BuyOrSaleActivity) MarketSession.next(funds, 5000);
		ToolBar sw = (ToolBar) ((ViewGroup) buy.findViewById(MarketSession.id(buy, "switchmenu"))).getChildAt(0);
		tab(sw, 2, 3);
		TradeLogin.waitLoaded(20000);
		rows("OPEN", buy.orderListView);
		tapRow(buy.orderListView, 0);
		TradeLogin.waitLoaded(20000);
		System.out.println("UPD " + buy.orderMode + " code=" + buy.stockCodeEditText.getText() + " price=" + buy.stockPriceEditText.getText() + " qty=" + buy.stockNumberEditText.getText());
		buy.stockPriceEditText.requestFocus();
		buy.stockPriceEditText.setText("151.00");
		buy.stockNumberEditText.requestFocus();
		buy.findViewById(MarketSession.id(buy, "buyButton")).performClick();
		confirmOrder(buy);
		Dialog ok = ShadowDialog.getLatestDialog();
		System.out.println("MODOK " + (ok instanceof AlertDialog ? shadowOf((AlertDialog) ok).getTitle() : ok));
		((AlertDialog) ok).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TradeLogin.waitLoaded(20000);
		rows("OPEN2", buy.orderListView);
		tapRow(buy.orderListView, 0);
		TradeLogin.waitLoaded(20000);
		buy.findViewById(MarketSession.id(buy, "clearButton")).performClick();
		confirmOrder(buy);
		ok = ShadowDialog.getLatestDialog();
		System.out.println("CANOK " + (ok instanceof AlertDialog ? shadowOf((AlertDialog) ok).getTitle() : ok));
		((AlertDialog) ok).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TradeLogin.waitLoaded(20000);
		rows("OPEN3", buy.orderListView);
	}

	@Test
	public void passExplore() {
		FundsActivity funds = TradeLogin.login();
		tab(bar(funds, "bottomToolBar"), 3, 6);
		SystemActivity sys = (SystemActivity) MarketSession.next(funds, 5000);
		sys.findViewById(MarketSession.id(sys, "Password")).performClick();
		PassActivity pass = (PassActivity) MarketSession.next(sys, 5000);
		System.out.println("PTYPE " + pass.type);
		((EditText) pass.findViewById(MarketSession.id(pass, "OldPassText"))).setText("demo123");
		((EditText) pass.findViewById(MarketSession.id(pass, "NewPwdText"))).setText("trade888");
		((EditText) pass.findViewById(MarketSession.id(pass, "ConfirmPwdText"))).setText("trade888");
		pass.findViewById(MarketSession.id(pass, "ButtonOk")).performClick();
		TradeLogin.waitLoaded(20000);
		System.out.println("PRES " + pass.result + " toast=" + ShadowToast.getTextOfLatestToast());
		tab(bar(pass, "bottomToolBar"), 3, 6);
		tab(bar(pass, "bottomToolBar"), 0, 6);
		Activity next = MarketSession.next(pass, 5000);
		System.out.println("PNEXT " + next);
		tab(bar(sys, "bottomToolBar"), 5, 6);
		sys.findViewById(MarketSession.id(sys, "LoginPassword")).performClick();
		PassActivity pass2 = (PassActivity) MarketSession.next(sys, 5000);
		System.out.println("PTYPE2 " + pass2.type);
		((EditText) pass2.findViewById(MarketSession.id(pass2, "OldPassText"))).setText("demo123");
		((EditText) pass2.findViewById(MarketSession.id(pass2, "NewPwdText"))).setText("login888");
		((EditText) pass2.findViewById(MarketSession.id(pass2, "ConfirmPwdText"))).setText("login888");
		pass2.findViewById(MarketSession.id(pass2, "ButtonOk")).performClick();
		TradeLogin.waitLoaded(20000);
		System.out.println("PRES2 " + pass2.result + " toast=" + ShadowToast.getTextOfLatestToast());
		// logout
		ToolBar top = bar(funds, "topToolBar");
		top.draw(new Canvas(Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888)));
		touch(top, top.getWidth() - 2, top.getHeight() / 2f);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("EXIT " + shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity home = MarketSession.next(funds, 5000);
		MarketSession.waitUntil(() -> ((com.fennoto.gds.trade.rsaservice.RSADataServiceImpl) com.fennoto.gds.trade.service.TradeDataService.getInstance(0)).socket_conn == null, 5000);
		System.out.println("HOME " + home);
		FundsActivity f2 = TradeLogin.open((com.fennoto.common.market.MainActivity) home, "demo", "login888");
		System.out.println("RELOGIN " + f2.dataTable.getCellValues().length);
	}

	@Test
	public void accountExplore() {
		FundsActivity funds = TradeLogin.login();
		rows("ACC1", funds.dataTable);
		FundsInfoView v = funds.tableAdapter;
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
		System.out.println("SPIN count=" + funds.accountSpinner.getCount() + " enabled=" + funds.accountSpinner.isEnabled() + " sel=" + funds.accountSpinner.getSelectedItem() + " x=" + v.secondColumnX + " r=" + v.rightLimitX + " lh=" + funds.lineHeight);
		touch(v, v.secondColumnX + 5, funds.lineHeight);
		System.out.println("DLG " + ShadowDialog.getLatestDialog());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		MarketSession.idle(100);
		TradeLogin.waitLoaded(20000);
		System.out.println("ACCID " + TradeSession.accountId + " dlg=" + ShadowDialog.getLatestDialog() + " toast=" + ShadowToast.getTextOfLatestToast());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) System.out.println("ADLG " + shadowOf((AlertDialog) d).getMessage() + " showing=" + d.isShowing());
		rows("ACC2", funds.dataTable);
	}

	static ToolBar bar(Activity a, String id) {
		return (ToolBar) a.findViewById(MarketSession.id(a, id));
	}

	@Test
	public void buyExplore() {
		FundsActivity funds = TradeLogin.login();
		tab(bar(funds, "bottomToolBar"), 1, 6);
		BuyOrSaleActivity buy = (BuyOrSaleActivity) MarketSession.next(funds, 5000);
		buy.stockCodeEditText.requestFocus();
		buy.stockCodeEditText.setText("700");
		buy.stockPriceEditText.requestFocus();
		TradeLogin.waitLoaded(10000);
		System.out.println("NAME " + buy.stockNameTextView.getText() + " price=" + buy.stockPriceEditText.getText() + " qty=" + buy.stockNumberEditText.getText() + " max=" + buy.maxTextView.getText() + " total=" + buy.totalTextView.getText());
		System.out.println("DEPTH " + buy.depthQuote + " last=" + buy.stockInfo.last + " low=" + buy.stockInfo.low + " opts=" + java.util.Arrays.toString(buy.priceOptions));
		buy.stockPriceEditText.setText("480.00");
		buy.stockNumberEditText.requestFocus();
		MarketSession.idle(500);
		System.out.println("NAME2 " + buy.stockNameTextView.getText() + " price=" + buy.stockPriceEditText.getText() + " qty=" + buy.stockNumberEditText.getText() + " max=" + buy.maxTextView.getText() + " total=" + buy.totalTextView.getText());
		System.out.println("DEPTH " + buy.depthQuote + " last=" + buy.stockInfo.last + " low=" + buy.stockInfo.low);
		buy.findViewById(MarketSession.id(buy, "buyButton")).performClick();
		MarketSession.idle(0);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " toast=" + ShadowToast.getTextOfLatestToast());
		if (d instanceof AlertDialog) System.out.println("ALERT " + shadowOf((AlertDialog) d).getMessage());
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MarketSession.idle(0);
		d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG2 " + d + " showing=" + d.isShowing());
		d.findViewById(MarketSession.id(buy, "ButtonOk")).performClick();
		MarketSession.idle(0);
		AlertDialog pwd = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("PWD " + shadowOf(pwd).getTitle());
		((EditText) ((ViewGroup) shadowOf(pwd).getView()).getChildAt(0)).setText("demo123");
		pwd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MarketSession.waitUntil(() -> !buy.progressDialog.isShowing(), 20000);
		AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("RESULT " + shadowOf(ok).getTitle() + " / " + shadowOf(ok).getMessage() + " res=" + buy.orderResult);
		ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OrderList list = (OrderList) MarketSession.next(buy, 5000);
		TradeLogin.waitLoaded(20000);
		for (CharSequence[] r : list.dataTable.getCellValues()) System.out.println("ORDER " + Arrays.toString(r));
	}

	@Test
	public void fundsHoldingsAndAccountSwitch() {
		FundsActivity funds = TradeLogin.login();
		CharSequence[][] rows = funds.dataTable.getCellValues();
		assertNotNull(rows);
		for (CharSequence[] r : rows)
			System.out.println("ROW " + Arrays.toString(r));
		for (FundsInfo f : TradeSession.currencyFunds)
			System.out.println("FUNDS " + f.currency + " avail=" + f.availableCash + " pp=" + f.purchasingPower + " hv=" + f.holdingValue);
	}
}
