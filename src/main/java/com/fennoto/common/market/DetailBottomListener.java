/*
 * Routes taps on the bottom menu of a DetailList screen, identified by string resource id, to
 * navigation, price queries, a refresh or the more-menu dialog. The refresh starts a
 * DetailRefreshTask on its own thread, which waits for the trade data and then signals the
 * screen's timeoutHandler.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.net.Uri;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class DetailBottomListener implements MenuSelectListener {
	
	final DetailList detailList;
		
	DetailBottomListener(DetailList detailList) {
		this.detailList = detailList;
	}

	@Override
	public void onItemSelected(int which) {
		Intent intent = new Intent();
		if (which == MarketConfig.getResId(detailList.resources, "bottom_choice", "string")) {
			intent.setClass(detailList, RankList.class);
			detailList.startActivity(intent);
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_trend", "string")) {
			PriceQueryLauncher launcher = new PriceQueryLauncher();
			launcher.startQuery(detailList, detailList.trade.orderId, detailList.ids, DetailTrend.class, true);
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_price", "string")) {
			// With both flags set, a code starting with 'E' is opened as a web page through
			// ACTION_VIEW and any other code goes to PriceDetail with false; otherwise PriceDetail
			// is queried with true. charAt(0) needs a non-empty orderId.
			if (MarketConfig.isShowQQPrice && MarketConfig.delayedServer) {
				String code = detailList.trade.orderId;
				if ('E' != code.charAt(0)) {
					//显示价格详细
					PriceQueryLauncher launcher = new PriceQueryLauncher();
					launcher.startQuery(detailList, code, detailList.ids, PriceDetail.class, false);
				} else {
					String sCode = code.substring(1); //将代码前面的E去掉
					// If the code was only "E", a fixed code is used instead of an empty one.
					sCode = "".equals(sCode) ? "00001" : sCode;
					String url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + sCode;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					detailList.startActivity(i);
				}
			} else {
				PriceQueryLauncher launcher = new PriceQueryLauncher();
				launcher.startQuery(detailList, detailList.trade.orderId, detailList.ids, PriceDetail.class, true);
			}
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_refresh", "string")) {
			// Refresh runs only when no result is waiting and no load handler is set, so it cannot
			// overlap a query in flight; otherwise the tap does nothing.
			if (detailList.session.pendingData == null && detailList.loadHandler == null) {
				detailList.progressDialog.show();
				detailList.setDimAmount(0.001f);
				// Side and status are reset so the session sends a fresh query.
				detailList.trade.side = MarketConfig.defaultSide; // 设置方向为默认值
				detailList.trade.status = 0; // 设置状态为初始值
				detailList.session.requestTicks(detailList.trade);
				new Thread(new DetailRefreshTask(this)).start();
			}
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_back", "string")) {
			//返回到上一级页面
			detailList.backToPreviousActivity(false);
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_more", "string")) {
			if (!detailList.menuDialog.isShowing()) {
				detailList.menuDialog.show();
			}
		}
	}
}
