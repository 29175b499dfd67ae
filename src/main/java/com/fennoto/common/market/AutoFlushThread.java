/*
 * Background loop that, while not cancelled and MarketConfig.refreshInterval is positive, sleeps
 * that many seconds and then asks the owning MarketTableActivity to refresh. The interval is read
 * again on each pass, so a zero or negative value ends the thread.
 */
package com.fennoto.common.market;

import android.util.Log;

import com.fennoto.common.market.config.MarketConfig;

import java.util.concurrent.TimeUnit;

class AutoFlushThread extends Thread {
   private boolean running = true;
   final MarketTableActivity owner;

   AutoFlushThread(MarketTableActivity owner) {
      this.owner = owner;
   }

   public void cancel() {
      running = false;
   }

   @Override
   public void run() {
      while (running && MarketConfig.refreshInterval > 0) {
         Log.d(owner.className, "AutoFlushThread run()");
         try {
            TimeUnit.SECONDS.sleep(MarketConfig.refreshInterval);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         // Checked again after the sleep so that a cancel() made during the wait skips the last
         // refresh.
         if (running) {
            owner.startRefresh();
         }
      }
   }
}
