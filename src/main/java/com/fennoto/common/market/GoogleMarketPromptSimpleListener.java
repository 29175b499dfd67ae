/*
 * Works like GoogleMarketPromptListener but for a two-item prompt. Position 0 downloads the
 * update. Position 1 opens this package's market page, and if that launch throws, it shows the
 * market_not_google_market toast and downloads instead. Any other position only dismisses the
 * dialog.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

class GoogleMarketPromptSimpleListener implements DialogInterface.OnClickListener {
	final UpdateModeListener owner;
	
	GoogleMarketPromptSimpleListener(UpdateModeListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			owner.owner.downloadUpdate();
			break;
		case 1:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ owner.owner.activity.getPackageName()));
				owner.owner.activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(BaseActivity.getCurrentActivity(),
						MarketConfig.getResourceId(owner.owner.getResources(), "market_not_google_market", "string"),Toast.LENGTH_LONG).show();
				owner.owner.downloadUpdate();
			}
			break;
		}
		dialog.dismiss();
	}
}
