/*
 * Draws a candlestick price chart with volume bars, 5-, 10- and 20-period moving-average lines,
 * axis labels, high and low markers and signal arrows, and lets the user select, scroll and zoom
 * it by D-pad and touch. All chart state, from the price arrays and window indices to bar width
 * and selection, lives in fields of the owning activity and is shared by the drawing and input
 * methods. Each onDraw renders the grid, then drawChart (which first runs computeRange), then the
 * MA labels and, while activity.loading is set, the selected bar's line and info panel. Input
 * handlers change that state and call postInvalidate. The constructor starts updates, either a
 * push subscription or a polling thread.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import dalvik.system.VMRuntime;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.PriceQuote;

/**
 * Also the Runnable for its own polling thread; besides the offscreen canvas and MA colours it
 * keeps no chart data itself.
 */
class KLineView extends View implements Runnable {
	final KLineActivity activity;

	/**
	 * resumed is set before startUpdates so that a polling thread started there enters its loop.
	 * The canvas has no bitmap yet; onDraw binds a fresh one each frame.
	 */
	public KLineView(KLineActivity activity, Context context) {
		super(context);
		this.activity = activity;
		this.context = context;
		activity.resumed = true;
		setFocusable(true);
		setLongClickable(true);
		bitmapCanvas = new Canvas();
		startUpdates();
	}

	private void prepareFrame() {
		// clear the new frame to the chart background and reset the shared paint
		bitmapCanvas.drawColor(Color.BLACK);
		activity.textPaint.setAntiAlias(true);
	}

	/**
	 * Copies bars from start up to end (exclusive, stopping early at the end of the data) into the
	 * activity's price and volume arrays at the same absolute index, and finds their extremes.
	 * maxPrice and minPrice cover only the bars; priceTop and priceBottom also take in any moving
	 * average at those bars, then are rounded outward into four equal steps. If no bar is read,
	 * priceTop and priceBottom keep their previous values.
	 */
	private void computeRange(int start,int end) {
		// Start values that the first bar read replaces for any non-negative price or volume.
		activity.maxPrice = -1.0;
		activity.minPrice = Double.MAX_VALUE;
		activity.maxVolume = -1.0;
		activity.minVolume = Double.MAX_VALUE;

		PriceQuote record = null;
		double midPrice = 0;
		double stepPrice = 0;
		double tmpPriceTop = 0;
		for (int i = start; i < end; i++) {
			if (i >= activity.klineData.bars.size())
				break;
			record = activity.klineData.bars.get(i);
			activity.openPrices[i] = record.open;
			activity.closePrices[i] = record.close;
			activity.highPrices[i] = record.high;
			activity.lowPrices[i] = record.low;
			activity.volumes[i] = record.volume;
			activity.maxPrice = activity.maxPrice < activity.highPrices[i] ? activity.highPrices[i]
					: activity.maxPrice;
			activity.maxPrice = activity.maxPrice < activity.openPrices[i] ? activity.openPrices[i]
					: activity.maxPrice;
			activity.maxPrice = activity.maxPrice < activity.closePrices[i] ? activity.closePrices[i]
					: activity.maxPrice;
			activity.minPrice = activity.minPrice > activity.lowPrices[i] ? activity.lowPrices[i]
					: activity.minPrice;
			activity.minPrice = activity.minPrice > activity.openPrices[i] ? activity.openPrices[i]
					: activity.minPrice;
			activity.minPrice = activity.minPrice > activity.closePrices[i] ? activity.closePrices[i]
					: activity.minPrice;
			activity.maxVolume = activity.maxVolume < activity.volumes[i] ? activity.volumes[i]
					: activity.maxVolume;
			activity.minVolume = activity.minVolume > activity.volumes[i] ? activity.volumes[i]
					: activity.minVolume;

			// At the first bar priceTop and priceBottom restart from the running extremes, so
			// values from an earlier frame don't carry over; after that they only widen.
			activity.priceTop = i == start || activity.priceTop < activity.maxPrice ? activity.maxPrice
					: activity.priceTop;
			activity.priceBottom = i == start || activity.priceBottom > activity.minPrice ? activity.minPrice
					: activity.priceBottom;
			// MA arrays begin at the bar that completes the first window, so the 5-bar average for
			// bar i sits at ma5[i - 4]; ma10, ma20 and the volume averages shift by their period
			// minus one the same way, and earlier bars are skipped.
			if (i >= 4) {
				activity.priceTop = activity.priceTop < activity.ma5[i - 4] ? activity.ma5[i - 4]
						: activity.priceTop;
				activity.priceBottom = activity.priceBottom > activity.ma5[i - 4] ? activity.ma5[i - 4]
						: activity.priceBottom;
				activity.maxVolume = activity.maxVolume < activity.volumeMa5[i - 4] ? activity.volumeMa5[i - 4]
						: activity.maxVolume;
				activity.minVolume = activity.minVolume > activity.volumeMa5[i - 4] ? activity.volumeMa5[i - 4]
						: activity.minVolume;
			}
			if (i >= 9) {
				activity.priceTop = activity.priceTop < activity.ma10[i - 9] ? activity.ma10[i - 9]
						: activity.priceTop;
				activity.priceBottom = activity.priceBottom > activity.ma10[i - 9] ? activity.ma10[i - 9]
						: activity.priceBottom;
				activity.maxVolume = activity.maxVolume < activity.volumeMa10[i - 9] ? activity.volumeMa10[i - 9]
						: activity.maxVolume;
				activity.minVolume = activity.minVolume > activity.volumeMa10[i - 9] ? activity.volumeMa10[i - 9]
						: activity.minVolume;
			}
			if (i >= 19) {
				activity.priceTop = activity.priceTop < activity.ma20[i - 19] ? activity.ma20[i - 19]
						: activity.priceTop;
				activity.priceBottom = activity.priceBottom > activity.ma20[i - 19] ? activity.ma20[i - 19]
						: activity.priceBottom;
				activity.maxVolume = activity.maxVolume < activity.volumeMa20[i - 19] ? activity.volumeMa20[i - 19]
						: activity.maxVolume;
				activity.minVolume = activity.minVolume > activity.volumeMa20[i - 19] ? activity.volumeMa20[i - 19]
						: activity.minVolume;
			}

		}

		// Picks whole units, tenths or hundredths by the size of a quarter of the range; a quarter
		// of 0.01 or less is left unrounded. Example: top 107.3, bottom 92.1 give a quarter of
		// 3.8, mid 99.7 rounded up to 100, step ceil(7.9 / 2) = 4, so the axis runs 92 to 108.
		midPrice = (activity.priceTop + activity.priceBottom) / 2;
		stepPrice = (activity.priceTop - activity.priceBottom) / 4;
		if (stepPrice > 1.0) {
			tmpPriceTop = activity.priceTop;
			midPrice = Math.ceil(midPrice);
			stepPrice = Math.ceil((midPrice - activity.priceBottom) / 2);
			activity.priceTop = 2 * stepPrice + midPrice;
			activity.priceBottom = midPrice - 2 * stepPrice;
			// If centring pushes the bottom to zero or below, the axis starts at the floored
			// lowest bar price and steps up to cover the highest bar price, leaving the averages
			// out of that bound.
			if (activity.priceBottom <= 0) {
				activity.priceBottom = Math.floor(activity.minPrice);
				stepPrice = Math.ceil((activity.maxPrice - activity.priceBottom) / 4);
				activity.priceTop = activity.priceBottom + 4 * stepPrice;
			}
			// If half a unit less per step still reaches the top as it was before rounding, the
			// top is pulled down. Example: top 100.5, bottom 96 give mid 99, step 2, range 95 to
			// 103; 95 + 4 × 1.5 = 101 exceeds 100.5, so the top becomes 101 and the label spacing
			// 1.5.
			if (activity.priceBottom + 4 * (stepPrice - 0.5) > tmpPriceTop) {
				activity.priceTop = (stepPrice - 0.5) * 4 + activity.priceBottom;
			}
		} else if (stepPrice > 0.1) {
			// Same rounding in tenths, with a half-step trim of 0.05; the next branch does it in
			// hundredths.
			tmpPriceTop = activity.priceTop;
			midPrice = Math.ceil(midPrice * 10) / 10.0;
			stepPrice = Math.ceil((midPrice - activity.priceBottom) / 2 * 10) / 10.0;

			activity.priceTop = 2 * stepPrice + midPrice;
			activity.priceBottom = midPrice - 2 * stepPrice;
			if (activity.priceBottom <= 0) {
				activity.priceBottom = Math.floor(activity.minPrice * 10) / 10.0;
				stepPrice = Math.ceil((activity.maxPrice - activity.priceBottom) / 4 * 10) / 10.0;
				activity.priceTop = activity.priceBottom + 4 * stepPrice;
			}
			if (activity.priceBottom + 4 * (stepPrice - 0.05) > tmpPriceTop) {
				activity.priceTop = (stepPrice - 0.05) * 4 + activity.priceBottom;
			}
		} else if (stepPrice > 0.01) {
			tmpPriceTop = activity.priceTop;
			midPrice = Math.ceil(midPrice * 100) / 100.0;
			stepPrice = Math.ceil((midPrice - activity.priceBottom) / 2 * 100) / 100.0;

			activity.priceTop = 2 * stepPrice + midPrice;
			activity.priceBottom = midPrice - 2 * stepPrice;
			if (activity.priceBottom <= 0) {
				activity.priceBottom = Math.floor(activity.minPrice * 100) / 100.0;
				stepPrice = Math.ceil((activity.maxPrice - activity.priceBottom) / 4 * 100) / 100.0;
				activity.priceTop = activity.priceBottom + 4 * stepPrice;
			}
			if (activity.priceBottom + 4 * (stepPrice - 0.005) > tmpPriceTop) {
				activity.priceTop = (stepPrice - 0.005) * 4 + activity.priceBottom;
			}
		}

		// Rounds the volume scale up to whole billions, millions, ten-thousands or hundreds by
		// magnitude, so 2,345,678 becomes 3,000,000 and both volume labels come out round.
		if (activity.maxVolume >= 1000000000)
			activity.maxVolume = Math.ceil(activity.maxVolume / 1000000000) * 1000000000;
		else if (activity.maxVolume >= 1000000)
			activity.maxVolume = Math.ceil(activity.maxVolume / 1000000) * 1000000;
		else if (activity.maxVolume >= 10000)
			activity.maxVolume = Math.ceil(activity.maxVolume / 10000) * 10000;
		else
			activity.maxVolume = Math.ceil(activity.maxVolume / 100) * 100;
		// Keeps the divisor for volume heights non-zero. An empty range lands here too: maxVolume
		// stays -1, ceil(-0.01) is -0.0, and -0.0 == 0 is true, so it becomes 100.
		if (activity.maxVolume == 0)
			activity.maxVolume = 100;
	}

