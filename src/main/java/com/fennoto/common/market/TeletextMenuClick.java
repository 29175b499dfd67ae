/*
 * Handles the teletext screen's options menu. The inquiry item opens InquiryActivity with the
 * stock id list, the current stock price and a nextactivity value of teletext in its extras. The
 * previous and next items ask the activity to step through its stocks. Ids matching none of the
 * three resource names are ignored, and only the first matching branch runs.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class TeletextMenuClick implements MenuSelectListener {
    final TeletextActivity activity;
    
    TeletextMenuClick(TeletextActivity teletextActivity) {
        this.activity = teletextActivity;
    }
    
    @Override
    public void onItemSelected(int paramInt) {
        if (paramInt == MarketConfig.getResId(this.activity.res, "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(this.activity, InquiryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArray("ids", this.activity.stockIds);
            bundle.putSerializable("stockprice", this.activity.stockPrice);
            bundle.putString("nextactivity", "teletext");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        }
        else if (paramInt == MarketConfig.getResId(this.activity.res, "menu_prev", "string")) {
            this.activity.showPrevStock();
        }
        else if (paramInt == MarketConfig.getResId(this.activity.res, "menu_next", "string")) {
            this.activity.showNextStock();
        }
    }
}
