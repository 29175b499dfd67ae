/*
 * Handles the stock section's options menu for the activity's current stock. The trend and price
 * items start a price query that opens DetailTrend or PriceDetail, the kline and detail items open
 * request dialogs, and the add item passes the code to NetDialogs.addUserChoice. Each branch
 * returns after it acts, so only the first matching resource id is handled.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

class StockSectionMenuClick implements MenuSelectListener {
	final StockSectionActivity activity;

	StockSectionMenuClick(StockSectionActivity stockSectionActivity) {
		this.activity = stockSectionActivity;
	}

	@Override
	public void onItemSelected(int paramInt) {
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"menu_trend", "string")) {
			new PriceQueryLauncher().startQuery(this.activity,
					this.activity.stockCode, (String[]) null,
					DetailTrend.class, false);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"menu_price", "string")) {
			new PriceQueryLauncher().startQuery(this.activity,
					this.activity.stockCode, (String[]) null,
					PriceDetail.class, false);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"menu_kline", "string")) {
			new KLineRequestDialog().showKLineRequest(this.activity, 3,
					this.activity.stockCode, this.activity.stockName,
					this.activity.accuracy, false);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"menu_detail", "string")) {
			// The detail title is the name followed by the formatted code in brackets: a name N
			// and a formatted code F give "N[F]".
			String str = NetDialogs.formatStockCode(this.activity.stockCode);
			str = this.activity.stockName + "[" + str + "]";
			new DetailListRequestDialog().showDetailListRequest(
					this.activity, this.activity.stockCode, str,
					this.activity.accuracy, (String[]) null, false);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"menu_add", "string"))
			NetDialogs.addUserChoice(this.activity, this.activity.stockCode);
	}
}
