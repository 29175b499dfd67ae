/*
 * Replaces default crash handling for an activity: it logs the exception message under the
 * activity's simple class name, prints the stack trace, finishes the activity and kills the whole
 * process.
 */
package com.fennoto.common.market;

import android.util.Log;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	final BaseActivity owner;

	CrashHandler(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// String.valueOf turns a null message into the text "null", because Log.e rejects a null
		// message.
		Log.e(owner.getClass().getSimpleName(), String.valueOf(ex.getLocalizedMessage()));
		ex.printStackTrace();
		owner.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
