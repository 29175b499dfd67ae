/*
 * Handles the OK button of the auto-exit dialog. It sets the login type to 3 and closes the
 * connections of the data service at index 0. It then clears the login index, brings the login
 * screen forward and ends the exiting state.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;

class AutoExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final AutoExitHandler owner;

    AutoExitConfirmListener(AutoExitHandler owner) {
        this.owner = owner;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
        MarketConfig.loginType = 3;
        DataService manager = DataService.getInstance(0);
        manager.connection.closeAll2();
        MarketConfig.loginIndex = -1;
        Intent intent = new Intent(owner.activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        owner.activity.startActivity(intent);
        // Cleared last, after the login screen is started, which undoes the flag that
        // AutoExitHandler set when it showed the dialog.
        MarketConfig.exiting = false;
    }
}
