/*
 * Retries sending MarketConfig.packetBuffer to a randomly picked server until one send returns 0,
 * holding BaseActivity.lock for the whole run, sleeps included. The server list, the
 * delayed-or-realtime mode and the failure counter are shared MarketConfig state, so the failure
 * count carries over across threads until a success resets it. On success it calls notifyConnected
 * on the activity.
 */
package com.fennoto.common.market;

import android.util.Log;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.LabelItem;

import java.util.Random;
import java.util.concurrent.TimeUnit;

class AutoConnectThread extends Thread {
    final BaseActivity marketConnection;
    private final int maxAttempts;
    private final long retryIntervalMillis;

    AutoConnectThread(BaseActivity marketConnection, int maxAttempts, long retryIntervalMillis) {
        this.marketConnection = marketConnection;
        this.maxAttempts = maxAttempts;
        this.retryIntervalMillis = retryIntervalMillis;
    }

    @Override
    public void run() {
        // Other code synchronizing on this lock waits out every attempt and sleep; 5 attempts at
        // 2000 ms hold it for at least 8 seconds.
        synchronized (BaseActivity.lock) {
            // Starting at 1 lets the loop run; it stays nonzero if the loop exits before any send,
            // so the run is logged as unsuccessful with 0 attempts.
            int errorCode = 1;
            int currentAttempt = 0;
            // The failure limit counts across runs: with maxAttempts 5 and the counter already at
            // 1, only two sends happen before this test fails.
            while (MarketConfig.autoConnectFailedTimes < 3 && !MarketConfig.exiting
                    && !MarketConfig.connectPaused
                    && MarketConfig.loginState != 0
                    && errorCode != 0
                    && currentAttempt < maxAttempts) {
                if (!NetDialogs.isNetworkConnected(marketConnection)) {
                    break;
                }
                boolean hasHost = false;
                for (int i = 0; i < MarketConfig.infoServers.size(); i++) {
                    if (MarketConfig.delayedServer ? MarketConfig.infoServers.get(i).realTime == 0
                            : MarketConfig.infoServers.get(i).realTime != 0) {
                        hasHost = true;
                        break;
                    }
                }
                if (!hasHost) {
                    break;
                }
                Random random = new Random();
                int hostIndex;
                // pick a random host of the kind that matches the current mode
                do {
                    // The check above ensures a host of the current kind exists: qqMode needs
                    // realTime 0, otherwise nonzero.
                    hostIndex = random.nextInt(MarketConfig.infoServers.size());
                } while (MarketConfig.delayedServer ? MarketConfig.infoServers.get(hostIndex).realTime != 0
                        : MarketConfig.infoServers.get(hostIndex).realTime == 0);
                // A return of 0 means the send succeeded; any other value counts as one failure.
                errorCode = DataService.getInstance(hostIndex).sendRaw(MarketConfig.packetBuffer);
                currentAttempt++;
                if (errorCode == 0) {
                    break;
                }
                MarketConfig.autoConnectFailedTimes++;
                Log.e(marketConnection.logTag, "autoConnectFaildTimes=" + MarketConfig.autoConnectFailedTimes);
                // Skips the pause after the final attempt.
                if (currentAttempt >= maxAttempts) {
                    break;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(retryIntervalMillis);
                } catch (InterruptedException e) {
                    // Interruption only prints the trace; the loop keeps retrying.
                    e.printStackTrace();
                }
            }
            if (errorCode != 0) {
                Log.e(marketConnection.logTag, this + " auto connect unsuccessfully!" + currentAttempt);
            } else {
                marketConnection.notifyConnected();
                MarketConfig.autoConnectFailedTimes = 0;
                Log.e(marketConnection.logTag, this + " auto connect successfully!" + currentAttempt);
            }
        }
    }
}
