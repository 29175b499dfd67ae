/*
 * Server spinner handler for the login screen: the picked position becomes the server index, and
 * the activity gets a fresh trade service for it.
 */
package com.fennoto.gds.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.gds.trade.service.TradeDataService;

class ServerSelectListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity activity;

    ServerSelectListener(final LoginActivity  activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i,
                               long l) {
        // The spinner position doubles as the server index passed to getInstance.
        activity.serverIndex = i;
        // drop the cached service so it is recreated for the chosen server
        TradeDataService.dataService = null;
        activity.tradeService = TradeDataService.getInstance(activity.serverIndex);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
