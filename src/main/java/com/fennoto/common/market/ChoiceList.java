/*
 * Shows the user's saved stock choices as an 11-column quote table with a bottom toolbar.
 * fetchData reads the choice codes and asks the shared DataService first for names, then for quote
 * data, blocking on each answer, and keeps the filled LabelList in quoteList. buildCellValues
 * turns that list into display strings plus a style map for the change column, and
 * getSecondTableRowColors colors each row by price direction. The selected row's code and name
 * come from setupToolBar, and onResume marks the data for reload before the base class resumes.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.util.Log;

import com.fennoto.common.common.component.CellPosition;
import com.fennoto.common.common.component.CellStyle;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.LabelList;
import com.fennoto.common.market.model.Quote;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

public class ChoiceList extends MarketTableActivity {
	/**
	 * The codes read by the last fetch; getIds hands this same array to the base class, so it
	 * stays null or stale until fetchData runs with no request pending.
	 */
	private String[] stockCodes2;
	/**
	 * Reused across fetches: its codes, count and status are overwritten each time, and its extras
	 * list holds the quotes the table reads.
	 */
	private LabelList quoteList;
	private DataService session = DataService.getInstance(0);

    @Override
    protected Object fetchData() {
        // A non-null pendingData means a request on the shared session is still open, so no new
        // one is sent and the last list is returned as it is.
        if (session.pendingData == null) {
            stockCodes2 = NetDialogs.getUserChoices(this);
            if (stockCodes2 != null && stockCodes2.length > 0) {
                if (quoteList == null) {
                    quoteList = new LabelList();
                }
                quoteList.codes = stockCodes2;
                // count always equals the number of codes sent; three saved codes give count 3.
                quoteList.count = quoteList.codes.length;
                // status and MarketConfig.loading are reset before each of the two requests
                // because the same list object carries both stages.
                quoteList.status = 0;
                MarketConfig.loading = false;
                session.requestSymbolNames(quoteList);
                try {
                    NetDialogs.waitForData(quoteList);
                    quoteList.status = 0;
                    MarketConfig.loading = false;
                    session.requestSymbolData(quoteList);
                    NetDialogs.waitForData(quoteList);
                } catch (QueryTimeoutException e) {
                    buildCellValues(quoteList);
                    return quoteList;
                } finally {
                    // Runs on success and on timeout alike, so the check at the top of the method
                    // does not block the next fetch.
                    session.pendingData = null;
                }
            } else {
                // With no saved choices there is no list, and the table gets null data.
                quoteList = null;
            }
        }
        return quoteList;
    }

    @Override
    protected int getHeaderTitlesResId() {
        return MarketConfig.getResourceId(resources, "stock_titles", "array");
    }

    @Override
    protected String getListTitle() {
        return resources.getString(MarketConfig.getResourceId(resources, "choice_label", "string"));
    }

    @Override
    protected void onButtonClick() {
        Intent intent = new Intent();
        intent.setClass(this, InquiryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected int getButtonTextResId() {
        return MarketConfig.getResourceId(resources, "inquiry_text", "string");
    }

    @Override
    protected String[] getStockInfo() {
        // Holds {code, name} of the selected quote, or stays null when setupToolBar found none.
        String[] stockInfo = null;
        Quote selectedItem = setupToolBar();
        if (selectedItem != null) {
            stockInfo = new String[]{selectedItem.code, selectedItem.name};
        }
        return stockInfo;
    }

    protected Quote setupToolBar() {
        Quote selectedItem = null;
        try {
            // With nothing selected the id is -1, which is mapped to the first row. An index past
            // the end throws, is logged, and null is returned.
            int selectedRowId = getDataTable().getSelectedRowId();
            selectedRowId = (selectedRowId == -1) ? 0 : selectedRowId;
            Object data = getData();
            if (data != null && data instanceof LabelList) {
                LabelList labelList = (LabelList) data;
                selectedItem = labelList.extras.get(selectedRowId);
            }
        } catch (Exception e) {
            Log.e(className, "getSelectedItem():" + e);
            e.printStackTrace();
        }
        return selectedItem;
    }

    @Override
    protected String[] getIds() {
        return stockCodes2;
    }

    @Override
    protected void onToolBarReady(ToolBar toolBar) {
        // Six tabs are added in a fixed order, each with a label and two drawables, and one
        // listener then handles clicks on all of them.
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_rank", "string"), MarketConfig.getResourceId(resources, "menu_paihangbang1", "drawable"), MarketConfig.getResourceId(resources, "menu_paihangbang2", "drawable")));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_index", "string"), MarketConfig.getResourceId(resources, "menu_zhishu1", "drawable"), MarketConfig.getResourceId(resources, "menu_zhishu2", "drawable")));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_price", "string"), MarketConfig.getResourceId(resources, "menu_baojia1", "drawable"), MarketConfig.getResourceId(resources, "menu_baojia2", "drawable")));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_refresh", "string"),
		    MarketConfig.getResourceId(resources, "menu_shuanxin1", "drawable"),
		    MarketConfig.getResourceId(resources, "menu_shuanxin2", "drawable")));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_more", "string"), MarketConfig.getResourceId(resources, "menu_caidan1", "drawable"), MarketConfig.getResourceId(resources, "menu_caidan2", "drawable")));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_back", "string"), MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources, "menu_fanhui2", "drawable")));
        toolBar.setmOnTabClickListener(new ChoiceListBottomListener(this));
    }

	@Override
	protected void fillColWidths(final int[] colWidths) {
		// Column 0 holds the stock name and gets the name width; every other column holds numbers
		// or the code and gets the digit width.
		for (int i = 0; i < colWidths.length; i++) {
			if (i == 0) {
				colWidths[i] = this.stockNameWidth4;
				continue;
			}
			colWidths[i] = this.digitWidth9;
		}
	}
    
    /**
     * Builds an 11-column row per quote: 0 name, 1 price, 2 change percent with the % removed, 3
     * change, 4 volume, 5 turnover, 6 previous close, 7 open, 8 high, 9 low, 10 formatted code.
     * Prices use each quote's own decimals, and only column 2 gets a cell style.
     */
    @Override
    protected CharSequence[][] buildCellValues(Object data) {
        CharSequence[][] row = null;
        if (data != null && data instanceof LabelList) {
            LabelList labelList = (LabelList) data;
            Map<CellPosition, CellStyle> cellStyleMap = new HashMap<CellPosition, CellStyle>();
            // The array is sized before any removals, so when quotes are dropped below, its last
            // rows keep all-null cells.
            int[] dims = {labelList.extras.size(), 11};
            row = (CharSequence[][]) Array.newInstance(CharSequence.class, dims);
            int rowIndex = 0;
            while (rowIndex < labelList.extras.size()) {
                Quote quote = labelList.extras.get(rowIndex);
                // When DISPLAY_TABLE_PART2 is false, codes starting with A or B are removed from
                // the list itself. Example: [A1, X, B2, Y] leaves [X, Y] in rows 0 and 1, and
                // rowIndex stops at 2.
                if (!MarketConfig.DISPLAY_TABLE_PART2 && (quote.code.startsWith("A") || quote.code.startsWith("B"))) {
                    // the next item moves into this index, so it is checked without advancing
                    labelList.extras.remove(rowIndex);
                    continue;
                }
                row[rowIndex][0] = quote.name;
                row[rowIndex][1] = NumberUtils.formatDecimal(quote.price, quote.decimals);
                row[rowIndex][2] = MarketMath.formatChangePercent(quote.price, quote.prevClose, 2).replace("%", "");
                row[rowIndex][3] = MarketMath.formatChange(quote.price, quote.prevClose, quote.decimals);
                row[rowIndex][4] = NumberUtils.formatVolume(quote.volume, MarketConfig.defaultValue, true);
                row[rowIndex][5] = NumberUtils.formatVolume(quote.turnover, MarketConfig.defaultValue, true);
                row[rowIndex][6] = NumberUtils.formatDecimal(quote.prevClose, quote.decimals);
                row[rowIndex][7] = NumberUtils.formatDecimal(quote.open, quote.decimals);
                row[rowIndex][8] = NumberUtils.formatDecimal(quote.high, quote.decimals);
                row[rowIndex][9] = NumberUtils.formatDecimal(quote.low, quote.decimals);
                row[rowIndex][10] = NetDialogs.formatStockCode(quote.code);
                // A zero change formats without a minus sign, so it is styled as up here.
                boolean priceUp = !row[rowIndex][2].toString().startsWith("-");
                cellStyleMap.put(new CellPosition(rowIndex, 2), new CellStyle(getButtonDrawable(MarketConfig.colorScheme, priceUp, false), getButtonDrawable(MarketConfig.colorScheme, priceUp, true), -1, -1));
                rowIndex++;
            }
            getDataTable().setCellStyleMap(cellStyleMap);
        }
        // This size is read from quoteList after the removals above. When data is quoteList, rows
        // past that size do not fit in row2; each such copy throws, is caught, and the row is left
        // out, so the example above returns two rows.
        int[] dims = new int[]{this.quoteList.extras.size(), 11};
        CharSequence[][] row2 = null;
        row2 = (CharSequence[][]) Array.newInstance(CharSequence.class, dims);
        for (int rowIndex = 0; rowIndex < row.length; rowIndex++) {
            try {
                if (row[rowIndex] != null) {
                    row2[rowIndex] = row[rowIndex];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return row2;
    }
    
    @Override
    protected int[] getSecondTableRowColors(Object data) {
        int[] colors2 = super.getSecondTableRowColors(data);
        // Anything other than a LabelList keeps the base class colors.
        if (data == null || !(data instanceof LabelList)) {
            return colors2;
        }
        LabelList list = (LabelList) data;
        colors2 = new int[list.extras.size()];
        for (int i = 0; i < colors2.length; i++) {
            Quote item = list.extras.get(i);
            // getTrendColor index 0 is used for a rise, 1 for a fall and 2 for no change; unlike
            // the style in buildCellValues, a zero change gets its own color here.
            double change = MarketMath.getChange(item.price, item.prevClose);
            if (change > 0.0) {
                colors2[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
            } else if (change < 0.0) {
                colors2[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
            } else {
                colors2[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 2);
            }
        }
        return colors2;
    }

	@Override
	protected void onResume() {
		// The reload mark is set before the base class resumes, so each return to this screen
		// leads to a new fetch instead of the last list.
		markNeedReload();
		super.onResume();
	}
}
