/*
 * Draws the list of trade ticks in list.trade.fills, one row per tick with time, price, count and
 * direction, and scrolls it in whole rows by drag or D-pad. Scroll state lives in DetailList:
 * scrollY is the current offset, where 0 is top-aligned and a negative value moves rows up, and
 * scrollX is the lowest offset allowed, recomputed on each draw. The constructor starts either a
 * push subscription or, when the refresh interval is positive, this object's own run loop. That
 * loop sends tick requests and leaves the waiting to DataFetchTask, whose message reaches
 * TrendHandler.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.TickData;

//线图
class TrendView extends View implements Runnable{
	
	/**
	 * detail list
	 */
	final DetailList list;
	
	/**
	 * Stays false until the first onDraw, which sets the starting scroll from the layout height.
	 */
	private boolean initialized;
	
	public TrendView(DetailList list, Context context) {
		super(context);
		this.list=list;
		//可拥有焦点
		setFocusable(true);
		//可响应长按事件
		setLongClickable(true);
		
		// resumed must be true before startLoading, because the refresh loop in run exits as soon
		// as it is false.
		list.resumed=true;
		startLoading();
	}

	private void startLoading()
	{
		//初始化数据处理Handler
		list.timeoutHandler=new TrendHandler(this);
		
		// pushFlag 1 selects server push. Otherwise a positive refreshInterval starts polling in
		// run; with neither, no further updates are requested after creation.
		if(MarketConfig.pushFlag==1){
			//注册数据推送的接收方
			list.session.activity=list;
			//请求推送数据
			list.session.subscribe(list.trade.orderId, 1, 1);
		}else if(MarketConfig.refreshInterval>0){
			//自动刷新
			new Thread(this).start();
		}
	}

	/**
	 * 拖拽滚动
	 * @param y y座标值
	 */
	private void dragScroll(int y)
	{
		//手机切换模块时，此变量为true
		if(MarketConfig.busy){
			//不做任何滚动处理，直接返回
			return;
		}
		//计算需要滑动的行数
		int rows=Math.abs(y-list.count)/list.rowHeight;
		if(rows>0){
			// Dragging down raises scrollY by whole rows, capped at 0 so the first tick stays at
			// the top.
			if(y>list.count){		//手指向下移动，数据区上移
				list.scrollY+=list.rowHeight*rows;
				list.count+=list.rowHeight*rows;
				if(list.scrollY>0){
					//应顶部对齐
					list.scrollY=0;
				}
			}else{					//手指向上移动，数据区下移
				list.count-=list.rowHeight*rows;
				// When all rows fit, scrollX is 0 or more and upward drags do not scroll.
				// Otherwise scrollY is floored at scrollX so the last row stays at the bottom.
				if(list.scrollX<0){	//记录不能超出底部
					list.scrollY-=list.rowHeight*rows;
					if(list.scrollY<list.scrollX){
						//应底部对齐
						list.scrollY=list.scrollX;
					}
				}
			}
		}
		postInvalidate();
	}
	
	//画线图
	private void drawTrend(Canvas canvas)
	{
		// Half the screen width is the centre on which the price column is placed.
		int xSize=list.screenWidth>>1;
		// The first baseline is one row below the scroll offset. With scrollY -60 and rowHeight 30
		// it sits at -30, above the visible area.
		int top=list.scrollY+list.rowHeight;
		
		// A negative offset means rows are hidden above, so a marker is drawn at the top.
		if(list.scrollY<0){
			//在顶部显示"︽"
			list.paint.setColor(list.resources4.getColor(MarketConfig.getResourceId(list.resources4,
					"red", "color")));
			list.paint.setTextSize(list.textSize*1.1f);
			canvas.drawText("\ufe3d", list.screenWidth>>1, list.fontHeight>>1, list.paint);
			list.paint.setTextSize(list.textSize);
		}
		
		//记录条数
		int rows=list.trade.fills.size();
		if(rows>0){
			//画顶部分隔线
		    list.paint.setColor(list.resources4.getColor(MarketConfig.getResourceId(list.resources4,
					"line_color", "color")));
			canvas.drawLine(0, top-list.fontHeight+list.digitHalf, 
					list.screenWidth, top-list.fontHeight+list.digitHalf, list.paint);
		}
		
		// Rows are laid out from the first tick even when they are scrolled out of view; the loop
		// stops once a baseline passes the area height.
		for(int i=0;i<rows;i++){
			if(i<list.trade.fills.size()){
				TickData data=list.trade.fills.get(i);
				String pro=NumberUtils.formatDecimal(data.bid,list.accuracy);							//价格
				String qq=NumberUtils.formatVolume(data.ask,MarketConfig.volumeDigits,true);				//笔数
				qq=StringUtil.formatNumber(qq,7);
				//写时间
				list.paint.setColor(list.resources4.getColor(MarketConfig.getResourceId(list.resources4,
						"white", "color")));
				String tick="";
				// seq is shown as a character only when it lies in printable ASCII, 32 to 126.
				if(data.seq>=32&&data.seq<=126){
					tick=" "+(char)data.seq;
				}
				String text=NumberUtils.formatHourMinute(data.time)+tick;
				canvas.drawText(text, list.digitHalf, top, list.paint);
				
				//写价格
				if(data.bid<list.trade.price){
					list.paint.setColor(MarketConfig.getTrendColor(list.resources4,MarketConfig.colorScheme,1));
				}else if(data.bid>list.trade.price){
					list.paint.setColor(MarketConfig.getTrendColor(list.resources4,MarketConfig.colorScheme,0));
				}else{
					list.paint.setColor(MarketConfig.getTrendColor(list.resources4,MarketConfig.colorScheme,2));
				}
				canvas.drawText(pro, xSize-((int)list.paint.measureText(pro)>>1),top,list.paint);
				
				//写笔数
				list.paint.setColor(MarketConfig.getTrendColor(list.resources4,MarketConfig.colorScheme,2));
				// The count is right-aligned and leaves one digit width free for the direction
				// arrow.
				canvas.drawText(qq, list.screenWidth-list.paint.measureText(qq)-list.digitWidth-list.digitHalf,top,list.paint);
				
				//写方向
				if(data.direction==1){
					list.paint.setColor(MarketConfig.getTrendColor(list.resources4,MarketConfig.colorScheme,1));
					canvas.drawText("↓", list.screenWidth-list.digitHalf-list.digitWidth, top, list.paint);
				}else if(data.direction==2){
					list.paint.setColor(MarketConfig.getTrendColor(list.resources4,MarketConfig.colorScheme,0));
					canvas.drawText("↑", list.screenWidth-list.digitHalf-list.digitWidth, top, list.paint);
				}
				
				top+=list.rowHeight;
				//画分隔线
				list.paint.setColor(list.resources4.getColor(MarketConfig.getResourceId(list.resources4,
							"line_color", "color")));
				canvas.drawLine(0, top-list.fontHeight+list.digitHalf, 
							list.screenWidth, top-list.fontHeight+list.digitHalf, list.paint);
				// Drawing stops once the next baseline passes barWidth. If ticks remain, a bottom
				// marker is drawn and autoScroll is cleared; on the last tick autoScroll is set
				// instead.
				if(top>list.barWidth){
					if(i<rows-1){
						//在底部显示"︾"
						list.paint.setColor(list.resources4.getColor(MarketConfig.getResourceId(list.resources4,
								"red", "color")));
						list.paint.setTextSize(list.textSize*1.1f);
						canvas.drawText("\ufe3e", list.screenWidth>>1, top-(list.fontHeight>>1)+list.digitHalf, list.paint);
						list.paint.setTextSize(list.textSize);
						list.autoScroll=false;
					}else{
						list.autoScroll=true;
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//List区域高度
		list.barWidth=list.detailLayout.getHeight();
		//底部数据占位高度
		list.scrollX=list.barWidth/list.rowHeight*list.rowHeight-list.rowHeight*list.trade.fills.size();
		
		// On the first draw the list starts at its lowest offset, or top-aligned at 0 when all
		// ticks fit.
		if(!initialized){
			list.scrollY=list.scrollX;
			if(list.scrollY>0){
				//顶部对齐
				list.scrollY=0;
			}
			initialized=true;
		}
		drawTrend(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		
		//手机切换模块时，此变量为true
		if(!MarketConfig.busy){
			// The return value comes only from the default handling; the scroll below runs
			// whatever it returns.
			handled = super.onKeyDown(keyCode, event);
			
			switch(keyCode){
			// Up lowers scrollY by one row, no lower than scrollX; down raises it by one row, no
			// higher than 0.
			case KeyEvent.KEYCODE_DPAD_UP:
				list.scrollY-=list.rowHeight;
				if(list.scrollY<list.scrollX){
					list.scrollY=list.scrollX;
				}
				postInvalidate(); break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				list.scrollY+=list.rowHeight;
				if(list.scrollY>0){
					//应顶部对齐
					list.scrollY=0;
				}
				postInvalidate(); break;
			}
		}
		return handled;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled=false;
		
		//手机切换模块时，此变量为true
		if(!MarketConfig.busy){
			int nAction = event.getAction();    
			//取触点的坐标,只取y值。x的移动没有意义。
			int y=(int)event.getY();
			//数据区域内
			if(y<=list.barWidth){
				switch(nAction)   {    
				case MotionEvent.ACTION_DOWN:    
					// ACTION_DOWN records the starting y in list.count, which dragScroll measures
					// later moves against.
					list.count=y;
					break;    
				case MotionEvent.ACTION_MOVE:
					//拖拽滚动
					dragScroll(y);
					break;   
				}
				super.onTouchEvent(event);  
				handled=true;
			}
		}
		return handled;
	}
	
	/**
	 * 自动刷新线程
	 */
	@Override
	public void run() {
		try{
			//更新周期
			int sleepTimer=MarketConfig.refreshInterval*1000;
			while(list.resumed){
				//等待到更新时间
				Thread.sleep(sleepTimer);
				// resumed is checked again after the sleep, so a screen that went away during the
				// wait sends no request.
				if(!list.resumed){
					break;
				}
				//上次数据已处理完毕，且不在处理阶段时才请求
				if(list.session.pendingData==null&&list.loadHandler==null){
					//设置请求参数
					list.trade.total=MarketConfig.volumeDigits;
					list.trade.status=0;
					//发送一条数据到服务器
					list.session.requestTicks(list.trade);
							
					//启动等待数据的处理线程
					new Thread(new DataFetchTask(this)).start();
				}
			}
			// After the loop ends, a finished reply (status 1) that was never processed is dropped
			// unless busy is set.
			if(!MarketConfig.busy&&list.session.pendingData!=null
					&&list.session.pendingData.status==1){
				//清除已返回的结果
				list.session.pendingData=null;
			}
		}catch(Exception e){
			Log.e("DetailTrend", "e:"+e);
		}
	}
	
}
