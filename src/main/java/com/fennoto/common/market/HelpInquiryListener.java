/*
 * Menu listener for HelpActivity that acts only on the inquiry_text item, by opening
 * InquiryActivity; all other item ids are ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class HelpInquiryListener implements MenuSelectListener {
    final HelpActivity activity;

    HelpInquiryListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemId) {
        // Item ids are compared with a string resource id looked up by name, so a match needs the
        // menu item's id to be that string's id.
        if(itemId == MarketConfig.getResId( activity.resources8, "inquiry_text", "string" )) {
            Intent intent = new Intent();
            // An existing InquiryActivity is brought forward, not duplicated.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(this.activity, InquiryActivity.class);
            this.activity.startActivity(intent);
        }

    }
}
