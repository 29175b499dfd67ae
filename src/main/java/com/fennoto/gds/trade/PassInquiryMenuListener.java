/*
 * Handles the inquiry menu on the password screen. Selecting inquiry_text clears the password
 * inputs and brings InquiryActivity forward, reusing an instance already in the task instead of
 * stacking a new one. Other selections do nothing.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.config.MarketConfig;

class PassInquiryMenuListener implements MenuSelectListener {
    final PassActivity activity;

    PassInquiryMenuListener(PassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int select) {
        if (select == MarketConfig.getResourceId(activity.resources, "inquiry_text", "string")) {    //切换页面
            activity.clearInputs();
            Intent intent = new Intent();
            intent.setClass(activity, InquiryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}
