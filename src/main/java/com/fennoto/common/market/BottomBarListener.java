/*
 * Routes taps on the K-line screen's bottom bar to actions by comparing the tapped id with string
 * resource ids looked up through MarketConfig. Trend and price open other screens through
 * PriceQueryLauncher. Week and day change activity.period, request new K-line data and relabel the
 * toggle tab so that it offers the other period. Refresh starts a K-line request and a
 * BottomRefreshTask2 thread that waits for the result; back and more hand off to the activity. All
 * state read or written lives on the KLineActivity passed in.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.net.Uri;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

import java.util.ArrayList;

/**
 * 底部按钮监听类
 */
class BottomBarListener implements MenuSelectListener {
    /**
     * The activity whose fields this listener reads and writes; BottomRefreshTask2 reaches the
     * activity through this field.
     */
    final KLineActivity activity;

    BottomBarListener(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int menuItemId) {
        // Item ids are string resource ids, so each branch compares against getResId for one name;
        // an id that matches no branch does nothing.
        if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_trend", "string")) {
            new PriceQueryLauncher().startQuery(activity, activity.klineData.title, activity.stockIds, DetailTrend.class, true);
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_week", "string")) {
            // Period 4 is the week view; KLineLoadHandler maps 4 back to the week label when the
            // data arrives.
            activity.period = 4;
            activity.requestKLineData();
            final ArrayList<MenuItem2> members = activity.bottomBar.getmTabMembers();
            for (int i = 0; i < members.size(); i++) {
                // The tab at index 1 is the period toggle: after switching to week it is
                // relabelled to offer day, with the day icons, so the next tap on it lands in the
                // bottom_day branch.
                if ((members.get(1)).getTextId() == MarketConfig.getResId(activity.resources, "bottom_week", "string")) {
                    (members.get(1)).setImageId(MarketConfig.getResId(activity.resources, "menu_rixian1", "drawable"));
                    (members.get(1)).setAction(MarketConfig.getResId(activity.resources, "menu_rixian2", "drawable"));
                    (members.get(1)).setTextId(MarketConfig.getResId(activity.resources, "bottom_day", "string"));
                    break;
                }
            }
            // postInvalidate schedules the redraw of the relabelled bar.
            activity.bottomBar.postInvalidate();
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_day", "string")) {
            // Period 3 is the day view; the toggle tab is then relabelled back to week.
            activity.period = 3;
            activity.requestKLineData();
            final ArrayList<MenuItem2> members = activity.bottomBar.getmTabMembers();
            for (int i = 0; i < members.size(); i++) {
                if ((members.get(1)).getTextId() == MarketConfig.getResId(activity.resources, "bottom_day", "string")) {
                    (members.get(1)).setImageId(MarketConfig.getResId(activity.resources, "menu_zhouxian1", "drawable"));
                    (members.get(1)).setAction(MarketConfig.getResId(activity.resources, "menu_zhouxian2", "drawable"));
                    (members.get(1)).setTextId(MarketConfig.getResId(activity.resources, "bottom_week", "string"));
                    break;
                }
            }
            activity.bottomBar.postInvalidate();
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_price", "string")) {
            // The in-app PriceDetail screen is used unless both the web quote flag and the delayed
            // server flag are set.
            if (!MarketConfig.isShowQQPrice || !MarketConfig.delayedServer) {
                new PriceQueryLauncher().startQuery(activity, activity.klineData.title, activity.stockIds, PriceDetail.class, true);
            } else {
                // WEB行情
                final String strTitle = activity.klineData.title;
                // Only titles that start with 'E' open the external page; any other title still
                // goes to PriceDetail, with false as the last argument.
                if ('E' != strTitle.charAt(0)) {
                    new PriceQueryLauncher().startQuery(activity, strTitle, activity.stockIds, PriceDetail.class, false);
                } else {
                    // The id is the title without its leading 'E'. For example, "E12345" appends
                    // "12345" as the id query parameter, and a bare "E" uses the fixed default id
                    // instead.
                    final String code = strTitle.substring(1);
                    String url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=";
                    if ("".equals(code)) url += "00001";
                    else url += code;

                    // ACTION_VIEW with an http URI lets the system pick an app, usually a browser,
                    // to show the page.
                    final Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_refresh", "string")) {
            // Refresh is ignored while a request is pending or a load handler is still set, so
            // repeated taps do not stack requests.
            if ((activity.marketManager.pendingData == null) && (activity.requestHandler == null)) {
                activity.progressDialog.show();
                activity.setDimAmount(0.001F);
                // total carries the period into the request, and KLineLoadHandler later copies it
                // back into period; page 1 and status 0 restart the request from the first page.
                activity.klineData.total = activity.period;
                activity.klineData.page = 1;
                activity.klineData.status = 0;
                activity.marketManager.requestKLine(activity.klineData);
                // The wait runs off the UI thread; on success BottomRefreshTask2 messages
                // refreshHandler.
                new Thread(new BottomRefreshTask2(this)).start();
            }
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_back", "string")) {
            activity.backToPreviousActivity(false);
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "bottom_more", "string")) {
            // The check keeps a second tap from showing a menu dialog that is already open.
            if (!activity.menuDialog.isShowing()) {
                activity.menuDialog.show();
            }
        }
    }
}
