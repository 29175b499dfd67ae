/*
 * Shows the news categories as a tappable table and lets the user open a category's news list. On
 * resume, a background thread asks DataService to fill newsData, waits for the reply and posts
 * message 0 to uiHandler; buildCategories turns newsData into the parallel categoryIds and
 * categoryNames arrays, and renderList draws one row per entry. When the broker_key resource
 * equals "GTJ", rows from the news_additem array come first and open external links, which shifts
 * every category index by their count. The running and worker fields are shared with the thread: a
 * thread keeps looping only while running is true and worker still refers to it, which is how
 * onPause stops it.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.CountedList;
import com.fennoto.common.market.model.NameValue;

public class NewsCategoryActivity extends BaseActivity implements View.OnClickListener, Runnable
{
	/**
	 * Time of the last category launch, used to ignore category taps that come within 2000 ms of
	 * it.
	 */
	private long lastClickTime;

	/**
	 * Row index in the table, counting link rows first; it picks the highlighted row and, after
	 * the link count is subtracted, the category.
	 */
	private int selectedIndex = 0;

	/**
	 * Number of categories plus link rows; it stays 0 until renderList has categories, so moveUp
	 * and moveDown do nothing before then.
	 */
	private int rowCount = 0;

	private TableRow.LayoutParams itemParams;

	/**
	 * Parallel to categoryNames; buildCategories replaces both together so their lengths match.
	 */
	private int[] categoryIds = null;

	private String[] categoryNames = null;

	private final String brokerCode = "GTJ";

	private String brokerKey;

	/**
	 * Filled by pageLoader.requestBoard on the worker thread; its status is reset to 0 before each
	 * request.
	 */
	CountedList newsData;

	/**
	 * -1 means no category is chosen; startLoad and run request the category board only while it
	 * is negative.
	 */
	int currentCategoryId = -1;

	private final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

	ProgressDialog progressDialog;

	boolean running = true;

	Thread worker = null;

	private Handler uiHandler = new NewsCategoryHandler(this);

	DataService pageLoader;
	
	Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.res = this.getResources();
		this.brokerKey = this.res.getString(MarketConfig.getResId(this.res, "broker_key", "string"));

		MarketConfig.init(this.res);
		this.setContentView(MarketConfig.getResId(this.res, "market_newscategory", "layout"));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP:
				moveUp();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				moveDown();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Removes the link-row offset as onClick does; link rows and rows without loaded
				// categories open nothing.
				if (categoryIds == null)
					break;
				// Example: with 2 link entries, selectedIndex 3 maps to categoryIds[1], and
				// selectedIndex 1 gives -1 and opens nothing.
				int catIndex = selectedIndex;
				if (this.brokerCode.equalsIgnoreCase(this.brokerKey))
					catIndex -= this.res.getStringArray(MarketConfig.getResId(this.res, "news_additem", "array")).length;
				if (catIndex < 0 || catIndex >= categoryIds.length)
					break;
				this.currentCategoryId = categoryIds[catIndex];
				Intent intent = new Intent();
				intent.setClass(NewsCategoryActivity.this, NewsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", categoryNames[catIndex]);
				bundle.putInt("categoryid", currentCategoryId);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
				break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Each bar is added only when its container is empty, so repeated calls from renderList and
	 * onResume build each bar once.
	 */
	private void setupToolBars()
	{
		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(this.res, "topLinearLayout", "id"));
		if (topLinearLayout.getChildCount() == 0)
		{
			ToolBar toolBar = new ToolBar(this, 0, null);

			toolBar.setTitle(MarketConfig.getResId(this.res, "news_label", "string"));
			toolBar.setButtonText(MarketConfig.getResId(this.res, "inquiry_text", "string"));
			toolBar.setmOnTabClickListener(new NewsCategoryInquiryDialogListener(this));
			topLinearLayout.addView(toolBar);

		}

		LinearLayout bottomLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(this.res, "bottomLinearLayout", "id"));
		if (bottomLinearLayout.getChildCount() == 0)
		{
			ToolBar toolBar = new ToolBar(this, 1, null);

			bottomLinearLayout.addView(toolBar);

			// menu
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(this.res, "bottom_choice", "string"),
					MarketConfig.getResId(this.res, "menu_zixuan1", "drawable"),
					MarketConfig.getResId(this.res, "menu_zixuan2", "drawable")));

			toolBar.addTab(new MenuItem2(MarketConfig.getResId(this.res, "bottom_rank", "string"),
					MarketConfig.getResId(this.res, "menu_paihangbang1", "drawable"),
					MarketConfig.getResId(this.res, "menu_paihangbang2", "drawable")));

			toolBar.addTab(new MenuItem2(MarketConfig.getResId(this.res, "bottom_index", "string"),
					MarketConfig.getResId(this.res, "menu_zhishu1", "drawable"),
					MarketConfig.getResId(this.res, "menu_zhishu2", "drawable")));

			toolBar.addTab(new MenuItem2(MarketConfig.getResId(this.res, "bottom_refresh", "string"),
					MarketConfig.getResId(this.res, "menu_shuanxin1", "drawable"),
					MarketConfig.getResId(this.res, "menu_shuanxin2", "drawable")));

			toolBar.addTab(new MenuItem2(MarketConfig.getResId(this.res, "bottom_back", "string"),
					MarketConfig.getResId(this.res, "menu_fanhui1", "drawable"),
					MarketConfig.getResId(this.res, "menu_fanhui2", "drawable")));

			toolBar.setmOnTabClickListener(new NewsCategoryBottomBarListener(this));

		}

	}

	/**
	 * Clears and rebuilds the whole table on every call. When no categories are loaded it draws
	 * nothing but still registers the activity. Each row's id is set to its index, which onClick
	 * reads back.
	 */
	final void renderList()
	{
		this.setupToolBars();

		if (categoryIds != null && categoryIds.length > 0)
		{

			this.rowCount = categoryIds.length;
			String[] news_additem = null;
			if(this.brokerCode.equalsIgnoreCase(this.brokerKey))
			{
				news_additem = this.res.getStringArray(MarketConfig.getResId(this.res,
						"news_additem", "array"));
				this.rowCount += news_additem.length;
			}
			TableLayout layout = (TableLayout) findViewById(MarketConfig.getResId(this.res,
					"Category_TableLayout", "id"));
			layout.removeAllViews();

			Paint paint = new TextView(this).getPaint();
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Half the text line height, rounded up before halving; for example, descent minus top
			// of 30.4 gives ceil 31 and then 15. It is used as padding.
			int bottom = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) >> 1;

			for (int i = 0; i < this.rowCount; i++)
			{
				if (i > 0)
				{
					// A 2-pixel separator goes before every row but the first, using the
					// itemParams that onResume sets, so onResume must run before any render.
					View view = new View(this);
					view.setBackgroundColor(Color.parseColor("#393939"));
					layout.addView(view, itemParams);
				}

				TableRow row = new TableRow(this);
				row.setId(i);
				if (i == this.selectedIndex)
				{
					// The first row gets the top drawable even when it is also the last, because
					// that check comes first.
					if (this.selectedIndex == 0)
					{
						row.setBackgroundResource(MarketConfig.getResId(
								this.res, "newground_select_top", "drawable"));
					} else if (this.selectedIndex == rowCount - 1)
					{
						row.setBackgroundResource(MarketConfig.getResId(
								this.res, "newground_select_bottom", "drawable"));
					} else
					{
						row.setBackgroundResource(MarketConfig.getResId(
								this.res, "newground_select", "drawable"));
					}
					
				}

				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setWeightSum(1f);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1f;
				linearLayout.setLayoutParams(layoutParams);

				TextView textView = new TextView(this);
				if(this.brokerCode.equalsIgnoreCase(this.brokerKey))
				{
					if (i < news_additem.length)
					{
						String news = news_additem[i].toString();
						// Link entries are written as "label：target" with a full-width colon; the
						// row shows the text before it, and onClick opens the text after it.
						int pIndex = news.indexOf("：");
						if (pIndex != -1)
							news = news.substring(0, news.indexOf("："));
						textView.setText(news);
					} else
					{
						textView.setText(this.categoryNames[i - news_additem.length]);
					}
				} else
				{
					textView.setText(this.categoryNames[i]);
				}

				textView.setTextColor(Color.parseColor("#F2F2F2"));
				textView.setTextSize(23);
				textView.setPadding(bottom, bottom, 0, bottom);
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textViewParams.weight = 1f;
				textView.setLayoutParams(textViewParams);
				linearLayout.addView(textView);

				ImageView imageView = new ImageView(this);
				imageView.setImageResource(MarketConfig.getResId(this.res, "expand", "drawable"));
				imageView.setPadding(bottom, 0, bottom, 0);
				LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageViewParams.gravity = Gravity.CENTER_VERTICAL;
				imageView.setLayoutParams(imageViewParams);
				linearLayout.addView(imageView);

				TableRow.LayoutParams linearLayoutParams = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);

				row.addView(linearLayout, linearLayoutParams);
				row.setOnClickListener(this);
				layout.addView(row, rowParams);
			}
		}
		super.registerActivity(this);
	}

	/**
	 * Any earlier dialog is dismissed before it is replaced, so at most one stays on screen. The
	 * new one cannot be cancelled by the back key; key handling goes to NewsCategoryKeyListener.
	 */
	private void setupProgressDialog()
	{
		Resources resources = this.getResources();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(resources.getString(MarketConfig.getResId(resources, "progress_msg",
				"string")));
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setMax(100);
		this.progressDialog.incrementProgressBy(30);
		this.progressDialog.incrementSecondaryProgressBy(70);
		this.progressDialog.setCancelable(false);

		setDimAmount(0.001F);
		this.progressDialog.setOnKeyListener(new NewsCategoryKeyListener(this));
	}

	/**
	 * Does nothing once a category is chosen. If a worker thread is still alive, the dialog is
	 * shown and dismissed again at once and no second thread is started. Otherwise newsData is
	 * reused with its entries cleared, and a new thread becomes the worker.
	 */
	final void startLoad()
	{
		if (currentCategoryId < 0)
		{
			this.progressDialog.show();
			if (this.worker != null && this.worker.isAlive())
			{
				this.progressDialog.dismiss();
			} else
			{
				this.currentCategoryId = -1;
				this.running = true;
				if (this.newsData == null)
					this.newsData = new CountedList();
				else
				{
					this.newsData.status = 0;
					this.newsData.entries.clear();
				}
				this.worker = new Thread(this);
				this.worker.start();
			}
		}
	}

	/**
	 * Unless MarketConfig.currentBroker is "GTJ", slot 0 holds an "all news" entry with id -1 and
	 * the entries shift up by one. For example, 3 entries give arrays of 4 with the entries at 1
	 * to 3; for "GTJ" they give arrays of 3.
	 */
	final void buildCategories()
	{
		int count = this.newsData.entries.size();
		int offset = 1;

		if ("GTJ".equals(MarketConfig.currentBroker))
			offset = 0;


		int total = count + offset;
		// 将请求结果返回的数据分类赋值给categoryIds和categoryNames两个变量
		int[] newCategoryIds = new int[total];
		String[] newCategoryNames = new String[total];

		// add all news
		if (!"GTJ".equals(MarketConfig.currentBroker))
		{
			newCategoryIds[0] = -1;
			newCategoryNames[0] = this.res.getString(MarketConfig.getResId(this.res,
					"all_news", "string"));
		}
		// add others
		NameValue entry = null;
		int i = 0;
		// The bound is re-read on each pass, so a list that shrinks during the copy ends the loop
		// early, and the check below then keeps the old arrays.
		for (; i < this.newsData.entries.size(); i++)
		{
			int index = i;
			if (!"GTJ".equals(MarketConfig.currentBroker))
				index = i + 1;

			entry = newsData.entries.get(i);
			newCategoryIds[index] = entry.id;

			newCategoryNames[index] = entry.name;
		}

		// 仅当遍历的条数与开始时的条数一致时才更新
		if (i == count)
		{
			this.categoryIds = newCategoryIds;
			this.categoryNames = newCategoryNames;
		}
	}

	private void moveUp()
	{
		if (rowCount == 0)
			return;

		// Adding rowCount before the modulo keeps the result non-negative, so with 5 rows index 0
		// wraps to 4.
		int topIndex = (selectedIndex - 1 + rowCount) % rowCount;

		this.selectedIndex = topIndex;

		renderList();
	}

	private void moveDown()
	{
		if (rowCount == 0)
			return;

		// With 5 rows, index 4 wraps to 0.
		int bottomIndex = (selectedIndex + 1) % rowCount;

		this.selectedIndex = bottomIndex;

		renderList();
	}

	/**
	 * Needs progressDialog already created; a level of 0.001 keeps the dim flag set but makes the
	 * dim almost invisible.
	 */
	private void setDimAmount(float level)
	{
		WindowManager.LayoutParams params = this.progressDialog.getWindow().getAttributes();
		params.dimAmount = level;
		this.progressDialog.getWindow().setAttributes(params);
		this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onClick(View view)
	{
		// The row id is its table index, so ids below the link count mark link rows.
		boolean isAddNews = false;
		String[] news_additem = null;
		if(this.brokerCode.equalsIgnoreCase(this.brokerKey))
		{
			news_additem = this.res.getStringArray(MarketConfig.getResId(this.res,
					"news_additem", "array"));
			if (view.getId() < news_additem.length)
				isAddNews = true;
		}
		if (isAddNews)
		{
			this.selectedIndex = view.getId();
			int index = this.selectedIndex;
			if (index < news_additem.length)
			{
				String strAddition = news_additem[index].toString();
				// With no full-width colon, indexOf gives -1 and the +1 makes it 0, so the whole
				// entry is treated as the target.
				int pIndex = strAddition.indexOf("：") + 1;
				strAddition = strAddition.substring(pIndex);
				Intent addition = new Intent(Intent.ACTION_VIEW);
				addition.setData(Uri.parse(strAddition.trim()));
				this.startActivity(addition);
			}
		} else
		{
			// Only category taps are throttled; link rows open on every tap.
			if (System.currentTimeMillis() - this.lastClickTime > 2000L)
			{
				this.selectedIndex = view.getId();

				int addIndex = this.selectedIndex;
				if(this.brokerCode.equalsIgnoreCase(this.brokerKey))
				{
					addIndex = this.selectedIndex - news_additem.length;
				}

				this.currentCategoryId = categoryIds[addIndex];

				// The list is redrawn first so the tapped row is highlighted before the news list
				// opens.
				renderList();

				Intent intent = new Intent();
				intent.setClass(this, NewsListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				Bundle bundle = new Bundle();
				bundle.putString("title", categoryNames[addIndex]);
				bundle.putInt("categoryid", currentCategoryId);
				intent.putExtras(bundle);
				this.startActivity(intent);

				this.lastClickTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Clearing worker makes the loop condition in run fail, so the thread stops after its current
	 * request or sleep; a timed-out request also clears these two fields itself.
	 */
	@Override
	protected void onPause()
	{
		this.running = false;
		this.worker = null;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Built on every resume, but it is added only when the container is empty.
		ToolBar toolBar = new ToolBar(this, 0, null);

		toolBar.setTitle(MarketConfig.getResId(this.res, "news_label", "string"));
		toolBar.setButtonText(MarketConfig.getResId(this.res, "inquiry_text", "string"));
		toolBar.setmOnTabClickListener(new NewsCategoryInquiryListener(this));

		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(this.res, "topLinearLayout", "id"));
		if (topLinearLayout.getChildCount() == 0) // once: a later resume would stack a second bar
			topLinearLayout.addView(toolBar);

		this.itemParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2);
		this.itemParams.topMargin = 5;
		this.itemParams.bottomMargin = 5;
		// Resetting to -1 is what makes startLoad and the worker request the board again after
		// coming back from a news list.
		this.currentCategoryId = -1; // 选中的新闻类别id

		this.running = true; // 任务结束或离开页面时变为false
		// It must be created before the show call below and before startLoad, which calls show on
		// it.
		this.setupProgressDialog(); // 设置进度条提示，进度条对象和消息提示内容

		this.pageLoader = DataService.getInstance(0);
		this.progressDialog.show(); // 进度条对象显示出来
		this.startLoad();

		this.running = true;
		// This only starts a thread when none was assigned above, for example when a category was
		// already chosen.
		if (MarketConfig.refreshInterval > 0 && this.worker == null)
		{
			this.worker = new Thread(this);
			this.worker.start();
		}

		this.setupToolBars();

	}

	/**
	 * Each pass requests the board while no category is chosen, waits through
	 * NetDialogs.waitForData and then posts message 0 to uiHandler. It then sleeps refreshInterval
	 * seconds, so 30 gives 30000 ms, or stops after one pass when the interval is 0 or less.
	 */
	@Override
	public void run()
	{
		try
		{
			while (this.running && this.worker == Thread.currentThread())
			{
				if (this.currentCategoryId < 0)
				{
					this.newsData.status = 0;
					this.pageLoader = DataService.getInstance(0);
					MarketConfig.dataReceived = false;
					this.pageLoader.requestBoard(this.newsData);
					try{
						NetDialogs.waitForData(newsData);
						uiHandler.sendEmptyMessage(0);						
					}catch(QueryTimeoutException e)
					{
						// On timeout the loop is stopped and the worker cleared, the base class is
						// handed the unfinished newsData, the service's pendingData is dropped and
						// the dialog is dismissed.
						running = false;
						worker =null;
						onRequestFinished(newsData);
						pageLoader.pendingData = null;
						if (progressDialog != null)
						{
							progressDialog.dismiss();
						}						
					}
				}
				if (MarketConfig.refreshInterval > 0)
				{
					Thread.sleep(MarketConfig.refreshInterval * 1000);
				} else
				{
					this.running = false;
				}
			}

			// Only a thread that is still the registered worker clears the shared fields, so an
			// older thread cannot clear a newer one.
			if (this.worker == Thread.currentThread())
			{
				this.running = false;
				this.worker = null;
			}
		} catch (Exception exception)
		{
			Log.e("NewsCategoryActivity", "e:" + exception);
		}

	}
	/**
	 * Re-applies the faint dim and asks startLoad for a reload, which does nothing once a category
	 * has been chosen.
	 */
	protected void refresh(){
		setDimAmount(0.001F);
		startLoad();
	}
}
