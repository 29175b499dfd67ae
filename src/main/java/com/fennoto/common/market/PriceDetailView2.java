/*
 * Draws the header strip of the price detail screen from the state of its PriceDetail: a divider,
 * the code, an optional EST clock and USD tag for codes starting with N, the last price in a trend
 * color with an up or down arrow, a market status text, and the change and change-rate values. A
 * five/ten-level toggle label with a small triangle sits at the right; tapping it flips
 * priceDetail.loaded and redraws this view and priceView. Every element is drawn with the shared
 * priceDetail.textPaint, which onDraw leaves plain white at textSize when it finishes.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.PositionInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class PriceDetailView2 extends View implements View.OnTouchListener {
    final PriceDetail priceDetail;
    private int grayColor = -6710887;
    private int highlightColor = Color.parseColor("#33B5E5");
    /**
     * Gates both drawing the toggle label and triangle and reacting to taps; set through
     * setVisible.
     */
    private boolean indicatorEnabled = false;

    public PriceDetailView2(PriceDetail priceDetail, Context context) {
        super(context);
        this.priceDetail = priceDetail;
        super.setOnTouchListener(this);
    }

    public void setVisible(boolean indicatorEnabled) {
        this.indicatorEnabled = indicatorEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = new Rect();
        getDrawingRect(rect);
        int width = rect.width();
        int height = rect.height();
        priceDetail.textPaint.setColor(grayColor);
        canvas.drawLine(0, height - 1, width, height - 1, priceDetail.textPaint);

        String buttonText;
        // loaded true shows the ten_price label, false shows five_price.
        if (priceDetail.loaded) {
            buttonText = priceDetail.resources.getString(MarketConfig.getResourceId(
                    priceDetail.resources, "ten_price", "string"));
        } else {
            buttonText = priceDetail.resources.getString(MarketConfig.getResourceId(
                    priceDetail.resources, "five_price", "string"));
        }
        priceDetail.textPaint.setColor(highlightColor);
        Rect buttonRect = priceDetail.getTextBounds(buttonText, priceDetail.textSize);
        // Width reserved for the toggle at the right: label width plus four half-digit widths; the
        // change value on the bottom row is placed left of it.
        float textWidth = buttonRect.width() + priceDetail.halfDigitWidth * 4;
        Path path = new Path();
        // The triangle runs from 2 half-digit widths left of the bottom-right corner up to the
        // right edge at half the label height, then back down that edge.
        path.moveTo(width - priceDetail.halfDigitWidth * 2, height - 2);
        path.lineTo(width, height - (buttonRect.height() >> 1));
        path.lineTo(width, height - 2);
        path.close();

        priceDetail.textPaint.setStyle(Paint.Style.FILL);
        priceDetail.textPaint.setColor(grayColor);
        if (indicatorEnabled) {
            // The label ends 2 half-digit widths before the right edge, leaving room for the
            // triangle.
            canvas.drawText(buttonText, width - buttonRect.width() - priceDetail.halfDigitWidth * 2,
                    height - (buttonRect.height() >> 2), priceDetail.textPaint);
            canvas.drawPath(path, priceDetail.textPaint);
        }
        priceDetail.textPaint.setStyle(Paint.Style.STROKE);

        String clientInfo = priceDetail.getFormattedCode();
        // The cast binds before the multiply, so a textSize of 30.7 gives 30 * 2 / 3 = 20.
        int clientSize = (int) priceDetail.textSize * 2 / 3;
        Rect clientRect = priceDetail.getTextBounds(clientInfo, clientSize);
        // reset clears the color and style set above, so size and color are applied again.
        priceDetail.textPaint.reset();
        priceDetail.textPaint.setTextSize((int) priceDetail.textSize * 2 / 3);
        priceDetail.textPaint.setColor(Color.WHITE);
        canvas.drawText(clientInfo, priceDetail.halfDigitWidth, clientRect.height()
                + priceDetail.halfDigitWidth, priceDetail.textPaint);

        // The time is formatted in GMT after subtracting MarketConfig.timeOffset; the EST suffix
        // is literal text, not a time-zone conversion.
        SimpleDateFormat dateFormat = new SimpleDateFormat("",
                Locale.SIMPLIFIED_CHINESE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.applyPattern("yyyy-MM-dd HH:mm ");
        // DateFormat.format accepts the double as a Number of milliseconds.
        double currentTime = System.currentTimeMillis() - MarketConfig.timeOffset;
        String timeInfo = dateFormat.format(currentTime) + "EST";
        // The clock appears only when timeOffset is nonzero and the code starts with N or n.
        if (MarketConfig.timeOffset != 0 && ('N' == priceDetail.stockPrice.code.charAt(0)
                || 'n' == priceDetail.stockPrice.code.charAt(0))) {
            canvas.drawText(timeInfo, priceDetail.halfDigitWidth, height - 2,
                    priceDetail.textPaint);
        }

        // With last price equal to base value the color stays white and no arrow is drawn.
        int textColor = Color.WHITE;
        String arrowText = "";
        if (priceDetail.lastPrice > priceDetail.baseValue) {
            // Trend color index 0 marks a rise and 1 a fall, both taken from the current
            // colorScheme.
            textColor = MarketConfig.getTrendColor(priceDetail.resources, MarketConfig.colorScheme, 0);
            arrowText = "\u2191";
        } else if (priceDetail.lastPrice < priceDetail.baseValue) {
            textColor = MarketConfig.getTrendColor(priceDetail.resources, MarketConfig.colorScheme, 1);
            arrowText = "\u2193";
        }

        String priceText = StringUtil.formatNumber(NumberUtils.formatDecimal(priceDetail.lastPrice,
                priceDetail.precision), 7);
        // Measured at twice textSize to match the size the price is drawn at below.
        Rect priceRect = priceDetail.getTextBounds(priceText, 2.0f * priceDetail.textSize);
        if ('N' == priceDetail.stockPrice.code.charAt(0) || 'n' == priceDetail.stockPrice.code.charAt(0)) {
            // USD is drawn before the size change, so it still uses the two-thirds size and white.
            canvas.drawText("USD", priceDetail.halfDigitWidth, priceRect.height(),
                    priceDetail.textPaint);
        }
        priceDetail.textPaint.setTextSize(2.0f * priceDetail.textSize);
        priceDetail.textPaint.setColor(textColor);
        canvas.drawText(priceText, buttonRect.width() >> 1, (clientRect.height() >> 1)
                + priceDetail.halfDigitWidth + priceRect.height(), priceDetail.textPaint);

        priceDetail.textPaint.setTextSize(priceDetail.textSize * 4.0f / 3.0f);
        // The arrow follows the price, 2 half-digit widths to its right, at four-thirds of
        // textSize and in the same trend color.
        canvas.drawText(arrowText, (buttonRect.width() >> 1) + priceRect.width()
                + priceDetail.halfDigitWidth * 2,
                (clientRect.height() >> 1) + priceRect.height(), priceDetail.textPaint);

        // Status text is shown only for N or n codes whose data is not a PositionInfo.
        if (!(priceDetail.stockPrice.data instanceof PositionInfo)
                && ('N' == priceDetail.stockPrice.code.charAt(0) || 'n' == priceDetail.stockPrice.code
                .charAt(0))) {
            double marketStatus = priceDetail.bidCounts[4];
            // Values over 1000000 are scaled down by 100, so 93000000 becomes 930000 before the
            // resource lookup.
            if (marketStatus > 1000000) {
                marketStatus /= 100.0;
            }
            int resId = NumberUtils.getMarketStatusResId(priceDetail.resources, marketStatus);
            String statusText = priceDetail.resources.getString(resId);
            clientRect = priceDetail.getTextBounds(clientInfo, (int) priceDetail.textSize * 2 / 3);
            priceDetail.textPaint.reset();
            priceDetail.textPaint.setTextSize((int) priceDetail.textSize * 2 / 3);
            priceDetail.textPaint.setColor(Color.WHITE);
            canvas.drawText(statusText, (buttonRect.width() >> 2) + priceRect.width()
                    + priceDetail.halfDigitWidth * 2 - clientRect.width(), clientRect.height()
                    + priceDetail.halfDigitWidth, priceDetail.textPaint);
        }

        String formattedPriceText = StringUtil.formatNumber(priceDetail.priceText, 8);
        Rect formattedPriceRect = priceDetail.getTextBounds(formattedPriceText, priceDetail.textSize);
        int padding = priceDetail.halfDigitWidth;
        // Right-aligns the change value against the toggle area; its label rise_down goes 2
        // half-digit widths further left.
        float x = width - (formattedPriceRect.width() + padding) - textWidth;
        float y = height - priceDetail.halfDigitWidth * 2;
        priceDetail.textPaint.setColor(textColor);
        priceDetail.textPaint.setTextSize(priceDetail.textSize);
        canvas.drawText(formattedPriceText, x, y, priceDetail.textPaint);

        priceDetail.textPaint.setColor(Color.WHITE);
        String priceChange = priceDetail.resources.getString(MarketConfig.getResourceId(priceDetail.resources, "rise_down", "string"));
        Rect priceChangeRect = priceDetail.getTextBounds(priceChange, priceDetail.textSize);
        float priceChangeX = x - priceDetail.halfDigitWidth * 2 - priceChangeRect.width();
        canvas.drawText(priceChange, priceChangeX, y, priceDetail.textPaint);

        // The rate row sits at one and a half label heights from the top, e.g. 30 for a label 20
        // pixels tall.
        float priceChangeY = priceChangeRect.height() + (priceChangeRect.height() >> 1);
        priceDetail.textPaint.setColor(Color.WHITE);
        String priceRateChange = priceDetail.resources.getString(MarketConfig.getResourceId(priceDetail.resources, "rise_rate", "string"));
        Rect priceRateChangeRect = priceDetail.getTextBounds(priceRateChange, priceDetail.textSize);
        canvas.drawText(priceRateChange, priceChangeX, priceChangeY, priceDetail.textPaint);

        // The rate value starts one half-digit width after the rise_rate label, on the row
        // computed above.
        float dateTextX = priceChangeX + priceRateChangeRect.width() + priceDetail.halfDigitWidth;
        String formattedDateText = StringUtil.formatNumber(priceDetail.dateText, 8);
        priceDetail.getTextBounds(formattedDateText, priceDetail.textSize);
        priceDetail.textPaint.setColor(textColor);
        canvas.drawText(formattedDateText, dateTextX, priceChangeY, priceDetail.textPaint);
        // Leaves the shared paint plain white at textSize for whatever draws with it next.
        priceDetail.textPaint.reset();
        priceDetail.textPaint.setTextSize(priceDetail.textSize);
        priceDetail.textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: always the screen width and three text heights tall.
        setMeasuredDimension(priceDetail.screenWidth, 3 * priceDetail.textHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The hit area is sized from the ten_price label whatever the current state.
        String buttonText = priceDetail.resources.getString(MarketConfig.getResourceId(
                priceDetail.resources, "ten_price", "string"));
        Rect buttonRect = priceDetail.getTextBounds(buttonText, priceDetail.textSize);
        if (indicatorEnabled) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    // A tap counts only on ACTION_UP inside the right toggle strip and within the
                    // view's three text heights.
                    if (x > getWidth() - buttonRect.width() - priceDetail.halfDigitWidth * 4
                            && y < 3 * priceDetail.textHeight) {
                        priceDetail.pageHeight = 0;
                        // Turning loaded off accepts any tap in the strip; turning it on needs y
                        // strictly between 1.5 and 3 label heights, e.g. 30 to 60 for a 20-pixel
                        // label.
                        if (priceDetail.loaded) {
                            priceDetail.loaded = false;
                            postInvalidate();
                            priceDetail.priceView.postInvalidate();
                        } else if (y > buttonRect.height() + (buttonRect.height() >> 1)
                                && y < buttonRect.height() * 3) {
                            priceDetail.loaded = true;
                            postInvalidate();
                            priceDetail.priceView.postInvalidate();
                        }
                    }
                    break;
            }
        }
        // Returns true for every event, so the view consumes touches even while the toggle is
        // disabled.
        return true;
    }
}
