/*
 * Handles the inquiry menu of a DetailList screen: opens InquiryActivity or steps to the previous
 * or next item.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class DetailInquiryListener implements MenuSelectListener {
	
	final DetailList detailList;
		
	DetailInquiryListener(DetailList detailList) {
		this.detailList = detailList;
	}

	@Override
	public void onItemSelected(int which) {
    	if (which == MarketConfig.getResId(detailList.resources, "inquiry_text", "string")) { // 行情报价
    		Intent intent = new Intent();
			intent.setClass(detailList, InquiryActivity.class);
			
			Bundle bundle = new Bundle();
			// InquiryActivity gets this screen's id list and, under "nextactivity", the fixed
			// string "DetailList" naming the screen to go to next.
			bundle.putStringArray("ids", detailList.ids);
			bundle.putString("nextactivity", "DetailList");
			intent.putExtras(bundle);
			detailList.startActivity(intent);
    	} else if (which == MarketConfig.getResId(detailList.resources, "menu_prev", "string")) {
    		// The "previous" item calls showPrevious; "next" calls selectNext.
    		detailList.showPrevious();
		} else if (which == MarketConfig.getResId(detailList.resources, "menu_next", "string")) {
			detailList.selectNext();
		}
	}
}
