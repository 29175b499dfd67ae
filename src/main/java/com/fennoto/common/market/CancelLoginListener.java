/*
 * Cancel button on the failed-login dialog: resets the activity's login step and state to 0, then
 * closes both the progress dialog and the choice dialog.
 */
package com.fennoto.common.market;

import android.view.View;

class CancelLoginListener implements View.OnClickListener {
	final LoginHandler2 loginHandler;

	CancelLoginListener(LoginHandler2 loginHandler) {
		this.loginHandler = loginHandler;
	}
	@Override
	public void onClick(View v) {
		loginHandler.activity.loginStep = 0;
		loginHandler.activity.loginState = 0;
		loginHandler.activity.progressDialog.dismiss();
		loginHandler.activity.dialog.dismiss();
	}
}
