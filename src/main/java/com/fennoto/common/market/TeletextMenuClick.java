package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

/**
 * The inquiry entry passes "teletext" as nextactivity along with the current ids and price.
 */
class TeletextMenuClick implements MenuSelectListener {
    final TeletextActivity activity;
    
    TeletextMenuClick(TeletextActivity paramTeletextActivity) {
        this.activity = paramTeletextActivity;
    }
    
    @Override
    public void onItemSelected(int paramInt) {
        if (paramInt == MarketConfig.getResId(this.activity.res, "inquiry_text", "string")) {
            Intent localIntent = new Intent();
            localIntent.setClass(this.activity, InquiryActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putStringArray("ids", this.activity.stockIds);
            localBundle.putSerializable("stockprice", this.activity.stockPrice);
            localBundle.putString("nextactivity", "teletext");
            localIntent.putExtras(localBundle);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(localIntent);
        }
        else if (paramInt == MarketConfig.getResId(this.activity.res, "menu_prev", "string")) {
            this.activity.showPrevStock();
        }
        else if (paramInt == MarketConfig.getResId(this.activity.res, "menu_next", "string")) {
            this.activity.showNextStock();
        }
    }
}
