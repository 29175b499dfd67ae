/*
 * Handles DetailTrend's top menu by comparing the id with string resource ids looked up by name.
 * The inquiry item opens InquiryActivity brought to the front, the prev and next items call
 * switchToPrevious or switchToNext on the trend screen, and other ids are ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

//顶部菜单点击监听器
class TopMenuListener implements MenuSelectListener
{
	final DetailTrend trend;
	
	TopMenuListener(DetailTrend trend){
		this.trend=trend;
	}

	@Override
	public void onItemSelected(int id){
		//查询
		if(id==MarketConfig.getResourceId(trend.resources5,
				"inquiry_text", "string")){
			Intent intent=new Intent();
			intent.setClass(trend, InquiryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			trend.startActivity(intent);
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_prev", "string")){
			trend.switchToPrevious();
		}else if(id==MarketConfig.getResourceId(trend.resources5,
				"menu_next", "string")){
			trend.switchToNext();
		}
	}
}
