/*
 * Shows a ranked stock list as a table on top of MarketTableActivity. onResume reads the market
 * letter, group letter and sort type from the extras before the base class resumes. fetchData then
 * sends a search query through the shared DataService, waits for it and returns the filled
 * CodeList. The overridden hooks turn that list into four cell columns with rising or falling
 * styles. They also set row colours from the change against the previous close, pick header titles
 * by sort type, and give out the symbol list or the selected row. The settings button opens
 * RankSpinner and marks the list for reload.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fennoto.common.common.component.CellPosition;
import com.fennoto.common.common.component.CellStyle;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.CodeList;
import com.fennoto.common.market.model.SymbolInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 龙虎榜
 *
 */
public class RankList extends MarketTableActivity {
		
		/**
		 * Shared service from DataService.getInstance(0); its pendingData field decides whether a
		 * new request is sent.
		 */
		private DataService				priceService;			
		/**
		 * Market letter sent as the query prefix; onResume sets it to 'E' by default.
		 */
		private char					code;		
		/**
		 * Group letter sent as the query suffix; onResume sets it to 'A' by default.
		 */
		private char					group;		
		/**
		 * Sort type from the extras. It chooses the header titles and the third column's format,
		 * and it is sent in the query's type field.
		 */
		private int						sortType;		
		/**
		 * Reused between fetches and filled in place by the search query; cleared in onDestroy.
		 */
		private CodeList				rankData;				
		/**
			* 开始请求龙虎榜数据
			*/
		protected Object fetchData() {
				/**
				* 得到龙虎榜的数据
				*/
				priceService = DataService.getInstance(0);
				// A request is sent only while pendingData is null. Otherwise the last rankData is
				// returned unchanged, which is null if none was ever created.
				if (priceService.pendingData == null) {
						if (rankData == null) {
								rankData = new CodeList();
						}
						
						rankData.prefix = code;
						rankData.suffix = group;
						// The sort type is sent in the type field.
						rankData.type = sortType;
						
						// Asks for MarketConfig.pageSize rows; refreshFlag is cleared before the
						// request goes out.
						rankData.count = MarketConfig.pageSize;
						rankData.status = 0;
						MarketConfig.refreshFlag = false;
						priceService.requestSearchQuery(rankData);
						try {
								// On timeout, the partly filled list still has its cells and
								// styles built before it is returned.
								NetDialogs.waitForData(rankData);
								
						} catch (QueryTimeoutException e) {
								// Handle timed out case.
								buildCellValues(rankData);
						} finally {
								// Runs on success and on timeout alike, so a timed-out query
								// cannot stop later fetches from sending a request.
								priceService.pendingData = null;
						}
				}
				return rankData;
		}
		
		protected int getHeaderTitlesResId() {
				int rankTitleId = 0;
				// Sort types share title arrays in pairs (0 and 1, 2 and 5, 3 and 4); 9 and any
				// unknown value use the default titles.
				switch (sortType) {
						case 0:
						case 1:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_upExtent", "array");
								break;
						
						case 2:
						case 5:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_commission", "array");
								break;
						case 3:
						case 4:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_downExtent", "array");
								break;
						
						case 6:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_amplitude", "array");
								break;
						
						case 7:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_volumeRatio", "array");
								break;
						
						case 8:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_totalValue", "array");
								break;
						
						case 9:
						default:
								rankTitleId = MarketConfig.getResId(resources, "rank_titles_default", "array");
								break;
				
				}
				
				return rankTitleId;
		}
		
		protected String getListTitle() {
				return resources.getString(MarketConfig.getResId(resources, "rank_title", "string"));
		}
		
		protected void onButtonClick() {
				Intent intent = new Intent();
				intent.setClass(this, RankSpinner.class);
				// REORDER_TO_FRONT brings an existing RankSpinner forward instead of stacking a
				// new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				super.markNeedReload();
		}
		
		protected int getButtonTextResId() {
				return MarketConfig.getResId(resources, "menu_systemsetting", "string");
		}
		
		protected String[] getStockInfo() {
				
				SymbolInfo symbolInfo = setupToolBar();
				// Returns the selected row's symbol and name as a two-item array, or null when no
				// row can be read.
				return symbolInfo != null ? new String[] { symbolInfo.symbol, symbolInfo.name } : null;
		}
		
		/**
			* 获取所选择行的股票信息
			*/
		protected SymbolInfo setupToolBar() {
				SymbolInfo symbolInfo = null;
				try {
						int seletedRow = getDataTable().getSelectedRowId();
						// -1 means no row has been picked yet, so the first row is used.
						if (seletedRow == -1) {
								// RankList tableActivity 初始化完成后，手机用户还没点击左侧列表任何一行
								seletedRow = 0;
						}
						Object rankData = getData();
						if (rankData != null && rankData instanceof CodeList) {
								symbolInfo = ((CodeList) rankData).codes.get(seletedRow);
						}
						
				} catch (Exception e) {
						// Any failure, such as an empty code list, is logged and the method
						// returns null.
						Log.e(className, "getSelectedItem():" + e);
						e.printStackTrace();
				}
				return symbolInfo;
		}
		
		@Override
		protected String[] getIds() {
				Object rankData = getData();
				if (rankData != null && rankData instanceof CodeList) {
						
						CodeList codeList = (CodeList) rankData;
						// Codes keep the list order, so index i matches table row i.
						String[] codes = new String[codeList.codes.size()];
						for (int i = 0; i < codes.length; i++) {
								SymbolInfo symbolInfo = codeList.codes.get(i);
								codes[i] = symbolInfo.symbol;
						}
						return codes;
				} else {
						return null;
				}
		}
		
