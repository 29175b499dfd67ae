/*
 * Handles the inquiry menu on the system screen: inquiry_text brings InquiryActivity forward with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, reusing an existing instance. Unlike the password screen's
 * version, it has no inputs to clear first.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.config.MarketConfig;

class SystemInquiryMenuListener implements MenuSelectListener {
    final SystemActivity activity;

    SystemInquiryMenuListener(SystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        if (i == MarketConfig.getResourceId(activity.resources, "inquiry_text", "string")) {    //切换页面
            Intent intent = new Intent();
            intent.setClass(activity, InquiryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}
