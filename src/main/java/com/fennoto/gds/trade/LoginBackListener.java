/*
 * Back handler for the login screen's menu: only the item whose id matches the prev_back string
 * resource acts, returning to the previous activity with false.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class LoginBackListener implements MenuSelectListener {
    final LoginActivity activity;

    LoginBackListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        if(i == MarketConfig.getResId(activity.resources, "prev_back", "string"))
            activity.backToPreviousActivity(false);
    }
}
