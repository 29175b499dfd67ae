package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class InquirySearchRunnable implements Runnable
{
	final InquiryActivity activity;
	
	InquirySearchRunnable(InquiryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			// Blocks until the data arrives or the timeout fires, so it must not run on the UI
			// thread.
			NetDialogs.waitForData( activity.request  );
			
		    //sendMessage
		    activity.resultHandler.sendEmptyMessage( 0 );
		 
		}
		catch( QueryTimeoutException e )
		{
			// On timeout the error is shown and the pending request cleared, and no result message is
			// sent.
			activity.onRequestFinished( e.getResult() );
			activity.service.pendingData = null;
		}
		
	}

}
