/*
 * Draws a stock quote panel onto a TextView's own canvas: a trade-records header with the newest
 * fills, coloured buy and sell price boxes, a buy/sell ratio bar, and the bid and ask queues with
 * volumes and order counts. Callers supply data through setStockPrice and updateTrade. Each redraw
 * lays rows out top to bottom by advancing one Point, and drawStockPrice keeps moving that Point's
 * y value. onDraw picks the short layout when compact or lite mode is on, or when the item is an
 * index or PositionInfo; otherwise it draws only the queues. Colours, labels and sizes come from
 * resources looked up by name after MarketConfig.init.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.IndexList;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.BaseModel;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.PositionInfo;
import com.fennoto.common.market.model.TickData;

/**
 * Holds a quote item and a trade record and renders both in onDraw. All plain text goes through
 * the TextView's own Paint, so a colour or bold change made by one step carries into the next
 * unless that step resets it.
 */
public class StockPriceView extends TextView {

	/**
	 * Foreground for the buy label and bid queue; forced to white in lite mode, and also copied
	 * into textColor for the sell side.
	 */
	private int brokersNameFg;
	/**
	 * The TextView's own Paint, shared by every draw step, so measured widths depend on whatever
	 * bold setting is current.
	 */
	private Paint paint;
	/**
	 * Starts true, and only touches outside lite mode flip it. False selects the full layout
	 * unless lite mode, an index code or PositionInfo data forces the short one.
	 */
	private boolean compact; // 简洁模式

	private Resources resources;

	/**
	 * Quote item: the first character of its code selects queue depth and delay tips, and the
	 * subtype of its data selects which blocks are drawn.
	 */
	private com.fennoto.common.market.model.NewsItem stockPrice;
	/**
	 * Trade record whose fills feed the rows under the header; when null, a header with only the
	 * code is drawn instead.
	 */
	private com.fennoto.common.market.model.OrderRecord trade;
	/**
	 * Cached on the first draw where the measure is non-zero, and kept from then on.
	 */
	private int viewWidth;
	private int viewHeight;

	private int buyColor;
	private int sellColor;
	private int priceUnchangedColor;

	private int tradeRecordsBgColor;
	private int tradeRecordsFgColor;

	private int priceRedContrastBg;
	private int priceGreenContrastBg;
	private int priceRedBgFg;
	private int priceGreenBgFg;
	private int blackColor;
	private int buyCommissionRatioBg;
	private int sellCommissionRatioBg;
	private int delayTipFg;

	private int textColor;
	/**
	 * Pixel text size from the sp16 dimension, applied only to the copied paint used for the big
	 * buy and sell prices.
	 */
	private float textSize;
	private String tradeRecordsLabel;
	private String buyLabel;
	private String saleLabel;
	/**
	 * Replaced by updateDelayTips on each setStockPrice: loaded for codes starting with 'E',
	 * emptied otherwise.
	 */
	private String priceDelayTip1;
	private String priceDelayTip2;

	public StockPriceView(Context context) {
		super(context);
		// Keeps the TextView's paint rather than a new one, so measurements match its typeface and
		// size.
		paint = this.getPaint();

		compact = true;

		// 加载资源
		loadResources();
	}

	/**
	 * 加载资源
	 */
	private void loadResources() {

		resources = this.getResources();
		// Initialised first so that every by-name lookup below runs after it; each lookup turns a
		// name and a resource type into an id for Resources.
		MarketConfig.init(resources);
		// set color
		buyColor = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_buy", "color"));
		sellColor = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_sell", "color"));
		priceUnchangedColor = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_price_unchanged", "color"));
		tradeRecordsBgColor = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_label_trade_records_bg", "color"));
		tradeRecordsFgColor = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_label_trade_records_fg", "color"));
		priceRedContrastBg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_price_red_contrast_bg", "color"));
		priceGreenContrastBg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_price_green_contrast_bg", "color"));
		priceRedBgFg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_price_redbg_fg", "color"));
		priceGreenBgFg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_price_greenbg_fg", "color"));
		blackColor = Color.BLACK;
		buyCommissionRatioBg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_buy_commissionratio_bg", "color"));
		sellCommissionRatioBg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_sell_commissionratio_bg", "color"));
		delayTipFg = resources.getColor(MarketConfig.getResourceId(resources,
				"teletext_delay_tip_fg", "color"));
		// In lite mode the broker-name colour is plain white instead of the themed colour.
		brokersNameFg = MarketConfig.liteMode ? Color.WHITE
				: resources.getColor(MarketConfig.getResourceId(resources,
						"teletext_brokers_name_fg", "color"));
		// The sell label and the ask queue share the buy side's foreground.
		textColor = brokersNameFg;
		// get textSize
		textSize = resources.getDimension(MarketConfig.getResourceId(resources,
				"sp16", "dimen"));
		// set label
		tradeRecordsLabel = resources.getString(MarketConfig.getResourceId(resources,
				"teletext_trade_recordes", "string"));
		buyLabel = resources.getString(MarketConfig.getResourceId(resources,
				"buy_label", "string"));
		saleLabel = resources.getString(MarketConfig.getResourceId(resources,
				"sale_label", "string"));
		priceDelayTip1 = resources.getString(MarketConfig.getResourceId(
				resources, "teletext_price_delay_tip1", "string"));
		priceDelayTip2 = resources.getString(MarketConfig.getResourceId(
				resources, "teletext_price_delay_tip2", "string"));
	}

