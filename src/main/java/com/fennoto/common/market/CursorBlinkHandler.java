/*
 * Toggles the search field hint between "|" and empty on each message, which makes a blinking
 * cursor while the inquiry screen is the current activity.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

class CursorBlinkHandler extends Handler
{
	final InquiryActivity activity;

	CursorBlinkHandler(InquiryActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) 
	{                        
		super.handleMessage(msg);
		// Compares class names, so messages that arrive while another screen is on top leave the
		// hint unchanged.
		if ( activity.getClass().getName().equals( BaseActivity.getCurrentActivity().getClass().getName() ) )
		{
			String value = "";
		    if ( activity.searchEdit.getHint().equals( "|" ) )
		    {
			    value = "";
		    }
		    else
		    {
			    value = "|";
		    }
		    activity.searchEdit.setHint( value );
		}
	}	

}
