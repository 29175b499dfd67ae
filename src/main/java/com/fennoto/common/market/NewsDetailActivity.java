/*
 * Shows one news entry passed in through the intent and lets the user step to other entries of the
 * same list. onResume reads the entry, its list and its position from the extras, builds the
 * progress dialog, then showDetail picks a layout: a remark starting with "http:" is loaded into a
 * WebView, anything else is set as plain text, and both paths end by adding the top and bottom
 * toolbars. loadNewsDetail turns the ContactInfo at currentIndex into a request, sends it through
 * DataService and starts a background load task. The toolbar, key, web and load listeners all
 * receive this activity and work on its package-visible fields.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.BaseInfo;
import com.fennoto.common.market.model.ContactInfo;
import com.fennoto.common.market.model.GroupInfo;
import com.fennoto.common.market.model.MarketItem;
import com.fennoto.common.market.model.ProductInfo;

import java.util.Vector;

public class NewsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Entry on screen; replaced from the extras in each onResume and by a freshly built request in
	 * loadNewsDetail.
	 */
	MarketItem newsDetail;
	private Handler messageHandler = new NewsDetailHandler(NewsDetailActivity.this);
	BaseInfo newsList;
	/**
	 * With items, gives the 1-based "[n/total]" suffix of the top toolbar title.
	 */
	int selectedIndex;
	/**
	 * Entries of the list the shown entry came from: ProductInfo.items or GroupInfo.members.
	 */
	Vector items;
	/**
	 * Position in items that loadNewsDetail requests; values outside 0 to items.size()-1 send no
	 * request.
	 */
	int currentIndex;
	/**
	 * Created anew on each loadNewsDetail call, separate from messageHandler.
	 */
	Handler handler;
	ProgressDialog progressDialog;
	DataService newsService;
	Resources resources14;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// MarketConfig resolves every layout, id, string and drawable by name through these
		// Resources, so init must run before any lookup.
		resources14 = getResources();
		MarketConfig.init(resources14);

	}

	private void setupToolBars() {
		// top linear layout
		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources14,
				"topLinearLayout", "id"));
		// A bar is added only to an empty container, so repeated calls do not stack a second
		// toolbar.
		if (topLinearLayout.getChildCount() == 0) {
			ToolBar topToolBar = new ToolBar(this, 0, null);
			// Position is shown 1-based: selectedIndex 2 in a list of 10 entries gives
			// "title[3/10]"; items must be non-null here.
			topToolBar.setTitleText(newsDetail.title + "["
					+ (selectedIndex + 1) + "/" + items.size() + "]");
			topToolBar.setButtonText(MarketConfig.getResId(resources14,
					"inquiry_text", "string"));
			topToolBar.setmOnTabClickListener(new NewsDetailInquiryListener(
					NewsDetailActivity.this));
			topLinearLayout.addView(topToolBar);
		}

		// bottom linear layout
		LinearLayout bottomLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources14, "bottomLinearLayout", "id"));
		if (bottomLinearLayout.getChildCount() == 0) {
			ToolBar bottomToolBar = new ToolBar(this, 1, null);
			bottomLinearLayout.addView(bottomToolBar);

			MenuItem2 menuItem1 = new MenuItem2(MarketConfig.getResId(resources14, "prev_news", "string"),
					MarketConfig.getResId(resources14, "menu_shangyi1", "drawable"),
					MarketConfig.getResId(resources14, "menu_shangyi2", "drawable"));

			MenuItem2 menuItem2 = new MenuItem2(MarketConfig.getResId(resources14, "prev_back",
					"string"), MarketConfig.getResId(resources14, "menu_fanhui1",
					"drawable"), MarketConfig.getResId(resources14, "menu_fanhui2",
					"drawable"));

			MenuItem2 menuItem3 = new MenuItem2(MarketConfig.getResId(resources14, "next_news", "string"),
					MarketConfig.getResId(resources14, "menu_xiayi1", "drawable"),
					MarketConfig.getResId(resources14, "menu_xiayi2", "drawable"));

			// Tabs are added in the order previous, back, next.
			bottomToolBar.addTab(menuItem1);
			bottomToolBar.addTab(menuItem2);
			bottomToolBar.addTab(menuItem3);

			bottomToolBar
					.setmOnTabClickListener(new NewsDetailBottomBarListener(
							NewsDetailActivity.this));
		}
	}

	private void showDetail() {
		// a remark starting with "http:" is shown as a web page, otherwise as plain text
		if (newsDetail.remark != null && newsDetail.remark.startsWith("http:")) {
			setContentView(MarketConfig.getResId(resources14, "market_newsdetail_web",
					"layout"));
			// Only the web path shows the progress dialog; the text path has nothing to load.
			progressDialog.show();

			TextView title = (TextView) findViewById(MarketConfig.getResId(resources14, "News_Title",
					"id"));
			title.setText(newsDetail.subtitle);
			title.setTextSize(18);
			title.setTextColor(Color.parseColor("#B35900"));

			WebView webView = (WebView) findViewById(MarketConfig.getResId(resources14, "webview",
					"id"));

			// JavaScript and script-opened windows are enabled so the page's scripts run;
			// SINGLE_COLUMN lays content out to the screen width.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setLayoutAlgorithm(
					android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			webView.loadUrl(newsDetail.remark);

			webView.setWebChromeClient(new NewsDetailWebChromeClient(
					NewsDetailActivity.this));

		} else {

			// The plain-text layout has a News_Text view that receives the remark, which may be
			// null on this path.
			setContentView(MarketConfig.getResId(resources14, "market_newsdetail", "layout"));

			TextView title = (TextView) findViewById(MarketConfig.getResId(resources14, "News_Title",
					"id"));
			title.setText(newsDetail.subtitle);
			title.setTextSize(18);
			title.setTextColor(Color.parseColor("#B35900"));

			TextView text = (TextView) findViewById(MarketConfig.getResId(resources14,
					"News_Text", "id"));
			text.setText(newsDetail.remark);
		}

		// Toolbars are added after setContentView because their containers are looked up in the
		// layout just set.
		setupToolBars();
	}

	private void initProgressDialog() {
		Resources resources = getResources();
		// onResume calls this on every resume, so an earlier dialog is dismissed before the field
		// is replaced.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(NewsDetailActivity.this);
		progressDialog.setMessage(resources.getString(MarketConfig.getResId(
				resources, "progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		// Not cancelable, so the back key does not close it; key events reaching the dialog go to
		// NewsDetailKeyListener.
		progressDialog.setCancelable(false);
		// progressDialog must already be assigned here, since setDialogDimAmount reads its window.
		setDialogDimAmount(0.001f);

		progressDialog.setOnKeyListener(new NewsDetailKeyListener(
				NewsDetailActivity.this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no extras, newsDetail is null and showDetail will fail reading its remark.
		if (getIntent().getExtras() != null) {
			newsDetail = (MarketItem) getIntent().getExtras().getSerializable(
					"newsdetail");
			newsList = (BaseInfo) getIntent().getExtras().getSerializable(
					"newslist");
			selectedIndex = getIntent().getExtras().getInt("selectedindex");
		} else {
			newsDetail = null;
			newsList = null;
			selectedIndex = 0;
		}

		// items stays unchanged when the list is neither ProductInfo nor GroupInfo, and
		// setupToolBars reads items.size().
		if (newsList instanceof ProductInfo) {
			items = ((ProductInfo) newsList).items;
		} else if (newsList instanceof GroupInfo) {
			items = ((GroupInfo) newsList).members;
		}
		// The dialog must exist before showDetail, which may show it.
		initProgressDialog();
		showDetail();

		newsService = DataService.getInstance(0);

		AutoExitHandler.getInstance(NewsDetailActivity.this);
		UpdateHandler.obtainInstance(NewsDetailActivity.this);

		this.registerActivity(NewsDetailActivity.this);
	}

	final void loadNewsDetail() {
		// The dialog is shown before the range check on currentIndex.
		progressDialog.show();
		handler = new NewsDetailLoadHandler(NewsDetailActivity.this);
		if (currentIndex >= 0 && currentIndex < items.size()) {
			// Elements are cast to ContactInfo; the request maps its id to kind, phone to title,
			// name to subtitle and kind to level.
			ContactInfo current = (ContactInfo) items.elementAt(currentIndex);

			newsDetail = new MarketItem();
			newsDetail.kind = current.id;
			newsDetail.title = current.phone;
			newsDetail.subtitle = current.name;

			newsDetail.level = current.kind;

			newsDetail.status = 0;

			newsService = DataService.getInstance(0);

			newsService.sendRequest(newsDetail);
			// The load task runs on its own thread, off the UI thread.
			Thread t = new Thread(new NewsDetailLoadTask(
					NewsDetailActivity.this));
			t.start();
		}

	}

	void setDialogDimAmount(float m) {
		// dimAmount takes effect only with FLAG_DIM_BEHIND added; 0.001 on the 0 to 1 scale leaves
		// the background almost undimmed.
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.dimAmount = m;

		progressDialog.getWindow().setAttributes(lp);
		progressDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onClick(View v) {

	}
}
