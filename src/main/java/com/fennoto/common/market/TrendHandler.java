/*
 * Runs when DataFetchTask reports that the trade data arrived. It rebuilds the top bar, redraws
 * the view, then shows the ad image for the trade's orderId or hides it when there is no trade.
 * Last, it clears MarketConfig.busy and closes the progress dialog.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import com.fennoto.common.market.config.MarketConfig;

//线图数据处理
class TrendHandler extends Handler {
	
	final TrendView trendView;
	
	TrendHandler(TrendView view){
		this.trendView=view;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		//显示数据
		trendView.list.setupTopBar();
		trendView.postInvalidate();
		if(trendView.list.trade!=null){
			trendView.list.updateAdImageView(trendView.list.trade.orderId);
		}else{
			//隐藏图标
			ImageView chart=trendView.list.getAdImageView();
			if(chart!=null){
				chart.setVisibility(View.GONE);
			}
		}
		 //标记处理完成
        MarketConfig.busy=false;
        //操作完成，关闭进度条
        trendView.list.progressDialog.dismiss();
	}
}
