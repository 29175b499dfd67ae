/*
 * Click listener for the help dialog's OK button; any click cancels the dialog it was built with.
 */
package com.fennoto.common.market;

import android.view.View;

class HelpDialogOkListener implements android.view.View.OnClickListener 
{
	final HelpDialog dialog;

    HelpDialogOkListener( HelpDialog dialog )
    {
    	this.dialog = dialog;
    }
	
	@Override
	public void onClick(View view) 
	{
		dialog.cancel();
	}
	
	
}
