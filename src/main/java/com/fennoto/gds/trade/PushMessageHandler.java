/*
 * Resets the funds screen when a push notice arrives: a message whose object reads push_funds or
 * push_holding_stock triggers resetState, and others are ignored; msg.obj must not be null.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class PushMessageHandler extends Handler {
    final FundsActivity  activity;

    PushMessageHandler(FundsActivity fundsactivity) {
        super();
        this.activity = fundsactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String s = msg.obj.toString();
        if ("push_funds".equals(s))
            this.activity.resetState();
        else if ("push_holding_stock".equals(s))
            this.activity.resetState();
    }
}
