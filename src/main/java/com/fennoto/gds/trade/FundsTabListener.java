package com.fennoto.gds.trade;

import com.fennoto.common.common.component.RowSelectListener;

class FundsTabListener implements RowSelectListener {
    final FundsActivity activity;

    FundsTabListener(FundsActivity fundsactivity) {
        this.activity = fundsactivity;
    }

    @Override
    public void onRowSelect(int i) {
        // The selected row index is passed straight to openStockDetail.
        activity.openStockDetail(i);
    }
}
