/*
 * Waits for choiceInput.stockRequest to receive its data, then sends an empty message to
 * resultHandler, which reads the stored result. On timeout it instead passes the exception's
 * result to onRequestFinished and clears pendingData.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class ChoiceInputTask implements Runnable {
	final ChoiceInput choiceInput;

	ChoiceInputTask(ChoiceInput choiceInput) {
		this.choiceInput = choiceInput;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(choiceInput.stockRequest);
			choiceInput.resultHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			choiceInput.onRequestFinished(e.getResult());
			choiceInput.queryManager.pendingData = null;
		}
	}
}