	/**
	 * Draws a translucent box with the selected bar's date, prices, volume, amount and change
	 * figures. notes[0] is only measured for the label column width; notes[i] labels row i. Rows
	 * are one textAscent apart: date on row 0, then open, high, low, close, volume, amount,
	 * change, percent change and high-low range on rows 1 to 9.
	 */
	private void drawInfoPanel(Canvas canvas) {
		CharSequence[] notes = activity.resources.getTextArray(MarketConfig.getResourceId(activity.resources,
				"kline_notes", "array"));

		int length = (int) activity.textPaint.measureText(notes[0].toString());
		// Width is the label column plus eight paddings and four pixels; height is one textAscent
		// per note plus four pixels.
		int width = length + activity.textPadding * 8 + 3 * 1 + 1;
		int height = notes.length * activity.textAscent + 1 * 2 + 2;
		int x = 0;
		int y = 0;

		// Places the box away from the selected bar: a selection in the left half of the page puts
		// it at the right edge, otherwise at the left.
		if (activity.selectedIndex < (activity.barsPerPage >> 1)) {
			x = activity.screenWidth - width - 1;
		} else {
			x = 1;
		}
		int top = activity.chartTop;
		y = top + activity.textAscent;
		int color0 = MarketConfig.getTrendColor(activity.resources, MarketConfig.colorScheme, 0);
		int color1 = MarketConfig.getTrendColor(activity.resources, MarketConfig.colorScheme, 1);
		
		int boxX = x;
		x += 1 * 2;
		int dx = x + length + activity.textPadding;
		// The fill is drawn at alpha 180 so the chart shows through, then alpha returns to 255 for
		// the opaque outline and text.
		activity.textPaint.setStyle(Paint.Style.FILL);
		activity.textPaint.setColor(Color.BLACK);
		activity.textPaint.setAlpha(180);
		canvas.drawRect(boxX + 1, top + 1, boxX + width, top + height, activity.textPaint);

		activity.textPaint.setAlpha(255);
		activity.textPaint.setStyle(Paint.Style.STROKE);

		activity.textPaint.setColor(0xFFC20003);

		canvas.drawRect(boxX, top, boxX + width, top + height, activity.textPaint);

		PriceQuote[] barss = new PriceQuote[2];
		// barss[1] is the selected bar and barss[0] the one before it, whose close is the
		// reference for colours and change figures.
		int index = activity.startIndex + activity.selectedIndex;
		activity.textPaint.setColor(Color.WHITE);
		barss[1] = activity.klineData.bars.elementAt(index);
		if (index > 0) {
			barss[0] = activity.klineData.bars.elementAt(index - 1);
			double yClose = barss[0].close;
			// Each price is drawn in color1 when below the previous close and color0 otherwise,
			// equal prices included.
			activity.textPaint.setColor(yClose > barss[1].open ? color1 : color0);
			canvas.drawText(
					StringUtil.formatNumber(NumberUtils.formatDecimal(barss[1].open, activity.accuracy), 7),
					x + length + activity.textPadding, y + 1 * 1 + activity.textAscent, activity.textPaint);
			activity.textPaint.setColor(yClose > barss[1].high ? color1 : color0);
			canvas.drawText(
					StringUtil.formatNumber(NumberUtils.formatDecimal(barss[1].high, activity.accuracy), 7),
					x + length + activity.textPadding, y + 1 * 1 + activity.textAscent * 2, activity.textPaint);
			activity.textPaint.setColor(yClose > barss[1].low ? color1 : color0);
			canvas.drawText(
					StringUtil.formatNumber(NumberUtils.formatDecimal(barss[1].low, activity.accuracy), 7), x
							+ length + activity.textPadding, y + 1 * 1 + activity.textAscent * 3,
					activity.textPaint);
			activity.textPaint.setColor(yClose > barss[1].close ? color1 : color0);
			canvas.drawText(
					StringUtil
							.formatNumber(NumberUtils.formatDecimal(barss[1].close, activity.accuracy), 7), x
							+ length + activity.textPadding, y + 1 * 1 + activity.textAscent * 4,
					activity.textPaint);
			canvas.drawText(
					StringUtil.formatNumber(
							NumberUtils.formatSignedDifference(barss[1].close, yClose, activity.accuracy), 8), x
							+ length + activity.textPadding, y + 1 * 1 + activity.textAscent * 7,
					activity.textPaint);
			canvas.drawText(StringUtil.formatNumber(
					NumberUtils.formatSignedPercent((barss[1].close - yClose) / yClose), 8), x + length
							+ activity.textPadding, y + 1 * 1 + activity.textAscent * 8, activity.textPaint);
			activity.textPaint.setColor(Color.WHITE);
			// Bar range as a percent of the previous close: high 10.5, low 9.8 and previous close
			// 10 give 7.
			canvas.drawText(
					StringUtil.formatNumber(
							NumberUtils.formatDecimal((barss[1].high - barss[1].low) / yClose * 100,
									activity.accuracy) + "%", 8), x + length + activity.textPadding, y + 1 * 1
							+ activity.textAscent * 9, activity.textPaint);
		} else {
			// The first bar in the data has no previous close, so its prices stay white and the
			// three change rows are blank.
			canvas.drawText(StringUtil.formatNumber(
					NumberUtils.formatDecimal(barss[1].open, activity.accuracy), 7), x + length
					+ activity.textPadding, y + 1 * 1 + activity.textAscent, activity.textPaint);
			canvas.drawText(StringUtil.formatNumber(
					NumberUtils.formatDecimal(barss[1].high, activity.accuracy), 7), x + length
					+ activity.textPadding, y + 1 * 1 + activity.textAscent * 2, activity.textPaint);
			canvas.drawText(StringUtil
					.formatNumber(NumberUtils.formatDecimal(barss[1].low, activity.accuracy), 7), x + length
					+ activity.textPadding, y + 1 * 1 + activity.textAscent * 3, activity.textPaint);
			canvas.drawText(StringUtil.formatNumber(
					NumberUtils.formatDecimal(barss[1].close, activity.accuracy), 7), x + length
					+ activity.textPadding, y + 1 * 1 + activity.textAscent * 4, activity.textPaint);
			canvas.drawText("", x + length + activity.textPadding, y + 1 * 1 + activity.textAscent * 7,
					activity.textPaint);
			canvas.drawText("", x + length + activity.textPadding, y + 1 * 1 + activity.textAscent * 8,
					activity.textPaint);
			canvas.drawText("", x + length + activity.textPadding, y + 1 * 1 + activity.textAscent * 9,
					activity.textPaint);
		}

		for (int i = 1; i < notes.length; i++) {
			canvas.drawText(notes[i].toString(), x, y + 1 * 1 + activity.textAscent * i, activity.textPaint);
		}

		canvas.drawText(StringUtil.formatDate(String.valueOf(barss[1].id), true), x, y + 1 * 1, activity.textPaint);
		canvas.drawText(
				StringUtil.formatNumber(NumberUtils.formatVolume(barss[1].volume, MarketConfig.decimalDigits, true),
						7), dx, y + 1 * 1 + activity.textAscent * 5, activity.textPaint);
		activity.textPaint.setColor(Color.WHITE);
		canvas.drawText(
				StringUtil.formatNumber(
						NumberUtils.formatVolume(barss[1].amount, MarketConfig.decimalDigits, true), 7), dx, y + 1 * 1
						+ activity.textAscent * 6, activity.textPaint);
	}

