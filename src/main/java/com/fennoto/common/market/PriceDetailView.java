/*
 * Draws a scrollable quote panel for one security onto a Canvas and keeps it up to date. All state
 * lives in the shared PriceDetail object. onDraw reads the layout height into dataCount, asks
 * detail to load data, and then paints either the order-book page (data types 15007 and 15064) or
 * the shorter summary page (15008). Both paint methods recompute pageWidth, the lowest allowed
 * scroll offset, and place every row relative to pageHeight, which key presses and touch drags
 * move in whole rows between pageWidth and 0. Depending on MarketConfig.pushFlag, construction
 * either subscribes through detail.quoteRequester or, when refreshInterval is positive, starts
 * this object as a thread that requests quotes every refreshInterval seconds until
 * detail.autoRefreshing is cleared.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.MarketConfig;

/**
 * View that is also the Runnable for the polling thread. It has no field besides detail, so every
 * scroll and layout value it changes is written into the shared PriceDetail.
 */
class PriceDetailView extends View implements Runnable{
	/**
	 * Shared state holder. The UI thread (draw, key and touch handlers) and the polling thread in
	 * run both read and write its fields.
	 */
	final PriceDetail detail;
	/**
	 * autoRefreshing is set to true before init so that the polling loop, if init starts it, does
	 * not exit at once. Focusable is needed for onKeyDown to receive D-pad keys. init must run
	 * after detail is assigned because it reads detail.
	 */
	public PriceDetailView(PriceDetail detail,Context context) {
		super(context);
		this.detail = detail;
		setFocusable(true);
		setLongClickable(true);
		detail.autoRefreshing = true;
		init();
	}
	
	private void init(){
		// The handler is created before either the polling thread or the subscription below can
		// start.
		detail.firstHandler = new TradeMessageHandler(this);
		// pushFlag 1 selects the subscription path. Any other value selects polling, which starts
		// only for a positive refreshInterval, so with an interval of 0 neither path requests data
		// here.
		if(MarketConfig.pushFlag != 1){
			if(MarketConfig.refreshInterval > 0){
				new Thread(this).start();
			}
		}else{
			// activity is set before subscribe, so the requester already refers to detail when it
			// subscribes to stockPrice.code.
			detail.quoteRequester.activity = detail;
			detail.quoteRequester.subscribe(detail.stockPrice.code, 1, 3);
		}
	}
	
	/**
	 * y is compared with detail.lineSpacing, set at ACTION_DOWN and advanced by every whole line
	 * scrolled. Each move event therefore applies only the distance not yet applied. Integer
	 * division means moves shorter than one rowHeight scroll nothing. For
	 * example, with rowHeight 30, dragging from y=100 to y=170 gives 70/30 = 2 lines.
	 */
	private void moveScroll(int y){
		// While MarketConfig.processing is set, the move is ignored and lineSpacing is not
		// advanced. The distance therefore builds up and is applied in one step by the first move
		// after processing clears.
		if (!MarketConfig.processing){
			int lines = Math.abs(y - detail.lineSpacing) / detail.rowHeight;
			if (lines > 0){
				// A finger moving down raises pageHeight toward 0, bringing earlier rows into
				// view. 0 is the top of the content, so the offset is clamped there.
				if (y > detail.lineSpacing){
					detail.pageHeight += detail.rowHeight * lines;
					if(detail.pageHeight > 0){
						detail.pageHeight = 0;
					}
				}else{
					// A finger moving up lowers pageHeight only when pageWidth is negative, that
					// is when the content is taller than the view. The offset stops at pageWidth.
					// Example: pageWidth -480, pageHeight -450 and two lines of 30 give -510,
					// which is clamped to -480.
					if(detail.pageWidth < 0){
						detail.pageHeight -= detail.rowHeight * lines;
						if(detail.pageHeight < detail.pageWidth){
							detail.pageHeight = detail.pageWidth;
						}
					}
				}
				// The anchor moves by whole rows only and keeps the remainder. From anchor 100 and
				// y=170 with rowHeight 30, the anchor becomes 160, so the leftover 10 pixels count
				// toward the next move. The anchor also advances when an upward move changed
				// nothing because pageWidth was not negative.
				detail.lineSpacing += (y > detail.lineSpacing ? lines : -lines) * detail.rowHeight;
			}
			// A redraw is requested for every accepted move, even one shorter than a row.
			postInvalidate();
		}
	}
	
