/*
 * Main-thread handler that drives the table load chain and one navigation case. Message 2 comes
 * from DataLoader and starts CellValueLoader. Message 1 comes from CellValueLoader and pushes
 * colors and cell values into the table. Message 0 opens the chart screen when the market data
 * service holds a finished detail result. Both message 0 and message 1 end by dismissing the
 * progress dialog.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MarketTableActivity;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

class RefreshHandler extends Handler {

	final TradeTableActivity activity;

	RefreshHandler(TradeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			try {
				// Both color arrays are null when the model is null, and have one entry per item
				// otherwise.
				int[] colors2 = activity.buildSecondRowColors(activity.model);
				int[] colors = activity.buildFirstRowColors(activity.model);
				if (activity.dataTable != null) {
					activity.dataTable.setSecondTableRowColorArray(colors2);
					activity.dataTable.setFirstTableRowColorArray(colors);
					activity.dataTable.setCellValues(activity.cellValues);
					activity.dataTable.initUI2(false);
				}
				// Any code other than "1" is shown as a message. A code of "1" with a null model
				// or no items shows "-32" instead.
				if (activity.model != null && !"1".equals(activity.model.code)) {
					TradeMessages.showMessage(activity, activity.model.code);
				} else if (activity.model == null
						|| activity.model.getItems().size() == 0) {
					TradeMessages.showMessage(activity, "-32");
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (activity.dataTable != null) {
					activity.dataTable.setCellValues(null);
					activity.dataTable.initUI2(false);
				}
			} finally {
				// The dialog is dismissed in finally, so it closes even if rendering throws.
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
			}
			break;
		case 2:
			Thread t = new Thread(new CellValueLoader(this));
			t.start();
			break;
		case 0:
			DataService ds = DataService.getInstance(0);
			// Only a result with status 1 that is a DetailResult opens the chart. Otherwise the
			// handler just dismisses the dialog.
			if (ds.pendingData != null && ds.pendingData.status == 1
					&& ds.pendingData instanceof DetailResult) {
				String[] title = activity.getTitleArgs();
				String[] ids = activity.getIds();
				// Title args need at least code and name, for example {"600000", "Name"}, and ids
				// needs one entry. Otherwise the market's default stock is used, with its code as
				// the only id.
				if (title == null || title.length < 2 || ids == null
						|| ids.length < 1) {
					title = MarketTableActivity.getDefaultStock();
					ids = new String[]{title[0]};
				}
				String stockCode = title[0];
				String stockName = title[1];
				// Builds the title as name[formatted code].
				String stock = stockName + "[" + NetDialogs.formatStockCode(stockCode)
						+ "]";
				DetailResult detailResult = (DetailResult) ds.pendingData;
				// Pending data is cleared before navigating, so the same result opens the chart
				// only once.
				ds.pendingData = null;
				MarketConfig.showLoading = false;
				Intent intent = new Intent();
				intent.setClass(activity, KLineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("ids", ids);
				bundle.putString("title", stock);
				bundle.putSerializable("kline", detailResult);
				bundle.putInt("accuracy", 3);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				if (activity.finishAfterOpen)
					activity.finish();
			}
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();

			break;
		}
	}
}
