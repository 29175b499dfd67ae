package com.fennoto.gds.trade;

/**
 * Runs on a worker thread started by RefreshHandler for message 2, fills the activity's cell
 * values, then posts message 1 so the main thread renders the table.
 */
class CellValueLoader implements Runnable {

	final RefreshHandler refreshHandler;

	CellValueLoader(RefreshHandler handler) {
		refreshHandler = handler;
	}

	@Override
	public void run() {
		try {
			refreshHandler.activity.cellValues = refreshHandler.activity
					.buildCellValues(refreshHandler.activity.model);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed build leaves null cell values, and message 1 is still sent, so the table is
			// redrawn empty and the dialog is dismissed.
			refreshHandler.activity.cellValues = null;
		}
		refreshHandler.activity.handler4.sendEmptyMessage(1);
	}
}