	/**
	 * Paints the order-book page. The ladder is drawn first, starting at the eighth row. The
	 * seven-row statistics block is painted afterwards at the top, so an early return at the
	 * bottom of the view never skips the ladder. Volumes summed while the ladder is drawn feed the
	 * commission difference, ratio and bar rows.
	 */
	private void drawFullDetails(Canvas canvas){
		// Lowest allowed scroll offset: the view height rounded down to whole rows, minus the
		// height of all rows (both ladder arrays plus nine). Example: dataCount 400, rowHeight 30
		// and ten levels per side give 390 - 30*29 = -480. A positive result means all rows fit on
		// screen.
		detail.pageWidth = (detail.dataCount / detail.rowHeight) * (detail.rowHeight) - detail.rowHeight * (detail.bidPrices.length + detail.askVolumes.length + 9);
		int priceColor = detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"white","color"));
		// changeColor takes trend index 0 above baseValue and index 1 below. An unchanged price
		// keeps the plain white colour.
		int changeColor = priceColor;
		if (detail.lastPrice > detail.baseValue) {
			changeColor = MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0);
		} else if(detail.lastPrice < detail.baseValue){
			changeColor = MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1);
		}
		// Half the screen width. Price columns are centred on it, and right-hand statistics labels
		// start just after it.
		int middle = detail.screenWidth >> 1;
		int rowY = detail.pageHeight + detail.rowHeight;
		// A negative offset means rows are scrolled off the top, so an up marker is drawn at the
		// top centre.
		if (detail.pageHeight<0) {
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︽", detail.screenWidth >> 1, detail.textHeight >> 1, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
		}
        int textX;
		// Running totals of the volumes actually drawn on each side. Rows shown without data in
		// compact or kind-70 mode add nothing.
		double bidVolumeTotal = 0;
		double askVolumeTotal = 0;
		// start draw data
		rowY += detail.rowHeight * 7;
		// rowY has already moved down seven rows, past the space the statistics block uses. Codes
		// starting with 'E' get the layout with a count column; all other codes use the simpler
		// layout in the else branch.
		if (detail.stockPrice.code.charAt(0) == 'E'){
			int offsetX = 0;
			// In any market kind other than 70, the price column shifts left by two digit widths
			// to leave room for the count in parentheses on the right.
			if(detail.marketKind != 70){
				offsetX = (detail.digitWidth << 1);
			}
			// Until loading completes, only the five levels nearest the separator are listed. With
			// ten levels, i runs from 5 to 9 and bidIndex from 4 down to 0.
			int startIndex = detail.loaded ? 0 : 5;
			for (int i = startIndex; i < detail.bidPrices.length; i++){
				// The index is reversed so the ask side is listed from the highest array index
				// down to index 0, which sits next to the separator line.
				int bidIndex = detail.bidPrices.length - 1- i;
				detail.textPaint.setColor(priceColor);
				canvas.drawText(detail.saleDetailLabels[bidIndex].toString(), detail.halfDigitWidth, rowY, detail.textPaint);
				//Sell
				if((detail.marketKind != 70 && !MarketConfig.compactMode)||(i == detail.bidPrices.length - 1 )){
					// The volume is summed inside the condition, so the total matches what is on
					// screen.
					askVolumeTotal += detail.askVolumes[bidIndex];
					String volume = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.askPrices[bidIndex],detail.precision),7);
					String money = StringUtil.formatNumber(NumberUtils.formatVolume(detail.askVolumes[bidIndex],MarketConfig.volumeDecimals, true),7);
					// 1 欄數據
					if (detail.askPrices[bidIndex] > detail.baseValue) {
						detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
					} else {
						if(detail.askPrices[bidIndex] < detail.baseValue){
							detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
						}else{
							detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
						}
					}
					// The last iteration, index 0, is drawn at 1.1 times the text size. The size
					// is then reset so that later text is unaffected.
					if (i == (detail.bidPrices.length - 1)){
						detail.textPaint.setTextSize(detail.textSize * 1.1f);
						textX = middle - ((int) detail.textPaint.measureText(volume) >> 1) - offsetX;
						canvas.drawText(volume, textX, rowY, detail.textPaint);
						detail.textPaint.setTextSize(detail.textSize);
					}else{
						textX = middle - ((int) detail.textPaint.measureText(volume) >> 1) - offsetX;
						canvas.drawText(volume, textX, rowY, detail.textPaint);
					}
					
					// The volume column is yellow in every mode.
					detail.textPaint.setColor(Color.YELLOW);
					// 2 欄數據
					if(!MarketConfig.compactMode){
						if(detail.marketKind != 70){
							// "money (" is right-aligned so that halfDigitWidth plus four digit
							// widths stay free at the right edge, and "count)" is drawn flush with
							// the edge into that gap.
							String position = StringUtil.formatNumber(NumberUtils.formatVolume(detail.askCounts[bidIndex],MarketConfig.volumeDecimals, true),7);
							String s = money + " (";
							String p = position + ")";
							float width = detail.screenWidth - detail.textPaint.measureText(s) - detail.halfDigitWidth - (detail.digitWidth << 2);
							canvas.drawText(s, width, rowY, detail.textPaint);
							width = detail.screenWidth - detail.textPaint.measureText(p);
							canvas.drawText(p, width, rowY, detail.textPaint);
						}else{
							float realX = detail.screenWidth - detail.textPaint.measureText(money);
			        		canvas.drawText(money, realX, rowY, detail.textPaint);
						}
					}
				}
				rowY += detail.rowHeight;
				// Once a row's baseline passes the view height, a down marker is drawn near that
				// row to show that more rows lie below. Drawing of the ladder continues.
				if (rowY > detail.dataCount){
					detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
					detail.textPaint.setTextSize(detail.textSize * 1.1f);
					canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
					detail.textPaint.setTextSize(detail.textSize);
				}
			}
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
			// The separator lies between the last ask row and the first bid row, a little above
			// the next baseline.
			canvas.drawLine(0, rowY - detail.textHeight + detail.halfDigitWidth, detail.screenWidth, rowY - detail.textHeight + detail.halfDigitWidth, detail.textPaint);
			// The second side shows 5 rows until loaded, and 10 after. This assumes
			// buyDetailLabels, bidPrices, bidVolumes and bidCounts have at least 10 entries.
			int maxCount = 5;
			if (detail.loaded) {
				maxCount = 10;
			}
			for (int i = 0; i < maxCount; i++) {
				detail.textPaint.setColor(priceColor);
				canvas.drawText(detail.buyDetailLabels[i].toString(), detail.halfDigitWidth, rowY, detail.textPaint);
				// Same visibility rule as the ask side. Here i == 0, the first bid level, is drawn
				// with its data in every mode.
				if((detail.marketKind != 70 && !MarketConfig.compactMode)||(i == 0 )){
					bidVolumeTotal += detail.bidVolumes[i];
					// 1 欄數據
					String volume = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.bidPrices[i],detail.precision),7);
					String money = StringUtil.formatNumber(NumberUtils.formatVolume(detail.bidVolumes[i],MarketConfig.volumeDecimals, true),7);
					if (detail.bidPrices[i] > detail.baseValue) {
						detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
					} else {
						if(detail.bidPrices[i] < detail.baseValue){
							detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
						}else{
							// A bid price equal to baseValue uses trend index 2.
							detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,2));
						}
					}
					// 1 欄數據
					if (i == 0){
						detail.textPaint.setTextSize(detail.textSize * 1.1f);
						textX = middle - ((int) detail.textPaint.measureText(volume) >> 1) - offsetX;
						canvas.drawText(volume, textX, rowY, detail.textPaint);
						detail.textPaint.setTextSize(detail.textSize);
					}else{
						textX = middle - ((int) detail.textPaint.measureText(volume) >> 1) - offsetX;
						canvas.drawText(volume, textX, rowY, detail.textPaint);
					}
					detail.textPaint.setColor(Color.YELLOW);
					// 2 欄數據
					if(!MarketConfig.compactMode){
						if(detail.marketKind != 70){
							String position = StringUtil.formatNumber(NumberUtils.formatVolume(detail.bidCounts[i],MarketConfig.volumeDecimals, true),7);
							String s = money + " (";
							String p = position + ")";
							float width = detail.screenWidth - detail.textPaint.measureText(s) - detail.halfDigitWidth - (detail.digitWidth << 2);
							canvas.drawText(s, width, rowY, detail.textPaint);
							width = detail.screenWidth - detail.textPaint.measureText(p);
							canvas.drawText(p, width, rowY, detail.textPaint);
						}else{
							float realX = detail.screenWidth - detail.textPaint.measureText(money);
			        		canvas.drawText(money, realX, rowY, detail.textPaint);
						}
					}
				}
				rowY += detail.rowHeight;
				if (rowY > detail.dataCount){
					detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
					detail.textPaint.setTextSize(detail.textSize * 1.1f);
					canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
					detail.textPaint.setTextSize(detail.textSize);
				}
			}
		} else {
			// Codes starting with N or n show a single level per side. The ask loop starts at i =
			// 9, which with ten levels leaves only bidIndex 0, and the bid loop below is cut to
			// one row.
			boolean isId = ('N' == detail.stockPrice.code.charAt(0) || 'n' == detail.stockPrice.code.charAt(0));
			int index = detail.loaded ? 0 : 5;
			if (isId) {
				index = 9;
			}
			for (int i = index; i < detail.bidPrices.length; i++) {
				int bidIndex = detail.bidPrices.length - 1- i;
				// In this layout every listed level is summed and drawn with both columns, with no
				// compact-mode or market-kind test.
				askVolumeTotal += detail.askVolumes[bidIndex];
				// 1 欄數據
				String volume = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.askPrices[bidIndex],detail.precision),7);
				String money = StringUtil.formatNumber(NumberUtils.formatVolume(detail.askVolumes[bidIndex],MarketConfig.volumeDecimals, true),7);
				detail.textPaint.setColor(priceColor);
				canvas.drawText(detail.saleDetailLabels[bidIndex].toString(), detail.halfDigitWidth, rowY, detail.textPaint);
				if (detail.askPrices[bidIndex] > detail.baseValue) {
					detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
				} else {
					if(detail.askPrices[bidIndex] < detail.baseValue){
						detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
					}else{
						detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,2));
					}
				}
				if (i == (detail.bidPrices.length - 1)) {
					detail.textPaint.setTextSize(detail.textSize * 1.1f);
					// This layout has no offsetX because there is no count column, so the price is
					// centred exactly on middle.
					textX = middle - ((int) detail.textPaint.measureText(volume) >> 1);
					canvas.drawText(volume, textX, rowY, detail.textPaint);
					detail.textPaint.setTextSize(detail.textSize);
				} else {
					textX = middle - ((int) detail.textPaint.measureText(volume) >> 1);
					canvas.drawText(volume, textX, rowY, detail.textPaint);
				}
				
				detail.textPaint.setColor(Color.YELLOW);
				// The volume is drawn flush with the right edge.
				canvas.drawText(money, detail.screenWidth - detail.textPaint.measureText(money), rowY, detail.textPaint);
				
				rowY += detail.rowHeight;
				if (rowY > detail.dataCount){
					detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
					detail.textPaint.setTextSize(detail.textSize * 1.1f);
					canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
					detail.textPaint.setTextSize(detail.textSize);
				}
			}
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
			canvas.drawLine(0, rowY - detail.textHeight + detail.halfDigitWidth, detail.screenWidth, rowY - detail.textHeight + detail.halfDigitWidth, detail.textPaint);
			// Buy
			int maxCount = 5;
			if (detail.loaded) {
				maxCount = 10;
			}
			// Single-level codes override both the loaded and unloaded counts with 1.
			if (isId) {
			    maxCount = 1;
			}
			for (int i = 0; i < maxCount; i++) {
				bidVolumeTotal += detail.bidVolumes[i];
				// 1 欄數據
				String volume = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.bidPrices[i],detail.precision),7);
				String money = StringUtil.formatNumber(NumberUtils.formatVolume(detail.bidVolumes[i],MarketConfig.volumeDecimals, true),7);
				detail.textPaint.setColor(priceColor);
				canvas.drawText(detail.buyDetailLabels[i].toString(), detail.halfDigitWidth, rowY, detail.textPaint);
				if (detail.bidPrices[i] > detail.baseValue) {
					detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
				} else {
					if(detail.bidPrices[i] < detail.baseValue){
						detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
					}else{
						detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,2));
					}
				}
				// 1 欄數據
				if (i == 0){
					detail.textPaint.setTextSize(detail.textSize * 1.1f);
					textX = middle - ((int) detail.textPaint.measureText(volume) >> 1);
					canvas.drawText(volume, textX, rowY, detail.textPaint);
					detail.textPaint.setTextSize(detail.textSize);
				}else{
					textX = middle - ((int) detail.textPaint.measureText(volume) >> 1);
					canvas.drawText(volume, textX, rowY, detail.textPaint);
				}
				detail.textPaint.setColor(Color.YELLOW);
				canvas.drawText(money, detail.screenWidth - detail.textPaint.measureText(money), rowY, detail.textPaint);
				
				rowY += detail.rowHeight;
				if (rowY > detail.dataCount){
					detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
					detail.textPaint.setTextSize(detail.textSize * 1.1f);
					canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
					detail.textPaint.setTextSize(detail.textSize);
				}
			}
		}
		// This separator follows the last bid row. Its rowY is not used again, because the
		// statistics block restarts from pageHeight.
		detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
		canvas.drawLine(0, rowY - detail.textHeight + detail.halfDigitWidth, detail.screenWidth, rowY - detail.textHeight + detail.halfDigitWidth, detail.textPaint);
		//Detail MidInfo
		rowY = detail.pageHeight + detail.rowHeight;
		{
			// rowY has been reset to the first row, so the statistics fill the seven rows left
			// free above the ladder. The up marker is drawn again here under the same test.
			if(detail.pageHeight<0){
				detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
				detail.textPaint.setTextSize(detail.textSize * 1.1f);
				canvas.drawText("︽", detail.screenWidth >> 1, detail.textHeight >> 1, detail.textPaint);
				detail.textPaint.setTextSize(detail.textSize);
			}
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"open_price","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			// The left value is right-aligned against middle minus half a digit, and the right
			// value against the screen edge. Every statistics row below uses this two-pair layout.
			// Here the open_price label is paired with changeValue.
			String s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.changeValue, detail.precision),7);
			detail.textPaint.setColor(changeColor);
			canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"prv_close","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
			s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.baseValue, detail.precision),7);
			detail.textPaint.setColor(Color.YELLOW);
			canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		}
		// From here on, each row first checks whether its baseline passes the view height. If it
		// does, the row draws the down marker and returns, skipping the remaining statistics rows.
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
			return;
		}else{
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"commission_diff","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			// Difference of the on-screen totals, coloured by its sign: trend index 0 when
			// positive, 1 when negative, 2 when zero. Example: bid 300 and ask 100 show 200 in the
			// index-0 colour.
			String s = StringUtil.formatNumber(NumberUtils.formatVolume((bidVolumeTotal - askVolumeTotal),MarketConfig.volumeDecimals, true),7);
			if(bidVolumeTotal > askVolumeTotal){
				detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
			} else {
				if(bidVolumeTotal < askVolumeTotal){
					detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
				}else{
					detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,2));
				}
			}
			canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"average_price","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
			// The last element of averagePriceArray is shown. An empty array must not be indexed,
			// so the other branch draws "-" with the plain colour.
			if(detail.averagePriceArray.length > 0 ){
				s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.averagePriceArray[detail.averagePriceArray.length-1], detail.precision),7);
				detail.textPaint.setColor(changeColor);
				canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			} else {
				s = "-";
				detail.textPaint.setColor(priceColor);
				canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			}
		}
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
			return;
		}else{
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"high_price","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			String s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.highPrice, detail.precision),7);
			detail.textPaint.setColor(changeColor);;
			canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"low_price","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
			s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.lowPrice, detail.precision),7);
			detail.textPaint.setColor(changeColor);
			canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		}
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
			return;
		}else{
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"total_share","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			String s = NumberUtils.formatVolume(detail.totalVolume,MarketConfig.volumeDecimals, true);
			detail.textPaint.setColor(Color.YELLOW);
			canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"total_money","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
			s = StringUtil.formatNumber(NumberUtils.formatVolume(detail.totalAmount,MarketConfig.volumeDecimals, true),7);
			detail.textPaint.setColor(Color.YELLOW);
			canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		}
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
			return;
		}else{
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"volume_ratio","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			String s = "-";
			// Zero is shown as "-". Both values in this row use two decimals and the red resource
			// colour, whatever their sign.
			if (detail.previousClose != 0) {
				s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.previousClose, 2),7);
			}
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"price_earning","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
			s = "-";
			if (detail.closePrice != 0) {
				s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.closePrice, 2),7);
			}
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		}
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
			return;
		}else{
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"commission_ratio","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			// In compact mode s stays empty, so only the colour is chosen and no visible text
			// appears on the left.
			String s = "";
			double total = bidVolumeTotal+askVolumeTotal;
			if(!MarketConfig.compactMode){
				// A zero total would divide by zero, so "-" is shown instead. Example: bid 300 and
				// ask 100 give (300-100)/400*100 = 50.00%.
				if(total != 0){
					String ratio = NumberUtils.formatDecimal((bidVolumeTotal-askVolumeTotal)/(total)*100,2);
					s = StringUtil.formatNumber(ratio+"%",8);
				}else{
					s = "-";
				}
			}
			if (bidVolumeTotal > askVolumeTotal) {
				detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
			} else {
				if(bidVolumeTotal < askVolumeTotal){
					detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
				}else{
					detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,2));
				}
			}
			canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
			if(!MarketConfig.compactMode){
				// The bar spans from middle to the right edge of the screen.
				int maxWidth = (detail.screenWidth-middle);
				// Bar split between the buy share and the sell share
				if (total > 0) {
					double limit = bidVolumeTotal / total;
					float buyWidth = (float)(maxWidth * limit);
					detail.textPaint.setColor(0xFF32CFCF);
					// Both rectangles span from textHeight above the baseline down one row height,
					// so the black percentage text sits on top of them.
					canvas.drawRect(middle, rowY - detail.textHeight, middle + buyWidth, rowY - detail.textHeight + detail.rowHeight, detail.textPaint);
		    		detail.textPaint.setColor(0xFFE46092);
		    		canvas.drawRect(middle + buyWidth, rowY - detail.textHeight, middle + buyWidth + (maxWidth-buyWidth), rowY - detail.textHeight + detail.rowHeight, detail.textPaint);
					s = StringUtil.formatNumber(NumberUtils.formatDecimal(limit*100, 2) + "%",8);
					detail.textPaint.setColor(Color.BLACK);
					canvas.drawText(s, middle + 2, rowY, detail.textPaint);
		    		s = StringUtil.formatNumber(NumberUtils.formatDecimal((1-limit)*100, 2) + "%",8);
					detail.textPaint.setColor(Color.BLACK);
					canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
				}
			}else{
				// In compact mode, 'E' codes show the commission_tips string where the bar would
				// be.
				if (detail.stockPrice.code.charAt(0) == 'E') {
					detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"yellow","color")));
					s = detail.resources.getString(MarketConfig.getResourceId(detail.resources,"commission_tips","string"));				
					canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
				}
			}
		}
		rowY += detail.rowHeight;
		// This is the last row, so the over-height case draws the marker and the method simply
		// ends.
		if (rowY > detail.dataCount){
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
			detail.textPaint.setTextSize(detail.textSize * 1.1f);
			canvas.drawText("︾", detail.screenWidth >> 1, rowY - (detail.textHeight >> 1) + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setTextSize(detail.textSize);
		}else{
			// The nei_pan and wai_pan row is framed by one separator above and one below.
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
			canvas.drawLine(0, rowY - detail.textHeight + detail.halfDigitWidth, detail.screenWidth, rowY - detail.textHeight + detail.halfDigitWidth, detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"nei_pan","string")), detail.halfDigitWidth, rowY, detail.textPaint);
			// upperLimit is paired with the nei_pan label in trend colour 1, and lowerLimit with
			// the wai_pan label in trend colour 0.
			String s = NumberUtils.formatVolume(detail.upperLimit,MarketConfig.volumeDecimals, true);
			String p = NumberUtils.formatVolume(detail.lowerLimit,MarketConfig.volumeDecimals, true);
			detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
			canvas.drawText(s,middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY,detail.textPaint);
			detail.textPaint.setColor(priceColor);
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"wai_pan","string")),detail.halfDigitWidth + middle, rowY,detail.textPaint);
			detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
			canvas.drawText(p, detail.screenWidth - detail.textPaint.measureText(p), rowY, detail.textPaint);
			detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
			canvas.drawLine(0, detail.halfDigitWidth+rowY, detail.screenWidth, detail.halfDigitWidth+rowY, detail.textPaint);
		}
	}
	
	/**
	 * Paints the shorter summary page. Rows are drawn top-down from pageHeight. Drawing stops,
	 * with no marker, at the first row after the first whose baseline passes the view height.
	 */
	private void drawSummary(Canvas canvas){
		// The summary content is treated as seven rows tall. Example: dataCount 200 and rowHeight
		// 30 give 180 - 210 = -30, which allows one row of scrolling.
		detail.pageWidth = (detail.dataCount / detail.rowHeight) * (detail.rowHeight) - detail.rowHeight * 7;
		// draw Summary
		int priceColor = detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"white","color"));
		// On this page an unchanged price uses trend index 2 instead of keeping the white colour.
		int changeColor = priceColor;
		if (detail.lastPrice > detail.baseValue) {
			changeColor = MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0);
		} else if(detail.lastPrice < detail.baseValue){
			changeColor = MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1);
		}else{
			changeColor = MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,2);
		}
		int middle = detail.screenWidth >> 1;
		int rowY = detail.pageHeight + detail.rowHeight;
		detail.textPaint.setColor(priceColor);
		// Anti-aliasing is switched on for the shared paint, so the setting also stays on for any
		// later drawing with it.
		detail.textPaint.setAntiAlias(true);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"open_price","string")), detail.halfDigitWidth, rowY, detail.textPaint);
		String s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.changeValue, detail.precision),7);
		detail.textPaint.setColor(changeColor);
		canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"prv_close","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
		s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.baseValue, detail.precision),7);
		detail.textPaint.setColor(Color.YELLOW);
		canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		rowY += detail.rowHeight;
		// Each early return like this one ends the page at the first row below the view height.
		if (rowY > detail.dataCount){
			return;
		}
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"volume_ratio","string")), detail.halfDigitWidth, rowY, detail.textPaint);
		s = "-";
		if (detail.previousClose != 0) {
			s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.previousClose, 2),7);
		}
		detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"red","color")));
		canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"average_price","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
		if(detail.averagePriceArray.length > 0 ){
			s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.averagePriceArray[detail.averagePriceArray.length-1], detail.precision),7);
			detail.textPaint.setColor(changeColor);
			canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		}else{
			detail.textPaint.setColor(priceColor);
			canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		}
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			return;
		}
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"high_price","string")), detail.halfDigitWidth, rowY, detail.textPaint);
		s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.highPrice, detail.precision),7);
		detail.textPaint.setColor(changeColor);;
		canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"low_price","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
		s = StringUtil.formatNumber(NumberUtils.formatDecimal(detail.lowPrice, detail.precision),7);
		detail.textPaint.setColor(changeColor);
		canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			return;
		}
		detail.textPaint.setColor(priceColor);
		// For 'E' codes the label is a string array drawn at three-quarter size as a stack: the
		// last entry sits at rowY + 3 and each earlier one lh pixels higher. Example: two entries
		// with lh 20 put entry 0 at rowY - 17 and entry 1 at rowY + 3.
		if (detail.stockPrice.code.charAt(0) == 'E') {
			CharSequence[] array = detail.resources.getTextArray(MarketConfig.getResourceId(detail.resources,"stock_money","array"));
			detail.textPaint.setTextSize(detail.textSize*3/4);
			Paint.FontMetrics fom = detail.textPaint.getFontMetrics();
			// Line height from the font metrics of the smaller text, tightened by 3 pixels so that
			// the stack stays compact.
			int lh = (int) Math.ceil(fom.descent - fom.top) - 3;
			int tempY = rowY+3;
			for (int i = 0; i < array.length; i++) {
				canvas.drawText(array[i].toString(), detail.halfDigitWidth, tempY - lh * (array.length - i - 1), detail.textPaint);
			}
			// The normal size is restored before the values of this row are drawn.
			detail.textPaint.setTextSize(detail.textSize);
		} else {
			canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"total_share","string")), detail.halfDigitWidth, rowY, detail.textPaint);
		}
		s = NumberUtils.formatVolume(detail.totalVolume,MarketConfig.volumeDecimals, true);
		detail.textPaint.setColor(Color.YELLOW);
		canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"total_money","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
		s = StringUtil.formatNumber(NumberUtils.formatVolume(detail.totalAmount,MarketConfig.volumeDecimals, true),7);
		detail.textPaint.setColor(Color.YELLOW);
		canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			return;
		}
		
		detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
		// Separator above the rise and down counts.
		canvas.drawLine(0, rowY - detail.textHeight + detail.halfDigitWidth, detail.screenWidth, rowY - detail.textHeight + detail.halfDigitWidth, detail.textPaint);
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"rise_text","string")), detail.halfDigitWidth, rowY, detail.textPaint);
		// The counts are formatted with no decimals. Rises use trend colour 0 and downs use trend
		// colour 1.
		s = NumberUtils.formatDecimal(detail.volumeA, 0);
		detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,0));
		canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"down_text","string")), detail.halfDigitWidth + middle, rowY, detail.textPaint);
		detail.textPaint.setColor(MarketConfig.getTrendColor(detail.resources,MarketConfig.colorScheme,1));
		s = NumberUtils.formatDecimal(detail.volumeB, 0);
		canvas.drawText(s, detail.screenWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		rowY += detail.rowHeight;
		if (rowY > detail.dataCount){
			return;
		}
		detail.textPaint.setColor(priceColor);
		canvas.drawText(detail.resources.getString(MarketConfig.getResourceId(detail.resources,"unchg_text","string")), detail.halfDigitWidth, rowY, detail.textPaint);
		s = NumberUtils.formatDecimal(detail.volumeC, 0);
		detail.textPaint.setColor(Color.YELLOW);
		canvas.drawText(s, middle - detail.halfDigitWidth - detail.textPaint.measureText(s), rowY, detail.textPaint);
		detail.textPaint.setColor(detail.resources.getColor(MarketConfig.getResourceId(detail.resources,"line_color","color")));
		// Closing line under the last summary row.
		canvas.drawLine(0, rowY + detail.halfDigitWidth, detail.screenWidth, rowY + detail.halfDigitWidth, detail.textPaint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// dataCount is refreshed from the layout height on every draw. Every overflow check and
		// the pageWidth computed by the paint methods therefore follow the current size.
		detail.dataCount = detail.priceLayout.getHeight();
		detail.prepareTimeGraphData();
		// Data types 15007 and 15064 take the order-book page and 15008 the summary page. Any
		// other type draws nothing on this view.
		if((detail.stockPrice.dataType == 15007) || (detail.stockPrice.dataType == 15064)){
			// The switch menu is visible only for codes starting with 'E' or 'e'.
			if (('E' == detail.stockPrice.code.charAt(0))||('e' == detail.stockPrice.code.charAt(0))) {
				detail.switchMenu.setVisible(true);
			}else{
				detail.switchMenu.setVisible(false);
			}
			// The menu is added only while the container is empty, so repeated draws do not add it
			// twice.
			if (detail.switchMenuLayout.getChildCount() == 0) {
				detail.switchMenuLayout.addView(detail.switchMenu);
			}
			// Data is loaded just before painting, inside the draw pass itself.
			detail.loadStockData();
			drawFullDetails(canvas);
			// After the page is painted, the menu is asked to redraw through postInvalidate.
			detail.switchMenu.postInvalidate();
		}else if(detail.stockPrice.dataType == 15008){
			detail.switchMenu.setVisible(false);
			if (detail.switchMenuLayout.getChildCount() == 0) {
				detail.switchMenuLayout.addView(detail.switchMenu);
			}
			detail.loadIndexData();
			drawSummary(canvas);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (!MarketConfig.processing) {
			result = super.onKeyDown(keyCode, event);
			switch (keyCode){
				case KeyEvent.KEYCODE_DPAD_UP:{
					detail.pageHeight -= detail.rowHeight;
					if(detail.pageHeight < detail.pageWidth){
						detail.pageHeight = detail.pageWidth;
					}
					postInvalidate();
					break;
				}
				case KeyEvent.KEYCODE_DPAD_DOWN:{
					detail.pageHeight += detail.rowHeight;
					if(detail.pageHeight > 0){
						detail.pageHeight = 0;
					}
					postInvalidate();
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (!MarketConfig.processing) {

			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (y <= detail.dataCount) {
				switch (action) {
					case MotionEvent.ACTION_DOWN:{
						detail.lineSpacing = y;
						break;
					}
					case MotionEvent.ACTION_MOVE:{
						moveScroll(y);
						break;
					}
				}
				super.onTouchEvent(event);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void run() {
		try {
			int sleepTime = MarketConfig.refreshInterval * 1000;
			while (detail.autoRefreshing) {
				Thread.sleep(sleepTime);
				// Checked again after sleeping, so a stop requested during the sleep sends no
				// request.
				if (!detail.autoRefreshing) {
					break;
				}
				// A cycle is skipped while pending data or a request handler is still present, so
				// a new request is not sent on top of one still open.
				if (detail.quoteRequester.pendingData != null || detail.requestHandler != null) {
					continue;
				}
				// Request fields are reset before every request: market takes
				// MarketConfig.volumeDecimals, and kind and startIndex take 0.
				detail.stockPrice.market = MarketConfig.volumeDecimals;
				detail.stockPrice.kind = 0;
				detail.stockPrice.startIndex = 0;
				detail.quoteRequester.requestQuote(detail.stockPrice);
				Thread thread = new Thread(new SubscribeTask2(this));
				thread.start();
			}
			// On exit, pending data is dropped unless processing is set.
			if(!MarketConfig.processing){
				detail.quoteRequester.pendingData = null;
			}
		} catch (Exception e) {
			Log.e("DetailTrend", "e:"+e);
		}
	}
}