	/**
	 * Circles the highest high or lowest low in view and writes its price beside it; height is the
	 * price area's height. The circle stays on the data point and only the text moves to stay
	 * inside the area: a maximum near the top is dropped just below it, and a minimum is written
	 * half a textAscent plus three pixels below the point, or on the bottom edge when the point
	 * lies within one textAscent of it.
	 */
	private void drawPriceMarker(Canvas canvas, float x, float y, float height, boolean isMax, double price) {
		final String PRICE = NumberUtils.formatDecimal(price, activity.accuracy);
		activity.textPaint.setColor(activity.resources.getColor(MarketConfig.getResourceId(activity.resources,
				"white", "color")));
		activity.textPaint.setStyle(Paint.Style.STROKE);

		canvas.drawCircle(x, y, 1.5f + 1.5f, activity.textPaint);
		int offset = 3;

		if (isMax) {
			if (y < activity.chartTop + activity.textAscent) {
				y = activity.chartTop + activity.textAscent - offset;
			}
		} else {
			if (y < activity.chartTop + height - activity.textAscent) {
				y += (activity.textAscent >> 1) + offset;
			} else {
				y = activity.chartTop + height;
			}
		}
		// Text goes right of the point in the left half of the screen and left of it in the right
		// half, growing toward the middle.
		if (x < (activity.screenWidth >> 1))
			canvas.drawText(PRICE, x + 4, y, activity.textPaint);
		else
			canvas.drawText(PRICE, x - activity.textPaint.measureText(PRICE) - 4, y, activity.textPaint);
	}

	/**
	 * Grey line at the selected bar's centre running height pixels down from y, through both price
	 * and volume areas.
	 */
	private void drawVerticalLine(Canvas canvas, float x, int y, float width, float height) {
		activity.textPaint.setColor(0xFF858585);
		canvas.drawLine(x, y, x, y + height, activity.textPaint);
	}

	/**
	 * Writes the three average values in one row, each grey label followed by its value in its
	 * line's colour. They are for the selected bar while activity.loading is set and for the last
	 * visible bar otherwise. A value appears only once its window is complete and its array is
	 * non-null; entries advance by their text widths plus the width of "10".
	 */
	private void drawMaLabels(Canvas canvas, int x, int y) {
		int index = 0;
		float offset = 0;
		final String MA1 = "5SMA:";
		final String MA2 = "10SMA:";
		final String MA3 = "20SMA:";
		y += activity.textAscent;
		final float space = activity.textPaint.measureText("10");
		index = activity.startIndex + activity.selectedIndex;
		index = !activity.loading ? (activity.startIndex + activity.barX.length - 1) : index;

		if (index >= 4 && activity.ma5 != null) {
			activity.textPaint.setColor(0xffCCCCCC);
			canvas.drawText(MA1, x + offset, y, activity.textPaint);
			offset += activity.textPaint.measureText(MA1);
			String value = StringUtil.formatNumber(
					NumberUtils.formatDecimal(activity.ma5[index - 4], activity.accuracy), 7);
			activity.textPaint.setColor(colors[0]);
			canvas.drawText(value, x + offset, y, activity.textPaint);
			offset += activity.textPaint.measureText(value) + space;
		}

		if (index >= 9 && activity.ma10 != null) {
			activity.textPaint.setColor(0xffCCCCCC);
			canvas.drawText(MA2, x + offset, y, activity.textPaint);
			offset += activity.textPaint.measureText(MA2);
			String value = StringUtil.formatNumber(
					NumberUtils.formatDecimal(activity.ma10[index - 9], activity.accuracy), 7);
			activity.textPaint.setColor(colors[1]);
			canvas.drawText(value, x + offset, y, activity.textPaint);
			offset += activity.textPaint.measureText(value) + space;
		}

		if (index >= 19 && activity.ma20 != null) {
			activity.textPaint.setColor(0xffCCCCCC);
			canvas.drawText(MA3, x + offset, y, activity.textPaint);
			offset += activity.textPaint.measureText(MA3);
			String value = StringUtil.formatNumber(
					NumberUtils.formatDecimal(activity.ma20[index - 19], activity.accuracy), 7);
			activity.textPaint.setColor(colors[2]);
			canvas.drawText(value, x + offset, y, activity.textPaint);
		}
	}

