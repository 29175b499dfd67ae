/*
 * These tests open the stock screens from the watch list and move through them by tabs, menus and
 * arrows. watchList logs in, adds codes and opens ChoiceList. open waits for the started Intent,
 * pauses the current screen, builds the next screen from that Intent and then stops the old one,
 * recording each screen in opened so back and the @After method can unwind their lifecycles newest
 * first. Assertions read the screens' fields and capture what the views draw by overriding
 * Canvas.drawText, grouping strings into rows by their baseline y. Taps are MotionEvents at
 * coordinates computed from tool-bar widths and tab indices, sent after a draw has laid the bars
 * out.
 */
package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.IdItem;
import com.fennoto.common.market.model.PriceQuote;
import com.fennoto.common.market.model.TickData;
import com.fennoto.testing.MarketSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;

/**
 * Price detail, trend, ticks, K-line, teletext and F10 as opened from the watch list and from the stock screens' tabs,
 * menus and arrows, against the market-data stand-in (stubs/data/market.json: E00001, E00700, E00005; E09999 is unknown to it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailTest {
	private final List<Activity> opened = new ArrayList<Activity>();

	@After
	public void leaveTheScreens() {
		// as when the user leaves: refresh threads, timers and subscriptions stop before the next test logs in
		Collections.reverse(opened);
		// Newest first, so no screen is destroyed while a screen opened from it is still alive.
		for (Activity a : opened)
			lifecycle(a).pause().stop().destroy();
	}

	@Test
	public void priceDetailShowsTheTenLevelBookFollowsPushesAndStepsToTheNextStock() {
		PriceDetail detail = priceDetail();
		// Level-0 values expected for E00700: 5200 bid volume in 1 order and 500 ask volume in 1
		// order. The open price comes from StandIns' own data.
		assertBook(detail, "腾讯控股[00700.HK]", 5200, 1, 500, 1, StandIns.market().open("E00700"));
		ChartConfig quote = (ChartConfig) detail.stockPrice.data;
		float average = quote.averagePrice;
		MarketSession.waitUntil(() -> quote.averagePrice != average, 10000); // pushed 11011 redraws the board
		String ten = detail.getString(MarketConfig.getResId(detail.getResources(), "ten_price", "string"));
		// The five/ten toggle sits at the strip's right edge. y is twice the height of the "ten"
		// label at the board's text size, which lands in its second text line.
		touch(detail.switchMenu, detail.switchMenu.getWidth() - 1, 2 * detail.getTextBounds(ten, detail.textSize).height());
		assertTrue("the strip's five/ten toggle shows all ten levels", detail.loaded);
		arrow(detail, "nextX");
		MarketSession.waitUntil(() -> "汇丰控股[00005.HK]".equals(detail.titleText), 10000);
		assertBook(detail, "汇丰控股[00005.HK]", 5600, 21, 8000, 7, StandIns.market().open("E00005"));
		// Compared with the page size after E00005 is loaded. The board must overflow by at least
		// four rows for a two-row drag to stay within it.
		int row = detail.rowHeight, top = detail.pageHeight;
		assertTrue("the board scrolls", detail.pageWidth <= top - 4 * row);
		// Moves from 3 rows down to 1 row down in half-row steps. With a row of 40, top 800 should
		// become 720.
		drag(detail.priceView, 3 * row, 2.5f * row, 2 * row, 1.5f * row, row); // up two rows in four small moves
		assertEquals(top - 2 * row, detail.pageHeight);
	}

	@Test
	public void teletextShowsTheBrokerQueuesOfBothStocks() {
		PriceDetail detail = priceDetail();
		// The teletext tab starts TeletextActivity for the current stock.
		tab(detail, "teletext_price_style");
		TeletextActivity teletext = open(detail);
		assertQueues(teletext, "腾讯控股[00700.HK]");
		arrow(teletext, "nextX");
		assertQueues(teletext, "汇丰控股[00005.HK]");
	}

	@Test
	public void trendShowsTheSessionsKLineSwitchesFromDayToWeekAndTheIndexMenuOpensAnIndex() {
		DetailTrend trend = trend(1);
		assertTrend(trend, "腾讯控股[00700.HK]");
		tab(trend, "menu_kline");
		KLineActivity kline = open(trend);
		// Period 3 with 200 bars is the daily K-line; week switches to period 4 with 40 bars.
		assertBars(kline, "E00700", 3, 200);
		tab(kline, "bottom_week");
		// Waits for requestHandler to be null again, so the weekly reply has been applied before
		// the bars are counted.
		MarketSession.waitUntil(() -> kline.requestHandler == null, 10000);
		assertBars(kline, "E00700", 4, 40);

		tab(kline, "bottom_trend");
		// The trend tab on the K-line starts a new trend screen, not the first one.
		DetailTrend trend2 = open(kline);
		arrow(trend2, "nextX");
		MarketSession.waitUntil(() -> !trend2.loading, 10000);
		assertTrend(trend2, "汇丰控股[00005.HK]");
		tab(trend2, "menu_kline");
		assertBars(open(trend2), "E00005", 3, 200);
		// Destroys the K-line screen opened from trend2 and resumes trend2, so the next menu is
		// opened on it.
		back(trend2);
		more(trend2, "menu_qq_price");
		// The web quote page's address is built from the market and code of the stock shown.
		assertEquals("http://xw.qq.com/iphone/m/finance/single_stock.htm?id=hk00005", webPage(open(trend2)));
		back(trend2);

		// The index menu item reloads this same trend screen with the index instead of starting a
		// new one.
		more(trend2, "menu_ehsi");
		MarketSession.waitUntil(() -> !trend2.loading, 10000);
		assertTrend(trend2, "恒生指数[HSI.HK]");
	}

	@Test
	public void ticksOfBothStocksThenTheirF10Sections() {
		DetailTrend trend = trend(1);
		more(trend, "menu_detail");
		// The detail menu item opens the tick list.
		DetailList ticks = open(trend);
		assertTicks(ticks, "E00700");
		more(ticks, "menu_stock");
		assertF10(open(ticks), "腾讯控股", "9200000000");
		// Destroys the F10 screens so the tick list is in front again for its arrow.
		back(ticks);
		arrow(ticks, "nextX");
		// The arrow reloads the same tick list with the next stock's ticks.
		assertTicks(ticks, "E00005");
		more(ticks, "menu_stock");
		assertF10(open(ticks), "汇丰控股", "17800000000");
	}

	@Test
	public void unknownCodeOpensAnEmptyTrendAndF10SaysItHasNoInformation() {
		// Rows 0 to 2 are E00001, E00700 and E00005, so row 3 is the extra code.
		DetailTrend trend = trend(3, "E09999"); // a code the stand-in does not know
		draw(trend);
		// With no name known, the title keeps only the bracketed code.
		assertEquals("[09999.HK]", trend.stockTitle);
		assertEquals(0, trend.timerGraphics.points.size());
		more(trend, "menu_stock");
		StockSectionActivity f10 = open(trend);
		MarketSession.waitUntil(() -> sections(f10).getChildCount() > 0, 10000);
		// With nothing known, the single row is the " : " separator followed by the no-information
		// text.
		assertEquals(" : " + f10.getString(MarketConfig.getResId(f10.getResources(), "market_stocksection_nostockinfo", "string")),
				((TextView) sections(f10).getChildAt(0)).getText().toString());
		// Moving up and down through an empty table must not throw or close the screen.
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP }) { // no rows to move through
			f10.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			f10.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		MarketSession.idle(0);
		assertFalse(f10.isFinishing());
	}

	private static void assertBook(PriceDetail detail, String title, double bidVolume, double bidOrders, double askVolume,
			double askOrders, double open) {
		// The board loads the quote while it draws, so every field below is read after this call.
		draw(detail); // the board loads the quote as it draws
		assertEquals(title, detail.titleText);
		// A sign, digits and exactly three decimals, for example "+1.234".
		assertTrue(detail.priceText, detail.priceText.matches("[+-]\\d+\\.\\d{3}")); // the change, to the stock's decimals
		// Bids must fall and asks must rise strictly from one level to the next.
		for (int i = 1; i < 10; i++)
			assertTrue("level " + i, detail.bidPrices[i] < detail.bidPrices[i - 1] && detail.askPrices[i] > detail.askPrices[i - 1]);
		// The spread must be positive, and the tenth bid must be filled.
		assertTrue(detail.bidPrices[0] < detail.askPrices[0] && detail.bidPrices[9] > 0);
		assertEquals(bidVolume, detail.bidVolumes[0], 0);
		assertEquals(bidOrders, detail.bidCounts[0], 0);
		assertEquals(askVolume, detail.askVolumes[0], 0);
		assertEquals(askOrders, detail.askCounts[0], 0);
		// as drawn: the sell rows show the asks and the buy rows the bids, price then volume; 委比 from the levels shown
		List<List<String>> rows = board(detail.priceView);
		assertRow(rows, detail.saleDetailLabels[0], price(detail, detail.askPrices[0]), volume(detail.askVolumes[0]) + " (");
		assertRow(rows, detail.buyDetailLabels[0], price(detail, detail.bidPrices[0]), volume(detail.bidVolumes[0]) + " (");
		double bids = 0, asks = 0;
		// Only the levels on screen count: ten when loaded, five otherwise. If only level 0 held
		// volume, with bids 5200 and asks 500, the ratio would be 4700 / 5700 × 100 = 82.456,
		// drawn as "82.46%".
		for (int i = 0; i < (detail.loaded ? 10 : 5); i++) {
			bids += detail.bidVolumes[i];
			asks += detail.askVolumes[i];
		}
		assertRow(rows, text(detail, "commission_ratio"), NumberUtils.formatDecimal((bids - asks) / (bids + asks) * 100, 2) + "%");
		// changeValue holds the open price here, compared to within half of the third decimal.
		assertEquals(open, detail.changeValue, 0.0005);
		assertRow(rows, text(detail, "open_price"), price(detail, detail.changeValue));
		assertTrue(detail.totalAmount > 0);
		assertRow(rows, text(detail, "total_money"), volume(detail.totalAmount));
	}

	/** A board's texts row by row, as its view draws them. */
	private static List<List<String>> board(View view) {
		// Keyed by the integer baseline in a TreeMap, so the rows come out top to bottom with each
		// row's texts in drawing order.
		Map<Integer, List<String>> rows = new TreeMap<Integer, List<String>>();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				rows.computeIfAbsent((int) y, k -> new ArrayList<String>()).add(text.trim());
			}
		});
		return new ArrayList<List<String>>(rows.values());
	}

	/**
	 * Uses the first row that contains the label; each value must match one of that row's trimmed
	 * texts exactly.
	 */
	private static void assertRow(List<List<String>> rows, CharSequence label, String... values) {
		for (List<String> row : rows)
			if (row.contains(label.toString())) {
				for (String v : values)
					assertTrue(label + " " + row + " lacks " + v, row.contains(v));
				return;
			}
		throw new AssertionError("no row " + label + " in " + rows);
	}

	private static String price(PriceDetail detail, double v) {
		return NumberUtils.formatDecimal(v, detail.precision);
	}

	private static String volume(double v) {
		return NumberUtils.formatVolume(v, MarketConfig.volumeDecimals, true);
	}

	private static String text(Activity a, String name) {
		return a.getString(MarketConfig.getResId(a.getResources(), name, "string"));
	}

	private static void assertQueues(TeletextActivity teletext, String title) {
		// The queues are ready once the title shows the stock, the progress dialog is gone and the
		// sell view holds this stock's sell depth.
		MarketSession.waitUntil(() -> teletext.titleText.startsWith(title) && !teletext.progressDialog.isShowing()
				&& teletext.sellDepth != null && teletext.sellBrokerView.gettBrokerList() == teletext.sellDepth, 10000);
		draw(teletext);
		assertEquals(40, teletext.buyDepth.items.size());
		assertEquals(40, teletext.sellDepth.items.size());
		assertSame(teletext.buyDepth, teletext.buyBrokerView.gettBrokerList());
		int buyer = ((IdItem) teletext.buyDepth.items.get(0)).id;
		// Broker names follow the broker number minus 1000, padded to two digits; id 1007 should
		// read "示例经纪07".
		assertEquals(String.format("示例经纪%02d", buyer - 1000), MarketDataCache.getInstance().getValue(buyer));
		// one broker a cell: code and name fit in half a queue's width
		assertTrue(teletext.buyBrokerView.getPaint().measureText(buyer + MarketDataCache.getInstance().getValue(buyer))
				< teletext.buyBrokerView.getWidth() / 2f);
		// The clock is turned into HHMMSS as an integer: 09:30:05 in Hong Kong becomes 93005.
		LocalTime hk = LocalTime.now(ZoneId.of("Asia/Hong_Kong")); // the status is the market's, from the quote's time of day
		assertTrue(teletext.buildTimestampText().startsWith(teletext.getString(NumberUtils.getMarketStatusResId(teletext.getResources(),
				hk.getHour() * 10000 + hk.getMinute() * 100 + hk.getSecond())) + "\t"));
		double bids = MarketMath.getOrderBookRatio((ChartConfig) teletext.getStockPrice().data, false);
		List<String> bar = board(teletext.stockPriceView).stream().filter(r -> r.get(0).endsWith("%")).findFirst().get();
		// A bid share of 0.625 is expected as ["62.5%", "37.5%"]: the buy side first, then the
		// remainder.
		assertEquals(Arrays.asList(NumberUtils.formatDecimal(100 * bids, 1) + "%", NumberUtils.formatDecimal(100 - 100 * bids, 1) + "%"),
				bar); // the bar under bid/ask: its buy side, drawn first at the left, is the bids' share
		for (String field : new String[] { "teletext_opening_price", "teletext_high_price", "teletext_closing_price", "teletext_business_volume" }) {
			TextView value = (TextView) teletext.findViewById(MarketSession.id(teletext, field));
			// Each value must be non-empty, on one line and not past its parent's right edge.
			assertTrue(field + " shows whole", value.getText().length() > 0 && value.getLineCount() == 1
					&& value.getRight() <= ((View) value.getParent()).getWidth());
		}
	}

	private static void assertTrend(DetailTrend trend, String title) {
		draw(trend);
		assertEquals(title, trend.stockTitle);
		// An index shows 2 decimals and a stock 3.
		assertEquals(title.startsWith("恒生指数") ? 2 : 3, trend.digits); // an index's decimals, a stock's
		assertEquals(332, trend.total); // minutes of the two sessions the reply carries
		assertEquals(332, trend.timerGraphics.points.size());
		assertEquals(332, trend.closePrices.length);
		assertTrue(trend.closePrices[0] > 0);
	}

	private static void assertBars(KLineActivity kline, String code, int period, int bars) {
		List<String> texts = new ArrayList<String>();
		try {
			// The view draws into its own bitmap through this private field, so a recording Canvas
			// is swapped in to catch the labels.
			Field canvas = KLineView.class.getDeclaredField("bitmapCanvas"); // the view draws into its own frame
			canvas.setAccessible(true);
			canvas.set(kline.klineView, new Canvas() {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text.trim());
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		draw(kline);
		assertEquals(code, kline.klineData.title);
		assertEquals(period, kline.period);
		assertEquals(bars, kline.klineData.bars.size());
		assertEquals(20250613, ((PriceQuote) kline.klineData.bars.lastElement()).id);
		// Averages the last five closes, for example 10, 11, 12, 13 and 14 give 12, formatted to
		// the chart's accuracy. This needs at least five bars.
		double ma5 = 0; // the 5SMA label, with no bar chosen: the last bar's
		for (int i = bars - 5; i < bars; i++)
			ma5 += ((PriceQuote) kline.klineData.bars.get(i)).close;
		assertTrue(texts.toString(), texts.contains(NumberUtils.formatDecimal(ma5 / 5, kline.accuracy)));
	}

	private static void assertTicks(DetailList ticks, String code) {
		// The wait ends once the ticks belong to this code and status is 1.
		MarketSession.waitUntil(() -> code.equals(ticks.trade.orderId) && ticks.trade.status == 1, 10000);
		draw(ticks);
		assertEquals(4, ticks.trade.fills.size()); // a Hong Kong code's last four while the web quote page is offered
		assertEquals(3, ticks.accuracy); // handed on from the trend
		assertTrue(((TickData) ticks.trade.fills.get(0)).bid > 0);
		// Each tick's direction is compared with the bid before it: a rise from 3.1 to 3.2 must
		// give 2.
		for (int i = 1; i < ticks.trade.fills.size(); i++) { // the arrow follows the price: 2 up, 1 down, 0 unchanged
			float bid = ((TickData) ticks.trade.fills.get(i)).bid, before = ((TickData) ticks.trade.fills.get(i - 1)).bid;
			assertEquals(bid > before ? 2 : bid < before ? 1 : 0, ((TickData) ticks.trade.fills.get(i)).direction);
		}
	}

	private void assertF10(StockSectionActivity f10, String name, String totalShares) {
		MarketSession.waitUntil(() -> sections(f10).getChildCount() == 7, 10000); // 4 sections and 3 separators
		// The first section row carries view id 1; its first cell's text is the section title.
		View row = f10.findViewById(1);
		assertEquals("股本结构", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0)).getText().toString());
		row.performClick();
		SectionDetailActivity page = open(f10);
		TextView text = (TextView) page.findViewById(MarketSession.id(page, "Section_Text"));
		// The section page fills in asynchronously; its header is the name followed by the section
		// title.
		MarketSession.waitUntil(() -> text.getText().toString().contains(name + " 股本结构"), 10000);
		assertTrue(text.getText().toString().contains(totalShares));
		assertFalse(text.getText().toString().contains("<")); // plain text, no markup
	}

	/** The address the web quote screen's web view loaded. */
	private static String webPage(QQPriceWebView page) {
		try {
			// The web view is private, so it is read by reflection; its shadow remembers the last
			// URL loaded.
			Field f = QQPriceWebView.class.getDeclaredField("webView");
			f.setAccessible(true);
			return shadowOf((android.webkit.WebView) f.get(page)).getLastLoadedUrl();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The F10 section table (the screen sets its layout again when the list arrives). */
	private static ViewGroup sections(StockSectionActivity f10) {
		return (ViewGroup) f10.findViewById(MarketSession.id(f10, "Section_TableLayout"));
	}

	/** Logs in, puts the two stocks (and more codes) on the watch list, opens it from the home grid and selects a row (0 is E00001). */
	private ChoiceList watchList(int row, String... more) {
		MainActivity home = MarketSession.login();
		// Recorded so that the home screen is also torn down after the test.
		opened.add(home);
		NetDialogs.addUserChoice(home, "E00700");
		NetDialogs.addUserChoice(home, "E00005");
		for (String code : more)
			NetDialogs.addUserChoice(home, code);
		((GridView) home.findViewById(MarketSession.id(home, "GridView"))).performItemClick(null, 0, 0);
		ChoiceList list = open(home);
		// E00001, plus the two stocks added here, plus any extra codes.
		MarketSession.waitUntil(() -> list.getDataTable().getTotalDataRows() == 3 + more.length, 10000);
		list.getDataTable().setSelectedRow(row);
		return list;
	}

	/** The watch list's "price" tab on E00700. */
	private PriceDetail priceDetail() {
		ChoiceList list = watchList(1);
		tab(list, "bottom_price");
		return open(list);
	}

	/** A tap on a watch-list row (the default style opens the trend). */
	private DetailTrend trend(int row, String... more) {
		ChoiceList list = watchList(row, more);
		// DPAD_CENTER acts on the selected row, as a tap on it does.
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		return open(list);
	}

	/** The screen the one shown starts, built from its Intent; the one shown is paused first, as on a device. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity from) {
		MarketSession.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The current screen is paused before the next one is built and stopped only after it, the
		// same order as on a device.
		lifecycle(from).pause();
		try {
			Activity a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			opened.add(a);
			lifecycle(from).stop();
			return (T) a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Back (key) from the screens opened after this one to this one. */
	private void back(Activity to) {
		while (opened.get(opened.size() - 1) != to)
			lifecycle(opened.remove(opened.size() - 1)).pause().stop().destroy();
		lifecycle(to).restart().resume();
		MarketSession.idle(0);
	}

	/** A controller for a screen already built (ActivityController.of would attach it again). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static ActivityController<Activity> lifecycle(Activity a) {
		try {
			// Each call wraps the existing activity in a new controller through the private
			// (Activity, Intent) constructor; every state comes from the activity itself.
			Constructor<ActivityController> c = ActivityController.class.getDeclaredConstructor(Activity.class, Intent.class);
			c.setAccessible(true);
			return c.newInstance(a, a.getIntent());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Draws the whole window, as the screen would show it (the tool bars take touches once drawn). */
	private static void draw(Activity a) {
		// Idles first so that pending layout and posted work are done before drawing.
		MarketSession.idle(0);
		View root = a.getWindow().getDecorView();
		// Both sides are forced to at least 1, since a bitmap with a zero side cannot be created.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Only an up event is sent, no down; the taps in this class rely on the views acting on
		// the up event alone.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		MarketSession.idle(0);
	}

	/** A finger put down at the first y, moved through the others and lifted at the last. */
	private static void drag(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
		MarketSession.idle(0);
	}

	/** Taps the bottom-bar tab labelled with the string resource name. */
	private static void tab(Activity a, String name) {
		draw(a);
		// Tabs are matched by the string resource id, not by their visible text.
		int text = MarketConfig.getResId(a.getResources(), name, "string");
		ToolBar bar = findBar(a.getWindow().getDecorView(), text);
		assertTrue("no tab " + name, bar != null);
		List<?> tabs = bar.getmTabMembers();
		int i = 0;
		while (((MenuItem2) tabs.get(i)).getTextId() != text)
			i++;
		// The centre of tab i of n equal tabs: tab 2 of 5 on a 500-pixel bar is touched at x =
		// 250.
		touch(bar, (i + 0.5f) * bar.getWidth() / tabs.size(), bar.getHeight() / 2f);
	}

	/** Taps the previous ("prevX") or next ("nextX") arrow of the title bar where it is drawn. */
	private static void arrow(Activity a, String which) {
		draw(a);
		// -1 selects the title bar, which carries the arrows.
		MarketSession.arrow(findBar(a.getWindow().getDecorView(), -1), which);
	}

	/** Opens the "more" menu and taps the item labelled with the string resource name. */
	private static void more(Activity a, String name) {
		tab(a, "bottom_more");
		// The latest dialog is the menu the "more" tab just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) d.findViewById(MarketSession.id(a, "gridview"));
		String text = a.getString(MarketConfig.getResId(a.getResources(), name, "string"));
		Adapter items = grid.getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (text.equals(((Map<?, ?>) items.getItem(i)).get("itemText"))) {
				grid.performItemClick(null, i, i);
				MarketSession.idle(0);
				return;
			}
		throw new AssertionError("no menu item " + name);
	}

	/** The tool bar with a tab of this text id, or (-1) the title bar. */
	private static ToolBar findBar(View v, int text) {
		// With -1, the first tool bar of type 0 is taken; otherwise the first bar with a tab whose
		// text id matches.
		return (ToolBar) MarketSession.find(v, b -> b instanceof ToolBar && (text == -1 ? ((ToolBar) b).getType() == 0
				: ((ToolBar) b).getmTabMembers().stream().anyMatch(o -> ((MenuItem2) o).getTextId() == text)));
	}
}
