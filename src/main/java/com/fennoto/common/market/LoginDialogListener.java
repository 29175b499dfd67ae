/*
 * Click handler for a login dialog with two choices: index 0 calls onServerUpdateResult, and any
 * other index reloads the server list from the resource prefix set in MarketConfig.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

class LoginDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == 0) {
            activity.onServerUpdateResult();
        } else {
            activity.updateServersFromUrl(MarketConfig.resourcePrefix);
        }
    }
}
