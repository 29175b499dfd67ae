/*
 * Shows bytes sent, bytes received and online time from the shared MarketConfig counters, and
 * refreshes them once a second. onCreate fills the views and calls startTimer, which makes a
 * FlowUpdateHandler and a worker thread running run(). That thread posts an empty message each
 * second until running is false, and the handler redraws the views on the UI thread. The clear
 * button resets the shared counters; the back button and onStop end the loop, and onStart restarts
 * it.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量对话框
 */
public class FlowDialog extends Dialog implements android.view.View.OnClickListener, Runnable
{
	TextView flowSendView;//发送数据量
	TextView receiveView;//接收数据量
	TextView onlineTimeView;//在线时间
	private TextView clearTimeView;//清零时间
	private Context context;//上下文
	Resources resources;
	/**
	 * Volatile because the worker thread reads it while UI callbacks write it; clearing it ends
	 * run() after at most one more sleep.
	 */
	private volatile boolean running;
	private Handler refreshHandler;
	public FlowDialog(Context context) 
	{
		super(context);
		this.context = context;
		
	}
	
	/**
	 * Each call makes a new handler and a new thread, so callers set running to true first or the
	 * thread exits at once.
	 */
	private void startTimer() 
	{
		refreshHandler = new FlowUpdateHandler(this);
		new Thread( this ).start();
	}
	
	/**
	 * Sets how much the window behind is darkened; the 0.001 used here keeps FLAG_DIM_BEHIND on
	 * while the dim is almost invisible.
	 */
	private void setDimAmount( float amount )
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.dimAmount = amount;
		getWindow().setAttributes(lp);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
	}

	@Override
	public void onClick(View view) 
	{
		//按钮点击事件
		if( view.getId() == MarketConfig.getResId(resources, "ButtonClear", "id") )
		{
			// These are static fields on MarketConfig, so the reset is seen by all code that reads
			// them, not only this dialog.
			MarketConfig.bytesSent = 0;
			MarketConfig.bytesReceived = 0;
			MarketConfig.flowStartTime = System.currentTimeMillis();
			MarketConfig.clearTime = new Date();
			flowSendView.setText( "0B" );
			receiveView.setText( "0B" );
			onlineTimeView.setText("0"+resources.getString( MarketConfig.getResId( resources, "hour", "string")) + "0" + resources.getString( MarketConfig.getResId( resources, "minute", "string")) + "0" + resources.getString( MarketConfig.getResId( resources, "second", "string"))); //0时0分0秒
			clearTimeView.setText( new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss").format( MarketConfig.clearTime ) );
			
		}
		else if( view.getId() == MarketConfig.getResId(resources, "ButtonBack", "id") )
		{	
			running = false;
			cancel();
		}
	}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        resources = context.getResources();
        MarketConfig.init( resources );
        
        this.setTitle(MarketConfig.getResId( resources, "system_flow", "string") );
        this.setContentView(MarketConfig.getResId( resources, "market_flowdialog", "layout") );
        
        flowSendView = findViewById(MarketConfig.getResId( resources, "Flow_Send", "id") );
        receiveView = findViewById(MarketConfig.getResId( resources, "Flow_Receive", "id") );
        onlineTimeView = findViewById(MarketConfig.getResId( resources, "Online_Time", "id") );
        clearTimeView = findViewById(MarketConfig.getResId( resources, "Clear_Time", "id") );
        
        flowSendView.setText( NumberUtils.formatVolume( MarketConfig.bytesSent, MarketConfig.volumeUnit, true ) + "B" );
        receiveView.setText( NumberUtils.formatVolume( MarketConfig.bytesReceived, MarketConfig.volumeUnit, true ) + "B" );
        // Elapsed seconds are split into hours, minutes and seconds: 3725 s gives mm = 62 and hh =
        // 1, then mm = 2 and ss = 5.
        long    ss = (System.currentTimeMillis() - MarketConfig.flowStartTime )/ 1000;
        int     mm = (int)ss / 60; 
        int     hh = mm / 60;   
        mm = mm % 60;     
        ss = ss % 60; 
        onlineTimeView.setText(  hh + resources.getString( MarketConfig.getResId( resources, "hour", "string")) + mm + resources.getString( MarketConfig.getResId( resources, "minute", "string")) + ss + resources.getString( MarketConfig.getResId( resources, "second", "string")));
        findViewById(MarketConfig.getResId( resources, "ButtonClear", "id")).setOnClickListener(this);
        findViewById(MarketConfig.getResId( resources, "ButtonBack", "id")).setOnClickListener(this);
        
        running = true;
        setDimAmount( 0.001f );
        startTimer();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // On first show onCreate has already set running, so this only restarts the loop after
        // onStop cleared it and a handler exists.
        if( !running && refreshHandler != null )
        {
            running = true;
            startTimer();
        }
    }

    @Override
    protected void onStop()
    {
        // Any way of closing the dialog ends the worker loop.
        running = false;
        super.onStop();
    }

	@Override
	public void run() 
	{
		try
		{
			// Sleeps before posting, so the first refresh comes one second after start; an
			// interrupt or any other exception ends the thread.
			while( running )
			{
				Thread.sleep( 1000 );
				//sendMessage
				refreshHandler.sendEmptyMessage( 0 );
			}
		}
		catch( Exception e )
		{
		}
	}
	
}
