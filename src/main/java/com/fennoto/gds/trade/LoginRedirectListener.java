/*
 * Dialog OK listener that opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, then finishes the
 * owning handler's host activity so it is removed from the back stack.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.content.Intent;

// 行情下单登录
class LoginRedirectListener implements DialogInterface.OnClickListener {

    final QuoteUpdateHandler owner;

    LoginRedirectListener(QuoteUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent1 = new Intent();
        intent1.setClass(owner.host, LoginActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.host.startActivity(intent1);
        owner.host.finish();
    }
}
