package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

/**
 * Handles the three-button update prompt: index 0 downloads the update, 1 opens the store page for
 * this package, 2 exits the app.
 */
class GoogleMarketPromptListener implements DialogInterface.OnClickListener {
	final UpdateModeListener owner;
	
	GoogleMarketPromptListener(UpdateModeListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // 安装其它手机
			owner.owner.downloadUpdate();
			break;
		case 1: // 安装Google手机
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ owner.owner.activity.getPackageName()));
				owner.owner.activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(BaseActivity.getCurrentActivity(),
						MarketConfig.getResourceId(owner.owner.getResources(), "market_not_google_market", "string"),
						Toast.LENGTH_LONG).show();
				owner.owner.downloadUpdate();
			}
			break;
		case 2: // 退出程序
			BaseActivity.exitApp();
			break;
		}
		// Dismisses after every choice, including an index outside 0 to 2.
		dialog.dismiss();
	}
}
