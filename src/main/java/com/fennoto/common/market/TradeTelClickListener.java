/*
 * When logged in, reads trade telephone rows from the tradetelinfo table and offers them as a pick
 * list; otherwise it shows a not-logged-in notice. The list is built in the static
 * BaseActivity.stockCodes, which TradeTelDialListener reads back by position, so both must agree
 * on its layout: one "name:tel" entry per row, then a trade_tel entry unless the broker is CSC,
 * then a trade_tel_cancel entry. With no rows, TradeTelActivity opens directly.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;

import java.util.ArrayList;
import java.util.List;

class TradeTelClickListener implements View.OnClickListener {
	final BaseActivity activity;

	TradeTelClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any loginState other than 0 counts as not logged in. It shows a notice and stops there.
		if (MarketConfig.loginState != 0) { // 未登陆
			// The notice uses the static BaseActivity.currentActivity as its context rather than
			// activity.
			new AlertDialog.Builder(BaseActivity.currentActivity)
					.setTitle(MarketConfig.getResourceId(activity.resources,
							"nologinclewinfo", "string"))
					.setPositiveButton(
							MarketConfig.getResourceId(activity.resources,
									"key_ok", "string"), null)
					.show();

			return;

		} else {
			List<String[]> tels = new ArrayList<String[]>();
			// Each click builds a new SqlHelper and stores it in the static
			// BaseActivity.marketListener, replacing the one there before.
			BaseActivity.marketListener = new SqlHelper(activity);
			Cursor cursor = BaseActivity.marketListener.query(
					"select tradetelid,name,tel from tradetelinfo", null);
			// On a fresh cursor, moveToNext moves to the first row, so the do-while below reads
			// every row starting from it. An empty result leaves tels empty.
			if (cursor != null && cursor.moveToNext()) {
				tels = new ArrayList<String[]>();
				do {
					// Column 0 is turned into text but never goes into the labels; only name and
					// tel do.
					tels.add(new String[] { cursor.getInt(0) + "",
							cursor.getString(1), cursor.getString(2) });
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

			if (tels.size() > 0) {
				String[] tmp = null;
				int cnt = tels.size();
				int i = 0;

				// Non-CSC brokers get two extra slots, for trade_tel and cancel, while CSC gets
				// only cancel. For example, 3 rows with a non-CSC broker give length 5: indexes 0
				// to 2 hold numbers, 3 holds trade_tel and 4 holds cancel.
				if (!MarketConfig.brokerKey.equals("CSC")) {
					BaseActivity.stockCodes = new String[cnt + 2];

				} else {
					BaseActivity.stockCodes = new String[cnt + 1];

				}
				for (i = 0; i < cnt; i++) {
					tmp = tels.get(i);
					// String.valueOf makes a null name appear as the text "null" before the colon.
					BaseActivity.stockCodes[i] = new StringBuilder(
							String.valueOf(tmp[1])).append(":").append(tmp[2])
							.toString();
				}
				if (!MarketConfig.brokerKey.equals("CSC")) {
					BaseActivity.stockCodes[i] = activity
							.getResources()
							.getString(
									MarketConfig.getResourceId(
											activity.resources, "trade_tel",
											"string"));
					i++;

				}
				// i is now cnt or cnt + 1, so the cancel entry always lands in the last slot.
				BaseActivity.stockCodes[i] = activity.getResources().getString(
						MarketConfig.getResourceId(activity.resources,
								"trade_tel_cancel", "string"));

				new AlertDialog.Builder(activity)
						.setTitle(
								MarketConfig.getResourceId(activity.resources,
										"trade_tel_handle_clew", "string"))
						.setItems(BaseActivity.stockCodes,
								new TradeTelDialListener(this)).show();
			} else {

				// With no rows to pick from, the telephone screen opens directly.
				Intent intent = new Intent(activity, TradeTelActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}
