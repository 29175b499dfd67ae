/*
 * Lists quotes for every code in MarketConfig.symbols in a table supplied by MarketTableActivity.
 * fetchData copies the codes into a reused LabelList, asks DataService first for names and then
 * for quote data, and blocks on NetDialogs.waitForData after each request. On a timeout it returns
 * the partly filled model instead of failing. The overridden hooks turn the model into an
 * 11-column grid with styled change-percent cells, per-row trend colours and screen-fitted column
 * widths. The inquiry button and every onResume mark the data for reload, and getSelectedItem maps
 * the table's selected row back to its quote.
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

import java.util.HashMap;
import java.util.Map;

public class HistoryList extends MarketTableActivity {
    /**
     * Obtained once in the constructor with argument 0. Its pendingData field lets fetchData skip
     * a new request while one is outstanding.
     */
    private DataService loader;
    private String[] stockTitles;
    private LabelList dataModel;

    public HistoryList() {
        loader = DataService.getInstance(0);
    }

    @Override
    protected Object fetchData() {
        // While a request is still pending, the current model is returned unchanged, which may be
        // null. This early return is outside the try, so the finally below does not clear
        // pendingData on this path.
        if (loader.pendingData != null)
            return dataModel;
        // Copies the codes into a fresh array on each fetch. getIds returns this array, so it is
        // null until the first fetch.
        stockTitles = new String[MarketConfig.symbols.size()];

        for (int i = 0; i < MarketConfig.symbols.size(); i++) {
            stockTitles[i] = (String) MarketConfig.symbols.get(i);
        }

        // An empty symbol list gives a zero-length array, so the model is dropped and null is
        // returned without any request.
        if (stockTitles == null || stockTitles.length <= 0) {
            dataModel = null;
            return dataModel;
        }

        // One LabelList is reused across fetches, and its codes, count and status are overwritten
        // each time.
        if (dataModel == null)
            dataModel = new LabelList();

        dataModel.codes = stockTitles;
        dataModel.count = stockTitles.length;
        dataModel.status = 0;
        MarketConfig.dataReady = false;

        // Loading runs in two phases, names and then quotes. status and dataReady are reset
        // before each wait.
        loader.requestSymbolNames(dataModel);

        try {
            NetDialogs.waitForData(dataModel);

            dataModel.status = 0;
            MarketConfig.dataReady = false;

            loader.requestSymbolData(dataModel);
            NetDialogs.waitForData(dataModel);
            return dataModel;
        } catch (QueryTimeoutException e) {
            buildCellValues(dataModel);
            return dataModel;
        } finally {
            // Clears the pending marker on every path out of the try, including a timeout, so the
            // next fetchData sends new requests.
            loader.pendingData = null;
        }
    }

    @Override
    protected int getHeaderTitlesResId() {
        return MarketConfig.getResId(resources, "stock_titles", "array");
    }

    @Override
    protected String getListTitle() {
        return resources.getString(MarketConfig.getResId(resources, "history_label", "string"));
    }

    @Override
    protected void onButtonClick() {
        // REORDER_TO_FRONT brings an existing InquiryActivity instance forward instead of stacking
        // a new one. The reload mark makes this list refetch later.
        Intent intent = new Intent();
        intent.setClass(HistoryList.this, InquiryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        markNeedReload();
    }

    @Override
    protected int getButtonTextResId() {
        return MarketConfig.getResId(resources, "inquiry_text", "string");
    }

    @Override
    protected String[] getStockInfo() {

        // Returns {code, name} of the resolved row, or null when getSelectedItem found nothing.
        final Quote selectedItem = getSelectedItem();
        if(selectedItem != null){
            return new String[] { selectedItem.code, selectedItem.name };
        }else{
            return null;
        }


    }

    /**
     * @return 被选中的股票
     */
    protected Quote getSelectedItem() {
        int id;
        Quote result = null;
        try {
            // A selected id of -1 (no selection) is treated as row 0, so the first quote is
            // returned. Any exception while reading the table or the data is logged and leads to a
            // null result.
            id = getDataTable().getSelectedRowId();

            // get the selected item
            id = id == -1 ? 0 : id;

            Object d = getData();
            if (d != null && d instanceof LabelList) {
                result = ((LabelList) d).extras.get(id);
            }
        } catch (Exception e) {
            Log.e(className, "getSelectedItem():" + e);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String[] getIds() {
        return stockTitles;
    }

    @Override
    protected void onToolBarReady(ToolBar toolbar) {
        // update the toolbar
        MenuItem2 mf = new MenuItem2(MarketConfig.getResId(resources, "bottom_rank", "string"), MarketConfig.getResId(resources, "menu_paihangbang1", "drawable"), MarketConfig.getResId(resources, "menu_paihangbang2", "drawable"));
        // Six tabs are added in this order: rank, choice, price, refresh, more, back.
        // HistoryMenuListener receives the taps.
        toolbar.addTab(mf);
        mf = new MenuItem2(MarketConfig.getResId(resources, "bottom_choice", "string"), MarketConfig.getResId(resources, "menu_zixuan1", "drawable"), MarketConfig.getResId(resources, "menu_zixuan2", "drawable"));
        toolbar.addTab(mf);
        mf = new MenuItem2(MarketConfig.getResId(resources, "bottom_price", "string"), MarketConfig.getResId(resources, "menu_baojia1", "drawable"), MarketConfig.getResId(resources, "menu_baojia2", "drawable"));
        toolbar.addTab(mf);
        mf = new MenuItem2(MarketConfig.getResId(resources, "bottom_refresh", "string"), MarketConfig.getResId(resources, "menu_shuanxin1", "drawable"), MarketConfig.getResId(resources, "menu_shuanxin2", "drawable"));
        toolbar.addTab(mf);
        mf = new MenuItem2(MarketConfig.getResId(resources, "bottom_more", "string"), MarketConfig.getResId(resources, "menu_caidan1", "drawable"), MarketConfig.getResId(resources, "menu_caidan2", "drawable"));
        toolbar.addTab(mf);
        mf = new MenuItem2(MarketConfig.getResId(resources, "bottom_back", "string"), MarketConfig.getResId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResId(resources, "menu_fanhui2", "drawable"));
        toolbar.addTab(mf);
        toolbar.setmOnTabClickListener(new HistoryMenuListener(this));
    }

    @Override
    protected void fillColWidths(int[] colWidths) {
        int index = 0;
        int total = 0;
        int maxWidth = 0;

        // Column 0 gets stockNameWidth4, and every other column gets digitWidth9.
        for (int i = 0; i < colWidths.length; i++) {
            if (i == 0) {
                colWidths[i] = stockNameWidth4;
            } else {
                colWidths[i] = digitWidth9;
            }
        }
        // Display width in pixels is the budget the columns are fitted into.
        maxWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Stops at the first column that pushes the running total past the screen width. If all
        // columns fit, index ends equal to colWidths.length and nothing is adjusted.
        for (; index < colWidths.length; index++) {
            total += colWidths[index];

            if (total > maxWidth) {
                break;
            }
        }

        // shrink the leading columns so that the first overflowing column fits on screen
        if( index > 0  && (index < colWidths.length)){
            // Example: a 480 px screen with widths 120,80,80,80,80,80 gives totals
            // 120,200,280,360,440,520, so index is 5 and total is 520. Columns 0 to 4 each change
            // by (480-520)/5 = -8, which brings columns 0 to 5 to 480. The integer division can
            // leave a few pixels over.
            final int realColumnCount = index - 1;
            for (int i = realColumnCount; i >= 0; i--) {
                colWidths[i] += (maxWidth - total) / (realColumnCount + 1);
            }
        }
    }

    @Override
    protected CharSequence[][] buildCellValues(Object d) {
        Map<CellPosition, CellStyle> map = new HashMap<CellPosition, CellStyle>();
        boolean flag;

        CharSequence[][] cellValues = null;
        if (d != null && d instanceof LabelList) {
            // calculate the row and column count
            LabelList cur = (LabelList) d;
            // One row per quote and eleven columns, in the order filled below. The code column is
            // last.
            cellValues = new CharSequence[cur.extras.size()][11];
            for (int i = 0; i < cur.extras.size(); i++) {
                Quote item = cur.extras.get(i);
                cellValues[i][0] = item.name;
                cellValues[i][1] = NumberUtils.formatDecimal(item.price, item.decimals);
                // The percent sign is removed for display. The leading sign of this text is what
                // decides the cell style below.
                cellValues[i][2] = MarketMath.formatChangePercent(item.price, item.prevClose, 2).replace("%", "");
                cellValues[i][3] = MarketMath.formatChange(item.price, item.prevClose, item.decimals);
                cellValues[i][4] = NumberUtils.formatVolume(item.volume, MarketConfig.volumeUnit, true);
                cellValues[i][5] = NumberUtils.formatVolume(item.turnover, MarketConfig.volumeUnit, true);
                cellValues[i][6] = NumberUtils.formatDecimal(item.prevClose, item.decimals);
                cellValues[i][7] = NumberUtils.formatDecimal(item.open, item.decimals);
                cellValues[i][8] = NumberUtils.formatDecimal(item.high, item.decimals);
                cellValues[i][9] = NumberUtils.formatDecimal(item.low, item.decimals);
                cellValues[i][10] = NetDialogs.formatStockCode(item.code);

                // Anything not starting with "-" counts as non-negative, so a zero change is
                // styled like a rise. The row colours below treat zero as its own case.
                flag = !(cellValues[i][2].toString().startsWith("-"));
                CellPosition pos = new CellPosition(i, 2);
                CellStyle cs = new CellStyle(getButtonDrawable(MarketConfig.colorScheme, flag, false), getButtonDrawable(MarketConfig.colorScheme, flag, true), -1,-1);
                map.put(pos,cs);
            }

            // The style map is built fresh and replaces the table's map on each call.
            getDataTable().setCellStyleMap(map);
        } else {
            // Null or non-LabelList data yields null, and the style map is left untouched.
            return cellValues;
        }

        return cellValues;
    }

    @Override
    protected int[] getSecondTableRowColors(Object data) {
        // The base class colours are kept when the data is not a LabelList.
        int[] colors = super.getSecondTableRowColors(data);
        if (data != null && data instanceof LabelList) {

            LabelList cur = (LabelList) data;
            colors = new int[cur.extras.size()];
            for (int i = 0; i < colors.length; i++) {
                Quote item = cur.extras.get(i);
                double change = MarketMath.getChange(item.price, item.prevClose);
                // Trend colour index 0 is used for a rise, 1 for a fall and 2 for no change, all
                // under the current MarketConfig.colorScheme.
                if (change > 0)
                    colors[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
                else if (change < 0)
                    colors[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
                else
                    colors[i] = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 2);
            }
        } else {
            return colors;
        }

        return colors;
    }

    @Override
    protected void onResume() {
        // The reload mark is set before super.onResume, so it is already in place while the base
        // class handles the resume.
        markNeedReload();
        super.onResume();
    }

}
