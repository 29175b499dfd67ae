/*
 * Activity that shows one of four market data pages in a WebView, picked by the intent's type
 * extra, between a titled top toolbar and a four-tab bottom toolbar. onCreate only sets the
 * layout; each onResume reapplies orientation weights, rereads the extras, builds the toolbars
 * once and reuses them, and replaces the WebView with a new one. The pages for types 0, 2 and 3
 * take the stock code without its first character.
 */
package com.fennoto.common.market;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

public class ADRWebView extends BaseActivity {

	/**
	 * Selects the page in loadPage; reset from the intent on every resume.
	 */
	private int type = 1;
	private String stockCode;
	private String title;
	/**
	 * Set in onCreate; every resource lookup here needs it first.
	 */
	Resources resources2;
	
	private ToolBar topToolBar;//顶部工具条
	ToolBar bottomToolBar;//底部工具条

	WebView webView;
	private LoadingDialog progressDialog;
	private LinearLayout detailLayout;
	
	private boolean loadPage()
	{
		detailLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources2,"DetailTrend_LinearLayout","id"));
		// Clearing first means each resume leaves exactly one WebView in the layout.
		detailLayout.removeAllViews();
		String url = "";
		switch (type) {
		case 0:
			// Example: stock code E00001 becomes 00001 here; types 0, 2 and 3 need a non-null,
			// non-empty code or substring throws.
			url = "http://data.quotes.example/Mobile/MoneyFlow.aspx?q=" + stockCode.substring(1);
			break;
		case 1:
			url = "http://data.quotes.example/Mobile/TopMoney.aspx";
			break;
		case 2:
			url = "http://data.quotes.example/Mobile/TonBroker.aspx?q=" + stockCode.substring(1);
			break;
		case 3:
			url = "http://data.quotes.example/Mobile/Adr.aspx?q=" + stockCode.substring(1);
			break;
		}
		
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		// Scale is in percent, so 1 opens the page as far zoomed out as the WebView allows within
		// the wide viewport.
		webView.setInitialScale(1);
		webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // Skips the cache so each load fetches the page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        webView.setWebViewClient(new ADRWebViewClient(this));
        webView.loadUrl(url);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        detailLayout.addView(webView);
        
		return true;
	}
	
	private void setupBottomToolBar() {
		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources2,"bottomLinearLayout","id"));
		// 安装工具栏
		if (bottomLayout.getChildCount() == 0)
		{
			// Only built when the layout is empty, so repeated resumes don't add a second toolbar;
			// tabs appear in the order added.
			bottomToolBar = new ToolBar(this, 1, null);
			bottomLayout.addView(bottomToolBar);
			bottomToolBar.addTab(new MenuItem2(
					MarketConfig.getResourceId(resources2,"bottom_refresh","string"), 
					MarketConfig.getResourceId(resources2,"menu_shuanxin1","drawable"), 
					MarketConfig.getResourceId(resources2,"menu_shuanxin2","drawable"))); 
			bottomToolBar.addTab(new MenuItem2(
					MarketConfig.getResourceId(resources2,"prev_page","string"), 
					MarketConfig.getResourceId(resources2,"menu_shangyi1","drawable"), 
					MarketConfig.getResourceId(resources2,"menu_shangyi2","drawable")));
			bottomToolBar.addTab(new MenuItem2(
					MarketConfig.getResourceId(resources2,"next_page","string"), 
					MarketConfig.getResourceId(resources2,"menu_xiayi1","drawable"), 
					MarketConfig.getResourceId(resources2,"menu_xiayi2","drawable")));	
			bottomToolBar.addTab(new MenuItem2(
					MarketConfig.getResourceId(resources2,"bottom_back","string"), 
					MarketConfig.getResourceId(resources2,"menu_fanhui1","drawable"), 
					MarketConfig.getResourceId(resources2,"menu_fanhui2","drawable")));
			bottomToolBar.setmOnTabClickListener(new WebViewMenuListener(this));
		}
	}

	
	private void updateTitle() {
		// Only types other than 1 get the formatted code and a dash before the title; title is
		// reread before each call, so the prefix does not pile up.
		if (type != 1) {
			String stock = NetDialogs.formatStockCode(stockCode);
			title = stock + "-" + title;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources2 = getResources();
		MarketConfig.init(resources2);
		
		// Only the layout is set here; views are filled in onResume.
		setContentView(MarketConfig.getResourceId(resources2,"market_adr","layout"));
	}
	@Override
	public void onResume() {
		super.onResume();
		
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources2,"topLinearLayout","id"));
		LinearLayout bodyLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources2,"bodyLinearLayout","id"));
		LinearLayout bottomLayout = (LinearLayout)findViewById(MarketConfig.getResourceId(resources2,"bottomLinearLayout","id"));
		
		// Weights are set on the existing layout params on every resume, so a rotation picks up
		// the matching set.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			//横屏 
			((LinearLayout.LayoutParams)topLayout.getLayoutParams()).weight=4.3f;
			((LinearLayout.LayoutParams)bodyLayout.getLayoutParams()).weight=1.6f;
			((LinearLayout.LayoutParams)bottomLayout.getLayoutParams()).weight=4.3f;
		}
		else
		{//竖屏
			((LinearLayout.LayoutParams)topLayout.getLayoutParams()).weight=4.5f;
			((LinearLayout.LayoutParams)bodyLayout.getLayoutParams()).weight=1;
			((LinearLayout.LayoutParams)bottomLayout.getLayoutParams()).weight=4.5f;
		}
		
		if(getIntent().getExtras() != null)
		{
			// If extras exist but lack type, getInt gives 0, which selects a page that needs a
			// stock code.
			type = getIntent().getExtras().getInt("type");
			title = getIntent().getExtras().getString("title");
			stockCode = getIntent().getExtras().getString("stockcode");
		}
		else
		{
			// Defaults used when the activity starts with no extras.
			type = 1;
			stockCode = "E00001";
			title = "行业资金流向";
		}
		
		//初始化数据等待进度条
		if (progressDialog == null)
		{
			progressDialog = new LoadingDialog(this, resources2.getString(MarketConfig.getResourceId(resources2,"progress_msg","string")));
		}
		else
		{
			progressDialog.setMessage(resources2.getString(MarketConfig.getResourceId(resources2,"progress_msg","string")));
		}
		
		updateTitle();
		// Created once and reused; title, button text and click listener are reset on each resume.
		if (topToolBar == null)
		{
			topToolBar = new ToolBar(this, 0, null);
		}
		topToolBar.setTitleText(title);
		
		topToolBar.setButtonText(MarketConfig.getResourceId(resources2,"inquiry_text","string"));
		topToolBar.setmOnTabClickListener(new InquiryClickListener(this));
		LinearLayout topToolBarLinearLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources2,"topLinearLayout","id"));
		// Same layout as topLayout; the toolbar is added only on the first pass.
		if (topToolBarLinearLayout.getChildCount() == 0){
			topToolBarLinearLayout.addView(topToolBar);
		}
		setupBottomToolBar();
		loadPage();
		
		// These registration calls run on every resume, after the page starts loading.
		super.registerActivity(this);
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
	}
}
