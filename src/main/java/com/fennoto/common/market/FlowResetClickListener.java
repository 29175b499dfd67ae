/*
 * Click handler for FlowActivity's traffic reset. It zeroes the shared sent and received byte
 * counters in MarketConfig and restarts the timing. It then updates the four views to match.
 */
package com.fennoto.common.market;

import android.view.View;

import com.fennoto.common.market.config.MarketConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

class FlowResetClickListener implements android.view.View.OnClickListener {
    final FlowActivity activity;
    FlowResetClickListener(FlowActivity activity){
        this.activity = activity;
    }
	public void onClick(View v) {
		MarketConfig.bytesReceived = 0L;
		MarketConfig.bytesSent = 0L;
		// flowStartTime and clearTime restart together, so the elapsed time and the displayed clear
		// time agree.
		MarketConfig.flowStartTime = System.currentTimeMillis();
		MarketConfig.clearTime = new Date();
		activity.sendView.setText("0B");
		activity.receiveView.setText("0B");
		// Rebuilt as zero hours, minutes and seconds from localized unit strings; with units h, m
		// and s this shows "0h0m0s".
		activity.onlineTimeView
		.setText("0"
				 + activity.resources.getString(MarketConfig
								 .getResourceId(activity.resources,
										"hour", "string"))
				 + "0"
				 + activity.resources.getString(MarketConfig
								 .getResourceId(activity.resources,
										"minute", "string"))
				 + "0"
				 + activity.resources.getString(MarketConfig
								 .getResourceId(activity.resources,
										"second", "string")));
		// Formats clearTime as year-month-day and 24-hour time to the second, in the default
		// locale.
		activity.clearTimeView.setText(new SimpleDateFormat(
																   "yyyy-MM-dd HH:mm:ss").format(MarketConfig.clearTime));
	}
}
