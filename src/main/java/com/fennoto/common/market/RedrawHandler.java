/*
 * Any message it receives only schedules a redraw of DetailTrend's chart view; postInvalidate also
 * works when called off the UI thread.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

//重绘处理
class RedrawHandler extends Handler {
	
	final DetailTrend trend;
	
	RedrawHandler(DetailTrend trend){
		this.trend=trend;
	}
	
	@Override
    public void handleMessage(Message message) {
		trend.chartView.postInvalidate();
	}
}
