/*
 * Carries out the option picked for a clicked trade-phone row: call, edit or delete. The name
 * comes from the row's first child and the number from its second, and the number view's id serves
 * as the record id.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.fennoto.common.market.config.SqlHelper;

class TradeTelOptionsListener implements DialogInterface.OnClickListener {

	final TradeTelActivity activity;

	TradeTelOptionsListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TextView tvTel = (TextView) activity.clickedRow.getChildAt(1);
		TextView tvName = (TextView) activity.clickedRow.getChildAt(0);
		switch (which) {
		case 0:// 打电话

			// Surrounding spaces and every hyphen are removed, so " 12-34 " dials "1234".
			// ACTION_CALL places the call at once instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:"
							+ tvTel.getText().toString().trim().replaceAll("-",
									"")));
			activity.startActivity(intent);

			break;
		case 1:// 编辑

			activity.showEditDialog(tvTel.getId(), tvName.getText()
					.toString(), tvTel.getText().toString());
			break;
		case 2:// 删除

			String sql = "delete from  tradetelinfo where tradetelid="
					+ tvTel.getId();
			SqlHelper helper = new SqlHelper(activity);
			helper.execSql(sql);
			// After the delete, message 0 makes the handler redraw the list.
			activity.handler.sendEmptyMessage(0);
			break;

		default:
			break;
		}
		dialog.dismiss();
	}
}
