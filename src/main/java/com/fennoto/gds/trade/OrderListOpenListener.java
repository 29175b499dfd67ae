package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class OrderListOpenListener implements DialogInterface.OnClickListener {
	final PreCheckResultHandler handler;
	
	OrderListOpenListener(PreCheckResultHandler handler){
		this.handler=handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.progressDialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(handler.activity, OrderList.class);
		Bundle bundle = new Bundle();
		// Type 1 selects which view OrderList opens with.
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		handler.activity.startActivity(intent);
	}

}
