/*
 * Reports the password-change result that PassActivity stored in result. The progress dialog is
 * dismissed first in every case. Null means no server answer, "1" means success, and any other
 * code goes to TradeMessages.showMessage.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.TradeSession;

class PasswordChangeHandler extends Handler {
    final PassActivity activity;

    PasswordChangeHandler(PassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.progressDialog.dismiss();

        if (activity.result == null) {	            					//没有返回码,说明连接服务器出错
            Toast toast = Toast.makeText(activity, MarketConfig.getResourceId(activity.resources, "conn_error", "string"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if ("1".equals(activity.result)) {//成功
            // Type 0 replaces both cached passwords and the remembered one in trade_userinfo; rows
            // with an empty stored password stay empty.
            if (activity.type == 0) {
                TradeSession.loginPassword = activity.newPassword;
                TradeSession.tradePassword = activity.newPassword;
                Object[] args = new Object[1];
                args[0] = String.valueOf(activity.newPassword);
                activity.sqlHelper.execWithArgs("update trade_userinfo set password=? where password<>''", args);
            } else if (activity.type == 1) {
                // Type 1 replaces the cached password only if one was kept at login, which
                // LoginResultHandler does only for login mode 1.
                if (TradeSession.password != null && !"".equals(TradeSession.password)) {
                    TradeSession.password = activity.newPassword;
                }
            }
            String successMsg = activity.resources.getString(MarketConfig.getResourceId(activity.resources, "pass_success", "string"));
            Toast toast = Toast.makeText(activity, successMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // After success the fields are cleared and focus returns to the old-password box.
            activity.clearInputs();
            activity.oldPasswordEdit.requestFocus();
        } else {
            TradeMessages.showMessage(activity, activity.result);
        }

    }
}
