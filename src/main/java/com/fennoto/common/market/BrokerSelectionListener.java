/*
 * Stores the broker chosen on the login screen. It records the index on LoginActivity, highlights
 * it in the adapter, and writes the broker code and index into the brokers_selection table,
 * updating the existing row or inserting the first one.
 */
package com.fennoto.common.market;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class BrokerSelectionListener implements AdapterView.OnItemSelectedListener {


    final LoginActivity activity;

    BrokerSelectionListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        // The index and the adapter highlight are set before the database write.
        activity.brokerIndex = position;
        activity.brokerAdapter.setSelectedPosition(activity.brokerIndex);
        // Only whether a row exists matters here; the selected column is never read.
        final Cursor cursor = activity.dbHelper.query("select brokercode from brokers_selection limit 1", null);
        // The table holds a single row: it is updated when a row exists and inserted otherwise.
        // The update writes both the code and the index.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            final Object[] arrayOfObject = new Object[2];
            // The key is stored as text through concatenation with "", and position is boxed as an
            // Integer; brokerKeys must have an entry at position.
            arrayOfObject[0] = "" + activity.brokerKeys[position];
            arrayOfObject[1] = position;
            // The update has no WHERE clause, so it rewrites every row, which keeps the table at
            // one row.
            activity.dbHelper.execWithArgs("update brokers_selection set brokercode=?, borkerindex=?", arrayOfObject);
        } else {
            final Object[] arrayOfObject = new Object[2];
            arrayOfObject[0] = "" + activity.brokerKeys[position];
            arrayOfObject[1] = position;
            activity.dbHelper.execWithArgs("insert into brokers_selection(brokercode, borkerindex) values(?, ?)", arrayOfObject);
        }

        // query may return null, so the cursor is closed only when one was returned.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView parent) {}
}
