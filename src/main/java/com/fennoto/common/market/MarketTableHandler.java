/*
 * Receives messages on the main thread for this package's background work. For what=0, after a
 * K-line request, it checks whether DataService holds a finished DetailResult. If it does, it
 * clears that shared state, bundles the ids, a name[code] title and the result, and opens
 * KLineActivity; in every case it then dismisses the progress dialog. For what=1, after a load or
 * refresh, it turns the activity's data into cells and row colours, redraws the table and restores
 * the previous selection. Any exception is logged and closes the progress dialog.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

class MarketTableHandler extends Handler
{
	MarketTableHandler(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			switch (message.what) {
			case 0:
				DataService dataService = DataService.getInstance(0);
				if ((dataService.pendingData != null) && 
						(dataService.pendingData.status == 1) &&
						(dataService.pendingData instanceof DetailResult)) {
					String[] stockInfo = this.owner.getStockInfo();
					String[] ids = this.owner.getIds();
					if ((stockInfo == null) || (stockInfo.length < 2) || 
							(ids == null) || 
							(ids.length < 1)) {
						stockInfo = MarketTableActivity.getDefaultStock();
						ids = new String[1];
						ids[0] = stockInfo[0];
					}
					final String str = new StringBuilder(
							String.valueOf(stockInfo[1])).append("[").append(NetDialogs.formatStockCode(stockInfo[0])).append("]").toString();

					DetailResult object = (DetailResult)dataService.pendingData;
					// Clearing pendingData and the busy flag lets the next request proceed and
					// stops a repeated message from opening the same result again.
					dataService.pendingData = null;
					MarketConfig.busy = false;
					Intent intent = new Intent();
					intent.setClass(this.owner, KLineActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("ids", ids);
					bundle.putString("title", str);
					bundle.putSerializable("kline", object);
					bundle.putInt("accuracy", 3);
					intent.putExtras(bundle);
					// An existing instance is brought forward rather than stacked again.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					this.owner.startActivity(intent);
					// finishOnForward comes from the second argument of openKLine.
					if (this.owner.finishOnForward) {
						this.owner.finish();
					}
				}
				if (this.owner.progressDialog != null)
					this.owner.progressDialog.dismiss(); break;
			case 1:
				this.owner.cellValues = this.owner.buildCellValues(this.owner.data);
				int[] secondColors = this.owner.getSecondTableRowColors(this.owner.data);
				int[] firstColors = this.owner.getFirstTableRowColors(this.owner.data);

				this.owner.dataTable.setSecondTableRowColorArray(secondColors);
				this.owner.dataTable.setFirstTableRowColorArray(firstColors);
				this.owner.dataTable.setCellValues(this.owner.cellValues);
				// The selected row is saved before initUI2 and set again afterwards, so a refresh
				// keeps the user's place; -1 means no row was selected.
				int i = this.owner.dataTable.getSelectedRowId();
				this.owner.dataTable.initUI2(false);
				if (i != -1) {
					this.owner.dataTable.setSelectedRow(i);
				}
				// obj is true from DataLoadTask and false from DataRefreshTask, so only the
				// initial load closes the dialog.
				if (((Boolean)message.obj).booleanValue() && (this.owner.progressDialog != null))
					this.owner.progressDialog.dismiss();
				break;
			}

		} catch (Exception exception) {
			Log.e(this.owner.className, "Handler.handleMessage(Message): what=" + message.what + "->" + exception);
			exception.printStackTrace();
			if (this.owner.progressDialog != null)
				this.owner.progressDialog.dismiss();
		}
	}

	final MarketTableActivity owner;
}
