/*
 * Shows the trade detail of one stock code: a top bar with title and optional tips, a TrendView
 * drawing the record's fills, and a bottom toolbar with a menu dialog. onResume reads the code,
 * ids, title and accuracy from the intent extras, measures the font to get rowHeight, and rebuilds
 * bars and chart. showPrevious and selectNext move index through ids and load a StockDetail on a
 * background thread behind the progress dialog; requestTrade starts a K-line load the same way.
 * addRecord appends ticks to trade.fills and moves the scroll offsets. The session's pendingData
 * and loadHandler both gate new requests.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.StockDetail;
import com.fennoto.common.market.model.TickData;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 成交明细
 */
public class DetailList extends BaseStockActivity2 {
	/**
	 * Current record: orderId is the code on screen and fills holds the ticks the chart draws.
	 */
	OrderRecord trade;
	private TrendView chartView;

	int screenWidth = 0;
	int barWidth = 0;
	int fontHeight = 0;
	/**
	 * Half of digitWidth, added to fontHeight to give rowHeight.
	 */
	int digitHalf;
	int digitWidth;
	Dialog menuDialog;
	private SqlHelper cache = null;
	Handler timeoutHandler;
	int scrollX;
	int scrollY;
	int rowHeight;
	float textSize = 0;
	Paint paint;
	DataService session;
	/**
	 * Codes the user can step through; null turns prev/next off.
	 */
	String[] ids;
	LinearLayout detailLayout;
	String stockName;
	boolean autoScroll;
	int count;
	/**
	 * Position of trade.orderId in ids, found in setupTopBar; while it is -1, showPrevious does
	 * nothing.
	 */
	private int index = -1;
	String title;
	int accuracy = 3;
	Resources resources4;
	DetailResult request;
	boolean resumed;
	ProgressDialog progressDialog;
	/**
	 * Non-null once requestTrade has started a K-line load; showPrevious and selectNext do nothing
	 * while it is set.
	 */
	Handler loadHandler;

    final void showPrevious() {
        // All checks must pass: more than one id, not already at the first, no open request on the
        // session and no K-line load. Example: ids {A, B, C} at index 2 moves to index 1 and loads
        // B.
        if (ids != null && ids.length > 1 && index > 0 && session.pendingData == null && loadHandler == null) {
            // The code being left is kept so the task gets both the old code and the new request.
            String tmp = trade.orderId;
            trade.orderId = ids[--index];
            progressDialog.show();
            // A near-zero dim keeps the screen behind the dialog visible while the load runs.
            setDimAmount(0.001F);
            trade.side = MarketConfig.defaultValue;
            trade.status = 0;

            StockDetail detail = new StockDetail();
            detail.code = trade.orderId;
            session.requestStockDetail(detail);
            new Thread(new DetailLoadTask(this, detail, tmp)).start();
        }
    }

    /**
     * Mirror of showPrevious: steps to the next code, and stops at the last entry.
     */
    final void selectNext() {
        // The upper bound is ids.length - 1; with three ids, next works only from index 0 or 1.
        // Unlike showPrevious it hands the request to DetailReloadTask.
        if (ids != null && ids.length > 1 && index < ids.length - 1 && session.pendingData == null && loadHandler == null) {
            String tmp = trade.orderId;
            trade.status = 0;
            trade.orderId = ids[++index];
            progressDialog.show();
            setDimAmount(0.001F);
            trade.side = MarketConfig.defaultValue;
            StockDetail detail = new StockDetail();
            detail.code = trade.orderId;
            session.requestStockDetail(detail);
            new Thread(new DetailReloadTask(this, detail, tmp)).start();
        }
    }

