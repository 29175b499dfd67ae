/*
 * Installs newly loaded K-line data into the activity once a load finishes. It acts only when the
 * market manager's pending data has status 1. If that data is a DetailResult, it becomes
 * klineData, pending state and requestHandler are cleared, and the period is taken from total. The
 * toolbar is then retitled and the visible bar window is reset before indicators are recomputed
 * and the chart redrawn. The progress dialog is dismissed in every case except the early return.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

class KLineLoadHandler extends Handler {
    final KLineActivity activity;

    KLineLoadHandler(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        if ((activity.marketManager.pendingData == null) || (activity.marketManager.pendingData.status != 1)) {
            return;
        }

        // suppressRefresh is raised while the pending data is handed over to klineData and lowered
        // once the pending data is cleared.
        MarketConfig.suppressRefresh = true;
        if (activity.marketManager.pendingData instanceof DetailResult) {
            activity.klineData = (DetailResult) activity.marketManager.pendingData;
            activity.marketManager.pendingData = null;
            MarketConfig.suppressRefresh = false;
            // Clearing requestHandler lets the bottom bar's refresh guard accept taps again.
            activity.requestHandler = null;

            // total holds the period set before the request: 3 for day, 4 for week.
            activity.period = activity.klineData.total;

            // Any other period leaves the label empty, so the title reads as the stock title, "-",
            // then the kline_title text.
            String periodtype = "";
            if (activity.period == 3) {
                periodtype = activity.resources.getString(MarketConfig.getResId(activity.resources, "bottom_day", "string"));
            } else if (activity.period == 4) {
                periodtype = activity.resources.getString(MarketConfig.getResId(activity.resources, "bottom_week", "string"));
            }

            final LinearLayout topLinearLayout = (LinearLayout) activity.findViewById(MarketConfig.getResId(activity.resources, "topLinearLayout",
                    "id"));
            // The toolbar is expected to be the first child of topLinearLayout.
            final ToolBar toolBar = (ToolBar) topLinearLayout.getChildAt(0);
            toolBar.setTitleText(activity.title + "-" + periodtype
                    + activity.resources.getString(MarketConfig.getResId(activity.resources, "kline_title", "string")));
            toolBar.postInvalidate();

            activity.loading = false;

            activity.loadCount = 0;
            activity.scrollOffset = 0;

            // At most 200 bars are used: 350 loaded bars give 200, while 120 give 120.
            activity.barCount = activity.klineData.bars.size() > 200 ? 200 : activity.klineData.bars.size();

            // The bars that fit are the usable width (chart width minus 5 and the right margin)
            // divided by the bar width, truncated; for example, width 485, margin 40 and bar width
            // 8 give (485-5-40)/8 = 55.
            activity.visibleCount = (int) ((activity.chartWidth - 5.0F - activity.rightMargin) / activity.barWidth);
            // The window is placed on the newest bars and then clamped into 0..barCount-1: 200
            // bars with 55 visible give 145, while 30 bars give -25, which is clamped to 0.
            activity.endIndex = activity.barCount - activity.visibleCount;
            activity.endIndex = activity.endIndex >= activity.barCount ? activity.barCount - 1 : activity.endIndex;
            activity.endIndex = activity.endIndex > 0 ? activity.endIndex : 0;

            activity.startIndex = activity.endIndex;

            activity.resetExtremes();
            // Indicators are recomputed for the new window before the view is asked to redraw.
            activity.computeIndicators();
            activity.klineView.postInvalidate();

        }

        activity.progressDialog.dismiss();
    }

}
