/*
 * Switches the trading account when the user picks a different entry in the account spinner. The
 * selected entry's key is compared with the session's current account id; if it differs, a worker
 * thread logs in again with the stored account number and password for that key, then posts the
 * reply back to the UI thread. On success the session account id is replaced and the activity
 * reloads its data; on failure a message is shown and the progress dialog is closed.
 */
package com.fennoto.gds.trade;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.ArrayListResult;
import com.fennoto.gds.trade.model.ErrorResult;
import com.fennoto.gds.trade.model.NamedEntry;
import com.fennoto.gds.trade.service.TradeSession;

class AccountSelectListener implements AdapterView.OnItemSelectedListener {
	
	final FundsActivity activity;
	/**
	 * Entries backing the spinner; their order must match the spinner's, because the selected
	 * position indexes this list directly.
	 */
	private final ArrayListResult accounts;

	AccountSelectListener(FundsActivity fundsactivity, ArrayListResult s)
	{
		this.activity = fundsactivity;
		accounts = s;
	}

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i,long l) {
        // A missing or empty list makes a selection do nothing.
        if(accounts!=null && accounts.items!=null && accounts.items.size()>0)
        {
            final String s = ((NamedEntry)accounts.items.get(i)).key;
            // Choosing the account already in use triggers no login.
            if(!s.equals(TradeSession.accountId))
            {
                // Shown before the thread starts; the failure path below dismisses it, while the
                // success path does not dismiss it here.
                activity.progressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        // Logs in with the stored credentials on this worker thread; the reply is
                        // handled on the UI thread.
                        final ErrorResult errorresult = activity.tradeService.login(TradeSession.accountNo, TradeSession.loginPassword, s, activity.getDeviceMacAddress());
                        // The reply is handled on the UI thread because it shows toasts and
                        // dialogs and touches the activity's views.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Codes "0" and "1" count as success; a null reply or any other
                                // code is a failure. Since && binds tighter than ||, a null reply
                                // never reaches the code checks.
                                if(errorresult == null || !"0".equals(errorresult.code) && !"1".equals(errorresult.code))
                                {
                                    if(errorresult == null)
                                    {
                                        Toast toast = Toast.makeText(activity, MarketConfig.getResId(activity.resources, "conn_error", "string"), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    } else {
                                        String s1;
                                        // A failed reply without a code is reported as "-1".
                                        if(errorresult.code != null)
                                            s1 = errorresult.code;
                                        else
                                            s1 = "-1";
                                        TradeMessages.showMessage(activity, s1);
                                    } 
                                    activity.progressDialog.dismiss();
                                } else {
                                    // Only a successful login changes the shared session account,
                                    // so a failed switch keeps the previous account.
                                    TradeSession.accountId = s;
                                    activity.loadData();
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
