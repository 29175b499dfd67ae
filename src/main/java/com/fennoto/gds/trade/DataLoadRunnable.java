/*
 * Fetches the owner's current item into owner.data, then sends message 1 to handler3, so data is
 * set before the handler runs.
 */
package com.fennoto.gds.trade;

class DataLoadRunnable implements Runnable {
    final TradeDetailActivity owner;

    DataLoadRunnable(TradeDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.data = owner.getCurrentItem();
        owner.handler3.sendEmptyMessage(1);
    }


}
