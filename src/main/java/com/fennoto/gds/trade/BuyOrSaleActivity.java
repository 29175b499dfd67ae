/*
 * Runs an order-entry screen that places, modifies and cancels stock orders, branching throughout
 * on the HKG, USA, CNY, SZB and SHB market codes. Leaving the code field starts queryStock on a
 * worker thread, and price and volume edits flow through afterTextChanged and onFocusChange into
 * tick, total, label and maximum-volume updates. The action button runs validateOrder, then
 * checkPriceThenSubmit or its sell twin, then submitOrder, which either confirms (session 1) or
 * starts run() on a worker thread (session 2) that leaves orderResult for submitHandler. Fields
 * such as orderMode, orderAction, marketCode, stockInfo and orderInfo carry state between these
 * steps. onResume rebuilds the screen and is also called directly to switch modes.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockDetail;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.EntryListResult;
import com.fennoto.gds.trade.model.ListResult;
import com.fennoto.gds.trade.model.ChargeInfo;
import com.fennoto.gds.trade.model.OrderHistoryItem;
import com.fennoto.gds.trade.model.OrderRecord;
import com.fennoto.gds.trade.model.SerializableTriple;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class BuyOrSaleActivity extends TradeActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, Runnable {
    /**
     * Values of orderMode: BUY_TYPE and SALE_TYPE enter a new order, UPDATE edits one existing
     * order, and UPDATE_DATA shows the updateDataLinearLayout panel in place of the entry form.
     */
    String BUY_TYPE = "B";

    String SALE_TYPE = "S";

    /**
     * BUY_CODE and SALE_CODE are the values found in OrderRecord.side; submitOrder, calcMaxVolume,
     * showSubmitConfirm and the total estimate map them back to BUY_TYPE or SALE_TYPE when an
     * existing order is edited.
     */
    String BUY_CODE = "1";

    String SALE_CODE = "2";

    String UPDATE = "UPDATE";

    String UPDATE_DATA = "UPDATEDATA";

    ChargeInfo orderDraft = new ChargeInfo();

    InputMethodManager inputMethodManager;

    /**
     * Parallel arrays from ResourceLabels indexed by marketIndex. onOrderSelected maps HKG, USA,
     * CNY, SZB and SHB to indexes 0 to 4, and onResume derives indexes the same way, so the
     * resource arrays must list the markets in that order.
     */
    String[] marketCodes;

    String[] marketNames;

    int marketIndex = 0;

    String marketCode = "HKG";

    int sessionIndex;

    Spinner priceTypeSpinner;

    EditText stockCodeEditText;

    EditText stockPriceEditText;

    EditText stockNumberEditText;

    TextView stockNameTextView;

    TextView marketTextView;

    private TextView diffTextView;

    private TextView lotTextView;

    TextView maxTextView;

    TextView totalTextView;

    TextView buyFirstTextView;

    TextView saleFirstTextView;

    Button priceButton;

    Button addButton;

    Button subtractButton;

    /**
     * Target of the on-screen keypad; set to the code field in onCreate and replaced by
     * bindKeypadTarget whenever one of the three inputs gains focus.
     */
    private EditText focusedEditText;

    private TextView orderSideTextView;

    private LinearLayout orderSideLayout;

    Resources resources;

    int defaultLot = 1;

    /**
     * One of BUY_TYPE, SALE_TYPE, UPDATE or UPDATE_DATA, read from the intent's type extra in
     * onResume unless pendingAction overrides it.
     */
    String orderMode;

    /**
     * Quote detail for the entered code, replaced by queryStock and set to null when the code is
     * cleared; its volume is used as the board lot and its open field as the number of price
     * decimals. onClick stops before the price and volume buttons while it is null.
     */
    StockDetail stockInfo;

    /**
     * Written by run() on the worker thread; it reaches the UI side only through this field, since
     * submitHandler gets an empty message.
     */
    String orderResult;

    String lastOrderNo;

    /**
     * Code part of the selected price-type entry, captured by submitOrder and sent by run() for
     * new orders.
     */
    private String tradeTypeCode;

    NewsItem quote;

    /**
     * Supplies the bid and ask levels read by refreshPriceOptions and updatePriceButtonText;
     * onKeyDown sets it to null when leaving edit mode.
     */
    ChartConfig depthQuote;

    /**
     * Handler installed on marketService by each queryStock call.
     */
    Handler queryHandlerRef;

    /**
     * onResume sends it 0 for new orders and, when editing, the position of the order's trade
     * type, so the message number is a spinner position.
     */
    private Handler refreshHandler = new SpinnerSelectHandler(this);

    /**
     * Signalled with message 0 at the end of run(), after orderResult has been assigned.
     */
    private Handler submitHandler = new PreCheckResultHandler(this);

    /**
     * Existing order being modified or cancelled, from the orderInfo extra or from pendingOrder.
     * UPDATE mode reads its side, price, volume, filledQty, tradeType and market, so it must be
     * set whenever orderMode is UPDATE.
     */
    OrderRecord orderInfo;

    /**
     * Rows behind orderListView; getSelectedOrder indexes its items by the selected row id.
     */
    EntryListResult orderList;

    /**
     * onCreate turns grouping off, so calcMaxVolume gets plain digits and can strip a fractional
     * part by cutting at the first dot.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Reset to "0" at the start of submitOrder and set to "1" when a sell or modification is not a
     * whole number of lots; run() passes it to handleOrder.
     */
    private String volumeAdjusted;

    /**
     * Set by onClick: "1" for a new order, "2" to modify and "3" to cancel the order in orderInfo.
     */
    String orderAction;

    double lastPrice;

    /**
     * Snapshots taken by submitOrder on the UI thread once all checks pass; run() sends these
     * rather than reading the input views.
     */
    String orderPrice;

    String orderVolume;

    /**
     * Code as typed, refreshed from the code field before tick lookups because getPriceTick and
     * getPriceTickDown test its "042" prefix. onResume rewrites it with a one-letter prefix before
     * calling queryStock.
     */
    String stockCode;

    DataService marketService;

    TradeDataService tradeService;

    DataTable orderListView;

    /**
     * Pixel widths of sample digit and name strings in a default TextView's paint, measured once
     * in onCreate.
     */
    protected int digitWidth9;

    protected int digitWidth10;

    protected int digitWidth12;

    protected int digitWidth14;

    protected int nameWidth4;

    protected int nameWidth6;

    protected int nameWidth8;

    /**
     * Order picked in the list; onResume moves it into orderInfo only when orderInfo is still
     * null, then clears it.
     */
    private OrderRecord pendingOrder;

    /**
     * When non-null, the next onResume uses it instead of the intent's type and then clears it;
     * onOrderSelected sets UPDATE and onKeyDown sets UPDATE_DATA.
     */
    String pendingAction;

    LoadingDialog loadingDialog;

    /**
     * Installed on marketService by onResume when an already loaded quote is reattached.
     */
    Handler quoteHandler = new PriceUpdateHandler(this);

    /**
     * Receives message 0 from showLoadingDialog right after the loading dialog is shown.
     */
    Handler loadingHandler = new OrderResultHandler(this);

    Handler keyHandler = new ResetHandler(this);

    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.FILL_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Built by initProgressDialog in onCreate, before any path that shows it; queryStock and
     * session 2 of submitOrder show it.
     */
    ProgressDialog progressDialog;

    /**
     * onStatusChanged forwards status strings to it as message 0 with the string as obj.
     */
    private Handler alertHandler = new PushOrderHandler(this);

    /**
     * Most recent confirmation dialog; cancelConfirmDialog closes it whenever a later check
     * rejects the order.
     */
    private OrderConfirmDialog confirmDialog;

    private ToolBar toolBar;

    /**
     * Passed unchanged to CalcBuyOrder_Fee when the HKG total estimate adds or subtracts the fee.
     */
    boolean feeFlag;

    /**
     * Ignores its argument and returns one fixed color; buildSignalColors calls it once per row.
     */
    protected int getOrderErrorColor(Object orderInfo) {
        return Color.parseColor("#ff7262");
    }

    /**
     * Default pair of row colors; onResume swaps them when MarketConfig.colorScheme is not 0.
     */
    String upColor = "#66ff00";

    String downColor = "#ff232d";

    /**
     * Buy-side band check: a limit price must lie strictly between the day low minus twenty ticks
     * and the last price plus ten ticks, or the user is asked to confirm. Each loop step
     * recomputes the tick at the new price, so the band follows the tick ladder. Example in a
     * default market: last 5.00 gives an upper end of 5.10 and low 4.80 a lower end of 4.60, so
     * 5.05 submits at once and 5.20 prompts.
     */
    public void checkPriceThenSubmit(int sessionType) {
        // Refreshed first because the tick helpers below check stockCode's prefix.
        stockCode = stockCodeEditText.getText().toString().trim();

        // 价格确定.
        String priceText = "0";
        if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition()))
            priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
        // Unparseable price text becomes 0.0.
        double stockPrice = NumberUtils.parseDoubleOr(priceText, 0.0);
        double price_2 = stockInfo.last;
        for (int i = 0; i < 10; i++) {
            price_2 += getPriceTick(price_2);
        }
        double price_1 = stockInfo.low;
        for (int i = 0; i < 20; i++) {
            price_1 -= getPriceTickDown(price_1);
        }

        // The 0.00001 margin keeps both ends exclusive despite floating-point drift from the tick
        // loops; marketCode USA skips the band entirely.
        if (stockPrice < price_2 - 0.00001 && stockPrice > price_1 + 0.00001 || "USA".equals(marketCode)) {
            submitOrder(sessionType);
        } else {
            // The dialog's OK button hands the same sessionType to RetryClickListener.
            showPriceConfirm(sessionType);
        }
    }

    /**
     * This is the sell-side twin of checkPriceThenSubmit with the band reversed: twenty ticks up from
     * the last price and ten ticks down from the low.
     */
    public void checkPriceThenSubmitAlt(int sessionType) {
        stockCode = stockCodeEditText.getText().toString().trim();

        // 价格确定.
        String priceText = "0";
        if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition()))
            priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
        double stockPrice = NumberUtils.parseDoubleOr(priceText, 0.0);
        // Example in a default market: last 5.00 plus twenty ticks gives 5.20, and low 4.80 minus
        // ten ticks gives 4.70.
        double price_2 = stockInfo.last;
        for (int i = 0; i < 20; i++) {
            price_2 += getPriceTick(price_2);
        }
        double price_1 = stockInfo.low;
        for (int i = 0; i < 10; i++) {
            price_1 -= getPriceTickDown(price_1);
        }
        if (stockPrice < price_2 - 0.00001 && stockPrice > price_1 + 0.00001 || "USA".equals(marketCode)) {
            submitOrder(sessionType);
        } else {
            showPriceConfirm(sessionType);
        }
    }

    /**
     * Out-of-band warning dialog. Only SALE_TYPE selects the sell text; any other mode, including
     * UPDATE, shows the buy text.
     */
    private void showPriceConfirm(int flag) {
        int alert_info = MarketConfig.getResourceId(resources, "trade_buy_tips", "string");
        if (SALE_TYPE.equals(orderMode)) {
            alert_info = MarketConfig.getResourceId(resources, "trade_sale_tips", "string");
        }
        new AlertDialog.Builder(this).setTitle(MarketConfig.getResourceId(resources, "alert_info", "string"))
                .setMessage(alert_info)
                .setPositiveButton(MarketConfig.getResourceId(resources, "dialog_ok", "string"), new RetryClickListener(this, flag))
                .setNegativeButton(MarketConfig.getResourceId(resources, "dialog_cancel", "string"), new NoOpClickListener2(this))
                .create().show();
    }

    /**
     * Re-enters submitOrder with session 2, which skips both the pre-check and the confirmation
     * dialog and sends the order on a worker thread.
     */
    public void continueOrder() {
        submitOrder(2);
    }

    /**
     * Returns the item behind the selected table row, or null when the table, the list or its
     * items are missing, or when the selected row id is negative.
     */
    public Object getSelectedOrder() {
        Object orderInfo = null;
        if (orderListView != null && orderList != null) {
            int index = orderListView.getSelectedRowId();
            List orders = orderList.getItems();
            if (orders != null && index >= 0) {
                orderInfo = orders.get(index);
            }
        }
        return orderInfo;
    }

    /**
     * Colors a row by side for both OrderRecord and OrderHistoryItem: side "1" takes trend color
     * 0, "2" color 1 and any other side color 2. Null and other object types keep -1.
     */
    protected int getOrderColor(Object orderInfo) {
        int tbCor = -1;
        if (orderInfo != null && orderInfo instanceof OrderRecord) {
            OrderRecord order = (OrderRecord) orderInfo;
            if ("1".equals(order.side)) {
                tbCor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
            } else if ("2".equals(order.side)) {
                tbCor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
            } else {
                tbCor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 2);
            }
        } else if (orderInfo != null && orderInfo instanceof OrderHistoryItem) {
            OrderHistoryItem order = (OrderHistoryItem) orderInfo;
            if ("1".equals(order.side)) {
                tbCor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
            } else if ("2".equals(order.side)) {
                tbCor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
            } else {
                tbCor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 2);
            }
        }
        // A side color equal to the green color resource is replaced by one fixed color; the
        // resource lookup runs even when the value is -1.
        if (tbCor == resources.getColor(MarketConfig.getResourceId(resources, "green", "color"))) {
            tbCor = Color.parseColor("#00cc00");
        }
        return tbCor;
    }

    /**
     * Builds one color per list item, in list order, from getOrderColor; a null list gives null
     * rather than an empty array.
     */
    int[] buildRowColors(ListResult list) {
        int[] colors = null;
        if (list == null) {
            colors = null;
        } else {
            int count = list.getItems().size();
            colors = new int[count];
            for (int i = 0; i < count; i++) {
                Object item = list.getItems().get(i);
                colors[i] = getOrderColor(item);
            }
        }
        return colors;
    }

    /**
     * Same walk as buildRowColors, but every entry comes from getOrderErrorColor.
     */
    int[] buildSignalColors(ListResult list) {
        int[] colors = null;
        if (list == null) {
            colors = null;
        } else {
            int count = list.getItems().size();
            colors = new int[count];
            for (int i = 0; i < count; i++) {
                Object item = list.getItems().get(i);
                colors[i] = getOrderErrorColor(item);
            }
        }
        return colors;
    }

    /**
     * Fills the price-type spinner from a string array picked by market: USA, CNY, SZB and SHB
     * share one list; other markets use trade_downorder_tradetypelist, or
     * trade_downorder_tradetypelist_2 when TradeSession.showFullTradeTypes is false and the mode
     * is neither UPDATE nor UPDATE_DATA.
     */
    final void initPriceTypeSpinner() {
        // 查询该市场的交易类型
        priceTypeSpinner = (Spinner) findViewById(MarketConfig.getResourceId(resources, "PriceTypeList", "id"));
        String[] tradeTypeList = null;
        if (marketCode.equals("USA") || marketCode.equals("CNY") || "SZB".equals(marketCode) || "SHB".equals(marketCode)) {
            tradeTypeList = resources.getStringArray(MarketConfig.getResourceId(resources, "iasia_trade_downorder_tradetypelist", "array"));
        } else {
            tradeTypeList = resources.getStringArray(MarketConfig.getResourceId(resources, "trade_downorder_tradetypelist", "array"));
            if (!TradeSession.showFullTradeTypes && !UPDATE.equals(orderMode)
                    && !UPDATE_DATA.equals(orderMode))
                tradeTypeList = resources
                .getStringArray(MarketConfig.getResourceId(resources, "trade_downorder_tradetypelist_2", "array"));
        }
        int len = tradeTypeList.length;
        // Both arrays are replaced on each call; isNoneTradeType and submitOrder index them by
        // spinner position, so they must stay in step with the adapter built below.
        priceTypeCodes = new CharSequence[len];
        priceTypeNames = new CharSequence[len];
        // Each entry is split at its first colon into code and label, so every entry must contain
        // one. Example: "ab:cd:ef" gives code ab and label cd:ef.
        for (int i = 0; i < len; i++) {
            String option = "" + tradeTypeList[i];
            priceTypeCodes[i] = option.subSequence(0, option.indexOf(":"));
            priceTypeNames[i] = option.subSequence(option.indexOf(":") + 1, option.length());
        }
        ArrayAdapter<CharSequence> priceTypeAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, priceTypeNames);
        // Specify the layout to use when the list of choices appears
        priceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        priceTypeSpinner.setAdapter(priceTypeAdapter);
        priceTypeSpinner.setOnItemSelectedListener(new SelectionChangeListener(this));
    }

    /**
     * Puts placeholders back into the best-price, tick and lot views; used whenever the stock or
     * price is cleared.
     */
    final void resetQuoteViews() {
        buyFirstTextView.setText("--");
        saleFirstTextView.setText("--");
        diffTextView.setText("-.---/-.---");
        lotTextView.setText("--");
    }

    /**
     * Builds the confirmation dialog for the current mode: buy and sell labels for new orders, and
     * modify ("2") or cancel ("3") labels in UPDATE mode. The account number, code, name, price,
     * volume and total shown come from the views.
     */
    final void showSubmitConfirm() {
        int oKsharedString = 0;
        int title = 0;
        String stock_code = stockCodeEditText.getText().toString().trim();
        String stock_name = stock_code;
        // The typed code doubles as the display name until a quote has arrived.
        if (stockInfo != null) {
            stock_name = stockInfo.name;
        }

        if (BUY_TYPE.equals(orderMode)) {
            oKsharedString = MarketConfig.getResourceId(resources, "trade_buy_alert_ok", "string");
            title = MarketConfig.getResourceId(resources, "trade_buy_alert_title", "string");

        } else if (SALE_TYPE.equals(orderMode)) {
            oKsharedString = MarketConfig.getResourceId(resources, "trade_sale_alert_ok", "string");
            title = MarketConfig.getResourceId(resources, "trade_sale_alert_title", "string");
        } else if (UPDATE.equals(orderMode)) {
            String orderNo = orderInfo.orderId;
            if ("2".equals(orderAction)) {
                oKsharedString = MarketConfig.getResourceId(resources, "trade_modorder_alert_tok", "string");
                title = MarketConfig.getResourceId(resources, "trade_modorder_alert_title", "string");
            } else if ("3".equals(orderAction)) {
                // For a cancel, the volume field is reset to the order volume saved by onResume,
                // so the dialog shows the order's own quantity.
                stockNumberEditText.setText(lastVolumeText);
                oKsharedString = MarketConfig.getResourceId(resources, "trade_cancelorder_alert_ok", "string");
                title = MarketConfig.getResourceId(resources, "trade_cancelorder_alert_title", "string");
            }
        }
        String flag = "";
        if (UPDATE.equals(orderMode)) {
            flag = BUY_CODE.equals(orderInfo.side) ? BUY_TYPE : SALE_TYPE;
        } else {
            flag = orderMode;
        }
        String stock_volume = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
        // For the "O" price type the dialog shows the market-price label and "---" instead of the
        // typed price and computed total.
        if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition())) {
            String stock_price = stockPriceEditText.getText().toString().trim();
            String total = totalTextView.getText().toString();
            confirmDialog = new OrderConfirmDialog(this, resources.getString(title), TradeSession.accountNo + "", stock_code, stock_name,
                    stock_price, stock_volume, total, oKsharedString);
            confirmDialog.show();
        } else {
            String stock_price = resources.getString(MarketConfig.getResourceId(resources, "trade_market_price", "string"));
            String total = "---";
            confirmDialog = new OrderConfirmDialog(this, resources.getString(title), TradeSession.accountNo + "", stock_code, stock_name,
                    stock_price, stock_volume, total, oKsharedString);
            confirmDialog.show();
        }
    }

    /**
     * Empties the form. When marketService still points at an activity and a stock is loaded,
     * subscribe is called with 0 for that code and the service is detached before stockInfo is
     * dropped.
     */
    final void clearInputs() {
        System.err.println("case in  clearData....");
        if (marketService != null && marketService.activity != null) {
            if (stockInfo != null) {
                marketService.subscribe(stockInfo.code, 0, 3);
                marketService.activity = null;
                stockInfo = null;
            }
        }
        // With the text watchers attached, each reset fires afterTextChanged, which sees empty
        // fields and writes its own placeholder before totalTextView is set to "--" here.
        stockPriceEditText.setText("");
        stockCodeEditText.setText("");
        stockNumberEditText.setText("");
        stockNameTextView.setText("--");
        maxTextView.setText("--");
        totalTextView.setText("--");
        priceButton.setText(">");
        resetQuoteViews();
    }

    /**
     * Backspace for the keypad target field: deletes the selection if there is one, otherwise the
     * single character before the caret.
     */
    private void deleteSelectedChars() {
        int tempPos = focusedEditText.getSelectionStart();
        int startPos = focusedEditText.getSelectionEnd();
        // This arithmetic swap leaves startPos as the smaller and tempPos as the larger selection
        // end, whatever the selection direction. Example: start 2, end 5 gives startPos 2, tempPos
        // 5; start 5, end 2 already has that order and is kept.
        if (tempPos <= startPos) {
            tempPos += startPos;
            startPos = tempPos - startPos;
            tempPos = tempPos - startPos;
        }
        StringBuffer oldText = new StringBuffer(focusedEditText.getText());
        // 如果选择了文本块,那么删除选择的字符 .
        if (tempPos > startPos) {
            oldText.delete(startPos, tempPos);
            focusedEditText.setText(oldText);
            focusedEditText.setSelection(startPos);

        } else {
            // With no selection it acts as backspace; at position 0 nothing changes.
            if (startPos > 0) {
                oldText.delete(startPos - 1, tempPos);
                focusedEditText.setText(oldText);
                focusedEditText.setSelection(startPos - 1);

            }
        }
    }

    /**
     * Configures the shared progress dialog once: indeterminate, not cancelable, with a near-zero
     * dim amount applied through the window attributes.
     */
    private void initProgressDialog() {

        Resources resource = getResources();
        progressDialog = new ProgressDialog(this);
        String progress_msg = resource.getString(MarketConfig.getResourceId(resource, "progress_msg", "string"));
        progressDialog.setMessage(progress_msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(30);
        progressDialog.incrementSecondaryProgressBy(70);
        progressDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        layoutParams.dimAmount = (float) 0.001;
        progressDialog.getWindow().setAttributes(layoutParams);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Key presses while the dialog is up go to BackKeyListener2.
        progressDialog.setOnKeyListener(new BackKeyListener2(this));
    }

    /**
     * Does nothing when no confirmation dialog has been built yet.
     */
    final void cancelConfirmDialog() {
        if (confirmDialog != null)
            confirmDialog.cancel();
    }

    /**
     * Refreshes the tick and lot views for the typed price. Decimals are stockInfo.open, 3 for
     * CNY, SZB and SHB, 4 for USA, or 3 without a quote. The tick text is "down/up": at 10.00 in a
     * default market with three decimals it reads 0.010/0.020, since the two ladders split at the
     * boundary differently.
     */
    final void updateTotalAndDiff() {
        int points = 3;
        String lot = "";
        if (stockInfo != null) {
            lot = String.valueOf(stockInfo.volume);
            points = stockInfo.open;
            if (marketCode.equals("CNY") || "SZB".equals(marketCode) || "SHB".equals(marketCode)) {
                points = 3;
            } else if (marketCode.equals("USA")) {
                points = 4;
            }
        }
        String priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
        double stockPrice = NumberUtils.parseDoubleOr(priceText, 0.0);
        String priceRange = "";
        if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition()) && stockPrice != 0) {
            priceRange += NumberUtils.formatDecimal(getPriceTickDown(stockPrice), points);
            priceRange += "/";
            priceRange += NumberUtils.formatDecimal(getPriceTick(stockPrice), points);
        } else {
            priceRange += "-.---/-.---";
        }
        diffTextView.setText(priceRange);
        // Without a quote the lot text is "--". USA always shows 1 and CNY, SZB and SHB always
        // show 100, the same units submitOrder and the volume buttons use.
        if (lot == null || lot.trim().equals(""))
            lot += "--";
        if (marketCode.equals("USA")) {
            lotTextView.setText("1");
        } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
            lotTextView.setText("100");
        } else {
            lotTextView.setText(lot);
        }
    }

    /**
     * Creates the loading dialog on first use and reuses it; loadingHandler is signalled only
     * after show().
     */
    final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        String msg = resources.getString(MarketConfig.getResourceId(resources, "progress_msg", "string"));
        loadingDialog.setMessage(msg);
        loadingDialog.show();
        loadingHandler.sendEmptyMessage(0);
    }

    /**
     * If no view has focus, getCurrentFocus returns null, the resulting exception is swallowed,
     * and the call does nothing.
     */
    private void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Keypad typing: replaces any selection with keyCode, or inserts it at the caret, then puts
     * the caret after the inserted text. Example: text "123", caret at 1, key "00" gives "10023"
     * with the caret at 3.
     */
    private void insertKeyText(String keyCode) {
        int tempPos = focusedEditText.getSelectionStart();
        int startPos = focusedEditText.getSelectionEnd();
        if (tempPos <= startPos) {
            tempPos += startPos;
            startPos = tempPos - startPos;
            tempPos = tempPos - startPos;
        }
        StringBuffer oldText = new StringBuffer(focusedEditText.getText());
        // 如果选择了文本块,那么删除选择的字符 .
        if (tempPos > startPos) {
            oldText.delete(startPos, tempPos);
        }

        // The caret can equal the text length, where insert would be replaced by append.
        if (startPos < oldText.length()) {
            oldText.insert(startPos, keyCode);
        } else {
            oldText.append(keyCode);
        }

        // The new caret position is computed before setText, which would otherwise reset the
        // selection.
        startPos += keyCode.length();
        focusedEditText.setText(oldText);
        focusedEditText.setSelection(startPos);
    }

    /**
     * Tick size used when stepping down from refPrice. Codes starting with "042" and the USA, CNY,
     * SZB and SHB markets use fixed ticks. Other markets use a ladder whose bands include their
     * upper bound, so a price exactly on a boundary takes the lower band's tick.
     */
    private double getPriceTickDown(double refPrice) {
        double stockTick = 0.0;
        if (stockCode != null && stockCode.startsWith("042")) {
            stockTick = 0.05;
        } else if (marketCode.equals("USA")) {
            stockTick = 0.0001;
        } else if (marketCode.equals("CNY")) {
            stockTick = 0.01;
        } else if (marketCode.equals("SZB")) {
            stockTick = 0.01;
        } else if (marketCode.equals("SHB")) {
            stockTick = 0.001;
        } else {

            // Bands are closed at the top: 0.25 gives 0.001, 10.00 gives 0.01 and 10.01 gives
            // 0.02.
            if (refPrice <= 0.25) {
                stockTick = 0.001;
            } else if (refPrice > 0.25 && refPrice <= 0.50) {
                stockTick = 0.005;
            } else if (refPrice > 0.50 && refPrice <= 10.00) {
                stockTick = 0.01;
            } else if (refPrice > 10.0 && refPrice <= 20.00) {
                stockTick = 0.02;
            } else if (refPrice > 20.00 && refPrice <= 100.00) {
                stockTick = 0.05;
            } else if (refPrice > 100.00 && refPrice <= 200.00) {
                stockTick = 0.10;
            } else if (refPrice > 200.00 && refPrice <= 500.00) {
                stockTick = 0.20;
            } else if (refPrice > 500.00 && refPrice <= 1000.00) {
                stockTick = 0.50;
            } else if (refPrice > 1000.00 && refPrice <= 2000.00) {
                stockTick = 1.00;
            } else if (refPrice > 2000.00 && refPrice <= 5000.00) {
                stockTick = 2.00;
            } else if (refPrice > 5000.00) {
                stockTick = 5.00;
            }
        }
        return stockTick;
    }

    /**
     * Tick size used when stepping up: same fixed ticks as getPriceTickDown, but the ladder bands
     * include their lower bound, so 10.00 steps up by 0.02 while 9.99 steps by 0.01.
     */
    private double getPriceTick(double refPrice) {

        double stockTick = 0.0;

        if (stockCode != null && stockCode.startsWith("042")) {
            stockTick = 0.05;
        } else if (marketCode.equals("USA")) {
            stockTick = 0.0001;
        } else if (marketCode.equals("CNY")) {
            stockTick = 0.01;
        } else if (marketCode.equals("SZB")) {
            stockTick = 0.01;
        } else if (marketCode.equals("SHB")) {
            stockTick = 0.001;
        } else {
            // Example: 0.25 lies in the band from 0.25 up to 0.50 and steps up by 0.005, while
            // stepping down from 0.25 uses 0.001.
            if (refPrice < 0.25) {
                stockTick = 0.001;
            } else if (refPrice >= 0.25 && refPrice < 0.50) {
                stockTick = 0.005;
            } else if (refPrice >= 0.50 && refPrice < 10.00) {
                stockTick = 0.01;
            } else if (refPrice >= 10.0 && refPrice < 20.00) {
                stockTick = 0.02;
            } else if (refPrice >= 20.00 && refPrice < 100.00) {
                stockTick = 0.05;
            } else if (refPrice >= 100.00 && refPrice < 200.00) {
                stockTick = 0.10;
            } else if (refPrice >= 200.00 && refPrice < 500.00) {
                stockTick = 0.20;
            } else if (refPrice >= 500.00 && refPrice < 1000.00) {
                stockTick = 0.50;
            } else if (refPrice >= 1000.00 && refPrice < 2000.00) {
                stockTick = 1.00;
            } else if (refPrice >= 2000.00 && refPrice < 5000.00) {
                stockTick = 2.00;
            } else if (refPrice >= 5000.00) {
                stockTick = 5.00;
            }
        }
        return stockTick;
    }

    /**
     * Multiplies through BigDecimal built from Double.toString, so 5.02 times 1000 is computed on
     * the decimal 5.02 and gives 5020. validateOrder depends on this for its remainder test.
     */
    private double multiplyDecimal(double v1, double v2) {
        BigDecimal bigValue1 = new BigDecimal(Double.toString(v1));
        BigDecimal bigValue2 = new BigDecimal(Double.toString(v2));
        return bigValue1.multiply(bigValue2).doubleValue();
    }

    /**
     * Three-way comparison that reports 0 whenever the gap is at most e. With e 0.00001: 5.000001
     * against 5.0 gives 0, and 5.01 against 5.0 gives 1.
     */
    private int comparePrice(double p1, double p2, double e) {
        if (Math.abs(p1 - p2) > e) {
            return p1 < p2 ? -1 : (p1 > p2 ? 1 : 0);
        }
        return 0;
    }

    /**
     * Asks tradeService for the largest buyable or sellable quantity and formats it. For CNY, SZB
     * and SHB buys it hides the max label and returns "" without a query. A non-positive price
     * returns "0". The raw quantity is divided by repeat; minimum=true formats that quotient,
     * while false also rounds down to whole stockInfo.volume lots.
     */
    final String calcMaxVolume(String code, double price, int repeat, boolean minimum) {

        // 下单 可买, 可卖 默认为空
        if (marketCode.equals("CNY") || "SZB".equals(marketCode) || "SHB".equals(marketCode)) {
            if (BUY_TYPE.equals(orderMode)) {
                TextView buyOrSale = (TextView) findViewById(MarketConfig.getResourceId(resources, "maxBuyOrSale", "id"));
                buyOrSale.setVisibility(View.INVISIBLE);
                return "";
            }
        }
        TextView buyOrSale = (TextView) findViewById(MarketConfig.getResourceId(resources, "maxBuyOrSale", "id"));
        buyOrSale.setVisibility(View.VISIBLE);
        // Written as !(price > 0) so that NaN is rejected as well.
        if (!(price > 0))
            return "0";
        SerializableTriple ret = null;
        if (BUY_TYPE.equals(orderMode)) {
            // 当用户做买入操作时需从界面上获取到输入的价格
            boolean stockType = stockInfo.close == 87 ? true : false;
            // stockType is true exactly when stockInfo.close is 87, and is passed to buyMax as is.
            ret = tradeService.buyMax(TradeSession.accountNo, code, String.valueOf(price), stockType, marketCode);
        } else if (SALE_TYPE.equals(orderMode)) {
            // 当用户做卖出操作时卖方库存数据价格使用时价
            ret = tradeService.sellMax(TradeSession.accountNo, code, marketCode);
            // Sell results carry the quantity in title, so it is copied into id, which the
            // formatting below reads.
            ret.id = ret.title;
        } else if (UPDATE.equals(orderMode)) {
            // 买入
            if (BUY_CODE.equals(orderInfo.side)) {
                // 当用户做买入操作时需从界面上获取到输入的价格
                boolean stockType = stockInfo.close == 87 ? true : false;
                ret = tradeService.buyMax(TradeSession.accountNo, code, String.valueOf(price), stockType, orderInfo.market);
                // 卖出
            } else if (SALE_CODE.equals(orderInfo.side)) {
                // 当用户做卖出操作时卖方库存数据价格使用时价
                ret = tradeService.sellMax(TradeSession.accountNo, code, orderInfo.market);
                ret.id = ret.title;
            }
            // When editing, the order's unfilled quantity (volume minus filledQty) is added to the
            // service's value. Example: buyMax 1000 with an order of 2000 and 500 filled gives
            // 2500.
            if (orderInfo != null)
                ret.id = NumberUtils.parseDoubleOr(ret.id, 0.0) + NumberUtils.parseDoubleOr(orderInfo.volume, 0.0)
                        - NumberUtils.parseDoubleOr(orderInfo.filledQty, 0.0) + "";
        }
        if (ret != null) {
            String volume = ret.id;
            // Formatting without grouping and cutting at the first dot drops any fractional part:
            // 12345.0 becomes 12345.
            volume = numberFormat.format(NumberUtils.parseDoubleOr(volume, 0.0)) + "";
            int hasDot = volume.indexOf(".");
            if (hasDot != -1) {
                volume = volume.substring(0, volume.indexOf("."));
            }
            volume = volume.replaceAll(",", "");
            ret.id = volume;
            if (minimum) {
                // With repeat 1 the raw count is passed to formatVolume unrounded, which is what
                // submitOrder compares an odd-lot sell against.
                double lots = NumberUtils.parseDoubleOr(ret.id, 0.0) / repeat;
                return NumberUtils.formatVolume(lots, MarketConfig.volumeFormat, false);
            } else {
                if (stockInfo != null) {
                    // Integer division rounds down twice: 12345 with repeat 1 and lot 500 gives 24
                    // lots, shown as 12000. A lot of 0 or less skips the lot rounding.
                    int max = NumberUtils.parseIntOr(ret.id, 0, 10) / repeat;
                    if (stockInfo.volume > 0) {
                        max = max / stockInfo.volume;
                        max = max * stockInfo.volume;
                    }
                    return NumberUtils.formatVolume(max, MarketConfig.volumeFormat, false);
                }
            }
        } else {
            // A null service result shows the unknown_error toast and falls through to "0"; so
            // does minimum=false with no quote.
            Toast error = Toast.makeText(this, resources.getString(MarketConfig.getResourceId(resources, "unknown_error", "string")),
                    Toast.LENGTH_SHORT);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
        }
        return "0";
    }

    /**
     * Packs the status string into message 0 for alertHandler, which processes it on the thread
     * that created it when the activity was built.
     */
    @Override
    public void onStatusChanged(String status) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = status;
        alertHandler.sendMessage(msg);
    }

    /**
     * On-screen keypad clicks: clear-all, backspace, OK (hide the keypad and move focus), hide,
     * and any other Button inserts its own label into focusedEditText.
     */
    public void keyOnClick(View v) {
        if (v.getId() == MarketConfig.getResourceId(resources, "keyClearAll", "id")) {
            focusedEditText.setText("");
        } else if (v.getId() == MarketConfig.getResourceId(resources, "keyClear", "id")) {
            deleteSelectedChars();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "keyOK", "id")) {
            // OK moves focus from code to price and from price to volume; from the volume field it
            // only hides the keypad.
            findViewById(MarketConfig.getResourceId(resources, "keyTableLayout", "id")).setVisibility(View.GONE);
            // 切换输入项.
            if (focusedEditText.getId() == MarketConfig.getResourceId(resources, "stockCodeEditText", "id")) {
                stockPriceEditText.requestFocus();
            } else if (focusedEditText.getId() == MarketConfig.getResourceId(resources, "stockPriceEditText", "id")) {
                stockNumberEditText.requestFocus();
            }
        } else if (v.getId() == MarketConfig.getResourceId(resources, "keyGone", "id")) {
            findViewById(MarketConfig.getResourceId(resources, "keyTableLayout", "id")).setVisibility(View.GONE);
        } else {
            if (v instanceof Button) {
                Button keyView = (Button) v;
                insertKeyText(keyView.getText().toString());
            }
        }
    }

    /**
     * Points the keypad at the newly focused field and relabels its extra key: "00" for the code,
     * "." for the price and "000" for the volume.
     */
    private void bindKeypadTarget(View v) {
        Button keyType = (Button) findViewById(MarketConfig.getResourceId(resources, "keyType", "id"));
        String keyText = "00";
        if (v.getId() == MarketConfig.getResourceId(resources, "stockCodeEditText", "id")) {
            keyText = "00";
        } else if (v.getId() == MarketConfig.getResourceId(resources, "stockPriceEditText", "id")) {
            keyText = ".";
        } else if (v.getId() == MarketConfig.getResourceId(resources, "stockNumberEditText", "id")) {
            keyText = "000";
        }
        keyType.setText(keyText);
        focusedEditText = (EditText) v;
        TableLayout stock_input_key = (TableLayout) findViewById(MarketConfig.getResourceId(resources, "keyTableLayout", "id"));
        stock_input_key.getVisibility();
    }

    /**
     * Enter moves focus from a filled code field to price and from a filled price to volume,
     * hiding the soft keyboard; with an empty code it refocuses the code field. The event still
     * reaches the default dispatcher afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (!stockCodeEditText.getText().toString().equals("") && stockCodeEditText.isFocused()) {
                stockPriceEditText.requestFocus();
                hideSoftKeyboard();
            } else if (!stockPriceEditText.getText().toString().equals("") && stockPriceEditText.isFocused()) {
                stockNumberEditText.requestFocus();
                hideSoftKeyboard();
            } else if (!stockNumberEditText.getText().toString().equals("") && stockNumberEditText.isFocused()) {
                hideSoftKeyboard();
            } else if (stockCodeEditText.getText().toString().equals("")) {
                stockCodeEditText.requestFocus();
            }
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Labels the price button with the depth level the typed price matches. It only runs for a
     * focused price field with depth data, and refreshes priceOptions first.
     */
    void updatePriceButtonText(boolean isForSale, double p2) {
        if (isForSale && depthQuote != null) {
            refreshPriceOptions();
            // s stays "..." unless a level is matched. At or above the first ask, the walk steps
            // up one tick at a time from askPrice1 for at most 20 steps; a match within the first
            // 10 names that ask level. Example: ask 5.00 and price 5.02 match at step 3.
            String s = "...";
            // 高于卖一
            if (comparePrice(p2, depthQuote.askPrice1, 0.00001) != -1) {
                // 标志 循环条件
                boolean flag = false;
                double sPrice = depthQuote.askPrice1;
                for (int i = 1; !flag && i <= 20; i++) {
                    int c = comparePrice(sPrice, p2, 0.00001);
                    // 卖10-卖1
                    if (c == 0) {
                        if (i < 11) {
                            s = resources.getString(MarketConfig.getResourceId(resources, "trade_sale_text", "string")) + i;
                        }
                        flag = true;
                    }
                    // 高于卖10
                    else if (c == 1) {
                        flag = true;
                    } else {
                        sPrice += getPriceTick(sPrice);
                    }
                }
            }
            // 市价
            else if (comparePrice(p2, depthQuote.lastPrice, 0.00001) == 0) {
                // Between the first bid and the first ask, a price equal to the last price takes
                // the nominal label.
                s = resources.getString(MarketConfig.getResourceId(resources, "trade_nominal_text", "string"));
            }
            // 买一以下
            else if (comparePrice(p2, depthQuote.bidPrice1, 0.00001) != 1) {
                // 标志 循环条件
                boolean flag = false;
                // At or below the first bid the walk steps down from bidPrice1 the same way and
                // stops once it passes below the price.
                double bPrice = depthQuote.bidPrice1;
                for (int i = 1; !flag && i <= 20; i++) {
                    int c = comparePrice(bPrice, p2, 0.00001);
                    // 买1-->买10
                    if (c == 0) {
                        if (i < 11) {
                            s = resources.getString(MarketConfig.getResourceId(resources, "trade_buy_text", "string")) + i;
                        }
                        flag = true;
                    }
                    // 低于买1
                    else if (c == -1) {
                        flag = true;
                    } else {
                        bPrice -= getPriceTickDown(bPrice);
                    }
                }
            }
            // Keeps only the first character of the label and turns the trailing number into a
            // Chinese numeral. With no match, "..." splits into "." and "..", which
            // toChineseNumber returns unchanged, so "..." is shown.
            String onlyString = s.substring(0, 1);
            String onlyNumber = s.substring(1, s.length());
            s = onlyString + toChineseNumber(onlyNumber);
            priceButton.setText(s);
        }
    }

    /**
     * Maps 1 to 10 to their Chinese numerals; other numbers and unparseable text are returned
     * unchanged.
     */
    private String toChineseNumber(String number) {
        String result = number;
        try {
            switch (Integer.parseInt(number)) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            case 7:
                result = "七";
                break;
            case 8:
                result = "八";
                break;
            case 9:
                result = "九";
                break;
            case 10:
                result = "十";
                break;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断该交易方式是否为现价
     */
    boolean isNoneTradeType(int index) {
        // Only the entry whose code is "O" counts; index must be a valid position, so -1 for no
        // selection raises an ArrayIndexOutOfBoundsException.
        return "O".equals(priceTypeCodes[index]);
    }

    /**
     * First stage of the action button (session 1). It rejects an unchanged modification, missing
     * input or a non-positive volume, and HKG stocks whose quote has status -1 or a lot of 0 or
     * less. It then checks that a limit price sits on the tick grid before the band check.
     * Market-price orders skip both the grid and band checks.
     */
    private void validateOrder(int sessionType) {
        stockCode = stockCodeEditText.getText().toString().trim();
        String priceText = "0";
        String volumeText = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
        int iVolumeText = NumberUtils.parseIntOr(volumeText, 0, 10);
        if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition()))
            priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
        // 改单时价格和数量均未修改则提示
        if (orderAction != null && "2".equals(orderAction) && orderInfo != null) {
            // A modification is compared against the unfilled part of the order. Example: an order
            // of 2000 at 5.00 with 500 filled, re-entered as 1500 at 5.00, is reported as
            // unchanged.
            double stockPriceDou = NumberUtils.parseDoubleOr(priceText, 0.0);
            double iVolumeTextDou = NumberUtils.parseDoubleOr(volumeText, 0.0);
            double stockPriceDou_2 = NumberUtils.parseDoubleOr(orderInfo.price, 0.0);
            double iVolumeTextDou_2 = NumberUtils.parseDoubleOr(orderInfo.volume, 0.0)
                    - NumberUtils.parseDoubleOr(orderInfo.filledQty, 0.0);
            if (stockPriceDou == stockPriceDou_2 && iVolumeTextDou == iVolumeTextDou_2) {

                Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_nochangeorder_alter", "string"),
                        Toast.LENGTH_SHORT);
                error.setGravity(Gravity.CENTER, 0, 0);
                error.show();
                return;
            }
        }

        // queryStock sets stockInfo as soon as the lookup starts, so this only catches a stock
        // that was never queried.
        if (stockInfo == null || "".equals(stockCode) || "".equals(priceText) || "".equals(volumeText) || iVolumeText <= 0) {
            cancelConfirmDialog();
            Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_input_alert", "string"), Toast.LENGTH_SHORT);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
        } else if (stockInfo != null) {
            if (marketCode.equals("HKG") && (stockInfo.status == -1 || stockInfo.volume <= 0)) {
                cancelConfirmDialog();
                Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_input_code_err", "string"),
                        Toast.LENGTH_LONG);
                error.setGravity(Gravity.CENTER, 0, 0);
                error.show();
            }
            // 判断跳动档
            else if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition())) {
                double tempDou = NumberUtils.parseDoubleOr(priceText, 0.0);
                if (BUY_TYPE.equals(orderMode)) {
                    // Grid test in thousandths: the price times 1000 must be a multiple of the
                    // down-tick times 1000. Example: 5.02 gives 5020 % 10 = 0 and passes, while
                    // 5.015 gives 5015 % 10 = 5 and opens the correction dialog. USA always
                    // passes.
                    double diff = getPriceTickDown(tempDou);
                    if ((diff != 0 && multiplyDecimal(tempDou, 1000) % (diff * 1000) == 0)
                            || "USA".equals(marketCode)) {
                        checkPriceThenSubmit(sessionType);
                    } else {
                        // 弹框提示是否以更正价格提交成功
                        new AlertDialog.Builder(this)
                        .setTitle(MarketConfig.getResourceId(resources, "alert_info", "string"))
                        .setMessage(
                                MarketConfig.getResourceId(resources, "trade_common_trade_price_diff_error",
                                        "string"))
                                        .setPositiveButton(MarketConfig.getResourceId(resources, "dialog_ok", "string"),
                                                new SelectOptionListener(this, sessionType))
                                                .setNegativeButton(
                                                        MarketConfig.getResourceId(resources, "dialog_cancel", "string"),
                                                        new EmptyClickListener(this))
                                                        .create().show();
                    }
                } else {
                    // Example: at 10.01 the up-tick is 0.02, so 10010 % 20 = 10 and the dialog
                    // opens, while 10.02 passes.
                    double diff = getPriceTick(tempDou);
                    // Sell prices are checked against the up-tick with the same ×1000 remainder
                    // test. Here too the price is scaled through multiplyDecimal.
                    if ((diff != 0 && multiplyDecimal(tempDou, 1000) % (diff * 1000) == 0)
                            || "USA".equals(marketCode)) {
                        checkPriceThenSubmitAlt(sessionType);
                    } else {
                        new AlertDialog.Builder(this)
                        .setTitle(MarketConfig.getResourceId(resources, "alert_info", "string"))
                        .setMessage(
                                MarketConfig.getResourceId(resources, "trade_common_trade_price_diff_error",
                                        "string"))
                                        .setPositiveButton(MarketConfig.getResourceId(resources, "dialog_ok", "string"),
                                                new ConfirmOptionListener(this, sessionType))
                                                .setNegativeButton(
                                                        MarketConfig.getResourceId(resources, "dialog_cancel", "string"),
                                                        new CancelClickListener(this))
                                                        .create().show();
                    }
                }
            } else {
                // 市价.
                submitOrder(sessionType);
            }
        } else {
            cancelConfirmDialog();
            Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_common_trade_no_volumn", "string"),
                    Toast.LENGTH_SHORT);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
        }
    }

    /**
     * Final checks and dispatch. It enforces whole-lot volumes and allows an odd-lot sell only for
     * the full sellable quantity. It snapshots price, volume and trade type for run(), rejects
     * modifications below the filled quantity or with nothing changed, and then confirms (session
     * 1) or sends (session 2).
     */
    final void submitOrder(int sessionType) {
        // Reset on every call so a flag from an earlier attempt does not carry over.
        volumeAdjusted = "0";
        stockCode = stockCodeEditText.getText().toString().trim();
        String volumeText = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
        int iVolumeText = NumberUtils.parseIntOr(volumeText, 0, 10);
        String priceText = "0";
        if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition()))
            priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
        String flag = BUY_TYPE;
        if (UPDATE.equals(orderMode)) {
            flag = BUY_CODE.equals(orderInfo.side) ? BUY_TYPE : SALE_TYPE;
        } else {
            flag = orderMode;
        }

        // The lot is read back from lotTextView as updateTotalAndDiff set it; the "--" placeholder
        // parses to 0, and a buy outside CNY, SZB and SHB then fails the lot test.
        double lot = NumberUtils.parseIntOr(lotTextView.getText().toString(), 0, 10);
        boolean submitFlag = false;
        // A cancel skips every volume rule.
        if (orderAction != null && "3".equals(orderAction)) {
            submitFlag = true;
        } else if (BUY_TYPE.equals(flag)) {
            if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                if (iVolumeText % 100 == 0) {
                    submitFlag = true;
                }
            } else {
                if (lot > 0 && iVolumeText % lot == 0) {
                    submitFlag = true;
                }
            }
        } else if (SALE_TYPE.equals(flag)) {
            // Sell volume rule outside CNY, SZB and SHB, which are not checked here. Whole lots
            // pass; an odd volume of at least one lot is rejected; an odd volume below one lot
            // must equal the full sellable quantity from calcMaxVolume and is flagged. Example
            // with lot 500: 1000 passes, 700 is rejected, and 300 passes only if exactly 300 can
            // be sold.
            if (!marketCode.equals("CNY") && !marketCode.equals("SZB") && !marketCode.equals("SHB") && stockInfo != null
                    && lot > 0 && iVolumeText % lot != 0) {
                if (!(iVolumeText < lot)) {
                    cancelConfirmDialog();
                    Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_invalid_volumn", "string"),
                            Toast.LENGTH_SHORT);
                    error.setGravity(Gravity.CENTER, 0, 0);
                    error.show();
                    return;
                }
                // 非整手卖出时须等于全部可卖数量
                String maxVol = calcMaxVolume(stockCode, NumberUtils.parseDoubleOr(priceText, 0.0), 1, true);
                maxVol = maxVol.replaceAll(",", "").trim();
                int iMaxVol = NumberUtils.parseIntOr(maxVol, 0, 10);
                if (iMaxVol != iVolumeText) {
                    cancelConfirmDialog();
                    Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_invalid_volumn", "string"),
                            Toast.LENGTH_SHORT);
                    error.setGravity(Gravity.CENTER, 0, 0);
                    error.show();
                    return;
                }
                volumeAdjusted = "1";
            }
            submitFlag = true;
        }

        if (submitFlag) {
            orderPrice = priceText;
            orderVolume = volumeText;
            // Captured only after the volume checks pass; run() reads these fields instead of the
            // views.
            tradeTypeCode = priceTypeCodes[priceTypeSpinner.getSelectedItemPosition()].toString();
        } else {
            cancelConfirmDialog();
            Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_invalid_volumn", "string"),
                    Toast.LENGTH_SHORT);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
            return;
        }

        // 校验改单操作参数
        if (UPDATE.equals(orderMode) && !"3".equals(orderAction)) {
            // A modification may not go below the filled quantity; the toast appends
            // orderInfo.filledQty.
            if (iVolumeText < NumberUtils.parseIntOr(orderInfo.filledQty, 0, 10)) {
                cancelConfirmDialog();
                Toast error = Toast.makeText(this,
                        resources.getString(MarketConfig.getResourceId(resources, "trade_volumn_filled", "string"))
                        + orderInfo.filledQty, Toast.LENGTH_SHORT);
                error.setGravity(Gravity.CENTER, 0, 0);
                error.show();
                return;
            }
            // Unchanged here means the same price, full order volume and trade type, which differs
            // from validateOrder's check against the unfilled part.
            if (NumberUtils.parseDoubleOr(priceText, 0.0) == NumberUtils.parseDoubleOr(orderInfo.price, 0.0)
                    && iVolumeText == NumberUtils.parseIntOr(orderInfo.volume, 0, 10)
                    && tradeTypeCode.equals(orderInfo.tradeType)) {
                cancelConfirmDialog();
                Toast error = Toast.makeText(this,
                        resources.getString(MarketConfig.getResourceId(resources, "trade_data_unchanged", "string")),
                        Toast.LENGTH_SHORT);
                error.setGravity(Gravity.CENTER, 0, 0);
                error.show();
                return;
            } else {
                // A valid modification with an odd volume is flagged through volumeAdjusted rather
                // than refused.
                if (stockInfo != null && lot > 0) {
                    if (iVolumeText % lot != 0) {
                        volumeAdjusted = "1";
                    }
                }
            }
        }
        // Session 1 starts PreCheckThread for any sell, new or modified, and shows the
        // confirmation dialog for buys; session 2 shows the progress dialog and runs run() on a
        // new thread. Any other value stops here.
        if (sessionType == 1) {
            if (UPDATE.equals(orderMode) && SALE_CODE.equals(orderInfo.side) || SALE_TYPE.equals(orderMode)) {
                new PreCheckThread(this).start();
            } else {
                showSubmitConfirm();
            }
        } else if (sessionType == 2) {
            progressDialog.show();
            new Thread(this).start();
        }
    }

    /**
     * Worker-thread body that sends the prepared order through tradeService.handleOrder and then
     * signals submitHandler.
     */
    @Override
    public void run() {

        // Modifications and cancels send the stored order's id, code, trade type and market with
        // the snapshot price and volume; new orders send an empty id with the typed code, selected
        // type and current market. The side is "1" or "2", or empty when nothing matches.
        if (UPDATE.equals(orderMode)) {
            // 买入
            String side = "";
            if (BUY_CODE.equals(orderInfo.side)) {
                side = "1";
                // 卖出
            } else if (SALE_CODE.equals(orderInfo.side)) {
                side = "2";
            }
            orderResult = tradeService.handleOrder(orderInfo.orderId, orderAction, side, orderInfo.stockCode, orderPrice,
                    orderInfo.tradeType, orderVolume, volumeAdjusted, orderInfo.market);
        } else {
            String side = "";
            if (BUY_TYPE.equals(orderMode)) {
                side = "1";
            } else if (SALE_TYPE.equals(orderMode)) {
                side = "2";
            }
            orderResult = tradeService.handleOrder("", orderAction, side, stockCode, orderPrice, tradeTypeCode, orderVolume,
                    volumeAdjusted, marketCode);
        }
        // Signalled only after orderResult has been assigned, so the handler can read it from the
        // field.
        submitHandler.sendEmptyMessage(0);
    }

    /**
     * Switches to editing the selected list row: stores it in pendingOrder with pendingAction
     * UPDATE, moves the market selection to the order's market, clears stockCode and calls
     * onResume directly. Rows that are not OrderRecord are ignored, and exceptions are only
     * printed.
     */
    protected void onOrderSelected(int index) {
        try {
            Object orderInfo = getSelectedOrder();
            if (orderInfo != null && orderInfo instanceof OrderRecord) {
                pendingAction = UPDATE;
                pendingOrder = (OrderRecord) orderInfo;
                if (pendingOrder.market.equals("HKG")) {
                    marketIndex = 0;
                } else if (pendingOrder.market.equals("USA")) {
                    marketIndex = 1;
                } else if (pendingOrder.market.equals("CNY")) {
                    marketIndex = 2;
                } else if (pendingOrder.market.equals("SZB")) {
                    marketIndex = 3;
                } else if (pendingOrder.market.equals("SHB")) {
                    marketIndex = 4;
                }
                // An order whose market matches none of the five codes keeps the current
                // marketIndex.
                marketCode = marketCodes[marketIndex];
                marketTextView.setText(marketNames[marketIndex]);
                stockCode = "";
                onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the volume text length before an edit so afterTextChanged can tell typing from
     * deleting.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        if (stockNumberEditText.isFocused()) {
            textLengthBefore = s.length();
        }
    }

    /**
     * Written by beforeTextChanged only while the volume field has focus.
     */
    private int textLengthBefore;

    /**
     * 获取报价与交易量
     */
    private void queryStock(String stockCode) {
        // A fresh StockDetail holding only code, kind and status replaces stockInfo before the
        // reply arrives. QuoteUpdateHandler is installed on marketService, the progress dialog is
        // shown, and marketService runs on a new thread.
        stockInfo = new StockDetail();
        stockInfo.code = stockCode;
        stockInfo.kind = 0;
        stockInfo.status = 0;
        queryHandlerRef = new QuoteUpdateHandler(this);
        progressDialog.show();
        marketService.setHandler(queryHandlerRef);
        marketService.requestStockDetail(stockInfo);
        new Thread(marketService).start();
    }

    /**
     * Two jobs: reshape shorthand typed into the volume field, then recompute the estimated total,
     * price label and tick views.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 交易量格式化
        if (stockNumberEditText.isFocused()) {
            // selectEnd holds the selection start and selectPosition its end; nothing is reshaped
            // when the start is at 0. selectEnd is then moved back onto the character just typed.
            int selectEnd = stockNumberEditText.getSelectionStart();
            int selectPosition = stockNumberEditText.getSelectionEnd();
            if (selectEnd <= 0 || selectPosition < selectEnd) {
            } else {
                selectEnd--;
                int length = s.length();
                if (selectEnd >= 0 && selectEnd < length) {
                    char ch = s.charAt(selectEnd);
                    // Digits, commas and k, K, m and M are kept, other characters are deleted
                    // again, and a lone non-digit forming the whole text is deleted too.
                    if ((ch >= '0' && ch <= '9') || ch == ',' || ch == 'k' || ch == 'K' || ch == 'm' || ch == 'M') {
                        if ((s.length() == 1) && (!(ch >= '0' && ch <= '9'))) {
                            s.delete(selectEnd, selectPosition);
                        } else {
                            String number = "";
                            switch (ch) {
                            case ',':
                            case 'k':
                            case 'K':
                                // When the text grew, a typed comma, k or K is replaced by "000"
                                // and the whole text is reformatted. Example: "5k" becomes 5000
                                // before formatVolume applies the volume format. When the text
                                // shrank, the character before the caret is removed instead.
                                if (length > textLengthBefore) {
                                    s.delete(selectEnd, selectPosition);
                                    s.insert(selectEnd, "000");
                                    number = s.toString().replaceAll(",", "");
                                    int temp = NumberUtils.parseIntOr(number, 0, 10);
                                    // Edits to s call this watcher again, as the TextWatcher
                                    // contract allows.
                                    s.delete(0, s.length());
                                    s.append(NumberUtils.formatVolume(temp, MarketConfig.volumeFormat, false));
                                } else if (length < textLengthBefore) {
                                    if (selectEnd > 0) {
                                        s.delete(selectEnd, selectPosition);
                                    }
                                }
                                break;
                            case 'm':
                            case 'M':
                                // m or M works the same way with "000000", so "2m" becomes
                                // 2000000. When the text shrank, the character before it is
                                // removed instead.
                                if (length > textLengthBefore) {
                                    s.delete(selectEnd, selectPosition);
                                    s.insert(selectEnd, "000000");
                                    number = s.toString().replaceAll(",", "");
                                    int temp = NumberUtils.parseIntOr(number, 0, 10);
                                    s.delete(0, s.length());
                                    s.append(NumberUtils.formatVolume(temp, MarketConfig.volumeFormat, false));
                                } else if (length < textLengthBefore) {
                                    if (selectEnd > 0) {
                                        s.delete(selectEnd - 1, selectEnd);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        s.delete(selectEnd, selectPosition);
                    }
                }
            }
        }

        // 价格,股数两输入框是否有内容,交易方式是否为现价.
        String priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
        String stockNumText = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
        // No total for an empty field, the "O" price type or no stock; this placeholder is "- -"
        // while other paths use "--".
        if ("".equals(priceText) || "".equals(stockNumText) || isNoneTradeType(priceTypeSpinner.getSelectedItemPosition())
                || stockInfo == null) {
            totalTextView.setText("- -");
            updateTotalAndDiff();
        } else {
            double triggerPrice = NumberUtils.parseDoubleOr(priceText, 0.0);
            int volume = NumberUtils.parseIntOr(stockNumText, 0, 10);
            String mode = "";
            // When editing, the order's side picks buy or sell; a side matching neither code is
            // kept as is and so counts as a sell below.
            if (orderInfo != null && UPDATE.equals(orderMode)) {
                mode = BUY_CODE.equals(orderInfo.side) ? BUY_TYPE : SALE_CODE.equals(orderInfo.side) ? SALE_TYPE : orderInfo.side;
            } else {
                mode = orderMode;
            }
            double preTotal = 0.0;
            // HKG adds the fee to buys and subtracts it from sells; CNY, USA, SZB and SHB use the
            // bare amount, e.g. 1000 shares at 5.00 give 5000 with two decimals. Any other market
            // code leaves 0.
            if (mode.equals(BUY_TYPE)) {
                if ("HKG".equals(marketCode))
                    preTotal = volume * triggerPrice + tradeService.CalcBuyOrder_Fee(null, volume * triggerPrice, feeFlag);
                else if ("CNY".equals(marketCode) || "USA".equals(marketCode) || "SZB".equals(marketCode) || "SHB".equals(marketCode))
                    preTotal = volume * triggerPrice;
                totalTextView.setText(NumberUtils.formatDecimal(preTotal, 2));
            } else {
                if ("HKG".equals(marketCode))
                    preTotal = volume * triggerPrice - tradeService.CalcBuyOrder_Fee(null, volume * triggerPrice, feeFlag);
                else if ("CNY".equals(marketCode) || "USA".equals(marketCode) || "SZB".equals(marketCode) || "SHB".equals(marketCode))
                    preTotal = volume * triggerPrice;
                totalTextView.setText(NumberUtils.formatDecimal(preTotal, 2));
            }
            // The price label is only maintained for HKG, and only while the price field has
            // focus.
            if ("HKG".equals(marketCode))
                updatePriceButtonText(stockPriceEditText.isFocused(), triggerPrice);
            updateTotalAndDiff();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Gaining focus rebinds the keypad. Losing focus on the code field resets the form and starts
     * a quote lookup; losing it on the price field fills a default volume, the maximum and the
     * total.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            bindKeypadTarget(v);
        }
        if (!hasFocus) {
            // 输入标的输入框
            if (v.getId() == MarketConfig.getResourceId(resources, "stockCodeEditText", "id")) {
                // Leaving the code field always wipes price, volume and quote views, even when the
                // code did not change.
                stockPriceEditText.setText("");
                stockNumberEditText.setText("");
                stockNameTextView.setText("--");
                totalTextView.setText("--");
                priceButton.setText(">");
                resetQuoteViews();
                String stockCode2 = stockCodeEditText.getText().toString().trim();
                if (!"".equals(stockCode2.trim())) {
                    stockCode = stockCode2;
                    // Codes for HKG, CNY, SZB and SHB must parse as int; otherwise a toast is
                    // shown, the field is cleared, and the previous stockInfo stays.
                    if (marketCode.equals("HKG") || marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                        try {
                            Integer.parseInt(stockCode2);
                        } catch (NumberFormatException e) {
                            Toast toast = Toast.makeText(this,
                                    MarketConfig.getResourceId(resources, "trade_stockcode_errorinfo", "string"),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            stockCodeEditText.setText("");
                            return;
                        }
                    }
                    // HKG codes are zero-padded to five digits, e.g. 5 becomes 00005.
                    if (marketCode.equals("HKG")) {
                        int padCount = 5 - stockCode2.length();
                        for (int i = 0; i < padCount; i++) {
                            stockCode2 = "0" + stockCode2;
                        }
                    } else if (marketCode.equals("CNY")) {
                        // CNY codes are padded to six characters: "0" is added while the length is
                        // below five and "6" as the sixth. Example: 1 becomes 600001 and 12345
                        // becomes 612345; six or more characters are left alone.
                        int padCount = 6 - stockCode2.length();
                        for (int i = 0; i < padCount; i++) {
                            if (stockCode2.length() == 5)
                                stockCode2 = "6" + stockCode2;
                            else
                                stockCode2 = "0" + stockCode2;
                        }
                    } else if (marketCode.equals("USA")) {
                        // USA codes are only upper-cased.
                        stockCode2 = stockCode2.toUpperCase();
                    }
                    // The previous stock is unsubscribed before queryStock replaces stockInfo.
                    if (stockInfo != null)
                        marketService.subscribe(stockInfo.code, 0, 3);

                    queryStock(toMarketCode(marketCode) + stockCode2);
                } else {
                    if (stockInfo != null)
                        marketService.subscribe(stockInfo.code, 0, 3);
                    stockInfo = null;
                }
            }
            // 报价.
            else if (v.getId() == MarketConfig.getResourceId(resources, "stockPriceEditText", "id")) {
                stockCode = stockCodeEditText.getText().toString().trim();
                String priceText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
                if ("".equals(stockCode) || "".equals(priceText)) {
                    // With the "O" price type an empty entry clears only price-related views;
                    // otherwise the stock name and quote views are reset as well.
                    if (isNoneTradeType(priceTypeSpinner.getSelectedItemPosition())) {
                        stockPriceEditText.setText("");
                        totalTextView.setText("--");
                        priceButton.setText(">");
                        diffTextView.setText("-.---/-.---");
                    } else {
                        stockNameTextView.setText("--");
                        totalTextView.setText("--");
                        priceButton.setText(">");
                        resetQuoteViews();
                    }
                } else {
                    double stockPrice = NumberUtils.parseDoubleOr(priceText, 0.0);
                    updateTotalAndDiff();
                    // 对交易量的自动填充
                    if ("".equals(stockNumberEditText.getText().toString().replaceAll(",", "").trim())) {
                        // An empty volume is prefilled with one lot: 1 for USA, 100 for CNY, SZB
                        // and SHB, stockInfo.volume elsewhere, or 0 without a quote. Setting it
                        // fires afterTextChanged.
                        if (marketCode.equals("USA")) {
                            stockNumberEditText.setText("1");
                        } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                            stockNumberEditText.setText("100");
                        } else if (stockInfo != null) {
                            stockNumberEditText
                            .setText(NumberUtils.formatVolume(stockInfo.volume, MarketConfig.volumeFormat, false));
                        } else {
                            stockNumberEditText.setText("0");
                        }
                    }
                    // The maximum uses repeat 1 and minimum true, so it is the raw count and not
                    // rounded to lots.
                    if (!isNoneTradeType(priceTypeSpinner.getSelectedItemPosition())) {
                        // 最大
                        maxTextView.setText(calcMaxVolume(stockCode, stockPrice, 1, true));
                        // 总额
                        String stockNumText = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
                        int volume = NumberUtils.parseIntOr(stockNumText, 0, 10);
                        String stock_flag = "";
                        if (orderInfo != null && UPDATE.equals(orderMode)) {
                            stock_flag = BUY_CODE.equals(orderInfo.side) ? BUY_TYPE : SALE_CODE.equals(orderInfo.side)
                                    ? SALE_TYPE : orderInfo.side;
                        } else {
                            stock_flag = orderMode;
                        }
                        // Same estimate as in afterTextChanged; the two copies must change
                        // together.
                        double preTotal = 0.0;
                        if (stock_flag.equals(BUY_TYPE)) {
                            if ("HKG".equals(marketCode))
                                preTotal = volume * stockPrice + tradeService.CalcBuyOrder_Fee(null, volume * stockPrice, feeFlag);
                            else if ("CNY".equals(marketCode) || "USA".equals(marketCode) || "SZB".equals(marketCode) || "SHB".equals(marketCode))
                                preTotal = volume * stockPrice;
                            totalTextView.setText(NumberUtils.formatDecimal(preTotal, 2));
                        } else {
                            if ("HKG".equals(marketCode))
                                preTotal = volume * stockPrice - tradeService.CalcBuyOrder_Fee(null, volume * stockPrice,
                                        feeFlag);
                            else if ("CNY".equals(marketCode) || "USA".equals(marketCode) || "SZB".equals(marketCode) || "SHB".equals(marketCode))
                                preTotal = volume * stockPrice;
                            totalTextView.setText(NumberUtils.formatDecimal(preTotal, 2));
                        }

                    }
                }
            }
        }
    }

    /**
     * Central click handler: the first chain handles the input fields and market picker, the
     * second the action and clear buttons, and after an early return when no stock is loaded, the
     * third the price, volume and web buttons.
     */
    @Override
    public void onClick(View v) {
        TableLayout stock_input_key = (TableLayout) findViewById(MarketConfig.getResourceId(resources, "keyTableLayout", "id"));
        if (v.getId() == MarketConfig.getResourceId(resources, "stockCodeEditText", "id")) {
            stock_input_key.getVisibility();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "stockPriceEditText", "id")) {
            stock_input_key.getVisibility();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "stockNumberEditText", "id")) {
            stock_input_key.getVisibility();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "MarketList", "id")) {
            // The market dialog opens on the current marketIndex; CurrencySelectListener2 receives
            // the choice.
            new AlertDialog.Builder(this)
                    .setTitle(MarketConfig.getResourceId(resources, "select_market", "string"))
                    .setSingleChoiceItems(marketNames, marketIndex, new CurrencySelectListener2(this))
                    .show();
        }
        // 买入,卖出,更正:交易操作处理
        if (v.getId() == MarketConfig.getResourceId(resources, "buyButton", "id")) {
            // Modifying is refused for USA, CNY, SZB and SHB; otherwise new orders get action "1"
            // and modifications "2" before validateOrder runs in session 1.
            if (UPDATE.equals(orderMode)) {
                if (marketCode.equals("USA") || marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                    Toast error = Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_no_support1", "string"), Toast.LENGTH_SHORT);
                    error.setGravity(Gravity.CENTER, 0, 0);
                    error.show();
                    return;
                }
                orderAction = "2";
            } else
                orderAction = "1";
            validateOrder(1);
        } else if (v.getId() == MarketConfig.getResourceId(resources, "clearButton", "id")) {
            // In edit mode this button cancels: action "3" goes straight to submitOrder in session
            // 1, without validateOrder.
            if (UPDATE.equals(orderMode)) {
                orderAction = "3";
                // 1 只显示对话框
                submitOrder(1);
            } else
                clearInputs();
        }
        // Everything below needs a loaded stock, since lots and decimals come from stockInfo.
        if (stockInfo == null)
            return;
        if (v.getId() == MarketConfig.getResourceId(resources, "ButtonPrice", "id")) {
            refreshPriceOptions();
            if (stockInfo != null && depthQuote != null) {
                // The price picker opens only once depth data exists.
                new AlertDialog.Builder(this).setItems(priceOptions, new PriceSelectListener(this)).show();
            }
        } else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonAdd", "id")) {
            // Price up: one up-tick from the typed price (0 when empty), shown with stockInfo.open
            // decimals, 4 for USA or 3 for CNY, SZB and SHB. Example: 9.99 becomes 10.00.
            String stockNumText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
            double priceTemp = NumberUtils.parseDoubleOr(stockNumText, 0.0);
            priceTemp += getPriceTick(priceTemp);
            int decPlace = stockInfo.open;
            if (marketCode.equals("USA")) {
                decPlace = 4;
            } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                decPlace = 3;
            }
            stockPriceEditText.setText(NumberUtils.formatDecimal(priceTemp, decPlace));
            stockPriceEditText.requestFocus();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonSubtract", "id")) {
            String stockNumText = stockPriceEditText.getText().toString().replaceAll(",", "").trim();
            double priceTemp = NumberUtils.parseDoubleOr(stockNumText, 0.0);
            // Price down: one down-tick, clamped at 0. Example: 10.00 becomes 9.99, since the down
            // ladder keeps 10.00 in the 0.01 band.
            priceTemp -= getPriceTickDown(priceTemp);
            if (priceTemp < 0)
                priceTemp = 0;
            int decPlace = stockInfo.open;
            if (marketCode.equals("USA")) {
                decPlace = 4;
            } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                decPlace = 3;
            }
            stockPriceEditText.setText(NumberUtils.formatDecimal(priceTemp, decPlace));
            stockPriceEditText.requestFocus();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonMore", "id")) {
            // The preset volume list is picked by side, with HKG using its own arrays;
            // QuantityCalcListener receives the choice.
            int strsharedString = 0;
            if (BUY_TYPE.equals(orderMode)) {
                strsharedString = (marketCode.equals("HKG")) ? MarketConfig.getResourceId(resources, "trade_buy_volumes", "array")
                        : MarketConfig.getResourceId(resources, "trade_buy_volumes_1", "array");
            } else if (SALE_TYPE.equals(orderMode)) {
                strsharedString = (marketCode.equals("HKG")) ? MarketConfig.getResourceId(resources, "trade_sell_volumes", "array")
                        : MarketConfig.getResourceId(resources, "trade_sell_volumes_1", "array");
            } else if (UPDATE.equals(orderMode)) {
                if (BUY_CODE.equals(orderInfo.side)) {
                    strsharedString = (marketCode.equals("HKG")) ? MarketConfig.getResourceId(resources, "trade_buy_volumes", "array")
                            : MarketConfig.getResourceId(resources, "trade_buy_volumes_1", "array");
                } else if (SALE_CODE.equals(orderInfo.side)) {
                    strsharedString = (marketCode.equals("HKG")) ? MarketConfig.getResourceId(resources, "trade_sell_volumes", "array")
                            : MarketConfig.getResourceId(resources, "trade_sell_volumes_1", "array");
                }
            }
            new AlertDialog.Builder(this).setItems(strsharedString, new QuantityCalcListener(this))
            .show();
        } else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonVolumnAdd", "id")) {
            // Volume up: adds one lot and rounds down to a lot multiple by integer division.
            // Examples: 250 in CNY becomes 300, 700 with lot 500 becomes 1000, and a lot of 0
            // gives 0.
            if (stockInfo != null) {
                String stockNumText = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
                int stockNum = NumberUtils.parseIntOr(stockNumText, 0, 10);
                if (marketCode.equals("USA")) {
                    stockNum += 1;
                } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                    stockNum += 100;
                    stockNum = (int) (Math.floor(stockNum / 100) * 100);
                } else {
                    double rounded = 0.0;
                    stockNum += stockInfo.volume;
                    if (stockInfo.volume != 0) {
                        rounded = stockInfo.volume * Math.floor(stockNum / stockInfo.volume);
                    }
                    stockNum = (int) rounded;
                }
                stockNumberEditText.setText(NumberUtils.formatVolume(stockNum, MarketConfig.volumeFormat, false));
                stockNumberEditText.requestFocus();
            }
        } else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonVolumnSubtract", "id")) {
            if (stockInfo != null) {
                String stockNumText = stockNumberEditText.getText().toString().replaceAll(",", "").trim();
                int stockNum = NumberUtils.parseIntOr(stockNumText, 0, 10);
                // Volume down: subtracts one lot without re-aligning and clamps at 0; 700 with lot
                // 500 becomes 200.
                if (marketCode.equals("USA")) {
                    stockNum -= 1;
                } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                    stockNum -= 100;
                } else
                    stockNum -= stockInfo.volume;
                if (stockNum < 0)
                    stockNum = 0;
                stockNumberEditText.setText(NumberUtils.formatVolume(stockNum, MarketConfig.volumeFormat, false));
                stockNumberEditText.requestFocus();
            }
        } else if (v.getId() == MarketConfig.getResourceId(resources, "webPriceButton", "id")) {
            // HKG only: requires a typed code and opens an external browser view for it.
            // pendingStockLoad is set first, even when the empty-code toast returns early, so the
            // next onResume can take its quote-reload branch.
            if (marketCode.equals("HKG")) {
                MarketConfig.pendingStockLoad = true;
                String code = stockCodeEditText.getText().toString();
                if (code == null || "".equals(code.trim())) {
                    Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_stock_isnull", "string"), Toast.LENGTH_LONG).show();
                    return;
                }
                stockCode = code;
                String url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + stockCode;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    /**
     * Rebuilds priceOptions from a string array, appending "/price(volume)" to each entry. Delayed
     * HKG uses two entries (first ask, first bid); live HKG uses twenty, asks 10 down to 1 then
     * bids 1 to 10; USA, CNY, SZB and SHB use ten, asks 5 down to 1 then bids 1 to 5. Each
     * resource array must have at least that many entries.
     */
    final void refreshPriceOptions() {
        if (stockInfo != null) {
            // Decimals are stockInfo.open, overridden to 4 for USA and 3 for CNY, SZB and SHB.
            int points = stockInfo.open;
            if (marketCode.equals("USA")) {
                points = 4;
            } else if (marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                points = 3;
            }
            if (marketCode.equals("HKG")) {
                if (MarketConfig.delayedServer) {
                    // Without depthQuote, priceOptions keeps its previous value, which is null
                    // until depth has been seen.
                    if (depthQuote != null) {
                        priceOptions = resources.getStringArray(MarketConfig
                                .getResourceId(resources, "trade_price_selection_delay", "array"));
                        priceOptions[0] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice1, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume1, 0, true)
                                + ")";
                        priceOptions[1] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice1, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume1, 0, true)
                                + ")";
                    }
                } else {
                    if (depthQuote != null) {
                        priceOptions = resources.getStringArray(MarketConfig
                                .getResourceId(resources, "trade_price_selection", "array"));
                        priceOptions[0] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice10,
                                        points)
                                        + "("
                                        + NumberUtils.formatVolume(depthQuote.askVolume10, 0, true)
                                        + ")";
                        priceOptions[1] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice9, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume9, 0, true)
                                + ")";
                        priceOptions[2] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice8, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume8, 0, true)
                                + ")";
                        priceOptions[3] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice7, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume7, 0, true)
                                + ")";
                        priceOptions[4] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice6, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume6, 0, true)
                                + ")";
                        priceOptions[5] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice5, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume5, 0, true)
                                + ")";
                        priceOptions[6] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice4, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume4, 0, true)
                                + ")";
                        priceOptions[7] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice3, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume3, 0, true)
                                + ")";
                        priceOptions[8] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice2, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume2, 0, true)
                                + ")";
                        priceOptions[9] += "/"
                                + NumberUtils.formatDecimal(depthQuote.askPrice1, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.askVolume1, 0, true)
                                + ")";
                        priceOptions[10] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice1, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume1, 0, true)
                                + ")";
                        priceOptions[11] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice2, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume2, 0, true)
                                + ")";
                        priceOptions[12] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice3, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume3, 0, true)
                                + ")";
                        priceOptions[13] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice4, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume4, 0, true)
                                + ")";
                        priceOptions[14] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice5, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume5, 0, true)
                                + ")";
                        priceOptions[15] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice6, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume6, 0, true)
                                + ")";
                        priceOptions[16] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice7, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume7, 0, true)
                                + ")";
                        priceOptions[17] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice8, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume8, 0, true)
                                + ")";
                        priceOptions[18] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice9, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume9, 0, true)
                                + ")";
                        priceOptions[19] += "/"
                                + NumberUtils.formatDecimal(depthQuote.bidPrice10, points)
                                + "("
                                + NumberUtils.formatVolume(depthQuote.bidVolume10, 0, true)
                                + ")";
                    }
                }
            } else if (marketCode.equals("USA") || marketCode.equals("CNY") || marketCode.equals("SZB") || marketCode.equals("SHB")) {
                if (depthQuote != null) {
                    priceOptions = resources.getStringArray(MarketConfig.getResourceId(resources,
                            "trade_price_selection_5", "array"));
                    priceOptions[0] += "/"
                            + NumberUtils.formatDecimal(depthQuote.askPrice5, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.askVolume5, 0, true)
                            + ")";
                    priceOptions[1] += "/"
                            + NumberUtils.formatDecimal(depthQuote.askPrice4, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.askVolume4, 0, true)
                            + ")";
                    priceOptions[2] += "/"
                            + NumberUtils.formatDecimal(depthQuote.askPrice3, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.askVolume3, 0, true)
                            + ")";
                    priceOptions[3] += "/"
                            + NumberUtils.formatDecimal(depthQuote.askPrice2, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.askVolume2, 0, true)
                            + ")";
                    priceOptions[4] += "/"
                            + NumberUtils.formatDecimal(depthQuote.askPrice1, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.askVolume1, 0, true)
                            + ")";
                    priceOptions[5] += "/"
                            + NumberUtils.formatDecimal(depthQuote.bidPrice1, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.bidVolume1, 0, true)
                            + ")";
                    priceOptions[6] += "/"
                            + NumberUtils.formatDecimal(depthQuote.bidPrice2, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.bidVolume2, 0, true)
                            + ")";
                    priceOptions[7] += "/"
                            + NumberUtils.formatDecimal(depthQuote.bidPrice3, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.bidVolume3, 0, true)
                            + ")";
                    priceOptions[8] += "/"
                            + NumberUtils.formatDecimal(depthQuote.bidPrice4, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.bidVolume4, 0, true)
                            + ")";
                    priceOptions[9] += "/"
                            + NumberUtils.formatDecimal(depthQuote.bidPrice5, points)
                            + "("
                            + NumberUtils.formatVolume(depthQuote.bidVolume5, 0, true)
                            + ")";
                }
            }
        }
    }

    /**
     * One-time setup: measures text widths, loads resources and the layout, builds the progress
     * dialog, selects the first market and binds the fixed views and listeners. It also adds the
     * three-tab switch toolbar with buy preselected; mode-dependent wiring is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(this);
        Paint paint = textView.getPaint();
        digitWidth9 = (int) paint.measureText("123456789");
        digitWidth10 = (int) paint.measureText("1234567890");
        digitWidth12 = (int) paint.measureText("123456789000");
        digitWidth14 = (int) paint.measureText("12345678900000");
        nameWidth4 = (int) paint.measureText("股票股票股票股票");
        nameWidth6 = (int) paint.measureText("股票股票股票股票股票");
        nameWidth8 = (int) paint.measureText("股票股票股票股票股票股票");
        resources = getResources();
        MarketConfig.init(resources);
        setContentView(MarketConfig.getResourceId(resources, "gds_trade_buyorsale", "layout"));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initProgressDialog();
        // With grouping off, calcMaxVolume can drop decimals with a single indexOf('.').
        numberFormat.setGroupingUsed(false);
        marketCodes = ResourceLabels.getMarketCodes(resources);
        marketNames = ResourceLabels.getMarketNames(resources);
        marketTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "MarketList", "id"));
        marketTextView.setOnClickListener(this);
        // marketIndex is still 0 here, so the first market stays selected until a stock code or
        // order changes it.
        marketCode = marketCodes[marketIndex];
        marketTextView.setText(marketNames[marketIndex]);
        stockCodeEditText = (EditText) findViewById(MarketConfig.getResourceId(resources, "stockCodeEditText", "id"));
        // Numeric input by default; onResume switches to text input when the stock code resolves
        // to a non-numeric market.
        stockCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        stockPriceEditText = (EditText) findViewById(MarketConfig.getResourceId(resources, "stockPriceEditText", "id"));
        stockNumberEditText = (EditText) findViewById(MarketConfig.getResourceId(resources, "stockNumberEditText", "id"));
        stockNameTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "stockNameTextView", "id"));
        maxTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "maxTextView", "id"));
        totalTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "totalTextView", "id"));
        priceButton = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonPrice", "id"));
        buyFirstTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "buyfristTextView", "id"));
        saleFirstTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "salefristTextView", "id"));
        diffTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "diffTextView", "id"));
        lotTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "lotTextView", "id"));
        orderSideLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources, "orderSideLinearLayout", "id"));
        orderSideTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "orderSideTextView", "id"));
        // --获取 标的和价格输入框的焦点改变事件
        stockCodeEditText.setOnFocusChangeListener(this);
        stockPriceEditText.setOnFocusChangeListener(this);
        stockNumberEditText.setOnFocusChangeListener(this);
        // --
        stockCodeEditText.setOnClickListener(this);
        stockPriceEditText.setOnClickListener(this);
        stockNumberEditText.setOnClickListener(this);
        // --
        focusedEditText = stockCodeEditText;

        LinearLayout mLinearLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources, "switchmenu", "id"));
        toolBar = new ToolBar(this, 2, new AlertChoiceListener(this));
        toolBar.setBackgroundColor(Color.parseColor("#DCDCDC"));
        mLinearLayout.addView(toolBar);
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "trade_buy_alert_ok", "string"), 0, 0));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "trade_sale_alert_ok", "string"), 0, 0));
        toolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "trade_bottom_change", "string"), 0, 0));
        toolBar.setSelectResourceID(MarketConfig.getResourceId(resources, "trade_buy_alert_ok", "string"));
    }

    /**
     * Unsubscribes the loaded stock (subscribe with 0) while marketService is attached to an
     * activity. marketService is assigned in onResume, which always runs before onPause.
     */
    @Override
    protected void onPause() {
        if (marketService.activity != null) {
            if (stockInfo != null) {
                marketService.subscribe(stockInfo.code, 0, 3);

            }
        }
        super.onPause();
    }

    /**
     * Labels for the price picker built by refreshPriceOptions; null until depth data has been
     * seen.
     */
    CharSequence[] priceOptions = null;

    /**
     * Filled together with priceTypeNames by initPriceTypeSpinner; index i matches spinner
     * position i.
     */
    private CharSequence[] priceTypeCodes = null;

    private CharSequence[] priceTypeNames = null;

    /**
     * Rebuilds the screen. If a stock and quote are held and MarketConfig.pendingStockLoad is set,
     * only the quote stream is reattached. Otherwise it resolves orderMode, shows the UPDATE_DATA
     * panel or the entry form, wires buttons and toolbars, fills fields from orderInfo when
     * editing, and starts a lookup for any known code.
     */
    @Override
    public void onResume() {
        super.onResume();
        marketService = DataService.getInstance(0);
        tradeService = TradeDataService.getInstance(0);
        // The intent must carry extras; the code comes from "stockCode", then "code", then the
        // code field.
        Bundle extras = getIntent().getExtras();
        stockCode = extras.getString("stockCode");
        if (stockCode == null) {
            stockCode = extras.getString("code");
        }
        if (stockCode == null || "".equals(stockCode.trim())) {
            // A code already in the field marks pendingStockLoad so the reattach branch below can
            // run.
            stockCode = stockCodeEditText.getText().toString();
            if (!"".equals(stockCode.trim()))
                MarketConfig.pendingStockLoad = true;
        }

        // 将价格与报价重新获取
        if (marketService != null && stockInfo != null && quote != null && MarketConfig.pendingStockLoad) {
            // Reattach path: the activity registers itself, installs quoteHandler, re-requests the
            // quote and subscribes with 1, then clears the flag.
            marketService.activity = this;
            marketService.setHandler(quoteHandler);
            marketService.requestQuote(quote);
            marketService.subscribe(quote.code, 1, 3);
            MarketConfig.pendingStockLoad = false;
        } else {
            orderMode = extras.getString("type");
            orderInfo = (OrderRecord) extras.get("orderInfo");

            // pendingAction overrides the intent's type and discards the intent's code and order,
            // so the view is built only from pendingOrder.
            if (pendingAction != null) {
                orderMode = pendingAction;
                stockCode = null;
                orderInfo = null;
                pendingAction = null;
            }

            // Takes the list-selected order only when no order is set.
            if (orderInfo == null && pendingOrder != null) {
                orderInfo = pendingOrder;
                pendingOrder = null;
            }

            if (BUY_TYPE.equals(orderMode)) {
                toolBar.setSelectResourceID(MarketConfig.getResourceId(resources, "trade_buy_alert_ok", "string"));
            } else if (SALE_TYPE.equals(orderMode)) {
                toolBar.setSelectResourceID(MarketConfig.getResourceId(resources, "trade_sale_alert_ok", "string"));
            } else if (UPDATE.equals(orderMode) || UPDATE_DATA.equals(orderMode)) {
                toolBar.setSelectResourceID(MarketConfig.getResourceId(resources, "trade_bottom_change", "string"));
            }
            // --初始化交易方式下拉框
            initPriceTypeSpinner();
            RelativeLayout downOrderRelativeLayout = (RelativeLayout) findViewById(MarketConfig.getResourceId(resources,
                    "downOrderRelativeLayout", "id"));
            LinearLayout updateDataLinearLayout = (LinearLayout) findViewById(MarketConfig
                    .getResourceId(resources, "updateDataLinearLayout", "id"));
            String title = "";
            // UPDATE_DATA swaps in the updateDataLinearLayout panel, retitles the top toolbar and
            // starts the loading dialog; nothing below runs.
            if (orderMode != null && orderMode.equals(UPDATE_DATA)) {
                updateDataLinearLayout.setVisibility(View.VISIBLE);
                downOrderRelativeLayout.setVisibility(View.GONE);
                String title_updatedata = resources
                        .getString(MarketConfig.getResourceId(resources, "trade_bottom_change", "string"));
                ToolBar mToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));
                mToolBar.setTitleText(title_updatedata + "[" + TradeSession.accountNo + "]");
                mToolBar.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
                mToolBar.setmOnTabClickListener(new InquiryAlertListener(this));
                showLoadingDialog();
            } else {
                updateDataLinearLayout.setVisibility(View.GONE);
                downOrderRelativeLayout.setVisibility(View.VISIBLE);
                orderSideLayout.setVisibility(View.GONE);
                // Resets to the first price type; edit mode sends the order's type position to
                // refreshHandler below.
                priceTypeSpinner.setSelection(0);

                // 最大
                TextView maxBuyOrSale = (TextView) findViewById(MarketConfig.getResourceId(resources, "maxBuyOrSale", "id"));
                // 成交金额
                TextView BuyMoneyTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "BuyMoneyTextView", "id"));
                if (BUY_TYPE.equals(orderMode) || SALE_TYPE.equals(orderMode)) {
                    stockCodeEditText.setEnabled(true);
                    priceTypeSpinner.setEnabled(true);
                }
                if (stockCode == null || "".equals(stockCode.trim())) {
                    stockCodeEditText.requestFocus();
                } else {
                    stockPriceEditText.requestFocus();
                }
                if (BUY_TYPE.equals(orderMode)) {
                    title = resources.getString(MarketConfig.getResourceId(resources, "trade_buy", "string"));
                    maxBuyOrSale.setText(MarketConfig.getResourceId(resources, "trade_buy_max", "string"));
                    BuyMoneyTextView.setText(MarketConfig.getResourceId(resources, "trade_buy_money", "string"));
                    refreshHandler.sendEmptyMessage(0);
                } else if (SALE_TYPE.equals(orderMode)) {
                    title = resources.getString(MarketConfig.getResourceId(resources, "trade_sale", "string"));
                    maxBuyOrSale.setText(MarketConfig.getResourceId(resources, "trade_sale_max", "string"));
                    BuyMoneyTextView.setText(MarketConfig.getResourceId(resources, "trade_sale_getmoney", "string"));
                    refreshHandler.sendEmptyMessage(0);
                } else if (UPDATE.equals(orderMode)) {
                    // Edit mode fills the form from orderInfo: side label and color, price with
                    // three decimals, the full order volume (also kept in lastVolumeText for the
                    // cancel dialog) and the code. It then locks the code field and price type.
                    stockPriceEditText.requestFocus();
                    orderSideLayout.setVisibility(View.VISIBLE);
                    stockPriceEditText.requestFocus();
                    title = resources.getString(MarketConfig.getResourceId(resources, "trade_bottom_change", "string"));
                    if (BUY_CODE.equals(orderInfo.side)) {
                        maxBuyOrSale.setText(MarketConfig.getResourceId(resources, "trade_buy_max", "string"));
                        BuyMoneyTextView.setText(MarketConfig.getResourceId(resources, "trade_buy_money", "string"));
                        orderSideTextView.setText(MarketConfig.getResourceId(resources, "trade_buy", "string"));
                        orderSideTextView.setTextColor(Color.RED);
                    } else if (SALE_CODE.equals(orderInfo.side)) {
                        maxBuyOrSale.setText(MarketConfig.getResourceId(resources, "trade_sale_max", "string"));
                        BuyMoneyTextView.setText(MarketConfig.getResourceId(resources, "trade_sale_getmoney", "string"));
                        orderSideTextView.setText(MarketConfig.getResourceId(resources, "trade_sale", "string"));
                        orderSideTextView.setTextColor(Color.GREEN);
                    }
                    stockPriceEditText.setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(orderInfo.price, 0.0), 3));
                    lastVolumeText = NumberUtils.formatVolume(NumberUtils.parseDoubleOr(orderInfo.volume, 0.0),
                            MarketConfig.volumeFormat, false);
                    stockNumberEditText.setText(NumberUtils.formatVolume(NumberUtils.parseDoubleOr(orderInfo.volume, 0.0),
                            MarketConfig.volumeFormat, false));
                    stockCodeEditText.setText(orderInfo.stockCode);
                    stockCode = orderInfo.stockCode;
                    stockCodeEditText.setEnabled(false);
                    priceTypeSpinner.setEnabled(false);
                    String[] tradeTypeList = null;
                    if (marketCode.equals("CNY") || marketCode.equals("USA") || "SZB".equals(marketCode) || "SHB".equals(marketCode)) {
                        tradeTypeList = resources.getStringArray(MarketConfig.getResourceId(resources,
                                "iasia_trade_downorder_tradetypelist", "array"));
                    } else {
                        tradeTypeList = resources.getStringArray(MarketConfig.getResourceId(resources,
                                "trade_downorder_tradetypelist", "array"));
                    }
                    // Finds the order's trade type in the full list for its market and sends its
                    // position to refreshHandler; an unknown type sends nothing.
                    // initPriceTypeSpinner uses the same list in UPDATE mode, so the index matches
                    // a spinner position.
                    for (int i = 0; i < tradeTypeList.length; i++) {
                        String option = "" + tradeTypeList[i];
                        if (option.substring(0, option.indexOf(":"))
                                .equals(orderInfo.tradeType)) {
                            refreshHandler.sendEmptyMessage(i);
                            break;
                        }
                    }
                }
                ToolBar mToolBar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "topToolBar", "id"));
                mToolBar.setTitleText(title + "[" + TradeSession.accountNo + "]");
                mToolBar.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
                mToolBar.setmOnTabClickListener(new InquiryPromptListener(this));

                ToolBar toolbar = (ToolBar) findViewById(MarketConfig.getResourceId(resources, "bottomToolBar", "id"));
                // The bottom toolbar keeps its tabs across resumes, so they are added only on the
                // first pass.
                if (toolbar.getmTabMembers().size() == 0) {
                    toolbar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_position", "string"),
                            MarketConfig.getResourceId(resources, "menu_chicang1", "drawable"), MarketConfig.getResourceId(resources,
                                    "menu_chicang2", "drawable")));
                    toolbar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_order", "string"),
                            MarketConfig.getResourceId(resources, "menu_xiadan2", "drawable"), MarketConfig.getResourceId(resources,
                                    "menu_xiadan2", "drawable")));
                    toolbar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_query", "string"),
                            MarketConfig.getResourceId(resources, "menu_chaxun1", "drawable"),
                            MarketConfig.getResourceId(resources, "menu_chaxun2", "drawable")));
                    toolbar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_setting", "string"),
                            MarketConfig.getResourceId(resources, "menu_shezhi1", "drawable"), MarketConfig.getResourceId(resources,
                                    "menu_shezhi2", "drawable")));
                    toolbar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_refresh", "string"),
                            MarketConfig.getResourceId(resources, "menu_shuanxin1", "drawable"), MarketConfig.getResourceId(resources,
                                    "menu_shuanxin2", "drawable")));
                    toolbar.addTab(new MenuItem2(MarketConfig.getResourceId(resources, "bottom_menu_back", "string"),
                            MarketConfig.getResourceId(resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources,
                                    "menu_fanhui2", "drawable")));
                    toolbar.setmOnTabClickListener(new BottomMenuListener2(this));
                }
                layoutParams.weight = 1;
                // colorScheme 0 keeps the default pair; any other value swaps them.
                if (MarketConfig.colorScheme == 0) {
                    // 分别为买，卖行对应的颜色
                    upColor = "#66ff00";
                    downColor = "#ff232d";
                } else {
                    upColor = "#ff232d";
                    downColor = "#66ff00";
                }
                stockPriceEditText.addTextChangedListener(this);
                addButton = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonAdd", "id"));
                addButton.setOnClickListener(this);

                subtractButton = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonSubtract", "id"));
                subtractButton.setOnClickListener(this);

                priceButton = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonPrice", "id"));
                priceButton.setOnClickListener(this);

                Button btnAdd = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonVolumnAdd", "id"));
                btnAdd.setOnClickListener(this);

                Button btnSubstract = (Button) findViewById(MarketConfig.getResourceId(resources, "ButtonVolumnSubtract", "id"));
                btnSubstract.setOnClickListener(this);

                findViewById(MarketConfig.getResourceId(resources, "ButtonMore", "id")).setOnClickListener(this);

                stockNumberEditText.addTextChangedListener(this);

                maxTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "maxTextView", "id"));
                totalTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "totalTextView", "id"));
                diffTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "diffTextView", "id"));
                lotTextView = (TextView) findViewById(MarketConfig.getResourceId(resources, "lotTextView", "id"));

                // Both branches wire the same action and clear buttons; only the delayed-server
                // branch shows and wires the web price button.
                if (MarketConfig.delayedServer) {
                    Button buyButton = (Button) findViewById(MarketConfig.getResourceId(resources, "buyButton", "id"));
                    buyButton.setVisibility(View.VISIBLE);
                    buyButton.setTextColor(Color.parseColor("#FF0000"));
                    if (BUY_TYPE.equals(orderMode)) {
                        buyButton.setText(MarketConfig.getResourceId(resources, "trade_buy", "string"));
                    } else if (SALE_TYPE.equals(orderMode)) {
                        buyButton.setText(MarketConfig.getResourceId(resources, "trade_sale", "string"));
                    } else if (UPDATE.equals(orderMode)) {
                        // In edit mode CNY, SZB and SHB grey the action text, matching onClick's
                        // refusal to modify those markets.
                        if (marketCode.equals("CNY") || "SZB".equals(marketCode) || "SHB".equals(marketCode)) {
                            buyButton.setTextColor(Color.parseColor("#9C999C"));
                        }
                        buyButton.setText(MarketConfig.getResourceId(resources, "trade_changeorcancel_order_handle_changeorder",
                                "string"));
                    }
                    buyButton.setOnClickListener(this);

                    Button clearButton = (Button) findViewById(MarketConfig.getResourceId(resources, "clearButton", "id"));
                    // 对显示做处理、做撤单
                    if (UPDATE.equals(orderMode)) {
                        clearButton.setText(MarketConfig.getResourceId(resources, "trade_cancelorder_alert_ok", "string"));
                    } else {
                        clearButton.setText(MarketConfig.getResourceId(resources, "clear_input", "string"));
                    }
                    clearButton.setOnClickListener(this);

                    Button webPriceButton = (Button) findViewById(MarketConfig.getResourceId(resources, "webPriceButton", "id"));
                    webPriceButton.setVisibility(View.VISIBLE);
                    webPriceButton.setOnClickListener(this);

                } else {
                    Button buyButton = (Button) findViewById(MarketConfig.getResourceId(resources, "buyButton", "id"));
                    buyButton.setVisibility(View.VISIBLE);
                    buyButton.setTextColor(Color.parseColor("#FF0000"));
                    if (BUY_TYPE.equals(orderMode)) {
                        buyButton.setText(MarketConfig.getResourceId(resources, "trade_buy", "string"));
                    } else if (SALE_TYPE.equals(orderMode)) {
                        buyButton.setText(MarketConfig.getResourceId(resources, "trade_sale", "string"));
                    } else if (UPDATE.equals(orderMode)) {
                        if (marketCode.equals("CNY") || "SZB".equals(marketCode) || "SHB".equals(marketCode)) {
                            buyButton.setTextColor(Color.parseColor("#9C999C"));
                        }
                        buyButton.setText(MarketConfig.getResourceId(resources, "trade_changeorcancel_order_handle_changeorder",
                                "string"));
                    }
                    buyButton.setOnClickListener(this);
                    Button clearButton = (Button) findViewById(MarketConfig.getResourceId(resources, "clearButton", "id"));
                    // 对显示做处理、做撤单
                    if (UPDATE.equals(orderMode)) {
                        clearButton.setText(MarketConfig.getResourceId(resources, "trade_cancelorder_alert_ok", "string"));
                    } else {
                        clearButton.setText(MarketConfig.getResourceId(resources, "clear_input", "string"));
                    }
                    clearButton.setOnClickListener(this);
                    Button webPriceButton = (Button) findViewById(MarketConfig.getResourceId(resources, "webPriceButton", "id"));
                    webPriceButton.setVisibility(View.GONE);
                }
                refreshPriceOptions();

                // 报价
                if (stockCode == null || stockCode.trim().equals("")) {

                } else {
                    // Numeric codes of at most five digits are zero-padded to five and prefixed
                    // "E" (market 0). Longer numeric codes starting with 6 get "B" (market 2),
                    // with 9 get "B" (market 4), and others get "A" (market 3). Non-numeric codes,
                    // including numbers too large for an int, get "N" (market 1). Example: 5
                    // becomes E00005.
                    int market = 0;
                    int strLen = stockCode.length();
                    try {
                        int stringStart = 5 - strLen;
                        Integer.parseInt(stockCode);
                        if (stockCode.length() <= 5) {
                            for (int j = 0; j < stringStart; j++) {
                                stockCode = "0" + stockCode;
                            }
                            // 港股的代码
                            stockCode = "E" + stockCode;
                            market = 0;
                        } else if (stockCode.startsWith("6")) {
                            stockCode = "B" + stockCode;
                            market = 2;
                        } else if (stockCode.startsWith("9")) {
                            stockCode = "B" + stockCode;
                            market = 4;
                        } else {
                            stockCode = "A" + stockCode;
                            market = 3;
                        }
                    } catch (NumberFormatException nfe) {
                        stockCode = "N" + stockCode;
                        nfe.printStackTrace();
                        market = 1;
                    }
                    // The derived index overrides any market chosen earlier and also sets the
                    // selector text and the code field's input type.
                    marketIndex = market;
                    marketCode = marketCodes[marketIndex];
                    marketTextView.setText(marketNames[marketIndex]);
                    if (marketCode.equals("HKG") || marketCode.equals("CNY") || "SZB".equals(marketCode)
                            || "SHB".equals(marketCode)) {
                        stockCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        stockCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // queryStock receives the prefixed code.
                    queryStock(stockCode);
                }

                // Rebuilt here because the stock code above may have changed marketCode since the
                // first build.
                initPriceTypeSpinner();
                resetQuoteViews();
                super.registerActivity(this);
                super.getPhoneImageView().setVisibility(View.GONE);
                TableLayout stockKeypad = (TableLayout) findViewById(MarketConfig.getResourceId(resources, "keyTableLayout",
                        "id"));
                // The keypad starts hidden on every rebuild.
                if (stockKeypad.getVisibility() == View.VISIBLE) {
                    stockKeypad.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Back first hides a visible keypad. In edit mode it clears the form, unsubscribes and drops
     * the stock, depth and quote, sets pendingAction to UPDATE_DATA and rebuilds through onResume,
     * consuming the key; other modes fall through to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TableLayout stockKeypad = (TableLayout) findViewById(MarketConfig
                    .getResourceId(resources, "keyTableLayout", "id"));
            if (stockKeypad.getVisibility() == View.VISIBLE) {
                stockKeypad.setVisibility(View.GONE);
                return true;
            } else {
                if (UPDATE.equals(orderMode)) {
                    pendingAction = UPDATE_DATA;
                    stockCodeEditText.setText("");
                    stockNumberEditText.setText("");
                    stockPriceEditText.setText("");
                    stockNameTextView.setText("- -");
                    maxTextView.setText("- -");
                    totalTextView.setText("- -");
                    priceButton.setText(">");
                    resetQuoteViews();
                    if (stockInfo != null) {
                        marketService.subscribe(stockInfo.code, 0, 3);
                        stockInfo = null;
                    }
                    depthQuote = null;
                    quote = null;
                    onResume();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order volume text saved by onResume in edit mode and restored into the volume field by
     * showSubmitConfirm for a cancel.
     */
    private String lastVolumeText;

}
