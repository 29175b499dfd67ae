/*
 * Maps bottom-bar selections on the teletext quote screen to actions on its current stock. Choice
 * opens the choice list, trend starts a price query with the stock's code and id list, and detail
 * opens the detail list request. The price-style item hands the stock data to PriceDetail, while
 * refresh, back and more act on the activity itself. Unlike the other bottom-bar handlers, each
 * branch builds its own Intent.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class TeletextBottomClick implements MenuSelectListener {
  final TeletextActivity activity;

  TeletextBottomClick(TeletextActivity teletextActivity) {
    this.activity = teletextActivity;
  }

  @Override
  public void onItemSelected(int paramInt) {
    Intent intent;
    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_choice", "string")) {
      intent = new Intent();
      intent.setClass(this.activity, ChoiceList.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.activity.startActivity(intent);
      return;
    }
    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_trend", "string")) {
      // Unlike the stock section and system handlers, this call and the detail request below pass
      // the activity's stockIds and true, where those handlers pass null and false.
      new PriceQueryLauncher().startQuery(this.activity, this.activity.stockPrice.code, this.activity.stockIds, DetailTrend.class, true);
      return;
    }
    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_detail", "string")) {
      new DetailListRequestDialog().showDetailListRequest(this.activity, this.activity.stockPrice.code, this.activity.titleText, this.activity.decimalPlaces, this.activity.stockIds, true);
      return;
    }
    if (paramInt == MarketConfig.getResId(this.activity.res, "teletext_price_style", "string")) {
      // The timer graphics object gets the current code before it goes into the bundle, so
      // PriceDetail receives the stock price, timer graphics and id list under the keys
      // stockprice, timergraphics and ids.
      this.activity.timerGraphics.code = this.activity.stockPrice.code;
      intent = new Intent();
      intent.setClass(this.activity, PriceDetail.class);
      Bundle bundle = new Bundle();
      bundle.putStringArray("ids", this.activity.stockIds);
      bundle.putSerializable("stockprice", this.activity.stockPrice);
      bundle.putSerializable("timergraphics", this.activity.timerGraphics);
      intent.putExtras(bundle);
      this.activity.startActivity(intent);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      return;
    }
    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_refresh", "string")) {
      this.activity.refresh();
      return;
    }
    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_back", "string")) {
      this.activity.backToPreviousActivity(false);
      return;
    }
    // More toggles the menu dialog: a showing dialog is dismissed and a hidden one is shown.
    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_more", "string")) {
      if (this.activity.menuDialog.isShowing())
        this.activity.menuDialog.dismiss();
      else
        this.activity.menuDialog.show();
    }
  }
}
