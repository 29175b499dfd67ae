/*
 * Handles the items of DetailTrend's "more" menu by matching the selected id against string
 * resource ids in an if-else chain, so the first match wins. The buy and sell items load their
 * target activity class by name from MarketConfig and launch it through ActivityLauncher with the
 * stock code and a side letter. Several index items call startRequest with a fixed code. The rest
 * open activities with extras copied from DetailTrend fields, or show a settings list whose
 * choices SystemListClickListener handles.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

//更多菜单点击监听器
class MoreMenuListener implements MenuSelectListener
{
	final DetailTrend trend;
	
	MoreMenuListener(DetailTrend trend){
		this.trend=trend;
	}
	
	@Override
	public void onItemSelected(int id)
	{
		//买入委托
		if(id==MarketConfig.getResourceId(trend.resources5,
					"menu_buy", "string")){
			// 交易模块被隐藏时
			if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
				MarketConfig.showLockScreen();
			} else {
				// 启动买入界面
				try {
					ActivityLauncher launcher = new ActivityLauncher();
					// The buy page class comes from configuration as a name. If no class has that
					// name, the stack trace is printed and nothing opens.
					Class<?> target = Class
							.forName(MarketConfig.buyClassName);
					// "B" goes with the stock code here; the sell branch passes "S" the same way.
					launcher.launchActivity(trend, target, trend.stockPrice.code,
							"B");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		//卖出委托
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_sell", "string")){
			// 交易模块被隐藏时
			if("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
				MarketConfig.showLockScreen();
			} else {
				// 启动卖出界面
				try {
					ActivityLauncher launcher = new ActivityLauncher();
					Class<?> target = Class
							.forName(MarketConfig.saleClassName);
					launcher.launchActivity(trend, target,
							trend.stockPrice.code, "S");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		// 加自选股
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"menu_add", "string")){
		    String code = trend.stockPrice.code;
			NetDialogs.addUserChoice(trend, code);
		// 报价列表
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"menu_detail", "string")){
			DetailListRequestDialog detailDialog = new DetailListRequestDialog();
			detailDialog.showDetailListRequest(trend, 
					trend.stockPrice.code, 
					trend.stockTitle, 
					trend.digits, 
					trend.stockIds, 
					false);
		}else if(id==MarketConfig.getResourceId(trend.resources5,
					"menu_ehsi", "string")){
			// Each of these index items requests its own fixed code instead of the current stock's
			// code.
			trend.startRequest("EHSI");
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_ehscei", "string")){
			trend.startRequest("EHSCEI");
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_ehscci", "string")){
			trend.startRequest("EHSCCI");
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_b1a0001", "string")){
			trend.startRequest("B1A0001");
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_a399001", "string")){
			trend.startRequest("A399001");
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_a399300", "string")){
			trend.startRequest("A399300");
		//个股资讯界面
		}else if(id==MarketConfig.getResourceId(trend.resources5, 
				"stock_news", "string")){
			Intent intent=new Intent();
			intent.setClass(trend, NewsMinesActivity.class);
			// The news page gets the title and code as extras. REORDER_TO_FRONT brings an existing
			// instance forward instead of stacking a new one.
			Bundle map=new Bundle();
			map.putString("title", trend.stockTitle);
			map.putString("code", trend.stockPrice.code);
			intent.putExtras(map);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			trend.startActivity(intent);	
		}
	    //系统设置
		else if(id==MarketConfig.getResourceId(trend.resources5,
				"system_label", "string")){
			//设置
			AlertDialog dialog = new AlertDialog.Builder(trend)
				.setItems(MarketConfig.getResourceId(trend.resources5, 
						"systemlist","array"), new SystemListClickListener(this))
				.show();
			//设置背景
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.dimAmount= 0.001f;
			dialog.getWindow().setAttributes(params);
			//设置背景变暗标志
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		//股票资料
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_stock", "string")){
			Intent intent=new Intent();
			intent.setClass(trend, StockSectionActivity.class);
			Bundle bl = new Bundle();
			bl.putString("code", trend.stockPrice.code);
			bl.putString("name", trend.stockName);
			bl.putInt("accuracy", trend.digits);
			intent.putExtras(bl);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			trend.startActivity(intent);
		//腾讯价格
		} else if (id == MarketConfig.getResourceId(trend.resources5,
					"menu_qq_price", "string")) {
				// Hands the price object, the timer graphics and the id list to QQPriceWebView as
				// extras.
				Intent tIntent = new Intent();
				tIntent.setClass(trend, QQPriceWebView.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("stockprice", trend.stockPrice);
				bundle.putSerializable("timergraphics", trend.timerGraphics);
				bundle.putStringArray("ids", trend.stockIds);
				tIntent.putExtras(bundle);
				tIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				trend.startActivity(tIntent);
		}
	}
}
