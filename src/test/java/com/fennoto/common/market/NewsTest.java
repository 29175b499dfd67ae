package com.fennoto.common.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.testing.MarketSession;

import java.io.File;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News (categories, list, detail), stock news, PDF reports and the web screens, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

	@Test
	public void categoriesListNextPageAndTextItemWithNextNews() {
		NewsCategoryActivity cats = openCategories();
		List<TableRow> categories = rows(cats, "Category_TableLayout");
		assertEquals(5, categories.size()); // "all news" and the four categories
		// Row 0 shows the app's own all-news string rather than a server category.
		assertEquals(string(cats, "all_news"), rowText(categories.get(0)));
		assertEquals("港股要闻", rowText(categories.get(1)));

		categories.get(1).performClick();
		NewsListActivity list = (NewsListActivity) MarketSession.next(cats, 5000);
		// The first page holds 20 items.
		MarketSession.waitUntil(() -> rows(list, "News_TableLayout").size() == 20, 10000);
		Button more = findButton(list);
		// The more button shows the count still to fetch between two strings: 23 items minus the
		// 20 shown leaves 3.
		assertEquals(string(list, "news_append1") + 3 + string(list, "news_append2"), more.getText().toString());
		more.performClick();
		MarketSession.idle(2000); // the next page is asked for 2 s later
		// After the append the table holds all 23 items.
		MarketSession.waitUntil(() -> rows(list, "News_TableLayout").size() == 23, 10000);
		for (TableRow row : rows(list, "News_TableLayout")) { // each item's date and time are a real day and time of day
			// Finds the first MM-dd HH:mm group in the row text.
			Matcher when = Pattern.compile("\\d\\d-\\d\\d \\d\\d:\\d\\d").matcher(rowText(row));
			assertTrue(rowText(row), when.find());
			// Parsing into a MonthDay rejects out-of-range fields, so texts such as 13-05 or 10:75
			// would fail the test with an exception.
			DateTimeFormatter.ofPattern("MM-dd HH:mm").parse(when.group(), MonthDay::from);
		}

		// Tapping a row opens the detail of that item.
		rows(list, "News_TableLayout").get(1).performClick();
		NewsDetailActivity detail = (NewsDetailActivity) MarketSession.next(list, 10000);
		assertTrue(text(detail, "News_Text").startsWith("这是一条示例新闻正文（第5条）"));

		tab(detail, 2); // next news
		NewsDetailActivity nextDetail = (NewsDetailActivity) MarketSession.next(detail, 10000);
		assertTrue(text(nextDetail, "News_Text").startsWith("这是一条示例新闻正文（第9条）"));
		// Moving to the next item sets selectedIndex to 2.
		assertEquals(2, nextDetail.selectedIndex);

		cats.onPause(); // back to the categories: reloaded under a single title bar
		// The lifecycle is driven by hand to return to the categories screen.
		cats.onResume();
		MarketSession.waitUntil(() -> rows(cats, "Category_TableLayout").size() == 5, 10000);
		// A single child means resuming did not add a second title bar.
		assertEquals(1, ((ViewGroup) cats.findViewById(MarketSession.id(cats, "topLinearLayout"))).getChildCount());
		// Left paused at the end, as when another screen covers it.
		cats.onPause();
	}

	@Test
	public void pdfItemIsDownloadedAndPaged() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage mounted
		NewsCategoryActivity cats = openCategories();
		rows(cats, "Category_TableLayout").get(2).performClick(); // A股动态
		NewsListActivity list = (NewsListActivity) MarketSession.next(cats, 5000);
		// This category serves 8 items, and the first of them is a PDF.
		MarketSession.waitUntil(() -> rows(list, "News_TableLayout").size() == 8, 10000);
		assertTrue(rowText(rows(list, "News_TableLayout").get(0)).contains("2024年度报告（PDF）"));

		rows(list, "News_TableLayout").get(0).performClick();
		PDFActivity pdf = (PDFActivity) MarketSession.next(list, 10000);
		// The viewer receives only the file name, not the address.
		assertEquals("annual_report_2024.pdf", pdf.getIntent().getStringExtra("pdf"));
		assertTrue(new File(pdf.getExternalFilesDir(null), "SMXDown/annual_report_2024.pdf").length() > 0); // app storage (API 29+)
		// The page indicator reads current page over total pages.
		assertEquals("1/2", text(pdf, "text"));
		assertTrue(((BitmapDrawable) pdf.pageView.getDrawable()).getBitmap().getWidth() > 0);
		// On the first page the previous button is hidden, and on the last page the next button.
		assertEquals(View.INVISIBLE, pdf.prevButton.getVisibility());
		pdf.nextButton.performClick();
		assertEquals("2/2", text(pdf, "text"));
		assertEquals(View.INVISIBLE, pdf.nextButton.getVisibility());
		pdf.prevButton.performClick();
		assertEquals("1/2", text(pdf, "text"));
	}

	@Test
	public void stockNewsFromTheDetailMenuPagesBy20() {
		MainActivity home = MarketSession.login();
		// The trend screen is opened directly through the query launcher with a single code.
		new PriceQueryLauncher().startQuery(home, "E00700", new String[] {"E00700"}, DetailTrend.class, false);
		DetailTrend trend = (DetailTrend) MarketSession.next(home, 10000);
		menuItem(trend, "stock_news");
		NewsMinesActivity news = (NewsMinesActivity) MarketSession.next(trend, 5000);
		trend.onPause(); // left behind: its quote polling stops
		MarketSession.waitUntil(() -> rows(news, "News_TableLayout").size() == 20, 10000);
		assertTrue(rowText(rows(news, "News_TableLayout").get(0)).contains("腾讯控股 第1条"));

		tab(news, 0); // previous page
		// Asking for the previous page while on page 1 only shows a toast.
		assertEquals(string(news, "first_page_info"), ShadowToast.getTextOfLatestToast());
		tab(news, 2); // next page: the 21st item
		// The second page holds one item, so this stock has 21 in all.
		MarketSession.waitUntil(() -> rows(news, "News_TableLayout").size() == 1, 10000);
		// start is the offset of the page shown; with 20 items per page, page 2 starts at 20.
		assertEquals(20, news.newsList.start);
		tab(news, 2);
		// Asking for a further page while on the last one shows a toast instead.
		assertEquals(string(news, "last_page_info"), ShadowToast.getTextOfLatestToast());

		rows(news, "News_TableLayout").get(0).performClick();
		NewsDetailActivity detail = (NewsDetailActivity) MarketSession.next(news, 10000);
		// The detail text includes the code in brackets.
		assertTrue(text(detail, "News_Text").contains("（E00700）"));
		tab(detail, 0); // previous news from the first one
		assertEquals(string(detail, "first_news_info"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webScreensLoadTheirAddresses() {
		// Storage is mounted so the PDF at the end of this test can be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewsCategoryActivity cats = openCategories();
		rows(cats, "Category_TableLayout").get(3).performClick(); // 美股快讯: its newest item is a web page
		NewsListActivity list = (NewsListActivity) MarketSession.next(cats, 5000);
		MarketSession.waitUntil(() -> rows(list, "News_TableLayout").size() == 8, 10000);
		rows(list, "News_TableLayout").get(0).performClick();
		NewsDetailActivity page = (NewsDetailActivity) MarketSession.next(list, 10000);
		// A web item's detail loads its address instead of showing text.
		assertEquals("http://news.quotes.example/article/1003.htm", url(page, "webview"));

		MarketConfig.isShowQQPrice = true; // a broker build that offers the web quote page
		new PriceQueryLauncher().startQuery(cats, "E00700", new String[] {"E00700"}, DetailTrend.class, false);
		// This time the trend screen is started from the categories screen.
		DetailTrend trend = (DetailTrend) MarketSession.next(cats, 10000);
		menuItem(trend, "menu_qq_price");
		QQPriceWebView qq = (QQPriceWebView) MarketSession.next(trend, 10000);
		assertEquals("http://xw.qq.com/iphone/m/finance/single_stock.htm?id=hk00700", url(qq, "DetailTrend_LinearLayout"));

		assertEquals(View.VISIBLE, trend.getAdImageView().getVisibility()); // 00700 has an ADR
		trend.getAdImageView().performClick();
		// Item 3 of the ad choice dialog is the ADR comparison.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // ADR comparison
		ADRWebView adr = (ADRWebView) MarketSession.next(trend, 5000);
		assertEquals("http://data.quotes.example/Mobile/Adr.aspx?q=00700", url(adr, "DetailTrend_LinearLayout"));

		menuItem(trend, "menu_stock");
		StockSectionActivity f10 = (StockSectionActivity) MarketSession.next(trend, 5000);
		trend.onPause();
		assertEquals("http://f10.quotes.example/mobile/mob_Nav.aspx?Code=E00700&Lan=Big&Ver=1.0", f10.webView.getUrl()); // traditional Chinese (Hong Kong defaults)
		// The client is called directly to imitate a link tap; a PDF address opens the viewer
		// instead of loading inside the page.
		shadowOf(f10.webView).getWebViewClient().shouldOverrideUrlLoading(f10.webView,
				"http://f10.quotes.example/mobile/pdf/E00700_annual_report.pdf"); // the user follows a PDF link
		PDFActivity pdf = (PDFActivity) MarketSession.next(f10, 10000);
		assertEquals("1/2", text(pdf, "text"));
	}

	private static NewsCategoryActivity openCategories() {
		MainActivity home = MarketSession.login();
		GridView grid = (GridView) home.findViewById(MarketSession.id(home, "GridView"));
		// Grid position 6 is the news screen, in the same order LoginTest checks.
		grid.performItemClick(null, 6, 6);
		NewsCategoryActivity cats = (NewsCategoryActivity) MarketSession.next(home, 5000);
		// Rows appear once the category request has completed.
		MarketSession.waitUntil(() -> !rows(cats, "Category_TableLayout").isEmpty(), 10000);
		// the login's trade side looks its holdings' names up through the same one-request slot: let it finish
		MarketSession.waitUntil(() -> DataService.instance.pendingData == null || DataService.instance.pendingData.status != 0, 10000);
		return cats;
	}

	/** The table's rows (its dividers left out). */
	private static List<TableRow> rows(Activity a, String table) {
		ViewGroup t = (ViewGroup) a.findViewById(MarketSession.id(a, table));
		List<TableRow> rows = new ArrayList<TableRow>();
		// Children that are not rows, and the row whose first cell is a Button, are left out, so
		// sizes count news items only.
		for (int i = 0; i < t.getChildCount(); i++)
			if (t.getChildAt(i) instanceof TableRow && !(((TableRow) t.getChildAt(i)).getChildAt(0) instanceof Button))
				rows.add((TableRow) t.getChildAt(i));
		return rows;
	}

	private static Button findButton(Activity a) {
		ViewGroup t = (ViewGroup) a.findViewById(MarketSession.id(a, "News_TableLayout"));
		// The more button, if present, is the first cell of the last row; otherwise null is
		// returned.
		View last = ((ViewGroup) t.getChildAt(t.getChildCount() - 1)).getChildAt(0);
		return last instanceof Button ? (Button) last : null;
	}

	private static String rowText(View v) {
		// Text of the TextView that MarketSession.find returns under the view, or null when there
		// is none.
		View t = MarketSession.find(v, x -> x instanceof TextView);
		return t == null ? null : ((TextView) t).getText().toString();
	}

	/** Lays out and draws the bottom tool bar (it measures its tabs while drawing) and taps tab i. */
	private static void tab(Activity a, int i) {
		ToolBar bar = (ToolBar) ((ViewGroup) a.findViewById(MarketSession.id(a, "bottomLinearLayout"))).getChildAt(0);
		// The bar is given a fixed 480 by 60 size and drawn once, so its tabs have positions
		// before the tap.
		bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 480, 60);
		bar.draw(new Canvas(Bitmap.createBitmap(480, 60, Bitmap.Config.ARGB_8888)));
		// The tap x is the centre of tab i among equal-width tabs: with three tabs, tab 2 is at
		// 480 × 2.5 / 3 = 400.
		float x = 480f * (i + 0.5f) / bar.getmTabMembers().size();
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, so the tap relies on the bar acting on the up event alone.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 30, 0));
		MarketSession.idle(0);
	}

	/** Opens the screen's menu (a grid dialog) and clicks the item with the named text. */
	private static void menuItem(Activity a, String name) {
		// Calling onMenuOpened directly shows the menu dialog without pressing a menu key.
		a.onMenuOpened(0, null);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(MarketSession.id(a, "gridview"));
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (string(a, name).equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"))) {
				grid.performItemClick(null, i, i);
				MarketSession.idle(0);
				return;
			}
		// Fails the test when the menu has no such item.
		throw new AssertionError("no menu item " + name);
	}

	/** The address the WebView under the view with this id (or that view itself) was told to load. */
	private static String url(Activity a, String id) {
		View v = a.findViewById(MarketSession.id(a, id));
		// Either the view itself or its first child must be the WebView, or the cast fails.
		WebView w = (WebView) (v instanceof WebView ? v : ((ViewGroup) v).getChildAt(0));
		// The shadow records the last address passed to loadUrl, so no page actually has to load.
		return shadowOf(w).getLastLoadedUrl();
	}

	private static String text(Activity a, String id) {
		return ((TextView) a.findViewById(MarketSession.id(a, id))).getText().toString();
	}

	private static String string(Activity a, String name) {
		// Resource names are resolved at runtime through MarketConfig.getResId.
		return a.getString(MarketConfig.getResId(a.getResources(), name, "string"));
	}
}
