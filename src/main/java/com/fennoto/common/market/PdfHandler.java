/*
 * Main-thread handler for the section screen's PDF links: message 0 carries a URL, shows the
 * progress dialog and starts a PdfLoadThread to fetch it; message 1, posted when the fetch ends,
 * opens PDFActivity for the saved file.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PdfHandler extends Handler {
	final StockSectionActivity activity;

	PdfHandler(StockSectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				try {
					activity.progressDialog.show();
					final String url = (String) msg.obj;
					PdfLoadThread pdfLoadThread = new PdfLoadThread(this, url);
					pdfLoadThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Log.i("info_file.length()", activity.pdfFile.length() + "");
				// Clearing downloaded before launching means a second message 1 without a fresh
				// download opens nothing.
				if (activity.downloaded) {
					Intent it = new Intent(activity, PDFActivity.class);
					it.putExtra("pdf", activity.pdfName);
					activity.downloaded = false;
					activity.startActivity(it);
				}
				break;
		}
	}
}