	/**
	 * Clamps the window, scales it with computeRange, then inside a clip draws per bar the average
	 * segments, candle, wicks, arrows and volume bar, and outside the clip the axis labels and
	 * dates. Prices take the top two thirds of height, volumes the bottom third. It rebuilds
	 * activity.barX, the centre x of each visible bar, which onDraw and the input handlers index
	 * by visible position.
	 */
	private void drawChart(Canvas canvas, int x, int y, float width, float height) {

		int openY = 0;
		int closeY = 0;
		int highY = 0;
		int lowY = 0;
		int volY = 0;

		// end is taken from startIndex before the clamps below; visibleEnd moves only when the
		// window is non-empty, so a start at or past end keeps the previous end.
		activity.barCount = activity.barCount > activity.klineData.bars.size() ? activity.klineData.bars.size()
				: activity.barCount;
		int end = activity.startIndex + activity.barsPerPage;
		end = end > activity.barCount ? activity.barCount : end;
		activity.startIndex = activity.startIndex < 0 ? 0 : activity.startIndex;
		activity.startIndex = activity.startIndex > activity.endIndex ? activity.endIndex
				: activity.startIndex;
		activity.visibleEnd = end <= activity.startIndex ? activity.visibleEnd : end;

		computeRange(activity.startIndex, activity.visibleEnd);

		activity.barX = new float[activity.visibleEnd - activity.startIndex];
		// A flat range would divide by zero: the bottom drops to 0 so flat prices sit at the top
		// edge, and if the range is still 0 the divisor becomes Double.MAX_VALUE so every height
		// maps to 0.
		if (activity.priceTop == activity.priceBottom) {
			activity.priceBottom = 0;
		}
		double diff = activity.priceTop - activity.priceBottom;
		if (diff == 0.0) {
			diff = Double.MAX_VALUE;
		}
		double volDiff = activity.maxVolume;
		float chartHeight = height / 3 * 2;
		float volHeight = height / 3;
		float off = activity.barWidth / 2;
		int barColor = 0;
		boolean maxSign = false;
		boolean minSign = false;
		
		int topHeight = 0;
		int bottomHeight = 0;
		
		// The clip keeps lines, markers and arrows inside the chart; it is restored before the
		// axis labels, which lie left of chartLeft.
		canvas.save();
		canvas.clipRect(activity.chartLeft,activity.chartTop,activity.chartLeft+width,activity.chartTop+height);
		// Signals are indexed by absolute bar index; "S" draws a down arrow above the bar and "B"
		// an up arrow below it. The first character of sale_label sets the arrow size by its width
		// and the label offsets by its height.
		String[] signs = activity.getTradeSignals();
		Rect boundsI = new Rect();
		activity.textPaint.getTextBounds(activity.resources.getString(MarketConfig.getResourceId(activity.resources,
				"sale_label", "string")), 0, 1, boundsI);
		int textSizeI = boundsI.width();
		int chartTextHeight = boundsI.height();
				
		for (int i = activity.startIndex; i < activity.visibleEnd; i++) {
			// Prices map to pixels up from the price area's bottom: with bottom 92, top 108 and
			// chartHeight 400, a price of 100 is (100 - 92) × 400 / 16 = 200 pixels up. Volumes
			// map the same way from the volume base against maxVolume.
			openY = (int) ((activity.openPrices[i] - activity.priceBottom) * chartHeight / diff);
			closeY = (int) ((activity.closePrices[i] - activity.priceBottom) * chartHeight / diff);
			highY = (int) ((activity.highPrices[i] - activity.priceBottom) * chartHeight / diff);
			lowY = (int) ((activity.lowPrices[i] - activity.priceBottom) * chartHeight / diff);
			volY = (int) (activity.volumes[i] * volHeight / volDiff);
			int k = i - activity.startIndex;
			if (activity.openPrices[i] == 91)
				openY = (int) ((activity.openPrices[i] - activity.priceBottom) * chartHeight / diff);
		
			// Each average is drawn as a segment from this bar's value to the next bar's, ma5[i -
			// 4] to ma5[i - 3], so the last visible bar starts none. A segment whose start lies
			// below priceBottom has a negative height and is skipped.
			if (i < activity.visibleEnd - 1) {
				if (i >= 4 && activity.ma5 != null && activity.volumeMa5 != null) {
					topHeight = (int) ((activity.ma5[i - 4] - activity.priceBottom) * chartHeight / diff);
					bottomHeight = (int) ((activity.ma5[i - 3] - activity.priceBottom) * chartHeight / diff);

					if (topHeight >= 0) {
						activity.textPaint.setColor(colors[0]);
						canvas.drawLine(x + k * activity.barWidth + off, y + chartHeight - topHeight,
								x + (k + 1) * activity.barWidth + off, y + chartHeight - bottomHeight,
								activity.textPaint);
					}

					topHeight = (int) (activity.volumeMa5[i - 4] * volHeight / volDiff);
					bottomHeight = (int) (activity.volumeMa5[i - 3] * volHeight / volDiff);

					if (topHeight >= 0) {
						activity.textPaint.setColor(colors[0]);
						canvas.drawLine(x + k * activity.barWidth + off, y + height - topHeight,
								x + (k + 1) * activity.barWidth + off, y + height - bottomHeight,
								activity.textPaint);
					}
				}

				if (i >= 9 && activity.ma10 != null && activity.volumeMa10 != null) {
					topHeight = (int) ((activity.ma10[i - 9] - activity.priceBottom) * chartHeight / diff);
					bottomHeight = (int) ((activity.ma10[i - 8] - activity.priceBottom) * chartHeight / diff);

					if (topHeight >= 0) {
						activity.textPaint.setColor(colors[1]);
						canvas.drawLine(x + k * activity.barWidth + off, y + chartHeight - topHeight,
								x + (k + 1) * activity.barWidth + off, y + chartHeight - bottomHeight,
								activity.textPaint);
					}
					topHeight = (int) (activity.volumeMa10[i - 9] * volHeight / volDiff);
					bottomHeight = (int) (activity.volumeMa10[i - 8] * volHeight / volDiff);

					if (topHeight >= 0) {
						activity.textPaint.setColor(colors[1]);
						canvas.drawLine(x + k * activity.barWidth + off, y + height - topHeight,
								x + (k + 1) * activity.barWidth + off, y + height - bottomHeight,
								activity.textPaint);
					}

				}
				if (i >= 19 && activity.ma20 != null && activity.volumeMa20 != null) {
					topHeight = (int) ((activity.ma20[i - 19] - activity.priceBottom) * chartHeight / diff);
					bottomHeight = (int) ((activity.ma20[i - 18] - activity.priceBottom) * chartHeight / diff);

					if (topHeight >= 0) {
						activity.textPaint.setColor(colors[2]);
						canvas.drawLine(x + k * activity.barWidth + off, y + chartHeight - topHeight,
								x + (k + 1) * activity.barWidth + off, y + chartHeight - bottomHeight,
								activity.textPaint);
					}

					topHeight = (int) (activity.volumeMa20[i - 19] * volHeight / volDiff);
					bottomHeight = (int) (activity.volumeMa20[i - 18] * volHeight / volDiff);

					if (topHeight >= 0) {
						activity.textPaint.setColor(colors[2]);
						canvas.drawLine(x + k * activity.barWidth + off, y + height - topHeight,
								x + (k + 1) * activity.barWidth + off, y + height - bottomHeight,
								activity.textPaint);
					}
				}

			}

			// after this, closeY is the top of the candle body and openY its bottom
			if (activity.openPrices[i] <= activity.closePrices[i]) {

				barColor = activity.upColor;
			} else {
				barColor = activity.downColor;

				closeY = openY;
				openY = (int) ((activity.closePrices[i] - activity.priceBottom) * chartHeight / diff);
			}

			// Body centre: slot left edge plus the one-pixel inset the body is drawn with plus
			// half the body width.
			activity.barX[k] = (x + k * activity.barWidth + activity.bodyWidth / 2.0f + 1);

			// Only the first bar matching the extreme gets a marker, so ties don't repeat it.
			if (activity.highPrices[i] == activity.maxPrice && !maxSign) {
				maxSign = true;
				drawPriceMarker(canvas, activity.barX[k], y + chartHeight - highY, chartHeight,
						true, activity.maxPrice);
			}

			if (activity.lowPrices[i] == activity.minPrice && !minSign) {
				minSign = true;
				drawPriceMarker(canvas, activity.barX[k], y + chartHeight - lowY, chartHeight, false,
						activity.minPrice);
			}

			activity.textPaint.setColor(barColor);
			if (activity.openPrices[i] <= activity.closePrices[i]) {
				activity.textPaint.setStyle(Paint.Style.FILL);

				if (closeY == openY) {
					canvas
							.drawLine(1 * 1 + x + k * activity.barWidth, y + chartHeight - closeY, 1
									* 1 + x + k * activity.barWidth + activity.bodyWidth, y + chartHeight - openY,
									activity.textPaint);
				} else {
					// In colour scheme 0 rising bodies are hollow outlines; otherwise, and for
					// falling bars in every scheme, they are filled. Equal open and close give a
					// zero-height body, drawn as a line.
					if (MarketConfig.colorScheme == 0)
						activity.textPaint.setStyle(Paint.Style.STROKE);
					canvas
							.drawRect(1 * 1 + x + k * activity.barWidth, y + chartHeight - closeY, 1
									* 1 + x + k * activity.barWidth + activity.bodyWidth, y + chartHeight - openY,
									activity.textPaint);
				}
			} else {
				activity.textPaint.setStyle(Paint.Style.FILL);
				if (closeY == openY) {
					canvas
							.drawLine(1 * 1 + x + k * activity.barWidth, y + chartHeight - closeY, 1
									* 1 + x + k * activity.barWidth + activity.bodyWidth, y + chartHeight - openY,
									activity.textPaint);
				} else {
					canvas
							.drawRect(1 * 1 + x + k * activity.barWidth, y + chartHeight - closeY, 1
									* 1 + x + k * activity.barWidth + activity.bodyWidth, y + chartHeight - openY,
									activity.textPaint);
				}
			}

			String sf = signs[i];
			// Upper wick from body top to high; a sell arrow is centred two arrow sizes above the
			// high.
			if (highY >= closeY) {
				canvas.drawLine(activity.barX[k], y + chartHeight - closeY, activity.barX[k], y + chartHeight
						- highY, activity.textPaint);
				if ("S".equals(sf)) {
					float exY = 0;
					// If the arrow's top, three sizes above the high, would pass chartTop, the
					// arrow moves down by the overshoot.
					if (y + chartHeight - highY - textSizeI * 3 < activity.chartTop) {
						exY = activity.chartTop - (y + chartHeight - highY - textSizeI * 3);
					}
					drawDownArrow(canvas, activity.textPaint, activity.barX[k], exY + y + chartHeight - highY
							- textSizeI * 2, textSizeI);
				}
			}
			

			// Lower wick from body bottom to low; a buy arrow is centred two sizes below the body
			// bottom.
			if (lowY <= openY) {
				canvas
						.drawLine(activity.barX[k], y + chartHeight - lowY, activity.barX[k], y + chartHeight
								- openY, activity.textPaint);
				if ("B".equals(sf)) {
					activity.textPaint.setStyle(Paint.Style.FILL);
					drawUpArrow(canvas, activity.textPaint, activity.barX[k], y + chartHeight - openY
							+ textSizeI * 2, textSizeI);
				}
			}

			// The colour is set again because drawUpArrow and drawDownArrow leave their own colour
			// on the shared paint. Volume bars follow the body's hollow or filled rule, and zero
			// volume is a line on the base.
			activity.textPaint.setColor(barColor);
			if (activity.openPrices[i] <= activity.closePrices[i]) {
				activity.textPaint.setStyle(Paint.Style.FILL);
				if (volY == 0)
					canvas.drawLine(1 * 1 + x + k * activity.barWidth, y + height, 1
							* 1 + x + k * activity.barWidth + activity.bodyWidth, y + height,
							activity.textPaint);
				else {
					if (MarketConfig.colorScheme == 0)
						activity.textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(1 * 1 + x + k * activity.barWidth, y + height - volY,
							1 * 1 + x + k * activity.barWidth + activity.bodyWidth, y + height,
							activity.textPaint);
				}
			} else {
				activity.textPaint.setStyle(Paint.Style.FILL);
				if (volY == 0)
					canvas.drawLine(1 * 1 + x + k * activity.barWidth, y + height, 1
							* 1 + x + k * activity.barWidth + activity.bodyWidth, y + height,
							activity.textPaint);
				else
					canvas.drawRect(1 * 1 + x + k * activity.barWidth, y + height - volY,
							1 * 1 + x + k * activity.barWidth + activity.bodyWidth, y + height,
							activity.textPaint);
			}
		}
		canvas.restore();
		String valueS = null;
		// Five price labels on the quarter lines from priceTop to priceBottom, right-aligned
		// against chartLeft; the first and last are nudged to stay inside the area's edges.
		float step = chartHeight / 4;
		double range = (activity.priceTop - activity.priceBottom) / 4;
		activity.textPaint.setColor(0xFFC6C6C6);
		valueS = StringUtil
				.formatNumber(NumberUtils.formatDecimal(activity.priceTop, activity.accuracy), 7);
		canvas.drawText(valueS, activity.chartLeft - activity.textPaint.measureText(valueS), y + chartTextHeight - 2,
				activity.textPaint);

		valueS = StringUtil.formatNumber(
				NumberUtils.formatDecimal(activity.priceTop - range, activity.accuracy), 7);
		canvas.drawText(valueS, activity.chartLeft - activity.textPaint.measureText(valueS), y + step
				+ (chartTextHeight >> 1) - 2, activity.textPaint);

		valueS = StringUtil.formatNumber(NumberUtils.formatDecimal(activity.priceTop - 2 * range,
				activity.accuracy), 7);
		canvas.drawText(valueS, activity.chartLeft - activity.textPaint.measureText(valueS), y + 2 * step
				+ (chartTextHeight >> 1) - 2, activity.textPaint);

		valueS = StringUtil.formatNumber(NumberUtils.formatDecimal(activity.priceTop - 3 * range,
				activity.accuracy), 7);
		canvas.drawText(valueS, activity.chartLeft - activity.textPaint.measureText(valueS), y + 3 * step
				+ (chartTextHeight >> 1) - 2, activity.textPaint);

		valueS = StringUtil.formatNumber(NumberUtils.formatDecimal(activity.priceTop - 4 * range,
				activity.accuracy), 7);
		canvas.drawText(valueS, activity.chartLeft - activity.textPaint.measureText(valueS), y + chartHeight
				- 2, activity.textPaint);
		// Two volume labels, maxVolume and half of it, spaced by half of the volume area less one
		// text height.
		float volStep = (volHeight - chartTextHeight) / 2;
		double volRange = activity.maxVolume / 2;
		for (int i = 0; i < 2; i++) {
			valueS = StringUtil.formatNumber(NumberUtils.formatVolume(activity.maxVolume - i * volRange,
					MarketConfig.decimalDigits, true), 7);
			canvas.drawText(valueS, activity.chartLeft - activity.textPaint.measureText(valueS), y + height - (2 - i)
					* volStep - 2, activity.textPaint);
		}
		// The first visible bar's date goes at the left edge; the last visible bar's goes at the
		// end of the drawn bars but inside the chart's right edge, and only when the two ids
		// differ.
		if (activity.startIndex < activity.klineData.bars.size()) {
			PriceQuote bars = activity.klineData.bars.get(activity.startIndex);
			PriceQuote eBars = null;
			int i = activity.visibleEnd > activity.klineData.bars.size() ? activity.klineData.bars.size() - 1
					: activity.visibleEnd - 1;
			eBars = activity.klineData.bars.get(i);
			String sTime = StringUtil.formatDate(String.valueOf(bars.id),false);
			float textSizeT = activity.getTextRect(sTime, activity.textPaint.getTextSize()).width();
						
			activity.textPaint.setColor(0xFFC6C6C6);
			canvas.drawText(sTime, x, y + chartTextHeight + height - 2, activity.textPaint);

			if (eBars.id != bars.id) {
				String eTime = StringUtil.formatDate(String.valueOf(eBars.id), false);
				float btLen = x + activity.barWidth * (activity.visibleEnd - activity.startIndex);
				float etLen = x + width - activity.textPaint.measureText(eTime) - 1;
				btLen = btLen < etLen ? btLen : etLen;
				// keep the end date clear of the start date
				float minLen = x + activity.textPaint.measureText(sTime) + activity.textPadding;
				canvas.drawText(eTime, btLen > minLen ? btLen : minLen,
						y + chartTextHeight + height - 2, activity.textPaint);
			}
		}
	}

