package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.testing.MarketSession;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Price detail, trend, ticks, K-line, teletext and F10 as opened from the watch list and the stock screens' menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailTest {
	@Test
	public void priceDetailShowsTheOrderBookAndFollowsPushes() {
		ChoiceList list = watchList();
		list.getDataTable().setSelectedRow(1);
		tab(list, "bottom_price");
		PriceDetail detail = (PriceDetail) MarketSession.next(list, 10000);
		draw(detail);
		System.out.println("TITLE " + detail.titleText + " bids " + java.util.Arrays.toString(detail.bidPrices) + " asks " + java.util.Arrays.toString(detail.askPrices)
				+ " orders " + java.util.Arrays.toString(detail.bidCounts) + " last " + detail.lastPrice);
		ChartConfig q = (ChartConfig) detail.stockPrice.data;
		float avg = q.averagePrice;
		MarketSession.waitUntil(() -> ((ChartConfig) detail.stockPrice.data).averagePrice != avg, 10000);
	}

	@Test
	public void teletext() {
		PriceDetail detail = priceDetail();
		tab(detail, "teletext_price_style");
		TeletextActivity tt = (TeletextActivity) MarketSession.next(detail, 10000);
		MarketSession.waitUntil(() -> tt.buyBrokerView.gettBrokerList() != null, 10000);
		draw(tt);
		System.out.println("TT " + tt.titleText + " buy " + tt.buyDepth.items.size() + " sell " + tt.sellDepth.items.size());
	}

	@Test
	public void trendKLineTicks() {
		ChoiceList list = watchList();
		list.getDataTable().setSelectedRow(1);
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		DetailTrend trend = (DetailTrend) MarketSession.next(list, 10000);
		draw(trend);
		System.out.println("TREND " + trend.stockTitle + " pts " + trend.timerGraphics.points.size() + " total " + trend.total + " close " + trend.closePrices.length);
		tab(trend, "menu_kline");
		KLineActivity k = (KLineActivity) MarketSession.next(trend, 10000);
		draw(k);
		System.out.println("KLINE " + k.period + " bars " + k.klineData.bars.size());
		tab(k, "bottom_week");
		MarketSession.waitUntil(() -> k.requestHandler == null, 10000);
		draw(k);
		System.out.println("KLINE " + k.period + " bars " + k.klineData.bars.size());
	}

	@Test
	public void ticksAndF10() {
		ChoiceList list = watchList();
		list.getDataTable().setSelectedRow(1);
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		DetailTrend trend = (DetailTrend) MarketSession.next(list, 10000);
		more(trend, "menu_detail");
		DetailList ticks = (DetailList) MarketSession.next(trend, 10000);
		draw(ticks);
		System.out.println("TICKS " + ticks.trade.fills.size());
		more(trend, "menu_stock");
		StockSectionActivity f10 = (StockSectionActivity) MarketSession.next(trend, 10000);
		MarketSession.waitUntil(() -> ((android.view.ViewGroup) f10.findViewById(MarketSession.id(f10, "Section_TableLayout"))).getChildCount() > 0, 10000);
		f10.findViewById(1).performClick();
		SectionDetailActivity page = (SectionDetailActivity) MarketSession.next(f10, 10000);
		MarketSession.idle(2000);
		System.out.println("F10 " + ((android.widget.TextView) page.findViewById(MarketSession.id(page, "Section_Text"))).getText());
	}

	@Test
	public void unknown() {
		ChoiceList list = watchList();
		list.getDataTable().setSelectedRow(0);
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		MarketSession.idle(3000);
		System.out.println("UNKNOWN next=" + shadowOf(list).peekNextStartedActivity() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
			+ " dialog=" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
	}

	private static PriceDetail priceDetail() {
		ChoiceList list = watchList();
		list.getDataTable().setSelectedRow(1);
		tab(list, "bottom_price");
		PriceDetail detail = (PriceDetail) MarketSession.next(list, 10000);
		draw(detail);
		return detail;
	}

	/** Logs in, puts two stocks of the stand-in on the watch list and opens it from the home grid. */
	private static ChoiceList watchList() {
		MainActivity home = MarketSession.login();
		NetDialogs.addUserChoice(home, "E00700");
		NetDialogs.addUserChoice(home, "E00005");
		((GridView) home.findViewById(MarketSession.id(home, "GridView"))).performItemClick(null, 0, 0);
		ChoiceList list = (ChoiceList) MarketSession.next(home, 5000);
		MarketSession.waitUntil(() -> list.getDataTable().getTotalDataRows() == 3, 10000);
		return list;
	}

	/** Draws the whole window, as the screen would show it (the tool bars take touches once drawn). */
	private static void draw(Activity a) {
		MarketSession.idle(0);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
	}

	/** Taps the tool-bar tab labelled with the string resource name. */
	private static void tab(Activity a, String name) {
		draw(a);
		int text = MarketConfig.getResId(a.getResources(), name, "string");
		ToolBar bar = findBar(a.getWindow().getDecorView(), text);
		assertTrue("no tab " + name, bar != null);
		int n = bar.getmTabMembers().size();
		int i = 0;
		while (((MenuItem2) bar.getmTabMembers().get(i)).getTextId() != text)
			i++;
		long t = SystemClock.uptimeMillis();
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (i + 0.5f) * bar.getWidth() / n, bar.getHeight() / 2f, 0);
		bar.dispatchTouchEvent(up);
		MarketSession.idle(0);
	}

	/** Opens the "more" menu and taps the item labelled with the string resource name. */
	private static void more(Activity a, String name) {
		tab(a, "bottom_more");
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

	private static ToolBar findBar(View v, int text) {
		if (v instanceof ToolBar) {
			for (Object o : ((ToolBar) v).getmTabMembers())
				if (((MenuItem2) o).getTextId() == text)
					return (ToolBar) v;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ToolBar b = findBar(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
