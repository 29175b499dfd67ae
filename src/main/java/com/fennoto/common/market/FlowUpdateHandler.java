/*
 * Runs on the UI thread for each message from the FlowDialog worker and rewrites the dialog's
 * three views from the shared MarketConfig counters, with the same hour, minute and second split
 * as FlowDialog.onCreate.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;

class FlowUpdateHandler extends Handler
{
	final FlowDialog dialog;

    FlowUpdateHandler( FlowDialog dialog )
    {
    	this.dialog = dialog;
    }
	
	public void handleMessage(Message msg) 
	{                        
		super.handleMessage(msg);
		
		dialog.flowSendView.setText( NumberUtils.formatVolume( MarketConfig.bytesSent, MarketConfig.volumeUnit, true ) + "B" );
        dialog.receiveView.setText( NumberUtils.formatVolume( MarketConfig.bytesReceived, MarketConfig.volumeUnit, true ) + "B" );
        // Integer division truncates, so a span of 59999 ms shows as 0 hours, 0 minutes and 59
        // seconds.
        long ss = (System.currentTimeMillis() - MarketConfig.flowStartTime )/ 1000;
        int mm = (int)ss / 60; 
        int    hh = mm / 60;   
        mm = mm % 60;     
        ss = ss % 60; 
        dialog.onlineTimeView.setText(hh+dialog.resources.getString( MarketConfig.getResId( dialog.resources, "hour", "string"))+mm+dialog.resources.getString( MarketConfig.getResId(dialog.resources, "minute", "string"))+ss+dialog.resources.getString( MarketConfig.getResId( dialog.resources, "second", "string"))) ;
        
               
	}	

}
