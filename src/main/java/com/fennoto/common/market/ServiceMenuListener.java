/*
 * Handles the service screen's option menu, acting only on the "menu_update" item. It asks for
 * confirmation in an alert whose OK button goes to UpdateConfirmListener. The cancel button has no
 * listener, so cancelling just closes the alert.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ServiceMenuListener implements MenuSelectListener {
    final ServiceActivity activity;

    ServiceMenuListener(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemRes) {
        if (itemRes == MarketConfig.getResourceId(ServiceActivity.resources22,
                "menu_update", "string")) {
            // Nothing changes until OK is pressed; every title and label comes from the static
            // ServiceActivity.resources22.
            new AlertDialog.Builder(activity)
                    .setTitle(
                            MarketConfig.getResourceId(ServiceActivity.resources22,
                                    "update_client_service_affirm_message", "string"))
                    .setPositiveButton(
                            MarketConfig.getResourceId(ServiceActivity.resources22,
                                    "dialog_ok", "string"),
                            new UpdateConfirmListener(this))
                    .setNegativeButton(
                            MarketConfig.getResourceId(ServiceActivity.resources22,
                                    "dialog_cancel", "string"), null).show();
        }
    }
}
