/*
 * Acts on the login response that LoginActivity stored in loginResult before sending this handler
 * a message. A null result counts as a network failure, codes "0" and "1" count as success, and
 * any other code is shown to the user. On success it may rewrite MarketConfig's class names from
 * resources. It then caches or clears the password in TradeSession. Last, it either starts a
 * stock-detail request for serverCode or moves on to the next screen.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.StockDetail;
import com.fennoto.gds.trade.service.TradeSession;

import java.util.List;

class LoginResultHandler extends Handler {
    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.loginResult != null) {
            if ("0".equals(activity.loginResult.code) || "1".equals(activity.loginResult.code)) {
                if (MarketConfig.gdsResEnabled) {
                    // The prefix must be applied first, because each following line reads the
                    // field's current value as a string-resource name and replaces it with that
                    // resource's text.
                    MarketConfig.initClassNames("gds_");
                    MarketConfig.buyClassName = activity.resources.getString(MarketConfig.getResourceId(activity.resources, MarketConfig.buyClassName, "string"));
                    MarketConfig.saleClassName = activity.resources.getString(MarketConfig.getResourceId(activity.resources, MarketConfig.saleClassName, "string"));
                    MarketConfig.changeOrderClassName = activity.resources.getString(MarketConfig.getResourceId(activity.resources, MarketConfig.changeOrderClassName, "string"));
                    MarketConfig.loginClassName = activity.resources.getString(MarketConfig.getResourceId(activity.resources, MarketConfig.loginClassName, "string"));
                    MarketConfig.mainClassName = activity.resources.getString(MarketConfig.getResourceId(activity.resources, MarketConfig.mainClassName, "string"));
                }
                // The password stays in TradeSession only for login mode 1; PasswordChangeHandler
                // later replaces it only when it is non-empty.
                if (TradeSession.loginMode == 1) {
                    TradeSession.password = activity.password;
                } else {
                    TradeSession.password = null;
                }
                // With a non-empty server code and no stock fetched yet, the quote session fetches
                // its detail on a new thread and replies to activity.handler. The progress dialog
                // stays up on this path.
                if (activity.serverCode != null && !"".equals(activity.serverCode) && activity.stockInfo == null) {
                    activity.stockInfo = new StockDetail();
                    activity.stockInfo.code = activity.serverCode;
                    activity.stockInfo.kind = 0;
                    activity.stockInfo.quoteFlag = 0;
                    activity.quoteSession.setHandler(activity.handler);
                    activity.quoteSession.requestStockDetail(activity.stockInfo);
                    (new Thread(activity.quoteSession)).start();
                } else {

                    // Code "0" opens PassActivity with forceToQuit set, which limits its menu to
                    // going back to the main screen; code "1" continues through openNextActivity.
                    if ("0".equals(activity.loginResult.code)) {
                        // drop the topmost entry from the activity stack
                        List acts = BaseActivity.getActivityStack();
                        // The last stack entry is removed before this activity finishes and
                        // PassActivity starts.
                        acts.remove(acts.size() - 1);
                        //保存
                        activity.saveUserInfo();
                        Intent intent = new Intent();
                        intent.setClass(activity, PassActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("type", 0);
                        extras.putBoolean("forceToQuit", true);
                        intent.putExtras(extras);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        activity.openNextActivity();
                    }
                    activity.progressDialog.dismiss();
                }

            } else {
                activity.progressDialog.dismiss();
                TradeMessages.showResponse(activity, activity.loginResult);
            }
        } else {
            // Shows net_disconnect_new_server when no response arrived at all.
            activity.showNetError(MarketConfig.getResourceId(activity.resources, "net_disconnect_new_server", "string"));
            activity.progressDialog.dismiss();
        }
    }
}
