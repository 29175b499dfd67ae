/*
 * Acts on a choice from the menu built by createMenuDialog, comparing the selected string resource
 * id with each menu label in turn. Buy and sell launch the class named in MarketConfig for the
 * current stock code. The other choices call the activity's openers, add, delete or system menu.
 * Any exception is logged, not thrown.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.util.Log;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class MenuItemListener
implements MenuSelectListener
{
	MenuItemListener(MarketTableActivity hq)
	{
		this.owner = hq;
	}

	@Override
	public void onItemSelected(int paramInt)
	{
		try {
			if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_buy", "string"))
			{
				// When the broker code is CTS and the lock-screen flag is set, a trade choice
				// shows the lock screen instead of the order page.
				if (("CTS".equals(MarketConfig.brokerCode)) && (MarketConfig.lockScreenShown)) {
					MarketConfig.showLockScreen();
				} else
					try {
						String[] stockInfo = this.owner.getStockInfo();
						// Only index 0, the code, is used, so any non-null array passes. The order
						// side is passed as B for buy or S for sell.
						if (stockInfo != null) {
							ActivityLauncher activityLauncher = new ActivityLauncher();
							activityLauncher.launchActivity(this.owner, Class.forName(MarketConfig.buyClassName), stockInfo[0], "B");
						}
					}
				catch (ClassNotFoundException localClassNotFoundException1) {
					localClassNotFoundException1.printStackTrace();
				}
			}
			else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_sell", "string")) {
				if (("CTS".equals(MarketConfig.brokerCode)) && (MarketConfig.lockScreenShown)) {
					MarketConfig.showLockScreen();
				} else {
					try {
						String[] stockInfo = this.owner.getStockInfo();
						if (stockInfo != null) {
							ActivityLauncher activityLauncher = new ActivityLauncher();
							activityLauncher.launchActivity(this.owner, Class.forName(MarketConfig.saleClassName), stockInfo[0], "S");
						}
					} catch (ClassNotFoundException localClassNotFoundException2) {
						localClassNotFoundException2.printStackTrace();
					}
				}
			} else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_del", "string")) {
				// The list reloads after a delete only on a ChoiceList, so the removed row
				// disappears.
				this.owner.removeStock();
				if ((this.owner instanceof ChoiceList))
					this.owner.reload();
			}
			else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_trend", "string")) {
				this.owner.openTrendPage(false);
			}
			else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_kline", "string")) {
				this.owner.openKLine(3, false);
			}
			else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_detail", "string")) {
				this.owner.openDetailPage(false);
			}
			else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_add", "string")) {
				// On a ChoiceList, adding opens InquiryActivity with isAdd true and flags a reload
				// for when this screen resumes. Elsewhere the current stock is added directly.
				if ((this.owner instanceof ChoiceList)) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(this.owner, InquiryActivity.class);
					intent.putExtra("isAdd", true);
					this.owner.startActivity(intent);
					this.owner.markNeedReload();
				} else {
					this.owner.addStock();
				}
			}
			else if (paramInt == MarketConfig.getResId(this.owner.resources, "system_label", "string")) {
				this.owner.showSystemMenu();
				// Flagging a reload makes the next resume rebuild the headers and load the data
				// again after the system menu.
				this.owner.markNeedReload();
			} else {
				// Any other id has no effect, and the result of this lookup is discarded.
				MarketConfig.getResId(this.owner.resources, "menu_stock", "string");
			}
		} catch (Exception exception) {
			Log.e(this.owner.className, "onTabClick() stringResourceID=" + paramInt + "->" + exception);
		}
	}

	final MarketTableActivity owner;
}
