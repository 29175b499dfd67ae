/*
 * Shows one stock's quote page in a web view, with a top tool bar, a bottom tab bar and a pop-up
 * menu. Each resume reads the stock item, ids and chart info from the intent extras and sizes the
 * three layout rows by orientation. It then puts the top tool bar in place, fetches the quote
 * through the shared DataService to fill stockName and displayText, and rebuilds the web view from
 * the stock code. The quote fetch and the optional subscription both block until data arrives or
 * the wait times out. startPriceRefresh sends a separate candle-line request and starts a
 * background fetch task that reports through a message handler.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.PositionInfo;
import com.fennoto.common.market.model.StockInfo;

public class QQPriceWebView extends BaseActivity
{
		int				refreshMode		= 3;
		
		private SqlHelper	listener		= null;
		private LinearLayout	detailLayout;
		/**
		 * Request built by startPriceRefresh: its title holds the stock code, and it asks for page
		 * 1 with a page size of 200.
		 */
		DetailResult	priceRequest;
		/**
		 * Shared service from DataService.getInstance(0), fetched again in onResume and in
		 * loadStockPrice.
		 */
		DataService		priceService;
		private boolean	loaded			= false;
		/**
		 * Pop-up menu built once in setupBottomToolBar and shown from onMenuOpened; it stays null
		 * until the bottom bar is first built.
		 */
		Dialog			menuDialog;
		Handler			handler;
		Resources		resources;
		private WebView	webView;
		/**
		 * Quote item passed in the intent under "stockprice". Its code selects the page, and the
		 * quote request and subscription fill it in place.
		 */
		NewsItem		stockPrice;
		StockInfo		timerGraphics;
		/**
		 * Ids from the intent extras, or null when the intent carries no extras.
		 */
		String[]		ids;
		String			stockName;
		/**
		 * stockName followed by the formatted code in square brackets, set by loadStockPrice; when
		 * no name is known it holds only the brackets and code.
		 */
		String			displayText;
		/**
		 * Created on the first resume and reused afterwards, with its message set again each time.
		 */
		LoadingDialog	loadingDialog;
		
		// Shows the quote page of the current stock in a web view
		private boolean loadQuotePage()
		{
				String currentLang = stockPrice.code;
				
				// Reads the bar at child 0 of the top layout, which onResume adds, so this method
				// must run after that.
				ToolBar toolBar = (ToolBar) ((LinearLayout) this.findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"))).getChildAt(0);
				toolBar.setTitle(MarketConfig.getResId(resources, "qq_price_title", "string"));
				
				String url = "";
				// Drops the leading market letter: "E00700" gives "00700" and the page id
				// "hk00700". A bare "E" leaves an empty code, which falls back to "00001".
				String code = stockPrice.code.substring(1);
				if ("".equals(code))
				{
						code = "00001";
				}
				// The first letter picks the market tag in the page id: E gives hk, N gives us, B
				// gives sh and A gives sz.
				if (stockPrice.code.startsWith("E"))
				{
						
						url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=hk" + code;
				}
				else if (stockPrice.code.startsWith("N"))
				{
						
						url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=us" + code;
				}
				else if (stockPrice.code.startsWith("B"))
				{
						
						url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=sh" + code;
				}
				else if (stockPrice.code.startsWith("A"))
				{
						
						url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=sz" + code;
				}
				
				// A new web view is built on each call. onResume clears detailLayout first, so
				// only one web view is shown at a time.
				webView = new WebView(this);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setPluginsEnabled(true);
				// Scale 1 together with the wide view port starts the page at its smallest scale;
				// the zoom controls let the user enlarge it.
				webView.setInitialScale(1);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setUseWideViewPort(true); // 屏幕大小适配
				webView.setWebViewClient(new PriceWebViewClient(this));
				
				webView.loadUrl(url);
				webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				detailLayout.addView(webView);
				
				return true;
				
		}
		
		// Builds the bottom tab bar and the options menu once
		private void setupBottomToolBar()
		{
				LinearLayout bottomLayout = (LinearLayout) this.findViewById(MarketConfig.getResId(resources, "bottomLinearLayout", "id"));
				// Tabs and menu are built only while the bottom layout is empty, so later resumes
				// keep the first bar and the first dialog.
				if (bottomLayout.getChildCount() == 0)
				{
						ToolBar toolBar = null;
						
						toolBar = new ToolBar(this, 1, null);
						bottomLayout.addView(toolBar);
						toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_choice", "string"), MarketConfig.getResId(resources, "menu_zixuan1", "drawable"), MarketConfig.getResId(resources, "menu_zixuan2", "drawable")));
						
						toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "menu_kline", "string"), MarketConfig.getResId(resources, "menu_kxian1", "drawable"), MarketConfig.getResId(resources, "menu_kxian2", "drawable")));
						toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_price", "string"), MarketConfig.getResId(resources, "menu_baojia1", "drawable"), MarketConfig.getResId(resources, "menu_baojia2", "drawable")));
						toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_trend", "string"), MarketConfig.getResId(resources, "menu_fenshi1", "drawable"), MarketConfig.getResId(resources, "menu_fenshi2", "drawable")));
						toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_more", "string"), MarketConfig.getResId(resources, "menu_caidan1", "drawable"), MarketConfig.getResId(resources, "menu_caidan2", "drawable")));
						toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_back", "string"), MarketConfig.getResId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResId(resources, "menu_fanhui2", "drawable")));
						toolBar.setmOnTabClickListener(new BottomBarListener2(QQPriceWebView.this));
						java.util.ArrayList<MenuItem2> _items = new java.util.ArrayList<MenuItem2>();
						// Buy and sell come first only when trading is enabled. The other five
						// items always follow, so their positions differ by two between the two
						// cases.
						if (MarketConfig.tradeEnabled)
						{
								_items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_buy", "string"), MarketConfig.getResId(resources, "menu_mairu", "drawable"), -1));
								_items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_sell", "string"), MarketConfig.getResId(resources, "menu_maichu", "drawable"), -1));
						}
						_items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_add", "string"), MarketConfig.getResId(resources, "menu_tianjia", "drawable"), -1));
						_items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_detail", "string"), MarketConfig.getResId(resources, "menu_mingxi", "drawable"), -1));
						
						_items.add(new MenuItem2(MarketConfig.getResId(resources, "stock_news", "string"), MarketConfig.getResId(resources, "menu_xinxidilei", "drawable"), -1));
						_items.add(new MenuItem2(MarketConfig.getResId(resources, "system_label", "string"), MarketConfig.getResId(resources, "menu_shezhi", "drawable"), -1));
						_items.add(new MenuItem2(MarketConfig.getResId(resources, "menu_stock", "string"), MarketConfig.getResId(resources, "menu_geguziliao", "drawable"), -1));
						menuDialog = new MenuDialog(this, _items, new MenuActionListener(this)).buildDialog();
				}
				
		}
		
		public boolean onCreateOptionsMenu(Menu menu)
		{
				// One placeholder item keeps the options menu non-empty, so pressing the menu key
				// reaches onMenuOpened.
				menu.add("menu");
				return super.onCreateOptionsMenu(menu);
		}
		
		public boolean onMenuOpened(int featureId, Menu menu)
		{
				if (menuDialog != null)
				{
						menuDialog.show();
				}
				// Returning false keeps the system menu panel closed; the custom dialog is shown
				// instead.
				return false;
		}
		
		protected void onCreate(Bundle savedInstanceState)
		{
				super.onCreate(savedInstanceState);
				
				// This must come before setContentView, because Android rejects window features
				// requested after content has been added.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				resources = this.getResources();
				// Initialises MarketConfig from the resources before any getResId lookup here or
				// in onResume.
				MarketConfig.init(resources);
				setContentView(MarketConfig.getResId(resources, "market_qqprice", "layout"));
				
		}
		
		public void onResume()
		{
				super.onResume();
				
				priceService = DataService.getInstance(0);
				LinearLayout topLay, bottomLay, bodyLay;
				topLay = (LinearLayout) this.findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"));
				bodyLay = (LinearLayout) this.findViewById(MarketConfig.getResId(resources, "bodyLinearLayout", "id"));
				bottomLay = (LinearLayout) this.findViewById(MarketConfig.getResId(resources, "bottomLinearLayout", "id"));
				// Landscape gives the body row weight 1.6 and the top and bottom rows 4.3;
				// portrait uses 1.0 and 4.5.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
						((LinearLayout.LayoutParams) topLay.getLayoutParams()).weight = 4.3f;
						((LinearLayout.LayoutParams) bodyLay.getLayoutParams()).weight = 1.6f;
						((LinearLayout.LayoutParams) bottomLay.getLayoutParams()).weight = 4.3f;
				}
				else
				{
						((LinearLayout.LayoutParams) topLay.getLayoutParams()).weight = 4.5f;
						((LinearLayout.LayoutParams) bodyLay.getLayoutParams()).weight = 1.0f;
						((LinearLayout.LayoutParams) bottomLay.getLayoutParams()).weight = 4.5f;
						
				}
				// Without extras, all three stock fields become null.
				if (getIntent().getExtras() != null)
				{
						
						ids = getIntent().getExtras().getStringArray("ids");
						
						stockPrice = (NewsItem) getIntent().getExtras().getSerializable("stockprice");
						timerGraphics = (StockInfo) getIntent().getExtras().getSerializable("timergraphics");
				}
				else
				{
						
						ids = null;
						stockPrice = null;
						timerGraphics = null;
				}
				
				// Registers the stock code with NetDialogs before any quote is requested.
				NetDialogs.addSymbol(stockPrice.code);
				
				if (loadingDialog == null)
				{
						loadingDialog = new LoadingDialog(this, resources.getString(MarketConfig.getResId(resources, "progress_msg", "string")));
				}
				else
				{
						loadingDialog.setMessage(resources.getString(MarketConfig.getResId(resources, "progress_msg", "string")));
				}
				
				// A new tool bar is built on every resume but added only if the top layout is
				// empty. After the first resume it is discarded and the first bar stays at child
				// 0.
				ToolBar toolBar = new ToolBar(this, 0, null);
				toolBar.setTitle(MarketConfig.getResId(resources, "app_name", "string"));
				toolBar.setButtonText(MarketConfig.getResId(resources, "inquiry_text", "string"));
				toolBar.setmOnTabClickListener(new InquiryClickListener2(QQPriceWebView.this));
				LinearLayout linearLayout = (LinearLayout) this.findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"));
				if (linearLayout.getChildCount() == 0)
				{
						linearLayout.addView(toolBar);
				}
				
				// Must run before loadQuotePage and after the top tool bar exists, because it
				// reads the tool bar at child 0 and fills stockName and displayText.
				loadStockPrice();
				detailLayout = (LinearLayout) this.findViewById(MarketConfig.getResId(resources, "DetailTrend_LinearLayout", "id"));
				// Removes the web view left by the previous resume before loadQuotePage adds a new
				// one.
				detailLayout.removeAllViews();
				
				setupBottomToolBar();
				
				loadQuotePage();
				super.registerActivity(this);
				
				AutoExitHandler.getInstance(this);
				UpdateHandler.obtainInstance(this);
				
		}
		
		final void startPriceRefresh()
		{
				// Handler and request are replaced on each call. KLineFetchTask starts on its own
				// thread only after requestKLine has been sent.
				handler = new KLineMessageHandler(QQPriceWebView.this);
				priceRequest = new DetailResult();
				
				priceRequest.title = stockPrice.code;
				priceRequest.total = 3;
				priceRequest.page = 1;
				priceRequest.pageSize = 200;
				priceRequest.status = 0;
				priceService.requestKLine(priceRequest);
				
				new Thread(new KLineFetchTask(this)).start();
				
		}
		
		private void loadStockPrice()
		{
				// The formatted code is used only in displayText; the raw code still drives the
				// requests and the cache key.
				String modifiedSymbol = NetDialogs.formatStockCode(stockPrice.code);
				priceService = DataService.getInstance(0);
				// status is reset to 0 before the request. waitForDataTimeout then waits on this
				// item with a timeout value of 1500.
				stockPrice.status = 0;
				try
				{
						priceService.requestQuote(stockPrice);
						NetDialogs.waitForDataTimeout(stockPrice, 1500L);
						
				}
				catch (QueryTimeoutException e)
				{
						e.printStackTrace();
				}
				
				// Two data types carry a ChartConfig and one carries a PositionInfo. Any other
				// type leaves stockName empty and displayText as just the bracketed code.
				if (stockPrice.dataType == 15064 || stockPrice.dataType == 15007)
				{
						
						stockName = ((ChartConfig) stockPrice.data).name;
						displayText = stockName + "[" + modifiedSymbol + "]";
						// Caches decimals and name as "decimals|name" for codes not in
						// MarketConfig.symbols; for example, 3 decimal places and a name N give
						// "3|N".
						if (!MarketConfig.symbols.contains(stockPrice.code))
						{
								MarketConfig.nameMap.put(stockPrice.code, ((ChartConfig) stockPrice.data).decimalPlaces + "|" + ((ChartConfig) stockPrice.data).name);
						}
				}
				else if (stockPrice.dataType == 15008)
				{
						
						stockName = ((PositionInfo) stockPrice.data).name;
						displayText = stockName + "[" + modifiedSymbol + "]";
						if (!MarketConfig.symbols.contains(stockPrice.code))
						{
								MarketConfig.nameMap.put(stockPrice.code, ((PositionInfo) stockPrice.data).decimalPlaces + "|" + stockName);
						}
				}
				else
				{
						
						stockName = "";
						displayText = "[" + modifiedSymbol + "]";
				}
				
				// Child 0 of the top layout, which onResume adds before calling this method; it is
				// null when the layout is empty.
				ToolBar toolBar = (ToolBar) ((LinearLayout) this.findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"))).getChildAt(0);
				if (toolBar != null)
				{
						boolean isPositionInfo = false;
						boolean isLIBORSymbol = false;
						boolean isHKEx = false;
						if (stockPrice != null)
						{
								if (stockPrice.data != null)
										isPositionInfo = (stockPrice.data instanceof PositionInfo);
								isLIBORSymbol = "EHIFC".equals(stockPrice.code);
								char ch = stockPrice.code.charAt(0);
								// An upper- or lower-case E as the first character sends the code
								// down the subscription path.
								if ('E' == ch || 'e' == ch)
								{
										isHKEx = true;
								}
						}
						// Subscribes only for E codes other than "EHIFC" whose data is not a
						// PositionInfo; every other case clears the tips.
						if (!isLIBORSymbol && !isPositionInfo && isHKEx)
						{
								stockPrice.status = 0;
								priceService.subscribeQuote(stockPrice);
								try
								{
										NetDialogs.waitForDataTimeout(stockPrice, 1500L);
								}
								catch (QueryTimeoutException e)
								{
										e.printStackTrace();
								}
								// Cleared after the wait, whether or not it timed out.
								// RankList.fetchData sends a request only while pendingData is
								// null.
								priceService.pendingData = null;
								// A status of 1 after the wait puts the item's message in the tool
								// bar tips; any other status clears them.
								if (stockPrice != null && stockPrice.status == 1)
								{
										toolBar.setBottomTips(stockPrice.message);
								}
								else
								{
										toolBar.setBottomTips(null);
								}
								// Reset so the next request on this item starts from status 0.
								stockPrice.status = 0;
						}
						else
						{
								toolBar.setBottomTips(null);
						}
				}
		}
		
}