	/**
	 * Draws the order book from position.y downward and moves position.y itself, so the caller's
	 * Point ends on the last ask row. The coloured halves and queue figures appear unless compact
	 * and lite mode are both on; in that case two centred delay tips replace the queues. Data
	 * other than ChartConfig draws only the labels, and a null item is logged. Codes must be
	 * non-empty because their first character is read.
	 */
	private void drawStockPrice(Canvas canvas,
			com.fennoto.common.market.model.NewsItem stockPrice, boolean compact,
			Point position, int recordHeight) {
		// Skipped only when compact and lite mode are both on; the halves run from the current y
		// down to the view's bottom.
		if (!compact || !MarketConfig.liteMode) {
			// paint bg
			paint.setColor(buyColor);
			canvas.drawRect(0, position.y, viewWidth / 2f, viewHeight,
					paint);
			paint.setColor(sellColor);
			canvas.drawRect(viewWidth / 2f, position.y, viewWidth,
					viewHeight, paint);
		}
		// Baselines sit at the bottom of each row, so step down one row before drawing the labels.
		position.y += recordHeight;
		paint.setFakeBoldText(false);
		// draw buy and sale label
		paint.setColor(brokersNameFg);
		// Labels share the first row with level 1 of each queue: buy at x 0, sale at the middle.
		canvas.drawText(buyLabel, 0, position.y, paint);
		paint.setColor(textColor);
		canvas.drawText(saleLabel, viewWidth / 2f, position.y, paint);
		// draw bid and ask queues
		if (stockPrice != null
				&& stockPrice.data instanceof com.fennoto.common.market.model.ChartConfig) {
			com.fennoto.common.market.model.ChartConfig chartConfig = (com.fennoto.common.market.model.ChartConfig) stockPrice.data;
			if (!compact || !MarketConfig.liteMode) {
				paint.setFakeBoldText(true);
				// A zero volume gives an empty volume part, but the order count is still appended,
				// so volume 0 with 3 orders shows "( 3)".
				String b1 = chartConfig.bidVolume1 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume1, MarketConfig.volumeUnit, true))
						: "";
				String b2 = chartConfig.bidVolume2 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume2, MarketConfig.volumeUnit, true))
						: "";
				String b3 = chartConfig.bidVolume3 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume3, MarketConfig.volumeUnit, true))
						: "";
				String b4 = chartConfig.bidVolume4 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume4, MarketConfig.volumeUnit, true))
						: "";
				String b5 = chartConfig.bidVolume5 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume5, MarketConfig.volumeUnit, true))
						: "";
				String b6 = chartConfig.bidVolume6 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume6, MarketConfig.volumeUnit, true))
						: "";
				String b7 = chartConfig.bidVolume7 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume7, MarketConfig.volumeUnit, true))
						: "";
				String b8 = chartConfig.bidVolume8 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume8, MarketConfig.volumeUnit, true))
						: "";
				String b9 = chartConfig.bidVolume9 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume9, MarketConfig.volumeUnit, true))
						: "";
				String b10 = chartConfig.bidVolume10 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.bidVolume10, MarketConfig.volumeUnit, true))
						: "";

				b1 = b1 + "( " + chartConfig.bidOrders1 + ")";
				b2 = b2 + "( " + chartConfig.bidOrders2 + ")";
				b3 = b3 + "( " + chartConfig.bidOrders3 + ")";
				b4 = b4 + "( " + chartConfig.bidOrders4 + ")";
				b5 = b5 + "( " + chartConfig.bidOrders5 + ")";
				b6 = b6 + "( " + chartConfig.bidOrders6 + ")";
				b7 = b7 + "( " + chartConfig.bidOrders7 + ")";
				b8 = b8 + "( " + chartConfig.bidOrders8 + ")";
				b9 = b9 + "( " + chartConfig.bidOrders9 + ")";
				b10 = b10 + "( " + chartConfig.bidOrders10 + ")";
				// Widths are measured with bold on, matching how the text is drawn, for right
				// alignment.
				float lw1 = paint.measureText(b1);
				float lw2 = paint.measureText(b2);
				float lw3 = paint.measureText(b3);
				float lw4 = paint.measureText(b4);
				float lw5 = paint.measureText(b5);
				float lw6 = paint.measureText(b6);
				float lw7 = paint.measureText(b7);
				float lw8 = paint.measureText(b8);
				float lw9 = paint.measureText(b9);
				float lw10 = paint.measureText(b10);

				// The bid column uses a local y so that the ask column can restart from the same
				// row afterwards.
				int recordY = position.y;
				// draw label 买
				paint.setColor(brokersNameFg);
				// Right-aligned to 5 pixels left of the middle: with width 400 and text 60 wide, x
				// is 200 - 60 - 5 = 135.
				canvas.drawText(b1, viewWidth / 2f - lw1 - 5, recordY,
						paint);

				// Codes starting with 'N' show only level 1; other codes show levels 1 to 5.
				if ('N' != stockPrice.code.charAt(0)) {
					recordY += recordHeight;
					canvas.drawText(b2, viewWidth / 2f - lw2 - 5, recordY,
							paint);
					recordY += recordHeight;
					canvas.drawText(b3, viewWidth / 2f - lw3 - 5, recordY,
							paint);
					recordY += recordHeight;
					canvas.drawText(b4, viewWidth / 2f - lw4 - 5, recordY,
							paint);
					recordY += recordHeight;
					canvas.drawText(b5, viewWidth / 2f - lw5 - 5, recordY,
							paint);
					// Levels 6 to 10 appear only in full mode and only for codes starting with
					// 'E'.
					if (!compact)
						if ('E' == stockPrice.code.charAt(0)) {
							recordY += recordHeight;
							canvas.drawText(b6, viewWidth / 2f - lw6 - 5,
									recordY, paint);
							recordY += recordHeight;
							canvas.drawText(b7, viewWidth / 2f - lw7 - 5,
									recordY, paint);
							recordY += recordHeight;
							canvas.drawText(b8, viewWidth / 2f - lw8 - 5,
									recordY, paint);
							recordY += recordHeight;
							canvas.drawText(b9, viewWidth / 2f - lw9 - 5,
									recordY, paint);
							recordY += recordHeight;
							canvas.drawText(b10, viewWidth / 2f - lw10 - 5,
									recordY, paint);
						}
				}

				b1 = chartConfig.askVolume1 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume1, MarketConfig.volumeUnit, true))
						: "";
				b2 = chartConfig.askVolume2 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume2, MarketConfig.volumeUnit, true))
						: "";
				b3 = chartConfig.askVolume3 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume3, MarketConfig.volumeUnit, true))
						: "";
				b4 = chartConfig.askVolume4 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume4, MarketConfig.volumeUnit, true))
						: "";
				b5 = chartConfig.askVolume5 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume5, MarketConfig.volumeUnit, true))
						: "";
				b6 = chartConfig.askVolume6 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume6, MarketConfig.volumeUnit, true))
						: "";
				b7 = chartConfig.askVolume7 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume7, MarketConfig.volumeUnit, true))
						: "";
				b8 = chartConfig.askVolume8 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume8, MarketConfig.volumeUnit, true))
						: "";
				b9 = chartConfig.askVolume9 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume9, MarketConfig.volumeUnit, true))
						: "";
				b10 = chartConfig.askVolume10 != 0 ? NumberUtils
						.stripTrailingZeros(NumberUtils.formatVolume(
								chartConfig.askVolume10, MarketConfig.volumeUnit, true))
						: "";

				b1 = b1 + "( " + chartConfig.askOrders1 + ")";
				b2 = b2 + "( " + chartConfig.askOrders2 + ")";
				b3 = b3 + "( " + chartConfig.askOrders3 + ")";
				b4 = b4 + "( " + chartConfig.askOrders4 + ")";
				b5 = b5 + "( " + chartConfig.askOrders5 + ")";
				b6 = b6 + "( " + chartConfig.askOrders6 + ")";
				b7 = b7 + "( " + chartConfig.askOrders7 + ")";
				b8 = b8 + "( " + chartConfig.askOrders8 + ")";
				b9 = b9 + "( " + chartConfig.askOrders9 + ")";
				b10 = b10 + "( " + chartConfig.askOrders10 + ")";
				lw1 = paint.measureText(b1);
				lw2 = paint.measureText(b2);
				lw3 = paint.measureText(b3);
				lw4 = paint.measureText(b4);
				lw5 = paint.measureText(b5);
				lw6 = paint.measureText(b6);
				lw7 = paint.measureText(b7);
				lw8 = paint.measureText(b8);
				lw9 = paint.measureText(b9);
				lw10 = paint.measureText(b10);
				paint.setColor(textColor);
				// Reset to the first queue row so that asks line up beside bids.
				recordY = position.y;
				// Asks are right-aligned flush with the view's right edge.
				canvas.drawText(b1, viewWidth - lw1, recordY, paint);
				// 沽
				if ('N' != stockPrice.code.charAt(0)) {
					// Unlike the bid side, this advances the caller's Point, leaving it on the
					// last ask row drawn.
					position.y += recordHeight;

					canvas.drawText(b2, viewWidth - lw2, position.y, paint);
					position.y += recordHeight;
					canvas.drawText(b3, viewWidth - lw3, position.y, paint);
					position.y += recordHeight;
					canvas.drawText(b4, viewWidth - lw4, position.y, paint);
					position.y += recordHeight;
					canvas.drawText(b5, viewWidth - lw5, position.y, paint);
					if (!compact)
						if ('E' == stockPrice.code.charAt(0)) {
							position.y += recordHeight;
							canvas.drawText(b6, viewWidth - lw6,
									position.y, paint);
							position.y += recordHeight;
							canvas.drawText(b7, viewWidth - lw7,
									position.y, paint);
							position.y += recordHeight;
							canvas.drawText(b8, viewWidth - lw8,
									position.y, paint);
							position.y += recordHeight;
							canvas.drawText(b9, viewWidth - lw9,
									position.y, paint);
							position.y += recordHeight;
							canvas.drawText(b10, viewWidth - lw10,
									position.y, paint);
						}
				}
			} else {
				// Leaves one blank row under the labels, then centres each tip horizontally on its
				// own row.
				position.y += recordHeight * 2;
				paint.setFakeBoldText(false);
				paint.setColor(delayTipFg);
				float delayTip1Wid = paint.measureText(priceDelayTip1);
				float delayTip2Wid = paint.measureText(priceDelayTip2);
				canvas.drawText(priceDelayTip1, (viewWidth - delayTip1Wid) / 2,
						position.y, paint);
				position.y += recordHeight;
				canvas.drawText(priceDelayTip2, (viewWidth - delayTip2Wid) / 2,
						position.y, paint);
			}
		} else if (stockPrice == null) {
			// Logged only when the item is null; a non-null item with other data leaves just the
			// labels.
			Log.e("TeletextActivity", getClass().getSimpleName()
					+ ": Stock Price Data is null!!!");
		}
	}

	/**
	 * Reads stockPrice.code without a null check, so setStockPrice needs a non-null item with a
	 * non-empty code. postInvalidate lets this run from a thread other than the UI thread.
	 */
	private void updateDelayTips() {
		if ('E' == stockPrice.code.charAt(0)) {
			priceDelayTip1 = resources.getString(MarketConfig.getResourceId(resources,
					"teletext_price_delay_tip1", "string"));
			priceDelayTip2 = resources.getString(MarketConfig.getResourceId(resources,
					"teletext_price_delay_tip2", "string"));
		} else {
			priceDelayTip1 = "";
			priceDelayTip2 = "";
		}
		postInvalidate();
	}

	/**
	 * Turns an integer clock time into "HH:MM" by reading its digits. If the first two digits are
	 * 24 or more, the hour has one digit: 93015 reads "93", so h becomes "09" and m "30", giving
	 * "09:30". Otherwise 143005 gives "14:30". Digits after the minutes are dropped. In the
	 * two-digit-hour case the value needs at least four digits, or substring throws.
	 */
	private String formatTime(int time) {
		String str = new StringBuilder(String.valueOf(time)).toString();
		String h = str.substring(0, 2);
		String m;
		if (Integer.parseInt(h) >= 24) {
			h = "0" + new StringBuilder(String.valueOf(time)).toString().substring(0, 1);
			m = new StringBuilder(String.valueOf(time)).toString().substring(1, 3);
		} else {
			m = new StringBuilder(String.valueOf(time)).toString().substring(2, 4);
		}
		return h + ":" + m;
	}


	
	/**
	 * Compares a price with a reference: higher gives trend colour 0, lower gives trend colour 1,
	 * and equal gives the unchanged colour. For a fill at 10.5 against a trade price of 10.0,
	 * trend colour 0 is returned.
	 */
	public int getPriceColor(double foreChatPriceDouble,double tradeRecordsPriceDouble){
		int priceColor = priceUnchangedColor;
		if (foreChatPriceDouble > tradeRecordsPriceDouble) {
			priceColor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0);
		} else if (foreChatPriceDouble < tradeRecordsPriceDouble) {
			priceColor = MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1);
		}
		return priceColor;
	}

	/**
	 * Maps a trend colour to the text colour drawn over it, by exact int equality with the named
	 * green and red resources, which are looked up on every call. Green and unchanged both get the
	 * green-background foreground, red gets the red one, and any other colour stays white.
	 */
	public int getPriceFgColor(int priceColor) {
		int fgPriceColor = Color.WHITE;
		int greenColor = resources.getColor(MarketConfig.getResourceId(resources,
				"green", "color"));
		int redColor = resources.getColor(MarketConfig.getResourceId(resources, "red",
				"color"));
		// 平盘按绿色处理
		if (priceColor == greenColor || priceColor == priceUnchangedColor) {
			fgPriceColor = priceGreenBgFg;
		} else if (priceColor == redColor) {
			fgPriceColor = priceRedBgFg;
		}
		return fgPriceColor;
	}

	/**
	 * Like getPriceFgColor but for box backgrounds. Here the unchanged colour is not folded into
	 * green; it is returned as its own background.
	 */
	public int getPriceBgColor(int priceColor) {
		int pricetBgColor = priceUnchangedColor;
		int greenColor = resources.getColor(MarketConfig.getResourceId(resources,
				"green", "color"));
		int redColor = resources.getColor(MarketConfig.getResourceId(resources, "red",
				"color"));
		if (priceColor == greenColor) {
			pricetBgColor = priceGreenContrastBg;
		} else if (priceColor == redColor) {
			pricetBgColor = priceRedContrastBg;
		}
		return pricetBgColor;
	}

	/**
	 * Replaces the record and schedules a redraw, which is allowed from any thread.
	 */
	public void updateTrade(com.fennoto.common.market.model.OrderRecord trade) {
		this.trade = trade;
		this.postInvalidate();
	}

	// --------------------------------------getter And Setter-----------------------------------------
	public com.fennoto.common.market.model.NewsItem getStockPrice() {
		return stockPrice;
	}

	/**
	 * Also reloads the delay tips, which triggers a redraw; see updateDelayTips for the input it
	 * needs.
	 */
	public void setStockPrice(com.fennoto.common.market.model.NewsItem stockPrice) {
		this.stockPrice = stockPrice;
		updateDelayTips();
	}

	/**
	 * 获取成交记录
	 */
	public com.fennoto.common.market.model.OrderRecord getTrade() {
		return trade;
	}

	/**
	 * Unlike updateTrade, no redraw is scheduled; the new record shows at the next draw.
	 */
	public void setTrade(com.fennoto.common.market.model.OrderRecord trade) {
		this.trade = trade;
	}

	/**
	 * Lays the panel out top-down with one Point. The short layout draws a trade header, up to
	 * maxRecords fills, the buy and sell price boxes, the ratio bar and a separator, then hands
	 * the Point to drawStockPrice. The full layout calls drawStockPrice straight away.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero means not yet cached; while the measured size is still 0, later draws keep
		// retrying.
		if (viewWidth == 0)
			viewWidth = this.getMeasuredWidth();

		if (viewHeight == 0)
			viewHeight = this.getMeasuredHeight();

		Paint.FontMetrics fm = paint.getFontMetrics();
		// Row height runs from top to descent, rounded up, and every y offset below is a multiple
		// or fraction of it. With top -15.2 and descent 4.1, ceil(19.3) gives 20.
		int recordHeight = (int) Math.ceil(fm.descent - fm.top); // 每行记录的高度
		Point position = new Point(0, 0);
		boolean isCurrencyStatics = false;
		boolean isIndexCode = false;
		if (stockPrice != null) {
			if (stockPrice.data != null)
				isCurrencyStatics = stockPrice.data instanceof PositionInfo;
			// Linear scan of the index code list; a null code simply never matches.
			for (int i = 0; i < IndexList.fcIndexCodes.length; i++) {
				if (IndexList.fcIndexCodes[i].equals(stockPrice.code)) {
					isIndexCode = true;
					break;
				}
			}
		}

		// Any one of these conditions gives the short layout; only full mode for a plain item goes
		// straight to the order book.
		if (compact || MarketConfig.liteMode || isIndexCode || isCurrencyStatics) {
			// draw trade record
			position.y = recordHeight;
			// Rows reserved for fills: 3 by default; with PositionInfo data, 4 in lite mode and 10
			// otherwise.
			int maxRecords = 3;
			if (!(stockPrice == null || stockPrice.data == null || !(stockPrice.data instanceof PositionInfo))) {
				maxRecords = MarketConfig.liteMode ? 4 : 10;
			}
			if (trade != null) {
				String tradeRecordsName1 = NetDialogs.formatStockCode(trade.orderId);
				int tradeRecordsName1Wid = (int) Math
						.ceil(paint.measureText(tradeRecordsName1));
				paint.setColor(tradeRecordsBgColor);
				// The box is one row tall, shifted down a quarter row from the baseline, so it
				// covers the code's ascent and descent.
				canvas.drawRect((float) position.x, (float) (position.y
						- recordHeight + (recordHeight >> 2)),
						(float) (position.x + tradeRecordsName1Wid),
						(float) (position.y + (recordHeight >> 2)), paint);
				paint.setColor(tradeRecordsFgColor);
				canvas.drawText(tradeRecordsName1, position.x, position.y, paint);

				String tradeRecordsName2 = tradeRecordsLabel;
				if (stockPrice != null
						&& stockPrice.data instanceof ChartConfig) {
					// The header shows the trade count in parentheses when the data is
					// ChartConfig.
					int axNum = ((ChartConfig) stockPrice.data).tradeCount;
					tradeRecordsName2 = (new StringBuilder(String.valueOf(tradeRecordsName2))).append("(")
							.append(axNum).append(")").toString();
				}
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(false);// 更改字体
				canvas.drawText(tradeRecordsName2, (position.x
						+ tradeRecordsName1Wid + 10), position.y, paint);
				position.y = position.y + recordHeight;
				String str;
				paint.setFakeBoldText(true);// 更改字体
				int m = position.y;
				// Only the newest fills are shown: with 7 fills and maxRecords 3, indexes 4, 5 and
				// 6 are drawn in that order.
				int len2 = trade.fills.size();
				if (len2 > maxRecords) {
					len2 = maxRecords;
				}
				for (int i = 0; i < len2; i++) {
					TickData tKData = trade.fills.get(trade.fills.size() - len2 + i);
					String str2;
					paint.setColor(Color.WHITE);
					str = formatTime(tKData.time);
					// The seq value is shown as a single character after the time.
					str2 = (new StringBuilder(String.valueOf(str))).append(" " + ((char) tKData.seq)).toString();
					canvas.drawText(str2, position.x, m, paint);
					paint.setColor(Color.YELLOW);
					str2 = NumberUtils.formatVolume(tKData.ask, MarketConfig.volumeUnit, true);
					str2 = NumberUtils.stripTrailingZeros(str2);
					int len3 = (int) Math.ceil(paint.measureText(str2));
					// The volume is centred across the whole view width.
					position.x = (this.viewWidth - len3) / 2;
					canvas.drawText(str2, position.x, m, paint);
					str2 = new StringBuilder(String.valueOf(tKData.bid)).toString();
					// Price format: PositionInfo data uses one decimal, or a whole number when the
					// record's orderId is "EHSI". Other data must be a BaseModel so its
					// decimalPlaces can be used. With no item or no data, the raw double is
					// printed.
					if (stockPrice != null && stockPrice.data != null) {
						if (stockPrice.data instanceof PositionInfo) {
							if ("EHSI".equals(trade.orderId))
								str2 = (new StringBuilder(String.valueOf(Math
										.round(tKData.bid)))).toString();
							else
								str2 = NumberUtils.formatDecimal(tKData.bid, 1);
						} else {
							str2 = NumberUtils.formatDecimal(tKData.bid, ((BaseModel) stockPrice.data).decimalPlaces);
						}
					}
					
					String arrow;
					// Direction 1 draws a down arrow in trend colour 1; any other value draws an
					// up arrow in trend colour 0.
					if(tKData.direction==1){
						arrow = " \u2193";
					}else{
						arrow = " \u2191";
					}
					
					int len = (int) Math.ceil(paint.measureText(str2));
					int len4 = (int) Math.ceil(paint.measureText(arrow));
					// Price and arrow are right-aligned together, with the arrow drawn just after
					// the price.
					position.x = this.viewWidth - (len4 + len);
					// The price is coloured against the record's price, not against the previous
					// fill.
					paint.setColor(getPriceColor(tKData.bid, trade.price));
					canvas.drawText(str2, position.x, m, paint);
					
					if(tKData.direction==1){
						paint.setColor(MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 1));
					}else{
						paint.setColor(MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 0));
					}
					canvas.drawText(arrow, position.x+len, m, paint);
					// Resets x for the next row's time column.
					position.x = 0;
					m += recordHeight;
					// Stops once the next baseline would fall below the view's bottom.
					if (m > viewHeight)
						break;
				}
			} else {
				paint.setColor(Color.WHITE);
				// Without a trade, the header shows the item's code, or an empty code when there
				// is none, plus a count of 0 for ChartConfig data.
				String str = stockPrice != null && stockPrice.code != null ? stockPrice.code : "";
				str = NetDialogs.formatStockCode(str);
				int i = 0;
				if (str != null) {
					i = (int) Math.ceil(paint.measureText(str));
					canvas.drawText(str, position.x, position.y, paint);
				}
				String str2 = tradeRecordsLabel;
				if (stockPrice != null && stockPrice.data instanceof ChartConfig)
					str2 = (new StringBuilder(String.valueOf(tradeRecordsLabel))).append("(").append(0).append(")").toString();
				canvas.drawText(str2, i + position.x + 10, position.y, paint);
				position.y += recordHeight;
			}
			// Reserves all maxRecords rows whether or not that many fills were drawn, so the
			// blocks below stay in place.
			position.y += recordHeight * maxRecords;
			// draw detail price
			if (!(stockPrice == null || stockPrice.data == null || !(stockPrice.data instanceof ChartConfig))) {
				ChartConfig chartConfig = (ChartConfig) stockPrice.data;
				// A copy, so that the larger size and bold text don't leak into the shared paint.
				Paint paint2 = new Paint(paint);
				paint2.setTextSize(textSize);
				paint2.setFakeBoldText(true);// 更改字体
				// draw detailBuyPriceBg
				String detailBuyPrice = (new StringBuilder(String.valueOf(chartConfig.buyPrice))).toString();
				int detailBuyPriceWidth = (int) Math
						.ceil(paint2.measureText(detailBuyPrice));
				// Centred in the left half, using the width of the raw double's text.
				position.x = (viewWidth / 2 - detailBuyPriceWidth) / 2;
				int detailBuyPriceFg = getPriceColor(chartConfig.buyPrice,
						chartConfig.closePrice);
				int detailBuyPriceBg = getPriceBgColor(detailBuyPriceFg);
				paint2.setColor(detailBuyPriceBg);
				canvas.drawRect(0, position.y - recordHeight
						+ (recordHeight >> 2), viewWidth / 2, position.y
						+ (recordHeight >> 1), paint2);
				// The text baseline sits a quarter row below the row's baseline, inside a box that
				// ends half a row below it.
				paint2.setColor(getPriceFgColor(detailBuyPriceFg));
				canvas.drawText(
						(new StringBuilder(String.valueOf(NumberUtils.formatDecimal(chartConfig.buyPrice, chartConfig.decimalPlaces)))).toString(),
						position.x, position.y + (recordHeight >> 2), paint2);
				// draw detailSalePriceBg
				String detailSalePrice = (new StringBuilder(String.valueOf(chartConfig.sellPrice))).toString();
				int detailSalePriceWidth = (int) Math
						.ceil(paint2.measureText(detailSalePrice));
				position.x = viewWidth / 2
						+ (viewWidth / 2 - detailSalePriceWidth) / 2;
				int detailSalePriceFg = getPriceColor(chartConfig.sellPrice,
						chartConfig.closePrice);
				// 在卖价，背景色变了
				paint2.setColor(detailSalePriceFg);
				// The sell box is filled with the trend colour itself rather than with
				// getPriceBgColor, and getPriceFgColor picks its text colour.
				canvas.drawRect(viewWidth / 2,
						position.y - recordHeight + (recordHeight >> 2),
						viewWidth, position.y + (recordHeight >> 1), paint2);
				paint2.setColor(getPriceFgColor(detailSalePriceFg));
				canvas.drawText(
						(new StringBuilder(String.valueOf(NumberUtils.formatDecimal(chartConfig.sellPrice, chartConfig.decimalPlaces)))).toString(),
						position.x, position.y + (recordHeight >> 2), paint2);
				// Steps down half a row so that the ratio bar starts under the price boxes.
				position.y += recordHeight >> 1;
				// 买卖比
				paint.setFakeBoldText(true);// 更改字体
				if (!MarketConfig.liteMode) {
					// A negative ratio means neither the bar nor the percentages are drawn.
					double ratio = MarketMath.getOrderBookRatio(chartConfig, false);
					String buyRatioStr = null;
					String saleRatioStr = null;
					if (ratio >= 0) {
						// Worked case: ratio 0.625 on a 400-pixel view gives "62.5%" and "37.5%",
						// with the split at x 250.
						buyRatioStr = NumberUtils.formatDecimal(100 * ratio, 1);
						buyRatioStr = StringUtil.formatNumber((new StringBuilder(String.valueOf(buyRatioStr))).append("%").toString(), 8);
						saleRatioStr = NumberUtils.formatDecimal(100 - (100 * ratio), 1);
						saleRatioStr = StringUtil.formatNumber((new StringBuilder(String.valueOf(saleRatioStr))).append("%").toString(), 8);
					}
					
					if (buyRatioStr != null && saleRatioStr != null) {
						
						  int buyStartX = (int) Math.ceil(viewWidth * ratio); 
						paint.setColor(buyCommissionRatioBg);
						canvas.drawRect((float) 0, (float) position.y,(float)  buyStartX, (float) (position.y + recordHeight), paint);
						paint.setColor(sellCommissionRatioBg);
						canvas.drawRect((float) buyStartX, (float) position.y, viewWidth, (float) (position.y + recordHeight), paint);
						paint.setColor(blackColor);
						// Baseline three quarters of a row into the bar, so the black text sits
						// inside it.
						position.y += (recordHeight >> 1) + (recordHeight >> 2);
						float textlen = paint.measureText(saleRatioStr);
						canvas.drawText(buyRatioStr, 0, position.y, paint);
						canvas.drawText(saleRatioStr, viewWidth - textlen, position.y, paint);
					}
				}
				position.y += recordHeight;
				// After the row step above, the separator lands a quarter row below where y stood
				// before that step.
				float float_ = position.y - recordHeight
						+ (recordHeight >> 2);
				// draw separator line
				paint.setColor(Color.BLACK);
				canvas.drawLine((float) 0, float_, (float) this.viewWidth,
						float_ + 1, paint);
				// The queues start one pixel below the separator; drawStockPrice then adds a row
				// before its first baseline.
				position.y = (int) (float_ + 1);

				// 绘制行情
				drawStockPrice(canvas, stockPrice, compact, position, recordHeight);
			}
		} else {
			// Full layout: the order book starts at the top, with no header or price boxes.
			drawStockPrice(canvas, stockPrice, compact, position, recordHeight );
			
		}
		
	}

	/**
	 * Each touch outside lite mode toggles compact and redraws, switching between the short and
	 * full layouts; the event is still passed on to TextView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!MarketConfig.liteMode) {
			compact = !compact;
			invalidate();
		}
		return super.onTouchEvent(event);
	}
}
