/*
 * Main-thread step that consumes the reply a news worker waited for. A reply with status 1 becomes
 * either the detail of the selected news item, which opens NewsDetailActivity, or a fresh news
 * list, which is rendered. Any other outcome closes the progress dialog and offers login, retry or
 * cancel. MarketConfig.updating is raised while pendingData is moved into the activity.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.GroupInfo;
import com.fennoto.common.market.model.MarketItem;

class NewsHandler extends Handler {
	final NewsMinesActivity owner;

	NewsHandler(NewsMinesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Status 1 is the only accepted reply; a null reply or any other status goes to the error
		// branch.
		if (owner.dataManager.pendingData != null && owner.dataManager.pendingData.status == 1) {
			// A selectedNewsId above -1 means the reply answers a detail request; -1 means it
			// answers a list request.
			if (owner.selectedNewsId > -1) {
				MarketConfig.updating = true;
				// A reply of another type is left in pendingData untouched, and only the updating
				// flag is reset below.
				if (owner.dataManager.pendingData instanceof MarketItem) {
					owner.detailRequest = (MarketItem) owner.dataManager.pendingData;
					owner.dataManager.pendingData = null;
					MarketConfig.updating = false;
					// The dialog is no longer showing if the back key dismissed it during the
					// wait, so the detail screen opens only when the user is still waiting.
					if (owner.progressDialog.isShowing()) {
						Intent intent = new Intent();
						intent.setClass(owner, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("selectedindex", owner.selectedIndex);
						// The whole list travels with the detail, so NewsDetailActivity receives
						// both the position and its list.
						bundle.putSerializable("newslist", owner.newsList);
						bundle.putSerializable("newsdetail", owner.detailRequest);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						owner.startActivity(intent);
					}
					owner.progressDialog.dismiss();
				}
				// Reset again so the flag is cleared even when the reply was not a MarketItem.
				MarketConfig.updating = false;
			} else {
				if (owner.dataManager.pendingData instanceof GroupInfo) {
					MarketConfig.updating = true;
					owner.newsList = (GroupInfo) owner.dataManager.pendingData;
					// pendingData is cleared before renderList(), so a later message does not
					// render the same list twice.
					owner.dataManager.pendingData = null;
					MarketConfig.updating = false;
					owner.renderList();
					owner.progressDialog.dismiss();
				}
			}
		} else {
			// The alert appears only if the user is still waiting; a dialog already dismissed by
			// the back key gets no alert.
			if (owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
				// The threshold picks the dialog. An elapsed of 30000 or more shows the closed
				// alert with login, while 12000, for example, shows the busy alert with retry and
				// cancel.
				if (owner.dataManager.elapsed >= 30000) {
					new AlertDialog.Builder(owner).setTitle(MarketConfig.getResourceId(owner.resources, "net_close", "string")).setPositiveButton(
							MarketConfig.getResourceId(owner.resources, "dialog_ok", "string"), new LoginClickListener(this)).create().show();
				} else {
					new AlertDialog.Builder(owner)
							.setTitle(MarketConfig.getResourceId(owner.resources, "net_busy_refresh", "string"))
							.setPositiveButton(MarketConfig.getResourceId(owner.resources, "dialog_ok", "string"), new RetryClickListener(this))
							.setNegativeButton(MarketConfig.getResourceId(owner.resources, "dialog_cancel", "string"), new CancelClickListener(this))
							.create().show();
				}
			}
			if (!MarketConfig.updating && owner.dataManager.pendingData != null && owner.dataManager.pendingData.status == 1)
				owner.dataManager.pendingData = null;
		}
	}
}
