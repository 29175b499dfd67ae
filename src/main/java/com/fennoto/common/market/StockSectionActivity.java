/*
 * Shows the sections a stock belongs to as a table of tappable rows next to an embedded web page
 * about that stock, and opens the section detail screen for the chosen row. onResume reads the
 * stock code and name from the launching intent, loads the web page when the code has changed,
 * builds the toolbars and then calls onAfterInit, which shows a progress dialog and starts a
 * background load into sectionModel. fillArrays copies the loaded key/value items into the ids and
 * names arrays, which share one index, and renderSections turns those arrays into table rows with
 * selectedIndex highlighted. The class also downloads PDF files into a folder under the app's
 * external files directory, deleting the oldest file once the folder holds fifteen or more.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.KeyValue;
import com.fennoto.common.market.model.SearchResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

public class StockSectionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Position of the highlighted row in ids and names; it is also used as each row view's id, so
	 * onClick can map a tapped view back to its index.
	 */
	private int selectedIndex = 0;
	/**
	 * Number of rows last drawn by renderSections; it stays 0 until a non-empty ids array has been
	 * rendered, and while it is 0 the arrow-key handlers return at once.
	 */
	private int itemCount = 0;
	private int[] ids = null;
	private String[] names = null;
	/**
	 * Section id of the chosen row, or -1; onResume resets it to -1 so loadData always reloads,
	 * while a non-negative value makes loadData only dismiss the progress dialog.
	 */
	private int selectedId = -1;
	private final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
	/**
	 * Built in onResume as a full-width line one pixel high with 50 top and bottom margins, and
	 * added between consecutive rows.
	 */
	private TableRow.LayoutParams separatorParams;
	private SqlHelper dataHelper = null;
	Resources resources;
	/**
	 * When not empty, onRestart reloads this address in the web view.
	 */
	String lastUrl = "";
	WebView webView;
	Dialog menuDialog;
	/**
	 * Stock code whose page was last loaded; onResume compares the new code against it so the page
	 * reloads only when the code changes.
	 */
	private String lastCode = "";
	String pdfName = "";
	File pdfFile;
	/**
	 * Set when the target PDF already has content or a copy has finished; nothing in this class
	 * sets it back to false.
	 */
	boolean downloaded = false;
	/**
	 * onCreate replaces this default with a folder under the app's external files directory;
	 * downloadPdf reads the field each time it runs.
	 */
	private String downloadDir = "/mnt/sdcard/SMXDown";
	private String languageParam = "";
	private String versionParam = "&Ver=1.0";
	private long lastClickTime;
	// 文件修改按时间排序
	TreeMap filesByModified;

	Handler loadHandler = new PdfHandler(StockSectionActivity.this);
	Handler refreshHandler = new SectionHandler(StockSectionActivity.this);
	int accuracy;
	String stockCode;
	String stockName;
	SearchResult sectionModel;

	/**
	 * Looks the web view up in the current content view, so it has to run after setContentView;
	 * the address is built from stockCode plus the language and version query parts, and loading
	 * starts before the client and back-key listener are attached.
	 */
	private void loadF10Page() {
		webView = (WebView) this.findViewById(MarketConfig.getResId(resources, "webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 排版适应屏幕
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		final String f10Url = "http://f10.quotes.example/mobile/mob_Nav.aspx?Code=" + stockCode + languageParam + versionParam;
		webView.loadUrl(f10Url);
		SectionWebViewClient webViewClient = new SectionWebViewClient(StockSectionActivity.this);
		webView.setWebViewClient(webViewClient);
		webView.setOnKeyListener(new SectionWebViewBackKeyListener(StockSectionActivity.this));
	}

	/**
	 * The top toolbar is rebuilt on every call because its title contains stockName, but the
	 * bottom tab bar and the menu dialog are built only while the bottom layout is empty, so they
	 * are rebuilt after a fresh setContentView and kept on repeated calls against the same layout.
	 */
	private void setupToolBars() {
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "topLinearLayout", "id"));
		topLayout.removeAllViews();
		ToolBar toolBar = new ToolBar(this, 0, null);
		toolBar.setTitleText(resources.getString(MarketConfig.getResId(resources, "menu_stock", "string")) + " - " + stockName);
		toolBar.setButtonText(MarketConfig.getResId(resources, "inquiry_text", "string"));
		toolBar.setmOnTabClickListener(new StockSectionInquiryClick(StockSectionActivity.this));
		topLayout.addView(toolBar);

		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "bottomLinearLayout", "id"));
		if (bottomLayout.getChildCount() == 0) {
			toolBar = new ToolBar(this, 1, null);
			bottomLayout.addView(toolBar);

			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_choice", "string"), MarketConfig.getResId(resources, "menu_zixuan1", "drawable"), MarketConfig.getResId(resources, "menu_zixuan2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_rank", "string"), MarketConfig.getResId(resources, "menu_paihangbang1", "drawable"), MarketConfig.getResId(resources, "menu_paihangbang2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_index", "string"), MarketConfig.getResId(resources, "menu_zhishu1", "drawable"), MarketConfig.getResId(resources, "menu_zhishu2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_inquiry", "string"), MarketConfig.getResId(resources, "menu_geguziliao1", "drawable"), MarketConfig.getResId(resources, "menu_geguziliao2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_more", "string"), MarketConfig.getResId(resources, "menu_caidan1", "drawable"), MarketConfig.getResId(resources, "menu_caidan2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_back", "string"), MarketConfig.getResId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResId(resources, "menu_fanhui2", "drawable")));
			toolBar.setmOnTabClickListener(new StockSectionBottomClick(StockSectionActivity.this));

			// These five entries make up the dialog that onMenuOpened shows in place of the system
			// options menu.
			ArrayList<MenuItem2> stockRankMenu = new ArrayList<MenuItem2>();
			stockRankMenu.add(new MenuItem2(MarketConfig.getResId(resources, "menu_trend", "string"), MarketConfig.getResId(resources, "menu_fenshi", "drawable"), -1));
			stockRankMenu.add(new MenuItem2(MarketConfig.getResId(resources, "menu_price", "string"), MarketConfig.getResId(resources, "menu_baojia", "drawable"), -1));
			stockRankMenu.add(new MenuItem2(MarketConfig.getResId(resources, "menu_kline", "string"), MarketConfig.getResId(resources, "menu_kxian", "drawable"), -1));
			stockRankMenu.add(new MenuItem2(MarketConfig.getResId(resources, "menu_detail", "string"), MarketConfig.getResId(resources, "menu_mingxi", "drawable"), -1));
			stockRankMenu.add(new MenuItem2(MarketConfig.getResId(resources, "menu_add", "string"), MarketConfig.getResId(resources, "menu_tianjia", "drawable"), -1));
			menuDialog = new MenuDialog(this, stockRankMenu, new StockSectionMenuClick(StockSectionActivity.this)).buildDialog();
		}
	}

	/**
	 * 将对应的版块名称和id填充到桌面，根据选中情况标记成不同的背景颜色
	 */
	final void renderSections() {
		// The toolbars are rebuilt first so the title shows the current stockName; when ids is
		// null or empty the table is not touched and itemCount keeps its previous value.
		setupToolBars();
		if (ids != null && ids.length > 0) {
			itemCount = ids.length;

			TableLayout table = (TableLayout) findViewById(MarketConfig.getResId(resources, "Section_TableLayout", "id"));
			table.removeAllViews();

			// 根据字体大小计算左右padding
			TextView textView = new TextView(this);
			Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
			int height = (int) Math.ceil(fm.descent - fm.top);
			int padding = height >> 1; // /2

			// 表格项
			for (int i = 0; i < itemCount; i++) {
				// A separator goes before every row except the first, so n rows get n-1 lines.
				if (i > 0) {
					View line = new View(this);
					line.setBackgroundColor(Color.parseColor("#393939"));
					table.addView(line, separatorParams);
				}

				TableRow row = new TableRow(this);
				// The row id is its index, which onClick reads back as the selected position.
				row.setId(i);
				// The first and last rows use their own highlight backgrounds so the rounded ends
				// match the table edges; when there is only one row, index 0 takes the top
				// background.
				if (i == selectedIndex) {

					// 选择行颜色高亮
					if (selectedIndex == 0)
						row.setBackgroundResource((MarketConfig.getResId(resources, "newground_select_top", "drawable")));
					else if (selectedIndex == itemCount - 1)
						row.setBackgroundResource((MarketConfig.getResId(resources, "newground_select_bottom", "drawable")));
					else
						row.setBackgroundResource((MarketConfig.getResId(resources, "newground_select", "drawable")));

				}

				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setWeightSum(1);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				layout.setLayoutParams(lp);

				TextView nameText = new TextView(this);
				nameText.setText(names[i]);
				nameText.setTextColor(Color.parseColor("#F2F2F2"));
				nameText.setTextSize(23);
				nameText.setPadding(padding, padding, 0, padding);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp2.weight = 1;
				nameText.setLayoutParams(lp2);
				layout.addView(nameText);

				// 添加图例
				ImageView imgView = new ImageView(this);
				imgView.setImageResource(MarketConfig.getResId(resources, "expand", "drawable"));
				imgView.setPadding(padding, 0, padding, 0);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp3.gravity = Gravity.CENTER_VERTICAL;
				imgView.setLayoutParams(lp3);
				layout.addView(imgView);

				TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
				row.addView(layout, rowLayoutParams);

				// Every row shares this activity as its click listener, and onClick tells rows
				// apart only by their id.
				row.setOnClickListener(this);
				table.addView(row, rowParams);
			}
		}
		super.registerActivity(this);
	}

	// ProgressDialog
	ProgressDialog progressDialog;

	// load data
	DataService sectionInfo;

	/**
	 * Any previous dialog is dismissed before it is replaced, so the back-to-back calls from
	 * onResume and onAfterInit leave only one dialog; setDialogDim reads progressDialog, so it has
	 * to run after the new dialog is assigned.
	 */
	private void setupProgressDialog() {
		Resources re = getResources();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(re.getString(MarketConfig.getResId(re, "progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		// With cancel disabled the back key cannot close the dialog, which leaves key handling to
		// the listener set below.
		progressDialog.setCancelable(false);
		setDialogDim(0.001f);
		progressDialog.setOnKeyListener(new StockSectionKeyListener(StockSectionActivity.this));
	}

	/**
	 * 加载版块数据
	 */
	private void loadData() {
		// 数据使用规则：如果selectedId<0，必须要重新加载数据
		if (selectedId < 0) {
			// An existing result object is reused with its items cleared, so the next fill starts
			// from an empty list; keyword carries the stock code and status goes back to 0 before
			// the thread starts.
			if (sectionModel == null)
				sectionModel = new SearchResult();
			else
				sectionModel.items.clear();
			sectionModel.status = 0;
			sectionModel.keyword = stockCode;
			sectionInfo = DataService.getInstance(0);
			StockSectionLoadThread loadThread = new StockSectionLoadThread(StockSectionActivity.this);
			loadThread.start();
		} else {
			// A section is already chosen, so no reload happens and the dialog shown by
			// onAfterInit is closed at once.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * 将数据解析到对应数组中
	 */
	final void fillArrays() {
		// Three items with keys 7, 9 and 12 give ids {7, 9, 12} and names in the same order, so
		// ids[i] and names[i] always describe the same row.
		int size = sectionModel.items.size();
		int[] idList = new int[size];
		String[] nameList = new String[size];
		int i = 0;
		// The loop rechecks the live item count, so if the items shrink while it runs, i ends
		// below size and the check below keeps the previous arrays.
		for (; i < sectionModel.items.size(); i++) {
			KeyValue item = sectionModel.items.get(i);
			idList[i] = item.key;
			nameList[i] = item.value;
		}

		// 数据填充完毕，否则以原数据为准
		if (i == size) {
			ids = idList;
			names = nameList;
		}
	}

	/**
	 * 选中上一项
	 */
	private void showPrevious() {
		// Adding itemCount keeps the result positive: with 5 items, index 0 goes back to 4. Both
		// this and showNext return early if no rows were ever drawn.
		if (itemCount == 0)
			return;
		selectedIndex = (selectedIndex - 1 + itemCount) % itemCount;
		this.setContentView(MarketConfig.getResId(resources, "market_stocksection", "layout"));
		loadF10Page();
		renderSections();
	}

	/**
	 * 选中下一项
	 */
	private void showNext() {
		if (itemCount == 0)
			return;
		// With 5 items, index 4 wraps to 0; the whole layout is set again and the web page and
		// table are rebuilt, so the highlight moves by a full redraw.
		selectedIndex = (selectedIndex + 1) % itemCount;
		this.setContentView(MarketConfig.getResId(resources, "market_stocksection", "layout"));
		loadF10Page();
		renderSections();
	}

	/**
	 * Opens the detail screen for a tapped row but ignores taps within 2000 ms of the last launch;
	 * the row id is checked against ids.length before it is used as the index, and the whole ids
	 * and names arrays travel with the selected index in the extras.
	 */
	@Override
	public void onClick(View v) {
		// 点击事件触发在ListItem上时，首先选中单击item，然后直接跳转到版块详情页
		// 选中项判断
		if (v.getId() < ids.length && System.currentTimeMillis() - lastClickTime > 2000) {
			selectedIndex = v.getId();
			selectedId = ids[selectedIndex];
			renderSections();
			// 跳转到版块详情页
			// Stage1. 切换当前窗体
			Intent intent = new Intent();
			// This flag brings an existing detail activity in the task to the front instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(StockSectionActivity.this, SectionDetailActivity.class);
			// Stage2. 传入参数，采用key-value
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("stockname", stockName);
			bundle.putInt("selected", selectedIndex);
			bundle.putInt("accuracy", accuracy);
			bundle.putIntArray("ids", ids);
			bundle.putStringArray("names", names);
			intent.putExtras(bundle);
			startActivity(intent);
			// 记录启动时间
			lastClickTime = System.currentTimeMillis();
		}
	}

	/**
	 * MarketConfig.init has to run before any getResId lookup, and the layout is set here so the
	 * view lookups made in onResume find their views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取主题资源
		resources = this.getResources();
		// 定义主题资源类
		MarketConfig.init(resources);
		setContentView(MarketConfig.getResId(resources, "market_stocksection", "layout"));
		downloadDir = new File(getExternalFilesDir(null), "SMXDown").getPath(); // shared storage is not writable from API 29
		// A language value of 2 selects Big in the web page address; any other value selects CN.
		if (MarketConfig.language == 2)
			languageParam = "&Lan=Big";
		else
			languageParam = "&Lan=CN";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item is enough for the options menu to open, and onMenuOpened shows
		// menuDialog in its place.
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			showPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			showNext();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Unlike onClick, this path has no debounce.
			if (ids == null || selectedIndex >= ids.length)
				break;
			selectedId = ids[selectedIndex];
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(StockSectionActivity.this, SectionDetailActivity.class);
			// Stage2. 传入参数，采用key-value
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("stockname", stockName);
			bundle.putInt("selected", selectedIndex);
			bundle.putInt("accuracy", accuracy);
			bundle.putIntArray("ids", ids);
			bundle.putStringArray("names", names);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returning false keeps the system menu closed, so only the custom dialog appears.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog != null)
			menuDialog.show();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * When a page address has been recorded, the web view reloads it before the base restart logic
	 * runs.
	 */
	@Override
	protected void onRestart() {
		if (!lastUrl.equals(""))
			webView.loadUrl(lastUrl);
		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Stage1. 获取传入的参数，产品代码
		if (getIntent().getExtras() != null) {
			stockCode = this.getIntent().getExtras().getString("code");
			stockName = this.getIntent().getExtras().getString("name");

		} else {
			stockCode = null;
			stockName = null;
			accuracy = 0;
		}

		// 设置分隔线
		separatorParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
		separatorParams.topMargin = 50;
		separatorParams.bottomMargin = 50;

		// 重置选中行索引
		selectedId = -1;

		setupProgressDialog();
		// The page loads only for a new code, so resuming with the same code keeps the page and
		// any navigation inside it.
		if (this.stockCode != null && !this.stockCode.equals(this.lastCode)) {
			loadF10Page();
			lastCode = this.stockCode;
		}

		setupToolBars();
		super.registerActivity(this);
		// the section list is loaded once the screen is set up
		onAfterInit();
	}

	/**
	 * 初始化进度框并加载数据
	 */
	@Override
	protected void onAfterInit() {
		this.setupProgressDialog();
		progressDialog.show();

		loadData();
	}

	/**
	 * Sets a near-zero dim amount of 0.001 and turns dimming on, so the screen behind the dialog
	 * stays almost fully visible.
	 */
	private void setDialogDim(float f) {
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		lp.dimAmount = f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * When the parent folder is missing it is created and the copy runs; when the folder exists
	 * and the file already has content, the copy is skipped and downloaded is set. Data moves in
	 * 512-byte chunks; an IOException deletes the partial file, while a FileNotFoundException
	 * leaves downloaded unchanged.
	 */
	private void saveStream(File file, InputStream iS) {
		if (iS == null || file == null)
			return;
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		else {
			if (file.getParentFile().exists() && file.length() != 0) {
				downloaded = true;
				return;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			int i = 0;
			byte[] buffer = new byte[512];
			while ((i = iS.read(buffer)) != -1) {
				fos.write(buffer, 0, i);
				fos.flush();
			}
			fos.close();
			downloaded = true;
			Log.i("info", "PDF文件下载完成");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			file.delete();
			e.printStackTrace();
		}
	}

	/**
	 * Fills filesByModified keyed by last-modified time, so firstKey gives the oldest file; two
	 * files with the same timestamp share one key and only the one listed later is kept. The
	 * returned array is the plain listing, and the sorted view exists only in the field.
	 */
	private File[] listFilesByTime(File file) {
		filesByModified = new TreeMap();
		File[] files = file.listFiles();
		for (File file2 : files) {
			Long modified = new Long(file2.lastModified());
			filesByModified.put(modified, file2);
		}
		for (Object key : filesByModified.keySet()) {
			File file2 = (File) filesByModified.get(key);
			System.out.println(file2.getPath() + "\t======" + key);
		}
		return files;
	}

	private void removeFile(String fileName) {
		File file = new File(fileName);
		if (file.exists())
			file.delete();
	}

	/**
	 * A name ending in .pdf or .PDF is taken from the text after the last slash; any other address
	 * uses its last nine characters plus .PDF, so an address ending in id=123456789 gives
	 * 123456789.PDF. getName then keeps only the part after the last separator.
	 */
	public void downloadPdf(String url) {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (!url.endsWith(".pdf") && !url.endsWith(".PDF"))
					pdfName = url.substring(url.length() - 9, url.length()) + ".PDF";
				else
					pdfName = url.substring(url.lastIndexOf("/") + 1, url.length());
				pdfName = new File(pdfName).getName();
				pdfFile = new File(downloadDir + "/" + pdfName);
				File downDir = new File(downloadDir);
				// A non-empty file with this name counts as already downloaded, and nothing is
				// fetched.
				if (pdfFile.getParentFile().exists() && pdfFile.length() != 0) {
					downloaded = true;
					return;
				}
				Log.i("inf_StocksectionActivity_下载", downDir.exists() + "===" + pdfName);
				if (downDir.exists()) {
					File[] files = listFilesByTime(downDir);
					Log.i("info_StocksectionActivity_", files.length + "---");
					// At fifteen or more files, only the single file with the oldest modified time
					// is deleted before the new download starts.
					if (files.length >= 15) {
						File oldFile = (File) filesByModified.get(filesByModified.firstKey());
						removeFile(oldFile.getPath());
					}
				}

				InputStream is = org.vudroid.pdfdroid.codec.a.a(url).getContent();
				saveStream(pdfFile, is);
				// The input stream is closed here once saveStream returns, because saveStream
				// closes only its output stream.
				is.close();
			} else {
				Toast.makeText(this, "无SD卡，文件下载失败！", Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			// An IOException from fetching or closing the stream lands here and shows a retry
			// message; failures inside saveStream are handled there and never reach this handler.
			Toast.makeText(this, "文件下载失败，请重试！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
