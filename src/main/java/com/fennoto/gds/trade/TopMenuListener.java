/*
 * Top menu handler for the funds screen: only trade_exit acts, opening the exit dialog; menu_prev
 * and menu_next match but do nothing, and other ids are ignored.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class TopMenuListener implements MenuSelectListener {
    final FundsActivity activity;

    TopMenuListener(FundsActivity fundsactivity) {
        super();
        this.activity = fundsactivity;
    }
    @Override
    public void onItemSelected(int i) {
        if(i == MarketConfig.getResId(activity.resources, "trade_exit", "string"))
            activity.showExitDialog();
        else if(i == MarketConfig.getResId(activity.resources, "menu_prev", "string"))
            ;
        else if(i == MarketConfig.getResId(activity.resources, "menu_next", "string"))
            ;
    }
}
