/*
 * Shows a candlestick (K-line) chart for one stock code at a daily or weekly period, with moving
 * averages of price and volume and buy and sell signals from a volatility trailing stop. onResume
 * does most of the setup in a fixed order: it reads the intent extras, sizes the chart from the
 * screen, builds the title and bottom bars, and computes the indicator arrays. Only after that
 * does it add the KLineView, which draws from this activity's arrays. Data arrives from
 * DataService requests answered on background threads and Handlers, and setKLineData is the entry
 * point for fresh bars. A daemon Timer runs from onResume until onPause.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.PriceQuote;
import com.fennoto.common.market.model.StockDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

/**
 * Most fields are package-visible so the drawing view, the handlers and the listeners created here
 * can read and update the chart state directly.
 */
public class KLineActivity extends BaseActivity {

    /**
     * Carries the stock code in title, the period in total and the candles in bars; stock
     * switching rewrites its title before the new data arrives.
     */
    DetailResult klineData;

    /**
     * Stays -1 until onResume finds klineData.title in stockIds. The previous and next methods
     * then move it only within 0..stockIds.length-1.
     */
    private int stockIndex = -1;

    String[] stockIds;

    String title;

    String displayTitle;

    int screenWidth = 0;

    int screenHeight = 0;

    private SqlHelper cache = null;

    /**
     * Recreated on every onResume, and cancelled and set to null in onPause, so only one refresh
     * schedule runs while the activity is visible.
     */
    private Timer refreshTimer;

    int textAscent = 0;

    TextView marketTimeView;

    TextView marketStatusView;

    // K线图
    KLineView klineView;

    // 图表容器
    LinearLayout klineLayout;

    Paint textPaint;

    private float textSize;

    // 每条K线对象柱状图的宽和间距
    float barWidth = 6, barGap = 1, bodyWidth;

    Resources resources;

    // 实时行情回调
    Handler timeHandler = new UsdPriceHandler(KLineActivity.this);

    Handler statusHandler = new TitleRefreshHandler(KLineActivity.this);

    Handler refreshHandler;

    DataService marketManager;

    // K线周期：3为日线，4为周线
    int period = 3;

    //K线数据
    // 开
    double[] openPrices;
    // 收
    double[] closePrices;
    // 高
    double[] highPrices;
    // 低
    double[] lowPrices;
    // 成交量
    double[] volumes;

    /**
     * One-element arrays holding the overall extremes. They are widened first by the raw bars and
     * then by every moving average, so the chart's scale also covers the average lines.
     */
    private double[] maxPrices, minPrices;
    private double[] maxVolumes, minVolumes;

    //移动平均线MA5，MA10，MA20
    double[] ma5, ma10, ma20;
    //移动平均线成交量MA5，MA10，MA20
    double[] volumeMa5, volumeMa10, volumeMa20;

    double priceBottom;

    double maxPrice;
    double minPrice;
    double maxVolume;
    double minVolume;
    double priceTop;

    boolean disabled = false;

    // 绘图总宽度
    float chartWidth;

    // 数字宽度
    int textPadding;
    int volumeHeight;
    int chartBottom;

    // 说明栏文字宽度
    int chartLeft;
    int chartTop;

    int selectedIndex;
    int lastX2;
    int lastY2;
    int scrollOffset;
    int visibleEnd;

    // 绘图位置
    int startIndex = 0;
    int endIndex = 0;

    // 后台加载新数据
    Handler requestHandler;

    //可见点数
    int visibleCount;
    //K线点距离
    float rightMargin;

    //当前K线数据位数
    int barCount = 20;
    //K线一屏显示数量
    int barsPerPage = 50;

    boolean loading;

    int loadCount;

    // 数据显示位数
    int accuracy;

    boolean refreshing = false;

    int[] touchX = new int[2];
    int[] touchY = new int[2];

    /**
     * Built by initBottomBar and shown from onMenuOpened; it stays null if the bottom bar
     * container already had children, and then the menu key does nothing.
     */
    Dialog menuDialog;

    boolean resumed;
    boolean moved;
    boolean zooming;
    boolean scrolling;
    int lastX;
    int lastY;

    ProgressDialog progressDialog;

    // 颜色常量
    int upColor;
    int downColor;
    int downArrowColor;
    int upArrowColor;

    // 每条K线的中心x坐标
    float[] barX;

    // 工具栏
    ToolBar bottomBar;

    NewsItem realtimeQuote;

    /**
     * Read by computeTrendSignals as the true-range averaging period (7 bars) and the multiplier
     * applied to that average (3).
     */
    private static final double[] volatilityParams = {7, 3};

