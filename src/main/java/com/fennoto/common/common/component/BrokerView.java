/*
 * Draws a 40-entry broker list for one side, buy or sell, onto a TextView canvas. Callers hand in
 * the list and a display style through refreshBrokerList or the setters, and onDraw picks one of
 * three layouts by style: two fixed 20-row columns, a two-column list clipped to the view height,
 * or a zoomed grid of codes only. Every layout reads entry ids the same way. An id of 32767 ends
 * the list, a positive id is a broker code padded to four digits (followed by its name from the
 * shared MarketDataCache outside the grid), a negative id is a delay row on a coloured band, and
 * zero leaves a blank row.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.MarketDataCache;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ItemList;

import java.util.concurrent.TimeUnit;

public class BrokerView extends TextView
{
	private ItemList brokerList;
	/**
	 * Chooses both the gear band colour and the sign that formatDelay writes.
	 */
	private BrokerSide brokerType;// 经纪商类型
	
	private Resources res;
	private MarketDataCache quoteCache; // 数据元缓存
	
	private int textColor; // 字体颜色
	private int gearColor; // 档位颜色
	private int gearBgColor; // 档位背景色
	/**
	 * The TextView's own paint; each draw pass sets its size, colour and bold flag before drawing.
	 */
	private Paint paint;
	private DisplayStyle displayStyle = DisplayStyle.DISPLAY_NORMAL; // 默认显示方式为普通显示

	private float zoomTextSize; // 经纪商列表放大字体
	private float defaultTextSize; // 经纪商列表默认字体
	
	/**
	 * Both row heights are computed once in the constructor from the two text sizes; the split and
	 * limited layouts step by the default height, the grid by the zoomed one.
	 */
	private int defaultRowHeight; // 默认字体行高
	private int zoomRowHeight; // 放大字体行高
	
	/**
	 * Filled by onDraw the first time the measured size is non-zero, then kept.
	 */
	private int measuredWidth;  // 视图宽度
	private int measuredHeight;  // 视图高度
	private float columnGap = 2; // 列间隔
	
	public BrokerView(Context context, BrokerSide brokerType) 
	{
		super(context);
		
		this.brokerType = brokerType;
		
		this.res = getResources();
		paint = getPaint();
		quoteCache = MarketDataCache.getInstance();
		
		textColor  = res.getColor(MarketConfig.getResourceId(res,"teletext_brokers_text","color"));
		gearColor  		= res.getColor(MarketConfig.getResourceId(res,"teletext_brokers_gear","color"));
		
		// Stays 0 when the side is neither SELL nor BUY, since the switch below has no default.
		gearBgColor = 0;		
		switch(brokerType)
		{
		case SELL:
			gearBgColor = res.getColor(MarketConfig.getResourceId(res,"teletext_sell_brokers_gear_bg","color"));
			break;
		case BUY:
			gearBgColor = res.getColor(MarketConfig.getResourceId(res,"teletext_buy_brokers_gear_bg","color"));
			break;
		}
		
		this.zoomTextSize = res.getDimension(MarketConfig.getResourceId(res,"teletext_brokersview_zoomin","dimen")); 
		this.defaultTextSize = res.getDimension(MarketConfig.getResourceId(res,"teletext_brokersview_default","dimen")); 
	
	
		//　求出　字体　行高
		defaultRowHeight = NetDialogs.getFontHeight(defaultTextSize);
		zoomRowHeight = NetDialogs.getFontHeight(zoomTextSize);
	}
	
	
	/**
	 * 格式化经纪商档和位
	 * @param value：帧时间（负数）
	 * 
	 */
	private String formatDelay(int value)
	{
		// Only negative values give text: -3 becomes "+3s" on the sell side and "-3s" on the buy
		// side, while zero, positive values or another side return null.
		String returnValue = null;
		
		if (value  < 0) {
			int d= Math.abs(value);
			
			switch(brokerType)
			{
			case SELL:
				returnValue = "+"+d+"s";
				break;
			case BUY:
				returnValue = "-"+d+"s";
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * 
	 * @param canvas
	 * @param key
	 * 列显示方式
	 */
	private void drawSplitColumns(Canvas canvas,ItemList key)
	{
		// Entries 0-19 go down the left half at x 0 and entries 20-39 down the right half from x =
		// width/2, which is 240 for width 480; every branch advances one row, so entry n of a
		// column sits at baseline (n+1) times defaultRowHeight.
		int line1 = measuredWidth >> 1;  // 分割点
		int offsetY = defaultRowHeight;
		int gapY= defaultRowHeight;
		
		paint.setTextSize(defaultTextSize);
		
		String tempCode; // 经纪商代码
		
		// No list, or anything but exactly 40 entries, draws nothing; the other two layouts use
		// the same check.
		if (key == null || key.items.size() != 40){
			return ; // 返回
		}
		
		for (int i = 0; i < 20; i++) {
			int code  = key.items.get(i).id; // 经纪商号码
			// The end marker in the left column prints "****" and returns, so the right column is
			// not drawn at all.
			if (code  == 32767) { // 结束
				paint.setFakeBoldText(true);
				paint.setColor(gearColor);
				canvas.drawText("****", 0, offsetY, paint);
				return;
			}
		
			if (code > 0) {
				String value = lookupText(code); // 查找经纪商
			
				// 补全往前位补0
				tempCode = padCode(code);
				paint.setColor(textColor);
				paint.setFakeBoldText(false);	
				canvas.drawText(tempCode+value, 0, offsetY, paint);
				offsetY += gapY;
			} else if (code < 0) { // 档位数据无效
				paint.setFakeBoldText(true);
				paint.setColor(gearBgColor); // 档位色
				// The band runs from a quarter row below the previous baseline to a quarter row
				// below this one; with a 20 px row and baseline 20 it covers y 5 to 25, and x from
				// 0 to columnGap short of the middle.
				canvas.drawRect(0, offsetY - defaultRowHeight+(defaultRowHeight>>2),
						measuredWidth / 2 - columnGap, offsetY + (defaultRowHeight>>2), paint);
				paint.setColor(gearColor);
				canvas.drawText(formatDelay(code), 0, offsetY, paint);
				offsetY += gapY;
			} else {
				offsetY += gapY;
			}
		}
		
		// 绘制下半部列
		offsetY = defaultRowHeight;
		for (int i = 20; i < 40; i++) {
			int code  = key.items.get(i).id; // 经纪商号码
			// The end marker in the right column is drawn as "****" and stops the loop.
			if (code  == 32767) { // 结束
				paint.setFakeBoldText(true);
				paint.setColor(gearColor);
				canvas.drawText("****", line1, offsetY, paint);
					break;
			}
			if (code  > 0) {
				String value = lookupText(code);
			
				// 补全往前位补0
				tempCode = padCode(code);
				paint.setFakeBoldText(false);
				paint.setColor(textColor);
				canvas.drawText(tempCode+value, line1, offsetY, paint);
				offsetY += gapY;
			} else if (code < 0) {
				paint.setFakeBoldText(true);
				paint.setColor(gearBgColor); // 档位色
				canvas.drawRect(line1, offsetY - defaultRowHeight + (defaultRowHeight>>2),
						measuredWidth ,offsetY + (defaultRowHeight>>2), paint);
				paint.setColor(gearColor);
				canvas.drawText(formatDelay(code), line1, offsetY, paint);
				offsetY += gapY;
			} else { // 空白
				// A blank as the last entry sets the paint and ends the loop without drawing or
				// advancing.
				if (i == key.items.size() - 1) {
					paint.setFakeBoldText(true);
					paint.setColor(gearColor);
					break;
				}
				offsetY += gapY;
				continue;
			}
		}
	}
	
	/**
	 * 查看经纪商数据
	 * 
	 */
	private String lookupText(int key)
	{
		// A cache miss waits 50 ms on the calling thread and asks once more; an interrupt during
		// the wait is printed and the second lookup still runs. A second miss, or an id below 1,
		// yields an empty string, so callers never get null.
		String value="";
		if (key < 1){
			return value;
		}
		value = quoteCache.getValue(key);
	
		if (value == null) { // 如果找不到，休眠后重找
			try {
				TimeUnit.MILLISECONDS.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			value = quoteCache.getValue(key);
			if(value == null){  // 如果仍然为空，则为""
				value = "";
			}
		}
		return value;
	}


	/**
	 * 补全前位前导0
	 * @param key
	 * @return
	 */
	private String padCode(int key)
	{
		// Left-pads to four digits: 7 becomes "0007" and 123 becomes "0123"; codes of four or more
		// digits come back unchanged.
		String tempVal = key+"";
		int len = tempVal.length();
		for(int i=0;i<4-len;i++){
			tempVal = "0"+tempVal;
		}

		return tempVal;
	}
	
	
	/**
	 * 绘图时采用限制的列显示方式
	 * 
	 * @param canvas
	 * @param key
	 * @param height
	 * 
	 */
	private void drawLimitedColumns(Canvas canvas,ItemList key,int height)
	{
		// Entries fill the left column top-down until the offset passes height, then continue in
		// the right column from the next entry; the right column stops at the same limit, and the
		// end marker stops either column without drawing.
		int line1 = measuredWidth >> 1;  // 分割点
		int offsetY = defaultRowHeight;
		int gapY= defaultRowHeight;
		
		paint.setTextSize(defaultTextSize);
		
		String tempCode; 
		if (key == null || key.items.size() != 40){
			return ; // 返回
		}
		
		int i = 0;
		int code = 0;

		// With height 100 and a 20 px row, entries 0-4 land at baselines 20 to 100; after entry 4
		// the offset reaches 120, the loop breaks with i = 4, and the right column starts at entry
		// 5.
		for (i = 0; i < 40; i++) {
			code = key.items.get(i).id;
			if (code  == 32767) { // 结束
				return;
			}
			if (code > 0) {
				String value = lookupText(code);
				// 补全往前位补0
				tempCode = padCode(code);
				paint.setFakeBoldText(false);
				paint.setColor(textColor);
				canvas.drawText(tempCode+value, 0, offsetY, paint);
				offsetY += gapY;
				if ((offsetY) > height) {
					break;
				}
			} else if (code < 0) {
				paint
						.setFakeBoldText(true);
				paint.setColor(gearBgColor); // 档位色
				canvas.drawRect(0, offsetY - defaultRowHeight + (defaultRowHeight>>2),
						measuredWidth / 2 - columnGap, offsetY + (defaultRowHeight>>2), paint);
				paint.setColor(gearColor);
				canvas.drawText(formatDelay(code), 0, offsetY, paint);
				offsetY += gapY;

				if (offsetY > height) {
					break;
				}
			} else { // 空白
				offsetY += gapY;
				if ((offsetY) > height) {
					break; // 退出循环
				}
			}
		}

		offsetY = defaultRowHeight;
		// If the left loop ran all 40 entries without breaking, i is 40 and this loop draws
		// nothing.
		for (int j = i + 1; j < 40; j++) {
			code = key.items.get(j).id;
			if (code  == 32767) { // 结束
				return;
			}
			if (code  > 0) {
				String value = lookupText(code);
				// 补全往前位补0
				tempCode = padCode(code);
				paint.setFakeBoldText(false);
				paint.setColor(textColor);
				canvas.drawText(tempCode+value, line1, offsetY, paint);
				offsetY += gapY;
				if ((offsetY) > height) {
					return;
				}
			} else if (code < 0) {
				paint
						.setFakeBoldText(true);
				paint.setColor(gearBgColor); // 档位色
				canvas.drawRect(line1, offsetY - defaultRowHeight + (defaultRowHeight>>2),
						measuredWidth ,offsetY + (defaultRowHeight>>2), paint);
				paint.setColor(gearColor);
				canvas.drawText(formatDelay(code), line1, offsetY, paint);
				offsetY += gapY;

				if ((offsetY) > height) {
					return;
				}
			} else { // 空白
				offsetY += gapY;
				if ((offsetY) > height) {
					return;
				}
				continue;
			}
		}
	}
	
	
	/**
	 * 采用网格方式绘制文本数据，代码实现永远是放大模式
	 * 
	 * @param canvas
	 * @param key
	 * @param height
	 */
	private void drawGridColumns(Canvas canvas,ItemList key,int height)
	{
		// Each column is a quarter of the view width, 120 px for width 480, so four columns fill
		// it. When a column's next baseline passes height, drawing moves one column right and back
		// to the top, and the fourth wrap returns.
		int totalColumnWidth = measuredWidth >> 1; // 经纪商表现占半个屏
		int eachColumnWidth = totalColumnWidth >> 1; // 放大模式只能占1/4屏
		int offsetY = zoomRowHeight;
		int gapY = zoomRowHeight;
		int columnNum = 0;
		int offsetX = 0;
		// 网格模式，放大字体请开粗显示
		paint.setFakeBoldText(true);
		paint.setTextSize(zoomTextSize);

		if (key == null || key.items.size() != 40){
			return ; // 返回
		}
		for (int i = 0; i < 40; i++) {
			int value = key.items.get(i).id;
			// 结束标志
			if (value  == 32767) {
				return;
			}
			if (value  > 0) {
				paint.setColor(textColor);
				canvas.drawText(padCode(value), offsetX, offsetY, paint);

				offsetY += gapY;
				if ((offsetY) > height) {
					offsetX += eachColumnWidth;
					offsetY = zoomRowHeight;
					columnNum++;
					if (columnNum >= 4) {
						return;
					}
				}
			} else if (value < 0) {
				paint.setColor(gearBgColor); // 档位色
				// The band's vertical offsets use the default row height, while rows step by the
				// zoomed height.
				canvas.drawRect(offsetX, offsetY - defaultRowHeight + (defaultRowHeight>>2),
						offsetX + eachColumnWidth - columnGap, offsetY + (defaultRowHeight>>2), paint);
				paint.setColor(gearColor);
				canvas.drawText(formatDelay(value), offsetX, offsetY, paint);

				offsetY += gapY;
				if ((offsetY) > height) {
					offsetX += eachColumnWidth;
					offsetY = zoomRowHeight;
					columnNum++;
					if (columnNum >= 4) {
						return;
					}
				}
			} else { // 空白
				offsetY += gapY;
				if ((offsetY) > height) {
					offsetX += eachColumnWidth;
					offsetY = zoomRowHeight;
					columnNum++;
					if (columnNum >= 4) {
						return;
					}
				}
			}
		}
	}
	
	
	/**
	 * Both overloads go through postInvalidate, so they may be called off the UI thread; setData
	 * and setDisplayStyle only store the value and ask for no redraw.
	 */
	public void refreshBrokerList(DisplayStyle displayStyle) {
		this.displayStyle = displayStyle;
		this.postInvalidate();
	}
	
	public void refreshBrokerList(ItemList data) {
		this.brokerList = data;
		this.postInvalidate();
	}
	
	public BrokerSide getBrokerType() {
		return brokerType;
	}
	
	public DisplayStyle getDisplayStyle() {
		return displayStyle;
	}
	
	public ItemList gettBrokerList() {
		return brokerList;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is cached the first time it is non-zero and never re-read, so a later layout change
		// keeps the old width and height.
		if (measuredHeight == 0) {
			 measuredHeight = getMeasuredHeight();
		}
		if(measuredWidth == 0){
			measuredWidth = getMeasuredWidth();
		}
		// DISPLAY_CODE_ONLY draws the grid and DISPLAY_ALL_DATA the two fixed columns; every other
		// style, including the default DISPLAY_NORMAL, gets the height-limited columns.
		switch (displayStyle) {
		case DISPLAY_CODE_ONLY: 
			drawGridColumns(canvas, brokerList, measuredHeight);
			break;
		case DISPLAY_ALL_DATA: // 完全显示
			drawSplitColumns(canvas, brokerList);
			break;
		default:
			drawLimitedColumns(canvas, brokerList, measuredHeight);
			break;
		}
		
	}
	

	/**
	 * 设置经纪商
	 * 
	 * @param key
	 */
	public void setData(ItemList key)
	{
		this.brokerList = key;
	}
	
	/**
	 * 设置文本显示方式
	 * 
	 * @param displayStyle
	 * 
	 */
	public void setDisplayStyle(DisplayStyle displayStyle) {
		this.displayStyle = displayStyle;
	}
}
