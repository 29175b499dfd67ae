/*
 * Background loop that posts a message to the activity's refresh handler every 500 ms, until the
 * activity's resumed flag turns false.
 */
package com.fennoto.common.market;

class CursorBlinkRunnable implements Runnable 
{
	final InquiryActivity activity;
	
	CursorBlinkRunnable(InquiryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		while( activity.resumed )
		{
			try 
			{
				activity.refreshHandler.sendEmptyMessage( 0 );
				Thread.sleep( 500 );
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}					
		}
	}

}