    // 更新标题栏
    final void updateTitle() {

        // The period is taken back from the data object, so a reload that changed klineData.total
        // also changes which period label appears in the title.
        period = klineData.total;

        String str = resources.getString(MarketConfig.getResId(resources, "kline_title", "string"));
        String timeStr = "";
        if (period == 3) {
            timeStr = resources.getString(MarketConfig.getResId(resources, "bottom_day", "string"));
        } else if (period == 4) {
            timeStr = resources.getString(MarketConfig.getResId(resources, "bottom_week", "string"));
        }


        // The toolbar is created only when the container is empty; later calls reuse the existing
        // child, so a repeated onResume does not stack toolbars.
        LinearLayout toolBarLayout = (LinearLayout) findViewById(MarketConfig.getResId(
                resources, "topLinearLayout", "id"));

        ToolBar topBar;

        if (toolBarLayout.getChildCount() == 0) {

            topBar = new ToolBar(this, 0, null);
            toolBarLayout.addView(topBar);
        } else {
            topBar = (ToolBar) toolBarLayout.getChildAt(0);
        }

        // 动态设置右上角按钮文本
        topBar.setButtonText(MarketConfig.getResId(resources, "inquiry_text", "string"));

        topBar.setmOnTabClickListener(new ToolBarMenuListener(this));

        // 产品名称
        topBar.setTitleText(title + "-" + timeStr + str);

        marketManager = DataService.getInstance(0);

        boolean isUS = false;

        String isUSString = "";

        boolean isUSStartWithE = false;

        if (klineData != null) {

            // A digit as the second character marks the code as not US; any other second character
            // marks it as US. This requires a title of at least two characters.
            if (klineData.title != null && ('0' <= klineData.title.charAt(1)) && ('9' >= klineData.title
                    .charAt(1))) {
                isUS = false;
            } else {
                isUS = true;
            }

            if (klineData != null) {
                if (('E' == klineData.title.charAt(0))
                        || ('e' == klineData.title.charAt(0))) {
                    isUSStartWithE = true;
                }
            }
        }

        // Only non-US codes starting with E or e get a blocking status query, and its message is
        // shown under the title when the returned status is 1.
        if (isUS == false && isUSStartWithE == true) {

            NewsItem dp = new NewsItem();

            dp.code = klineData.title;

            marketManager.subscribeQuote(dp);

            try {

                // Blocks the calling thread for up to 2000 ms. On timeout the trace is printed and
                // the code carries on, so dp.status is read whatever it ended up as.
                NetDialogs.waitForDataTimeout(dp, 2000L);

            } catch (QueryTimeoutException e) {
                e.printStackTrace();
            }

            // Clears the manager's pending request so that later requests, and the pendingData
            // checks in the stock-switch methods, are not blocked by this query.
            marketManager.pendingData = null;

            if (dp != null && dp.status == 1) {

                topBar.setBottomTips(dp.message);

            } else {

                topBar.setBottomTips(null);
            }


        } else {

            // Codes starting with N get the US tip text; every other code clears the tip.
            if ('N' == klineData.title.charAt(0)) {
                isUSString = resources.getString(MarketConfig.getResId(resources, "us_stock_tip_info", "string"));

                topBar.setBottomTips(isUSString);
            } else {
                topBar.setBottomTips(null);
            }

        }


    }

    // 去前一个股票
    final void showPreviousStock() {

        // Switching is ignored unless there are at least two codes, a previous index exists, no
        // manager request is pending and no K-line load handler is set, so only one load can run
        // at a time.
        if (stockIds != null) {
            if (stockIds.length > 1) {
                if (stockIndex > 0) {

                    if (marketManager.pendingData == null) {
                        if (requestHandler == null) {

                            // The code being left is kept and handed to the loader thread together
                            // with the new request.
                            String str = klineData.title;
                            stockIndex -= 1;
                            klineData.title = stockIds[stockIndex];

                            progressDialog.show();

                            setDimAmount(0.001F);

                            // Resets the request to page 1, status 0 and the current period, in
                            // the same way as requestKLineData, before the detail request is
                            // issued.
                            klineData.total = period;
                            klineData.page = 1;
                            klineData.status = 0;

                            StockDetail dp = new StockDetail();
                            dp.code = klineData.title;

                            marketManager.requestStockDetail(dp);

                            new Thread(new StockDataLoader(this, dp, str))
                                    .start();

                        }
                    }
                }
            }
        }
    }

    // 去下一个
    final void showNextStock() {
        // Mirrors showPreviousStock with the bound checked at the end of the list, and uses a
        // different loader Runnable.
        if (stockIds != null) {
            if (stockIds.length > 1) {
                if (stockIndex < stockIds.length - 1) {

                    if (marketManager.pendingData == null) {
                        if (requestHandler == null) {

                            String str = klineData.title;
                            stockIndex += 1;
                            klineData.title = stockIds[stockIndex];

                            progressDialog.show();

                            setDimAmount(0.001F);

                            klineData.total = period;
                            klineData.page = 1;
                            klineData.status = 0;

                            StockDetail dp = new StockDetail();
                            dp.code = klineData.title;

                            marketManager.requestStockDetail(dp);

                            new Thread(new StockDataReloader(this, dp, str))
                                    .start();

                        }
                    }
                }
            }
        }

    }