	/**
	 * Draws the frame that drawChart's geometry fills: outer box, a line under the header at y +
	 * top, a line above the date row, the axis at x + left, and the price/volume divider two
	 * thirds down the plot, whose height is height less four textAscents.
	 */
	private void drawGrid(Canvas canvas, int x, int y, int width, int height, int top, int left) {
		activity.textPaint.setColor(0xffA30000);
		activity.textPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, width - 1 * 1, height - y, activity.textPaint);
		activity.textPaint.setColor(0xFF7F0000);
		canvas.drawLine(x, y + top, width - 1 * 1, y + top, activity.textPaint);
		canvas.drawLine(x, height - activity.textAscent - y, width - 1 * 1, height - activity.textAscent - y,
				activity.textPaint);
		canvas.drawLine(x + left, y + top, x + left, height - activity.textAscent - y, activity.textPaint);
		canvas.drawLine(x, y + top + (height - (activity.textAscent << 2)) / 3 * 2, width, y + top + (height
				- (activity.textAscent << 2)) / 3 * 2, activity.textPaint);

		float hStep = (float) (height - (activity.textAscent << 2)) / 6;
		for (int i = 1; i < 6; i++) {
			if (i == 4) {
				continue;
			}
			activity.textPaint.setColor(0xFF7F0000);
			canvas.drawLine(x + left, y + top + hStep * i, width - 1 * 1, y + top + hStep * i,
					activity.textPaint);
		}
	}

	/**
	 * Fills an upward arrow around cx, cy: a 20-pixel-wide head from half sideLen above the centre
	 * to the tip sideLen above it, and an 8-pixel shaft down to half sideLen below. Points are
	 * ints, so coordinates truncate. Scheme 0 uses upArrowColor, others downArrowColor.
	 */
	private void drawUpArrow(Canvas canvas, Paint paint, float cx, float cy, float sideLen) {

		float scale = 0.5f;

		Point pD = new Point();
		Point pE = new Point();
		Point pB1 = new Point();
		Point pA = new Point();
		Point pB2 = new Point();
		Point pC1 = new Point();
		Point pC2 = new Point();

		pD.x = (int) (cx - 10);
		pD.y = (int) (cy - scale * sideLen);

		pE.x = (int) (cx + 10);
		pE.y = (int) (cy - scale * sideLen);

		pA.x = (int) (cx);
		pA.y = (int) (cy - sideLen);

		pB1.x = (int) (cx - 4);
		pB1.y = (int) (cy - scale * sideLen);

		pB2.x = (int) (cx + 4);
		pB2.y = (int) (cy - scale * sideLen);

		pC1.x = (int) (cx - 4);
		pC1.y = (int) (cy + scale * sideLen);

		pC2.x = (int) (cx + 4);
		pC2.y = (int) (cy + scale * sideLen);

		Path path = new Path();
		path.moveTo(pD.x, pD.y);
		path.lineTo(pA.x, pA.y);
		path.lineTo(pE.x, pE.y);
		path.lineTo(pB2.x, pB2.y);

		path.lineTo(pC2.x, pC2.y);
		path.lineTo(pC1.x, pC1.y);
		path.lineTo(pB1.x, pB1.y);

		path.close();
		if (MarketConfig.colorScheme == 0) {
			paint.setColor(activity.upArrowColor);
		} else {
			paint.setColor(activity.downArrowColor);
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

	}

	/**
	 * Each frame is drawn into a new ARGB_8888 bitmap of the screen width and the layout's current
	 * height, copied to the view's canvas and recycled. Layout values are set before drawChart
	 * because it, drawPriceMarker and drawInfoPanel read chartTop and volumeHeight. An exception
	 * is printed and the rest of that frame is not drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap drawBitmap = null;
		int chartTopBeforeGrid = activity.textAscent >> 1;
		try {
			activity.screenHeight = activity.klineLayout.getHeight();
			drawBitmap = Bitmap.createBitmap(activity.screenWidth, activity.screenHeight, Bitmap.Config.ARGB_8888);
			bitmapCanvas.setBitmap(drawBitmap);
			prepareFrame();

			drawGrid(bitmapCanvas, 1, chartTopBeforeGrid, activity.screenWidth, activity.screenHeight,
					activity.textAscent << 1, activity.chartLeft);
			// Four text heights are kept for margin, header and date row: with textAscent 20 and a
			// 500-pixel layout, chartTop is 50, the plot 420 high and chartBottom 470.
			activity.volumeHeight = activity.screenHeight - (activity.textAscent << 2);
			activity.chartTop = chartTopBeforeGrid + (activity.textAscent << 1);
			activity.chartBottom = activity.chartTop + activity.volumeHeight;
			drawChart(bitmapCanvas, activity.chartLeft, activity.chartTop, activity.chartWidth, activity.volumeHeight);
			drawMaLabels(bitmapCanvas, 4, chartTopBeforeGrid + 2);

			// barX was just rebuilt by drawChart, so selectedIndex must be below the visible bar
			// count here.
			if (activity.loading) {
				drawVerticalLine(bitmapCanvas, activity.barX[activity.selectedIndex], activity.chartTop, activity.chartWidth,
						activity.volumeHeight);
				drawInfoPanel(bitmapCanvas);
			}
			canvas.drawBitmap(drawBitmap, 0, 0, activity.textPaint);
			if (!drawBitmap.isRecycled()) {
				drawBitmap.recycle();
				VMRuntime.getRuntime().gcSoftReferences();
				drawBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Line and value colours for the 5-, 10- and 20-period averages, in that order.
	 */
	private final int[] colors = new int[] { Color.YELLOW, 0xFFFF01FF, Color.GREEN };

	/**
	 * While no request is pending, left moves the selection back, stopping at the first bar, and
	 * right moves it on, wrapping from the last to the first: with 60 visible bars, 59 becomes 0.
	 * With no selection, left selects the last bar and right the first. The result reflects only
	 * super.onKeyDown. MarketConfig.handlingInput is true meanwhile, which run() checks before
	 * clearing pending data.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = false;
		if (activity.disabled) {
			return handled;
		}

		MarketConfig.handlingInput = true;

		if (super.onKeyDown(keyCode, msg)) {
			handled = true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (activity.marketManager.pendingData == null) {
				if (activity.loading) {
					activity.selectedIndex = (activity.selectedIndex - 1) < 0 ? 0 : (activity.selectedIndex - 1);
				} else {
					activity.loading = true;
					activity.selectedIndex = activity.barX.length - 1;
				}

				postInvalidate();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (activity.marketManager.pendingData == null) {
				if (activity.loading) {
					activity.selectedIndex = (activity.selectedIndex + 1) % activity.barX.length;
				} else {
					activity.loading = true;
					activity.selectedIndex = 0;
				}
				postInvalidate();
			}
			break;
		}
		MarketConfig.handlingInput = false;
		return handled;
	}

	/**
	 * Turns a drag into whole bars: gap = (lastX - px) / barWidth truncated, so dragging left
	 * shows later bars; barWidth 10, lastX 300 and px 265 give 3. lastX moves only when a bar is
	 * shifted, so slow drags accumulate. Touches at or left of chartLeft are ignored, and with no
	 * shift the previous scrolling flag is returned.
	 */
	private boolean handleScroll(int px) {
		boolean ret = activity.scrolling;
		if (activity.disabled) {
			return ret;
		}
		if (px > activity.chartLeft) {
			int gap = (int) ((activity.lastX - px) / activity.barWidth);
			if (Math.abs(gap) > 0) {
				activity.startIndex += gap;
				// Clamped to [0, endIndex] so the window never starts before the data or past the
				// last full page.
				activity.startIndex = activity.startIndex > 0 ? activity.startIndex : 0;
				activity.startIndex = activity.startIndex < activity.endIndex ? activity.startIndex
						: activity.endIndex;
				activity.lastX = px;

				// Selection is dropped because selectedIndex is a window position and the window
				// just shifted.
				activity.loading = false;
				postInvalidate();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Widens bars by one pixel up to 50. barsPerPage fits bars in the chart less five pixels (605
	 * wide at barWidth 10 gives 60); visibleCount also leaves rightMargin free; endIndex, the last
	 * allowed startIndex, is barCount - visibleCount clamped to [0, barCount - 1]. Gap is a fifth
	 * of the bar: width 10 gives gap 2, body 8.
	 */
	private void zoomIn() {
		activity.barWidth++;
		activity.barWidth = activity.barWidth > 50 ? 50 : activity.barWidth;
		activity.barsPerPage = (int) ((activity.chartWidth - 5) / activity.barWidth);
		activity.visibleCount = (int) ((activity.chartWidth - 5 - activity.rightMargin) / activity.barWidth);
		activity.endIndex = activity.barCount - activity.visibleCount;
		activity.endIndex = activity.endIndex >= activity.barCount ? activity.barCount - 1
				: activity.endIndex;
		activity.endIndex = activity.endIndex > 0 ? activity.endIndex : 0;
		activity.barGap = activity.barWidth / 5.0F;
		activity.bodyWidth = activity.barWidth - activity.barGap;
		postInvalidate();
	}

	/**
	 * Like zoomIn but narrows bars to at least 3 pixels. More bars fit, so endIndex can fall below
	 * startIndex, which is clamped here too.
	 */
	private void zoomOut() {
		activity.barWidth--;
		activity.barWidth = activity.barWidth < 3 ? 3 : activity.barWidth;
		activity.barsPerPage = (int) ((activity.chartWidth - 5) / activity.barWidth);
		activity.visibleCount = (int) ((activity.chartWidth - 5 - activity.rightMargin) / activity.barWidth);
		activity.endIndex = activity.barCount - activity.visibleCount;
		activity.endIndex = activity.endIndex >= activity.barCount ? activity.barCount - 1
				: activity.endIndex;
		activity.endIndex = activity.endIndex > 0 ? activity.endIndex : 0;
		activity.startIndex = activity.startIndex > activity.endIndex ? activity.endIndex
				: activity.startIndex;
		activity.barGap = activity.barWidth / 5.0F;
		activity.bodyWidth = activity.barWidth - activity.barGap;
		postInvalidate();
	}

	/**
	 * Maps x to a visible position p = (x - chartLeft) / barWidth. With no selection it selects p;
	 * while selecting, a tap past the last bar selects the last bar and ends selection, otherwise
	 * p. The result is clamped to visible bars, and a tap at or left of chartLeft clears
	 * selection.
	 */
	private void selectAt(int x) {
		if (activity.disabled) {
			return;
		}
		int p = 0;
		if (x > activity.chartLeft) {
			p = (int) ((x - activity.chartLeft) / activity.barWidth);
			if (activity.loading) {
				if ((p + 0) > activity.barX.length - 1) {
					activity.selectedIndex = activity.barX.length - 1;
					activity.loading = false;
				} else {
					activity.selectedIndex = (p + 0);
				}
			} else {
				activity.loading = true;
				activity.selectedIndex = (p + 0);
			}
			activity.selectedIndex = activity.selectedIndex > activity.barX.length - 1 ? activity.barX.length - 1
					: activity.selectedIndex;
			activity.selectedIndex = activity.selectedIndex < 0 ? 0 : activity.selectedIndex;
		} else {
			activity.selectedIndex = 0;
			activity.loading = false;
		}
		postInvalidate();
	}

	/**
	 * Keeps up to two pointers in touchX/touchY, zeroing the second for single touches, and
	 * ignores touches below chartBottom. Down resets gesture state, a second finger starts a
	 * pinch, moves zoom, drag the selection or scroll, and a release may select the tapped bar.
	 * Processed events return true so the view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int pointerCount = event.getPointerCount();
		if (activity.disabled) {
			return handled;
		}

		MarketConfig.handlingInput = true;
		int action = event.getAction();

		activity.touchX[0] = (int) (event.getX(0));
		activity.touchY[0] = (int) (event.getY(0));

		if (pointerCount > 1) {
			activity.touchX[1] = (int) (event.getX(1));
			activity.touchY[1] = (int) (event.getY(1));
		} else {
			activity.touchX[1] = 0;
			activity.touchY[1] = 0;
		}
		if (activity.touchY[0] > activity.chartBottom) {
			MarketConfig.handlingInput = false;
			return handled;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activity.lastX = activity.touchX[0];
			activity.lastY = activity.touchY[0];
			activity.scrolling = false;
			activity.zooming = false;
			activity.moved = false;
			break;
		
		case MotionEvent.ACTION_POINTER_2_DOWN:
			activity.lastX2 = activity.touchX[1];
			activity.lastY2 = activity.touchY[1];
			activity.zooming = true;
			activity.moved = true;
			break;

		case MotionEvent.ACTION_MOVE:
			if (activity.zooming) {
				// Compares finger spread at the last event with the spread now; a change beyond
				// one bar width zooms one step, so at barWidth 10 a spread going from 200 to 215
				// zooms in. The baseline resets on every move, so the change must happen within
				// one event.
				double dis1 = Math.sqrt(Math.pow(activity.lastX2 - activity.lastX, 2)
						+ Math.pow(activity.lastY2 - activity.lastY, 2));
				double dis2 = Math.sqrt(Math.pow(activity.touchX[1] - activity.touchX[0], 2)
						+ Math.pow(activity.touchY[1] - activity.touchY[0], 2));
				if (dis2 - dis1 > activity.barWidth) {
					zoomIn();
				} else if (dis1 - dis2 > activity.barWidth) {
					zoomOut();
				}
				activity.selectedIndex = 0;
				activity.loading = false;
				activity.scrolling = true;
				activity.moved = true;
				activity.lastX = activity.touchX[0];
				activity.lastY = activity.touchY[0];
				activity.lastX2 = activity.touchX[1];
				activity.lastY2 = activity.touchY[1];
			} else {
				// One finger dragged up more than an eighth of the screen height zooms in, and
				// down as far zooms out; the start point then resets so each further eighth zooms
				// again.
				if (activity.lastY - activity.touchY[0] > activity.screenHeight >> 3) {
					zoomIn();
					activity.selectedIndex = 0;
					activity.loading = false;
					activity.scrolling = true;
					activity.moved = true;
					activity.lastX = activity.touchX[0];
					activity.lastY = activity.touchY[0];
					break;
				} else if (activity.touchY[0] - activity.lastY > activity.screenHeight >> 3) {
					zoomOut();
					activity.selectedIndex = 0;
					activity.loading = false;
					activity.scrolling = true;
					activity.moved = true;
					activity.lastX = activity.touchX[0];
					activity.lastY = activity.touchY[0];
					break;
				} else if (activity.loading) {
					if (activity.touchY[0] > activity.chartTop) {
						activity.scrolling = false;
						selectAt(activity.touchX[0]);
					}
				} else {
					if (activity.touchY[0] > activity.chartTop) {
						activity.scrolling = handleScroll(activity.touchX[0]);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// moved is set only by zoom gestures. A release after a scroll or zoom clears
			// selection; a release without either selects the bar under the finger.
			if (!activity.moved) {
				if (activity.scrolling) {
					activity.loading = false;
					if (activity.touchY[0] - activity.lastY <= 40) {
						int top = activity.touchY[0];
					}
				} else {
					if (activity.touchY[0] > activity.chartTop) {
						selectAt(activity.touchX[0]);
					}
				}
			} else
				activity.loading = false;
			activity.lastX = -1;
			activity.lastX2 = 0;
			activity.lastY2 = 0;
			break;

		default:
			break;
		}

		MarketConfig.handlingInput = false;
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Mirror of drawUpArrow: tip sideLen below cy, head half sideLen below, shaft up to half
	 * sideLen above; scheme 0 uses downArrowColor, others upArrowColor.
	 */
	private void drawDownArrow(Canvas canvas, Paint paint, float cx, float cy, float sideLen) {

		float scale = 0.5f;

		Point pD = new Point();
		Point pE = new Point();
		Point pB1 = new Point();
		Point pA = new Point();
		Point pB2 = new Point();
		Point pC1 = new Point();
		Point pC2 = new Point();

		pD.x = (int) (cx - 10);
		pD.y = (int) (cy + scale * sideLen);

		pE.x = (int) (cx + 10);
		pE.y = (int) (cy + scale * sideLen);

		pA.x = (int) (cx);
		pA.y = (int) (cy + sideLen);

		pB1.x = (int) (cx - 4);
		pB1.y = (int) (cy + scale * sideLen);

		pB2.x = (int) (cx + 4);
		pB2.y = (int) (cy + scale * sideLen);

		pC1.x = (int) (cx - 4);
		pC1.y = (int) (cy - scale * sideLen);

		pC2.x = (int) (cx + 4);
		pC2.y = (int) (cy - scale * sideLen);

		Path path = new Path();
		path.moveTo(pD.x, pD.y);
		path.lineTo(pB1.x, pB1.y);
		path.lineTo(pC1.x, pC1.y);
		path.lineTo(pC2.x, pC2.y);

		path.lineTo(pB2.x, pB2.y);
		path.lineTo(pE.x, pE.y);
		path.lineTo(pA.x, pA.y);

		path.close();
		if (MarketConfig.colorScheme == 0) {
			paint.setColor(activity.downArrowColor);
		} else {
			paint.setColor(activity.upArrowColor);
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}

	/**
	 * With pushFlag 1 the market manager gets this activity and subscribes to the chart's title;
	 * otherwise a positive refreshInterval starts a thread running run(). With neither, nothing
	 * here fetches new data. The refresh handler is created in every case.
	 */
	private void startUpdates() {
		activity.refreshHandler = new RefreshCompleteHandler(this);
		if (MarketConfig.pushFlag == 1) {
			activity.marketManager.activity = activity;
			activity.marketManager.subscribe(activity.klineData.title, 1, 1);
		} else if (MarketConfig.refreshInterval > 0) {
			new Thread(this).start();
		}
	}

	/**
	 * Polls while activity.resumed holds, sleeping refreshInterval seconds and rechecking resumed
	 * after each sleep. A round is skipped while pendingData or requestHandler is set; otherwise
	 * klineData is reset to page 1, total = period, status 0, requested, and a RefreshTask thread
	 * started. After the loop, pendingData with status 1 is cleared unless input is being handled.
	 * Any exception, an interrupted sleep included, is logged and ends the thread.
	 */
	@Override
	public void run() {
		try {
			int sleepTime = MarketConfig.refreshInterval * 1000;
			while (activity.resumed) {
				Thread.sleep(sleepTime);
				if (!activity.resumed)
					break;
				if (activity.marketManager.pendingData != null || activity.requestHandler != null)
					continue;
				activity.klineData.total = activity.period;
				activity.klineData.page = 1;
				activity.klineData.status = 0;
				activity.marketManager.requestKLine(activity.klineData);
				new Thread(new RefreshTask(this)).start();
			}

			if (!MarketConfig.handlingInput) {
				if (activity.marketManager.pendingData != null
						&& activity.marketManager.pendingData.status == 1)
					activity.marketManager.pendingData = null;
			}
		} catch (Exception e) {
			Log.e("KLine", "e:"+e);
		}
	}

	/**
	 * Reused each frame; onDraw binds it to that frame's bitmap.
	 */
	private Canvas bitmapCanvas = null;
	private Context context = null;
}
