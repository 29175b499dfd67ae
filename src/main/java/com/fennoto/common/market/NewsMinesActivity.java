/*
 * Shows a news list for the stock code passed in the launching intent, and sends detail requests
 * for the chosen item. onResume reads the intent extras, resets to list mode (selectedNewsId -1)
 * and calls requestNews, which sends a GroupInfo request through DataService and starts a
 * NewsListLoader thread. renderList rebuilds the table from newsList.members and highlights
 * selectedIndex. Row clicks, D-pad moves and the bottom toolbar change the selection; a click or
 * DPAD_CENTER stores the item id in selectedNewsId, which makes requestNews send a MarketItem
 * detail request. When MarketConfig.refreshInterval is positive, run() resends the list request
 * periodically until onPause clears running and refreshThread.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ContactInfo;
import com.fennoto.common.market.model.GroupInfo;
import com.fennoto.common.market.model.MarketItem;

public class NewsMinesActivity extends BaseActivity implements View.OnClickListener, Runnable {

    private ToolBar toolBar;
    private TableRow.LayoutParams rowParams;
    private int screenWidth;
 
    private String stockCode ;// 调用者 股票代码
	private String newsTitle;// 调用者 新闻类型

	private TableRow.LayoutParams dividerParams ;
	private long lastClickTime;
	
	/**
	 * Its members supply the table rows, and they are read by index in renderList, onClick,
	 * onKeyDown and requestNews.
	 */
	GroupInfo newsList;
	MarketItem detailRequest;

	DataService dataManager;
	Handler handler;

	/**
	 * Index of the highlighted row; selectPrevious and selectNext wrap it within 0..itemCount-1,
	 * and requestNews uses it to pick the item for a detail request.
	 */
	int selectedIndex = 0;
	private int itemCount = 0;
	 
	int selectedNewsId = -1; // -1代码新闻请求,其它表示代码详细请求

	ProgressDialog progressDialog;
	Resources res ;

	private Thread refreshThread = null; // 行情刷新线程
	/**
	 * Cleared in onPause and set again in onResume; run() exits when this is false or
	 * refreshThread no longer names its own thread.
	 */
	private boolean running = true;

	/**
	 * The toolbar is built only while the bottom layout is still empty, so repeated renderList
	 * calls do not stack copies of the three-tab bar.
	 */
	private void setupBottomToolBar() {

		LinearLayout layout = (LinearLayout) findViewById(MarketConfig.getResourceId(res, "bottomLinearLayout", "id"));
		if (layout.getChildCount() == 0) {
			ToolBar bar = new ToolBar(this, 1, null);
			layout.addView(bar);  
			
			bar.addTab(new MenuItem2(MarketConfig.getResourceId(res, "prev_page", "string"), MarketConfig.getResourceId(res, "menu_shangyi1", "drawable"),
					MarketConfig.getResourceId(res, "menu_shangyi2", "drawable")));

			bar.addTab(new MenuItem2(MarketConfig.getResourceId(res, "prev_back", "string"), MarketConfig.getResourceId(res, "menu_fanhui1", "drawable"),
					MarketConfig.getResourceId(res, "menu_fanhui2", "drawable")));

			bar.addTab(new MenuItem2(MarketConfig.getResourceId(res, "next_page", "string"), MarketConfig.getResourceId(res, "menu_xiayi1", "drawable"),
					MarketConfig.getResourceId(res, "menu_xiayi2", "drawable")));
			
			bar.setmOnTabClickListener(new NewsMinesPageListener(this));
		}
	}
	
	
	/**
	 * Rebuilds every row on each call, so any change of selection redraws the whole table; with a
	 * null or empty list, itemCount and the table are left as they were, but the activity is still
	 * registered.
	 */
	final void renderList() 
	{		
			setupBottomToolBar();
			
		  if (newsList != null && newsList.members.size() > 0) 
		  {
				itemCount = newsList.members.size();
				 
				TableLayout contentLayout = (TableLayout) findViewById(MarketConfig.getResourceId(res, "News_TableLayout", "id"));
				contentLayout.removeAllViews();

				// 计算文字高度
				TextView view = new TextView(this);
				Paint paint = view.getPaint();
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// Text height runs from the font's top to its descent, rounded up, so a line of
				// text fits without clipping.
				int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);

				// 计算行高
				rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, textHeight * 3);

				int y_top = rowParams.height;
				int halfHeight = textHeight >> 1;

				for (int i = 0; i < itemCount; i++) {
					ContactInfo contact = newsList.members.get(i);

					// A divider goes before every row except the first, so n items produce n-1
					// divider lines.
					if (i > 0) {
						View divider = new View(this);
						divider.setBackgroundColor(res.getColor(MarketConfig.getResourceId(res, "line_color", "color")));
						contentLayout.addView(divider, dividerParams);
					}

					TableRow row = new TableRow(this);
					// onClick reads this id back as the index into newsList.members.
					row.setId(i);//关键字

					if (i == selectedIndex) {
						row.setBackgroundColor(Color.GRAY);
					}

					// The name goes on the first line, and phone, email and address follow on a
					// smaller yellow line, separated by spaces.
					StringBuffer sb = new StringBuffer();
					sb.append(contact.name);
					sb.append("<br/><small><font color='yellow'>");
					sb.append(contact.phone);
					sb.append(" ");
					sb.append(contact.email);
					sb.append(" ");
					sb.append(contact.address);
					sb.append("</font>");
					sb.append("</small>");

					TextView cell = new TextView(this);
					String flag =  sb.toString(); 
					cell.setText(Html.fromHtml(flag));
					
					cell.setSingleLine(false);
					
					cell.setWidth(screenWidth);
					cell.setHeight(y_top);
					cell.setGravity(Gravity.CENTER_VERTICAL);
					
					row.setLayoutParams(rowParams);
					row.addView(cell);
					//添加
					row.setOnClickListener(this);
					contentLayout.addView(row, rowParams);
				}

			}

		super.registerActivity(this);
   }

	/**
	 * Any earlier dialog is dismissed before it is replaced, so only one is shown; the dialog
	 * cannot be cancelled, and back-key handling goes to NewsBackKeyListener.
	 */
	private void showProgressDialog() // 显示进度对话框
	{
		Resources resources = getResources();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string")));
		progressDialog.setIndeterminate(true);

		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// A near-zero dim amount keeps the list visible behind the spinner.
		setWindowDimAmount(0.001f);

		progressDialog.setOnKeyListener(new NewsBackKeyListener(this));
	}

	/**
	 * A negative selectedNewsId selects list mode; any other value selects detail mode, which
	 * needs newsList to already hold an item at selectedIndex. A new NewsHandler replaces the old
	 * one on every call.
	 */
	final void requestNews() 
	{
			handler = new  NewsHandler(this);
			if (selectedNewsId < 0) 
			{
				// A fresh GroupInfo replaces the previous list object before the request is sent.
				newsList = new GroupInfo();
				newsList.name = stockCode;
				newsList.kind = 1;
				newsList.size = 0;
				newsList.level = 20;
				newsList.status = 0;

				dataManager = DataService.getInstance(0);

				dataManager.sendRequest(newsList);

				new Thread(new NewsListLoader(this)).start();

			} else {
				ContactInfo contact = newsList.members.get(selectedIndex);

				detailRequest = new MarketItem();
				detailRequest.kind = selectedNewsId;

				// The detail request takes the title from the item's phone field, the subtitle
				// from its name and the level from its kind.
				detailRequest.title = contact.phone;
				detailRequest.subtitle = contact.name;
				detailRequest.level = contact.kind;
				detailRequest.status = 0;

				dataManager = DataService.getInstance(0);

				dataManager.sendRequest(detailRequest);
				new Thread(new NewsDetailLoader(this)).start();
			}
	}

	private void selectPrevious() {
		if (itemCount == 0) {
			return;
		}

		// Adding itemCount keeps the left operand non-negative, because Java's % keeps the sign:
		// with 5 items, index 0 becomes (0-1+5)%5 = 4.
		selectedIndex = (selectedIndex - 1 + itemCount) % itemCount;
		renderList();
	}
	
	private void selectNext() {
		if (itemCount == 0) {
			return;
		}
		// With 5 items, index 4 wraps to (4+1)%5 = 0.
		selectedIndex = (selectedIndex + 1) % (itemCount);
		renderList();
	}


	/**
	 * Requires progressDialog to be non-null; FLAG_DIM_BEHIND is added so that the dim amount
	 * takes effect.
	 */
	void setWindowDimAmount(float dimAmount) {
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.dimAmount = dimAmount;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void onClick(View v) {

		// The id check skips views whose index is past the current list, and clicks within 2000 ms
		// of the last accepted one are ignored.
		if (v.getId() < newsList.members.size() && (System.currentTimeMillis() - lastClickTime) > 2000) {
			selectedIndex = v.getId();
			selectedNewsId = newsList.members.get(selectedIndex).id;
			renderList();
			lastClickTime = System.currentTimeMillis();
			progressDialog.show();
			requestNews();
		}
	}

	/**
	 * requestWindowFeature must run before setContentView. Only the top toolbar is created here;
	 * list state is set up in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		  
		res = getResources();
		MarketConfig.init(res);

		setContentView(MarketConfig.getResourceId(res, "market_newslist", "layout"));
		toolBar = new ToolBar(this, 0, null); 

		//插入titleBar
		LinearLayout layout = (LinearLayout) findViewById(MarketConfig.getResourceId(res, "topLinearLayout", "id"));
		layout.addView(toolBar);

	} 

	
	/**
	 * Every branch still passes the key to super.onKeyDown after its own handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			selectPrevious();
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_DOWN:
			selectNext();
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Without a list, or with the selection past its end, no detail request is made.
			if (newsList == null || selectedIndex >= newsList.members.size()) {
				return super.onKeyDown(keyCode, event);
			}
			progressDialog.show();
			setWindowDimAmount(0.001f);
			selectedNewsId = newsList.members.get(selectedIndex).id;
			requestNews();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		 
		// Clearing both fields makes the refresh loop stop at its next check; a thread that is
		// asleep exits only after its current interval ends.
		running = false; 
		refreshThread = null; 
		super.onPause();
		
	}

 
	/**
	 * Each resume rereads the extras, clears the table, returns to list mode and requests the list
	 * again.
	 */
	@Override
	public void onResume() {

		super.onResume();
 
		TableLayout contentLayout = (TableLayout) findViewById(MarketConfig.getResourceId(res, "News_TableLayout", "id"));
		contentLayout.removeAllViews();
		
		if (this.getIntent().getExtras() != null) {
			newsTitle = this.getIntent().getExtras().getString("title");
			stockCode = this.getIntent().getExtras().getString("code");
		} else {
			newsTitle = null;
			stockCode = null;
		}
		
		toolBar.setTitleText(res.getString(MarketConfig.getResourceId(res, "stock_news", "string")) + "-" + newsTitle);//标题
		toolBar.setButtonText(MarketConfig.getResourceId(res, "inquiry_text", "string"));//右上角按钮

		toolBar.setmOnTabClickListener(new NewsMinesInquiryListener(this));
	
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		dividerParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1);
		dividerParams.topMargin = 5;
		dividerParams.bottomMargin = 5;

		selectedNewsId = -1;
		running = true;
		dataManager = DataService.getInstance(0);
	 
		showProgressDialog();
		requestNews();
		
		// Starts a refresh thread only if the interval is positive and no thread is recorded;
		// because onPause nulls the field, each resume starts a new one.
		if (MarketConfig.refreshInterval > 0 && refreshThread == null) {
			refreshThread = new Thread(this);
			refreshThread.start();
		}

		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		
	}


	public void run() {
		
		try 
		{   
			// Converts the interval from seconds to milliseconds, e.g. 5 becomes 5000.
			int interval = MarketConfig.refreshInterval * 1000;

			while (running && refreshThread == Thread.currentThread()) 
			{ 
				Thread.sleep(interval);
				// This check is repeated after the sleep because onPause may have run while the
				// thread slept.
				if (!running || refreshThread != Thread.currentThread()) {
					break;
				}

				// 没有待处理的数据且处于新闻列表时刷新
				if (dataManager.pendingData == null && selectedNewsId < 0) {
					// The status is reset to 0 before the same list object is sent again.
					newsList.status = 0;
					dataManager.sendRequest(newsList);

					new Thread(new NewsListRefresher(this)).start();
				}
				
			}

			// On exit, pending data with status 1 is discarded unless MarketConfig.updating is
			// set.
			if (!MarketConfig.updating && dataManager.pendingData != null && dataManager.pendingData.status == 1) {
				dataManager.pendingData = null;
			}

			// The field is cleared only if this thread still owns it, so a newer thread started by
			// onResume keeps its reference.
			if (refreshThread == Thread.currentThread()) {
				refreshThread = null;
			}
		} catch (Exception e) {
			Log.e("NewsListActivity", "e:" + e);
		}
	}

}
