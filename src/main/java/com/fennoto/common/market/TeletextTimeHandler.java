/*
 * Handler that, for any message, sets the teletext screen's time view to the text from
 * buildTimestampText; the content of the message is never read.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

class TeletextTimeHandler extends Handler {
	final TeletextActivity activity;

	TeletextTimeHandler(TeletextActivity teletextActivity) {
		this.activity = teletextActivity;
	}

	@Override
	public void handleMessage(Message message) {
		this.activity.timeView.setText(this.activity.buildTimestampText());
	}
}
