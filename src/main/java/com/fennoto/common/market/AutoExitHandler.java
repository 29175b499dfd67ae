/*
 * A process-wide singleton Handler that, on any message, does one of two things. If it holds an
 * activity, it shows a shutdown notice there. If it holds none, it ends the process.
 * setMessageIndex picks which shutdown_msg entry the notice shows. AutoExitConfirmListener and
 * AutoExitKeyListener handle the dialog's button and keys. Callers keep the target screen current
 * by calling getInstance or setActivity again.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.fennoto.common.market.config.MarketConfig;

public class AutoExitHandler extends Handler {
    Activity activity;

    private AutoExitHandler(Activity activity) {
        this.activity = activity;
    }
    /**
     * The first call creates the instance, even with a null activity, which then makes
     * handleMessage kill the process. Later calls replace the stored activity only when given a
     * non-null one.
     */
    public static AutoExitHandler getInstance(Activity activity){
        if(instance == null){
            instance = new AutoExitHandler(activity);
        }else if(activity != null){
            instance.activity = activity;
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setMessageIndex(int index) {
        this.messageIndex = index;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (activity != null) {
            Resources resources = activity.getResources();
            // The notice appears only while the held activity is the current foreground one.
            // Otherwise the message is dropped and exiting is not set.
            if (BaseActivity.getCurrentActivity() == activity) {
                MarketConfig.exiting = true;
                CharSequence[] messages = activity
                        .getResources()
                        .getTextArray(
                                MarketConfig.getResourceId(
                                        resources, "shutdown_msg",
                                        "array"));
                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(activity);
                dialogAlert
                        .setTitle(
                                MarketConfig.getResourceId(resources,
                                        "auto_exit_alert", "string"))
                        .setMessage(messages[messageIndex])
                        .setPositiveButton(
                                MarketConfig.getResourceId(resources,
                                        "dialog_ok", "string"),
                                new AutoExitConfirmListener(this));
                AlertDialog dialog = dialogAlert.create();
                dialog.setOnKeyListener(new AutoExitKeyListener(this));
                dialog.show();
            }
        } else {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Index into the shutdown_msg array; it must be below the array's length when a message
     * arrives, or the lookup throws.
     */
    private int messageIndex;
    private static AutoExitHandler instance;
}
