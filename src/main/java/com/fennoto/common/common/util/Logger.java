/*
 * Sends info messages to the Android log and then to a no-op trace hook.
 */
package com.fennoto.common.common.util;

import android.util.Log;

public class Logger {
	// Does nothing.
	private static void trace(String s){
	}
	public static void logInfo(String tag,String msg)
	{
		Log.i(tag, msg);
		trace(msg);
	}
}
