/*
 * Shows a table of stock search results passed in through the intent and opens a follow-up screen
 * for the chosen row. onResume reads a ProductGroup and a target-screen name from the extras and
 * derives the id array. The base class then receives the group as data, along with a title,
 * headers and equal column widths. buildCellValues turns each member into a formatted code and its
 * token, issuing quote requests through DataService as it goes. openRow picks the next screen from
 * the name in the extras, and an unselected table counts as the first row.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.util.Log;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.ProductGroup;

/**
* 搜索列表
*/
public class SearchList extends MarketTableActivity {
	/**
	 * Filled in onResume from the "stockcode" extra. fetchData, getListTitle and getIds all read
	 * it.
	 */
	private ProductGroup stockList;
	private NewsItem detailModel;
	private String[] stockCodes3;
	/**
	 * Names the screen openRow opens: PriceDetail, teletext, DetailList, KLine or ChoiceInput. Any
	 * other value falls through to the base behaviour.
	 */
	private String nextActivity;
	private DataService dataService;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	protected Object fetchData() {
		return stockList;
	}

	@Override
	protected int getHeaderTitlesResId() {
		return MarketConfig.getResId(resources,"search_list_header", "array");
	}

	@Override
	protected String getListTitle() {
		return stockList.name + "-" + resources.getString(MarketConfig.getResId(resources,"stock_list", "string"));
	}

	@Override
	protected int getButtonTextResId() {
		return MarketConfig.getResId(resources,"prev_back", "string");
	}

	@Override
	protected void onButtonClick() {
		backToPreviousActivity(false);
	}

	protected String[] getStockInfo() {
		Credential item = setupToolBar();
		// A two-element array holding the selected member's user and token, or null when no member
		// was found.
		return item != null ? new String[] { item.user, item.token } : null;
	}
	
	/**
	 * @return 当前选中的对象
	 */
	protected Credential setupToolBar() {
		// Resolves the selected member, turning a row id of -1 into 0. An empty list or an
		// out-of-range row throws inside the try, so the error is logged and null is returned.
		Credential item = null;
		try {
			int rowId = getDataTable().getSelectedRowId();
			if (rowId == -1) {
				rowId = 0; // choose the first item by default
			}
			// Only a ProductGroup yields a member. Any other data leaves the result null.
			Object entries = getData();
			if (entries != null && entries instanceof ProductGroup) {
				item = ((ProductGroup) entries).members.get(rowId);
			}
		} catch (Exception e) {
			Log.e(className, "getSelectedItem():" + e);
			e.printStackTrace();
		}
		return item;
	}

	@Override
	protected String[] getIds() {
		return stockCodes3;
	}

	@Override
	protected void onToolBarReady(ToolBar bar) {
		// Adds six bottom tabs, each with a label and two drawables. SearchListBottomListener
		// handles their clicks.
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_rank", "string"), MarketConfig.getResId(resources,"menu_paihangbang1", "drawable"), MarketConfig.getResId(resources,"menu_paihangbang2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_choice", "string"), MarketConfig.getResId(resources,"menu_zixuan1", "drawable"), MarketConfig.getResId(resources,"menu_zixuan2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_price", "string"), MarketConfig.getResId(resources,"menu_baojia1", "drawable"), MarketConfig.getResId(resources,"menu_baojia2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_refresh", "string"), MarketConfig.getResId(resources,"menu_shuanxin1", "drawable"), MarketConfig.getResId(resources,"menu_shuanxin2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_more", "string"), MarketConfig.getResId(resources,"menu_caidan1", "drawable"), MarketConfig.getResId(resources,"menu_caidan2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_back", "string"), MarketConfig.getResId(resources,"menu_fanhui1", "drawable"), MarketConfig.getResId(resources,"menu_fanhui2", "drawable")));
		bar.setmOnTabClickListener(new SearchListBottomListener(this));
	}

	@Override
	protected void fillColWidths(int[] colWidths) {
		for (int i = 0; i < colWidths.length; i++) {
			// Every column gets the same width.
			colWidths[i] = stockNameWidth6;
		}
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	@Override
	protected CharSequence[][] buildCellValues(Object data) {
		if (data != null && data instanceof ProductGroup) {
			ProductGroup stockList = (ProductGroup) data;
			// Each member gets two columns: the formatted code taken from user, and the token.
			CharSequence[][] cellValues = new CharSequence[stockList.members.size()][2];
			for (int i = 0; i < stockList.members.size(); i++) {
				Credential item = stockList.members.get(i);
				cellValues[i][0] = item.user;
				// detailModel is replaced for each row, so after the loop it holds the last row's
				// request.
				detailModel = new NewsItem();
				detailModel.code = String.valueOf(cellValues[i][0]);
				detailModel.kind = 0;
				detailModel.status = 0;
				dataService = DataService.getInstance(0);
				// pendingData is cleared at the end of every row. Within this loop, the request
				// can therefore be skipped only for the first row, and only when pendingData was
				// already set on entry.
				if(dataService.pendingData == null){
					dataService.requestQuote(detailModel);
				}
				// The raw user value written into column 0 above is replaced by its formatted
				// form.
				String d = NetDialogs.formatStockCode(detailModel.code);
				cellValues[i][0] = d;
				cellValues[i][1] = item.token;
				dataService.pendingData = null;
			}
			return cellValues;
		} else {
			return null;
		}
	}
	
	protected void openRow(int selection) {
		try {
			if ("PriceDetail".equals(nextActivity)) {
				openPriceDetail(true);
			} else if ("teletext".equals(nextActivity)) {
				InquiryLoader opener = new InquiryLoader();
				// Sends the selected user code without its first character. If no member is found,
				// getStockInfo returns null, and the resulting exception is caught and logged
				// below.
				opener.queryStock(this, getStockInfo()[0].substring(1));
			} else if ("DetailList".equals(nextActivity)) {
				openDetailPage(true);
			} else if ("KLine".equals(nextActivity)) {
				// The period type comes from the "periodtype" extra of the intent that opened this
				// list.
				int type = getIntent().getExtras().getInt("periodtype");
				openKLine(type, true);
			} else if ("ChoiceInput".equals(nextActivity)) {
				// Opened from the add-to-watch-list search: the chosen row is added.
				addStock();
			} else {
				super.openRow(selection);
			}
		} catch (Exception e) {
			Log.e(className, "onRowClicked():" + e);
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Read again on every resume. stockCodes3 then holds each member's user value in list
		// order. fetchData, getIds and getListTitle read these fields, so they are filled before
		// super.onResume runs.
		stockList = (ProductGroup) this.getIntent().getExtras().getSerializable("stockcode");
		nextActivity = this.getIntent().getExtras().getString("nextactivity");
		stockCodes3 = new String[stockList.members.size()];
		for (int i = 0; i < stockCodes3.length; i++) {
			stockCodes3[i] = stockList.members.get(i).user;
		}
		super.onResume();
	}
}
