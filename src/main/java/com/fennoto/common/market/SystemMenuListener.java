/*
 * Acts on a choice from the system list dialog that MenuActionListener shows, by position: 0
 * parameters, 4 service, 5 duty and 6 trade-phone screens are started as activities brought to the
 * front, while 1, 2 and 3 show flow, version and help dialogs on webView. Positions outside 0 to 6
 * do nothing.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class SystemMenuListener implements DialogInterface.OnClickListener {
    final MenuActionListener menuListener;

    SystemMenuListener(MenuActionListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cases are bound to positions, not item text, so they must stay in the same order as the
        // systemlist array; inserting an item there shifts every later destination.
        switch (which) {
            case 0:
                Intent intent0 = new Intent();
                intent0.setClass(menuListener.webView, ParameterActivity.class);
                intent0.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                menuListener.webView.startActivity(intent0);
                break;
            case 1:
                FlowDialog flowDialog = new FlowDialog(menuListener.webView);
                flowDialog.show();
                break;
            case 2:
                VersionDialog versionDialog = new VersionDialog(menuListener.webView);
                versionDialog.show();
                break;
            case 3:
                HelpDialog helpDialog = new HelpDialog(menuListener.webView);
                helpDialog.show();
                break;
            case 4:
                Intent intent4 = new Intent();
                intent4.setClass(menuListener.webView, ServiceActivity.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                menuListener.webView.startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent();
                intent5.setClass(menuListener.webView, DutyActivity.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                menuListener.webView.startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent();
                intent6.setClass(menuListener.webView, TradeTelActivity.class);
                intent6.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                menuListener.webView.startActivity(intent6);
                break;
            default:
                break;
        }
    }
}
