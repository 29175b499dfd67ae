package com.fennoto.common.market;

import static com.fennoto.testing.MarketSession.next;
import static com.fennoto.testing.MarketSession.touch;
import static com.fennoto.testing.MarketSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;

import com.fennoto.common.common.component.ScrollEndListener;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.testing.MarketSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandIns;

/** Index, rank, search and history tables, each opened from the home grid against the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteTablesTest {

	/** Screens built here; left (paused) after each test, which stops their refresh and cursor threads. */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void freshProcess() {
		freshSettings();
	}

	@After
	public void leave() {
		pauseOpened();
	}

	/** A fresh process starts with these settings; earlier tests in this JVM may have changed them. */
	static void freshSettings() {
		MarketConfig.pageSize = 30;
		MarketConfig.refreshInterval = 30;
		MarketConfig.colorScheme = 0;
		MarketConfig.symbols.clear();
	}

	static void pauseOpened() {
		for (ActivityController<?> c : opened)
			try {
				c.pause();
			} catch (RuntimeException e) {
				// already paused
			}
		opened.clear();
	}

	/** Builds the screen the activity started (as MarketSession.next), kept for pausing after the test. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) {
		Intent intent = started(from, null);
		try {
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			opened.add(c);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void indexTableSwitchesTabsAndOpensTheTappedIndex() {
		MainActivity home = MarketSession.login();
		IndexList list = (IndexList) grid(home, 1);
		waitForCell(list, 0, "恒生指数");
		assertEquals("国企指数", cell(list, 1, 0));
		assertTrue(cell(list, 1, 1), cell(list, 1, 1).matches("[\\d,]+\\.\\d\\d")); // an index's two decimals
		list.mIndexType.findViewById(1).performClick(); // index futures
		waitForCell(list, 4, "美元兑人民币期货");
		for (int row = 0; row < 5; row++)
			assertNotEquals("0", cell(list, row, 1));
		list.mIndexType.findViewById(2).performClick(); // A-share indexes, shown with isshowothermarket
		waitForCell(list, 0, "上证指数");
		assertEquals("创业板指", cell(list, 7, 0));
		list.mIndexType.findViewById(3).performClick(); // global indexes, as well
		waitForCell(list, 0, "道琼斯");
		assertEquals("吉隆坡指", cell(list, 14, 0));
		list.mIndexType.findViewById(4).performClick(); // US indexes
		waitUntil(() -> "NASDAQ.US".equals(cell(list, 1, 10)), 10000);
		assertEquals("纳斯达克", cell(list, 1, 0));
		tapRow(list, 1);
		assertEquals("NNASDAQ", code(started(list, DetailTrend.class)));
		bottomTab(list, 2, 6); // price
		assertEquals("NNASDAQ", code(started(list, PriceDetail.class)));
	}

	@Test
	public void rankTableShowsOnePageRefreshesItselfAndSortsByTheChosenOrder() {
		MainActivity home = MarketSession.login();
		MarketConfig.pageSize = 3;
		MarketConfig.refreshInterval = 1;
		ActivityController<RankList> c = open(tapGrid(home, 3));
		RankList rank = c.get();
		waitUntil(() -> rows(rank) == 3, 10000);
		assertSorted(rank, -1); // rising: largest change first
		assertTrue(cell(rank, 0, 1), cell(rank, 0, 1).matches("\\d+\\.\\d{3}")); // a Hong Kong stock's three decimals
		rank.getDataTable().setCellValues(null);
		waitUntil(() -> rows(rank) == 3, 5000); // filled again by the auto-refresh alone
		MarketConfig.refreshInterval = 30;
		topButton(rank.getDelayView());
		c.pause();
		RankSpinner spinner = (RankSpinner) next(rank, 10000);
		Spinner market = (Spinner) spinner.findViewById(MarketSession.id(spinner, "Code_Spinner"));
		assertEquals(5, market.getAdapter().getCount()); // Hong Kong, the China markets and the US
		market.setSelection(4); // US
		((Spinner) spinner.findViewById(MarketSession.id(spinner, "Sort_Spinner"))).setSelection(3); // falling
		spinner.findViewById(MarketSession.id(spinner, "ButtonOk")).performClick();
		RankList falling = (RankList) open(spinner).get();
		waitUntil(() -> rows(falling) == 2, 10000);
		assertSorted(falling, 1);
		boolean appleFirst = StandIns.market().change("NAAPL") < StandIns.market().change("NMSFT"); // as the stand-in made them
		assertEquals(appleFirst ? "AAPL" : "MSFT", cell(falling, 0, 3));
		assertEquals(appleFirst ? "MSFT" : "AAPL", cell(falling, 1, 3));
		// a finger lifted from the table: once it settles, the scroll listener is told on the UI thread
		Thread[] told = { null };
		falling.getDataTable().setOnVScrollSlideListener(new ScrollEndListener() {
			public void onScrollMove() {
			}

			public void onScrollEnd(int lastVisibleRow, int firstVisibleRow, int lastPendingVisibleRow, int pendingFirstVisibleRow) {
				told[0] = Thread.currentThread();
			}
		});
		View data = falling.findViewById(MarketSession.id(falling, "v_scrollview"));
		touch(data, 5, data.getHeight() - 2); // below the two rows
		waitUntil(() -> told[0] != null, 5000);
		assertSame(Looper.getMainLooper().getThread(), told[0]);
	}

	@Test
	public void searchFindsCodesAndOpensTheChosenStock() {
		MainActivity home = MarketSession.login();
		IndexList list = (IndexList) grid(home, 1);
		topButton(list.getDelayView());
		InquiryActivity inquiry = (InquiryActivity) open(list).get();
		type(inquiry, "00");
		SearchList found = (SearchList) next(inquiry, 15000);
		waitForCell(found, 0, "00700.HK");
		assertEquals("汇丰控股", cell(found, 1, 1));
		assertEquals("平安银行", cell(found, 3, 1)); // an A share, listed with isshowothermarket
		tapRow(found, 1);
		assertEquals("E00005", code(started(found, DetailTrend.class)));
		type(inquiry, "941");
		assertEquals("E00941", code(started(inquiry, DetailTrend.class)));
		type(inquiry, "ms"); // a US stock, listed with isshowusstockmarket
		assertEquals("NMSFT", code(started(inquiry, DetailTrend.class)));
	}

	@Test
	public void historyListsTheStocksViewed() {
		MainActivity home = MarketSession.login();
		IndexList list = (IndexList) grid(home, 1);
		waitForCell(list, 1, "国企指数");
		for (int row = 0; row < 2; row++) {
			tapRow(list, row);
			open(list); // the trend screen records the code it shows
		}
		HistoryList history = (HistoryList) grid(home, 5);
		waitForCell(history, 0, "恒生指数");
		assertEquals("国企指数", cell(history, 1, 0));
		assertEquals(2, rows(history));
		assertTrue(cell(history, 1, 6), cell(history, 1, 6).matches("[\\d,]+\\.\\d\\d")); // previous close
	}

	/** Types on the screen's own keypad (switching between digits and letters as needed), then presses OK. */
	static void type(InquiryActivity a, String keys) {
		a.findViewById(MarketSession.id(a, "keyborad_clearall")).performClick();
		for (char k : keys.toCharArray()) {
			if (key(a.findViewById(android.R.id.content), String.valueOf(k)) == null)
				a.findViewById(MarketSession.id(a, "keyborad_type_switch")).performClick();
			key(a.findViewById(android.R.id.content), String.valueOf(k)).performClick();
		}
		a.findViewById(MarketSession.id(a, "inquiry_ok")).performClick();
		MarketSession.idle(0);
	}

	private static View key(View v, String text) {
		return MarketSession.find(v, b -> b instanceof Button && text.equals(((Button) b).getText().toString()) && b.isShown());
	}

	/** Column 2 (the ranked value) in order: -1 descending, 1 ascending. */
	private static void assertSorted(RankList rank, int order) {
		for (int i = 1; i < rows(rank); i++)
			assertTrue(Arrays.deepToString(rank.getDataTable().getCellValues()),
					order * Double.compare(Double.parseDouble(cell(rank, i, 2)), Double.parseDouble(cell(rank, i - 1, 2))) >= 0);
	}

	/** Taps a cell of the home grid; returns the home screen, which then starts that job's screen. */
	static MainActivity tapGrid(MainActivity home, int position) {
		GridView grid = (GridView) home.findViewById(MarketSession.id(home, "GridView"));
		grid.performItemClick(null, position, position);
		return home;
	}

	static Activity grid(MainActivity home, int position) {
		return open(tapGrid(home, position)).get();
	}

	static int rows(MarketTableActivity a) {
		CharSequence[][] v = a.getDataTable().getCellValues();
		return v == null ? 0 : v.length;
	}

	static String cell(MarketTableActivity a, int row, int col) {
		CharSequence[][] v = a.getDataTable().getCellValues();
		return v == null || v.length <= row ? null : String.valueOf(v[row][col]);
	}

	static void waitForCell(MarketTableActivity a, int row, String text) {
		waitUntil(() -> text.equals(cell(a, row, 0)), 10000);
	}

	/** Touches a row of the table's frozen first column (down, up), as a finger does. */
	static void tapRow(MarketTableActivity a, int row) {
		MarketSession.tapRow(a.getDataTable(), row);
	}

	/** Draws the tool bar once (it lays out its zones while drawing), then touches tab i of n. */
	static void bottomTab(Activity a, int i, int n) {
		ViewGroup bottom = (ViewGroup) a.findViewById(MarketSession.id(a, "Bottom_LinearLayout"));
		View bar = bottom.getChildAt(0);
		draw(bar);
		touch(bar, bar.getWidth() * (i + 0.5f) / n, bar.getHeight() / 2f);
	}

	/** The right-hand button of a title tool bar. */
	static void topButton(ToolBar bar) {
		draw(bar);
		touch(bar, bar.getWidth() - 2, bar.getHeight() / 2f);
	}

	private static void draw(View v) {
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	static Intent started(Activity a, Class<?> cls) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
		Intent i = shadowOf(a).getNextStartedActivity();
		if (cls != null)
			assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static String code(Intent i) {
		return ((NewsItem) i.getSerializableExtra("stockprice")).code;
	}
}
