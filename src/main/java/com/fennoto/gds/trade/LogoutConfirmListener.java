/*
 * On confirming logout from the funds screen, starts the server logout on a separate thread and,
 * without waiting for it, marks the session logged out, stops the network status timer, clears the
 * login info and returns to MainActivity.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.rsaservice.NetStatusManager;
import com.fennoto.gds.trade.service.TradeSession;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final FundsActivity activity;

    LogoutConfirmListener(FundsActivity fundsactivity) {
        this.activity = fundsactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        (new Thread(new LogoutRunnable(this))).start();
        // These session resets run at once on the UI thread while the logout call may still be in
        // progress.
        TradeSession.loginState = -1;
        NetStatusManager.getInstance().stopCheckTimer();
        TradeSession.loginInfo = null;
        Intent intent = new Intent();
        intent.setClass(this.activity, MainActivity.class);
        // An existing MainActivity is brought forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
    }
}