    private void initBottomBar() {

        // 底部按钮菜单栏

        LinearLayout bottomToolBarLayout = (LinearLayout) findViewById(MarketConfig.getResId(
                resources, "bottomLinearLayout", "id"));

        // Tabs and the popup menu are built only once per container; a later onResume with the bar
        // already present changes nothing, including the period tab's label.
        if (bottomToolBarLayout.getChildCount() == 0) {
            bottomBar = new ToolBar(this, 1, null);
            bottomToolBarLayout.addView(bottomBar);

            // 底部按钮名称
            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_trend", "string"),
                    MarketConfig.getResId(resources, "menu_fenshi1", "drawable"),
                    MarketConfig.getResId(resources, "menu_fenshi2", "drawable")));

            int timeid = 0;
            int tabid1 = 0;
            int tabid2 = 0;

            // The second tab offers the other period: on daily (3) it shows the weekly label and
            // icons, on weekly (4) the daily ones. For any other period its resource ids stay 0.
            if (period == 3) { // 切换周K线
                timeid = MarketConfig.getResId(resources, "bottom_week", "string");
                tabid1 = MarketConfig.getResId(resources, "menu_zhouxian1", "drawable");
                tabid2 = MarketConfig.getResId(resources, "menu_zhouxian2", "drawable");

            } else if (period == 4) { // 日K线
                timeid = MarketConfig.getResId(resources, "bottom_day", "string");
                tabid1 = MarketConfig.getResId(resources, "menu_rixian1", "drawable");
                tabid2 = MarketConfig.getResId(resources, "menu_rixian2", "drawable");
            }

