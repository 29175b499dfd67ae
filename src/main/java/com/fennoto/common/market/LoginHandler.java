/*
 * Drives the broker-list loading UI on LoginActivity from messages. Message 0 shows a loading
 * dialog with the broker-list loading text and creates the dialog on first use. Messages 1 and 2
 * both hide the dialog and then click the broker grid view in code. Other message codes are
 * ignored.
 */
package com.fennoto.common.market;

import android.os.Handler;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 登录事件处理
 */
class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final android.os.Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // 开始动态获取券商列表
                if (activity.loginPanel == null) {
                    // The dialog is created once and reused for later messages.
                    activity.loginPanel = new LoadingDialog(activity);
                }
                final String str = activity.resources11.getString(MarketConfig.getResId(activity.resources11,
                        "market_tsci_loading_brokerlist", "string"));
                // Making it non-cancelable keeps the user from closing it before message 1 or 2
                // arrives.
                activity.loginPanel.setCancelable(false);
                activity.loginPanel.setMessage(str);
                activity.loginPanel.show();
                break;
            case 1:
                // The null check covers message 1 or 2 arriving before any message 0.
                if (activity.loginPanel != null) {
                    activity.loginPanel.dismiss();
                }
                activity.brokerGridView.performClick();
                break;
            case 2:
                if (activity.loginPanel != null) {
                    activity.loginPanel.dismiss();
                }
                activity.brokerGridView.performClick();
                break;
        }

    }
}
