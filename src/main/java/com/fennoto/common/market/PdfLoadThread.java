/*
 * Worker thread that downloads one PDF URL through the section activity, then dismisses its
 * progress dialog and posts message 1 to loadHandler.
 */
package com.fennoto.common.market;

class PdfLoadThread extends Thread {
	final PdfHandler handler;
	private final String result;

	PdfLoadThread(PdfHandler handler, String result) {
		this.handler = handler;
		this.result = result;
	}

	@Override
	public void run() {
		handler.activity.downloadPdf(result);
		handler.activity.progressDialog.dismiss();
		handler.activity.loadHandler.sendEmptyMessage(1);
	}
}
