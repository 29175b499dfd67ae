/*
 * Records the broker picked in a spinner and then opens that broker's screen. Each selection
 * updates the activity's index and adapter highlight. It saves the broker name and index into the
 * single-row trade_brokers_selection table. Finally it asks the LoginActivity to open the activity
 * named after that broker.
 */
package com.fennoto.gds.trade;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.config.SqlHelper;

class BrokerSelectListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity activity;
    private final Resources resources;
    private final SqlHelper database;
    private final Context context;

    BrokerSelectListener(LoginActivity activity, SqlHelper database, Context context, Resources resources) {
        this.activity = activity;
        this.database = database;
        this.context = context;
        this.resources = resources;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        activity.brokerIndex = i;
        activity.brokerAdapter.setSelectedPosition(activity.brokerIndex);

        // Reads at most one row, only to learn whether a saved choice exists; a null or empty
        // cursor takes the insert branch.
        Cursor cursor = database.query("select brokercode from trade_brokers_selection limit 1", null);
        if (cursor != null && cursor.getCount() > 0) {
            Object[] args = new Object[2];
            args[0] = "" + activity.brokerNames[i];
            args[1] = i;
            // The update has no WHERE clause, so it rewrites every row and the table keeps one
            // saved choice. Picking index 2 stores brokerNames[2] and 2.
            database.execWithArgs("update trade_brokers_selection set brokercode=?, borkerindex=?", args);
        } else {
            Object[] args = new Object[2];
            args[0] = "" + activity.brokerNames[i];
            args[1] = i;
            database.execWithArgs("insert into trade_brokers_selection(brokercode, borkerindex) values(?, ?)", args);
        }
        if (cursor != null) {
            cursor.close();
        }

        activity.openActivityByName(activity.brokerNames[i].toString(), context, resources);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
