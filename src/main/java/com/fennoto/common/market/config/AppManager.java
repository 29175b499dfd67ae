/*
 * Keeps one process-wide network status code and reports its changes. checkNetwork maps
 * MarketConfig.loginState to status 4 or 0 and hands it to setStatus. On a real change into 0, 3,
 * 4 or 5, setStatus closes the DataService connections and resets loginState to -1, then passes
 * the new code to the top Activity if it implements StatusListener. A daemon Timer, started by
 * initialize or startCheckTimer2 and stopped by shutdown, runs a ConnectionCheckTask that holds
 * this instance.
 */
package com.fennoto.common.market.config;

import android.app.Activity;
import android.util.Log;

import com.fennoto.common.market.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AppManager{

	private static AppManager instance;
	/**
	 * Set by checkNetwork and cleared by notifyDisconnected, so a listener gets -1 once per cycle
	 * rather than on every check.
	 */
	static boolean connectionNotified = false;
    private int networkState = 0;
    private Timer checkTimer;

    /**
     * 获取应用实例
     *
     * @return
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }
    
    private AppManager() {
    }

    
    void notifyDisconnected(StatusListener listener) {
    	connectionNotified = false;
        if (listener != null) {
        	listener.onStatusChanged(-2);
        }
    }
    
    final void checkNetwork(StatusListener listener) {
    	if(MarketConfig.loginState == 0){//网络链接断开等情况
    		setStatus(4);
    	}else{
    		setStatus(0);
    	}
    	if (listener != null && !connectionNotified) {
        	listener.onStatusChanged(-1);
        }
    	connectionNotified = true;
    }

    private boolean notifyActivity() {
    	Activity curActivity;
    	boolean notified = false;
    	curActivity = BaseActivity.getCurrentActivity();//获取到当前栈顶的Activity
        if ((curActivity != null) && (curActivity instanceof StatusListener)) {
        	StatusListener listener = (StatusListener) curActivity;
        	listener.onStatusChanged(networkState);
        	notified = true;
        }
        return notified;
    }
	
	 public void startCheckTimer2(long delay, long period) {
	    	// A timer that already exists is left running and the arguments are ignored, so call
	    	// shutdown first to reschedule.
	    	if (checkTimer == null) {
	    		checkTimer = new Timer("NetworkCheckingTimer", true);
		        if (delay < 0) {
		            delay = 0;
		        }
		        // The period is clamped to at least 100 ms, so the 10 that initialize asks for
		        // becomes 100.
		        if (period < 100) {
		            period = 100;
		        }
		        TimerTask checkTask = new ConnectionCheckTask(this);
		        checkTimer.schedule(checkTask, delay, period);
		        Log.i("NetInfoBroadcast", getClass().getSimpleName()
		                + ".startCheckTimer() delay=" + delay + " peroid=" + period);
	        }
	    }
	    
	 public synchronized boolean setStatus(int newState) {
	    	boolean changed = false;
	        // Repeating the current state does nothing and returns false, so no connections are
	        // closed and no Activity is notified.
	        if (this.networkState != newState) {
	            switch (newState) {
	            case 0:
	            case 3:
	            case 4:
	            case 5:
	            	DataService ds = DataService.getInstance(0);
	            	if (ds != null && ds.connection != null) {
	            		ds.connection.closeAll2();//关闭所有连接
	            	}
	            	MarketConfig.loginState = -1;//重置所有连接状态
	                break;
	            }
	            networkState = newState;
	            changed = true;
	            notifyActivity();//通知Activity当前网络连接状态
	        }
	        return changed;
	    }
	 
	 public void shutdown() {
	    	Log.i("NetInfoBroadcast",getClass().getSimpleName() + ".stopCheckTimer()");
	        if (checkTimer != null) {
	            checkTimer.cancel();
	            checkTimer = null;
	        }
	    }
	 
	 public void initialize() {
	        startCheckTimer2(0, 10);
	    }
	
}
