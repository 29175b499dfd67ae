/*
 * Shows a long toast with fixed text over the activity on every click. The clicked view is not
 * used.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.Toast;

class SuccessToastClickListener implements View.OnClickListener{
	 final BaseActivity activity;
	
	SuccessToastClickListener(BaseActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View view) {
		Toast.makeText(activity, "succes! ", Toast.LENGTH_LONG).show();
	}
}
