/*
 * Routes bottom-menu taps on the buy-or-sell screen by comparing the tapped text resource id with
 * ids that MarketConfig looks up by name. Most items open another screen. Refresh reloads data
 * only in update-data mode. Back first hides the key pad, and after that either resets an order
 * being updated or returns to the main screen.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;

class BottomMenuListener2 implements MenuSelectListener {
	final BuyOrSaleActivity activity;
	
	BottomMenuListener2(BuyOrSaleActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemSelected(int textId) {
		// Ids are resolved on every tap and the first matching branch wins; a text id that matches
		// none of them does nothing.
		if(textId==MarketConfig.getResId(activity.resources, "bottom_menu_position", "string")){
			Intent intent = new Intent();
			intent.setClass(activity, FundsActivity.class);
			// Reorder-to-front brings an existing instance of the target forward instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else if(textId==MarketConfig.getResId(activity.resources, "bottom_menu_order", "string")){
			Intent intent = new Intent();
			// The "B" string extra opens the order screen in the mode that value selects.
			intent.putExtra("type", "B");
			intent.setClass(activity, BuyOrSaleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else if(textId==MarketConfig.getResId(activity.resources, "bottom_menu_query", "string")){
			Intent intent = new Intent();
			intent.setClass(activity, OrderList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else if(textId==MarketConfig.getResId(activity.resources, "bottom_menu_setting", "string")){
			// Unlike the other targets, no reorder flag is set here.
			Intent intent = new Intent();
			intent.setClass(activity, SystemActivity.class);
			activity.startActivity(intent);
		} else if(textId==MarketConfig.getResId(activity.resources, "bottom_menu_refresh", "string")){
			// Refresh acts only when orderMode equals UPDATE_DATA; in any other mode the tap does
			// nothing.
			if(activity.UPDATE_DATA.equals(activity.orderMode)){
				// The lot is reset to 1 before the loading dialog starts the reload.
				activity.defaultLot=1;
				activity.showLoadingDialog();
			}
		} else if(textId==MarketConfig.getResId(activity.resources, "bottom_menu_back", "string")){
			TableLayout keyTableLayout = (TableLayout)activity.findViewById(MarketConfig.getResId(activity.resources, "keyTableLayout", "id"));
			// Back works in two steps: a visible key pad is hidden first, and only a later back
			// acts on the screen.
			if(keyTableLayout.getVisibility()==View.VISIBLE){
				keyTableLayout.setVisibility(View.GONE);
			}else{
				if("UPDATE".equals(activity.orderMode)){
					// Clears every input, label and quote view, then drops the stock and quotes so
					// the screen starts empty.
					activity.pendingAction = activity.UPDATE_DATA;
					activity.stockCodeEditText.setText("");
					activity.stockPriceEditText.setText("");
					activity.stockNumberEditText.setText("");
					activity.stockNameTextView.setText("- -");
					activity.maxTextView.setText("- -");
					activity.totalTextView.setText("- -");
					activity.priceButton.setText("...");
					activity.resetQuoteViews();

					if(activity.stockInfo!=null){
						// The code is passed to subscribe with 0 and 3 before stockInfo is nulled,
						// because it is read from stockInfo.
						activity.marketService.subscribe(activity.stockInfo.code, 0, 3);
						activity.stockInfo = null;
					}
					activity.depthQuote = null;
					activity.quote = null;
					// onResume is called directly so its logic reruns against the cleared fields.
					activity.onResume();
				}else{
					Intent intent = new Intent();
					intent.setClass(activity, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				}
			}
		}
	}

}
