/*
 * Menu listener for FlowActivity that opens InquiryActivity for the inquiry_text item and ignores
 * every other id.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class FlowInquiryListener implements MenuSelectListener {
    final FlowActivity activity;

    FlowInquiryListener(FlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemId) {
        if (itemId == MarketConfig.getResourceId(activity.resources, "inquiry_text", "string")) {
            Intent intent = new Intent();
            // Adding the flag before setting the class makes no difference to the Intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(activity, InquiryActivity.class);
            activity.startActivity(intent);
        }
    }
}
