/*
 * Handles the choice in the phone action dialog, using the number PhoneClickListener cleaned into
 * serviceUrl. Item 0 places a call right away. Item 1 saves the number under the app name through
 * TradeTelActivity, then either opens that screen or shows a success toast, depending on the
 * activity's updating flag. Other items do nothing.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

class PhoneActionListener implements android.content.DialogInterface.OnClickListener {
    final PhoneClickListener listener;

    PhoneActionListener(PhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // ACTION_CALL dials immediately with no confirmation screen and needs the
                // CALL_PHONE permission granted to the app.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + listener.activity.serviceUrl));
                listener.activity.startActivity(intent);
                break;
            case 1:
                intent = new Intent(listener.activity, TradeTelActivity.class);
                TradeTelActivity tt = new TradeTelActivity();
                tt.saveTel(
                        -1,
                        listener.activity.getResources().getString(
                                MarketConfig.getResourceId(ServiceActivity.resources22,
                                        "app_name", "string")),
                        listener.activity.serviceUrl, listener.activity);
                // When updating is true the saved-number screen opens; otherwise the user stays
                // here and sees a short confirmation toast.
                if (listener.activity.updating)
                    listener.activity.startActivity(intent);
                else
                    Toast.makeText(
                            listener.activity,
                            MarketConfig.getResourceId(ServiceActivity.resources22,
                                    "update_client_service_tel_success", "string"), Toast.LENGTH_SHORT)
                            .show();
                break;
        }
    }
}
