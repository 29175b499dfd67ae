/*
 * Draws a one-day price and volume chart for a single security onto an off-screen bitmap, and
 * turns key presses and touches into cursor moves or switches to the previous or next security.
 * Every layout measure, data array, colour resource and the single shared Paint lives on the
 * DetailTrend passed to the constructor, so this view both reads and writes that state.
 * layoutChart must run before any drawing, and onDraw recomputes the price and volume heights from
 * the container height on every frame. The side panel is chosen from the mode flags and data type.
 * Data comes from a push subscription or from the polling loop in run, which repeats while
 * trend.resumed stays true.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ChartConfig;

import dalvik.system.VMRuntime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A View that is also the Runnable for the polling thread that setupDataLoader starts, so run
 * works on the same DetailTrend state that onDraw paints from.
 */
class TrendView2 extends View implements Runnable {

    /**
     * Holds all shared chart state: geometry (pointIndex, textHeight, sampleCount, tickCount,
     * sampleIndex, tickSpacing, tickStart, scale), the data arrays, resources and textPaint. It is
     * set once and never replaced; every helper below mutates it in place.
     */
    final DetailTrend trend;
    /**
     * Off-screen canvas created once. onDraw binds it to a fresh bitmap each frame, and every draw
     * helper receives it instead of the view's own canvas.
     */
    private Canvas canvas = null;


    public TrendView2(DetailTrend trend, Context context) {
        super(context);
        this.trend = trend;
        // Must run before any drawing. It zeroes the price bounds and maxVolume and sets minVolume
        // to Double.MAX_VALUE, so the first volume updateExtremes sees replaces the minimum.
        resetExtremes();
        setFocusable(true);
        setLongClickable(true);


        // Lays out the columns for the current mode before the first onDraw. autoRefresh selects a
        // left scale margin; otherwise a right-hand side panel is used.
        layoutChart(trend.autoRefresh);
        // Set before setupDataLoader so the polling loop in run does not leave on its first check
        // of trend.resumed.
        trend.resumed = true;
        canvas = new Canvas();
        // Starts data delivery last, after the layout and flags it depends on are in place.
        setupDataLoader();

    }

    /**
     * Maps close-price sample paramInt1 to a screen point. x is (index − first visible index
     * paramInt2) × scale + the left margin. y is linear between upperLimit at the chart top and
     * lowerLimit at top + tickSpacing. Example: upper 11, lower 9, tickSpacing 200, top 20, price
     * 10 gives y = (11−10)/2×200+20 = 120, mid-chart. If upperLimit equals lowerLimit, the double
     * division gives a non-finite y.
     */
    private TouchPoint pricePoint(int paramInt1, int paramInt2) {
        double d = trend.closePrices[paramInt1];
        TouchPoint touchPoint = new TouchPoint(this);
        // Chart top. layoutChart sets pointIndex to twice textHeight, so the top sits one text row
        // below y 0, leaving room for the title bar.
        int i = trend.pointIndex - trend.textHeight;
        float f1 = (paramInt1 - paramInt2) * trend.scale + trend.sampleCount;
        float f2 = (float) ((trend.upperLimit - d) / (trend.upperLimit - trend.lowerLimit) * trend.tickSpacing) + i;
        touchPoint.touchX = f1;
        touchPoint.touchY = f2;
        return touchPoint;
    }

    private void prepareFrame() {
        // clear the new frame to the chart background and reset the shared paint
        canvas.drawColor(Color.BLACK);
        trend.textPaint.setAntiAlias(true);
    }

    /**
     * Turns a touch x into trend.selectedIndex. It is ignored while the app is busy or loading,
     * and it only places a cursor in autoRefresh mode when x lies right of the left margin
     * sampleCount.
     */
    private void updateCursor(int paramInt) {
        if (!MarketConfig.busy && !trend.loading) {
            if (trend.autoRefresh && paramInt > trend.sampleCount) {
                // Converts pixels to a sample index by removing the margin and dividing by pixels
                // per sample. Example: sampleCount 80, scale 1.6, x 240 gives (240−80)/1.6 = 100.
                trend.selectedIndex = ((int) ((paramInt - trend.sampleCount) / trend.scale));
                trend.selectedIndex = trend.selectedIndex < 0 ? 0 : trend.selectedIndex;
                // Clamps to touchIndex, the number of drawn points, so the cursor cannot pass the
                // last sample.
                trend.selectedIndex = trend.selectedIndex > trend.touchIndex ? trend.touchIndex : trend.selectedIndex;
                float f = trend.selectedIndex * trend.scale;
                // lotSize records which half of the plot holds the cursor: 1 for the right half, 2
                // for the left. drawCursorInfo puts its box on the opposite side, and
                // drawPriceScale hides the labels that box would cover. tickCount / 2 is integer
                // division.
                if (f > trend.tickCount / 2)
                    trend.lotSize = 1;
                else
                    trend.lotSize = 2;
            } else {
                // −1 means no cursor. onDraw then sets lotSize to 0, and drawCursor draws nothing.
                trend.selectedIndex = (-1);
            }
            // postInvalidate can be called off the UI thread; it only schedules onDraw.
            postInvalidate();
        }
    }

    /**
     * Paints the chart body in layers. The range is computed and extremes updated first, because
     * every point mapping below reads upperLimit, lowerLimit and maxVolume. Later calls paint over
     * earlier ones, so the price line covers the average line, and labels go on last.
     */
    private void drawChart(Canvas paramCanvas) {
        trend.computeChartRange();
        updateExtremes();
        // Chart top, pointIndex − textHeight; the same expression recurs in most helpers.
        int i = trend.pointIndex - trend.textHeight;
        trend.textPaint.setColor(-6094848);//划分线颜色
        // Bottom edge of the volume area, from x 1 to the right end of the plot (sampleCount +
        // tickCount).
        paramCanvas.drawLine(1.0F, i + trend.tickSpacing + trend.tickStart, trend.sampleCount + trend.tickCount, i + trend.tickSpacing + trend.tickStart, trend.textPaint);
        trend.textPaint.setColor(-8454144);//剩余边框颜色
        trend.textPaint.setColor(-6094848);//中线颜色
        // Right border at the last pixel column, spanning both the price and volume areas.
        paramCanvas.drawLine(trend.displayWidth - 1, i, trend.displayWidth - 1, i + trend.tickSpacing + trend.tickStart, trend.textPaint);
        trend.textPaint.setColor(-6094848);
        drawGrid(paramCanvas);
        // drawPriceScale sets its own colour only for labels it actually draws. If its first price
        // label is suppressed, the first percentage label is painted in this red.
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        drawPriceScale(paramCanvas);
        drawAxisLabels(paramCanvas);
        drawAverageLine(paramCanvas);
        drawPriceLine(paramCanvas);
        drawVolumeBars(paramCanvas);
        drawTitleBar(paramCanvas);
        drawPriceLabels(paramCanvas);
    }

    /**
     * Splits displayWidth into three columns: left scale margin sampleCount, plot width tickCount,
     * and right panel width sampleIndex. Example in autoRefresh mode: width 480, digitWidth 10
     * gives margin 80, no panel, plot 400. With total 250 that makes scale 1.6 px per sample.
     */
    private void layoutChart(boolean paramBoolean) {
        // Baseline of the first text row under the title bar; the chart top is one textHeight
        // above it.
        trend.pointIndex = (trend.textHeight << 1);
        if (paramBoolean) {
            // autoRefresh: 8 digit widths of left margin hold the price and volume scale labels,
            // and there is no side panel.
            trend.sampleCount = (trend.digitWidth * 8);
            trend.sampleIndex = 0;
        } else {
            // Without autoRefresh the scale labels are not drawn in a margin. The right panel is
            // 14 digit widths for data type 15008, 18 when autoScroll or visible is set, and 20
            // otherwise.
            trend.sampleCount = 0;
            if (15008 == trend.stockPrice.dataType)
                trend.sampleIndex = (14 * trend.digitWidth);
            else if ((trend.autoScroll) || (trend.visible))
                trend.sampleIndex = (18 * trend.digitWidth);
            else
                trend.sampleIndex = (20 * trend.digitWidth);
        }
        // The plot takes whatever width remains; if the margin and panel exceed displayWidth,
        // tickCount goes negative.
        trend.tickCount = (trend.displayWidth - trend.sampleCount - trend.sampleIndex);
        trend.touchIndex = trend.total;
        // Float division via 1.0F. A total of 0 makes scale infinite.
        trend.scale = (trend.tickCount * 1.0F / trend.total);
        trend.hoverIndex = 0;
        trend.selectedIndex = (-1);
    }

