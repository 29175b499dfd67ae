/*
 * Maps menu taps on the trade detail screen to its actions: the button text id triggers
 * onDataReady2, previous calls onViewCreated and next calls onDataCleared.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class BuyOrSaleMenuListener implements MenuSelectListener {
	final TradeDetailActivity activity;
	BuyOrSaleMenuListener(TradeDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemSelected(int textId) {
		 // The button text id is checked first, so it wins if it ever equals the previous or next
		 // id.
		 if(textId==activity.getButtonTextRes()){
			 activity.onDataReady2();
		}else if(textId==MarketConfig.getResId(activity.resources, "menu_prev", "string")){
			activity.onViewCreated();
		}else if(textId==MarketConfig.getResId(activity.resources, "menu_next", "string")){
			activity.onDataCleared();
		}
	}
}
