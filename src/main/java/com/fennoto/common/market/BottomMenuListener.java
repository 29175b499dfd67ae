/*
 * Routes taps on DetailTrend's bottom toolbar by comparing the tapped id with string resource ids
 * looked up by name on every call; the first matching branch wins. Items open the choice list,
 * start a request with the progress dialog shown, or open a price detail or a browser page. Other
 * items start a refresh whose reply a background BottomRefreshTask waits for, go back, or show the
 * options menu.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.net.Uri;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

//底部菜单点击监听器
class BottomMenuListener implements MenuSelectListener
{
	final DetailTrend trend;
	
	BottomMenuListener(DetailTrend trend){
		this.trend=trend;
	}
	
	@Override
	public void onItemSelected(int id)
	{
		Intent intent=new Intent();
		//用户选择
		if(id==MarketConfig.getResourceId(trend.resources5,
					"bottom_choice", "string")){
			intent.setClass(trend, ChoiceList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			trend.startActivity(intent);
		//K线图
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"menu_kline", "string")){
			//显示进度条
			trend.progressDialog.show();
			trend.dimBackground(0.001f);
			//向服务器提交数据
			trend.startRequest();
		//报价
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"bottom_price", "string")){
			// Only when both flags are set does the first character of the code pick the target;
			// otherwise PriceQueryLauncher starts with stockPrice.code and true as its last
			// argument.
			if(MarketConfig.isShowQQPrice &&MarketConfig.delayedServer){
				String code = trend.timerGraphics.code;
				if('E'!=code.charAt(0)){//code首字符不是'E'时显示报价明细
					new PriceQueryLauncher().startQuery(trend,code,
							trend.stockIds, PriceDetail.class,false);
				}else{
					// The one-character prefix is dropped. An empty remainder, as with the code
					// "E" alone, falls back to the fixed id 00001 in the web quote address.
					String pureCode = code.substring(1);	//去掉前缀E
					String qqStockURL = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + ("".equals(pureCode)? "00001" : pureCode);	//网页行情地址
					//用浏览器打开
					Intent preIntent=new Intent("android.intent.action.VIEW");
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Uri content_url = Uri.parse(qqStockURL);
					preIntent.setData(content_url);
					trend.startActivity(preIntent);
				}
			}else{
				new PriceQueryLauncher().startQuery(trend,
						trend.stockPrice.code, trend.stockIds, PriceDetail.class,true);
			}
		//刷新
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"bottom_refresh", "string")){
			//判断上次请求是否已结束
			if(trend.dataManager.pendingData==null
					&&trend.refreshHandler==null&&!trend.loading){
				trend.progressDialog.show();
				trend.dimBackground(0.001f);
				//页数设为0
				trend.stockPrice.startIndex=0;
				//向服务器提交数据
				trend.stockPrice.status=0;
				trend.dataManager.requestQuote(trend.stockPrice);
				
				//设置数据拉取处理线程
				new Thread(new BottomRefreshTask(this)).start();
			}
		//返回上一个
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"bottom_back", "string")){
			trend.backToPreviousActivity(false);
		//更多
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"bottom_more", "string")){
			//判断菜单是否显示，不显示时再显示
			if(!trend.optionsMenuDialog.isShowing()){
				trend.optionsMenuDialog.show();
			}
		}
	}

}
