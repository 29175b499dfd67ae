/*
 * Shared test set-up: a market session logged in to the stand-ins, made the way the program makes it.
 *
 *   MarketSession.startStandIns();               // idempotent: stubs.StandIns.startAll()
 *   MainActivity home = MarketSession.login();   // fresh install -> StartActivity "use defaults" -> market
 *                                                // LoginActivity, USER/PASSWORD typed, LoginOk -> MainActivity
 *   LoginActivity l = MarketSession.openLogin(); // only the first part: the login screen, not submitted
 *   MarketSession.submit(l, user, password);     // types and clicks LoginOk (does not wait)
 *   Activity next = MarketSession.next(a, 10000);// waits until a starts an activity, builds it (setup())
 *   MarketSession.waitUntil(() -> cond, 10000);  // idles the main looper until cond holds (fails on timeout)
 *   MarketSession.idle(ms);                      // advances the main looper clock by ms
 * Stand-in user: USER "demo", PASSWORD "demo123" (stubs/data/trade.json + market.json). Call from a Robolectric test.
 * The stand-ins listen on fixed ports (7709, 7710, 80): while other test runs are on the same machine, run
 * yours in a network namespace of its own: unshare -n sh -c 'ip link set lo up; mvn -o -B -q test -Dtest=...'
 */
package com.fennoto.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.StartActivity;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

/**
 * Holds static helpers only. The state they touch lives in the app's static fields and in
 * settings, and is shared by all tests in the JVM.
 */
public final class MarketSession {
	public static final String USER = "demo";
	public static final String PASSWORD = "demo123";

	public static void startStandIns() {
		StandIns.startAll();
	}

	/** A fresh install run through start-up and the market login; returns the home grid. */
	public static MainActivity login() {
		LoginActivity login = openLogin();
		submit(login, USER, PASSWORD);
		return (MainActivity) next(login, 30000);
	}

