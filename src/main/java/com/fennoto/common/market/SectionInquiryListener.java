/*
 * Menu listener on the section screen that reacts to one item only: when the id equals the
 * "inquiry_text" string resource, it brings InquiryActivity to the front or starts it, and every
 * other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class SectionInquiryListener implements MenuSelectListener {
    final SectionDetailActivity activity;

    SectionInquiryListener(SectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemRes) {
        if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, InquiryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}
