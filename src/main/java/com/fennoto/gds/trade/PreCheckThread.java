/*
 * Runs the pre-check request off the calling thread and stores the returned draft in
 * activity.orderDraft. It then sends message 3 to loadingHandler, so the result is handled on that
 * handler's thread.
 */
package com.fennoto.gds.trade;

class PreCheckThread extends Thread {
	final BuyOrSaleActivity activity;
	PreCheckThread(BuyOrSaleActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		if (activity.UPDATE.equals(activity.orderMode)) {
			// In update mode, only orders whose side equals SALE_CODE are checked; otherwise
			// orderDraft keeps its earlier value.
			if (activity.SALE_CODE.equals(activity.orderInfo.side)){
				activity.orderDraft=activity.tradeService.PreCheckRequest(activity.orderAction,
						activity.orderInfo.orderId,activity.orderInfo.stockCode,"2", activity.orderPrice, activity.orderVolume, activity.orderInfo.market);
			}
		} else if (activity.SALE_TYPE.equals(activity.orderMode)) {
			// A new order passes an empty order id together with the screen's own code and market.
			activity.orderDraft=activity.tradeService.PreCheckRequest(activity.orderAction, "", 
					activity.stockCode,"2", activity.orderPrice, activity.orderVolume, activity.marketCode);
		}
		activity.loadingHandler.sendEmptyMessage(3);
	}

}
