/*
 * Calls logout on the trade service at index 0; LogoutConfirmListener runs it on a new thread.
 */
package com.fennoto.gds.trade;

import com.fennoto.gds.trade.service.TradeDataService;

class LogoutRunnable implements Runnable {
    final LogoutConfirmListener owner;
    LogoutRunnable(LogoutConfirmListener logoutconfirmlistener) {
        super();
        this.owner = logoutconfirmlistener;
    }

    public void run() {
        TradeDataService.getInstance(0).logout();
    }
}
