/*
 * Background thread bound to one NewsListActivity and one address: the download runs on this
 * thread, and only the viewer start is posted back to the UI thread.
 */
package com.fennoto.common.market;

import android.content.Intent;

/**
 * Downloads the PDF named by a news item off the UI thread (network on the UI thread fails), then
 * opens it in PDFActivity.
 */
class NewsPdfLoadThread extends Thread {
	final NewsListActivity activity;
	private final String url;

	NewsPdfLoadThread(NewsListActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		// The viewer starts only if the download succeeds; pdfName is set by the download.
		if (activity.downloadPdf(url)) {
			// The activity is started on the UI thread; pdfName is read when the runnable runs,
			// which is after downloadPdf has returned true.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(activity, PDFActivity.class);
					intent.putExtra("pdf", activity.pdfName);
					activity.startActivity(intent);
				}
			});
		}
	}
}
