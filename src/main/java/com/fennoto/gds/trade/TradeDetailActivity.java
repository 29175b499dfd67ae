/*
 * Base activity for detail screens that show one item as a two-column table of titles and values.
 * onCreate inflates the shared layout and the tool bars. Each onResume rebuilds the top tool bar
 * and the table from getHeaderTitles, shows the loading dialog and starts a DataLoadRunnable on a
 * new thread. Subclasses supply the titles, tool-bar text, value binding and swipe actions, and
 * reload clears data and loads again.
 */
package com.fennoto.gds.trade;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.MarketConfig;

abstract public class TradeDetailActivity extends TradeActivity implements
		View.OnTouchListener {
	protected ToolBar topToolBar;
	private ToolBar bottomToolBar;
	protected LoadingDialog loadingDialog;
	protected CharSequence[] headerTitles;
	protected TableLayout detailTable;
	protected TextView[] valueViews;
	Handler handler3 = new ReloadHandler(this);
	Object data;
	private String title;

	private void startLoading() {
		Thread t = new Thread(new DataLoadRunnable(this));
		t.start();
	}

	/**
	 * Called on every onResume, so the title and button text are read from the subclass again each
	 * time.
	 */
	private void initToolBar() {
		topToolBar = (ToolBar) this.findViewById(MarketConfig.getResId(this.resources,
				"topToolBar", "id"));
		topToolBar.setMove(true);
		title = getTitleText();
		topToolBar.setTitleText(title);
		topToolBar.setButtonText(getButtonTextRes());
		topToolBar.setmOnTabClickListener(new BuyOrSaleMenuListener(this));
	}

	/**
	 * Unlike onResume, reload keeps the existing table and only clears data before loading again.
	 */
	public void reload() {
		loadingDialog.show();
		data = null;
		startLoading();
	}

	public abstract Object getCurrentItem();

	abstract protected CharSequence[] getHeaderTitles();

	/**
	 * Each title gets a row holding a label and a right-aligned value view, followed by a divider;
	 * valueViews[i] belongs to headerTitles[i], so the views keep title order.
	 */
	protected void buildTable() {
		valueViews = new TextView[headerTitles.length];
		TableRow.LayoutParams rowProps = new TableRow.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		rowProps.weight = 1;

		TableRow.LayoutParams cellProps = new TableRow.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		cellProps.weight = 1;
		cellProps.topMargin = cellProps.bottomMargin = getRowMargin();
		for (int i = 0; i < headerTitles.length; i++) {
			TableRow row = new TableRow(this);
			TextView t1 = new TextView(this);
			t1.setPadding(10, 0, 10, 0);
			t1.setText(headerTitles[i]);
			row.addView(t1, cellProps);
			TextView t2 = new TextView(this);
			t2.setPadding(10, 0, 10, 0);
			t2.setGravity(Gravity.RIGHT);
			row.addView(t2, cellProps);
			valueViews[i] = t2;
			detailTable.addView(row, rowProps);
			// setHeight is in pixels, so the default divider is a 1 px line in the row colour.
			TextView divider = new TextView(this);
			divider.setBackgroundColor(getRowBgColor());
			divider.setHeight(getRowHeight());
			detailTable.addView(divider);
		}
	}

	protected int getRowBgColor() {
		return Color.parseColor("#20FFFFFF");
	}

	protected int getRowMargin() {
		return 5;
	}

	protected int getRowHeight() {
		return 1;
	}

	abstract protected void onDataReady2();

	abstract protected int getButtonTextRes();

	abstract protected void onDataCleared();

	abstract protected void onViewCreated();

	abstract protected String getTitleText();

	protected void setupTouchListener() {
		// When the layout has no detail table, no swipe handling is set up.
		if (detailTable != null)
			detailTable.setOnTouchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog = new LoadingDialog(this);
		setContentView(MarketConfig.getResId(resources, "gds_trade_general_detail",
				"layout"));
		detailTable = (TableLayout) findViewById(MarketConfig.getResId(resources,
				"Detail_TableLayout", "id"));
		topToolBar = (ToolBar) findViewById(MarketConfig.getResId(resources,
				"topToolBar", "id"));
		bottomToolBar = (ToolBar) findViewById(MarketConfig.getResId(resources,
				"bottomToolBar", "id"));
		setupBottomToolBar(bottomToolBar);
		registerActivity((BaseActivity) this);
		setupTouchListener();
	}

	abstract protected void setupBottomToolBar(ToolBar bottomToolBar2);

	@Override
	protected void onResume() {
		super.onResume();
		initToolBar();
		loadingDialog.setMessage(resources.getString(MarketConfig.getResId(resources,
				"progress_msg", "string")));
		loadingDialog.show();
		// A null or empty title list dismisses the dialog and skips both building the table and
		// loading.
		headerTitles = getHeaderTitles();
		if (headerTitles == null || headerTitles.length <= 0) {
			loadingDialog.dismiss();
			return;
		}
		// Old rows are removed first, so repeated resumes do not stack duplicate rows.
		detailTable.removeAllViews();
		buildTable();
		startLoading();
	}

	private Point touchStart = new Point(0, 0);
	private boolean moved = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point uses raw screen coordinates; only x takes part in the swipe test,
			// and y is recorded but never compared.
			touchStart.x = x;
			touchStart.y = y;
			break;
		case MotionEvent.ACTION_MOVE:
			moved = true;
			break;
		case MotionEvent.ACTION_UP:

			// a horizontal drag of more than 30 px counts as a swipe
			if (moved) {

				moved = false;
				// A press at x=100 released at 140 gives 40 > 30 and calls onSwipeRight; released
				// at 60, it calls onSwipeLeft; a drag of exactly 30 px, or a tap with no move
				// event, does neither.
				if (x - touchStart.x > 30) {
					onSwipeRight();
				} else if (touchStart.x - x > 30) {
					onSwipeLeft();
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every event, ACTION_DOWN included, is what lets the table receive the
		// MOVE and UP events of the same gesture.
		return true;
	}

	abstract protected void onSwipeLeft();

	abstract protected void onSwipeRight();

	abstract protected void bindValues(TextView[] valueViews2, Object o);
}
