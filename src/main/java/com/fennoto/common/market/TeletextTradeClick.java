/*
 * Handles the teletext screen's trade and tools menu for the current stock. Buy and sell load a
 * trading screen class by the name held in MarketConfig and launch it with the stock code and side
 * B or S, unless the lock screen has to be shown first. The other items request history, open
 * stock info, open news, a system list dialog, the stock section screen or a web price view, or go
 * back. Each branch returns after its action, so only the first matching resource id runs.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.BaseModel;

class TeletextTradeClick implements MenuSelectListener
{
  final TeletextActivity activity;

  TeletextTradeClick(TeletextActivity teletextActivity)
  {
    this.activity = teletextActivity;
  }

  @Override
  public void onItemSelected(int paramInt)
  {
    Intent localIntent5;
    Intent localIntent3;
    Intent localIntent2;
    AlertDialog dialog;

    if (paramInt == MarketConfig.getResId(this.activity.res, "menu_buy", "string"))
    {
      // When the broker code is CTS and lockScreenShown is set, only the lock screen is shown and
      // no trade screen opens; otherwise the class named by buyClassName is loaded with
      // Class.forName.
      if (("CTS".equals(MarketConfig.brokerCode)) && (MarketConfig.lockScreenShown)) {
        MarketConfig.showLockScreen();
      } else
        try {
          new ActivityLauncher().launchActivity(this.activity, Class.forName(MarketConfig.buyClassName), this.activity.stockPrice.code, "B");
        } catch (ClassNotFoundException localClassNotFoundException5) {
          // A class name that cannot be found only prints the stack trace, so the selection has no
          // visible effect.
          localClassNotFoundException5.printStackTrace();
        }
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "menu_sell", "string"))
    {
      // The sell item follows the same lock-screen rule as buy, but loads saleClassName and passes
      // side S.
      if (("CTS".equals(MarketConfig.brokerCode)) && (MarketConfig.lockScreenShown)) {
        MarketConfig.showLockScreen();
      } else
        try {
          new ActivityLauncher().launchActivity(this.activity, Class.forName(MarketConfig.saleClassName), this.activity.stockPrice.code, "S");
        } catch (ClassNotFoundException localClassNotFoundException4) {
          localClassNotFoundException4.printStackTrace();
        }
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "menu_kline", "string"))
    {
      this.activity.requestHistory(false);
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "menu_add", "string"))
    {
      this.activity.openStockInfo();
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "stock_news", "string"))
    {
      // The news screen receives the screen's title text and the stock code under the keys title
      // and code.
      localIntent5 = new Intent();
      localIntent5.setClass(this.activity, NewsMinesActivity.class);
      Bundle localBundle4 = new Bundle();
      localBundle4.putString("title", this.activity.titleText);
      localBundle4.putString("code", this.activity.stockPrice.code);
      localIntent5.putExtras(localBundle4);
      localIntent5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.activity.startActivity(localIntent5);
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "system_label", "string"))
    {
      // The system list dialog shows the systemlist array resource and passes this handler to
      // NavigationClickListener for item clicks.
      dialog = new AlertDialog.Builder(this.activity).setItems(MarketConfig.getResId(this.activity.res, "systemlist", "array"), new NavigationClickListener(this)).show();
      WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      // A dimAmount of 0.001 together with FLAG_DIM_BEHIND leaves the background almost
      // undimmed.
      layoutParams.dimAmount = 0.001F;
      dialog.getWindow().setAttributes(layoutParams);
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "menu_stock", "string"))
    {
      localIntent3 = new Intent();
      localIntent3.setClass(this.activity, StockSectionActivity.class);
      Bundle localBundle2 = new Bundle();
      localBundle2.putString("code", this.activity.stockPrice.code);
      String stockName;
      // The name comes from the price's data only when that data is a BaseModel; otherwise an
      // empty name is sent, along with the code and decimalPlaces under the key accuracy.
      if ((this.activity.stockPrice.data instanceof BaseModel))
        stockName = ((BaseModel) this.activity.stockPrice.data).name;
      else
        stockName = "";
      localBundle2.putString("name", stockName);
      localBundle2.putInt("accuracy", this.activity.decimalPlaces);
      localIntent3.putExtras(localBundle2);
      localIntent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.activity.startActivity(localIntent3);
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "bottom_back", "string"))
    {
      this.activity.backToPreviousActivity(false);
      return;
    }

    if (paramInt == MarketConfig.getResId(this.activity.res, "menu_qq_price", "string"))
    {
      // The web price view receives the stock price, timer graphics and id list under the keys
      // stockprice, timergraphics and ids, and is reordered to the front if it already exists.
      localIntent2 = new Intent();
      localIntent2.setClass(this.activity, QQPriceWebView.class);
      Bundle localBundle1 = new Bundle();
      localBundle1.putSerializable("stockprice", this.activity.stockPrice);
      localBundle1.putSerializable("timergraphics", this.activity.timerGraphics);
      localBundle1.putStringArray("ids", this.activity.stockIds);
      localIntent2.putExtras(localBundle1);
      localIntent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.activity.startActivity(localIntent2);
    }
  }
}