    /**
     * Maps volume sample paramInt1 into the volume area, which starts tickSpacing below the chart
     * top and is tickStart tall. Volume 0 lands on the bottom and maxVolume on the top. Example:
     * max 5000, volume 1250, tickStart 100, top 20, tickSpacing 200 gives 0.75×100+220 = 295.
     * maxVolume 0 gives NaN.
     */
    private TouchPoint volumePoint(int paramInt1, int paramInt2) {
        double d = trend.volumes[paramInt1];
        TouchPoint touchPoint = new TouchPoint(this);
        int i = trend.pointIndex - trend.textHeight;
        float f1 = (paramInt1 - paramInt2) * trend.scale + trend.sampleCount;
        float f2 = (float) ((trend.maxVolume - d) / trend.maxVolume * trend.tickStart) + i + trend.tickSpacing;
        touchPoint.touchX = f1;
        touchPoint.touchY = f2;
        return touchPoint;
    }

    private void scrollUp() {
        // up shows the previous stock of the list
        trend.switchToPrevious();
    }

    /**
     * Writes the time labels under the chart: the first session time at the plot's left edge and
     * the last session time right-aligned at its end. A middle label is drawn between them, and a
     * status string in the left margin for some data.
     */
    private void drawPriceLabels(Canvas paramCanvas) {
        trend.textPaint.setColor(Color.WHITE);
        int i = trend.pointIndex - trend.textHeight;
        if (trend.timerGraphics.sessionTimes != null) {
            String str1 = NumberUtils.formatTimeCompact(trend.timerGraphics.sessionTimes[0]);
            // The last element; with a one-element array both ends show the same time.
            String str2 = NumberUtils.formatTimeCompact(trend.timerGraphics.sessionTimes[(-1 + trend.timerGraphics.sessionTimes.length)]);
            Rect localRect1 = trend.measureTextRect(str1, trend.textPaint.getTextSize());
            Rect localRect2 = trend.measureTextRect(str2, trend.textPaint.getTextSize());
            // Baseline is the volume-area bottom plus the text height, so the labels hang just
            // below the chart.
            paramCanvas.drawText(str1, trend.sampleCount, i + trend.tickSpacing + trend.tickStart + localRect1.height(), trend.textPaint);
            // Centre of the gap between the two end labels. Example: sampleCount 80, tickCount
            // 400, both widths 40: 80+40+(400−40−40)/2 = 280. The division is on ints.
            float f = trend.sampleCount + localRect1.width() + (trend.tickCount - localRect2.width() - localRect1.width()) / 2;
            // The whole middle-label block is skipped when precision is 70 and there are more than
            // five session times.
            if ((trend.precision != 70) || (trend.timerGraphics.sessionTimes.length <= 5))
                if ('N' != trend.timerGraphics.code.charAt(0)) {
                    // For codes not starting with 'N', a middle label "t1/t2" built from session
                    // times 1 and 2 appears only when more than three times exist, centred on f.
                    if (trend.timerGraphics.sessionTimes.length > 3) {
                        String str3 = NumberUtils.formatTimeCompact(trend.timerGraphics.sessionTimes[1]);
                        String str4 = NumberUtils.formatTimeCompact(trend.timerGraphics.sessionTimes[2]);
                        String str5 = str3 + "/" + str4;
                        Rect localRect3 = trend.measureTextRect(str5, trend.textPaint.getTextSize());
                        paramCanvas.drawText(str5, f - localRect3.width() / 2, i + trend.tickSpacing + trend.tickStart + localRect1.height(), trend.textPaint);
                    }
                } else if (MarketConfig.timeOffset != 0.0D) {
                    // For codes starting with 'N' with a non-zero MarketConfig.timeOffset, the
                    // middle label is the current time shifted by that offset. It is formatted in
                    // the GMT zone so the device zone does not shift it again, then suffixed with
                    // "EST".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm ");
                    // The offset is subtracted from epoch milliseconds. DateFormat.format accepts
                    // the boxed Double as a millisecond count.
                    double d = System.currentTimeMillis() - MarketConfig.timeOffset;
                    String str6 = simpleDateFormat.format(Double.valueOf(d)) + "EST";
                    Rect localRect4 = trend.measureTextRect(str6, trend.textPaint.getTextSize());
                    paramCanvas.drawText(str6, f - localRect4.width() / 2, i + trend.tickSpacing + trend.tickStart + localRect1.height(), trend.textPaint);

                }
            // Right-aligns the last time so it ends exactly at the plot's right edge.
            float f2 = trend.sampleCount + trend.tickCount - localRect2.width();
            int j = i + trend.tickSpacing + trend.tickStart;
            paramCanvas.drawText(str2, f2, localRect1.height() + j, trend.textPaint);
        }
        // Drawn only when the quote payload is a ChartConfig and the code starts with 'N'. It
        // reads askVolumes[4], so that array needs at least five entries.
        if (((trend.stockPrice.data instanceof ChartConfig)) && ('N' == trend.stockPrice.code.charAt(0))) {
            double d1 = trend.askVolumes[4];
            // Values above one million are divided by 100 before the string resource is chosen.
            // Example: 2,500,000 becomes 25,000, while 800,000 passes unchanged.
            double d2 = d1 > 1000000.0D ? d1 / 100.0D : d1;
            int j = NumberUtils.getMarketStatusResId(trend.resources5, d2);
            String str3 = trend.resources5.getString(j);
            Rect localRect1 = trend.measureTextRect(str3, trend.textPaint.getTextSize());
            // Centred in the left margin, 2 px above the chart bottom.
            paramCanvas.drawText(str3, trend.sampleCount / 2 - localRect1.width() / 2, i + trend.tickSpacing + trend.tickStart - 2, trend.textPaint);
        }
    }

    /**
     * Same mapping as pricePoint but over avgPrices, so the average and price lines share one
     * vertical scale.
     */
    private TouchPoint averagePoint(int paramInt1, int paramInt2) {
        double d = trend.avgPrices[paramInt1];
        TouchPoint touchPoint = new TouchPoint(this);
        int i = trend.pointIndex - trend.textHeight;
        float f1 = (paramInt1 - paramInt2) * trend.scale + trend.sampleCount;
        float f2 = (float) ((trend.upperLimit - d) / (trend.upperLimit - trend.lowerLimit) * trend.tickSpacing) + i;
        touchPoint.touchX = f1;
        touchPoint.touchY = f2;
        return touchPoint;
    }

    private void scrollDown() {
        // down shows the next stock of the list
        trend.switchToNext();
    }

    /**
     * Draws the plot grid. The combined price-and-volume height is cut into six equal bands, with
     * horizontal lines at the top and at bands 1 to 5. One or two vertical session dividers are
     * derived from the session times.
     */
    private void drawGrid(Canvas paramCanvas) {
        // Because onDraw makes tickSpacing two thirds of the height, band 4 is the boundary
        // between the price and volume areas and band 2 is the middle of the price area.
        int i = (trend.tickSpacing + trend.tickStart) / 6;
        int j = trend.pointIndex - trend.textHeight;
        trend.textPaint.setColor(-6094848);
        paramCanvas.drawLine(trend.sampleCount, j, trend.sampleCount + trend.tickCount, j, trend.textPaint);
        for (int k = 1; k < 6; k++) {
            if (k == 2)
                trend.textPaint.setColor(-4063229);
            else
                trend.textPaint.setColor(-8454144);
            paramCanvas.drawLine(trend.sampleCount, j + i * k, trend.sampleCount + trend.tickCount, j + i * k, trend.textPaint);
        }
        trend.textPaint.setColor(-8454144);
        // Fallback divider at half the plot width when fewer than two session times exist.
        float f1 = trend.tickCount / 2;
        // Session times are HHMMSS integers: 93000 splits into hour 9, minute 30, second 0.
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. Both times go onto the
        // same Calendar, so only their difference counts.
        if ((trend.timerGraphics.sessionTimes != null) && (trend.timerGraphics.sessionTimes.length >= 2)) {
            Calendar calendar = Calendar.getInstance();
            int i1 = trend.timerGraphics.sessionTimes[0];
            calendar.set(11, i1 / 10000);
            i1 %= 10000;
            calendar.set(12, i1 / 100);
            calendar.set(13, i1 % 100);
            long l1 = calendar.getTimeInMillis();
            i1 = trend.timerGraphics.sessionTimes[1];
            calendar.set(11, i1 / 10000);
            i1 %= 10000;
            calendar.set(12, i1 / 100);
            calendar.set(13, i1 % 100);
            long l2 = calendar.getTimeInMillis();
            // A same-day millisecond span is at most 86,400,000, which fits in an int.
            int m = (int) (l2 - l1);
            // Minutes plus one, so both end minutes count. Example: 93000 to 113000 is 7,200,000
            // ms, giving 121 minutes and a divider at 121 × scale.
            m = m / 60000 + 1;
            f1 = m * trend.scale;
        }
        trend.textPaint.setColor(-8454144);
        // The first divider is skipped when the timerGraphics code starts with 'N'. An empty code
        // would make charAt(0) throw.
        if (!"N".equals(new StringBuilder(String.valueOf(trend.timerGraphics.code.charAt(0))).toString()))
            paramCanvas.drawLine(trend.sampleCount + f1, j, trend.sampleCount + f1, j + trend.tickSpacing + trend.tickStart, trend.textPaint);
        // With more than five session times, the span from time 2 to time 3 is added to the first
        // span. Example: 130000–150000 is another 121 minutes, so the second divider sits at
        // sampleCount + 242 × scale.
        if ((trend.timerGraphics.sessionTimes != null) && (trend.timerGraphics.sessionTimes.length > 5)) {
            Calendar calendar = Calendar.getInstance();
            int i1 = trend.timerGraphics.sessionTimes[2];
            calendar.set(11, i1 / 10000);
            i1 %= 10000;
            calendar.set(12, i1 / 100);
            calendar.set(13, i1 % 100);
            long l1 = calendar.getTimeInMillis();
            i1 = trend.timerGraphics.sessionTimes[3];
            calendar.set(11, i1 / 10000);
            i1 %= 10000;
            calendar.set(12, i1 / 100);
            calendar.set(13, i1 % 100);
            long l2 = calendar.getTimeInMillis();
            int m = (int) (l2 - l1);
            m = m / 60000 + 1;
            float f2 = m * trend.scale;
            paramCanvas.drawLine(trend.sampleCount + f1 + f2, j, trend.sampleCount + f1 + f2, j + trend.tickSpacing + trend.tickStart, trend.textPaint);
        }
    }

