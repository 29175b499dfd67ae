/*
 * Handles the top toolbar of the K-line screen. The inquiry item opens InquiryActivity with the
 * current period and "KLine" under nextactivity. Prev and next hand navigation to the activity's
 * showPreviousStock and showNextStock. An id that matches no item is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 顶部工具按钮点击监听类
 */
class ToolBarMenuListener implements MenuSelectListener {
    final KLineActivity activity;

    ToolBarMenuListener(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int menuItemId) {
        if (menuItemId == MarketConfig.getResId(activity.resources, "inquiry_text", "string")) {
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(activity, InquiryActivity.class);
            final Bundle bundle = new Bundle();
            // The keys "periodtype" and "nextactivity" must match the ones the inquiry screen
            // reads; the period is 3 for day or 4 for week.
            bundle.putInt("periodtype", activity.period);
            bundle.putString("nextactivity", "KLine");
            intent.putExtras(bundle);

            activity.startActivity(intent);
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_prev", "string")) {
            activity.showPreviousStock();
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_next", "string")) {
            activity.showNextStock();
        }
    }
}
