package com.fennoto.gds.trade;

class DataLoadRunnable implements Runnable {
    final TradeDetailActivity owner;

    DataLoadRunnable(TradeDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.data = owner.sendClientInfo();
        owner.handler3.sendEmptyMessage(1);
    }


}
