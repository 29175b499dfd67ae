/*
 * Lists the news entries of one category in a table, pages through them twenty at a time, opens a
 * selected entry, can refresh on a timer, and downloads PDF files into a small on-disk cache.
 * onResume reads title and category from the intent, then either fetches the first page or
 * re-renders the list it holds; fetchPage sends a list request, or a detail request for the
 * selected row when pendingNewsId is set, and hands the wait to a background task thread. Rows are
 * selected by D-pad or by touch, and these paths share selectedRow, rowCount and pendingNewsId.
 * run is the timer loop that refresh starts and onPause stops through running and worker.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.fennoto.common.market.model.ContactInfo;
import com.fennoto.common.market.model.MarketItem;
import com.fennoto.common.market.model.ProductInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

public class NewsListActivity extends BaseActivity implements
		View.OnClickListener, Runnable {
	private long lastClickTime;

	/**
	 * Index of the highlighted entry in currentList.items; also the id each table row reports when
	 * clicked.
	 */
	int selectedRow = 0;
	/**
	 * Row count of the last render; zero blocks D-pad moves.
	 */
	private int rowCount = 0;

	private int categoryId;
	private String title;
	ProductInfo currentList;
	private TableRow.LayoutParams rowLayoutParams;
	private TableRow.LayoutParams dividerLayoutParams;
	private int displayWidth;
	ProgressDialog progressDialog;
	DataService newsService;
	/**
	 * -1 makes fetchPage request the list; an entry id makes it request that entry's detail.
	 */
	int pendingNewsId = -1;
	MarketItem selectedNews;
	ProductInfo listRequest;
	/**
	 * When false, the next onResume re-renders the held list instead of fetching; onClick clears
	 * it before opening an entry.
	 */
	private Boolean fetchOnResume = true;
	/**
	 * run loops only while running is true and worker is the current thread; clearing either ends
	 * the loop at its next check.
	 */
	boolean running = true;
	Thread worker = null;
	private File cacheFile;
	/**
	 * Last-modified time to file, filled by listCachedFiles; TreeMap key order makes firstKey the
	 * oldest file.
	 */
	private TreeMap cacheFiles;
	String pdfName = "";
	private String downloadDir = "/mnt/sdcard/SMXDown";

	Handler handler = new NewsListHandler(this);
	Resources resources15;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources15 = getResources();
		MarketConfig.init(resources15);
		setContentView(MarketConfig.getResId(resources15, "market_newslist", "layout"));
		initProgressDialog();
		downloadDir = new File(getExternalFilesDir(null), "SMXDown").getPath(); // shared storage is not writable from API 29
	}

	private void setupToolBars() {
		// top linear layout
		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources15, "topLinearLayout", "id"));
		// onResume already puts a toolbar into this container, so on that path this branch is
		// skipped and the bar keeps the listener onResume set.
		if (topLinearLayout.getChildCount() == 0) {
			ToolBar topToolBar = new ToolBar(this, 0, null);
			topToolBar.setTitleText(title);
			topToolBar.setButtonText(MarketConfig.getResId(resources15, "inquiry_text",
					"string"));
			topToolBar.setmOnTabClickListener(new NewsListInquiryAltListener(
					NewsListActivity.this));
			topLinearLayout.addView(topToolBar);
		}

		// bottom linear layout
		LinearLayout bottomLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources15, "bottomLinearLayout", "id"));
		if (bottomLinearLayout.getChildCount() == 0) {
			ToolBar bottomToolBar = new ToolBar(this, 1, null);
			bottomLinearLayout.addView(bottomToolBar);

			MenuItem2 menuItem1 = new MenuItem2(MarketConfig.getResId(resources15,
					"bottom_choice", "string"), MarketConfig.getResId(resources15,
					"menu_zixuan1", "drawable"), MarketConfig.getResId(resources15,
					"menu_zixuan2", "drawable"));

			MenuItem2 menuItem2 = new MenuItem2(MarketConfig.getResId(resources15,
					"bottom_rank", "string"), MarketConfig.getResId(resources15,
					"menu_paihangbang1", "drawable"), MarketConfig.getResId(
					resources15, "menu_paihangbang2", "drawable"));

			MenuItem2 menuItem3 = new MenuItem2(MarketConfig.getResId(resources15,
					"bottom_index", "string"), MarketConfig.getResId(resources15,
					"menu_zhishu1", "drawable"), MarketConfig.getResId(resources15,
					"menu_zhishu2", "drawable"));

			MenuItem2 menuItem4 = new MenuItem2(MarketConfig.getResId(resources15,
					"bottom_refresh", "string"), MarketConfig.getResId(resources15,
					"menu_shuanxin1", "drawable"), MarketConfig.getResId(resources15,
					"menu_shuanxin2", "drawable"));

			MenuItem2 menuItem5 = new MenuItem2(MarketConfig.getResId(resources15,
					"bottom_back", "string"), MarketConfig.getResId(resources15,
					"menu_fanhui1", "drawable"), MarketConfig.getResId(resources15,
					"menu_fanhui2", "drawable"));

			// Tab order is choice, rank, index, refresh, back.
			bottomToolBar.addTab(menuItem1);
			bottomToolBar.addTab(menuItem2);
			bottomToolBar.addTab(menuItem3);
			bottomToolBar.addTab(menuItem4);
			bottomToolBar.addTab(menuItem5);

			bottomToolBar.setmOnTabClickListener(new NewsListBottomBarListener(
					NewsListActivity.this));
		}
	}

	final void renderList() {
		if (currentList != null && currentList.items.size() > 0) {
			// Page numbers assume 20 entries per page: minQty 40 and level 95 give "[3/5]".
			setTitle(title + "[" + ((currentList.minQty / 20) + 1) + "/"
					+ (((currentList.level - 1) / 20) + 1) + "]");

			rowCount = currentList.items.size();

			TableLayout tableLayout = (TableLayout) findViewById(MarketConfig.getResId(
					resources15, "News_TableLayout", "id"));
			// The table is rebuilt from scratch on each call, so a selection change redraws every
			// row.
			tableLayout.removeAllViews();

			final TextView title = new TextView(NewsListActivity.this);
			Paint.FontMetrics fm = title.getPaint().getFontMetrics();
			int height = (int) Math.ceil(fm.descent - fm.top);

			rowLayoutParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			int rowHeight = height * 3;

			int padding = height >> 1;

			for (int index = 0; index < rowCount; index++) {

				ContactInfo info = currentList.items
						.elementAt(index);

				// A 1-pixel divider goes before each row except the first.
				if (index > 0) {
					View dividor = new View(this);
					dividor.setBackgroundColor(resources15
							.getColor(MarketConfig.getResId(resources15, "line_color",
									"color")));
					tableLayout.addView(dividor, dividerLayoutParams);
				}

				TableRow tableRow = new TableRow(NewsListActivity.this);
				// The row id is the entry index; onClick reads it back to find the entry.
				tableRow.setId(index);

				String webColor = "#B35900";
				// The selected row gets a blue background, and its small line loses the brown font
				// color the other rows get.
				if (index == selectedRow) {
					tableRow.setBackgroundColor(Color.parseColor("#107DEF"));
					webColor = "";
				}

				// Markup is the name, then a small line with phone, email, address and the 1-based
				// position, for example "(3)" for index 2; Html.fromHtml turns it into styled
				// text.
				StringBuffer textBuffer = new StringBuffer();
				textBuffer.append("&nbsp;&nbsp;" + info.name);
				textBuffer.append("<br/><small><font color='" + webColor + "'>");
				textBuffer.append(info.phone);
				textBuffer.append(" ");
				textBuffer.append(info.email);
				textBuffer.append(" ");
				textBuffer.append(info.address);
				textBuffer.append(" ");
				textBuffer.append(String.format("(%d)", (index + 1)));
				textBuffer.append("</font></small>");

				TextView textTextView = new TextView(NewsListActivity.this);

				textTextView.setText(Html.fromHtml(textBuffer.toString()));

				textTextView.setSingleLine(false);

				textTextView.setWidth(displayWidth);
				textTextView.setGravity(Gravity.CENTER_VERTICAL);
				textTextView.setPadding(10, 5, 10, 5);

				textTextView.setTextSize(18);
				tableRow.addView(textTextView, rowLayoutParams);
				tableRow.setOnClickListener(this);

				tableLayout.addView(tableRow, rowLayoutParams);
			}

			// Entries not yet shown: level 95, lot 40 and maxQty 20 give 35, which goes on a
			// button between the two string resources; 0 or less adds no button.
			int remainings = currentList.level
					- (currentList.lot + currentList.maxQty);
			if (remainings > 0) {
				TableRow tableRow6 = new TableRow(NewsListActivity.this);
				Button append = new Button(NewsListActivity.this);

				String news_append1 = getString(MarketConfig.getResId(resources15, "news_append1",
						"string")).toString();

				String news_append2 = getString(MarketConfig.getResId(resources15, "news_append2",
						"string")).toString();
				String append_text = news_append1 + String.valueOf(remainings)
						+ news_append2;

				append.setText(append_text);
				tableRow6.addView(append, rowLayoutParams);

				tableLayout.addView(tableRow6, rowLayoutParams);

				append.setOnClickListener(new NewsListRefreshClickListener(
						NewsListActivity.this, append));
			}
		}

		// Registers the activity on every call, even when nothing was rendered.
		super.registerActivity(NewsListActivity.this);
	}

	final void loadNextPage() {
		// Next offset is minQty plus maxQty: 40 + 20 asks for entries from 60 on, as long as 60 is
		// below level.
		int nextPos = currentList.minQty + currentList.maxQty;

		if (nextPos < currentList.level) {
			listRequest = new ProductInfo();
			listRequest.kind = categoryId;

			listRequest.lot = nextPos;
			// Each request asks for 20 entries, matching the division by 20 in renderList's page
			// numbers.
			listRequest.tick = 20;
			listRequest.status = 0;

			newsService = DataService.getInstance(0);
			MarketConfig.dataReady = false;
			newsService.sendRequest(listRequest);

			Thread t = new Thread(new NewsListMoreLoadTask(NewsListActivity.this));
			t.start();
		} else {
			// No request is sent once the list is exhausted, so the dialog the caller may have
			// shown is dismissed here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	private void initProgressDialog() {
		Resources resources = getResources();
		progressDialog = new ProgressDialog(NewsListActivity.this);
		progressDialog.setMessage(resources.getString(MarketConfig.getResId(resources,
				"progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		progressDialog.setCancelable(false);
		setDialogDimAmount(0.001f);

		progressDialog
				.setOnKeyListener(new NewsListKeyListener(NewsListActivity.this));
	}

	final void fetchPage() {
		if (pendingNewsId < 0) {
			listRequest = new ProductInfo();
			listRequest.kind = categoryId;

			listRequest.lot = 0;
			listRequest.tick = 20;
			listRequest.status = 0;

			newsService = DataService.getInstance(0);
			MarketConfig.dataReady = false;
			newsService.sendRequest(listRequest);

			Thread t = new Thread(new NewsListPageLoadTask(NewsListActivity.this));
			t.start();
		} else {
			// This branch needs currentList and an in-range selectedRow; the request maps
			// pendingNewsId to kind, phone to title, name to subtitle and the row's kind to level.
			ContactInfo current = currentList.items
					.elementAt(selectedRow);
			selectedNews = new MarketItem();
			selectedNews.kind = pendingNewsId;
			selectedNews.title = current.phone;
			selectedNews.subtitle = current.name;

			selectedNews.level = current.kind;
			selectedNews.status = 0;

			newsService = DataService.getInstance(0);
			MarketConfig.dataReady = false;
			newsService.sendRequest(selectedNews);

			Thread t = new Thread(new NewsListDetailLoadTask(NewsListActivity.this));
			t.start();
		}
	}

	private void selectPrevious() {
		// Adding rowCount before the modulo wraps from the first row to the last; with rowCount 0
		// there is no row to select.
		if (rowCount == 0) {
			return;
		}
		// Example: rowCount 5 and selectedRow 0 give (0 - 1 + 5) % 5 = 4, the last row.
		selectedRow = (selectedRow - 1 + rowCount) % rowCount;

		renderList();
	}

	private void selectNext() {
		if (rowCount == 0) {
			return;
		}
		// Wraps past the end: selectedRow 4 of 5 becomes 0.
		selectedRow = (selectedRow + 1) % rowCount;
		renderList();
	}

	private void setDialogDimAmount(float m) {
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.dimAmount = m;

		progressDialog.getWindow().setAttributes(lp);
		progressDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			selectPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			selectNext();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (currentList == null || selectedRow >= currentList.items.size()) {
				break;
			}
			progressDialog.show();
			setDialogDimAmount(0.001f);

			// Setting pendingNewsId switches fetchPage to the detail request for this row.
			pendingNewsId = currentList.items
					.elementAt(selectedRow).id;
			fetchPage();
			break;
		}

		// Every key, handled above or not, also goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Ends the refresh loop at its next check; a thread sleeping in run finishes that sleep
		// first.
		running = false;
		worker = null;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		TableLayout layout = (TableLayout) findViewById(MarketConfig.getResId(resources15,
				"News_TableLayout", "id"));
		// Old rows are cleared before the data for this resume arrives.
		layout.removeAllViews();

		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("title");
			categoryId = getIntent().getExtras().getInt("categoryid");
		} else {
			title = null;
			categoryId = 0;
		}

		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources15, "topLinearLayout", "id"));
		ToolBar topToolBar = null;
		// Later resumes reuse the existing toolbar, so the container holds one bar.
		if (topLinearLayout.getChildCount() == 0) {
			topToolBar = new ToolBar(this, 0, null);
			topLinearLayout.addView(topToolBar);
		} else {
			topToolBar = (ToolBar) topLinearLayout.getChildAt(0);
		}

		topToolBar.setTitleText(title);
		topToolBar.setButtonText(MarketConfig.getResId(resources15, "inquiry_text",
				"string"));
		topToolBar
				.setmOnTabClickListener(new NewsListInquiryListener(
						NewsListActivity.this));

		// Display width in pixels, used as the width of each row's text.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		dividerLayoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT, 1);
		dividerLayoutParams.topMargin = 5;
		dividerLayoutParams.bottomMargin = 5;
		// Reset so the fetch below asks for the list, not a detail.
		pendingNewsId = -1;

		// Refetches unless returning from an opened entry with a held list that has entries
		// (maxQty above 0); the flag is then restored so the following resume fetches again.
		if (fetchOnResume || currentList == null || currentList.maxQty <= 0) {
			newsService = DataService.getInstance(0);
			progressDialog.show();
			fetchPage();
		} else {
			fetchOnResume = true;
			renderList();
		}
		setupToolBars();
	}

	@Override
	public void run() {
		try {
			while (running && worker == Thread.currentThread()) {
				// Sends nothing while reply data is pending or a detail is being opened.
				if (newsService.pendingData == null && pendingNewsId < 0) {
					listRequest.status = 0;
					MarketConfig.dataReady = false;
					newsService.sendRequest(listRequest);

					try {
						// Blocks until data for listRequest arrives or QueryTimeoutException is
						// thrown; message 0 tells handler the list is ready.
						NetDialogs.waitForData(listRequest);
						handler.sendEmptyMessage(0);
					} catch (QueryTimeoutException e) {
						// A timeout ends the loop and clears the pending data.
						running = false;
						worker = null;
						onRequestFinished(listRequest);
						newsService.pendingData = null;
						if (progressDialog != null)
							progressDialog.dismiss();
					}
				}
				if (MarketConfig.refreshInterval > 0) {
					// Interval is in seconds: 30 sleeps 30000 ms; zero or less ends the loop after
					// one pass.
					Thread.sleep(MarketConfig.refreshInterval * 1000);
				} else {
					running = false;
				}
			}
			// State is cleared only if this thread is still the worker, so a newer worker started
			// by refresh keeps running.
			if (worker == Thread.currentThread()) {
				running = false;
				worker = null;
			}
		} catch (Exception e) {
			// Any exception, including an interrupted sleep, ends the thread and is only logged.
			Log.e("NewsListActivity", "e:" + e);
		}
	}

	protected void refresh() {
		running = true;
		pendingNewsId = -1;
		progressDialog.show();
		setDialogDimAmount(0.001f);
		fetchPage();
		// A worker starts only with a positive interval and no live worker, so repeated refreshes
		// do not start parallel loops.
		if (MarketConfig.refreshInterval > 0 && (worker == null || worker.isAlive() == false)) {
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * 写入文件
	 */
	private void writeStreamToFile(File file, InputStream inStream) {
		// Does nothing when the stream or the file is null.
		if (inStream != null && file != null) {
			if (file.getParentFile().exists() == false) {
				file.getParentFile().mkdirs();
			} else {
				// An existing non-empty file is kept and the stream is not read.
				if (file.getParentFile().exists() && file.length() != 0) {
					return;
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);

				// Copies in 512-byte chunks, flushing after each.
				byte[] buffer = new byte[512];

				int count = 0;

				while ((count = inStream.read(buffer)) != -1) {

					fos.write(buffer, 0, count);

					fos.flush();

				}
				fos.close();
				Log.i("info", "下载完成");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Failures surface as RuntimeException; downloadPdf catches it and returns false.
				throw new RuntimeException(e);
			} catch (IOException e) {
				// A failed write closes fos and removes the partial file.
				e.printStackTrace();
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ignored) {
				}
				file.delete();
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * 按最后修改时间排序缓存文件，返回目录中的文件
	 *
	 * @param dir 要进行排序的文件目录
	 */
	private File[] listCachedFiles(File dir) {

	    cacheFiles = new TreeMap();
	    // dir must exist, which the caller checks first.
	    File[] files = dir.listFiles();
	    Long lastModifiedTime = null;
	    for (int i = 0, size = files.length; i < size; i++) {
	        lastModifiedTime = new Long(files[i].lastModified());
	        // Files with the same modified time share a key, the later one listed replacing the
	        // earlier.
	        cacheFiles.put(lastModifiedTime, files[i]);
	    }

	    Object[] keys = cacheFiles.keySet().toArray();
	    for (Object key : keys) {
	        File file = (File) cacheFiles.get(key);
	        System.out.println(file.getPath() + "\t======" + key);
	    }
	    // The returned array is in listFiles order; the time order lives only in cacheFiles.
	    return files;
	}

	private void deleteCacheFile(String fName) {
		File file = new File(fName);
		if (file.exists()) {
			file.delete();
		}
	}

	public boolean downloadPdf(String pdfUrl) {
		boolean downloadSuccess = false;
		try {
			// Without mounted external storage nothing is done and the result is false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// A path ending in "reports/q1.pdf" is saved as "q1.pdf"; other URLs use their
				// last 9 characters plus ".PDF", and a URL shorter than 9 characters throws, is
				// caught below and yields false.
				if (pdfUrl.endsWith(".pdf") || pdfUrl.endsWith(".PDF")) {
					pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1,
							pdfUrl.length());
				} else {
					pdfName = pdfUrl.substring(pdfUrl.length() - 9,
							pdfUrl.length()) + ".PDF";
				}
				String pdfPath = downloadDir + "/" + pdfName;
				cacheFile = new File(pdfPath);
				File catchFile = new File(downloadDir);
				Log.i("info===", catchFile.exists() + "===" + pdfName);
				// A non-empty file already at the path counts as success with no network access.
				if (cacheFile.getParentFile().exists() && cacheFile.length() != 0) {
					downloadSuccess = true;
				} else {
					if (catchFile.exists()) {
						File[] myCacheFiles = listCachedFiles(catchFile);
						Log.i("info", myCacheFiles.length + "---");
						// With 15 or more cached files, the one with the oldest modified time is
						// deleted before the new download.
						if (myCacheFiles.length >= 15) {
							deleteCacheFile(((File) cacheFiles.get(cacheFiles.firstKey()))
									.getPath());
						}
					}
					// Any failure while fetching or writing lands in the catch below, leaving
					// downloadSuccess false.
					InputStream inStream = HttpUtil.fetchEntity(pdfUrl).getContent();
					writeStreamToFile(cacheFile, inStream);
					inStream.close();
					downloadSuccess = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadSuccess;
	}

	@Override
	public void onClick(View v) {
		// Ids beyond the list are ignored, and clicks within 2000 ms of the last accepted one are
		// dropped.
		if (v.getId() < currentList.items.size()
				&& (System.currentTimeMillis() - lastClickTime > 2000L)) {
			// Returning from the opened entry then re-renders this list instead of fetching it
			// again.
			fetchOnResume = false;
			selectedRow = v.getId();
			pendingNewsId = currentList.items
					.elementAt(selectedRow).id;
			// Re-renders first so the clicked row is highlighted before the detail fetch starts.
			renderList();
			lastClickTime = System.currentTimeMillis();
			progressDialog.show();
			fetchPage();
		}
	}
}
