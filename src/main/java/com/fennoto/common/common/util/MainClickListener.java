/*
 * Button handler that opens the main screen from the held context, doing nothing when that context
 * is the login screen itself.
 */
package com.fennoto.common.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.MainActivity;

class MainClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	MainClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!(context instanceof LoginActivity)){
			context.startActivity(new Intent(context,MainActivity.class));
		}
	}
}
