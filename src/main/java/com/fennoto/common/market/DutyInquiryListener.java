/*
 * Menu listener for DutyActivity that reacts only to the item whose id equals the inquiry_text
 * string resource, opening InquiryActivity; any other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class DutyInquiryListener implements MenuSelectListener {
    final DutyActivity activity;

    DutyInquiryListener(DutyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemId) {
        // The resource id is resolved by name on each selection rather than cached.
        if (itemId == MarketConfig.getResourceId(activity.resources, "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, InquiryActivity.class);
            // An existing instance is brought forward instead of a new one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}