    final void setupTopBar() {
        ToolBar toolBar = null;
        // A missing or blank title falls back to the code.
        if (title == null || "".equals(title.trim())) {
            title = trade.orderId;
        }
        if (ids != null) {
            // Finds the code's position so prev/next start from it; a code not in ids leaves index
            // as it was.
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(trade.orderId)) {
                    index = i;
                    break;
                }
            }
        }
        LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources4, "topLinearLayout", "id"));
        // onResume calls this on every resume, so an existing bar is reused rather than a second
        // one added.
        if (topLayout.getChildCount() == 0) {
            toolBar = new ToolBar(this, 0, null);
            topLayout.addView(toolBar);
        } else {
            toolBar = (ToolBar) topLayout.getChildAt(0);
        }
        toolBar.setMove(true);
        toolBar.setTitleText(title + "-" + resources4.getString(MarketConfig.getResourceId(resources4, "tradedetail_title", "string")));
        toolBar.setButtonText(MarketConfig.getResourceId(resources4, "inquiry_text", "string"));
        toolBar.setmOnTabClickListener(new DetailInquiryListener(this));

        boolean indexCode = true;
        boolean newsCode = false;
        session = DataService.getInstance(0);
        if (trade != null) {
            // indexCode needs a digit as the second character and newsCode needs E or e first;
            // with no record, indexCode stays true and newsCode false, so no tips are fetched.
            // "E00001" passes both.
            indexCode = trade.orderId != null && '0' <= trade.orderId.charAt(1) && '9' >= trade.orderId.charAt(1);
            newsCode = 'E' == trade.orderId.charAt(0) || 'e' == trade.orderId.charAt(0);
        }

        if (indexCode && newsCode) {
            NewsItem newsItem = new NewsItem();
            newsItem.code = trade.orderId;
            session.subscribeQuote(newsItem);
            try {
                // Waits at most 2000 ms; a timeout only prints a trace, and tips are shown only if
                // the item reached status 1.
                NetDialogs.waitForDataTimeout(newsItem, 2000L);
            } catch (QueryTimeoutException e) {
                e.printStackTrace();
            }
            // Cleared after the wait either way, so the prev/next guards and later requests are
            // not blocked.
            session.pendingData = null;
            if (newsItem != null && newsItem.status == 1) {
                toolBar.setBottomTips(newsItem.message);
            } else {
                toolBar.setBottomTips(null);
            }
        } else {
            toolBar.setBottomTips(null);
        }
    }

    private void setupBottomBar() {
        LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources4, "bottomLinearLayout", "id"));
        // Built only while the layout is empty; later resumes keep the existing bar and menu
        // dialog.
        if (bottomLayout.getChildCount() == 0) {
            ToolBar toolBar = new ToolBar(this, 1, null);
            bottomLayout.addView(toolBar);
            toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources4, "bottom_choice", "string"), MarketConfig.getResourceId(resources4, "menu_zixuan1", "drawable"), MarketConfig.getResourceId(resources4, "menu_zixuan2", "drawable")));
            toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources4, "bottom_trend", "string"), MarketConfig.getResourceId(resources4, "menu_fenshi1", "drawable"), MarketConfig.getResourceId(resources4, "menu_fenshi2", "drawable")));
            toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources4, "bottom_price", "string"), MarketConfig.getResourceId(resources4, "menu_baojia1", "drawable"), MarketConfig.getResourceId(resources4, "menu_baojia2", "drawable")));
            toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources4, "bottom_refresh", "string"),
			    MarketConfig.getResourceId(resources4, "menu_shuanxin1", "drawable"),
			    MarketConfig.getResourceId(resources4, "menu_shuanxin2", "drawable")));
            toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources4, "bottom_more", "string"), MarketConfig.getResourceId(resources4, "menu_caidan1", "drawable"), MarketConfig.getResourceId(resources4, "menu_caidan2", "drawable")));
            toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources4, "bottom_back", "string"), MarketConfig.getResourceId(resources4, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources4, "menu_fanhui2", "drawable")));

            toolBar.setmOnTabClickListener(new DetailBottomListener(this));

            ArrayList<MenuItem2> menuList = new ArrayList<MenuItem2>();
            // Buy and sell lead the menu only when trading is enabled, and the QQ price item comes
            // last only when isShowQQPrice is set, so the menu has five to eight items.
            if (MarketConfig.tradeEnabled) {
                menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "menu_buy", "string"), MarketConfig.getResourceId(resources4, "menu_mairu", "drawable"), -1));
                menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "menu_sell", "string"), MarketConfig.getResourceId(resources4, "menu_maichu", "drawable"), -1));
            }
            menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "menu_kline", "string"), MarketConfig.getResourceId(resources4, "menu_kxian", "drawable"), -1));
            menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "menu_add", "string"), MarketConfig.getResourceId(resources4, "menu_tianjia", "drawable"), -1));
            menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "stock_news", "string"), MarketConfig.getResourceId(resources4, "menu_xinxidilei", "drawable"), -1));
            menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "system_label", "string"), MarketConfig.getResourceId(resources4, "menu_shezhi", "drawable"), -1));
            menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "menu_stock", "string"), MarketConfig.getResourceId(resources4, "menu_geguziliao", "drawable"), -1));
            if (MarketConfig.isShowQQPrice) {
                menuList.add(new MenuItem2(MarketConfig.getResourceId(resources4, "menu_qq_price", "string"), MarketConfig.getResourceId(resources4, "menu_qq_price", "drawable"), -1));
            }
            menuDialog = new MenuDialog(this, menuList, new DetailMenuListener(this)).buildDialog();
        }
    }

    private void createProgressDialog() {
        Resources resources = getResources();
        // The old dialog is dismissed before it is replaced, since this runs on every resume.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string")));
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(30);
        progressDialog.incrementSecondaryProgressBy(70);
        // Not cancelable, so the back key cannot close it; keys go to DetailDialogKeyListener.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DetailDialogKeyListener(this));
    }

    final void requestTrade() {
        // Set first so showPrevious and selectNext stay blocked while the K-line data loads.
        loadHandler = new DetailKLineHandler(this);
        request = new DetailResult();
        request.title = trade.orderId;
        // Asks for page 1 with up to 200 entries; total is preset to 3.
        request.total = 3;
        request.page = 1;
        request.pageSize = 200;
        request.status = 0;
        session.requestKLine(request);
        new Thread(new DetailKLineTask(this)).start();
    }

	void setDimAmount(final float dimAmount) {
		final WindowManager.LayoutParams params = this.progressDialog.getWindow().getAttributes();
		params.dimAmount = dimAmount;
		this.progressDialog.getWindow().setAttributes(params);
		// dimAmount only takes effect with FLAG_DIM_BEHIND set on the window; the dialog must
		// already exist.
		this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

    public OrderRecord getTrade() {
        return this.trade;
    }

	public void addRecord(TickData pendingData) {
		if (trade != null) {
			// For E codes with QQ prices shown, fills is capped at four: the newest three plus the
			// new tick go into a fresh vector. With five fills t0..t4 the loop starts at 2 and
			// copies t2, t3, t4, then adds the new tick.
			if (MarketConfig.isShowQQPrice && trade.orderId.charAt(0) == 'E') {
				if (trade.fills.size() >= 4) {
					Vector<TickData> fills = new Vector<TickData>();
					for (int i = trade.fills.size() - 4 + 1; i < trade.fills.size(); i++) {
						fills.add(trade.fills.get(i));
					}
					fills.add(pendingData);
					// The old vector loses its first size - 3 entries before trade.fills is
					// pointed at the new one.
					Vector<TickData> records = trade.fills;
					int forTo = records.size() - 4 + 1;
					for (int i = 0; i < forTo; i++) {
						records.remove(0);
					}
					trade.fills = fills;
				} else {
					trade.fills.add(pendingData);
				}
			} else {
				trade.fills.add(pendingData);
			}
			// barWidth is first rounded down to whole rows. Example: barWidth 100, rowHeight 24,
			// three fills: 100/24*24 = 96, minus 72 gives 24.
			scrollX = barWidth / rowHeight * rowHeight - rowHeight * trade.fills.size();
			if (autoScroll) {
				scrollY = barWidth / rowHeight * rowHeight - rowHeight * trade.fills.size();
				// scrollY never goes positive: the example above becomes 0, and five fills would
				// give 96 - 120 = -24.
				if (scrollY > 0) {
					scrollY = 0;
				}
			}
			// postInvalidate lets the redraw be requested from a thread other than the UI thread.
			chartView.postInvalidate();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The no-title feature must be requested before setContentView, and MarketConfig.init must
		// run before the first getResourceId lookup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources4 = getResources();
		MarketConfig.init(resources4);
		setContentView(MarketConfig.getResourceId(resources4, "market_detaillist", "layout"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item lets the options menu open at all; onMenuOpened then shows the
		// custom dialog.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId,Menu menu) {
		if (menuDialog != null)
			menuDialog.show();

		// Returning false stops the system menu from showing, so only menuDialog appears; before
		// setupBottomBar has run, nothing is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		resumed = false;
		// When MarketConfig.pushFlag is 1, the session drops this activity and subscribe is called
		// for the current code with 0 and 1.
		if (MarketConfig.pushFlag == 1) {
			session.activity = null;
			session.subscribe(trade.orderId, 0, 1);
		}
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
    
	@Override
	public void onResume() {
		super.onResume();
		
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources4, "topLinearLayout", "id"));
		LinearLayout midLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources4, "Detail_LinearLayout", "id"));
		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources4, "bottomLinearLayout", "id"));
		// Landscape gives the middle chart layout weight 1.6 against 4.3 for each bar; other
		// orientations use 1 against 4.5.
		switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				((LinearLayout.LayoutParams) topLayout.getLayoutParams()).weight = 4.3F;
				((LinearLayout.LayoutParams) midLayout.getLayoutParams()).weight = 1.6F;
				((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).weight = 4.3F;
				break;
			default:
				((LinearLayout.LayoutParams) topLayout.getLayoutParams()).weight = 4.5F;
				((LinearLayout.LayoutParams) midLayout.getLayoutParams()).weight = 1F;
				((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).weight = 4.5F;
				break;
		}

		if (getIntent().getExtras() != null) {
			ids = getIntent().getExtras().getStringArray("ids");
			title = getIntent().getExtras().getString("title");
			trade = (OrderRecord) getIntent().getExtras().getSerializable("trade");
			accuracy = getIntent().getExtras().getInt("accuracy");
		} else {
			// Without extras a default record with code E00001, no ids, no title and accuracy 0 is
			// shown.
			ids = null;
			title = null;
			trade = new OrderRecord();
			trade.orderId = "E00001";
			accuracy = 0;
		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		NetDialogs.addSymbol(trade.orderId);
		stockName = title;
		// The name is the title up to its last "[", so "Foo[X1]" gives "Foo".
		if (title != null && title.indexOf("[") > -1) {
			stockName = title.substring(0, title.lastIndexOf("["));
		}
		if (!MarketConfig.symbols.contains(trade.orderId)) {
			// The stored value joins accuracy and name with "|"; accuracy 2 and name Foo give
			// "2|Foo".
			MarketConfig.nameMap.put(trade.orderId, accuracy + "|" + stockName);
		}

		// The dialog exists before any prev/next step can show it, and setupTopBar needs trade and
		// title already read from the intent.
		createProgressDialog();
		setupTopBar();
		TextView tempText = new TextView(this);
		paint = tempText.getPaint();
		if (resources4.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			textSize = resources4.getDimension(MarketConfig.getResourceId(resources4, "sp12", "dimen"));
		} else {
			textSize = resources4.getDimension(MarketConfig.getResourceId(resources4, "sp15", "dimen"));
		}
		paint.setTextSize(textSize);
		// One digit's width and the font height from top to descent set the row height. Example:
		// digitWidth 9 gives digitHalf 4, so fontHeight 20 gives rowHeight 24, which addRecord
		// divides by.
		digitWidth = (int) paint.measureText("2");
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
		digitHalf = digitWidth >> 1;
		rowHeight = fontHeight + digitHalf;

		setupBottomBar();
		session = DataService.getInstance(0);

		detailLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources4, "Detail_LinearLayout", "id"));
		// The old chart is removed so each resume shows exactly one TrendView.
		detailLayout.removeAllViews();
		chartView = new TrendView(this, this);
		detailLayout.addView(chartView);
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		super.registerActivity(this);
		// With no record the ad image is hidden instead of updated.
		if (trade != null) {
			updateAdImageView(trade.orderId);
		} else {
			ImageView adImageView = getAdImageView();
			if (adImageView != null) {
				adImageView.setVisibility(View.GONE);
			}
		}
	}
}