            bottomBar.addTab(new MenuItem2(timeid, tabid1, tabid2));

            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_price", "string"),
                    MarketConfig.getResId(resources, "menu_baojia1", "drawable"), MarketConfig
                    .getResId(resources, "menu_baojia2", "drawable")));

            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_refresh", "string"), MarketConfig
                    .getResId(resources, "menu_shuanxin1", "drawable"), MarketConfig.getResId(resources,
                    "menu_shuanxin2", "drawable")));

            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_more", "string"), MarketConfig
                    .getResId(resources, "menu_caidan1", "drawable"), MarketConfig.getResId(resources,
                    "menu_caidan2", "drawable")));

            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "bottom_back", "string"),
                    MarketConfig.getResId(resources, "menu_fanhui1", "drawable"), MarketConfig
                    .getResId(resources, "menu_fanhui2", "drawable")));

            bottomBar.setmOnTabClickListener(new BottomBarListener(this));

            // 弹出菜单项
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();

            // 交易相关的菜单项
            if (MarketConfig.tradeEnabled) {
                menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "menu_buy", "string"),
                        MarketConfig.getResId(resources, "menu_mairu", "drawable"), -1));
                menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "menu_sell", "string"),
                        MarketConfig.getResId(resources, "menu_maichu", "drawable"), -1));
            }

            // Item positions depend on MarketConfig.tradeEnabled. With trading off, the two trade
            // items are missing and every later item moves up by two.
            menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "menu_add", "string"),
                    MarketConfig.getResId(resources, "menu_tianjia", "drawable"), -1));
            menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "menu_detail", "string"),
                    MarketConfig.getResId(resources, "menu_mingxi", "drawable"), -1));
            menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "stock_news", "string"),
                    MarketConfig.getResId(resources, "menu_geguziliao", "drawable"), -1));
            menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "system_label", "string"),
                    MarketConfig.getResId(resources, "menu_shezhi", "drawable"), -1));
            menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "menu_stock", "string"),
                    MarketConfig.getResId(resources, "menu_geguziliao", "drawable"), -1));

            // QQ行情
            if (MarketConfig.isShowQQPrice) {
                menuItems.add(new MenuItem2(MarketConfig.getResId(resources, "menu_qq_price", "string"),
                        MarketConfig.getResId(resources, "menu_qq_price", "drawable"), -1));
            }

            menuDialog = new MenuDialog(this, menuItems, new MenuListener(this)).buildDialog();
        }

    }

    // 重置最大最小值
    final void resetExtremes() {

        // Max starts at -1 and min at Double.MAX_VALUE, so the first value compared at or above -1
        // replaces the max and any finite value replaces the min.
        for (int i = 0; i < maxPrices.length; i++) {
            maxPrices[i] = -1;
            minPrices[i] = Double.MAX_VALUE;
            maxVolumes[i] = -1;
            minVolumes[i] = Double.MAX_VALUE;
        }
    }

    // 根据本地数据计算数值
    final void computeIndicators() {

        // Uses at most the first 200 entries of bars. With 350 bars, barCount becomes 200 and
        // indices 200..349 are ignored.
        if (klineData.bars.size() > 200) {
            barCount = 200;
        } else {
            barCount = klineData.bars.size();
        }

        openPrices = new double[barCount];
        closePrices = new double[barCount];
        highPrices = new double[barCount];
        lowPrices = new double[barCount];
        volumes = new double[barCount];

        int k = 0;

        int pageCount = barCount / (barsPerPage);

        if (barCount % barsPerPage > 0) {
            pageCount++;
        }

        // Fresh one-element arrays must exist before resetExtremes and the average methods write
        // into slot 0.
        maxPrices = new double[1];
        minPrices = new double[1];
        maxVolumes = new double[1];
        minVolumes = new double[1];

        resetExtremes();

        k = barsPerPage;

        // 开始处理数据
        int i;
        for (i = 0; i < barCount; i += 1) {

            PriceQuote pe = klineData.bars.get(i);

            openPrices[i] = pe.open;
            closePrices[i] = pe.close;
            highPrices[i] = pe.high;
            lowPrices[i] = pe.low;
            volumes[i] = pe.volume;

            // 最大值/最小值
            maxPrices[0] = maxPrices[0] < highPrices[i] ? highPrices[i]
                    : maxPrices[0];
            // The price maximum looks at high, open and close, and the minimum at low, open and
            // close, so the range holds even if a bar's high or low is inconsistent with its open
            // or close.
            maxPrices[0] = maxPrices[0] < openPrices[i] ? openPrices[i]
                    : maxPrices[0];
            maxPrices[0] = maxPrices[0] < closePrices[i] ? closePrices[i]
                    : maxPrices[0];
            minPrices[0] = minPrices[0] > lowPrices[i] ? lowPrices[i]
                    : minPrices[0];
            minPrices[0] = minPrices[0] > openPrices[i] ? openPrices[i]
                    : minPrices[0];
            minPrices[0] = minPrices[0] > closePrices[i] ? closePrices[i]
                    : minPrices[0];
            maxVolumes[0] = maxVolumes[0] < volumes[i] ? volumes[i]
                    : maxVolumes[0];
            minVolumes[0] = minVolumes[0] > volumes[i] ? volumes[i]
                    : minVolumes[0];

        }

        //收到数据后计算移动平均线数据
        ma5 = movingAverage(4);
        // The argument is one less than the window length: 4 gives MA5, 9 gives MA10 and 19 gives
        // MA20. Each call also widens the price extremes, so it must run after the bar loop.
        ma10 = movingAverage(9);
        ma20 = movingAverage(19);
        //收到数据后计算成交量移动平均线数据
        volumeMa5 = movingAverageVolume(4);
        volumeMa10 = movingAverageVolume(9);
        volumeMa20 = movingAverageVolume(19);

    }

    // 创建对话框组件
    private void createProgressDialog() {
        // Any dialog that is already showing is dismissed before it is replaced, so an earlier
        // instance is not left on screen after a resume.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(resources.getString(
                MarketConfig.getResId(resources, "progress_msg", "string")));

        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(30);
        progressDialog.incrementSecondaryProgressBy(70);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DismissOnBackKeyListener(this));
    }

    // 加载K线数据
    final void requestKLineData() {

        // The dialog must exist first, because setDimAmount uses its window. A dim amount of 0.001
        // keeps FLAG_DIM_BEHIND set while leaving the screen almost undimmed.
        progressDialog.show();

        setDimAmount(0.001F);

        // A non-null requestHandler is one of the conditions that block showPreviousStock and
        // showNextStock until it is cleared.
        requestHandler = new KLineLoadHandler(KLineActivity.this);

        klineData.total = period;
        klineData.page = 1;
        klineData.status = 0;

        marketManager.requestKLine(klineData);

        new Thread(new KLineLoadTask(KLineActivity.this)).start();

    }

    // 计算买卖信号
    final String[] getTradeSignals() {
        String[] signals;

        Vector vector = klineData.bars;

        // Holds all highs, then all lows, then all closes. For 100 bars, index 5 is bar 5's high,
        // 105 its low and 205 its close; only the highs part is read, to find the first bar with a
        // positive price.
        double[] allPrices = new double[vector.size() * 3];

        int count = vector.size();

        double[] highs = new double[count];

        double[] lows = new double[count];

        double[] closes = new double[count];

        for (int i = 0; i < count; i++) {

            PriceQuote pe = (PriceQuote) vector.get(i);

            allPrices[i] = pe.high;

            allPrices[(i + count)] = pe.low;

            allPrices[(i + count * 2)] = pe.close;

            highs[i] = pe.high;
            lows[i] = pe.low;
            closes[i] = pe.close;

        }

        double[] stops = new double[count];

        int[] trends = new int[count];

        // The count is narrowed to short. stops and trends are filled in place and keep zeros for
        // bars that the method does not reach.
        computeTrendSignals(allPrices, highs, lows,
                closes, (short) count, stops, trends,
                volatilityParams);

        int length = trends.length;

        signals = new String[length];

        int lastTrend = 0;

        // A signal is emitted only when a non-zero trend differs from the last non-zero trend, and
        // the first non-zero trend emits nothing. For trends [0,2,2,1,1,2] the result is
        // ["","","","B","","S"]: 2 to 1 gives B and 1 to 2 gives S.
        for (int i = 0; i < length; i++) {
            signals[i] = "";
            int trend = trends[i];
            if (trend != 0) {
                if (lastTrend != 0 && lastTrend != trend) {
                    signals[i] = (lastTrend == 1 ? "S" : "B");
                }
                lastTrend = trend;
            }
        }

        return signals;
    }

    // 根据字符串计算宽度/长度
    Rect getTextRect(String text, float size) {

        // Flag value 1 is Paint.ANTI_ALIAS_FLAG. The paint is local, so measuring does not change
        // any shared Paint.
        Paint paint = new Paint(1);
        paint.setTextSize(size);

        paint.measureText(text, 0, text.length());

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Height is the rounded-up distance from ascent to descent, and width is the advance of
        // the whole string; the rectangle is anchored at 0,0.
        double height = Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        double width = paint.measureText(text, 0, text.length());

        Rect rect = new Rect();

        rect.set(0, 0, (int) width, (int) height);

        return rect;
    }

    void setDimAmount(float value) {

        // 设置暗淡等级
        WindowManager.LayoutParams lp = this.progressDialog.getWindow().getAttributes();

        // Expects progressDialog to have been created, since its window's layout attributes are
        // edited and written back.
        lp.dimAmount = value;

        this.progressDialog.getWindow().setAttributes(lp);

        this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    // 根据平均真实波幅计算趋势止损线与趋势方向（1上升，2下降）
    private void computeTrendSignals(double[] prices,
                                     double[] highs, double[] lows,
                                     double[] closes, short count,
                                     double[] stops, int[] trends,
                                     double[] params) {
        // The period is truncated to a whole number; with volatilityParams it is 7, and the factor
        // is 3.
        short atrPeriod = (short) (int) params[0];
        double factor = params[1];
        // Nothing is computed unless there are at least 50 bars, a period of at least 1 and a
        // positive factor. Otherwise stops and trends keep their zero defaults, and getTradeSignals
        // then emits no signals.
        if (count >= 50 && atrPeriod >= 1 && !(factor <= 0.0)) {
            short start;
            // Skips leading bars whose high is not positive, so the averaging starts at the first
            // bar with real data.
            for (start = 0; start < count && !(prices[start] > 0.0); start++) {
            }
            // At least atrPeriod bars must follow the start bar, because the seed loop reads
            // indices start+1 up to start+atrPeriod.
            if (start < count && count - start >= atrPeriod) {
                double extreme = closes[start];
                double rangeSum = 0.0;
                // Each bar's true range is the largest of high minus low, the distance from high
                // to the previous close and the distance from low to the previous close. The seed
                // also tracks the lowest close from start through start+atrPeriod as the first
                // extreme.
                for (short i = (short) (start + 1); i <= start + atrPeriod; i++) {
                    double range = highs[i] - lows[i];
                    double abs = Math.abs(highs[i] - closes[i - 1]);
                    if (!(abs > range)) {
                        abs = range;
                    }
                    double abs1 = Math.abs(lows[i] - closes[i - 1]);
                    if (abs1 > abs) {
                        abs = abs1;
                    }
                    rangeSum += abs;
                    extreme = closes[i] < extreme ? closes[i] : extreme;
                }
                // The seed is a plain mean of atrPeriod true ranges. For example, ranges summing
                // to 14 over 7 bars give atr 2 and, with factor 3, an offset of 6.
                double atr = rangeSum / atrPeriod;
                double offset = atr * factor;
                // Starts in the downtrend state, so trends are written only from index
                // start+atrPeriod+1 onward, and the first pass compares against a stop above the
                // lowest close.
                int trend = 2;
                for (int i = (short) (start + atrPeriod + 1); i < count; i = (short) (i + 1)) {
                    // In an uptrend the stop sits offset below the highest close. A close under it
                    // flips the trend to 2 and restarts the extreme at that close; otherwise a low
                    // under the stop drags the stop down to that low and a higher close raises the
                    // extreme.
                    if (trend == 1) {
                        stops[i] = extreme - offset;
                        trends[i] = trend;
                        if (closes[i] < stops[i]) {
                            trend = 2;
                            trends[i] = 2;
                            extreme = closes[i];
                        } else {
                            if (lows[i] < stops[i]) {
                                stops[i] = lows[i];
                                trends[i] = trend;
                            }
                            if (closes[i] > extreme) {
                                extreme = closes[i];
                            }
                        }
                    } else {
                        // In a downtrend the stop sits offset above the lowest close. With extreme
                        // 100 and offset 6 the stop is 106, so a close of 107 flips the trend to
                        // 1. Otherwise a high above the stop lifts the stop to that high.
                        stops[i] = offset + extreme;
                        trends[i] = trend;
                        if (closes[i] > stops[i]) {
                            trend = 1;
                            trends[i] = 1;
                            extreme = closes[i];
                        } else {
                            if (highs[i] > stops[i]) {
                                stops[i] = highs[i];
                                trends[i] = trend;
                            }
                            if (closes[i] < extreme) {
                                extreme = closes[i];
                            }
                        }
                    }
                    double range = highs[i] - lows[i];
                    double abs = Math.abs(highs[i] - closes[i - 1]);
                    if (!(abs > range)) {
                        abs = range;
                    }
                    double abs1 = Math.abs(lows[i] - closes[i - 1]);
                    if (abs1 > abs) {
                        abs = abs1;
                    }
                    // Wilder-style smoothing that folds in this bar's true range after it has been
                    // used. With period 7, atr 2 and a true range of 9, the new atr is (9 + 6*2)/7
                    // = 3, so the next offset is 9.
                    atr = (abs + (atrPeriod - 1) * atr) / atrPeriod;
                    offset = atr * factor;
                }
                return;
            }
            return;
        }
    }

    // 移动平均线
    private double[] movingAverage(int span) {

        double[] averages = null;

        // 如果点位不足则不计算
        if (barCount > span) {
            // The result is shorter than the bars by span, and entry k belongs to bar k+span; the
            // result is null when barCount is not above span. With 200 bars and span 4 there are
            // 196 entries.
            averages = new double[barCount - span];
            int k = this.barsPerPage;
            // 对值进行求和
            for (int i = span; i < barCount; i++) {// 窗口尾指针
                double sum = 0.0D;
                for (int j = 0; j <= span; j++) { //当前点位与当前点位前span个点位之和
                    // Sums the closes of bar i and the span bars before it. For span 4 and i 4,
                    // closes 0 to 4 are added and divided by 5.
                    sum = sum + closePrices[i - j];
                }
                // 取平均值
                double average = sum / (span + 1);

                averages[i - span] = average;

                // Widens the shared price range so the average lines fit inside the chart scale.
                this.maxPrices[0] = (this.maxPrices[0] < average) ? average
                        : this.maxPrices[0];
                this.minPrices[0] = (this.minPrices[0] > average) ? average
                        : this.minPrices[0];
            }
            return averages;
        }

        return averages;
    }

    private double[] movingAverageVolume(int span) {
        double[] averages = null;

        // 如果点位不足则不计算
        if (barCount > span) {
            // Same window and indexing as movingAverage, but over volumes, and it widens the
            // volume extremes instead of the price ones.
            averages = new double[barCount - span];
            int k = this.barsPerPage;
            // 对值进行求和
            for (int i = span; i < barCount; i++) {// 窗口尾指针
                double sum = 0.0D;
                for (int j = 0; j <= span; j++) { //当前点位与当前点位前span个点位之和
                    sum = sum + this.volumes[i - j];
                }
                // 取平均值
                double average = sum / (span + 1);

                averages[i - span] = average;

                // 总交易量最大最小值
                this.maxVolumes[0] = (this.maxVolumes[0] < average) ? average : this.maxVolumes[0];
                this.minVolumes[0] = (this.minVolumes[0] > average) ? average
                        : this.minVolumes[0];

            }

            return averages;
        }

        return averages;
    }

    public DetailResult getKlineData() {
        return klineData;
    }

    public String getEasternTimeText() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("",
                Locale.SIMPLIFIED_CHINESE);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm ");

        // The current time is shifted by MarketConfig.timeOffset and then formatted in GMT with an
        // EST suffix, so the offset decides which wall-clock time is shown. SimpleDateFormat
        // accepts the double as a Number of milliseconds.
        double time = System.currentTimeMillis() - MarketConfig.timeOffset;

        String timeString = simpleDateFormat.format(time) + "EST";

        // 代码以N开头时显示美东时间
        if ('N' == klineData.title.charAt(0)) {
            return timeString;
        }

        return "";
    }

    public NewsItem getRealtimeQuote() {
        return this.realtimeQuote;
    }

    public void setKLineData(DetailResult dp) {
        // A null result is ignored and keeps the old chart. Otherwise the arrays are rebuilt
        // before the redraw, and postInvalidate lets this be called from a worker thread.
        if (dp != null) {
            klineData = dp;

            computeIndicators();

            klineView.postInvalidate();
        }
    }

    public void setRealtimeQuote(NewsItem dp) {

        if (dp != null) {
            this.realtimeQuote = dp;

            // The UI update is handed to timeHandler rather than done here, so this setter can be
            // called from a worker thread.
            timeHandler.sendEmptyMessage(0);

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resources = getResources();

        // Initialised before any getResId lookup, since every view and string in this activity is
        // looked up through it.
        MarketConfig.init(resources);

        setContentView(MarketConfig.getResId(resources, "market_kline", "layout"));

        marketTimeView = (TextView) findViewById(MarketConfig.getResId(
                resources,
                "marketUSTimeTextView", "id"));

        marketStatusView = (TextView) findViewById(MarketConfig.getResId(
                resources,
                "marketStatusTextView", "id"));

        super.registerActivity(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A placeholder item makes the system offer a menu, so the menu key reaches onMenuOpened.
        menu.add("menu");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menuDialog != null) {
            menuDialog.show();
        }

        // Shows the custom dialog instead, and returning false keeps the system menu from opening.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        this.resumed = false;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // Only in push mode, the manager's activity reference is cleared and a subscribe call is
        // made for the current code before pausing.
        if (MarketConfig.pushFlag == 1) {
            marketManager.activity = null;
            marketManager.subscribe(klineData.title, 0, 1);
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetched on every resume; updateTitle, the stock-switch methods and onPause all use
        // this field.
        marketManager = DataService.getInstance(0);

        LinearLayout topLinear = (LinearLayout) findViewById(MarketConfig.getResId(
                resources, "topLinearLayout",
                "id"));

        LinearLayout bodyLinear = (LinearLayout) findViewById(MarketConfig.getResId(
                resources, "bodyLinearLayout",
                "id"));

        LinearLayout bottomLinear = (LinearLayout) findViewById(MarketConfig.getResId(
                resources,
                "bottomLinearLayout", "id"));

        // 横屏 竖屏状态的转换
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横 Landscape
            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLinear
                    .getLayoutParams();
            // Weights for the top, body and bottom sections differ between landscape and portrait;
            // only the layout params objects are changed here, with no explicit relayout call.
            topLayoutParams.weight = 4.3F;

            LinearLayout.LayoutParams bodyLayoutParams = (LinearLayout.LayoutParams) bodyLinear
                    .getLayoutParams();
            bodyLayoutParams.weight = 1.6F;

            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLinear
                    .getLayoutParams();
            bottomLayoutParams.weight = 4.3F;

        } else {

            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLinear
                    .getLayoutParams();
            topLayoutParams.weight = 4.5F;

            LinearLayout.LayoutParams bodyLayoutParams = (LinearLayout.LayoutParams) bodyLinear
                    .getLayoutParams();

            bodyLayoutParams.weight = 1F;

            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLinear
                    .getLayoutParams();
            bottomLayoutParams.weight = 4.5F;

        }

        // Scheme 0 uses red and cyan for up and down; any other scheme uses red and green.
        if (MarketConfig.colorScheme == 0) {
            upColor = Color.RED;
            downColor = Color.CYAN;
        } else {
            upColor = Color.parseColor("#FF0000");
            downColor = Color.parseColor("#00FF00");
        }

        upArrowColor = Color.parseColor("#ff3366");
        downArrowColor = Color.parseColor("#009900");

        if (getIntent().getExtras() != null) {

            // 股票代码列表
            stockIds = getIntent().getExtras().getStringArray("ids");

            // 股票名称
            title = getIntent().getExtras().getString("title");


            klineData = (DetailResult)
                    getIntent().getExtras().getSerializable("kline");

            boolean isSensorResume = getIntent().getExtras().getBoolean("isSensorResume");

            Class prevClass = (Class) getIntent().getExtras().getSerializable("prevClass");

            // A sensor-triggered resume drops the top entry of the activity stack. In portrait it
            // opens the price query screen and returns, skipping all chart setup below.
            if (isSensorResume) {
                List activityList = BaseActivity.getActivityStack();
                activityList.remove(activityList.size() - 1);
            }

            if (isSensorResume && NetDialogs.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {

                new PriceQueryLauncher().startQuery(this, klineData.title, stockIds, prevClass, false);

                return;
            }

            if (isModeChanged()) {
                StockDetail stockDetail = new StockDetail();
                stockDetail.code = klineData.title;

                DataService.getInstance(0).requestStockDetail(stockDetail);

                try {
                    // Waits up to 1 s for the name. On timeout, the failure is reported and the
                    // pending request is cleared.
                    NetDialogs.waitForDataTimeout(stockDetail, 1000L);

                    title = stockDetail.name;

                } catch (QueryTimeoutException e1) {

                    onRequestFinished(e1.getResult());
                    marketManager.pendingData = null;

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            accuracy = getIntent().getExtras().getInt("accuracy");

        } else {
            stockIds = null;
            title = null;
            klineData = null;
            accuracy = 0;
        }


        // Finds the position of the current code in the list. If the code is not in the list,
        // stockIndex keeps its old value.
        if (stockIds != null && klineData != null) {
            for (int i = 0; i < stockIds.length; i++) {
                if (stockIds[i].equals(klineData.title)) {
                    stockIndex = i;
                    break;
                }
            }
        }

        // An extra of 0, or a missing one, falls back to two decimal places.
        if (accuracy == 0) {
            accuracy = 2;
        }

        Display display = this.getWindowManager().getDefaultDisplay();

        // Width is reduced by one pixel. Height is capped at 800 and then reduced by 50, so a
        // 1280-pixel display gives 750 and a 600-pixel one gives 550.
        screenWidth = display.getWidth() - 1;

        this.screenHeight = display.getHeight();

        this.screenHeight = this.screenHeight > 800 ? 800 : this.screenHeight;

        this.screenHeight -= 50;

        NetDialogs.addSymbol(klineData.title);

        this.displayTitle = title;

        // Drops everything from the last '[' onward, so "ABC[XY]" becomes "ABC".
        if (title != null && title.indexOf("[") > -1) {

            displayTitle = title.substring(0, title.lastIndexOf("["));
        }

        // Codes not already in symbols are recorded as "accuracy|name", for example "2|ABC".
        if (!MarketConfig.symbols.contains(klineData.title)) {
            MarketConfig.nameMap.put(klineData.title, accuracy + "|" + displayTitle);
        }

        // 数据对话框
        createProgressDialog();

        // 标题
        updateTitle();

        textPaint = (new TextView(this)).getPaint();

        // K线容器
        klineLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources,
                "KLine_LinearLayout", "id"));

        loading = false;
        loadCount = 0;

        // 当前的K线数据位数
        barCount = 200;

        // Replaces the barCount of 200 set just above with the actual count of bars, capped at
        // 200.
        computeIndicators();

        // 下面菜单
        initBottomBar();

        // 文本大小
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            textSize = resources.getDimension(MarketConfig.getResId(resources, "sp12", "dimen"));
        } else {
            textSize = resources.getDimension(MarketConfig.getResId(resources, "sp15", "dimen"));
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The height from the font top to the descent, used for padding: the time view gets half
        // of it at the bottom, and the status view gets one and a half times it.
        textAscent = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
        marketTimeView.setPadding(50, 0, 0, textAscent >> 1);
        marketStatusView.setPadding(5, 0, 0, textAscent + (textAscent >> 1));

        // 测量标签文字的宽度

        textPadding = (int) textPaint.measureText("2");

        // Reserves seven digit widths for the price labels. With a digit width of 10 and a screen
        // width of 719, the chart gets 649 pixels.
        chartLeft = textPadding * 7;

        chartWidth = screenWidth - chartLeft;

        // K线间距与实体宽度
        barGap = barWidth / 5;

        // With a barWidth of 6, the gap is 1.2, so each candle body is 4.8 wide.
        bodyWidth = barWidth - barGap;

        // 一屏可显示的K线数量
        barsPerPage = (int) ((chartWidth - 5) / barWidth);

        // Leaves three bar widths (18 pixels) free at the right edge. In the example, barsPerPage
        // is (649-5)/6 = 107 and visibleCount is (649-5-18)/6 = 104.
        rightMargin = barWidth * (2 + 1);

        //图表可见K点数
        visibleCount = (int) ((chartWidth - 5 - rightMargin) / barWidth);

        // Shows the newest visibleCount bars, with the index clamped to [0, barCount-1]. For
        // example, 200 bars with 40 visible gives a start of 160, and fewer bars than visible
        // gives 0.
        endIndex = barCount - visibleCount;

        endIndex = endIndex >= barCount ? barCount - 1 : endIndex;

        endIndex = endIndex > 0 ? endIndex : 0;

        startIndex = endIndex;

        // Clears the container so a repeated resume replaces the drawing view rather than adding a
        // second one.
        klineLayout.removeAllViews();

        // 负责绘图的view
        klineView = new KLineView(this, this);

        klineLayout.addView(klineView);

        AutoExitHandler.getInstance(this);

        UpdateHandler.obtainInstance(this);

        if (klineData != null) {
            updateAdImageView(klineData.title);
        } else {
            ImageView twinImageView = getAdImageView();
            if (twinImageView != null) {
                twinImageView.setVisibility(View.GONE);
            }
        }

        // A realtime quote is requested only for codes starting with N, and a worker thread
        // handles the reply; for other codes the status text is cleared.
        if (klineData != null && 'N' == klineData.title.charAt(0)) {

            realtimeQuote = new NewsItem();
            realtimeQuote.code = klineData.title;
            realtimeQuote.kind = 0;
            realtimeQuote.status = 0;
            marketManager.requestQuote(realtimeQuote);

            new Thread(new RequestTask(KLineActivity.this)).start();

        } else {
            marketStatusView.setText("");
        }

        marketTimeView.setText(getEasternTimeText());

        // A daemon timer, so it does not keep the process alive. The task first runs 30 s after
        // resume and then every 30 s until onPause cancels it.
        refreshTimer = new Timer(true);

        refreshTimer.schedule(new RefreshTimerTask2(this),
                30000L,
                30000L);

    }

}
