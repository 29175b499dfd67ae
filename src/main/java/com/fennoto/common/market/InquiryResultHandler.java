/*
 * Runs on the UI thread after the background search signals, and acts only when the service's
 * pending result is a ProductGroup with status 1. It moves that result into activity.request,
 * clears pendingData and then branches on the member count. With no members a centred toast is
 * shown. With one member its user becomes the search text and is passed to
 * NetDialogs.addUserChoice. With more, SearchList opens with the group.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.ProductGroup;

class InquiryResultHandler extends Handler
{
	final InquiryActivity activity;
	
	InquiryResultHandler(InquiryActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) 
	{                        
		super.handleMessage(msg);

        // The pending result is consumed (set to null) once handled, so a second message does nothing.
        if( activity.service.pendingData != null )
        {

			// A result with another status or type stays in pendingData and is not cleared here.
			if( (activity.service.pendingData.status == 1)
					&& (activity.service.pendingData instanceof ProductGroup) )
			{
			    MarketConfig.dataLocked = true;
				activity.request = (ProductGroup)activity.service.pendingData;
		        MarketConfig.dataLocked = false;
				activity.service.pendingData = null;
				if( activity.request.members.size() == 0 )
				{
					Toast toast = Toast.makeText( activity, MarketConfig.getResId( activity.resources9, "choice_nostock", "string" ), Toast.LENGTH_SHORT );
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if( activity.request.members.size() == 1 )
				{
					activity.searchText = activity.request.members.get( 0 ).user;
				    NetDialogs.addUserChoice( activity, activity.searchText );
				}
				else
				{
					Intent intent = new Intent();
		            intent.setClass(activity, SearchList.class);
		            Bundle bundle = new Bundle();
		            // The whole group goes to SearchList as a Serializable extra, so a group of 3
		            // members opens the list while exactly 1 skips it.
		            bundle.putSerializable("stockcode", activity.request );
		            bundle.putString( "nextactivity", "ChoiceInput" );
		            intent.putExtras(bundle);
		            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		            activity.startActivity( intent );
				}
			}

        }
	}	
}