		protected void onToolBarReady(ToolBar toolBar) {
				toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_choice", "string"), MarketConfig.getResId(resources, "menu_zixuan1", "drawable"), MarketConfig.getResId(resources, "menu_zixuan2", "drawable")));
				toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_index", "string"), MarketConfig.getResId(resources, "menu_zhishu1", "drawable"), MarketConfig.getResId(resources, "menu_zhishu2", "drawable")));
				toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_price", "string"), MarketConfig.getResId(resources, "menu_baojia1", "drawable"), MarketConfig.getResId(resources, "menu_baojia2", "drawable")));
				toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_refresh", "string"), MarketConfig.getResId(resources, "menu_shuanxin1", "drawable"), MarketConfig.getResId(resources, "menu_shuanxin2", "drawable")));
				toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_more", "string"), MarketConfig.getResId(resources, "menu_caidan1", "drawable"), MarketConfig.getResId(resources, "menu_caidan2", "drawable")));
				toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_back", "string"), MarketConfig.getResId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResId(resources, "menu_fanhui2", "drawable")));
				toolBar.setmOnTabClickListener(new RankListBottomListener(this));
				
		}
		
		protected void fillColWidths(int[] colWiths) {
				// Column 0 holds the name and gets stockNameWidth4; every other column gets
				// digitWidth9.
				for (int i = 0; i < colWiths.length; i++) {
						if (i == 0) {
								colWiths[i] = stockNameWidth4; // 股票名称
						} else {
								colWiths[i] = digitWidth9; // 其他列
						}
				}
		}
		
		// 填充左侧列表数据
		protected CharSequence[][] buildCellValues(Object rankData) {
				CharSequence[][] cellValues = null;
				if (rankData != null && rankData instanceof CodeList) {
						CodeList codeList = (CodeList) rankData;
						Map<CellPosition, CellStyle> cellStyleMap = new HashMap<CellPosition, CellStyle>();
						// 股票总条目
						cellValues = new CharSequence[codeList.codes.size()][4];
						for (int i = 0; i < codeList.codes.size(); i++) {
								// 具体到第i只股票
								SymbolInfo symbolInfo = codeList.codes.get(i);
								cellValues[i][0] = symbolInfo.name; // 第i只股票简称
								// Last price uses the stock's own decimals. The ranking value
								// below uses 2 decimals, or volume format with
								// MarketConfig.volumeUnit when sortType is 8.
								cellValues[i][1] = NumberUtils.formatDecimal(symbolInfo.lastPrice, symbolInfo.decimals); // 第i只股票Last
								switch (sortType) {
										case 8:
												cellValues[i][2] = NumberUtils.formatVolume(symbolInfo.rankValue, MarketConfig.volumeUnit, true);
												break;
										default:
												cellValues[i][2] = NumberUtils.formatDecimal(symbolInfo.rankValue, 2);
												break;
								}
								String symbol = symbolInfo.symbol;
								// A leading E and then a leading N are each stripped once, in that
								// order: "E00700" shows "00700", "EN1" shows "1", and "NE1" keeps
								// "E1".
								if (symbol != null && symbol.startsWith("E")) {
										symbol = symbol.substring(1);
								}
								if (symbol != null && symbol.startsWith("N")) {
										symbol = symbol.substring(1);
								}
								cellValues[i][3] = symbol; // 第i只股票代码
								// Any ranking text that does not start with "-" counts as growth,
								// so "0.00" gets the rising style.
								boolean isYieldGrow = (!cellValues[i][2].toString().startsWith("-"));
								// 设置龙虎榜金额的本地化样式
								cellStyleMap.put(new CellPosition(i, 2), // 第i行
												// 第2列（龙虎榜金额）
												new CellStyle(getButtonDrawable(MarketConfig.colorScheme, isYieldGrow, false), getButtonDrawable(MarketConfig.colorScheme, isYieldGrow, true), -1, -1));
						}
						// The whole style map is replaced on each build.
						getDataTable().setCellStyleMap(cellStyleMap); // 构建表格单元的样式
				}
				return cellValues;
		}
		
		protected int[] getSecondTableRowColors(Object rankData) {
				// The base class's colours are kept only when the data is not a CodeList.
				int[] tableRowColors = super.getSecondTableRowColors(rankData);
				if (rankData != null && rankData instanceof CodeList) {
						CodeList codeList = (CodeList) rankData;
						tableRowColors = new int[codeList.codes.size()];
						for (int i = 0; i < tableRowColors.length; i++) {
								SymbolInfo symbolInfo = codeList.codes.get(i);
								// The sign of the change from the previous close picks colour
								// index 0 for up, 1 for down and 2 for unchanged.
								double changeRate = MarketMath.getChange(symbolInfo.lastPrice, symbolInfo.prevClose);
								if (changeRate > 0) {
										tableRowColors[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
								} else if (changeRate < 0) {
										tableRowColors[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
								} else {
										tableRowColors[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 2);
								}
						}
				}
				return tableRowColors;
		}
		
		protected void onCreate(Bundle savedInstanceState) {
				
				super.onCreate(savedInstanceState);
				
		}
		
		protected void onDestroy() {
				
				// References are dropped before the base teardown, then a garbage collection is
				// requested.
				priceService = null;
				rankData = null;
				super.onDestroy();
				System.gc();
		}
		
		protected void onResume() {
				
				// These defaults hold only when there are no extras. With extras, a missing key
				// reads as char 0 or int 0 from the Bundle.
				this.code = 'E';
				this.group = 'A';
				this.sortType = 0;
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
						this.code = extras.getChar("code");
						this.group = extras.getChar("group");
						this.sortType = extras.getInt("sort");
				}
				// Called last, so the base class's resume already has the new code, group and sort
				// type.
				super.onResume();
		}
}
