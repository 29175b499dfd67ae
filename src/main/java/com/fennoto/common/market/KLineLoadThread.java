/*
 * Loads K-line data for a quote on a worker thread, then opens KLineActivity with it. It also
 * passes the owning screen's stock ids, title, decimal places and class, plus the sensor-resume
 * flag. The owner's progress dialog acts as a cancel signal, and at the end pendingData is cleared
 * so the data manager accepts new requests.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.DetailResult;

class KLineLoadThread extends Thread {
	final TeletextActivity activity;

	private final boolean sensorResume;
	private final DetailResult quote;

	KLineLoadThread(TeletextActivity activity,
			DetailResult quote, boolean sensorResume) {
		this.activity = activity;
		this.quote = quote;
		this.sensorResume = sensorResume;
	}

	@Override
	public void run() {
		MarketConfig.loading = false;
		activity.dataManager.requestKLine(quote);
		try {
			NetDialogs.waitForData(quote);
			// If the dialog was closed while waiting, the loaded data is discarded. Unlike the
			// search thread, the current screen is never finished here.
			if (null != activity.progressDialog
					&& activity.progressDialog.isShowing()) {
				// 进入日线图页面
				Intent in = new Intent();
				in.setClass(activity, KLineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("ids", activity.stockIds);
				bundle.putString("title", activity.titleText);
				bundle.putSerializable("kline", quote);
				bundle.putBoolean("isSensorResume", sensorResume);
				bundle.putSerializable("prevClass", activity.getClass());
				bundle.putInt("accuracy", activity.decimalPlaces);
				in.putExtras(bundle);
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(in);
			}
		} catch (QueryTimeoutException ex) {
			activity.onRequestFinished(ex.getResult());
			ex.printStackTrace();
		} finally {
			activity.dataManager.pendingData = null;
			if (null != activity.progressDialog)
				activity.progressDialog.dismiss();
		}
	}
}
