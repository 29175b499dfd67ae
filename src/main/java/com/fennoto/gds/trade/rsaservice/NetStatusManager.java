/*
 * Keeps a single process-wide network status code for the trade connection and pushes every change
 * to the foreground activity when that activity implements NetStatusListener. setStatus is the
 * only method that changes the code. It is synchronized and ignores repeated codes. For codes 0,
 * 3, 4 and 5 it first closes the socket of trade service instance 0 and resets
 * MarketConfig.connectedServerIndex, then stores the code and notifies.
 */
package com.fennoto.gds.trade.rsaservice;

import android.app.Activity;
import android.util.Log;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.TradeDataService;

import java.util.Timer;

/**
 * 网络连接状态管理类
 */
public class NetStatusManager {

    //NOTE 唯一实例
    private static NetStatusManager instance;

    private int status;
    private Timer checkTimer;
        
    private NetStatusManager() {
        status = 0;
    }

    public static NetStatusManager getInstance() {
        if (instance==null){
            instance = new NetStatusManager();
        }
        return instance;
    }

    /**
     * Returns false when there is no current activity or it does not listen; setStatus ignores the
     * return value.
     */
    private boolean notifyActivity() {
        Activity activity = BaseActivity.getCurrentActivity();
        if(activity != null && activity instanceof NetStatusListener) {
            ((NetStatusListener)activity).onNetStatusChanged(status);
            return true;
        }
        return false;
    }

    /**
     * 设置新的状态，状态为0、3、4、5时关闭当前连接
     *
     * @return 如果新状态与最近保存的status不同则返回true，否则返回false
     */
    synchronized public boolean setStatus(int aStatus){
        // A repeated code returns false without closing anything or notifying, so listeners see
        // each transition once.
        if(status!=aStatus){
            switch (aStatus){
                case 0:
                case 3:
                case 4:
                case 5:
                	
                    RSADataServiceImpl tradeService=(RSADataServiceImpl) TradeDataService.getInstance(0);
                    
        			if(tradeService!=null && tradeService.socket_conn != null)
        			{
        				tradeService.socket_conn.closeAll();
        			}
                    MarketConfig.connectedServerIndex = -1;
                    Log.e("TradeNetInfoBroadcast", "old netStatus:" + status + ">>>new netStatus:"
                            + aStatus);
                    break;
            }
            status = aStatus;
            notifyActivity();
            return true;
        }
        return false;
    }

    /** 停止定时器 */
    public void stopCheckTimer(){
    	Log.i("TradeNetInfoBroadcast", this.getClass().getSimpleName() + ".stopCheckTimer()");
        if(checkTimer !=null){
            checkTimer.cancel();
            checkTimer = null;
        }
    }
}
