/*
 * These tests walk StartActivity's dialogs as a user would. They build the activity, run the main
 * looper until a dialog or a started activity appears, then click items and buttons, checking each
 * dialog by comparing its title with a string resource looked up by name. After the wizard they
 * query the SQLite tables through SqlHelper and check the Intent that opened LoginActivity. Static
 * state is reset around every test: SqlHelper's static database field is nulled before, and
 * AppManager and the MarketConfig choices are restored after.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;

import com.fennoto.common.market.config.AppManager;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;

/** Start (splash, first-run wizard, routing to the market login) as a user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * Replaced by every start(), so the helpers always look at the newest StartActivity.
	 */
	private StartActivity activity;

	@Before
	public void freshDatabase() throws Exception {
		// SqlHelper keeps one static connection; each test runs on a fresh install (new data dir).
		Field db = SqlHelper.class.getDeclaredField("database");
		db.setAccessible(true);
		db.set(null, null);
	}

	@After
	public void undoGlobals() {
		// the start's watchdog timer and the wizard's choices outlive the test in this JVM
		AppManager.getInstance().shutdown();
		// These are the values the tests begin with; the wizard changes language, colour scheme
		// and push flag.
		MarketConfig.language = 1;
		MarketConfig.colorScheme = 0;
		MarketConfig.pushFlag = 1;
	}

	@Test
	public void wizardStoresTheChoicesAndOpensLoginThenSecondStartGoesStraightToLogin() {
		// Brings up the services for the start-up HTTP calls that this test waits on later.
		StandIns.startAll();
		start();
		assertTitle("system_duty");
		assertEquals("免責聲明", text("system_duty"));  // the machine's locale (not zh-CN) starts in traditional
		// Accepts the duty notice that always opens the wizard.
		button(DialogInterface.BUTTON_POSITIVE);
		choose("start_initset_goinit_title", 0);          // start setup
		choose("start_initset_selectlanguage_title", 0);  // simplified Chinese
		assertEquals("请选择所在地区", text("start_initset_selectarea_title"));
		choose("start_initset_selectarea_title", 1);      // Hong Kong
		choose("start_initset_selectstyle_title", 1);     // Hong Kong style
		choose("start_initset_selectrealtimemarket_title", 1); // realtime account
		choose("start_initset_selectrealtimepush_title", 1);   // push off
		assertTitle("start_initset_selectsetsuccess_title");
		button(DialogInterface.BUTTON_POSITIVE);
		assertLoginOpened();
		// Columns are joined by commas in select order: servertype, serverindex, language,
		// pushflag, usage. pushflag is 0 because push was switched off.
		assertEquals("1,2,1,0,1", row("select servertype,serverindex,language,pushflag,usage from userinfo"));
		// startcount becomes 1 once the wizard completes; the defaults path leaves it at 0.
		assertEquals("1", row("select startcount from initInfo where classname='LocalityArea'"));
		assertEquals("E00001", row("select code from userchoice"));
		assertEquals(RSADataServiceImpl.class.getName(), MarketConfig.protocolClassName); // the trade class texts it reads exist
		// Waits until the cached HGT value is no longer empty, since the request finishes off the
		// main thread.
		waitFor(() -> !"".equals(MarketConfig.configStore.getHgt()));  // start-up HTTP: HGT table cached

		// The same database is used, because @Before runs once per test, not once per start.
		start();
		assertNull("no wizard on a second start", shownDialog());
		assertLoginOpened();
	}

	@Test
	public void defaultsSkipTheWizardAndStoreNoUserinfo() {
		start();
		button(DialogInterface.BUTTON_POSITIVE);
		choose("start_initset_goinit_title", 1);      // use defaults
		choose("start_initset_selectarea_title", 0);  // mainland
		assertLoginOpened();
		// Choosing defaults writes no userinfo row at all, so the count is "0".
		assertEquals("0", row("select count(*) from userinfo"));
		assertEquals("0", row("select startcount from initInfo where classname='LocalityArea'"));
	}

	@Test
	public void exitCancelledReturnsToTheSetupChoice() {
		start();
		button(DialogInterface.BUTTON_POSITIVE);
		// Item 2 is exit, which asks for confirmation first.
		choose("start_initset_goinit_title", 2);  // exit
		assertTitle("exit_alert");
		// The negative button cancels the exit and shows the setup choice again.
		button(DialogInterface.BUTTON_NEGATIVE);
		assertTitle("start_initset_goinit_title");
	}

	@Test
	public void backOnAWizardDialogShowsOneExitDialog() {
		start();
		button(DialogInterface.BUTTON_POSITIVE);
		choose("start_initset_goinit_title", 0);  // start setup
		AlertDialog language = shownDialog();
		language.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));  // one press: down then up
		language.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs whatever the key events posted, so the exit dialog is showing before it is checked.
		idleFor(0);
		assertTitle("exit_alert");
		// Counts every shown dialog with the exit title. If both the down and the up events were
		// handled, two dialogs would appear and the count would be 2.
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> text("exit_alert").equals(String.valueOf(shadowOf(d).getTitle()))).count());
	}

	@Test
	public void startGoesOnWhenTheStartUpHttpCallsFail() {
		// With the services down, the start-up HTTP requests fail.
		StandIns.stopAll();
		start();
		assertTitle("system_duty");
		// Advances the main looper 1.5 s of looper time so the failed result gets delivered.
		idleFor(1500);  // the HGT request fails and its result is handled
		assertTitle("system_duty");
		// The activity must keep its dialog up and not close because of the failure.
		assertFalse(activity.isFinishing());
	}

	private void start() {
		activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity shows a dialog on a first run and starts the login otherwise, so either
		// one ends the wait.
		waitFor(() -> shownDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
	}

	private void assertTitle(String name) {
		AlertDialog d = shownDialog();
		assertTrue("no dialog, expected " + name, d != null);
		assertEquals(text(name), String.valueOf(shadowOf(d).getTitle()));
	}

	private void choose(String title, int item) {
		// Checks the title first, so an item is never clicked in the wrong dialog.
		assertTitle(title);
		// After the click, idling lets the next dialog be shown before the caller asserts on it.
		shadowOf(shownDialog()).clickOnItem(item);
		idleFor(0);
	}

	private void button(int which) {
		shownDialog().getButton(which).performClick();
		idleFor(0);
	}

	private void assertLoginOpened() {
		// Consumes the started Intent, so after a second start the check reads that start's
		// Intent.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// StartActivity must also finish, not stay underneath the login.
		assertTrue(activity.isFinishing());
	}

	private String text(String name) {
		// Resolves a string resource by its name, so the titles are compared in the app's current
		// language.
		return activity.getString(MarketConfig.getResId(activity.getResources(), name, "string"));
	}

	private String row(String sql) {
		// Only the first row is read. An empty string means the query returned no row. getString
		// gives numbers as text, for example "0".
		Cursor c = new SqlHelper(activity).query(sql, null);
		StringBuilder b = new StringBuilder();
		if (c.moveToFirst())
			for (int i = 0; i < c.getColumnCount(); i++)
				b.append(i > 0 ? "," : "").append(c.getString(i));
		c.close();
		return b.toString();
	}

	private static AlertDialog shownDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest dialog is checked, and it counts only while it is still showing; a
		// dismissed one yields null.
		return d != null && d.isShowing() ? d : null;
	}

	private static void idleFor(long ms) {
		// Advances the looper's clock by ms and runs the tasks that become due; 0 runs only what
		// is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (splash thread, AsyncTask), at most 10 s. */
	private static void waitFor(BooleanSupplier condition) {
		// Real time bounds the wait: the splash thread and AsyncTask run on other threads, so
		// looper time alone would not let them finish.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round advances looper time 50 ms and then sleeps 50 ms of real time, so work on
			// both sides can go on.
			idleFor(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
