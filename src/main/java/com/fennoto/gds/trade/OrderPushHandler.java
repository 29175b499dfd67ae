/*
 * Reloads the order list when a push message concerns what it currently shows. The text of the
 * message object picks the push kind. Cash pushes refresh type 8, stock pushes type 9, and
 * today-order pushes types 1, 2, 3 and 6. Other types or texts are ignored.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class OrderPushHandler extends Handler {
    final OrderList list;

    OrderPushHandler(OrderList list) {
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String obj = msg.obj.toString();
        if ("push_cash_accesss".equals(obj)) {
            if (list.listType == 8) {
                list.selectNextRow();
            }
        } else if ("push_stock_accesss".equals(obj)) {
            if (list.listType == 9) {
                list.selectNextRow();
            }
        } else if ("push_today_order".equals(obj)) {
            if (list.listType == 1 || list.listType == 2 || list.listType == 3 || list.listType == 6) {
                list.selectNextRow();
            }
        }
    }
}
