/*
 * Handles a row picked in the section screen's stock picker: the row index becomes the activity's
 * selectedIndex first, so that checkDataAndLoad then works with the new choice.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class StockPickListener implements
        android.content.DialogInterface.OnClickListener {
    final SectionMenuListener menuListener;

    StockPickListener(SectionMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menuListener.activity.selectedIndex = which;
        menuListener.activity.checkDataAndLoad();
    }
}