	/** A fresh install run through StartActivity ("use defaults", Hong Kong) up to the market login screen. */
	public static LoginActivity openLogin() {
		startStandIns();
		// Each test is a fresh install (new data dir) in a fresh process: SqlHelper's static connection
		// is dropped, and the session an earlier test left is closed telling no screen (its reader
		// would otherwise close the new socket or start a reconnect).
		set(SqlHelper.class, "database", null);
		// MarketConfig values are restored before any screen reads them.
		freshSettings();
		// Only a connection still open from an earlier test is closed.
		if (DataService.instance != null && DataService.instance.connection != null) {
			Activity current = BaseActivity.getCurrentActivity();
			set(BaseActivity.class, "currentActivity", null);
			DataService.instance.connection.closeAll2();
			// The pause gives the closing reader time to finish before the current activity is put
			// back.
			sleep(200);
			set(BaseActivity.class, "currentActivity", current);
		}
		// The app's task is in front, as on a device (BaseActivity's task watcher reads it).
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), StartActivity.class);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(task));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The start screen shows its disclaimer after setup. Each step idles so that the next
		// choice dialog is the latest one showing.
		waitUntil(() -> dialog() != null, 10000);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // disclaimer: agree
		idle(0);
		shadowOf(dialog()).clickOnItem(1); // use the defaults
		idle(0);
		shadowOf(dialog()).clickOnItem(1); // area: Hong Kong
		// The area choice makes StartActivity start the login screen, which next builds.
		return (LoginActivity) next(start, 10000);
	}

	/**
	 * MarketConfig's initial static values keyed by field. The map is null until the first
	 * freshSettings call and never reset after it.
	 */
	private static Map<Field, Object> settings;

	/**
	 * A fresh process starts with MarketConfig's initial values: the first call keeps them, later calls
	 * put them back (collections and arrays as copies), so settings an earlier test saved don't leak.
	 */
	private static void freshSettings() {
		try {
			boolean first = settings == null;
			if (first)
				settings = new HashMap<Field, Object>();
			for (Field f : MarketConfig.class.getDeclaredFields()) {
				// Only static, non-final fields can change between tests, and skipping final ones
				// also keeps f.set from throwing.
				if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
					continue;
				f.setAccessible(true);
				if (first)
					settings.put(f, copy(f.get(null)));
				else
					f.set(null, copy(settings.get(f)));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object copy(Object v) throws ReflectiveOperationException {
		// A collection or map without a public constructor, such as one from
		// Collections.unmodifiableList, cannot be rebuilt by reflection and is kept as it is.
		if ((v instanceof Collection || v instanceof Map) && v.getClass().getConstructors().length == 0)
			return v;
		if (v instanceof Collection) {
			// The copy keeps the original class. The class needs a no-argument constructor;
			// without one, the ReflectiveOperationException ends as freshSettings'
			// IllegalStateException.
			Collection c = (Collection) v.getClass().getDeclaredConstructor().newInstance();
			c.addAll((Collection) v);
			return c;
		}
		if (v instanceof Map) {
			Map m = (Map) v.getClass().getDeclaredConstructor().newInstance();
			m.putAll((Map) v);
			return m;
		}
		if (v != null && v.getClass().isArray()) {
			// Arrays are copied one level deep: a String[] gets a new array holding the same
			// elements.
			Object a = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
			System.arraycopy(v, 0, a, 0, Array.getLength(v));
			return a;
		}
		// Everything else, null included, is stored and restored as it is.
		return v;
	}

	/** Chooses the realtime server, types user and password into the login screen and clicks LoginOk. */
	public static void submit(LoginActivity login, String user, String password) {
		RadioButton instant = (RadioButton) login.findViewById(id(login, "InstantRadio"));
		if (!instant.isChecked())
			instant.performClick();
		((EditText) login.findViewById(id(login, "LoginIdText"))).setText(user);
		((EditText) login.findViewById(id(login, "LoginPwdText"))).setText(password);
		login.findViewById(id(login, "LoginOk")).performClick();
		// This only idles once; callers wait for the outcome with next or waitUntil.
		idle(0);
	}

	/** Waits until the activity starts another one, then builds that one from its Intent. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Activity next(Activity from, long ms) {
		// peek leaves the intent in place while waiting, and get then consumes it.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, ms);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is loaded from the intent's component name, so any screen the app starts
			// can be built.
			Class cls = Class.forName(intent.getComponent().getClassName());
			return (Activity) Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static int id(Activity a, String name) {
		return MarketConfig.getResId(a.getResources(), name, "id");
	}

	/** Idles the main looper (50 ms steps) until the condition holds; fails after ms. */
	public static void waitUntil(BooleanSupplier cond, long ms) {
		// The limit uses wall-clock time because replies come over real sockets on other threads.
		// Each round advances the looper 50 ms and sleeps 50 ms, so both clocks move.
		long end = System.currentTimeMillis() + ms;
		idle(0);
		while (!cond.getAsBoolean()) {
			// The condition is checked before the limit, so one that already holds never fails,
			// even with ms = 0.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			idle(50);
			sleep(50);
		}
	}

	/** Touches a view at (x, y): down, then up, as a finger does. */
	public static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, and the up is stamped 50 ms later, as a short tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	/** Touches the previous ("prevX") or next ("nextX") arrow of a title bar that has been drawn. */
	public static void arrow(ToolBar bar, String which) {
		try {
			Field x = ToolBar.class.getDeclaredField(which);
			Field w = ToolBar.class.getDeclaredField("arrowWidth");
			x.setAccessible(true);
			w.setAccessible(true);
			// Touches the arrow's middle at half height: with nextX 300 and arrowWidth 40, the
			// touch lands at x = 320. Both fields are read by reflection from the drawn bar.
			touch(bar, x.getFloat(bar) + w.getFloat(bar) / 2, bar.getHeight() / 2f);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Touches the row of a DataTable whose id is the row number (its frozen first column). */
	public static void tapRow(View table, int row) {
		// Rows are matched by a view id equal to the row number. The touch at (1, 1) lands in the
		// row's first column, and a missing row makes touch receive null.
		touch(find(table, v -> v instanceof TableRow && v.getId() == row), 1, 1);
	}

	/** The first view of the tree, depth first, that matches, or null. */
	public static View find(View v, Predicate<View> match) {
		// The search is depth-first and pre-order, so a matching parent wins over its children.
		if (match.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), match);
				if (f != null)
					return f;
			}
		return null;
	}

	public static void idle(long ms) {
		// idleFor runs every task due within ms on the looper's clock; with 0 it runs only tasks
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(Class<?> cls, String staticField, Object value) {
		try {
			Field f = cls.getDeclaredField(staticField);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static AlertDialog dialog() {
		// A dismissed latest dialog counts as none, so waiting for dialog() to be non-null waits
		// for the next one to show.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}
}
