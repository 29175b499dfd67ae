package com.fennoto.common.market;

import android.content.Intent;
import android.net.Uri;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

/**
 * Handles bottom menu items of the detail page.
 */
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
			PageLauncher launcher = new PageLauncher();
			launcher.startQuery(detailList, detailList.trade.code, detailList.ids, DetailTrend.class, true);
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_price", "string")) {
			// The web page is used only when both flags are set; otherwise PriceDetail is opened.
			if (MarketConfig.useWebPrice && MarketConfig.webPriceReady) {
				String code = detailList.trade.code;
				// Throws if the code is empty. Codes starting with E open an external web page
				// instead.
				if ('E' != code.charAt(0)) {
					//显示价格详细
					PageLauncher launcher = new PageLauncher();
					launcher.startQuery(detailList, code, detailList.ids, PriceDetail.class, false);
				} else {
					String sCode = code.substring(1); //将代码前面的E去掉
					// A code of just "E" falls back to "00001".
					sCode = "".equals(sCode) ? "00001" : sCode;
					String url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + sCode;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					detailList.startActivity(i);
				}
			} else {
				PageLauncher launcher = new PageLauncher();
				launcher.startQuery(detailList, detailList.trade.code, detailList.ids, PriceDetail.class, true);
			}
		} else if (which == MarketConfig.getResId(detailList.resources, "bottom_refresh", "string")) {
			// A refresh starts only when no result is pending and no K-line load is running, so
			// queries never overlap.
			if (detailList.session.result == null && detailList.loadHandler == null) {
				detailList.progressDialog.show();
				detailList.setDialogDimAmount(0.001f);
				// Type and status are reset so the session sends a fresh query.
				detailList.trade.type = MarketConfig.defaultType; // 设置类型为默认值
				detailList.trade.status = 0; // 设置状态为初始值
				detailList.session.setStockInfo(detailList.trade);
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
