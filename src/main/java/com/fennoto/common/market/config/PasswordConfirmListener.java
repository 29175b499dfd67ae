/*
 * Checks the typed password, trimmed, against MarketConfig.lockPassword and shows a toast chosen
 * by the outcome. A match records the unlock minute and clears lockScreenShown, so
 * checkScreenTimeout can fire again. Empty or wrong input sets the reflected showing flag to false
 * instead of true.
 */
package com.fennoto.common.market.config;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.fennoto.common.market.BaseActivity;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String userinput = MarketConfig.passwordInput.getText().toString().trim();
		String resultStr = "";
		if(MarketConfig.lockPassword.equals(userinput)){
			// Stored in whole minutes since the epoch, the same unit that checkScreenTimeout
			// subtracts.
			MarketConfig.lastUnlockTime = System.currentTimeMillis()/60/1000;
			MarketConfig.lockScreenShown = false;
			MarketConfig.setDialogShowing(dialog,true);
			resultStr = "trade_lockscreen_password_success";
		}else if("".equals(userinput)){
			MarketConfig.setDialogShowing(dialog,false);
			resultStr = "trade_lockscreen_password_isnull";
		}else{
			MarketConfig.setDialogShowing(dialog,false);
			resultStr = "trade_lockscreen_password_error_info";
		}
		final Resources res= BaseActivity.getCurrentActivity().getResources();
		Toast.makeText(BaseActivity.getCurrentActivity(), MarketConfig.getResourceId(res, resultStr, "string"), Toast.LENGTH_SHORT).show();
		return;
}

}
