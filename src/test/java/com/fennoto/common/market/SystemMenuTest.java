/*
 * Exercises the system menu's screens and two server pushes in Robolectric. Results are read from
 * views, toasts, dialogs, MarketConfig statics and the app's SQLite tables through SqlHelper.
 * Screens are reached by tapping the home GridView (grid) or the SystemList ListView (item), each
 * then taking the started activity with next, while systemBeforeLogin builds SystemActivity
 * straight from the login screen. A restart is imitated by resetting MarketConfig fields to their
 * defaults and building LoginActivity or StartActivity again, which reloads what was saved.
 * Helpers idle the main looper after clicks so that dialogs and toasts posted by a click exist
 * before the next step reads them.
 */
package com.fennoto.common.market;

import static com.fennoto.testing.MarketSession.id;
import static com.fennoto.testing.MarketSession.idle;
import static com.fennoto.testing.MarketSession.next;
import static com.fennoto.testing.MarketSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.testing.MarketSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The system menu's screens (parameters, traffic, help, service directory, phone book) and the server pushes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemMenuTest {

	@Test
	public void parametersAreSavedAndReadBackAfterARestart() {
		MainActivity home = MarketSession.login();
		assertEquals("自選股", gridText(home, 0)); // the machine's locale (not zh-CN) starts in traditional
		// System list item 0 is the parameter screen.
		ParameterActivity p = (ParameterActivity) item(system(home), 0);
		select(p, "System_Spinner1", 0); // language: simplified
		select(p, "System_Spinner2", 1); // usage: Hong Kong style
		select(p, "System_Spinner3", 0); // 10 rows
		select(p, "System_Spinner4", 1); // every 5 s
		p.findViewById(id(p, "PushBox")).performClick(); // push off
		p.findViewById(id(p, "ButtonOk")).performClick();
		idle(0);
		// The statics are reset to defaults before LoginActivity is rebuilt, so the asserted
		// values can only come from saved settings.
		MarketConfig.language = 2; // a new process starts from the defaults
		MarketConfig.colorScheme = 0;
		MarketConfig.pageSize = 30;
		MarketConfig.refreshInterval = 30;
		MarketConfig.pushFlag = 1;
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Traced from the choices above: language 1, colorScheme 1, 10 rows, a 5 s refresh and
		// push 0, because the box was clicked off from its default of 1.
		assertEquals("1,1,10,5,0", MarketConfig.language + "," + MarketConfig.colorScheme + "," + MarketConfig.pageSize + ","
				+ MarketConfig.refreshInterval + "," + MarketConfig.pushFlag);
		RankList rank = (RankList) grid(home, 3);
		// A simplified header shows that the saved language took effect on a fresh screen.
		assertEquals("名称", rank.getDataTable().getHeaderTitles()[0]);
		waitUntil(() -> rank.getDataTable().getCellValues() != null && rank.getDataTable().getCellValues().length > 0, 10000);
		CharSequence[][] cells = rank.getDataTable().getCellValues();
		// For each row, the sign of column 2 picks the expected colour resource. For example, a
		// change of 0.5 expects green, -0.5 expects red and 0 expects white.
		for (int i = 0; i < cells.length; i++) { // Hong Kong style: rising green, falling red
			double change = Double.parseDouble(cells[i][2].toString());
			String colour = change > 0 ? "green" : change < 0 ? "red" : "white";
			assertEquals(rank.getColor(MarketConfig.getResId(rank.getResources(), colour, "color")),
					rank.getDataTable().getSecondTableRowColorArray()[i]);
		}
		// System item 3 is help. Its text must start with the simplified Hong Kong help.
		assertTrue(text(item(system(home), 3), "Help_Text").startsWith("一、自选股")); // the Hong Kong help, simplified too
		p = (ParameterActivity) item(system(home), 0);
		select(p, "System_Spinner1", 1); // language: traditional
		p.findViewById(id(p, "ButtonOk")).performClick();
		idle(0);
		// Choosing traditional and pressing OK changes the JVM's default locale as well.
		assertEquals(Locale.TAIWAN, Locale.getDefault());
	}

	@Test
	public void trafficGrowsWhileQuotesLoadAndClears() {
		// With flowStartTime at 0, online time counts from this login.
		MarketConfig.flowStartTime = 0; // a new process: online time counts from the login
		MainActivity home = MarketSession.login();
		// A snapshot is taken so the wait below sees the bytes that the index table brings in.
		long received = MarketConfig.bytesReceived;
		grid(home, 1); // index table
		waitUntil(() -> MarketConfig.bytesReceived > received, 10000);
		FlowActivity flow = (FlowActivity) item(system(home), 1);
		String hour = string(flow, "hour");
		// The online time must start with "0" followed by the hour unit, that is, zero hours.
		assertTrue("online since login", text(flow, "Online_Time").startsWith("0" + hour));
		assertFalse("0B".equals(text(flow, "Flow_Receive")));
		flow.findViewById(id(flow, "ButtonClear")).performClick();
		// Clear must zero both the labels and the MarketConfig counters.
		assertEquals("0B 0B 0 0", text(flow, "Flow_Send") + " " + text(flow, "Flow_Receive") + " "
				+ MarketConfig.bytesSent + " " + MarketConfig.bytesReceived);
	}

	@Test
	public void directoryListsTheBundledEntriesAndUpdatesFromTheServer() {
		SystemActivity sys = systemBeforeLogin();
		ServiceActivity s = (ServiceActivity) item(sys, 4);
		// System item 4 is the service directory. texts joins every TextView on the window, so one
		// contains call searches all of them.
		assertTrue(texts(s.getWindow().getDecorView()).contains("4000000000"));
		// The toolbar's right button asks to update the directory, and the positive button
		// confirms. The test then waits for an entry that only the server sends.
		tapRight(toolbar(s, "topLinearLayout"));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> texts(s.getWindow().getDecorView()).contains("(852) 2000-0000"), 10000);
		assertEquals(string(s, "update_client_service_affirm_success"), ShadowToast.getTextOfLatestToast());
		// Exactly one row for code TSCI shows that the update stored that entry once.
		assertEquals("1", row(s, "select count(*) from clientservices where code='TSCI'"));
	}

	@Test
	public void helpFollowsTheAreaChosenAtSetupAfterARestart() throws Exception {
		MarketSession.startStandIns();
		// Clearing the static SqlHelper.database field by reflection makes the next StartActivity
		// run first-time setup.
		Field db = SqlHelper.class.getDeclaredField("database"); // a fresh install
		db.setAccessible(true);
		db.set(null, null);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitUntil(() -> alert() != null, 10000);
		// Setup asks in turn for the disclaimer, then choice item 1, then area item 0. Each click
		// is followed by idling so that the next dialog shows.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // disclaimer
		idle(0);
		shadowOf(alert()).clickOnItem(1); // defaults
		idle(0);
		shadowOf(alert()).clickOnItem(0); // mainland
		LoginActivity login = (LoginActivity) next(start, 10000);
		// useDefaultHelp is reset and StartActivity rebuilt, so the area choice is read back from
		// storage.
		MarketConfig.useDefaultHelp = false; // a new process
		Robolectric.buildActivity(StartActivity.class).setup();
		SystemActivity sys = Robolectric.buildActivity(SystemActivity.class, new Intent(login, SystemActivity.class)).setup().get();
		HelpActivity help = (HelpActivity) item(sys, 3);
		// The mainland area gives help_text. The dialog test below expects help_text_hk for the
		// area that systemBeforeLogin leaves.
		assertEquals(string(help, "help_text"), text(help, "Help_Text"));
	}

	@Test
	public void systemMenuOfOtherScreensShowsTrafficAndHelpAsDialogs() {
		DutyActivity duty = (DutyActivity) item(systemBeforeLogin(), 5);
		// A non-zero bytesSent makes the clear inside the dialog observable.
		MarketConfig.bytesSent = 5000;
		// Traffic (system item 1) and help (item 3) open here as dialogs, not as screens.
		Dialog flow = systemDialog(duty, 1);
		flow.findViewById(id(duty, "ButtonClear")).performClick();
		assertEquals("0B 0", ((TextView) flow.findViewById(id(duty, "Flow_Send"))).getText() + " " + MarketConfig.bytesSent);
		flow.findViewById(id(duty, "ButtonBack")).performClick();
		Dialog help = systemDialog(duty, 3);
		assertEquals(string(duty, "help_text_hk"), ((TextView) help.findViewById(id(duty, "Help_Text"))).getText().toString());
	}

	@Test
	public void phoneBookAddsEditsDeletesAndDialsUpToTen() {
		// System item 6 is the phone book.
		TradeTelActivity book = (TradeTelActivity) item(systemBeforeLogin(), 6);
		menu(book, 0); // from the service directory
		ServiceActivity s = (ServiceActivity) next(book, 10000);
		tapText(s, "4000000000");
		// Choosing item 1 on the tapped directory number saves it and returns to the phone book.
		shadowOf(alert()).clickOnItem(1); // save, back to the phone book
		TradeTelActivity t = (TradeTelActivity) next(s, 10000);
		// Ordering by tradetelid descending reads the most recently saved row.
		assertEquals("4000000000", row(t, "select tel from tradetelinfo order by tradetelid desc"));
		int before = Integer.parseInt(row(t, "select count(*) from tradetelinfo"));
		menu(t, 2); // add
		save(t, "Desk", "123-456");
		assertEquals("Desk:123-456", row(t, "select name||':'||tel from tradetelinfo order by tradetelid desc"));
		// The new row sits at index before, because it is appended after the before existing rows.
		rowAction(t, before, 1); // edit the new row
		save(t, "Desk", "789");
		assertEquals("Desk:789", row(t, "select name||':'||tel from tradetelinfo order by tradetelid desc"));
		rowAction(t, before, 0); // call
		Intent call = shadowOf(t).getNextStartedActivity();
		// The call action must start ACTION_CALL with a tel URI of the edited number.
		assertEquals(Intent.ACTION_CALL + " tel:789", call.getAction() + " " + call.getData());
		rowAction(t, before, 2); // delete
		assertEquals(String.valueOf(before), row(t, "select count(*) from tradetelinfo"));
		// Adding rows from before up to 9 brings the book to exactly ten entries.
		for (int i = before; i < 10; i++) {
			menu(t, 2);
			save(t, "n" + i, "1" + i);
		}
		// An eleventh add is refused with the trade_tel_clew_info toast, and the count stays at
		// 10.
		menu(t, 2); // an eleventh number is refused
		assertEquals(string(t, "trade_tel_clew_info"), ShadowToast.getTextOfLatestToast());
		assertEquals("10", row(t, "select count(*) from tradetelinfo"));
	}

	@Test
	public void forcedExitPushedByTheServerReturnsToLogin() {
		MainActivity home = MarketSession.login();
		// Pushed reason 1 must show entry 1 of the shutdown_msg array.
		StandIns.market().pushForcedExit(1);
		waitUntil(() -> alert() != null, 10000);
		assertEquals(home.getResources().getTextArray(MarketConfig.getResId(home.getResources(), "shutdown_msg", "array"))[1],
				shadowOf(alert()).getMessage());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// Confirming sends the user back to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionPushedByTheServerPromptsForTheUpdate() {
		MainActivity home = MarketSession.login();
		// The pushed version is higher than the app's, so a dialog titled version_alert appears.
		// Its positive button leads to a choice where item 0 downloads.
		StandIns.market().pushVersion("9.9");
		waitUntil(() -> alert() != null, 10000);
		assertEquals(string(home, "version_alert"), String.valueOf(shadowOf(alert()).getTitle()));
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		shadowOf(alert()).clickOnItem(0); // download
		Intent view = shadowOf(home).getNextStartedActivity();
		// The download opens a view intent whose data begins with the app's update address.
		assertTrue(String.valueOf(view.getData()).startsWith("http://updates.example/app_update/android/"));
	}

	// ------------------------------------------------------------------ helpers

	private static SystemActivity system(MainActivity home) {
		// Home grid position 7 is the system list.
		return (SystemActivity) grid(home, 7);
	}

	/** A fresh install up to the login screen, then the system list as the home grid opens it. */
	private static SystemActivity systemBeforeLogin() {
		LoginActivity login = MarketSession.openLogin();
		// This builds the system list from an intent made on the login screen, without a home
		// screen.
		return Robolectric.buildActivity(SystemActivity.class, new Intent(login, SystemActivity.class)).setup().get();
	}

	private static Activity grid(MainActivity home, int position) {
		((GridView) home.findViewById(id(home, "GridView"))).performItemClick(null, position, position);
		return next(home, 10000);
	}

	private static String gridText(MainActivity home, int position) {
		// Grid items are Maps, and each cell's label is stored under MainItemText.
		return String.valueOf(((Map<?, ?>) ((GridView) home.findViewById(id(home, "GridView"))).getItemAtPosition(position)).get("MainItemText"));
	}

	private static Activity item(SystemActivity sys, int position) {
		((ListView) sys.findViewById(id(sys, "SystemList"))).performItemClick(null, position, position);
		return next(sys, 10000);
	}

	private static void select(Activity a, String spinner, int position) {
		((Spinner) a.findViewById(id(a, spinner))).setSelection(position);
		idle(0);
	}

	/** The phone book's add menu (toolbar button), then one of its items. */
	private static void menu(TradeTelActivity t, int item) {
		tapRight(toolbar(t, "topLinearLayout"));
		shadowOf(alert()).clickOnItem(item);
		idle(0);
	}

	private static void save(TradeTelActivity t, String name, String tel) {
		t.nameEdit.setText(name);
		t.numberEdit.setText(tel);
		// The buttons row is the third child of errorText's parent, and its first child saves the
		// entry.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) t.errorText.getParent()).getChildAt(2);
		buttons.getChildAt(0).performClick();
		idle(0);
	}

	/** Taps the phone-book row at index (rows and dividers alternate) and picks an action. */
	private static void rowAction(TradeTelActivity t, int index, int action) {
		ViewGroup rows = (ViewGroup) findTelTable(t);
		// Rows and dividers alternate in the table, so row n is child n*2.
		rows.getChildAt(index * 2).performClick();
		shadowOf(alert()).clickOnItem(action);
		idle(0);
	}

	private static View findTelTable(TradeTelActivity t) {
		// The table is reached by child position: the holder's third child wraps the table.
		LinearLayout holder = (LinearLayout) ((ViewGroup) t.findViewById(id(t, "tradetellinearLayout"))).getChildAt(0);
		return ((ViewGroup) holder.getChildAt(2)).getChildAt(0);
	}

	/** The title bar's icon opens the menu grid; its system item lists the system screens. */
	private static Dialog systemDialog(Activity a, int item) {
		// x=5 hits the title bar's icon, which opens a menu grid. Item 3 of that grid is system,
		// and its alert lists the system entries.
		tap(toolbar(a, "topLinearLayout"), 5);
		GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(MarketConfig.getResId(a.getResources(), "gridview", "id"));
		menu.performItemClick(null, 3, 3); // system
		idle(0);
		shadowOf(alert()).clickOnItem(item);
		idle(0);
		return ShadowDialog.getLatestDialog();
	}

	private static ToolBar toolbar(Activity a, String layout) {
		return (ToolBar) ((ViewGroup) a.findViewById(id(a, layout))).getChildAt(0);
	}

	private static void tapRight(ToolBar bar) {
		// 475 of the fixed 480-pixel width lands on the right-hand button.
		tap(bar, 475);
	}

	/** Draws the bar (it measures its zones while drawing) and taps it at x. */
	private static void tap(ToolBar bar, int x) {
		// Measuring and laying out at 480x60 fixes the coordinates whatever the device size.
		// Drawing lets the bar compute its zones, and only ACTION_UP is dispatched to it.
		bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 480, 60);
		bar.draw(new Canvas(Bitmap.createBitmap(480, 60, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 30, 0));
		idle(0);
	}

	private static String text(Activity a, String idName) {
		return ((TextView) a.findViewById(id(a, idName))).getText().toString();
	}

	private static String string(Activity a, String name) {
		return a.getString(MarketConfig.getResId(a.getResources(), name, "string"));
	}

	private static void tapText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, and the first match
		// is clicked.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle(0);
	}

	private static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A view can be both a TextView and a ViewGroup, so the two checks are separate.
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static String row(Activity a, String sql) {
		Cursor c = new SqlHelper(a).query(sql, null);
		// Returns an empty string when the query has no rows. The cursor is always closed.
		String s = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return s;
	}

	private static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that is no longer showing counts as none, so waitUntil(alert() != null) waits
		// for one that is actually shown.
		return d != null && d.isShowing() ? d : null;
	}
}
