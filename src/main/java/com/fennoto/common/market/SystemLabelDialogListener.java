/*
 * Maps the index picked in the system list dialog to a screen. Indexes 0, 4, 5 and 6 start
 * ParameterActivity, ServiceActivity, DutyActivity and TradeTelActivity from the K-line activity,
 * reached through the owning MenuListener. Indexes 1, 2 and 3 show FlowDialog, VersionDialog and
 * HelpDialog. Any other index does nothing, so the cases must stay in step with the order of the
 * systemlist array.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 系统信息
 */
class SystemLabelDialogListener implements DialogInterface.OnClickListener {
    final MenuListener owner;

    SystemLabelDialogListener(final MenuListener parent) {
        owner = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0: {
                final Intent intent = new Intent();
                intent.setClass(owner.activity, ParameterActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance forward instead of
                // stacking a new copy; the same flag is used for each activity case below.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                owner.activity.startActivity(intent);
                break;
            }
            case 1: {
                // Each dialog is created anew on every pick and shown over the K-line activity.
                new FlowDialog(owner.activity).show();
                break;
            }
            case 2: {
                new VersionDialog(owner.activity).show();
                break;
            }
            case 3: {
                new HelpDialog(owner.activity).show();
                break;
            }
            case 4: {
                final Intent intent = new Intent();
                intent.setClass(owner.activity, ServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                owner.activity.startActivity(intent);
                break;
            }
            case 5: {
                final Intent intent = new Intent();
                intent.setClass(owner.activity, DutyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                owner.activity.startActivity(intent);
                break;
            }
            case 6: {
                final Intent intent = new Intent();
                intent.setClass(owner.activity, TradeTelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                owner.activity.startActivity(intent);
                break;
            }
        }
    }
}
