/*
 * Button handler for the dialog PriceDetailHandler shows after a long-running request: it opens
 * LoginActivity from the price detail screen, bringing an existing instance to the front.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class LoginPromptListener implements DialogInterface.OnClickListener {
    final PriceDetailHandler handler;

    LoginPromptListener(PriceDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(handler.priceDetail, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        handler.priceDetail.startActivity(intent);
    }
}