    /**
     * Moves the cursor one sample left on a key press. It does nothing while a quote request is
     * pending, since pendingData is non-null until the data is handled.
     */
    private void moveCursorLeft() {
        if (trend.dataManager.pendingData != null)
            return;
        // With no cursor, starts one past touchIndex so the decrement below lands on the last
        // drawn point.
        if (trend.selectedIndex < 0)
            trend.selectedIndex = (1 + trend.touchIndex);
        // Index 0 is the floor; pressing left there keeps it at 0. drawCursor does not draw index
        // 0.
        if (trend.selectedIndex != 0)
            trend.selectedIndex -= 1;
        float f = trend.selectedIndex * trend.scale;
        if (f > trend.tickCount / 2)
            trend.lotSize = 1;
        else
            trend.lotSize = 2;
        postInvalidate();
    }

    /**
     * Puts two volume scale labels in the left margin, right-aligned to sampleCount and clamped to
     * x 0 when wider than the margin. maxVolume sits at the top of the volume area and half of it
     * at the middle.
     */
    private void drawAxisLabels(Canvas paramCanvas) {
        double d1 = trend.maxVolume / 2.0D;
        double d2 = trend.maxVolume;
        String str1 = StringUtil.formatNumber(NumberUtils.formatVolume(d2, MarketConfig.unitMode, true), 7);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        float f1 = trend.sampleCount - trend.textPaint.measureText(str1);
        // pointIndex is the chart top plus one text row, so this baseline sits one row below the
        // top of the volume area.
        paramCanvas.drawText(str1, f1 < 0.0F ? 0.0F : f1, trend.pointIndex + trend.tickSpacing - 2, trend.textPaint);
        String str2 = StringUtil.formatNumber(NumberUtils.formatVolume(d2 - d1, MarketConfig.unitMode, true), 7);
        float f2 = trend.sampleCount - trend.textPaint.measureText(str2);
        // Baseline is the volume-area middle plus half a text row, which centres the text on the
        // middle grid line.
        paramCanvas.drawText(str2, !(f2 < 0.0F) ? f2 : 0.0F, (int) (trend.pointIndex + trend.tickSpacing + trend.tickStart * 0.5D - (trend.textHeight >> 1)), trend.textPaint);
    }

    /**
     * Moves the cursor one sample right on a key press. Past the last index it wraps: the reset to
     * −1 and the increment below give index 0. That index shows no line, and the next press gives
     * 1.
     */
    private void moveCursorRight() {
        if (trend.dataManager.pendingData != null)
            return;
        int i;
        // Any index at or beyond touchIndex − 1 counts as the end and restarts from −1.
        if (trend.selectedIndex > -1 + trend.touchIndex)
            trend.selectedIndex = -1;
        // hoverIndex is the first visible sample, so this checks the absolute index stays inside
        // closePrices before advancing.
        if (trend.selectedIndex + trend.hoverIndex < trend.closePrices.length) {
            if (trend.selectedIndex == trend.touchIndex)
                i = trend.closePrices.length;
            else
                trend.selectedIndex += 1;
            float f = trend.selectedIndex * trend.scale;
            if (f > trend.tickCount / 2)
                trend.lotSize = 1;
            else
                trend.lotSize = 2;
            postInvalidate();
        }
    }

    /**
     * Prints five price levels down the left margin, from upperLimit in quarter steps to
     * lowerLimit, and their change against centerPrice at the plot's right edge. Example: upper
     * 10.4, lower 9.6, centre 10.0 gives step 0.2, levels 10.4 10.2 10.0 9.8 9.6, and changes 4,
     * 2, 0, −2, −4 percent.
     */
    private void drawPriceScale(Canvas paramCanvas) {

        System.out.println("~~~~~~~~~~4444444444444444~~~~~~~~~~~~~~~`");
        // Quarter of the price range: one grid band per label step.
        double f = (trend.upperLimit - trend.lowerLimit) / 4.0D;
        double d1 = trend.upperLimit;
        int i = trend.pointIndex - trend.textHeight;
        // j is the bottom of the cursor info box (top + 4 rows + 4), matching drawCursorInfo. A
        // label whose baseline falls between the top i and j is hidden on the side holding the
        // box: the left prices when lotSize is 1, the right percentages when it is 2. lotSize 0
        // hides nothing.
        int j = (trend.textHeight << 2) + i + 4;
        int k = trend.pointIndex - 2;
        if ((trend.lotSize != 1) || (k > j) || (k < i)) {
            trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
            String str1 = StringUtil.formatNumber(NumberUtils.formatDecimal(d1, trend.digits), 7);
            float f2 = trend.sampleCount - trend.textPaint.measureText(str1);
            paramCanvas.drawText(str1, f2 < 0.0F ? 0.0F : f2, trend.pointIndex - 2, trend.textPaint);
        }
        int m = trend.sampleCount;
        int n = trend.tickCount + m;
        // Percentages need a non-zero centerPrice, which is the divisor, so with 0 only prices are
        // drawn.
        if ((trend.centerPrice != 0.0D) && ((trend.lotSize != 2) || (k > j) || (k < i))) {
            String str2 = StringUtil.formatNumber(
                    NumberUtils.formatDecimal((d1 - trend.centerPrice) / trend.centerPrice * 100.0D, 2) + "%", 8);
            paramCanvas.drawText(str2, n - trend.textPaint.measureText(str2), trend.pointIndex - 2, trend.textPaint);
        }

        double d2 = d1 - f;
        // Baseline for the quarter-way level. It is pulled up half a text row plus 2 px so the
        // text is centred on grid band 1.
        int i1 = (int) (trend.pointIndex + trend.tickSpacing * 0.25D - (trend.textHeight >> 1) - 2.0D);
        if ((trend.lotSize != 1) || (i1 > j) || (i1 < i)) {
            trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
            String str3 = StringUtil.formatNumber(NumberUtils.formatDecimal(d2, trend.digits), 7);
            float f3 = trend.sampleCount - trend.textPaint.measureText(str3);
            paramCanvas.drawText(str3, f3 < 0.0F ? 0.0F : f3, i1, trend.textPaint);
        }
        if ((trend.centerPrice != 0.0D) && ((trend.lotSize != 2) || (i1 > j) || (i1 < i))) {
            String str4 = StringUtil.formatNumber(
                    NumberUtils.formatDecimal((d2 - trend.centerPrice) / trend.centerPrice * 100.0D, 2) + "%", 8);
            paramCanvas.drawText(str4, n - trend.textPaint.measureText(str4), i1, trend.textPaint);
        }

        double d3 = d2 - f;
        // The middle row prints centerPrice itself and a fixed "0.00%" instead of a computed
        // level.
        int i2 = (int) (trend.pointIndex + trend.tickSpacing * 0.5D) - 2;
        if ((trend.lotSize != 1) || (i2 > j) || (i2 < i)) {
            trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
            String str5 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.centerPrice, trend.digits), 7);
            float f4 = trend.sampleCount - trend.textPaint.measureText(str5);
            paramCanvas.drawText(str5, f4 < 0.0F ? 0.0F : f4, i2, trend.textPaint);
        }
        if ((trend.centerPrice != 0.0D) && ((trend.lotSize != 2) || (i2 > j) || (i2 < i))) {
            // Uses whatever colour the middle price label left on the paint, or the previous
            // colour if that label was hidden.
            paramCanvas.drawText("0.00%", n - trend.textPaint.measureText("0.00%"), i2, trend.textPaint);
        }

        double d4 = d3 - f;
        int i3 = (int) (trend.pointIndex + trend.tickSpacing * 0.75D - (trend.textHeight >> 1) - 2.0D);
        if ((trend.lotSize != 1) || (i3 > j) || (i3 < i)) {
            trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
            String str6 = StringUtil.formatNumber(NumberUtils.formatDecimal(d4, trend.digits), 7);
            float f5 = trend.sampleCount - trend.textPaint.measureText(str6);
            paramCanvas.drawText(str6, f5 < 0.0F ? 0.0F : f5, i3, trend.textPaint);
        }
        if ((trend.centerPrice != 0.0D) && ((trend.lotSize != 2) || (i3 > j) || (i3 < i))) {
            String str7 = StringUtil.formatNumber(
                    NumberUtils.formatDecimal((d4 - trend.centerPrice) / trend.centerPrice * 100.0D, 2) + "%", 8);
            paramCanvas.drawText(str7, n - trend.textPaint.measureText(str7), i3, trend.textPaint);
        }

        // The bottom row is always drawn with lowerLimit, regardless of lotSize. Its baseline is 2
        // px above the bottom of the price area.
        int i4 = trend.pointIndex + trend.tickSpacing - trend.textHeight - 2;
        double d5 = d4 - f;
        trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
        String str8 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.lowerLimit, trend.digits), 7);
        float f6 = trend.sampleCount - trend.textPaint.measureText(str8);
        paramCanvas.drawText(str8, f6 < 0.0F ? 0.0F : f6, i4, trend.textPaint);
        if ((trend.centerPrice != 0.0D) && ((trend.lotSize != 2) || (i3 > j) || (i3 < i))) {
            String str9 = StringUtil.formatNumber(
                    NumberUtils.formatDecimal((d5 - trend.centerPrice) / trend.centerPrice * 100.0D, 2) + "%", 8);
            paramCanvas.drawText(str9, n - trend.textPaint.measureText(str9), i4, trend.textPaint);
        }

    }

    /**
     * Refreshes derived values from the data arrays. openPrice becomes the first close only when
     * there are at least two samples. maxVolume and minVolume are widened against their stored
     * values, so resetExtremes supplies the starting point.
     */
    private void updateExtremes() {
        if (trend.closePrices.length > 1)
            trend.openPrice = trend.closePrices[0];
        for (int i = 0; i < trend.volumes.length; i++) {
            if (trend.maxVolume < trend.volumes[i])
                trend.maxVolume = trend.volumes[i];
            if (trend.minVolume > trend.volumes[i])
                trend.minVolume = trend.volumes[i];
        }
        int length = trend.closePrices.length;
        // The number of drawn points follows the close-price count, replacing the total that
        // layoutChart set.
        trend.touchIndex = trend.closePrices.length;
    }

    /**
     * Frames the left scale margin. It draws the left border at x 1, a top edge, and the margin's
     * right border at sampleCount. Short ticks at grid bands 4 and 2 line up with the price/volume
     * boundary and centre lines from drawGrid. It sets the paint to STROKE, which later drawing
     * relies on.
     */
    private void drawFrame(Canvas paramCanvas) {
        trend.textPaint.setStyle(Paint.Style.STROKE);
        int i = trend.pointIndex - trend.textHeight;
        // Same six-band height as drawGrid so the ticks meet its lines.
        int j = (trend.tickSpacing + trend.tickStart) / 6;
        trend.textPaint.setColor(-6094848);
        paramCanvas.drawLine(1.0F, i, 1.0F, i + trend.tickSpacing + trend.tickStart, trend.textPaint);
        paramCanvas.drawLine(1.0F, i, trend.sampleCount, i, trend.textPaint);
        trend.textPaint.setColor(-8454144);
        paramCanvas.drawLine(trend.sampleCount, i, trend.sampleCount, i + trend.tickSpacing + trend.tickStart, trend.textPaint);
        paramCanvas.drawLine(1.0F, i + 4 * j, trend.sampleCount, i + 4 * j, trend.textPaint);
        trend.textPaint.setColor(-4063229);
        paramCanvas.drawLine(1.0F, i + 2 * j, trend.sampleCount, i + 2 * j, trend.textPaint);
    }

    private void setupDataLoader() {
        trend.tabHandler = new TrendMessageHandler(this);
        // With push enabled, trend becomes the data manager's activity and the code is subscribed.
        // No polling thread starts, so run is not used.
        if (MarketConfig.pushFlag == 1) {
            trend.dataManager.activity = trend;
            trend.dataManager.subscribe(trend.stockPrice.code, 1, 1);
        } else if (MarketConfig.refreshInterval > 0) {
            // Without push, polling runs only for a positive refresh interval; with neither,
            // onDraw's loads are the only data source.
            new Thread(this).start();
        }
    }

    /**
     * Right-hand info panel used in non-autoRefresh mode for data type 15007 when visible is set.
     * It draws a red outline, then label/value rows: labels at labelX, values right-aligned to
     * displayWidth − margin. Row r has its baseline at pointIndex + r × rowHeight.
     */
    private void drawQuoteInfo(Canvas paramCanvas)
    {
        int rowHeight = trend.textHeight;
        // Half a digit width of padding on both sides of the panel text.
        int margin = trend.digitWidth >> 1;
        int labelX = trend.sampleCount + trend.tickCount + margin;
        int top = trend.pointIndex - trend.textHeight;
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        trend.textPaint.setStyle(Paint.Style.STROKE);
        // Outline spans the panel column and the full chart height.
        paramCanvas.drawRect(trend.sampleCount + trend.tickCount, top, trend.sampleCount + trend.tickCount + trend.sampleIndex, top + trend.tickSpacing + trend.tickStart, trend.textPaint);

        int white = trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color"));
        trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color"));

        int priceColor;
        // Price colour by last price against reference price: above uses scheme colour 0, below
        // colour 1, equal colour 2. The same rule decides row colours in every panel here.
        if(trend.lastPrice > trend.referencePrice){
            priceColor = MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0);
        }else {
            if (trend.lastPrice< trend.referencePrice) {
                priceColor = MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1);
            } else {
                priceColor = MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2);
            }
        }

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "nominal_price", "string")), labelX, trend.pointIndex, trend.textPaint);

        trend.textPaint.setColor(priceColor);
        String str1 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.lastPrice, trend.digits), 7);
        paramCanvas.drawText(str1, trend.displayWidth - trend.textPaint.measureText(str1) - margin, trend.pointIndex , trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "average_price", "string")), labelX, trend.pointIndex+ rowHeight, trend.textPaint);

        String str2;
        // With no averages, a white dash is shown instead of reading the last element of an empty
        // array.
        if(trend.avgPrices.length > 0){
            trend.textPaint.setColor(priceColor);
            str2 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.avgPrices[-1+trend.avgPrices.length], trend.digits), 7);
        }else {
            trend.textPaint.setColor(white);
            str2 = "-";
        }
        paramCanvas.drawText(str2, trend.displayWidth - trend.textPaint.measureText(str2) - margin, trend.pointIndex+ rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_down", "string")), labelX, trend.pointIndex+2 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(priceColor);
        // amountText and priceText are preformatted strings, only padded or fitted to width 8
        // here.
        String str3 = StringUtil.formatNumber(trend.amountText, 8);
        paramCanvas.drawText(str3, trend.displayWidth - trend.textPaint.measureText(str3) - margin, trend.pointIndex+2 * rowHeight, trend.textPaint);

        //涨跌比率
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_rate", "string")), labelX, trend.pointIndex +3 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(priceColor);
        String str4 = StringUtil.formatNumber(trend.priceText, 8);
        paramCanvas.drawText(str4, trend.displayWidth - trend.textPaint.measureText(str4) - margin, trend.pointIndex+3 * rowHeight, trend.textPaint);

        //总股数
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "total_share", "string")), labelX, trend.pointIndex+4 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String str5 = NumberUtils.formatVolume(trend.limitUp, MarketConfig.unitMode, true);
        paramCanvas.drawText(str5, trend.displayWidth - trend.textPaint.measureText(str5) - margin, trend.pointIndex+4 * rowHeight, trend.textPaint);

        //总金额
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "total_money", "string")), labelX, trend.pointIndex+5 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String str6 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.limitDown, MarketConfig.unitMode, true), 7);
        paramCanvas.drawText(str6, trend.displayWidth - trend.textPaint.measureText(str6) - margin, trend.pointIndex+5 * rowHeight, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "volume_ratio", "string")), labelX, trend.pointIndex+6 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        String str7;
        // 0.0 is treated as no value and shown as a dash; otherwise two decimals are printed.
        if(trend.baseValue == 0.0){
            str7 = "-";
        }else {
            str7 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.baseValue, 2), 7);
        }
        paramCanvas.drawText(str7, trend.displayWidth - trend.textPaint.measureText(str7) - margin, trend.pointIndex  +6 * rowHeight, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        // Separator 4 px below row 6's baseline; a second one follows row 8.
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, trend.pointIndex + rowHeight * 6 + 4, trend.sampleCount + trend.tickCount + trend.sampleIndex, trend.pointIndex + rowHeight * 6 + 4, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "nei_pan", "string")), labelX, trend.pointIndex  +7 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "c009900", "color")));
        String str8 = NumberUtils.formatVolume(trend.turnover, MarketConfig.unitMode, true);
        paramCanvas.drawText(str8, trend.displayWidth - trend.textPaint.measureText(str8) - margin, trend.pointIndex  +7 * rowHeight, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "wai_pan", "string")), labelX, trend.pointIndex  +8 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        String str9 = NumberUtils.formatVolume(trend.volume, MarketConfig.unitMode, true);
        paramCanvas.drawText(str9, trend.displayWidth - trend.textPaint.measureText(str9) - margin, trend.pointIndex  +8 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, trend.pointIndex + rowHeight * 8 + 4, trend.sampleCount + trend.tickCount + trend.sampleIndex, trend.pointIndex + rowHeight * 8 + 4, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "high_price", "string")), labelX, trend.pointIndex +9 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(priceColor);
        String str10 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.preClosePrice, trend.digits), 7);
        paramCanvas.drawText(str10, trend.displayWidth - trend.textPaint.measureText(str10) - margin, trend.pointIndex +9 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "low_price", "string")), labelX, trend.pointIndex +10 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(priceColor);
        String str11 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.minPrice, trend.digits), 7);
        paramCanvas.drawText(str11, trend.displayWidth - trend.textPaint.measureText(str11) - margin, trend.pointIndex +10 * rowHeight, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "prv_close", "string")), labelX, trend.pointIndex +11 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String str12 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.referencePrice, trend.digits), 7);
        paramCanvas.drawText(str12, trend.displayWidth - trend.textPaint.measureText(str12) - margin, trend.pointIndex +11 * rowHeight, trend.textPaint);


        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "price_earning", "string")), labelX, trend.pointIndex +12 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        String str13;
        if(trend.secondaryRatio == 0.0){
            str13 = "-";
        }else {
            str13 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.secondaryRatio, 2), 7);
        }
        paramCanvas.drawText(str13, trend.displayWidth - trend.textPaint.measureText(str13) - margin, trend.pointIndex  +12 * rowHeight, trend.textPaint);
    }

    /**
     * Restores the starting extremes: bounds, centre and maxVolume at 0, minVolume at
     * Double.MAX_VALUE. Any real volume then lowers the minimum on its first comparison. It is not
     * private, so other classes in the package can call it.
     */
    final void resetExtremes() {
        trend.upperLimit = 0.0D;
        trend.lowerLimit = 0.0D;
        trend.centerPrice = 0.0D;
        trend.maxVolume = 0.0D;
        trend.minVolume = Double.MAX_VALUE;
    }


    /**
     * Order-book panel for autoScroll mode. The right panel box is halved horizontally. The upper
     * half lists bidPrices under the vertically drawn sale_text label, and the lower half lists
     * askPrices under buy_text. Each row has a level number, price and volume.
     */
    private void drawOrderBook(Canvas paramCanvas) {
        int i = trend.tickSpacing + trend.tickStart;
        // Width of the vertical label column; the divider below separates it from the level rows.
        int j = trend.saleTextWidth + trend.digitWidth;

        int k = trend.pointIndex - trend.textHeight;
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        //上部
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, k, trend.sampleCount + trend.tickCount + trend.sampleIndex, k, trend.textPaint);
        //左边
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, k, trend.sampleCount + trend.tickCount, k + i, trend.textPaint);
        //右边
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount + trend.sampleIndex, k, trend.sampleCount + trend.tickCount + trend.sampleIndex, k + i, trend.textPaint);
        //下边
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, k + i, trend.sampleCount + trend.tickCount + trend.sampleIndex, k + i, trend.textPaint);
        //分时一半
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, k + i / 2, trend.sampleCount + trend.tickCount + trend.sampleIndex, k + i / 2, trend.textPaint);
        // Vertical divider between the label column and the rows.
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount + j, k, trend.sampleCount + trend.tickCount + j, k + i, trend.textPaint);
        int n = trend.textHeight;
        int jj = trend.digitWidth << 1;

        // Price column offset: two digit widths, leaving room for the level number, plus half a
        // digit of padding.
        int j1 = trend.halfDigitWidth + jj;
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        int i1 = trend.sampleCount + trend.tickCount;
        int l1 = trend.halfDigitWidth + i1;
        // The sell label starts a quarter of the box height down, less one row, so its stacked
        // characters sit around the upper half's middle.
        int i2 = (i >> 2) + k - trend.textHeight;
        String s = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "sale_text", "string"));
        // the label is drawn vertically, one character per row
        for (int i3 = 0; i3 < s.length(); i3++)
            paramCanvas.drawText(s.substring(i3, i3 + 1), l1, trend.textHeight * i3 + i2, trend.textPaint);
        // Absolute x of the price column: panel left edge + label column + level-number offset.
        int k1 = j1 + (trend.sampleCount + trend.tickCount + j);
        // Runs from the highest index down, so index length−1 is on the top row and index 0 sits
        // next to the centre line.
        for (int l3 = trend.bidPrices.length - 1; l3 >= 0; l3--) {
            // Row number is length−1−l3. Example with five levels: l3 4 lands on row 0 and l3 0 on
            // row 4.
            int k4 = trend.pointIndex + trend.textHeight * (trend.bidPrices.length - 1 - l3) + trend.halfDigitWidth;
            paramCanvas.drawText("" + (l3 + 1), trend.sampleCount + trend.tickCount + j + trend.halfDigitWidth, k4, trend.textPaint);
            // For codes starting with 'E' at precision 70, only level 0 gets a price and volume;
            // the other rows keep just their number, which is drawn before this check.
            if (('E' == trend.stockPrice.code.charAt(0)) && (70 == trend.precision) && (0 != l3))
                continue;
            String s10 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.bidPrices[l3], trend.digits), 7);
            String s11 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.bidVolumes[l3], MarketConfig.unitMode, true), 7);
            if (trend.bidPrices[l3] > trend.referencePrice)
                trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
            else if (trend.bidPrices[l3] < trend.referencePrice)
                trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
            else
                trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
            if (0 == l3) {
                // The best level is drawn 10 % larger. The size is restored at once because
                // textPaint is shared by every later draw.
                trend.textPaint.setTextSize(trend.textSize * 1.1F);
                paramCanvas.drawText(s10, k1, k4, trend.textPaint);
                trend.textPaint.setTextSize(trend.textSize);
            } else {
                paramCanvas.drawText(s10, k1, k4, trend.textPaint);
            }
            trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
            paramCanvas.drawText(s11, trend.displayWidth - trend.textPaint.measureText(s11) - trend.halfDigitWidth, k4, trend.textPaint);
        }

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        // The buy label starts three quarters of the box height down, less one row.
        int k3 = (i >> 1) + k + (i >> 2) - n;
        String s1 = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "buy_text", "string"));
        for (int k5 = 0; k5 < s1.length(); k5++) {
            paramCanvas.drawText(s1.substring(k5, k5 + 1), l1, trend.textHeight * k5 + k3, trend.textPaint);
        }
        for (int i5 = 0;  i5 < trend.askPrices.length; i5++) {
            // Ask rows start at the centre line (half the box height) and go downward with index 0
            // first.
            int k5 = trend.pointIndex + i / 2 + n * i5 + trend.halfDigitWidth;
            paramCanvas.drawText("" + (i5 + 1), trend.sampleCount + trend.tickCount + j + trend.halfDigitWidth, k5, trend.textPaint);
            if (('E' == trend.stockPrice.code.charAt(0)) && (70 == trend.precision) && (0 != i5))
                continue;
            String s10 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.askPrices[i5], trend.digits), 7);
            String s11 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.askVolumes[i5], MarketConfig.unitMode, true), 7);
            if (trend.askPrices[i5] > trend.referencePrice)
                trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
            else if (trend.askPrices[i5] < trend.referencePrice)
                trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
            else
                trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
            if (0 == i5) {
                trend.textPaint.setTextSize(trend.textSize * 1.1F);
                paramCanvas.drawText(s10, k1, k5, trend.textPaint);
                trend.textPaint.setTextSize(trend.textSize);
            } else {
                paramCanvas.drawText(s10,  k1, k5, trend.textPaint);
            }
            trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
            paramCanvas.drawText(s11, trend.displayWidth - trend.textPaint.measureText(s11) - trend.halfDigitWidth, k5, trend.textPaint);
        }
    }



    /**
     * Quote panel for data type 15008 in non-autoRefresh mode. It uses the same label/value row
     * layout as drawQuoteInfo. A separator sits at row 9, and rows 10–12 show volumeUnit,
     * ticketCount and amountUnit as whole numbers.
     */
    private void drawQuotePanel(Canvas paramCanvas) {
        int rowHeight = trend.textHeight;
        int margin = trend.digitWidth >> 1;
        int top = trend.pointIndex - trend.textHeight;
        int labelX = trend.sampleCount + trend.tickCount + margin;
        int white = trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color"));
        trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color"));
        int priceColor;
        if(trend.lastPrice > trend.referencePrice){
            priceColor = MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0);
        }else {
            if (trend.lastPrice< trend.referencePrice) {
                priceColor = MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1);
            } else {
                priceColor = MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2);
            }
        }


        //边框颜色
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        // STROKE so the outline is not filled over the chart; later text drawing keeps this style.
        trend.textPaint.setStyle(Paint.Style.STROKE);
        //面板边框
        paramCanvas.drawRect(trend.sampleCount + trend.tickCount, top, trend.sampleCount + trend.tickCount + trend.sampleIndex, trend.tickSpacing + top + trend.tickStart, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "nominal_price", "string")), labelX, trend.pointIndex, trend.textPaint);

        String s5 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.lastPrice, trend.digits), 7);
        trend.textPaint.setColor(priceColor);
        paramCanvas.drawText(s5, trend.displayWidth - trend.textPaint.measureText(s5) - margin, trend.pointIndex, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "average_price", "string")), labelX, trend.pointIndex + rowHeight, trend.textPaint);
        String s6;
        if(trend.avgPrices.length > 0) {
            trend.textPaint.setColor(priceColor);
            s6 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.avgPrices[trend.avgPrices.length - 1], trend.digits), 7);
        }else {
            trend.textPaint.setColor(white);
            s6 = "-";
        }

        paramCanvas.drawText(s6, trend.displayWidth - trend.textPaint.measureText(s6) - margin, trend.pointIndex + rowHeight , trend.textPaint);

        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_down", "string")), labelX, trend.pointIndex + 2 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(priceColor);
        String s10 = StringUtil.formatNumber(trend.amountText, 8);
        paramCanvas.drawText(s10, trend.displayWidth - trend.textPaint.measureText(s10) - margin, trend.pointIndex + 2 * rowHeight, trend.textPaint);
        //涨跌比率
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_rate", "string")), labelX, trend.pointIndex + 3 * rowHeight, trend.textPaint);

        trend.textPaint.setColor(priceColor);
        String s11 = StringUtil.formatNumber(trend.priceText, 8);
        paramCanvas.drawText(s11, trend.displayWidth - trend.textPaint.measureText(s11) - margin, trend.pointIndex + 3 * rowHeight, trend.textPaint);

        //最高价
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "high_price", "string")), labelX, trend.pointIndex + 4 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(priceColor);
        String s12 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.preClosePrice, trend.digits), 7);
        paramCanvas.drawText(s12, trend.displayWidth - trend.textPaint.measureText(s12) - margin, trend.pointIndex + 4 * rowHeight, trend.textPaint);

        //最低价
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "low_price", "string")), labelX, trend.pointIndex + 5 * rowHeight , trend.textPaint);
        trend.textPaint.setColor(priceColor);
        String s13 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.minPrice, trend.digits), 7);
        paramCanvas.drawText(s13, trend.displayWidth - trend.textPaint.measureText(s13) - margin, trend.pointIndex + 5 * rowHeight, trend.textPaint);


        trend.textPaint.setColor(white);
        // Codes starting with 'E' replace the row-6 label with a multi-line string array drawn at
        // three-quarter size.
        if ('E' == trend.stockPrice.code.charAt(0)) {
            CharSequence[] s14 = trend.resources5.getTextArray(MarketConfig.getResourceId(trend.resources5, "stock_money", "array"));
            trend.textPaint.setTextSize(trend.textSize * 3.0F / 4.0F);
            Paint.FontMetrics fm = trend.textPaint.getFontMetrics();
            // Line pitch for the smaller font: ceil(descent − top) minus 3 px.
            int lineHeight = (int) Math.ceil(fm.descent - fm.top) - 3;
            for (int index = 0; index < s14.length; index++) {
                // Lines stack upward so the last one sits 3 px below row 6's baseline. Example:
                // two entries with lineHeight 12 go at base − 9 and base + 3.
                paramCanvas.drawText(s14[index].toString(), labelX, trend.pointIndex + 6 * rowHeight - (s14.length - index - 1) * lineHeight + 3, trend.textPaint);
            }
            // Restores the normal size before the following rows.
            trend.textPaint.setTextSize(trend.textSize);
        } else {
            //总股数
            paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "total_share", "string")), labelX, trend.pointIndex + 6 * rowHeight, trend.textPaint);
        }
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));

        String s15 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.limitUp, MarketConfig.unitMode, true), 7);
        paramCanvas.drawText(s15, trend.displayWidth - trend.textPaint.measureText(s15) - margin, trend.pointIndex + 6 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "total_money", "string")), labelX, trend.pointIndex + 7 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String s16 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.limitDown, MarketConfig.unitMode, true), 7);
        paramCanvas.drawText(s16, trend.displayWidth - trend.textPaint.measureText(s16) - margin, trend.pointIndex + 7 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "volume_ratio", "string")), labelX, trend.pointIndex + 8 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        String s17 ;
        if(trend.baseValue == 0.0){
            s17 = "-";
        }else{
            s17 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.baseValue, 2), 7);
        }

        paramCanvas.drawText(s17, trend.displayWidth-trend.textPaint.measureText(s17) - margin, trend.pointIndex + 8 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
        // Separator exactly on row 9's baseline, without the 4 px offset drawQuoteInfo uses.
        paramCanvas.drawLine(trend.sampleCount + trend.tickCount, trend.pointIndex + rowHeight * 9, trend.sampleCount + trend.tickCount + trend.sampleIndex, trend.pointIndex + rowHeight * 9, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_text", "string")), labelX, trend.pointIndex + 10 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        // Integer counts are widened to double only so formatDecimal can print them with zero
        // decimals.
        String s18 = NumberUtils.formatDecimal((double)trend.volumeUnit, 0);
        paramCanvas.drawText(s18, trend.displayWidth - trend.textPaint.measureText(s18) - margin, trend.pointIndex + 10 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "unchg_text", "string")), labelX, trend.pointIndex + rowHeight * 11, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String s19 = NumberUtils.formatDecimal((double)trend.ticketCount, 0);

        paramCanvas.drawText(s19, trend.displayWidth - trend.textPaint.measureText(s19) - margin, trend.pointIndex + rowHeight * 11, trend.textPaint);
        trend.textPaint.setColor(white);
        paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "down_text", "string")), labelX, trend.pointIndex + 12 * rowHeight, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String s20 = NumberUtils.formatDecimal((double)trend.amountUnit, 0);
        paramCanvas.drawText(s20, trend.displayWidth - trend.textPaint.measureText(s20) - margin, trend.pointIndex + 12 * rowHeight, trend.textPaint);
    }

    /**
     * Title line above the chart, with baseline 4 px above the chart top. It shows the last price
     * on the left, priceText centred, and the limitUp volume right-aligned. The first two use the
     * up, down or flat colour.
     */
    private void drawTitleBar(Canvas paramCanvas) {
        int i = trend.pointIndex - trend.textHeight - 4;
        if (trend.lastPrice > trend.referencePrice)
            trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
        else if (trend.lastPrice < trend.referencePrice)
            trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
        else {
            trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
        }
        String str1 = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "nominal_price_short", "string")) + StringUtil.formatNumber(NumberUtils.formatDecimal(trend.lastPrice, trend.digits), 7);
        paramCanvas.drawText(str1, 0.0F, i, trend.textPaint);
        // For codes starting with 'N', a half-size white suffix follows the price. The size and
        // colour are saved first and restored after, so the centre text keeps the price colour.
        if ((trend.stockPrice != null) && ('N' == trend.stockPrice.code.charAt(0))) {
            float f1 = trend.textPaint.getTextSize();
            int j = trend.textPaint.getColor();
            // The price text is measured at the current size so the suffix starts 2 px after it.
            Rect localRect1 = trend.measureTextRect(str1, f1);
            trend.textPaint.setTextSize(f1 / 2.0F);
            trend.textPaint.setColor(Color.WHITE);
            paramCanvas.drawText("(USD)", localRect1.width() + 2, i, trend.textPaint);
            trend.textPaint.setTextSize(f1);
            trend.textPaint.setColor(j);
        }
        String str2;
        // A dash in priceText means no value, so only the label is shown.
        if ("-".equals(trend.priceText))
            str2 = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_short", "string"));
        else
            str2 = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_short", "string")) + trend.priceText;
        // Centred on the display width; the division of displayWidth is an int division.
        float f2 = trend.displayWidth / 2 - trend.textPaint.measureText(str2) / 2.0F;
        paramCanvas.drawText(str2, f2, i, trend.textPaint);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        String str3 = NumberUtils.formatVolume(trend.limitUp, MarketConfig.unitMode, true);
        String str4 = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "total_share_short", "string")) + str3;
        paramCanvas.drawText(str4, trend.displayWidth - trend.textPaint.measureText(str4), i, trend.textPaint);
    }


    private void drawVolumeBars(Canvas paramCanvas) {
        // The bar count is touchIndex, capped so hoverIndex + count never passes
        // closePrices.length. Example: 100 closes, hoverIndex 0, touchIndex 120 gives 100 bars.
        // volumes and counts must be at least that long too.
        int i = trend.hoverIndex + trend.touchIndex > trend.closePrices.length ? trend.closePrices.length - trend.hoverIndex : trend.touchIndex;
        TouchPoint[] arrayOfTouchPoint = new TouchPoint[i];
        int[] arrayOfInt = new int[i];
        for (int j = 0; j < i; j++) {
            arrayOfTouchPoint[j] = volumePoint(j + trend.hoverIndex, trend.hoverIndex);
            // Every bar shares the same base: the volume-area bottom.
            arrayOfInt[j] = (trend.pointIndex - trend.textHeight + trend.tickSpacing + trend.tickStart);
        }
        for (int j = 0; j < arrayOfTouchPoint.length; j++) {
            // The point's y equals the base only for zero volume, since (max−0)/max × tickStart is
            // exactly tickStart. Those bars are skipped.
            if (arrayOfTouchPoint[j].touchY == arrayOfInt[j])
                continue;
            // A counts value of 2 selects green; every other value selects red.
            if (trend.counts[(j + trend.hoverIndex)] == 2)
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "green", "color")));
            else
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "red", "color")));
            trend.textPaint.setStyle(Paint.Style.FILL);
            // Each bar is lineWidth px wide, starting at the sample's x.
            paramCanvas.drawRect(arrayOfTouchPoint[j].touchX, arrayOfTouchPoint[j].touchY, trend.lineWidth + arrayOfTouchPoint[j].touchX, arrayOfInt[j], trend.textPaint);
        }
        // Leaves the paint black for whatever draws next.
        trend.textPaint.setColor(Color.BLACK);
    }

    private void drawPriceLine(Canvas paramCanvas) {
        // Same capped point count as drawVolumeBars; with fewer than two points no segment is
        // drawn.
        int i = trend.hoverIndex + trend.touchIndex > trend.closePrices.length ? trend.closePrices.length - trend.hoverIndex : trend.touchIndex;

        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
        TouchPoint[] arrayOfTouchPoint = new TouchPoint[i];
        for (int j = 0; j < i; j++)
            arrayOfTouchPoint[j] = pricePoint(j + trend.hoverIndex, trend.hoverIndex);
        // Joins each point to the one before it, giving count − 1 segments. Unlike the average
        // line, this is not clipped.
        for (int j = 1; j < arrayOfTouchPoint.length; j++)
            paramCanvas.drawLine(arrayOfTouchPoint[(j - 1)].touchX, arrayOfTouchPoint[(j - 1)].touchY, arrayOfTouchPoint[j].touchX, arrayOfTouchPoint[j].touchY, trend.textPaint);
        trend.textPaint.setColor(Color.BLACK);
    }

    private void drawAverageLine(Canvas paramCanvas) {
        int i = trend.pointIndex - trend.textHeight;
        paramCanvas.save();
        // Clips to the price area (plot width × tickSpacing) so average values outside
        // upperLimit/lowerLimit cannot spill into the margin or volume area. The save/restore pair
        // keeps the clip from reaching later draws.
        paramCanvas.clipRect(trend.sampleCount, i, trend.sampleCount + trend.tickCount, i + trend.tickSpacing);
        int j = trend.hoverIndex + trend.touchIndex > trend.closePrices.length ? trend.closePrices.length - trend.hoverIndex : trend.touchIndex;
        TouchPoint[] arrayOfTouchPoint = new TouchPoint[j];
        for (int k = 0; k < j; k++)
            arrayOfTouchPoint[k] = averagePoint(k + trend.hoverIndex, trend.hoverIndex);
        trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
        for (int k = 1; k < arrayOfTouchPoint.length; k++)
            paramCanvas.drawLine(arrayOfTouchPoint[(k - 1)].touchX, arrayOfTouchPoint[(k - 1)].touchY, arrayOfTouchPoint[k].touchX, arrayOfTouchPoint[k].touchY, trend.textPaint);
        trend.textPaint.setColor(Color.BLACK);
        paramCanvas.restore();
    }

    private void drawCursor(Canvas paramCanvas) {
        // Only in autoRefresh mode, and only for index above 0, so index 0 from wraparound shows
        // nothing.
        if ((trend.autoRefresh) && (trend.selectedIndex > 0)) {
            trend.textPaint.setColor(-8026747);
            int i = trend.pointIndex - trend.textHeight;
            // Same index-to-pixel rule as updateCursor, from the margin edge.
            float f = trend.selectedIndex * trend.scale;
            paramCanvas.drawLine(trend.sampleCount + f, i, f + trend.sampleCount, i + trend.tickSpacing + trend.tickStart, trend.textPaint);
            drawCursorInfo(paramCanvas);
        }
    }

    /**
     * Cursor info box: four rows (time, price, change rate, volume) with labels at the box's left
     * and values right-aligned to its right edge. It is painted translucent over the chart.
     */
    private void drawCursorInfo(Canvas paramCanvas) {
        if (trend.selectedIndex >= 0) {
            trend.textPaint.setTextSize(trend.textSize);
            String str1 = trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "time_text", "string"));
            // Box width is the time label's width plus nine digit widths; the height is four rows
            // plus 4 px, the value drawPriceScale also uses.
            int i = (int) trend.textPaint.measureText(str1) + 9 * trend.digitWidth;
            int j = (trend.textHeight << 2) + 4;
            int k = trend.pointIndex - trend.textHeight;
            // m is the shortest of the three arrays read below, so the clamp keeps every lookup in
            // range for all three.
            int m = Math.min(trend.volumes.length, Math.min(trend.times.length, trend.closePrices.length));
            // Sample under the cursor is hoverIndex + selectedIndex − 1, clamped to 0..m−1.
            // Example: selectedIndex 300 with m 240 gives 239.
            int n = -1 + (trend.hoverIndex + trend.selectedIndex);
            n = n >= m ? m - 1 : n;
            n = n < 0 ? 0 : n;
            // The change base falls back to openPrice when there is no reference price (0), so the
            // rate is never taken against 0 when openPrice is set.
            double d = trend.referencePrice == 0.0D ? trend.openPrice : trend.referencePrice;
            float f = trend.selectedIndex * trend.scale;
            String str2;
            // the info box is shown on the side away from the cursor
            if (f > trend.tickCount / 2) {
                System.out.println("~~~~~~~~~~~~~~~~1111111111111111~~~~~~~~~~~~~~~~~");
                // Left placement: the box runs from x 1 to i + 1.
                int i2 = 1 + i;
                trend.textPaint.setStyle(Paint.Style.FILL);
                trend.textPaint.setColor(Color.BLACK);
                // Alpha 180 is set after setColor because setColor replaces the whole ARGB value
                // including alpha. It is reset to 255 before the border is stroked.
                trend.textPaint.setAlpha(180);
                paramCanvas.drawRect(1, k, i2, k + j, trend.textPaint);
                trend.textPaint.setAlpha(255);
                trend.textPaint.setStyle(Paint.Style.STROKE);
                trend.textPaint.setColor(-4063229);
                paramCanvas.drawRect(1, k, i2, k + j, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
                paramCanvas.drawText(str1, 1, trend.pointIndex, trend.textPaint);
                str2 = NumberUtils.formatHourMinute(trend.times[n]);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex, trend.textPaint);
                paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "nominal_price", "string")), 1, trend.pointIndex + trend.textHeight, trend.textPaint);
                if (trend.closePrices[n] > d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
                else if (trend.closePrices[n] == d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
                else
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
                str2 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.closePrices[n], trend.digits), 7);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex + trend.textHeight, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
                paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_rate", "string")), 1, trend.pointIndex + 2 * trend.textHeight, trend.textPaint);
                if (trend.closePrices[n] > d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
                else if (trend.closePrices[n] == d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
                else
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
                str2 = StringUtil.formatNumber(NumberUtils.formatChangeRate(trend.closePrices[n], d, 2), 8);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex + 2 * trend.textHeight, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
                paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "current_volume", "string")), 1, trend.pointIndex + 3 * trend.textHeight, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
                str2 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.volumes[n], MarketConfig.unitMode, true), 7);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex + 3 * trend.textHeight, trend.textPaint);
            } else {
                System.out.println("~~~~~~~~~~~~~~~~222222222222222~~~~~~~~~~~~~~~~~");
                // Right placement: the box ends at displayWidth − 1 and starts i px to its left.
                int i1 = trend.displayWidth - i;
                int i2 = trend.displayWidth - 1;
                trend.textPaint.setStyle(Paint.Style.FILL);
                trend.textPaint.setColor(Color.BLACK);
                trend.textPaint.setAlpha(180);
                paramCanvas.drawRect(i1, k, i2, k + j, trend.textPaint);
                trend.textPaint.setAlpha(255);
                trend.textPaint.setStyle(Paint.Style.STROKE);
                trend.textPaint.setColor(-4063229);
                paramCanvas.drawRect(i1, k, i2, k + j, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
                paramCanvas.drawText(str1, i1, trend.pointIndex, trend.textPaint);
                str2 = NumberUtils.formatHourMinute(trend.times[n]);
                float f2 = trend.textPaint.measureText(str2);
                paramCanvas.drawText(NumberUtils.formatHourMinute(trend.times[n]), i2 - f2, trend.pointIndex, trend.textPaint);
                paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "nominal_price", "string")), i1, trend.pointIndex + trend.textHeight, trend.textPaint);
                if (trend.closePrices[n] > d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
                else if (trend.closePrices[n] == d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
                else
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
                str2 = StringUtil.formatNumber(NumberUtils.formatDecimal(trend.closePrices[n], trend.digits), 7);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex + trend.textHeight, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
                paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "rise_rate", "string")), i1, trend.pointIndex + 2 * trend.textHeight, trend.textPaint);
                if (trend.closePrices[n] > d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 0));
                else if (trend.closePrices[n] == d)
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 2));
                else
                    trend.textPaint.setColor(MarketConfig.getTrendColor(trend.resources5, MarketConfig.colorScheme, 1));
                str2 = StringUtil.formatNumber(NumberUtils.formatChangeRate(trend.closePrices[n], d, 2), 8);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex + 2 * trend.textHeight, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "white", "color")));
                paramCanvas.drawText(trend.resources5.getString(MarketConfig.getResourceId(trend.resources5, "current_volume", "string")), i1, trend.pointIndex + 3 * trend.textHeight, trend.textPaint);
                trend.textPaint.setColor(trend.resources5.getColor(MarketConfig.getResourceId(trend.resources5, "yellow", "color")));
                str2 = StringUtil.formatNumber(NumberUtils.formatVolume(trend.volumes[n], MarketConfig.unitMode, true), 7);
                paramCanvas.drawText(str2, i2 - trend.textPaint.measureText(str2), trend.pointIndex + 3 * trend.textHeight, trend.textPaint);
            }
        }
    }




    @Override
    protected void onDraw(Canvas paramCanvas) {
        // Frame height comes from the container each draw, so the chart follows layout changes.
        trend.dataOffset = trend.containerLayout.getHeight();
        // Height below the first text row is split 2:1 between price (tickSpacing) and volume
        // (tickStart). Example: height 600, pointIndex 40 gives 560/3 = 186, so price 372 and
        // volume 186; the int divisions drop the remainder.
        int priceHeight = (trend.dataOffset - trend.pointIndex) / 3 * 2;
        int volumeHeight = (trend.dataOffset - trend.pointIndex) / 3;
        trend.tickSpacing = priceHeight;
        trend.tickStart = volumeHeight;

        trend.textPaint.setTextSize(trend.textSize);

        // draw off-screen first, then copy onto the view canvas
        Bitmap bitmap = Bitmap.createBitmap(trend.displayWidth, trend.dataOffset, Bitmap.Config.ARGB_8888);
        // A new full-size bitmap is allocated each frame. createBitmap rejects a zero width or
        // height, so the container must be laid out before the first draw.
        canvas.setBitmap(bitmap);
        prepareFrame();

        // No cursor means lotSize 0, which lets drawPriceScale show every label.
        if (trend.selectedIndex == -1)
            trend.lotSize = 0;

        // autoRefresh mode: types 15007 and 15064 load stock price data, 15008 loads timer
        // graphics data, other types load nothing. All then get the chart and the left-margin
        // frame.
        if (trend.autoRefresh) {

            // The condition is true for every type except 15007 and 15064; only 15008 then loads.
            if ((trend.stockPrice.dataType != 15007) && (trend.stockPrice.dataType != 15064)) {
                if (trend.stockPrice.dataType == 15008) {
                    trend.loadTimerGraphicsData();
                }
            } else {
                System.out.println("~~~~~~~~~~~~is_special~~~~~~~~~~~~~~");
                trend.loadStockPriceData();
            }
            drawChart(canvas);
            drawFrame(canvas);

        }
        else if (trend.stockPrice.dataType == 15007) {
            // Non-autoRefresh 15007: the chart plus either the order book (autoScroll) or the info
            // panel (visible). autoScroll wins when both are set.
            System.out.println("~~~~~~~~~~~~is_not_special~~~~~~~~~~~~~~");
            trend.loadStockPriceData();
            drawChart(canvas);

            if (trend.autoScroll) {
                drawOrderBook(canvas);
            }
            else if (trend.visible) {
                drawQuoteInfo(canvas);
            }
        } else if (trend.stockPrice.dataType == 15008) {
            // Non-autoRefresh 15008 always gets the quote panel. Any other type in this mode draws
            // only the cursor.
            trend.loadTimerGraphicsData();
            drawChart(canvas);
            drawQuotePanel(canvas);
        }
        // The cursor goes last so it overlays the chart and panels.
        drawCursor(canvas);
        // The finished frame is copied through textPaint, whose alpha at this point also applies
        // to the copy.
        paramCanvas.drawBitmap(bitmap, 0.0F, 0.0F, trend.textPaint);

        // The bitmap is recycled as soon as it is copied, since the next frame allocates a new
        // one. gcSoftReferences asks the Dalvik runtime to clear soft references.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            VMRuntime.getRuntime().gcSoftReferences();
        }
    }


    @Override
    public boolean onKeyDown(int paramInt, KeyEvent keyEvent) {
        boolean bool = false;
        // Keys are refused, reporting false, while the app is busy or data is loading.
        if (MarketConfig.busy)
            return bool;
        if(trend.loading)
            return bool;
        // The result of super is returned, so handled d-pad keys may still report false.
        bool = super.onKeyDown(paramInt, keyEvent);
        // Codes 19–22 are KeyEvent.KEYCODE_DPAD_UP, DOWN, LEFT and RIGHT. Up and down switch
        // securities in both modes; left and right move the cursor only in autoRefresh mode.
        if (trend.autoRefresh) {
            switch (paramInt) {
                case 19:
                    scrollUp();
                    break;
                case 20:
                    scrollDown();
                    break;
                case 21:
                    moveCursorLeft();
                    break;
                case 22:
                    moveCursorRight();
                    break;
                default:
                    break;
            }
        }else {
            switch (paramInt) {
                case 19:
                    scrollUp();
                    break;
                case 20:
                    scrollDown();
                    break;
                default:
                    break;
            }
        }
        return bool;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (MarketConfig.busy)
            return false;
        if(trend.loading)
            return false;
        // Coordinates are truncated to ints for the pixel arithmetic below.
        int i = motionEvent.getAction();
        int j = (int) motionEvent.getX();
        int k = (int) motionEvent.getY();
        // Touches above the chart top return false so the title area does not take the gesture.
        if (k < trend.pointIndex - trend.textHeight)
            return false;
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                // The start y of the gesture is kept in trend.textWidth for the swipe test on
                // release.
                trend.textWidth = k;
                updateCursor(j);
                break;
            case MotionEvent.ACTION_MOVE:
                // Marks that the finger moved, so a release after a plain tap does not trigger a
                // swipe.
                trend.initialized = true;
                updateCursor(j);
                break;
            case MotionEvent.ACTION_UP:
                if (trend.initialized) {
                    // a vertical swipe of more than 40 pixels scrolls
                    if(k - trend.textWidth > 40){
                       // Example: down at y 300, up at y 360 gives 60 downward, so the next
                       // security is shown. Up at 250 is 50 upward, so the previous one is shown.
                       scrollDown();
                    }else if(trend.textWidth - k > 40){
                        scrollUp();
                    }
                    // Cleared so the next gesture starts fresh.
                    trend.initialized = false;
                }
                break;
            default:
                break;
        }
        // Always returns true so this view keeps getting MOVE and UP after the DOWN.
        super.onTouchEvent(motionEvent);
        return true;
    }





    /**
     * Polling loop run on its own thread. It sleeps refreshInterval seconds, then requests a new
     * quote and starts a TrendDataLoadTask thread to handle it. Any exception, including an
     * interrupt during sleep, is logged and ends the loop.
     */
    @Override
    public void run() {
        try {
            // Seconds to milliseconds, for example 5 becomes 5000.
            int i = 1000 * MarketConfig.refreshInterval;
            // poll for new data while the view is active
            while (true) {
                // resumed is checked before and after the sleep, so a pause during the sleep ends
                // the loop without sending one more request.
                if (!trend.resumed)
                    break;
                Thread.sleep(i);
                if (!trend.resumed)
                    break;
                // Skips a round while a request is pending, a refresh handler exists, or loading
                // is on, so requests never pile up.
                if ((trend.dataManager.pendingData != null) || (trend.refreshHandler != null) || (trend.loading))
                    continue;
                // Resets the request's start index and status before each fresh quote request.
                trend.stockPrice.startIndex = 0;
                trend.stockPrice.status = 0;
                trend.dataManager.requestQuote(trend.stockPrice);
                // Each round starts its own loader thread; the next round waits for it through the
                // pendingData and loading checks.
                new Thread(new TrendDataLoadTask(this)).start();
            }
        } catch (Exception exception) {
            // The exception path returns here and skips the pendingData cleanup below.
            Log.e("DetailTrend", "e:" + exception);
            return;
        }

        // After a normal exit, pendingData is cleared only when not busy and its status is 1;
        // otherwise it is left as is.
        if ((MarketConfig.busy) || (trend.dataManager.pendingData == null) || (trend.dataManager.pendingData.status != 1))
            return;

        trend.dataManager.pendingData = null;
    }
}
